/*
 * Shows a short, centered toast with a custom layout holding the message. One static Toast is
 * reused across calls, and a new view is inflated each time.
 */
package com.daltario.lbjy.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltario.lbjy.R;

public class ToastHelper {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        // The reused toast keeps the first caller's context. Later contexts are only used to
        // inflate the view.
        if (toast == null) {
            toast = new Toast(context);
            AppLog.debug("mToast", "重新创建了");
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_tip_toast, null);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
