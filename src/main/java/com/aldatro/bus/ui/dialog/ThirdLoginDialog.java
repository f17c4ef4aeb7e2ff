/*
 * Signs the user in through WeChat, QQ or Sina Weibo. A platform button starts the SDK login
 * through ShareDispatcher, and a COMPLETE result is stored in loginModel and sent as a third-party
 * login request through UserDao. The server reply reaches volleyListener, which on success stores
 * the user, binds the push alias, notifies the callback and posts a LoginEvent before dismissing.
 * For three specific error codes the same frame switches to a nickname form, whose submit
 * revalidates the name and sends the request again. initListeners must run before the dispatcher
 * and DAO are set up, because both receive listener fields that are null until then.
 */
package com.aldatro.bus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareStatusListener;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseCallback;
import com.igexin.sdk.PushManager;
import com.aldatro.bus.GameApplication;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.UserDao;
import com.aldatro.bus.event.LoginEvent;
import com.aldatro.bus.ui.callback.ActionResultCallback;

import org.greenrobot.eventbus.EventBus;

public class ThirdLoginDialog extends BusBaseDialog {

	/**
	 * Platform code sent with the login: 1 for QQ, 2 for WeChat, 3 for Sina Weibo. It stays 0
	 * until a platform button passes the network check, and submitThirdLogin refuses 0.
	 */
	private int loginType;

	private UserDao loginRequest;

	/**
	 * Result of the last completed SDK login. The nickname form fills its field from this model's
	 * avatar-url value and writes an accepted name back there.
	 */
	private ThirdLoginModel loginModel;

	private ActionResultCallback loginCallback;

	private ShareDispatcher shareHelper;

	private FrameLayout contentLayout;

	private EditText nickEdit;

	private TextView remindText;
	private TextView actionText;

	private FrameLayout actionLayout;

	private ProgressBar loadingBar;

	private String nickText;

	/**
	 * This must stay a compile-time constant (final with a literal initializer) because the
	 * response callbacks use it as a switch case label.
	 */
	private final int loginRequestCode = 1001;

