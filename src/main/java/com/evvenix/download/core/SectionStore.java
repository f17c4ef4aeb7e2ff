/*
 * Tracks each download thread's byte section and saves it to a hidden temp file beside the
 * download. The file holds one long for the total size, then three longs (start, end, current) for
 * each thread index from 0 upward. With 4 threads that is 8 + 4 * 24 = 104 bytes. saveSections
 * writes this layout. load reads it into the live map and, on any read error, wipes both the map
 * and the file. restore reads into a separate map and swaps it in only if every section fits the
 * expected size. Section ids are both map keys and file order, so they run from 0 to threadSize -
 * 1.
 */
package com.evvenix.download.core;

import com.evvenix.component.utils.DebugLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SectionStore {

    /**
     * One thread's byte range: startPos and endPos bound it, and currentPos records how far it has
     * been filled.
     */
    public static class Section {

        protected Section(int seciontId) {
            sectionId = seciontId;
        }

        public int sectionId = -1;

        public long startPos;

        public void setEndPos(long endPos) {
            this.endPos = endPos;
        }

        private long endPos;

        public long currentPos; // 已完成部分

        /**
         * Writes exactly 24 bytes in start, end, current order; read must keep the same order or
         * every later section in the file is misparsed.
         */
        public void write(DataOutput out) throws IOException {
            out.writeLong(startPos);
            out.writeLong(endPos);
            out.writeLong(currentPos);
        }

        public void read(DataInput in) throws IOException {
            startPos = in.readLong();
            endPos = in.readLong();
            currentPos = in.readLong();
        }

        public long getEndPos() {
            return endPos;
        }


        // 分段下载完成
        public boolean isFinished() {
            // A zero endPos or zero currentPos counts as unfinished. For example, endPos 1000 with
            // currentPos 1000 is finished, while a fresh section from createSection (endPos -1,
            // currentPos 0) is not.
            return endPos != 0 && currentPos != 0 && currentPos >= endPos;
        }

        // 是否被切割过
        public boolean isSplit() {
            return false;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("sectionId=").append(sectionId).append("," + "startPos=").append(startPos).append("," + "endPos=").append(endPos)
                    .append("," + "currentPos=").append(currentPos).append(",");
            return sb.toString();
        }
    }

    private static final String LOG_TAG = "DownloadSections";

    protected File tempFile;

    /**
     * Keyed by sectionId; load fills this live map, while restore replaces the whole map only on
     * success.
     */
    private Map<Integer, Section> sections = new ConcurrentHashMap();

    /**
     * Total size as read from the temp file header; load sets it to -1 before reading.
     */
    protected long totalLength = 0;

    /**
     * 获取的一个Section的 相应的信息
     */
    public Section getSection(int sectionId) {
        return this.sections.get(sectionId);
    }

    /**
     * 初始化 一个Section的信息
     *
     * @param sectionId 创建的ID
     * @return 相应的Section
     */
    public Section createSection(int sectionId) {
        // Starts a section with endPos -1, which is never finished, and replaces any section
        // already stored under the same id.
        Section section = new Section(sectionId);
        section.startPos = 0;
        section.endPos = -1;
        section.currentPos = 0;
        sections.put(sectionId, section);
        return section;
    }

    /**
     * 清空所有Sections信息
     *
     * @param deleteFiles 清空时是否需要删除相应的文件信息
     */
    public void clear(boolean deleteFiles) {
        DebugLog.debug(LOG_TAG, "clear, clearFiles=true");
        // With deleteFiles false the temp file is kept and only the in-memory sections are
        // dropped.
        if (deleteFiles) {
            deleteTempFile();
        }
        this.sections.clear();
    }

    /**
     * 保存所有Section信息
     *
     * @param totalFileSize 总加载文件大小
     * @param threadSize    线程数
     */
    public void saveSections(long totalFileSize, int threadSize) {
        // Nothing is written until tempFile has been set by load, restore or setTempFile. The file
        // is created if missing, and if creation fails the save is abandoned.
        if (tempFile != null) {
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            RandomAccessFile fos = null;
            try {
                if (tempFile != null && tempFile.exists()) {
                    fos = new RandomAccessFile(tempFile, "rw");
                }
                if (fos != null) {
                    // Writing starts at offset 0, so the header and sections overwrite the file
                    // from the start on each save.
                    fos.seek(0);
                    fos.writeLong(totalFileSize); // 文件总大小
                    // Sections are written in id order from 0 to threadSize - 1, the order load
                    // and restore read them back.
                    for (int i = 0; i < threadSize; i++) {
                        Section section = sections.get(i);
                        if (section != null)
                            section.write(fos);
                    }
                }
            } catch (Exception e) {
                // Write errors are only printed; the caller gets no signal that the save failed.
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected File buildTempFile(String path, String fileName) {
        // For path "/videos" and fileName "a.mp4" this gives "/videos/.a.mp4.dltmp"; the leading
        // dot hides the file on Unix-like systems.
        return new File(path, "." + fileName + ".dltmp");
    }

    /**
     * Creates an empty temp file if none exists. Reading an empty file hits end-of-file on the
     * first readLong, so success becomes false and clear(true) deletes the file and all sections.
     * Errors from createNewFile or from opening the file are not caught and reach the caller.
     * Sections read before a failure are discarded by that clear.
     */
    public void load(String path, String fileName, int threadNum) throws IOException {
        boolean success = true;
        totalLength = -1;
        tempFile = buildTempFile(path, fileName);

        if (!tempFile.exists()) {
            tempFile.createNewFile();
        }

        if (tempFile != null) {
            RandomAccessFile rafTemp = new RandomAccessFile(tempFile, "r");
            try {
                if (tempFile != null) {
                    totalLength = rafTemp.readLong(); // 文件总大小
                    for (int i = 0; i < threadNum; i++) {
                        Section section = new Section(i);
                        section.read(rafTemp);
                        sections.put(i, section);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } finally {
                if (rafTemp != null) {
                    try {
                        rafTemp.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!success) {
            clear(true);
        }
    }

    /**
     * 删除临时文件
     */
    protected void deleteTempFile() {
        deleteFile(tempFile);
    }

    /**
     * 删除文件
     */
    public void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true only when exactly threadSize sections exist and none ends past the last byte
     * index. With totalLength 1000, endPos 999 passes and endPos 1000 fails. Progress is not
     * checked here.
     */
    protected boolean isCompleted(long totalLength, int threadSize) {
        boolean completed = false;
        if (this.sections != null && this.sections.size() == threadSize) {
            for (int i = 0; i < threadSize; i++) {
                Section section = this.sections.get(i);
                if (section != null && section.getEndPos() > totalLength - 1) {
                    return false;
                }
            }
            completed = true;
        }
        return completed;
    }


    /**
     * 从临时文件恢复分段信息，成功时替换当前的分段
     */
    public boolean restore(String path, String fileName, long totalFileSize, int threadSize) {
        boolean success = true;
        long summary = 0;
        Map<Integer, Section> sections = new ConcurrentHashMap();
        File tempFile = buildTempFile(path, fileName);
        if (tempFile != null && tempFile.exists()) {
            RandomAccessFile rafTemp = null;
            try {
                rafTemp = new RandomAccessFile(tempFile, "r");
            } catch (FileNotFoundException e) {
                success = false;
                e.printStackTrace();
            }
            if (rafTemp != null) {
                try {
                    summary = rafTemp.readLong(); // 文件总大小
                    if (success) {
                        for (int i = 0; i < threadSize; i++) {
                            Section section = new Section(i);
                            section.read(rafTemp);
                            sections.put(i, section);
                        }
                    }
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                } finally {
                    if (rafTemp != null) {
                        try {
                            rafTemp.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            success = false;
        }
        // The local map holds all threadSize sections only if every read completed, so a file cut
        // short also fails here.
        if (sections != null && sections.size() == threadSize) {
            for (int i = 0; i < threadSize; i++) {
                Section section = sections.get(i);
                if (section != null && section.getEndPos() > totalFileSize - 1) {
                    success = false;
                    break;
                }
            }
        } else {
            success = false;
        }
        if (success) {
            // The whole map is swapped in one assignment, so readers of sections see either the
            // old set or the new one.
            this.sections = sections;
            this.totalLength = summary;
            this.tempFile = tempFile;
        }
        return success;
    }

    public int getSectionCount() {
        return sections.size();
    }


    public long getTotalLength() {
        return totalLength;
    }


    /**
     * 下载完成状态
     */
    public boolean isFinished() {
        // An empty map passes the loop and returns true, so right after clear the download reports
        // as finished.
        if (sections != null) {
            for (Section section : sections.values()) {
                if (!section.isFinished()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public void setTempFile(String downloadPath, String fileName) {
        // Only records the path; the file itself is created later by saveSections.
        tempFile = buildTempFile(downloadPath, fileName);
    }

}
