package com.mirono;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @ClassName: LuaFileUtils
 * @Description: 读写应用内部files目录下的lua文件（UTF-8文本）
 */
public class LuaFileUtils {

    /**
     * 读取files目录下的fileName，文件不存在或读取失败时返回""
     */
    public static String readFile(String fileName, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 把content写入files目录下的fileName（覆盖）
     */
    public static void saveFile(String content, String fileName, Context context) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
