package com.aldatro.bus.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.aldatro.bus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push service callbacks; each one stores the latest context because helper methods read the field
 * rather than take it as a parameter.
 */
public class GetuiReceiveService extends GTIntentService {

	private static boolean tagSet = false;
	private Context context;
	public static final String MSG_TYPE_TOTAL_NUM = "0";
	public static final String MSG_TYPE_1 = "1";
	public static final String MSG_TYPE_2 = "2";
	public static final String MSG_TYPE_3 = "3";
	public static final String MSG_TYPE_4 = "4";
	public static final String MSG_TYPE_151 = "151";
	public static final String MSG_TYPE_152 = "152";
	public static final String MSG_TYPE_5 = "5";
	private static final String ANCHOR_NAME_KEY = "anchor_name";

	private Activity activity;
	public static Notification sNotification;
	public static NotificationManager sNotificationManager;

	public GetuiReceiveService() {
        Log.e("GTIntentService", "GetuiReceiveService()");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid -> pid = " + pid);
        this.context = context;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        this.context = context;
        if (msg == null) {
            Log.e("GTIntentService", "onReceiveMessageData -> msg = null");
            return;
        }
        byte[] payload = msg.getPayload();

        if (payload != null) {
            // Decodes with the platform default charset, so the sender must use the same encoding.
            String data = new String(payload);
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(data);
                // messageType stays at its previous value when the payload is not JSON or lacks
                // "type", so a bad message can be routed as the last good one.
                messageType = dataJson.getString("type");
                Log.e("GTIntentService", "onReceiveMessageData dataJson=" + dataJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called even when parsing failed; dataJson is then null and only the broadcast extras
            // are skipped.
            sendTypeBroadcast(context, data, dataJson);
        }

    }

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		this.context = context;
        Log.e("GTIntentService", "cid onReceiveClientId -> clientid = " + clientid);
	}

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        this.context = context;
        Log.e("GTIntentService", "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMsg) {
        this.context = context;
        Log.e("GTIntentService", "onReceiveCommandResult -> cmdMessage = "
                + cmdMsg.toString());
    }

    private String messageType;
	private String currentType = MSG_TYPE_1;

	private void sendTypeBroadcast(Context context, String message, JSONObject dataJson) {
		this.context = context;
		// Only total-count messages are rebroadcast; other types are dropped here.
		if (MSG_TYPE_TOTAL_NUM.equals(messageType)) {
			Intent intent = new Intent();
			// The action is the package name, so only receivers registered for that action get the
			// counts.
			intent.setAction(AndroidDeviceUtils.getAppPackageName(context));
			intent.putExtra(GeTuiNotificationReceiver.TYPE_EXTRA, messageType);
			intent.putExtra("isUpData", true);
			intent.putExtra("getui", true);
			if (dataJson != null) {
				try {
					// The three counts are put in order, so a missing key throws and skips the
					// keys after it while the broadcast still goes out.
					intent.putExtra(GeTuiNotificationReceiver.TOTAL_NUM_EXTRA, dataJson.getString(GeTuiNotificationReceiver.TOTAL_NUM_EXTRA));//消息总数量
					intent.putExtra("notificationNum", dataJson.getString("notificationNum"));
					intent.putExtra("announcementNum", dataJson.getString("announcementNum"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("GetuiReceiveService", message);
			context.sendBroadcast(intent);
		}
	}

	private void setPushTag() {
		// tagSet is static and set only on result 0, so tags are sent once per process and retried
		// after any failure code.
		if (!tagSet) {
			String result = "";
			// Needs context already set by a callback, otherwise buildTags dereferences null.
			int i = PushManager.getInstance().setTag(context, buildTags(), "");
			switch (i) {
				case 0:
					result = "设置标签成功";
					tagSet = true;
					break;
				case 20001:
					result = "设置标签失败, tag数量过大, 最大不能超过200个";
					break;
				case 20002:
					result = "设置标签失败, 频率过快, 两次间隔应大于1s";
					break;
				case 20003:
					result = "设置标签失败, 标签重复";
					break;
				case 20004:
					result = "设置标签失败, 服务未初始化成功";
					break;
				case 20005:
					result = "设置标签失败, 未知异常";
					break;
				case 20006:
					result = "设置标签失败, tag 为空";
					break;
				default:
					break;
			}
			Log.e("getTuiTag", result);
		}
	}

    private Tag[] buildTags() {
        // Falls back to tag "0" when the version code lookup throws.
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        List<String> strs = new ArrayList<String>();
        strs.add(String.valueOf(code));
        // Builds one tag from the version code, plus "dnf_new" only when AppConfig.appName is
        // "dnf".
        if ("dnf".equals(AppConfig.appName)) {
            strs.add("dnf_new");
        }

        Tag[] tags = new Tag[strs.size()];
        for (int i = 0; i < strs.size(); i++) {
            Tag t = new Tag();
            t.setName(strs.get(i));
            tags[i] = t;
        }
        // Arrays do not override toString, so this logs the array identity, not the tag names.
        Log.e("getTuiTag", tags.toString());
        return tags;
    }

    private void showNotification(String type, String title, String content, String getui_id) {
        // Empty title or text is replaced with a single space so the notification still shows a
        // row.
        String notificationTitle = TextUtils.isEmpty(title) ? " " : title;
        String notificationContent = TextUtils.isEmpty(content) ? " " : content;

        PendingIntent pi;

        Intent i = new Intent(context, GeTuiNotificationReceiver.class);
        i.putExtra(GeTuiNotificationReceiver.ID_EXTRA, getui_id);
        i.putExtra(GeTuiNotificationReceiver.TYPE_EXTRA, type);
        i.putExtra(GeTuiNotificationReceiver.PKG_NAME_EXTRA, context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the newest extras
        // overwrite earlier ones.
        pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(notificationTitle)//设置通知栏标题
                .setContentText(notificationContent)
                .setContentIntent(pi) //设置通知栏点击意图
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true);

        //发起通知
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //2号Notification
        notificationManager.notify(2, mBuilder.build());

    }

}
