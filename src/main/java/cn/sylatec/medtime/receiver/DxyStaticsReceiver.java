/*
 * Forwards statistics broadcasts to two analytics sinks: for the matching action it logs the event
 * id from the extras with MobclickAgent, then sends a map of username, event id and page name
 * through LogUtils.sendEvent.
 */
package cn.sylatec.medtime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DxyStaticsReceiver extends BroadcastReceiver {


  @Override public void onReceive(Context context, Intent intent) {
    // Any other action is ignored, and comparing on the constant string also copes with a null
    // action.
    if("cn.sylatec.intent.action.DXY_STATICS_ACTION".equals(intent.getAction())) {
      String eventId = intent.getStringExtra("dxy_statics_event_id");

      MobclickAgent.onEvent(context, eventId);

      Map<String, Object> staticsMap = new HashMap<>();
      staticsMap.put("un", LoginUtil.getUsername(context));
      staticsMap.put("eid", eventId);
      staticsMap.put("pg", intent.getStringExtra("dxy_statics_page_name"));
      LogUtils.sendEvent(context, staticsMap);

    }
  }
}
