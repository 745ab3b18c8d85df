package cn.sylatec.medtime;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Surefire's listener: when five minutes pass with no test started or finished, prints the top of
 * every thread's stack, so that a run that stops moving shows where. As only the end of a long log
 * is kept, the tests' own thread (Robolectric's main thread) and the last test event come last.
 */
public class StallReport extends RunListener {

    private static final long LIMIT_MILLIS = 5 * 60 * 1000;

    private volatile String last = "the start";
    private volatile long at = System.currentTimeMillis();

    public StallReport() {
        Thread watch = new Thread(this::watch, "stall-report");
        watch.setDaemon(true);
        watch.start();
    }

    @Override
    public void testStarted(Description description) {
        mark("the start of " + description.getDisplayName());
    }

    @Override
    public void testFinished(Description description) {
        mark("the end of " + description.getDisplayName());
    }

    private void mark(String event) {
        at = System.currentTimeMillis();
        last = event;
    }

    private void watch() {
        String reported = null;
        while (true) {
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                return;
            }
            String event = last;
            if (!event.equals(reported) && System.currentTimeMillis() - at > LIMIT_MILLIS) {
                reported = event;
                StringBuilder report = new StringBuilder();
                List<Map.Entry<Thread, StackTraceElement[]>> threads = new ArrayList<>(Thread.getAllStackTraces().entrySet());
                threads.sort(Comparator.comparing(thread -> thread.getKey().getName().endsWith("Main Thread")));
                for (Map.Entry<Thread, StackTraceElement[]> thread : threads) {
                    report.append('"').append(thread.getKey().getName()).append("\" ").append(thread.getKey().getState()).append('\n');
                    int frames = thread.getKey().getName().endsWith("Main Thread") ? 40 : 12;
                    for (int i = 0; i < thread.getValue().length && i < frames; i++) {
                        report.append("\tat ").append(thread.getValue()[i]).append('\n');
                    }
                }
                System.out.println(report + "Five minutes since " + event + "; the threads are above.");
            }
        }
    }
}
