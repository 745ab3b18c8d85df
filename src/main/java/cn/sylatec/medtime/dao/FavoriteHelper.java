/*
 * Stores and queries favourite disease tags in the favorites table through the single session from
 * DaoManager. Writes and filters always use type 3. Each method does nothing, or returns null or
 * false, when the context is null.
 */
package cn.sylatec.medtime.dao;

import android.content.Context;

import cn.sylatec.medtime.domain.model.DiseaseTagBean;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHelper {
    /**
     * This is the type value written to every favourite row here and used as the filter in every
     * query here.
     */
    private static int FAVORITE_TYPE_TAG = 3;

    /**
     * Returns null for a null context. Otherwise returns all rows with type 3, which may be an
     * empty list.
     */
    public static List<FavoriteInfo> getFavorites(Context context) {
        if (context == null) {
            return null;
        }
        List<FavoriteInfo> list;
        DaoManager manager = DaoManager.getInstance(context);
        FavoriteInfoDao dao = manager.getDaoSession().getFavoriteInfoDao();
        list = dao.queryBuilder().where(FavoriteInfoDao.Properties.favoriteType.eq(FAVORITE_TYPE_TAG)).build().list();
        return list;
    }

    public static void addFavorite(Context context, int tagId) {
        if (context != null) {
            FavoriteInfo favoriteInfo = new FavoriteInfo();
            favoriteInfo.tagId = tagId;
            favoriteInfo.type = FAVORITE_TYPE_TAG;
            DaoManager manager = DaoManager.getInstance(context);
            FavoriteInfoDao dao = manager.getDaoSession().getFavoriteInfoDao();
            dao.insertOrReplace(favoriteInfo);
        }
    }

    /**
     * Turns each bean's tagid into a type-3 row and writes the whole list in one transaction, so
     * either all rows land or none do. A null list or context writes nothing, and an empty list
     * writes no rows.
     */
    public static void addFavorites(Context context, List<DiseaseTagBean> tags) {
        if (tags != null && context != null) {
            List<FavoriteInfo> favoriteInfoList = new ArrayList<>();
            for (DiseaseTagBean bean : tags) {
                FavoriteInfo favoriteInfo = new FavoriteInfo();
                favoriteInfo.tagId = bean.tagid;
                favoriteInfo.type = FAVORITE_TYPE_TAG;
                favoriteInfoList.add(favoriteInfo);
            }
            DaoManager manager = DaoManager.getInstance(context);
            FavoriteInfoDao dao = manager.getDaoSession().getFavoriteInfoDao();
            dao.insertOrReplaceInTx(favoriteInfoList);

        }
    }

    public static void removeFavorite(Context context, int tagId) {
        if (context != null) {
            DaoManager manager = DaoManager.getInstance(context);
            FavoriteInfoDao dao = manager.getDaoSession().getFavoriteInfoDao();
            // Deletes rows whose favoriteId equals tagId and whose type is 3 with a direct SQL
            // delete. Entities already cached in the session are not detached.
            dao.queryBuilder().where(FavoriteInfoDao.Properties.favoriteId.eq(tagId),
                    FavoriteInfoDao.Properties.favoriteType.eq(FAVORITE_TYPE_TAG)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Removes every type-3 row in one delete statement and leaves cached entities attached.
     */
    public static void clearFavorites(Context context) {
        if (context != null) {
            DaoManager manager = DaoManager.getInstance(context);
            FavoriteInfoDao dao = manager.getDaoSession().getFavoriteInfoDao();
            dao.queryBuilder().where(FavoriteInfoDao.Properties.favoriteType.eq(FAVORITE_TYPE_TAG)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns true when any type-3 row matches tagId on favoriteId. A null context returns false.
     */
    public static boolean isFavorite(Context context, int tagId) {
        if (context != null) {
            DaoManager manager = DaoManager.getInstance(context);
            FavoriteInfoDao dao = manager.getDaoSession().getFavoriteInfoDao();
            List<FavoriteInfo> list = dao.queryBuilder().where(FavoriteInfoDao.Properties.favoriteType.eq(FAVORITE_TYPE_TAG),
                    FavoriteInfoDao.Properties.favoriteId.eq(tagId)).build().list();
            return list != null && list.size() > 0;
        }
        return false;
    }
}
