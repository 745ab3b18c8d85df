/*
 * Lists statistic strings, splitting each one into a number and a description shown in two text
 * views. A divider line is drawn under every row except the last.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.article.R;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class StatisticsAdapter extends BaseRecyclerAdapter {

  public StatisticsAdapter(Context context) {
    super(context);
  }

  @Override
  public StatisticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new StatisticsHolder(parent, R.layout.adapter_wisdom_statistics);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    StatisticsHolder statisticsHolder = (StatisticsHolder) holder;
    String data = (String) getItem(position);
    // Visibility is set in both branches because holders are recycled, and a former last row would
    // otherwise keep its divider hidden.
    if (position == getItems().size() - 1) {//最后一项没有分隔线
      statisticsHolder.lineView.setVisibility(View.GONE);
    } else {
      statisticsHolder.lineView.setVisibility(View.VISIBLE);
    }
    // Every digit goes to the number and everything else to the description, in order. For
    // example, "123篇文章" gives "123" and "篇文章", and "1.5万" gives "15" and ".万", because the point
    // is not a digit.
    StringBuilder sb_num = new StringBuilder();
    StringBuilder sb_desc = new StringBuilder();
    char[] chars = data.toCharArray();
    for (char aChar : chars) {
      // Character.isDigit also accepts Unicode digits from other scripts.
      if (Character.isDigit(aChar)) {
        sb_num.append(aChar);
      } else {
        sb_desc.append(aChar);
      }
    }
    statisticsHolder.numberView.setText(sb_num.toString());
    statisticsHolder.descView.setText(sb_desc.toString());
  }

  public static class StatisticsHolder extends BaseViewHolder<String> {

    private TextView numberView;
    private TextView descView;
    private View lineView;

    public StatisticsHolder(ViewGroup parent, @LayoutRes int res) {
      super(parent, res);
      numberView = (TextView) itemView.findViewById(R.id.tv_statistics_num);
      descView = (TextView) itemView.findViewById(R.id.tv_statistics_desc);
      lineView = itemView.findViewById(R.id.statistics_line);

    }


  }
}
