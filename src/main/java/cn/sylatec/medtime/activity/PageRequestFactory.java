package cn.sylatec.medtime.activity;

import d.e_2;

/**
 * Builds the request for a page number, starting at 1.
 */
public abstract class PageRequestFactory {
    public abstract e_2 createObservable(int page);
}
