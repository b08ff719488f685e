/*
 * Shows a group-buy result page built from the launching intent's consignee, phone, address, paid
 * amount and status, and lets the user share the order. Tapping the invite button runs
 * getShareData on a background thread; its response reaches the handler as message 3, and
 * parseShareData fills the share fields from the first order_son entry and opens GroupShareDialog.
 * share2Wechat and share2WechatPyq, the InviteListener callbacks, both call prepareBitmap with
 * goodsUrl, which fetches and scales the image off the main thread into shareBitmap, then posts
 * message 0 or 1 so the handler passes it to ShareUtils. The loading dialog is shown before each
 * background step and dismissed by the handler.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.order.OrderDetailGoodsBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.dialog.GroupShareDialog;
import com.dranonex.yubei.listener.InviteListener;
import com.dranonex.yubei.utils.ImageUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.ShareUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 拼团成功/失败
 */
public class GroupSucceedActivity extends BaseActivity implements InviteListener
{
	private final Context context = this;
	
	private TitleBar titleBar;
	private TextView tv_groupSucceed_address, tv_groupSucceed_tel, tv_groupSucceed_detailAddress, tv_groupSucceed_money, tv_groupSucceed;
	private TextView tv_groupSucceed_invite;//邀请按钮~
	
	/**
	 * Only the value 2 shows the success text; any other value, including the default 0 when no
	 * extra is given, shows the failure text.
	 */
	private int		status     = 0;//拼团成功 or 失败
	private int		order_id   = 0;//订单id
	private String	pay_money  = "0.0";//支付金额
	private String	address    = "";//收货地址
	private String	consignee  = "";//收货人
	private String	phone      = "";//收货人号码
	
