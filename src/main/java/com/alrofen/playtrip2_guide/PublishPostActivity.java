/*
 * Lets the user compose a post with a title, body, top flag and pictures, uploading each picture
 * as it arrives and sending only the uploaded paths with the post. Pictures enter through the
 * camera result in onActivityResult or through a broadcast on update_image_adapter. Both paths
 * feed SelectionState.selectedPaths, which uploadSelectedPics walks one image at a time, with each
 * finished upload starting the next. Successful uploads collect in picPaths, which drives the grid
 * and becomes the repeated pic parameters of the publish request. checkAndSubmit validates the
 * text fields before submitPost, which allows only one request at a time.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.alrofen.playtrip2_guide.pic.SelectPicActivity;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.UploadListener;
import com.alrofen.playtrip2_guide.widget.ResizeLayout;
import com.alrofen.playtrip2_guide.widget.ResizeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.network.NetworkUtils;

/**
 * Screen for composing a post with a title, body, top flag and up to 9 uploaded pictures.
 * Selection state lives in the static SelectionState, shared with the picker screens.
 */
public class PublishPostActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private App app;
	Context context;
	Activity activity;
	LayoutInflater inflater;
	
	/**
	 * Paths reported by the uploader for each successful upload; the grid shows these and
	 * submitPost sends each as a pic parameter. The receiver's action 2 removes entries from it.
	 */
	ArrayList<String> picPaths = new ArrayList<String>();
	/**
	 * Target file for a camera capture; set in the dialog before the camera starts and read back
	 * in onActivityResult.
	 */
	File photoFile;
	private BroadcastReceiver imageUpdateReceiver;
	private ImageUploader imageUploader;
	HttpRequest postRequest;
	/**
	 * imageCount is the size of SelectionState.selectedPaths when a batch starts, and uploadIndex
	 * is the position being uploaded; together they step through the batch one image at a time.
	 */
	int imageCount;
	int uploadIndex;
	ScrollView scrollView;
	
	private final int optionGallery = 1,
					  optionCamera = 2,
					  optionNone = 0;
	
	private void init() {
		// SelectionState is static, so this cap also governs SelectPicActivity and the add-cell
		// check in onItemClick.
		SelectionState.configure(9);
		app = (App)getApplication();
		context = this;
		activity = this;
		inflater = LayoutInflater.from(activity);
		imageUploader = new ImageUploader(activity, app.token);
		
		// Action 1 uploads the current selection. Action 2 drops SelectionState.deletedPaths from
		// picPaths and redraws the grid. A missing extra reads as 0, and that or any other value
		// is ignored.
		imageUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int action = intent.getIntExtra("action", 0);
				if (action == 1) {
					uploadSelectedPics();
				} else if (action == 2) {
					picPaths.removeAll(SelectionState.deletedPaths);
					refreshPicGrid();
				}
			}
		};
		// Registered here and unregistered in onDestroy.
		registerReceiver(imageUpdateReceiver, new IntentFilter("update_image_adapter"));
	}
	
	final void uploadImage(String imagePath) {
		byte[] bytes = ImageCompressor.compress(imagePath);
		// A failed compression skips this image but still advances the chain, so the rest of the
		// batch is still uploaded.
		if (bytes == null) {
			CommonUtils.showToast(activity, "图片压缩失败", 0, true);
			uploadNextImage();
		} else {
			// onUploadDone starts the next image whether this upload succeeded or failed, so
			// uploads never overlap.
			imageUploader.upload(bytes, null, new UploadListener() {
				@Override
				public void onUploadStart() {
					CommonUtils.showLoading(activity);
				}
				
				@Override
				public void onUploadSuccess(String imagePath) {
					// Adds the path the uploader passes back, not the local file path given to
					// uploadImage.
					picPaths.add(imagePath);
					refreshPicGrid();
				}
				
				@Override
				public void onUploadFailed(String errorMsg) {
					CommonUtils.showToast(activity, "图片上传失败" + errorMsg, 0, true);
				}
				
				@Override
				public void onUploadDone() {
					uploadNextImage();
				}
			});
		}
	}

	/**
	 * Example with 3 selected: indices 0, 1 and 2 are uploaded in turn. After the third,
	 * uploadIndex becomes 3, which is not below 3, so the loading indicator is dismissed.
	 */
	final void uploadNextImage() {
		++uploadIndex;
		if (uploadIndex < imageCount) {
			uploadImage(SelectionState.selectedPaths.get(uploadIndex));
		} else {
			CommonUtils.dismissLoading();
		}
	}
	
	final void refreshPicGrid() {
		// Builds a fresh adapter over picPaths on every change rather than notifying an existing
		// one.
		pictureGrid.setAdapter(new ImageGridAdapter(this, picPaths, true));
	}
	
	/**
	 * Starts a batch over SelectionState.selectedPaths; an empty selection returns before touching
	 * uploadIndex or showing any loading.
	 */
	final void uploadSelectedPics() {
		imageCount = SelectionState.selectedPaths.size();
		if (imageCount < 1) return;
		
		uploadIndex = 0;
		uploadImage(SelectionState.selectedPaths.get(uploadIndex));
	}
	
	/**
	 * Message what 0 with arg1 2 scrolls the form to its bottom. The scroll is posted, so it runs
	 * after messages already queued on this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 2) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN); 
						}
					});
				}
				break;

			default:
				break;
			}
		}
	};
	
	private void submitPost(String title, String content, boolean isTop) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			CommonUtils.showToast(context, "网络不可用", 0);
			return;
		}
		// A request already in flight blocks a second submit; postRequest is cleared only in
		// onFinish.
		if (postRequest != null) return;
		
		// isTop is sent as the text true or false.
		postRequest = HttpRequest.create(ApiUrls.publishPostUrl)
				.addParam("accessToken", app.token)
				.addParam("title", title)
				.addParam("content", content)
				.addParam("isTop", isTop + "");
		// Each picture becomes its own pic parameter, in upload order; with no pictures, no pic
		// parameter is sent.
		for (String path : picPaths) {
			postRequest.addParam("pic", path);
		}
		postRequest.execute(new RequestCallback2() {
			@Override
			public void onStart(HttpRequest request) {
				CommonUtils.showToast(context, "正在发帖子，请稍候...", 0);
			}
			
			@Override
			public void onSuccess(HttpRequest request, String responseString) {
				Response response = Response.parse(responseString);
				// On a failed check the screen stays open, so the user can retry once onFinish
				// clears postRequest.
				if (ResponseUtils.checkResponse(activity, response, true)) {
					CommonUtils.showToast(context, response.message, 0);
					setResult(RESULT_OK);
					finish();
				}
			}
			
			@Override
			public void onFailure(HttpRequest request, String errorMsg) {
				CommonUtils.showToast(context, "发帖失败" + errorMsg, 0);
			}
			
			@Override
			public void onCancel(HttpRequest request) {
			}
			
			@Override
			public void onFinish(HttpRequest request) {
				// Clearing here reopens submitPost; the screen has closed with RESULT_OK only if
				// ResponseUtils.checkResponse passed.
				postRequest = null;
			}
		});
	}
	
	/**
	 * Checks run title first, then content, and stop at the first problem with a toast. The
	 * 5-character minimum counts spaces too: "ab   " trims to non-empty and has length 5, so it
	 * passes.
	 */
	private void checkAndSubmit() {
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		boolean isTop = topToggle.isChecked();
		
		if (TextUtils.isEmpty(title)) {
			CommonUtils.showToast(context, "标题不可为空", 0);
			return;
		} else if (title.trim().isEmpty()) {
			CommonUtils.showToast(context, "标题不可全部为空格", 0);
			return;
		}
		
		if (TextUtils.isEmpty(content)) {
			CommonUtils.showToast(context, "正文不可为空", 0);
			return;
		} else if (content.trim().isEmpty()) {
			CommonUtils.showToast(context, "正文不可全部为空格", 0);
			return;
		} else if (content.length() < 5) {
			CommonUtils.showToast(context, "正文不少于5个字", 0);
			return;
		}
		
		submitPost(title, content, isTop);
	}
	
	private ImageView backButton;
	private TextView postButton;
	private EditText titleEdit;
	private EditText contentEdit;
	private LinearLayout pictureContainer;
	private ExpandableHeightGridView pictureGrid;
	private CheckBox qqzoneCheckBox, wechatCheckBox, twitterCheckBox;
	private ToggleButton topToggle;
	private ResizeLayout resizeLayout;
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.publishBack1);
		backButton.setOnClickListener(this);
		postButton = (TextView)findViewById(R.id.publishPost);
		postButton.setOnClickListener(this);
		titleEdit = (EditText)findViewById(R.id.publishTitle);
		// Input filters cap the title at 30 characters and the content at 300, so checkAndSubmit
		// checks only the lower bounds.
		titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
		titleEdit.setOnClickListener(this);
		contentEdit = (EditText)findViewById(R.id.publishContent);
		contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
		pictureContainer = (LinearLayout)findViewById(R.id.pictureContent);
		
		pictureGrid = (ExpandableHeightGridView)findViewById(R.id.picture_view);
		pictureGrid.setExpanded(true);
		pictureGrid.setOnItemClickListener(this);
		// Draws the grid once up front, while picPaths is still empty.
		refreshPicGrid();
		
		qqzoneCheckBox = (CheckBox)findViewById(R.id.qqzoneCheck);
		wechatCheckBox = (CheckBox)findViewById(R.id.wechatCheck);
		twitterCheckBox = (CheckBox)findViewById(R.id.twitterCheck);
		topToggle = (ToggleButton)findViewById(R.id.topBtn);
		
		resizeLayout = (ResizeLayout)findViewById(R.id.publishResize);
		scrollView = (ScrollView)findViewById(R.id.publishScroll);
		resizeLayout.setOnResizeListener(new ResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.activity_publish_post);
		init();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 is the camera capture started from onItemClick. The captured file
			// replaces the whole selection, so the upload batch holds just this one image.
			case 1:
				// photoFile is a plain field, so if it is null here no upload is started.
				if (photoFile != null) {
					String imagePath = photoFile.getAbsolutePath();
					
					SelectionState.selectedPaths.clear();
					SelectionState.selectedPaths.add(imagePath);
					uploadSelectedPics();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.publishBack1:
			finish();
			break;
		case R.id.publishPost:
			checkAndSubmit();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageUpdateReceiver != null) {
			unregisterReceiver(imageUpdateReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to picPaths.size() is treated as the add cell after the pictures.
		// Example: with 3 pictures, tapping position 3 opens the dialog and the gallery choice
		// allows 9 - 3 = 6 more; with 9 pictures, position 9 is not below 9 and the tap does
		// nothing.
		if (position == picPaths.size()) {
			if (position < SelectionState.maxCount) {
				CommonUtils.showYesNoDialog(PublishPostActivity.this, "上传账单", "请选择上传方式",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// Tells the picker how many more pictures it may select.
								SelectionState.count = SelectionState.maxCount - picPaths.size();
								Intent intent = new Intent(PublishPostActivity.this, SelectPicActivity.class);
								startActivity(intent);
							} else if (which == DialogInterface.BUTTON_NEGATIVE) {
								// 拍照
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								// Camera output goes to a uniquely named cache file. A null file
								// from the cache manager means no storage, and the camera is not
								// launched.
								photoFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
								if (photoFile != null) {
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));   
									startActivityForResult(intent, 1);
								} else {
									CommonUtils.showToast(PublishPostActivity.this, "无内存卡，暂时不能上传账单", 0);
								}
							}
						}
					}, "拍摄照片", "选择照片")
				.setCancelable(true);
			}
		} else {
			// Any other position opens the viewer on that picture, passing the full list and the
			// tapped index.
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putStringArrayListExtra("images", picPaths);
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}
}
