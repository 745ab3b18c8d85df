/* Stand-in for FBReader's reader Activity (the e-book engine, which no registry serves): opens the book
   file of its intent and shows the plain text in a scrolling TextView (an epub/zip: its text entries),
   put in the main_view of its layout R.layout.fbreader_main. Once a book is open it posts the app's
   sticky ProgressEvent, which asks the reader to offer the position saved on the server. */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.sylatec.widget.ProgressEvent;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.greenrobot.eventbus.EventBus;
import org.geometerplus.zlibrary.core.application.ZLApplicationWindow;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.R;

public class FBReader extends AppCompatActivity implements ZLApplicationWindow {
	/** Text kept from one book, in characters. */
	private static final int MAX_CHARS = 2000000;

	protected FBReaderApp myFBReaderApp;
	private ReaderWidget myWidget;
	private MenuItem myTocItem;
	private int myLastStartParagraph = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
		myWidget = new ReaderWidget(this);
		setContentView(R.layout.fbreader_main);
		((ViewGroup) findViewById(R.id.main_view)).addView(myWidget,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		myFBReaderApp.setWindow(this);
		myFBReaderApp.BookTextView.setWidget(myWidget, myWidget.myTextView);
		boolean light = "defaultLight".equals(myFBReaderApp.ViewOptions.ColorProfileName.getValue());
		myWidget.setBackgroundColor(light ? 0xFFFFFFFF : 0xFF242626);
		myWidget.myTextView.setTextColor(light ? 0xFF333333 : 0xFFCCCCCC);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		openBook(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openBook(intent);
	}

	@Override
	public ZLViewWidget getViewWidget() {
		return myWidget;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		myTocItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "目录");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == myTocItem) {
			openToc();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Opens the table of contents; the stand-in has no screen of its own for it. */
	public void openToc() {
	}

	/** Buying the book; the stand-in sells nothing. */
	public void buy() {
	}

	public void hideBars() {
		closeOptionsMenu();
	}

	/** Called when the page starts in another paragraph, after a scroll or a new book. */
	public void updateRefreshLabelAndBookmark() {
	}

	private void onPageChanged() {
		int paragraph = myFBReaderApp.BookTextView.getStartCursor().getParagraphIndex();
		if (paragraph != myLastStartParagraph) {
			myLastStartParagraph = paragraph;
			updateRefreshLabelAndBookmark();
		}
	}

	private void openBook(Intent intent) {
		Uri uri = intent != null ? intent.getData() : null;
		List<String> titles = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		String error = null;
		if (uri == null) {
			error = "没有要打开的书";
		} else {
			try {
				readBook(uri, titles, texts);
			} catch (IOException e) {
				titles.clear();
				texts.clear();
				error = "无法打开这本书：" + uri.getPath();
			}
		}
		myFBReaderApp.BookTextView.setModel(titles, texts);
		if (error != null) {
			myWidget.myTextView.setText(error);
		} else {
			// The book is open: the reader (as a sticky event, so that it gets it once it listens)
			// may now offer the reading position saved on the server.
			EventBus.getDefault().postSticky(new ProgressEvent());
		}
		myLastStartParagraph = -1;
	}

	private void readBook(Uri uri, List<String> titles, List<String> texts) throws IOException {
		InputStream raw = "content".equals(uri.getScheme())
				? getContentResolver().openInputStream(uri) : new FileInputStream(uri.getPath());
		if (raw == null) {
			throw new FileNotFoundException(uri.toString());
		}
		String name = uri.getLastPathSegment();
		try (BufferedInputStream in = new BufferedInputStream(raw)) {
			in.mark(4);
			byte[] head = new byte[4];
			int n = in.read(head);
			in.reset();
			if (n == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
				readZip(new ZipInputStream(in), name, titles, texts);
			} else {
				titles.add(name);
				texts.add(readText(in));
			}
		}
	}

	/** Each html or txt entry is a section; a zip without any gets the list of its entries. */
	private static void readZip(ZipInputStream zip, String name, List<String> titles, List<String> texts)
			throws IOException {
		StringBuilder entryNames = new StringBuilder();
		int total = 0;
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			if (entry.isDirectory()) {
				continue;
			}
			entryNames.append(entry.getName()).append('\n');
			String lower = entry.getName().toLowerCase(Locale.ROOT);
			boolean html = lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".xhtml");
			if ((!html && !lower.endsWith(".txt")) || total >= MAX_CHARS) {
				continue;
			}
			String content = readText(zip);
			String title = html ? htmlTitle(content) : null;
			String text = html ? htmlToText(content) : content;
			if (!text.trim().isEmpty()) {
				titles.add(title != null && !title.isEmpty() ? title : entry.getName());
				texts.add(text);
				total += text.length();
			}
		}
		if (texts.isEmpty()) {
			titles.add(name);
			texts.add(entryNames.toString());
		}
	}

	/** Reads the stream (without closing it) as UTF-8, up to MAX_CHARS bytes. */
	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; out.size() < MAX_CHARS && (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		String text = new String(out.toByteArray(), "UTF-8");
		return text.startsWith("\uFEFF") ? text.substring(1) : text;
	}

	private static String htmlTitle(String html) {
		Matcher m = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
		return m.find() ? decodeEntities(m.group(1).replaceAll("<[^>]*>", "")).trim() : null;
	}

	/** The text of an html page: block elements become lines. */
	private static String htmlToText(String html) {
		String s = html.replaceAll("(?is)<(head|script|style)\\b[^>]*>.*?</\\1\\s*>", "");
		s = s.replaceAll("\\s+", " ");
		s = s.replaceAll("(?i)<(br|p|div|h[1-6]|li|tr|blockquote)\\b[^>]*>", "\n");
		s = s.replaceAll("(?i)</(p|div|h[1-6]|li|tr|blockquote)\\s*>", "\n");
		s = s.replaceAll("(?s)<[^>]*>", "");
		return decodeEntities(s);
	}

	private static String decodeEntities(String s) {
		Matcher m = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);").matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String entity = m.group(1);
			String value;
			if (entity.startsWith("#x") || entity.startsWith("#X")) {
				value = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
			} else if (entity.startsWith("#")) {
				value = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
			} else if (entity.equals("nbsp")) {
				value = " ";
			} else if (entity.equals("lt")) {
				value = "<";
			} else if (entity.equals("gt")) {
				value = ">";
			} else if (entity.equals("amp")) {
				value = "&";
			} else if (entity.equals("quot")) {
				value = "\"";
			} else if (entity.equals("apos")) {
				value = "'";
			} else {
				value = m.group();
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** The scrolling text of the book. */
	private final class ReaderWidget extends ScrollView implements ZLViewWidget {
		final TextView myTextView;

		ReaderWidget(Context context) {
			super(context);
			int padding = (int) (16 * getResources().getDisplayMetrics().density);
			myTextView = new TextView(context);
			myTextView.setPadding(padding, padding, padding, padding);
			myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			myTextView.setLineSpacing(0, 1.3f);
			addView(myTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void repaint() {
			myTextView.invalidate();
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			onPageChanged();
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			onPageChanged();
		}
	}
}
