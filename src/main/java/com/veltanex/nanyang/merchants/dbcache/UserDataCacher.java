/*
 * Keeps logged-in users as SessUser rows in a greenDAO table through one shared instance. Users
 * are written either by replacing a row with the same key or by plain insert. They are read back
 * as a full list or as a single nickname looked up by id, and clear removes them all at once.
 */
package com.veltanex.nanyang.merchants.dbcache;

import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.greendao.DaoSession;
import com.veltanex.nanyang.merchants.greendao.SessUser;
import com.veltanex.nanyang.merchants.greendao.SessUserDao;
import com.veltanex.nanyang.merchants.tools.D;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 登录用户数据缓存
 */
public class UserDataCacher {

	/**
	 * These fields are set when the singleton is first built, so the application's DaoSession must
	 * exist before the first getInstance call.
	 */
	private DaoSession mDaoSession = SpuuPriApplication.getDaoSession();
	private SessUserDao mDetailsDao = mDaoSession.getSessUserDao();

	private static UserDataCacher instance = null;

	private UserDataCacher() {

	}

	public static UserDataCacher getInstance() {
		if (instance == null)
			instance = new UserDataCacher();
		return instance;
	}

	/**
	 * Returns the nickname of the first row whose Id matches, or null when no row matches.
	 */
	public String getUserDao(String url) {
		QueryBuilder<SessUser> qb = mDetailsDao.queryBuilder();
		qb.where(SessUserDao.Properties.Id.eq(url));
		List<SessUser> dataResponses = qb.list();
		String response = null;
		if (dataResponses != null && dataResponses.size() > 0) {
			D.loge("http cache count:" + dataResponses.size());
			response = dataResponses.get(0).getNickName();
		} else {
			D.loge("no http cache.");
		}

		return response;
	}

	/**
	 * 将登录者存入缓存
	 *
	 * @param keyUrl
	 * @param rawResponse
	 */
	public void updateUserDao(String keyUrl, String rawResponse,Integer header,Long id) {
		if (rawResponse == null) {
			rawResponse = "";
		}

		// The constructor takes id, header, keyUrl and rawResponse in that order. A null
		// rawResponse has already been turned into "".
		SessUser httpCache = new SessUser(id, header, keyUrl, rawResponse);
		mDetailsDao.insertOrReplace(httpCache);
	}

	public void insertUserDao(SessUser entity) {
		// Plain insert, unlike the update methods, does not replace an existing row with the same
		// key.
		mDetailsDao.insert(entity);
	}

	/**
	 * 将登录者存入缓存
	 *
	 * @param entity
	 */
	public void updateUserDao(SessUser entity) {
		// Inserts inside a transaction, replacing an existing row with the same key the way the
		// other updateUserDao does.
		mDetailsDao.insertOrReplaceInTx(entity);
	}

	/**
	 *将登入过的用户返回
	 *
	 */
	public List<SessUser> getLoadAll() {
		return mDetailsDao.loadAll();
	}

	/**
	 * 清楚数据库
	 */
	public void clear(){
		// Deletes every stored user, not just the one currently logged in.
		mDetailsDao.deleteAll();
	}

}
