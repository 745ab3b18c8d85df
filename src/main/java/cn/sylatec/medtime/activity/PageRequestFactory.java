/*
 * Supplies the Observable that loads a given page number for loadPage.
 */
package cn.sylatec.medtime.activity;

import rx.Observable;

public abstract class PageRequestFactory {
    public abstract Observable createObservable(int page);
}
