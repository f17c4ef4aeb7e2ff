package com.evvenix.bean;

/**
 * Envelope every API reply shares, {"code":"200","message":…,"data":…,"list_size":…,"more":…};
 * subclasses add their own typed data.
 */
public class BaseBean {
    /**
     * "200" means success; other codes (603, 717–719, 1020, 1021, …) come with a message.
     */
    private String code;
    private String message;
    /**
     * Total size of a paged list; 0 when the reply holds no list.
     */
    private int list_size;
    /**
     * 1 when the server has more items after this page.
     */
    private int more;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
