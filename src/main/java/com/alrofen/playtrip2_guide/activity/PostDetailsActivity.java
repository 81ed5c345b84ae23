/*
 * Shows one post with its replies split into pages, and lets the user write a reply containing
 * text, face names and uploaded pictures. At start-up the post detail and the reply page are each
 * requested once with connected set to false, and the first finish of each request starts one
 * online reload. Paging is kept in currentPage, which is zero-based. The seek bar stores the page
 * as currentPage * pageSize, and each way of moving between pages keeps currentPage,
 * adapter.currentPage and the labels in step before reloading replies. Pictures chosen in other
 * screens arrive in the shared SelectionState lists and are compressed and uploaded one at a time.
 * The returned URLs are collected in picturePaths and sent as the reply's pictures.
 */
package com.alrofen.playtrip2_guide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.ImageGridAdapter;
import com.alrofen.playtrip2_guide.adapter.FaceGridAdapter;
import com.alrofen.playtrip2_guide.adapter.PostDetailAdapter;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.FaceIcon;
import com.alrofen.playtrip2_guide.bean.ListReply;
import com.alrofen.playtrip2_guide.bean.Post;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.alrofen.playtrip2_guide.pic.SelectPicActivity;
import com.alrofen.playtrip2_guide.utils.ChatLauncher;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.KeyboardUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.UploadListener;
import com.alrofen.playtrip2_guide.widget.xlistview.XListView;
import com.alrofen.playtrip2_guide.widget.xlistview.XListViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Is the click listener for its own views, the item listener for both the face grid and the
 * picture grid, and the pull-refresh/load-more listener of the reply list.
 */
public class PostDetailsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,XListViewListener{
	private BroadcastReceiver imageReceiver;
	private ImageUploader picHelper;
	XListView listView;
	PostDetailAdapter adapter;
	private String publishId;
	HttpRequest detailRequest, replyListRequest,sendReplyRequest;
	/**
	 * picIndex is the position in SelectionState.selectedPaths of the picture now uploading, and
	 * picCount is how many were selected when the batch started.
	 */
	int picIndex, picCount;
	TextView prePageView, nextPageView;
	Activity activity;
	LayoutInflater inflater;
	/**
	 * 左上角返回按钮
	 */
	private ImageButton backButton;
	/**
	 * 页面跳转按钮
	 */
	TextView pageSelectView;
	SeekBar seekBar;
	/**
	 * 标题下面的，:1/259页
	 */
	TextView currentPageView;
	/**
	 * These are column counts for the face grid, worked out in initViews from the screen width and
	 * each icon size.
	 */
	private int bigColumns;
	private int smallColumns;
	/**
	 * 回复楼主
	 */
	private View replyLandlordView;
	private FaceGridAdapter faceAdapter;
	private FaceGridAdapter bigFaceAdapter;
	private LinearLayout pageSelectView2;
	private ExpandableHeightGridView pictureGrid;
	/**
	 * 本帖总页数
	 */
	int totalPages = 1;
	/**
	 * When true, the reply is sent with replyTo 0. When false, it is sent with the tag of
	 * replyLayout, which is the target set through showReplyPanel.
	 */
	private boolean replyToLandlord = true;
	/**
	 * 回复图片list
	 */
	ArrayList<String> picturePaths = new ArrayList<>();
	boolean firstLoad = true;
	/**
	 * This is the zero-based reply page. Labels show it plus one, so page 0 reads "1/N".
	 */
	int currentPage = 0;
	/**
	 * Only used to scale the seek bar, where each page spans pageSize progress units. Page 2 is
	 * progress 200. It is not sent to the server.
	 */
	int pageSize = 100;
	
	/** 回复 */
	/** 本地表情、图片、发送 */
	public View popEmptyView;// 点击此view取消键盘
	LinearLayout replyLayout;
	/** 功能条 小表情、大表情 */
	public View footView;
	/** 表情键盘 */
	public LinearLayout faceKeyboard;
	public GridView faceGrid;

