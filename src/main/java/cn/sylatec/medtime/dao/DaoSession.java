/*
 * Builds one DAO per entity table for a session. Each DAO gets its own copy of the master's
 * config, so identity caches belong to the session. The DAOs are then registered by entity class
 * for greenDAO's generic entity operations.
 */
package cn.sylatec.medtime.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheInfoConfig;
    private final DaoConfig bookSelfsConfig;
    private final DaoConfig bookMarksConfig;
    private final DaoConfig favoriteInfoConfig;
    private final CacheInfoDao cacheInfoDao;
    private final BookSelfsDao bookSelfsDao;
    private final BookMarksDao bookMarksDao;
    private final FavoriteInfoDao favoriteInfoDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the shared config in DaoMaster untouched. initIdentityScope then attaches
        // a fresh cache of the requested scope type to this copy only.
        cacheInfoConfig = daoConfigMap.get(CacheInfoDao.class).clone();
        cacheInfoConfig.initIdentityScope(identityScopeType);

        bookSelfsConfig = daoConfigMap.get(BookSelfsDao.class).clone();
        bookSelfsConfig.initIdentityScope(identityScopeType);

        bookMarksConfig = daoConfigMap.get(BookMarksDao.class).clone();
        bookMarksConfig.initIdentityScope(identityScopeType);

        favoriteInfoConfig = daoConfigMap.get(FavoriteInfoDao.class).clone();
        favoriteInfoConfig.initIdentityScope(identityScopeType);

        // Each DAO is created after its config is scoped, so it starts out with this session's
        // cache.
        cacheInfoDao = new CacheInfoDao(cacheInfoConfig, this);
        bookSelfsDao = new BookSelfsDao(bookSelfsConfig, this);
        bookMarksDao = new BookMarksDao(bookMarksConfig, this);
        favoriteInfoDao = new FavoriteInfoDao(favoriteInfoConfig, this);

        // Registration maps each entity class to its DAO, so session calls that take an entity
        // object can find the right DAO.
        registerDao(CacheInfo.class, cacheInfoDao);
        registerDao(BookSelf.class, bookSelfsDao);
        registerDao(BookMark.class, bookMarksDao);
        registerDao(FavoriteInfo.class, favoriteInfoDao);
    }

    /**
     * Getters return the same DAO instances for the session's lifetime. All callers going through
     * DaoManager therefore share these DAOs and their caches.
     */
    public CacheInfoDao getCacheInfoDao() {
        return cacheInfoDao;
    }

    public FavoriteInfoDao getFavoriteInfoDao() {
        return favoriteInfoDao;
    }

    public BookMarksDao getBookMarksDao() {
        return bookMarksDao;
    }
}
