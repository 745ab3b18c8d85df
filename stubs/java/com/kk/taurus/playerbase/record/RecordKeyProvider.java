/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the key
   under which a source's play position is recorded. */
package com.kk.taurus.playerbase.record;

import com.kk.taurus.playerbase.entity.DataSource;

public interface RecordKeyProvider {
    String generatorKey(DataSource dataSource);
}
