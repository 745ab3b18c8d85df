/*
 * Collects a diagnosis conclusion for a prescription and passes it on to MedicineProposalActivity,
 * creating the prescription on the server first when none exists yet. The prescription id comes
 * from intent extras, from the sticky PrescriptionEntry event or from the cached care-round map.
 * The medicine list for that id is read from and written back to PreferenceCache under the id as
 * key. Sticky CareRoundEvent and PrescriptionRecord events are delivered when onStart registers
 * with EventBus, so they set careRoundSelected, careRoundId and adviceText before onResume fills
 * the text box. The next button then calls createPrescription or updatePrescription, and on
 * success each posts a sticky PrescriptionRecord before launching the next screen.
 */
package cn.sylatec.medtime.caring.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.b.CareRoundEvent;
import cn.sylatec.medtime.caring.b.PrescriptionEntry;
import cn.sylatec.medtime.caring.b.PrescriptionRecord;
import cn.sylatec.medtime.caring.c.DefaultErrorCallback;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.caring.c.RxUtils;
import cn.sylatec.medtime.caring.c.a.ApiService;
import cn.sylatec.medtime.caring.d.PreferenceCache;
import cn.sylatec.medtime.caring.model.ItemID;
import cn.sylatec.medtime.caring.model.MedicineBean;
import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.caring.model.PrescriptionDetailBean;
import cn.sylatec.medtime.caring.model.UpdatePrescriptionBean;
import cn.sylatec.medtime.caring.model.base.BaseResponse;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdviceActivity  extends SwipeBackActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView maxCountText;
    private EditText adviceEditText;
    private Button nextButton;

    private PrescriptionDetailBean prescriptionDetail;
    private Context context;
    private String adviceText;
    private String careRoundTitle;
    private String careRoundInfo;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts as an empty list, so the loop in onResume and toPrescriptionJson still work when no
     * prescription id is known.
     */
    private ArrayList<MedicineDetailAddBean> medicineList = new ArrayList<MedicineDetailAddBean>();
    /**
     * Set true by a CareRoundEvent and false by a PrescriptionRecord. While it is true, onResume
     * empties the text box instead of restoring the saved advice.
     */
    private boolean careRoundSelected = false;
    /**
     * Blocks repeated taps on the next button from creating several prescriptions. It is set
     * before createPrescription and cleared in its onError or onComplete.
     */
    private boolean submitting = false;
    /**
     * An empty value means no prescription exists yet. The value is also the PreferenceCache key
     * for the medicine list and must parse as a decimal int before it is sent.
     */
    private String prescriptionId;
    private String careRoundId;

    @Override
    protected void onStart() {
        super.onStart();
        // Registering replays any pending sticky events to the handlers at the bottom, so their
        // field changes are already in place when onResume runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, events posted while another screen covers this one reach it only if they are
        // sticky, and only at the next onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        StatisticsUtil.logEventWithType(this, "app_p_prescription_diagnosis", PageParams.prescriptionDiagnosis(this, ""));
        PreferenceCache.init(getApplicationContext());
        context = this;
        if(getIntent().getExtras()!=null){
            prescriptionId = getIntent().getStringExtra("preId");
            adviceText = getIntent().getStringExtra("diagnose_advice");
            // The "preId" extra is preferred, and "prescription_id" is read only when it is null
            // or empty.
            if(TextUtils.isEmpty(prescriptionId)){
                prescriptionId  = getIntent().getStringExtra("prescription_id");
            }
        }
        // A cached list exists only if an earlier visit or event stored one under this id.
        // Otherwise the field keeps its empty list.
        if(!TextUtils.isEmpty(prescriptionId)){
            medicineList = PreferenceCache.getList(prescriptionId,MedicineDetailAddBean.class);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last entry's conclusion wins. For example, entries with conclusions "A" then "B"
        // leave adviceText as "B". An empty list keeps the value from the intent or from the last
        // event.
        for (MedicineDetailAddBean md : medicineList) {
            adviceText = md.conclusion;
        }
        if(!TextUtils.isEmpty(adviceText)){
            // setText fires the TextWatcher, so setText("") also resets adviceText to "". The next
            // button then reports empty advice until the user types again.
            if(careRoundSelected){
                adviceEditText.setText("");
            }else{
                adviceEditText.setText(adviceText);
            }
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        adviceEditText = (EditText) findViewById(R.id.et_advice);
        maxCountText = (TextView) findViewById(R.id.tv_max);
        nextButton = (Button) findViewById(R.id.bn_next);
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        adviceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 500, for example "12/500" for 12 characters. It
                // only displays the count; nothing here stops longer input.
                maxCountText.setText(String.valueOf(s.length() + "/500"));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps adviceText equal to the box content, which is what onClick checks and
                // sends.
                adviceText = s.toString();
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            this.finish();
        }else if(view.getId() == R.id.bn_next){
            if(adviceText == null || adviceText.length() == 0){
                ToastUtil.showCenterToast("诊断建议为空，请填写诊断建议", Toast.LENGTH_SHORT);
            }else{
                EventLogger.logPageView(context, "app_p_prescription_diagnosis", "app_e_click_drug");
                // With no prescription id, the branch depends on whether a care round was picked
                // in this session (careRoundId set by the event handler).
                if(TextUtils.isEmpty(prescriptionId)){ //纯事件处方,还未开过药
                    if(TextUtils.isEmpty(careRoundId)){ //未切换关注随访session
                        // Falls back to the cached care-round map and the stored care round id,
                        // both of which createPrescription and onEvent(CareRoundEvent) write.
                        HashMap<String, String> map = PreferenceCache.getMap("prescription_with_care_round");
                        careRoundId = PreferenceCache.getString("care_round_id");
                        // Keeps the last key seen. createPrescription stores a one-entry map, but
                        // with several entries HashMap iteration order decides which key is used.
                        for(Map.Entry<String, String> entry : map.entrySet()){
                            prescriptionId = entry.getKey();
                        }
                        // Neither the intent nor the cache gave an id, so there is no prescription
                        // to update.
                        if(TextUtils.isEmpty(prescriptionId)){
                            ToastUtil.showCenterToast("请先选择关注随访", Toast.LENGTH_SHORT);
                            return;
                        }
                        updatePrescription(Integer.parseInt(prescriptionId),adviceText, toPrescriptionJson(medicineList),"");
                    }else {
                        // A create request is still in flight, so this tap is dropped.
                        if(submitting){
                            return;
                        }
                        submitting = true;
                        // Creates the prescription with only the conclusion. The medicines and
                        // record are sent as empty strings and filled in on later screens.
                        createPrescription(Integer.parseInt(careRoundId),adviceText,"","");
                    }
                }else{ //已经开锅药的了
                    // The prescription already exists, so the conclusion and the cached medicines,
                    // serialized by toPrescriptionJson, are sent as an update.
                    updatePrescription(Integer.parseInt(prescriptionId),adviceText, toPrescriptionJson(medicineList),"");
                }
            }
        }
    }
    /**
     * Sends a create request for the care round. handleItem runs for each emitted ItemID, while
     * errors go to DefaultErrorCallback via RxUtils.extractData. The subscription is added to
     * compositeDisposable so onDestroy can drop it.
     */
    private void createPrescription(final int careRoundId, final String conclusion, String medicines, String record) {
        DisposableSubscriber<ItemID> disposable = RetrofitClient.getInstance(context).createService(ApiService.class)
                .createPrescription(careRoundId, conclusion, medicines, record)
                .compose(RxUtils.<ItemID>extractData(new DefaultErrorCallback())).subscribeWith(new DisposableSubscriber<ItemID>() {
                    @Override
                    public void onNext(ItemID itemID) {
                        handleItem(itemID);
                    }

                    @Override
                    public void onError(Throwable t) {
                        submitting = false;
                    }
                    @Override
                    public void onComplete() {
                        submitting = false;
                    }

                    private void handleItem(ItemID item) {
                        // From here on the new server id is the prescription id, so a later tap
                        // updates instead of creating again.
                        prescriptionId = String.valueOf(item.id);
                        // This activity subscribes to PrescriptionRecord too, so while still
                        // registered its handler immediately resets careRoundSelected and
                        // adviceText.
                        EventBus.getDefault().postSticky(new PrescriptionRecord(String.valueOf(prescriptionId),String.valueOf(careRoundId),conclusion));
                        HashMap<String, String> prescriptionWithCareRound = new HashMap<>();
                        // Links the new prescription id to its care round so the fallback lookup
                        // in onClick can find it on a later visit.
                        prescriptionWithCareRound.put(prescriptionId,String.valueOf(careRoundId));
                        PreferenceCache.putMap("prescription_with_care_round", prescriptionWithCareRound);
                        // Reads any medicines already cached under the new id. For a new id this
                        // is usually whatever PreferenceCache returns for an unknown key.
                        medicineList = PreferenceCache.getList(prescriptionId,MedicineDetailAddBean.class);
                        MedicineDetailAddBean md = new MedicineDetailAddBean();
                            md.conclusion = conclusion;
                        Intent intent = new Intent(context, MedicineProposalActivity.class);
                        intent.putExtra("MedicineDetailAddBean", md);
                        intent.putExtra("MedicineDetailAddBeans", medicineList);
                        intent.putExtra("prescription_id", String.valueOf(prescriptionId));
                        intent.putExtra("diagnose_advice", conclusion);
                        // Tells MedicineProposalActivity that this prescription has just been
                        // created and has no medicines yet. The update path leaves this extra out.
                        intent.putExtra("without_medicine_yet",true);
                        startActivity(intent);
                    }
                });
        compositeDisposable.add(disposable);
    }
    /**
     * Sends the conclusion, medicines JSON and record for an existing prescription through a
     * Retrofit callback. On an HTTP 200 it opens MedicineProposalActivity. A failure or any other
     * status does nothing, so the user stays on this screen.
     */
    private void updatePrescription(final int id, final String conclusion, String medicines, String record) {
        RetrofitClient.getInstance(context)
                .createService(ApiService.class)
                .updatePrescription(conclusion, medicines, record, id)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (response.isSuccessful() && response.code() == 200) {
                            medicineList = PreferenceCache.getList(String.valueOf(id), MedicineDetailAddBean.class);
                            // Looks for a cached entry whose conclusion equals the one just sent.
                            // If one is found, it is passed on as is.
                            MedicineDetailAddBean md = PreferenceCache.findByConclusion(conclusion, medicineList);
                            if(md!=null){
                                // careRoundId is whatever the field holds now. It may be null when
                                // the prescription id came from the intent and no CareRoundEvent
                                // arrived.
                                EventBus.getDefault().postSticky(new PrescriptionRecord(String.valueOf(id),careRoundId,conclusion));
                                Intent intent = new Intent(context, MedicineProposalActivity.class);
                                intent.putExtra("MedicineDetailAddBean", md);
                                intent.putExtra("MedicineDetailAddBeans", medicineList);
                                intent.putExtra("prescription_id", String.valueOf(id));
                                intent.putExtra("diagnose_advice", conclusion);
                                startActivity(intent);
                            }else{
                                EventBus.getDefault().postSticky(new PrescriptionRecord(String.valueOf(id),careRoundId,conclusion));
                                // No entry has this conclusion yet. Each cached entry is copied
                                // with the new conclusion and swapped into the list by its
                                // medicine id, and entries without a medicineBean are not swapped.
                                for (MedicineDetailAddBean fmd:medicineList
                                     ) {
                                    md = new MedicineDetailAddBean();
                                    md.conclusion = conclusion;
                                    if(fmd.medicineBean!=null) {
                                        md.medicineBean = fmd.medicineBean;
                                    }
                                    md.select_usage = fmd.select_usage;
                                    md.medicineBean = fmd.medicineBean;
                                    md.dosage_num = fmd.dosage_num;
                                    md.select_urge = fmd.select_urge;
                                    md.select_frequency = fmd.select_frequency;
                                    md.pack_num = fmd.pack_num;
                                    md.remark = fmd.remark;
                                    md.select_dosage = fmd.select_dosage;
                                    if(md.medicineBean!=null){
                                        PreferenceCache.replaceBean(md.medicineBean.id, md, medicineList);
                                    }
                                }
                                // The rewritten list is stored and read back, so the extras carry
                                // exactly what PreferenceCache now holds.
                                PreferenceCache.putList(String.valueOf(id), medicineList);
                                medicineList = PreferenceCache.getList(String.valueOf(id), MedicineDetailAddBean.class);
                                Intent intent = new Intent(context, MedicineProposalActivity.class);
                                // The single-bean extra carries only the conclusion, unlike the
                                // matched branch, which passes a full cached entry.
                                md = new MedicineDetailAddBean();
                                md.conclusion = conclusion;
                                intent.putExtra("MedicineDetailAddBean", md);
                                intent.putExtra("MedicineDetailAddBeans", medicineList);
                                intent.putExtra("prescription_id", String.valueOf(id));
                                intent.putExtra("diagnose_advice", conclusion);
                                startActivity(intent);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                    }
                });
    }
    /**
     * Converts each cached entry into the server's update shape. The id is set only when the entry
     * has a medicineBean. Gson serializes the result as a JSON array, so an empty list gives "[]".
     */
    private String toPrescriptionJson(ArrayList<MedicineDetailAddBean> medicineList) {
        ArrayList<UpdatePrescriptionBean> list = new ArrayList<>();
        for (MedicineDetailAddBean medicineDetailAddBean : medicineList) {
            UpdatePrescriptionBean updatePrescriptionBean = new UpdatePrescriptionBean();
            if (medicineDetailAddBean.medicineBean != null) {
                updatePrescriptionBean.setId(medicineDetailAddBean.medicineBean.id);
            }
            updatePrescriptionBean.setNum(medicineDetailAddBean.pack_num);
            updatePrescriptionBean.setPer_dosage(medicineDetailAddBean.dosage_num);
            updatePrescriptionBean.setPer_dosage_unit(medicineDetailAddBean.select_dosage);
            updatePrescriptionBean.setAdministration(medicineDetailAddBean.select_usage);
            updatePrescriptionBean.setFrequency(medicineDetailAddBean.select_frequency);
            updatePrescriptionBean.setOpportunity(medicineDetailAddBean.select_urge);
            updatePrescriptionBean.setRemarks(medicineDetailAddBean.remark);
            list.add(updatePrescriptionBean);
        }
        Gson gson = new Gson();
        // The TypeToken gives Gson the full generic list type rather than the raw ArrayList.
        return gson.toJson(list, new TypeToken<ArrayList<UpdatePrescriptionBean>>() {

        }.getType());
    }

    @Override
    protected void onDestroy() {
        LogUtils.onPageEnd(this, "app_p_prescription_diagnosis");
        super.onDestroy();
        // Disposes a pending create request, so its handleItem cannot start an activity after this
        // one is destroyed.
        compositeDisposable.clear();
    }



    /**
     * Marks a newly chosen care round and stores its id for createPrescription. The id is also
     * persisted under "care_round_id", which the fallback path in onClick reads on a later visit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CareRoundEvent careRoundEvent) {
        careRoundSelected = true;
        careRoundTitle = careRoundEvent.getTitle();
        careRoundInfo = careRoundEvent.getInfo();
        careRoundId = careRoundEvent.getCareRoundId();
        PreferenceCache.putString("care_round_id",careRoundId);
        // Removing the sticky event means each care-round choice is applied once, not again at
        // every onStart.
        EventBus.getDefault().removeStickyEvent(careRoundEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PrescriptionEntry prescriptionEntry) {
        // The entry's getConclusion value is used as the prescription id and cache key, while the
        // conclusion stored in each bean comes from the detail.
        prescriptionId = prescriptionEntry.getConclusion();
        prescriptionDetail = prescriptionEntry.getDetail();
        // The server detail replaces whatever list was loaded for the old id.
        medicineList.clear();
        for (PrescriptionDetailBean.MedicinesBean fmd:prescriptionDetail.getMedicines()
                ) {
            MedicineBean medicineBean = new MedicineBean();
            medicineBean.id = fmd.getId();
            medicineBean.cover = fmd.getCover();
            medicineBean.factory = fmd.getFactory();
            medicineBean.name = fmd.getName();
            medicineBean.pack_unit = fmd.getPack_unit();
            medicineBean.specification = fmd.getSpecification();
            medicineBean.stock_state = fmd.getStock_state();
            MedicineDetailAddBean md = new MedicineDetailAddBean();
            md.medicineBean = medicineBean;
            md.select_frequency = fmd.getFrequency();
            md.select_usage = fmd.getAdministration();
            md.select_dosage = fmd.getPer_dosage_unit();
            md.dosage_num = fmd.getPer_dosage();
            md.conclusion = prescriptionDetail.getConclusion();
            md.remark = fmd.getRemarks();
            md.pack_num = fmd.getNum();
            medicineList.add(md);
        }
        // Persists the converted list so onResume, updatePrescription and toPrescriptionJson all
        // read the same entries.
        PreferenceCache.putList(prescriptionId, medicineList);
        EventBus.getDefault().removeStickyEvent(prescriptionEntry);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PrescriptionRecord prescriptionEntry) {
        // This event is not removed, so it replays at every onStart. It keeps resetting
        // careRoundSelected and adviceText until a newer PrescriptionRecord replaces it.
        careRoundSelected = false;
        adviceText = prescriptionEntry.getSignature();
    }


}
