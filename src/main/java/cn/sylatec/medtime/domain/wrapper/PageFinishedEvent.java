package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted (sticky) when WebViewActivity has finished loading a page.
 */
public class PageFinishedEvent {
}
