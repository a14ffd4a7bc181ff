/*
 * Static helpers for the screen recorder: shared record-file state, result codes and MediaCodec
 * lookups. Encoder lists come from MediaCodecList. Profile, level and color-format names are found
 * by reflection over the public static int constants of MediaCodecInfo's nested classes, which
 * lets toProfileLevel read back strings made by avcProfileLevelToString.
 */
package org.galdavan.lib;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state and helpers of the screen recorder: the current record file and its voice file,
 * the result codes sent to native code, and encoder lookups.
 */
public class Utils {

    /**
     * The file of the current recording; startScreenRecord and setScreenVoicePath set it.
     */
    public static String SCREEN_RECORD_FILE = "";

    /**
     * Record file to the voice (wav) file recorded beside it.
     */
    public static Map<String, String> mVideoAndVoiceMap = new HashMap<>();

    /**
     * Result codes for GL2JNILib.onScreenRecordCallback; native code reads the ordinal.
     */
    public enum ERROR_CODE {
        /**
         * The ordinal is the code sent: BEGIN_RECORD is 0 and CLIP_FAILED is 6, and inserting or
         * reordering constants changes every later value.
         */
        BEGIN_RECORD,
        END_RECORD,
        NO_PERMISSION,
        VERSION_NOT_ALLOWED,
        NO_MEMORRY,
        CLIP_SUCCESS,
        CLIP_FAILED
    }

    public interface Callback {
        void onResult(MediaCodecInfo[] infos);
    }

    /**
     * Lists the encoders of the mime type on a worker thread; the result comes on the main thread.
     */
    public static void findEncodersByTypeAsync(final String mimeType, final Callback callback) {
        // The handler is bound to the main looper whatever thread calls, so callback.onResult
        // always runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaCodecInfo[] infos = findEncodersByType(mimeType);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(infos);
                    }
                });
            }
        }, "find-encoders").start();
    }

    static MediaCodecInfo[] findEncodersByType(String mimeType) {
        // REGULAR_CODECS lists the codecs for normal use, leaving out those only for special
        // modes.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        List<MediaCodecInfo> infos = new ArrayList<>();
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            // Types are compared ignoring case, and break adds a codec only once. The result keeps
            // the list's order and is empty, not null, when nothing matches.
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    infos.add(info);
                    break;
                }
            }
        }
        return infos.toArray(new MediaCodecInfo[0]);
    }

    /**
     * Names a profile level by the CodecProfileLevel constants, e.g. "AVCProfileHigh-AVCLevel31"
     * or, for AAC, "AACObjectLC-0".
     */
    public static String avcProfileLevelToString(MediaCodecInfo.CodecProfileLevel avcProfileLevel) {
        // AVCProfile names are tried first, so a value shared with an AVCProfile constant gets the
        // AVC name even for an AAC profile. With no name at all, the decimal value is used.
        String profile = constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCProfile", avcProfileLevel.profile);
        if (profile == null) {
            profile = constantName(MediaCodecInfo.CodecProfileLevel.class, "AACObject", avcProfileLevel.profile);
        }
        if (profile == null) {
            profile = String.valueOf(avcProfileLevel.profile);
        }
        // Levels are matched only against AVCLevel constants, else written in decimal.
        String level = constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCLevel", avcProfileLevel.level);
        return profile + "-" + (level == null ? String.valueOf(avcProfileLevel.level) : level);
    }

    /**
     * The reverse of avcProfileLevelToString; null when a name is not known.
     */
    public static MediaCodecInfo.CodecProfileLevel toProfileLevel(String str) {
        // Splits at the first dash. The profile must be an exact public field name, with no number
        // fallback, so a numeric profile part gives null.
        int dash = str.indexOf('-');
        if (dash < 0) {
            return null;
        }
        Integer profile = constantValue(MediaCodecInfo.CodecProfileLevel.class, str.substring(0, dash));
        String levelName = str.substring(dash + 1);
        // The level may be a constant name or decimal, e.g. "AVCProfileHigh-42" gives level 42.
        Integer level = constantValue(MediaCodecInfo.CodecProfileLevel.class, levelName);
        if (level == null) {
            try {
                level = Integer.parseInt(levelName);
            } catch (NumberFormatException e) {
                level = null;
            }
        }
        if (profile == null || level == null) {
            return null;
        }
        MediaCodecInfo.CodecProfileLevel res = new MediaCodecInfo.CodecProfileLevel();
        res.profile = profile;
        res.level = level;
        return res;
    }

    /**
     * Names a color format by the CodecCapabilities COLOR_ constants, else its hex value.
     */
    public static String toHumanReadable(int colorFormat) {
        // Integer.toHexString gives lower case with no padding, so -1 reads "0xffffffff".
        String name = constantName(MediaCodecInfo.CodecCapabilities.class, "COLOR_", colorFormat);
        return name != null ? name : "0x" + Integer.toHexString(colorFormat);
    }

    /**
     * printStackTrace includes causes and suppressed exceptions, so the text spans many lines.
     */
    public static String getExceptionInfo(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * A copy of the array without the entry at index.
     */
    public static double[] deleteArray(int index, double[] array) {
        // index must lie in 0..length-1, or arraycopy throws; an empty array throws at the
        // allocation. Example: index 1 of {a, b, c} copies a, then c into slot 1, giving {a, c}.
        double[] res = new double[array.length - 1];
        System.arraycopy(array, 0, res, 0, index);
        System.arraycopy(array, index + 1, res, index, array.length - index - 1);
        return res;
    }

    /**
     * Returns the first public static int field, inherited ones included, whose name has the
     * prefix and whose value matches, in getFields order.
     */
    private static String constantName(Class<?> cls, String prefix, int value) {
        for (Field f : cls.getFields()) {
            if (f.getType() == int.class && Modifier.isStatic(f.getModifiers()) && f.getName().startsWith(prefix)) {
                try {
                    if (f.getInt(null) == value) {
                        return f.getName();
                    }
                } catch (IllegalAccessException e) {
                    // not readable, skipped
                }
            }
        }
        return null;
    }

    /**
     * Any failure, such as no such field or a field that is not an int, yields null instead of an
     * exception.
     */
    private static Integer constantValue(Class<?> cls, String name) {
        try {
            Field f = cls.getField(name);
            return f.getInt(null);
        } catch (Exception e) {
            return null;
        }
    }
}
