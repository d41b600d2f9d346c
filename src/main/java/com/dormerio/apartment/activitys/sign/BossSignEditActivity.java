/*
 * Generic single-value editor: it shows a caller-supplied title, pre-filled text, input type and
 * unit label, and returns the edited text under "INTENT_EXTRA_INPUT" with RESULT_OK when confirm
 * is pressed; leaving without confirm sets no result, so the caller receives RESULT_CANCELED.
 */
package com.dormerio.apartment.activitys.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;

public class BossSignEditActivity extends BaseActivity {

    private String mTitle;
    private EditText mInput;
    private TextView mUnit;
    private Button mConfirm;
    private String mIntentInput;
    private String mIntentUnit;
    private int mInputInputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so initView has the title, text, type and unit
        // ready.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("activity_title");
        mIntentInput = intent.getStringExtra("INTENT_EXTRA_INPUT");
        // With no input type given, the keyboard defaults to phone input.
        mInputInputType = intent.getIntExtra("INTENT_EXTRA_INPUT_TYPE", InputType.TYPE_CLASS_PHONE);
        mIntentUnit = intent.getStringExtra("INTENT_EXTRA_UNIT");
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_sign_edit;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mTitle);
        mInput = (EditText) findViewById(R.id.input);
        mUnit = (TextView) findViewById(R.id.unit);
        mConfirm = (Button) findViewById(R.id.confirm);

        mInput.setText(mIntentInput);
        mInput.setInputType(mInputInputType);
        mUnit.setText(mIntentUnit);
        // Returns the current text unchanged, even if it is empty; the caller handles any
        // checking.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.putExtra("INTENT_EXTRA_INPUT", mInput.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
