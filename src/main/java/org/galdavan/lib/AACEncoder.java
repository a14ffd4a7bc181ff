/*
 * Runs one background thread, started by start(), that takes items from a queue filled by
 * putData() and cuts each with ClipUtil.clipVideo. The callback set by setEncodeFinishedCallback
 * runs on that thread once per item. Items put before start(), or after stop(), wait in the queue
 * until the next start().
 */
package org.galdavan.lib;

import com.tencent.tmgp.cosmobile.tools.Loggers;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The clip worker: each queued item cuts the record's ranges (and its voice, re-encoded to AAC)
 * into the output file on this worker's thread, and the finished callback gets the result.
 */
public class AACEncoder {

    public static class AudioFrameData {
        public double[] beginSec;
        public double[] endSec;
        public String videoFile;
        public String outputFile;
    }

    public interface OnEncodeFinishedCallback {
        void onFinished(Utils.ERROR_CODE errorCode, String outputfile);
    }

    private static AACEncoder instance;

    /**
     * Unbounded, so offer() in putData never blocks or refuses an item.
     */
    private final LinkedBlockingQueue<AudioFrameData> mQueue = new LinkedBlockingQueue<>();
    private OnEncodeFinishedCallback mCallback;
    private Thread mThread;
    /**
     * Volatile so the worker sees stop() clearing it without taking the lock.
     */
    private volatile boolean mRunning;

    public static synchronized AACEncoder getInstance() {
        if (instance == null) {
            instance = new AACEncoder();
        }
        return instance;
    }

    public void setEncodeFinishedCallback(OnEncodeFinishedCallback callback) {
        mCallback = callback;
    }

    public void putData(AudioFrameData data) {
        mQueue.offer(data);
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    AudioFrameData item;
                    try {
                        // Blocks while the queue is empty; the interrupt from stop() wakes it and
                        // the loop ends.
                        item = mQueue.take();
                    } catch (InterruptedException e) {
                        break;
                    }
                    boolean ok;
                    try {
                        ok = ClipUtil.clipVideo(item.videoFile, item.outputFile, item.beginSec, item.endSec);
                    } catch (Exception e) {
                        // Any exception from clipping is logged and reported as CLIP_FAILED, so
                        // one bad item does not end the worker.
                        Loggers.writeLog(Utils.getExceptionInfo(e));
                        ok = false;
                    }
                    // Read once into a local, so the check and the call use the same callback even
                    // if it is replaced in between.
                    OnEncodeFinishedCallback callback = mCallback;
                    if (callback != null) {
                        callback.onFinished(ok ? Utils.ERROR_CODE.CLIP_SUCCESS : Utils.ERROR_CODE.CLIP_FAILED, item.outputFile);
                    }
                }
            }
        }, "clip-encoder");
        mThread.start();
    }

    /**
     * Stops the worker; an item being cut is finished first, queued ones are dropped.
     */
    public synchronized void stop() {
        mRunning = false;
        mQueue.clear();
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
