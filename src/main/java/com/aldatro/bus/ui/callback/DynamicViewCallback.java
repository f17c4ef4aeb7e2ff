package com.aldatro.bus.ui.callback;

/**
 * Position-based notifications so the list adapter can refresh only the affected rows.
 */
public interface DynamicViewCallback {
    /**
     * 刷新列表
     */
    void onRefresh();

    /**
     * Notifies that the item at the position has changed.
     *
     * @param position Position of the item which has changed
     */
    void onItemChanged(int position);

    /**
     * 加载更多状态变化
     */
    void onLoadingChanged(int position, boolean isLoading);

    /**
     * 数据范围变化
     */
    void onRangeChanged(int positionStart, int itemCount);

    /**
     * 插入数据范围
     */
    void onRangeInserted(int position, int itemCount, boolean isLoadMore);

    /**
     * 删除数据项
     */
    void onItemDeleted(int deletePosition);

    /**
     * 移动数据项位置
     */
    void onItemMoved(int movePosition);

    /**
     * 列表插入一项数据
     */
    void onItemInserted(int position);

    /**
     * 列表刷新单项数据
     */
    void onItemUpdated(int position);

    /**
     * 删除单项数据
     */
    void onItemRemoved(int position);


}
