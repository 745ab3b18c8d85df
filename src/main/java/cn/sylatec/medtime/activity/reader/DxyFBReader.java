/*
 * Extends the FBReader activity with per-book bookmarks kept through a content provider, a
 * pull-down gesture that toggles the bookmark of the current page, and server-side reading
 * progress. onCreate reads the book id, caches its live bookmarks in bookMarks, registers on
 * EventBus and starts the sync service with type 1. findCurrentBookmark matches the page's start
 * paragraph against that cache and drives the menu icon, the pull labels and the toggle. Adding
 * and deleting write through BookMarkEditor and then reload the cache. onDestroy uploads the page
 * position and starts the sync with type 2.
 */
package cn.sylatec.medtime.activity.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.book.BookDetailActivity;
import cn.sylatec.medtime.activity.reader.action.ProcessImageAction;
import cn.sylatec.medtime.event.BookMarkChangedEvent;
import cn.sylatec.medtime.model.BookMardAddResponse;
import cn.sylatec.medtime.model.BookMarkBean;
import cn.sylatec.medtime.model.BookReadingBean;
import cn.sylatec.medtime.model.BookReadingResponse;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.provider.bookmark.BookMarkCursor;
import cn.sylatec.medtime.provider.bookmark.BookMarkEditor;
import cn.sylatec.medtime.provider.bookmark.BookMarkQuery;
import cn.sylatec.medtime.service.SyncBookMarkService;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.widget.ILoadingLayout;
import cn.sylatec.widget.OnPullEventListener;
import cn.sylatec.widget.PullHeader;
import cn.sylatec.widget.PullState;
import cn.sylatec.widget.PullToRefreshBase;
import cn.sylatec.widget.PullablePager;
import cn.sylatec.widget.ReadingProgressEvent;

