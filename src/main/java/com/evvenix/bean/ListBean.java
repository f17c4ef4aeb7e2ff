/*
 * Abstract base for list beans that carry a total count and previous/next cursors. Subclasses
 * supply item access and the two merge methods addNewData and addOldData.
 */
package com.evvenix.bean;

import java.util.List;

public abstract class ListBean<T extends BaseBean, K> extends BaseBean {
    protected int total_number = 0;
    protected String previous_cursor = "0";
    protected String next_cursor = "0";

    abstract public int getSize();

    abstract public T getItem(int position);

    abstract public List<T> getItemList();

    abstract public void addNewData(K cb);

    abstract public void addOldData(K cb);

}
