/*
 * Shows the recognition-failure screen; the title bar's back action and auth_button both only
 * finish it, returning to the screen below, which AuthActivity leaves on the stack.
 */
package com.dormerio.apartment.activitys.auth;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.widget.TitleBar;

public class AuthCommitFailActivity extends BaseActivity {
    @BindView(R.id.auth_button)
    Button mAuthButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // mTitleBar comes from BaseActivity; its back action is set after ButterKnife.bind, in the
        // same setup step.
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_auth_commit_fail;
    }

    @OnClick(R.id.auth_button)
    public void onClick() {
        finish();
    }
}
