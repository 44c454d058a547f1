/*
 * Sends the app's HTTP requests through one shared OkHttp builder and reports results to listener
 * callbacks. Each public method first checks connectivity, calling noNetwork without sending
 * anything when offline. Otherwise it builds a request with the headers from getRequest and
 * enqueues it, so callbacks arrive on OkHttp's background threads. A POST response that doesn't
 * start with a brace switches the stored server to the backup host and retries once. Readable
 * bodies reach the listener through deliver, and downloads wrap the body through a per-call
 * network interceptor that reports progress.
 */
package com.beltebex.two.http;

import android.os.Build;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseApplication;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.listeners.HttpDownloadListener;
import com.beltebex.two.listeners.HttpResponseListener;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.NetworkStatusUtils;
import com.beltebex.two.utils.SystemInfoUtils;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 网络请求工具类
public class HttpUtils {

    // 线程安全的单例模式
    private static volatile HttpUtils httpUtils;

    // OkHttp客户端构建器
    private OkHttpClient.Builder okHttpClient;

    /**
     * Both timeouts are 10 seconds; every request builds its client from this builder, so settings
     * added here reach all request types.
     */
    private HttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS);
    }

    public static HttpUtils getInstance() {
        // 线程安全的单例模式
        if (httpUtils == null) {
            synchronized (HttpUtils.class) {
                // The second null check under the lock stops two threads that both passed the
                // first check from creating two instances; volatile makes the fully built instance
                // visible to threads that read the field without the lock.
                if (httpUtils == null) {
                    httpUtils = new HttpUtils();
                }
            }
        }
        return httpUtils;
    }

    /**
     * 为每个请求添加请求头
     *
     * @return 带有请求头的request对象
     */
    private Request.Builder getRequest() {
        // A fresh builder per request, with a User-Agent such as "android/<app_name><version>
        // (<model>-<release>)" (no separator between name and version) and an Accept-Language such
        // as "en-US" from the default locale; an empty country gives "en-".
        return new Request.Builder()
                .addHeader("User-Agent", "android/"
                        + BaseApplication.getInstance().getString(R.string.app_name)
                        + SystemInfoUtils.getInstance().getAppVersion()
                        + " (" + Build.MODEL
                        + "-" + Build.VERSION.RELEASE
                        + ")")
                .addHeader("Accept-Language", (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()));
    }

    // ---------------------------------------------- 【1、常规get请求】 ---------------------------------------------------

    public void doGet(String url, final HttpResponseListener httpResponseListener) {
        // Offline, the listener gets the localized no-network message and no request is sent.
        if (NetworkStatusUtils.getInstance().isNetworkConnected()) {
            Request request = getRequest().url(url).get().build();
            // 执行请求
            okHttpClient.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                }
            });
        } else {
            httpResponseListener.noNetwork(BaseApplication.getInstance().getString(R.string.no_network));
        }
    }

    // ---------------------------------------------- 【2、常规post请求】 ---------------------------------------------------

    public void doPost(final String url, final String json, final HttpResponseListener httpResponseListener) {
        // The public entry starts at retry count 0, which allows exactly one retry on the backup
        // host.
        doPost(url, json, httpResponseListener, 0);
    }

    private void doPost(final String url, final String json, final HttpResponseListener httpResponseListener, final int retryCount) {
        // 请求地址
        CustomSharedPreferences.getInstance().putStringValue(Constants.KEY_OF_REQUEST_JSON, url + "-----");
        // Offline posts never reach OkHttp, though the request URL above is still recorded first.
        if (NetworkStatusUtils.getInstance().isNetworkConnected()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse(APIConstants.REQUEST_DATA_TYPE), json);
            Request request = getRequest().url(url).post(requestBody).build();
            // 执行请求
            okHttpClient.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 请求失败
                    httpResponseListener.onFailure(BaseApplication.getInstance().getString(R.string.http_request_error));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body into memory; it is then stored under
                    // KEY_OF_RESPONSE_JSON, overwriting the previous response.
                    String responseJSON = response.body().string();
                    CustomSharedPreferences.getInstance().putStringValue(Constants.KEY_OF_RESPONSE_JSON, responseJSON);
                    // 1、先对返回数据进行校验
                    if (!responseJSON.startsWith("{")) {
                        // A body not starting with '{' counts as a bad host response. With
                        // retryCount 0 the post moves to the backup host; on that retry
                        // (retryCount 1) the listener gets a failure instead, so there is never a
                        // second retry.
                        if (retryCount < 1) {
                            // 1.1、【切换成备用服务器】
                            // The url was built on the old host, so its path is posted again on the backup
                            // host. A stored backup address, when set, stands in for SERVER_URL_TA.
                            String path = url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
                            String backup = CustomSharedPreferences.getInstance().getStringValue(APIConstants.KEY_OF_BACKUP_SERVER_URL);
                            CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL, backup == null ? APIConstants.SERVER_URL_TA : backup);
                            // 1.2、【自动重试一次】
                            doPost(ServerInterface.getServerApi(path), json, httpResponseListener, retryCount + 1);
                        } else {
                            // 1.3、【重试后仍然失败】
                            httpResponseListener.onFailure(BaseApplication.getInstance().getString(R.string.http_request_error));
                        }
                    } else {
                        // 成功处理返回数据
                        deliver(httpResponseListener, responseJSON);
                    }
                }
            });
        } else {
            httpResponseListener.noNetwork(BaseApplication.getInstance().getString(R.string.no_network));
        }
    }

    /** Hands the body to the listener; a body that Gson can't read counts as a failed request. */
    private static void deliver(HttpResponseListener httpResponseListener, String body) {
        // Only JsonParseException is turned into onFailure; any other exception thrown by the
        // listener's onResponse propagates out of deliver.
        try {
            httpResponseListener.onResponse(body);
        } catch (JsonParseException e) {
            httpResponseListener.onFailure(BaseApplication.getInstance().getString(R.string.http_request_error));
        }
    }

    // ---------------------------------------------- 【3、上传文件】 -------------------------------------------------------

    public void uploadFile(final String url, MultipartBody multipartBody, final HttpResponseListener httpResponseListener) {
        if (NetworkStatusUtils.getInstance().isNetworkConnected()) {
            Request request = getRequest().url(url).post(multipartBody).build();
            // 执行请求
            okHttpClient.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A connection or I/O failure reports the same generic error message as an
                    // unreadable body.
                    httpResponseListener.onFailure(BaseApplication.getInstance().getString(R.string.http_request_error));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Uploads have no backup-host check: any body, brace-prefixed or not, goes
                    // straight to deliver.
                    deliver(httpResponseListener, response.body().string());
                }
            });
        } else {
            httpResponseListener.noNetwork(BaseApplication.getInstance().getString(R.string.no_network));
        }
    }

    // ---------------------------------------------- 【4、下载文件】 -------------------------------------------------------
    public void downloadFile(final String url, final HttpDownloadListener httpResponseListener, final HttpProgressListener httpProgressListener) {
        if (NetworkStatusUtils.getInstance().isNetworkConnected()) {
            // 每次下载使用独立的构建器，避免拦截器在共享构建器上累积
            OkHttpClient.Builder downloadClient = okHttpClient.build().newBuilder();
            // 网络拦截器
            downloadClient.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // As a network interceptor it sees the response as it comes from the server;
                    // its body is wrapped in HttpProgressResponseBody together with
                    // httpProgressListener, and the rebuilt response is returned in its place.
                    Response originalResponse = chain.proceed(chain.request());
                    HttpProgressResponseBody responseBody = new HttpProgressResponseBody(originalResponse.body(), httpProgressListener);
                    return originalResponse.newBuilder().body(responseBody).build();
                }
            });

            // No method is set, so OkHttp's default GET is used.
            Request request = getRequest().url(url).build();
            // 执行请求
            downloadClient.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpResponseListener.onFailure(BaseApplication.getInstance().getString(R.string.http_request_error));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The stream is passed on unread, so any progress reporting happens as the
                    // listener reads it; nothing here closes it.
                    httpResponseListener.onResponse(response.body().byteStream());
                }
            });
        } else {
            httpResponseListener.noNetwork(BaseApplication.getInstance().getString(R.string.no_network));
        }
    }
}
