package com.evvenix.support.component.util;

import com.evvenix.component.utils.IoUtils;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks a .7z (LZMA/LZMA2) archive into a folder.
 */
public class LZMA {

    private LZMA() {
    }

    /**
     * Extracts every entry of archivePath below destDir, keeping the archive's folders and
     * overwriting files of the same name. Returns 0 on success and -1 if the archive cannot be
     * read or a file cannot be written.
     */
    public static int decompress(String archivePath, String destDir) {
        SevenZFile sevenZFile = null;
        try {
            sevenZFile = SevenZFile.builder().setFile(new File(archivePath)).get();
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = sevenZFile.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            IoUtils.closeQuietly(sevenZFile);
        }
    }
}
