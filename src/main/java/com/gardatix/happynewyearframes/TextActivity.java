package com.gardatix.happynewyearframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

import common.BaseActivity;
import common.LocaleContextHelper;
import common.R;

/**
 * Takes a greeting text for the editor. Done renders it to a picture whose PNG bytes go back
 * through Global; cancel and back leave nothing for the editor to add.
 */
public class TextActivity extends BaseActivity {

    private Global app;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        app = (Global) getApplication();
        EditText textInput = findViewById(R.id.textInput);
        findViewById(R.id.doneButton).setOnClickListener(v -> {
            app.setTextBytes(render(textInput.getText().toString()));
            app.setTextCancelled(false);
            finish();
        });
        findViewById(R.id.cancelButton).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        app.setTextBytes(null);
        app.setTextCancelled(true);
        finish();
    }

    /** The text in bold red on a transparent picture just its size, as PNG. */
    static byte[] render(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setFakeBoldText(true);
        paint.setColor(0xFFD32F2F);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + 16;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 16;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 8, 8 - metrics.ascent, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
