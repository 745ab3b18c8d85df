/*
 * Hosts the PPT document view of the play screen. onCreateView inflates the layout, finds the
 * GSDocViewGx, gives it an opaque white background and sets it touch-forbidden. getDocView then
 * hands it to the caller. Both getDocView and setDocVisible rely on onCreateView having run first.
 */
package cn.sylatec.medtime.broadcast.play;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;

import com.gensee.view.GSDocViewGx;

/**
 * 播放页-PPT
 */
public class PptFragment extends Fragment {

    private GSDocViewGx docView;

    public static PptFragment newInstance() {
        PptFragment f = new PptFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_play_ppt, container, false);
        docView = (GSDocViewGx) v.findViewById(R.id.gs_doc_view);
        docView.setBackgroundColor(0xffffffff);
        docView.setTouchforbidden(true);
        return v;
    }

    public GSDocViewGx getDocView() {
        return docView;
    }

    public void setDocVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
        docView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
