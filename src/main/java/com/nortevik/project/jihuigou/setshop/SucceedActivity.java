/*
 * Shows a success page and, 2 seconds after each resume, opens AppActivity and finishes. onPause
 * cancels the pending message, so leaving and coming back restarts the full 2-second wait. The
 * button path cancels it too, so AppActivity is started only once.
 */
package com.nortevik.project.jihuigou.setshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortevik.project.jihuigou.AppActivity;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.utils.BaseActivity;

public class SucceedActivity extends BaseActivity implements View.OnClickListener {
    private Handler handler;//定时跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succeed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler is created on each resume; it opens AppActivity only for message code 1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent mIntent=new Intent(SucceedActivity.this,AppActivity.class);
                    startActivity(mIntent);
                    inacvivity(SucceedActivity.this);
                    finish();
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_app:
                Intent intent = new Intent(this, AppActivity.class);
                startActivity(intent);
                inacvivity(this);
                // Cancels the pending timed message so the timer cannot open AppActivity a second
                // time.
                handler.removeMessages(1);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(1);
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
