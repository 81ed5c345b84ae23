/*
 * Runs a one-to-one or trip group chat screen. It loads history over HTTP into a list adapter,
 * sends text, face, location, photo and voice messages through app.chatClient, and updates rows
 * from two broadcast receivers. Outgoing ChatMsg rows get status 1 while pending and 2 when
 * sending or uploading fails, and become 0 when a send-OK broadcast carries their seqNumber. Photo
 * and voice messages are first uploaded with ImageUploader, and only the returned string is sent
 * as message content. The receivers and the chatClient connection are set up in onResume and torn
 * down in onPause, except that shouldReleaseSession keeps the connection open while a picker,
 * camera or location screen is in front.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.adapter.FaceGridAdapter;
import com.alrofen.playtrip2_guide.bean.ChatLog;
import com.alrofen.playtrip2_guide.bean.ChatMsg;
import com.alrofen.playtrip2_guide.bean.FaceIcon;
import com.alrofen.playtrip2_guide.bean.GroupChatLog;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.chat.AudioMessage;
import com.alrofen.playtrip2_guide.chat.GroupAudioMessage;
import com.alrofen.playtrip2_guide.chat.GroupImageMessage;
import com.alrofen.playtrip2_guide.chat.GroupTextMessage;
import com.alrofen.playtrip2_guide.chat.ImageMessage;
import com.alrofen.playtrip2_guide.chat.InboundAudioMessage;
import com.alrofen.playtrip2_guide.chat.InboundGroupAudioMessage;
import com.alrofen.playtrip2_guide.chat.InboundGroupImageMessage;
import com.alrofen.playtrip2_guide.chat.InboundGroupTextMessage;
import com.alrofen.playtrip2_guide.chat.InboundImageMessage;
import com.alrofen.playtrip2_guide.chat.InboundTextMessage;
import com.alrofen.playtrip2_guide.chat.OutboundMessage;
import com.alrofen.playtrip2_guide.chat.TextMessage;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.utils.AudioUtils;
import com.alrofen.playtrip2_guide.utils.ChatLauncher;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImagePicker;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.KeyboardUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.UploadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;

public class ChatActivity extends Activity implements AdapterView.OnItemClickListener {

	Activity activity;
	App app;
	private ImageUploader uploader;
	Member chatMember;
	boolean isGroupChat;
	Calendar calendar;
	Gson gson;

	private BroadcastReceiver sendResultReceiver;
	private BroadcastReceiver recordReceiver;

	/**
	 * Minimum voice length. finishVoiceRecord compares it, times 1000, against elapsed wall time
	 * in ms, and sendRecordedVoice compares it again with AudioUtils.getDuration of the recorded
	 * file.
	 */
	private int minRecordSeconds = 1;
	/**
	 * Recording length cap in ms. The handler tick turns elapsed time into a percentage of this
	 * and ends the recording at 100, that is after 60 s.
	 */
	float recordMaxMillis = 60000.0F;
	/**
	 * Delay between level-meter ticks (handler message 0) while recording.
	 */
	long amplitudeIntervalMs = 200;
	long recordStartTime;
	private String myAvatar;

	private long lastId = 0;
	/**
	 * History page index. A pull-down refresh increments it to fetch older messages, any other
	 * load resets it to 0, and an empty older page steps it back.
	 */
	int page = 0;
	/**
	 * The history request in flight. While it is non-null, requestChatLog starts no new request;
	 * onFinish clears it.
	 */
	HttpRequest chatRequest;
	/**
	 * Target file handed to the camera and read back in onActivityResult for request code 1.
	 */
	private File photoFile;
	private String photoPath;
	/**
	 * True only when the screen was opened to share a location. The first successful send
	 * afterwards shows the continue-chatting dialog and clears it.
	 */
	boolean fromSendLocation;
	/**
	 * Decides whether onPause disconnects chatClient. It is cleared before the gallery, camera or
	 * location screen starts, so the connection survives while they are shown; onResume sets it
	 * back to true.
	 */
	private boolean shouldReleaseSession = true;

	// 表情gridview
	boolean firstLoad = true;
	/**
	 * Grid column counts for small and big faces, computed from the screen width in onCreate.
	 */
	private int smallFaceColumns;
	private int bigFaceColumns;
	private FaceGridAdapter smallFaceAdapter;
	private FaceGridAdapter bigFaceAdapter;

	// 标题
	private TextView chatTitle;

	// 消息列表
	SwipeRefreshLayout swipeRefresh;
	ListView msgListView;
	ArrayAdapter<ChatMsg> msgAdapter;

	private View textView;
	private View voiceView;

	// 下方Chat Function视图
	View sendButton;
	View chatFunction;
	private View funTelButton;
	private View funSmsButton;

	// 文本输入
	EditText msgContent;

	View faceKeyboard;
	View functionKeyboard;
	private GridView faceGridView;

	// 录音相关
	Button recordButton;
	private View recordView;
	TextView recordInfo;;
	View recordItem;
	View cancelItem;
	private ImageView recordVal;
	private MediaRecorder recorder;
	private String recordPath;

	MediaPlayer player;
	ChatMsg playingMsg;

	/**
	 * Set by startRecording and cleared by stopRecording. The level tick only reschedules itself
	 * while it is true.
	 */
	boolean recording = false;// 是否正在录音
	/**
	 * Set when the finger slides far enough above the record button or the touch is cancelled;
	 * finishVoiceRecord uses it to decide whether to send.
	 */
	boolean recordCancelled = false;// 是否取消发送
	/**
	 * Y threshold, relative to the button's top edge, above which a move marks the recording
	 * cancelled. It is recomputed on each ACTION_DOWN.
	 */
	int recordStartY = 0;

	/**
	 * Main-thread handler: message 0 is the recording tick and message 1 scrolls the list to the
	 * end.
	 */
	Handler handler;

	public void clickBack(View v) {
		CommonUtils.hideKeyboard(activity, msgContent);
		finish();
	}

	/**
	 * Reloads the newest page with page reset to 0, and with autoFetchMore true when a network is
	 * available.
	 */
	public void clickRefresh(View v) {
		loadChatLog(true, false);
	}

	/**
	 * Switches the input bar to text mode. The send button replaces the function button only when
	 * there is text to send, matching the TextWatcher set in onCreate.
	 */
	public void clickToText(View v) {
		if (msgContent.getText().length() != 0) {
			chatFunction.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
			chatFunction.setVisibility(View.VISIBLE);
		}
		faceKeyboard.setVisibility(View.GONE);
		functionKeyboard.setVisibility(View.GONE);
		voiceView.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		KeyboardUtils.showKeyboard(activity, msgContent);
		scrollToLast();
	}

	/**
	 * Switches to press-to-talk mode and closes both panels and the soft keyboard. The function
	 * button is shown because no text is sent from this mode.
	 */
	public void clickToVoice(View v) {
		sendButton.setVisibility(View.GONE);
		chatFunction.setVisibility(View.VISIBLE);
		faceKeyboard.setVisibility(View.GONE);
		functionKeyboard.setVisibility(View.GONE);
		CommonUtils.hideKeyboard(activity, msgContent);
		textView.setVisibility(View.GONE);
		voiceView.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty input only shows a toast. Otherwise the box is cleared first, which through the
	 * TextWatcher swaps the send button back for the function button, and the text goes out as a
	 * type 2 message.
	 */
	public void clickSend(View v) {
		String content = msgContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			CommonUtils.showToast(activity, "请输入内容", 0, true);
		} else {
			msgContent.setText(null);
			ChatMsg chatMsg = new ChatMsg(content);
			chatMsg.from = app.getLoginUserId();
			chatMsg.avatar = myAvatar;
			chatMsg.time = System.currentTimeMillis();
			chatMsg.type = 2;
			// sendChatMsg adds the row to the list itself, so nothing is added here.
			sendChatMsg(chatMsg, false);
			// ChatLauncher is told about the send with the shared group member in group chats and
			// with the peer otherwise.
			if (isGroupChat) {
				ChatLauncher.notifyMessage(activity,
						ChatLauncher.groupMember, content);
			} else {
				ChatLauncher.notifyMessage(activity, chatMember, content);
			}
		}
	}

	/**
	 * Toggles the face panel. Opening it hides the soft keyboard and the function panel, so only
	 * one panel shows at a time.
	 */
	public void clickFace(View v) {
		if (faceKeyboard.getVisibility() == View.VISIBLE) {
			faceKeyboard.setVisibility(View.GONE);
		} else {
			CommonUtils.hideKeyboard(this, v);
			functionKeyboard.setVisibility(View.GONE);
			faceKeyboard.setVisibility(View.VISIBLE);
			scrollToLast();
		}
	}

	/**
	 * Swapping the adapter is what onItemClick later uses to tell small faces from big ones.
	 */
	public void clickSmallFace(View v) {
		faceGridView.setNumColumns(smallFaceColumns);
		faceGridView.setAdapter(smallFaceAdapter);
	}

	public void clickBigFace(View v) {
		faceGridView.setNumColumns(bigFaceColumns);
		faceGridView.setAdapter(bigFaceAdapter);
	}

	/**
	 * Same toggle as clickFace, for the function panel.
	 */
	public void clickFunc(View v) {
		if (functionKeyboard.getVisibility() == View.VISIBLE) {
			functionKeyboard.setVisibility(View.GONE);
		} else {
			CommonUtils.hideKeyboard(this, v);
			faceKeyboard.setVisibility(View.GONE);
			functionKeyboard.setVisibility(View.VISIBLE);
			scrollToLast();
		}
	}

	public void clickFunTel(View v) {
		// Tel and SMS both use the peer's mobileNumber. Their buttons are invisible in group chats
		// (see onCreate), and an empty number only shows a toast.
		if (TextUtils.isEmpty(chatMember.mobileNumber)) {
			CommonUtils.showToast(this, "无效的号码，暂时不能拨打电话", 0, true);
		} else {
			ImageCompressor.call(this, chatMember.mobileNumber);
		}
	}

	public void clickFunSms(View v) {
		if (TextUtils.isEmpty(chatMember.mobileNumber)) {
			CommonUtils.showToast(this, "无效的号码，暂时不能发送短信", 0, true);
		} else {
			ImageCompressor.sendSms(this, new String[] { chatMember.mobileNumber },
					"");
		}
	}

	public void clickFunPhoto(View v) {
		// Request code 0 is handled by case 0 in onActivityResult. Clearing the flag keeps the
		// chat connection open through onPause while the picker is shown.
		shouldReleaseSession = false;
		ImagePicker.getInstance().pickImage(activity, 0);
	}

	public void clickFunLoc(View v) {
		shouldReleaseSession = false;
		// Request code 3 comes back to onActivityResult with lat, lng and address extras.
		startActivityForResult(new Intent(this, PickLocationActivity.class), 3);
	}

	public void clickFunCamera(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app is asked to write the photo into a cache file named by a random UUID. If
		// FileCacheManager returns no file, no camera is started and a toast is shown.
		photoFile = FileCacheManager.getInstance().getFile(
				UUID.randomUUID().toString() + ".jpg");
		if (photoFile != null) {
			shouldReleaseSession = false;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			// Request code 1. onActivityResult reads photoFile instead of the result intent,
			// because the image is written to EXTRA_OUTPUT.
			startActivityForResult(intent, 1);
		} else {
			CommonUtils.showToast(activity, "无内存卡，暂时不能拍照", 0);
		}
	}

	// 添加小图标消息
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A small face is inserted into the text box as its name and is sent later with the text.
		// A big face is sent at once as a type 2 message whose content is its name.
		KeyboardUtils.hideKeyboard(activity);
		// The current grid adapter identifies which face set was tapped (see clickSmallFace and
		// clickBigFace).
		if (faceGridView.getAdapter() == smallFaceAdapter) {
			FaceIcon icon = smallFaceAdapter.getItem(position);
			msgContent.append(icon.name);
		} else {
			FaceIcon icon = (FaceIcon) bigFaceAdapter.getItem(position);
			String content = icon.name;
			ChatMsg chatMsg = new ChatMsg(content);
			chatMsg.from = app.getLoginUserId();
			chatMsg.avatar = myAvatar;
			chatMsg.time = System.currentTimeMillis();
			chatMsg.type = 2;
			sendChatMsg(chatMsg, false);
			if (isGroupChat) {
				ChatLauncher.notifyMessage(activity,
						ChatLauncher.groupMember, content);
			} else {
				ChatLauncher.notifyMessage(activity, chatMember, content);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open face or function panel. Only when neither is open does it
		// leave the screen and cancel any history request still running.
		if (faceKeyboard.getVisibility() == View.VISIBLE) {
			faceKeyboard.setVisibility(View.GONE);
		} else if (functionKeyboard.getVisibility() == View.VISIBLE) {
			functionKeyboard.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			if (chatRequest != null) {
				chatRequest.cancel();
			}
		}
	}

	final void scrollToLast() {
		// Posts handler message 1 after 100 ms instead of scrolling now, so the selection is set
		// after the caller's panel and keyboard changes have been handled.
		handler.sendEmptyMessageDelayed(1, 100);
	}

	// 发送语音消息
	public void sendRecordedVoice() {
		// An empty recordPath means startRecording found no path. A file shorter than
		// minRecordSeconds is rejected even though finishVoiceRecord already checked wall time.
		// The ChatMsg holds the local path as msg until upload, with length taken from the file's
		// duration.
		if (TextUtils.isEmpty(recordPath)) {
			CommonUtils.showToast(this, "录音失败，请稍后再试", 0);
		} else if (AudioUtils.getDuration(recordPath) < minRecordSeconds) {
			CommonUtils.showToast(this, "语音太短，取消发送", 0, true);
		} else {
			ChatMsg chatMsg = new ChatMsg(recordPath);
			chatMsg.from = app.getLoginUserId();
			chatMsg.avatar = myAvatar;
			chatMsg.time = System.currentTimeMillis();
			chatMsg.type = 4;
			chatMsg.length = AudioUtils.getDuration(recordPath);
			uploadVoiceMsg(chatMsg, false);
			if (isGroupChat) {
				ChatLauncher.notifyMessage(activity,
						ChatLauncher.groupMember, "语音");
			} else {
				ChatLauncher.notifyMessage(activity, chatMember, "语音");
			}
		}
	}

	/**
	 * Shows the voice row as pending (status 1) right away, then uploads the file at chatMsg.msg.
	 * On success an audio message whose content is the upload result string is sent. A retry
	 * removes the same object and adds it again, so it moves to the end with a fresh time.
	 */
	void uploadVoiceMsg(final ChatMsg chatMsg, boolean isRetrySend) {
		chatMsg.status = 1;
		if (isRetrySend) {
			chatMsg.time = System.currentTimeMillis();
			msgAdapter.remove(chatMsg);
		}
		msgAdapter.add(chatMsg);
		msgListView.setSelection(msgAdapter.getCount());
		uploader.upload(chatMsg.msg, new UploadListener() {

			@Override
			public void onUploadStart() {
				CommonUtils.showToast(activity, "正在上传语音...", 0, true);
				System.out.println("onUploadStart==========================");
			}

			@Override
			public void onUploadSuccess(String data) {
				OutboundMessage message;
				if (isGroupChat) {
					GroupAudioMessage groupAudioMessage = new GroupAudioMessage();
					message = groupAudioMessage;
					groupAudioMessage.setChatroomId(app.getTrip().chatroomId);
					groupAudioMessage.setContent(data);
					groupAudioMessage.setLength(chatMsg.length);
				} else {
					AudioMessage userAudioMessage = new AudioMessage();
					message = userAudioMessage;
					userAudioMessage.setUserId(chatMember.id);
					userAudioMessage.setContent(data);
					userAudioMessage.setLength(chatMsg.length);
				}
				// The message is enqueued before sending, and its seqNumber is copied onto chatMsg
				// so sendResultReceiver can find this row when the result broadcast arrives.
				app.chatClient.enqueue(message);
				chatMsg.seqNumber = message.getSeqNumber();
				// A false return marks the row failed at once. A true return leaves it pending
				// until the broadcast sets it to 0 or 2.
				if (app.chatClient.send(message)) {
					chatMsg.status = 1;
				} else {
					chatMsg.status = 2;
					CommonUtils.showToast(activity, "消息发送失败，请稍后再试", 0, true);
				}
				msgAdapter.notifyDataSetChanged();
			}

			@Override
			public void onUploadDone() {
				System.out.println("onUploadDone==========================");
			}

			@Override
			public void onUploadFailed(String error) {
				CommonUtils.showToast(activity, "语音上传失败" + error, 0, true);
				System.out.println("onUploadFiled==========================" + error);
				// An upload failure marks the row failed, and no chat message is sent.
				chatMsg.status = 2;
				msgAdapter.notifyDataSetChanged();
			}
		});
	}

	// 发送图片消息
	public void sendPhotoMessage() {
		// photoPath is set by onActivityResult, from the gallery path or the camera file. The
		// local path is stored as msg, and uploadImageMsg compresses it.
		if (TextUtils.isEmpty(photoPath)) {
			CommonUtils.showToast(this, "照片无效，请稍后再试", 0);
		} else {
			ChatMsg chatMsg = new ChatMsg(photoPath);
			chatMsg.from = app.getLoginUserId();
			chatMsg.avatar = myAvatar;
			chatMsg.time = System.currentTimeMillis();
			chatMsg.type = 3;
			uploadImageMsg(chatMsg, false);
			if (isGroupChat) {
				ChatLauncher.notifyMessage(activity,
						ChatLauncher.groupMember, "图片");
			} else {
				ChatLauncher.notifyMessage(activity, chatMember,
						"图片");
			}
		}
	}

	/**
	 * Follows the same flow as uploadVoiceMsg, but the image is first compressed into bytes. When
	 * compression returns null, the row is marked failed and nothing is uploaded.
	 */
	final void uploadImageMsg(final ChatMsg chatMsg, boolean isRetrySend) {
		chatMsg.status = 1;
		if (isRetrySend) {
			chatMsg.time = System.currentTimeMillis();
			msgAdapter.remove(chatMsg);
		}
		msgAdapter.add(chatMsg);
		msgListView.setSelection(msgAdapter.getCount());

		byte[] imageBytes = ImageCompressor.compress(chatMsg.msg);
		if (imageBytes == null) {
			CommonUtils.showToast(activity, "图片压缩失败", 0, true);
			chatMsg.status = 2;
			msgAdapter.notifyDataSetChanged();
		} else {
			uploader.upload(imageBytes, null, new UploadListener() {

				@Override
				public void onUploadStart() {
					CommonUtils.showToast(activity, "正在上传图片...", 0, true);
					System.out.println("onUploadStart==========================");
				}

				@Override
				public void onUploadSuccess(String data) {
					System.out.println("onUploadSuccess=========================="
							+ data);
					OutboundMessage message;
					if (isGroupChat) {
						GroupImageMessage groupImageMessage = new GroupImageMessage();
						message = groupImageMessage;
						groupImageMessage.setChatroomId(app.getTrip().chatroomId);
						groupImageMessage.setContent(data);
					} else {
						ImageMessage imageMessage = new ImageMessage();
						message = imageMessage;
						imageMessage.setUserId(chatMember.id);
						imageMessage.setContent(data);
					}
					app.chatClient.enqueue(message);
					chatMsg.seqNumber = message.getSeqNumber();
					if (app.chatClient.send(message)) {
						chatMsg.status = 1;
					} else {
						chatMsg.status = 2;
						CommonUtils.showToast(activity, "消息发送失败，请稍后再试", 0, true);
					}
					msgAdapter.notifyDataSetChanged();
				}

				@Override
				public void onUploadDone() {
					System.out.println("onUploadDone==========================");
				}

				@Override
				public void onUploadFailed(String error) {
					CommonUtils.showToast(activity, "图片上传失败" + error, 0, true);
					System.out.println("onUploadFiled=========================="
							+ error);
					chatMsg.status = 2;
					msgAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void loadChatLog(boolean refresh, boolean refreshheader) {
		// With a network, the refresh flag is passed on as autoFetchMore. Without one, a request
		// is still made with autoFetchMore false and a no-network toast is shown.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (refresh) {
				requestChatLog(true, refreshheader);
			} else {
				requestChatLog(false, refreshheader);
			}
		} else {
			requestChatLog(false, refreshheader);
			CommonUtils.showToast(activity, "暂无网络连接", 0, true);
		}
	}

	private void requestChatLog(boolean autoFetchMore, final boolean refreshheader) {
		// refreshheader true means a pull-down for older history: page advances and the result is
		// placed in front of the current rows. Otherwise page is 0 and the result replaces the
		// list.
		if (refreshheader) {
			page++;
		} else {
			page = 0;
		}
		// Only one history request runs at a time; a call made while chatRequest is set sends
		// nothing.
		if (chatRequest == null) {
			String url;
			// Group history is keyed by the trip's chatroomId and single-chat history by the
			// peer's id, filled into the URL template. The trip plan id, lastId and page go as
			// query parameters.
			if (isGroupChat) {
				url = ApiUrls.groupChatLogUrl.replace("#chatroomId#",
						String.valueOf(app.getTrip().chatroomId));
			} else {
				url = ApiUrls.chatLogUrl.replace("#userId#",
						String.valueOf(chatMember.id));
			}
			chatRequest = HttpRequest.create(url).addParam("accessToken",
					app.token)
					.addQueryParam("tripPlanId", app.getTrip().tripPlanId + "")
					.addQueryParam("lastId", String.valueOf(lastId))
					.addQueryParam("page", page + "");
			chatRequest.execute(new RequestCallback2() {

				@Override
				public void onStart(HttpRequest request) {
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("result===========================" + result);
					if (isGroupChat) {
						ListDataResponse response = ListDataResponse.parse(result, GroupChatLog.class);
						if(ResponseUtils.checkResponse(activity, response, true)){
							if (refreshheader == false) {
								msgAdapter.clear();
								// The loop runs from the end of response.data to the start, so
								// rows appear in the reverse of the server's order: data [a,b,c]
								// becomes rows c, b, a.
								for(int i = response.data.size() - 1; i >= 0; i--){
									ChatMsg chatMsg2 = ((GroupChatLog) response.data.get(i)).convert();
									msgAdapter.add(chatMsg2);
								}
								msgListView.setSelection(msgAdapter.getCount());
							}else{
								// An empty older page undoes the increment made in requestChatLog,
								// so the next pull asks for the same page again.
								if(response.data == null || response.data.size() == 0){
									page--;
								}else{
									// Prepends the older page: existing rows are copied out, the
									// adapter is cleared, the new rows are added reversed, and the
									// old rows are added back. With 20 rows shown and 10 returned,
									// the adapter holds 30, and selecting 9 puts the last fetched
									// row in view.
									List<ChatMsg> oldMsgs = new ArrayList<>();
									for(int i = 0; i < msgAdapter.getCount(); i++){
										oldMsgs.add(msgAdapter.getItem(i));
									}
									msgAdapter.clear();
									for(int i = response.data.size() - 1; i >= 0; i--){
										ChatMsg chatMsg2 = ((GroupChatLog) response.data.get(i)).convert();
										msgAdapter.add(chatMsg2);
									}
									for (int i = 0; i < oldMsgs.size(); i++) {
										ChatMsg chatMsg2 = oldMsgs.get(i);
										msgAdapter.add(chatMsg2);
									}
									msgListView.setSelection(response.data.size()-1);
								}
							}
						}
					}else{
						// Same handling as the group branch, but parsing ChatLog entries.
						ListDataResponse response = ListDataResponse.parse(result, ChatLog.class);
						if(ResponseUtils.checkResponse(activity, response, true)){
							if (refreshheader == false) {
								msgAdapter.clear();
								for(int i = response.data.size() - 1; i >= 0; i--){
									ChatMsg chatMsg2 = ((ChatLog) response.data.get(i)).convert();
									msgAdapter.add(chatMsg2);
								}
								msgListView.setSelection(msgAdapter.getCount());
							}else{
								if(response.data == null || response.data.size() == 0){
									page--;
								}else{
									List<ChatMsg> oldMsgs = new ArrayList<>();
									for(int i = 0; i < msgAdapter.getCount(); i++){
										oldMsgs.add(msgAdapter.getItem(i));
									}
									msgAdapter.clear();
									for(int i = response.data.size() - 1; i >= 0; i--){
										ChatMsg chatMsg2 = ((ChatLog) response.data.get(i)).convert();
										msgAdapter.add(chatMsg2);
									}
									for (int i = 0; i < oldMsgs.size(); i++) {
										ChatMsg chatMsg2 = oldMsgs.get(i);
										msgAdapter.add(chatMsg2);
									}
									msgListView.setSelection(response.data.size()-1);
								}
							}
						}
					}
				}

				@Override
				public void onFinish(HttpRequest request) {
					// Runs after success or failure. It stops the spinner and clears chatRequest
					// so later loads can start. On the very first finish it starts one more load
					// with refresh true, which passes 0 as the last execute argument when a
					// network is available.
					swipeRefresh.setRefreshing(false);
					chatRequest = null;
					if (firstLoad) {
						firstLoad = false;
						loadChatLog(true, false);
					}
				}

				@Override
				public void onFailure(HttpRequest request, String errMsg) {
					// Failures during the first load are not logged, while later ones go to the
					// debug log; no toast is shown either way.
					if (!firstLoad) {
						Log.d("ChatActivity.java", "Get Chat log error:" + errMsg);
					}
				}

				@Override
				public void onCancel(HttpRequest request) {
				}
			}, autoFetchMore ? 0 : 3);
		}
	}

	boolean playAudio(final String audioPath,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		// Returns false only for an empty path. Otherwise it returns true as soon as the
		// background thread starts, before the audio is prepared. Any earlier player is released
		// first, so only one clip plays at a time.
		if (TextUtils.isEmpty(audioPath)) {
			return false;
		} else {
			releasePlayer();
			player = new MediaPlayer();
			if (onCompletionListener != null) {
				player.setOnCompletionListener(onCompletionListener);
			}
			// The thread works on its own reference mp, so if a later playAudio replaces player,
			// this thread still prepares and releases its own instance.
			final MediaPlayer mp = player;
			new Thread() {
				@Override
				public void run() {
					try {
						String path = audioPath;
						// Paths not starting with / are treated as server-relative and prefixed
						// with FILE_BASE_URL. Absolute local paths, such as a just-recorded file,
						// are played directly.
						if(!path.startsWith("/")){
							path = ApiUrls.FILE_BASE_URL + path;
						}
						// setDataSource and prepare block on I/O, which is why they run off the
						// main thread.
						mp.setDataSource(path);
						mp.prepare();
						mp.start();
					} catch (IOException | IllegalStateException e) {
						e.printStackTrace();
						mp.release();
						// Clearing the shared fields is posted to the main thread and only happens
						// if player is still this instance, so a newer playback started in the
						// meantime is left alone.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (player == mp) {
									player = null;
									playingMsg = null;
								}
							}
						});
					}
				}
			}.start();
			return true;
		}
	}

	final void startVoiceRecord() {
		// Shows the recording overlay in its not-cancelled state and starts the recorder. The
		// start time and the level tick are set only when startRecording succeeds.
		recordButton.setBackgroundResource(R.drawable.record_button_pressed);
		recordButton.setText("松开 结束");
		recordInfo.setText("手指上滑，取消发送");
		recordInfo.setBackgroundResource(0);
		cancelItem.setVisibility(View.INVISIBLE);
		recordItem.setVisibility(View.VISIBLE);
		recordView.setVisibility(View.VISIBLE);
		recordCancelled = false;
		if (startRecording()) {
			recordStartTime = System.currentTimeMillis();
			handler.sendEmptyMessageDelayed(0, amplitudeIntervalMs);
		}
	}

	final void cancelVoiceRecord() {
		// Hides the overlay and stops the recorder without sending or showing a toast; it is used
		// for ACTION_CANCEL.
		recordView.setVisibility(View.GONE);
		stopRecording();
		recordButton.setBackgroundResource(R.drawable.record_button_normal);
		recordButton.setText("按住 说话");
	}

	final void releasePlayer() {
		// Called before each new playback and from onPause.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	final void finishVoiceRecord() {
		// Both ACTION_UP and the 60 s tick call this method. The first call hides the overlay, so
		// the second one returns here.
		if (recordView.getVisibility() != View.VISIBLE) {
			return;
		}
		recordView.setVisibility(View.GONE);
		stopRecording();
		recordButton.setBackgroundResource(R.drawable.record_button_normal);
		recordButton.setText("按住 说话");
		if (recordCancelled) {
			CommonUtils.showToast(activity, "语音消息已取消", 0, true);
		} else {
			// Elapsed wall time is compared with minRecordSeconds times 1000 ms. With the default
			// of 1, a press released after 800 ms is rejected here before the file is checked.
			if (System.currentTimeMillis() - recordStartTime < minRecordSeconds * 1000) {
				CommonUtils.showToast(activity, "语音太短，取消发送", 0, true);
			} else {
				sendRecordedVoice();
			}
		}
	}

	final void updateRecordLevel() {
		// getMaxAmplitude returns the peak since the previous call, from 0 to 32767, scaled into 7
		// steps. For example 16384*7/32768 = 3 picks val_0 through val_6 as val_3, and 32767 gives
		// 6.
		if (recorder != null) {
			int val = recorder.getMaxAmplitude() * 7 / 32768;
			switch (val) {
			case 0:
				recordVal.setImageResource(R.drawable.val_0);
				break;
			case 1:
				recordVal.setImageResource(R.drawable.val_1);
				break;
			case 2:
				recordVal.setImageResource(R.drawable.val_2);
				break;
			case 3:
				recordVal.setImageResource(R.drawable.val_3);
				break;
			case 4:
				recordVal.setImageResource(R.drawable.val_4);
				break;
			case 5:
				recordVal.setImageResource(R.drawable.val_5);
				break;
			case 6:
				recordVal.setImageResource(R.drawable.val_6);
				break;
			default:
				break;
			}
		}
	}

	private boolean startRecording() {
		// Builds a timestamp-named .amr path in the file cache, releases any leftover recorder and
		// records AMR narrowband audio from the default source. It returns false when no path is
		// available or when prepare or start throws; in both cases recording is not set.
		recordPath = FileCacheManager.getInstance().buildPath(
				String.valueOf(System.currentTimeMillis()), "amr");
		if (!TextUtils.isEmpty(recordPath)) {
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			recorder = new MediaRecorder();
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
				}
			});
			// MediaRecorder needs this order: audio source, then output format, then output file
			// and encoder, then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			recording = true;
			return true;
		}
		return false;
	}

	private void stopRecording() {
		// stop() throws a RuntimeException when no valid audio was captured, as on a very short
		// press. It is caught so release still runs and the recorder is cleared.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		recording = false;
	}

	// 发送位置消息
	final void sendLocation(double lat, double lng, String address) {
		String data = "loc://" + lat + "," + lng + "," + address;
		ChatMsg chatMsg = new ChatMsg(data);
		chatMsg.from = app.getLoginUserId();
		chatMsg.avatar = myAvatar;
		chatMsg.time = System.currentTimeMillis();
		chatMsg.type = 2;
		sendChatMsg(chatMsg, false);
		if (isGroupChat) {
			ChatLauncher.notifyMessage(activity,
					ChatLauncher.groupMember, address);
		} else {
			ChatLauncher.notifyMessage(activity, chatMember, address);
		}
	}

	void sendChatMsg(final ChatMsg chatMsg, boolean isRetrySend) {
		// Sends text-type content (typed text, big face names, location strings) over chatClient,
		// then adds the row to the list. Unlike the upload paths, the row is added after the send
		// attempt, with its status already set to 1 or 2.
		OutboundMessage message;
		if (isGroupChat) {
			GroupTextMessage groupTextMessage = new GroupTextMessage();
			message = groupTextMessage;
			groupTextMessage.setContent(chatMsg.msg);
			groupTextMessage.setChatroomId(app.getTrip().chatroomId);
		} else {
			TextMessage userTextMessage = new TextMessage();
			message = userTextMessage;
			userTextMessage.setContent(chatMsg.msg);
			userTextMessage.setUserId(chatMember.id);
		}
		app.chatClient.enqueue(message);
		chatMsg.seqNumber = message.getSeqNumber();
		if (app.chatClient.send(message)) {
			chatMsg.status = 1;
			// The flag is cleared before the dialog is shown, so only the first successful send
			// after a location share shows it. Choosing the negative button closes the chat
			// screen.
			if (fromSendLocation) {
				fromSendLocation = false;
				// 从位置页面进入时，发送后弹出对话框，选择否定按钮则关闭聊天界面
				CommonUtils.showConfirmDialog(activity, "提示", "位置已发送，是否继续聊天？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which != DialogInterface.BUTTON_POSITIVE
								&& which == DialogInterface.BUTTON_NEGATIVE) {
							activity.finish();
						}
					}
				});
			}
		} else {
			chatMsg.status = 2;
			CommonUtils.showToast(this, "消息发送失败，请稍后再试", 0, true);
		}
		// A retry moves the existing row to the end with a fresh time instead of adding a
		// duplicate.
		if (isRetrySend) {
			chatMsg.time = System.currentTimeMillis();
			msgAdapter.remove(chatMsg);
		}
		msgAdapter.add(chatMsg);
		msgListView.setSelection(msgAdapter.getCount());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored. The request codes match clickFunPhoto (0),
		// clickFunCamera (1) and clickFunLoc (3).
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:// 选择本地图片后
				Uri uri = data.getData();
				// The gallery URI is turned into a file path; a null path sends nothing.
				String path = ImagePicker.getInstance().getPath(this, uri);
				Log.i("EditProfile", "path=" + path);
				if (path != null) {
					photoPath = path;
					sendPhotoMessage();
				}
				break;
			case 1:// 拍照后
				if (photoFile != null) {
					photoPath = photoFile.getAbsolutePath();
					sendPhotoMessage();
				}
				break;
			case 3:// 选择位置
				// Missing coordinates read as 0. The function panel is hidden first, and the send
				// is posted on that view 500 ms later.
				final double lat = data.getDoubleExtra("lat", 0);
				final double lng = data.getDoubleExtra("lng", 0);
				final String address = data.getStringExtra("address");
				functionKeyboard.setVisibility(View.GONE);
				functionKeyboard.postDelayed(new Runnable() {

					@Override
					public void run() {
						sendLocation(lat, lng, address);
					}
				}, 500);
				break;
			default:
				break;
			}
		}
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (App) getApplication();
		uploader = new ImageUploader(activity, app.token);
		// The peer comes from the member parcelable extra. Without it the screen closes at once,
		// before any view is set up.
		chatMember = getIntent().getParcelableExtra("member");
		if (chatMember == null) {
			CommonUtils.showToast(this, "错误：用户不存在", Toast.LENGTH_LONG);
			finish();
			return;
		}
		// Group mode is chosen when the member's id equals the shared group member's id. It
		// decides the history URL, the outgoing message classes and which broadcast types are
		// accepted.
		isGroupChat = (chatMember.id == ChatLauncher.groupMember.id);
		calendar = Calendar.getInstance();
		myAvatar = app.user.photo;
		setContentView(R.layout.activity_chat);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		// Pulling down loads the next older page (refreshheader true).
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadChatLog(true, true);				
			}
		});
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		
		msgContent = (EditText) findViewById(R.id.msg_content);
		msgContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToLast();
				faceKeyboard.setVisibility(View.GONE);
				functionKeyboard.setVisibility(View.GONE);
			}
		});
		msgContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the send button in place of the function button, so sending
				// is only offered when there is text.
				if (s.length() != 0) {
					chatFunction.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					chatFunction.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
			}
		});
		msgListView = (ListView) findViewById(R.id.msg_listview);
		// Touching the list closes the keyboard and any open panel. Returning false lets the list
		// still scroll.
		msgListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CommonUtils.hideKeyboard(activity, msgContent);
				if (faceKeyboard.getVisibility() == View.VISIBLE) {
					faceKeyboard.setVisibility(View.GONE);
				}
				if (functionKeyboard.getVisibility() == View.VISIBLE) {
					functionKeyboard.setVisibility(View.GONE);
				}
				return false;
			}
		});
		chatTitle = (TextView) findViewById(R.id.chat_title);
		chatTitle.setText(chatMember.name);
		recordButton = (Button) findViewById(R.id.record_btn);
		recordView = findViewById(R.id.record_view);
		recordVal = (ImageView) findViewById(R.id.record_val);
		recordInfo = (TextView) findViewById(R.id.record_info);
		recordItem = findViewById(R.id.record_item);
		cancelItem = findViewById(R.id.cancel_item);
		sendButton = findViewById(R.id.send_button);
		chatFunction = findViewById(R.id.chat_function);
		textView = findViewById(R.id.text_view);
		voiceView = findViewById(R.id.voice_view);
		recordButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// -height << 1 is twice the button height above its top edge. For a 60 px
					// button the threshold is -120, so dragging more than 120 px above the
					// button's top marks the recording cancelled, and moving back below that
					// clears the mark.
					recordStartY = -v.getHeight() << 1;
					startVoiceRecord();
					break;
				case MotionEvent.ACTION_MOVE:
					if (y < recordStartY) {
						recordButton.setText("松开手指，取消发送");
						recordInfo.setText("松开手指，取消发送");
						recordInfo
								.setBackgroundResource(R.drawable.record_cancel_item_bg);
						cancelItem.setVisibility(View.VISIBLE);
						recordItem.setVisibility(View.INVISIBLE);
						recordCancelled = true;
					} else {
						recordButton.setText("松开 结束");
						recordInfo.setText("手指上滑，取消发送");
						recordInfo.setBackgroundResource(0);
						cancelItem.setVisibility(View.INVISIBLE);
						recordItem.setVisibility(View.VISIBLE);
						recordCancelled = false;
					}
					break;
				// Releasing the finger sends unless the recording is cancelled; a system cancel
				// stops it without sending.
				case MotionEvent.ACTION_UP:
					finishVoiceRecord();
					break;
				case MotionEvent.ACTION_CANCEL:
					recordCancelled = true;
					cancelVoiceRecord();
					break;
				default:
					break;
				}
				// Returning false keeps the button's normal touch handling.
				return false;
			}
		});
		// 消息列表
		msgAdapter = new MessageAdapter(this, this);
		msgListView.setAdapter(msgAdapter);
		// 表情列表
		faceKeyboard = findViewById(R.id.face_keyboard);
		functionKeyboard = findViewById(R.id.function_keyboard);
		faceGridView = (GridView) findViewById(R.id.face_grid_view);
		funTelButton = findViewById(R.id.fun_tel_button);
		funSmsButton = findViewById(R.id.fun_sms_button);
		funTelButton.setVisibility(isGroupChat ? View.INVISIBLE : View.VISIBLE);
		funSmsButton.setVisibility(isGroupChat ? View.INVISIBLE : View.VISIBLE);
		// 小图标grid view
		Resources resources = getResources();
		int smallFaceSize = resources
				.getDimensionPixelSize(R.dimen.face_icon_size);
		int smallFaceMargin = resources
				.getDimensionPixelSize(R.dimen.face_dialog_margin);
		DisplayMetrics outMetrics = new DisplayMetrics();
		outMetrics = resources.getDisplayMetrics();
		// The column count is how many icons fit in the screen width after the margin, for example
		// (1080 - 40) / 100 = 10.
		smallFaceColumns = (outMetrics.widthPixels - smallFaceMargin)
				/ smallFaceSize;
		// 大图标grid view
		int bigFaceSize = resources
				.getDimensionPixelSize(R.dimen.big_face_icon_size);
		int bigFaceMargin = resources
				.getDimensionPixelSize(R.dimen.face_dialog_margin);
		outMetrics = resources.getDisplayMetrics();
		bigFaceColumns = (outMetrics.widthPixels - bigFaceMargin) / bigFaceSize;
		smallFaceAdapter = new FaceGridAdapter(this);
		bigFaceAdapter = new FaceGridAdapter(this);
		faceGridView.setNumColumns(smallFaceColumns);
		bigFaceAdapter.addAll(ChatLauncher.bigFaces);
		faceGridView.setAdapter(smallFaceAdapter);
		smallFaceAdapter.addAll(ChatLauncher.smallFaces);
		faceGridView.setOnItemClickListener(this);
		// 初始化Handler
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Message 0 reschedules itself every amplitudeIntervalMs while recording and
				// updates the level meter. progress is elapsed time as a truncated percentage of
				// recordMaxMillis: 59999 ms gives 99, while 60000 ms gives 100 and ends the
				// recording through finishVoiceRecord.
				switch (msg.what) {
				case 0:
					if (recording) {
						updateRecordLevel();
						handler.sendEmptyMessageDelayed(0, amplitudeIntervalMs);
						int progress = (int) ((System.currentTimeMillis() - recordStartTime) / recordMaxMillis * 100);
						if (progress > 99) {
							finishVoiceRecord();
						}
					}
					break;
				case 1:
					msgListView.setSelection(msgAdapter.getCount());
					break;
				default:
					break;
				}
				return true;
			}
		});
		gson = new GsonBuilder().create();
		// 新消息和发送结果的Receiver
		recordReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				int type = intent.getIntExtra("type", -1);
				String json = intent.getStringExtra("json");
				String msg = "新消息";
				if (isGroupChat) {
					InboundGroupTextMessage textMessage;
					InboundGroupImageMessage imageMessage;
					InboundGroupAudioMessage audioMessage;
					switch (type) {
					case 5:
						Log.d("ChatActivity.java", "收到Group Text消息");
						textMessage = gson.fromJson(
								json, InboundGroupTextMessage.class);
						ChatMsg groupChatMsg = new ChatMsg(textMessage
								.getSeqNum(),textMessage
										.getUserId(), textMessage.getAvatar(),
										textMessage.getUserName(),type, textMessage
										.getContent(), textMessage.getGmtTime(), 0);
						msgAdapter.add(groupChatMsg);
						abortBroadcast();
						msg = textMessage.getContent();
						break;
					case 6:
						Log.d("ChatActivity.java", "收到Group Image消息");
						imageMessage = gson.fromJson(
								json, InboundGroupImageMessage.class);
						ChatMsg groupChatMsg2 = new ChatMsg(imageMessage.getSeqNum(),
								imageMessage.getUserId(), imageMessage.getAvatar(),
								imageMessage.getUserName(),
								type, imageMessage.getContent(), imageMessage.getGmtTime(), 0);
						msgAdapter.add(groupChatMsg2);
						abortBroadcast();
						msg = "图片";
						break;
					case 7:
						Log.d("ChatActivity.java", "收到Group Audio消息");
						audioMessage = gson.fromJson(json,
								InboundGroupAudioMessage.class);
						ChatMsg groupChatMsg4 = new ChatMsg(audioMessage.getSeqNum(),
								audioMessage.getUserId(), audioMessage.getAvatar(),
								audioMessage.getUserName(),type, audioMessage
										.getContent(), audioMessage.getGmtTime(),
										audioMessage.getLength());
						msgAdapter.add(groupChatMsg4);
						abortBroadcast();
						msg = "语音";
						break;
					default:
						break;
					}
					// notifyMessage is called for every broadcast in both branches, accepted or
					// not. When nothing matched, it gets the default text set above.
					ChatLauncher.notifyMessage(activity,
							ChatLauncher.groupMember, msg);
				} else {
					InboundTextMessage textMessage;
					InboundImageMessage imageMessage;
					InboundAudioMessage audioMessage;
					switch (type) {
					case 2:
						Log.d("ChatActivity.java", "收到Text消息");
						textMessage = gson.fromJson(json,
								InboundTextMessage.class);
						if (textMessage.getUserId() == chatMember.id) {
							ChatMsg chatMsg = new ChatMsg(textMessage.getSeqNum(),
									textMessage
											.getUserId(), textMessage.getAvatar(),
											textMessage.getUserName(),type,
											textMessage.getContent(),
											textMessage.getGmtTime(), 0);
							msgAdapter.add(chatMsg);
							abortBroadcast();
							msg = textMessage.getContent();
						}
						break;
					case 3:
						Log.d("ChatActivity.java", "收到Image消息");
						imageMessage = gson.fromJson(
								json, InboundImageMessage.class);
						if (imageMessage.getUserId() == chatMember.id) {
							ChatMsg groupChatMsg = new ChatMsg(imageMessage.getSeqNum(),
									imageMessage
											.getUserId(), imageMessage.getAvatar(),
											imageMessage.getUserName(), type,
											imageMessage.getContent(),
											imageMessage.getGmtTime(), 0);
							msgAdapter.add(groupChatMsg);
							abortBroadcast();
							msg = "图片";
						}
						break;
					case 4:
						Log.d("ChatActivity.java", "收到Audio消息");
						audioMessage = gson.fromJson(json,
								InboundAudioMessage.class);
						if (audioMessage.getUserId() == chatMember.id) {
							ChatMsg chatMsg = new ChatMsg(audioMessage.getSeqNum(),
									audioMessage
											.getUserId(), audioMessage.getAvatar(),
											audioMessage.getUserName(),type,
											audioMessage.getContent(),
											audioMessage.getGmtTime(),
											audioMessage.getLength());
							msgAdapter.add(chatMsg);
							abortBroadcast();
							msg = "语音";
						}
						break;
					default:
						break;
					}
					ChatLauncher.notifyMessage(activity, chatMember,
							msg);
				}
				msgListView.setSelection(msgAdapter.getCount());
			}
		};
		// Matches the send-result broadcast to the first row with the same seqNumber; a missing
		// extra reads as -1. The OK action sets status 0 and the error action sets 2. If no row
		// matches, the list is only redrawn.
		sendResultReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("sendMsgReceiver============================" + fromSendLocation);
				int seqNumber = intent.getIntExtra("seqNum", -1);
				int size = msgAdapter.getCount();
				String action = intent.getAction();
				for (int i = 0; i < size; i++) {
					ChatMsg chatMsg = msgAdapter.getItem(i);
					if(chatMsg.seqNumber == seqNumber){
						if(action.equals("com.alrofen.playtrip2_guide.ChatKit.ACTION_SEND_MSG_OK")){
							chatMsg.status = 0;
						}else{
							chatMsg.status = 2;
						}
						break;
					}
				}
				msgAdapter.notifyDataSetChanged();
			}
		};
		// Calling both leaves the screen in voice mode, with the text view hidden, the voice view
		// shown and the keyboard hidden.
		clickToText(null);
		clickToVoice(null);
		// 获取消息列表
		loadChatLog(false, false);
		// When the screen was opened to share a location, the location is sent right away and the
		// keyboard is hidden 300 ms later.
		if (getIntent().getBooleanExtra("fromSendLocation", false)) {
			fromSendLocation = true;
			sendLocation(getIntent().getDoubleExtra("lat", 0), getIntent()
					.getDoubleExtra("lng", 0), getIntent().getStringExtra(
					"address"));
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					CommonUtils.hideKeyboard(activity, msgContent);
				}
			}, 300);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("聊天界面");
    	MobclickAgent.onPause(this);
		// Playback stops and both receivers are unregistered here, matching their registration in
		// onResume. The chat connection is dropped unless a picker, camera or location screen is
		// being opened.
		releasePlayer();
		unregisterReceiver(recordReceiver);
		unregisterReceiver(sendResultReceiver);
		if(shouldReleaseSession){
			app.chatClient.disconnect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("聊天界面");
    	MobclickAgent.onResume(this);
    	// chatClient reconnects with the session token only when one exists. shouldReleaseSession
    	// is then reset so that a normal pause disconnects again.
    	if(app != null && !TextUtils.isEmpty(app.token)){
    		app.chatClient.connect(app.token);
    	}
		shouldReleaseSession = true;
		IntentFilter recordIntentFilter = new IntentFilter(
				"com.alrofen.playtrip2_guide.ChatKit.ACTION_NEW_MSG");
		// A negative priority means receivers with a higher priority get the ordered broadcast
		// first. abortBroadcast in recordReceiver then stops it from reaching lower ones.
		recordIntentFilter.setPriority(-900);
		registerReceiver(recordReceiver, recordIntentFilter);
		IntentFilter sendResultFilter = new IntentFilter();
		sendResultFilter.addAction("com.alrofen.playtrip2_guide.ChatKit.ACTION_SEND_MSG_OK");
		sendResultFilter.addAction("com.alrofen.playtrip2_guide.ChatKit.ACTION_SEND_MSG_ERROR");
		registerReceiver(sendResultReceiver, sendResultFilter);
	}
}
