/*
 * Fills playerbase DataSource objects from a BasePlayBean, choosing fields by live state,
 * server_type and record_type. setupDataSource fills a source the caller owns, may switch the
 * view's decoder, and reports whether it did. createDataSource builds a new source for recorded
 * content only and marks whether it takes a webcast-id route. Both parse the same way: a
 * record_url in braces becomes a JSON map in extra, and gensee.com urls are split into token,
 * webcast id and domain.
 */
package cn.sylatec.medtime.broadcast.player;

import android.net.Uri;
import android.text.TextUtils;

import cn.sylatec.medtime.model.BasePlayBean;
import cn.sylatec.medtime.util.ToastUtil;

import com.google.gson.Gson;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建、设置各种播放源
 */
public class PlaySourceHelper {

    /**
     * 为不同播放类型设置播放源
     *
     * @param bean 播放包装类型单元
     * @return 是否设置硬解
     */
    public static boolean setupDataSource(BaseVideoView baseVideoView, com.kk.taurus.playerbase.entity.DataSource dataSource, BasePlayBean bean) {
        boolean hardDecoder = false;
        if (bean.isLiveing()) { //直播
            dataSource.setLive(true);
            // Only server_type 1 gets a url and the hardware decoder. server_type 0 passes a
            // webcast id and token instead, and any other type leaves the source with only the
            // live flag.
            if (bean.server_type == 1) { //腾讯直播
                // With no external url, the first tx_live play_url is used; if that list is
                // missing or empty, no data is set but the hardware decoder is still chosen.
                if (TextUtils.isEmpty(bean.external_live_url)) { //从tx_live字段取url
                    if (bean.tx_live != null && bean.tx_live.play_url != null && bean.tx_live.play_url.size() >
                            0) {
                        dataSource.setData(bean.tx_live.play_url.get(0));
                    }
                } else {
                    // external_live_url is a JSON object whose rtmp entry becomes the data; a
                    // missing key sets null data.
                    Map m = new Gson().fromJson(bean.external_live_url, HashMap.class);
                    dataSource.setData((String) m.get("rtmp"));
                }
                hardDecoder = true;
            } else if (bean.server_type == 0) {
                dataSource.setWebcastId(bean.webcast_id);
                dataSource.setToken(bean.attendee_token);
            }
        } else { //非直播，录制课
            if (bean.record_type == 3) {
                String url = bean.record_url;
                if (!TextUtils.isEmpty(url)) {
                    // A value wrapped in braces is treated as a JSON object and stored whole as
                    // extra, with no data set; anything else is used as the url itself.
                    if (url.startsWith("{") && url.endsWith("}")) {
                        Map m = new Gson().fromJson(url, HashMap.class);
                        dataSource.setExtra(m);
                    } else {
                        dataSource.setData(url);
                    }
                }
                hardDecoder = true;
            } else if (bean.record_type == 1) {
                dataSource.setWebcastId(bean.webcast_id);
                dataSource.setToken(bean.attendee_token);
                // Data for webcast-id routes is the id and the token joined by a slash; for
                // example, webcast_id abc and token t1 give abc/t1.
                dataSource.setData(bean.webcast_id + "/" + bean.attendee_token);
            } else if (bean.record_type == 2 && bean.record_url != null) {
                if (bean.record_url.contains("gensee.com")) {
                    Uri uri = Uri.parse(bean.record_url);
                    dataSource.setToken(uri.getQueryParameter("token"));
                    // The webcast id is the second dash-separated piece of the url path, so path
                    // /play-abc-x gives abc; a path with no dash throws
                    // ArrayIndexOutOfBoundsException.
                    dataSource.setWebcastId(uri.getPath().split("-")[1]);
                    dataSource.setDomain(uri.getAuthority());
                    dataSource.setData(bean.record_url);
                } else {
                    dataSource.setData(bean.record_url);
                    hardDecoder = true;
                }
            } else {
                ToastUtil.showToast("未知情况错误");
            }
        }
        if (hardDecoder) {
            // Decoder 1 is chosen only on the direct-url routes that set hardDecoder.
            baseVideoView.switchDecoder(1);
        }
        return hardDecoder;
    }

    /**
     * 通用播放源设置
     *
     * @param bean 播放信息包装类型
     * @return 播放源
     */
    public static com.kk.taurus.playerbase.entity.DataSource createDataSource(BasePlayBean bean) {
        // Unlike setupDataSource, this ignores isLiveing and server_type and never switches the
        // decoder. setWebcast(true) is set only for the webcast-id routes (type 1, and type 2 on
        // gensee.com). Any other record_type, or type 2 with a null url, returns an empty source.
        com.kk.taurus.playerbase.entity.DataSource dataSource = new com.kk.taurus.playerbase.entity.DataSource();
        if (bean.record_type == 3) {
            dataSource.setWebcast(false);
            String url = bean.record_url;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("{") && url.endsWith("}")) {
                    Map m = new Gson().fromJson(url, HashMap.class);
                    dataSource.setExtra(m);
                } else {
                    dataSource.setData(url);
                }
            }
        } else if (bean.record_type == 1) {
            dataSource.setWebcast(true);
            dataSource.setWebcastId(bean.webcast_id);
            dataSource.setToken(bean.attendee_token);
            dataSource.setData(bean.webcast_id + "/" + bean.attendee_token);
        } else if (bean.record_type == 2) {
            if (bean.record_url != null) {
                if (bean.record_url.contains("gensee.com")) {
                    dataSource.setWebcast(true);
                    Uri uri = Uri.parse(bean.record_url);
                    dataSource.setToken(uri.getQueryParameter("token"));
                    dataSource.setWebcastId(uri.getPath().split("-")[1]);
                    dataSource.setDomain(uri.getAuthority());
                    dataSource.setData(bean.record_url);
                } else {
                    dataSource.setWebcast(false);
                    dataSource.setData(bean.record_url);
                }
            }
        }
        return dataSource;
    }
}
