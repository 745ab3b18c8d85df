/*
 * Shows medicine search results, each with cover, name, specification, factory and an add button
 * whose look depends on whether the medicine's id already appears in the added list. Both lists
 * come from the constructor or setData. isAdded checks the current addedItems both when a row is
 * bound and again when it is tapped. A tap on the card or on the add button of a medicine not yet
 * added goes to the listener from setOnItemClickListener. A button tap also logs an event with the
 * medicine id before that.
 */
package cn.sylatec.medtime.caring.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.model.MedicineBean;
import cn.sylatec.medtime.caring.model.MedicineDetailAddBean;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private ArrayList<MedicineBean> medicines;
  private ArrayList<MedicineDetailAddBean> addedItems;
  private OnItemClickListener listener;

  public SearchResultAdapter(Context context, ArrayList<MedicineBean> medicines,
      ArrayList<MedicineDetailAddBean> addedItems) {
    this.context = context;
    this.medicines = medicines;
    this.addedItems = addedItems;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_search_result, parent, false);
    return new SearchResultViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The cover value and target view are handed to ImageLoader together with the constructor's
    // context.
    ImageLoader.loadDefaultCornerImage(context, medicines.get(position).cover,
        ((SearchResultViewHolder) holder).coverView);
    ((SearchResultViewHolder) holder).nameView.setText(medicines.get(position).name);
    ((SearchResultViewHolder) holder).specificationView.setText(medicines.get(position).specification);
    ((SearchResultViewHolder) holder).factoryView.setText(medicines.get(position).factory);

    // An already-added medicine gets a disabled, non-clickable button with orange text; any other
    // gets an enabled, clickable one with white text.
    if (isAdded(medicines.get(position), addedItems)) {
      ((SearchResultViewHolder) holder).addView.setEnabled(false);
      ((SearchResultViewHolder) holder).addView.setClickable(false);
      ((SearchResultViewHolder) holder).addView.setText("已添加");
      ((SearchResultViewHolder) holder).addView.setTextColor(Color.parseColor("#ff9f2b"));
      Drawable drawable = context.getResources().getDrawable(R.drawable.add);
      // setCompoundDrawablesRelativeWithIntrinsicBounds exists only from API 17, so older devices
      // go through the absolute setCompoundDrawables instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        ((SearchResultViewHolder) holder).addView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
      } else {
        ((SearchResultViewHolder) holder).addView.setCompoundDrawables(drawable, null, null, null);
      }
    } else {
      ((SearchResultViewHolder) holder).addView.setEnabled(true);
      ((SearchResultViewHolder) holder).addView.setClickable(true);
      ((SearchResultViewHolder) holder).addView.setText("添加");
      ((SearchResultViewHolder) holder).addView.setTextColor(Color.parseColor("#ffffff"));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        ((SearchResultViewHolder) holder).addView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.add, 0, 0, 0);
      } else {
        ((SearchResultViewHolder) holder).addView.setCompoundDrawables(null, null, null, null);
      }
    }
    ((SearchResultViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // isAdded is evaluated again at click time, so a medicine that has entered addedItems
        // since the row was bound reports nothing; the listener must be set before any tap.
        if (isAdded(medicines.get(position), addedItems)) {
          return;
        }
        listener.onItemClick(holder.itemView, position);
      }
    });

    ((SearchResultViewHolder) holder).addView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (isAdded(medicines.get(position), addedItems)) {
          return;
        }
        // Only the add button logs; the event carries the medicine id as a string and is sent
        // before the listener is called.
        EventLogger.logObjectEvent(context, "app_p_prescription_drug_search", "app_e_click_add_drug_list",
            String.valueOf(medicines.get(position).id));
        listener.onItemClick(holder.itemView, position);
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list yields no rows.
    if (medicines == null) {
      return 0;
    } else {
      return medicines.size();
    }
  }

  /**
   * Swapping both lists and rebinding all rows recomputes every row's added state.
   */
  public void setData(ArrayList<MedicineBean> medicines,
      ArrayList<MedicineDetailAddBean> addedItems) {
    this.medicines = medicines;
    this.addedItems = addedItems;
    notifyDataSetChanged();
  }

  private boolean isAdded(MedicineBean medicineBean, ArrayList<MedicineDetailAddBean> addedItems) {
    // A null or empty added list means no medicine counts as added.
    if (addedItems == null || addedItems.size() == 0) {
      return false;
    }
    for (MedicineDetailAddBean medicineDetailAddBean : addedItems) {
      // The scan ends at the first entry without a medicineBean and answers false, so entries
      // after it are not checked. Example: an entry with no bean followed by one with id 7 gives
      // false for a medicine with id 7.
      if (medicineDetailAddBean.medicineBean == null) {
        return false;
      }
      // Matching is by id alone; other fields of the two beans are not compared.
      if (medicineBean.id == medicineDetailAddBean.medicineBean.id) {
        return true;
      }
    }
    return false;
  }

  class SearchResultViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    ImageView coverView;
    TextView nameView;
    TextView specificationView;
    TextView factoryView;
    TextView addView;

    public SearchResultViewHolder(View itemView) {
      super(itemView);
      cardView = (CardView) itemView.findViewById(R.id.card_view);
      coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      specificationView = (TextView) itemView.findViewById(R.id.tv_specification);
      factoryView = (TextView) itemView.findViewById(R.id.tv_factory);
      addView = (TextView) itemView.findViewById(R.id.tv_add);
    }
  }

  public void setOnItemClickListener(OnItemClickListener l) {
    listener = l;
  }
}
