package com.mirono;

import android.app.IntentService;
import android.content.Intent;

import com.mirono.listener.ILuaScriptStateListener;

import java.util.HashMap;

/**
 * @ClassName: LuaDownloadService
 * @Description: 下载Lua的后台服务
 */
public class LuaDownloadService extends IntentService {
    public static final String PARAM = "param";

    LuaDao mLuaDao;

    private HashMap<String, String> params;

    public LuaDownloadService() {
        super("LuaDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (mLuaDao == null && intent != null) {
            mLuaDao = new LuaDao(mIlILuaScriptStateListener, getApplicationContext());
            params = (HashMap<String, String>) intent.getSerializableExtra(PARAM);
            mLuaDao.checkLuaUpdate(params);
        }
    }

    private ILuaScriptStateListener mIlILuaScriptStateListener = new ILuaScriptStateListener() {
        @Override
        public void updateLuaResult(String websitIcon) {

        }

        @Override
        public void checkLuaUpdateResult(String result, String requestCode) {
            mLuaDao = null;
        }

        @Override
        public void resultLuaData(String websitIcon, String code) {

        }

        @Override
        public void runLuaDataError(String errorCode, String code) {
        }
    };

}
