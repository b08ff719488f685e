/*
 * Binds the add-credit-card screen's views into AddCreditCardActivity, and unbinds them later. The
 * constructor finds each view by resource id and stores it in the matching activity field. Each of
 * the eight clickable text views gets a debouncing listener that forwards to the activity's single
 * onViewClicked method, and those eight views are also kept in private fields here. unbind may run
 * only once after binding: it clears the activity fields, detaches the listeners through the kept
 * views, and throws if called again.
 */
package com.dranonex.yubei.activity.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

public class AddCreditCardActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It becomes null once unbind has run, which is how a second unbind
     * call is detected.
     */
    private AddCreditCardActivity target;

    @UiThread
    public AddCreditCardActivity_ViewBinding(AddCreditCardActivity target) {
        // Uses the window's decor view as the search root, so the ids are looked up across the
        // whole window. The activity's content view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCreditCardActivity_ViewBinding(final AddCreditCardActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not an EditText. The
        // quoted description is used only in that error message.
        target.etMobileCode = Utils.findRequiredViewAsType(source, R.id.et_addCredit_mobileCode, "field 'etMobileCode'", EditText.class);
        // Clickable views are first fetched as plain View so that one reference can be cast into
        // the activity field and also kept here for removing the listener in unbind.
        View view = Utils.findRequiredView(source, R.id.tv_addCredit_getCode, "field 'tvGetCode' and method 'onViewClicked'");
        target.tvGetCode = Utils.castView(view, R.id.tv_addCredit_getCode, "field 'tvGetCode'", TextView.class);
        this.tvGetCodeView = view;
        // The debouncing listener filters out rapid repeated clicks before calling doClick, so a
        // quick double tap on the code button is not handled twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All eight listeners call the same onViewClicked, so the activity has to tell
                // them apart by the clicked view, for example by its id.
                target.onViewClicked(clicked);
            }
        });
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_addCreditCard, "field 'titleBar'", TitleBar.class);
        target.etBankCode = Utils.findRequiredViewAsType(source, R.id.et_addCredit_bankCode, "field 'etBankCode'", EditText.class);
        // Reuses the local variable. The earlier view is already saved in tvGetCodeView.
        view = Utils.findRequiredView(source, R.id.tv_addCredit_bankName, "field 'tvBankName' and method 'onViewClicked'");
        target.tvBankName = Utils.castView(view, R.id.tv_addCredit_bankName, "field 'tvBankName'", TextView.class);
        this.tvBankNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.etCVV = Utils.findRequiredViewAsType(source, R.id.et_addCredit_CVV, "field 'etCVV'", EditText.class);
        target.etTime = Utils.findRequiredViewAsType(source, R.id.et_addCredit_Time, "field 'etTime'", EditText.class);
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_addCredit_mobile, "field 'etMobile'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_addCredit_CheckBillDay, "field 'tvCheckBillDay' and method 'onViewClicked'");
        target.tvCheckBillDay = Utils.castView(view, R.id.tv_addCredit_CheckBillDay, "field 'tvCheckBillDay'", TextView.class);
        this.tvCheckBillDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_addCredit_billDay, "field 'tvBillDay' and method 'onViewClicked'");
        target.tvBillDay = Utils.castView(view, R.id.tv_addCredit_billDay, "field 'tvBillDay'", TextView.class);
        this.tvBillDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_addCredit_payDay, "field 'tvPayDay' and method 'onViewClicked'");
        target.tvPayDay = Utils.castView(view, R.id.tv_addCredit_payDay, "field 'tvPayDay'", TextView.class);
        this.tvPayDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The checkbox gets no listener here, so the activity has to read its checked state
        // itself.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox_addCredit, "field 'checkbox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_addCredit_xieyi, "field 'tvXieyi' and method 'onViewClicked'");
        target.tvXieyi = Utils.castView(view, R.id.tv_addCredit_xieyi, "field 'tvXieyi'", TextView.class);
        this.tvXieyiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_addCredit_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_addCredit_submit, "field 'tvSubmit'", TextView.class);
        this.tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_addCredit_toubaoxieyi, "field 'tvToubaoxieyi' and method 'onViewClicked'");
        target.tvToubaoxieyi = Utils.castView(view, R.id.tv_addCredit_toubaoxieyi, "field 'tvToubaoxieyi'", TextView.class);
        this.tvToubaoxieyiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Because of CallSuper, a subclass that overrides unbind must call this version, or these
     * fields and listeners stay attached.
     */
    @Override
    @CallSuper
    public void unbind() {
        AddCreditCardActivity target = this.target;
        // A repeated call fails right away, instead of calling setOnClickListener on view fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding no longer holds the activity even while the remaining
        // resets run.
        this.target = null;

        target.etMobileCode = null;
        target.tvGetCode = null;
        target.titleBar = null;
        target.etBankCode = null;
        target.tvBankName = null;
        target.etCVV = null;
        target.etTime = null;
        target.etMobile = null;
        target.tvCheckBillDay = null;
        target.tvBillDay = null;
        target.tvPayDay = null;
        target.checkbox = null;
        target.tvXieyi = null;
        target.tvSubmit = null;
        target.tvToubaoxieyi = null;

        // Removing each listener drops the view's reference to the anonymous listener, which
        // captures the activity.
        this.tvGetCodeView.setOnClickListener(null);
        this.tvGetCodeView = null;
        this.tvBankNameView.setOnClickListener(null);
        this.tvBankNameView = null;
        this.tvCheckBillDayView.setOnClickListener(null);
        this.tvCheckBillDayView = null;
        this.tvBillDayView.setOnClickListener(null);
        this.tvBillDayView = null;
        this.tvPayDayView.setOnClickListener(null);
        this.tvPayDayView = null;
        this.tvXieyiView.setOnClickListener(null);
        this.tvXieyiView = null;
        this.tvSubmitView.setOnClickListener(null);
        this.tvSubmitView = null;
        this.tvToubaoxieyiView.setOnClickListener(null);
        this.tvToubaoxieyiView = null;
    }

    /**
     * These fields exist only so unbind can detach the click listeners. They are set in the
     * constructor and cleared in unbind.
     */
    private View tvGetCodeView;
    private View tvBankNameView;
    private View tvCheckBillDayView;
    private View tvBillDayView;
    private View tvPayDayView;
    private View tvXieyiView;
    private View tvSubmitView;
    private View tvToubaoxieyiView;
}
