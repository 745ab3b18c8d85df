/*
 * Records and looks up cache markers in the local greenDAO database through the shared session
 * from DaoManager. Each marker is an id stored with type 0.
 */
package cn.sylatec.medtime.dao;

import android.content.Context;

import java.util.List;

public class CacheInfoHelper {
    /**
     * A null context skips the insert. Type 0 is the same value isCached filters on, so a marker
     * written here is what that check finds.
     */
    public static void insertCacheInfo(Context context, int cacheInfoId) {
        if (context != null) {
            CacheInfo cacheInfo = new CacheInfo();
            cacheInfo.cacheInfoId = cacheInfoId;
            cacheInfo.cacheInfoType = 0;
            DaoManager manager = DaoManager.getInstance(context);
            CacheInfoDao dao = manager.getDaoSession().getCacheInfoDao();
            dao.insert(cacheInfo);
        }
    }

    /**
     * Returns true when at least one row has this id and type 0. A null context returns false
     * without touching the database.
     */
    public static boolean isCached(Context context, int cacheInfoId) {
        if (context != null) {
            DaoManager manager = DaoManager.getInstance(context);
            CacheInfoDao dao = manager.getDaoSession().getCacheInfoDao();
            List<CacheInfo> list = dao.queryBuilder().where(CacheInfoDao.Properties.cacheInfoId.eq(cacheInfoId),
                    CacheInfoDao.Properties.cacheInfoType.eq(0)).build().list();
            return list != null && list.size() > 0;
        }
        return false;
    }
}
