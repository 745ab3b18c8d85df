/*
 * Maps a comment-list response onto the HttpStatus fields plus a paged message. parseJson never
 * returns null: a null from JsonUtils becomes an empty instance with message unset.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class CommentResponse extends HttpStatus {

    public ListMessage<CommentBean> message;

    public static CommentResponse parseJson(String json) {
        CommentResponse response = JsonUtils.fromJson(json, CommentResponse.class);
        return response == null ? new CommentResponse() : response;
    }
}
