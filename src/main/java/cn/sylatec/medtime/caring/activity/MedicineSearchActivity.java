/*
 * Lets the user find a medicine to add to a prescription through three panes, of which switchState
 * shows one at a time: cached history, name suggestions and medicine results. Typing, the keyboard
 * search key and history taps call searchSuggestions. Tapping a suggestion calls searchMedicines,
 * and tapping a result opens MedicineDetailActivity with that medicine placed into the bean
 * received from the intent. Requests are RxJava subscribers held in one CompositeDisposable; a new
 * search disposes the pending suggestion request, and onDestroy disposes all of them.
 */
package cn.sylatec.medtime.caring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.adapter.OnItemClickListener;
import cn.sylatec.medtime.caring.adapter.SearchResultAdapter;
import cn.sylatec.medtime.caring.adapter.SuggestionAdapter;
import cn.sylatec.medtime.caring.d.PreferenceCache;
import cn.sylatec.medtime.caring.model.Item;
import cn.sylatec.medtime.caring.model.MedicineBean;
import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.caring.c.DefaultErrorCallback;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.caring.c.RxUtils;
import cn.sylatec.medtime.caring.c.a.ApiService;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 开处方中添加新药的搜索页面
 */
public class MedicineSearchActivity extends SwipeBackActivity implements View.OnClickListener {

	// 定义搜索状态变量
	private enum SearchState {
		HISTORY,
		SUGGESTION,
		RESULT
	}

	private Context context;

	private String prescriptionId;                    // 处方id
	private EditText searchEdit;                    // 搜索输入框
	private ImageView deleteSearchButton;            // 清空输入框
	private TextView cancelView;                    // 取消按钮
	private String searchText;                        // 输入的搜索文本

	private View searchHistoryLayout;                // 搜索记录布局
	private ImageView clearHistoryButton;            // 清空搜索记录
	private TagFlowLayout historyTagLayout;            // 搜索记录

	private View searchSuggestionLayout;            // 搜索联想布局
	private RecyclerView suggestionList;            // 搜索联想列表

	private View searchResultLayout;                // 药品搜索结果布局
	private RecyclerView resultList;                // 药品搜索结果列表

	private RecyclerView.LayoutManager suggestionLayoutManager;
	private RecyclerView.LayoutManager resultLayoutManager;

	private SuggestionAdapter suggestionAdapter;
	private SearchResultAdapter resultAdapter;

	/**
	 * Replaced wholesale by each suggestion response; the suggestion click listener indexes this
	 * field, so it must match what the adapter shows.
	 */
	private ArrayList<Item> suggestions = new ArrayList<>();        	// suggestions
	/**
	 * Replaced by each result response and read by the result click listener to pick the tapped
	 * medicine.
	 */
	private ArrayList<MedicineBean> medicineResults = new ArrayList<>();   // 根据搜索返回的药品结果
	/**
	 * Entries already in this prescription, loaded from the cache under prescriptionId and passed
	 * to the result adapter with each result set.
	 */
	private ArrayList<MedicineDetailAddBean> selectedMedicines = new ArrayList<>();// 处方中已添加的药品
	/**
	 * Search history cached under the key "history"; the tag layout's adapter wraps this list.
	 */
	private LinkedList<MedicineDetailAddBean> historyList = new LinkedList<>();

	/**
	 * Sent with every medicine search; stays 0 when the intent carries no "id".
	 */
	private int medicineId;    // 处方中首个药品的ID
	/**
	 * Bean from the intent; a result click sets its medicineBean and forwards this same instance
	 * to the detail screen.
	 */
	private MedicineDetailAddBean medicineDetail = new MedicineDetailAddBean();

	/**
	 * Holds every in-flight request so that onDestroy can dispose all of them together.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * The latest suggestion request, kept so that the next search can dispose it before issuing
	 * another.
	 */
	private io.reactivex.subscribers.DisposableSubscriber suggestionRequest;   // 当前联想请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_search);

		// Initialised before the getList and getLinkedList reads below.
		PreferenceCache.init(getApplicationContext());

