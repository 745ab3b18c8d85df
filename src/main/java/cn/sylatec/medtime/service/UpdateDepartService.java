/*
 * Loads the tag tree from the server into the tag content provider, then, if a user is logged in,
 * fetches the depart tags and flags the matching stored rows. onHandleIntent enqueues the first
 * request, and its callback bulk-inserts rows and then calls refreshDepartTags. refreshDepartTags
 * resets and then sets the depart flag, and posts a TagsUpdatedEvent when it is done. Both
 * requests are asynchronous, and network failures are ignored.
 */
package cn.sylatec.medtime.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.api.TagApiClient;
import cn.sylatec.medtime.domain.wrapper.TagsUpdatedEvent;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.model.TagListMessage;
import cn.sylatec.medtime.network.RequestParams;
import cn.sylatec.medtime.provider.tag.TagContentValuesBuilder;
import cn.sylatec.medtime.provider.tag.TagSelectionBuilder;
import cn.sylatec.medtime.provider.tag.TagUris;
import cn.sylatec.sso.v2.util.LoginUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDepartService extends IntentService {

    public UpdateDepartService() {
        super("UpdateDepartService");
    }

    /**
     * Clears the depart flag on rows of type 200 or 201, then sets it on every row whose parent id
     * matches a returned tag's id.
     */
    final void refreshDepartTags() {
        TagApiClient.getInstance().fetchDepartTags(RequestParams.buildCommonParams(this)).enqueue(new Callback<TagListMessage>
                () {
            @Override
            public void onResponse(Call<TagListMessage> call, Response<TagListMessage> response) {
                if (response.isSuccessful()) {
                    TagListMessage tagListMessage = response.body();
                    if (tagListMessage.success) {
                        // 移除之前所有的 depart tag
                        new TagContentValuesBuilder().setIsDepart(false).update(getContentResolver(),
                                new TagSelectionBuilder().typeIn(200, 201));
                        // 标记当前的 depart tag
                        for (TagBean tagBean : tagListMessage.list) {
                            // Matches by parent id, so all children of each returned tag are
                            // flagged. Rows not matched keep the false value from the reset above.
                            new TagContentValuesBuilder().setIsDepart(true).update(getContentResolver
                                    (), new TagSelectionBuilder().parentIdIn(tagBean.id));
                        }
                        // Posted only after the reset and marking have both run, so subscribers
                        // that re-query see the final flags.
                        EventBus.getDefault().post(new TagsUpdatedEvent());

                    } else {
                        // An unsuccessful response with an expired token clears the stored login
                        // session. Any other unsuccessful response leaves the data as it is.
                        if (tagListMessage.tokenExpire()) {
                            LoginUtil.clearSession(MyApplication.getInstance());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TagListMessage> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // enqueue returns at once, and the results are handled later in the callbacks.
        TagApiClient.getInstance().fetchTags(RequestParams.buildCommonParams(this)).enqueue(new Callback<TagListMessage>() {
            @Override
            public void onResponse(Call<TagListMessage> call, Response<TagListMessage> response) {
                if (response.isSuccessful()) {
                    TagListMessage tagListMessage = response.body();
                    if (tagListMessage.success && tagListMessage.list != null && !tagListMessage
                            .list.isEmpty()) {
                        // Only the children of the first root node are read as major tags. For
                        // example, a major tag with id 5, name A and children x and y gives two
                        // rows with parentId 5 and parentName A.
                        List<TagBean> majorTags = tagListMessage.list.get(0).children;
                        for (TagBean majorTag : majorTags) {
                            List<TagBean> tagBeanList = majorTag.children;
                            if (tagBeanList != null) {
                                // Builds one array and makes one bulkInsert per major tag. Major
                                // tags with null children are skipped.
                                ContentValues values[] = new ContentValues[tagBeanList.size()];
                                for (int i = 0; i < tagBeanList.size(); i++) {
                                    TagBean tag = tagBeanList.get(i);
                                    TagContentValuesBuilder builder = new TagContentValuesBuilder();
                                    // New rows start as non-depart, and refreshDepartTags sets the
                                    // flag afterwards.
                                    builder.setIsDepart(false);
                                    builder.setParentId(majorTag.id);
                                    builder.setParentName(majorTag.name);
                                    builder.setId(tag.id);
                                    builder.setName(tag.name);
                                    values[i] = builder.build();
                                }
                                getContentResolver().bulkInsert(TagUris.CONTENT_URI, values);
                            }
                        }
                    }
                }

                // Runs even when the response above was unsuccessful or empty, but not from
                // onFailure.
                if (MyApplication.getInstance().isLoggedIn()) {
                    // 用户登录时， 才需要更新 depart ids
                    refreshDepartTags();
                }
            }

            @Override
            public void onFailure(Call<TagListMessage> call, Throwable t) {
            }
        });
    }

}
