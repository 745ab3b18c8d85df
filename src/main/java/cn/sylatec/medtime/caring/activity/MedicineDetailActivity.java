/*
 * Shows one medicine and lets the user choose how it is taken, then saves that choice into a
 * cached list for one prescription. onCreate reads a MedicineDetailAddBean from the intent and
 * fills the header. It then starts a chained load: loadMedicineProperties labels the fixed check
 * boxes and builds the tag layouts, and its completion calls loadMedicine, whose completion runs
 * fillForm to preselect the saved values or the medicine's defaults. Selections live in the
 * selected* fields, which onCheckedChanged and the tag adapters keep current. onClick validates
 * those fields, writes them into currentBean and stores it through PreferenceCache.
 */
package cn.sylatec.medtime.caring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.caring.d.PreferenceCache;
import cn.sylatec.medtime.caring.model.MedicineBean;
import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.caring.model.MedicineDetailPropertyBean;
import cn.sylatec.medtime.caring.c.DefaultErrorCallback;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.caring.c.RxUtils;
import cn.sylatec.medtime.caring.c.a.ApiService;
import cn.sylatec.medtime.caring.view.AddAndSubView;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 药名详情页面
 */
public class MedicineDetailActivity extends SwipeBackActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Set to this activity in onCreate. Used for image loading, dialogs, toasts and building the
     * Retrofit service.
     */
    private Context context;
    private ImageView backView, coverView, plusView, minusView;
    private TextView nameView, specificationView, manufacturerView, numView;
    private LinearLayout editMedicineLayout;
    private Button addToMedicineButton, cancelButton, addButton;
    private CheckBox dosageCheck1;
    private CheckBox dosageCheck2;
    private CheckBox moreDosageCheck;
    private TagFlowLayout moreDosageLayout;
    private CheckBox usageCheck1;
    private CheckBox usageCheck2;
    private CheckBox usageCheck3;
    private CheckBox moreUsageCheck;
    private TagFlowLayout moreUsageLayout;
    private CheckBox frequencyCheck1;
    private CheckBox frequencyCheck2;
    private CheckBox frequencyCheck3;
    private CheckBox frequencyCheck4;
    private CheckBox moreFrequencyCheck;
    private TagFlowLayout moreFrequencyLayout;
    private CheckBox urgeCheck1;
    private CheckBox urgeCheck2;
    private CheckBox urgeCheck3;
    private CheckBox urgeCheck4;
    private EditText remarkInput;
    private AddAndSubView dosageInput;
    /**
     * Null until the property request delivers its item. The frequency branches of
     * onCheckedChanged return early while it is null, because they read their values from this
     * bean rather than from box labels.
     */
    private MedicineDetailPropertyBean propertyBean;
    /**
     * Null until properties arrive. The fixed-box handlers test it before clearing the tag
     * selection, since a box can be tapped before the network call finishes.
     */
    private com.zhy.view.flowlayout.TagAdapter<MedicineDetailPropertyBean.Item> dosageAdapter;
    private com.zhy.view.flowlayout.TagAdapter<MedicineDetailPropertyBean.Item> usageAdapter;
    private com.zhy.view.flowlayout.TagAdapter<MedicineDetailPropertyBean.FrequencyItem> frequencyAdapter;
    /**
     * A subList view of per_dosage_units starting at index 2, so it holds only the units not shown
     * on the two fixed boxes. Tag position i is unit index i + 2.
     */
    private List<MedicineDetailPropertyBean.Item> dosageItems;
    /**
     * A subList of administrations from index 3, after the three fixed usage boxes. Tag position i
     * is administration index i + 3.
     */
    private List<MedicineDetailPropertyBean.Item> usageItems;
    /**
     * A subList of frequencies from index 4, after the four fixed frequency boxes. Tag position i
     * is frequency index i + 4.
     */
    private List<MedicineDetailPropertyBean.FrequencyItem> frequencyItems;
    /**
     * Name of the chosen dosage unit, or null when none is chosen. validate rejects a null or
     * empty value.
     */
    private String selectedDosage;
    /**
     * Name of the chosen administration, or null when none is chosen. It is checked by validate
     * just like the dosage unit.
     */
    private String selectedUsage;
    /**
     * The frequency entry's name field, saved into currentBean.frequency. It is set and cleared
     * together with the show name below.
     */
    private String selectedFrequency;
    /**
     * The frequency entry's show_name. This value is what validate checks, what is stored as
     * select_frequency, and what selectFrequency matches when the form is filled again.
     */
    private String selectedFrequencyShowName;
    /**
     * Unchecking an urge box sets this to "" instead of null. validate never checks it, so a save
     * can go through with no urge chosen.
     */
    private String selectedUrge;
    /**
     * Kept current by the TextWatcher on remarkInput. Before saving, a null or empty value becomes
     * "".
     */
    private String remark;
    /**
     * Set by loadMedicine's onNext. fillForm falls back to its per_dosage, per_dosage_unit,
     * administration, frequency and opportunity when the saved bean has no value.
     */
    private MedicineBean medicineBean;
    /**
     * Key under which the prescription's list of MedicineDetailAddBean is cached. It comes from
     * the "prescription_id" intent extra.
     */
    private String prescriptionId;
    /**
     * Holds both network subscribers. onDestroy clears it, so their callbacks stop touching views
     * after the activity ends.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Number of packs. It starts at 1 and is replaced by the intent bean's pack_num. The minus
     * button never takes it below 1.
     */
    private int packNum = 1;
    /**
     * Per-dose amount reported by dosageInput. validate requires at least 0.5, so the initial 0
     * fails unless fillForm or the user sets a value.
     */
    private float dosageNum = 0;
    /**
     * Cached list for the current prescription. onClick reads it again right before saving.
     */
    private ArrayList<MedicineDetailAddBean> addBeans = new ArrayList<>();
    /**
     * Replaced by the bean passed in the intent. On save its fields are overwritten, and this same
     * object is stored in both lists.
     */
    private MedicineDetailAddBean currentBean = new MedicineDetailAddBean();
    /**
     * Recently added medicines, capped at 10 entries and cached under the key "history".
     */
    private LinkedList<MedicineDetailAddBean> historyBeans = new LinkedList<>();
    /**
     * Set from the "isEditMode" extra. It decides which buttons are shown and whether a save is
     * also recorded in history.
     */
    private boolean editMode = false;
    /**
     * Tag checkboxes of the current tag views, indexed by adapter position.
     */
    private ArrayList<CheckBox> dosageBoxes = new ArrayList<>();
    /**
     * Usage and frequency tags use the same position-indexed bookkeeping as dosageBoxes.
     */
    private ArrayList<CheckBox> usageBoxes = new ArrayList<>();
    private ArrayList<CheckBox> frequencyBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_detail);
        // Records a page event for this screen. The extra parameter string is empty.
        StatisticsUtil.logEventWithType(this, "app_p_prescription_drug_detail",
                PageParams.prescriptionDrugDetail(this, ""));
        // PreferenceCache must be initialised with the application context before any getList or
        // putList call in this activity.
        PreferenceCache.init(this.getApplicationContext());
        addBeans = PreferenceCache.getList(prescriptionId, MedicineDetailAddBean.class);
        context = this;
        // Views are bound before the extras block, because that block writes text and visibility
        // to them.
        initViews();
        // With no extras, nothing is shown and no request starts; only the listeners are attached.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            prescriptionId = bundle.getString("prescription_id");
            // The caller must supply this bean together with its medicineBean: the lines below
            // dereference both without null checks, and the medicine id later drives loadMedicine.
            currentBean = (MedicineDetailAddBean) bundle.getSerializable("MedicineDetailAddBean");
            // The count starts from the saved value. numView only shows it once fillForm runs.
            packNum = currentBean.pack_num;
            ImageLoader.loadDefaultCornerImage(context, currentBean.medicineBean.cover, coverView);
            nameView.setText(currentBean.medicineBean.name);
            specificationView.setText(currentBean.medicineBean.specification);
            manufacturerView.setText(currentBean.medicineBean.factory);
            // Edit mode shows the cancel/add pair and a new entry shows the single add button.
            // Both buttons reach the same save branch in onClick.
            editMode = bundle.getBoolean("isEditMode", false);
            if (editMode) {
                addToMedicineButton.setVisibility(View.GONE);
                editMedicineLayout.setVisibility(View.VISIBLE);
            } else {
                addToMedicineButton.setVisibility(View.VISIBLE);
                editMedicineLayout.setVisibility(View.GONE);
            }
            // Starts the chain properties → medicine → fillForm. The form stays unfilled until
            // both requests complete.
            loadMedicineProperties();
        }
        // fillForm runs later from a network callback. Its setChecked calls rely on these
        // listeners to fill the selected* fields through onCheckedChanged.
        initListeners();
    }

    /**
     * Binds every view field. It has to run before initListeners and before anything sets text, or
     * those calls hit null fields.
     */
    private void initViews() {
        backView = findViewById(R.id.iv_back);
        coverView = findViewById(R.id.iv_cover);
        nameView = findViewById(R.id.tv_name);
        specificationView = findViewById(R.id.tv_specification);
        manufacturerView = findViewById(R.id.tv_manufacturer);
        numView = findViewById(R.id.tv_num);
        minusView = findViewById(R.id.iv_minus);
        plusView = findViewById(R.id.iv_add);
        dosageInput = findViewById(R.id.dosage_input);
        dosageCheck1 = findViewById(R.id.cb_dosage_1);
        dosageCheck2 = findViewById(R.id.cb_dosage_2);
        moreDosageCheck = findViewById(R.id.cb_more_dosage);
        moreDosageLayout = findViewById(R.id.tag_more_dosage);
        usageCheck1 = findViewById(R.id.cb_usage_1);
        usageCheck2 = findViewById(R.id.cb_usage_2);
        usageCheck3 = findViewById(R.id.cb_usage_3);
        moreUsageCheck = findViewById(R.id.cb_more_usage);
        moreUsageLayout = findViewById(R.id.tag_more_usage);
        frequencyCheck1 = findViewById(R.id.cb_frequency_1);
        frequencyCheck2 = findViewById(R.id.cb_frequency_2);
        frequencyCheck3 = findViewById(R.id.cb_frequency_3);
        frequencyCheck4 = findViewById(R.id.cb_frequency_4);
        moreFrequencyCheck = findViewById(R.id.cb_more_frequency);
        moreFrequencyLayout = findViewById(R.id.tag_more_frequency);
        urgeCheck1 = findViewById(R.id.cb_urge_1);
        urgeCheck2 = findViewById(R.id.cb_urge_2);
        urgeCheck3 = findViewById(R.id.cb_urge_3);
        urgeCheck4 = findViewById(R.id.cb_urge_4);
        remarkInput = findViewById(R.id.et_remark);
        editMedicineLayout = findViewById(R.id.edit_medicine_layout);
        addToMedicineButton = findViewById(R.id.bn_add_to_medicine);
        cancelButton = findViewById(R.id.bn_cancel);
        addButton = findViewById(R.id.bn_add);
    }

    private void initListeners() {
        backView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        // For dosage types 0, 1 and 2 the reported number is stored. For example, onNumChanged(v,
        // 1, 1.5f) gives dosageNum 1.5. Any other type leaves dosageNum unchanged.
        dosageInput.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChanged(View view, int dosage, float dosageNumber) {
                switch (dosage) {
                    case 0:
                        dosageNum = dosageNumber;
                        break;
                    case 1:
                        dosageNum = dosageNumber;
                        break;
                    case 2:
                        dosageNum = dosageNumber;
                        break;
                    default:
                        break;
                }
            }
        });
        // Every fixed box, every "more" toggle and every urge box shares onCheckedChanged, which
        // dispatches on the view id.
        dosageCheck1.setOnCheckedChangeListener(this);
        dosageCheck2.setOnCheckedChangeListener(this);
        usageCheck1.setOnCheckedChangeListener(this);
        usageCheck2.setOnCheckedChangeListener(this);
        usageCheck3.setOnCheckedChangeListener(this);
        frequencyCheck1.setOnCheckedChangeListener(this);
        frequencyCheck2.setOnCheckedChangeListener(this);
        frequencyCheck3.setOnCheckedChangeListener(this);
        frequencyCheck4.setOnCheckedChangeListener(this);
        moreDosageCheck.setOnCheckedChangeListener(this);
        moreUsageCheck.setOnCheckedChangeListener(this);
        moreFrequencyCheck.setOnCheckedChangeListener(this);
        urgeCheck1.setOnCheckedChangeListener(this);
        urgeCheck2.setOnCheckedChangeListener(this);
        urgeCheck3.setOnCheckedChangeListener(this);
        urgeCheck4.setOnCheckedChangeListener(this);
        addToMedicineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Only afterTextChanged does work; it copies the full text into remark. fillForm's setText
        // also passes through here, so a saved remark lands in the field without any typing.
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString();
            }
        });
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * Fetches one medicine by id. onNext stores it and onComplete fills the form. onError is
     * empty, so the DefaultErrorCallback given to extractData is the only error hook in this
     * chain.
     */
    private void loadMedicine(int medicineId) {
        io.reactivex.subscribers.DisposableSubscriber<MedicineBean> subscriber = new io.reactivex.subscribers.DisposableSubscriber<MedicineBean>() {
            @Override
            public void onNext(MedicineBean medicineBean) {
                MedicineDetailActivity.this.medicineBean = medicineBean;
            }

            @Override
            public void onComplete() {
                // If the stream completes without an item, the form is left unfilled.
                if (MedicineDetailActivity.this.medicineBean != null) {
                    fillForm(MedicineDetailActivity.this.medicineBean, currentBean);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // The result is passed through RxUtils.extractData before it reaches the subscriber.
        RetrofitClient.getInstance(context).createService(ApiService.class)
                .getMedicine(medicineId)
                .compose(RxUtils.<MedicineBean>extractData(new DefaultErrorCallback()))
                .subscribeWith(subscriber);
        // Registered so that disposables.clear() in onDestroy cancels it.
        disposables.add(subscriber);
    }

    /**
     * Fetches the option lists and splits each one: the first entries label the fixed boxes and
     * the remainder feeds a tag layout. Its onComplete starts loadMedicine, so fillForm always
     * sees labelled boxes and built adapters.
     */
    private void loadMedicineProperties() {
        io.reactivex.subscribers.DisposableSubscriber<MedicineDetailPropertyBean> subscriber = new io.reactivex.subscribers.DisposableSubscriber<MedicineDetailPropertyBean>() {
            @Override
            public void onNext(MedicineDetailPropertyBean propertyBean) {
                MedicineDetailActivity.this.propertyBean = propertyBean;
                // The fixed labels need at least 2 dosage units, 3 administrations, 4 frequencies
                // and 4 opportunities. With fewer, get() throws IndexOutOfBoundsException.
                dosageCheck1.setText(propertyBean.per_dosage_units.get(0).name);
                dosageCheck2.setText(propertyBean.per_dosage_units.get(1).name);
                // This is a view backed by the bean's list, not a copy. For example, with 5 units
                // it holds units 2, 3 and 4, and tag 0 is unit 2.
                dosageItems = propertyBean.per_dosage_units.subList(2, MedicineDetailActivity.this.propertyBean.per_dosage_units.size());
                dosageAdapter = new com.zhy.view.flowlayout.TagAdapter<MedicineDetailPropertyBean.Item>(dosageItems) {
                    @Override
                    public View getView(FlowLayout parent, int position, MedicineDetailPropertyBean.Item mVals) {
                        // The inflated layout's root must be a CheckBox, otherwise this cast
                        // fails.
                        CheckBox tv = (CheckBox) getLayoutInflater().inflate(R.layout.adapter_medicine_detail_property,
                                parent,
                                false);
                        tv.setText(mVals.name);
                        // When the layout asks for a position again, the old box is replaced. This
                        // keeps dosageBoxes the same length as dosageItems and keeps positions
                        // aligned.
                        if (position < dosageBoxes.size()) {
                            dosageBoxes.set(position, tv);
                        } else {
                            dosageBoxes.add(tv);
                        }
                        return tv;
                    }

                    @Override
                    public void onSelected(int position, View view) {
                        // setSelected(false) removes the highlight that validate puts on the
                        // group. setChecked(false) fires onCheckedChanged for whichever fixed box
                        // was checked, and that handler resets its colour and sets selectedDosage
                        // to null.
                        super.onSelected(position, view);
                        dosageCheck1.setSelected(false);
                        dosageCheck2.setSelected(false);
                        moreDosageCheck.setSelected(false);
                        dosageCheck1.setChecked(false);
                        dosageCheck2.setChecked(false);
                        dosageCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                        dosageCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                        for (CheckBox checkBox : dosageBoxes) {
                            checkBox.setChecked(false);
                        }
                        // Each box is stored at its position as the adapter creates its view, so
                        // position indexes dosageBoxes directly. Every box is unchecked first, which leaves
                        // at most one tag checked.
                        dosageBoxes.get(position).setChecked(true);
                        ((CheckBox) view).setTextColor(Color.parseColor("#ffffff"));
                        // Assigned last, because unchecking a fixed box above sets selectedDosage
                        // to null through its handler.
                        selectedDosage = dosageItems.get(position).name;
                    }

                    @Override
                    public void unSelected(int position, View view) {
                        // Clears the field when the user deselects a tag, so validate will ask for
                        // a dosage again.
                        super.unSelected(position, view);
                        dosageBoxes.get(position).setChecked(false);
                        ((CheckBox) view).setTextColor(Color.parseColor("#333333"));
                        selectedDosage = null;
                    }
                };
                // setAdapter renders the tags, calling getView for each position and filling
                // dosageBoxes.
                moreDosageLayout.setAdapter(dosageAdapter);
                // The usage group works like dosage, but with three fixed boxes.
                usageCheck1.setText(propertyBean.administrations.get(0).name);
                usageCheck2.setText(propertyBean.administrations.get(1).name);
                usageCheck3.setText(propertyBean.administrations.get(2).name);
                usageItems = propertyBean.administrations.subList(3, propertyBean.administrations.size());
                usageAdapter = new com.zhy.view.flowlayout.TagAdapter<MedicineDetailPropertyBean.Item>(usageItems) {
                    @Override
                    public View getView(FlowLayout parent, int position, MedicineDetailPropertyBean.Item mVals) {
                        CheckBox tv = (CheckBox) getLayoutInflater().inflate(R.layout.adapter_medicine_detail_property,
                                parent,
                                false);
                        tv.setText(mVals.name);
                        if (position < usageBoxes.size()) {
                            usageBoxes.set(position, tv);
                        } else {
                            usageBoxes.add(tv);
                        }
                        return tv;
                    }

                    @Override
                    public void onSelected(int position, View view) {
                        super.onSelected(position, view);
                        // The fixed usage boxes are cleared first; any checked one fires its
                        // handler, which sets selectedUsage to null.
                        usageCheck1.setSelected(false);
                        usageCheck2.setSelected(false);
                        usageCheck3.setSelected(false);
                        moreUsageCheck.setSelected(false);
                        usageCheck1.setChecked(false);
                        usageCheck2.setChecked(false);
                        usageCheck3.setChecked(false);
                        usageCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                        usageCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                        usageCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                        for (CheckBox checkBox : usageBoxes) {
                            checkBox.setChecked(false);
                        }
                        usageBoxes.get(position).setChecked(true);
                        ((CheckBox) view).setTextColor(getResources().getColor(R.color.white));
                        // Assigned after the fixed boxes are unchecked, so the null written by
                        // their handlers does not overwrite this value.
                        selectedUsage = usageItems.get(position).name;
                    }

                    @Override
                    public void unSelected(int position, View view) {
                        super.unSelected(position, view);
                        usageBoxes.get(position).setChecked(false);
                        ((CheckBox) view).setTextColor(Color.parseColor("#333333"));
                        selectedUsage = null;
                    }
                };
                moreUsageLayout.setAdapter(usageAdapter);
                // The frequency group has four fixed boxes. Their labels use name, while matching
                // and validation use show_name.
                frequencyCheck1.setText(propertyBean.frequencies.get(0).name);
                frequencyCheck2.setText(propertyBean.frequencies.get(1).name);
                frequencyCheck3.setText(propertyBean.frequencies.get(2).name);
                frequencyCheck4.setText(propertyBean.frequencies.get(3).name);
                frequencyItems = propertyBean.frequencies.subList(4, propertyBean.frequencies.size());
                frequencyAdapter = new com.zhy.view.flowlayout.TagAdapter<MedicineDetailPropertyBean.FrequencyItem>(frequencyItems) {
                    @Override
                    public View getView(FlowLayout parent, int position, MedicineDetailPropertyBean.FrequencyItem mVals) {
                        CheckBox tv = (CheckBox) getLayoutInflater().inflate(R.layout.adapter_medicine_detail_property,
                                parent,
                                false);
                        tv.setText(mVals.name);
                        if (position < frequencyBoxes.size()) {
                            frequencyBoxes.set(position, tv);
                        } else {
                            frequencyBoxes.add(tv);
                        }
                        return tv;
                    }

                    @Override
                    public void onSelected(int position, View view) {
                        // As with dosage and usage, the fixed boxes are cleared before the tag's
                        // values are recorded, so their handlers' nulls come first.
                        super.onSelected(position, view);
                        frequencyCheck1.setSelected(false);
                        frequencyCheck2.setSelected(false);
                        frequencyCheck3.setSelected(false);
                        frequencyCheck4.setSelected(false);
                        moreFrequencyCheck.setSelected(false);
                        frequencyCheck1.setChecked(false);
                        frequencyCheck2.setChecked(false);
                        frequencyCheck3.setChecked(false);
                        frequencyCheck4.setChecked(false);
                        frequencyCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                        frequencyCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                        frequencyCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                        frequencyCheck4.setTextColor(getResources().getColor(R.color.color_333333));
                        for (CheckBox checkBox : frequencyBoxes) {
                            checkBox.setChecked(false);
                        }
                        frequencyBoxes.get(position).setChecked(true);
                        ((CheckBox) view).setTextColor(getResources().getColor(R.color.white));
                        // Both fields are captured. show_name is validated and saved as
                        // select_frequency, and name is saved as frequency.
                        selectedFrequencyShowName = frequencyItems.get(position).show_name;
                        selectedFrequency = frequencyItems.get(position).name;
                    }

                    @Override
                    public void unSelected(int position, View view) {
                        super.unSelected(position, view);
                        frequencyBoxes.get(position).setChecked(false);
                        ((CheckBox) view).setTextColor(Color.parseColor("#333333"));
                        selectedFrequencyShowName = null;
                        selectedFrequency = null;
                    }
                };
                moreFrequencyLayout.setAdapter(frequencyAdapter);
                // The urge row has only four fixed boxes and no tag layout. Opportunities beyond
                // index 3 are not shown.
                urgeCheck1.setText(propertyBean.opportunities.get(0).name);
                urgeCheck2.setText(propertyBean.opportunities.get(1).name);
                urgeCheck3.setText(propertyBean.opportunities.get(2).name);
                urgeCheck4.setText(propertyBean.opportunities.get(3).name);
            }

            @Override
            public void onComplete() {
                // Chained here, not in onCreate, because fillForm compares against the box labels,
                // dosageItems and propertyBean set in onNext. If this request fails, onError is
                // empty and the form is never filled.
                loadMedicine(currentBean.medicineBean.id);
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        RetrofitClient.getInstance(context).createService(ApiService.class)
                .getMedicineProperties()
                .compose(RxUtils.<MedicineDetailPropertyBean>extractData(new DefaultErrorCallback()))
                .subscribeWith(subscriber);
        // Tracked so the request can be cancelled in onDestroy.
        disposables.add(subscriber);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back simply closes the screen without saving.
            finish();
        } else if (id == R.id.bn_cancel) {
            // Asks the user to confirm dropping the edits. Confirming opens
            // MedicineProposalActivity without saving; this activity itself is not finished here.
            DialogUtil.showOkCancelDialog(context, "", "您确定取消修改吗？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(context, MedicineProposalActivity.class));
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else if (id == R.id.bn_add || id == R.id.bn_add_to_medicine) {
            // On failure validate shows a toast and highlights the incomplete group. Nothing is
            // written to currentBean or the cache.
            if (!validate(dosageNum, selectedDosage, selectedUsage, selectedFrequencyShowName)) {
                return;
            }
            // Copies every selection into currentBean. The urge may be null or "", since validate
            // does not check it.
            currentBean.dosage_num = dosageNum;
            currentBean.select_dosage = selectedDosage;
            currentBean.pack_num = packNum;
            currentBean.select_usage = selectedUsage;
            currentBean.frequency = selectedFrequency;
            currentBean.select_frequency = selectedFrequencyShowName;
            currentBean.select_urge = selectedUrge;
            if (TextUtils.isEmpty(remark)) {
                remark = "";
            }
            currentBean.remark = remark;
            // Reread right before saving, so the write is based on the current cached list rather
            // than the copy loaded in onCreate.
            addBeans = PreferenceCache.getList(prescriptionId, MedicineDetailAddBean.class);
            // Entries are matched by medicine id. A match is replaced through
            // PreferenceCache.replaceBean instead of being appended a second time; otherwise the
            // bean is added to the end.
            if (containsMedicine(currentBean, addBeans)) {
                PreferenceCache.replaceBean(currentBean.medicineBean.id, currentBean, addBeans);
            } else {
                addBeans.add(currentBean);
            }
            PreferenceCache.putList(prescriptionId, addBeans);
            // Only new additions go into history; edits do not.
            if (!editMode) {
                historyBeans = PreferenceCache.getLinkedList("history", MedicineDetailAddBean.class);
                // Keeps at most 10 entries. At size 10 the oldest is dropped and the new one
                // appended, so the size stays at 10.
                if (historyBeans.size() < 10) {
                    historyBeans.add(currentBean);
                } else {
                    historyBeans.removeFirst();
                    historyBeans.addLast(currentBean);
                }
                PreferenceCache.putLinkedList("history", historyBeans);
            }
            // Opens the proposal screen after both writes; this activity is not finished.
            startActivity(new Intent(this, MedicineProposalActivity.class));
        } else if (id == R.id.iv_add) {
            // There is no upper limit on the pack count.
            packNum++;
            numView.setText(String.valueOf(packNum));
        } else if (id == R.id.iv_minus) {
            // At 1, minus does nothing, so the count never reaches 0.
            if (packNum > 1) {
                packNum--;
                numView.setText(String.valueOf(packNum));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // The "more" toggles only show or hide their tag layout. They never change a selection.
        if (id == R.id.cb_more_dosage) {
            if (isChecked) {
                moreDosageLayout.setVisibility(View.VISIBLE);
            } else {
                moreDosageLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.cb_more_usage) {
            if (isChecked) {
                moreUsageLayout.setVisibility(View.VISIBLE);
            } else {
                moreUsageLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.cb_more_frequency) {
            if (isChecked) {
                moreFrequencyLayout.setVisibility(View.VISIBLE);
            } else {
                moreFrequencyLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.cb_dosage_1) {
            // A fixed box clears the tag selection with an empty set and re-renders the layout. It
            // then unchecks its sibling, whose handler sets selectedDosage to null, and only after
            // that records its own label. Reordering these steps would lose the value.
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (dosageAdapter != null) {
                    dosageAdapter.setSelectedList(emptySelection);
                    moreDosageLayout.onChanged();
                }
                dosageCheck2.setChecked(false);
                selectedDosage = dosageCheck1.getText().toString();
                dosageCheck1.setTextColor(getResources().getColor(R.color.white));
                dosageCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                dosageCheck1.setSelected(false);
                dosageCheck2.setSelected(false);
                moreDosageCheck.setSelected(false);
            } else {
                dosageCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                selectedDosage = null;
            }
        } else if (id == R.id.cb_dosage_2) {
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (dosageAdapter != null) {
                    dosageAdapter.setSelectedList(emptySelection);
                    moreDosageLayout.onChanged();
                }
                dosageCheck1.setChecked(false);
                selectedDosage = dosageCheck2.getText().toString();
                dosageCheck2.setTextColor(getResources().getColor(R.color.white));
                dosageCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                dosageCheck1.setSelected(false);
                dosageCheck2.setSelected(false);
                moreDosageCheck.setSelected(false);
            } else {
                dosageCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                selectedDosage = null;
            }
        } else if (id == R.id.cb_usage_1) {
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (usageAdapter != null) {
                    usageAdapter.setSelectedList(emptySelection);
                    moreUsageLayout.onChanged();
                }
                usageCheck2.setChecked(false);
                usageCheck3.setChecked(false);
                selectedUsage = usageCheck1.getText().toString();
                usageCheck1.setTextColor(getResources().getColor(R.color.white));
                usageCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                usageCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                usageCheck1.setSelected(false);
                usageCheck2.setSelected(false);
                usageCheck3.setSelected(false);
                moreUsageCheck.setSelected(false);
            } else {
                usageCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                selectedUsage = null;
            }
        } else if (id == R.id.cb_usage_2) {
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (usageAdapter != null) {
                    usageAdapter.setSelectedList(emptySelection);
                    moreUsageLayout.onChanged();
                }
                usageCheck1.setChecked(false);
                usageCheck3.setChecked(false);
                selectedUsage = usageCheck2.getText().toString();
                usageCheck2.setTextColor(getResources().getColor(R.color.white));
                usageCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                usageCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                usageCheck1.setSelected(false);
                usageCheck2.setSelected(false);
                usageCheck3.setSelected(false);
                moreUsageCheck.setSelected(false);
            } else {
                usageCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                selectedUsage = null;
            }
        } else if (id == R.id.cb_usage_3) {
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (usageAdapter != null) {
                    usageAdapter.setSelectedList(emptySelection);
                    moreUsageLayout.onChanged();
                }
                usageCheck1.setChecked(false);
                usageCheck2.setChecked(false);
                selectedUsage = usageCheck3.getText().toString();
                usageCheck3.setTextColor(getResources().getColor(R.color.white));
                usageCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                usageCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                usageCheck1.setSelected(false);
                usageCheck2.setSelected(false);
                usageCheck3.setSelected(false);
                moreUsageCheck.setSelected(false);
            } else {
                usageCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                selectedUsage = null;
            }
        } else if (id == R.id.cb_frequency_1) {
            // Values are read from propertyBean.frequencies at the box's index, because the labels
            // show name but validation needs show_name.
            if (propertyBean == null) return;
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (frequencyAdapter != null) {
                    frequencyAdapter.setSelectedList(emptySelection);
                    moreFrequencyLayout.onChanged();
                }
                frequencyCheck2.setChecked(false);
                frequencyCheck3.setChecked(false);
                frequencyCheck4.setChecked(false);
                // Index 0 matches frequencyCheck1, whose label onNext took from
                // frequencies.get(0).name.
                selectedFrequencyShowName = propertyBean.frequencies.get(0).show_name;
                selectedFrequency = propertyBean.frequencies.get(0).name;
                frequencyCheck1.setTextColor(getResources().getColor(R.color.white));
                frequencyCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck4.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck1.setSelected(false);
                frequencyCheck2.setSelected(false);
                frequencyCheck3.setSelected(false);
                frequencyCheck4.setSelected(false);
                moreFrequencyCheck.setSelected(false);
            } else {
                frequencyCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                selectedFrequencyShowName = null;
                selectedFrequency = null;
            }
        } else if (id == R.id.cb_frequency_2) {
            if (propertyBean == null) return;
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (frequencyAdapter != null) {
                    frequencyAdapter.setSelectedList(emptySelection);
                    moreFrequencyLayout.onChanged();
                }
                frequencyCheck1.setChecked(false);
                frequencyCheck3.setChecked(false);
                frequencyCheck4.setChecked(false);
                selectedFrequencyShowName = propertyBean.frequencies.get(1).show_name;
                selectedFrequency = propertyBean.frequencies.get(1).name;
                frequencyCheck2.setTextColor(getResources().getColor(R.color.white));
                frequencyCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck4.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck1.setSelected(false);
                frequencyCheck2.setSelected(false);
                frequencyCheck3.setSelected(false);
                frequencyCheck4.setSelected(false);
                moreFrequencyCheck.setSelected(false);
            } else {
                frequencyCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                selectedFrequencyShowName = null;
                selectedFrequency = null;
            }
        } else if (id == R.id.cb_frequency_3) {
            if (propertyBean == null) return;
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (frequencyAdapter != null) {
                    frequencyAdapter.setSelectedList(emptySelection);
                    moreFrequencyLayout.onChanged();
                }
                frequencyCheck1.setChecked(false);
                frequencyCheck2.setChecked(false);
                frequencyCheck4.setChecked(false);
                selectedFrequencyShowName = propertyBean.frequencies.get(2).show_name;
                selectedFrequency = propertyBean.frequencies.get(2).name;
                frequencyCheck3.setTextColor(getResources().getColor(R.color.white));
                frequencyCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck4.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck1.setSelected(false);
                frequencyCheck2.setSelected(false);
                frequencyCheck3.setSelected(false);
                frequencyCheck4.setSelected(false);
                moreFrequencyCheck.setSelected(false);
            } else {
                frequencyCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                selectedFrequencyShowName = null;
                selectedFrequency = null;
            }
        } else if (id == R.id.cb_frequency_4) {
            if (propertyBean == null) return;
            if (isChecked) {
                HashSet<Integer> emptySelection = new HashSet<>();
                if (frequencyAdapter != null) {
                    frequencyAdapter.setSelectedList(emptySelection);
                    moreFrequencyLayout.onChanged();
                }
                frequencyCheck1.setChecked(false);
                frequencyCheck2.setChecked(false);
                frequencyCheck3.setChecked(false);
                selectedFrequencyShowName = propertyBean.frequencies.get(3).show_name;
                selectedFrequency = propertyBean.frequencies.get(3).name;
                frequencyCheck4.setTextColor(getResources().getColor(R.color.white));
                frequencyCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                frequencyCheck1.setSelected(false);
                frequencyCheck2.setSelected(false);
                frequencyCheck3.setSelected(false);
                frequencyCheck4.setSelected(false);
                moreFrequencyCheck.setSelected(false);
            } else {
                frequencyCheck4.setTextColor(getResources().getColor(R.color.color_333333));
                selectedFrequencyShowName = null;
                selectedFrequency = null;
            }
        } else if (id == R.id.cb_urge_1) {
            if (isChecked) {
                urgeCheck2.setChecked(false);
                urgeCheck3.setChecked(false);
                urgeCheck4.setChecked(false);
                selectedUrge = urgeCheck1.getText().toString();
                urgeCheck1.setTextColor(getResources().getColor(R.color.white));
                urgeCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck4.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                urgeCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                // Unchecking stores "" instead of null. When another urge box takes over, it
                // writes its own label right after this.
                selectedUrge = "";
            }
        } else if (id == R.id.cb_urge_2) {
            if (isChecked) {
                urgeCheck1.setChecked(false);
                urgeCheck3.setChecked(false);
                urgeCheck4.setChecked(false);
                selectedUrge = urgeCheck2.getText().toString();
                urgeCheck2.setTextColor(getResources().getColor(R.color.white));
                urgeCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck4.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                urgeCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                selectedUrge = "";
            }
        } else if (id == R.id.cb_urge_3) {
            if (isChecked) {
                urgeCheck1.setChecked(false);
                urgeCheck2.setChecked(false);
                urgeCheck4.setChecked(false);
                selectedUrge = urgeCheck3.getText().toString();
                urgeCheck3.setTextColor(getResources().getColor(R.color.white));
                urgeCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck4.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                urgeCheck3.setTextColor(getResources().getColor(R.color.color_333333));
                selectedUrge = "";
            }
        } else if (id == R.id.cb_urge_4) {
            if (isChecked) {
                urgeCheck1.setChecked(false);
                urgeCheck2.setChecked(false);
                urgeCheck3.setChecked(false);
                selectedUrge = urgeCheck4.getText().toString();
                urgeCheck4.setTextColor(getResources().getColor(R.color.white));
                urgeCheck1.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck2.setTextColor(getResources().getColor(R.color.color_333333));
                urgeCheck3.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                urgeCheck4.setTextColor(getResources().getColor(R.color.color_333333));
                selectedUrge = "";
            }
        }
    }

    /**
     * The page end is logged before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        LogUtils.onPageEnd(this, "app_p_prescription_drug_detail");
        super.onDestroy();
        // Disposes both subscribers, so late network results cannot call fillForm or set views on
        // a destroyed activity.
        disposables.clear();
    }

    /**
     * 验证是否填写完整
     */
    public boolean validate(float dosageNum, String selectedDosage, String selectedUsage, String selectedFrequencyShowName) {
        // The checks run in order and stop at the first failure. For example, 0.25 gives the
        // per-dose toast, while 0.5 passes on to the unit check.
        if (dosageNum < 0.5) {
            ToastUtils2.showCenteredToastMessage(context, "请填写单次剂量");
            return false;
        } else if (TextUtils.isEmpty(selectedDosage)) {
            ToastUtils2.showCenteredToastMessage(context, "请填写完整");
            // Highlights the whole group by setting selected on it. The next choice in that group
            // calls setSelected(false) and clears the highlight.
            dosageCheck1.setSelected(true);
            dosageCheck2.setSelected(true);
            moreDosageCheck.setSelected(true);
            return false;
        } else if (TextUtils.isEmpty(selectedUsage)) {
            ToastUtils2.showCenteredToastMessage(context, "请填写完整");
            usageCheck1.setSelected(true);
            usageCheck2.setSelected(true);
            usageCheck3.setSelected(true);
            moreUsageCheck.setSelected(true);
            return false;
        } else if (TextUtils.isEmpty(selectedFrequencyShowName)) {
            ToastUtils2.showCenteredToastMessage(context, "请填写完整");
            frequencyCheck1.setSelected(true);
            frequencyCheck2.setSelected(true);
            frequencyCheck3.setSelected(true);
            frequencyCheck4.setSelected(true);
            moreFrequencyCheck.setSelected(true);
            return false;
        }
        return true;
    }

    /**
     * Saved values take priority over the medicine's defaults. A dosage_num of 0 counts as unset:
     * a saved 0 with per_dosage 2 shows 2, while a saved 1.5 shows 1.5.
     */
    private void fillForm(MedicineBean medicineBean, MedicineDetailAddBean currentBean) {
        numView.setText(String.valueOf(currentBean.pack_num));
        if (currentBean.dosage_num != 0) {
            dosageInput.setNum(currentBean.dosage_num);
            // dosageNum is set directly, not left to the input's listener, so validate sees the
            // filled value even if setNum does not notify.
            dosageNum = currentBean.dosage_num;
        } else {
            dosageInput.setNum(medicineBean.per_dosage);
            dosageNum = medicineBean.per_dosage;
        }
        fillDosage(medicineBean, currentBean);
        fillUsage(medicineBean, currentBean);
        fillFrequency(medicineBean, currentBean);
        fillUrge(medicineBean, currentBean);
        // setText fires the TextWatcher, which copies the saved remark into the remark field.
        remarkInput.setText(currentBean.remark);
    }

    /**
     * An empty saved unit falls back to the medicine's per_dosage_unit.
     */
    private void fillDosage(MedicineBean medicineBean, MedicineDetailAddBean currentBean) {
        if (TextUtils.isEmpty(currentBean.select_dosage)) {
            selectDosage(medicineBean.per_dosage_unit);
        } else {
            selectDosage(currentBean.select_dosage);
        }
    }

    /**
     * Matches the name against the two fixed labels first. Checking a match fires
     * onCheckedChanged, which sets selectedDosage.
     */
    private void selectDosage(String selectDosage) {
        if (dosageCheck1.getText().toString().equals(selectDosage)) {
            dosageCheck1.setChecked(true);
            moreDosageCheck.setChecked(false);
        } else if (dosageCheck2.getText().toString().equals(selectDosage)) {
            dosageCheck2.setChecked(true);
            moreDosageCheck.setChecked(false);
        } else {
            // With no fixed match, the tag layout opens and the tag with the same name is
            // selected. The loop does not break, so if names repeat the last match wins. An empty
            // or unknown name opens the layout with nothing chosen.
            moreDosageCheck.setChecked(true);
            for (int i = 0; i < dosageItems.size(); i++) {
                if (!TextUtils.isEmpty(selectDosage) && selectDosage.equals(dosageItems.get(i).name)) {
                    dosageAdapter.setSelectedList(new int[]{i});
                }
            }
        }
    }

    /**
     * An empty saved usage falls back to the medicine's administration.
     */
    private void fillUsage(MedicineBean medicineBean, MedicineDetailAddBean currentBean) {
        if (TextUtils.isEmpty(currentBean.select_usage)) {
            selectUsage(medicineBean.administration);
        } else {
            selectUsage(currentBean.select_usage);
        }
    }

    /**
     * Same order as selectDosage, with three fixed boxes before the tag search.
     */
    private void selectUsage(String selectUsage) {
        if (usageCheck1.getText().toString().equals(selectUsage)) {
            usageCheck1.setChecked(true);
            moreUsageCheck.setChecked(false);
        } else if (usageCheck2.getText().toString().equals(selectUsage)) {
            usageCheck2.setChecked(true);
            moreUsageCheck.setChecked(false);
        } else if (usageCheck3.getText().toString().equals(selectUsage)) {
            usageCheck3.setChecked(true);
            moreUsageCheck.setChecked(false);
        } else {
            moreUsageCheck.setChecked(true);
            for (int i = 0; i < usageItems.size(); i++) {
                if (!TextUtils.isEmpty(selectUsage) && selectUsage.equals(usageItems.get(i).name)) {
                    usageAdapter.setSelectedList(new int[]{i});
                }
            }
        }
    }

    /**
     * An empty saved frequency falls back to medicineBean.frequency, which is compared as a
     * show_name.
     */
    private void fillFrequency(MedicineBean medicineBean, MedicineDetailAddBean currentBean) {
        if (TextUtils.isEmpty(currentBean.select_frequency)) {
            selectFrequency(medicineBean.frequency);
        } else {
            selectFrequency(currentBean.select_frequency);
        }
    }

    /**
     * Compares against show_name, not the label text, because select_frequency stores show_name.
     * The first four entries need a non-null show_name, or equals throws.
     */
    private void selectFrequency(String selectFrequency) {
        if (propertyBean.frequencies.get(0).show_name.equals(selectFrequency)) {
            frequencyCheck1.setChecked(true);
            moreFrequencyCheck.setChecked(false);
        } else if (propertyBean.frequencies.get(1).show_name.equals(selectFrequency)) {
            frequencyCheck2.setChecked(true);
            moreFrequencyCheck.setChecked(false);
        } else if (propertyBean.frequencies.get(2).show_name.equals(selectFrequency)) {
            frequencyCheck3.setChecked(true);
            moreFrequencyCheck.setChecked(false);
        } else if (propertyBean.frequencies.get(3).show_name.equals(selectFrequency)) {
            frequencyCheck4.setChecked(true);
            moreFrequencyCheck.setChecked(false);
        } else {
            moreFrequencyCheck.setChecked(true);
            for (int i = 0; i < frequencyItems.size(); i++) {
                if (!TextUtils.isEmpty(selectFrequency) && selectFrequency.equals(frequencyItems.get(i).show_name)) {
                    frequencyAdapter.setSelectedList(new int[]{i});
                }
            }
        }
    }

    /**
     * An empty saved urge falls back to the medicine's opportunity.
     */
    private void fillUrge(MedicineBean medicineBean, MedicineDetailAddBean currentBean) {
        if (TextUtils.isEmpty(currentBean.select_urge)) {
            selectUrge(medicineBean.opportunity);
        } else {
            selectUrge(currentBean.select_urge);
        }
    }

    /**
     * Only the four fixed boxes exist. An unmatched name checks nothing, and selectedUrge keeps
     * whatever value it had.
     */
    private void selectUrge(String selectUrge) {
        if (urgeCheck1.getText().toString().equals(selectUrge)) {
            urgeCheck1.setChecked(true);
        } else if (urgeCheck2.getText().toString().equals(selectUrge)) {
            urgeCheck2.setChecked(true);
        } else if (urgeCheck3.getText().toString().equals(selectUrge)) {
            urgeCheck3.setChecked(true);
        } else if (urgeCheck4.getText().toString().equals(selectUrge)) {
            urgeCheck4.setChecked(true);
        }
    }

    /**
     * A linear scan that returns on the first entry with the same medicine id. Entries without a
     * medicineBean are skipped, and an empty list returns false, so the bean is appended.
     * currentBean.medicineBean must be non-null.
     */
    private boolean containsMedicine(MedicineDetailAddBean currentBean, ArrayList<MedicineDetailAddBean> addBeanList) {
        for (MedicineDetailAddBean bean : addBeanList) {
            if (bean.medicineBean != null) {
                if (currentBean.medicineBean.id == bean.medicineBean.id) {
                    return true;
                }
            }
        }
        return false;
    }

}
