package com.mirono.bean;

import com.evvenix.bean.BaseBean;

/**
 * luaupdate的返回：data中是否更新、lua脚本文本及其版本
 */
public class CheckUpdateLuaBean extends BaseBean {

    private UpdateData data;

    public UpdateData getData() {
        return data;
    }

    public void setData(UpdateData data) {
        this.data = data;
    }

    public static class UpdateData {
        /**
         * "true"表示有新脚本
         */
        private String update;
        /**
         * 脚本文本
         */
        private String data;
        private String version;

        public String getUpdate() {
            return update;
        }

        public void setUpdate(String update) {
            this.update = update;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
