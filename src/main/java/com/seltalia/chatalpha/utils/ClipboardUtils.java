/*
 * Puts the text on the system clipboard as a plain-text clip through the application context, with
 * the text also as the clip's label.
 */
package com.seltalia.chatalpha.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.seltalia.chatalpha.MintsApplication;

public class ClipboardUtils {

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) MintsApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
