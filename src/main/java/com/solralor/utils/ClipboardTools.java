/*
 * Wraps the system clipboard for plain-text copy and read through one static manager. The manager
 * field is set only by copyTextToClipboard, so getTextFromClipboard returns the string "null"
 * until a copy has run in this process.
 */
package com.solralor.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/*
剪贴板操作相关函数的封装类
 */
public class ClipboardTools {

    // 剪贴板管理器
    public static ClipboardManager clipboard = null;

    /*
    拷贝一段文本到剪贴板
     */
    public static void copyTextToClipboard(Context context, String copyText) throws Exception {
        // 剪贴板管理器
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText("data", copyText);

        // 将ClipData内容放到系统剪贴板中
        clipboard.setPrimaryClip(clipData);
    }

    /*
    从剪贴板中获取文本
     */
    public static String getTextFromClipboard() {
        // The fallback is the four-letter text "null", not a Java null, so callers must compare
        // against that string.
        String ret = "null";
        if (clipboard != null && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            ret = item.getText().toString();
        }
        return ret;
    }
}
