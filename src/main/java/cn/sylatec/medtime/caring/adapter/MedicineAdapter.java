/*
 * Shows a list of medicines in a RecyclerView, each row giving the name, a usage line and a
 * two-state status label, with an optional extra footer row after the last medicine. The
 * showLoadMore flag decides whether getItemCount adds that footer slot. getItemViewType maps that
 * slot to the footer type, and onCreateViewHolder inflates the matching layout. Tapping the footer
 * flips the shared expanded flag and its arrow icon, then hands the click to the listener from
 * setOnItemClickListener. Callers can read the flag back through isExpanded.
 */
package cn.sylatec.medtime.caring.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.model.UserHealthInfoBean;

import java.util.ArrayList;

public class MedicineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private OnItemClickListener listener;
  /**
   * Changed only by footer clicks; setMedicines and replaceMedicines leave it as it is, so it
   * survives a data refresh.
   */
  private boolean expanded = false;
  private boolean showLoadMore = false;
  /**
   * May be null, in which case getItemCount reports no rows and nothing is bound.
   */
  private ArrayList<UserHealthInfoBean.Medicine> medicines;

  public MedicineAdapter(ArrayList<UserHealthInfoBean.Medicine> medicines, boolean showLoadMore) {
    this.medicines = medicines;
    this.showLoadMore = showLoadMore;
  }

  /**
   * If there are 3 or fewer rows in total and showLoadMore is off, every row gets the item layout
   * and no footer type is returned. Example: showLoadMore with 4 medicines gives 5 rows, and row 4
   * is the footer.
   */
  @Override
  public int getItemViewType(int position) {
    // If don't show the loadmore icon
    int size = getItemCount();
    if (size <= 3 && !showLoadMore) {
      return MedicineAdapter.Item_Type;
    }
    if (isFooterPosition(position)) {
      return MedicineAdapter.Footer_Type;
    }
    return MedicineAdapter.Item_Type;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType must be one of the two constants below; any other value throws.
    if (viewType == Item_Type) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.adapter_medications, parent, false);
      return new MedicineViewHolder(view);
    } else if (viewType == Footer_Type) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.adapter_footer_view, parent, false);
      return new FooterViewHolder(v);
    } else {
      throw new RuntimeException("there is no type that matches the type "
          + viewType + " + make sure your using types correctly");
    }
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // Dispatches on the holder class, so only a MedicineViewHolder reads the list at its position;
    // the footer never indexes it.
    if (holder instanceof MedicineViewHolder) {
      MedicineViewHolder viewHolder = (MedicineViewHolder) holder;
      viewHolder.nameView.setText(medicines.get(position).name);
      viewHolder.hintView.setText(formatUsage(medicines.get(position)));
      // State 0 gives a disabled label in grey; any other value gives the enabled label in orange.
      if (medicines.get(position).state == 0) {
        viewHolder.statusView.setEnabled(false);
        viewHolder.statusView.setText("未服用");
        viewHolder.statusView.setTextColor(Color.parseColor("#888888"));
      } else {
        viewHolder.statusView.setEnabled(true);
        viewHolder.statusView.setText("服用中");
        viewHolder.statusView.setTextColor(Color.parseColor("#ff9f2b"));
      }
    } else if (holder instanceof FooterViewHolder) {
      // The click listener is replaced on each bind and reports the position captured at bind
      // time; setOnItemClickListener must have been called first, as listener is invoked without a
      // null check.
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

  /**
   * Joins the two fields with a comma and a space, so 3 times per day and a dosage of 2 yields "3,
   * 2".
   */
  private String formatUsage(UserHealthInfoBean.Medicine medicine) {
    return medicine.times_per_day + ", " + medicine.dosage_per_time;
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Replaces both the list and the footer flag, then rebinds every row so the item count and view
   * types are recomputed.
   */
  public void setMedicines(ArrayList<UserHealthInfoBean.Medicine> medicines, boolean showLoadMore) {
    this.medicines = medicines;
    this.showLoadMore = showLoadMore;
    notifyDataSetChanged();
  }

  /**
   * Keeps the current showLoadMore setting, so the footer row stays present or absent as before.
   */
  public void replaceMedicines(ArrayList<UserHealthInfoBean.Medicine> medicines) {
    this.medicines = medicines;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // Example: 4 medicines give 5 rows with the footer and 4 without.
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
   * True only for the slot one past the last medicine, which exists only when showLoadMore adds it
   * to the count.
   */
  private boolean isFooterPosition(int position) {
    return position == medicines.size();
  }

  /**
   * Returned by getItemViewType and matched in onCreateViewHolder.
   */
  static final int Footer_Type = 0;
  static final int Item_Type = 1;

  class MedicineViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView hintView;
    TextView statusView;

    public MedicineViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.medicine_name);
      hintView = (TextView) itemView.findViewById(R.id.medicine_hint);
      statusView = (TextView) itemView.findViewById(R.id.status);
    }
  }

  class FooterViewHolder extends RecyclerView.ViewHolder {
    ImageView arrowIcon;

    public FooterViewHolder(View itemView) {
      super(itemView);
      arrowIcon = (ImageView) itemView.findViewById(R.id.iv_load_more);
    }
  }

  public void setOnItemClickListener(OnItemClickListener l) {
    this.listener = l;
  }
}
