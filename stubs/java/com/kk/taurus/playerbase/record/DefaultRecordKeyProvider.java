/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the default
   record key: the source's data (URL), else its webcast id, else its id. */
package com.kk.taurus.playerbase.record;

import android.text.TextUtils;

import com.kk.taurus.playerbase.entity.DataSource;

public class DefaultRecordKeyProvider implements RecordKeyProvider {
    @Override
    public String generatorKey(DataSource dataSource) {
        if (dataSource == null) {
            return null;
        }
        if (!TextUtils.isEmpty(dataSource.getData())) {
            return dataSource.getData();
        }
        if (!TextUtils.isEmpty(dataSource.getWebcastId())) {
            return dataSource.getWebcastId();
        }
        return dataSource.getSid() != 0 ? String.valueOf(dataSource.getSid()) : null;
    }
}
