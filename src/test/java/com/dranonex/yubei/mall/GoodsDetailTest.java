/*
 * Opens mall goods screens with the extras the app passes and checks what they show, start and
 * write to the test backend. Most tests go through detail, which logs in and waits for the sales
 * line, a sign that the goods data has loaded. Option dialogs are found with dialogWith, and their
 * buttons are pressed by visible text. Writes are checked through row, which only matches rows of
 * user 1.
 */
package com.dranonex.yubei.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.UpgradeActivity;
import com.dranonex.yubei.activity.mall.BrandZoneActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.ConfirmOrderActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Brand zone, goods detail, collecting, the spec dialog, sharing, membership, cards. */
public class GoodsDetailTest extends MallTest {

    /**
     * Login comes first because the collect, cart and footprint calls act for the signed-in user.
     */
    private MallGoodsDetailActivity detail(int id) {
        login();
        MallGoodsDetailActivity d = start(MallGoodsDetailActivity.class, new Intent().putExtra("id", id));
        awaitText(d, "销量：");
        return d;
    }

    @Test
    public void goodsDetailShowsPricesMembershipAndDescription() {
        MallGoodsDetailActivity d = detail(1);
        String s = shown(d);
        assertTrue(s, s.contains("华为 Mate 智能手机") && s.contains("¥3599.00") && s.contains("¥3999.00") && s.contains("销量：120"));
        assertTrue(s, s.contains("开通银卡，立享银卡会员价3399.00") && s.contains("华为"));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.web_goodsDetail)).getLastLoadDataWithBaseURL().data.contains("七天无理由"));
        // Opening a goods detail records a footprint, with type 0 for plain goods.
        assertEquals(0, row("footprints", "product_id", 1).get("type"));
    }

    @Test
    public void storeRowOpensBrandZoneSortedByTab() {
        MallGoodsDetailActivity d = detail(2);
        d.findViewById(R.id.ll_store_goodsDetail).performClick();
        BrandZoneActivity b = next(d, BrandZoneActivity.class);
        await(() -> all(b.findViewById(R.id.rv_brandZone)).contains("快充数据线"));
        // The price tab re-sorts the brand goods so that the data cable comes first. The "50+商品"
        // tab filters it out while other goods remain.
        tap(b, "价格");
        await(() -> all(b.findViewById(R.id.rv_brandZone)).startsWith("快充数据线"));
        tap(b, "50+商品");
        await(() -> !all(b.findViewById(R.id.rv_brandZone)).contains("快充数据线"));
        assertTrue(all(b.findViewById(R.id.rv_brandZone)).contains("小米蓝牙耳机"));
    }

    @Test
    public void collectAndUncollect() {
        MallGoodsDetailActivity d = detail(1);
        d.findViewById(R.id.rl_collection_goodsDetail).performClick();
        awaitText(d, "已收藏");
        assertEquals(0, row("collections", "product_id", 1).get("type"));
        d.findViewById(R.id.rl_collection_goodsDetail).performClick();
        await(() -> !shown(d).contains("已收藏"));
        // Uncollecting deletes the row instead of flagging it, so row finds nothing.
        assertEquals(null, row("collections", "product_id", 1));
    }

    @Test
    public void chosenSpecAndQuantityGoIntoTheCart() {
        MallGoodsDetailActivity d = detail(1);
        tap(d, "加入购物车");
        Dialog dialog = dialogWith("曜石黑 128G");
        tap(dialog, "冰霜银 256G");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("￥3999.00"));
        // Quantity starts at 1. The first plus makes 2, and the second is refused with the stock
        // toast, so the cart row for spec 12 ends with number 2.
        tap(dialog, "+");
        tap(dialog, "+");
        awaitToast("超过最大库存");
        tap(dialog, "加入购物车");
        awaitToast("加入购物车成功");
        assertEquals(2, row("cart", "attr_id", 12).get("number"));
    }

    @Test
    public void buyingWithoutASpecAsksForOne() {
        MallGoodsDetailActivity d = detail(1);
        tap(d, "立即购买");
        Dialog dialog = dialogWith("冰霜银 256G");
        // No spec has been picked, so buying is refused, the dialog stays open, and no screen
        // starts.
        tap(dialog, "立即购买");
        awaitToast("请选择规格");
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void chosenSpecIsBoughtOnTheConfirmScreen() {
        MallGoodsDetailActivity d = detail(1);
        tap(d, "立即购买");
        Dialog dialog = dialogWith("曜石黑 128G");
        tap(dialog, "曜石黑 128G");
        tap(dialog, "立即购买");
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent i = started(d, ConfirmOrderActivity.class);
        assertEquals(1, i.getIntExtra("product_id", 0));
        // The spec id is passed as a string, "11" for 曜石黑 128G, while the product id and quantity
        // are ints.
        assertEquals("11", i.getStringExtra("attr_id"));
        assertEquals(1, i.getIntExtra("num", 0));
        assertTrue(i.getStringExtra("data").contains("华为 Mate 智能手机"));
    }

    @Test
    public void shareGoesToWechatFriend() {
        MallGoodsDetailActivity d = detail(1);
        tap(d, "分享");
        // Runs the pending fragment transaction so the share dialog can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("InviteShareDialog");
        String s = texts(share.getView());
        assertTrue(s, s.contains("微信好友") && s.contains("微信朋友圈") && !s.contains("复制链接"));
        assertTrue(click(share.getView(), "微信好友"));
        // No WeChat app here: the SDK's request to it is all that is left to see.
        await(() -> shadowOf(d.getApplication()).peekNextStartedActivity() != null);
        Intent wx = shadowOf(d.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals(backend.baseUrl() + "share/goods/1", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Scene 0 is the value sent for the friend choice; the moments choice would send a
        // different scene.
        assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Tapping a target closes the share dialog, whether it is still being removed or already
        // gone.
        assertTrue(share.isRemoving() || !share.isAdded());
    }

    @Test
    public void becomeMemberOpensUpgrade() {
        MallGoodsDetailActivity d = detail(1);
        tap(d, "立即开通");
        started(d, UpgradeActivity.class);
    }

    @Test
    public void cardGoodsAreBoughtAndPaid() {
        login();
        CardTicketGoodsDetailActivity c = start(CardTicketGoodsDetailActivity.class, new Intent().putExtra("id", 10));
        awaitText(c, "中国移动话费充值卡 100元");
        tap(c, "立即购买");
        Dialog dialog = dialogWith("100元面值");
        // The goods' first picture shows before a face value is picked.
        ImageView picture = dialog.findViewById(R.id.img_goodsOption);
        // The picture starts as the loading drawable. The wait ends when it changes, and the next
        // check rules out the failure drawable.
        await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading);
        assertNotEquals(R.drawable.load_fail, shadowOf(picture.getDrawable()).getCreatedFromResId());
        tap(dialog, "100元面值");
        tap(dialog, "+");
        tap(dialog, "确定");
        await(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent pay = started(c, PayActivity.class);
        // One plus makes the quantity 2, and 196.00 is the total for the two cards. The order is
        // saved with type 6, and the detail screen closes itself.
        assertEquals("196.00", pay.getStringExtra("money"));
        assertEquals(6, row("orders", "order_no", pay.getStringExtra("orderSn")).get("type"));
        assertTrue(c.isFinishing());
    }
}
