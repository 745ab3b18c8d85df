/*
 * Parses a reply that carries idxyer_error, a message and a book id. The fallback instance from
 * parseJson keeps idxyer_error at -1 rather than 0.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class IdxyerBean {
    public int idxyer_error = -1;
    public String message;
    public String bookId;

    public static IdxyerBean parseJson(String json) {
        IdxyerBean content = JsonUtils.fromJson(json, IdxyerBean.class);
        return content == null ? new IdxyerBean() : content;
    }
}
