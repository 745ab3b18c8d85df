package cn.sylatec.widget;

/**
 * Asks the open reader, as a sticky event, to fetch the reading position saved on the server and
 * offer a jump to it.
 */
public class ProgressEvent {
}
