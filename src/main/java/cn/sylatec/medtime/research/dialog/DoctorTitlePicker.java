/*
 * Wraps a single-wheel options picker listing five doctor titles, each paired with a code from 1
 * to 5, and reports the chosen DoctorTitleBean to a DoctorTitleListener. The constructor fills the
 * title list, builds the picker with a custom layout whose confirm and cancel labels drive the
 * picker, then hands the same list to setPicker so that wheel positions index it directly. The
 * selection reaches the caller only through the OnOptionsSelectListener, which maps the first
 * wheel position back into doctorTitles.
 */
package cn.sylatec.medtime.research.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.model.DoctorTitleBean;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;

public class DoctorTitlePicker {

    /**
     * Receives the title the user chose; the bean passed is the element taken from doctorTitles,
     * not a new object.
     */
    public interface DoctorTitleListener {
        void onTitleSelected(DoctorTitleBean doctorTitleBean);
    }

    private com.bigkoo.pickerview.view.OptionsPickerView picker;

    /**
     * Order matters: wheel position i shows and returns element i, so position 0 is the default
     * chosen by setSelectOptions(0).
     */
    private ArrayList<DoctorTitleBean> doctorTitles = new ArrayList<>();

    public DoctorTitlePicker(Context context,
                             DoctorTitleListener listener) {
        doctorTitles.add(new DoctorTitleBean("未定级（含研究生在读）", 1));
        doctorTitles.add(new DoctorTitleBean("初级职称", 2));
        doctorTitles.add(new DoctorTitleBean("中级职称", 3));
        doctorTitles.add(new DoctorTitleBean("副高级职称", 4));
        doctorTitles.add(new DoctorTitleBean("高级职称", 5));

        picker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only options1 is read because there is a single wheel; for example, position 2
                // yields the 中级职称 bean with code 3.
                listener.onTitleSelected(doctorTitles.get(options1));
            }
        })
                .setLayoutRes(R.layout.pickerview_title, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        WheelView wheelView = (WheelView) v.findViewById(R.id.options1);
                        // Five visible rows match the five titles, so every title can be seen at
                        // once.
                        wheelView.setItemsVisible(5);

                        // These listeners read the picker field at click time, after build() has
                        // assigned it, so they do not see null even though they are created inside
                        // the builder chain.
                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm calls returnData() before dismiss(). Cancel calls only dismiss().
                                picker.returnData();
                                picker.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.dismiss();
                            }
                        });
                    }
                })
                .setTextColorCenter(ContextCompat.getColor(context, R.color.color_444444))
                .setContentTextSize(20)
                .setLineSpacingMultiplier(3.5f)
                .setSelectOptions(0)
                .build();

        // This must follow build(); it passes the same list that onOptionsSelect indexes, which
        // keeps what is displayed and what is returned aligned.
        picker.setPicker(doctorTitles);
    }

    public void dismiss() {
        picker.show();
    }
}
