/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: an app's own
   store of play positions, used instead of the library's. */
package com.kk.taurus.playerbase.record;

import com.kk.taurus.playerbase.entity.DataSource;

public interface OnRecordCallBack {
    int onSaveRecord(DataSource dataSource, int record);

    int onGetRecord(DataSource dataSource);

    int onResetRecord(DataSource dataSource);
}
