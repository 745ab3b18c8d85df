package cn.sylatec.medtime.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a voice recognizer's JSON result: the first candidate word of each
 * segment, {"ws":[{"cw":[{"w":"..."}]}]}, joined.
 */
public class SpeechUtil {
    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
