package com.evvenix.bean;

/**
 * Server clock reply; data.check_timestamp is the server's current time, used to correct the
 * local clock offset.
 */
public class CheckClockBean extends BaseBean {

    private CheckClockDataBean data;

    public CheckClockDataBean getData() {
        return data;
    }

    public void setData(CheckClockDataBean data) {
        this.data = data;
    }

    public static class CheckClockDataBean {
        private long check_timestamp;

        public long getCheck_timestamp() {
            return check_timestamp;
        }

        public void setCheck_timestamp(long check_timestamp) {
            this.check_timestamp = check_timestamp;
        }
    }
}
