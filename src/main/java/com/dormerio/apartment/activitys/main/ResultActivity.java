package com.dormerio.apartment.activitys.main;

import android.view.View;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;

/**
 * 宽带结果页（咖啡页）：宽带已预订、尚未开通时显示
 */
public class ResultActivity extends BaseActivity {

    @Override
    protected int getRootLayout() {
        return R.layout.activity_result;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("宽带");
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
