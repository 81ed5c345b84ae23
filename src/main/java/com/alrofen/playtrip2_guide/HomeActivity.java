package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetra.hct_guide.widget.SlidingMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.igexin.sdk.PushManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.alrofen.playtrip2_guide.activity.FutureAndHistoryGroupActivity;
import com.alrofen.playtrip2_guide.activity.PriceGuideActivity;
import com.alrofen.playtrip2_guide.adapter.HomeTripAdapter;
import com.alrofen.playtrip2_guide.bean.GuideIncome;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.PushMsg;
import com.alrofen.playtrip2_guide.bean.TripInfo;
import com.alrofen.playtrip2_guide.bean.TripsData;
import com.alrofen.playtrip2_guide.bean.UnreadBean;
import com.alrofen.playtrip2_guide.bean.User;
import com.alrofen.playtrip2_guide.chat.InboundAudioMessage;
import com.alrofen.playtrip2_guide.chat.InboundImageMessage;
import com.alrofen.playtrip2_guide.chat.InboundTextMessage;
import com.alrofen.playtrip2_guide.chat.InboundUserMessage;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.historytrip.HistoryTripGroupFinanceActivity;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.AvatarLoader;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.KeyboardUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.widget.FooterSwipeRefreshLayout;
import com.telbetra.hct_guide.widget.ActionCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private BroadcastReceiver pushReceiver;
	private SlidingMenu slidingMenu;
	private View tripNowItem;
	private View historyItem;
	private View moreItem;
	private View circleItem;
	private CircleImageView avatarView;
	private TextView userNameView;
	private ListView listView;
	HomeTripAdapter adapter;
	FooterSwipeRefreshLayout refreshLayout;
	private int pageNo;
	private BroadcastReceiver chatReceiver;
	private BroadcastReceiver newMsgReceiver;
	ImageView userMsgIcon;
	ImageView tripMsgIcon;
	private RelativeLayout futureItem;
	private RelativeLayout priceItem;
	ArrayList<InboundUserMessage> pendingMessages;
	Gson gson;
	private BroadcastReceiver logoffReceiver;
	private BroadcastReceiver userUpdateReceiver;
	private BroadcastReceiver homeUpdateReceiver;
	boolean itemClickBusy;
	HttpRequest incomeRequest, tripsRequest, userInfoRequest, pushRequest, tripInfoRequest;
	HttpRequest unreadRequest;
	private BroadcastReceiver cidReceiver;
	String cid;
	private long lastBackPress;
	App app;
	Activity activity;
    boolean isFirstLoad=true;
	public HomeActivity() {
		pendingMessages = new ArrayList<InboundUserMessage>();
		itemClickBusy = false;
		lastBackPress = 0;
	}

    private List<TripsData>  sortTrips(List<TripsData>  data){
        if(data==null || data.size()==0){
            return data;
        }
        List<TripsData> temp = new ArrayList<TripsData>();
        List<TripsData>  temp0 = new ArrayList<TripsData> ();
        List<TripsData>  temp1 = new ArrayList<TripsData> ();
        List<TripsData>  temp2 = new ArrayList<TripsData> ();
        for(int i=0;i<data.size();i++){
            if(data.get(i).isFinished==-1){
                temp2.add(data.get(i));
            }else if(data.get(i).isFinished==0){
                temp0.add(data.get(i));
            }else if(data.get(i).isFinished==1){
                temp1.add(data.get(i));
            }
        }

        temp.addAll(sortByStartTime(temp0));
        temp.addAll(sortByStartTime(temp2));
        temp.addAll(sortByStartTime(temp1));
        return temp;
    }

	private void registerReceivers() {
		cidReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String cid = intent.getStringExtra("cid");
				if (!TextUtils.isEmpty(cid)) {
					HomeActivity.this.cid = cid;
					registerPush(HomeActivity.this.cid, app.token);
				} else {
					Log.d("GuideApp", "个推CID获取失败？？？");
				}
			}
		};
		registerReceiver(cidReceiver, new IntentFilter("ACTION_CLIENT_ID_FIND"), Manifest.permission.IN_APP_BROADCAST, null);
		logoffReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				app.preferences.clear();
				app.token = null;
				startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		};
		registerReceiver(logoffReceiver, new IntentFilter("HOME_USER_LOGOFF"));
		// 更新用户信息的广播接收器
		userUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				refreshUserHeader();
			}
		};
		registerReceiver(userUpdateReceiver, new IntentFilter("update_user"));
		newMsgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				boolean hide = intent.getBooleanExtra("hide", false);
				userMsgIcon.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
				tripMsgIcon.setVisibility(!hide ? View.VISIBLE : View.INVISIBLE);
			}
		};
		registerReceiver(newMsgReceiver, new IntentFilter("MainActivity_NEW_MSG_ICON"));
		homeUpdateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				requestUnread();
				loadTripList(true, "start");
			}
		};
		registerReceiver(homeUpdateReceiver, new IntentFilter("update_home"));
	}

	private void openMainActivity(int isFinish) {
		Intent intent = new Intent(this, MainActivity.class);
		if (isFinish == 0) {
			intent.putExtra("msgs", pendingMessages);
		}
		intent.putExtra("isFinish", isFinish);
		startActivity(intent);
	}

	private void requestTripInfo(final TripsData trip) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			itemClickBusy = false;
			CommonUtils.showToast(activity, "网络不可用", 0);
			return;
		}

		if (this.tripInfoRequest == null) {
			this.tripInfoRequest = HttpRequest.create(ApiUrls.TRIP_INFO).addHeader("accesstoken", app.token)
					.addParam("tripId", String.valueOf(trip.tripPlanId));
			this.tripInfoRequest.execute(new RequestCallback2() {
				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("点击首页列表获取对应团信息 getTripInfo = " + result);
					final SingleDataResponse rsp = SingleDataResponse.parse(result, TripInfo.class);
					if (ResponseUtils.checkResponse(activity, rsp, true)) {
						app.setTripInfo((TripInfo) rsp.data);
						app.setTripStatus(trip.isFinished);
						if (-1 == trip.isFinished) {
							openFinanceActivity(trip);
						} else if (trip.isFinished == 0) {
							openMainActivity(0);
						} else if (1 == trip.isFinished) {
							openMainActivity(1);
						}
					}
				}

				@Override
				public void onStart(HttpRequest request) {
					CommonUtils.showToast(activity, "正在获取团信息 ，请稍候...", 0);
				}

				@Override
				public void onFinish(HttpRequest request) {
					tripInfoRequest = null;
					itemClickBusy = false;
				}

				@Override
				public void onFailure(HttpRequest request, String msg) {
					System.out.println("点击首页列表获取对应团信息getTripInfo error = " + msg);
					itemClickBusy = false;
				}

				@Override
				public void onCancel(HttpRequest request) {
					itemClickBusy = false;
				}
			});
		}
	}

	private void requestUserInfo(String g) {
		if (userInfoRequest != null)
			return;
		userInfoRequest = HttpRequest.create(ApiUrls.userInfoUrl).addHeader("accessToken", g);
		System.out.println("getUserInfo===accessToken set===" + !TextUtils.isEmpty(g));
		userInfoRequest.execute(new RequestCallback2() {
			@Override
			public void onStart(HttpRequest request) {
			}

			@Override
			public void onSuccess(HttpRequest request, String msg) {
				System.out.println("getUserInfo====result======" + msg);
				SingleDataResponse rsp = SingleDataResponse.parse(msg, User.class);
				if (ResponseUtils.checkResponse(activity, rsp, true) && rsp.data != null) {
					app.setUser((User) rsp.data);
					refreshUserHeader();
					loadTripList(true, "start");
				}
			}

			@Override
			public void onFinish(HttpRequest request) {
				userInfoRequest = null;
			}

			@Override
			public void onFailure(HttpRequest request, String msg) {
				ResponseUtils.showError(activity, msg);
			}

			@Override
			public void onCancel(HttpRequest request) {
			}
		});
	}

	private void registerPush(String pushKey, String accessToken) {
		if (TextUtils.isEmpty(pushKey) || TextUtils.isEmpty(accessToken)) {
			Log.d("GuideApp", "Not ready cid:" + pushKey + ", token:" + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));
			return;
		}
		if (pushRequest != null)
			return;

		pushRequest = HttpRequest.create(ApiUrls.registerPushUrl).addHeader("accessToken", app.token).addParam("pushKey", pushKey)
				.addParam("platform", "ANDROID").addParam("product", "GUIDE_CLIENT");
		pushRequest.execute(new RequestCallback() {
			@Override
			public void onSuccess(HttpRequest request, String msg) {
				final Response rsp = Response.parse(msg);
				if (ResponseUtils.checkResponse(activity, rsp, true)) {
					Log.d("MainActivity.java", "推送消息注册成功");
				}
			}

			@Override
			public void onFinish(HttpRequest request) {
				pushRequest = null;
			}

			@Override
			public void onFailure(HttpRequest request, String msg) {
				CommonUtils.showToast(activity, "推送消息注册失败", 0, true);
			}
		});
	}

    private void updateTripList(List<TripsData>  data, String action) {
		if ("start".equals(action)) {
			adapter.data = sortTrips(data);
		} else if ("load".equals(action)) {
			List<TripsData> d = new ArrayList<TripsData>();
			d.addAll(adapter.data);
			d.addAll(data);
			adapter.data = sortTrips(d);
		}

		System.out.println("adapter.dataadapter.dataadapter.data = " + adapter.data.size());
		findCurrentTrip();
		adapter.notifyDataSetChanged();
	}

	private boolean isCurrentTrip(long tripId) {
		TripsData curTrip = findCurrentTrip();
		return curTrip != null && curTrip.tripPlanId == tripId;
	}

    private List<TripsData> sortByStartTime(List<TripsData> trips) {
        if(trips==null||trips.size()==0||trips.size()==1){
            return trips;
        }
        for (int i = trips.size(); i > 0; i--) {
            for (int j = 0; j < i-1; j++) {
                if (CommonUtils.parseDate(trips.get(j).startTime).getTime()
                        > CommonUtils.parseDate(trips.get(j + 1).startTime).getTime()) {
                    TripsData temp = trips.get(j);
                    trips.set(j, trips.get(j + 1));
                    trips.set(j + 1, temp);
                }
            }
        }
        return trips;
    }

	private void unregisterReceivers() {
		if (cidReceiver != null) {
			unregisterReceiver(cidReceiver);
			cidReceiver = null;
		}
		if (logoffReceiver != null) {
			unregisterReceiver(logoffReceiver);
			logoffReceiver = null;
		}
		if (newMsgReceiver != null) {
			unregisterReceiver(newMsgReceiver);
			newMsgReceiver = null;
		}
		if (userUpdateReceiver != null) {
			unregisterReceiver(userUpdateReceiver);
			userUpdateReceiver = null;
		}
		if (homeUpdateReceiver != null) {
			unregisterReceiver(homeUpdateReceiver);
			homeUpdateReceiver = null;
		}
		if (chatReceiver != null) {
			unregisterReceiver(chatReceiver);
			chatReceiver = null;
		}
	}

	private void openFinanceActivity(TripsData trip) {
		Intent intent = new Intent(this, HistoryTripGroupFinanceActivity.class);
		startActivity(intent);
	}

	private void stopRefreshing(String action) {
		if ("start".equals(action)) {
			refreshLayout.setRefreshing(false);
		} else if ("refresh".equals(action)) {
			refreshLayout.setRefreshing(false);
		} else if ("load".equals(action)) {
			refreshLayout.setLoading(false);
			refreshLayout.setRefreshing(false);
		}
	}

	private void requestIncome(boolean showDialog) {
		System.out.println("test accessToken set = " + !TextUtils.isEmpty(app.token));
		if (incomeRequest != null) // 不能重复发起请求
			return;

		incomeRequest = HttpRequest.create(ApiUrls.guideIncomeUrl).addHeader("accessToken", app.token);
		incomeRequest.execute(new RequestCallback2() {
			@Override
			public void onStart(HttpRequest request) {

			}

			@Override
			public void onSuccess(HttpRequest request, String msg) {
				System.out.println("result==========" + msg);
				SingleDataResponse rsp = SingleDataResponse.parse(msg, GuideIncome.class);
				if (ResponseUtils.checkResponse(activity, rsp, true)) {
					GuideIncome data = (GuideIncome) rsp.data;
					System.out.println("rs.totalIncome = " + data.totalIncome + " " + data.yearIncome + " "
							+ data.monthIncome);
					if (adapter != null) {
						adapter.totalIncome = data.totalIncome;
						adapter.yearIncome = data.yearIncome;
						adapter.monthIncome = data.monthIncome;
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFinish(HttpRequest request) {
				incomeRequest = null;
			}

			@Override
			public void onFailure(HttpRequest request, String msg) {
				ResponseUtils.showError(activity, msg);
			}

			@Override
			public void onCancel(HttpRequest request) {

			}
		}, showDialog ? 0 : 3);
	}

	private void requestTrips(final boolean showDialog, final String action) {
		System.out.println("test accessToken set = " + !TextUtils.isEmpty(app.token));
		if (tripsRequest != null) // 不能重复发起请求
			return;

		tripsRequest = HttpRequest.create(ApiUrls.tripListUrl).addHeader("accessToken", app.token)
				.addParam("pageNo", String.valueOf(pageNo));
		tripsRequest.execute(new RequestCallback2() {
			@Override
			public void onStart(HttpRequest request) {
				refreshLayout.setRefreshing(true);
			}

			@Override
			public void onSuccess(HttpRequest request, String msg) {
                System.out.println("result111==========" + msg);
				ListDataResponse rsp = ListDataResponse.parse(msg, TripsData.class);
				if (ResponseUtils.checkResponse(activity, rsp, true)) {
					updateTripList(rsp.data, action);
				}
				refreshLayout.onDataLoaded(rsp.data, "没有了");
			}

			@Override
			public void onFinish(HttpRequest request) {
				stopRefreshing(action);
				tripsRequest = null;
                if(isFirstLoad && !showDialog){
                    loadTripList(true, "start");
                }
                isFirstLoad = false;
			}

			@Override
			public void onFailure(HttpRequest request, String msg) {
				if ("load".equals(action) && pageNo > 0)
					pageNo--;
                if(!isFirstLoad){
                    ResponseUtils.showError(activity, msg);
                }
				refreshLayout.onDataLoaded(null, "没有了");
			}

			@Override
			public void onCancel(HttpRequest request) {

			}
		}, showDialog ? 0 : 3);
	}

	// 字节格式化
	final String formatSize(String n) {
		long bytes = Long.parseLong(n);
		DecimalFormat df = new DecimalFormat("#.0");
		if (bytes < 1024) {// B
			return df.format(bytes) + "B";
		} else if (bytes < 1024 * 1024) {// KB
			return df.format(bytes / (1024.0)) + "K";
		} else if (bytes < 1024 * 1024 * 1024) {// MB
			return df.format(bytes / (1048576.0)) + "M";
		} else {// G
			return df.format(bytes / (1073741824.0)) + "G";
		}
	}

	private void registerChatReceiver() {
		chatReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int type = intent.getIntExtra("type", -1);
				String json = intent.getStringExtra("json");
				if (TextUtils.isEmpty(json)) {
					return;
				}

				Member from = new Member();
				from.id = -1;
				switch (type) {
				case 2:
				case 5: {
					InboundTextMessage msg = gson.fromJson(json, InboundTextMessage.class);
					from.id = msg.getUserId();
					from.name = msg.getUserName();
					from.photo = msg.getAvatar();
					if (!isCurrentTrip(msg.getTripId())) { // 不是当前团的消息
						return;
					}
					pendingMessages.add(msg);
					break;
				}
				case 3:
				case 6: {
					InboundImageMessage msg = gson.fromJson(json, InboundImageMessage.class);
					from.id = msg.getUserId();
					from.name = msg.getUserName();
					from.photo = msg.getAvatar();
					if (!isCurrentTrip(msg.getTripId())) { // 不是当前团的消息
						return;
					}
					pendingMessages.add(msg);
					break;
				}
				case 4:
				case 7: {
					InboundAudioMessage msg = gson.fromJson(json, InboundAudioMessage.class);
					from.id = msg.getUserId();
					from.name = msg.getUserName();
					from.photo = msg.getAvatar();
					if (!isCurrentTrip(msg.getTripId())) { // 不是当前团的消息
						return;
					}
					pendingMessages.add(msg);
					break;
				}
				}

				User user = app.user;
				if (from.id != -1 && user != null) {
					KeyboardUtils.notifyNewMessage(activity);
					Intent intent1 = new Intent("MainActivity_NEW_MSG_ICON");
					activity.sendBroadcast(intent1);
				}
			}
		};
		IntentFilter filter = new IntentFilter("com.alrofen.playtrip2_guide.ChatKit.ACTION_NEW_MSG");
		filter.setPriority(-999);
		activity.registerReceiver(chatReceiver, filter);
	}

	private void initContent() {
        if(app.isLoggedIn()){
        	if ((App.updateConfig!=null) && (App.updateConfig.checkUpdate)) {
        		if ((App.updateConfig!=null) &&(App.updateConfig.forceUpdate)) {
        			UmengUpdateAgent.setUpdateAutoPopup(false);
        			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
        				@Override
        				public void onUpdateReturned(int updateStatus, final UpdateResponse response) {
        					switch (updateStatus) {
        					case 0: // 有更新
        						CommonUtils.showConfirmDialog(activity, "发现新版本", " 最新版本：" + response.version + "\n\t最新版本大小："
        								+ formatSize(response.target_size) + "\n\t\n\t更新内容\n\t" + response.updateLog
        								+ "\n\t\n\t提示:您需要更新应用才能继续使用",
        								new android.content.DialogInterface.OnClickListener() {
        							@Override
        							public void onClick(DialogInterface dialog, int which) {
        								UmengUpdateAgent.startDownload(activity, response);
        							}
        						});
        						break;
        					default:
        						break;
        					}
        				}
        			});
        		}
        		UmengUpdateAgent.setUpdateOnlyWifi(false);
        		UmengUpdateAgent.update(this);
        	}
            
        	setContentView(R.layout.activity_home);

            slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);

            initViews();

        }else{
            openLogin();
        }
	}

	private void openLogin() {
		startActivityForResult(new Intent(this, NewLoginActivity.class), 1);
	}

	private void initViews() {
		bindMenuViews();

		refreshLayout = (FooterSwipeRefreshLayout) this.findViewById(R.id.swipe);
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);

		listView = (ListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new HomeTripAdapter(this);
		listView.setAdapter(adapter);

		userMsgIcon = (ImageView) this.findViewById(R.id.user_msg_icon);
		tripMsgIcon = (ImageView) this.findViewById(R.id.cur_trip_msg_icon);

		futureItem = (RelativeLayout) this.findViewById(R.id.menu_item_trip_future);
		futureItem.setOnClickListener(this);
		priceItem = (RelativeLayout) this.findViewById(R.id.menu_item_trip_price);
		priceItem.setOnClickListener(this);

		// 更新界面中的用户信息
		refreshUserHeader();

		// 从服务器获取行程信息
		loadTripList(false, "start");

		// 请求收入信息
		refreshIncome(true);

		// 刷新导游信息
		requestUserInfo(app.token);

		requestUnread();

		// 启动相关服务
		startServices();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadTripList(true, "start");
				refreshIncome(true);
				requestUnread();
			}
		});
		refreshLayout.setOnLoadListener(new ActionCallback() {
			@Override
			public void onAction() {
				loadTripList(true, "load");
			}
		});
	}

	private void bindMenuViews() {
		tripNowItem = this.findViewById(R.id.menu_item_trip_now);
		historyItem = this.findViewById(R.id.menu_item_trip_history);
		circleItem = this.findViewById(R.id.menu_item_circle);
		moreItem = this.findViewById(R.id.menu_item_more);
		avatarView = (CircleImageView) this.findViewById(R.id.user_avatar);
		userNameView = (TextView) this.findViewById(R.id.user_name);

		tripNowItem.setOnClickListener(this);
		historyItem.setOnClickListener(this);
		circleItem.setOnClickListener(this);
		moreItem.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		findViewById(R.id.leftBtn).setOnClickListener(this);
	}

	private void startServices() {
		// 登录聊天服务
		app.chatClient.connect(app.token);

		// 初始化推送消息
		registerPush(cid, app.token);

		// 开启定位服务
		startService(new Intent(this, LocationService.class));

		// 注册聊天消息接收器
		registerChatReceiver();
	}

	final void refreshUserHeader() {
		if (app.user != null) {
			// 更新导游头像
			AvatarLoader.load(app.user, avatarView);

			// 更新导游姓名
			String name = app.user.name;
			if (!TextUtils.isEmpty(name)) {
				userNameView.setText(name);
			}
		}
	}

	/**
	 * 从全部旅行团中查找状态为“正在执行”的团
	 */
    private TripsData findCurrentTrip() {
        if (adapter.data != null
                && adapter.data.size() > 0) {
            for (TripsData curTrip:adapter.data) {
                if (curTrip.isFinished == 0) {
                    App.currentTripId=curTrip.tripPlanId;
                    return curTrip;
                }
            }
        }
        return null;
    }

	final void requestUnread() {
		System.out.println("test accessToken set = " + !TextUtils.isEmpty(app.token));
		if (unreadRequest != null) // 不能重复发起请求
			return;
		unreadRequest = HttpRequest.create(ApiUrls.unreadCountUrl).addHeader("accessToken", app.token);
		unreadRequest.execute(new RequestCallback() {

			@Override
			public void onStart(HttpRequest request) {

			}

			@Override
			public void onSuccess(HttpRequest request, String msg) {
				SingleDataResponse rsp = SingleDataResponse.parse(msg, UnreadBean.class);
				if (ResponseUtils.checkResponse(activity, rsp, true)) {
					UnreadBean bean = (UnreadBean) rsp.data;
					int unreadCount = bean.getAccountMsgCount() + bean.getSysMsgCount() + bean.getTripMsgCount()
							+ bean.getLocationMsgCount();
					if (adapter != null) {
						if (unreadCount > 0) {
							adapter.hasUnread = true;
						} else {
							adapter.hasUnread = false;
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFinish(HttpRequest request) {
				unreadRequest = null;
			}

			@Override
			public void onFailure(HttpRequest request, String msg) {
			}

			@Override
			public void onCancel(HttpRequest request) {
			}
		});
	}

	public void refreshIncome(boolean showProgress) {
		if (showProgress) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestIncome(true);
			} else {
				requestIncome(false);
				CommonUtils.showToast(activity, "暂无网络连接", 0, true);
			}
		} else {
			requestIncome(false);
		}
	}

	public void loadTripList(boolean showProgress, String action) {
		if ("start".equals(action)) {
			pageNo = 0;
		} else if ("refresh".equals(action)) {
			pageNo = 0;
		} else if ("load".equals(action)) {
			if (tripsRequest == null)
				pageNo++;
		}
		if (showProgress) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestTrips(true, action);
			} else {
				requestTrips(false, action);
				CommonUtils.showToast(activity, "暂无网络连接", 0, true);
			}
		} else {
			requestTrips(false, action);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			initContent();
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				initContent();
			} else if (resultCode == RESULT_CANCELED) {// 没有登录，不能使用APP
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShown()) {
			slidingMenu.hideMenu();
		} else {
			long now = System.currentTimeMillis();
			if (now - lastBackPress < 1000) {
				CommonUtils.cancelToast();
				this.finish();
			} else {
				lastBackPress = now;
				CommonUtils.showToast(this, "再次点击退出程序", 0, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_item_trip_future:
			Intent intent = new Intent(activity, FutureAndHistoryGroupActivity.class);
			intent.putExtra("stu", 1);
			startActivity(intent);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					toggleMenu(null);
				}
			}, 100);
			break;
		case R.id.menu_item_trip_price:
			startActivity(new Intent(activity, PriceGuideActivity.class));

			new Handler().postDelayed(new Runnable() {
				public void run() {
					toggleMenu(null);
				}
			}, 100);
			break;
		case R.id.menu_item_trip_history:
			Intent his = new Intent(activity, FutureAndHistoryGroupActivity.class);
			his.putExtra("stu", -1);
			startActivity(his);

			new Handler().postDelayed(new Runnable() {
				public void run() {
					toggleMenu(null);
				}
			}, 100);
			break;
		case R.id.menu_item_circle:
			startActivity(new Intent(this, CircleActivity.class));

			new Handler().postDelayed(new Runnable() {
				public void run() {
					toggleMenu(null);
				}
			}, 100);
			break;
		case R.id.user_avatar:
		case R.id.menu_item_more:
			startActivity(new Intent(activity, GuideMainActivity.class));

			new Handler().postDelayed(new Runnable() {
				public void run() {
					toggleMenu(null);
				}
			}, 100);
			break;
		case R.id.menu_item_trip_now:
			TripsData curTrip = findCurrentTrip();
			if (curTrip == null) {
				CommonUtils.showToast(this.activity, "当前没有正在进行中的团", 0);
				return;
			}
			requestTripInfo(curTrip);
			break;
		case R.id.leftBtn:
			toggleMenu(v);
			break;
		default:
			break;
		}
	}

	public void toggleMenu(View view) {
		slidingMenu.toggleMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		activity = this;
		gson = new GsonBuilder().create();

		// 初始化个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		Intent intent = getIntent();
		if (intent.getBooleanExtra("EXIT", false)) {
			finish();
		} else {
			if (intent.getBooleanExtra("from_alarm", false)) {
				startActivity(new Intent(this, AlarmActivity.class));
			}

			if (app.needBoot) {
				app.needBoot = false;
				getSharedPreferences("app_other", MODE_PRIVATE).edit().putBoolean("need_boot", false).commit();
				startActivityForResult(new Intent(this, HelloActivity.class), 0);
			} else {

				initContent();
			}

			registerReceivers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.chatClient.disconnect();
		unregisterReceivers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null || position == 0 || itemClickBusy) // 防抖动
			return;

		itemClickBusy = true;
		TripsData td = (TripsData) adapter.getItem(position);
		System.out.println("点击首页列表trip====================" + td);

		if (td == null) {
			CommonUtils.showToast(this.activity, "无效团信息", 0);
			return;
		}
        if(td.isFinished==1||td.isFinished==0){
            app.selectTrip(td.tripPlanId,true);
        }
		requestTripInfo(td);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pushReceiver != null) {
			this.unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
		app.chatClient.disconnect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		itemClickBusy = false;

		pushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String msg = intent.getStringExtra("data");
				if (!TextUtils.isEmpty(msg)) {
					try {
						PushMsg pm = PushMsg.parse(msg);

						if ("NEW_LOCATION_MESSAGE".equals(pm.msgType)) {
							return;
						} else {
							abortBroadcast();
						}

						if (pm != null) {
							if ("NEW_TASK".equals(pm.msgType)) {
								CommonUtils.showToast(activity, "收到新的通知", 0, true);
							} else if ("NEW_ALARM_TASK".equals(pm.msgType)) {
								CommonUtils.showToast(activity, "收到新的闹钟通知", 0, true);
							} else if ("NEW_FEEDBACK".equals(pm.msgType)) {
								CommonUtils.showToast(activity, "通知有了新的反馈", 0, true);
							} else if ("NEW_MSG".equals(pm.msgType)) { // 普通消息
								CommonUtils.showToast(activity, "收到新聊天消息", 0, true);
							} else if ("NEW_GROUP_MSG".equals(pm.msgType)) { // 群聊消息
								CommonUtils.showToast(activity, "收到新群聊消息", 0, true);
							} else if ("MEMBER_ACTIVE".equals(pm.msgType)) {
								CommonUtils.showToast(activity, "有游客登录程序", 0, true);
							} else if ("MEMBER_DEACTIVE".equals(pm.msgType)) {
								CommonUtils.showToast(activity, "有游客退出程序", 0, true);
							} else if ("NEW_ARRANGEMENT".equals(pm.msgType)) {
								// 新的行程安排不做提示
							} else if ("NEW_TRIP_CREATED".equals(pm.msgType)) {
								CommonUtils.showToast(activity, pm.content, 0, true);
								loadTripList(true, "start");
							} else {
								Log.d("GuideApp", "收到未知消息类型：" + pm);
								return;
							}
						} else {
							Log.d("GuideApp", "收到错误的推送消息:" + msg);
						}
					} catch (Exception e) {
						msg = "收到错误的推送消息:" + msg;
						Log.d("GuideApp", msg);
						e.printStackTrace();
					}
				}
				Intent i = new Intent("MainActivity_NEW_MSG_ICON");
				sendBroadcast(i);
			}
		};
		IntentFilter pushFilter = new IntentFilter("com.alrofen.playtrip2_guide.ACTION_NEW_PUSH_MSG");
		pushFilter.setPriority(1); // ahead of the manifest's PushMsgReceiver (0), so Home in front aborts its notification
		this.registerReceiver(pushReceiver, pushFilter);
	}

}
