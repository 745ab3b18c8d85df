/*
 * Shows the medicines chosen so far, each row giving cover, name, pack count, specification,
 * factory and a usage line built from the selected options. Every row uses one layout and one
 * holder type. Clicks report the holder's live adapter position to the listener from
 * setOnItemClickListener. That lets removeItem take rows out with an animated removal without
 * rebinding the rows below.
 */
package cn.sylatec.medtime.caring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.util.ImageLoader;

import java.util.ArrayList;

public class ProposalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private ArrayList<MedicineDetailAddBean> items;
  private OnItemClickListener listener;

  public ProposalAdapter(Context context, ArrayList<MedicineDetailAddBean> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_medicine_proposal, parent, false);
    return new ProposalViewHolder(view);
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // Entries without a medicineBean are skipped before any view is filled or any click listener
    // is attached, because cover, name, specification and factory are read from it.
    if (items.get(position).medicineBean == null) {
      return;
    }
    // Example: select_usage A, dosage_num 2, select_dosage U, select_frequency F and select_urge O
    // give "A,2U/次,F,O", and a pack_num of 3 shows as "x 3".
    ImageLoader.loadDefaultCornerImage(context, items.get(position).medicineBean.cover,
        ((ProposalViewHolder) holder).coverView);
    ((ProposalViewHolder) holder).nameView.setText(items.get(position).medicineBean.name);
    ((ProposalViewHolder) holder).packNumView.setText("x "
        + items.get(position).pack_num);
    ((ProposalViewHolder) holder).specificationView.setText(items.get(position).medicineBean.specification);
    ((ProposalViewHolder) holder).factoryView.setText(items.get(position).medicineBean.factory);
    ((ProposalViewHolder) holder).urgeDetailView.setText(items.get(position).select_usage
        + "," + items.get(position).dosage_num
        + items.get(position).select_dosage
        + "/次"
        + "," + items.get(position).select_frequency
        + "," + items.get(position).select_urge);
    // Reports the current adapter position. The listener must be set before any row is clicked.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int current = holder.getAdapterPosition();
        // RecyclerView returns NO_POSITION when the row's item has been removed or an update is
        // pending, so such clicks are dropped.
        if (current == RecyclerView.NO_POSITION) {
          return;
        }
        listener.onItemClick(holder.itemView, current);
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
  public void setItems(ArrayList<MedicineDetailAddBean> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  /**
   * who must be a valid index into a non-null list. ArrayList.remove shifts later entries down by
   * one, and notifyItemRemoved shifts their rows to match. This is why clicks read
   * getAdapterPosition rather than a bound position.
   */
  public void removeItem(int who) {
    items.remove(who);
    notifyItemRemoved(who);
  }

  class ProposalViewHolder extends RecyclerView.ViewHolder {
    ImageView coverView;
    TextView nameView;
    TextView packNumView;
    TextView specificationView;
    TextView factoryView;
    TextView urgeDetailView;

    public ProposalViewHolder(View itemView) {
      super(itemView);
      coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      packNumView = (TextView) itemView.findViewById(R.id.tv_pack_num);
      specificationView = (TextView) itemView.findViewById(R.id.tv_specification);
      factoryView = (TextView) itemView.findViewById(R.id.tv_factory);
      urgeDetailView = (TextView) itemView.findViewById(R.id.tv_urge_detail);
    }
  }

  public void setOnItemClickListener(OnItemClickListener l) {
    listener = l;
  }
}
