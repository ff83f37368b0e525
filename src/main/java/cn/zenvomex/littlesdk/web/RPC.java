/*
 * Sends HTTP GET and POST requests built from a JSONObject of parameters on an AsyncTask, and
 * hands the reply to a Callback on the UI thread. get and post build an HttpGetRequest or
 * HttpPostRequest, start an RPCAsyncTask at once, and return an RPCTask that can only cancel it.
 * The background step checks network state, runs the request and packs a code, body and headers
 * into a map. onPostExecute turns that map into onSuccess with a parsed JSONObject, or onFailure
 * with a WebResult code and a short reason string. One static HttpContext with a cookie store is
 * shared by the requests that use cookies.
 */
package cn.zenvomex.littlesdk.web;

import android.os.AsyncTask;
import android.util.Log;

import cn.zenvomex.littlesdk.utils.CommonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RPC {
	/**
	 * Handle returned by get and post; cancelling it cancels the underlying AsyncTask, which then
	 * fires Callback.onCancelled instead of onSuccess or onFailure.
	 */
	public static interface RPCTask {
		public boolean cancel(boolean mayInterruptIfRunning);
	}

	static final String LOG_TAG = "RPC";

	public static class CryptType {
		public static final int NONE = 0;
		public static final int SESSION_SECRET = 1;
		public static final int COMMON_SECRET = 2;
	}

	public static abstract class Interceptor {
		public boolean onResult(JSONObject res, Header[] headers) {
			return false;
		}
	}

	/**
	 * Every method is an empty default, so callers override only the events they need. onStart
	 * runs before the background work, and exactly one of onSuccess, onFailure or onCancelled runs
	 * after it.
	 */
	public static abstract class Callback {
		public void onStart() {
		}

		public void onSuccess(JSONObject res, Header[] headers) {
		}

		public void onCancelled() {
		}

		public void onFailure(int code, String msg) {
		}
	}

	/**
	 * Keys of the map that doInBackground returns and onPostExecute reads.
	 */
	public static class Response {
		public static final String CODE = "code";
		public static final String CONTENT = "content";
		public static final String HEADERS = "headers";
	}

	public static class Result {
		public static final String CODE = "code";
		public static final String DATA = "data";
		public static final String MESSAGE = "msg";
	}

	public static abstract class HttpRequest {

		HttpUriRequest request;
		BasicHttpParams httpParams;

		boolean mUseCookie;
		HttpClient mHttpClient;

		public HttpUriRequest getHttpRequest() {
			return request;
		}

		public BasicHttpParams getHttpParams() {
			return httpParams;
		}

		public HttpClient getHttpClient() {
			return mHttpClient;
		}

		/**
		 * RPCAsyncTask ignores this and uses the static mHttpContext instead.
		 */
		public HttpContext getHttpContext(){
			return null;
		}

		public boolean useCookie() {
			return mUseCookie;
		}

	};

	public static class HttpGetRequest extends HttpRequest {
		private String mUrl;

		public HttpGetRequest(String url, JSONObject params, boolean useCookie) {
			mUrl = url;
			mUseCookie = useCookie;
			StringBuilder tmpUrl = new StringBuilder(url);
			try{
				// The "?" is appended unconditionally, so an empty params object yields a URL
				// ending in "?".
				tmpUrl.append("?");
				int index=0;
				String key, value;

				Iterator<?> iter = params.keys();
				while (iter.hasNext()) {
					key = (String) iter.next();
					value = params.get(key).toString();

					// Puts "&" before every pair except the first.
					if(index++>0){
						tmpUrl.append("&");
					}
					tmpUrl.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
				}
			}catch (JSONException | UnsupportedEncodingException e){
				e.printStackTrace();
			}
			request = new HttpGet(tmpUrl.toString());
			// Built with default client params, so sConnectTimeout and sSocketTimeout are not
			// applied to GET requests.
			mHttpClient = new DefaultHttpClient();
		}

		@Override
		public BasicHttpParams getHttpParams() {
			return null;
		}
	}
	public static class HttpPostRequest extends HttpRequest {
		private String mUrl;
		private JSONObject mParams;
		/**
		 * The timeouts are read from the static fields at this point, so setTimeout only affects
		 * POST requests built after it is called.
		 */
		public HttpPostRequest(String url, JSONObject params, boolean useCookie) {
			mUrl = url;
			mParams = params;
			mUseCookie = useCookie;
			httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, sConnectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, sSocketTimeout);
			HttpClientParams.setRedirecting(httpParams, true);
			// Disables the Expect: 100-continue handshake, so the body is sent without first
			// waiting for the server's interim reply.
			httpParams.setBooleanParameter("http.protocol.expect-continue", false);
			request = new HttpPost(mUrl);

			String key;
			String value;

			List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
			// A null params object produces an empty form body. A key whose value cannot be read
			// is skipped and the remaining pairs are still sent.
			if (mParams != null) {
				Iterator<?> iter = mParams.keys();
				while (iter.hasNext()) {
					key = (String) iter.next();
					try {
						value = mParams.get(key).toString();
						paramsList.add(new BasicNameValuePair(key, value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {
				((HttpPost) request).setEntity(new UrlEncodedFormEntity(
						paramsList, "UTF-8"));
				mHttpClient = new DefaultHttpClient(httpParams);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// When the form entity cannot be built, both the request and the client are left
				// null.
				request = null;
				mHttpClient = null;
			}
		}
	};

	/**
	 * The values are in milliseconds, so the default is 60 seconds for both connecting and
	 * reading.
	 */
	static int sConnectTimeout = 60 * 1000;
	static int sSocketTimeout = 60 * 1000;

	public static void setTimeout(int connectTimeout, int socketTimeout) {
		sConnectTimeout = connectTimeout;
		sSocketTimeout = socketTimeout;
	}


	/**
	 * The task starts inside the anonymous class's instance initializer, so the request is already
	 * running when the handle is returned. Under Android's AsyncTask rules this must be called on
	 * the main thread. If the executor rejects the task, this returns null.
	 */
	public static RPCTask get(String path, JSONObject params, final boolean useCookie,
									final Callback callback) {
		RPCTask ret = null;
		try {
			final HttpGetRequest getReq = new HttpGetRequest(path, params, useCookie);
			ret = new RPCTask() {
				final AsyncTask<Object, Object, Object> mAsyncTask;

				{
					mAsyncTask = new RPCAsyncTask(getReq, callback).execute();
				}

				@Override
				public boolean cancel(boolean mayInterruptIfRunning) {
					return mAsyncTask.cancel(mayInterruptIfRunning);
				}
			};
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return ret;
	}

	/**
	 * Created on the first request that reaches the network and shared by every later one, so
	 * cookies set by one response are sent with later requests that use cookies.
	 */
	static HttpContext mHttpContext = null;

	public static RPCTask post(String path, JSONObject params, final boolean useCookie,
			final Callback callback) {
		RPCTask ret = null;
		try {
			final HttpPostRequest postReq = new HttpPostRequest(path, params, useCookie);
			ret = new RPCTask() {
				final AsyncTask<Object, Object, Object> mAsyncTask;

				{
					mAsyncTask = new RPCAsyncTask(postReq, callback).execute();
				}

				@Override
				public boolean cancel(boolean mayInterruptIfRunning) {
					return mAsyncTask.cancel(mayInterruptIfRunning);
				}
			};
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return ret;
	}
        
	static class RPCAsyncTask extends AsyncTask<Object, Object, Object> {
		HttpRequest mHttpRequest;
		Callback mCb;

		RPCAsyncTask(HttpRequest req, Callback cb) {
			mHttpRequest = req;
			mCb = cb;
		}

		@Override
		protected Object doInBackground(Object... args) {
			Map<String, Object> results = new HashMap<String, Object>();
			// When there is no active network, no request is made and the callback gets FALSE with
			// "network_invalid".
			if(!CommonUtils.instance().isNetWorkActive()){
				results.put(Response.CODE, WebResult.FALSE.code);
				results.put(Response.CONTENT, "network_invalid");
			}else {
				// The request that creates the context always runs with it, even if useCookie is
				// false. After that, only requests with useCookie set go through the shared cookie
				// store.
				boolean isInit = false;
				try {
					if (mHttpContext == null) {
						BasicCookieStore cookieStore = new BasicCookieStore();
						mHttpContext = new BasicHttpContext();
						mHttpContext.setAttribute("http.cookie-store", cookieStore);
						isInit = true;
					}

					HttpResponse response;
					if((!mHttpRequest.useCookie()) && (isInit==false)){
						response = mHttpRequest.getHttpClient().execute(mHttpRequest.getHttpRequest());
					}else{
						response = mHttpRequest.getHttpClient().execute(
								mHttpRequest.getHttpRequest(), mHttpContext);
					}
					// If response were null, the map would stay empty. onPostExecute would then
					// fail to unbox the missing code, and its outer catch would report FALSE.
					if (response != null) {
						int statusCode = response.getStatusLine().getStatusCode();
						Header[] headers = response.getAllHeaders();
						HttpEntity entity = response.getEntity();
						// Only 200 counts as success. Any other status, including other 2xx codes,
						// becomes FALSE with "net_error", and the body is consumed and dropped.
						if (statusCode == 200) {
							String entityContent = EntityUtils.toString(entity,
									"UTF-8");
							results.put(Response.CODE, WebResult.OK.code);
							results.put(Response.CONTENT, entityContent);
							results.put(Response.HEADERS, headers);
						} else {
							EntityUtils.consume(entity);
							results.put(Response.CODE, WebResult.FALSE.code);
							results.put(Response.CONTENT, "net_error");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "UnsupportedEncodingException");
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "encoding_error");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "ClientProtocolException");
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "net_excpetion");
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "IOException");
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "io_exception");
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "OutOfMemoryError");
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "inner_error");
				}
			}
			return results;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mCb != null) {
				mCb.onCancelled();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> res = (Map<String, Object>) result;
				// doInBackground only ever stores OK or FALSE here, so any other value goes to
				// onFailure.
				int errno = (Integer) res.get(Response.CODE);
				if(errno == WebResult.OK.code ) {
					String content = (String) res.get(Response.CONTENT);
					Header[] headers = (Header[]) res.get(Response.HEADERS);
					JSONObject obj = new JSONObject(content);
					// This inner catch keeps an exception thrown by the caller's own onSuccess
					// from reaching the outer catch. Without it, onFailure would also fire after
					// onSuccess.
					try {

						if (mCb != null) {
							mCb.onSuccess(obj,headers);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					String error = (String) res.get(Response.CONTENT);
					try {
						if (mCb != null) {
							mCb.onFailure(errno,error);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (mCb != null) {
						// Callers see the same code for every kind of failure.
						mCb.onFailure(WebResult.FALSE.code,e.getMessage());
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mCb != null) {
				mCb.onStart();
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
	}
}