		StatisticsUtil.logEventWithType(this, "app_p_prescription_drug_search", PageParams.prescriptionDrugSearch(this, ""));

		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			prescriptionId = intent.getStringExtra("prescription_id");
			medicineId = intent.getIntExtra("id", 0);
			medicineDetail = (MedicineDetailAddBean) intent.getSerializableExtra("MedicineDetailAddBean");
		}

		context = this;

		initViews();
		// The result adapter was built in initViews with the earlier empty list. This cached
		// selection reaches it only through setData in searchMedicines.
		selectedMedicines = PreferenceCache.getList(prescriptionId, MedicineDetailAddBean.class);
		historyList = PreferenceCache.getLinkedList("history", MedicineDetailAddBean.class);

		// The history pane is shown first; any later response switches away from it.
		switchState(SearchState.HISTORY);

		// Each tag shows the cached medicine's name; entries without a medicineBean are hidden
		// rather than skipped, so tag positions still match historyList indexes.
		TagAdapter tagAdapter = new TagAdapter<MedicineDetailAddBean>(historyList) {

			@Override
			public View getView(FlowLayout parent, int position, MedicineDetailAddBean medicineDetailAddBean) {
				TextView tagName = (TextView) getLayoutInflater().inflate(R.layout.adapter_medicine_search_history,
						parent, false);
				if (medicineDetailAddBean.medicineBean == null) { // 无药品信息时隐藏
					tagName.setVisibility(View.GONE);
				} else {
					tagName.setVisibility(View.VISIBLE);
					tagName.setText(medicineDetailAddBean.medicineBean.name);
				}
				return tagName;
			}
		};

		historyTagLayout.setAdapter(tagAdapter);

		historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				EventLogger.logObjectEvent(context, "app_p_prescription_drug_search",
						"app_e_select_add_history", prescriptionId);
				// A history tap runs a suggestion search for the stored name instead of opening
				// that medicine directly.
				searchSuggestions(historyList.get(position).medicineBean.name);
				return true;
			}
		});

	}

	/**
	 * 获取视图控件
	 */
	private void initViews() {

		searchEdit = (EditText) findViewById(R.id.et_search);
		deleteSearchButton = (ImageView) findViewById(R.id.iv_delete_search);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		clearHistoryButton = (ImageView) findViewById(R.id.iv_clear_search_history);
		historyTagLayout = (TagFlowLayout) findViewById(R.id.tag_search_history_layout);

		suggestionList = (RecyclerView) findViewById(R.id.search_suggestion_list);
		suggestionLayoutManager = new LinearLayoutManager(this);
		suggestionList.setLayoutManager(suggestionLayoutManager);
		//data、adapter准备
		suggestionAdapter = new SuggestionAdapter(suggestions);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Searching by the chosen suggestion's name moves the screen to the result pane.
				searchMedicines(suggestions.get(position).name);
			}
		});
		resultList = (RecyclerView) findViewById(R.id.search_result_list);
		resultLayoutManager = new LinearLayoutManager(context);
		resultList.setLayoutManager(resultLayoutManager);

		resultAdapter = new SearchResultAdapter(context, medicineResults, selectedMedicines);
		resultAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MedicineBean medicine = medicineResults.get(position);
				Bundle bundle = new Bundle();
				medicineDetail.medicineBean = medicine;
				bundle.putSerializable("MedicineDetailAddBean", medicineDetail);
				bundle.putString("prescription_id", prescriptionId);
				Intent intent = new Intent(context, MedicineDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		resultList.setAdapter(resultAdapter);

		searchHistoryLayout = findViewById(R.id.search_history_layout);
		searchSuggestionLayout = findViewById(R.id.search_suggestion_layout);
		searchResultLayout = findViewById(R.id.search_result_layout);

		deleteSearchButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change, including the clear done by the delete button, issues a
				// suggestion request for the full current text.
				searchText = s.toString();
				searchSuggestions(searchText);
			}
		});

		// 键盘搜索
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; any other action returns false,
				// so its default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					EventLogger.logPageView(context, "app_p_prescription_drug_search",
							"app_e_article_search");
					searchSuggestions(searchText);
					searchEdit.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.et_search) {    // 点击输入框

		} else if (v.getId() == R.id.iv_delete_search) {   // 清空输入框
			searchEdit.getText().clear();
		} else if (v.getId() == R.id.tv_cancel) {    // 取消搜索
			EventLogger.logPageView(context, "app_p_prescription_drug_search",
					"app_e_search_cancel");
			this.finish();
		} else if (v.getId() == R.id.iv_clear_search_history) {    // 清除搜索历史

			// After confirmation the list is emptied, the empty list is written to the cache, and
			// a new tag adapter is set so the layout redraws with no tags.
			DialogUtil.showOkCancelDialog(context, "", "您确认删除全部搜索历史记录么？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							historyList.clear();

							PreferenceCache.putList("history", historyList);

							historyTagLayout.setAdapter(new TagAdapter<MedicineDetailAddBean>(historyList) {

								@Override
								public View getView(FlowLayout parent, int position, MedicineDetailAddBean medicineDetailAddBean) {
									TextView tagName = (TextView) getLayoutInflater().inflate(
											R.layout.adapter_medicine_search_history, parent, false);
									return tagName;
								}
							});
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 根据关键词联想搜索
	 *
	 * @param keyWord 搜索关键词
	 */
	private void searchSuggestions(String keyWord) {
		// Removing a subscriber from a CompositeDisposable also disposes it, so the older request
		// stops delivering.
		if (suggestionRequest != null) {
			disposables.remove(suggestionRequest);
		}
		io.reactivex.subscribers.DisposableSubscriber subscribe = RetrofitClient.getInstance(context)
				.createService(ApiService.class)
				.searchMedicineNames(keyWord)
				.compose(RxUtils.extractData(new DefaultErrorCallback()))
				.subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
					@Override
					public void onNext(Object o) {
						// The raw subscriber receives the response untyped, and it is cast to a
						// list of Item here.
						showSuggestions((ArrayList) o);
					}

					public void showSuggestions(ArrayList<Item> suggestion) {
						EventLogger.logPageView(context, "app_p_prescription_drug_search",
								"app_e_article_search");
						// A response switches to the suggestion view. An older pending request is
						// cancelled when a newer search starts.
						switchState(SearchState.SUGGESTION);
						suggestions = suggestion;
						suggestionAdapter.setItems(suggestion);
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable e) {
					}
				});
		disposables.add(subscribe);
		suggestionRequest = subscribe;
	}

	/**
	 * 根据关键词搜索药品
	 *
	 * @param keyWord 搜索关键词
	 */
	private void searchMedicines(String keyWord) {
		// Disposing the pending suggestion request stops a late suggestion response from switching
		// the view back away from the results pane.
		if (suggestionRequest != null) {
			disposables.remove(suggestionRequest);
		}
		io.reactivex.subscribers.DisposableSubscriber subscribe = RetrofitClient.getInstance(context)
				.createService(ApiService.class)
				.searchMedicines(keyWord, medicineId)
				.compose(RxUtils.extractData(new DefaultErrorCallback()))
				.subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
					@Override
					public void onNext(Object o) {
						showResults((ArrayList) o);
					}

					public void showResults(ArrayList<MedicineBean> medicines) {
						// The result click listener reads medicineResults, so it is reassigned
						// along with handing the adapter the new list and the cached selection.
						switchState(SearchState.RESULT);
						medicineResults = medicines;
						resultAdapter.setData(medicineResults, selectedMedicines);
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable e) {
					}
				});
		// This subscriber is not stored in suggestionRequest, so later searches never dispose it;
		// only onDestroy does.
		disposables.add(subscribe);
	}

	/**
	 * 切换搜索状态
	 *
	 * @param state 搜索状态：类型是枚举
	 */
	private void switchState(SearchState state) {
		// Each state makes its own layout visible and hides the other two, so exactly one pane is
		// shown.
		switch (state) {
			case HISTORY:
				searchHistoryLayout.setVisibility(View.VISIBLE);
				searchSuggestionLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.GONE);
				break;
			case SUGGESTION:
				searchSuggestionLayout.setVisibility(View.VISIBLE);
				searchHistoryLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.GONE);
				break;
			case RESULT:
				searchResultLayout.setVisibility(View.VISIBLE);
				searchHistoryLayout.setVisibility(View.GONE);
				searchSuggestionLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.onPageEnd(this, "app_p_prescription_drug_search");
		super.onDestroy();
		// Disposes every pending request, so no response reaches the views of a finished screen.
		disposables.clear();
	}
}
