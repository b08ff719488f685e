/*
 * Connects ChoicePayBankActivity's annotated view fields to views found under a source view, and
 * routes clicks on the two add-card text views to its onViewClicked. The one-argument constructor
 * uses the activity window's decor view as the source. unbind reverses this by nulling the fields
 * and detaching both listeners. It may run only once, because a second call finds target null and
 * throws.
 */
package com.dranonex.yubei.activity.mall;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

//选择支付银行
public class ChoicePayBankActivity_ViewBinding implements Unbinder {
    private ChoicePayBankActivity target;

    /**
     * Kept so unbind can remove the add-debit-card view's click listener.
     */
    private View view21b5;
    /**
     * Kept so unbind can remove the add-credit-card view's click listener.
     */
    private View view21b6;

    @UiThread
    public ChoicePayBankActivity_ViewBinding(ChoicePayBankActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChoicePayBankActivity_ViewBinding(final ChoicePayBankActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an error naming the field when the id is absent or the view
        // has another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_choicePayBank, "field 'titleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_choicePayBank, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_choicePayBank, "field 'refreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_choicePayBank_addBankCard, "field 'tv_addBankCard' and method 'onViewClicked'");
        target.tv_addBankCard = Utils.castView(view, R.id.tv_choicePayBank_addBankCard, "field 'tv_addBankCard'", TextView.class);
        view21b5 = view;
        // DebouncingOnClickListener ignores a click that comes too soon after another, so one
        // quick double tap opens only one add screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_choicePayBank_addCreditCard, "field 'tv_addCreditCard' and method 'onViewClicked'");
        target.tv_addCreditCard = Utils.castView(view, R.id.tv_choicePayBank_addCreditCard, "field 'tv_addCreditCard'", TextView.class);
        view21b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChoicePayBankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind reaches the IllegalStateException above.
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.tv_addBankCard = null;
        target.tv_addCreditCard = null;

        view21b5.setOnClickListener(null);
        view21b5 = null;
        view21b6.setOnClickListener(null);
        view21b6 = null;
    }
}
