/*
 * Builds a new mp4 from the video track of an existing mp4 and the audio of a 16-bit PCM wav. The
 * PCM goes through an AAC encoder made by ScreenRecorder.createEncoder. Every encoded frame is
 * held in memory, because the muxer can start only once both tracks are added, and the audio
 * format is known only from the encoder's first output. After encoding ends, the muxer starts, all
 * audio is written, and then the video samples are copied over unchanged.
 */
package org.galdavan.lib;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.tencent.tmgp.cosmobile.tools.Loggers;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a voice wav under the video of an mp4: the wav's PCM is encoded to AAC and muxed with the
 * mp4's video track into a new file.
 */
public class MediaUtil {

    private static final long TIMEOUT_US = 10000;

    /**
     * Created lazily by getInstance; the class keeps no state of its own, so all callers share
     * this one object.
     */
    private static MediaUtil instance;

    public static synchronized MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    /**
     * Returns true only when the muxer was started and stopped. It returns false when the mp4 has
     * no video track, when the encoder never reported a format, or when any step threw. The
     * finally block releases extractor, encoder and muxer in every case.
     */
    public boolean switchWavToVideo(String videoPath, String wavPath, String outPath) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        MediaCodec encoder = null;
        try {
            // the wav: fmt values and where the PCM starts
            RandomAccessFile wav = new RandomAccessFile(wavPath, "r");
            // The header is read as the fixed 44-byte layout, so the PCM is taken to start at byte
            // 44 and run to the end of the file.
            byte[] head = new byte[44];
            wav.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            // Offsets 22 and 24 are NumChannels and SampleRate of the canonical header,
            // little-endian.
            int channels = h.getShort(22);
            int sampleRate = h.getInt(24);
            long pcmEnd = wav.length();

            extractor.setDataSource(videoPath);
            // Only the first track whose mime starts with "video/" is used; every other track of
            // the mp4 is ignored.
            int videoIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    videoIndex = i;
                    break;
                }
            }
            if (videoIndex < 0) {
                wav.close();
                return false;
            }
            extractor.selectTrack(videoIndex);
            // The video format is added as is, so its samples are later copied without
            // re-encoding.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = muxer.addTrack(extractor.getTrackFormat(videoIndex));

            AudioEncodeConfig audio = AudioEncodeConfig.forPcm(sampleRate, channels);
            encoder = ScreenRecorder.createEncoder(audio.codecName, audio.mimeType);
            encoder.configure(audio.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // the audio track's format comes with the encoder's first output
            int audioTrack = -1;
            boolean inputDone = false;
            long ptsUs = 0;
            int frameBytes = 2 * channels;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            List<byte[]> samples = new ArrayList<>();
            List<MediaCodec.BufferInfo> infos = new ArrayList<>();
            while (true) {
                if (!inputDone) {
                    // Each pass offers at most one input buffer and takes at most one output
                    // buffer, each waiting up to TIMEOUT_US.
                    int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buf = encoder.getInputBuffer(in);
                        byte[] chunk = new byte[Math.min(buf.remaining(), 8192)];
                        // Reading stops at the file length; a read of 0 or -1 queues an empty
                        // buffer flagged END_OF_STREAM at the current timestamp.
                        int n = wav.getFilePointer() < pcmEnd ? wav.read(chunk) : -1;
                        if (n <= 0) {
                            encoder.queueInputBuffer(in, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buf.put(chunk, 0, n);
                            encoder.queueInputBuffer(in, 0, n, ptsUs, 0);
                            // A full 8192-byte stereo chunk at 44100 Hz is 2048 frames, so ptsUs
                            // grows by 1000000*2048/44100 = 46439 µs, with the fraction dropped.
                            ptsUs += 1000000L * (n / frameBytes) / sampleRate;
                        }
                    }
                }
                int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    audioTrack = muxer.addTrack(encoder.getOutputFormat());
                } else if (out >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(out);
                    // Codec-config buffers are skipped because the format given to addTrack
                    // already carries that data.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        // Bytes and BufferInfo are copied because releaseOutputBuffer hands the
                        // buffer back to the codec and info is reused on every dequeue; offset 0
                        // fits the copy.
                        byte[] copy = new byte[info.size];
                        data.position(info.offset);
                        data.get(copy);
                        MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
                        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
                        samples.add(copy);
                        infos.add(copyInfo);
                    }
                    encoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            wav.close();
            // No audio format means the muxer was never started, so nothing is written.
            if (audioTrack < 0) {
                return false;
            }
            muxer.start();
            for (int i = 0; i < samples.size(); i++) {
                muxer.writeSampleData(audioTrack, ByteBuffer.wrap(samples.get(i)), infos.get(i));
            }
            // Each video sample is read into this 1 MiB buffer at offset 0, with time and flags
            // taken straight from the extractor.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                videoInfo.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                // All audio is written before any video, so write order is by track, not by time.
                muxer.writeSampleData(videoTrack, buffer, videoInfo);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            Loggers.writeLog(Utils.getExceptionInfo(e));
            return false;
        } finally {
            extractor.release();
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    // not started
                }
            }
        }
    }
}
