/*
 * Builds a vertical list inside a ScrollView in code and fills it from the first page of editor's
 * picks. Each pick that has books becomes a BookDepartView given the pick's title and books; picks
 * without books are left out. The load starts in onCreateView, so each new view fetches again.
 */
package cn.sylatec.medtime.book.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.book.api.BookApi;
import cn.sylatec.medtime.book.model.BookChoicenessBean;
import cn.sylatec.medtime.book.model.BookChoicenessMsg;
import cn.sylatec.medtime.book.widget.BookDepartView;
import cn.sylatec.medtime.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The book store: the editor's book lists, each as a strip of its books under the list's title; a
 * book opens its detail.
 */
public class BookListFragment extends Fragment {

    /**
     * Kept in a field because the reply fills it after onCreateView has returned.
     */
    private LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container);
        loadBookLists();
        return scrollView;
    }

    private void loadBookLists() {
        // Only page 1, with size 20, is requested; no further pages are fetched here.
        BookApi.getService(getContext()).getChoicenessList(1, 20).enqueue(new Callback<BookChoicenessMsg>() {
            @Override
            public void onResponse(Call<BookChoicenessMsg> call, Response<BookChoicenessMsg> response) {
                BookChoicenessMsg body = response.body();
                // Dropped if the fragment has left its activity, or if the reply is empty,
                // unsuccessful or has no items.
                if (!isAdded() || body == null || !body.success || body.items == null) {
                    return;
                }
                // Cleared before adding, so a repeated load replaces the rows rather than
                // appending to them.
                container.removeAllViews();
                for (BookChoicenessBean bean : body.items) {
                    // A pick with a null or empty book list would give an empty strip, so it is
                    // skipped.
                    if (bean.books != null && !bean.books.isEmpty()) {
                        BookDepartView view = new BookDepartView(getContext());
                        view.bindData(bean.title, bean.books);
                        container.addView(view);
                    }
                }
            }

            @Override
            public void onFailure(Call<BookChoicenessMsg> call, Throwable t) {
                // Only a failure of the request itself shows a toast; an unsuccessful reply shows
                // nothing.
                ToastUtil.showToast(R.string.network_error);
            }
        });
    }
}
