/*
 * Plays a video file into an OpenGL texture through Android's MediaPlayer and reports progress to
 * native code and to an optional listener. setVideoFileName builds a SurfaceTexture on the given
 * texture id, wraps it in a Surface for the player and prepares the file. When a start-up video is
 * set, it also prepares a second player on its own SurfaceTexture and chains it after the first.
 * Each new frame triggers mFrameAvailableListener, which queues work on the GL thread to latch the
 * frame with updateTexImage. Playback calls act only once isInPlaybackState holds; before that
 * they record mTargetState or mSeekWhenPrepared for mPreparedListener to apply, while release and
 * stopPlayback tear down both players and queue texture release on the GL thread.
 */
package com.tencent.tmgp.cosmobile.video;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.tencent.tmgp.cosmobile.GL2JNIView;

import java.io.IOException;

public class VideoPlayer {
	private String TAG = "tq";

    /**
     * mCurrentState holds one of these. STATE_PREPARING is set when setVideoFileName returns and
     * lasts until mPreparedListener moves it to STATE_PREPARED, so isInPlaybackState is false in
     * between.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_USER_PAUSED = 6;

    /**
     * Codes passed with mViewTag to OnVideoEventListener: EVENT_PLAYING from start and resume,
     * EVENT_PAUSED from pause and userPause, EVENT_STOPPED from stop, and EVENT_COMPLETED from
     * mCompletionListener.
     */
    private static final int EVENT_PLAYING = 0;
    private static final int EVENT_PAUSED = 1;
    private static final int EVENT_STOPPED = 2;
    private static final int EVENT_COMPLETED = 3;

    private int mCurrentState = STATE_IDLE;
    /**
     * The state callers asked for, kept apart from mCurrentState so that a start() issued before
     * preparation finishes is honoured later: mPreparedListener starts playback when this is
     * STATE_PLAYING.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * GL texture name that every SurfaceTexture is built on and that is passed to
     * GL2JNILib.onFrameAvailable; it is -1 after stopPlayback.
     */
    private int mTextureID = -1;
    /**
     * One-shot flags reset by setVideoFileName and cleared on the GL thread after the first frame,
     * so native code gets onFrameAvailable and onVideoPlaying once per video. They are volatile
     * because they are written on the caller's thread and read on the GL thread.
     */
    private volatile boolean mFrameNotify = true;
    private volatile boolean mVidoPlayNotify = true;
    /**
     * Generation number. Each queued frame runnable captures it and does its work only if it is
     * unchanged, so bumping it in clear() or setVideoFileName drops frames still queued for the
     * previous video.
     */
    private volatile int mFrameCounter = 0;

    private int mSeekWhenPrepared;  // recording the seek position while preparing
    private MediaPlayer mMediaPlayer = null;
    private Surface mSurface = null;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Player for the requested video when a start-up video is set, otherwise null. It plays after
     * mMediaPlayer via setNextMediaPlayer and replaces it in mCompletionListener.
     */
    private MediaPlayer mNextPlayer = null;
    private Surface mNextSurface = null;
    private SurfaceTexture mNextTexture = null;
    private int mViewTag = 0;
    /**
     * Once set, every later setVideoFileName plays this file first, until setStartUpVideo is
     * called again.
     */
    private String mStartUpVideo = null;
    private boolean mLoopState = false;
    private OnVideoEventListener mOnVideoEventListener;
    
    public interface OnVideoEventListener{
    	public void onVideoEvent(int viewTag,int event);
    }
    
