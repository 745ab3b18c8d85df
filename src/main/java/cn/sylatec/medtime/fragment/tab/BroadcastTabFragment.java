/*
 * Hosts the broadcast module's fragment inside this tab. Once the tab's view exists, the module's
 * fragment is added to the child fragment manager's container. If ModuleLocator reports the module
 * is not assembled, a toast describes what is missing and the container stays empty.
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
 * Tab that hosts the fragment of the broadcast module
 */
public class BroadcastTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_broadcast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager restores previously added fragments when the tab is
        // recreated, so adding again here would place a second copy in the same container.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        try {
            // getBroadcastModule is evaluated before add runs, so when it throws, nothing is added
            // and the transaction is never committed.
            transaction.add(R.id.fragment_container, ModuleLocator.getBroadcastModule().getFragment());
            transaction.commit();
        } catch (ModuleNotAssembledException e) {
            ToastUtil.showToast(e.describeMissing());
            e.printStackTrace();
        }
    }
}
