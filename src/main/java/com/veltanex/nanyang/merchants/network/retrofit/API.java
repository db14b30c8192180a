package com.veltanex.nanyang.merchants.network.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The server's requests as Retrofit interfaces.
 */
public class API {

	/**
	 * The full path is passed on each call, so one method serves every request, with the
	 * parameters sent as form fields.
	 */
	public interface ApiCommon {
		/** A form POST to a path relative to Protocol.DEFAULT_HOST (ProtocolType.toString()). */
		@FormUrlEncoded
		@POST
		Observable<ResponseBody> doCommonPost(@Url String url, @FieldMap Map<String, String> params);
	}
}
