/*
 * Copies files and directory trees on disk and out of Android assets, deletes trees, and packs or
 * unpacks zip and jar archives. File copies recurse through directories and skip any destination
 * that a pluggable FileComparator judges identical, by default by equal length and modification
 * time. Asset copies recurse through AssetManager listings and skip files whose length already
 * matches. Zipping walks sources depth-first through addToZip into one ZipOutputStream, while
 * unzip and unjar stream each entry to a file resolved by resolveEntryFile, which refuses names
 * landing outside the target directory. Most failures come back as a false result or a printed
 * stack trace; addToZip is the one that throws IOException.
 */
package com.evvenix.component.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * Size of the scratch buffer that zip allocates once and addToZip reuses for every file it
     * streams, here 4096 bytes.
     */
    public static final int BUFFER_SIZE = 1024 * 4;
    /**
     * Two files count as identical when both length and last-modified time match, so copyInternal
     * leaves such a destination untouched; file contents are not compared.
     */
    public static final FileComparator DEFAULT_COMPARATOR = new FileComparator() {
        @Override
        public boolean isSame(File src, File dest) {
            return src.length() == dest.length()
                    && src.lastModified() == dest.lastModified();
        }
    };

    /**
     * Copies with no filter and the default length-and-timestamp comparator.
     */
    public static boolean copy(File srcFile, File destFile) {
        return copy(srcFile, destFile, null);
    }

    public static boolean copy(File srcFile, File destFile,
                               FileFilter filter) {
        return copy(srcFile, destFile, filter, DEFAULT_COMPARATOR);
    }

    /**
     * Returns true only if every regular file reached was copied or already matched. A directory
     * with no children yields true, while a null argument, a missing source, or a directory whose
     * listFiles returns null yields false. One failing child marks the result false, but the loop
     * still copies the remaining siblings. A file the filter rejects also counts as a failure,
     * because copyInternal returns false for it.
     */
    public static boolean copy(File srcFile, File destFile,
                               FileFilter filter, FileComparator comparator) {
        boolean result = false;
        if (srcFile != null && destFile != null && srcFile.exists()) {
            if (srcFile.isFile()) {
                result = copyInternal(srcFile, destFile, filter, comparator);
            } else {
                File[] files = srcFile.listFiles();
                if (files != null) {
                    result = true;
                    for (File file : files) {
                        // Children are copied with the same filter and comparator passed in.
                        if (!copy(file, new File(destFile, file.getName()), filter, comparator)) {
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies one regular file with FileChannel.transferFrom. The filter runs first, and a
     * rejection returns false. If the destination exists, the comparator decides: a match returns
     * true without writing. With no match, or with a null comparator, the old destination is
     * deleted first, recursively if it is a directory. A source that is not a regular file falls
     * through to false.
     */
    private static boolean copyInternal(File srcFile, File destFile,
                                        FileFilter filter, FileComparator comparator) {
        boolean result = false;
        if (srcFile != null && destFile != null) {
            if (filter != null) {
                if (!filter.accept(srcFile)) {
                    return false;
                }
            }
            FileChannel input = null;
            FileChannel output = null;
            try {
                if (srcFile.exists() && srcFile.isFile()) {
                    if (destFile.exists()) {
                        if (comparator == null || !comparator.isSame(srcFile, destFile)) {
                            delete(destFile);
                        } else {
                            return true;
                        }
                    }

                    // A regular file sitting where the parent directory must go is deleted so
                    // mkdirs can create the directory. The method gives false when the parent
                    // neither exists nor can be made.
                    File parentFile = destFile.getParentFile();
                    if (parentFile.isFile()) {
                        delete(parentFile);
                    }
                    if (!(parentFile.exists() || parentFile.mkdirs())) {
                        return false;
                    }

                    input = new FileInputStream(srcFile).getChannel();

                    output = new FileOutputStream(destFile).getChannel();

                    // Opening the FileOutputStream has already truncated the destination, so the
                    // transfer writes the source from position 0 into an empty file.
                    output.transferFrom(input, 0, input.size());
                    return true;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure during the copy removes the partly written destination and leaves
                // result false.
                delete(destFile);
            } finally {
                // Both channels are closed here, also on the early return-true paths. Errors while
                // closing are swallowed.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Throwable e) {
                }
            }
        }

        return result;
    }

    /**
     * Mirrors an asset path into destFile, and a null or empty srcFile means the asset root.
     * AssetManager.list decides the kind of asset. A non-empty listing is a directory whose
     * children are copied recursively, with names joined by File.separator. An empty listing for a
     * non-empty path is taken as one file and passed to copyAsset. For example, srcFile "web"
     * listing "a.js" leads to copyAssets(context, "web/a.js", destFile + "/a.js"), whose empty
     * listing copies that file.
     */
    public static void copyAssets(Context context, String srcFile, String destFile) {
        if (isEmpty(destFile)) {
            return;
        }

        if (srcFile == null) {
            srcFile = "";
        }

        String[] list = null;
        AssetManager assetManager = context.getAssets();
        try {
            list = assetManager.list(srcFile);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException from list is also taken to mean a single file. list stays
            // null, so the method returns after that copy.
            if (srcFile.length() > 0) {
                copyAsset(context, srcFile, destFile);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (list == null) {
            return;
        }

        // An empty listing at the root copies nothing, because an empty path cannot name a file.
        if (list.length == 0 && srcFile.length() > 0) {
            copyAsset(context, srcFile, destFile);
        }

        for (String fileName : list) {
            if (isEmpty(fileName)) {
                continue;
            }
            copyAssets(context, srcFile.length() == 0 ? fileName : srcFile + File.separator + fileName,
                    destFile + File.separator + fileName);
        }
    }

    /**
     * Copies one asset file to destFile. The write is skipped when an existing destination already
     * has the asset's length. That length comes from openFd where possible, or else from
     * available() on an opened stream. A directory occupying destFile is removed before writing.
     */
    private static void copyAsset(Context context, String assetFileName, String destFile) {
        InputStream in = null;
        OutputStream out = null;
        if (isEmpty(assetFileName)) {
            return;
        }
        if (isEmpty(destFile)) {
            return;
        }
        AssetManager assetManager = context.getAssets();
        File file = new File(destFile);
        try {
            if (file.exists()) {
                try {
                    AssetFileDescriptor afd = assetManager.openFd(assetFileName);
                    if (file.length() == afd.getLength()) {
                        return;
                    }

                    if (file.isDirectory()) {
                        delete(file);
                    }
                } catch (IOException e) {
                    // compressed assets cannot be opened as a descriptor, compare via the stream instead
                    InputStream inputStream = assetManager.open(assetFileName);
                    try {
                        if (file.length() == inputStream.available()) {
                            return;
                        }
                        if (file.isDirectory()) {
                            delete(file);
                        }
                    } catch (IOException ignored) {
                    } finally {
                        inputStream.close();
                    }
                }
            }

            // Same parent handling as copyInternal: a file in the parent's place is deleted, and
            // the method returns quietly if the directory cannot be made.
            File parent = file.getParentFile();
            if (parent.isFile()) {
                delete(parent);
            }
            if (!(parent.exists() || parent.mkdirs())) {
                return;
            }

            in = assetManager.open(assetFileName);
            // The FileOutputStream truncates whatever file was there, so a size mismatch found
            // above is fully overwritten.
            out = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[1024];
            int read;
            // Bytes pass through a 1024-byte buffer, and the loop ends when read returns 0 or -1.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure deletes the destination so no partial file stays in place.
            delete(file);
        } finally {
            // Closing the BufferedOutputStream flushes its last buffered bytes to the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Throwable e) {
            }
        }
    }

    public static void delete(File file) {
        delete(file, false);
    }

    /**
     * Deletes a file or a whole tree depth-first, children before their directory, because
     * File.delete only removes empty directories. With ignoreFolder true, only regular files are
     * removed, and every directory, including file itself, is kept. The results of File.delete are
     * not checked. A directory whose listFiles returns null is left untouched.
     */
    public static void delete(File file, boolean ignoreFolder) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f, ignoreFolder);
                }
                if (!ignoreFolder) {
                    file.delete();
                }
            }
        }
    }

    private static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Resolves an archive entry name under baseDir and rejects any name whose canonical path
     * escapes it, such as "../x", which canonicalises to the parent of baseDir. A separator is
     * added to the prefix so that a sibling like "/data/out2" does not pass as inside "/data/out".
     * The base directory itself is accepted.
     */
    private static File resolveEntryFile(File baseDir, String entryName) throws IOException {
        File file = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    /**
     * Writes every source, whether file or whole directory, into one zip on destination and
     * returns true unless an IOException occurs. destination is closed on every path except when
     * it is null. Null or empty sourceFiles close it and return false, and otherwise the finally
     * closes it through the wrapping ZipOutputStream. A missing source makes addToZip throw, so
     * the result is false even though earlier entries were already written.
     */
    public static boolean zip(File[] sourceFiles,
                              FileOutputStream destination) {
        boolean isSucceedFinishedZipArchiving = true;

        if (sourceFiles == null) {
            IoUtils.closeQuietly(destination);
            return false;
        }
        if (sourceFiles.length < 1) {
            IoUtils.closeQuietly(destination);
            return false;
        }
        if (destination == null) {
            return false;
        }

        // Zip target variable
        ZipOutputStream out = null;

        try {
            // Buffer for temp use
            byte data[] = new byte[BUFFER_SIZE];

            // Create the ZIP file
            out = new ZipOutputStream(new BufferedOutputStream(destination));

            // Top-level sources get no parent name, so their entry names are their bare file
            // names.
            for (File sourceFile : sourceFiles) {
                addToZip(out, sourceFile, null, data);
            }//for(source files)

            // Finish working
            out.flush();
            // closeEntry ends the last file's entry. The zip's central directory is written when
            // out is closed in the finally.
            out.closeEntry();
        } catch (IOException e) {
            isSucceedFinishedZipArchiving = false;
        } finally {
            IoUtils.closeQuietly(out);
        }
        return isSucceedFinishedZipArchiving;
    }//m : zip(source(s), target)

    /**
     * Opens destination for writing and delegates. A destination that cannot be opened yields
     * false.
     */
    public static boolean zip(File[] sourceFiles,
                              File destination) {
        boolean isSucceedFinishedZipArchiving = false;

        try {
            FileOutputStream fos = new FileOutputStream(destination);
            isSucceedFinishedZipArchiving = zip(sourceFiles, fos);
        } catch (FileNotFoundException e) {
            isSucceedFinishedZipArchiving = false;
        }

        return isSucceedFinishedZipArchiving;
    }//m : zip(source(s), target)

    /**
     * Wraps the single source in a one-element array.
     */
    public static boolean zip(File sourceFile, File destination) {
        boolean isSucceedFinishedZipArchiving = false;

        // Zip target variable
        isSucceedFinishedZipArchiving = zip(new File[]{sourceFile}, destination);

        return isSucceedFinishedZipArchiving;
    }//m : zip(source(s), target)

    /**
     * Extracts the entries of zipFile into unzipLocation.
     *
     * @return true when all entries were extracted
     */
    public static boolean unzip(File zipFile, File unzipLocation) {
        boolean isSucceedFinishedUnzipDeArchiving = false;

        // Input file variables
        if (zipFile == null) {
            return false;
        }
        // An empty or unreadable archive is refused before any stream is opened. A missing target
        // directory is created, and the result of mkdirs is not checked.
        if (zipFile.length() < 1) {
            return false;
        }
        if (zipFile.canRead() == false) {
            return false;
        }

        // Unzip target Dir
        if (!unzipLocation.exists()) {
            unzipLocation.mkdirs();
        }

        // Unzip temp variables
        byte[] buffer = new byte[1024 * 8];
        int len = 0;

        // Zip variables
        ZipInputStream input = null;
        ZipEntry entry;

        // IO variables
        BufferedOutputStream output = null;
        File unzipFile = null;

        try {
            input = new ZipInputStream(new FileInputStream(zipFile));

            // Reading until -1 ends the current entry, not the archive, and getNextEntry then
            // moves on to the next one.
            while ((entry = input.getNextEntry()) != null) {
                // The entry name is printed to standard output, which on Android goes to the
                // system log.
                System.out.println(entry.getName());
                // this ZipEntry is a folder - just create it
                if (entry.isDirectory()) {
                    unzipFile = resolveEntryFile(unzipLocation, entry.getName());
                    unzipFile.mkdirs();
                } else {
                    // Parent directories are created even without a directory entry, since an
                    // archive need not hold one entry per folder.
                    unzipFile = resolveEntryFile(unzipLocation, entry.getName());
                    unzipFile.getParentFile().mkdirs();
                    output = new BufferedOutputStream(new FileOutputStream(unzipFile));

                    while (-1 != (len = input.read(buffer, 0, buffer.length))) {
                        output.write(buffer, 0, len);
                    }

                    // the end of output streaming
                    output.flush();
                    output.close();
                }
            }//while(zipEntry is exists)

            // Finish working
            input.closeEntry();
            input.close();

            // Unzip context is succeed
            isSucceedFinishedUnzipDeArchiving = true;
        } catch (IOException e) {
            // Any IOException, including a path rejected by resolveEntryFile, leaves the result
            // false. Files already extracted stay on disk.
            isSucceedFinishedUnzipDeArchiving = false;
        } finally {
            // These closes cover the exception path. After success, both streams were already
            // closed above.
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(input);
        }

        return isSucceedFinishedUnzipDeArchiving;
    }

    /**
     * Adds sourceFile to out and recurses into directories. Entry names join parentDirName and the
     * file name with File.separator, so zipping directory "docs" that holds "a.txt" yields the
     * entry "docs/a.txt". Directories get no entry of their own, so an empty directory leaves
     * nothing in the archive. buffer is the caller's scratch space and must be non-empty for reads
     * to make progress.
     */
    public static void addToZip(ZipOutputStream out, File sourceFile,
                                String parentDirName, byte[] buffer) throws IOException {
        if (out == null
                || sourceFile == null) {
            throw new IOException("I/O Object got NullPointerException");
        }

        if (sourceFile.exists() == false) {
            throw new FileNotFoundException("Target File is missing");
        }

        String entryName;
        if (TextUtils.isEmpty(parentDirName)) {
            entryName = sourceFile.getName();
        } else {
            entryName = parentDirName
                    + File.separator
                    + sourceFile.getName();
        }

        if (sourceFile.isFile()) {
            BufferedInputStream input = null;
            try {
                input = new BufferedInputStream(
                        new FileInputStream(sourceFile));
                // putNextEntry also closes the entry written before it, so no closeEntry is needed
                // between files.
                out.putNextEntry(new ZipEntry(entryName));
                int len = -1;

                while (-1 != (len = input.read(buffer, 0, buffer.length))) {
                    out.write(buffer, 0, len);
                }//while

                IoUtils.closeQuietly(input);
            } catch (IOException e) {
                // input is closed on the error path as well, and the error is rethrown so zip
                // reports false.
                IoUtils.closeQuietly(input);
                throw e;
            }
        } else if (sourceFile.isDirectory()) {
            File[] files = sourceFile.listFiles();
            // A directory that cannot be listed aborts the whole archive instead of being skipped.
            if (files == null) {
                throw new IOException("Cannot list directory: " + sourceFile);
            }
            for (File file : files) {
                addToZip(out, file, entryName, buffer);
            }
        }
    }
    // -------------------------------------------------------------------

    public static boolean unjar(File jarFile, File unzipLocation) {
        // Follows the same steps as unzip through JarInputStream. A manifest at the start of the
        // jar is read by the JarInputStream constructor and served by getManifest rather than
        // returned as an entry, so it is not written out.
        boolean isSucceedFinishedUnzipDeArchiving = false;

        // Input file variables
        if (jarFile == null) {
            return false;
        }
        if (jarFile.length() < 1) {
            return false;
        }
        if (jarFile.canRead() == false) {
            return false;
        }

        // Unzip target Dir
        if (!unzipLocation.exists()) {
            unzipLocation.mkdirs();
        }

        // Unzip temp variables
        byte[] buffer = new byte[1024 * 8];
        int len = 0;

        // Zip variables
        JarInputStream jarInputStream = null;
        JarEntry jarEntry;

        // IO variables
        BufferedOutputStream output = null;
        File unzipFile = null;

        try {
            jarInputStream = new JarInputStream(new FileInputStream(jarFile));

            while ((jarEntry = jarInputStream.getNextJarEntry()) != null) {
                System.out.println(jarEntry.getName());
                // this JarEntry is a folder - just create it
                if (jarEntry.isDirectory()) {
                    unzipFile = resolveEntryFile(unzipLocation, jarEntry.getName());
                    unzipFile.mkdirs();

                } else {
                    // Parent directories are created as in unzip, since a folder entry may be
                    // missing or already consumed by the jar stream.
                    unzipFile = resolveEntryFile(unzipLocation, jarEntry.getName());
                    unzipFile.getParentFile().mkdirs();
                    output = new BufferedOutputStream(
                            new FileOutputStream(unzipFile));

                    while (-1 != (len = jarInputStream.read(buffer, 0, buffer.length))) {
                        output.write(buffer, 0, len);
                    }//while

                    // the end of output streaming
                    output.flush();
                    output.close();
                }
            }//while(jarEntry is exists)

            // Finish working
            jarInputStream.closeEntry();
            jarInputStream.close();

            // Unzip context is succeed
            isSucceedFinishedUnzipDeArchiving = true;
        } catch (IOException e) {
            // A rejected entry path or any read or write error leaves the result false, and
            // already extracted files remain.
            isSucceedFinishedUnzipDeArchiving = false;
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(jarInputStream);
        }

        return isSucceedFinishedUnzipDeArchiving;
    }

    /**
     * Decides whether an existing destination already matches its source. copyInternal skips the
     * copy on true, and on false it deletes and rewrites the destination.
     */
    public interface FileComparator {
        boolean isSame(File src, File dest);
    }
}
