package com.nortevik.project.jihuigou.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择图片: grid of the device's images (newest first), optionally led by a camera cell. SINGLE
 * returns the tapped image; MULTI ticks up to the maximum and returns them with 完成. The result
 * extra "select_result" holds the chosen file paths.
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_MAX_TOTAL = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private SelectModel model;
    private int maxTotal, cell;
    private boolean showCamera;
    private TextView picker_done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Intent in = getIntent();
        model = in.getSerializableExtra(EXTRA_SELECT_MODE) == null ? SelectModel.SINGLE
                : (SelectModel) in.getSerializableExtra(EXTRA_SELECT_MODE);
        maxTotal = in.getIntExtra(EXTRA_MAX_TOTAL, 9);
        showCamera = in.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        if (in.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST) != null) {
            selected.addAll(in.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST));
        }
        findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_text)).setText("选择图片");
        picker_done = (TextView) findViewById(R.id.picker_done);
        picker_done.setOnClickListener(this);
        picker_done.setVisibility(model == SelectModel.MULTI ? View.VISIBLE : View.GONE);
        cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = (GridView) findViewById(R.id.picker_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    return;
                }
                String path = images.get(showCamera ? position - 1 : position);
                if (model != SelectModel.MULTI) {
                    selected.clear();
                    selected.add(path);
                    done();
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxTotal) {
                    CustomToast.showToast(PhotoPickerActivity.this, "最多选择" + maxTotal + "张图片");
                } else {
                    selected.add(path);
                }
                refresh();
            }
        });
        refresh();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> found = queryImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.addAll(found);
                        refresh();
                    }
                });
            }
        }).start();
    }

    private ArrayList<String> queryImages() {
        ArrayList<String> list = new ArrayList<>();
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) list.add(path);
            }
            c.close();
        }
        return list;
    }

    private void refresh() {
        picker_done.setText("完成(" + selected.size() + "/" + maxTotal + ")");
        adapter.notifyDataSetChanged();
    }

    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
        outacvivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (model != SelectModel.MULTI) selected.clear();
            if (selected.size() < maxTotal) selected.add(file.getAbsolutePath());
            done();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.picker_done:
                done();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout frame = new FrameLayout(PhotoPickerActivity.this);
            frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
            if (showCamera && position == 0) {
                TextView camera = new TextView(PhotoPickerActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.parseColor("#555555"));
                frame.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frame;
            }
            String path = images.get(showCamera ? position - 1 : position);
            ImageView iv = new ImageView(PhotoPickerActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(Color.parseColor("#DDDDDD"));
            frame.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage("file://" + path, iv, options);
            if (model == SelectModel.MULTI) {
                boolean on = selected.contains(path);
                TextView tick = new TextView(PhotoPickerActivity.this);
                tick.setGravity(Gravity.CENTER);
                tick.setTextColor(Color.WHITE);
                tick.setText(on ? "✓" : "");
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(on ? Color.parseColor("#D81418") : Color.argb(96, 0, 0, 0));
                bg.setStroke(2, Color.WHITE);
                tick.setBackgroundDrawable(bg);
                int size = cell / 5;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
                lp.setMargins(0, 8, 8, 0);
                frame.addView(tick, lp);
            }
            return frame;
        }
    }
}
