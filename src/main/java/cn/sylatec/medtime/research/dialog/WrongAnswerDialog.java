/*
 * Loads the answer result for one survey id when the dialog is created and shows its title and
 * content entries in a list. onCreate sets the layout, styles the dialog through DialogUtil, wires
 * the views, and then calls loadResult, whose subscription is kept in subscriptions. Any dismissal
 * clears that composite, so a response that arrives afterwards is no longer delivered to the
 * views.
 */
package cn.sylatec.medtime.research.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.adapter.InvolvedResearchAdapter;
import cn.sylatec.medtime.research.network.ResearchApis;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.DialogUtil;

import com.jude.easyrecyclerview.decoration.DividerDecoration;

import rx.Subscription;

/**
 * 查看问卷结果
 */
public class WrongAnswerDialog extends Dialog {

    /**
     * Holds request subscriptions for the dialog's lifetime; clear() unsubscribes them but leaves
     * the composite usable for later additions, which unsubscribe() would not.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private String surveyId;
    private TextView titleView;
    private RecyclerView recyclerView;
    private InvolvedResearchAdapter adapter;

    public WrongAnswerDialog(Context context, String surveyId) {
        super(context);
        this.surveyId = surveyId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_research_wrong_answer);

        DialogUtil.setTransparentBottomDialog(this);

        initViews();

        loadResult();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A divider 1 px high in the divider colour, inset 15dp on the left and not at all on the
        // right.
        DividerDecoration divider = new DividerDecoration(
                ActivityCompat.getColor(getContext(), R.color.medtime_divider),
                1,
                DensityUtil.dp2px(15.0F), 0);
        // No line is drawn below the final row.
        divider.setDrawLastItem(false);
        recyclerView.addItemDecoration(divider);

        adapter = new InvolvedResearchAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // This listener covers every dismissal path, not only the close icon, so the pending
        // request is cancelled however the dialog closes.
        setOnDismissListener(this::onDismissed);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        subscriptions.clear();
    }

    private void loadResult() {
        // unwrapResponse turns the BaseResponse into its ResearchBean so the lambda receives the
        // payload; the cast fixes the lambda to the Action1 subscribe overload.
        Subscription subscription = ResearchApis.getResearchService(getContext())
                .getResult(surveyId)
                .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback()))
                .subscribe((rx.functions.Action1<ResearchBean>) bean -> {
                    showResult(bean);
                });
        subscriptions.add(subscription);
    }

    private void showResult(ResearchBean bean) {
        // A null payload leaves the title and the empty list untouched.
        if (bean == null) return;
        titleView.setText(bean.title);

        adapter.addAll(bean.content);
    }
}
