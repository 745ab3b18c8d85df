/*
 * Shows disease tags in a vertical RecyclerView. onCreateView only finds the list.
 * onActivityCreated attaches a MultiTypeAdapter that draws DiseaseTagItem rows with a
 * DiseaseTagAdapter, adds a divider drawable and starts an asynchronous fetch. When the reply is
 * successful and flagged success, each tag is wrapped in a DiseaseTagItem and the adapter's list
 * is replaced; a failed call leaves the list unchanged.
 */
package cn.sylatec.medtime.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.disease.DiseaseTagAdapter;
import cn.sylatec.medtime.disease.DiseaseTagItem;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.DiseaseTagBean;
import cn.sylatec.medtime.network.ApiClients;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiseaseRecommendFragment extends Fragment {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The adapter is given this same list object. The list is changed in place, so each change
     * must be followed by a notify call.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disease_recommend,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onCreateView; recyclerView was already set
        // there, and getContext is available once the activity is created.
        adapter = new MultiTypeAdapter(items);
        adapter.register(DiseaseTagItem.class, new DiseaseTagAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // 添加分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.layer_list_listview_divider_1_px));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // 加载数据
        loadDiseaseTags();
    }

    private void loadDiseaseTags() {
        ApiClients.getApiService(getContext())
                .fetchDefaultDiseaseTags()
                .enqueue(new Callback<CMSBeanMessage<List<DiseaseTagBean>>>() {
                    @Override
                    public void onResponse(Call<CMSBeanMessage<List<DiseaseTagBean>>> call,
                            Response<CMSBeanMessage<List<DiseaseTagBean>>> response) {
                        if (response.isSuccessful()) {
                            CMSBeanMessage<List<DiseaseTagBean>> message = response.body();
                            // A null getContext means the fragment is no longer attached when the
                            // reply arrives, so the update is skipped.
                            if (message.success && getContext() != null) {
                                List<DiseaseTagBean> diseaseTags = message.bean;
                                // Clearing before addAll makes a repeat load replace the rows
                                // instead of appending to them.
                                items.clear();
                                items.addAll(toAdapterItems(diseaseTags));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CMSBeanMessage<List<DiseaseTagBean>>> call,
                            Throwable t) {
                    }
                });
    }

    private List<Object> toAdapterItems(List<DiseaseTagBean> tagBeans) {
        // This local list shadows the field. A null input returns it empty; otherwise it holds one
        // item per bean in the same order, so three beans give three items.
        List<Object> items = new ArrayList<>();
        if (tagBeans != null) {
            for (DiseaseTagBean bean : tagBeans) {
                items.add(new DiseaseTagItem(bean));
            }
        }
        return items;
    }
}
