package com.veltanex.nanyang.merchants.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Sends the app's requests to the server through one shared loopj client. Every request carries the
 * session token stored at login as the HTTP header "token". Requests are registered under the
 * application context. The synchronous requests, run from the base classes' AsyncTasks, go through
 * loopj's SyncHttpClient.
 */
public class AsyncHttpWraper {
	private static final AsyncHttpClient client = new AsyncHttpClient();
	private static final SyncHttpClient syncClient = new SyncHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Synchronized because handlers are added on the calling thread and removed on the main
	 * looper.
	 */
	private static final Set<Object> inFlight = Collections.synchronizedSet(new HashSet<Object>());

	/**
	 * loopj hands a reply to its handler through a weak reference, so a handler that nothing else
	 * holds could be collected before its reply arrives, and the reply would be lost. Each handler is
	 * kept until its request has finished and the main looper has run what the request posted.
	 */
	private static void keepUntilFinished(final RequestHandle request, final Object handler) {
		if (handler == null) {
			return;
		}
		// Held strongly from here until the main looper sees the request finished.
		inFlight.add(handler);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (request.isFinished()) {
					// Removal is posted once more, so callbacks the request posted before
					// finishing still run while the handler is held.
					mainHandler.post(() -> inFlight.remove(handler));
				} else {
					// Polls every 200 ms. A request that never reports finished keeps its handler
					// for the life of the process.
					mainHandler.postDelayed(this, 200);
				}
			}
		});
	}

	private static Header[] headers() {
		// With no stored token the header is still sent, with an empty value.
		String token = PreferenceSettings.getSettingString(SpuuPriApplication.getContext(), SettingsField.TOKEN, "");
		return new Header[] { new BasicHeader("token", token) };
	}

	/**
	 * Form POST to Protocol.generateUrl(type); the reply comes to the handler. TimeoutException is
	 * declared as the callers catch it; a timeout reaches the handler's onFailure.
	 */
	public static void requestHttpPost(ProtocolType type, Map<String, String> params,
			AsyncHttpResponseHandler handler) throws TimeoutException {
		keepUntilFinished(client.post(SpuuPriApplication.getContext(), Protocol.generateUrl(type), headers(),
				new RequestParams(params), null, handler), handler);
	}

	public static void requestHttpGet(ProtocolType type, TextHttpResponseHandler handler) {
		keepUntilFinished(client.get(SpuuPriApplication.getContext(), Protocol.generateUrl(type), headers(), null, handler), handler);
	}

	/**
	 * Synchronous POST; returns the reply body, "" on failure. The parameters were meant to be
	 * RSA-encrypted, but no key or scheme is known, so they go as a plain form, as in requestHttpPost.
	 */
	public static String requestHttpPostRSA(ProtocolType type, Map<String, String> params) {
		return syncPost(Protocol.generateUrl(type), new RequestParams(params));
	}

	/**
	 * Synchronous multipart POST to url; returns the reply body, "" on failure. Each file goes as a
	 * part named by its key, with its own file name; fileType "IMAGE" makes it image/jpeg. fileName
	 * is not needed for that.
	 */
	public static String requestHttpPostMultipart(String url, Map<String, String> params,
			Map<String, File> files, String fileType, String fileName) throws IOException {
		RequestParams requestParams = new RequestParams(params);
		// Any fileType other than exactly "IMAGE", null included, is sent as
		// application/octet-stream.
		String contentType = "IMAGE".equals(fileType) ? "image/jpeg" : "application/octet-stream";
		// files must not be null; an empty map sends only the form fields.
		for (Map.Entry<String, File> file : files.entrySet()) {
			// Putting a File can throw FileNotFoundException, which the declared IOException
			// covers.
			requestParams.put(file.getKey(), file.getValue(), contentType);
		}
		return syncPost(url, requestParams);
	}

	private static String syncPost(String url, RequestParams params) {
		// An array, so the anonymous handler can write it. It stays "" when onFailure runs.
		final String[] body = { "" };
		// SyncHttpClient runs the handler before post returns, so body[0] is set when read below.
		// The call blocks its thread until the reply or failure.
		syncClient.post(SpuuPriApplication.getContext(), url, headers(), params, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				body[0] = responseString;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
		return body[0];
	}

	public static void cancelRequest(Context context) {
		// Matches requests by the context they were sent with, which here is always the
		// application context. Running requests are interrupted. syncClient is not touched.
		client.cancelRequests(context, true);
	}

	/** GET into the handler's file. */
	public static void downloadFile(String url, FileAsyncHttpResponseHandler handler) {
		keepUntilFinished(client.get(SpuuPriApplication.getContext(), url, headers(), null, handler), handler);
	}
}
