/*
 * Shows share-poster images in a banner and lets the user share the link, copy it or save the
 * poster being shown. getPoster requests the poster data on a new thread and posts the result to a
 * Handler. On success, parsePoster caches the raw JSON through SpUtils; on a network failure, the
 * handler parses that cached copy instead. The title bar's right button opens InviteShareDialog
 * with this fragment as its InviteListener, and the dialog's choices come back through the share,
 * save and copy methods. Saving asks for storage permission, downloads the current banner image on
 * a worker thread and reports the result as a toast.
 */
package com.dranonex.yubei.fragment.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.custom.MyBannerView;
import com.dranonex.yubei.dialog.InviteShareDialog;
import com.dranonex.yubei.listener.InviteListener;
import com.dranonex.yubei.utils.FileUtil;
import com.dranonex.yubei.utils.ImageUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.ShareUtils;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fg_Share extends BaseFragment implements InviteListener {
    private Context context;
    private TitleBar titleBar;
    private MyBannerView banner;
    private SmartRefreshLayout refreshLayout;
    /**
     * The share link, title and description come from the last parsed poster data. While shareUrl
     * is empty, the share dialog stays closed.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDesc = "";
    /**
     * Image URLs for the banner, in server order. checkPermission indexes into this list by the
     * banner's current position.
     */
    private List<String> list_banner = new ArrayList<>();
    /**
     * Written by prepareBitmap on its worker thread and read by the handler for messages 4 and 5.
     */
    private Bitmap shareBitmap = null;
    private ZLoadingDialog dialog = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_share,container,false);
        initView(view);

        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        titleBar = view.findViewById(R.id.tb_share);
        banner = view.findViewById(R.id.banner_share);
        refreshLayout = view.findViewById(R.id.refresh_sharePoster);
        initRefresh(refreshLayout,context);
        titleBar.setOnTitleBarListener(this);

        // Created once and shared by prepareBitmap and the handler; saveImage builds its own
        // dialog.
        dialog = initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        getPoster();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener((refreshLayout1 -> {
            doRefresh();
        }));
        // The poster data comes in a single response with no pages, so only pull to refresh is
        // enabled.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getPoster();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // There is nothing to share until a poster response has set a link.
        if(shareUrl != null && !shareUrl.equals("")){
            showShareDialog();
        }
    }

    /**
     * The no-arg Handler constructor binds it to the creating thread's looper, so worker threads
     * reach the views only through it. Codes: 0 request failed, 1 carries the response body in
     * obj, 2 and 3 report the save result, 4 and 5 share with the prepared bitmap.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = "";
            switch (msg.what){
                case 0://接口失败
                    refreshLayout.finishRefresh(false);
                    // Falls back to the cached response. If nothing is cached this returns empty,
                    // and parsePoster returns at once, leaving the banner as it was.
                    data = getLocalPoster();
                    parsePoster(data);
                    break;
                case 1://接口成功
                    refreshLayout.finishRefresh(true);
                    data = (String) msg.obj;
                    parsePoster(data);
                    break;
                case 2://保存成功
                    showToast(context,"保存成功");
                    break;
                case 3:
                    showToast(context,"保存失败");
                    break;
                case 4://准备好bitmap分享到微信，微信好友
                    // Closes the loading dialog that prepareBitmap showed before its download.
                    dialog.dismiss();
                    if(shareBitmap == null){
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    // true matches share2Wechat for friends; message 5 passes false, as
                    // share2WechatPyq does for moments.
                    ShareUtils.shareWeixin_Url(context,shareUrl,shareTitle,shareDesc,true,shareBitmap);
                    break;
                case 5://准备好bitmap分享到微信朋友圈
                    dialog.dismiss();
                    if(shareBitmap == null){
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    ShareUtils.shareWeixin_Url(context,shareUrl,shareTitle,shareDesc,false,shareBitmap);
                    break;
            }
        }
    };


    public void initBannerData(MyBannerView banner,List<String> images){
        // The banner is hidden when the list is empty, but the loader and settings below are still
        // applied.
        if(images.size()>0){
            banner.setVisibility(View.VISIBLE);
        }else{
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Both caches are skipped, so every display fetches the image from its URL again.
                // The loading drawable shows meanwhile, and load_fail shows if the fetch fails.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.load_fail);
                Glide.with(context).load(path).apply(options).into(imageView);
            }
        });
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //关闭自动轮播
        banner.isAutoPlay(false);
        //设置指示器样式
        banner.setBannerStyle(0);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //点击事件
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**展示分享弹窗*/
    private void showShareDialog(){
        InviteShareDialog dialog = new InviteShareDialog(this,"poster");
        // commitAllowingStateLoss lets the dialog be added even after the fragment's state has
        // been saved. The cost is that this transaction is not restored.
        getFragmentManager().beginTransaction().add(dialog,"InviteShareDialog").commitAllowingStateLoss();
    }

    /**获取分享海报*/
    private void getPoster(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Both callbacks report only through handler. The body string is read inside
                // onResponse and passed in msg.obj.
                OkHttpUtils.doPost(context, StringUtil.getPoster, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parsePoster(String data){
        // Empty input skips parsing and the banner update. This happens with the cached default
        // when no response was ever stored.
        if(data.equals("")){return;}
        try {
            JSONObject obj = new JSONObject(data);
            int status_code = obj.getInt("status_code");
            String message = obj.getString("message");
            if(status_code == 200){
                // Only responses with status_code 200 are cached, and the caching happens before
                // the fields are read. The cache therefore holds the raw text that getLocalPoster
                // later returns.
                savePosterData(data);
                JSONObject objData = obj.getJSONObject("data");
                String http_url = objData.getString("http_url");
                String title = objData.getString("title");
                String desc = objData.getString("desc");
                shareUrl = http_url;
                shareTitle = title;
                shareDesc = desc;

                JSONArray objArray = objData.getJSONArray("list");
                // The list is cleared only on a 200 response. On another status code or a parse
                // error, the previous list is kept.
                list_banner.clear();
                if(objArray != null && objArray.length()>0){
                    for(int i=0;i<objArray.length();i++){
                        JSONObject objI = (JSONObject) objArray.get(i);
                        String images = objI.getString("images");
                        list_banner.add(images);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // Runs for every non-empty input, so after a rejected or broken response the previous
        // images are set on the banner again.
        if(list_banner.size()>0){
            initBannerData(banner,list_banner);
        }else{
            banner.setVisibility(View.GONE);
        }
    }

    /**检查读写存储权限*/
    private void checkPermission(){
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        //权限允许
                        if(list_banner.isEmpty()){
                            showToast(context,"保存失败");
                            return;
                        }
                        int currentPosition = banner.getCurrentPosition();
                        // The banner position is used directly as the index into list_banner.
                        String imageUrl = list_banner.get(currentPosition);
                        saveImage(imageUrl);
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        //权限拒绝解释
                        showToast(context,"获取权限失败，无法保存海报");
                    }
                });
    }

    /**保存数据到本地*/
    private void savePosterData(String data){
        // Stores the full response text under share_poster so it can stand in when the network
        // request fails.
        SpUtils.put(context,"share_poster",data);
    }

    /**获取保存在本地的数据*/
    private String getLocalPoster(){
        return (String) SpUtils.get(context,"share_poster","");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Downloads imgurl, or falls back to a bundled drawable, scales it to 108 by 108 and stores it
     * in shareBitmap. It then posts 4 when isWx is true and 5 otherwise. The dialog is shown here
     * and dismissed by the handler.
     */
    private void prepareBitmap(String imgurl,boolean isWx){
        dialog.show();
        new Thread(){
            @Override
            public void run() {
                super.run();
                Bitmap networkBitmap = ImageUtil.getNetworkBitmap(imgurl);
                if(networkBitmap == null){networkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);}
                shareBitmap = Bitmap.createScaledBitmap(networkBitmap,108,108,true);
                // createScaledBitmap may return the source itself when no scaling is needed
                if(networkBitmap != shareBitmap){
                    networkBitmap.recycle();
                }
                if(isWx){
                    handler.sendEmptyMessage(4);
                }else{
                    handler.sendEmptyMessage(5);
                }
            }
        }.start();
    }

    @Override
    public void share2Wechat() {//分享到微信好友
        // Passes a drawable id instead of a bitmap, so this path needs no download.
        ShareUtils.shareWeixin_Url(context,shareUrl,shareTitle,shareDesc,true,R.drawable.x);
    }

    @Override
    public void share2WechatPyq() {//分享到微信朋友圈
        ShareUtils.shareWeixin_Url(context,shareUrl,shareTitle,shareDesc,false,R.drawable.x);
    }

    @Override
    public void savePic() {//保存海报
        checkPermission();
    }

    @Override
    public void copy2Url() {//复制链接
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the current shareUrl as plain text with the label url; an empty link is copied as
        // empty text.
        cm.setPrimaryClip(ClipData.newPlainText("url",shareUrl));
        showToast(context,"复制成功");
    }

    /**
     * Reset to true by every saveImage call and cleared after the first success, so each call
     * sends at most one success message.
     */
    private boolean saveFlag = true;
    private void saveImage(final String urls) {
        saveFlag = true;
        // Each save gets its own loading dialog, which is dismissed on every outcome below.
        final ZLoadingDialog finalDialog = initLoading(context,getString(R.string.wait),Z_TYPE.ROTATE_CIRCLE);
        finalDialog.show();
        new Thread(new Runnable() {
            Bitmap bitmap = null;
            public void run() {

                try {
                    // 构造URL
                    URL url = new URL(urls);
                    InputStream is = null;
                    try {
                        // 获得连接及图片的数据流
                        is = url.openConnection().getInputStream();
                        bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                        String fileUrl = FileUtil.saveImageToGallery(context,bitmap);
                        // A null path from the gallery save counts as a failure and sends message
                        // 3.
                        if(fileUrl != null && saveFlag){
                            saveFlag = false;
                            sLog("保存海报成功=" + fileUrl);
                            finalDialog.dismiss();
                            handler.sendEmptyMessage(2);
                        }else{
                            handler.sendEmptyMessage(3);
                            finalDialog.dismiss();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                        finalDialog.dismiss();
                    } finally {
                        // Once the stream is opened, it is closed on every path, and errors from
                        // close are ignored.
                        if(is != null){
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    finalDialog.dismiss();
                }
            }
        }).start();
    }
}
