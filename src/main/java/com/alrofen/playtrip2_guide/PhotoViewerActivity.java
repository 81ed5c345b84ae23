/*
 * Shows a list of image paths from the launching intent as swipeable pages, with a page counter, a
 * save button and an optional delete button. onCreate reads the "files" list, the "showDelete"
 * flag and the starting "idx", then builds one PhotoItem per path and gives the pager an adapter.
 * Page changes refresh the counter. Deleting removes the current entry and returns the remaining
 * list as the "files" extra with RESULT_OK. Saving loads the current image through the shared
 * ImageLoader and writes it as a PNG in the file cache.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.OnPhotoChangedListener;
import com.alrofen.playtrip2_guide.utils.PhotoItem;
import com.telbetra.hct_guide.util.FileCacheManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends Activity implements ViewPager.OnPageChangeListener, OnPhotoChangedListener {
    private ViewPager pager;
    private View saveButton;
    private View deleteButton;
    private TextView pageNoView;
    private PhotoPagerAdapter adapter;
    private boolean showDelete;
    /**
     * Holds one entry per path in files, in the same order, so a pager position indexes both
     * lists; the counter uses this list's size.
     */
    List<PhotoItem> photoItems;
    private ArrayList<String> files;
    Activity activity;

    /**
     * Pager positions start at zero, so position 0 of 3 photos shows "1/3".
     */
    private void updatePageNo(){
        pageNoView.setText((pager.getCurrentItem() + 1) + "/" + photoItems.size());
    }

    /**
     * When delete is enabled, every occurrence of ApiUrls.baseUrl is cut from each path, so a path
     * written as that base URL followed by a relative path comes back as the relative path alone.
     * An index counter is used because reassigning the loop variable would not change the list.
     */
    private void returnResult(){
        if(showDelete){
            int i=0;
            for (String str : files) {
                System.out.println("str1=="+str);
                str=str.replace(ApiUrls.baseUrl,"");
                System.out.println("str2=="+str);

                files.set(i, str);
                i++;
            }
        }
        Intent i = new Intent();
        i.putStringArrayListExtra("files", files);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        updatePageNo();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPhotoLoaded(PhotoItem item) {
    }

    /**
     * Removes by the pager position, which lines up with files because photoItems was built from
     * it in order; the activity then closes at once with the shorter list.
     */
    public void clickDelete(View v){
        files.remove(pager.getCurrentItem());
        returnResult();
    }

    public void clickSave(View v){
        CommonUtils.showToast(this, "照片已保存：", Toast.LENGTH_SHORT);
        PhotoItem photoItem = adapter.getPhotoItem(pager.getCurrentItem());
        // The bitmap arrives asynchronously; a failed load or a null bitmap both end in a failure
        // toast.
        ImageLoader.getInstance().loadImage(photoItem.imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                CommonUtils.showToast(activity, "照片保存失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // Names the file after the current time in milliseconds, so saves made in
                    // different milliseconds get different names.
                    String filePath = FileCacheManager.getInstance().buildPath(System.currentTimeMillis() + "", "png");
                    try {
                        CommonUtils.saveBitmapAsPng(filePath, loadedImage);
                        CommonUtils.showToast(activity, "照片已保存到：" + filePath, Toast.LENGTH_LONG, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(activity, "照片保存失败:" + e.getMessage(), Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(activity, "照片保存失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous loading listener in clickSave can show toasts with this activity.
        activity = this;
        Intent i = getIntent();
        files = i.getStringArrayListExtra("files");
        // A missing or empty list closes the activity before any view is set up.
        if(files == null || files.size() == 0){
            finish();
            CommonUtils.showToast(this, "无有效图片", Toast.LENGTH_SHORT);
            return;
        }
        showDelete = i.getBooleanExtra("showDelete", false);
        int idx = i.getIntExtra("idx", 0);
        setContentView(R.layout.activity_photo_viewer);
        pageNoView = (TextView)findViewById(R.id.page_no);
        saveButton = findViewById(R.id.save_btn);
        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        pager = (ViewPager)findViewById(R.id.pager);
        photoItems = new ArrayList<PhotoItem>();
        for (String file : files) {
            PhotoItem photoItem = new PhotoItem(this, this, file);
            photoItems.add(photoItem);
        }
        adapter = new PhotoPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(idx);
        pager.setOnPageChangeListener(this);

        // The position is set before the change listener is attached, so the starting counter is
        // drawn here.
        updatePageNo();
    }
}
