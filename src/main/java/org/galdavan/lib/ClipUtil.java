/*
 * Cuts a recorded MP4 into time segments and rebuilds a single MP4 from them. clipVideo checks the
 * inputs, cuts the matching WAV audio per segment through clipWav, then cuts the video per segment
 * through clipMp4 and ClipMp4File. Each video piece is then muxed with its audio piece into a
 * temporary file, and mergeMp4 concatenates those files into the output. The static fields carry
 * state between these steps, so clipMp4 only works after clipVideo has loaded movie, mTracks and
 * the builder. The rest reads, sizes and concatenates WAV files by editing their RIFF headers.
 */
package org.galdavan.lib;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.tencent.tmgp.cosmobile.tools.FileUnit;
import com.tencent.tmgp.cosmobile.tools.Loggers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.galdavan.lib.wwiseencoder.AudioEditUtil;

public class ClipUtil {

    private static final String TAG = "ClipUtil";

    /**
     * ClipMp4File takes no source path and reads movie, mTracks and this builder instead, so all
     * three must be set before clipMp4 is called, as clipVideo does.
     */
    public static DefaultMp4Builder mDefaultMp4Builder;
    public static Movie movie;
    public static List<Track> mTracks;
    /**
     * clipWav and clipMp4 replace these lists, adding one path per segment in the order of the
     * time arrays; clipVideo pairs entry i of one list with entry i of the other.
     */
    private static List<String> mClipWavFiles;
    private static List<String> mClipMp4Files;

    /**
     * Returns false when the source is missing, the output path is empty, the start and end arrays
     * differ in length, or the final merge throws. Times are compared against track decode times,
     * which ClipMp4File computes in seconds.
     */
    public static boolean clipVideo(String oldMp4Path, String newMp4Path, double[] mStartTimes, double[] mEndTimes) throws IOException {

        //判断文件是否存在
        if (!new File(oldMp4Path).exists()) {
            return false;
        }
        if (newMp4Path.equals("")) {
            return false;
        }
        if (mStartTimes.length != mEndTimes.length) {
            return false;
        }

        // Runs from the last pair down, dropping any pair whose start is not before its end from
        // both arrays at the same index.
        for (int i = mStartTimes.length - 1; i >= 0; i--) {
            Log.i("S6", "begin" + i + ":" + mStartTimes[i]);
            Log.i("S6", "end" + i + ":" + mEndTimes[i]);

            if (mStartTimes[i] >= mEndTimes[i]) {
                mStartTimes = Utils.deleteArray(i, mStartTimes);
                mEndTimes = Utils.deleteArray(i, mEndTimes);
            }
        }

        //创建临时audio.wav输出路径
        String outWavPath = ScreenRecordJniFunc.getRecordBaseDir() + "/audio_" + System.currentTimeMillis() + ".wav";
        mClipWavFiles = new ArrayList<>();
        // Audio is cut only when a WAV path is mapped to this source video; otherwise
        // mClipWavFiles stays empty.
        String inputWavPath = Utils.mVideoAndVoiceMap.get(oldMp4Path);

        //音频
        if (null != inputWavPath && !inputWavPath.equals("")) {
            Log.i("S6", "begin Clip Input Wav: " + inputWavPath);
            Log.i("S6", "begin Clip Output Wav: " + outWavPath);

            long start = System.currentTimeMillis();
            //剪切音频
            clipWav(inputWavPath, outWavPath, mStartTimes, mEndTimes);

            long end = System.currentTimeMillis();
            Loggers.writeLog("clip Wav took : " + (end - start) + "ms");
        }

        //视频
        mDefaultMp4Builder = new DefaultMp4Builder();
        File clippedFile;
        //Movie
        movie = MovieCreator.build(oldMp4Path);
        //Tracks
        mTracks = movie.getTracks();

        //创建临时video.mp4保存路径，精准剪切
        String outMp4Path = ScreenRecordJniFunc.getRecordBaseDir() + "/video_" + System.currentTimeMillis() + ".mp4";
        // A piece is muxed only when both lists have an entry i. With no mapped audio the wav list
        // is empty, so no pieces are muxed.
        clipMp4(oldMp4Path, outMp4Path, mStartTimes, mEndTimes);

        List<String> files = new ArrayList<>();
        for (int i = 0; i < mStartTimes.length; i++) {
            // Each audio and video piece is deleted as soon as its muxed parse_ file exists.
            if (mClipWavFiles.size() > i && mClipMp4Files.size() > i) {
                String para = ScreenRecordJniFunc.getRecordBaseDir() + "/parse_" + System.currentTimeMillis() + "_" + i + ".mp4";
                MediaUtil.getInstance().switchWavToVideo(mClipMp4Files.get(i), mClipWavFiles.get(i), para);
                files.add(para);

                //删除wav、mp4临时文件
                FileUnit.deleteFileSafely(new File(mClipWavFiles.get(i)));
                FileUnit.deleteFileSafely(new File(mClipMp4Files.get(i)));
            }
        }

        File mp4File = new File(newMp4Path);

        // On a merge failure the parse_ files are left on disk and false is returned.
        try {
            mergeMp4(files, mp4File);
        } catch (IOException e) {
            e.printStackTrace();
            Loggers.writeLog(Utils.getExceptionInfo(e));
            return false;
        }

        for (String fileName : files) {
            clippedFile = new File(fileName);
            FileUnit.deleteFileSafely(clippedFile);
        }

        return true;
    }

