/*
 * Settings page where the user picks which screen the main menu opens on start. The choice is
 * saved as index 0, 1 or 2 under "switchActivityIndex" in "my_share_preference", and
 * MasterActivity.initGUI reads it when it is created. onCreate restores the saved choice into the
 * radio group, and each later change is written back right away.
 */
package com.belvodex.hmp_005.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;

public class OthersActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, android.view.View.OnClickListener {
    private RadioButton jumpToSpare;
    private RadioButton jumpToDocumentary;
    private RadioButton jumpToMaster;
    private ImageView othersRetrunBack;
    private RadioGroup chooseJumper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);
        initGui();

        GlobleAPP.getInstance_3().addActivity(OthersActivity.this);

        // initGui has already registered the change listener, so this setChecked call fires
        // onCheckedChanged, which rewrites the same index. Any stored value outside 0 to 2 leaves
        // no button checked.
        int switchActivityIndex = getSharedPreferences("my_share_preference", MODE_PRIVATE).getInt("switchActivityIndex", 0);
        switch (switchActivityIndex) {
            case 0:
                jumpToMaster.setChecked(true);
                break;
            case 1:
                jumpToSpare.setChecked(true);
                break;
            case 2:
                jumpToDocumentary.setChecked(true);
                break;
        }
    }



    private void initGui() {
        chooseJumper = (RadioGroup) findViewById(R.id.chooseJumper);
        jumpToSpare = (RadioButton) findViewById(R.id.jumpToSpare);
        jumpToDocumentary = (RadioButton) findViewById(R.id.jumpToDocumentary);
        jumpToMaster = (RadioButton) findViewById(R.id.jumpToMaster);
        othersRetrunBack = (ImageView) findViewById(R.id.othersRetrunBack);


        // The radio buttons also get click listeners, but onClick handles only the back image;
        // their selection is handled through onCheckedChanged.
        jumpToSpare.setOnClickListener(this);
        jumpToDocumentary.setOnClickListener(this);
        jumpToMaster.setOnClickListener(this);
        othersRetrunBack.setOnClickListener(this);
        chooseJumper.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.chooseJumper) {
            switch (checkedId) {
                case R.id.jumpToMaster:
                    rememberChoose(0);
                    break;
                case R.id.jumpToSpare:
                    rememberChoose(1);
                    break;
                case R.id.jumpToDocumentary:
                    rememberChoose(2);
                    break;
                default:
                    break;
            }
        }
    }

    protected void rememberChoose(int selectIndex) {
        SharedPreferences preferences = getSharedPreferences("my_share_preference", MODE_PRIVATE);
        // commit writes synchronously. Choosing jumpToSpare stores 1, so the next time
        // MasterActivity is created it opens HLOrderWgActivity.
        preferences.edit().putInt("switchActivityIndex", selectIndex).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.othersRetrunBack:
                // The exit animation is set right after finish so it replaces the default
                // transition.
                finish();
                AnimUtils.bothActivityAnim(OthersActivity.this, R.anim.no_anim, R.anim.dialog_right_out);
                break;
        }
    }
}
