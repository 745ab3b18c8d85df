/*
 * Holds the audio id, the live id and the live flag that LiveVoiceAdapter uses to show the row and
 * build its URL.
 */
package cn.sylatec.medtime.search.adapter;

public class LiveVoiceItem {
  public String audioId;
  public String liveId;
  public boolean isLive;

  public LiveVoiceItem(String audioId, String liveId, boolean isLive) {
    this.audioId = audioId;
    this.liveId = liveId;
    this.isLive = isLive;
  }
}
