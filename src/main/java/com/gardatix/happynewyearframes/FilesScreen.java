/*
 * Gathers every file found in four fixed folders under Pictures on external storage into one list
 * and shows it as a three-column grid of thumbnails loaded by Glide. The list is built once in
 * onCreate, so pictures saved later appear only when the screen is created again. A tap starts
 * FullScreenActivity with the file's absolute path in the "image" extra. The folder names have to
 * match the folders that ImageSaver is given when the editors save.
 */
package com.gardatix.happynewyearframes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.BaseActivity;
import common.LocaleContextHelper;
import common.R;

/** The saved pictures of the app's four folders in Pictures; a tap shows one full screen. */
public class FilesScreen extends BaseActivity {

    private static final String[] FOLDERS = {"New Year Photo Single Frame", "New Year Photo Dual Landscape Frame",
            "New Year Photo Landscape Frame", "New Year Photo Greetings"};

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context applies the kept language before any resource is read.
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        List<File> files = new ArrayList<>();
        for (String folder : FOLDERS) {
            // listFiles answers null when the folder does not exist or cannot be read, as before
            // anything was saved there, and such a folder adds nothing.
            File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + folder).listFiles();
            if (saved != null) {
                files.addAll(Arrays.asList(saved));
            }
        }
        // With every folder empty or missing, the empty-state text shows instead of the grid.
        findViewById(R.id.noFilesText).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView filesList = findViewById(R.id.filesList);
        filesList.setLayoutManager(new GridLayoutManager(this, 3));
        filesList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The item layout's root must be an ImageView, since onBindViewHolder casts
                // itemView to one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                File file = files.get(position);
                Glide.with(FilesScreen.this).load(file).into((ImageView) holder.itemView);
                // The lambda captures this position's file, so a recycled holder gets a fresh
                // listener on each bind.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(FilesScreen.this, FullScreenActivity.class)
                        .putExtra("image", file.getAbsolutePath())));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
    }
}
