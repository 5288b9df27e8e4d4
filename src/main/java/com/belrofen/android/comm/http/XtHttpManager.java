/*
 * Runs JSON and multipart POST requests and file downloads through one shared OkHttp client, and
 * reports to callers through HttpCallBack on the main thread. The post methods check connectivity
 * and post onStart. On a new thread they call a blocking executor, sort the reply into failure or
 * success, and post onFail or onResult followed by onFinish. An optional OnResultCallback sees
 * every JSON reply on the worker thread. Requests without an explicit host prefix the path with
 * the appUrl set by setHost.
 */
package com.belrofen.android.comm.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belrofen.android.comm.config.XtBaseApp;
import com.belrofen.android.comm.utils.JLogUtil;
import com.belrofen.android.comm.utils.XtGson;
import com.belrofen.android.comm.utils.XtLog;
import com.belrofen.android.comm.utils.XtNetUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Http 请求的管理类
 */

public class XtHttpManager {

    /**
     * Built when the class loads, so XtBaseApp.instance() must already be set, which
     * XtBaseApp.onCreate does. Otherwise the constructor's getCacheDir call has no application to
     * use.
     */
    private static XtHttpManager httpManager = new XtHttpManager();
    /**
     * Joined to paths by plain string concatenation, so host or path must supply the separator.
     * postFile and the shorter post overload read it.
     */
    private String appUrl;
    private OkHttpClient httpClient;
    /**
     * Bound to the main looper, so every HttpCallBack method runs on the UI thread.
     */
    private Handler handler;
    /**
     * Global hook invoked directly on the worker thread, not through handler, and whatever the
     * Activity's state.
     */
    private OnResultCallback onResultCallback;

    public XtHttpManager() {
        handler = new Handler(Looper.getMainLooper());
        // Connect and read timeouts are 15,000 ms each. The response cache holds up to 10 MiB
        // (10,485,760 bytes) in the app's internal cache directory.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(1000 * 15, TimeUnit.MILLISECONDS)
                .readTimeout(1000 * 15, TimeUnit.MILLISECONDS)
                .cache(new Cache(XtBaseApp.instance().getCacheDir(), 1024 * 1024 * 10))
                .build();
    }

    public static XtHttpManager instance() {
        return httpManager;
    }

    /**
     * Writes the shared instance's field rather than this object's, then returns this for chaining
     * with setOnResultCallback.
     */
    public XtHttpManager setHost(String appUrl) {
        httpManager.appUrl = appUrl;
        return this;
    }

