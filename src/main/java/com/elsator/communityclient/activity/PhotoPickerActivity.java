/*
 * Image picker. initData walks three folders, builds the file list and fills the grid; each tap
 * adds or removes an absolute path in the selected list, up to the count from PHOTO_COUNT. The
 * done button returns that list, in tap order, as a String ArrayList. Back finishes with no result
 * set.
 */
package com.elsator.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.adapter.SelectedPhotoAdapter;
import com.elsator.communityclient.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The project's picker: the image files under the device's DCIM and Pictures folders and the
 * app's own pictures (the camera's); the chosen paths (at most the photo count) go
 * back under "SELECTED_PHOTOS".
 */
public class PhotoPickerActivity extends BaseActivity {
    /**
     * Intent extra holding the maximum number of picks; 9 when absent.
     */
    public static final String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * images is filled once by initData and holds every match found; selected holds absolute
     * paths, which the grid compares when drawing check marks.
     */
    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int count;
    private Button mDoneBtn;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        count = getIntent().getIntExtra(EXTRA_PHOTO_COUNT, 9);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("选择图片");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDoneBtn = (Button) findViewById(R.id.picker_done);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the list even when it is empty; the caller gets RESULT_OK with zero
                // paths.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.picker_grid);
        // The grid shows picker_empty while no image was found.
        grid.setEmptyView(findViewById(R.id.picker_empty));
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycles a cell when one is offered and inflates one otherwise.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false);
                String path = images.get(position).getAbsolutePath();
                ((ImageView) view.findViewById(R.id.photo_image)).setImageBitmap(SelectedPhotoAdapter.decode(path, 240));
                // The check mark is recomputed on every draw, which is why showCount redraws the
                // grid after each tap.
                view.findViewById(R.id.picker_check).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getAbsolutePath();
                // A tap on a picked image always removes it, whatever the limit.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else {
                    // With a limit of one, a new tap replaces the earlier pick instead of hitting
                    // the limit.
                    if (count == 1) {
                        selected.clear();
                    }
                    // Past the limit the tap is refused with a toast; e.g. with count 3 and three
                    // picked, a fourth tap shows "最多选择3张图片" and changes nothing.
                    if (selected.size() < count) {
                        selected.add(path);
                    } else {
                        ToastUtil.show(PhotoPickerActivity.this, "最多选择" + count + "张图片");
                    }
                }
                showCount();
            }
        });
    }

    @Override
    public void initData() {
        // DCIM and Pictures are scanned first, then the app's own Pictures folder when external
        // storage gives one.
        File root = Environment.getExternalStorageDirectory();
        scan(new File(root, Environment.DIRECTORY_DCIM), 0);
        scan(new File(root, Environment.DIRECTORY_PICTURES), 0);
        File own = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (own != null) {
            scan(own, 0);
        }
        // Sets the "完成(0/9)" style label and draws the grid once the scan is done.
        showCount();
    }

    private void scan(File dir, int depth) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable folder. Each root is depth 0,
        // so folders down to depth 4 are read and anything deeper is skipped.
        if (files == null || depth > 4) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // Folders whose name starts with "." are skipped; the name is lowercased first, so
            // "IMG.JPG" matches ".jpg" below.
            if (file.isDirectory() && !name.startsWith(".")) {
                scan(file, depth + 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(file);
            }
        }
    }

    /**
     * Keeps the label and the check marks in step with selected; e.g. two picks out of 9 read
     * "完成(2/9)".
     */
    private void showCount() {
        mDoneBtn.setText("完成(" + selected.size() + "/" + count + ")");
        mAdapter.notifyDataSetChanged();
    }
}
