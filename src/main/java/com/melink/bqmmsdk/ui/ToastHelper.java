package com.melink.bqmmsdk.ui;

import android.content.Context;
import android.widget.Toast;

import com.melink.bqmmsdk.download.PackageDownloader;

public class ToastHelper {
    /** True while a package download runs. */
    public static boolean isBusy() {
        return PackageDownloader.getInstance().isBusy();
    }

    /** Shows the string resource of that name. */
    public static void show(Context context, String name) {
        // getIdentifier returns 0 when no string of that name exists, and the raw name is shown
        // instead.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        Toast.makeText(context, id != 0 ? context.getString(id) : name, Toast.LENGTH_SHORT).show();
    }
}
