// Stand-in for com.android.vending.expansion.zipfile.ZipResourceFile (Play APK expansion zip library,
// not served as a jar): reads the entries of an expansion zip through java.util.zip.ZipFile.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /**
     * Unlike the library's ZipEntryRO, this one holds no offset into the zip file and has no
     * getAssetFileDescriptor. Code that maps an entry's bytes in place cannot run against it.
     */
    public static final class ZipEntryRO {
        private final String mZipFileName;
        public final String mFileName;
        public long mCRC32;
        public long mCompressedLength;
        public long mUncompressedLength;

        ZipEntryRO(String zipFileName, ZipEntry entry) {
            mZipFileName = zipFileName;
            mFileName = entry.getName();
            mCRC32 = entry.getCrc();
            mCompressedLength = entry.getCompressedSize();
            mUncompressedLength = entry.getSize();
        }

        public String getZipFileName() {
            return mZipFileName;
        }
    }

    private final String zipFileName;
    private final ZipFile zipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        this.zipFileName = zipFileName;
        this.zipFile = new ZipFile(zipFileName);
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            if (!entry.isDirectory()) {
                entries.add(new ZipEntryRO(zipFileName, entry));
            }
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
