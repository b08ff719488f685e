/*
 * Robolectric tests drive the address screens and both pickers against the backend fake, then
 * check what the UI shows and which rows the backend holds. open() logs in, shows the address list
 * and sets the shared screen and list fields; addForm() builds on it, so tests that start from the
 * form can still count rows on the list afterwards. Catcher is registered on the default EventBus
 * before a picker starts, so the bean the picker hands back can be read from Catcher.picked once
 * the picker has finished.
 */
package com.dranonex.yubei.mineorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.AddNewAddressActivity;
import com.dranonex.yubei.activity.mine.AddressListActivity;
import com.dranonex.yubei.activity.mine.ChoiceAddressActivity;
import com.dranonex.yubei.activity.mine.ChoiceCityActivity;
import com.dranonex.yubei.activity.mine.EditAddressActivity;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.CityProxyBean;
import com.dranonex.yubei.event.ChoiceAddressEvent;
import com.dranonex.yubei.event.ChoiceCityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.Map;

/** Addresses and pickers: manage, add, edit, pick for an order, pick an agent city. */
public class AddressesTest extends MineOrdersTestBase {
    /**
     * Set by open(). addForm() calls open(), so these fields are also filled in tests that begin
     * on the add form.
     */
    private AddressListActivity screen;
    private RecyclerView list;

    /** Catches what a picker screen hands back. */
    public static class Catcher {
        /**
         * Holds the bean of the last event of either kind; each test casts it to the type it
         * expects.
         */
        Object picked;

        @Subscribe
        public void address(ChoiceAddressEvent e) {
            picked = e.getAddressBean();
        }

        @Subscribe
        public void city(ChoiceCityEvent e) {
            picked = e.getCityProxyBean();
        }
    }

    /** My addresses of seeded user 1: 张三 (default) and 李四. */
    private void open() {
        login();
        screen = start(AddressListActivity.class);
        list = screen.findViewById(R.id.rv_myAddress);
        // The base helper waits until the adapter reports exactly two items.
        rows(list, 2);
    }

    /** Opens the add form from the list's title bar and fills all but the street. */
    private AddNewAddressActivity addForm() {
        open();
        assertTrue(click(screen.findViewById(R.id.tb_myAddress), "添加"));
        // start(Intent) loads the activity class named in the intent's component, so the form runs
        // with exactly the extras the list put in.
        AddNewAddressActivity add = start(started(screen, AddNewAddressActivity.class));
        type(add, R.id.et_name_addNewAddress, "王五");
        type(add, R.id.et_mobile_addNewAddress, "13700000003");
        add.findViewById(R.id.tv_province_addNewAddress).performClick();
        // With no positions, pick() leaves every wheel where it opened and only presses 确定, so the
        // first region on each wheel is used: 四川省, 成都市, 锦江区.
        pick();
        assertEquals("四川省成都市锦江区", text(add, R.id.tv_province_addNewAddress));
        return add;
    }

    @Test
    public void anotherAddressBecomesDefaultAndOneIsDeleted() {
        open();
        // The seeded default address, 张三, is row 0 and carries the 默认地址 mark.
        assertEquals("张三\n13800000001\n北京市北京市东城区长安街1号\n默认地址\n编辑\n删除\n", texts(row(list, 0)));
        row(list, 1).findViewById(R.id.ll_setDefault).performClick();
        awaitToast("保存成功");
        // These asserts show that is_default 1 marks the default address and 2 marks any other:
        // address 2 becomes 1 and address 1 drops to 2.
        assertEquals(1, backend.row("addresses", 2).get("is_default"));
        assertEquals(2, backend.row("addresses", 1).get("is_default"));
        ImageView mark = row(list, 1).findViewById(R.id.img_setDefault);
        // The default mark of row 1 is compared by the resource its drawable was created from.
        await(() -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.checked);

        row(list, 0).findViewById(R.id.item_address_delete).performClick();
        inDialog(R.id.tv_dialog_sure);
        awaitToast("删除成功");
        // Deleting row 0 removes address 1, so 李四 moves up to position 0.
        rows(list, 1);
        assertNull(backend.row("addresses", 1));
        assertTrue(texts(row(list, 0)).startsWith("李四\n"));
    }

