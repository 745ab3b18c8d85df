/*
 * Carries one text message passed with a failure to ShareListener.onFailure.
 */
package cn.sylatec.library.share.config;

/**
 * 分享消息
 */
public class ShareMessage {
  public String message;

  public ShareMessage(String message) {
    this.message = message;
  }
}
