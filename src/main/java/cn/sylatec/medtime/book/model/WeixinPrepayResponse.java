/*
 * Response to a WeChat prepay request, carrying the payment parameters as the appRequest
 * WeixinBean next to the base success fields.
 */
package cn.sylatec.medtime.book.model;

import cn.sylatec.medtime.model.IdxyerBaseResponse;

public class WeixinPrepayResponse extends IdxyerBaseResponse {
    /**
     * orderId : 0
     * appRequest : {"appid":"YOUR_APP_ID","noncestr":"YOUR_NONCE","package":"","partnerid":"YOUR_PARTNER_ID","prepayid":"YOUR_PREPAY_ID","timestamp":"0","sign":"YOUR_SIGN"}
     * success : true
     */

    public WeixinBean appRequest;
}
