/*
 * Hosts a ViewPager whose pages come from GuideTabAdapter and a TabLayout built from that pager.
 * It also adds a search menu item that opens SearchAllActivity.
 */
package cn.sylatec.medtime.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.SearchAllActivity;
import cn.sylatec.medtime.guide.GuideTabAdapter;

/**
 * Tabs Fragment
 */
public class TabsFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu the framework never calls onCreateOptionsMenu, so the search
        // item would not appear.
        setHasOptionsMenu(true);
        // A retained instance survives configuration changes. onCreate is not rerun then, but
        // onCreateView and onActivityCreated are, so the adapter is rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs,container,false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager keeps the page fragments nested inside this fragment rather
        // than in the activity.
        GuideTabAdapter adapter = new GuideTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the tabs are built from this adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // 弹出搜索界面
            SearchAllActivity.start(getContext(), 2);
            return true;
        } else {
            // Other items fall through to the default handling, which returns false when nothing
            // handles them.
            return super.onOptionsItemSelected(item);
        }
    }
}
