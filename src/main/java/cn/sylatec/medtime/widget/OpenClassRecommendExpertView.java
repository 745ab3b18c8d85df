/*
 * Shows a horizontally scrolling list of recommended professors and reports the tapped one to a
 * listener. setExperts wraps the given list in a new ProfessorAdapter. It also installs an item
 * click handler that fetches the clicked ProfessorBean through the adapter and hands it to the
 * listener.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.ProfessorAdapter;
import cn.sylatec.medtime.model.ProfessorBean;

import java.util.List;

public class OpenClassRecommendExpertView extends LinearLayout {

    private HorizontalListView expertList;

    /**
     * Package-visible listener; while it is null, taps on list items do nothing.
     */
    OnExpertClickListener expertClickListener;

    public OpenClassRecommendExpertView(Context context) {
        this(context, null);
    }

    public OpenClassRecommendExpertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassRecommendExpertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_open_class_recommend_protessor, this);

        expertList = (HorizontalListView) findViewById(R.id.list_open_class_experts);

    }

    /**
     * Each call builds a fresh adapter and replaces the previous one. The list is handed to the
     * adapter as given.
     */
    public void setExperts(List<ProfessorBean> experts) {
        ProfessorAdapter professorAdapter = new ProfessorAdapter(getContext(),experts);
        expertList.setAdapter(professorAdapter);
        expertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is checked at click time, so setOnExpertClickListener may come
                // before or after setExperts. The cast relies on the adapter's items being
                // ProfessorBean objects.
                if(expertClickListener!=null){
                    ProfessorBean getItemAtPosition = (ProfessorBean)
                            parent.getItemAtPosition(position);
                    expertClickListener.onExpertClick(getItemAtPosition);
                }
            }
        });
    }

    public void setOnExpertClickListener(OnExpertClickListener listener) {
        this.expertClickListener = listener;
    }

}
