/*
 * Shows a right-side list dialog that either searches hospitals as the user types or walks a
 * two-level department tree. In hospital mode the text watcher drives searchHospitals, whose
 * background results are posted onto the list; tapping a row returns that hospital and dismisses
 * the dialog. In department mode onCreate calls loadDepartments, which keeps the server's tree in
 * departments and its root rows in hospitalItems. onItemClick then either reports a leaf or swaps
 * the adapter to that node's children, and the show-all button swaps back. The showingRoot flag
 * records which level the adapter holds, and so how a tap is read.
 */
package cn.sylatec.medtime.research.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.adapter.HospitalDepartmentAdapter;
import cn.sylatec.medtime.research.model.SearchHospitalBean;
import cn.sylatec.medtime.research.model.SelectDepartmentBean;
import cn.sylatec.medtime.research.model.SelectHospitalOrDetailBean;
import cn.sylatec.medtime.research.network.HospitalSearchApi;
import cn.sylatec.medtime.research.network.ResearchApis;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.medtime.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室或者医院弹窗
 */
public class SelectDialog extends Dialog {

    /**
     * Receives the chosen item; at most one method fires per selection, and the dialog then
     * dismisses itself.
     */
    public interface SelectListener {
        void onHospitalSelected(SearchHospitalBean hospital);

        void onDepartmentSelected(int id, String name);
    }

    private EditText searchInput;
    private View searchClear;
    private TextView departmentText;
    private HospitalDepartmentAdapter adapter;

    private final SelectListener listener;
    /**
     * Fixed at construction; chooses between search-driven hospital picking and department-tree
     * browsing for the whole dialog.
     */
    private final boolean hospitalMode;
    private final Context context;
    private RecyclerView resultList;
    /**
     * True while the adapter shows root departments, and always in hospital mode; onItemClick
     * reads it to decide between reporting a selection and drilling down.
     */
    private boolean showingRoot = true;

    /**
     * Kept in the same order as the root rows so that onItemClick can look up a tapped root's
     * children by position.
     */
    private List<SelectDepartmentBean.ResultsBean.ItemsBean> departments;
    /**
     * Root department rows built by loadDepartments; kept so onShowAllClick can restore them after
     * a drill-down.
     */
    private ArrayList<SelectHospitalOrDetailBean> hospitalItems;

