/*
 * Data holder for a BaseBean subclass that wraps one ListItem. The item carries string fields for
 * a code, title, link, cover, author, creation and update times, status, remark and an extra
 * value, each with a plain getter and setter. Every field, including the times and the status, is
 * kept as raw text with no parsing or checks.
 */
package com.evvenix.data;

import com.evvenix.bean.BaseBean;

public class ListBean extends BaseBean {

    private ListItem item;


    public ListItem getItem() {
        return item;
    }

    public void setItem(ListItem item) {
        this.item = item;
    }

    /**
     * Non-static inner class: creating one needs an enclosing ListBean instance, as in outer.new
     * ListItem().
     */
    public  class ListItem{
        private String code;
        private String itemTitle;
        private String url;
        private String cover;
        private String author;

        /**
         * Kept as strings rather than dates; no conversion to a time value happens in this class.
         */
        private String createTime;
        private String updateTime;

        private String status;
        private String remark;
        
        /**
         * Free-form text with no fixed meaning here; it is stored and returned unchanged.
         */
        private String extra;
        
        public void setExtra(String extra){
            this.extra = extra;
        }
        
        public String getExtra(){
            return extra;
        }
        
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }



    }
}
