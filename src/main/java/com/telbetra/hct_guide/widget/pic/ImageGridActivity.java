/*
 * Shows the images passed in the launching intent under "imagelist" in a grid and lets the user
 * pick some. The adapter keeps the picks in selectedMap and reports their count, which the done
 * button shows. Done copies the picked paths into the shared SelectionState.selectedPaths, sends
 * the "update_image_adapter" broadcast and finishes. Cancel finishes without changing anything.
 */
package com.telbetra.hct_guide.widget.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 这个类用来以gridview显示传入的图片列表
 */
public class ImageGridActivity extends Activity {

    List<ImageItem> imageList;

    GridView gridView;

    ImageGridAdapter adapter;// 自定义的适配器

    AlbumHelper imageLoader;

    Button bt;

    Button cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_activity_image_grid);
        imageLoader = AlbumHelper.getInstance();
        imageLoader.init(getApplicationContext());
        // Unchecked cast: the extra is taken to be a serialized list of ImageItem. If the intent
        // lacks it, imageList is null and is handed to the adapter as is.
        imageList = (List<ImageItem>) getIntent().getSerializableExtra(
                "imagelist");
        // The grid is built before bt is looked up. The selection callback only touches bt when it
        // is invoked later, by which time bt is assigned.
        setupGridView();
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                // The values of selectedMap are the picked paths, in the map's iteration order.
                Collection<String> c = adapter.selectedMap.values();
                Iterator<String> it = c.iterator();
                for (; it.hasNext();) {
                    list.add(it.next());
                }

                // Paths are added only while selectedPaths holds fewer than SelectionState.maxCount;
                // the rest are dropped without notice.
                for (int i = 0; i < list.size(); i++) {
                    if (SelectionState.selectedPaths.size() < SelectionState.maxCount) {
                        SelectionState.selectedPaths.add(list.get(i));
                    }
                }
                // Tells any receiver registered for this action that selectedPaths has changed;
                // the action extra is always 1 here.
                Intent intent = new Intent("update_image_adapter");
                intent.putExtra("action", 1);
                sendBroadcast(intent);
                finish();
            }

        });

    }

    /**
     * Built as a field while the activity is constructed on the main thread, so the toasts run on
     * the UI thread. Code 0 reports the selection limit, code 1 an invalid or damaged image, and
     * any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多上传"
                            + SelectionState.maxCount + "张图片", 400)
                            .show();
                    break;
                case 1:
                    Toast.makeText(ImageGridActivity.this, "图片无效或损毁",
                            400).show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 准备数据&设置gridview的适配器
     */
    private void setupGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置gridview点击的背景颜色为透明
        adapter = new ImageGridAdapter(ImageGridActivity.this, imageList, handler);
        gridView.setAdapter(adapter);
        // Each time the adapter reports a new selection count, the done button's label is updated
        // with it.
        adapter.setSelectionListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                bt.setText("完成(" + selectedCount + ")");
            }
        });
        // 设置gridview的item点击时候执行的动作
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An item click changes no selection here; it only refreshes every cell so that
                // state changed elsewhere is redrawn.
                adapter.notifyDataSetChanged();
            }
        });
    }

}