    public SelectDialog(Context context, boolean hospitalMode, SelectListener listener) {
        super(context, R.style.dialog4);
        this.context = context;
        this.listener = listener;
        this.hospitalMode = hospitalMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * The window is configured and the content view is set before any findViewById, because the
     * views exist only after setContentView.
     */
    private void initViews() {
        ScreenUtil2.configureWindow(getWindow());
        setContentView(R.layout.dialog_select);
        DialogUtil.setRightDialogWidth(this, 300);

        resultList = (RecyclerView) findViewById(R.id.rv);
        searchInput = (EditText) findViewById(R.id.et);
        searchClear = findViewById(R.id.iv_search);
        departmentText = (TextView) findViewById(R.id.tv_deparement);
        View departmentGroup = findViewById(R.id.group_department);
        TextView titleView = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.sv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.tv_all).setOnClickListener(this::onShowAllClick);

        titleView.setText(hospitalMode ? R.string.hospital : R.string.department_hospital);

        // Hospital mode shows the search box and its icon and hides the department header;
        // department mode does the reverse.
        searchInput.setVisibility(hospitalMode ? View.VISIBLE : View.GONE);
        searchClear.setVisibility(hospitalMode ? View.VISIBLE : View.GONE);
        departmentGroup.setVisibility(hospitalMode ? View.GONE : View.VISIBLE);

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text hides the search icon and narrows the left padding from 36dp to
                // 16dp, giving the icon's space back to the text; every change, including
                // deletions, triggers a new search.
                boolean hit = s.length() > 0;
                searchClear.setVisibility(hit ? View.GONE : View.VISIBLE);
                searchInput.setPadding(DensityUtil.dp2px(hit ? 16.0F : 36.0F), 0, 0, 0);
                searchHospitals(s.toString());
            }
        });

        resultList.setLayoutManager(new LinearLayoutManager(context));
        adapter=new HospitalDepartmentAdapter(context);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                SelectDialog.this.onItemClick(position);
            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divide_rectangle_f1f1f1));
        resultList.addItemDecoration(divider);
        resultList.setAdapter(adapter);

        // Only department mode loads data up front; hospital mode starts empty and fills as the
        // user types.
        if (!hospitalMode) {
            loadDepartments();
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Restores the root department rows after a drill-down. It does nothing at root level or
     * before loadDepartments has filled hospitalItems, so in hospital mode it acts only if
     * loadDepartments was called from outside.
     */
    private void onShowAllClick(View view) {
        if (!showingRoot && hospitalItems != null) {
            showingRoot = true;
            departmentText.setVisibility(View.GONE);
            adapter.clearItems();
            adapter.addItems(hospitalItems);
        }
    }

    /**
     * In hospital mode the row's value is cast back to the SearchHospitalBean that searchHospitals
     * stored there.
     */
    void onItemClick(int position) {
        SelectHospitalOrDetailBean item = adapter.getItem(position);
        Object value = item.value;

        if (hospitalMode) {
            listener.onHospitalSelected((SearchHospitalBean) value);

            dismiss();
        } else {
            if (showingRoot) {
                // The position indexes both the adapter and departments; for example, tapping row
                // 2 at root level reads the children of departments.get(2).
                List<SelectDepartmentBean.ResultsBean.ItemsBean.ChildrenBean> children = departments.get(position).getChildren();

                // A root with no children is a leaf, so it is reported at once instead of opening
                // an empty level.
                if (children == null || children.isEmpty()) {
                    listener.onDepartmentSelected((int) value, item.text);
                    dismiss();
                    return;
                }

                // From here on the adapter holds children, so the next tap falls to the else
                // branch and reports that child; the header above the list shows the parent's
                // name.
                showingRoot = false;

                departmentText.setVisibility(View.VISIBLE);
                departmentText.setText(item.text);

                ArrayList<SelectHospitalOrDetailBean> items = new ArrayList<>();

                int count = children.size();

                for (int i = 0; i < count; i++) {
                    SelectDepartmentBean.ResultsBean.ItemsBean.ChildrenBean child = children.get(i);

                    // Keys arrive as strings and are parsed to Integer so that the later (int)
                    // cast on value can unbox; a non-numeric key throws NumberFormatException
                    // here.
                    items.add(new SelectHospitalOrDetailBean(Integer.valueOf(child.getKey()), child.getLabel()));
                }

                adapter.clearItems();
                adapter.addItems(items);
            } else {
                listener.onDepartmentSelected((int) value, item.text);

                dismiss();
            }
        }
    }

    private void searchHospitals(String query) {
        // Empty text returns without sending a request, so clearing the field leaves the last
        // result list on screen.
        if (TextUtils.isEmpty(query)) return;

        HospitalSearchApi.searchHospitals(context, query,
                new SafeAction<ArrayList<SearchHospitalBean>>() {
                    @Override
                    public void process(final ArrayList<SearchHospitalBean> hospitals) {
                        // OkHttp delivers these callbacks on a background thread, so adapter
                        // changes and the toast are posted to the list's UI thread.
                        resultList.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();

                                ArrayList<SelectHospitalOrDetailBean> items = new ArrayList<>();

                                int count = hospitals.size();

                                for (int i = 0; i < count; i++) {
                                    SearchHospitalBean hospital = hospitals.get(i);

                                    // The whole hospital object goes in as the row's value, which
                                    // lets onItemClick return it directly.
                                    items.add(new SelectHospitalOrDetailBean(hospital, hospital.value));
                                }

                                adapter.addItems(items);
                            }
                        });
                    }
                }, new SafeAction() {
                    @Override
                    public void process(Object no) {
                        resultList.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.showToast(context, R.string.network_error);
                            }
                        });
                    }
                });
    }

    public void loadDepartments() {
        ResearchApis.getResearchService(context)
                .getDepartments("http://i.service.example/japi/platform/113020057")
                .compose(RxTransformers.schedulersTransformer())
                .subscribe(new SafeAction<SelectDepartmentBean>() {
                    @Override
                    public void process(SelectDepartmentBean departmentBean) {
                        // An unsuccessful response leaves departments, hospitalItems and the list
                        // as they were.
                        if (!departmentBean.isSuccess()) {
                            return;
                        }

                        departments = departmentBean.getResults().getItems();

                        // These are rebuilt in the same order as departments, which keeps adapter
                        // positions and tree positions aligned.
                        hospitalItems = new ArrayList<>();

                        int count = departments.size();

                        for (int i = 0; i < count; i++) {
                            SelectDepartmentBean.ResultsBean.ItemsBean item = departments.get(i);

                            hospitalItems.add(new SelectHospitalOrDetailBean(Integer.valueOf(item.getKey()), item.getLabel()));
                        }

                        adapter.clearItems();
                        adapter.addItems(hospitalItems);
                    }
                });
    }
}
