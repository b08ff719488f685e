/*
 * Shows the group-buy promotion's products in a two-column grid with pull-to-refresh. initView
 * wires the list and calls getListData, which posts promotion_id 3 from a new thread; the OkHttp
 * callback forwards the outcome to the handler as message 0 (failure) or 1 (response body). The
 * handler ends the refresh, and on success parseListData rebuilds list_data, the list given to the
 * adapter, then calls notifyDataSetChanged. Each row is a GroupGoodsEntity whose first argument is
 * a type: 0 carries a parsed GroupGoodsBean, 1 marks a failed request and 2 marks an empty or
 * unusable response.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.GroupListAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.GroupGoodsBean;
import com.dranonex.yubei.bean.mall.GroupGoodsEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.GridDivider;
import com.dranonex.yubei.custom.MyGridLayoutManager;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * Describe: 拼团专区活动
 */
public class GroupListActivity extends BaseActivity
{
	private final Context context = this;
	
	//基本控件
	private TitleBar		titleBar;
	private SmartRefreshLayout refreshLayout;
	private RecyclerView	recyclerView;
	private MyGridLayoutManager layoutManager;
	private GroupListAdapter adapter;
	
	//数据
	private List<GroupGoodsEntity> list_data = new ArrayList<>();
	
	/**
	 * Only clicks on the item_groupGoods child are handled; position indexes list_data, the list
	 * handed to the adapter at construction, so the entry there carries the bean used to open the
	 * detail screen.
	 */
	private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
		if (view.getId() == R.id.item_groupGoods)
		{
			GroupGoodsBean goodsBean = list_data.get(position).getData();
			sLog("id=" + goodsBean.getId() + " --pid=  " + goodsBean.getProduct_id());
			int id = goodsBean.getId();
			go2Detail(goodsBean.getProduct_id(), id);
		}
	};
	
	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_list);
		initView();
	}
	
	@Override public void initView()
	{
		super.initView();
		titleBar = findViewById(R.id.tb_groupList);
		refreshLayout = findViewById(R.id.refresh_groupList);
		initRefresh(refreshLayout, context);
		
		recyclerView = findViewById(R.id.rv_groupList);
		// Two items per row.
		layoutManager = new MyGridLayoutManager(context, 2);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GroupListAdapter(list_data, context);
		recyclerView.setAdapter(adapter);
		GridDivider divider = new GridDivider(0, 20);
		recyclerView.addItemDecoration(divider);
		
		
		titleBar.setOnTitleBarListener(this);
		adapter.setOnItemChildClickListener(childClickListener);
		
		//获取数据
		getListData();
	}
	
	@Override public void initRefresh(SmartRefreshLayout refreshLayout, Context context)
	{
		super.initRefresh(refreshLayout, context);
		refreshLayout.setOnRefreshListener(new OnRefreshListener()
		{
			@Override public void onRefresh(RefreshLayout refreshLayout)
			{
				doRefresh();
			}
		});
		// Load-more is turned off here, so only pull-to-refresh triggers a reload.
		refreshLayout.setEnableLoadMore(false);
	}
	
	
	@Override public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		
		}
	}
	
	@Override public void doRefresh()
	{
		super.doRefresh();
		getListData();
	}
	
	/**
	 * Nothing is paged: load-more is closed at once and marked as having no more data.
	 */
	@Override public void doLoadMore()
	{
		super.doLoadMore();
		refreshLayout.finishLoadMore(true);
		refreshLayout.setNoMoreData(true);
	}
	
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so these
	 * cases run there and can touch the refresh layout and adapter.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String result;
			switch (msg.what)
			{
				// Request failed: the refresh is ended as failed and the list is replaced by one
				// type-1 placeholder.
				case 0:
					refreshLayout.finishRefresh(false);
					list_data.clear();
					list_data.add(new GroupGoodsEntity(1, null));
					adapter.notifyDataSetChanged();
					break;
				// Request succeeded at the transport level; whether it holds goods is decided in
				// parseListData.
				case 1:
					refreshLayout.finishRefresh(true);
					result = (String) msg.obj;
					parseListData(result);
					break;
			}
		}
	};
	
	/**
	 * Called from initView and from each pull-to-refresh.
	 */
	private void getListData()
	{
		//请求拼团活动 产品数据
		new Thread()
		{
			@Override public void run()
			{
				super.run();
				List<RParams> list = new ArrayList<>();
				list.add(new RParams("promotion_id", "3"));
				OkHttpUtils.doPost(context, StringUtil.getActivityGoodsList, list, new Callback()
				{
					@Override public void onFailure(Call call, IOException e)
					{
						//失败
						handler.sendEmptyMessage(0);
					}
					
					@Override public void onResponse(Call call, Response response) throws IOException
					{
						// The body is only read here; parsing waits for the handler because
						// parseListData updates the adapter.
						String result = response.body().string();
						Message message = handler.obtainMessage();
						message.what = 1;
						message.obj = result;
						handler.sendMessage(message);
					}
				});
			}
		}.start();
	}
	
	//解析列表数据
	private void parseListData(String result)
	{
		// Clearing first makes each refresh replace the list rather than append to it; every path
		// below leaves either goods entries or a single type-2 entry.
		list_data.clear();
		try
		{
			JSONObject object = new JSONObject(result);
			int status = object.getInt("status_code");
			
			// Example: status_code 200 with three objects in data gives three type-0 entries; 200
			// with an empty array gives one type-2 entry; any other status such as 500 also gives
			// one type-2 entry.
			if (status == 200)
			{
				JSONArray array = object.getJSONArray("data");
				if (array != null && array.length() > 0)
				{
					for (int a = 0; a < array.length(); a++)
					{
						JSONObject item_object = (JSONObject) array.get(a);
						GroupGoodsBean goodsBean = new Gson().fromJson(item_object.toString(), GroupGoodsBean.class);
						list_data.add(new GroupGoodsEntity(0, goodsBean));
					}
				}else
				{
					list_data.add(new GroupGoodsEntity(2, null));
				}
			}else
			{
				list_data.clear();
				list_data.add(new GroupGoodsEntity(2, null));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			dateErr(e);
			list_data.clear();
			list_data.add(new GroupGoodsEntity(2, null));
		}
		adapter.notifyDataSetChanged();
	}
	
	private void initData()
	{
		list_data.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The detail screen receives the product id as "pid" and the group goods' own id as "id".
	 */
	private void go2Detail(int pid, int id)
	{
		Intent intent = new Intent(context, GroupGoodsDetailActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	@Override public void onLeftClick(View view)
	{
		super.onLeftClick(view);
		finish();
	}
}
