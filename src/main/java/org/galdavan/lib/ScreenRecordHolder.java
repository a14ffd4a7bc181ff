/*
 * Records the device screen, with optional microphone audio, into a video file through the
 * platform media projection and encoder APIs, and reports progress to native code through
 * GL2JNILib.onScreenRecordCallback. One shared instance holds the projection, virtual display and
 * recorder, plus static settings taken from startScreenRecord. setContext must run before
 * recording, because it fixes the stop action and the display-derived size. The usual path runs
 * startScreenRecord, then consent, then onActivityResult or onStart, then startCapturing, which
 * builds the configs and starts the recorder; stopScreenRecord, the stop broadcast, projection
 * loss or onDestroy all end in stopRecorder. Encoder lists fill in asynchronously, so config
 * builders fall back to defaults until they arrive.
 */
package org.galdavan.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.util.Range;
import android.view.WindowManager;

import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.tencent.tmgp.cosmobile.tools.FileUnit;
import com.tencent.tmgp.cosmobile.tools.Loggers;
import com.u8.sdk.IReuqestPermissionCallback;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Permission;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

public class ScreenRecordHolder {
    /**
     * Stays empty until setContext sets it to the package name plus ".action.STOP"; the stop
     * receiver matches intents against this value, so a stop broadcast sent before setContext
     * cannot match.
     */
    public static String ACTION_STOP = "";

    private static Activity mContext;
    private static MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ScreenRecorder mRecorder;

    private static Notifications mNotifications;

    private static boolean mIsRecording;
    private static boolean mUseMicroPhone;
    private static boolean mNeedShowProcess;

    /**
     * Display-derived recording size from setContext; used whenever the caller passes no scale
     * size, and as the fallback when the encoder rejects the requested size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Size actually handed to the encoder; set per call by startScreenRecord and possibly
     * overwritten by doFramerateChanged.
     */
    private int mScreenRealWidth;
    private int mScreenRealHeight;
    /**
     * Requested video bitrate in kbit/s; it is multiplied by 1000 only when it reaches the encoder
     * config, and a zero argument to startScreenRecord leaves the previous value in place.
     */
    private int mBitrate;

    private static ScreenRecordHolder instance = null;

    /**
     * Request code that handleRequestPermission requires before it acts on a permission result.
     */
    public final static int RADIO_PERMISSION = 20005;

    /**
     * Double-checked lazy creation; the projection manager and notifications are static but are
     * only set inside the lock, together with the first instance.
     */
    public static ScreenRecordHolder getInstance()
    {
        if (instance == null)
        {
            synchronized (ScreenRecordHolder.class)
            {
                if(instance == null)
                {
                    instance = new ScreenRecordHolder();
                    mMediaProjectionManager = (MediaProjectionManager)U8SDK.getInstance().getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                    mNotifications = new Notifications();
                }
            }
        }

        return instance;
    }

    public void setContext(Activity context)
    {
        mContext = context;

        // The action is scoped to the package so the stop receiver only matches this app's own
        // stop intent.
        ACTION_STOP = mContext.getPackageName() + ".action.STOP";

        final WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        final Point mDisplayRealSize = new Point();
        wm.getDefaultDisplay().getRealSize(mDisplayRealSize);

        // fixed recording height, width keeps the display aspect ratio
        mScreenHeight = 720;
        // Floats avoid integer division of the aspect ratio; for a 2400x1080 display,
        // 2400/1080*720 gives a width of 1600, and for 1080x2400 it gives 324.
        float widthF = mDisplayRealSize.x;
        float heightF = mDisplayRealSize.y;
        mScreenWidth = (int)((widthF / heightF) * mScreenHeight);

        Loggers.writeLog("mScreenWidth= " + mScreenWidth + ", mScreenHeight= " + mScreenHeight);
    }

