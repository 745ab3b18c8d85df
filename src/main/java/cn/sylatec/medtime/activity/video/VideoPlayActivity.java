/*
 * Plays one downloaded video full screen. onCreate starts a local HTTP server on port 8080 over
 * the video storage directory, and the player then opens the URL passed in the intent. The
 * player's click callbacks log analytics with isOffline true, class type 2, and the class and
 * video ids from the intent. The server is stopped in onDestroy, and the lifecycle, configuration,
 * volume-key and back events are forwarded to the player.
 */
package cn.sylatec.medtime.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.server.LocalVideoServer;
import cn.sylatec.medtime.storage.VideoStorage;
import cn.sylatec.medtime.util.EventLogger;

import com.dl7.player.media.IjkPlayerView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线播放
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * The url extra is played as given, so it should address the local server that onCreate starts
     * on port 8080.
     */
    public static void launch(Context context, String title, String url, int classId,
                              String videoId) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("classId", classId);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    private IjkPlayerView playerView;

    private LocalVideoServer localServer;
    private int classId;
    /**
     * Fixed values, because this screen only ever plays downloaded files. They appear in every
     * analytics event it logs.
     */
    private int classType = 2;
    private String videoId;
    private boolean isOffline = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_video_play);

        File dir = VideoStorage.getInstance().getVideoDir();
        localServer = new LocalVideoServer(8080, dir, false);
        // A failure to start the server is swallowed, and playback is still attempted with the
        // intent's URL.
        try {
            localServer.start(5000, true);
        } catch (IOException ignore) {
        }

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        classId = getIntent().getIntExtra("classId", 0);
        videoId = getIntent().getStringExtra("videoId");

        playerView = (IjkPlayerView) findViewById(R.id.player_view);
        playerView.init(new IjkPlayerView.PlayerActionListener() {
            // Each call builds a new map, so every logged event carries the intent's class and
            // video ids.
            private Map<String, Object> commonParams() {
                Map<String, Object> params = new HashMap<>();
                params.put("isOffline", isOffline);
                params.put("classId", classId);
                params.put("videoId", videoId);
                params.put("classType", classType);
                return params;
            }
            @Override public void onStartClick() {
                Map<String, Object> params = commonParams();
                EventLogger.logClassPlay(VideoPlayActivity.this, "click_start", params);
            }

            @Override public void onOttClick(int eventTime) {
                Map<String, Object> params = commonParams();
                params.put("currentTime", eventTime);
                EventLogger.logClassPlay(VideoPlayActivity.this, "click_ott", params);
            }

            @Override public void onRestartClick(int eventTime) {
                Map<String, Object> params = commonParams();
                params.put("currentTime", eventTime);
                EventLogger.logClassPlay(VideoPlayActivity.this, "click_restart", params);
            }

            @Override public void onPauseClick(int eventTime, int duration) {
                Map<String, Object> params = commonParams();
                params.put("currentTime", eventTime);
                params.put("duration", duration);
                EventLogger.logClassPlay(VideoPlayActivity.this, "click_pause", params);
            }

            @Override public void onEndClick(boolean isCloseDot, int eventTime) {
                Map<String, Object> params = commonParams();
                params.put("isCloseDot", isCloseDot);
                params.put("duration", eventTime);
                EventLogger.logClassPlay(VideoPlayActivity.this, "click_end", params);
            }
        });
        playerView.setTitle(title);
        // Forces full-screen mode, since this screen shows nothing but the player.
        playerView.alwaysFullScreen();
        playerView.setVideoPath(url);
        playerView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
        // Stopping the server here frees port 8080 when the screen closes.
        if (localServer != null) {
            localServer.stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (playerView != null) {
            playerView.configurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the player first. Only unhandled keys reach the default handler.
        if (playerView != null && playerView.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the player does not consume the back press.
        if (playerView == null || !playerView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
