/*
 * Builds one greenDAO session over a SQLite database that owns a DAO for SessUser and one for
 * HttpResponse. The constructor clones each DAO's config from the shared map and gives the clone
 * an identity scope of the requested type. It then creates each DAO against its own config and
 * registers it by entity class, so the base session can route its generic calls to it. clear()
 * later empties both identity scopes.
 */
package com.veltanex.nanyang.merchants.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig sessUserDaoConfig;
    private final DaoConfig httpResponseDaoConfig;

    private final SessUserDao sessUserDao;
    private final HttpResponseDao httpResponseDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the map's entry; if the map has
        // no entry for the class, get returns null and the clone call throws.
        sessUserDaoConfig = daoConfigMap.get(SessUserDao.class).clone();
        sessUserDaoConfig.initIdentityScope(type);

        httpResponseDaoConfig = daoConfigMap.get(HttpResponseDao.class).clone();
        httpResponseDaoConfig.initIdentityScope(type);

        sessUserDao = new SessUserDao(sessUserDaoConfig, this);
        httpResponseDao = new HttpResponseDao(httpResponseDaoConfig, this);

        registerDao(SessUser.class, sessUserDao);
        registerDao(HttpResponse.class, httpResponseDao);
    }
    
    /**
     * Drops the cached entity instances of both DAOs; rows in the database are left as they are.
     */
    public void clear() {
        sessUserDaoConfig.getIdentityScope().clear();
        httpResponseDaoConfig.getIdentityScope().clear();
    }

    public SessUserDao getSessUserDao() {
        return sessUserDao;
    }

    public HttpResponseDao getHttpResponseDao() {
        return httpResponseDao;
    }

}
