/*
 * Keeps downloaded sticker packages. Each package's JSON sits in its own folder under app files. A
 * comma-joined list of guids in shared preferences records their order, newest first. add writes
 * the JSON and moves the guid to the front of the list, and get reads the JSON back.
 */
package com.melink.bqmmsdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.valnezo.sdk.SdkCore;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The downloaded packages: each in its own folder of app storage, listed newest first.
 */
public class PackageStore {
    /**
     * A single shared instance. Its methods use the context held by SdkCore, so that context must
     * be set before any call.
     */
    private static final PackageStore instance = new PackageStore();

    public static PackageStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SdkCore.context.getSharedPreferences("valnezo_packages", Context.MODE_PRIVATE);
    }

    public File folder(String guid) {
        return new File(SdkCore.context.getFilesDir(), "emoji/" + guid);
    }

    public synchronized ArrayList<String> guids() {
        String s = prefs().getString("guids", "");
        // An empty or missing value gives an empty list; otherwise the saved order is returned, so
        // "b,a,c" gives [b, a, c]. A new list is built on each call, so callers may change it.
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }

    /**
     * Synchronized with guids, so two adds cannot both read the old list and lose one of the
     * guids.
     */
    public synchronized void add(EmojiPackage pkg) throws Exception {
        Files.write(new File(folder(pkg.id), "package.json").toPath(), pkg.toJson().toString().getBytes(StandardCharsets.UTF_8));
        ArrayList<String> list = guids();
        // Removing the guid first keeps each guid only once: adding b to [a, b, c] gives [b, a,
        // c].
        list.remove(pkg.id);
        list.add(0, pkg.id);
        // apply writes to disk in the background, but the next guids call already sees the new
        // list in memory.
        prefs().edit().putString("guids", TextUtils.join(",", list)).apply();
    }

    /** The stored package of that guid as a list: empty if it is not downloaded. */
    public List<EmojiPackage> queryPackages(String guid) {
        EmojiPackage pkg = get(guid);
        return pkg == null ? Collections.emptyList() : Collections.singletonList(pkg);
    }

    /** The stored package, or null if it is not downloaded. */
    public EmojiPackage get(String guid) {
        try {
            File f = new File(folder(guid), "package.json");
            // Any failure, whether a missing file or unreadable JSON, becomes null, so a package
            // that is not downloaded and a damaged one look the same.
            return EmojiPackage.fromJson(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
