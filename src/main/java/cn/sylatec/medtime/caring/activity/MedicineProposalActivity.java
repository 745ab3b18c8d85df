/*
 * Shows and edits the medicines drafted for one prescription before it goes to signing. The list
 * is kept in PreferenceCache under the prescription id, and the id itself under "prescription_id".
 * onCreate caches the id from the intent, and onResume reloads the id and the list so that changes
 * cached by other screens appear on return. The swipe edit and delete actions reread the cache
 * before acting, and delete writes the shortened list back. The finish button follows whether the
 * list has entries; finishing sends the list as a JSON array of UpdatePrescriptionBean together
 * with the diagnosis advice.
 */
package cn.sylatec.medtime.caring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.adapter.OnItemClickListener;
import cn.sylatec.medtime.caring.adapter.ProposalAdapter;
import cn.sylatec.medtime.caring.d.PreferenceCache;
import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.caring.model.UpdatePrescriptionBean;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MedicineProposalActivity extends SwipeBackActivity implements View.OnClickListener, OnItemClickListener {

	private Context context;

	private Button finishButton;
	private ImageView backButton;
	private ImageView addMedicineButton;
	private SwipeMenuRecyclerView medicineList;
	private LinearLayoutManager layoutManager;
	private ProposalAdapter adapter;

	/**
	 * Diagnosis advice from the intent; it goes back to AdviceActivity and forward to
	 * DoctorSignatureActivity as "conclusion".
	 */
	private String diagnoseAdvice;

	private String prescriptionId;
	/**
	 * Current entries; replaced in onResume and before each swipe action by the cached list, so
	 * between screens the cache, not this field, holds the latest state.
	 */
	private ArrayList<MedicineDetailAddBean> medicineBeans = new ArrayList<>();
	/**
	 * Bean received from the intent and forwarded unchanged to MedicineSearchActivity when a
	 * medicine is added.
	 */
	private MedicineDetailAddBean medicineBean = new MedicineDetailAddBean();

	// 没有用药建议
	private boolean withoutMedicineYet = false;

	// the required field of submit medicines
	private ArrayList<UpdatePrescriptionBean> prescriptions = new ArrayList<UpdatePrescriptionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_proposal);

		StatisticsUtil.logEventWithType(this, "app_p_prescription_drug", PageParams.prescriptionDrug(this, ""));

		// Initialised here, ahead of the putString below and the reads in onResume.
		PreferenceCache.init(getApplicationContext());

		Intent intent = getIntent();
		if (intent.getExtras() != null) {

			// Absent extras come back as null, so medicineBeans can be null here; initViews checks
			// for that when it sets the finish button.
			medicineBean = (MedicineDetailAddBean) getIntent().getSerializableExtra("MedicineDetailAddBean");
			medicineBeans = (ArrayList<MedicineDetailAddBean>) getIntent().getSerializableExtra("MedicineDetailAddBeans");

			prescriptionId = getIntent().getStringExtra("prescription_id");
			// onResume reads the id from the cache rather than from the intent, so this write has
			// to happen before the first onResume.
			PreferenceCache.putString("prescription_id", prescriptionId);
			diagnoseAdvice = getIntent().getStringExtra("diagnose_advice");

			// When true, onResume never gives the list to the adapter and keeps finishing
			// disabled.
			withoutMedicineYet = getIntent().getBooleanExtra("without_medicine_yet", false);

		}

		context = this;
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the list shown is whatever is
		// currently cached for this prescription.
		prescriptionId = PreferenceCache.getString("prescription_id");
		medicineBeans = PreferenceCache.getList(prescriptionId, MedicineDetailAddBean.class);
		if (withoutMedicineYet) {
			finishButton.setEnabled(false);
		} else {
			adapter.setItems(medicineBeans);
			if (medicineBeans.size() > 0) {
				finishButton.setEnabled(true);
			} else {
				finishButton.setEnabled(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.onPageEnd(this, "app_p_prescription_drug");
		super.onDestroy();
	}

	/**
	 * 获取控件资源ID
	 */
	private void initViews() {

		backButton = (ImageView) findViewById(R.id.iv_back);
		addMedicineButton = (ImageView) findViewById(R.id.iv_add_medicine);
		finishButton = (Button) findViewById(R.id.bn_finish);

		medicineList = (SwipeMenuRecyclerView) findViewById(R.id.rv_medicine_proposal);
		layoutManager = new LinearLayoutManager(this);// 布局管理器
		medicineList.setLayoutManager(layoutManager);// 设置布局管理器

		// 数据源、适配器
		if (withoutMedicineYet) {
			// No data in this mode, and onResume also skips setItems, so the intent list never
			// reaches the adapter.
			adapter = new ProposalAdapter(context, null);
		} else {
			adapter = new ProposalAdapter(context, medicineBeans);
		}
		adapter.setOnItemClickListener(this);
		SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
			@Override
			public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
				// Both actions are added to every row in this order, which makes the menu
				// positions 0 = edit and 1 = delete that the click listener tests.
				SwipeMenuItem edit = new SwipeMenuItem(context);
				edit.setBackground(R.drawable.shape_medicine_edit)
						.setText("编辑")
						.setTextColor(-1)
						.setTextSize(12)
						.setWidth(dpToPx(40))
						.setHeight(-1);

				SwipeMenuItem delete = new SwipeMenuItem(context);
				delete.setBackground(R.drawable.shape_medicine_delete)
						.setText("删除")
						.setTextColor(-1)
						.setTextSize(12)
						.setWidth(dpToPx(40))
						.setHeight(-1);

				rightMenu.addMenuItem(edit);
				rightMenu.addMenuItem(delete);

			}
		};

		medicineList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
			@Override
			public void onItemClick(SwipeMenuBridge menuBridge) {

				menuBridge.closeMenu(); // 关闭侧滑菜单
				menuBridge.getDirection();
				// adapterPosition is the row in the list; position is the index of the tapped menu
				// item.
				int adapterPosition = menuBridge.getAdapterPosition();
				int position = menuBridge.getPosition();

				// A final copy that the confirm-dialog callback below can capture.
				final int finalPosition = adapterPosition;

				if (position == 0) {    // 编辑按钮
					EventLogger.logPageView(context, "app_p_prescription_drug", "app_e_click_edit_drug");
					Intent intent = new Intent(context, MedicineDetailActivity.class);
					intent.putExtra("prescription_id", prescriptionId);
					// Reloaded from the cache so that the bean sent for editing matches the stored
					// list.
					medicineBeans = PreferenceCache.getList(prescriptionId, MedicineDetailAddBean.class);

					intent.putExtra("MedicineDetailAddBean", medicineBeans.get(adapterPosition));
					intent.putExtra("isEditMode", true);
					startActivity(intent);
				} else if (position == 1) {	 // 删除按钮
					EventLogger.logPageView(context, "app_p_prescription_drug", "app_e_click_delete_drug");
					medicineBeans = PreferenceCache.getList(prescriptionId, MedicineDetailAddBean.class);

					// Deleting the only entry leaves nothing to submit and disables finishing, so
					// it asks for confirmation first; with more entries the row is removed at
					// once.
					if (medicineBeans.size() == 1) {
						DialogUtil.showOkCancelDialog(context, "",
								"只有一条用药建议，您确认删除吗?",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The adapter, the in-memory list and the cache are
										// updated together so that the view and the next onResume
										// agree.
										adapter.removeItem(finalPosition);
										medicineBeans.remove(finalPosition);
										PreferenceCache.putList(prescriptionId, medicineBeans);
										finishButton.setEnabled(false);
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					} else {
						// At least one entry remains after this removal, so finishing stays
						// possible.
						finishButton.setEnabled(true);
						adapter.removeItem(finalPosition);
						medicineBeans.remove(finalPosition);
						PreferenceCache.putList(prescriptionId, medicineBeans);
					}
				}
			}
		});

		medicineList.setSwipeMenuCreator(mSwipeMenuCreator);
		medicineList.setAdapter(adapter);

		backButton.setOnClickListener(this);
		addMedicineButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		// Initial state from the intent list; onResume re-evaluates it with the cached list right
		// after.
		if (medicineBeans == null || medicineBeans.size() == 0) {
			finishButton.setEnabled(false);
		} else {
			finishButton.setEnabled(true);
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.iv_back) {    // 返回医嘱页面
			// If an AdviceActivity is already in the task, CLEAR_TOP closes this screen and any
			// above it and returns there with the id and advice.
			Intent intent = new Intent(context, AdviceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 关闭其上的Activity
			intent.putExtra("prescription_id", this.prescriptionId);
			intent.putExtra("diagnose_advice", diagnoseAdvice);
			startActivity(intent);

		} else if (v.getId() == R.id.iv_add_medicine) {    // 跳转至搜索具体药品页面
			EventLogger.logPageView(context, "app_p_prescription_drug", "app_e_click_add_drug");
			Intent intent = new Intent(context, MedicineSearchActivity.class);

			intent.putExtra("prescription_id", prescriptionId);

			// The first entry's medicine id is sent as "id"; the search screen passes it with
			// every medicine search.
			if (medicineBeans != null && medicineBeans.size() > 0) {
				MedicineDetailAddBean medicine = medicineBeans.get(0);
				if (medicine != null && medicine.medicineBean != null) {
					intent.putExtra("id", medicine.medicineBean.id);
				}
			}
			intent.putExtra("MedicineDetailAddBean", medicineBean);
			startActivity(intent);

		} else if (v.getId() == R.id.bn_finish) {    // 跳转至医生签名页面

			if (!finishButton.isEnabled()) {
				return;
			}

			if (medicineBeans == null) {
				return;
			}
			EventLogger.logPageView(context, "app_p_prescription_drug", "app_e_click_autograph");
			Intent intent = new Intent(context, DoctorSignatureActivity.class);
			intent.putExtra("conclusion", diagnoseAdvice);
			// The compact JSON goes in "medicines" and the full beans go in "medicineBeans".
			intent.putExtra("medicines", buildPrescriptionJson(medicineBeans));
			intent.putExtra("id", prescriptionId);
			intent.putExtra("medicineBeans", medicineBeans);
			startActivity(intent);
		}
	}

	/**
	 * Scales by the screen's display metrics and truncates to int: at density 2.0, 40 dp gives 80
	 * px; at 1.5 it gives 60.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	/**
	 * Maps each entry field by field to an UpdatePrescriptionBean and serialises the list with
	 * Gson, keeping list order; a null or empty list returns "" rather than an empty JSON array.
	 */
	private String buildPrescriptionJson(ArrayList<MedicineDetailAddBean> list) {
		String medicines = "";
		if (list == null || list.size() == 0) {
			return medicines;
		}

		// The shared field is cleared first so that repeated finish clicks do not append
		// duplicates.
		prescriptions.clear();
		for (MedicineDetailAddBean bean : list) {
			UpdatePrescriptionBean item = new UpdatePrescriptionBean();
			// Entries without a medicineBean keep the item's default id.
			if (bean.medicineBean != null) {    // 药品ID
				item.setId(bean.medicineBean.id);
			}
			item.setNum(bean.pack_num); // 包装数量

			item.setPer_dosage(bean.dosage_num);    // 每次剂量值
			item.setPer_dosage_unit(bean.select_dosage);    // 每次剂量单位

			item.setAdministration(bean.select_usage);  // 用法

			item.setFrequency(bean.select_frequency);   // 频率
			item.setOpportunity(bean.select_urge);  // 服用时机

			item.setRemarks(bean.remark);   // 备注
			prescriptions.add(item);
		}
		// 转json
		Gson gson = new Gson();
		// The TypeToken gives Gson the full generic list type, which erasure would otherwise lose.
		Type type = new TypeToken<ArrayList<UpdatePrescriptionBean>>() {
		}.getType();
		medicines = gson.toJson(prescriptions, type);
		return medicines;
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(context, MedicineDetailActivity.class);
		intent.putExtra("prescription_id", prescriptionId);
		intent.putExtra("MedicineDetailAddBean", medicineBeans.get(position));
		intent.putExtra("isEditMode", true);
		startActivity(intent);
	}

}
