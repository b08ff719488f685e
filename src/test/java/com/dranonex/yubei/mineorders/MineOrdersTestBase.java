package com.dranonex.yubei.mineorders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.BackendTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the my-orders, refunds, addresses, favourites and tickets tests. */
abstract class MineOrdersTestBase extends BackendTest {

    static <T extends Activity> T start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    <T extends Activity> T start(Class<T> type) {
        return start(new Intent(context, type));
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the list to hold rows rows. */
    void rows(RecyclerView list, int rows) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /** The view of row position of a list, scrolled into view and laid out. */
    View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for row position of the list to show these texts. */
    void awaitRow(RecyclerView list, int position, String texts) {
        await(() -> {
            View v = list.getLayoutManager().findViewByPosition(position);
            return v != null && texts.equals(texts(v));
        });
    }

    /** The list of the page a ViewPager shows. */
    static RecyclerView page(ViewPager pager, int listId) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(listId);
    }

    /** The dialog shown last, once it holds a view of this id (0: a picker's wheels). */
    View dialogView(int id) {
        List<NumberPicker> wheels = new ArrayList<>();
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            wheels.clear();
            if (d == null || !d.isShowing()) {
                return false;
            }
            collect(d.getWindow().getDecorView(), wheels);
            return id == 0 ? !wheels.isEmpty() : d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the view with this id on the dialog shown last. */
    void inDialog(int id) {
        dialogView(id).findViewById(id).performClick();
    }

    /** Turns the wheels of the picker shown last to these positions and submits. */
    void pick(int... positions) {
        View picker = dialogView(0);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        for (int i = 0; i < positions.length; i++) {
            wheels.get(i).setValue(positions[i]);
        }
        click(picker, "确定");
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
