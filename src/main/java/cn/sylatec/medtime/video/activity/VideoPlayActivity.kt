/*
 * Full-screen player for one video. onCreate starts a LocalVideoServer on port 8080 over the
 * download manager's directory. It then reads the title, url, classId and videoId extras and hands
 * the url to an IjkPlayerView, which starts playback. Each logging callback builds the same base
 * map of class and video fields, adds its own timing values and sends the map to EventLogger under
 * its own event name. Lifecycle, configuration, volume-key and back events are passed on to the
 * player view, and onDestroy shuts down both the player and the server.
 */
package cn.sylatec.medtime.video.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.util.EventLogger
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.database.VideoDownloadManager
import cn.sylatec.medtime.video.server.LocalVideoServer
import java.io.IOException

class VideoPlayActivity : SwipeBackActivity() {

    private lateinit var mPlayerView: IjkPlayerView
    private lateinit var server: LocalVideoServer

    /**
     * Read from the intent in onCreate and copied into every logged event; it stays 0 when the
     * extra is absent.
     */
    private var classId = 0
    private lateinit var mVideoId: String
    /**
     * Fixed values sent with every event as isOffline and classType; nothing in this class changes
     * them.
     */
    private val isOffline = true
    private val classType = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_video_play)

        val dir = VideoDownloadManager.getInstance().downloadDir
        server = LocalVideoServer(8080, dir, false)
        // Starts with a 5000 timeout; an IOException, such as the port already being in use, is
        // swallowed and playback setup continues without the server.
        try {
            server.start(5000, true)
        } catch (e: IOException) {
        }

        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        classId = intent.getIntExtra("classId", 0)
        mVideoId = intent.getStringExtra("videoId")

        mPlayerView = findViewById(R.id.player_view) as IjkPlayerView
        mPlayerView.init(object : IjkPlayerView.PlayerListener {
            override fun onStart() {
                val map = buildParams()
                EventLogger.logClassPlay(this@VideoPlayActivity, "click_start", map)
            }

            // Receives the playback position and the total length, and both go into the click_ott
            // event.
            override fun onProgress(currentTime: Int, duration: Int) {
                val map = buildParams()
                map.put("currentTime", currentTime)
                map.put("duration", duration)
                EventLogger.logClassPlay(this@VideoPlayActivity, "click_ott", map)
            }

            override fun onRestart(currentTime: Int) {
                val map = buildParams()
                map.put("currentTime", currentTime)
                EventLogger.logClassPlay(this@VideoPlayActivity, "click_restart", map)
            }

            override fun onPause(currentTime: Int, duration: Int) {
                val map = buildParams()
                map.put("currentTime", currentTime)
                map.put("duration", duration)
                EventLogger.logClassPlay(this@VideoPlayActivity, "click_pause", map)
            }

            override fun onEnd(isCloseDot: Boolean, currentTime: Int) {
                val map = buildParams()
                map.put("isCloseDot", isCloseDot)
                map.put("duration", currentTime)
                EventLogger.logClassPlay(this@VideoPlayActivity, "click_end", map)
            }

            override fun onSwitchRate(currentTime: Int, rate: Float) {
                val map = buildParams()
                map.put("currentTime", currentTime)
                map.put("rate", rate)
                EventLogger.logClassPlay(this@VideoPlayActivity, "click_switch_rate", map)
            }

            override fun onScreenChanged(isFullScreen: Boolean) {

            }

            override fun onLockChanged(lock: Boolean) {

            }

            // Builds a fresh map on each call, so values added by one callback never leak into
            // another callback's log entry.
            private fun buildParams(): MutableMap<String, Any> {
                val map = HashMap<String, Any>()
                map.put("isOffline", isOffline)
                map.put("classId", classId)
                map.put("videoId", mVideoId)
                map.put("classType", classType)
                map.put("pilot", false)
                return map
            }
        })
        mPlayerView.setTitle(title)
        // The player is forced into full screen before the path is set and playback starts.
        mPlayerView.alwaysFullScreen()
        mPlayerView.setVideoPath(url)
        mPlayerView.start()
    }

    override fun onResume() {
        super.onResume()
        mPlayerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPlayerView.onPause()
    }

    /**
     * The server started in onCreate is stopped only here, not in onPause, so it keeps running
     * while the activity is in the background.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayerView.onDestroy()
        server.stop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPlayerView.configurationChanged(newConfig)
    }

    /**
     * Volume keys go to the player first; when it returns false, the default key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return mPlayerView.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // A true result means the player consumed the back press, so the activity is not finished.
        if (mPlayerView.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Launch helper that packs the extras onCreate reads; classId is sent as an Int and the
         * rest as Strings.
         */
        fun start(context: Context, title: String, url: String, classId: Int, videoId: String) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("classId", classId)
            intent.putExtra("videoId", videoId)
            context.startActivity(intent)
        }
    }

}
