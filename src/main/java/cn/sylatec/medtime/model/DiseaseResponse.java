/*
 * Holds a tag list under message, without the HttpStatus fields. parseJson substitutes an empty
 * instance, with message null, when JsonUtils returns null.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.util.JsonUtils;

import java.util.List;

public class DiseaseResponse {

    public List<TagBean> message;

    public static DiseaseResponse parseJson(String json) {
        DiseaseResponse response = JsonUtils.fromJson(json, DiseaseResponse.class);
        return response == null ? new DiseaseResponse() : response;
    }
}
