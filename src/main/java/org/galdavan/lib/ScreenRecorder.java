/*
 * Records the virtual display, and the microphone when an audio config is given, on one worker
 * thread. start posts record, which prepares, then loops feeding PCM and draining both encoders
 * until quit sets mQuit. It then sends end of stream, drains to the end and releases everything.
 * addTrack starts the muxer only once every expected track has a format. Encoder, muxer and track
 * fields are used only on the worker thread; mQuit is the one field written from outside.
 */
package org.galdavan.lib;

import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the virtual display (and the microphone when an audio config is given) into an mp4:
 * the display draws into the video encoder's input surface, the microphone's PCM goes into the
 * AAC encoder, and both encoders' output is written by a MediaMuxer on a worker thread.
 */
public class ScreenRecorder {

    /**
     * All three run on the worker thread. onStart follows a successful prepare, onRecording
     * follows each written video sample, and onStop runs once with the first error or null.
     */
    public interface Callback {
        void onStop(Throwable error);

        void onStart();

        void onRecording(long presentationTimeUs);
    }

    /**
     * A 10 ms dequeue wait; drain's limit of 100 empty polls bounds the final drain at about one
     * second without output.
     */
    private static final long TIMEOUT_US = 10000;

    private final VideoEncodeConfig mVideoConfig;
    private final AudioEncodeConfig mAudioConfig;
    private final VirtualDisplay mVirtualDisplay;
    private final String mDstPath;
    private Callback mCallback;

    private HandlerThread mWorker;
    /**
     * volatile so the worker loop sees the write made by quit on another thread.
     */
    private volatile boolean mQuit;

    private MediaCodec mVideoEncoder;
    private MediaCodec mAudioEncoder;
    private AudioRecord mMic;
    private Surface mSurface;
    private MediaMuxer mMuxer;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    /**
     * Set by addTrack when the muxer starts; until then drain writes nothing.
     */
    private boolean mMuxerStarted;
    private long mAudioPtsUs;