    /**
     * Returns a sync-sample time in seconds near cutHere. It first accumulates decode time sample
     * by sample, delta divided by timescale, and records the time of each sync sample. Sync sample
     * numbers are 1-based while currentSample counts from 0.
     */
    private static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getDecodingTimeEntries().size(); i++) {
            TimeToSampleBox.Entry entry = track.getDecodingTimeEntries().get(i);
            for (int j = 0; j < entry.getCount(); j++) {
                // Arrays.binarySearch needs getSyncSamples to be sorted in ascending order, and
                // each match stores the time at the index where that sample sits.
                if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                    // samples always start with 1 but we start with zero therefore +1
                    timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = (double) currentTime;
                }
                currentTime += (double) entry.getDelta() / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
        }
        // Example: with sync times 0, 2 and 4 and cutHere 3, next returns 4 and otherwise 2. With
        // cutHere 0.5 and next false it returns 0.
        double previous = 0;
        for (double anTimeOfSyncSamples : timeOfSyncSamples) {
            if (anTimeOfSyncSamples > cutHere) {
                if (next) {
                    return anTimeOfSyncSamples;
                } else {
                    return previous;
                }
            }
            previous = anTimeOfSyncSamples;
        }
        // When no sync time exceeds cutHere, both directions return the last sync time; for
        // example, cutHere 5 returns 4.
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

    public static boolean clipMp4(String mp4File, String outMp4Path, double[] mStartTimes, double[] mEndTimes) throws IOException {

        //clip
        File newFile = new File(mp4File);

        // Split out by segment count: a single segment is written straight to outMp4Path. With
        // several segments, each is written beside the source file and outMp4Path is not used.
        mClipMp4Files = new ArrayList<>();
        //判断剪裁模式
        if (mStartTimes.length == 1) {
            //one clip
            ClipMp4File(outMp4Path, mStartTimes[0], mEndTimes[0]);
            mClipMp4Files.add(outMp4Path);
        } else {
            //multi clip
            for (int i = 0; i < mStartTimes.length; i++) {
                // The index suffix keeps names apart when two pieces are created in the same
                // millisecond.
                String path = newFile.getParent() + File.separator + System.currentTimeMillis() + "_" + i + ".mp4";

                Log.d("S6", "clipMp4 begin outMp4Path： " + new File(path));
                ClipMp4File(path, mStartTimes[i], mEndTimes[i]);
                mClipMp4Files.add(path);
            }
            Log.d("S6", "mergeMp4 size： " + mClipMp4Files.size());
        }
        return true;
    }

    /**
     * Crops every track of the shared movie to the range startTime to endTime and writes the
     * result to outMp4Path.
     */
    public static void ClipMp4File(String outMp4Path, double startTime, double endTime) {

        // Clears the tracks added by the previous call, so each output holds only this segment's
        // cropped tracks.
        movie.setTracks(new LinkedList<Track>());
        double startTime1 = startTime;
        double endTime1 = endTime;

        boolean timeCorrected = false;
        // Here we try to find a track that has sync samples. Since we can only start decoding
        // at such a sample we SHOULD make sure that the start of the new fragment is exactly
        // such a frame
        for (Track track : mTracks) {
            // Only one track may carry sync samples; a second one throws. The range is widened
            // outward to key frames, start back and end forward.
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                if (timeCorrected) {
                    // This exception here could be a false positive in case we have multiple tracks
                    // with sync samples at exactly the same positions. E.g. a single movie containing
                    // multiple qualities of the same video (Microsoft Smooth Streaming file)

                    Log.e(TAG, "The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }
                startTime1 = correctTimeToSyncSample(track, startTime, false);
                endTime1 = correctTimeToSyncSample(track, endTime, true);
                timeCorrected = true;
            }
        }

        // Second pass per track: finds the last sample starting at or before the corrected start,
        // and the last one starting at or before the corrected end.
        for (Track track : mTracks) {
            long currentSample = 0;
            double currentTime = 0;
            long startSample1 = -1;
            long endSample1 = -1;

            for (int i = 0; i < track.getDecodingTimeEntries().size(); i++) {
                TimeToSampleBox.Entry entry = track.getDecodingTimeEntries().get(i);
                for (int j = 0; j < entry.getCount(); j++) {
                    // entry.getDelta() is the amount of time the current sample covers.

                    if (currentTime <= startTime1) {
                        // current sample is still before the new starttime
                        startSample1 = currentSample;
                    }
                    // Example: samples 1 s long with a start of 2.5 and an end of 4.0 give
                    // startSample1 2 and endSample1 4. Once a sample starts after the end, every
                    // later sample also fails both tests, so the loops stop adding.
                    if (currentTime <= endTime1) {
                        // current sample is after the new start time and still before the new endtime
                        endSample1 = currentSample;
                    } else {
                        // current sample is after the end of the cropped video
                        break;
                    }
                    currentTime += (double) entry.getDelta() / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
            }
            // The sample indices from this track's own timeline go to CroppedTrack, so audio and
            // video are each cut on their own sample boundaries.
            movie.addTrack(new CroppedTrack(track, startSample1, endSample1));
        }

        Container out = mDefaultMp4Builder.build(movie);

        // Write errors are logged and swallowed, so the caller still records outMp4Path as a clip.
        try {
            RandomAccessFile raf = new RandomAccessFile(outMp4Path, "rw");
            FileChannel fc = raf.getChannel();
            out.writeContainer(fc);
            fc.close();
            raf.close();
        } catch (Exception ep) {
            Loggers.writeLog(Utils.getExceptionInfo(ep));
            ep.printStackTrace();
        }
    }

    /**
     * Concatenates the inputs in list order. All sound tracks are appended into one track and all
     * video tracks into another; tracks of any other handler are dropped.
     */
    public static void mergeMp4(List<String> inputList, File outputFile) throws IOException {
        List<Movie> movies = new ArrayList<>();
        for (String input : inputList) {
            Movie movie = MovieCreator.build(input);
            movies.add(movie);
        }

        List<Track> videoTracks = new LinkedList<>();
        List<Track> audioTracks = new LinkedList<>();

        for (Movie m : movies) {
            for (Track t : m.getTracks()) {
                if ("soun".equals(t.getHandler())) {
                    audioTracks.add(t);
                }
                if ("vide".equals(t.getHandler())) {
                    videoTracks.add(t);
                }
            }
        }

        Movie result = new Movie();

        // A kind with no tracks at all is left out rather than given an empty AppendTrack.
        if (audioTracks.size() > 0) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.size() > 0) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }

        Container out = new DefaultMp4Builder().build(result);

        FileOutputStream fos = new FileOutputStream(outputFile);
        FileChannel fc = fos.getChannel();
        out.writeContainer(fc);

        fc.close();
        fos.close();
    }

    /**
     * Cuts the source WAV once per segment through AudioEditUtil.cutAudio and records the output
     * paths in mClipWavFiles. Always returns true.
     */
    public static boolean clipWav(String oldWav, String newWav, double[] mStartTimes, double[] mEndTimes) {
        File newFile;
        mClipWavFiles = new ArrayList<>();
        newFile = new File(oldWav);
        int start, end;
        if (mStartTimes.length == 1) {
            //one clip
            Log.d("S6", "clipWav just first");
            String outWavPath = newWav;
            // The cast drops the fractional part, so a start of 2.7 is passed as 2.
            start = (int) mStartTimes[0];
            end = (int) mEndTimes[0];
            AudioEditUtil.cutAudio(oldWav, outWavPath, start, end);
            mClipWavFiles.add(outWavPath);
        } else {
            //multi clip
            for (int i = 0; i < mStartTimes.length; i++) {
                // The name is the millisecond time followed directly by the index, placed in the
                // source WAV's directory.
                String outWavPath = newFile.getParent() + File.separator + System.currentTimeMillis() + i + ".wav";

                Log.d("S6", "clipWav begin outWavPath： " + outWavPath);

                start = (int) mStartTimes[i];
                end = (int) mEndTimes[i];

                AudioEditUtil.cutAudio(oldWav, outWavPath, start, end);

                mClipWavFiles.add(outWavPath);
            }

            Log.d("S6", "mergeWav begin： " + mClipWavFiles.size());
        }
        return true;
    }

    /**
     * Estimates duration in milliseconds by dividing the whole file size by the header's byte
     * rate. Integer division drops the fraction first: 441000 bytes at 176400 bytes per second
     * gives 2, which becomes 2000.
     */
    public static long getWavLength(File file) throws IOException {
        long fLength = 0;

        RandomAccessFile rf = new RandomAccessFile(file.getAbsoluteFile(), "r");
        long PCMLength = getFileSize(file);
        Log.i("S6", "getWavLength1:" + PCMLength);
        Log.i("S6", "getWavLength2:" + toInt(read(rf, 28, 4)));

        // In the standard WAV header, bytes 28 to 31 hold the byte rate, read here as
        // little-endian.
        int byteRate = toInt(read(rf, 28, 4));
        fLength = (PCMLength / byteRate) * 1000;

        rf.close();

        Log.d("S6", "### duration: " + fLength);
        return fLength;
    }

    /**
     * Returns 0 for a null or missing file or when opening fails. The size comes from
     * FileInputStream.available.
     */
    public static long getFileSize(File file) {
        FileInputStream fis;

        long size = 0;
        if (file == null)
            return 0;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Little-endian: b[0] is the lowest byte, and each byte is masked to stay unsigned before
     * shifting.
     */
    public static int toInt(byte[] b) {
        return ((b[3] & 0xff) << 24)
                + ((b[2] & 0xff) << 16)
                + ((b[1] & 0xff) << 8)
                + ((b[0] & 0xff) << 0);
    }

    /**
     * Little-endian with b[1] as the high byte.
     */
    public static short toShort(byte[] b) {
        return (short) ((b[1] << 8) + (b[0] << 0));
    }

    /**
     * Seeks to offsize and reads lenth bytes one at a time; an EOFException propagates if the file
     * is shorter.
     */
    public static byte[] read(RandomAccessFile rfis, int offsize, int lenth) throws IOException {
        rfis.seek(offsize);
        byte[] value = new byte[lenth];
        for (int i = 0; i < lenth; i++) {
            value[i] = rfis.readByte();
        }
        return value;
    }

    /**
     * Concatenates WAV files into file: the first is copied whole, header included, and later
     * files contribute only their data section. The RIFF and data sizes are then rewritten. Does
     * nothing for an empty list.
     */
    public static void mergeWav(List<File> list, File file) throws IOException {

        if (list.size() < 1) {
            return;
        }

        FileInputStream fis = new FileInputStream(list.get(0));
        FileOutputStream fos = new FileOutputStream(file);


        byte[] bytes = new byte[2048];
        int c;
        int accumulate = 0;

        while ((c = fis.read(bytes)) > -1) {
            fos.write(bytes, 0, c);
            accumulate += c;
        }
        fis.close();

        // resolveHeader leaves each stream positioned at the first data byte, so only sample bytes
        // are appended.
        for (int i = 1; i < list.size(); i++) {
            File tempFile = list.get(i);
            Header tempHeader = resolveHeader(tempFile);
            FileInputStream tempFis = tempHeader.dataInputStream;

            while ((c = tempFis.read(bytes)) > -1) {
                fos.write(bytes, 0, c);
                accumulate += c;
            }
            tempFis.close();
        }

        fos.flush();
        fos.close();

        // accumulate counts every byte written, so subtracting the output's header length leaves
        // the data length. Example: a 44-byte header plus 1000 data bytes, followed by 2000 more,
        // gives 3044 - 44 = 3000.
        Header header2 = resolveHeader(file);
        header2.dataInputStream.close();
        accumulate -= header2.dataOffset;
        RandomAccessFile raf = new RandomAccessFile(file, "rw");

        // Update file size
        raf.seek(4);
        // The RIFF size excludes its own 8-byte id and size field: 44 + 3000 - 8 = 3036 in the
        // example.
        raf.write(intToByteArray(header2.dataOffset + accumulate - 8), 0, 4);

        // Update length
        raf.seek(header2.dataSizeOffset);
        // The data chunk size is written where resolveHeader found it, which also covers a header
        // that has a LIST chunk.
        raf.write(intToByteArray(accumulate), 0, 4);
        raf.close();
    }

    /**
     * Byte positions and sizes taken from a WAV header, plus an open stream left at the start of
     * the sample data. The caller must close that stream.
     */
    static class Header {

        public int fileSize;
        public int fileSizeOffset;
        public int dataSize;
        public int dataSizeOffset;
        public int dataOffset;
        public FileInputStream dataInputStream;

    }

    /**
     * Walks the RIFF header: RIFF id and size, WAVE, then fmt id and size, skipping the fmt body.
     * It then skips an optional LIST chunk and reads the data size.
     */
    private static Header resolveHeader(File file)
            throws IOException {

        FileInputStream fis = new FileInputStream(file);
        byte[] b = new byte[4];
        byte[] buffer = new byte[2048];
        Header header = new Header();

        fis.read(b); // 'RIFF'
        fis.read(b);
        header.fileSizeOffset = 4;
        header.fileSize = byteArrayToInt(b);
        fis.read(b); // 'WAVE'
        fis.read(b); // 'fmt '
        fis.read(b); // fmt chunk size
        int subChunk1Size = byteArrayToInt(b);
        fis.read(buffer, 0, subChunk1Size);
        fis.read(b); // 'data' or 'LIST'
        // 20 bytes cover RIFF id, size, WAVE, fmt id and fmt size; adding the fmt body and the
        // 4-byte data id lands on the data size field. A 16-byte fmt gives 40, so the data starts
        // at 44.
        int offset = 20 + subChunk1Size + 4;

        // When this chunk id reads "LIST", its body is skipped and the next id read. The offset
        // grows by the body plus 8 header bytes.
        if (b[0] == 'L' && b[1] == 'I' && b[2] == 'S' && b[3] == 'T') {
            fis.read(b);
            int subChunk2Size = byteArrayToInt(b);
            fis.read(buffer, 0, subChunk2Size);
            fis.read(b);
            offset = offset + subChunk2Size + 8;
        }

        // Reads the data chunk size, leaving the stream at the first sample byte.
        fis.read(b);
        header.dataSize = byteArrayToInt(b);
        header.dataSizeOffset = offset;
        header.dataOffset = offset + 4;
        header.dataInputStream = fis;

        return header;
    }

    /**
     * WAV header fields are little-endian, matching byteArrayToInt below.
     */
    private static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private static int byteArrayToInt(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
