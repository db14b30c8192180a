package com.veltanex.nanyang.merchants.network.retrofit;

import android.content.Context;

import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The one Retrofit on Protocol.DEFAULT_HOST, with RxJava call adapter. Its OkHttp client adds the
 * session token as the header "token" to every request.
 */
public class RetrfitUtil {
	/**
	 * Built once when the class loads. The token is read for each request, so a token saved later
	 * applies without rebuilding anything.
	 */
	private static final Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(Protocol.DEFAULT_HOST)
			.client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					// With no saved token, the header is still sent, with an empty value, rather
					// than left out.
					String token = PreferenceSettings.getSettingString(SpuuPriApplication.getContext(),
							SettingsField.TOKEN, "");
					// header() replaces any "token" header the request already had rather than
					// adding a second one.
					return chain.proceed(chain.request().newBuilder().header("token", token).build());
				}
			}).build())
			.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
			.build();

	/** The context is not kept: the token is read through the application context at each request. */
	public static Retrofit getRetrfitInstance(Context context) {
		return retrofit;
	}
}
