/*
 * Tracks the page number for paged Rx loads: a refresh restarts at the first page, load-more
 * advances one, and failures or empty pages step it back. For example, page 3 loads more as 4; if
 * that request fails, currentPage returns to 3, so the next load-more asks for 4 again.
 */
package cn.sylatec.medtime.activity;

import cn.sylatec.medtime.network.SafeAction;

import java.util.List;

public class PageLoadActivity extends SwipeBackActivity {
    private int firstPage = 1;

    protected int currentPage = firstPage;

    public void loadPage(final boolean refresh, PageRequestFactory pageRequestFactory, SafeAction onSuccess) {
        if (refresh) {
            currentPage = firstPage;
        } else {
            currentPage++;
        }

        addSubscription(pageRequestFactory.createObservable(currentPage)
                .subscribe(onSuccess, new SafeAction<Throwable>() {
                    @Override
                    public void process(Throwable throwable) {
                        if (!refresh) {
                            currentPage -= 1;
                        }
                    }
                }));
    }

    /**
     * Subclasses call this after a successful load; an empty load-more result steps the page back.
     */
    public void onPageLoaded(boolean isRefresh, List list) {

        if (!isRefresh && (list == null || list.isEmpty())) {
            currentPage -= 1;
        }
    }
}