	/** 回复输入框 */
	EditText replyText;
	/**
	 * Like firstLoad, this makes the first finished reply request trigger exactly one online
	 * reload.
	 */
	boolean firstReplyLoad = true;
	private App app;
	private Context context;
	/**
	 * The file the camera writes into. onActivityResult reads it back for request code 1.
	 */
	File photoFile;
	// 显示软键盘
	private void showSoftKeyboard(View editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Compresses one picture and uploads it. The done callback calls uploadNextPic, which chains
	 * the pictures one after another in selection order. Each success appends the returned URL to
	 * picturePaths and rebuilds the picture grid.
	 */
	private void compressAndUpload(String path) {
		/* 压缩图片 */
		byte[] bytes = ImageCompressor.compress(path);
		// A picture that fails to compress is skipped and the next one starts at once.
		if (bytes == null) {
			CommonUtils.showToast(activity, "图片压缩失败", 0, true);
			uploadNextPic();
			return;
		}
		picHelper.upload(bytes, null, new UploadListener() {
			@Override
			public void onUploadStart() {
				CommonUtils.showLoading(activity);
			}

			@Override
			public void onUploadFailed(String error) {
				CommonUtils.showToast(activity, "图片上传失败" + error, Toast.LENGTH_SHORT,
						true);
			}

			@Override
			public void onUploadSuccess(String url) {
				picturePaths.add(url);
				refreshPictures();
			}

			@Override
			public void onUploadDone() {
				uploadNextPic();
			}
		});
	}

	/**
	 * Advances to the next selected picture. With picCount 3, indices 0, 1 and 2 are uploaded,
	 * then picIndex becomes 3 and the loading dialog is dismissed.
	 */
	private void uploadNextPic() {
		picIndex++;
		if (picIndex < picCount) {
			compressAndUpload(SelectionState.selectedPaths.get(picIndex));
		} else {
			CommonUtils.dismissLoading();
		}
	}
	// 发送回复
	private void sendReply(String content,String isLandlord) {
		if (sendReplyRequest == null) {
			sendReplyRequest = HttpRequest.create(ApiUrls.ADD_REPLY)
					.addHeader("accessToken", app.token)
					.addParam("postId", publishId).addParam("content", content);
					if(replyToLandlord){
						sendReplyRequest.addParam("replyTo", 0+"");
					}else{
						sendReplyRequest.addParam("replyTo", replyLayout.getTag()+"");
					}
					// The loop body is only the addParam line, so every uploaded URL is added as a
					// repeated "pic" parameter, and execute then runs once.
					for (String s1 : picturePaths)
						sendReplyRequest.addParam("pic", s1);
						sendReplyRequest.execute(new RequestCallback2() {

						@Override
						public void onFinish(HttpRequest request) {
							sendReplyRequest = null;
							CommonUtils.dismissLoading();
						}

						@Override
						public void onSuccess(HttpRequest request, String result) {
							System.out.println("resultresult = " +result);
							SingleDataResponse response = SingleDataResponse
									.parse(result, ListReply.class);
							if (response.success == 1) {
								Toast.makeText(activity, response.message,
										Toast.LENGTH_SHORT).show();
								// 回复完后应该跳到最后一页并刷新
								faceKeyboard.setVisibility(View.GONE);
								replyLayout.setVisibility(View.GONE);
								replyText.setText("");
								hideKeyboard();
								// 加载回复信息应该在最后
								loadDetailIfOnline(true, false);
								loadRepliesIfOnline(true, true);
								seekBar.setProgress(currentPage
										* pageSize);
							}
						}

						@Override
						public void onCancel(HttpRequest request) {
						}

						@Override
						public void onFailure(HttpRequest request, String msg) {
						}

						@Override
						public void onStart(HttpRequest request) {
							CommonUtils.showLoading(activity);
						}
					});
		}

	}

	/**
	 * Builds and runs the detail request only if none is pending. A successful parse of Post
	 * replaces adapter.post. The second argument to execute is 0 when connected and 3 otherwise.
	 */
	private void loadDetail(boolean connected,
			final boolean updateViewCount) {
		if (detailRequest == null) {
			detailRequest = HttpRequest.create(ApiUrls.POST_DETAIL)
					.addHeader("accessToken", app.token)
					.addParam("postId", publishId)
					.addParam("updateViewCount", updateViewCount + "");
			detailRequest.execute(new RequestCallback2() {

				@Override
				public void onFinish(HttpRequest request) {
					// The field must be cleared before the reload below, or that reload would see
					// a pending request and do nothing. Clearing firstLoad afterwards limits the
					// chain to one online reload, which counts a view.
					detailRequest = null;
					if (firstLoad) {
						loadDetailIfOnline(true, true);
					}
					firstLoad = false;
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("result--->   " +result);
					SingleDataResponse response = SingleDataResponse
							.parse(result,
									Post.class);
					if (response.success == 1) {
						adapter.post = (Post) response.data;
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onCancel(HttpRequest request) {
				}

				@Override
				public void onFailure(HttpRequest request, String msg) {
				}

				@Override
				public void onStart(HttpRequest request) {
				}
			}, connected ? 0 : 3);
		}
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.other_income_back);
		pageSelectView = (TextView) findViewById(R.id.pageSelect);
		replyLandlordView = (View) findViewById(R.id.replyLandlord);
		replyLayout = (LinearLayout) findViewById(R.id.reply);
		pageSelectView2 = (LinearLayout) findViewById(R.id.selectPage);
		footView = findViewById(R.id.foot);
		listView = (XListView) findViewById(R.id.postDetailsList);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		backButton.setOnClickListener(this);
		pageSelectView.setOnClickListener(this);
		replyLandlordView.setOnClickListener(this);
		currentPageView = (TextView) findViewById(R.id.currentPage);

		findViewById(R.id.popEmptyPage).setOnClickListener(this);
		prePageView = (TextView) findViewById(R.id.prePage);
		prePageView.setOnClickListener(this);
		nextPageView = (TextView) findViewById(R.id.nextPage);
		nextPageView.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				// Snaps to the nearest page by rounding. With pageSize 100, progress 149 gives
				// (149+50)/100 = 1 and 150 gives 2. The progress is then set back to the exact
				// page start, even when the page is unchanged.
				int page = (seekbar.getProgress() + pageSize / 2) / pageSize;
				if (page != currentPage) {
					currentPage = page;
					adapter.currentPage = currentPage;

					pageSelectView.setText((currentPage + 1) + "/"
							+ totalPages + "页");
					currentPageView.setText((currentPage + 1) + "/"
							+ totalPages);
					seekbar.setProgress(currentPage * pageSize);

					// 加载回复信息
					loadRepliesIfOnline(true, true);
				} else {
					seekbar.setProgress(currentPage * pageSize);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {

			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

			}
		});

		popEmptyView = findViewById(R.id.popEmpty);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.popEmpty).setOnClickListener(this);
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.setFace).setOnClickListener(this);
		findViewById(R.id.setPic).setOnClickListener(this);
		findViewById(R.id.smallFace).setOnClickListener(this);
		findViewById(R.id.bigFace).setOnClickListener(this);

