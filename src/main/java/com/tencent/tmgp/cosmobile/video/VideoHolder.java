/*
 * Plays a looping background video and separate background music on the startup screen, and sizes
 * the loading background and logo to the real screen size. LoadStartVideo must run first: it
 * records the screen size, finds the views in the given root layout and starts async preparation
 * of the video. The surface callbacks and the prepared listener then start playback. Each player
 * keeps a current state (what the player is doing) and a target state (what callers asked for), so
 * a start request made before preparation finishes is applied later. stopMusic and release free
 * the players, after which both references are null.
 */
package com.tencent.tmgp.cosmobile.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.tools.AnalyticsUtil;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHolder {
    /**
     * State codes used by all four current/target fields; any of prepared, playing, paused or
     * completed counts as a playback state, while error, idle and preparing do not.
     */
    private static final int STATE_ERROR = -1;

    private static final int STATE_IDLE = 0;

    private static final int STATE_PREPARING = 1;

    private static final int STATE_PREPARED = 2;

    private static final int STATE_PLAYING = 3;

    private static final int STATE_PAUSED = 4;

    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private static final int STATE_USER_PAUSED = 6;

    private Activity mActivity;
    private FrameLayout mRootLayout;
    /**
     * Static, so every instance of this class shares the same video player, and a second
     * LoadStartVideo call replaces it.
     */
    private static MediaPlayer mVideoPlayer;
    static MediaPlayer mMusicPlayer;

    /**
     * The current state tracks the player itself; the target state records the caller's last
     * request so that mPreparedListener can honour a start that arrived too early.
     */
    private int mVideoCurrentState = STATE_IDLE;
    private int mVideoTargetState = STATE_IDLE;

    private int mMusicCurrentState = STATE_IDLE;
    private int mMusicTargetState = STATE_IDLE;

    private SurfaceHolder mHolder;
    private SurfaceView mSurfaceView;//用于背景视频播放
    private ImageView mImgCosLogo;//显示背景Logo
    private LinearLayout mLlLoading;//加载界面的loading图标
    ImageView img_loading;//显示Loading的背景图
    /**
     * Taken from getRealSize, so these are full display pixels including any system bar areas, and
     * every layout calculation below depends on them.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Must run before any other method, because it sets mActivity, the views and the screen size
     * that the others read.
     */
    public void LoadStartVideo(Activity activity,FrameLayout rootLayout) {
        mActivity = activity;
        mRootLayout = rootLayout;
        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point realSize = new Point();
        wm.getDefaultDisplay().getRealSize(realSize);
        mScreenWidth = realSize.x;
        mScreenHeight = realSize.y;
        Log.i("S6", "getRealSize Width: " + mScreenWidth + ", Height: " + mScreenHeight);

        mSurfaceView =  (SurfaceView)mRootLayout.findViewById(R.id.surfaceView);
        mImgCosLogo = (ImageView)mRootLayout.findViewById(R.id.im_cos_logo);
        mLlLoading = (LinearLayout)mRootLayout.findViewById(R.id.llloading);
        img_loading = (ImageView)mRootLayout.findViewById(R.id.loading_backgroud);
        // Runs after the screen size is stored, since resetLoadingBackgroud sizes the image from
        // mScreenWidth and mScreenHeight.
        resetLoadingBackgroud();
        // Places the video surface above the window's other content; together with the transparent
        // format set below it can be layered over the loading views.
        mSurfaceView.setZOrderOnTop(true);// 使surfaceview放到最顶层
        mSurfaceView.setZOrderMediaOverlay(true);
        try {
            mVideoPlayer = new MediaPlayer();
            mVideoPlayer.setLooping(true);
            mVideoPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width,
                                               int height) {
                }
            });
            mSurfaceView.setVisibility(View.VISIBLE);
            mHolder = mSurfaceView.getHolder();
            mHolder.setKeepScreenOn(true);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Playback is tied to the surface lifetime: video is attached and started when the
            // surface exists and paused when it goes away.
            mHolder.addCallback(new SurfaceHolder.Callback2() {

                @Override
                public void surfaceRedrawNeeded(SurfaceHolder holder) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                    // The player cannot render without a surface, so it is paused here;
                    // surfaceCreated restarts it when the surface returns.
                    pauseVideo();
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        if (mVideoPlayer != null) {
                            // Attaches the new surface as the video output; this must happen
                            // before startVideo so frames have somewhere to go.
                            mVideoPlayer.setDisplay(mHolder);
                        }
                        resetSafeArea();
                        // If preparation has not finished yet, this only records the playing
                        // target and mPreparedListener starts the video later.
                        startVideo();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
                    if (mVideoPlayer != null) {
                        // Re-attaches the video output whenever the surface format or size
                        // changes.
                        mVideoPlayer.setDisplay(holder);
                    }
                }
            });
            mHolder.setKeepScreenOn(true);
            mHolder.setFormat(PixelFormat.TRANSPARENT);
            //下载的视频目录
            File lFile = new File(ConstUtil.mStrWorkDir + "/res/data/ui/video/login/kd3001.bytes");
            File lFile1 = new File(ConstUtil.mStrWorkDir + "/res/data/ui/video/login/kd3001.mp4");
            Uri lUri = null;
            if(lFile.exists()) {
                lUri = Uri.parse("file://" + ConstUtil.mStrWorkDir + "/res/data/ui/video/login/kd3001.bytes");
            }
            else if(lFile1.exists()) {
                lUri = Uri.parse("file://" + ConstUtil.mStrWorkDir + "/res/data/ui/video/login/kd3001.mp4");
            }
            else {
                lUri = Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.kd3001);
            }
            // Any failure from here on, such as an unreadable file, lands in the catch block and
            // puts the video into the error state.
            mVideoPlayer.setDataSource(mActivity, lUri);
            mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mVideoPlayer.setOnPreparedListener(mPreparedListener);
            mVideoPlayer.setOnCompletionListener(mCompletionListener);
            mVideoPlayer.setOnErrorListener(mErrorListener);
            // prepareAsync returns at once; readiness is reported later through mPreparedListener,
            // so the state below is set to preparing.
            mVideoPlayer.prepareAsync();

            mVideoCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            mVideoCurrentState = STATE_ERROR;
            mVideoTargetState = STATE_ERROR;
            // Calls the error listener directly so a setup failure takes the same path as a
            // playback error reported by the player.
            mErrorListener.onError(mVideoPlayer, 1, 0);
        }

    }

    /**
     * Builds a new looping music player each time and prepares it synchronously; it does not start
     * playback, which happens via startMusic or the prepared listener.
     */
    public void LoadStartMusic() {
        // release does not change the state
        try {
            // Frees any earlier music player first, so calling this again does not leave an old
            // player holding resources.
            if (null != mMusicPlayer) {
                mMusicPlayer.reset();
                mMusicPlayer.release();
                mMusicPlayer = null;
            }

            mMusicPlayer = new MediaPlayer();
            mMusicPlayer.setLooping(true);

            Uri lUri = null;
            // The music comes from a .bytes file in the work directory if present, otherwise from
            // the packaged raw resource.
            File lFile = new File(ConstUtil.mStrWorkDir + "/res/data/ui/video/login/loginmusic.bytes");
            if(lFile.exists()) {
                lUri = Uri.parse("file://" + ConstUtil.mStrWorkDir + "/res/data/ui/video/login/loginmusic.bytes");
            }else {
                lUri = Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.loginmusic);
            }

            mMusicPlayer.setDataSource(mActivity, lUri);
            mMusicPlayer.setOnPreparedListener(mMusicPreparedListener);
            mMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released and the static reference cleared, so
                    // later calls see no music player.
                    if (mMusicPlayer != null) {
                        mMusicPlayer.reset();
                        mMusicPlayer.release();
                        mMusicPlayer = null;
                    }
                    mMusicCurrentState = STATE_PLAYBACK_COMPLETED;
                    mMusicTargetState = STATE_PLAYBACK_COMPLETED;
                }
            });
            mMusicPlayer.setOnErrorListener(mMusicErrorListener);
            // prepare blocks the calling thread until the music is ready; an IO or state failure
            // is caught below and marks the music as errored.
            mMusicPlayer.prepare();

            // The state reads preparing after prepare returns, so isMusicInPlaybackState stays
            // false until mMusicPreparedListener sets it to prepared.
            mMusicCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            mMusicCurrentState = STATE_ERROR;
            mMusicTargetState = STATE_ERROR;
        }
    }

    private MediaPlayer.OnPreparedListener mMusicPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mMusicCurrentState = STATE_PREPARED;

            // Starts the music only when startMusic was requested before preparation finished;
            // otherwise the player waits in the prepared state.
            if (mMusicTargetState == STATE_PLAYING) {
                Log.i("S6", "mMusicPreparedListener onPrepared startMusic");
                startMusic();
            }
        }
    };

    private MediaPlayer.OnErrorListener mMusicErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            mMusicCurrentState = STATE_ERROR;
            mMusicTargetState = STATE_ERROR;
            // Returning true marks the error as handled, so the player does not go on to call the
            // completion listener.
            return true;
        }
    };

    /**
     * True for prepared, playing, paused and completed states; false while idle, preparing,
     * errored or after release has cleared the player.
     */
    public boolean isInPlaybackState() {
        return (mVideoPlayer != null && mVideoCurrentState != STATE_ERROR
                && mVideoCurrentState != STATE_IDLE && mVideoCurrentState != STATE_PREPARING);
    }

    public boolean isMusicInPlaybackState() {
        return (mMusicPlayer != null && mMusicCurrentState != STATE_ERROR
                && mMusicCurrentState != STATE_IDLE && mMusicCurrentState != STATE_PREPARING);
    }


    /**
     * Starts music now if the player is ready, otherwise only records the request so the prepared
     * listener can start it.
     */
    public void startMusic() {
        // Returns before updating the target state, so music paused by onPause cannot be restarted
        // here and resumes only through onResume.
        if (mMusicCurrentState == STATE_PAUSED) {
            return;
        }
        if (isMusicInPlaybackState()) {
            Log.i("S6", "mMusic startMusic");
            mMusicPlayer.start();
            mMusicCurrentState = STATE_PLAYING;
        }
        mMusicTargetState = STATE_PLAYING;
    }

    /**
     * Stops and frees the music; if it is playing the volume is faded out over 1.5 seconds first,
     * otherwise it is freed at once.
     */
    public void stopMusic() {
        boolean isScuess = true;
        if (isMusicInPlaybackState()) {
            if (mMusicPlayer.isPlaying()) {
                // The fade runs on a new thread with its own Looper because CountDownTimer needs a
                // Looper on the thread that creates it to deliver its ticks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        // 1.5秒内逐渐降低音量，结束后释放播放器
                        CountDownTimer mDownTimer = new CountDownTimer(1500, 150) {

                            public void onTick(long millisUntilFinished) {
                                // Volume falls in step with the remaining time; with 900 ms left
                                // it is 900 / 1500 = 0.6 on both channels.
                                float fTotalSeconds = millisUntilFinished * 1.0f / 1500.0f;
                                try {
                                    if (mMusicPlayer != null) mMusicPlayer.setVolume(fTotalSeconds, fTotalSeconds);
                                }
                                catch (IllegalStateException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            public void onFinish() {
                                Log.i("S6", "mMusicPlayer stop: false");
                                try {
                                    // The null check matters because another path may already have
                                    // released the shared player before the fade ends.
                                    if (mMusicPlayer != null) {
                                        mMusicPlayer.reset();
                                        mMusicPlayer.release();
                                        mMusicPlayer = null;
                                        mMusicCurrentState  = STATE_IDLE;
                                    }
                                } catch(Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        mDownTimer.start();// start countdown
                        Looper.loop();
                    }
                }).start();
                // Skips the immediate release below, because the timer's onFinish releases the
                // player once the fade is done.
                isScuess = false;
            }
        }

        if (isScuess)
        {
            Log.i("S6", "mMusicPlayer stop: true");
            try {
                // Reached when the music was not playing or not in a playback state, so there is
                // nothing to fade and the player is freed at once.
                if (mMusicPlayer != null) {
                    mMusicPlayer.reset();
                    mMusicPlayer.release();
                    mMusicPlayer = null;
                    mMusicCurrentState = STATE_IDLE;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mMusicPlayer = null;
                mMusicCurrentState = STATE_IDLE;
            }
        }

        // Cleared in every case so a later prepared callback does not restart the music.
        mMusicTargetState = STATE_IDLE;
    }

    /**
     * Starts the video only once it is prepared; before that it just sets the target so
     * mPreparedListener calls this again.
     */
    public void startVideo() {
        if (isInPlaybackState()) {

            // The start event is reported on every real start, including restarts after the
            // surface was recreated.
            AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "videoPlayStart");
            Utils.postEvent("videoPlayStart", "");
            mVideoPlayer.start();
            mVideoCurrentState = STATE_PLAYING;
        }
        mVideoTargetState = STATE_PLAYING;
        // Hides the loading background even when the video is not yet prepared.
        img_loading.setVisibility(View.GONE);
    }

    public void pauseVideo() {
        // isPlaying can throw IllegalStateException in some player states, so the check and pause
        // are wrapped.
        if (isInPlaybackState()) {
            try {
                if (mVideoPlayer.isPlaying()) {
                    mVideoPlayer.pause();
                    mVideoCurrentState = STATE_PAUSED;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Setting the target to paused stops mPreparedListener from auto-starting a video that was
        // still preparing.
        mVideoTargetState = STATE_PAUSED;
    }


    /**
     * Reports the end event at once, then hides all startup views and frees the video player on
     * the UI thread.
     */
    public void release() {
        AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "videoPlayEnd");
        Utils.postEvent("videoPlayEnd", "");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the UI thread, so this posts the teardown to run in a
                // later pass of the main loop rather than right away.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSurfaceView.setVisibility(View.GONE);
                        mLlLoading.setVisibility(View.GONE);
                        mImgCosLogo.setVisibility(View.GONE);
                        img_loading.setVisibility(View.GONE);
                        if (null != mVideoPlayer) {
                            try {
                                // stop can throw IllegalStateException if the player never reached
                                // a startable state; that is caught so release still runs.
                                mVideoPlayer.stop();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            mVideoPlayer.release();
                            mVideoPlayer = null;
                            mVideoCurrentState = STATE_IDLE;
                            mVideoTargetState = STATE_IDLE;
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载loading大背景，不包括logo部分
     */
    public void resetLoadingBackgroud(){
        // Scale type 1 fills the screen; on a 2400x1080 screen tmpH is 1920.96, so the width stays
        // 2400 and the height becomes (int)(2400 / 1.7786666) = 1349.
        Point point = scaleToAspect(1.7786666f,1);
        if(point.x==0||point.y==0)
            return;
        FrameLayout.LayoutParams lpG = new FrameLayout.LayoutParams(point.x, point.y);
        // Centres the oversized image; with a height of 1349 on a 1080 screen the top margin is
        // (1080 - 1349) / 2 = -134, cropping equal parts above and below.
        int marginLeft = (mScreenWidth -point.x)/2;
        int marginTop = (mScreenHeight-point.y)/2;
        Log.i("S6", "marginLeft: " + marginLeft + ", marginTop:" + marginTop);
        lpG.leftMargin = marginLeft;
        lpG.topMargin = marginTop;
        img_loading.setLayoutParams(lpG);

        String path = ConstUtil.mStrWorkDir + File.separator + "res/data/ui/imageset/goodimage/bigbackground/defaultlandscape.bytes";

        File file = new File(path);
        // When the downloaded image is missing, the view keeps whatever image the layout gave it
        // and only its size and position change.
        if(file.exists())
        {
            Log.i("S6", "bigbackground image Exist"+path);
            img_loading.setImageURI(Uri.fromFile(file));
        }
    }

    /**
     * Returns a width and height with the given width/height ratio, based on the screen size; type
     * 0 fits inside the screen and type 1 covers it.
     */
    private Point scaleToAspect(float aspectRatio,int scaleType)
    {
        // scaleType为0时按宽高比完整放入屏幕内，为1时按宽高比铺满屏幕（超出部分由调用方居中）
        int    fViewportH = 0, fViewportW = 0;
        boolean aspectRatioFitX = true;
        Log.i("S6", "radio: " + aspectRatio);
        Log.i("S6", "widthPixels: " + mScreenWidth + ", " + mScreenHeight);
        // tmpH is the width that would match the full screen height at this ratio; comparing it
        // with the screen width decides which side stays at full size.
        float tmpH = aspectRatio * mScreenHeight;
        if (0==scaleType) {
            aspectRatioFitX = (tmpH <= mScreenWidth);
        }
        else
            aspectRatioFitX = (tmpH >= mScreenWidth);
        fViewportW = mScreenWidth;
        fViewportH =mScreenHeight;
        if (aspectRatioFitX) {
            // Keeps the full height and uses the ratio-derived width; for type 0 on a 2400x1080
            // screen with ratio 1.7786666 this gives 1920x1080.
            fViewportW = (int)tmpH;
        } else {
            // Keeps the full width and derives the height from it; the result is truncated to
            // whole pixels.
            fViewportH = (int)(fViewportW / aspectRatio);
        }
        Log.i("S6", "scaleToAspect Width: " + fViewportW + ", Height:" + fViewportH);
        return new Point(fViewportW, fViewportH);
    }

    /**
     * 根据安全区重设Logo的位置和大小
     */
    public void resetSafeArea(){
        int left = 0;
        int right = 0;
        // An empty string or empty JSON object means no safe-area insets, so both offsets stay 0.
        if (ConstUtil.safeArea.equals("") || ConstUtil.safeArea.equals("{}")) {
        } else {
            try {
                JSONObject a = new JSONObject(ConstUtil.safeArea);
                left = (int)a.get("left");
                right = (int)a.get("right");
                if (left == 0)left = 0;
                // When no right inset is given, the left value is used instead.
                if (right == 0)right = left;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Uses the fit-inside box, so the logo is placed relative to a picture that fits within
        // the screen rather than the cropped full-screen one.
        Point point = scaleToAspect(1.7786666f,0);
        // The logo's position and size are fixed fractions of that box; for 1920x1080 they give
        // left 8, top 14, width 405, height 179 after truncation.
        int logoLeft = (int) (point.x*0.0044966f);
        int logoTop = (int) (point.y*0.0138668f);
        int logoWidth = (int) (point.x*0.2113944f);
        int logoHeigth = (int) (point.y*0.1662234f);

        Log.i("S6", "mImgCosLogo logoLeft: " + logoLeft + ", logoTop:" + logoTop);
        Log.i("S6", "mImgCosLogo logoWidth: " + logoWidth + ", logoHeigth:" + logoHeigth);

        if(logoWidth!=0&&logoHeigth!=0){
            FrameLayout.LayoutParams lpC = new FrameLayout.LayoutParams(logoWidth, logoHeigth);
            // The chosen inset is added to the logo's left margin so the logo moves clear of the
            // unsafe area.
            lpC.leftMargin = logoLeft+right;
            lpC.topMargin = logoTop;
            mImgCosLogo.setLayoutParams(lpC);
        }

        mImgCosLogo.setVisibility(View.VISIBLE);

        int ageWidth = (int) (point.x*0.065967f);
        int ageHeigth = (int) (point.y*0.129333f);
        Log.i("S6", "mImgTwelveHint ageWidth: " + ageWidth + ", ageHeigth:" + ageHeigth);
    }

    /**
     * 恢复被暂停的背景音乐
     */
    public void onResume() {
        // Only a player that onPause left in the paused state is restarted; music that was never
        // started stays as it is.
        if (isMusicInPlaybackState()) {
            if (mMusicCurrentState == STATE_PAUSED) {
                try {
                    mMusicPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Marked as playing even if start threw, so the state may not match the player
                // after an exception.
                mMusicCurrentState = STATE_PLAYING;
            }
        }
    }

    /**
     * Sets the paused state whether or not the music was actually playing, which also stops
     * startMusic from starting it until onResume.
     */
    public void onPause() { // 暂停背景音乐
        if (isMusicInPlaybackState()) {
            try {
                if (mMusicPlayer.isPlaying()) {
                    mMusicPlayer.pause();
                }
                mMusicCurrentState = STATE_PAUSED;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // A paused target keeps a pending prepared callback from starting the music.
        mMusicTargetState = STATE_PAUSED;
    }

    /**
     * 当前视频播放位置
     *
     * @return 播放位置，未在播放时为0
     */
    public int captureVideoPosition() {
        // Returns the position in milliseconds; a paused, stopped or released player all give 0.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            return mVideoPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }


    public void startLoadingMusic() {
        // Does nothing when the music player is null, for example after stopMusic or completion
        // has released it.
        if (mMusicPlayer != null) {
            try {
                // prepare() throws IllegalStateException if the player is already prepared. That
                // exception is caught and start() still runs on the prepared player.
                try {
                    mMusicPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mMusicPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动态设置视频尺寸
     */
    public void changeVideoSize() {
        // Requires LoadStartVideo to have created the player; the video size is 0 until the player
        // knows it, and then the method returns early.
        int videoWidth = mVideoPlayer.getVideoWidth();
        int videoHeight = mVideoPlayer.getVideoHeight();

        //如果video的宽或者高为0，则直接返回
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        Log.i("S6", "videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
        Log.i("S6", "mSurfaceWidth: " + mScreenWidth + ", mSurfaceHeight: " + mScreenHeight);
        // Uses the video's own ratio with the fill-screen mode; a 1920x1080 video on a 2400x1080
        // screen gives 2400x1350.
        float aspectRatio = videoWidth * 1.0f / videoHeight * 1.0f;
        Point p = scaleToAspect(aspectRatio,1);
        if(p.x==0||p.y==0)
            return;
        FrameLayout.LayoutParams lpV = new FrameLayout.LayoutParams(p.x, p.y);
        // Negative margins centre the oversized surface; here the top margin is (1080 - 1350) / 2
        // = -135, so equal parts are cut off above and below.
        int marginLeft = (mScreenWidth -p.x)/2;
        int marginTop = (mScreenHeight-p.y)/2;
        Log.i("S6", "marginLeft: " + marginLeft + ", marginTop:" + marginTop);
        lpV.leftMargin = marginLeft;
        lpV.topMargin = marginTop;
        mSurfaceView.setLayoutParams(lpV);
    }

    /**
     * 播放器异常回调，标记为错误状态
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            // Both states move to error, so isInPlaybackState turns false and startVideo and
            // pauseVideo stop touching the player.
            mVideoCurrentState = STATE_ERROR;
            mVideoTargetState = STATE_ERROR;
            return true;
        }
    };
    /**
     * 准备播放器
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            mVideoCurrentState = STATE_PREPARED;
            // Completes a start that was requested while the video was still preparing, for
            // example by surfaceCreated.
            if (mVideoTargetState == STATE_PLAYING) {
                startVideo();
            }
        }
    };
    /**
     * 播放完成回调
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        // With looping enabled at creation, completion only logs and does not change any state.
        public void onCompletion(MediaPlayer mp) {
            Log.i("S6","MediaPlayer.OnCompletionListener");
        }
    };
}