	private View.OnClickListener clickListener;
	private ShareStatusListener shareListener;
	private ResponseCallback volleyListener;
	private TextWatcher nickWatcher;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initListeners has to come first, because setStatusListener and setListener receive the
		// listener fields, which are still null before it runs.
		initListeners();
		shareHelper = new ShareDispatcher(activity);
		// The SDK login results of every platform go to shareListener.
		shareHelper.setStatusListener(shareListener);
		loginRequest = new UserDao();
		loginRequest.setListener(volleyListener);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The bare frame is the dialog's whole view, so both show methods can swap layouts inside
		// it without recreating the dialog.
		contentLayout = new FrameLayout(activity);
		return contentLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showThirdLoginView();
	}

	private void showThirdLoginView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_third_login, null);
		contentLayout.removeAllViews();
		contentLayout.addView(view);
		contentLayout.findViewById(R.id.login_wechat).setOnClickListener(clickListener);
		contentLayout.findViewById(R.id.login_qq).setOnClickListener(clickListener);
		contentLayout.findViewById(R.id.login_sina).setOnClickListener(clickListener);
		contentLayout.findViewById(R.id.login_close_dialog).setOnClickListener(clickListener);
		// loadingBar is re-pointed on every layout swap, so later visibility changes reach the
		// progress bar of whichever layout is showing.
		loadingBar = (ProgressBar) contentLayout.findViewById(R.id.login_loading);
	}


	private void showEditNickView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_nick, null);
		contentLayout.removeAllViews();
		contentLayout.addView(view);
		nickEdit = (EditText) contentLayout.findViewById(R.id.dialog_edit);
		remindText = (TextView) contentLayout.findViewById(R.id.dialog_remind);
		actionText = (TextView) contentLayout.findViewById(R.id.dialog_action);
		actionLayout = (FrameLayout) contentLayout.findViewById(R.id.dialog_action_layout);
		loadingBar = (ProgressBar) contentLayout.findViewById(R.id.dialog_action_progress);
		remindText.setVisibility(View.VISIBLE);
		if (loginModel != null) {
			// The field starts with the model's avatar-url value, and validateNick rejects the
			// name while it still equals that value.
			nickEdit.setText(loginModel.getAvatarUrl());
		}
		// The watcher is attached after setText, so the prefill does not trigger validation;
		// onFailure calls validateNick itself to show the first hint.
		nickEdit.addTextChangedListener(nickWatcher);
		actionLayout.setOnClickListener(clickListener);
		contentLayout.findViewById(R.id.close_dialog).setOnClickListener(clickListener);
	}


	/**
	 * position is passed back unchanged in every onActionSuccess and onActionFailed call.
	 */
	public void setLoginCallback(ActionResultCallback loginCallback, int position) {
		this.loginCallback = loginCallback;
		this.position = position;
	}

	private void submitThirdLogin() {
		// Stops with a toast when no SDK login result has been stored yet.
		if (loginModel == null || loginRequest == null) {
			ToastUtil.showShort(activity, "三方登录信息为空");
			return;
		}
		String avatar_url = loginModel.getAvatarUrl();
		String uid = loginModel.getUserId();
		String user_name = loginModel.getNickname();
		String access_token = loginModel.getAccessToken();
		String expires_in = loginModel.getExpiresIn();
		//性别 1:男 2:女 0:保密
		int sex = "男".equals(expires_in) ? 1 : "女".equals(expires_in) ? 2 : 0;
		// A loginType of 0 means no platform button was accepted; an empty uid or nickname also
		// stops here with a toast.
		if (loginType == 0 || TextUtils.isEmpty(uid) || TextUtils.isEmpty(user_name)) {
			ToastUtil.showShort(activity, "三方登录信息错误");
			return;
		}

		// The JSON is assembled by hand. JSON.toJSONString quotes and escapes the two strings, and
		// String.valueOf turns a null into the text null before quoting. For example, sex 1 gives
		// {"sex":1,"avatar":"...","nickname":"..."}.
		String thirdPartyInfo = "{\"sex\":" + sex + ",\"avatar\":" + JSON.toJSONString(String.valueOf(access_token)) + ",\"nickname\":" + JSON.toJSONString(String.valueOf(avatar_url)) + "}";
		// Request code 1001 sends the reply to the loginRequestCode branches of volleyListener.
		loginRequest.loginThirdParty(loginRequestCode, "ThirdLoginDialog", uid, thirdPartyInfo, user_name, loginType, false);
	}


	/**
	 * Needs showEditNickView to have run, since it reads nickEdit and remindText. The checks run
	 * in order: empty, shorter than 3, longer than 12, or equal to the model's current avatar-url
	 * value, and each shows its own hint. Only a name passing all four is written to the model and
	 * returns true. For example, "ab" fails as too short and a 13-character name fails as too
	 * long.
	 */
	private boolean validateNick() {
		boolean flag = false;
		if (TextUtils.isEmpty((nickEdit.getText()))) {
			remindText.setText(getString(R.string.user_nick_empty));
			remindText.setVisibility(View.VISIBLE);
		} else {
			nickText = nickEdit.getText().toString();
			if (TextUtils.isEmpty(nickText)) {
				remindText.setText(getString(R.string.user_nick_empty));
				remindText.setVisibility(View.VISIBLE);
			} else if (nickText.length() < 3) {
				remindText.setText(getString(R.string.user_nick_short));
				remindText.setVisibility(View.VISIBLE);
			} else if (nickText.length() > 12) {
				remindText.setText(getString(R.string.user_nick_long));
				remindText.setVisibility(View.VISIBLE);
			} else if (nickText.equals(loginModel.getAvatarUrl())) {
				remindText.setText(getString(R.string.user_nick_used));
				remindText.setVisibility(View.VISIBLE);
			} else {
				flag = true;
				loginModel.setAvatarUrl(nickText);
			}
		}
		return flag;
	}

	private boolean checkNetwork() {
		boolean flag = true;
		// When offline it shows a toast and returns false, so the platform buttons start no SDK
		// login.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			ToastUtil.showShort(activity, "网络连接已断开，请稍候重试");
			flag = false;
		}
		return flag;
	}


	private void initListeners() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
					// Each platform button starts the SDK login and records its code only when
					// online; a failed network check leaves loginType as it was.
					case R.id.login_wechat:
						if (checkNetwork()) {
							shareHelper.shareViaSdk(ShareEnum.PlatformType.WX_FRIEND);
							loginType = 2;
						}
						break;
					case R.id.login_qq:
						if (checkNetwork()) {
							shareHelper.shareViaSdk(ShareEnum.PlatformType.QQ);
							loginType = 1;
						}
						break;
					case R.id.login_sina:
						if (checkNetwork()) {
							shareHelper.shareViaSdk(ShareEnum.PlatformType.SINA_WEIBO);
							loginType = 3;
						}
						break;
					// One close button exists per layout, and both report cancel to the callback;
					// the dialog itself is not dismissed here.
					case R.id.close_dialog:
					case R.id.login_close_dialog:
						if (loginCallback != null) {
							loginCallback.onActionFailed(position, "cancel");
						}
						break;
					case R.id.dialog_action_layout:
						if (validateNick()) {
							remindText.setVisibility(View.GONE);
							// Disabling the button blocks repeated submits until a generic failure
							// in onFailure enables it again.
							actionLayout.setEnabled(false);
							submitThirdLogin();
						}
						break;
					default:
						break;
				}
			}
		};

		shareListener = new ShareStatusListener() {

			@Override
			public void onLogin(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel loginModel) {
				switch (actionType) {
					case START: {
						ToastUtil.showShort(activity, getString(R.string.share_start));
					}
					break;
					case ERROR: {
						ToastUtil.showShort(activity, getString(R.string.share_error_login));
					}
					break;
					case ERROR_EMPYT_PLATFORM: {
						ToastUtil.showShort(activity, getString(R.string.share_empty_platform));
					}
					break;
					case ERROR_NO_WX_CLIENT: {
						ToastUtil.showShort(activity, getString(R.string.share_error_no_wx_client));
					}
					break;
					case ERROR_NO_QZONE_CLIENT: {
						ToastUtil.showShort(activity, getString(R.string.share_error_no_qzone_client));
					}
					break;
					case CANCEL: {
						ToastUtil.showShort(activity, getString(R.string.share_login_cancel));
					}
					break;
					case COMPLETE: {
						if (loginModel == null) {
							ToastUtil.showShort(activity, getString(R.string.third_login_empty));
						} else {
							// The SDK result replaces any earlier model and is submitted at once,
							// without showing the nickname form.
							ThirdLoginDialog.this.loginModel = loginModel;
							submitThirdLogin();
						}
					}
					break;
				}
			}


		};


		volleyListener = new ResponseCallback() {
			@Override
			public void onBeanResult(int request, BaseBean result) {
				switch (request) {

					case loginRequestCode:
						// A null bean, or a bean without user data, counts as a failure: a toast
						// is shown and the dialog is dismissed without calling loginCallback.
						if (result == null) {
							ToastUtil.showShort(GameApplication.appContext, "登录失败");
							dismiss();
							return;
						}
						UserBean userBean = (UserBean) result;
						UserBean.UserMasterBean userMasterBean = userBean.getData();
						if (null == userMasterBean) {
							ToastUtil.showShort(GameApplication.appContext, "登录失败");
							dismiss();
							return;
						}
						// On success the steps run in this order: store the user, bind the push
						// alias to the user id, notify the callback, then post LoginEvent before
						// closing.
						AppContext.getInstance().getUserManager().setUserMaster(userMasterBean);
						PushManager.getInstance().bindAlias(GameApplication.appContext, userMasterBean.getUser_id());
						ToastUtil.showShort(GameApplication.appContext, "呼~成功上车！");
						if (loginCallback != null) {
							loginCallback.onActionSuccess(position, "登录成功");
						}
						LoginEvent loginEvent = new LoginEvent();
						loginEvent.setLogined(true);
						EventBus.getDefault().post(loginEvent);
						dismiss();
						break;
				}
			}

			@Override
			public void onStatusCode(int request) {
				switch (request) {
					case loginRequestCode:
						// Shows the progress bar of whichever layout was set up last.
						loadingBar.setVisibility(View.VISIBLE);
						break;
				}
			}

			@Override
			public void onFailure(VolleyError error, int request) {
				// When the dialog is detached or not showing, only a toast is shown, and no view
				// or callback is touched.
				if (!isAdded() || !isDialogShowing()) {
					ToastUtil.showShort(GameApplication.appContext, "登录失败");
					return;
				}
				switch (request) {
					case loginRequestCode:
						//请求失败，弹出来补全信息dialog
						switch (error.getmErrorCode()) {
							// For these three server codes the nickname form replaces the platform
							// buttons, and validateNick runs once to show the first hint.
							case "717":
							case "718":
							case "719":
								showEditNickView();
								validateNick();
								break;
							default:
								// Any other code re-enables the form so it can be submitted again,
								// and passes the error message to the callback.
								ToastUtil.showShort(GameApplication.appContext, "登录失败");
								loadingBar.setVisibility(View.GONE);
								if (actionLayout != null) {
									actionLayout.setEnabled(true);
								}
								if (loginCallback != null) {
									loginCallback.onActionFailed(position, error.getMessage());
								}
								break;
						}
						break;
				}
			}

		};

		nickWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// validateNick stores a valid name in the model; typing only shows the hint, so the
				// taken name stays there for the check on submit.
				String takenNick = loginModel.getAvatarUrl();
				if (!validateNick()) {
					remindText.setVisibility(View.VISIBLE);
				} else {
					remindText.setVisibility(View.GONE);
				}
				loginModel.setAvatarUrl(takenNick);
			}
		};

	}

}
