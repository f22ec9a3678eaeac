// Stand-in for the Tencent real-time video SDK's TRTCCloud and its cloud: rooms live in memory in
// this process. enterRoom answers on the main looper; another party joins or leaves a room only
// through remoteUserJoins / remoteUserLeaves (for runners and tests), and the room then tells the
// listener of each local user in it. Custom-captured frames go to the local render listener.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static final Map<Integer, Map<String, TRTCCloud>> rooms = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static TRTCCloud instance;

    private final Context context;
    private TRTCCloudListener listener;
    private TRTCCloudListener.TRTCVideoRenderListener localRender;
    private String userId = "";
    private int roomId;
    private boolean localAudio;

    private TRTCCloud(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud(context);
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) instance.exitRoom();
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params.roomId <= 0 || params.userId == null || params.userId.isEmpty()) {
            main.post(() -> { if (listener != null) listener.onError(-1, "invalid room or user", null); });
            return;
        }
        exitRoom();
        userId = params.userId;
        roomId = params.roomId;
        Map<String, TRTCCloud> room = rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        Set<String> others = new java.util.LinkedHashSet<>(room.keySet());
        room.put(userId, this);
        main.post(() -> {
            if (listener == null) return;
            listener.onEnterRoom(SystemClock.elapsedRealtime() - start);
            for (String other : others) listener.onRemoteUserEnterRoom(other);
        });
    }

    public void exitRoom() {
        Map<String, TRTCCloud> room = rooms.get(roomId);
        if (room != null && room.get(userId) == this) room.remove(userId);
        roomId = 0;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void setLocalViewFillMode(int mode) {
    }

    /**
     * This is ignored here. sendCustomVideoData frames are taken whether or not it was called,
     * while the real SDK takes them only after custom capture is enabled.
     */
    public void enableCustomVideoCapture(boolean enable) {
    }

    public void setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        localRender = listener;
    }

    /** The frame goes to the room as this user's video and is rendered locally. */
    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        if (localRender != null) localRender.onRenderVideoFrame(userId, 0, frame);
    }

    /** Shows the remote user's video in the view, on a SurfaceView of its own, solid dark brown. */
    public void startRemoteView(String remoteUserId, TXCloudVideoView view) {
        if (view.getSurfaceView() != null) return;
        SurfaceView video = new SurfaceView(context);
        video.setBackgroundColor(0xFF5D4037);
        view.addView(video);
    }

    /**
     * This does nothing here, so the SurfaceView stays in the view. The real SDK stops rendering
     * the remote video.
     */
    public void stopRemoteView(String remoteUserId) {
    }

    /** The user ids in the room, local and remote. */
    public static synchronized Set<String> usersIn(int roomId) {
        return new java.util.HashSet<>(rooms.getOrDefault(roomId, new HashMap<>()).keySet());
    }

    /** Another party enters the room: each local user in it hears of it. */
    public static synchronized void remoteUserJoins(int roomId, String remoteUserId) {
        Map<String, TRTCCloud> room = rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        room.put(remoteUserId, null);
        for (TRTCCloud cloud : room.values()) {
            if (cloud != null) main.post(() -> { if (cloud.listener != null) cloud.listener.onRemoteUserEnterRoom(remoteUserId); });
        }
    }

    public static synchronized void remoteUserLeaves(int roomId, String remoteUserId) {
        Map<String, TRTCCloud> room = rooms.get(roomId);
        if (room == null || !room.containsKey(remoteUserId)) return;
        room.remove(remoteUserId);
        for (TRTCCloud cloud : room.values()) {
            if (cloud != null) main.post(() -> { if (cloud.listener != null) cloud.listener.onRemoteUserLeaveRoom(remoteUserId, 0); });
        }
    }
}
