/*
 * Shows a fixed list of four personal-information categories plus a back row, with this activity
 * handling every click itself. Tapping a category opens PersonInfoDetailActivity and passes the
 * category label, which that screen uses as its title and as the lookup key for its messages.
 */
package com.tormetra.publiccode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;

public class PersonInfoActivity extends Activity implements View.OnClickListener {

    private RelativeLayout backLayout;

    private RelativeLayout pinfo1Layout;
    private RelativeLayout pinfo2Layout;
    private RelativeLayout pinfo3Layout;
    private RelativeLayout pinfo4Layout;

    private TextView titleView;

    private void initViews() {
        backLayout = findViewById(R.id.backLay);

        pinfo1Layout = findViewById(R.id.pinfo1);
        pinfo2Layout = findViewById(R.id.pinfo2);
        pinfo3Layout = findViewById(R.id.pinfo3);
        pinfo4Layout = findViewById(R.id.pinfo4);

        titleView = findViewById(R.id.title_title_tv);
        titleView.setText("个人信息清单");

        // Each row registers this activity as its listener, so every click goes through onClick
        // and is dispatched by view id.
        backLayout.setOnClickListener(this);
        pinfo1Layout.setOnClickListener(this);
        pinfo2Layout.setOnClickListener(this);
        pinfo3Layout.setOnClickListener(this);
        pinfo4Layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backLay) {
            PersonInfoActivity.this.finish();
        } else if(id  == R.id.pinfo1){
            // These label strings must match the titles that
            // PersonalInfoEntity.getPersonalMessageByTitle looks up, because the detail screen
            // passes them on unchanged.
            PersonInfoDetailActivity.launch(this,"用户网络身份标识信息");
        } else if(id  == R.id.pinfo2){
            PersonInfoDetailActivity.launch(this,"用户使用过程信息");
        } else if(id  == R.id.pinfo3){
            PersonInfoDetailActivity.launch(this,"用户设备信息");
        } else if(id  == R.id.pinfo4){
            PersonInfoDetailActivity.launch(this,"设备连接信息");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
