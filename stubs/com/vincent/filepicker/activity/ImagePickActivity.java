/*
 * Builds the folder list only after storage read permission is granted, then show() copies the
 * chosen folder's files into mShown, the list behind the three-column grid; FolderDialog receives
 * mDirectories as it stands when the folder label is tapped.
 */
package com.vincent.filepicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vincent.filepicker.R;
import com.vincent.filepicker.filter.entity.Directory;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.widget.FolderDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the image-picker library (not served by any registry): lists the device's images from
 * MediaStore in a grid, one folder at a time (FolderDialog switches folders). It picks a single image
 * and offers no camera ("IsNeedCamera" is ignored): a tap on an image finishes the activity with
 * RESULT_OK and that file as the only item of the parcelable list extra "ResultPickImage".
 */
public class ImagePickActivity extends AppCompatActivity {
    public static final String RESULT_PICK_IMAGE = "ResultPickImage";
    private static final int REQUEST_PERMISSION = 1;

    private final List<ImageFile> mShown = new ArrayList<>();
    private ArrayList<Directory> mDirectories = new ArrayList<>();
    private TextView mTvFolder;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_activity_image_pick);
        mTvFolder = findViewById(R.id.tv_folder);
        mTvFolder.setOnClickListener(v -> {
            FolderDialog dialog = new FolderDialog(this, mDirectories);
            dialog.setOnItemClickListener(directory -> {
                show(directory);
                dialog.dismiss();
            });
            dialog.show();
        });
        RecyclerView grid = findViewById(R.id.rv_image_pick);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                int size = parent.getWidth() / 3;
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageFile file = mShown.get(position);
                ImageView image = (ImageView) holder.itemView;
                Glide.with(image).load(file.getPath()).into(image);
                image.setOnClickListener(v -> pick(file));
            }

            @Override
            public int getItemCount() {
                return mShown.size();
            }
        };
        grid.setAdapter(mAdapter);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    /**
     * Reads every image path from MediaStore, newest first, into an "all" folder and one per parent
     * folder.
     */
    private void load() {
        Directory all = new Directory(getString(R.string.vw_all_images));
        Map<String, Directory> folders = new LinkedHashMap<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageFile file = new ImageFile(cursor.getString(0));
                File parent = new File(file.getPath()).getParentFile();
                String name = parent == null ? "/" : parent.getName();
                if (!folders.containsKey(name)) {
                    folders.put(name, new Directory(name));
                }
                folders.get(name).getFiles().add(file);
                all.getFiles().add(file);
            }
        }
        mDirectories = new ArrayList<>();
        mDirectories.add(all);
        mDirectories.addAll(folders.values());
        show(all);
    }

    private void show(Directory directory) {
        mTvFolder.setText(directory.getName());
        mShown.clear();
        mShown.addAll(directory.getFiles());
        mAdapter.notifyDataSetChanged();
    }

    private void pick(ImageFile file) {
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(file);
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_PICK_IMAGE, picked));
        finish();
    }
}
