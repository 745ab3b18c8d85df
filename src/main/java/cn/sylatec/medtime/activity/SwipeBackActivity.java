package cn.sylatec.medtime.activity;

import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * use swipeHelper to build Activity with swipe back gesture
 * you can set swipe enabled even diabled dynamicly after {@link Activity#onCreate(Bundle)} is invoked
 * <p/>
 */
public abstract class SwipeBackActivity extends BaseActivity {
    private me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up after super.onCreate. Its second step runs in onPostCreate, after the subclass
        // has set its content view.
        swipeHelper = new me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        // swipeHelper is null when this runs before it is created in onCreate, so the fallback is
        // skipped then.
        if (v == null && swipeHelper != null) {
            // falls back to views held by the swipe-back layout
            return (T) swipeHelper.findViewById(id);
        }
        return (T) v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        // Only valid after onCreate has created swipeHelper.
        return swipeHelper.getSwipeBackLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }
}