    @Test
    public void newAddressIsSavedWithTheRegionPicked() {
        AddNewAddressActivity add = addForm();
        type(add, R.id.et_detailAddress_addNewAddress, "春熙路8号");
        add.findViewById(R.id.tv_addNewAddress).performClick();
        awaitToast("保存成功");
        assertTrue(add.isFinishing());
        // The new address gets id 3, after the two seeded ones.
        Map<String, Object> a = backend.row("addresses", 3);
        assertEquals("王五", a.get("name"));
        // The default region picked in addForm() is stored by id: province 16 and area 160101.
        assertEquals("16", a.get("province_id"));
        assertEquals("160101", a.get("area_id"));
        assertEquals("锦江区", a.get("area_name"));
        // A new address is saved as not default.
        assertEquals(2, a.get("is_default"));
        // Back on the list, the third address appears once the form has finished.
        rows(list, 3);
    }

    @Test
    public void addressWithoutStreetIsNotSent() {
        AddNewAddressActivity add = addForm();
        add.findViewById(R.id.tv_addNewAddress).performClick();
        // Nothing is awaited here because no request is expected; settle() only lets pending work
        // run before the toast is read.
        settle();
        assertEquals("请输入街道、楼牌号等", toast());
        assertFalse(add.isFinishing());
        // The backend still holds only the two seeded addresses.
        assertEquals(2, backend.table("addresses").size());
    }

    @Test
    public void editLoadsTheAddressItIsGivenAndSavesIt() {
        open();
        row(list, 1).findViewById(R.id.item_address_edit).performClick();
        Intent intent = started(screen, EditAddressActivity.class);
        // Row 1 is address 2, and its id is the only extra the edit form gets.
        assertEquals(2, intent.getIntExtra("id", 0));
        EditAddressActivity edit = start(intent);
        EditText name = edit.findViewById(R.id.et_name_addNewAddress);
        // The form loads the address after it starts, so the test waits for the name before
        // reading any field.
        await(() -> "李四".equals(name.getText().toString()));
        assertEquals("上海市上海市黄浦区", text(edit, R.id.tv_province_addNewAddress));
        type(edit, R.id.et_mobile_addNewAddress, "13900000009");
        edit.findViewById(R.id.tv_addNewAddress).performClick();
        awaitToast("保存成功");
        assertTrue(edit.isFinishing());
        assertEquals("13900000009", backend.row("addresses", 2).get("phone"));
        // Editing keeps the address non-default and leaves the phone number of address 1
        // untouched.
        assertEquals(2, backend.row("addresses", 2).get("is_default"));
        assertEquals("13800000001", backend.row("addresses", 1).get("phone"));
    }

    @Test
    public void deliveryAddressIsPickedForAnOrder() {
        login();
        Catcher catcher = new Catcher();
        // Registered before the picker starts, so the event it posts when it finishes is caught.
        EventBus.getDefault().register(catcher);
        ChoiceAddressActivity choose = start(ChoiceAddressActivity.class);
        RecyclerView rows = choose.findViewById(R.id.rv_choiceAddress);
        rows(rows, 2);
        // Tapping a row both finishes the picker and hands back that row's address.
        row(rows, 1).performClick();
        assertTrue(choose.isFinishing());
        AddressBean picked = (AddressBean) catcher.picked;
        assertEquals(2, picked.getId());
        assertEquals("李四", picked.getName());
        assertEquals("南京路88号", picked.getAddress());
    }

    @Test
    public void agentCityIsPicked() {
        login();
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        ChoiceCityActivity choose = start(ChoiceCityActivity.class);
        RecyclerView cities = choose.findViewById(R.id.rv_choiceCity);
        rows(cities, 2);
        // Each city row shows its name and a 选择 button. Row 1 is 天津市.
        assertEquals("天津市\n选择\n", texts(row(cities, 1)));
        assertTrue(click(row(cities, 1), "选择"));
        assertTrue(choose.isFinishing());
        // The city id comes back as the string "2".
        assertEquals("2", ((CityProxyBean) catcher.picked).getId());
    }
}
