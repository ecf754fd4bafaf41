/*
 * Stand-in for the camera barcode scanner (a device, not rebuilt here): the user types the code
 * and it is returned the way the callers read a scan, as the String extra "barCode".
 */
package com.belvodex.hmp_005.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("条码");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("barCode", code.getText().toString()));
            finish();
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
