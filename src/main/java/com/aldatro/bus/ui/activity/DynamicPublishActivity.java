package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.UploadResultBean;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.tools.ActionCooldown;
import com.aldatro.bus.tools.ImageUploadHelper;
import com.aldatro.bus.ui.adapter.TagAdapter;
import com.aldatro.bus.ui.callback.ImageSelectCallback;
import com.aldatro.bus.ui.view.DynamicImageChooseView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 发布动态: text, up to nine pictures and one tag. On send each picture is uploaded in turn
 * (attachment.upload), then the dynamic is sent with the uploaded URLs (trends.add).
 */
public class DynamicPublishActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DynamicPublishActivity";
    private static final int REQUEST_UPLOAD = 100;
    private static final int REQUEST_PUBLISH = 101;

    private EditText contentInput;
    private DynamicImageChooseView imageChooseView;
    private TagAdapter tagAdapter;
    private String[] tagIds;
    private ImageUploadHelper imagePicker;
    private LoadingDialog loadingDialog;
    private DynamicDao dynamicDao;
    private String content;

    private ImageSelectCallback selectCallback = new ImageSelectCallback() {
        @Override
        public void onImagesSelected(ArrayList<String> images) {
            // A picture was deleted in the grid: the compressed set follows the new selection.
            imagePicker.setSelectedPaths(new ArrayList<String>(images));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBarStyle();
        setContentView(R.layout.activity_dynamic_publish);
        setActionBarTitle(getString(R.string.publish_title));

        contentInput = (EditText) findViewById(R.id.publish_content);
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.MAX_TEXT_LENGTH)});
        imageChooseView = (DynamicImageChooseView) findViewById(R.id.publish_images);
        imageChooseView.setImages(null, selectCallback);

        List<String> tagNames = Arrays.asList(getResources().getStringArray(R.array.publish_tag_names));
        tagIds = getResources().getStringArray(R.array.publish_tag_ids);
        RecyclerView tagList = (RecyclerView) findViewById(R.id.publish_tags);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagAdapter(this, tagNames);
        tagList.setAdapter(tagAdapter);

        findViewById(R.id.publish_send).setOnClickListener(this);

        imagePicker = new ImageUploadHelper(this, null);
        dynamicDao = new DynamicDao(this);
        dynamicDao.setListener(volleyListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish_send) {
            if (!ActionCooldown.getInstance().canSendTopic()) {
                ToastUtil.showShort(this, getString(R.string.publish_too_often));
                return;
            }
            content = StringUtils.collapseBlankLines(contentInput.getText().toString());
            showLoading();
            imagePicker.clearResults();
            int first = imagePicker.moveToFirst();
            if (first >= 0) {
                uploadImage(first);
            } else {
                sendDynamic();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19999 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("image_path_array");
            if (paths != null) {
                imageChooseView.setImages(paths, selectCallback);
                imagePicker.setSelectedPaths(paths);
            }
        }
    }

    @Override
    public void onDestroy() {
        dynamicDao.onDestroy(TAG);
        hideLoading();
        super.onDestroy();
    }

    /**
     * Uploads the picture at pos of the picker's selection (its compressed file, or the GIF itself).
     */
    private void uploadImage(int pos) {
        File file = null;
        try {
            file = imagePicker.getFile(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            onPublishFailed(getString(R.string.publish_image_failed));
            return;
        }
        dynamicDao.upLoadImage(REQUEST_UPLOAD, file, new HashMap<String, String>(), TAG);
    }

    /**
     * Sends the text, the chosen tag and the URLs uploaded so far, in the order picked.
     */
    private void sendDynamic() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[content]", content);
        params.put("params[tag_id]", tagIds[tagAdapter.getSelected()]);
        List<String> urls = imagePicker.getResultPaths();
        for (int i = 0; i < urls.size(); i++) {
            params.put("params[img_urls][" + i + "]", urls.get(i));
        }
        dynamicDao.sendDynamic(params, REQUEST_PUBLISH, TAG);
    }

    private void onPublishFailed(String message) {
        hideLoading();
        imagePicker.clearResults();
        ToastUtil.showShort(this, message);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showLoading(getString(R.string.publish_sending));
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    private ResponseCallback volleyListener = new ResponseCallback() {
        @Override
        public void onStatusCode(int statusCode) {

        }

        @Override
        public void onBeanResult(int what, BaseBean response) {
            if (isFinishing()) {
                return;
            }
            if (response == null || !"200".equals(response.getCode())) {
                String message = response == null ? null : response.getMessage();
                onPublishFailed(!TextUtils.isEmpty(message) ? message : getString(
                        what == REQUEST_UPLOAD ? R.string.publish_image_failed : R.string.publish_failed));
                return;
            }
            switch (what) {
                case REQUEST_UPLOAD:
                    UploadResultBean upload = (UploadResultBean) response;
                    if (upload.getData() == null || TextUtils.isEmpty(upload.getData().getSource_url())) {
                        onPublishFailed(getString(R.string.publish_image_failed));
                        return;
                    }
                    // The next picture goes up once this one is in; after the last, the dynamic.
                    imagePicker.addResultPath(upload.getData().getSource_url());
                    int next = imagePicker.getCurrentIndex();
                    if (next >= 0) {
                        uploadImage(next);
                    } else {
                        sendDynamic();
                    }
                    break;
                case REQUEST_PUBLISH:
                    hideLoading();
                    ActionCooldown.getInstance().startCooldown(ActionCooldown.SEND_TOPIC_TYPE);
                    ToastUtil.showShort(DynamicPublishActivity.this, getString(R.string.publish_success));
                    ActivityNavigator.finish(DynamicPublishActivity.this);
                    break;
            }
        }

        @Override
        public void onFailure(VolleyError error, int what) {
            if (isFinishing()) {
                return;
            }
            onPublishFailed(getString(what == REQUEST_UPLOAD ? R.string.publish_image_failed : R.string.publish_failed));
        }
    };
}
