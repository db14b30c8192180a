/*
 * Stores and reads raw HTTP response text in a greenDAO table, looked up by request URL, through
 * one shared instance. Callers write with updateHttpResponseCache, read with geHttpDataResonse and
 * blank an entry with clearHttpCache. Clearing leaves the entry in place as an empty string
 * instead of removing it.
 */
package com.veltanex.nanyang.merchants.dbcache;

import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.greendao.DaoSession;
import com.veltanex.nanyang.merchants.greendao.HttpResponse;
import com.veltanex.nanyang.merchants.greendao.HttpResponseDao;
import com.veltanex.nanyang.merchants.tools.D;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 网络响应数据查询缓存
 */
public class HttpResponseCache {
    /**
     * These fields are set when the singleton is first built, so the application's DaoSession must
     * exist before the first getInstance call.
     */
    private DaoSession mDaoSession = SpuuPriApplication.getDaoSession();
    private HttpResponseDao mDetailsDao = mDaoSession.getHttpResponseDao();
    
    private static HttpResponseCache instance = null;
    private HttpResponseCache(){
        
    }
    public static HttpResponseCache getInstance() {
        if (instance == null)
            instance = new HttpResponseCache();
        return instance;
    }
    
    public String geHttpDataResonse(String url){
        QueryBuilder<HttpResponse> qb = mDetailsDao.queryBuilder();
        qb.where(HttpResponseDao.Properties.Url.eq(url));
        List<HttpResponse> dataResponses = qb.list();
        String response = null;
        // If several rows share a URL, the first one returned is used. If none match, the method
        // returns null, which is distinct from a cached empty body.
        if(dataResponses != null && dataResponses.size() > 0){
            D.loge("http cache count:" + dataResponses.size());
            HttpResponse httpDataCache = dataResponses.get(0);
            response = httpDataCache.getResponse();
        } else {
            D.loge("no http cache.");
        }
        
        return response;
    }
    
    public void updateHttpResponseCache(HttpResponse httpDataCache){
        // A null entity is ignored and nothing is written.
        if(httpDataCache != null){
            mDetailsDao.insertOrReplace(httpDataCache);
        }
    }
    
    public void updateHttpResponseCache(String keyUrl, String rawResponse){
        // A null body is stored as "", so a later read returns "" rather than null.
        if(rawResponse == null){
            rawResponse = "";
        }
        
        HttpResponse httpCache = new HttpResponse(keyUrl, rawResponse);
        mDetailsDao.insertOrReplace(httpCache);
    }
    //清除缓存
    public void clearHttpCache(String keyUrl){
        // Writes an empty body over the entry, so a later geHttpDataResonse returns "" rather than
        // null.
        HttpResponse httpCache = new HttpResponse(keyUrl, "");
        mDetailsDao.insertOrReplace(httpCache);
    }
}