    /**
     * Runs when the system ends the projection; it stops any recorder, detaches and releases the
     * virtual display, and drops the projection so the next startScreenRecord asks for consent
     * again.
     */
    private MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback()
    {
        @Override
        public void onStop() {
            if (mRecorder != null) {
                stopRecorder();
            }
            if (mVirtualDisplay != null) {
                // The surface is detached before release, so the display no longer renders into
                // the encoder's input.
                mVirtualDisplay.setSurface(null);
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            mMediaProjection = null;
        }
    };

    /**
     * Registered only while a recorder runs; a matching stop intent stops recording and sends a
     * media scan for the saved file.
     */
    private BroadcastReceiver mStopActionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STOP.equals(intent.getAction())) {
                stopRecordingAndOpenFile(context);
            }
        }
    };

    /**
     * Returns without any native callback when no video config can be built or its size is zero;
     * later failures go through cancelRecorder, which reports END_RECORD only if a recorder
     * exists.
     */
    private void startCapturing(MediaProjection mediaProjection)
    {
        Loggers.writeLog("startCapturing");
        VideoEncodeConfig video = createVideoConfig();
        AudioEncodeConfig audio = createAudioConfig(); // audio can be null
        if (video == null)
        {
            return;
        }
        if(video.width == 0 || video.height == 0)
        {
            return;
        }
        File dir = new File(ScreenRecordJniFunc.getRecordBaseDir());
        if (!dir.exists() && !dir.mkdirs())
        {
            cancelRecorder();
            return;
        }
        // The output path comes from the static Utils.SCREEN_RECORD_FILE that startScreenRecord
        // set, not from the base directory checked above.
        final File file = new File(Utils.SCREEN_RECORD_FILE);
        // The recorder is created before the permission check so that cancelRecorder finds
        // something to stop and release when permission is missing.
        mRecorder = newRecorder(mediaProjection, video, audio, file);
        if (hasPermissions(mUseMicroPhone))
        {
            startRecorder();
        }
        else
        {
            cancelRecorder();
        }
    }

    /**
     * Binds the recorder to the shared virtual display and wires its callbacks into notifications,
     * cleanup and media scanning.
     */
    private ScreenRecorder newRecorder(MediaProjection mediaProjection, VideoEncodeConfig video, AudioEncodeConfig audio, final File output) {
        final VirtualDisplay display = getOrCreateVirtualDisplay(mediaProjection, video);
        ScreenRecorder r = new ScreenRecorder(video, audio, display, output.getAbsolutePath());
        r.setCallback(new ScreenRecorder.Callback() {
            // First presentation timestamp seen, in microseconds, used as the zero point for
            // elapsed time; zero means not yet set.
            long startTime = 0;

            @Override
            public void onStop(Throwable error) {
                // Cleanup is posted to the UI thread because this callback may come from the
                // recorder's own thread, and stopRecorder touches receiver registration.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecorder();
                    }
                });
                if (error != null) {
                    error.printStackTrace();
                    // On failure the partial output file is removed; on success the media scanner
                    // is asked to index it.
                    output.delete();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .setData(Uri.fromFile(output));
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onStart() {
                if (mNeedShowProcess)
                {
                    mNotifications.recording(0);
                }

            }

            @Override
            public void onRecording(long presentationTimeUs) {
                if (mNeedShowProcess)
                {
                    // Elapsed time is measured from the first frame; for example, a first
                    // timestamp of 5,000,000 us and a current one of 8,500,000 us give (8,500,000
                    // - 5,000,000) / 1000 = 3500 ms.
                    if (startTime <= 0) {
                        startTime = presentationTimeUs;
                    }
                    long time = (presentationTimeUs - startTime) / 1000;
                    mNotifications.recording(time);
                }
            }

        });

        return r;
    }

    /**
     * Reports BEGIN_RECORD before the recorder starts, then registers the stop receiver;
     * stopRecorder undoes the registration.
     */
    private void startRecorder()
    {
        if (mRecorder == null)
        {
            return;
        }
        Loggers.writeLog("startRecorder");
        GL2JNILib.onScreenRecordCallback(Utils.ERROR_CODE.BEGIN_RECORD.ordinal(), "");
        mRecorder.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so it
            // does not take the stop action from other apps.
            mContext.registerReceiver(mStopActionReceiver, new IntentFilter(ACTION_STOP), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mStopActionReceiver, new IntentFilter(ACTION_STOP));
        }
    }

    /**
     * Does nothing when no recorder exists, so no END_RECORD callback is sent in that case.
     */
    private void cancelRecorder()
    {
        if (mRecorder == null)
        {
            return;
        }
        Loggers.writeLog("cancelRecorder");
        stopRecorder();
    }

    /**
     * Safe to call repeatedly: the recorder part runs only once per recorder, and a receiver that
     * is not registered makes unregisterReceiver throw, which is swallowed here.
     */
    private void stopRecorder()
    {
        Loggers.writeLog("stopRecorder");
        if (mRecorder != null)
        {
            mRecorder.quit();
            // The saved path is read after quit but before the field is cleared, so native code
            // gets the file that was just finished.
            GL2JNILib.onScreenRecordCallback(Utils.ERROR_CODE.END_RECORD.ordinal(), mRecorder.getSavedPath());
        }
        mRecorder = null;
        try
        {
            mContext.unregisterReceiver(mStopActionReceiver);
        }
        catch (Exception exception)
        {
            //ignored
        }
    }

    /**
     * Reuses one virtual display for the life of the projection and only resizes it when the
     * config size differs; it is created with no surface and a density of 1.
     */
    private VirtualDisplay getOrCreateVirtualDisplay(MediaProjection mediaProjection, VideoEncodeConfig config) {
        if (mVirtualDisplay == null)
        {
            mVirtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder-display0",config.width, config.height, 1 /*dpi*/,DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,null /*surface*/, null, null);
        }
        else
        {
            // resize if size not matched
            Point size = new Point();
            mVirtualDisplay.getDisplay().getSize(size);
            if (size.x != config.width || size.y != config.height)
            {
                mVirtualDisplay.resize(config.width, config.height, 1);
            }
        }

        return mVirtualDisplay;
    }

    private MediaCodecInfo[] mAvcCodecInfos;
    private MediaCodecInfo[] mAacCodecInfos;

    /**
     * On API 20 and above, starts asynchronous lookups for AVC video and AAC audio encoders; until
     * they report, the encoder lists stay null and the config builders use their fallbacks.
     */
    public ScreenRecordHolder()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            Utils.findEncodersByTypeAsync("video/avc", new Utils.Callback() {
                @Override
                public void onResult(MediaCodecInfo[] infos) {
                    logCodecInfos(infos, "video/avc");
                    mAvcCodecInfos = infos;
                }
            });
            Utils.findEncodersByTypeAsync("audio/mp4a-latm", new Utils.Callback() {
                @Override
                public void onResult(MediaCodecInfo[] infos) {
                    logCodecInfos(infos, "audio/mp4a-latm");
                    mAacCodecInfos = infos;
                }
            });
        }
    }

    /**
     * Walks each encoder's capabilities for the given MIME type, reading video capabilities when
     * present and then audio capabilities when present.
     */
    private static void logCodecInfos(MediaCodecInfo[] mediaCodecInfos, String mimeType)
    {
        for (MediaCodecInfo info : mediaCodecInfos)
        {
            MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(mimeType);
            String name = info.getName();
            String[] types = info.getSupportedTypes();
            String typesStr = Arrays.toString(types);
            MediaCodecInfo.VideoCapabilities vc = cap.getVideoCapabilities();
            if (vc != null)
            {
                String widths = Objects.toString(vc.getSupportedWidths());
                String heights = Objects.toString(vc.getSupportedHeights());
                String rate = Objects.toString(vc.getSupportedFrameRates());
                String bitrate = Objects.toString(vc.getBitrateRange());

                if ("video/avc".equals(mimeType))
                {
                    for (MediaCodecInfo.CodecProfileLevel level : cap.profileLevels)
                    {
                        String profileLevels = Utils.avcProfileLevelToString(level);
                    }
                }
                for (int colors : cap.colorFormats)
                {
                    String scolors = Utils.toHumanReadable(colors);
                }
            }

            MediaCodecInfo.AudioCapabilities ac = cap.getAudioCapabilities();
            if (ac != null)
            {
                String sampleRates = Arrays.toString(ac.getSupportedSampleRates());
                String ranges = Objects.toString(ac.getBitrateRange());
                int maxInputChannelCount = ac.getMaxInputChannelCount();
            }
        }
    }

    /**
     * The bitrate is compared in kbit/s, so the encoder range is divided by 1000 first; a range of
     * 8,000 to 320,000 bit/s becomes 8 to 320, and 128 passes.
     */
    private boolean resetAudioBitrateAdapter(MediaCodecInfo.CodecCapabilities cap, int bitrate)
    {
        MediaCodecInfo.AudioCapabilities ac = cap.getAudioCapabilities();
        Range<Integer> bitrateRange = ac.getBitrateRange();
        int lower = bitrateRange.getLower() / 1000;
        int upper = bitrateRange.getUpper() / 1000;

        if (bitrate >= lower && bitrate <= upper)
        {
            return true;
        }

        return false;
    }

    /**
     * True only when the requested rate is an exact member of the encoder's supported sample
     * rates; nearby rates do not count.
     */
    private boolean resetSampleRateAdapter(MediaCodecInfo.CodecCapabilities cap, int selectedSampleRate)
    {
        MediaCodecInfo.AudioCapabilities ac = cap.getAudioCapabilities();
        int[] sampleRates = ac.getSupportedSampleRates();
        for (int i = 0; i < sampleRates.length; i++) {
            int sampleRate = sampleRates[i];
            if (selectedSampleRate == sampleRate)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the requested frame rate against the first AVC encoder. With no encoder list yet it
     * accepts the rate. If the requested size fails at that rate, it overwrites the real size with
     * the display-derived size and checks again, so a false result can still leave the fields
     * changed.
     */
    private boolean doFramerateChanged(int framerate)
    {
        if (mAvcCodecInfos == null || mAvcCodecInfos.length <= 0)
        {
            return true;
        }
        MediaCodecInfo codecInfo = mAvcCodecInfos[0];
        int selectedFramerate = framerate;
        Loggers.writeLog("doFramerateChanged selectedFramerate: " + selectedFramerate);
        MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType("video/avc");
        MediaCodecInfo.VideoCapabilities vc = cap.getVideoCapabilities();
        Range<Integer> range = vc.getSupportedFrameRates();
        if (!range.contains(selectedFramerate))
        {
            return false;
        }

        // areSizeAndRateSupported checks width, height and rate together, so a size valid at 20
        // fps can fail at 30.
        if (!vc.areSizeAndRateSupported(mScreenRealWidth, mScreenRealHeight, selectedFramerate))
        {
            // fall back to the display-derived size
            mScreenRealWidth = mScreenWidth;
            mScreenRealHeight = mScreenHeight;
            if (!vc.areSizeAndRateSupported(mScreenRealWidth, mScreenRealHeight, selectedFramerate))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true with no encoder list. Otherwise the kbit/s value is scaled to bit/s before the
     * range check; 4000 becomes 4,000,000.
     */
    private boolean onBitrateChanged(int bitrate)
    {
        if (mAvcCodecInfos == null || mAvcCodecInfos.length <= 0)
        {
            return true;
        }
        MediaCodecInfo codecInfo = mAvcCodecInfos[0];
        int selectedBitrate = bitrate;
        Loggers.writeLog("onBitrateChanged bitrate: " + selectedBitrate);

        MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType("video/avc");
        MediaCodecInfo.VideoCapabilities vc = cap.getVideoCapabilities();
        Range<Integer> range = vc.getBitrateRange();
        if (!range.contains(selectedBitrate * 1000))
        {
            return false;
        }

        return true;
    }

    /**
     * Takes the last entry of the first AVC encoder's profile levels as the highest one, and
     * returns null when the list or the encoder info is missing.
     */
    private MediaCodecInfo.CodecProfileLevel getMaxCodecProfileLevel()
    {
        MediaCodecInfo.CodecProfileLevel highProfileLevel = null;
        if (mAvcCodecInfos != null && mAvcCodecInfos.length > 0)
        {
            MediaCodecInfo codecInfo = mAvcCodecInfos[0];
            MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType("video/avc");
            if (cap.profileLevels.length > 0)
            {
                highProfileLevel = cap.profileLevels[cap.profileLevels.length - 1];
                return highProfileLevel;
            }
        }
        return null;
    }

    /**
     * Frame rate is 30 if the encoder accepts it, else 20. Bitrate is mBitrate kbit/s times 1000
     * if accepted, else 2,000,000 bit/s. Width and height are read after doFramerateChanged may
     * change the fields.
     */
    private VideoEncodeConfig createVideoConfig()
    {
        // doFramerateChanged must run before width and height are read, because it may replace
        // them with the display-derived size.
        final int framerate = doFramerateChanged(30) ? 30 : 20;
        final int width = mScreenRealWidth;
        final int height = mScreenRealHeight;
        final int bitrate = onBitrateChanged(mBitrate)  ? (mBitrate * 1000) : 2000000/*2000 × 1000*/;
        Loggers.writeLog("createVideoConfig");

        // A null profile level is passed through to the config when no encoder info is available.
        MediaCodecInfo.CodecProfileLevel selectedProfileLevel = getMaxCodecProfileLevel();
        String codec = "";
        if (mAvcCodecInfos != null && mAvcCodecInfos.length > 0)
        {
            codec = mAvcCodecInfos[0].getName();
            Loggers.writeLog("createVideoConfig codec: " + codec);
        }

        Loggers.writeLog("createVideoConfig framerate1 " + framerate);
        if (codec == null)
        {
            return null;
        }
        Loggers.writeLog("createVideoConfig bitrate2 " + bitrate);

        VideoEncodeConfig config = new VideoEncodeConfig(width, height, bitrate,
                framerate, 1,
                codec, "video/avc", selectedProfileLevel);
        return config;
    }

    /**
     * Returns null when the microphone is off or no AAC encoder has been found, which makes the
     * recording video-only.
     */
    private AudioEncodeConfig createAudioConfig()
    {
        String codec = null;
        Loggers.writeLog("createAudioConfig");
        if (!mUseMicroPhone)
        {
            return null;
        }
        int bitrate = 0;
        int samplerate = 0;
        MediaCodecInfo.CodecProfileLevel profileLevel = null;
        if (mAacCodecInfos != null && mAacCodecInfos.length > 0)
        {
            MediaCodecInfo codecInfo = mAacCodecInfos[0];
            codec = codecInfo.getName();
            Loggers.writeLog("createAudioConfig codec: " + codec);
            MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType("audio/mp4a-latm");
            // Prefers 128 kbit/s and falls back to 80 kbit/s without checking that the fallback is
            // inside the range.
            if (resetAudioBitrateAdapter(cap, 128))
            {
                bitrate = 128 * 1000;
            }
            else
            {
                bitrate = 80 * 1000;
            }
            // 44.1 kHz is used only if listed exactly; otherwise 32 kHz is used without a further
            // check.
            if (resetSampleRateAdapter(cap, 44100))
            {
                samplerate = 44100;
            }
            else
            {
                samplerate = 32000;
            }
            if (cap.profileLevels.length > 0)
            {
                // The first listed profile level is turned to text and back through Utils to get a
                // profile value; without one, AAC Main is used.
                String scodec = Utils.avcProfileLevelToString(cap.profileLevels[0]);
                Loggers.writeLog("createAudioConfig profileLevels: " + scodec);
                profileLevel = Utils.toProfileLevel(scodec);
            }
        }
        Loggers.writeLog("createAudioConfig 1 ");
        if (codec == null)
        {
            return null;
        }
        Loggers.writeLog("createAudioConfig bitrate: " + bitrate + ", samplerate: " + samplerate);
        AudioEncodeConfig config = new AudioEncodeConfig(codec, "audio/mp4a-latm",
                bitrate, samplerate,
                2,
                profileLevel == null ? MediaCodecInfo.CodecProfileLevel.AACObjectMain : profileLevel.profile);

        return config;
    }

    /**
     * The saved path is captured before stopRecorder clears the recorder field; with no recorder
     * no file is known and no scan is sent.
     */
    private void stopRecordingAndOpenFile(Context context)
    {
        Loggers.writeLog("stopRecordingAndOpenFile");
        File file = null;
        if (mRecorder != null)
        {
            String path = mRecorder.getSavedPath();
            file = new File(path);
        }
        stopRecorder();

        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        try
        {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        finally
        {
            StrictMode.setVmPolicy(vmPolicy);
        }
        if (file != null)
        {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Asks any installed viewer to open the file in a new task and ignores the case where none
     * can.
     */
    private void viewResult(File file) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(Uri.fromFile(file), "video/avc");
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(view);
        } catch (ActivityNotFoundException e) {
            // no activity can open this video
        }
    }

    private void requestMediaProjection() {
        Loggers.writeLog("requestMediaProjection");
        // The consent result reaches the activity through startActivityForResult, and
        // onActivityResult below takes its result code and data.
        Intent intent = mMediaProjectionManager.createScreenCaptureIntent();
        mContext.startActivityForResult(intent, 0x11);
    }

    /**
     * On API 26 and above the consent result is passed to CaptureScreenService as the "code" and
     * "data" extras in a foreground service start; below that it goes straight to onStart.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Loggers.writeLog("onActivityResult: resultCode " + resultCode + ", requestCode: " + requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Intent intent = new Intent(mContext, CaptureScreenService.class);
            intent.putExtra("code", resultCode);
            intent.putExtra("data", data);
            mContext.startForegroundService(intent);
        }
        else
        {
            onStart(resultCode, data);
        }
    }

    /**
     * A null projection, for example when consent was refused, is logged and ends the attempt with
     * no native callback.
     */
    public void onStart(int permissionCode, Intent data)
    {
        MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(permissionCode, data);
        if (mediaProjection == null) {
            Log.e("@@", "media projection is null");
            return;
        }
        mMediaProjection = mediaProjection;
        // The no-argument Handler binds the projection callback to the calling thread's looper.
        mediaProjection.registerCallback(mProjectionCallback, new Handler());
        startCapturing(mediaProjection);
    }

    /**
     * From SDK 33 with audio off this returns true without any check. Otherwise, with audio off,
     * the value is 0, which equals PackageManager.PERMISSION_GRANTED.
     */
    private boolean hasPermissions(boolean audioEnable)
    {
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        int permission;
        Log.i("S6", "hasPermissions: " + android.os.Build.VERSION.SDK_INT);

        if (android.os.Build.VERSION.SDK_INT >= 33 && !audioEnable) {
            return true;
        }
        permission = audioEnable ? pm.checkPermission(Manifest.permission.RECORD_AUDIO, packageName) : 0;

        Log.i("S6", "hasPermissions granted: " + permission + ", audioChecked: "+audioEnable);
        return permission == 0;
    }

    /**
     * Acts only while a recording request is pending and only for RADIO_PERMISSION; granted
     * results are 0 and denials are -1, so OR-ing them is 0 only when every permission was
     * granted, as in [0, -1] giving -1.
     */
    public void handleRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("S6", "onRequestPermissionsResult requestCode: " + requestCode);
        if (mIsRecording && requestCode == RADIO_PERMISSION)
        {
            int grantResult = 0;
            for (int r : grantResults)
            {
                grantResult |= r;
            }

            if (grantResult == 0)
            {
                // With permission granted the next step is projection consent, not capture, since
                // no projection is assumed to exist here.
                requestMediaProjection();
            }
            else
            {
                GL2JNILib.onScreenRecordCallback(Utils.ERROR_CODE.NO_PERMISSION.ordinal(), "permission is not allowed");
            }
        }
    }

    /**
     * Stops the recorder before releasing the display, and unregisters the projection callback
     * before stop() so that its onStop cleanup does not run a second time.
     */
    public void onDestroy()
    {
        stopRecorder();
        if (mVirtualDisplay != null) {
            mVirtualDisplay.setSurface(null);
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null)
        {
            mMediaProjection.unregisterCallback(mProjectionCallback);
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        try
        {
            Intent intent = new Intent(mContext, CaptureScreenService.class);
            // Stopping the service is wrapped so a failure here does not interrupt teardown.
            mContext.stopService(intent);
        }
        catch (Exception exception)
        {
            //ignored.
        }
    }

    /**
     * Sizes apply only when both scale values are nonzero; otherwise the display-derived size from
     * setContext is used, so setContext must have run first.
     */
    public void startScreenRecord(String output, boolean useMicroPhone, boolean isShowProcess, int scaleWidth, int scaleHeight, int bitrate)
    {
        // The output path is stored in a static field that startCapturing reads later, after
        // consent arrives.
        Utils.SCREEN_RECORD_FILE = output;

        if (scaleWidth != 0 && scaleHeight != 0)
        {
            mScreenRealWidth = scaleWidth;
            mScreenRealHeight = scaleHeight;
        }
        else{
            mScreenRealWidth = mScreenWidth;
            mScreenRealHeight = mScreenHeight;
        }
        if (bitrate != 0) {
            mBitrate = bitrate;
        }

        Log.i("S6", "startScreenRecord useMicroPhone:  " + useMicroPhone+ ", isShowProcess" + isShowProcess);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
        {
            GL2JNILib.onScreenRecordCallback(Utils.ERROR_CODE.VERSION_NOT_ALLOWED.ordinal(), "current version is not allowed");
            return;
        }
        // Requires more than 300 * 1024 * 1024 = 314,572,800 bytes of available memory before
        // anything else is attempted.
        if (com.tencent.tmgp.cosmobile.tools.Utils.getAvailMemory(mContext) <= (300 * 1024 * 1024) )
        {
            GL2JNILib.onScreenRecordCallback(Utils.ERROR_CODE.NO_MEMORRY.ordinal(), "memorry is not available");
            return;
        }
        Loggers.writeLog("startScreenRecord useMicroPhone: " + useMicroPhone);

        // Set before any permission flow, because handleRequestPermission ignores results unless
        // this flag is true.
        mIsRecording = true;
        mUseMicroPhone = useMicroPhone;
        mNeedShowProcess = isShowProcess;

        // A call made while a recorder already exists changes the settings above but starts
        // nothing new.
        if (mRecorder == null) {
            if (hasPermissions(mUseMicroPhone)) {
                Loggers.writeLog("startScreenRecord useMicroPhone1");
                // An existing projection is reused without new consent; otherwise consent is
                // requested and capture continues from onActivityResult or onStart.
                if (mMediaProjection == null) {
                    requestMediaProjection();
                } else {
                    startCapturing(mMediaProjection);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mUseMicroPhone) {
                    Loggers.writeLog("startScreenRecord useMicroPhone2");
                    if (!U8Permission.getInstance().checkRecordAudioPermission()) {//没有权限
                        // One-shot callback: it forwards the permission result to
                        // handleRequestPermission and then clears itself from the SDK.
                        U8SDK.getInstance().setPermissionCallback(new IReuqestPermissionCallback() {
                            @Override
                            public void onRequestPermissionResult(int i, String[] strings, int[] ints) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    handleRequestPermission(i, strings, ints);
                                }
                                U8SDK.getInstance().setPermissionCallback(null);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag first makes later permission results no-ops; the file is finalized and
     * scanned only when a recorder is running.
     */
    public void stopScreenRecord()
    {
        Log.i("S6", "stopScreenRecord");
        mIsRecording = false;
        if (mRecorder != null)
        {
            stopRecordingAndOpenFile(mContext);
        }
    }

    /**
     * Stops any running recorder without a media scan, then deletes the file and its media entry
     * if the file exists.
     */
    public void discardScreenRecord(String filepath)
    {
        cancelRecorder();
        final File file = new File(filepath);
        if (file.exists())
        {
            FileUnit.deleteFileSafely(file);
            FileUnit.deleteMediaFile(filepath, U8SDK.getInstance().getContext());
        }
    }

    /**
     * The clip range comes as parallel begin and end arrays in seconds; the method returns true
     * right after starting the encoder, and the outcome reaches native code through the finish
     * callback as an error code ordinal and output path.
     */
    public boolean clipScreenRecord(String videopath, String clippedpath, double[] begin, double[] end)
    {
        AACEncoder.AudioFrameData dataItem = new AACEncoder.AudioFrameData();
        dataItem.beginSec = begin;
        dataItem.endSec = end;
        dataItem.videoFile = videopath;
        dataItem.outputFile = clippedpath;
        AACEncoder.getInstance().setEncodeFinishedCallback(new AACEncoder.OnEncodeFinishedCallback() {
            @Override
            public void onFinished(Utils.ERROR_CODE errorCode, String outputfile) {
                GL2JNILib.onScreenRecordCallback(errorCode.ordinal(), outputfile);
            }
        });
        AACEncoder.getInstance().putData(dataItem);
        AACEncoder.getInstance().start();

        return true;
    }

    /**
     * Uses the same API 20 threshold that the constructor and startScreenRecord use.
     */
    public boolean isSupportRecording()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH);
    }
}
