/*
 * Captures a handwritten signature for a prescription, uploads it, then saves it to the
 * prescription and opens PrescriptionDetailActivity. The prescription id, conclusion, medicines
 * JSON and medicine beans come from intent extras in onCreate and are passed through unchanged.
 * Commit runs two requests in order: uploadSignature sends the drawing as a base64 PNG data URI,
 * and when that stream completes, updatePrescription sends the returned CDN path as the record.
 * The progress bar's visibility acts as the busy flag, and all four buttons are refused while it
 * is showing.
 */
package cn.sylatec.medtime.caring.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.b.SignedPrescription;
import cn.sylatec.medtime.caring.c.DefaultErrorCallback;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.caring.c.RxUtils;
import cn.sylatec.medtime.caring.c.a.ApiService;
import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.caring.model.Signature;
import cn.sylatec.medtime.caring.model.base.BaseResponse;
import cn.sylatec.medtime.caring.view.CaptureSignatureView;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoctorSignatureActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView backImage;
    private Button cancelButton;
    private Button deleteButton;
    private Button commitButton;
    private CaptureSignatureView signatureView;
    private Context context;
    private ProgressBar uploadProgress;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set by handleSignature from the upload response and read in onComplete as the record for the
     * update.
     */
    private String signaturePath;
    private String conclusion;
    private String medicines;
    private String prescriptionId;
    private ArrayList<MedicineDetailAddBean> medicineBeans;
    /**
     * Held so onDestroy can cancel the update request, and so its callbacks can detect the
     * cancellation.
     */
    private Call<BaseResponse> updateCall;


    @Override
    protected void onStart() {
        super.onStart();
        // EventBus refuses to register a class without a @Subscribe method, so the empty handler
        // at the bottom of this class is what lets this call succeed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_signature);
        StatisticsUtil.logEventWithType(this, "app_p_prescription_autograph", PageParams.prescriptionAutograph(this, ""));
        if(getIntent().getExtras()!=null){
            conclusion = getIntent().getStringExtra("conclusion");
            medicines = getIntent().getStringExtra("medicines");
            prescriptionId = getIntent().getStringExtra("id");
            // getSerializableExtra returns null when the extra is missing, and the null is then
            // passed on to PrescriptionDetailActivity.
            medicineBeans = (ArrayList<MedicineDetailAddBean>) getIntent().getSerializableExtra("medicineBeans");
        }
        context = this;
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        uploadProgress = (ProgressBar) findViewById(R.id.progressBar);
        signatureView = (CaptureSignatureView) findViewById(R.id.signature_view);
        cancelButton = (Button) findViewById(R.id.bn_cancel);
        deleteButton = (Button) findViewById(R.id.bn_delete);
        commitButton = (Button) findViewById(R.id.bn_commit);
        backImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back || view.getId() == R.id.bn_cancel) {
            // A visible bar means an upload or update is in flight. Leaving or clearing the canvas
            // now would break the chained requests.
            if(uploadProgress.getVisibility() == View.VISIBLE){
                ToastUtils2.showCenteredToastMessage(context, "签名正在上传，请稍后");
            }else {
                this.finish();
            }
        }else if (view.getId() == R.id.bn_delete){
            if(uploadProgress.getVisibility() == View.VISIBLE){
                ToastUtils2.showCenteredToastMessage(context, "签名正在上传，请稍后");
            }else {
                signatureView.ClearCanvas();
            }
        }else if (view.getId() == R.id.bn_commit){
            if(uploadProgress.getVisibility() == View.VISIBLE){
                ToastUtils2.showCenteredToastMessage(context, "签名正在上传，请稍后");
            }else {
                // The id is checked first because Integer.parseInt below would throw on an empty
                // string.
                if(TextUtils.isEmpty(prescriptionId)){
                    ToastUtils2.showCenteredToastMessage(context, " 处方ID为空");
                }else if (signatureView.getBytes()!=null) {
                    EventLogger.logPageView(context, "app_p_prescription_autograph", "app_e_click_autograph_refers");
                    uploadSignature(Integer.parseInt(prescriptionId));
                } else {
                    ToastUtils2.showCenteredToastMessage(context, "请先签名再提交");
                }
            }
        }
    }

    private void uploadSignature(final int prescriptionId) {
        DisposableSubscriber<Signature> disposable = RetrofitClient.getInstance(DoctorSignatureActivity.this)
                .createService(ApiService.class)
                .uploadSignature("base64", "data:image/png;base64," + toBase64(signatureView.getBytes()))
                .compose(RxUtils.<Signature>extractData(new DefaultErrorCallback()))
                .subscribeWith(new DisposableSubscriber<Signature>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        uploadProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(Signature signature) {
                        handleSignature(signature);
                    }

                    @Override
                    public void onError(Throwable t) {
                        uploadProgress.setVisibility(View.GONE);
                        // A failed upload hides the bar and wipes the drawing, so the user must
                        // sign again before retrying.
                        signatureView.ClearCanvas();
                    }
                    @Override
                    public void onComplete() {
                        // The update starts only once the upload stream completes. It sends
                        // whatever signaturePath holds at that moment, normally the path stored by
                        // onNext.
                        updatePrescription(prescriptionId,
                                conclusion,medicines,
                                DoctorSignatureActivity.this.signaturePath);
                    }
                    private void handleSignature(Signature signature) {
                        DoctorSignatureActivity.this.signaturePath = signature.cdn_path;
                        // Posts the server's Signature together with the base64 of the current
                        // canvas as a sticky event for other screens.
                        EventBus.getDefault().postSticky(new SignedPrescription(signature, toBase64(signatureView.getBytes())));
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Saves the signature path as the prescription's record in a Retrofit callback. The bar stays
     * visible from the upload until this answers. On success it shows a toast and opens the detail
     * screen with the medicine beans.
     */
    private void updatePrescription(final int id, String conclusion, String medicines, String record) {
        updateCall = RetrofitClient.getInstance(DoctorSignatureActivity.this)
                .createService(ApiService.class)
                .updatePrescription(conclusion, medicines, record, id);
        updateCall.enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call,Response<BaseResponse> response) {
                        // A call cancelled by onDestroy still reaches this callback. Returning
                        // early avoids touching views of a destroyed activity.
                        if (call.isCanceled()) {
                            return;
                        }
                        uploadProgress.setVisibility(View.GONE);
                        // For any other status, only the bar is hidden, and the drawing stays so
                        // the user can commit again.
                        if (response.isSuccessful() && response.code() == 200) {
                            ToastUtils2.showCenteredToastMessage(context, "处方更新成功");
                            Intent intent = new Intent(context, PrescriptionDetailActivity.class);
                            intent.putExtra("prescription_id", String.valueOf(id));
                            intent.putExtra("medicineBeans", medicineBeans);
                            startActivity(intent);
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            return;
                        }
                        uploadProgress.setVisibility(View.GONE);
                        // A network failure clears the drawing, as an upload error does.
                        signatureView.ClearCanvas();
                    }
                });
    }


    private String toBase64(byte[] bytes) {
        // Base64.DEFAULT uses the standard alphabet with padding and inserts line breaks, and the
        // output is placed directly after the data URI prefix.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        LogUtils.onPageEnd(this, "app_p_prescription_autograph");
        super.onDestroy();
        // Disposing the upload subscription keeps its callbacks from starting the update or
        // touching views after destruction.
        compositeDisposable.clear();
        if (updateCall != null) {
            // Cancelling the update makes its callbacks see isCanceled and return without touching
            // views.
            updateCall.cancel();
        }
    }



    /**
     * Receives the sticky SignedPrescription posted by handleSignature but does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SignedPrescription entry) {

    }



}
