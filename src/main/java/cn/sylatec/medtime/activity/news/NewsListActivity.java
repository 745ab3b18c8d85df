/*
 * Shows a paged list of news items for one tag and chooses the fetch endpoint by a type passed in
 * the launch intent. start packs the type, tag id and title into the intent, and onCreate reads
 * them back into fields that requestPage, onItemSelected and the menu code share. For types 1 and
 * 2 the action bar holds a subscribe button whose icon reflects FavoriteHelper's stored state.
 * Tapping it runs one of two server calls, and a successful call updates FavoriteHelper, rebuilds
 * the menu and posts a SubscriptionChangedEvent on the EventBus.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.PagingListActivity;
import cn.sylatec.medtime.adapter.BaseListAdapter;
import cn.sylatec.medtime.adapter.SpecialNewsListAdapter;
import cn.sylatec.medtime.dao.FavoriteHelper;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.NewsListMessage;
import cn.sylatec.medtime.domain.wrapper.SubscriptionChangedEvent;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.video.activity.VideoDetailActivity;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListActivity extends PagingListActivity<NewsBean, NewsListMessage<NewsBean>> {

    /**
     * Type from the launch intent. 0 fetches articles by tag and any other value fetches the
     * disease news list. Types 1 and 2 also get the subscribe menu, and type 2 logs a book search
     * click when an item is selected.
     */
    private int newsType;
    /**
     * Tag id used in every request, log entry and subscription call. It is 0 when the intent lacks
     * it.
     */
    private int tagId;

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void start(Context context, int type, int tagId, String tagName) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tag_id", tagId);
        intent.putExtra("tag_name", tagName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields and title are already set for any
        // work the base class starts there.
        Bundle extras = getIntent().getExtras();
        newsType = extras.getInt("type", 0);
        tagId = extras.getInt("tag_id", 0);
        setTitle(extras.getString("tag_name"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Call<NewsListMessage<NewsBean>> requestPage(int page, int pageSize) {
        if (newsType == 0) {
            return apiService.fetchArticlesByTags(tagId, page, pageSize);
        } else {
            return apiService.getDiseaseNewsList(tagId, page, pageSize);
        }
    }

    @Override
    protected void onItemSelected(NewsBean item) {
        // Marking the item read and then notifying the adapter redraws that row in its read state
        // right away.
        AppPrefs.markNewsRead(this, item.id);
        adapter.notifyDataSetChanged();

        // Maps the list type to the detail type. 0 becomes 2, and any other value, such as 1 or 2,
        // becomes 0.
        int type = newsType == 0 ? 2 : 0;
        CMSLogBean mLog = new CMSLogBean(pageBean.getCurrent(), "1", String.valueOf(tagId), item.resultSource,
                null);
        // Items with openclass set open the video screen. All others open the news detail with the
        // mapped type and the log entry.
        if (item.openclass != null) {
            VideoDetailActivity.start(this, item.id, 1);
        } else {
            NewsDetailActivity.launch(this, type, item.id, tagId, mLog,
                    1);
        }
        if (newsType == 2) {
            EventLogger.logBookSearchClick(this, String.valueOf(item.id),
                    String.valueOf(tagId));
        }
    }

    @Override
    protected BaseListAdapter<NewsBean> createAdapter(List<NewsBean> list) {
        return new SpecialNewsListAdapter(this, list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the disease list types get the subscribe action. Type 0 goes straight to the base
        // menu.
        if (newsType == 2 || newsType == 1) {
            getMenuInflater().inflate(R.menu.custom_disease, menu);
            MenuItem mi = menu.findItem(R.id.action_disease);
            View actionView = MenuItemCompat.getActionView(mi);
            TextView textView = (TextView) actionView.findViewById(R.id.action_menu_disease);
            // 判断是否已订阅此疾病
            final boolean isFavorite = FavoriteHelper.isFavorite(this, tagId);
            if (isFavorite) {
                // 已订阅
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.disease_add02, 0, 0, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.disease_add01, 0, 0, 0);
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSubscription(isFavorite);
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A logged-in user whose tag is stored as a favorite goes to subscribe, which deletes the tag
     * on the server. Other logged-in users go to unsubscribe, which adds the tag. A user who is
     * not logged in is sent to login.
     */
    private void toggleSubscription(boolean isFavorite) {
        if (LoginUtil.isLoggedIn(this)) {
            if (isFavorite) {
                subscribe();
            } else {
                unsubscribe();
            }
        } else {
            loginFromSource("登录后才能订阅疾病");
        }
    }

    private void subscribe() {
        // Removes the disease tag on the server. On success the local favorite is removed too, so
        // FavoriteHelper.isFavorite reports false on the next menu build.
        apiService.deleteDiseaseTag(tagId).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                // A non-2xx response shows the failure message. Only transport failures reach onFailure.
                if (response.isSuccessful()) {
                    CMSBaseMessage message = response.body();
                    if (message.success) {
                        ToastUtils2.showStyledToast(NewsListActivity.this, R.string.unsub_disease_success);
                        FavoriteHelper.removeFavorite(NewsListActivity.this, tagId);
                        supportInvalidateOptionsMenu();
                        EventBus.getDefault().post(new SubscriptionChangedEvent());
                    } else if (message.tokenExpire()) {
                        // 登录过期
                        ToastUtils2.showCenteredToast(NewsListActivity.this, R.string.information_detail_login_overdue);
                        // After the expired-login message the user is sent to log in, and local
                        // state stays unchanged.
                        startLogin();
                    } else {
                        // 取消失败
                        ToastUtils2.showToast(NewsListActivity.this, R.string.unsub_disease_fail);
                    }
                } else {
                    ToastUtils2.showToast(NewsListActivity.this, R.string.unsub_disease_fail);
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                ToastUtils2.showToast(NewsListActivity.this, R.string.network_error);
            }
        });
    }

    private void unsubscribe() {
        // Sends the tag id as a string to update the disease tags. On success the tag is stored
        // locally as a favorite, the reverse of the removal in subscribe.
        apiService.updateDiseaseTags(String.valueOf(tagId)).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                if (response.isSuccessful()) {
                    CMSBaseMessage message = response.body();
                    if (message.success) {
                        // 订阅成功
                        ToastUtils2.showStyledToast(NewsListActivity.this, R.string.sub_disease_success);
                        FavoriteHelper.addFavorite(NewsListActivity.this, tagId);
                        supportInvalidateOptionsMenu();
                        EventBus.getDefault().post(new SubscriptionChangedEvent());
                    } else if (message.tokenExpire()) {
                        // 登录过期
                        ToastUtils2.showCenteredToast(NewsListActivity.this, R.string.information_detail_login_overdue);
                        startLogin();
                    } else {
                        // 订阅失败
                        ToastUtils2.showToast(NewsListActivity.this, R.string.sub_disease_fail);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                // A transport failure shows only a network error, and the favorites and the menu
                // stay as they were.
                ToastUtils2.showToast(NewsListActivity.this, R.string.network_error);
            }
        });
    }
}
