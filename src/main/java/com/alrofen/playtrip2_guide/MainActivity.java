/*
 * Runs the guide's main screen: a tab bar over a pager container, with fragments from each
 * fragment class's getInstance added, hidden and shown in that container. onCreate reads the
 * launch extras (EXIT, from_alarm, jumpType, tripId), registers receivers and calls initViews,
 * which builds the first fragments at once or, for jumpType 2, only after loadTripInfo fetches the
 * trip. Tab clicks go through the static switchFragment, then broadcast a refresh action for that
 * fragment and repaint the tab bar with selectTab. While resumed, the activity holds the chat
 * connection and a receiver that turns push messages into toasts, task refreshes or the schedule
 * badge. backHome clears every fragment instance before finishing.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.PushMsg;
import com.alrofen.playtrip2_guide.bean.TripInfo;
import com.alrofen.playtrip2_guide.chat.InboundUserMessage;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.KeyboardUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;

import java.util.List;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.network.NetworkUtils;

public class MainActivity extends android.support.v4.app.FragmentActivity {
    Activity activity;
    App app;
    /**
     * Static so the static switchFragment can reach them; they outlive this activity instance,
     * which is why resetFragments sets currentFragment back to null.
     */
    static android.support.v4.app.FragmentManager fragmentManager;
    static Fragment currentFragment;

    ImageView newMessageIcon;

    private BroadcastReceiver refreshReceiver;
	private BroadcastReceiver extraReceiver;
	private BroadcastReceiver pushReceiver;
    private BroadcastReceiver newMsgReceiver;
    private BroadcastReceiver mainReceiver;
    
    /**
     * Serializes each inbound chat message to the JSON extra sent by sendNewMessageBroadcast.
     */
    private Gson gson = new GsonBuilder().create();

	AlertDialog loadingDialog;
	/**
	 * Non-null only while a trip request is in flight: loadTripInfo refuses to start another, and
	 * onFinish clears it.
	 */
	HttpRequest tripRequest;
	
	private int isFinish;
	/**
	 * Read from the launch intent, -1 when absent: 0 or 1 opens the schedule tab, 2 defers the
	 * fragments to loadTripInfo, 3 opens the info tab, and any other value leaves the task
	 * fragment showing.
	 */
	private int jumpType;
	/**
	 * -1 when the launch intent carries no tripId; only the jumpType 2 path uses it.
	 */
	private long tripId;

	private long lastTime=0;
    /**
     * Returns without a request when the network is down or a request is already pending. On a
     * response that passes checkResponse it stores the trip in the App and builds the same stack
     * as initViews: map added and hidden, task added and made current. If the check fails, nothing
     * is built and currentFragment stays null, so every tab click is ignored by switchFragment.
     */
    private void loadTripInfo(final long tripId) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, "网络不可用", Toast.LENGTH_SHORT);
            return;
        }

        if (this.tripRequest != null) {
            return;
        }

        // The token goes in a header and the id as a string parameter, so tripId 42 is sent as
        // "42".
        this.tripRequest = HttpRequest.create(ApiUrls.TRIP_INFO).addHeader("accesstoken", app.token).addParam("tripId", tripId + "");
        this.tripRequest.execute(new RequestCallback2() {
            @Override
            public void onStart(HttpRequest request) {
                CommonUtils.showToast(activity, "正在获取团信息 ，请稍候...", Toast.LENGTH_SHORT);
                loadingDialog = ToastUtils.showAlert(activity, "提示", "正在获取团信息，请稍后...");
            }

            @Override
            public void onSuccess(HttpRequest request, String data) {
                System.out.println("点击首页列表获取对应团信息 getTripInfo = " + data);
                SingleDataResponse r = SingleDataResponse.parse(data, TripInfo.class);
                if (ResponseUtils.checkResponse(activity, r, true)) {
                    app.setTripInfo((TripInfo) r.data);
                    // Must be assigned here because the jumpType 2 branch of initViews never sets
                    // fragmentManager, and switchFragment dereferences it.
                    fragmentManager = getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    currentFragment = TaskFragment.getInstance();
                    transaction.add(R.id.pager, MapFragment.getInstance()).hide(MapFragment.getInstance());
                    transaction.add(R.id.pager, currentFragment);
                    // The reply can come after the screen has saved its state or closed.
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onFinish(HttpRequest request) {
                // Dismisses the dialog opened in onStart and clears tripRequest, so a later
                // loadTripInfo call can send a new request.
                loadingDialog.dismiss();
                tripRequest = null;
            }

            @Override
            public void onFailure(HttpRequest request, String data) {
                System.out.println("点击首页列表获取对应团信息getTripInfo error = " + data);
            }

            @Override
            public void onCancel(HttpRequest request) {
            }
        });
    }
    
    public static void switchFragment(Fragment fragment_hide, Fragment fragment_show) {
        // fragmentManager is set by initViews or by a successful trip load, together with
        // currentFragment: until then no tab opens. Showing the current fragment again is a no-op.
        if (currentFragment == null || currentFragment == fragment_show) return;
        // Updated before the commit, so the next call hides this fragment.
        currentFragment = fragment_show;
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added to the container the first time it is shown and only shown
        // afterwards; e.g. the first switch from task to member adds member, a later switch back
        // just shows task again. The outgoing fragment is hidden in both cases, never removed.
        if (!fragment_show.isAdded()) {
            transaction.hide(fragment_hide).add(R.id.pager, fragment_show).commitAllowingStateLoss();
        } else {
            transaction.hide(fragment_hide).show(fragment_show).commitAllowingStateLoss();
        }
    }

    /**
     * Sends the message as JSON plus its type, marked fromHome, limited to this app's package. It
     * is an ordered broadcast, so receivers run one at a time and one may abort it.
     */
    private void sendNewMessageBroadcast(InboundUserMessage message) {

        String json = gson.toJson(message);

        Intent intent = new Intent("com.alrofen.playtrip2_guide.ChatKit.ACTION_NEW_MSG");
        intent.putExtra("type", message.getMessageType());
        intent.putExtra("json", json);
        intent.putExtra("fromHome",true);
        intent.setPackage(getPackageName());
        sendOrderedBroadcast(intent, null);
    }

    /**
     * A null list is ignored; otherwise each message becomes its own broadcast, in list order.
     */
    private void sendMessages(List<InboundUserMessage> msgs){
    	if(msgs != null){
    		for(InboundUserMessage msg: msgs){
    			sendNewMessageBroadcast(msg);
    		}
    	}
    }
    
	private ImageView arrangeUpdateIcon;
	/**
	 * Hides the keyboard, toasts the prompt and shows the badge on the schedule tab;
	 * refreshScheduleTab later hides it.
	 */
	final void showNewArrangement(String prompt){
		KeyboardUtils.hideKeyboard(activity);
		CommonUtils.showToast(activity, prompt, 0, true);
		arrangeUpdateIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same visible effect as showNewArrangement: the toast plus the schedule badge.
	 */
	final void showGroupInfoUpdate(String prompt){
		KeyboardUtils.hideKeyboard(activity);
		CommonUtils.showToast(activity, prompt, 0, true);
		arrangeUpdateIcon.setVisibility(View.VISIBLE);
	}
	
	
    /**
     * Runs once from onCreate, after registerReceivers.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        pagerLayout = (LinearLayout) findViewById(R.id.pager);
        taskTab = (ToggleButton) findViewById(R.id.task_tab);
        scheduleTab = (ToggleButton) findViewById(R.id.schedule_tab);
        arrangeUpdateIcon = (ImageView) findViewById(R.id.arrange_update_icon);
        mapTab = (ImageButton) findViewById(R.id.map_tab);
        memberTab = (ToggleButton) findViewById(R.id.member_tab);
        newMessageIcon = (ImageView) findViewById(R.id.new_message_icon);
        infoTab = (ToggleButton) findViewById(R.id.info_tab);

		// For jumpType 2 the fragments are built only after the trip request succeeds. Until then
		// there is no current fragment, so the tabs open nothing.
		if(jumpType == 2){//这里加载行程请求
			currentFragment = null;
			loadTripInfo(tripId);
		}else{
			System.out.println();
	        fragmentManager = getSupportFragmentManager();
	        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
	        currentFragment = TaskFragment.getInstance();
	        transaction.add(R.id.pager, MapFragment.getInstance()).hide(MapFragment.getInstance());
	        transaction.add(R.id.pager, currentFragment);
	        // Plain commit is enough here because onCreate runs before the activity saves any
	        // state.
	        transaction.commit();
		}
		
		// Deliver the messages passed in with the intent after a short delay
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The cast is unchecked; with no "msgs" extra this is null and sendMessages does
				// nothing.
				List<InboundUserMessage> msgs = (List<InboundUserMessage>) getIntent().getSerializableExtra("msgs");
				sendMessages(msgs);
			}
		}, 500);
		
		// switchFragment hides the task fragment just made current. In the jumpType 2 case
		// currentFragment is still null, so a switch would do nothing anyway.
		if(jumpType == 0 || jumpType == 1){
            switchFragment(currentFragment, GroupFinanceFragment.getInstance());
            refreshScheduleTab();
        } else if(jumpType == 3){
        	 switchFragment(currentFragment, InfoFragment.getInstance());
        	 refreshInfo();
    		 selectTab(4);
        }

	}

	/**
	 * Each refresh method sends an app-wide broadcast whose action names a fragment, with network
	 * set to true.
	 */
	final void refreshTasks() {
        Intent intent = new Intent("TaskFragment_REFRESH");
        intent.putExtra("network", true);
        sendBroadcast(intent);
    }
    
	private void refreshSchedule() {
        Intent intent = new Intent("ScheduleFragment_REFRESH");
        intent.putExtra("network", true);
        sendBroadcast(intent);
    }
    
	private void refreshMap() {
        Intent intent = new Intent("MapFragment_REFRESH");
        intent.putExtra("network", true);
        sendBroadcast(intent);
    }
    
	private void refreshMembers() {
        Intent intent = new Intent("MemberFragment_REFRESH");
        intent.putExtra("network", true);
        // Carries whether the new-message icon is on screen; clickTab calls this before hiding the
        // icon, so the flag still reflects the unread state.
        intent.putExtra("new_msg", newMessageIcon.isShown());
        sendBroadcast(intent);
    }
    
	private void refreshInfo() {
        Intent intent = new Intent("InfoFragment_REFRESH");
        intent.putExtra("network", true);
        sendBroadcast(intent);
    }

    /**
     * Refreshes the schedule when it is the current fragment, or when the badge shows a pending
     * update. If switchFragment was blocked because currentFragment is null, only the badge causes
     * a refresh. The badge is then hidden and tab 3 selected.
     */
    private void refreshScheduleTab() {
    	if(currentFragment instanceof GroupFinanceFragment){
    		refreshSchedule();
    	}else if ( arrangeUpdateIcon.getVisibility() == View.VISIBLE) {
			refreshSchedule();
		}
    	arrangeUpdateIcon.setVisibility(View.GONE);
        selectTab(3);
    }

    /**
     * Tells the home screen to update, then clears the fragment instances before finishing, so the
     * next launch builds new ones.
     */
    private void backHome() {
        Intent intent = new Intent("update_home");
        activity.sendBroadcast(intent);
    	
        resetFragments();
    	finish();
    }
    
    /**
     * Clears currentFragment and the instance of each of the five fragment classes shown in the
     * tab bar.
     */
    private void resetFragments(){
    	currentFragment = null;
    	TaskFragment.clearInstance();
		MemberFragment.clearInstance();
		MapFragment.clearInstance();
		GroupFinanceFragment.clearInstance();
		InfoFragment.clearInstance();
    }


    /**
     * refreshReceiver does nothing when it fires. newMsgReceiver turns the icon invisible when the
     * hide extra is true and visible when it is false or missing.
     */
    private void registerReceivers() {
    		refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                }
            };
           this.registerReceiver(refreshReceiver, new IntentFilter("MainActivity_Refresh"));

            this.newMsgReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean hide = intent.getBooleanExtra("hide", false);
                    newMessageIcon.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                }
            };
            this.registerReceiver(newMsgReceiver, new IntentFilter("MainActivity_NEW_MSG_ICON"));
    }
    
    /**
     * The null checks skip receivers that were never assigned; pushReceiver is handled in onPause
     * instead.
     */
    private void unregisterReceivers() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        
        if (extraReceiver != null) {
            unregisterReceiver(extraReceiver);
            extraReceiver = null;
        }

        if (newMsgReceiver != null) {
            unregisterReceiver(newMsgReceiver);
            newMsgReceiver = null;
        }
        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
            mainReceiver = null;
        }
    }
    
    private ToggleButton taskTab, scheduleTab, memberTab,infoTab;
    private ImageButton mapTab;
    private LinearLayout pagerLayout;

    /**
     * Clears all tabs first: four toggles unchecked and grey, map image set to normal. It then
     * highlights one: 0 task, 1 member, 2 map (by swapping its drawable, being an ImageButton), 3
     * schedule, 4 info. Any other value leaves every tab cleared.
     */
    public void selectTab(int i) {
        Resources resources = getResources();
        final int textNormalColor = resources.getColor(R.color.text_gray);
        int _textSelectColor = resources.getColor(R.color.app_blue);
        this.taskTab.setChecked(false);
        this.memberTab.setChecked(false);
        this.mapTab.setImageResource(R.drawable.map_tab_normal);
        this.scheduleTab.setChecked(false);
        this.infoTab.setChecked(false);
        
        taskTab.setTextColor(textNormalColor);
        scheduleTab.setTextColor(textNormalColor);
        memberTab.setTextColor(textNormalColor);
        infoTab.setTextColor(textNormalColor);

        if (i == 0){
        	taskTab.setChecked(true);
            taskTab.setTextColor(_textSelectColor);
        } else if (i == 3){
        	scheduleTab.setChecked(true);
            scheduleTab.setTextColor(_textSelectColor);
        } else if (i == 2) {
            mapTab.setImageResource(R.drawable.map_tab_selected);
        } else if (i == 1){
            memberTab.setChecked(true);
            memberTab.setTextColor(_textSelectColor);
        }
        else if(i== 4){
        	infoTab.setChecked(true);
        	infoTab.setTextColor(_textSelectColor);
        }
        
    }
    
    public void  clickBackHome(View view){
    	backHome();
    }

    public void  clickExit(View view){
    	app.exit(this);
    }
    
    /**
     * Each case switches fragment, broadcasts that fragment's refresh and selects the tab; the
     * schedule case leaves the selection to refreshScheduleTab. selectTab resets the checked state
     * the toggle set on its own click.
     */
    public void clickTab(View view) {
        switch (view.getId()) {
            case R.id.task_tab:
                switchFragment(currentFragment, TaskFragment.getInstance());
                refreshTasks();
                selectTab(0);
                break;
            case R.id.member_tab:
                switchFragment(currentFragment, MemberFragment.getInstance());
                refreshMembers();
                // Hides the icon here and also broadcasts hide=true, so the activity's own
                // newMsgReceiver and any other listener see the same state.
                this.newMessageIcon.setVisibility(View.INVISIBLE);
                Intent intent = new Intent("MainActivity_NEW_MSG_ICON");
                intent.putExtra("hide", true);
                activity.sendBroadcast(intent);
                selectTab(1);
                break;
            case R.id.map_tab:
                switchFragment(currentFragment, MapFragment.getInstance());
                refreshMap();
                selectTab(2);
                
                break;
            case R.id.schedule_tab:
                switchFragment(currentFragment, GroupFinanceFragment.getInstance());
                refreshScheduleTab();
                break;
            case R.id.info_tab:
            	 switchFragment(currentFragment, InfoFragment.getInstance());
            	 refreshInfo();
            	 selectTab(4);
                break;
        }
    }


    public int getJumpType() {
        return jumpType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes need RESULT_OK and a contact extra: 2 passes the number to
        // ImageCompressor.call, 3 to ImageCompressor.sendSms with a greeting. An empty number
        // shows an alert instead.
        switch (requestCode) {
            case 2: {
                if (resultCode != Activity.RESULT_OK) {
                    break;
                } else {
                    Member contact = data.getParcelableExtra("contact");
                    if (TextUtils.isEmpty(contact.mobileNumber)) {
                        ToastUtils.showAlert(this, "提示", "暂无该游客的电话号码");
                    } else {
                        ImageCompressor.call(this, contact.mobileNumber);
                    }

                    // This break sits inside the else, so case 2 never falls through into case 3.
                    break;
                }

            }

            case 3:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                } else {
                    Member contact = data.getParcelableExtra("contact");
                    if (TextUtils.isEmpty(contact.mobileNumber)) {
                        ToastUtils.showAlert(this, "提示", "暂无该游客的电话号码");
                    } else {
                        ImageCompressor.sendSms(activity, new String[]{contact.mobileNumber},
                                "您好，我是您旅途的导游：");
                    }
                    break;
                }
        }
    }
    
    @Override
    public void onBackPressed() {
    		// Back goes through backHome, so the home screen is told to update and the fragment
    		// instances are cleared.
    		backHome();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        app = (App) getApplication();
        this.activity = this;

        Intent intent = getIntent();
        this.isFinish = intent.getIntExtra("isFinish", 0);
        this.jumpType = intent.getIntExtra("jumpType", -1);
        this.tripId = intent.getLongExtra("tripId", -1L);
        boolean kill = intent.getBooleanExtra("EXIT", false);
        if (kill) {
            finish();
        } else {
            boolean from_alarm = intent.getBooleanExtra("from_alarm", false);
            if(from_alarm) {
                startActivity(new Intent(this, AlarmActivity.class));
                Log.d("Alrofen", "From alarm");
            } else {
                Log.d("Alrofen", "Not From alarm");
            }
            registerReceivers();
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean kill = intent.getBooleanExtra("EXIT", false);
        if (kill) {
            finish();
        } else {
            boolean from_alarm = intent.getBooleanExtra("from_alarm", false);
            if(from_alarm) {
                startActivity(new Intent(this, AlarmActivity.class));
                Log.d("Alrofen", "onNewIntent From alarm");
            } else {
                Log.d("Alrofen", "onNewIntent Not From alarm");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
		app.chatClient.disconnect();
        if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
		if (app != null && !TextUtils.isEmpty(app.token)) {
			app.chatClient.connect(app.token);
		}
        this.pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	// Stops the ordered broadcast from reaching later receivers. This happens before
            	// parsing, so empty or unparseable data is consumed too.
            	abortBroadcast();
            	String json = intent.getStringExtra("data");
            	if(!TextUtils.isEmpty(json)){
            		try {
            			PushMsg msg = PushMsg.parse(json);
            			if(msg != null) {
							// NEW_TASK and NEW_ALARM_TASK also refresh tasks, and NEW_ARRANGEMENT
							// and UPDATE_GROUO_INFO (spelled as the sender sends it) show the
							// schedule badge. The other known types only toast, some with
							// msg.content; unknown types are only logged.
							if ("NEW_TASK".equals(msg.msgType)) {
								CommonUtils.showToast(activity, "收到新的通知", 0, true);
								refreshTasks();
							} else if ("NEW_ALARM_TASK"
									.equals(msg.msgType)) {
								CommonUtils.showToast(activity, "收到新的闹钟通知", 0, true);
								refreshTasks();
							} else if ("NEW_FEEDBACK"
									.equals(msg.msgType)) {
								CommonUtils.showToast(activity, "通知有了新的反馈，刷新查看",
										0, true);
							} else if ("NEW_MSG".equals(msg.msgType)) {
								CommonUtils.showToast(activity, "收到新聊天消息", 0, true);
							} else if ("NEW_GROUP_MSG"
									.equals(msg.msgType)) {
								CommonUtils.showToast(activity, "收到新群聊消息", 0, true);
							} else if ("MEMBER_ACTIVE"
									.equals(msg.msgType)) {
								CommonUtils.showToast(activity, "有游客登录程序", 0, true);
							} else if ("MEMBER_DEACTIVE"
									.equals(msg.msgType)) {
								CommonUtils.showToast(activity, "有游客退出程序", 0, true);
							} else if ("NEW_ARRANGEMENT"
									.equals(msg.msgType)) {
								showNewArrangement(msg.content);
							}else if("UPDATE_GROUO_INFO".equals(msg.msgType)){
								showGroupInfoUpdate(msg.content);
							}else if("UPDATE_TRIP_INFO".equals(msg.msgType)){
								CommonUtils.showToast(activity,msg.content,0,true);
							}else if("ADD_OR_DELETE_TOURIST".equals(msg.msgType)){
								CommonUtils.showToast(activity, msg.content, 0 , true);
							}else if("ADD_OR_DELETE_TOURIST_GROUP".equals(msg.msgType)){
								CommonUtils.showToast(activity, msg.content, 0 , true);
							}else if("UPDATE_BILL_CHECK_STATUS".equals(msg.msgType)){
								CommonUtils.showToast(activity, msg.content, 0 , true);
							}else if("NEW_TRIP_CREATED".equals(msg.msgType)){
								CommonUtils.showToast(activity, msg.content, 0 , true);
							}else {
								Log.d("Alrofen", "收到未知消息类型：" + msg);
							}
				            } else {
				        	    Log.d("Alrofen", "收到错误的推送消息:" + json);
				            }
            		}catch(Exception ex){
            			json = "收到错误的推送消息:" + json;
            			Log.d("Alrofen", json);
            			ex.printStackTrace();
            		}
            	}
            }
        };
        // The filter sets no priority, so the receiver runs at the default priority among ordered
        // receivers.
        IntentFilter filter = new IntentFilter("com.alrofen.playtrip2_guide.ACTION_NEW_PUSH_MSG");
        registerReceiver(pushReceiver, filter);
    }
}
