/*
 * Static helpers for screen recording. Start, stop, discard, clip and support checks go to the
 * ScreenRecordHolder singleton only on API 21 (LOLLIPOP) and above; on older devices they do
 * nothing or return false. Video duration and thumbnails are read with MediaMetadataRetriever. The
 * current recording file and its voice file are kept as a pair in shared Utils state:
 * setScreenVoicePath must run before endClipScreenRecord, so that the cleanup can find and delete
 * both files and then drop the ClipUtil references.
 */
package org.galdavan.lib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.FileUnit;
import com.tencent.tmgp.cosmobile.tools.Loggers;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenRecordJniFunc {
    public static String getRecordBaseDir() {
        // The path is the work directory plus a fixed "HeroesEvolved/Screenshots/" folder plus the
        // app's package name, so each package gets its own folder.
        return ConstUtil.mStrWorkDir + File.separator + "HeroesEvolved/Screenshots/" + U8SDK.getInstance().getApplication().getPackageName();
    }

    /**
     * call to begin the screen record service
     */
    public static void beginScreenRecord(String strRecordFileName, boolean record, boolean record2, int maxDuration, int width, int height) {
        // Below API 21 the request is ignored without error and the holder is never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the record service singleTon
            ScreenRecordHolder holder = ScreenRecordHolder.getInstance();
            holder.startScreenRecord(strRecordFileName, record, record2, maxDuration, width, height);
        }
    }

    /**
     * call to end the screen record service
     */
    public static void endScreenRecords() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the record service singleTon
            ScreenRecordHolder holder = ScreenRecordHolder.getInstance();
            holder.stopScreenRecord();
        }
    }

    /**
     * Hands the given recording to the holder to discard; does nothing below API 21.
     */
    public static void discardRecording(String record) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /////////////can get the record service//////////////////
            ScreenRecordHolder holder = ScreenRecordHolder.getInstance();
            holder.discardScreenRecord(record);

        }
    }

    /**
     * call to clip the video
     */
    public static boolean clipScreenRecord(String inputRecord, String outputRecord, String begin, String end) {
        // An empty begin or end list fails before any parsing; a null argument would throw here
        // instead.
        if (begin.equals("") || end.equals("")) {
            return false;
        }

        // Both strings are comma-separated second values paired by index, so begin "1.5,10" with
        // end "4,12" gives the segments 1.5–4 and 10–12. The count comes from begin, so end must
        // have at least as many entries.
        String[] sa_begin = begin.split(",");
        String[] sa_end = end.split(",");

        int count = sa_begin.length;

        double[] d_begin = new double[count];
        double[] d_end = new double[sa_end.length];

        for (int i = 0; i < count; i++) {
            // Any entry that is not a number throws NumberFormatException out of this method.
            d_begin[i] = Double.parseDouble(sa_begin[i]);
            d_end[i] = Double.parseDouble(sa_end[i]);
        }

        Loggers.writeLog("clipScreenRecord recrodFile: recrodFile, outputFile: " + outputRecord + ", beginSec: " + begin + ", endSec: " + end);

        // Parsing runs before this version check, so bad input throws even on devices where the
        // result would be false anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScreenRecordHolder holder = ScreenRecordHolder.getInstance();
            return holder.clipScreenRecord(inputRecord, outputRecord, d_begin, d_end);
        }
        return false;
    }

    /**
     * call to check recording is support
     */
    public static boolean isSupportRecording() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {        // below version lollipop ,return false
            ScreenRecordHolder holder = ScreenRecordHolder.getInstance();
            return holder.isSupportRecording();
        }
        return false;
    }

    /**
     * get the duration of a local video in milliseconds, or 0 on failure
     */
    public static int getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The duration metadata is a string in milliseconds. A missing value or a non-numeric
            // one throws inside the try, and the method then returns 0.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Loggers.writeLog(Utils.getExceptionInfo(e));
            e.printStackTrace();
        } finally {
            // The retriever is released on both the success path and the failure path.
            releaseRetriever(retriever);
        }
        return 0;
    }

    /**
     * Errors from release are swallowed, so they never replace the caller's result or its
     * exception.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // releasing the retriever failed; nothing more to do
        }
    }

    public static void setScreenVoicePath(String voicePath, String record) {
        // An empty record name keeps the previous SCREEN_RECORD_FILE, and the new voice path is
        // paired with that file.
        if (!record.equals("")) {
            Utils.SCREEN_RECORD_FILE = record;
        }

        // The map is cleared first, so it holds at most one recording-to-voice pair.
        Utils.mVideoAndVoiceMap.clear();
        Utils.mVideoAndVoiceMap.put(Utils.SCREEN_RECORD_FILE, voicePath);
    }

    public static void endClipScreenRecord() {
        // The encoder is stopped before its output file is deleted.
        AACEncoder.getInstance().stop();

        String wwise = Utils.mVideoAndVoiceMap.get(Utils.SCREEN_RECORD_FILE);

        // The recording is deleted only when a non-empty voice path was paired with it; otherwise
        // both files stay on disk.
        if (wwise != null && !wwise.equals("")) {
            Log.d("S6", "delete wwise File: " + wwise);
            FileUnit.deleteFileSafely(new File(wwise));

            Log.d("S6", "delete record File: " + Utils.SCREEN_RECORD_FILE);
            FileUnit.deleteFileSafely(new File(Utils.SCREEN_RECORD_FILE));
        }

        // The pair is removed whether or not the files were deleted.
        Utils.mVideoAndVoiceMap.remove(Utils.SCREEN_RECORD_FILE);

        if (ClipUtil.mDefaultMp4Builder != null) {
            ClipUtil.mDefaultMp4Builder = null;
        }

        if (ClipUtil.mTracks != null) {
            ClipUtil.mTracks.clear();
            ClipUtil.mTracks = null;
        }

        ClipUtil.movie = null;
    }

    public static boolean getVideoThumbnail(String inputFile, String outputFile) {
        File videoFile = new File(inputFile);
        // The method returns false without writing anything if the input is missing, if the data
        // source fails, or if no frame is returned.
        if (!videoFile.exists()) {
            return false;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputFile);
        } catch (Exception e) {
            releaseRetriever(retriever);
            return false;
        }

        Bitmap bitmap;
        try {
            bitmap = retriever.getFrameAtTime();
        } finally {
            releaseRetriever(retriever);
        }
        if (bitmap == null) {
            return false;
        }

        File file = new File(outputFile);
        // An existing output file is removed first, so the JPEG replaces it.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // The frame is written as a JPEG at quality 100. Any exception while writing makes the
            // method return false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();

            return true;
        } catch (Exception e) {
            // writing the thumbnail failed; report failure below
        }
        return false;
    }

}
