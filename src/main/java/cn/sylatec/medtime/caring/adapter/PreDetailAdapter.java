/*
 * Lists prescription medicines in a RecyclerView, each row showing a cover image, name, quantity,
 * specification with pack unit, factory and a combined dosage-advice line. An optional footer row
 * can follow the last medicine. showLoadMore makes getItemCount add the footer slot,
 * getItemViewType maps that slot to the footer type, and onCreateViewHolder inflates the matching
 * layout. Clicking the footer flips the expanded flag and its arrow, then forwards the click to
 * the listener set through setOnItemClickListener. The constructor's Context is used only for
 * loading cover images.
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
import cn.sylatec.medtime.caring.model.PrescriptionDetailBean;
import cn.sylatec.medtime.util.ImageLoader;

import java.util.ArrayList;

public class PreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private ArrayList<PrescriptionDetailBean.MedicinesBean> medicines;
  private Context context;
  private OnItemClickListener listener;
  private boolean expanded = false;
  private boolean showLoadMore = false;

  public PreDetailAdapter(Context context,
      ArrayList<PrescriptionDetailBean.MedicinesBean> medicines, boolean showLoadMore) {
    this.context = context;
    this.medicines = medicines;
    this.showLoadMore = showLoadMore;
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // Branching is on the holder class, so only item rows read the list at their position; the
    // footer row never does.
    if (holder instanceof PreDetailViewHolder) {
      // Every field comes from the medicine at this index. A num of 3 shows as "x 3", and
      // specification and pack unit are joined by "/". The advice line puts administration, dosage
      // with its unit plus "/次", frequency and opportunity in order, separated by commas, so A, 2,
      // U, F and O give "A,2U/次,F,O".
      ImageLoader.loadDefaultCornerImage(context, medicines.get(position).getCover(),
          ((PreDetailViewHolder) holder).coverView);
      ((PreDetailViewHolder) holder).nameView.setText(medicines.get(position).getName());
      ((PreDetailViewHolder) holder).packNumView.setText("x "
          + medicines.get(position).getNum());
      ((PreDetailViewHolder) holder).specificationView.setText(medicines.get(position).getSpecification()
          + "/"
          + medicines.get(position).getPack_unit());
      ((PreDetailViewHolder) holder).factoryView.setText(medicines.get(position).getFactory());

      ((PreDetailViewHolder) holder).urgeDetailView.setText(medicines.get(position).getAdministration()
          + "," + medicines.get(position).getPer_dosage()
          + medicines.get(position).getPer_dosage_unit()
          + "/次"
          + "," + medicines.get(position).getFrequency()
          + "," + medicines.get(position).getOpportunity());
    } else if (holder instanceof FooterViewHolder) {
      // Replaced on each bind and reports the position captured then; the listener must be set
      // before the footer is tapped, since it is called without a null check.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (expanded) {
            expanded = false;
            ((FooterViewHolder) holder).arrowIcon.setImageResource(R.drawable.series_director_arrow_down);
            listener.onItemClick(holder.itemView, position);
          } else {
            expanded = true;
            ((FooterViewHolder) holder).arrowIcon.setImageResource(R.drawable.series_director_arrow_up);
            listener.onItemClick(holder.itemView, position);
          }
        }
      });
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

  @Override public int getItemCount() {
    // A null list yields 0 rows; the footer adds one, so 3 medicines with showLoadMore give 4.
    if (medicines == null) {
      return 0;
    } else {
      if (showLoadMore) {
        return medicines.size() + 1;
      } else {
        return medicines.size();
      }
    }
  }

  /**
   * If there are 3 or fewer rows in total, all but the footer get the item layout. Example: showLoadMore
   * with 3 medicines gives 4 rows, and row 3 is the footer.
   */
  @Override
  public int getItemViewType(int position) {
    // If don't show the loadmore icon
    int size = getItemCount();
    // Trace: with showLoadMore and 2 medicines there are 3 rows. Rows 0 and 1 pass this test as
    // items, while row 2 fails it and falls through to the footer check. Without showLoadMore no
    // position equals the list size, so every row is an item.
    if (size <= 3 && !(showLoadMore && isFooterPosition(position))) {
      return PreDetailAdapter.Item_Type;
    }
    if (isFooterPosition(position)) {
      return PreDetailAdapter.Footer_Type;
    }
    return PreDetailAdapter.Item_Type;
  }

  private boolean isFooterPosition(int position) {
    // A position equal to the list size is the first slot past the last medicine.
    return position == medicines.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any view type other than the two constants throws.
    if (viewType == Item_Type) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.adapter_pre_detail_medicine_advice, parent, false);
      return new PreDetailViewHolder(view);
    } else if (viewType == Footer_Type) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.adapter_footer_view, parent, false);
      return new FooterViewHolder(v);
    } else {
      throw new RuntimeException("there is no type that matches the type "
          + viewType + " + make sure your using types correctly");
    }
  }

  /**
   * Swaps both the list and the footer flag, then rebinds all rows so the count and view types
   * follow them.
   */
  public void setMedicines(ArrayList<PrescriptionDetailBean.MedicinesBean> medicines,
      boolean showLoadMore) {
    this.medicines = medicines;
    this.showLoadMore = showLoadMore;
    notifyDataSetChanged();
  }

  /**
   * Leaves showLoadMore unchanged, so the footer keeps its current presence.
   */
  public void replaceMedicines(ArrayList<PrescriptionDetailBean.MedicinesBean> medicines) {
    this.medicines = medicines;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener l) {
    listener = l;
  }

  /**
   * Returned by getItemViewType and matched in onCreateViewHolder.
   */
  static final int Footer_Type = 0;
  static final int Item_Type = 1;

  class PreDetailViewHolder extends RecyclerView.ViewHolder {
    ImageView coverView;
    TextView nameView;
    TextView packNumView;
    TextView specificationView;
    TextView factoryView;
    TextView urgeDetailView;

    public PreDetailViewHolder(View itemView) {
      super(itemView);
      coverView = (ImageView) itemView.findViewById(R.id.iv_pre_detail_cover);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      packNumView = (TextView) itemView.findViewById(R.id.tv_pack_num);
      specificationView = (TextView) itemView.findViewById(R.id.tv_specification);
      factoryView = (TextView) itemView.findViewById(R.id.tv_factory);
      urgeDetailView = (TextView) itemView.findViewById(R.id.tv_urge_detail);
    }
  }

  class FooterViewHolder extends RecyclerView.ViewHolder {
    ImageView arrowIcon;

    public FooterViewHolder(View itemView) {
      super(itemView);
      arrowIcon = (ImageView) itemView.findViewById(R.id.iv_load_more);
    }
  }
}
