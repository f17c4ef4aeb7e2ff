/*
 * Callback that receives all selected image strings in one list.
 */
package com.aldatro.bus.ui.callback;

import java.util.ArrayList;

/**
 * Description:    选择图片返回结果
 */

public interface ImageSelectCallback {
    void onImagesSelected(ArrayList<String> images);
}