    /**
     * viewTag is only echoed back in listener events; textureID is the GL texture that decoded
     * frames are streamed into.
     */
    public VideoPlayer(int viewTag,int textureID) {
        mTextureID = textureID;
        mViewTag = viewTag;
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    /**
     * Bumps the frame generation so that frame runnables already queued on the GL thread do
     * nothing; the player itself keeps running.
     */
    public void clear() {
        mFrameCounter++;
    }

    public void setStartUpVideo(String videoName) {
        mStartUpVideo = videoName;
    }

    /**
     * Drops any pending seek, so seekTo must follow this call to take effect. release(false) tears
     * down the previous players but keeps mTargetState, so an earlier start() request carries over
     * to the new file.
     */
    public void setVideoFileName(String videoName) {
        mSeekWhenPrepared = 0;
        release(false);

        mFrameNotify = true;
        mVidoPlayNotify = true;
        mFrameCounter++;

        try {
            mSurfaceTexture = new SurfaceTexture(mTextureID);
            mSurfaceTexture.setOnFrameAvailableListener(mFrameAvailableListener);
            mSurface = new Surface(mSurfaceTexture);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Without a start-up video the single player gets the loop setting. With one, the
            // start-up player keeps MediaPlayer's default of no looping and only mNextPlayer takes
            // mLoopState.
            if (mStartUpVideo == null)
            {
                mMediaPlayer.setLooping(mLoopState);
                mMediaPlayer.setDataSource(videoName);
                mMediaPlayer.prepare();
            }
            else
            {
                // play the start-up video first, then chain to the requested one
                mMediaPlayer.setDataSource(mStartUpVideo);
                mMediaPlayer.prepare();

                // The second player shares mTextureID through its own SurfaceTexture and the same
                // frame listener. It gets no prepared listener, so mPreparedListener only ever
                // runs for mMediaPlayer.
                mNextTexture = new SurfaceTexture(mTextureID);
                mNextTexture.setOnFrameAvailableListener(mFrameAvailableListener);
                mNextSurface = new Surface(mNextTexture);
                mNextPlayer = new MediaPlayer();
                mNextPlayer.setOnCompletionListener(mCompletionListener);
                mNextPlayer.setOnErrorListener(mErrorListener);
                mNextPlayer.setSurface(mNextSurface);
                mNextPlayer.setLooping(mLoopState);
                mNextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mNextPlayer.setDataSource(videoName);
                mNextPlayer.prepare();

                // Android starts mNextPlayer by itself when mMediaPlayer completes;
                // mCompletionListener then swaps it into mMediaPlayer.
                mMediaPlayer.setNextMediaPlayer(mNextPlayer);
            }

            // prepare() above is synchronous, yet the state is set to PREPARING here. Only
            // mPreparedListener moves it to PREPARED, and until then start, pause and seekTo just
            // record their request.
            mCurrentState = STATE_PREPARING;
        } catch (IOException ex) {
            // Each of the three catch blocks calls mErrorListener directly, which only logs and
            // marks both states as error; any objects created before the failure stay in their
            // fields until the next release.
            Log.w(TAG, "Unable to open content: " + videoName, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + videoName, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalStateException ex) {
            Log.w(TAG, "Unable to open content: " + videoName, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * The loop flag goes to the player that shows the requested video: mNextPlayer when chaining
     * from a start-up video, otherwise mMediaPlayer. It is also stored so that setVideoFileName
     * applies it to players created later.
     */
    public void setLooping(boolean loop) {
        mLoopState = loop;
        if (mNextPlayer != null) {
            mNextPlayer.setLooping(mLoopState);
        }
        else if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(mLoopState);
        }
    }

    /**
     * Once prepared, this calls prepare() and seekTo(pos), prints and ignores their exceptions,
     * then starts anyway. Before that, only mTargetState is set, and mPreparedListener later calls
     * start(0).
     */
    public void start(int pos) {
        if (isInPlaybackState())
        {
            try {
                mMediaPlayer.prepare();
                mMediaPlayer.seekTo(pos);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        	
        	mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if(null!=mOnVideoEventListener){
            	mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PLAYING);
            }
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Pauses only a player that is actually playing. mTargetState becomes PAUSED in every case, so
     * a start still pending for mPreparedListener is cancelled.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                if(null!=mOnVideoEventListener){
                	mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PAUSED);
                }
            }
        }
        mTargetState = STATE_PAUSED;
    }

    public void userPause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                if(null!=mOnVideoEventListener){
                	mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PAUSED);
                }
            }
        }
        // Set even when not yet playable (but not after an error), unlike pause(); resume()
        // ignores USER_PAUSED, so only start() or restart() leave this state.
        if (mCurrentState != STATE_ERROR) {
            mCurrentState = STATE_USER_PAUSED;
            mTargetState = STATE_USER_PAUSED;
        }
    }

    /**
     * Acts only while the player is playing: a paused or not-yet-prepared player is left untouched
     * and no STOPPED event is sent. release(true) resets both states to IDLE.
     */
    public void stop(){
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                release(true);
                if(null!=mOnVideoEventListener){
                	mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_STOPPED);
                }
            }
        }
    }

    /**
     * Unlike release(), this calls stop() on a playable player before release() and resets
     * mTextureID to -1, so
     * setVideoFileName() afterwards builds a SurfaceTexture on -1.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            if (isInPlaybackState()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState  = STATE_IDLE;
        }
        
        if (mSurface != null) {
            mSurface.release();
            mSurface = null ;
        }
        
        if (mSurfaceTexture != null) {
            releaseTexture(mSurfaceTexture);
            mSurfaceTexture = null;
        }
        
        if (mNextPlayer != null) { 
        	mNextPlayer.reset();
            mNextPlayer.release();
            mNextPlayer = null;
        }
        
    	if (mNextSurface != null) { 
            mNextSurface.release();
            mNextSurface = null;
        }
        
        if (mNextTexture != null) {    
            releaseTexture(mNextTexture);
            mNextTexture = null;
        }
        mTextureID = -1; 
    }

    /**
     * Frees both players and surfaces and queues both textures for release. When cleartargetstate
     * is false, mTargetState is kept, so a start requested before suspend or setVideoFileName
     * survives. mCurrentState becomes IDLE only when a main player existed.
     */
    private void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState  = STATE_IDLE;
            }
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null ;
        }
        
        if (mSurfaceTexture != null) {
            releaseTexture(mSurfaceTexture);
            mSurfaceTexture = null;
        }
        
        if (mNextPlayer != null) {
        	mNextPlayer.reset();
            mNextPlayer.release();
            mNextPlayer = null;
        }
        
        if (mNextSurface != null) {
            mNextSurface.release();
            mNextSurface = null;
        }
        
        if (mNextTexture != null) {
            releaseTexture(mNextTexture);
            mNextTexture = null;
        }
    }

    // the texture must be released on the GL thread
    private void releaseTexture(final SurfaceTexture texture) {
        GL2JNIView.mGLSurfaceView.addEvent(new Runnable() {
            // Held in the runnable so the caller can null its own field at once; the release
            // itself happens later, when the queued event runs.
            final SurfaceTexture tex = texture;

            @Override
            public void run() {
                tex.release();
            }
        });
    }

    /**
     * Frees everything but keeps mTargetState. resume() cannot undo this because mMediaPlayer is
     * then null, so only a new setVideoFileName brings playback back.
     */
    public void suspend() {
        release(false);
    }

    /**
     * Only a player paused through pause() restarts here; the USER_PAUSED, PREPARED and COMPLETED
     * states are ignored.
     */
    public void resume() {
        if (isInPlaybackState() && (mCurrentState == STATE_PAUSED)) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if(null!=mOnVideoEventListener){
            	mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PLAYING);
            }
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED and USER_PAUSED while a player
     * exists. mCompletionListener sets COMPLETED, but release(true) then resets the state to IDLE
     * and nulls the player, so this turns false once playback ends.
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null && 
        		mCurrentState != STATE_ERROR && 
        		mCurrentState != STATE_IDLE && 
        		mCurrentState != STATE_PREPARING);
    }

    /**
     * Seeks to 0 and plays from any playable state, including USER_PAUSED; no listener event is
     * sent.
     */
    public void restart(){
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            mTargetState  = STATE_PLAYING;
        }
    }

    /**
     * Example: seekTo(5000) before preparation stores 5000, and mPreparedListener seeks there.
     * Once the player is playable, the seek is immediate and the pending value is cleared.
     */
    public void seekTo(int milliSeconds) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(milliSeconds);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = milliSeconds;
        }
    }

    public boolean isPlaying() {
        return (isInPlaybackState() && mMediaPlayer.isPlaying());
    }

    public int getVideoWidth(){
	   return mMediaPlayer!=null?mMediaPlayer.getVideoWidth():0;
	}

    public int getVideoHeight() {
        return mMediaPlayer!=null?mMediaPlayer.getVideoHeight():0;
    }

    /**
     * Logs the position and the duration on each call; returns 0 when the player is not playable.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            int mCurrPosition = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();
            Log.i("S6", "CurrPosition: " + mCurrPosition);
            Log.i("S6", "duration: " + duration);
            return mCurrPosition;
        }
        return 0;
    }

    /**
     * Unlike getCurrentPosition, this queries any non-null player, including one still in the
     * PREPARING state.
     */
    public int getDuration() {
        return mMediaPlayer!=null?mMediaPlayer.getDuration():0;

    }

    private MediaPlayer.OnPreparedListener mPreparedListener =
            new MediaPlayer.OnPreparedListener() {
        // Marks the player PREPARED first so that the seekTo and start calls inside pass
        // isInPlaybackState. The stored seek is applied, then start(0) runs if a start was
        // requested.
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = STATE_PREPARED;

            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            if (mTargetState == STATE_PLAYING) {
                start(0);
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
        // Serves both players. With a chained player, the finished start-up player is freed and
        // mNextPlayer becomes mMediaPlayer; its surface and texture stay in the mNext fields until
        // release(). Without one, a non-looping video ends: native code is told, everything is
        // released and the state returns to IDLE before EVENT_COMPLETED is sent.
        public void onCompletion(MediaPlayer mp) {

            if (mNextPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = mNextPlayer;
                mNextPlayer = null;
            }
            else if(!mLoopState) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState  = STATE_PLAYBACK_COMPLETED;

                GL2JNILib.onVideoCompletion();

                release(true);
                if(null!=mOnVideoEventListener){
                	mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_COMPLETED);
                }
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener() {
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // mCompletionListener. The players are not released here.
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Log.d(TAG, "Error: " + framework_err + "," + impl_err);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return true;
        }
    };

    private SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener =
            new SurfaceTexture.OnFrameAvailableListener() {
        // Takes a snapshot of the generation and defers the work to the GL thread, where
        // updateTexImage has to run because the texture belongs to that thread's GL context.
        public synchronized void onFrameAvailable(final SurfaceTexture surfaceTexture) {
            final int mFrameNum = mFrameCounter;

            GL2JNIView.mGLSurfaceView.addEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        // frames from an earlier video are dropped
                        if (mFrameNum == mFrameCounter) {
                            
                            try {
                                if (mFrameNotify) {
                                    // Native code gets onFrameAvailable before a video's first
                                    // updateTexImage and onVideoPlaying after it. A
                                    // RuntimeException from updateTexImage is printed, and the
                                    // second notice still goes out.
                                    GL2JNILib.onFrameAvailable(mTextureID);
                                    mFrameNotify = false;
                                }
                            
                                surfaceTexture.updateTexImage();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }

                            if (mVidoPlayNotify) {
                                GL2JNILib.onVideoPlaying();
                                mVidoPlayNotify = false;
                            }
                        }
                        
                    }

                }

            });

        }
    };

}
