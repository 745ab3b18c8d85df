/*
 * Settings row whose summary shows the app's current cache size. The size is read through
 * CacheUtils and formatted by CacheSizeFormatter each time the row's view is built.
 */
package cn.sylatec.medtime.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.cache.CacheUtils;
import cn.sylatec.medtime.util.CacheSizeFormatter;

public class ClearCachePreference extends Preference {

    private TextView summaryView;

    public ClearCachePreference(Context context) {
        super(context);
    }

    public ClearCachePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearCachePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // getView runs each time the list binds the row, so the size is re-read on every bind. The
        // layout must contain a TextView with id summary for the lookup and setText to work.
        View view = super.getView(convertView, parent);
        summaryView = (TextView) view.findViewById(R.id.summary);
        summaryView.setText(formatCacheSize());
        return view;
    }

    private String formatCacheSize() {
        long cacheSize = CacheUtils.getCacheSize(getContext());
        return CacheSizeFormatter.format(cacheSize);
    }
}
