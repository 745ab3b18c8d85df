/*
 * Shows search suggestions as a list of names, one row per Item, and reports taps to the listener
 * from setOnItemClickListener. setItems swaps the list and rebinds all rows. A null list shows
 * nothing.
 */
package cn.sylatec.medtime.caring.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.model.Item;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArrayList<Item> items;
  private OnItemClickListener listener;

  public SuggestionAdapter(ArrayList<Item> items) {
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_search_suggestion_item, parent, false);
    return new SuggestionViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    ((SuggestionViewHolder) holder).nameView.setText(items.get(position).name);
    // Reports the position captured when the row was bound; the listener must be set before any
    // tap, as it is called without a null check.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onItemClick(holder.itemView, position);
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list yields no rows.
    if (items == null) {
      return 0;
    } else {
      return items.size();
    }
  }

  /**
   * Replaces the list reference and rebinds every row.
   */
  public void setItems(ArrayList<Item> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  class SuggestionViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private ImageView arrowView;

    public SuggestionViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.suggestion_name);
      arrowView = (ImageView) itemView.findViewById(R.id.right_arrow);
    }
  }

  public void setOnItemClickListener(OnItemClickListener l) {
    this.listener = l;
  }
}
