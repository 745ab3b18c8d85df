/*
 * Reads the subscribed magazines once, in the constructor, from the content provider. It builds
 * one Bundle per row, and each Bundle serves both as an IssueFragment's arguments and as the
 * extras of the article list screen. The cursor is closed after all rows are read, so the tabs
 * stay as loaded even if subscriptions change later.
 */
package cn.sylatec.medtime.activity.magzine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.provider.magazine.MagazineCursor;
import cn.sylatec.medtime.provider.magazine.MagazineQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per magazine the user subscribes to (as UpdateMagazineService stored them), each
 * showing its latest issue, or the issue that the screen's extras name for the magazine of that
 * code; tapping the issue opens its articles.
 */
public class MagazinePagerAdapter extends FragmentPagerAdapter {

    /**
     * One Bundle per tab, in cursor order, with the keys code, title, year, vol and issue.
     */
    private final List<Bundle> issues = new ArrayList<>();

    public MagazinePagerAdapter(MagazineTabActivity activity, FragmentManager fm) {
        super(fm);
        // A null projection reads every column.
        MagazineCursor cursor = new MagazineQuery().subscribed(true).query(activity.getContentResolver(), null);
        while (cursor.moveToNext()) {
            Bundle issue = new Bundle();
            // A null code never matches. When a row's code equals the activity's code, its year,
            // vol and issue come from the activity's fields instead of the stored issue.
            boolean named = cursor.getCode() != null && cursor.getCode().equals(activity.code);
            issue.putString("code", cursor.getCode());
            issue.putString("title", cursor.getTitle());
            issue.putString("year", named ? activity.year : cursor.getYear());
            issue.putString("vol", named ? activity.vol : cursor.getVol());
            issue.putString("issue", named ? activity.issue : cursor.getIssue());
            issues.add(issue);
        }
        cursor.close();
    }

    @Override
    public Fragment getItem(int position) {
        IssueFragment fragment = new IssueFragment();
        // The stored Bundle itself becomes the fragment's arguments.
        fragment.setArguments(issues.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return issues.get(position).getString("title");
    }

    public static class IssueFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Bundle issue = getArguments();
            View view = inflater.inflate(R.layout.fragment_magazine_issue, container, false);
            ((TextView) view.findViewById(R.id.title)).setText(issue.getString("title"));
            TextView issueView = (TextView) view.findViewById(R.id.issue);
            // Year, volume and issue fill the three placeholders of the magazine_article_list
            // format.
            issueView.setText(getString(R.string.magazine_article_list, issue.getString("year"),
                    issue.getString("vol"), issue.getString("issue")));
            issueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // putExtras copies all five keys, so the article list receives code, title,
                    // year, vol and issue.
                    startActivity(new Intent(getActivity(), MagazineArticleListActivity.class).putExtras(issue));
                }
            });
            return view;
        }
    }
}
