/*
 * Immutable bundle of encoder settings: toFormat() turns it into a MediaFormat, and forPcm()
 * builds the AAC-LC case from a capture's sample rate and channel count.
 */
package org.galdavan.lib;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * Settings of the microphone's AAC encoder of a recording.
 */
public class AudioEncodeConfig {
    final String codecName;
    final String mimeType;
    final int bitRate;
    final int sampleRate;
    final int channelCount;
    final int profile;

    public AudioEncodeConfig(String codecName, String mimeType, int bitRate, int sampleRate, int channelCount, int profile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // Caps each input buffer at 8192 bytes, so PCM must be queued in chunks no larger than
        // that.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        return format;
    }

    static AudioEncodeConfig forPcm(int sampleRate, int channelCount) {
        // forPcm(44100, 2) gives AAC-LC at 128000 bit/s, 44100 Hz and two channels; toFormat()
        // never reads codecName.
        return new AudioEncodeConfig("", "audio/mp4a-latm", 128000, sampleRate, channelCount,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    }
}
