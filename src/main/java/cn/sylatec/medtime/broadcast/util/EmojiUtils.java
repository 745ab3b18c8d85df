/*
 * Replaces bracketed Chinese tags in chat text with emoji. A fixed JSON table is parsed by Gson
 * into a static map on first use. Tags are collected by regex, then each known tag is swapped by
 * plain string replacement.
 */
package cn.sylatec.medtime.broadcast.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
    private static String emojiJson = "{ \"【礼物】\" : \"🎁\",\"【愤怒】\" : \"😡\",\"【鄙视】\" : \"🙄\",\"【伤心】\" : \"😞\",\"【再见】\" : \"🖐\",\"【高兴】\" : \"😁\",\"【流汗】\" : \"😓\",\"【无聊】\" : \"🤭\",\"【疑问】\" : \"❓\",\"【你好】\" : \"🙂\",\"【反对】\" : \"👆🏼\",\"【赞同】\" : \"👌\",\"【鼓掌】\" : \"👏\",\"【太快了】\" : \"🚀\",\"【太慢了】\" : \"🐌\",\"【值得思考】\" : \"🤔\",\"【凋谢】\" : \"🥀\",\"【鲜花】\" : \"🌹\",\"【奋斗】\" : \"👊\",\"【闭嘴】\" : \"😷\",\"【尴尬】\" : \"😂\",\"【害羞】\" : \"😳\",\"【惊恐】\" : \"😱\",\"【惊讶】\" : \"😲\",\"【抠鼻】\" : \"👃\",\"【可怜】\" : \"🤕\",\"【流泪】\" : \"😭\",\"【敲打】\" : \"🔨\",\"【强悍】\" : \"👍\",\"【亲亲】\" : \"😚\",\"【弱爆】\" : \"👎\",\"【色】\" : \"😍\",\"【偷笑】\" : \"🤭\",\"【嘘】\" : \"🤫\",\"【晕】\" : \"😵\"}";
    private static Map<String, String> emojiMap;

    public static String replaceEmojiTags(String content) {
        //把中文tag转换为emoji
        if(emojiMap == null) {
            Gson gson = new Gson();
            // Parsed only once, when the map is still null. Every value in the JSON table is a
            // string, so the raw Map yields string values.
            emojiMap = gson.fromJson(emojiJson, Map.class);
        }

        List<String> emojiTagList = new ArrayList<>();
        // Matches full-width brackets around one or more CJK characters, such as 【鼓掌】. A tag
        // containing Latin letters or digits is not matched.
        Matcher matcher = Pattern.compile("【[\u4e00-\u9fa5]+】").matcher(content);
        while (matcher.find()) {
            String tag = matcher.group();
            emojiTagList.add(tag);
        }
        String modifyStr = content;
        for (String str : emojiTagList) {
            // Unknown tags are left as typed. Because replace swaps every occurrence, a repeated
            // tag in the list finds nothing more to change on later passes.
            if(!TextUtils.isEmpty(emojiMap.get(str))) {
                modifyStr = modifyStr.replace(str, emojiMap.get(str));
            }

        }
        if(!TextUtils.isEmpty(modifyStr)) {
            return modifyStr;
        } else {
            return content;
        }
    }
}
