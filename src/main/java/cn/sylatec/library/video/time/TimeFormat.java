/*
 * Formats milliseconds as minutes:seconds, zero-padding the minutes only up to 99; for example,
 * 125000 gives 02:05 and 6000000 gives 100:00.
 */
package cn.sylatec.library.video.time;

public final class TimeFormat {

  public static String formatDuration(long duration) {
    int totalSeconds = (int) (duration / 1000);
    int seconds = totalSeconds % 60;
    int totalMinutes = totalSeconds / 60;
    return (totalMinutes > 99) ?
        String.format("%d:%02d", totalMinutes, seconds) :
        String.format("%02d:%02d", totalMinutes, seconds);
  }
}
