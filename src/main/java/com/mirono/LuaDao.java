package com.mirono;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirono.bean.CheckUpdateLuaBean;
import com.mirono.bean.LuaDataBean;
import com.mirono.listener.ILuaScriptStateListener;
import com.evvenix.AppConfig;
import com.evvenix.base.ApiMethods;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * @ClassName: LuaDao
 * @Description: 请求Lua服务器
 */
public class LuaDao extends BaseDao {
    private static final String LUA_FILE_NAME = "_luaupdate_file2";
    // 使用旧数据作为结果
    private final String USE_OLD_DATA = "0";
    // 使用Lua处理后的数据
    private final String USE_LUA_DATA = "1";
    private final String SHOW_LOCAL = "1";
    private final String SHOW_WEBVIEW = "2";

    private final String SUCCESS_CODE = "200";
    // 未定义的请求码
    private final String UNDEFAIN_REQUEST_CODE = "-1";

    private ILuaScriptStateListener mIlILuaScriptStateListener;

    private Context mContext;
    //sharedpreference
    private SharedPreferences luaSharedPreferences;
    /**
     * 最新的请求数据参数
     */
    private String newLuaParams;

    public LuaDao(ILuaScriptStateListener inIlILuaScriptStateListener, Context context) {
        mIlILuaScriptStateListener = inIlILuaScriptStateListener;
        mContext = context.getApplicationContext();
        luaSharedPreferences = mContext.getSharedPreferences("lua_version", Context.MODE_PRIVATE);
        try{
            if(!LuaHelper.getInstance().isInitLua()){
                //带so库执行lua脚本接口
                LuaHelper.getInstance().init(context);
            }
        }catch(Throwable e){
        }

    }

    /**
     * 获取lua文件名
     *
     * @return
     */
    public static String getLuaFileName() {
        String filename = LUA_FILE_NAME;
        return filename;
    }

