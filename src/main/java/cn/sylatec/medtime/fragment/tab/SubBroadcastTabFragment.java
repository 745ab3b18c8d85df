/*
 * Hosts the meeting module's fragment inside this tab. Once the tab's view exists, the module's
 * meeting fragment is added to the child fragment manager's container. If ModuleLocator reports
 * the module is not assembled, a toast describes what is missing and nothing is added.
 */
package cn.sylatec.medtime.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.util.ToastUtil;

/**
 * 承载会议模块页面的tab
 */
public class SubBroadcastTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_broadcast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fragments that were added before are restored into the container when the tab is
        // recreated, so adding again would place a duplicate there.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        try {
            // getMeetingModule throws before add is called, so on failure the transaction stays
            // empty and is never committed.
            transaction.add(R.id.fragment_container, ModuleLocator.getMeetingModule().getMeetingFragment());
            transaction.commit();
        } catch (ModuleNotAssembledException e) {
            ToastUtil.showToast(e.describeMissing());
            e.printStackTrace();
        }

    }
}
