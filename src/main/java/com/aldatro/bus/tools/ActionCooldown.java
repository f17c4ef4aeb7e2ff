/*
 * Tracks three independent cooldown flags, one each for posting a topic, commenting on a topic and
 * replying to a comment, all shared through one lazily created singleton. Callers check a flag
 * with the matching can… method before acting and call startCooldown afterwards, which clears the
 * flag and schedules a delayed Handler message. When that message arrives, or when endCooldown is
 * called, the flag is set back to true. Each delay is read from remote config in seconds, and 0 is
 * used when the value is missing or not numeric.
 */
package com.aldatro.bus.tools;

import android.os.Handler;
import android.os.Message;

import com.evvenix.support.lib.ucm.UcmManager;

/**
 * <br>发帖和发评论冷却功能
 * <br>计时结束后或调用 endCooldown 后解除冷却
 */
public class ActionCooldown {

    // 发帖/评论类型
    public static final int SEND_TOPIC_TYPE = 0;
    public static final int TOPIC_COMMENT_TYPE = 1;
    public static final int SECOND_COMMENT_TYPE = 2;

    /**
     * Created on the first getInstance call, so the Handler below binds to that thread's Looper,
     * and that thread must have one.
     */
    private static ActionCooldown instance = null;

    // 发帖冷却
    private boolean sendTopicAllowed = true;

    // 帖子评论冷却
    private boolean topicCommentAllowed = true;

    // 二楼评论冷却
    private boolean secondCommentAllowed = true;


    // 冷却计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the same type constant that startCooldown used, so each timer
            // re-enables only its own flag.
            switch (msg.what) {
                case SEND_TOPIC_TYPE:
                    sendTopicAllowed = true;
                    break;
                case TOPIC_COMMENT_TYPE:
                    topicCommentAllowed = true;
                    break;
                case SECOND_COMMENT_TYPE:
                    secondCommentAllowed = true;
                    break;
            }
        }
    };

    private ActionCooldown() {
    }

    /**
     * synchronized so concurrent first calls cannot build two instances, each with its own flags
     * and timers.
     */
    public synchronized static ActionCooldown getInstance() {
        if (instance == null) {
            instance = new ActionCooldown();
        }

        return instance;
    }

    public boolean canSendTopic() {
        return sendTopicAllowed;
    }

    public boolean canTopicComment() {
        return topicCommentAllowed;
    }

    public boolean canSecondComment() {
        return secondCommentAllowed;
    }

    public void startCooldown(int type) {
        switch (type) {
            case SEND_TOPIC_TYPE:
                sendTopicAllowed = false;
                break;
            case TOPIC_COMMENT_TYPE:
                topicCommentAllowed = false;
                break;
            case SECOND_COMMENT_TYPE:
                secondCommentAllowed = false;
                break;
            default:
                // Unknown types change no flag and schedule no timer.
                return;
        }

        // The timer only restores the flag; any pending message for this type is dropped first,
        // so only the timer of the latest cooldown can re-enable it.
        handler.removeMessages(type);
        // Example: a config value of "30" gives a 30000 ms delay. A 0 from getCooldownSeconds
        // posts with no delay, so the flag comes back on the next loop pass.
        handler.sendEmptyMessageDelayed(type, getCooldownSeconds(type) * 1000);
    }

    /**
     * Any pending timer is left in place; when it fires it only sets the flag to true again.
     */
    public void endCooldown(int type) {
        switch (type) {
            case SEND_TOPIC_TYPE:
                sendTopicAllowed = true;
                break;
            case TOPIC_COMMENT_TYPE:
                topicCommentAllowed = true;
                break;
            case SECOND_COMMENT_TYPE:
                secondCommentAllowed = true;
                break;
        }
    }

    /**
     * Unknown types fall through to 0 seconds.
     */
    private int getCooldownSeconds(int type) {
        int seconds = 0;

        switch (type) {
            case SEND_TOPIC_TYPE:
                seconds = getConfigInt("f_send_topic_time_limit");
                break;
            case TOPIC_COMMENT_TYPE:
                seconds = getConfigInt("f_topic_comment_time_limit");
                break;
            case SECOND_COMMENT_TYPE:
                seconds = getConfigInt("f_topic_2nd_comment_time_limit");
                break;
        }

        return seconds;
    }

    private int getConfigInt(String key) {
        String strConfig = UcmManager.getInstance().getConfig(key);

        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing key also yields 0.
            return Integer.parseInt(strConfig);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
