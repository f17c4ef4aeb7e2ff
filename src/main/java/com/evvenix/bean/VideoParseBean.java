package com.evvenix.bean;

/**
 * data starts as a new VideoDataBean, so getData is not null unless setData(null) is called.
 */
public class VideoParseBean extends BaseBean {

    public VideoDataBean data = new VideoDataBean();

    /**
     * @return the data
     */
    public VideoDataBean getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(VideoDataBean data) {
        this.data = data;
    }

    /**
     * Not static, so every instance is bound to an enclosing VideoParseBean and can only be
     * created through one, for example outer.new VideoDataBean().
     */
    public class VideoDataBean {

        /**
         * Starts as a new VideoBean, so getVideoInfo is not null unless setVideoInfo(null) is
         * called.
         */
        private VideoBean videoInfo = new VideoBean();

        /**
         * Kept as a String; callers must parse it and handle null or non-numeric text.
         */
        private String delayTime;
        private String goweb;
        private String type;

        /**
         * @return the videoInfo
         */
        public VideoBean getVideoInfo() {
            return videoInfo;
        }

        /**
         * @param videoInfo
         *            the videoInfo to set
         */
        public void setVideoInfo(VideoBean videoInfo) {
            this.videoInfo = videoInfo;
        }

        /**
         * @return the delayTime
         */
        public String getDelayTime() {
            return delayTime;
        }

        /**
         * @param delayTime
         *            the delayTime to set
         */
        public void setDelayTime(String delayTime) {
            this.delayTime = delayTime;
        }

        /**
         * @return the goweb
         */
        public String getGoweb() {
            return goweb;
        }

        /**
         * @param goweb
         *            the goweb to set
         */
        public void setGoweb(String goweb) {
            this.goweb = goweb;
        }

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @param type
         *            the type to set
         */
        public void setType(String type) {
            this.type = type;
        }

    }
}
