/*
 * Lists MagazineBean rows. A row layout is inflated only when there is no view to recycle, and
 * each row gets the article's title and author.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.MagazineBean;

import java.util.List;

/**
 * The articles of a journal issue: each one's title and authors.
 */
public class ArticleAdapter extends BaseListAdapter<MagazineBean> {

    public ArticleAdapter(Context context, List<MagazineBean> articles) {
        super(context, articles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has this layout, since this adapter has a single view type.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_magazine_article, parent, false);
        MagazineBean article = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(article.title);
        ((TextView) view.findViewById(R.id.author)).setText(article.author);
        return view;
    }
}
