/*
 * Shows the introduction layout. Its start button opens HomeActivity and finishes this activity,
 * so pressing back on the home page does not return here.
 */
package com.braneza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braneza.android.R;

/**
 * 第一次运行时的功能介绍页面
 */
public class InstructionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        findViewById(R.id.bt_instruction_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InstructionActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}