    /**
     * Replaces any previous hook; every call site checks for null, so null turns notifications
     * off.
     */
    public XtHttpManager setOnResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = onResultCallback;
        return this;
    }

    /**
     * HTTP POST 请求
     *
     * @param activity 当前正在运行的Activity对象
     * @param path     Http 请求路径
     * @param headers  Http 请求头内容
     * @param body     Http 请求对象参数
     * @param type     Json转换TypeToken
     * @param back     Http 请求回调
     * @return 当前请求是否可以请求，true：网络连接监测通过
     */
    public <T, V> boolean post(final Activity activity,
                               final String path,
                               final Map<String, String> headers,
                               final T body,
                               final TypeToken<V> type,
                               final HttpCallBack<T, V> back) {
        // Uses the appUrl current at call time as the host.
        return post(activity, appUrl, path, headers, body, type, back);
    }

    /**
     * HTTP POST 请求
     *
     * @param activity 当前正在运行的Activity对象
     * @param host     Http 请求主机地址
     * @param path     Http 请求路径
     * @param headers  Http 请求头内容
     * @param body     Http 请求对象参数
     * @param type     Json转换TypeToken
     * @param back     Http 请求回调
     * @return 当前请求是否可以请求，true：网络连接监测通过
     */
    public <T, V> boolean post(final Activity activity,
                               final String host,
                               final String path,
                               final Map<String, String> headers,
                               final T body,
                               final TypeToken<V> type,
                               final HttpCallBack<T, V> back) {
        // With no network the request never starts. Only onFail is posted, with NO_NET and a null
        // body, without onStart or onFinish, and the method returns false.
        if (!XtNetUtils.isNet()) {
            // Every callback post is gated on the Activity not finishing, and a null activity
            // always passes. The test runs when the task is posted, not when the main thread runs
            // it.
            if (back != null && (activity == null || !activity.isFinishing())) {
                handler.post(() -> back.onFail(null, HttpCode.NO_NET, "请检查网络是否连接"));
            }
            return false;
        }
        if (back != null && (activity == null || !activity.isFinishing())) {
            handler.post(() -> back.onStart(body));
        }
        // Each request gets its own thread; the caller gets true as soon as it starts, before any
        // reply.
        new Thread(() -> {
            try {
                // The body is serialized by XtGson and the URL is host plus path. execute blocks
                // this thread until the reply text is read.
                String reStr = execute(host + path, headers, XtGson.toJson(body));

                // && binds tighter than ||, so only text whose first and last characters form a {}
                // or [] pair counts as JSON. An HTML page or an empty reply goes to the NO_JSON
                // branch.
                if (reStr.startsWith("{") && reStr.endsWith("}") || reStr.startsWith("[") && reStr.endsWith("]")) {
                    if (onResultCallback != null) {
                        onResultCallback.onResult(reStr);
                    }
                    // 尝试解析Http错误结果
                    ErrorEntity errorEntity = null;
                    // Only objects are probed as ErrorEntity; arrays go straight to the success
                    // parse. An object is an error if reason or message is non-empty or errors is
                    // present, even when V has such fields.
                    if (reStr.startsWith("{") && reStr.endsWith("}")) {
                        errorEntity = XtGson.fromJson(reStr, ErrorEntity.class);
                    }
                    // 当解析出文本的时候返回数据错误结果
                    if (errorEntity != null && (!TextUtils.isEmpty(errorEntity.reason)
                            || !TextUtils.isEmpty(errorEntity.message) || errorEntity.errors != null)) {
                        if (onResultCallback != null) {
                            onResultCallback.onError(body, errorEntity);
                        }
                        if (back != null && (activity == null || !activity.isFinishing())) {
                            final ErrorEntity finalErrorEntity = errorEntity;
                            handler.post(() -> {
                                // Defaults are OTHER_ERROR with the top-level reason; a non-empty
                                // errors array overrides both with its first entry.
                                // {"errors":[{"errorCode":"E1","reason":"bad"}]} gives
                                // onFail(body, "E1", "bad"). {"message":"x"} gives "-5" with a
                                // null text, because message is never passed on.
                                String errCode = HttpCode.OTHER_ERROR;
                                String errStr = finalErrorEntity.reason;
                                if (finalErrorEntity.errors != null && finalErrorEntity.errors.length > 0) {
                                    errCode = finalErrorEntity.errors[0].errorCode;
                                    errStr = finalErrorEntity.errors[0].reason;
                                }
                                back.onFail(body, errCode, errStr);
                            });
                        }
                    } else {
                        // A JsonSyntaxException here lands in the NO_JSON catch below, which,
                        // unlike the shape check, passes the request body.
                        V result = XtGson.fromJson(reStr, type.getType());
                        if (onResultCallback != null) {
                            onResultCallback.onSuccess(result);
                        }
                        if (back != null && (activity == null || !activity.isFinishing())) {
                            handler.post(() -> back.onResult(body, result));
                        }
                    }
                } else {
                    // Non-JSON replies report NO_JSON with a null body and never reach
                    // onResultCallback.
                    if (back != null && (activity == null || !activity.isFinishing())) {
                        handler.post(() -> back.onFail(null, HttpCode.NO_JSON, "数据格式不正确!"));
                    }
                }
            } catch (IOException e) {
                // Connection, timeout and read failures all report NO_HOST ("404") with a null
                // body, whatever the real cause.
                e.printStackTrace();
                if (back != null && (activity == null || !activity.isFinishing())) {
                    handler.post(() -> back.onFail(null, HttpCode.NO_HOST, "访问服务器失败！"));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                if (back != null && (activity == null || !activity.isFinishing())) {
                    handler.post(() -> back.onFail(body, HttpCode.NO_JSON, "数据解析格式异常！"));
                }
            }
            // Posted after whichever outcome above. The handler runs tasks in order, so onFinish
            // follows onResult or onFail.
            if (back != null && (activity == null || !activity.isFinishing())) {
                handler.post(() -> back.onFinish(body));
            }
        }).start();
        return true;
    }

    /**
     * 执行 Http POST请求
     *
     * @param path    Http 请求的路径URL
     * @param headers Http 请求头
     * @param json    Http 请求体
     * @return 请求结果字符串
     */
    public String execute(final String path,
                          final Map<String, String> headers,
                          final String json) throws IOException {
        // 含 localTempIds 时，请求体改为只含该值的 JSON 数组
        String key = "localTempIds";
        String bodyJson;
        // For example, {"localTempIds":"a1","x":1} is sent as ["a1"] and every other field is
        // dropped. The test is a plain substring match on the serialized text.
        if (json != null && json.contains(key)) {
            JSONObject object = JSON.parseObject(json);
            String result = object.getString(key);
            List<String> ids = new ArrayList<>();
            ids.add(result);
            bodyJson = JSON.toJSONString(ids);
        } else {
            bodyJson = json;
        }

        // The request body is sent as application/json in UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson);
        // The ?body form is only for the log line; the request URL is path alone.
        StringBuilder builder = new StringBuilder().append(path).append("?").append(bodyJson);
        Request.Builder requestBuilder = new Request.Builder().url(path).post(body);
        // Each header is added in map iteration order and echoed into the log.
        if (headers != null && headers.size() > 0) {
            for (String k : headers.keySet()) {
                requestBuilder.addHeader(k, headers.get(k));
                builder.append("\n").append(k).append("=").append(headers.get(k));
            }
        }
        XtLog.i("HttpManager", builder.toString());
        // Synchronous call on the caller's thread. The HTTP status is not examined, so an error
        // status with a body comes back as text for post to classify.
        ResponseBody responseBody = httpClient.newCall(requestBuilder.build()).execute().body();
        // A missing body yields an empty string, which post then reports as NO_JSON.
        String bodyStr = "";
        if (responseBody != null) {
            // trim() strips surrounding whitespace, so post's brace and bracket tests see the real
            // first and last characters.
            bodyStr = responseBody.string().trim();
        }
        XtLog.i("HttpManager", bodyStr);
        JLogUtil.d("HttpManager", "bodyString = " + bodyStr);
        return bodyStr;
    }

    /**
     * Blocking multipart upload: files go in the request body and the body object's public fields
     * go in the query string.
     */
    public String executeFile(final String path, final Map<String, String> headers, final Object body, final List<File> files) throws IOException {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Each part's field name and file name are both the file's name, and every part is
            // labelled image/jpeg whatever its content.
            multipartBodyBuilder.addFormDataPart(file.getName(), file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file));
        }

        // Only public, non-transient, non-null fields are sent, as strings; a null body sends
        // none.
        Map<String, String> map = objectToMap(body);
        StringBuffer query = new StringBuffer();
        query.append("?");
        // Each value is URL-encoded as UTF-8 and followed by &, in HashMap order. For example, a=1
        // and b="x y" build ?a=1&b=x+y&.
        for (String key : map.keySet()) {
            query.append(key).append("=").append(URLEncoder.encode(map.get(key), "UTF-8")).append("&");
        }
        // The substring drops the last character: the trailing &, or for an empty map the lone ?,
        // so the URL is then just path.
        Request.Builder requestBuilder = new Request.Builder()
                .url(path + query.substring(0, query.length() - 1))
                .post(multipartBodyBuilder.build());
        // The log line keeps the untrimmed query.
        StringBuilder builder = new StringBuilder().append(path + query.toString());
        if (headers != null && headers.size() > 0) {
            for (String k : headers.keySet()) {
                requestBuilder.addHeader(k, headers.get(k));
                builder.append("\n").append(k + "=" + headers.get(k));
            }
        }
        XtLog.i("HttpManager", builder.toString());
        // The status code is not examined; the trimmed body text goes back to postFile to
        // classify.
        String reStr = httpClient.newCall(requestBuilder.build()).execute().body().string().trim();

        XtLog.i("HttpManager", reStr);
        return reStr;
    }

    /**
     * Same flow, callback order and error codes as post, but the blocking step is executeFile and
     * the URL is always appUrl plus path.
     */
    public <T, V> boolean postFile(final Activity activity,
                                   final String path,
                                   final Map<String, String> headers,
                                   final T body,
                                   final List<File> files,
                                   final TypeToken<V> type,
                                   final HttpCallBack<T, V> back) {
        if (!XtNetUtils.isNet()) {
            if (back != null && (activity == null || !activity.isFinishing())) {
                handler.post(() -> back.onFail(null, HttpCode.NO_NET, "请检查网络是否连接"));
            }
            return false;
        }
        if (back != null && (activity == null || !activity.isFinishing())) {
            handler.post(() -> back.onStart(body));
        }
        new Thread(() -> {
            try {

                // body is passed as an object, not JSON, because executeFile turns its public
                // fields into query parameters.
                String reStr = executeFile(appUrl + path, headers, body, files);

                if (reStr.startsWith("{") && reStr.endsWith("}") || reStr.startsWith("[") && reStr.endsWith("]")) {
                    if (onResultCallback != null) {
                        onResultCallback.onResult(reStr);
                    }
                    // 尝试解析Http错误结果
                    ErrorEntity errorEntity = null;
                    if (reStr.startsWith("{") && reStr.endsWith("}")) {
                        errorEntity = XtGson.fromJson(reStr, ErrorEntity.class);
                    }
                    // 当解析出文本的时候返回数据错误结果
                    if (errorEntity != null && (!TextUtils.isEmpty(errorEntity.reason)
                            || !TextUtils.isEmpty(errorEntity.message) || errorEntity.errors != null)) {
                        if (onResultCallback != null) {
                            onResultCallback.onError(body, errorEntity);
                        }
                        if (back != null && (activity == null || !activity.isFinishing())) {
                            final ErrorEntity finalErrorEntity = errorEntity;
                            handler.post(() -> {
                                String errCode = HttpCode.OTHER_ERROR;
                                String errStr = finalErrorEntity.reason;
                                if (finalErrorEntity.errors != null && finalErrorEntity.errors.length > 0) {
                                    errCode = finalErrorEntity.errors[0].errorCode;
                                    errStr = finalErrorEntity.errors[0].reason;
                                }
                                back.onFail(body, errCode, errStr);
                            });
                        }
                    } else {
                        V result = XtGson.fromJson(reStr, type.getType());
                        if (onResultCallback != null) {
                            onResultCallback.onSuccess(result);
                        }
                        if (back != null && (activity == null || !activity.isFinishing())) {
                            handler.post(() -> back.onResult(body, result));
                        }
                    }
                } else {
                    if (back != null && (activity == null || !activity.isFinishing())) {
                        handler.post(() -> back.onFail(null, HttpCode.NO_JSON, "数据格式不正确!"));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (back != null && (activity == null || !activity.isFinishing())) {
                    handler.post(() -> back.onFail(null, HttpCode.NO_HOST, "访问服务器失败！"));
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                if (back != null && (activity == null || !activity.isFinishing())) {
                    handler.post(() -> back.onFail(body, HttpCode.NO_JSON, "数据解析格式异常！"));
                }
            }
            if (back != null && (activity == null || !activity.isFinishing())) {
                handler.post(() -> back.onFinish(body));
            }
        }).start();
        return true;
    }

    /**
     * 将 Object 对象转换成Map<String,String>对象
     *
     * @param object 当前Object对象
     * @return 转换成 Map 对象
     */
    private Map<String, String> objectToMap(Object object) {
        if (object == null) {
            return new HashMap<>();
        }
        Map<String, String> map = new HashMap<>();
        // getFields returns public fields only, inherited ones included, so private fields never
        // reach the query.
        Field[] fields = object.getClass().getFields();
        for (Field field : fields) {
            String name = field.getName();

            try {
                Object value = field.get(object);
                if (value != null) {
                    // Transient fields and null values are left out rather than sent as empty or
                    // "null".
                    if (!Modifier.isTransient(field.getModifiers())) {
                        map.put(name, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is skipped; the rest of the map is still filled.
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 下载文件,不限定文件类型
     *
     * @param activity 当前正在运行的Activity对象
     * @param url      下载文件的网络地址
     * @param outFile  文件保存地址
     * @param callback 文件下载回调
     * @return 当前下载操作是否被允许，true：下载操作被允许执行
     */
    public boolean downloadFile(final Activity activity,
                                final String url,
                                final File outFile,
                                final HttpFileCallBack callback) {
        // Same no-network rule as post: only onFail with NO_NET, and a false return.
        if (!XtNetUtils.isNet()) {
            if (callback != null && (activity == null || !activity.isFinishing())) {
                handler.post(() -> callback.onFail(null, HttpCode.NO_NET, "请检查网络是否连接"));
            }
            return false;
        }
        if (callback != null && (activity == null || !activity.isFinishing())) {
            handler.post(() -> callback.onStart(url));
        }
        // The target file is opened on the calling thread before any request. A path that cannot
        // be created fails here with FILE_NO_PRE and false, after onStart has already been posted.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null && (activity == null || !activity.isFinishing())) {
                handler.post(() -> callback.onFail(null, HttpCode.FILE_NO_PRE, "文件创建失败！"));
            }
            return false;
        }
        final FileOutputStream finalOutputStream = outputStream;
        Request request = new Request.Builder().url(url).build();
        // This thread only enqueues the call; OkHttp then runs onResponse or onFailure on its own
        // dispatcher thread.
        new Thread(new Runnable() {

            // Shared with the progress lambdas, which read them when the main thread runs, so an
            // update may show a later count than when it was posted.
            private long total = 0;
            private long down = 0;

            @Override
            public void run() {

                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A connection failure posts only onFail with NO_HOST; onFinish is not
                        // posted on this path.
                        if (callback != null && (activity == null || !activity.isFinishing())) {
                            handler.post(() -> callback.onFail(null, HttpCode.NO_HOST, "访问服务器失败！"));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        InputStream is = null;
                        byte[] buf = new byte[4096];
                        int len = 0;
                        try {
                            // contentLength is -1 when the server sends no length, so total may be
                            // -1 while down grows.
                            total = response.body().contentLength();
                            down = 0;
                            is = response.body().byteStream();
                            // A non-2xx status becomes an IOException and joins the
                            // FILE_SAVE_ERROR path. The file already exists by then, because it
                            // was opened beforehand.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            // Copies in chunks of up to 4096 bytes and posts progress per chunk. A
                            // 10,000-byte body read in full chunks reports 4096, 8192 and 10000 of
                            // 10000.
                            while ((len = is.read(buf)) != -1) {
                                finalOutputStream.write(buf, 0, len);
                                down = down + len;
                                if (callback != null && (activity == null || !activity.isFinishing())) {
                                    handler.post(() -> callback.onProgress(down, total));
                                }
                            }
                            // onResult carries the url as its body argument and outFile as the
                            // result.
                            if (callback != null && (activity == null || !activity.isFinishing())) {
                                handler.post(() -> callback.onResult(url, outFile));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null && (activity == null || !activity.isFinishing())) {
                                handler.post(() -> callback.onFail(url, HttpCode.FILE_SAVE_ERROR, "下载失败！"));
                            }
                        } finally {
                            // Both streams close here on success and on failure. An IOException
                            // from close leaves onResponse and skips onFinish.
                            if (finalOutputStream != null) {
                                finalOutputStream.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        }

                        // On both the success and FILE_SAVE_ERROR paths, onFinish follows the
                        // other callbacks.
                        if (callback != null && (activity == null || !activity.isFinishing())) {
                            handler.post(() -> callback.onFinish(url));
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /**
     * String codes passed as errCode. Negative values mark local conditions, while NO_HOST ("404")
     * is used for any IO failure, not only an HTTP 404.
     */
    public interface HttpCode {
        String OK = "200";
        String NO_NET = "-1";
        String NO_HOST = "404";
        String NO_JSON = "-2";
        String FILE_NO_PRE = "-3";
        String FILE_SAVE_ERROR = "-4";
        String OTHER_ERROR = "-5";
    }

    /**
     * Observer called on the worker thread for every JSON reply. onResult gets the raw text first,
     * then onError gets the request body or onSuccess the parsed value, unless parsing throws.
     */
    public interface OnResultCallback {
        void onSuccess(Object data);

        void onError(Object data, ErrorEntity errorEntity);

        void onResult(String result);
    }

}
