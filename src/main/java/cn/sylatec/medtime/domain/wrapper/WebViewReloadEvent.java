package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks the home channel web page (guide.WebViewFragment) to reload.
 */
public class WebViewReloadEvent {
}