	//分享图片
	private Bitmap	shareBitmap = null;
	//loading
	private ZLoadingDialog dialog = null;
	//分享数据
	private String	shareUrl = "";
	private String	shareTitle = "";
	private String	shareDesc = "";
	private String	goodsUrl = "";
	
	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_succeed);
		
		status = getIntent().getIntExtra("status", 0);
		order_id = getIntent().getIntExtra("oid", 0);
		// getStringExtra returns null when the extra is absent, so in that case these string
		// defaults are replaced by null.
		pay_money = getIntent().getStringExtra("pay_money");
		address = getIntent().getStringExtra("address");
		consignee = getIntent().getStringExtra("consignee");
		phone = getIntent().getStringExtra("mobile");
		
		initView();
	}
	
	@Override public void initView()
	{
		super.initView();
		titleBar = findViewById(R.id.tb_groupSucceed);
		tv_groupSucceed_address = findViewById(R.id.tv_groupSucceed_address);
		tv_groupSucceed_tel = findViewById(R.id.tv_groupSucceed_tel);
		tv_groupSucceed_detailAddress = findViewById(R.id.tv_groupSucceed_detailAddress);
		tv_groupSucceed_money = findViewById(R.id.tv_groupSucceed_money);
		tv_groupSucceed = findViewById(R.id.tv_groupSucceed);
		tv_groupSucceed_invite = findViewById(R.id.tv_groupSucceed_invite);
		
		titleBar.setOnTitleBarListener(this);
		tv_groupSucceed_invite.setOnClickListener(this);
		
		//加载中
		dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
		
		//更新数据
		updataData(consignee, phone, address, pay_money, status);
	}
	
	@Override public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.tv_groupSucceed_invite:
				//邀请
				getShareData(order_id);
				break;
		}
	}
	
	/**
	 * Messages 0 and 1 come from prepareBitmap and differ only in the boolean passed to
	 * ShareUtils; 2 is a failed order request; 3 carries the order response text.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String result;
			switch (msg.what)
			{
				// If shareBitmap is still null, the bundled drawable is decoded so the share call
				// always gets an image.
				case 0:
					dialog.dismiss();
					if (shareBitmap == null)
					{
						shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
					}
					ShareUtils.shareWeixin_Url(context, shareUrl, shareTitle, shareDesc, true, shareBitmap);
					break;
				case 1:
					dialog.dismiss();
					if (shareBitmap == null)
					{
						shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
					}
					ShareUtils.shareWeixin_Url(context, shareUrl, shareTitle, shareDesc, false, shareBitmap);
					break;
				case 2:
					dialog.dismiss();
					showToast("分享失败");
					break;
				case 3:
					dialog.dismiss();
					result = (String) msg.obj;
					parseShareData(result);
					break;
			}
		}
	};
	
	//更新数据
	private void updataData(String con, String tel, String add, String money, int sta)
	{
		tv_groupSucceed_address.setText("收货人：" + con);
		tv_groupSucceed_tel.setText(tel);
		tv_groupSucceed_detailAddress.setText(add);
		tv_groupSucceed_money.setText("￥" + money);
		if (sta == 2)
		{
			tv_groupSucceed.setText("拼团成功");
		}else
		{
			tv_groupSucceed.setText("拼团失败");
		}
	}
	
	//分享
	private void showShareDialog()
	{
		GroupShareDialog dialog = new GroupShareDialog(this);
		getSupportFragmentManager().beginTransaction()
				.add(dialog, "GroupShareDialog")
				.commitAllowingStateLoss();
	}
	
	//准备分享bitmap 子线程
	private void prepareBitmap(String url, boolean isWx)
	{
		//显示loading
		dialog.show();
		new Thread()
		{
			@Override public void run()
			{
				super.run();
				Bitmap bitmap;
				Bitmap temp = ImageUtil.getNetworkBitmap(url);
				if (temp == null)
				{
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
				}else
				{
					bitmap = temp;
				}
				
				// Example: a 500×500 download becomes a new 108×108 bitmap and the original is
				// recycled; an image already 108×108 is kept.
				shareBitmap = Bitmap.createScaledBitmap(bitmap, 108, 108, true);//压缩大小
				//已是目标尺寸时返回的是同一个对象，不能回收
				if (bitmap != shareBitmap)
				{
					bitmap.recycle();
				}
				
				//分享
				if (isWx)
				{
					handler.sendEmptyMessage(0);
				}else
				{
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	//获取分享数据
	private void getShareData(int id)
	{
		dialog.show();
		new Thread()
		{
			@Override public void run()
			{
				super.run();
				List<RParams> list = new ArrayList<>();
				list.add(new RParams("order_id", "" + id));
				OkHttpUtils.doPost(context, StringUtil.getOrderDetail, list, new Callback()
				{
					@Override public void onFailure(Call call, IOException e)
					{
						handler.sendEmptyMessage(2);
					}
					
					@Override public void onResponse(Call call, Response response) throws IOException
					{
						String result = response.body().string();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
			}
		}.start();
	}
	
	//解析分享数据
	private void parseShareData(String result)
	{
		try
		{
			JSONObject object = new JSONObject(result);
			int status = object.getInt("status_code");
			String msg = object.getString("message");
			if (status == 200)
			{
				JSONObject data = object.getJSONObject("data");
				String url = data.getString("url");
				OrderDetailGoodsBean orderGoods = null;
				JSONArray order_son = data.getJSONArray("order_son");
				if (order_son != null && order_son.length() > 0)
				{
					JSONObject temp = (JSONObject) order_son.get(0);
					orderGoods = new Gson().fromJson(temp.toString(), OrderDetailGoodsBean.class);
				}
				
				// An empty or missing order_son leaves orderGoods null, so the share fields keep
				// their old values and only a toast is shown.
				if (orderGoods != null)
				{
					shareUrl = url;
					shareTitle = orderGoods.getProduct_title();
					shareDesc = orderGoods.getProduct_title();
					goodsUrl = orderGoods.getProduct_photo();
					
					//分享dialog
					showShareDialog();
				}else
				{
					showToast("分享失败");
				}
			}else
			{
				showToast("" + msg);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			dateErr(e);
		}
	}
	
	@Override public void onLeftClick(View view)
	{
		super.onLeftClick(view);
		finish();
	}
	
	
	/**
	 * true here reaches the handler as message 0.
	 */
	@Override public void share2Wechat()
	{
		prepareBitmap(goodsUrl, true);
	}
	
	/**
	 * false here reaches the handler as message 1.
	 */
	@Override public void share2WechatPyq()
	{
		prepareBitmap(goodsUrl, false);
	}
	
	@Override public void copy2Url()
	{
	
	}
	
	@Override public void savePic()
	{
	
	}
}
