/*
 * Binds the views and the commit click of AuthFinalCommitActivity, and clears them again in
 * unbind. The constructor looks up each id under a source view, assigns it to the matching
 * activity field and wires btn_commmit to onClick. unbind undoes all of this and can run only
 * once.
 */
package com.dormerio.apartment.activitys.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormerio.apartment.R;

public class AuthFinalCommitActivity_ViewBinding implements Unbinder {
    private AuthFinalCommitActivity target;

    private View view2131624230;

    @UiThread
    public AuthFinalCommitActivity_ViewBinding(AuthFinalCommitActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuthFinalCommitActivity_ViewBinding(final AuthFinalCommitActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at once, naming the quoted field in its message, if the id is missing
        // or the view has another type.
        target.mAuthName = Utils.findRequiredViewAsType(source, R.id.auth_name, "field 'mAuthName'", EditText.class);
        target.mAuthIdCard = Utils.findRequiredViewAsType(source, R.id.auth_id_card, "field 'mAuthIdCard'", EditText.class);
        target.mFrontIdCard = Utils.findRequiredViewAsType(source, R.id.front_id_card, "field 'mFrontIdCard'", ImageView.class);
        target.mBackIdCard = Utils.findRequiredViewAsType(source, R.id.back_id_card, "field 'mBackIdCard'", ImageView.class);
        target.mHandIdCard = Utils.findRequiredViewAsType(source, R.id.hand_id_card, "field 'mHandIdCard'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_commmit, "field 'mBtnCommmit' and method 'onClick'");
        target.mBtnCommmit = Utils.castView(view, R.id.btn_commmit, "field 'mBtnCommmit'", Button.class);
        // Kept so unbind can remove the listener from the same view.
        view2131624230 = view;
        // The debouncing listener drops a click that follows another too closely, so a double tap
        // does not start two upload chains.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthFinalCommitActivity target = this.target;
        // A second unbind throws, since the first clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAuthName = null;
        target.mAuthIdCard = null;
        target.mFrontIdCard = null;
        target.mBackIdCard = null;
        target.mHandIdCard = null;
        target.mBtnCommmit = null;

        // Removing the listener stops clicks from reaching the activity after unbinding.
        view2131624230.setOnClickListener(null);
        view2131624230 = null;
    }
}
