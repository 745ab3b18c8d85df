/*
 * Supplies the bookmark screen's two pages, contents at position 0 and bookmarks at position 1,
 * and both jump the reader through gotoPosition. The reader and its loaded book are reached
 * through the global ZLApplication instance, so both fragments need the reader to be open with a
 * model loaded. Only the book id travels in fragment arguments. Deleting a bookmark updates the
 * database, reloads the list and posts a sticky BookmarkChangeEvent for other screens.
 */
package cn.sylatec.medtime.book.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylatec.medtime.dao.BookMark;
import cn.sylatec.medtime.dao.BookMarkDao;
import cn.sylatec.medtime.event.BookmarkChangeEvent;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The two pages of the bookmark screen: the open book's contents and its bookmarks. A tap on a
 * line takes the reader there and closes the screen.
 */
public class BookMarkPagerAdapter extends FragmentPagerAdapter {

    /**
     * Argument key shared by getItem, which writes the book id, and BookmarksFragment, which reads
     * it.
     */
    private static final String ARG_BOOK_ID = "book_id";

    private final String bookId;

    public BookMarkPagerAdapter(FragmentManager fm, String bookId) {
        super(fm);
        this.bookId = bookId;
    }

    /**
     * Any position other than 0 gets the bookmarks page. The book id goes into arguments, not a
     * constructor, so a fragment rebuilt by the system after a configuration change still has it.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ContentsFragment();
        }
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "目录" : "书签";
    }

    /**
     * Moves the shared reader's text view to the given paragraph, element and character, then
     * finishes the bookmark screen so the user lands back in the reader at that place.
     */
    private static void gotoPosition(Activity activity, int paragraphIndex, int elementIndex, int charIndex) {
        FBReaderApp reader = (FBReaderApp) ZLApplication.Instance();
        reader.BookTextView.gotoPosition(paragraphIndex, elementIndex, charIndex);
        activity.finish();
    }

    /**
     * The chapters of the open book.
     */
    public static class ContentsFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final List<TOCTree> chapters = ((FBReaderApp) ZLApplication.Instance()).Model.TOCTree.subtrees();
            ListView listView = new ListView(getContext());
            listView.setAdapter(new ArrayAdapter<TOCTree>(getContext(), android.R.layout.simple_list_item_1,
                    chapters) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // ArrayAdapter would fill the row from toString, so the chapter title from
                    // getText replaces that text.
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setText(getItem(position).getText());
                    return view;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A chapter jumps to the start of its paragraph, with element and character
                    // index 0.
                    gotoPosition(getActivity(), chapters.get(position).getReference().ParagraphIndex, 0, 0);
                }
            });
            return listView;
        }
    }

    /**
     * The user's bookmarks in the book, each its chapter and the text it begins with. A long press
     * deletes one.
     */
    public static class BookmarksFragment extends Fragment {

        /**
         * Kept as a field so the click, long-press and delete handlers all read and refresh the
         * same list.
         */
        private ArrayAdapter<BookMark> adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Always present, because getItem sets the arguments for every bookmarks fragment.
            final String bookId = getArguments().getString(ARG_BOOK_ID);
            ListView listView = new ListView(getContext());
            // simple_list_item_2 is a two-line layout whose root is not a TextView, so text1 is
            // named for ArrayAdapter. getView then sets text1 to the chapter name and text2 to the
            // bookmark's text.
            adapter = new ArrayAdapter<BookMark>(getContext(), android.R.layout.simple_list_item_2,
                    android.R.id.text1, BookMarkDao.getMarkList(getContext(), bookId)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    BookMark mark = getItem(position);
                    ((TextView) view.findViewById(android.R.id.text1)).setText(mark.sectionName);
                    ((TextView) view.findViewById(android.R.id.text2)).setText(mark.remark);
                    return view;
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BookMark mark = adapter.getItem(position);
                    gotoPosition(getActivity(), mark.paragraphIndex, mark.elementIndex, mark.charIndex);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true consumes the long press, so releasing it does not also fire
                    // the item click and jump to the bookmark.
                    final BookMark mark = adapter.getItem(position);
                    new AlertDialog.Builder(getContext())
                            .setMessage("删除这个书签？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Kept with status -1 until the sync deletes it on the server.
                                    mark.syncStatus = -1;
                                    BookMarkDao.updateBookMark(getContext(), mark);
                                    // The list is reloaded from the DAO rather than removing the
                                    // one item, so the rows shown match what the DAO now returns.
                                    adapter.clear();
                                    adapter.addAll(BookMarkDao.getMarkList(getContext(), bookId));
                                    // Sticky, so a subscriber that registers after this dialog
                                    // closes still receives the change.
                                    EventBus.getDefault().postSticky(new BookmarkChangeEvent());
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    return true;
                }
            });
            return listView;
        }
    }
}
