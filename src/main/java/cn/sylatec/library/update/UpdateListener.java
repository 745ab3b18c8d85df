/*
 * Receives available-update results from UpdateChecker in place of its default dialog.
 */
package cn.sylatec.library.update;

import cn.sylatec.library.update.model.DXYUpdateBean;

public interface UpdateListener {
    void onUpdateChecked(boolean shouldSilent, boolean isManual, DXYUpdateBean update);
}