    public ScreenRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, VirtualDisplay display, String dstPath) {
        mVideoConfig = video;
        mAudioConfig = audio;
        mVirtualDisplay = display;
        mDstPath = dstPath;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public String getSavedPath() {
        return mDstPath;
    }

    /**
     * A recorder runs once: mWorker is never cleared, so a second call throws even after the
     * recording has ended.
     */
    public void start() {
        if (mWorker != null) {
            throw new IllegalStateException("already started");
        }
        mWorker = new HandlerThread("ScreenRecorder");
        mWorker.start();
        new Handler(mWorker.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
    }

    /**
     * Asks the worker to finish: the encoders get their end of stream, the muxer closes the file
     * and the callback's onStop follows.
     */
    public void quit() {
        mQuit = true;
    }

    /**
     * Video end of stream is signalled through the input surface, while audio gets an empty buffer
     * flagged END_OF_STREAM. Each encoder is then drained until its flag shows. An error from
     * release is reported only when recording had none, and onStop runs after the looper is asked
     * to quit.
     */
    private void record() {
        Throwable error = null;
        try {
            prepare();
            if (mCallback != null) {
                mCallback.onStart();
            }
            while (!mQuit) {
                feedMicrophone();
                drain(mVideoEncoder, true, false);
                if (mAudioEncoder != null) {
                    drain(mAudioEncoder, false, false);
                }
            }
            mVideoEncoder.signalEndOfInputStream();
            drain(mVideoEncoder, true, true);
            if (mAudioEncoder != null) {
                // If no input buffer frees up within TIMEOUT_US, no end of stream is queued and
                // the drain below ends by its idle limit.
                int index = mAudioEncoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    mAudioEncoder.queueInputBuffer(index, 0, 0, mAudioPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(mAudioEncoder, false, true);
            }
        } catch (Throwable e) {
            error = e;
        } finally {
            Throwable released = release();
            if (error == null) {
                error = released;
            }
            mWorker.quitSafely();
        }
        if (mCallback != null) {
            mCallback.onStop(error);
        }
    }

    /**
     * createInputSurface must come between configure and start, and the display is pointed at the
     * surface only after the encoder started. Each field is set as it is made, so release can undo
     * a partial prepare.
     */
    private void prepare() throws IOException {
        mVideoEncoder = createEncoder(mVideoConfig.codecName, mVideoConfig.mimeType);
        mVideoEncoder.configure(mVideoConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mVideoEncoder.createInputSurface();
        mVideoEncoder.start();
        mVirtualDisplay.setSurface(mSurface);
        if (mAudioConfig != null) {
            // A channelCount of 2 records stereo; any other value records mono.
            int channelMask = mAudioConfig.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int minSize = AudioRecord.getMinBufferSize(mAudioConfig.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            mMic = new AudioRecord(MediaRecorder.AudioSource.MIC, mAudioConfig.sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 8192) * 2);
            mAudioEncoder = createEncoder(mAudioConfig.codecName, mAudioConfig.mimeType);
            mAudioEncoder.configure(mAudioConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            mMic.startRecording();
        }
        mMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * A non-empty codecName picks that exact codec; null or "" lets the platform choose an encoder
     * for the mime type. MediaUtil uses this too.
     */
    static MediaCodec createEncoder(String codecName, String mimeType) throws IOException {
        if (codecName != null && !codecName.equals("")) {
            return MediaCodec.createByCodecName(codecName);
        }
        return MediaCodec.createEncoderByType(mimeType);
    }

    private void feedMicrophone() {
        if (mMic == null) {
            return;
        }
        // Timeout 0, so the record loop never waits here when the encoder has no free input.
        int index = mAudioEncoder.dequeueInputBuffer(0);
        if (index < 0) {
            return;
        }
        ByteBuffer buffer = mAudioEncoder.getInputBuffer(index);
        // A negative result is an AudioRecord error code and is queued as an empty buffer at the
        // current time.
        int read = mMic.read(buffer, buffer.remaining());
        if (read < 0) {
            read = 0;
        }
        mAudioEncoder.queueInputBuffer(index, 0, read, mAudioPtsUs, 0);
        int frameBytes = 2 * mAudioConfig.channelCount;
        // For 16-bit PCM, 4096 bytes of mono at 44100 Hz are 2048 frames, so the next buffer is
        // 46439 µs later.
        mAudioPtsUs += 1000000L * (read / frameBytes) / mAudioConfig.sampleRate;
    }

    /**
     * Writes what the encoder has ready; with untilEnd it goes on until the encoder's end of
     * stream (or until it stops answering).
     */
    private void drain(MediaCodec encoder, boolean isVideo, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idle = 0;
        while (true) {
            // Checked on every pass, so the call ends as soon as this encoder's format has arrived
            // while the other track is still missing.
            if (!mMuxerStarted && (isVideo ? mVideoTrack : mAudioTrack) >= 0) {
                // keep this encoder's output queued until the other track is known
                return;
            }
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without untilEnd the first empty poll ends the call; with it, up to 100 empty
                // polls are allowed.
                if (!untilEnd || ++idle > 100) {
                    return;
                }
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(encoder.getOutputFormat(), isVideo);
                continue;
            }
            // Other negative codes are skipped.
            if (index < 0) {
                continue;
            }
            ByteBuffer data = encoder.getOutputBuffer(index);
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            // A data buffer that arrives while the muxer is not started is released without being
            // written.
            if (!config && info.size > 0 && mMuxerStarted && data != null) {
                data.position(info.offset);
                data.limit(info.offset + info.size);
                mMuxer.writeSampleData(isVideo ? mVideoTrack : mAudioTrack, data, info);
                if (isVideo && mCallback != null) {
                    mCallback.onRecording(info.presentationTimeUs);
                }
            }
            encoder.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /**
     * Example with audio: the video format gets track 0 and waits; the audio format gets track 1
     * and starts the muxer. With no audio encoder, the video format alone starts it.
     */
    private void addTrack(MediaFormat format, boolean isVideo) {
        if (isVideo) {
            mVideoTrack = mMuxer.addTrack(format);
        } else {
            mAudioTrack = mMuxer.addTrack(format);
        }
        if (mVideoTrack >= 0 && (mAudioEncoder == null || mAudioTrack >= 0)) {
            mMuxer.start();
            mMuxerStarted = true;
        }
    }

    /**
     * The display is detached before the surface and encoders are released. Stop failures of the
     * mic and encoders are swallowed. Only a muxer stop failure is returned, and every release
     * still runs.
     */
    private Throwable release() {
        Throwable error = null;
        if (mVirtualDisplay != null) {
            mVirtualDisplay.setSurface(null);
        }
        if (mMic != null) {
            try {
                mMic.stop();
            } catch (Throwable e) {
                // the microphone was not recording
            }
            mMic.release();
            mMic = null;
        }
        MediaCodec[] encoders = {mVideoEncoder, mAudioEncoder};
        for (MediaCodec encoder : encoders) {
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Throwable e) {
                    // the encoder was not started
                }
                encoder.release();
            }
        }
        mVideoEncoder = null;
        mAudioEncoder = null;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mMuxer != null) {
            try {
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (Throwable e) {
                error = e;
            }
            mMuxer.release();
            mMuxer = null;
        }
        return error;
    }
}
