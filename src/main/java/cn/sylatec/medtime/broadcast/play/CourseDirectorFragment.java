/*
 * Shows a course series' lesson catalogue in a RecyclerView and turns taps into playback requests
 * posted on EventBus. newInstance packs the series, current lesson and free and paid flags into
 * arguments, and onCreateView reads them back. It then either fetches the catalogue with
 * getCatalogue or reuses a list it already loaded. updateData feeds the adapter the purchase
 * state, marks the row whose id equals lessonId as playing, and caches the list. updatePlayState
 * and updatePaid change lesson or purchase state later, and hasNextPlayable reports whether a
 * later lesson can play.
 */
package cn.sylatec.medtime.broadcast.play;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.CourseDirectoryAdapter;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.event.CourseDirectorHolder;
import cn.sylatec.medtime.broadcast.event.EmptyMarker;
import cn.sylatec.medtime.broadcast.event.StringWrapper;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.model.CourseDirectorBean;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.ToastUtils2;

import rx.functions.Action1;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CourseDirectorFragment extends SubscriptionFragment {

    private String seriesId;
    /**
     * Last list given to updateData. It outlives the view, so a recreated view is filled from it
     * without another request; hasNextPlayable needs it non-null.
     */
    private List<CourseDirectorBean> courseDirectors;
    /**
     * Id of the lesson now playing; markPlaying calls equals on it, so it must be non-null
     * whenever a list is marked.
     */
    private String lessonId;

    private boolean isFree;
    private boolean isPaid;

    private RecyclerView recyclerView;

    private CourseDirectoryAdapter adapter;

    public static CourseDirectorFragment newInstance(String seriesId,
                                                     String lessonId,
                                                     boolean isFree,
                                                     boolean isPaid) {

        CourseDirectorFragment f = new CourseDirectorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_series", seriesId);
        bundle.putString("arg_lesson", lessonId);
        bundle.putBoolean("arg_is_free", isFree);
        bundle.putBoolean("arg_is_paid", isPaid);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.layout_common_recycleview, container, false);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f5f5f5));

        initArguments();
        initRecyclerView();
        // Null means nothing loaded yet. Otherwise the cached list is put into the empty adapter
        // that initRecyclerView just built, so that call must come first.
        if (courseDirectors == null) {
            loadData();
        } else {
            updateData(courseDirectors);
        }
        return recyclerView;
    }

    private void initArguments() {
        if (getArguments() != null) {
            seriesId = getArguments().getString("arg_series");
            lessonId = getArguments().getString("arg_lesson");
            isFree = getArguments().getBoolean("arg_is_free");
            isPaid = getArguments().getBoolean("arg_is_paid");
        }
    }

    /**
     * The subscription is registered through addSubscription, errors pass through the default
     * handling from RxTransformers, and success results go to handleResponse.
     */
    public void loadData() {
        addSubscription(BroadcastApiProvider.getService(getContext())
                .getCatalogue(seriesId)
                .compose(RxTransformers.withDefaultErrorHandling(getContext()))
                .subscribe((Action1<BaseResponse<List<CourseDirectorBean>>>) response -> CourseDirectorFragment.this.handleResponse(response)));
    }

    private void handleResponse(BaseResponse<List<CourseDirectorBean>> response) {
        // Clearing first keeps a reload from adding a second copy of the catalogue under the rows
        // already shown.
        adapter.clearItems();
        updateData(response.data);
        // Posted sticky, so an EventBus subscriber that registers later still receives the latest
        // catalogue.
        EventBus.getDefault().postSticky(new CourseDirectorHolder(response.data));
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CourseDirectoryAdapter(getContext(), true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(position -> CourseDirectorFragment.this.onItemClicked(position));
    }

    private void onItemClicked(int position) {
        CourseDirectorBean bean = adapter.getItem(position);

        // Tapping the lesson that is already playing does nothing.
        if (bean.isPlaying) {
            return;
        }

        startPlay(bean);
    }

    private void startPlay(CourseDirectorBean bean) {
        // The first match wins. A locked lesson (neither free nor paid, and is_tryout not 1) posts
        // an EmptyMarker. A lesson not yet live shows the not-started toast. One past its live
        // time shows the other toast unless its type is 2. Anything else posts its id in a
        // StringWrapper. Example: a live trial lesson with is_tryout 1 in an unpaid course skips
        // the first branch and posts its id.
        if (!isFree && !isPaid && bean.is_tryout != 1) {
            EventBus.getDefault().postSticky(new EmptyMarker());
        } else if (bean.isBeforeLive()) {
            ToastUtils2.showCenteredToast(getContext(), R.string.bc_detail_live_unstart);
        } else if (bean.isAfter() && bean.type != 2) {
            ToastUtils2.showCenteredToast(getContext(), R.string.bc_detail_live_onmake);
        } else {
            EventBus.getDefault().postSticky(new StringWrapper(bean.id));
        }
    }

    /**
     * Unlike startPlay, this ignores is_tryout, so with neither flag set it returns false even for
     * a trial lesson. Otherwise the lesson must have started, and if it is past its live time its
     * type must be 2.
     */
    public boolean canPlay(CourseDirectorBean directorBean) {
        return !directorBean.isBeforeLive() &&
                (!directorBean.isAfter() || directorBean.type == 2) &&
                (isFree || isPaid);
    }

    /**
     * Appends rather than replaces: handleResponse clears the adapter beforehand, and onCreateView
     * calls this on an adapter that initRecyclerView has just created empty.
     */
    public void updateData(List<CourseDirectorBean> beans) {
        adapter.setPurchaseState(isFree, isPaid);
        markPlaying(beans);
        adapter.addItems(beans);
        this.courseDirectors = beans;
    }

    /**
     * Playing flags are recomputed on the rows the adapter already holds and the whole list is
     * redrawn, since both the old and the new current row change.
     */
    public void updatePlayState(boolean isFree, boolean isPaid, String lessonId) {
        this.lessonId = lessonId;
        this.isFree = isFree;
        this.isPaid = isPaid;
        adapter.setPurchaseState(isFree, isPaid);
        markPlaying(adapter.getItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the paid flag changes; lessonId and the playing marks stay as they were.
     */
    public void updatePaid(boolean isPaid) {
        this.isPaid = isPaid;
        adapter.setPurchaseState(isFree, isPaid);
        adapter.notifyDataSetChanged();
    }

    private void markPlaying(List<CourseDirectorBean> beans) {
        for (CourseDirectorBean bean : beans) {
            // Each row is assigned, not only the match, so a mark left from a previous lesson is
            // cleared.
            bean.isPlaying = lessonId.equals(bean.id);
        }
    }

    // 当前课时之后是否还有可播放的课时
    public boolean hasNextPlayable() {
        // Scans in catalogue order. The playable test runs before the current-lesson test, so the
        // current lesson never counts itself and only later rows do. Example: A (current), B (not
        // live yet), C (live, paid course): A sets the flag, B fails canPlay, C returns true. If
        // lessonId matches no row, the flag never sets and the result is false.
        boolean isOnCatalog = false;
        for (int i = 0; i < courseDirectors.size(); i++) {
            CourseDirectorBean bean = courseDirectors.get(i);
            if (isOnCatalog && canPlay(courseDirectors.get(i))) {
                return true;
            }
            if (lessonId.equals(bean.id)) {
                isOnCatalog = true;
            }
        }
        return false;
    }
}
