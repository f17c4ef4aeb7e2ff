/*
 * Compresses a batch of selected image paths on a worker thread behind a loading dialog that
 * cannot be cancelled. It then reports, on the UI thread, which source paths now have a compressed
 * copy. compressedPaths keeps source-to-compressed paths across batches: entries for deselected
 * sources are dropped, and files that still exist are reused rather than compressed again.
 * Afterwards callers walk the selection with moveToFirst, getFile and addResultPath, which move
 * currentIndex past "$" entries and collect result paths.
 */
package com.aldatro.bus.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageUploadHelper {
    private CompressCallback listener = null;
    private Activity activity;
    private LoadingDialog progressDialog = null;
    /**
     * True only while compressImages is running on the worker thread.
     */
    private boolean processing = false;
    private String TAG = "ImageUploadHelper";
    /**
     * After setSelectedPaths this is the caller's own list object, so reset clears the caller's
     * list too; entries equal to "$" are skipped everywhere.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    /**
     * Source path to compressed file path in insertion order; its keys are what getSourcePaths and
     * the callback return.
     */
    private LinkedHashMap<String, String> compressedPaths = new LinkedHashMap<String, String>();
    private List<String> resultPaths = new ArrayList<String>();
    /**
     * Index into selectedPaths of the entry being handled; it becomes -1 once addResultPath passes
     * the last valid one.
     */
    private int currentIndex = 0;

    public ImageUploadHelper(Activity activity, CompressCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isProcessing() {
        return this.processing;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getResultCount() {
        return this.resultPaths.size();
    }

    public String getResultPath(int index) {
        // Indexes at or past the end give an empty string instead of throwing.
        if (this.resultPaths.size() > index) {
            return this.resultPaths.get(index);
        } else {
            return "";
        }
    }

    public List<String> getResultPaths() {
        return this.resultPaths;
    }

    public List<String> getSourcePaths() {
        List<String> sourcePaths = new ArrayList<String>();
        for(String path : this.compressedPaths.keySet()) {
            sourcePaths.add(path);
        }
        return sourcePaths;
    }

    public File getFile(int pos) {
        File file = null;
        // pos indexes selectedPaths; a "$" entry has no compressed copy, so it yields null.
        String fpath = this.selectedPaths.get(pos);
        String path = null;
        // Paths ending in "gif" (case-sensitive, no dot required) give the original file, even
        // though compressImages also compresses them.
        if (fpath != null && fpath.endsWith("gif")) {
            path = fpath;
        } else {
            path = compressedPaths.get(fpath);
        }
        if (path != null) {
            file = new File(path);
        }
        // A path whose file no longer exists on disk also gives null.
        if (file != null && file.exists()) {
            return file;

        }
        return null;
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        // A null or empty list is ignored: nothing is stored and no compression starts.
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            this.selectedPaths = selectedPaths;
            startCompressing();
        }
    }

    public void addResultPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.resultPaths.add(path);
            // The pre-increment moves past the current entry before searching. Example: with
            // selected [a, $, b] and index 0, one call gives 2 and a second gives -1.
            currentIndex = findNextValid(++currentIndex);
        }
    }

    /**
     * Keeps compressedPaths and selectedPaths, so the same batch can be walked again from index 0.
     */
    public void clearResults() {
        this.resultPaths.clear();
        currentIndex = 0;
    }

    public void reset() {
        currentIndex = 0;
        this.resultPaths.clear();
        compressedPaths.clear();
        this.selectedPaths.clear();
    }

    /**
     * Puts currentIndex on the first entry that is not "$" and returns it; when there is none it
     * returns -1 and leaves currentIndex unchanged.
     */
    public int moveToFirst() {
        int pos = findNextValid(0);
        if (pos >= 0) {
            this.currentIndex = pos;
        }
        return pos;
    }

    /**
     * Returns the first index at or after index whose entry is neither null nor "$", or -1; a
     * start past the end also gives -1.
     */
    private int findNextValid(int index) {
        String tmp = null;
        int result = -1;
        if (this.selectedPaths != null) {
            int size = this.selectedPaths.size();
            for (int pos = index; pos < size; pos++) {
                tmp = this.selectedPaths.get(pos);
                if (tmp != null && !tmp.equals("$")) {
                    result = pos;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * showProgress runs on the caller's thread before the worker starts, so this must be called on
     * the UI thread; hiding the dialog and the callback go back to the UI thread through
     * runOnUiThread.
     */
    private void startCompressing() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                compressImages();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (listener != null) {
                            listener.onCompressed(getSourcePaths(), allCompressed());
                        }
                    }
                });
            }
        });
        this.showProgress();
        thread.start();
    }

    /**
     * True only when every distinct non-"$" path has a compressed entry.
     */
    private boolean allCompressed() {
        boolean result = false;
        int partCompressedCount = getSourcePaths().size();
        // Duplicates collapse in the set: selected [a, a, $, b] gives 2, which matches compressed
        // keys {a, b}.
        HashSet<String> partSelected = new HashSet<String>(this.selectedPaths);
        partSelected.remove("$");
        int partSelectedCount = partSelected.size();
        result = partCompressedCount == partSelectedCount;
        return result;
    }

    /**
     * 把图片压缩到本地
     */
    private void compressImages() {
        processing = true;
        try {
            // Drops cached entries whose source is no longer selected, so the key count in
            // allCompressed covers only this batch.
            for (Iterator<String> iterator = this.compressedPaths.keySet().iterator(); iterator.hasNext(); ) {
                String path = iterator.next();
                boolean result = this.selectedPaths.contains(path);
                if (!result) {
                    iterator.remove();
                }
            }
            for (String path : this.selectedPaths) {
                if (!path.equals("$")) {
                    String tmp = compressedPaths.get(path);
                    // A cached compressed file is reused while it still exists on disk.
                    if (tmp != null && new File(tmp).exists()) {
                        continue;
                    }
                    tmp = BitmapUtils.compressAndSaveImage(activity, path, 560, 2400);
                    Log.i(TAG, "fileName:" + tmp);
                    // An empty result leaves the path out of compressedPaths, which makes
                    // allCompressed report false.
                    if (!TextUtils.isEmpty(tmp)) {
                        compressedPaths.put(path, tmp);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop early; paths not yet reached stay uncompressed, and
            // processing is still reset below.
            e.printStackTrace();
        }
        processing = false;
    }

    private void showProgress() {
        // One dialog is created on first use and reused for every batch.
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(activity);
        }
        this.progressDialog.showLoading("图片处理中...");
        this.progressDialog.setCancelable(false);
    }

    private void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismissLoading();
        }
    }

    public interface CompressCallback {
        /**
         * compressedPaths receives the source paths that have a compressed copy, not the
         * compressed file paths; success is the result of allCompressed.
         */
        void onCompressed(List<String> compressedPaths, boolean success);
    }
}
