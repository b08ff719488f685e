/*
 * Wraps one lazily built OkHttpClient and sends asynchronous requests through it, so each Callback
 * runs on OkHttp's dispatcher thread rather than the caller's. The doGet and doPost helpers read
 * the saved token from SpUtils on every call and send it as a Bearer Authorization header, with
 * Accept set to JSON. uploadPic and doPostJson add neither header. Every call goes through
 * getInstance, which builds the client once with timeouts, a 10 MB disk cache on external storage
 * and a TokenInterceptor.
 */
package com.dranonex.yubei.utils;

import android.content.Context;
import android.os.Environment;

import com.dranonex.yubei.bean.other.RParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils {
    private static OkHttpClient okHttpClient = null;

    private OkHttpUtils() {

    }

    public static OkHttpClient getInstance() {
        // The outer check skips the lock once the client exists. The inner check stops two threads
        // that both saw null from each building a client.
        if (okHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (okHttpClient == null) {
                    //说明：设置缓存大小为10M,缓存路径为sd卡cache目录下。
                    File sdCache = new File(Environment.getExternalStorageDirectory(), "cache");
                    okHttpClient = new OkHttpClient.Builder()
                            //设置连接超时
                            .connectTimeout(15, TimeUnit.SECONDS)
                            //设置写超时
                            .writeTimeout(20, TimeUnit.SECONDS)
                            //设置读超时
                            .readTimeout(20, TimeUnit.SECONDS)
                            //设置缓存
                            .cache(new Cache(sdCache.getAbsoluteFile(), 10 * 1024 * 1024))
                            .addInterceptor(new TokenInterceptor())
                            .build();

                }
            }
        }
        return okHttpClient;
    }

    public static void doGet(Context context, String url, Callback callback) {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance();
        String token = (String) SpUtils.get(context, "token", "");

        Request request = new Request.Builder().header("Authorization", "Bearer " + token)
                .header("Accept", "application/json")
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    public static void doGet(Context context, String url, List<RParams> params, Callback callback) {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance();
        // Keys and values are appended as given, so they must already be URL-encoded. For example,
        // [(page,1),(size,20)] turns url into url?page=1&size=20, and an empty list leaves url
        // unchanged.
        for (int i = 0; i < params.size(); i++) {
            String remack = params.get(i).getKey();
            String content = params.get(i).getValue();
            if (i == 0) {
                url = url + "?" + remack + "=" + content;
            } else {
                url = url + "&" + remack + "=" + content;
            }

        }
        String token = (String) SpUtils.get(context, "token", "");
        Request request = new Request.Builder().header("Authorization", "Bearer " + token)
                .header("Accept", "application/json")
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(callback);

    }


    public static void doPost(Context context, String url, List<RParams> params, Callback callback) {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance();
        //body参数
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < params.size(); i++) {
            RParams pa = params.get(i);
            // FormBody sends each pair form-urlencoded; a repeated key is sent once per pair.
            builder.add(pa.getKey(), pa.getValue());
        }
        String token = (String) SpUtils.get(context, "token", "");
        Request request = new Request.Builder().header("Authorization", "Bearer " + token)
                .header("Accept", "application/json")
                .url(url)
                .post(builder.build())
                .build();
        okHttpClient.newCall(request).enqueue(callback);

    }

    public static void doPost(Context context, String url, Callback callback) {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance();
        //body参数
        FormBody.Builder builder = new FormBody.Builder();

        String token = (String) SpUtils.get(context, "token", "");
        // Sends an empty form body because OkHttp requires a body for POST, so only the headers
        // and the URL carry data.
        Request request = new Request.Builder()

                .header("Accept", "application/json")
                .header("Authorization", "Bearer " + token)
                .url(url)
                .post(builder.build())
                .build();

        okHttpClient.newCall(request).enqueue(callback);

    }

    /**
     * fileType becomes the multipart field name and file.getName() the filename; the file's bytes
     * are read when the request body is written.
     */
    public static void uploadPic(String url, String fileType, File file, Callback callback) {
        OkHttpClient okHttpClient = getInstance();
        //创建RequestBody
        RequestBody multipartBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        //requestBody设置form类型
        RequestBody muBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileType, file.getName(), multipartBody)
                .build();
        //创建Request
        Request request = new Request.Builder()
                .url(url)
                .post(muBuilder)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * okhttp post发送json数据
     */
    public static void doPostJson(String url, String json, Callback callback){
        // The charset in the media type makes OkHttp encode the string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /****
     * 判断sd卡下是否有指定文件夹，没有的话就创建一个；sd卡未挂载时返回null
     */

    public static String isExistDir(String saveDir) throws IOException {
        //获取sd卡下文件夹
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdFile = new File(Environment.getExternalStorageDirectory(), saveDir);
            // mkdirs returns false when the directory already exists or cannot be made.
            // createNewFile then does nothing on an existing directory and otherwise tries to
            // create a plain file at that path. The path is returned in either case.
            if (!sdFile.mkdirs()) {
                sdFile.createNewFile();
            }
            String path = sdFile.getAbsolutePath();
            return path;
        } else {
            return null;
        }
    }

    /**
     * 根据url获得文件名
     *
     * @param url 地址url
     * @return eg：12345.jpg
     */
    private static String getNameFromUrl(String url) {
        // Takes everything after the last slash, so a/b/12345.jpg gives 12345.jpg. A string with
        // no slash comes back whole, because lastIndexOf gives -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