import com.analytics.agent.AnalyticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DxyFBReader extends FBReader {
	/**
	 * Taken from the "book_id" extra in onCreate. When it is empty, addBookmark skips the insert
	 * and findCurrentBookmark returns null.
	 */
	private String bookId;
	/**
	 * 下拉控件
	 */
	private PullablePager pullPager;

	/**
	 * Corner marker on the page. It is visible only while the page has a bookmark and no pull is
	 * waiting for release.
	 */
	ImageView bookmarkIcon;

	/**
	 * Last state reported by the pull listener. A RESET that follows RELEASE_TO_REFRESH is told
	 * apart from any other RESET by this value, and updateRefreshLabelAndBookmark reads it too.
	 */
	PullState pullState = PullState.RESET;

	/**
	 * 已有书签
	 */
	private List<BookMarkBean> bookMarks;

	/**
	 * 书摘提取
	 */
	private String extractSnippet(ZLTextWordCursor cursor, int words) {
		//内容
		StringBuilder resultBuilder = new StringBuilder();
		//包含， 换行
		StringBuilder lineBuilder = new StringBuilder();
		//包含， 空格
		StringBuilder accumulator = new StringBuilder();
		//是否需要先换行
		boolean suffixLineBreak = false;
		//要不要加空格
		boolean suffixSpace = false;
		//当前字数，断行时需要保存
		int breakWords = 0;

		// Counts sentences closed either by ending punctuation or by a finished paragraph. The
		// scan stops at three of them, or once the word limit is reached.
		int sentencesNumber = 0;

		int wordsCount = 0;
		// The label lets the paragraph-skipping loop end the whole scan when the text runs out or
		// a section boundary is met.
		mainLoop:
		while (wordsCount < words && sentencesNumber < 3) {
			// Each paragraph end moves the pending words into the result as a new line and counts
			// that line as a sentence, but only when there is pending text.
			while (cursor.isEndOfParagraph()) {
				if (cursor.nextParagraph()) {
					// A section boundary ends the snippet only once some text has been collected.
					// With an empty result the scan carries on into the next paragraph.
					if (resultBuilder.length() > 0 &&
							cursor.getParagraphCursor().isEndOfSection()) {
						break mainLoop;
					}
					if (accumulator.length() > 0) {
						lineBuilder.append(accumulator);
						accumulator.delete(0, accumulator.length());
					}
					if (lineBuilder.length() > 0) {
						if (suffixLineBreak) {
							resultBuilder.append("\n");
						}
						resultBuilder.append(lineBuilder);
						lineBuilder.delete(0, lineBuilder.length());
						sentencesNumber++;
						breakWords = wordsCount;
					}
					// After the first line is in the result, each later line is preceded by a line
					// break, and the next word gets no leading space.
					if (resultBuilder.length() > 0){
						suffixLineBreak = true;
						suffixSpace = false;
					}else {
						suffixSpace = false;
					}
				} else {
					break mainLoop;
				}
			}
			final ZLTextElement element = cursor.getElement();
			if (element instanceof ZLTextWord) {
				final ZLTextWord word = (ZLTextWord)element;

				if (suffixSpace) {
					accumulator.append(" ");
				}
				// Words gather in accumulator, and the word's last character decides how far they
				// move. A clause mark moves them into the line; a sentence end moves the line into
				// the result.
				accumulator.append(word.Data, word.Offset, word.Length);
				wordsCount++;
				// Example: "done." ends a sentence and flushes the text, "however," only closes a
				// clause, and any other ending just asks for a space before the next word.
				switch (word.Data[word.Offset + word.Length - 1]) {
					case '.': case '!': case '?':
					sentencesNumber++;
					if (suffixLineBreak) {
						resultBuilder.append("\n");
						suffixLineBreak = false;
					}
					lineBuilder.append(accumulator);
					accumulator.delete(0, accumulator.length());
					resultBuilder.append(lineBuilder);
					lineBuilder.delete(0, lineBuilder.length());
					// Remembers how many words had been flushed to the result, which the check
					// after the loop uses.
					breakWords = wordsCount;
					suffixSpace = true;
					break;

					case ',': case ':': case ';': case ')':
					lineBuilder.append(accumulator);
					accumulator.delete(0, accumulator.length());
					suffixSpace = true;
					break;

					default:
					suffixSpace = true;
					break;
				}
			}
			// Runs for non-word elements as well, so they are passed over without being counted.
			cursor.nextWord();
		}
		// Trailing unfinished text is kept only when fewer than four words had been flushed. With
		// a limit of 50, a 10-word sentence followed by 40 words with no end mark gives just the
		// sentence. If no sentence ends within 50 words, breakWords stays 0 and the partial text
		// is appended.
		if (breakWords < 4) {
			// With a non-empty line, the words after its last clause mark are not appended. Loose
			// words in accumulator are used only when the line is empty.
			if (lineBuilder.length() == 0) {
				lineBuilder.append(accumulator);
			}
			if (suffixLineBreak) {
				resultBuilder.append("\n");
			}
			resultBuilder.append(lineBuilder);
		}
		return resultBuilder.toString();
	}

	/**
	 * Opens the reader on a local EPUB file. CLEAR_TOP closes activities stacked above an existing
	 * reader in the task. The trial flag goes under the "isTrail" key, which onCreateOptionsMenu
	 * reads back.
	 */
	public static void startReader(Context context, String filePath, String bookId, boolean isTrial) {
		Intent intent = new Intent(context, DxyFBReader.class);
		intent.setAction("android.fbreader.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/epub+zip");
		intent.putExtra("book_id", bookId);
		intent.putExtra("isTrail", isTrial);
		context.startActivity(intent);
	}

	/**
	 * Asks the server for the book's saved position. If any of the paragraph, element or char
	 * index differs from the start of the page now shown, it offers to jump there. Request
	 * failures show nothing.
	 */
	private void fetchReadingProgress(String bookId) {
		Call<BookReadingResponse> call = ApiClient.getBookApi(this).getReadingProgress(bookId, ApiParams.getCommonParams());
		call.enqueue(new Callback<BookReadingResponse>() {
			@Override
			public void onFailure(Call<BookReadingResponse> call, Throwable t) {

			}

			@Override
			public void onResponse(Call<BookReadingResponse> call, Response<BookReadingResponse> response) {
				if (response.isSuccessful()) {
					BookReadingResponse res = response.body();
					if (res.success && (res.item != null)) {
						final BookReadingBean bookReadingBean = res.item;
						FBReaderApp myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
						// The reply can arrive after the reader model or its view is gone, so it
						// returns early instead of touching them.
						if (myFBReaderApp == null || myFBReaderApp.BookTextView == null) {
							return;
						}
						final FBView view = myFBReaderApp.BookTextView;
						ZLTextPosition pos = view.getStartCursor();
						// isFinishing keeps the dialog from being shown on an activity that is
						// closing.
						if (!isFinishing() && pos != null) {
							//弹框询问
							if ((pos.getParagraphIndex() != bookReadingBean.paragraphIndex) || (pos.getElementIndex() != bookReadingBean.elementIndex)
									|| (pos.getCharIndex() != bookReadingBean.charIndex)) {
								promptJumpToProgress(view, bookReadingBean);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Only the positive button moves the view to the server position. Cancel leaves the current
	 * page as it is.
	 */
	private void promptJumpToProgress(final FBView view, final BookReadingBean bookReadingBean) {
		new AlertDialog.Builder(DxyFBReader.this).setTitle("跳转到最新阅读进度").setMessage("是否调整到最新阅读进度").setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.gotoPosition(bookReadingBean.paragraphIndex, bookReadingBean.elementIndex, bookReadingBean.charIndex);
			}
		}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * 书签的 添加 和 删除
	 */
	final void toggleBookmark() {
		// Matching is by the page's start paragraph, so a page that has a bookmark loses it and a
		// page without one gains one.
		BookMarkBean exist = findCurrentBookmark();
		if (exist == null) {
			addBookmark();
		} else {
			deleteBookmark(exist.id);
		}
		// Runs after the change so the pull labels and the corner marker follow the reloaded list.
		updateRefreshLabelAndBookmark();
	}

	/**
	 * Uploads the start of the current page as the book's reading position without waiting for the
	 * reply. The second argument is a single space, and neither the reply nor a failure is
	 * handled.
	 */
	private void saveReadingProgress() {
		FBReaderApp myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
		// Nothing is sent when no book view exists.
		if (myFBReaderApp.BookTextView != null) {
			final FBView view = myFBReaderApp.BookTextView;
			ZLTextPosition pos = view.getStartCursor();
			ApiClient.getBookApi(DxyFBReader.this).saveReadingProgress(bookId, " ", pos.getParagraphIndex(), pos.getElementIndex(),
					pos.getCharIndex(),
					ApiParams.getCommonParams()).enqueue(new Callback<BookMardAddResponse>() {
				@Override
				public void onFailure(Call<BookMardAddResponse> call, Throwable t) {

				}

				@Override
				public void onResponse(Call<BookMardAddResponse> call, Response<BookMardAddResponse> response) {

				}
			});
		}
	}

	/**
	 * 从数据库中返回已有的书签
	 */
	public List<BookMarkBean> loadBookmarks() {
		// Selects this user's rows for this book with status 0. Rows deleted through
		// deleteBookmark carry -1 and so drop out here.
		BookMarkQuery query = new BookMarkQuery();
		query.userName(new String[]{MyApplication.getInstance().getUserName()});
		query.and().bookId(new String[]{bookId}).and().status(0);
		BookMarkCursor bookmarksCursor = query.query(getContentResolver());
		List<BookMarkBean> bookmarks = new ArrayList<BookMarkBean>();
		while (bookmarksCursor.moveToNext()) {
			BookMarkBean b = new BookMarkBean();
			b.paragraphIndex = bookmarksCursor.getParagraphIndex();
			b.elementIndex = bookmarksCursor.getElementIndex();
			b.sectionId = bookmarksCursor.getSectionId();
			// Only the row id, the section id and the paragraph and element indices are filled in.
			// Content, titles and the char index stay unset on these beans.
			b.id = (int) bookmarksCursor.getId();
			bookmarks.add(b);
		}
		bookmarksCursor.close();
		return bookmarks;
	}

	/**
	 * Soft-deletes the bookmark by setting its status to -1 rather than removing the row. It then
	 * reloads the cache so findCurrentBookmark stops matching it.
	 */
	public void deleteBookmark(long bookmarkId){
		BookMarkEditor bookMarkEditor = new BookMarkEditor();
		bookMarkEditor.status(-1);
		bookMarkEditor.update(getContentResolver(), new BookMarkQuery().id(new long[]{bookmarkId}));
		bookMarks = loadBookmarks();
	}

	/**
	 * 手动添加书签
	 */
	public void addBookmark() {
		FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
		// The new bookmark sits at the first word shown on the page.
		ZLTextWordCursor cursor = fbReaderApp.getTextView().getStartCursor();
		if (cursor != null && !TextUtils.isEmpty(bookId)) {
			// All three indices are read before extractSnippet is called, because it advances the
			// cursor it is given.
			final int paragraphIndex = cursor.getParagraphIndex();
			// The current table-of-contents entry supplies the section title. With no entry, the
			// title is an empty string.
			final TOCTree treeCursor = fbReaderApp.getCurrentTOCElement();
			String tagTitle = "";
			if (treeCursor != null){
				tagTitle = treeCursor.getText();
			}
			final int elementIndex = cursor.getElementIndex();
			final int charIndex = cursor.getCharIndex();
			final BookMarkEditor editor = new BookMarkEditor();
			editor.userName(MyApplication.getInstance().getUserName());
			editor.bookId(bookId);
			// New rows start with syncFlag 0 and status 0, and status 0 is what loadBookmarks
			// selects.
			editor.syncFlag(0);
			editor.status(0);
			editor.createTime(System.currentTimeMillis());
			// The stored content is a snippet of at most 50 words taken from the page start.
			editor.content(extractSnippet(new ZLTextWordCursor(cursor), 50));
			editor.note(" ");
			editor.sectionTitle(tagTitle);
			editor.paragraphIndex(paragraphIndex);
			editor.elementIndex(elementIndex);
			editor.charIndex(charIndex);
			editor.insert(getContentResolver());
		}
		// The cache is reloaded and the page repainted even when the insert was skipped.
		bookMarks = loadBookmarks();
		myFBReaderApp.getViewWidget().repaint();
	}

	/**
	 * Leaves the reader for the book's detail screen and finishes this activity, so Back from the
	 * detail screen does not return to it.
	 */
	@Override
	public void buy() {
		hideBars();
		Intent intent = new Intent(this, BookDetailActivity.class);
		intent.putExtra("book_id", bookId);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.setIcon(R.drawable.ab_icon_dxy);
			// The action bar background follows the colour profile: white for "defaultLight" and a
			// fixed dark colour for any other name.
			String colorProfileName = myFBReaderApp.ViewOptions.ColorProfileName.getValue();
			if ("defaultLight".equals(colorProfileName)) {
				Drawable background = new ColorDrawable(Color.parseColor("#FFFFFF"));
				ab.setBackgroundDrawable(background);
			} else {
				ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#242626")));
			}
		}

		pullPager = (PullablePager) findViewById(R.id.id_page_content);
		bookmarkIcon = (ImageView) findViewById(R.id.id_bookmark);
		// previousState is captured before pullState is overwritten, because the toggle depends on
		// the transition rather than on RESET alone. A pull let go before the threshold returns to
		// RESET from another state and changes nothing.
		pullPager.setOnPullEventListener(new OnPullEventListener() {
			@Override
			public void onPullEvent(PullToRefreshBase refreshView, PullState state, PullHeader pullHeader) {
				PullState previousState = pullState;
				pullState = state;
				if (state == PullState.RELEASE_TO_REFRESH) {
					//当拉到松开时隐藏书签标
					bookmarkIcon.setVisibility(View.GONE);
				}
				// Returning to RESET after a released pull toggles the bookmark for the current page.
				if (state == PullState.RESET && previousState == PullState.RELEASE_TO_REFRESH) {
					//归位时添加或删除书签
					toggleBookmark();
				}
			}
		});

		// Must be set before loadBookmarks below, whose query filters on it.
		bookId = getIntent().getStringExtra("book_id");
		//读取书签
		bookMarks = loadBookmarks();
		// Paired with the unregister in onDestroy. The subscribers below reload the cache on
		// BookMarkChangedEvent and fetch server progress on ReadingProgressEvent.
		EventBus.getDefault().register(this);
		//每次打开阅读器，同步一下
		Intent syncBookMarkService = new Intent(this, SyncBookMarkService.class);
		// Type 1 is sent when the reader opens and type 2 when it is destroyed.
		syncBookMarkService.putExtra("type", 1);
		syncBookMarkService.putExtra("book_id", bookId);
		startService(syncBookMarkService);

		// Binds the "processImage" action id of the reader to ProcessImageAction.
		myFBReaderApp.addAction("processImage", new ProcessImageAction(this, myFBReaderApp));
	}

	/**
	 * Keeps the cached list in step with bookmark changes posted on the EventBus.
	 */
	@Subscribe
	public void onEvent(BookMarkChangedEvent event) {
		bookMarks = loadBookmarks();
	}

	/**
	 * Each posted event starts a new server request for this book's progress.
	 */
	@Subscribe
	public void onEvent(ReadingProgressEvent event) {
		fetchReadingProgress(bookId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
		LogUtils.onPageEnd(this, "app_p_book_detail");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
		StatisticsUtil.logEventWithType(this, "app_p_book_detail", PageNameUtil.buildParams("app_p_book_introduce", bookId, ""));
	}

	@Override
	protected void onDestroy() {
		// The position upload and the close-time sync start after super.onDestroy. EventBus
		// unregistration comes last.
		super.onDestroy();
		//退出时保存阅读进度
		saveReadingProgress();
		//每次退出阅读器，同步一下
		Intent syncBookMarkService = new Intent(this, SyncBookMarkService.class);
		syncBookMarkService.putExtra("type", 2);
		syncBookMarkService.putExtra("book_id", bookId);
		startService(syncBookMarkService);

		// Mirrors the register in onCreate, so EventBus drops its reference to this activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The table-of-contents action opens BookMarkActivity for this book, sliding up from the
	 * bottom, and the reader stays beneath it.
	 */
	@Override
	public void openToc() {
		hideBars();
		Intent intent = new Intent(this, BookMarkActivity.class);
		intent.putExtra("book_id", bookId);
		startActivity(intent);
		overridePendingTransition(R.anim.push_in_from_down, R.anim.fade_in);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dxy, menu);
		// The buy item is visible only for trial copies. Its action view needs its own click
		// listener because taps on an action view do not reach onOptionsItemSelected.
		boolean isTrial = getIntent().getBooleanExtra("isTrail", false);
		menu.findItem(R.id.buy).setVisible(isTrial);
		MenuItemCompat.getActionView(menu.findItem(R.id.buy)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy();
			}
		});

		// A second menu resource is inflated into the same menu after the first.
		getMenuInflater().inflate(R.menu.dxy_fbreader,menu);

		// 如果书签已存在
		if (findCurrentBookmark() != null) {
			menu.findItem(R.id.bookmark).setIcon(R.drawable.ic_button_bookmark_active);
		} else {
			menu.findItem(R.id.bookmark).setIcon(R.drawable.ic_button_bookmark);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.bookmark) {
			// The menu item only adds. On a page that already has a bookmark it just refreshes the
			// menu, whereas the pull gesture toggles.
			if (findCurrentBookmark() == null) {
				addBookmark();
			}
			invalidateOptionsMenu();
		}else {
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	/**
	 * 比对 找到当前 我们自定义的 书签
	 */
	public BookMarkBean findCurrentBookmark() {
		FBView view = ((FBReaderApp) FBReaderApp.Instance()).getTextView();
		ZLTextWordCursor cursor = view.getStartCursor();
		ZLTextWordCursor cursorEnd = view.getEndCursor();
		// With no start cursor or no book id there is nothing to match.
		if (cursor == null || TextUtils.isEmpty(bookId)) {
			return null;
		}
		final int paragraphIndex = cursor.getParagraphIndex();
		// The end cursor is used only to reject a negative end paragraph; matching looks at the
		// start paragraph alone.
		final int endIndex = cursorEnd.getParagraphIndex();
		if (paragraphIndex < 0 || endIndex < 0) {
			return null;
		}
		// Returns the first cached bookmark with the same paragraph index. Element and char
		// indices are not compared, so two pages that start inside one long paragraph both match
		// the same bookmark.
		for (BookMarkBean b : bookMarks) {
			if (b.paragraphIndex == paragraphIndex) {
				return b;
			}
		}
		return null;
	}

	/**
	 * 更新下拉提示文字及书签标
	 */
	@Override
	public void updateRefreshLabelAndBookmark() {
		ILoadingLayout loadingLayout = pullPager.getLoadingLayoutProxy();
		if (findCurrentBookmark() != null) {
			loadingLayout.setPullLabel(getString(R.string.pull_down_to_remove_bookmark));
			loadingLayout.setReleaseLabel(getString(R.string.release_to_remove_bookmark));
			// While a pull is past the release threshold the marker stays hidden, in line with the
			// listener that hid it on RELEASE_TO_REFRESH.
			if (pullState != PullState.RELEASE_TO_REFRESH) {
				bookmarkIcon.setVisibility(View.VISIBLE);
			} else {
				bookmarkIcon.setVisibility(View.GONE);
			}
		} else {
			// With no bookmark on the page, the labels offer to add one and the marker is hidden
			// whatever the pull state.
			loadingLayout.setPullLabel(getString(R.string.pull_down_to_add_bookmark));
			loadingLayout.setReleaseLabel(getString(R.string.release_to_add_bookmark));
			bookmarkIcon.setVisibility(View.GONE);
		}
	}
}
