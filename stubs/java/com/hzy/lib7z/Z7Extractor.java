// Stand-in for com.hzy.lib7z.Z7Extractor (lib7z, an AAR over native 7-Zip): extracts a 7z archive with
// the served Java 7z reader of org.apache.commons:commons-compress (with org.tukaani:xz), reporting to
// the program's UnzipCallback as the native extractor does.
package com.hzy.lib7z;

import com.u8.sdk.UnzipCallback;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Z7Extractor {

    public static final int ERROR_CODE_PATH_ERROR = 999;
    public static final int ERROR_CODE_EXTRACT = 1;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /** Extracts every entry of the archive under outPath; 0 on success, else the error code given to the callback. */
    public static int extractFile(String filePath, String outPath, UnzipCallback callback) {
        File in = new File(filePath);
        if (!in.isFile()) {
            callback.onError(ERROR_CODE_PATH_ERROR, "file not found: " + filePath);
            return ERROR_CODE_PATH_ERROR;
        }
        try (SevenZFile archive = SevenZFile.builder().setFile(in).get()) {
            int total = 0;
            for (SevenZArchiveEntry ignored : archive.getEntries()) {
                total++;
            }
            int done = 0;
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = archive.getNextEntry()) != null) {
                File out = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        int n;
                        while ((n = archive.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
                done++;
                callback.onProgress(entry.getName(), entry.getSize(), done * 100 / Math.max(total, 1));
            }
            callback.onSucceed();
            return 0;
        } catch (Exception e) {
            callback.onError(ERROR_CODE_EXTRACT, String.valueOf(e.getMessage()));
            return ERROR_CODE_EXTRACT;
        }
    }
}
