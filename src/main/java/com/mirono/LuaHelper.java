package com.mirono;

import android.content.Context;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * @ClassName: LuaHelper
 * @Description: 执行lua脚本（LuaJ）：加载脚本文件或脚本文本，以一个JSON字符串调用其中的function，返回其结果字符串
 */
public class LuaHelper {

    /**
     * 执行出错时返回的结果
     */
    public final String LUA_ERROR_CODE = "run lua error";

    private static LuaHelper instance;

    private Context mContext;

    public static synchronized LuaHelper getInstance() {
        if (instance == null) {
            instance = new LuaHelper();
        }
        return instance;
    }

    public boolean isInitLua() {
        return mContext != null;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * 加载scriptPath的脚本，执行其中的funcName(jsonArg)
     */
    public String runLua(String scriptPath, String funcName, String jsonArg) {
        try {
            Globals globals = JsePlatform.standardGlobals();
            globals.loadfile(scriptPath).call();
            return globals.get(funcName).call(LuaValue.valueOf(jsonArg)).tojstring();
        } catch (Exception e) {
            e.printStackTrace();
            return LUA_ERROR_CODE;
        }
    }

    /**
     * 加载脚本文本scriptText，执行其中的funcName(jsonArg)
     */
    public String runLuaScript(String funcName, String scriptText, String jsonArg) {
        try {
            Globals globals = JsePlatform.standardGlobals();
            globals.load(scriptText).call();
            return globals.get(funcName).call(LuaValue.valueOf(jsonArg)).tojstring();
        } catch (Exception e) {
            e.printStackTrace();
            return LUA_ERROR_CODE;
        }
    }
}
