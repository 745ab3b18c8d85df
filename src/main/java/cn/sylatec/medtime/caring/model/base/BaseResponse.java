/*
 * Generic envelope pairing a numeric code and message with a typed payload and a toast.
 */
package cn.sylatec.medtime.caring.model.base;

public class BaseResponse<T> {

  public int code;
  public String msg;
  public T data;
  public ScoreToast toast;

  public static class ScoreToast {

    public String description;
    public String title;
  }
}
