/*
 * Reads a whole asset file into memory in 4 KB chunks and decodes the bytes as UTF-8.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的 json 文件，返回其文本（UTF-8）
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If opening or reading fails, the trace is printed and whatever was read so far is
        // decoded. A missing file therefore gives an empty string rather than an exception.
        try {
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
