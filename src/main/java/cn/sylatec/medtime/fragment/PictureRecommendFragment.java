/*
 * Shows a grid of recommended pictures that arrives as a Parcelable list in the arguments. The
 * grid is inflated in onCreateView, and the adapter is attached in onActivityCreated. Tapping a
 * cell opens the picture viewer with that picture's id.
 */
package cn.sylatec.medtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.ViewPicturesActivity;
import cn.sylatec.medtime.adapter.PptRecommendAdapter;
import cn.sylatec.medtime.domain.model.PPTExtBean;

import java.util.ArrayList;

/**
 * "相关图片推荐"Fragment
 */
public class PictureRecommendFragment extends android.support.v4.app.Fragment {
    private GridView gridView;

    public static PictureRecommendFragment newInstance(ArrayList<PPTExtBean> pictures) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", pictures);
        PictureRecommendFragment fragment = new PictureRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_picture_recommend, container, false);
        gridView = (GridView) ret.findViewById(R.id.fragment_picture_recommend_gridview);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast relies on PptRecommendAdapter returning PPTExtBean items.
                PPTExtBean pptExtBean = (PPTExtBean) adapterView.getItemAtPosition(position);
                ViewPicturesActivity.start(getContext(), pptExtBean.id);
            }
        });

        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no adapter is set, and the grid stays empty.
        if (getArguments() != null) {
            ArrayList<PPTExtBean> list = getArguments().getParcelableArrayList("list");
            PptRecommendAdapter adapter = new PptRecommendAdapter(getActivity(), list);
            gridView.setAdapter(adapter);
        }
    }
}
