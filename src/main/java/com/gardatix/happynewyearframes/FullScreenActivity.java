package com.gardatix.happynewyearframes;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import common.BaseActivity;
import common.LocaleContextHelper;
import common.R;

/** Shows one picture full screen: the "image" extra, a web address or a file path. */
public class FullScreenActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        Glide.with(this).load(getIntent().getStringExtra("image")).into((ImageView) findViewById(R.id.fullImage));
    }
}
