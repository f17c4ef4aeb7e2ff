/*
 * Data holder for a BaseBean subclass that wraps one nested DetailItem with a title and a body
 * string, each read and replaced through plain accessors.
 */
package com.evvenix.data;

import com.evvenix.bean.BaseBean;

public class DetailBean extends BaseBean {

    private DetailItem detail;

    public DetailItem getDetail() {
        return detail;
    }

    public void setDetail(DetailItem detail) {
        this.detail = detail;
    }
    
    /**
     * Non-static inner class, so code must build it through an enclosing DetailBean, as in
     * outer.new DetailItem().
     */
    public class DetailItem{
        private String title;
        private String body;
        
        public void setTitle(String title){
            this.title=title;
        }
        
        public String getTitle(){
            return title;
        }
        
        public void setBody(String body){
            this.body=body;
        }
        
        public String getBody(){
            return body;
        }
    }
}