    public static String getLuaPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + getLuaFileName();
    }

    public void onDestroy() {
        mIlILuaScriptStateListener = null;
    }

    /**
     * @Description 检查更新Lua数据
     */
    public void checkLuaUpdate(final HashMap<String, String> params) {
        // 固定传luaupdate方法
        params.put("api", "luaupdate");
        params.put("params[ver]", getLuaVer());
        // 请求网络
        RequestParamsUtil.postApiAt(params, "GameTopic", new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                CheckUpdateLuaBean checkUpdateBean = BaseDao.parseJsonObject(response, CheckUpdateLuaBean.class);
                if (checkUpdateBean == null || checkUpdateBean.getData() == null) {
                    return;
                }
                String luaStr = "";
                if ("true".equals(checkUpdateBean.getData().getUpdate())) {
                    luaStr = checkUpdateBean.getData().getData();
                    // 保存文件
                    LuaFileUtils.saveFile(luaStr, getLuaFileName(),mContext);
                    // 保存版本
                    saveLuaVer(checkUpdateBean);
                } else {
                    // 如果不更新，则读取文件
                    luaStr = LuaFileUtils.readFile(getLuaFileName(),mContext);
                }
                if (TextUtils.isEmpty(luaStr)) {
                    luaStr = checkUpdateBean.getData().getData();
                }
                if (mIlILuaScriptStateListener != null) {
                    mIlILuaScriptStateListener.checkLuaUpdateResult(luaStr, params.get("requestCode"));
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // 回调
                if (mIlILuaScriptStateListener != null) {
                    mIlILuaScriptStateListener.runLuaDataError(LuaError.CODE_CHECK_DATA_NETWORK_ERROR, UNDEFAIN_REQUEST_CODE);
                }
            }
        }, false, ApiMethods.MODULE_CONFIG, new String[0]);
    }

    private void saveLuaVer(CheckUpdateLuaBean checkUpdateBean) {
        SharedPreferences.Editor localEditor = luaSharedPreferences.edit();
        localEditor.putString(AppConfig.appName, checkUpdateBean.getData().getVersion());
        localEditor.apply();
    }

    public String getLuaVer() {
        File tempfile = new File(getLuaPath(mContext));
        if (!tempfile.exists()) {
            return "0";
        }
        return luaSharedPreferences.getString(AppConfig.appName, "2");
    }

    /**
     * @Description 请求lua执行接口处理数据
     */
    public void reqLuaMethodForData(final String luaParams, final HashMap<String, String> params, final String requestCode, String pageToast, final boolean isRemind) {
        params.put("params[request]", luaParams);
        // 版本
        params.put("params[ver]", getLuaVer());
        //newLuaParams和luaParams的区别是:最终传递给lua执行的参数
        newLuaParams = luaParams;
        RequestParamsUtil.postApiAt(params, pageToast, new ResponseResult.ResponseListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                // 成功请求返回Lua的结果
                LuaDataBean luaDataBean = BaseDao.parseJsonObject(response, LuaDataBean.class);
                if (luaDataBean == null) {
                    return;
                }
                // USE_OLD_DATA情况：有数据则直接返回，否则执行lua脚本
                if (USE_OLD_DATA.equals(luaDataBean.getOrder())) {
                    if ("{}".equals(luaDataBean.getData()) || TextUtils.isEmpty(luaDataBean.getData())) {
                        // 传入旧数据并启动相应的异步任务
                        try {
                            resetLuaParams(luaDataBean, luaParams);
                            if (mIlILuaScriptStateListener != null) {
                                RunScriptTask task = new RunScriptTask(luaDataBean.getMethod(), getLuaFileName(), newLuaParams, requestCode, params, luaDataBean.getData());
                                if (Build.VERSION.SDK_INT >= 11) {
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    task.execute();
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            if (mIlILuaScriptStateListener != null) {
                                // 无数据回调
                                mIlILuaScriptStateListener.runLuaDataError(LuaError.CODE_RUN_SCRIPT_ERROR, requestCode);
                            }
                        }
                    } else {
                        // 存在数据，并且不等于{}
                        if (mIlILuaScriptStateListener != null) {
                            // 回调服务端返回的数据
                            mIlILuaScriptStateListener.resultLuaData(luaDataBean.getData(), requestCode);
                        }
                    }
                    // USE_LUA_DATA情况：执行lua脚本处理数据
                } else if (USE_LUA_DATA.equals(luaDataBean.getOrder())) {
                    if (!TextUtils.isEmpty(luaDataBean.getMethod())) {
                        try {
                            resetLuaParams(luaDataBean, luaParams);
                            RunScriptTask task = new RunScriptTask(luaDataBean.getMethod(), getLuaFileName(), newLuaParams, requestCode, params, luaDataBean.getData());
                            if (Build.VERSION.SDK_INT >= 11) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                task.execute();
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            if (mIlILuaScriptStateListener != null) {
                                // 无数据回调
                                mIlILuaScriptStateListener.runLuaDataError(LuaError.CODE_RUN_SCRIPT_ERROR, requestCode);
                            }
                        }
                    }
                }
            }
        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // 回调
                if (mIlILuaScriptStateListener != null) {
                    mIlILuaScriptStateListener.runLuaDataError(LuaError.CODE_REQ_DATA_NETWORK_ERROR, requestCode);
                }
            }
        }, isRemind, ApiMethods.MODULE_CONFIG, new String[0]);
    }

    /**
     * 重设lua请求的参数
     *
     * @param luaDataBean
     * @param params
     */
    private void resetLuaParams(LuaDataBean luaDataBean, String params) {
        try {
            JSONObject jsonParam = JSON.parseObject(params);
            if (!TextUtils.isEmpty(luaDataBean.getServer_params())) {
                jsonParam.put("server_params", luaDataBean.getServer_params());
            }
            newLuaParams = jsonParam.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过lua指定的接口请求数据
     */
    public void requestFromLuaUrl(final HashMap<String, String> params) {
        RequestParamsUtil.postApiAt(params, "request.fromLua", new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                if (mIlILuaScriptStateListener != null) {
                    // 回调lua处理后的数据
                    mIlILuaScriptStateListener.resultLuaData(response, params.get("requestCode"));
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // 回调
                if (mIlILuaScriptStateListener != null) {
                    mIlILuaScriptStateListener.runLuaDataError(LuaError.CODE_CHECK_DATA_NETWORK_ERROR, UNDEFAIN_REQUEST_CODE);
                }
            }
        }, false, ApiMethods.MODULE_CONFIG, new String[0]);
    }

    class RunScriptTask extends AsyncTask<Void, String, String> {
        private String mMethod;

        private String mScriptPath;

        private String mLuaParams;

        private String mRequestCode;

        private HashMap<String, String> uploadParams;

        private String mOldData;

        public RunScriptTask(String method, String scriptPath, String luaParams, String requestCode, HashMap<String, String> uploadParams, String oldData) {
            mMethod = method;
            mScriptPath = scriptPath;
            mLuaParams = luaParams;
            mRequestCode = requestCode;
            this.uploadParams = uploadParams;
            this.mOldData = oldData;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // 执行lua脚本
            String result = "";
            try{
                if(null != mIlILuaScriptStateListener){
                    String scriptContent = LuaFileUtils.readFile(mScriptPath,mContext);
                    //带so库执行lua脚本接口
                    result =  (null != mIlILuaScriptStateListener) ? LuaHelper.getInstance().runLuaScript(mMethod,scriptContent, mLuaParams) : "";
                }
            }catch(Exception e){
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // lua执行接口处理数据结束后，开始上传处理后的数据，使用已存在的post请求
            if (TextUtils.isEmpty(result)) {
                if (!TextUtils.isEmpty(mOldData)) {
                    if (mIlILuaScriptStateListener != null) {
                        mIlILuaScriptStateListener.resultLuaData(mOldData, mRequestCode);
                    }
                }
                return;
            }
            if (mIlILuaScriptStateListener != null) {
                // 回调lua处理后的数据
                if (result.contains("run lua error")) {
                    useOldData();
                } else {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(result);
                        String code = obj.optString("code");
                        if (SUCCESS_CODE.equals(code)) {
                            if (mIlILuaScriptStateListener != null) {
                                mIlILuaScriptStateListener.resultLuaData(result, mRequestCode);
                            }
                        } else {
                            useOldData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        useOldData();
                    }
                }
                if (uploadParams != null) {
                    uploadParams.put("params[data]", result);
                    uploadParams.put("params[ver]", getLuaVer());
                    uploadParams.put("params[request]", mLuaParams);
                    getDeviceInfo(uploadParams);
                }
                // 上传数据
                uploadRunScriptData(uploadParams);
            }
        }

        private void useOldData() {
            if (!TextUtils.isEmpty(mOldData) && mIlILuaScriptStateListener != null) {
                mIlILuaScriptStateListener.resultLuaData(mOldData, mRequestCode);
            } else {
                if (mIlILuaScriptStateListener != null) {
                    mIlILuaScriptStateListener.runLuaDataError(mRequestCode, UNDEFAIN_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * 上传lua执行接口处理数据
     *
     * @param params
     */
    public void uploadRunScriptData(HashMap<String, String> params) {
        RequestParamsUtil.postApiAt(params, "GameTopic", new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                String message = arg0.getMessage();
            }
        }, false, ApiMethods.MODULE_CONFIG, new String[0]);
    }

    /**
     * 获取当前场景的设备信息
     *
     * @param params
     */
    private void getDeviceInfo(HashMap<String, String> params) {
        if (params != null) {
            params.put("params[device_info]", getSceneInfo());
        }
    }

    /**
     * 获取当前的场景信息
     *
     * @return
     */
    private String getSceneInfo() {
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("MODEL", android.os.Build.MODEL);
        deviceInfo.put("SDK", android.os.Build.VERSION.SDK_INT);
        deviceInfo.put("RELEASE", android.os.Build.VERSION.RELEASE);
        deviceInfo.put("APP_VER", initAppInfo());
        deviceInfo.put("LUA_EXISTS", new File(getLuaPath(mContext)).exists());
        return JSON.toJSONString(deviceInfo);
    }

    /**
     * 获取app版本号
     *
     * @return
     */
    private String initAppInfo() {
        String strVersion = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            strVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strVersion;
    }
}
