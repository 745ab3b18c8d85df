/*
 * Holds a tag list under message, without status fields. parseJson substitutes an empty instance,
 * with message null, when JsonUtils returns null.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.util.JsonUtils;

import java.util.List;

public class TagResponse {

    public List<TagBean> message;

    public static TagResponse parseJson(String json) {
        TagResponse response = JsonUtils.fromJson(json, TagResponse.class);
        return response == null ? new TagResponse() : response;
    }

}
