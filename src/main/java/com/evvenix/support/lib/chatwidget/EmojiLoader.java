/*
 * A singleton, created eagerly, that reads emoji and sticker tables and turns a faces package
 * description into a FacesPackageBean. The tables come from FileUtils.loadCsvMap at fixed paths. A
 * faces package is read as text from assets or from a file under AppConfig.rootDir and then parsed
 * with fastjson. None of the methods shown store their results, so every call reads its source
 * again.
 */
package com.evvenix.support.lib.chatwidget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConfig;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.support.component.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情列表加载类
 */
public class EmojiLoader {

    private static EmojiLoader instance = new EmojiLoader();

    private EmojiLoader(){
    }

    /**
     * 类型-自定义表情
     */
    public static final int TYPE_FACE = 1;

    /**
     * 类型-Emoji表情
     */
    public static final int TYPE_EMOJI = 0;

    /**
     * 无选中项
     */
    public static final String NO_SELECTION_ID = "-1";

    private Map<String, String> emojiCache = new LinkedHashMap<>();// LinkedHashMap,可保存插入顺序
    private Map<String, String> packageCache = new LinkedHashMap<>();

    /**
     * @return Singleton Instance.
     */
    public static EmojiLoader getInstance() {
        return EmojiLoader.instance;
    }

    /**
     * 读取emoji表情列表
     * 
     * @param context
     * @return
     */
    public Map<String, String> loadEmojis(Context context) {
        // The path joins ASSETS_DIR with "1/emoji", so this table always comes from package folder
        // 1.
        return FileUtils.loadCsvMap(context, AppConfig.ASSETS_DIR + "1/emoji");
    }


    /**
     *  读取自定贴图表情列表
     * @param ctx
     * @param packName 表情包编号 '1'
     * @param fromAssets 是否从assets读取，否则从SDCard读取
     * @return
     */
    public FacesPackageBean loadFacesPackage(Context ctx, String packName, boolean fromAssets){
        String content;
        if(fromAssets){
            String path = AppConfig.ASSETS_DIR + packName + AppConfig.facesJsonPath;
            content = FileUtils.readAssetText(ctx, path);
        } else {
            // A package read from storage sits at rootDir + "faces/" + packName + facesJsonPath.
            String path = AppConfig.rootDir + "faces/" + packName + AppConfig.facesJsonPath;
            content = readTextFile(path);
        }

        FacesPackageBean fp = null;
        // Any exception from parsing is swallowed and leaves fp null, so callers must check for
        // null.
        try {
            fp = JSON.parseObject(content, FacesPackageBean.class);
        } catch (Exception e){

        }
        return fp;
    }

    /**
     * 自定义贴图表情
     * 
     * @param context
     * @return
     */
    public Map<String, String> loadStickers(Context context) {
        return FileUtils.loadCsvMap(context, AppConfig.spEmojiDir);
    }

    /**
     * Reads the file line by line and ends every line with "\n", so the last line gets one even if
     * the file had none. Returns null when the path is null or any IOException occurs, such as a
     * missing file.
     */
    private String readTextFile(String asPath) {
        String content = null;
        try {
            if(asPath==null) return null;
            File toRead = new File(asPath);
            if(toRead==null) return null;

            StringBuilder sb = new StringBuilder();
            FileInputStream fis = new FileInputStream(toRead);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            content = sb.toString();
            fis.close();isr.close();br.close();
        } catch (IOException ex){
            ex.printStackTrace();
        }
        return content;
    }

}
