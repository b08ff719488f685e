/*
 * Builds share requests for QQ, Qzone and WeChat and hands each one to the matching SDK; no method
 * returns a result. The QQ and Qzone methods fill a Bundle with the key names the Tencent SDK
 * reads. They send it only when the Tencent instance is non-null and report back through the given
 * listener. The WeChat methods create an IWXAPI on every call and wrap a local image or a web page
 * in a WXMediaMessage with a thumbnail. They then send a SendMessageToWX.Req whose scene is chat
 * when the boolean is true and Moments when it is false.
 */
package com.dranonex.yubei.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dranonex.yubei.listener.QQShareResultListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareUtils {

    /**
     * qq分享--图片
     *
     * @param mTencent
     * @param activity
     */
    public static void shareImgQQ(Tencent mTencent, Activity activity, String imgPath, QQShareResultListener listener) {

        final Bundle params = new Bundle();
        // The path goes under a local-image key, so it must name a file on the device, not a web
        // address.
        params.putString("imageLocalUrl", imgPath);//这个是想要分享图片
        params.putString("appName", "小龙赚钱");
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        if (mTencent != null) {
            // With a null Tencent nothing is sent and the listener is never called.
            mTencent.shareToQQ(activity, params, listener);
        }
    }

    /**
     * qq分享--url
     *
     * @param mTencent
     * @param activity
     */
    public static void shareUrlQQ(Tencent mTencent, Activity activity, String title, String des, String url, QQShareResultListener listener) {

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);// 设置分享类型为纯图文分享
        // Appending "" turns a null argument into the text "null" instead of leaving the value
        // null; the same holds for summary and targetUrl.
        params.putString("title", title + "");// title为要分享的标题
        params.putString("summary", des + "");// summary为要分享的摘要
        params.putString("targetUrl", url + "");// targeturl为QQ好友接收消息后点击进入的URL链接

        // Every URL share shows this same fixed image, whatever the arguments are.
        params.putString("imageUrl", "http://share.example/uploads/20190402/c490a167510b776ad6aaae604021fc8f.png?tdsourcetag=s_pcqq_aiomsg");// imgUrl为要分享图片的URL
        params.putString("appName", "小龙赚钱");// appName为分享来源
        if (mTencent != null) {
            mTencent.shareToQQ(activity, params, listener);
        }
    }

    /**
     * qq空间分享--图片
     *
     * @param mTencent
     * @param activity
     * @param listener
     * @param imgPath
     */
    public static void shareImgQzone(Tencent mTencent, Activity activity, String imgPath, String url, QQShareResultListener listener) {
        final Bundle params = new Bundle();
        ArrayList<String> imgUrlList = new ArrayList<>();
        // Qzone reads imageUrl as a list, so the single path is wrapped in a one-element list.
        imgUrlList.add(imgPath);
        params.putString("title", "小龙赚钱");// 标题
        params.putString("targetUrl", url + "");
        params.putStringArrayList("imageUrl", imgUrlList);//需要分享的图片localUrl

        if (mTencent != null) {
            mTencent.shareToQzone(activity, params, listener);
        }
    }

    /**
     * qq空间分享--url
     *
     * @param mTencent
     * @param activity
     * @param listener
     */
    public static void shareUrlQzone(Tencent mTencent, Activity activity, String title, String des, String url, QQShareResultListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);// 设置分享类型为纯图文分享
        params.putString("title", title + "");// title为要分享的标题
        params.putString("summary", des + "");// summary为要分享的摘要
        params.putString("targetUrl", url + "");// targeturl为QQ好友接收消息后点击进入的URL链接
        ArrayList<String> imgUrlList = new ArrayList<>();//分享图片
        // Same fixed image as the QQ URL share.
        String imgUrl = "http://share.example/uploads/20190402/c490a167510b776ad6aaae604021fc8f.png?tdsourcetag=s_pcqq_aiomsg";
        imgUrlList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgUrlList);

        if (mTencent != null) {
            mTencent.shareToQzone(activity, params, listener);
        }

    }

    /**
     * 分享给微信好友--图片
     */
    public static void shareImg2Wx(Context context, String path, boolean isFire_sean) {
        // The true third argument asks the SDK to check the WeChat app's signature; the
        // link-sharing methods pass false.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        // 初始化一个WXImageObject对象，填写图片的本地路径
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = path;
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            // The fixed 80 by 100 size ignores the aspect ratio: a 1080 by 1920 photo, with a
            // ratio of 0.56, is stretched to 0.8.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 100, true);
            msg.setThumbImage(thumbBmp);
            // Only the thumbnail is needed afterwards, so the full-size bitmap's memory is freed
            // at once.
            bmp.recycle();
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat hands this tag back in its response, which lets a result handler tell which kind
        // of share finished.
        req.transaction = "shareImg";// transaction字段用于标识一个请求
        req.message = msg;
        // 要向朋友圈分享图片,需要明确指出scene字段
        if (isFire_sean) {
            // True sends to a chat session; false posts to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        msgApi.sendReq(req);
    }


    /**
     * 微信分享链接
     *
     * @param context
     * @param htmlUrl
     * @param title
     * @param description
     * @param isFireSean  true 分享给微信好友  fales 分享朋友圈
     * @param shareIconId drawable id
     */
    public static void shareWeixin_Url(Context context, String htmlUrl, String title, String description, boolean isFireSean, int shareIconId) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = htmlUrl + "";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title + "";
        msg.description = description + "";
        // The drawable is decoded at its resource size and passed on as the thumbnail without
        // scaling.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareIconId);
        msg.setThumbImage(thumb);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share_Url";// transaction字段用于标识一个请求
        req.message = msg;
        // 要向朋友圈分享,需要明确指出scene字段
        if (isFireSean) {
            //分享给微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            //分享给朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        msgApi.sendReq(req);
    }


    /**
     * 微信分享链接
     *
     * @param context
     * @param htmlUrl
     * @param title
     * @param description
     * @param isFireSean  true 分享给微信好友  fales 分享朋友圈
     * @param shareIcon   bitmap
     */
    public static void shareWeixin_Url(Context context, String htmlUrl, String title, String description, boolean isFireSean, Bitmap shareIcon) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = htmlUrl + "";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title + "";
        msg.description = description + "";
        // The caller supplies the bitmap and keeps ownership of it; it is neither scaled nor
        // recycled here.
        msg.setThumbImage(shareIcon);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share_Url";// transaction字段用于标识一个请求
        req.message = msg;
        // 要向朋友圈分享,需要明确指出scene字段
        if (isFireSean) {
            //分享给微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            //分享给朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        msgApi.sendReq(req);
    }


}