		faceKeyboard = (LinearLayout) findViewById(R.id.face_keyboard);
		faceGrid = (GridView) findViewById(R.id.face_grid_view);
		replyText = (EditText) findViewById(R.id.replyText);
		replyText.setOnClickListener(this);
		replyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focus) {
				if (focus)
					faceKeyboard.setVisibility(View.GONE);
			}
		});

		pictureGrid = (ExpandableHeightGridView) findViewById(R.id.picture_view);
		pictureGrid.setExpanded(true);
		pictureGrid.setOnItemClickListener(this);

		// 表情
		Resources res = getResources();
		int iconSize = res.getDimensionPixelSize(R.dimen.face_icon_size);
		int dialogMargin = res.getDimensionPixelSize(R.dimen.face_dialog_margin);
		DisplayMetrics dm = new DisplayMetrics();
		dm = res.getDisplayMetrics();
		int dialogWidth = dm.widthPixels - dialogMargin;
		// Example: a usable width of 1040 px and a 104 px icon give 10 columns. Integer division
		// drops any remainder.
		smallColumns = dialogWidth / iconSize;

		iconSize = res.getDimensionPixelSize(R.dimen.big_face_icon_size);
		dialogMargin = res.getDimensionPixelSize(R.dimen.face_dialog_margin);
		dm = res.getDisplayMetrics();
		dialogWidth = dm.widthPixels - dialogMargin;
		bigColumns = dialogWidth / iconSize;
		faceAdapter = new FaceGridAdapter(this);
		bigFaceAdapter = new FaceGridAdapter(this);

		faceGrid.setNumColumns(smallColumns);// 小表情
		// The big faces are loaded now but only shown when the bigFace tab sets bigFaceAdapter on
		// the grid.
		bigFaceAdapter.addAll(ChatLauncher.bigFaces);
		faceGrid.setAdapter(faceAdapter);
		faceAdapter.addAll(ChatLauncher.smallFaces);
		faceGrid.setOnItemClickListener(this);
		adapter = new PostDetailAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Fetches reply page currentPage if no reply request is pending. showLoading controls the
	 * loading dialog and whether the seek bar is repositioned on success.
	 */
	private void loadReplies(boolean connected, final boolean showLoading) {
		if (replyListRequest == null) {
			replyListRequest = HttpRequest.create(ApiUrls.REPLY_LIST)
					.addHeader("accessToken", app.token)
					.addParam("postId", publishId)
					.addParam("page", currentPage + "");

			replyListRequest.execute(new RequestCallback2() {

				@Override
				public void onFinish(HttpRequest request) {
					// The field is cleared first so that the one-time online reload below is not
					// blocked by this finished request.
					replyListRequest = null;
					if (firstReplyLoad) {
						loadRepliesIfOnline(true, true);
					}
					firstReplyLoad = false;
					if (showLoading) {
						CommonUtils.dismissLoading();
					}
				}

				@Override
				@SuppressLint("NewApi")
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("resultdoGetListReplyTask--->   " +result);
					SingleDataResponse response = SingleDataResponse.parse(
							result, ListReply.class);
					if (response.success == 1) {
						adapter.replyList = (ListReply) response.data;
						listView.stopRefresh();
						// Passes the replies, their size and the success flag to the list view so
						// it can update its pull-to-load state.
						listView.setLoadResult(adapter.replyList.replys,adapter.replyList.size,response.success);
						adapter.notifyDataSetChanged();
						totalPages = adapter.replyList.totalPage;

						// The maximum is the start of the last page. 3 pages give a maximum of 200
						// with pageSize 100.
						seekBar.setMax((totalPages - 1) * pageSize);
						pageSelectView
								.setText((currentPage + 1)
										+ "/"
										+ (totalPages == 0 ? 1 : totalPages)
										+ "页");
						// With zero or one page, the page button gets the other background,
						// matching the onClick case where it refuses to open the page picker.
						if (totalPages == 0 || totalPages == 1) {
							pageSelectView
									.setBackground((getResources()
											.getDrawable(R.drawable.bluebutton_bgwithahapa)));
						} else {
							pageSelectView
									.setBackground((getResources()
											.getDrawable(R.drawable.bluebutton_bg)));
						}
						currentPageView.setText((currentPage + 1) + "/"
								+ totalPages);
						// Callers that pass true, such as the seek bar, the page buttons and a
						// sent reply, set the progress themselves. Pull refresh and load more pass
						// false, so the seek bar is moved here.
						if (!showLoading) {
							seekBar.setProgress(currentPage * pageSize);
						}
						// Each loaded page is shown from its top.
						listView.setSelection(0);
						if (currentPage == 0) {
							prePageView
									.setTextColor(getResources()
											.getColor(
													R.color.app_new_font_69_ahape));
						} else {
							prePageView.setTextColor(getResources().getColor(
									R.color.app_new_font_69));
						}
						// On the last page the next-page label gets the same colour that page 0
						// gives the previous-page label.
						if (currentPage == totalPages - 1) {
							nextPageView
									.setTextColor(getResources()
											.getColor(
													R.color.app_new_font_69_ahape));
						} else {
							nextPageView.setTextColor(getResources().getColor(
									R.color.app_new_font_69));
						}
					}
				}

				@Override
				public void onCancel(HttpRequest request) {
					// Both the pull-down header and the load-more footer are stopped on cancel or
					// failure, because either gesture may have started this request.
					listView.stopRefresh();
					listView.stopLoadMore();
				}

				@Override
				public void onFailure(HttpRequest request, String msg) {
					listView.stopRefresh();
					listView.stopLoadMore();

				}

				@Override
				public void onStart(HttpRequest request) {
					if (showLoading) {
						CommonUtils.showLoading(PostDetailsActivity.this);
					}
				}
			}, connected ? 0 : 3);
		}
	}

	/**
	 * Sets up the shared picture selection, the uploader with the app token, and a receiver for
	 * "update_image_adapter" broadcasts.
	 */
	private void initData() {
		SelectionState.configure(3);
		app = (App) getApplication();
		context = this;
		activity = this;
		inflater = LayoutInflater.from(activity);
		picHelper = new ImageUploader(activity,
				app.token);
		imageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Action 1 means new pictures were picked and starts the upload chain. Action 2
				// means pictures were deleted, and their paths are removed from picturePaths.
				int what = intent.getIntExtra("action", 0);
				if (what == 1) {// 选择好照片后的事件
					loadSelectedPictures();
				} else if (what == 2) {// 删除后的事件
					picturePaths.removeAll(SelectionState.deletedPaths);
					refreshPictures();
				}
			}
		};
		registerReceiver(imageReceiver,
				new IntentFilter("update_image_adapter"));
	}

	/**
	 * A new adapter is built over the same picturePaths list on each call. The grid is hidden when
	 * the list is empty.
	 */
	final void refreshPictures() {
		pictureGrid.setAdapter(new ImageGridAdapter(this, picturePaths, false));
		if (picturePaths.size() > 0) {
			pictureGrid.setVisibility(View.VISIBLE);
		} else {
			pictureGrid.setVisibility(View.GONE);
		}
	}

	final void hideKeyboard() {
		final View focusView = getWindow().peekDecorView();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	/**
	 * Starts the upload chain at index 0. When nothing is selected, it does nothing.
	 */
	final void loadSelectedPictures() {
		picCount = SelectionState.selectedPaths.size();
		if (picCount >= 1) {
			picIndex = 0;
			compressAndUpload(SelectionState.selectedPaths.get(picIndex));
		}
	}
	
	/**
	 * Pulling down moves to the previous page. On page 0 it just reloads page 0.
	 */
	@Override
	public void onRefresh() {
		if (currentPage == 0) {
			loadRepliesIfOnline(true, false);
		} else {
			currentPage--;
			adapter.currentPage = currentPage;
			loadRepliesIfOnline(true, false);
		}
	}

	/**
	 * Asking for a connected load without a network still runs the request the way connected false
	 * does, and shows a no-network toast.
	 */
	public void loadDetailIfOnline(boolean connected,boolean updateViewCount){
		if(connected){
			if(NetworkUtils.isNetworkAvailable(this)){
				loadDetail(true, updateViewCount);
			}else{
				loadDetail(false, updateViewCount);
				CommonUtils.showToast(this, "暂无网络连接",Toast.LENGTH_SHORT,true);
			}
		}else{
			loadDetail(false, updateViewCount);
		}
		
	}
	/**
	 * Pulling up moves to the next page. With totalPages 3, page index 2 is the last and only
	 * shows the toast.
	 */
	@Override
	public void onLoadMore() {
		if (currentPage >= totalPages - 1) {
			Toast.makeText(PostDetailsActivity.this, "最后页了",
					Toast.LENGTH_SHORT).show();
			listView.stopLoadMore();
		} else {
			currentPage++;
			adapter.currentPage = currentPage;
			loadRepliesIfOnline(true, false);
			
		}
	}
	
	/**
	 * Behaves the same as loadDetailIfOnline, but for the reply page.
	 */
	public void loadRepliesIfOnline(boolean connected,boolean showLoading){
		if(connected){
			if(NetworkUtils.isNetworkAvailable(this)){
				loadReplies(true, showLoading);
			}else{
				loadReplies(false, showLoading);
				CommonUtils.showToast(this, "暂无网络连接",Toast.LENGTH_SHORT,true);
			}
		}else{
			loadReplies(false, showLoading);
		}
		
	}
	
	/**
	 * Clears pending pictures and switches sending to use replyLayout's tag as the reply target.
	 * The panel is returned so the caller can tag and show it.
	 */
	public View showReplyPanel(){
		picturePaths.clear();
		refreshPictures();
		replyToLandlord = false;
		return replyLayout;
	}

	/**
	 * Only request code 1, the camera capture started from setPic, is handled. Cancelled results
	 * are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 1:
			// photoFile is null only if creating the file failed, and in that case the camera was
			// not started.
			if (photoFile != null) {
				String path = photoFile.getAbsolutePath();
				// 覆盖掉上次选择，在拍照是只会有一张图片
				SelectionState.selectedPaths.clear();
				SelectionState.selectedPaths.add(path);
				loadSelectedPictures();
			}
			break;
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_income_back:
			finish();
			break;
		case R.id.pageSelect:// 跳页
			/**
			 * 判断条件： 如果总页数 totalPage > 1 跳页控件显示
			 */
			if (totalPages > 1) {
				pageSelectView2.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(PostDetailsActivity.this, "只有一页回复",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.replyLandlord:// 回复楼主
			replyLayout.setVisibility(View.VISIBLE);
			replyText.setHint("回复楼主:");
			replyText.requestFocus();
			showSoftKeyboard(replyText);
			picturePaths.clear();
			refreshPictures();
			replyToLandlord = true;
			break;
		case R.id.popEmptyPage:// 选页界面空白处取消选页
			pageSelectView2.setVisibility(View.GONE);
			break;
		case R.id.prePage:
			// Page moves here are taken from the seek bar progress, not currentPage. The two stay
			// in step because every page change sets the progress to currentPage * pageSize.
			if (seekBar.getProgress() / pageSize >= 1) {
				seekBar.setProgress(seekBar.getProgress() - pageSize * 1);
				currentPageView.setText(seekBar.getProgress() / pageSize + 1
						+ "/" + totalPages);
				pageSelectView.setText(seekBar.getProgress() / pageSize + 1
						+ "/" + totalPages + "页");
				currentPage = seekBar.getProgress() / pageSize;
				adapter.currentPage = currentPage;
				// 加载回复内容
				loadRepliesIfOnline(true, true);
			} else {
				Toast.makeText(PostDetailsActivity.this, "第一页了",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nextPage:
			// Example: with 3 pages, progress 100 is page 1 < 2, so it moves to 200, page 2, shown
			// as "3/3".
			if (seekBar.getProgress() / pageSize < totalPages - 1) {
				seekBar.setProgress(seekBar.getProgress() + pageSize * 1);
				currentPageView.setText(seekBar.getProgress() / pageSize + 1
						+ "/" + totalPages);
				pageSelectView.setText(seekBar.getProgress() / pageSize + 1
						+ "/" + totalPages + "页");
				currentPage = seekBar.getProgress() / pageSize;
				adapter.currentPage = currentPage;
				// 加载回复内容
				loadRepliesIfOnline(true, true);
			} else {
				Toast.makeText(PostDetailsActivity.this, "最后页了",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.send:
			// 总回复内容就是 图片list + 表情
			if (TextUtils.isEmpty(replyText.getText().toString())
					&& picturePaths.size() == 0) {
				Toast.makeText(PostDetailsActivity.this, "请添加回复内容",
						Toast.LENGTH_SHORT).show();
			} else if(picturePaths.size() == 0 && replyText.getText().toString().trim().isEmpty()){//只输入空格并发送
				Toast.makeText(PostDetailsActivity.this, "回复内容不可全部为空格",
						Toast.LENGTH_SHORT).show();
			}else {
				// Moves to the last page so that the reload after a successful send shows the
				// newest replies. With totalPages 0, page 0 is used.
				if (totalPages == 0) {
					currentPage = 0;
				} else {
					currentPage = totalPages - 1;
				}
				sendReply(replyText.getText().toString(),null);
			}
			break;

		case R.id.popEmpty:
		case R.id.closeButton:
			faceKeyboard.setVisibility(View.GONE);
			replyLayout.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.setFace:
			if (faceKeyboard.getVisibility() == View.GONE) {
				faceKeyboard.setVisibility(View.VISIBLE);
				hideKeyboard();
			} else {
				faceKeyboard.setVisibility(View.GONE);
			}
			break;
		case R.id.setPic:// 选择图片

			CommonUtils.showYesNoDialog(this, "上传账单", "请选择上传方式",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// One button opens the gallery picker with SelectionState.count set to
							// the slots left. For example, maxCount minus 2 pictures already
							// attached. The other button starts the camera.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								SelectionState.count = SelectionState.maxCount
										- picturePaths.size();
								Intent i = new Intent(PostDetailsActivity.this,
										SelectPicActivity.class);
								startActivity(i);
							} else if (which == DialogInterface.BUTTON_NEGATIVE) {
								Intent i = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The capture is written to a new uniquely named cache file. When
								// getFile returns null, a toast is shown instead.
								photoFile = FileCacheManager.getInstance()
										.getFile(UUID.randomUUID()
												.toString()
												+ ".jpg");
								if (photoFile != null) {
									i.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(photoFile));
									startActivityForResult(i, 1);
								} else {
									CommonUtils.showToast(PostDetailsActivity.this,
											"无内存卡，暂时不能上传账单", Toast.LENGTH_SHORT);
								}
							}
						}
					}, "拍摄照片", "选择照片").setCancelable(true);
			break;
		case R.id.replyText: // 回复
			faceKeyboard.setVisibility(View.GONE);
			break;
		case R.id.smallFace:
			faceGrid.setNumColumns(smallColumns);
			faceGrid.setAdapter(faceAdapter);
			break;
		case R.id.bigFace:
			faceGrid.setNumColumns(bigColumns);
			faceGrid.setAdapter(bigFaceAdapter);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app must be set before the loads below, because the request builders read
		// app.token. initData runs afterwards and assigns it again.
		app = (App) getApplication();
		setContentView(R.layout.activity_postdetails);
		// The post id arrives as a long extra. When it is missing, it is sent as "0".
		publishId = getIntent().getLongExtra("publishId", 0) + "";
		initViews();
		// 加载内容
		loadDetailIfOnline(false, false);
		loadRepliesIfOnline(false, true);
		// 本地照片集和
		initData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Face grid taps append the face's name to the reply text, taken from whichever face
		// adapter is showing. Picture grid taps open PhotoActivity on the tapped picture.
		if (parent == faceGrid) {
			KeyboardUtils.hideKeyboard(this);
			if (faceGrid.getAdapter() == faceAdapter) {
				FaceIcon face = faceAdapter.getItem(position);
				replyText.append(face.name);
			} else {
				FaceIcon face = bigFaceAdapter.getItem(position);
				replyText.append(face.name);
			}
		} else {
			Intent i = new Intent(PostDetailsActivity.this, PhotoActivity.class);
			i.putStringArrayListExtra("images", picturePaths);
			i.putExtra("ID", position);
			startActivity(i);
		}
	
	}

}
