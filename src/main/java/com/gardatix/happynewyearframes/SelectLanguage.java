/*
 * Lists the language names of one string array and, on a tap, stores the code at the same position
 * of a parallel codes array under "language". It then starts Home and finishes, so the new Home is
 * created with LocaleContextHelper applying the choice.
 */
package com.gardatix.happynewyearframes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import common.BaseActivity;
import common.LocaleContextHelper;
import common.R;

import storage.PreferenceStore;

/** The languages the app has strings for. A choice is kept and Home opens again in it. */
public class SelectLanguage extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView languageList = findViewById(R.id.languageList);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        languageList.setOnItemClickListener((parent, view, position, id) -> {
            // The two arrays must match in length and order, because a name without a code would
            // throw on its tap.
            new PreferenceStore(this).put("language", codes[position]);
            startActivity(new Intent(this, Home.class));
            finish();
        });
    }
}
