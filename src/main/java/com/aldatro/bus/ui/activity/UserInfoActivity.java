/*
 * Shows the profile passed in through the launching intent and lets the user edit nickname, sex
 * and signature in dialogs and replace the avatar. Each edit is written into the in-memory
 * userInfo bean and sets the modified flag. Only when the user leaves by back or the home button
 * is that bean copied into the app's user manager and RESULT_OK returned. An avatar change goes
 * from the photo chooser result through imagePicker, whose compress callback previews the image
 * and calls uploadHeader, and the server reply arrives in volleyListener.
 */
package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ScreenUtils;
import com.evvenix.ui.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldatro.bus.R;
import com.aldatro.bus.Constants;
import com.aldatro.bus.bean.UserCenterBean;
import com.aldatro.bus.dao.UserDao;
import com.aldatro.bus.tools.ImageUploadHelper;
import com.aldatro.bus.ui.callback.ItemCallback;
import com.aldatro.bus.ui.dialog.BusBaseDialog;
import com.aldatro.bus.ui.dialog.NickNameDialog;
import com.aldatro.bus.ui.dialog.SexualDialog;
import com.aldatro.bus.ui.dialog.SignDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {
	private final String TAG = "UserInfoActivity";
	private BusBaseDialog dialog;
	private View.OnClickListener clickListener;
	private ItemCallback dialogListener;
	private UserCenterBean userInfo;
	private ImageUploadHelper imagePicker;
	private ImageUploadHelper.CompressCallback pickCallback;
	private CircleImageView headerView;
	private TextView nickNameView;
	private TextView sexView;
	private TextView signView;
	private TextView userIdView;
	private UserDao avatarUploader;
	private ResponseCallback volleyListener;

	/**
	 * Set by any confirmed edit or successful avatar upload; decides whether leaving the screen
	 * saves the profile and reports RESULT_OK.
	 */
	private boolean modified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setupActionBarStyle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		setActionBarTitle("个人资料");
		// Must run before the next lines, the ImageUploadHelper construction and the view binding,
		// because they capture volleyListener, pickCallback and clickListener, which are null
		// until here.
		initListeners();
		avatarUploader = new UserDao();
		avatarUploader.setListener(volleyListener);

		Intent i = getIntent();
		if (i != null) {
			// A missing extra or a failed cast is only logged, leaving userInfo null so
			// showUserInfo leaves the views unfilled.
			try {
				userInfo = (UserCenterBean) i
						.getSerializableExtra(Constants.KEY_USER_INFO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		imagePicker = new ImageUploadHelper(this, pickCallback);
		disablePermanentMenuKey();
		showUserInfo(userInfo);
	}

	/**
	 * Binds the profile views and routes taps on avatar, nickname, sex and signature to the shared
	 * clickListener; the user id view gets no listener, so it cannot be edited here.
	 */
	private void disablePermanentMenuKey() {
		headerView = (CircleImageView) findViewById(R.id.user_header);
		nickNameView = (TextView) findViewById(R.id.user_nick_name);
		sexView = (TextView) findViewById(R.id.user_sexual);
		signView = (TextView) findViewById(R.id.user_sign);
		userIdView = (TextView) findViewById(R.id.user_id);
		nickNameView.setOnClickListener(clickListener);
		sexView.setOnClickListener(clickListener);
		signView.setOnClickListener(clickListener);
		headerView.setOnClickListener(clickListener);

	}

	private void showUserInfo(UserCenterBean user) {
		if (user == null)
			return;
		String header = user.getAvatar();
		com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().displayImage(this, header, headerView, AppConfig.AVATAR_OPTIONS);
		nickNameView.setText(user.getNickname());
		String sign = user.getSignature();
		// An empty signature shows the placeholder string resource, while the bean keeps its empty
		// value.
		if (TextUtils.isEmpty(sign)) {
			sign = getResources().getString(R.string.user_info_sign);
		}
		signView.setText(sign);
		int sex = user.getSex();

		// Sex code 2 shows 女, 1 shows 男, and any other value, such as 0, leaves the field blank.
		if (2 == sex) {
			sexView.setText("女");
		} else if (1 == sex) {
			sexView.setText("男");
		} else {
			sexView.setText("");
		}
		userIdView.setText(user.getUser_id());
	}

	/**
	 * Uploads the first picked image as the new avatar under request code 100, which
	 * volleyListener switches on to recognise the reply; when offline it only shows a toast and
	 * returns.
	 */
	private void uploadHeader() {
		if (!NetworkUtils.isConnected(this)) {
			ToastUtil.showShort(this, "网络连接已断开，头像上传失败");
			return;
		}
		try {
			File file = imagePicker.getFile(0);
			if (file != null && file.exists()) {
				avatarUploader
						.uploadAvatar(100, TAG, file);
			} else {
				// When the file is missing or deleted, the picker's results are cleared instead of
				// uploading.
				imagePicker.clearResults();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies id, avatar, nickname, sex and signature from userInfo into the user manager's current
	 * record and stores it back; nothing is saved when the manager has no record.
	 */
	private void saveUserInfo() {
		UserBean.UserMasterBean info = AppContext.getInstance().getUserManager().getUserMaster();
		if (info != null) {
			info.setUser_id(userInfo.getUser_id());
			info.setAvatar(userInfo.getAvatar());
			info.setNickname(userInfo.getNickname());
			info.setSex(userInfo.getSex());
			info.setSignature(userInfo.getSignature());
			AppContext.getInstance().getUserManager().setUserMaster(info);
		}
	}

	private void initListeners() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.user_header: {
						Bundle b = new Bundle();
						// Limits the chooser to one picture; its result comes back to
						// onActivityResult under request code 19999.
						b.putInt("max_pic", 1);
						ActivityNavigator.startActivityForResult(UserInfoActivity.this,
								PhotoChooseActivity.class, b, 19999);
						break;
					}
					case R.id.user_nick_name: {
						// Only one dialog is tracked at a time, so any open one is dismissed
						// before the field is replaced.
						if (dialog != null && dialog.isDialogShowing()) {
							dialog.dismiss();
						}
						dialog = new NickNameDialog();
						// Code 100 tags the nickname dialog, 101 the signature and 102 the sex;
						// dialogListener switches on these codes.
						dialog.setCallback(dialogListener, 100);
						dialog.setCancelable(false);
						if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
							dialog.setExtraString(userInfo.getNickname());
						}
						dialog.showIn(UserInfoActivity.this);
						ScreenUtils.showSoftInputDelayed(nickNameView);
						break;
					}
					case R.id.user_sexual: {
						if (dialog != null && dialog.isDialogShowing()) {
							dialog.dismiss();
						}
						dialog = new SexualDialog();
						dialog.setCallback(dialogListener, 102);
						dialog.setCancelable(false);
						// The sex dialog is preset to 2 only when the stored code is 2; every
						// other value, including 0, presets 1.
						if (userInfo != null) {
							if (userInfo.getSex() == 2)
								dialog.setExtraString(String.valueOf(2));
							else
								dialog.setExtraString(String.valueOf(1));
						}
						dialog.showIn(UserInfoActivity.this);
						break;
					}
					case R.id.user_sign: {
						if (dialog != null && dialog.isDialogShowing()) {
							dialog.dismiss();
						}
						dialog = new SignDialog();
						dialog.setCallback(dialogListener, 101);
						dialog.setCancelable(false);
						if (userInfo != null && !TextUtils.isEmpty(userInfo.getSignature())) {
							dialog.setExtraString(userInfo.getSignature());
						}
						dialog.showIn(UserInfoActivity.this);
						ScreenUtils.showSoftInputDelayed(signView);
						break;
					}
				}
			}
		};
		// 100: nickname, 101: signature, 102: sex
		dialogListener = new ItemCallback() {
			@Override
			public void onSelected(int index) {

			}

			// Cancelling the nickname or signature dialog closes it and hides the keyboard; code
			// 102 has no branch here.
			@Override
			public void onDeselected(int index) {
				switch (index) {
					case 100:
					case 101: {
						dialog.dismiss();
						ScreenUtils.hideSoftInputDelayed(nickNameView);
						break;
					}
				}
			}

			// Called when a dialog is confirmed: reads its text through dialog.getExtraString, updates
			// both the view and userInfo, marks the profile modified and closes the dialog.
			@Override
			public void onRefresh(int index) {
				if (userInfo == null) {
					dialog.dismiss();
					ScreenUtils.hideSoftInputDelayed(nickNameView);
					return;
				}
				switch (index) {
					case 102: {
						String sex = dialog.getExtraString();
						try {
							// A non-numeric value is caught below and leaves the dialog open with
							// nothing changed; any number other than 2 is shown as 男 but stored as
							// given.
							int s = Integer.valueOf(sex);
							if (2 == s) {
								sexView.setText("女");
							} else {
								sexView.setText("男");
							}
							userInfo.setSex(s);
							modified = true;
							dialog.dismiss();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						break;
					}
					case 100: {
						String name = dialog.getExtraString();
						nickNameView.setText(name);
						userInfo.setNickname(name);
						modified = true;
						dialog.dismiss();
						ScreenUtils.hideSoftInputDelayed(nickNameView);
						break;
					}
					case 101: {
						String sign = dialog.getExtraString();
						// An empty signature is stored as an empty string while the view shows the
						// placeholder, the same as in showUserInfo.
						if (TextUtils.isEmpty(sign)) {
							sign = getResources().getString(R.string.user_info_sign);
							userInfo.setSignature("");
						} else {
							userInfo.setSignature(sign);
						}
						signView.setText(sign);
						modified = true;
						dialog.dismiss();
						ScreenUtils.hideSoftInputDelayed(signView);
						break;
					}
				}
			}

			@Override
			public void onRetry(int index) {

			}
		};
		pickCallback = new ImageUploadHelper.CompressCallback() {
			@Override
			public void onCompressed(List<String> paths, boolean isOrigin) {
				// Nothing happens when compression produced no paths; otherwise the first path is
				// previewed in the avatar view before the upload starts.
				if (paths == null || paths.size() == 0) {
					return;
				}
				String path = paths.get(0);
				com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().displayImage(
						UserInfoActivity.this, path,
						headerView,
						AppConfig.AVATAR_OPTIONS);
				uploadHeader();
			}
		};
		volleyListener = new ResponseCallback() {
			@Override
			public void onBeanResult(int what, BaseBean response) {
				// Replies that arrive after the activity has started finishing are ignored, so the
				// views are not touched.
				if (isFinishing()) {
					return;
				}
				switch (what) {
					case 100:
						if (response != null) {
							// Only response code "200" counts as success; any other code, or a
							// null response, is dropped without a message.
							if ("200".equals(response.getCode())) {
								ToastUtil.showShort(UserInfoActivity.this, "头像上传成功");
								UserBean.UserMasterBean bean = ((UserBean) response).getData();
								if (bean != null && userInfo != null) {
									// The returned avatar URL replaces the one in userInfo, so a
									// later saveUserInfo stores it.
									userInfo.setAvatar(bean.getAvatar());
									modified = true;
									Glide.with(UserInfoActivity.this).load(bean.getAvatar())
											.diskCacheStrategy(DiskCacheStrategy.ALL).preload();
								}
							}
						}
						break;
				}
			}

			@Override
			public void onStatusCode(int arg0) {

			}

			@Override
			public void onFailure(VolleyError arg0, int arg1) {
				if (isFinishing()) {
					return;
				}
			}
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 19999: {
				// A cancelled chooser, missing data or an empty path list leaves imagePicker
				// unchanged.
				if (resultCode == RESULT_OK && data != null) {
					ArrayList<String> array = data.getStringArrayListExtra("image_path_array");
					if (array == null || array.size() == 0) {
						return;
					}
					imagePicker.setSelectedPaths(array);
				}
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Saving and setting the result happen before super, so the result is already set when the
		// activity finishes.
		if (modified) {
			saveUserInfo();
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button saves in the same way as back, then passes the item on to the
				// base class.
				if (modified) {
					saveUserInfo();
					setResult(RESULT_OK);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
