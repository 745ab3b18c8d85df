package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted after a check-in; the task centre reloads its points total.
 */
public class TaskRefreshEvent {
}
