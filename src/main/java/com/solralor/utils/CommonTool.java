/*
 * Reads and writes whole text files by name inside the app's external files directory. Both
 * methods build the path the same way and do nothing when that directory is unavailable. Errors
 * are printed rather than thrown, so callers cannot tell a missing file from an empty one.
 */
package com.solralor.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/*
通用工具函数
 */
public class CommonTool {
    /**
     * 读取文档内容
     *
     * @param context  Activity
     * @param fileName 文件名
     */
    public static String readFile(Context context, String fileName) {
        String filePath = "";
        File filesDir = context.getApplicationContext().getExternalFilesDir("");
        if (filesDir != null) {
            filePath = filesDir.getAbsolutePath() + "/" + fileName;
        }
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();
        // An empty path means getExternalFilesDir returned null; the method then returns an empty
        // string.
        if (!filePath.isEmpty()) {
            try {
                reader = new BufferedReader(new FileReader(filePath));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Each line gets a newline appended, so trim drops the last one; it also strips leading
        // and trailing whitespace from the content itself.
        return text.toString().trim();
    }

    /**
     * 文件写入
     *
     * @param context   Activity
     * @param fileName  文件名
     * @param dataToStr 待写入文档内容
     */
    public static void writeFile(Context context, String fileName, String dataToStr) {
        String filePath = "";
        File filesDir = context.getApplicationContext().getExternalFilesDir("");
        if (filesDir != null) {
            filePath = filesDir.getAbsolutePath() + "/" + fileName;
        }
        if (!filePath.isEmpty()) {
            // The false flag overwrites rather than appends, so each call replaces the whole file;
            // try-with-resources closes the writer even when write throws.
            try (FileWriter writer = new FileWriter(filePath, false)) {
                writer.write(dataToStr);
                //刷新文件
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
