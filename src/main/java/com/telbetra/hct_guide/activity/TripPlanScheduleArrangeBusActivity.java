/*
 * Shows a trip plan's bus arrangements as a list in which each bus row is preceded by a title row.
 * The data comes from the server, from an add broadcast that merges one parsed arrangement, and
 * from single or batch deletes. Every one of these paths ends in updateBusList, which rebuilds the
 * adapter rows (arrangeItems) and the name groups (groupedArranges) from busArrangeList. An edit
 * mode, toggled from the top bar, turns row taps into selection toggles and enables the batch
 * delete bar. One shared request field allows only one delete to run at a time, and an ad web view
 * is filled when an advert URL is set.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.ArrangeAdapter;
import com.telbetra.hct_guide.adapter.ArrangeListener;
import com.telbetra.hct_guide.bean.BathDeleteArrange;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.BusArrange;
import com.telbetra.hct_guide.bean.arrange.GroupArrangeData;
import com.telbetra.hct_guide.bean.arrange.ItemTitle;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.util.AdUtils;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class TripPlanScheduleArrangeBusActivity extends BaseActivity implements View.OnClickListener,ArrangeListener {

	// 添加车辆广播
	private BroadcastReceiver addReceiver;
	
    // 是否为编辑模式
    private boolean editMode;

    /**
     * Shared by deleteArrange and deleteSelected. While a delete is running this field is
     * non-null, so any other delete call is dropped until onFinish clears it.
     */
    HttpTask request;
    ImageView googleAdClose;
    RelativeLayout googleAdLayout;
    private WebView googleAdWebView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Stays true until the first list request finishes. While it is true, load errors are not
     * shown and the first load chains into a second, network-backed refresh.
     */
    boolean firstLoad = true;

    private ArrangeAdapter adapter;
    /**
     * The rows handed to the adapter. Selection flags live on these objects, and updateBusList
     * rebuilds the list in place from busArrangeList.
     */
    List<BaseArrange> arrangeItems = new ArrayList<BaseArrange>();
    /**
     * Buckets of bus rows that share the same name, rebuilt on every list update; building them
     * also sets each bus row's index.
     */
    private ArrayList<GroupArrangeData> groupedArranges = new ArrayList<GroupArrangeData>();

    private TopBar topBar;
    // 刷新列表广播
	private BroadcastReceiver refreshReceiver;
	/**
	 * The source list of bus arrangements. A server response replaces it wholesale, and the add
	 * and delete handlers edit it in place before the rows are rebuilt.
	 */
	List<BusArrange> busArrangeList = new ArrayList<BusArrange>();
	private ListView arrangeListView;
	private LinearLayout batchDeleteLayout;
	private CheckBox selectAllBox;
	private TextView submitDeleteView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_schedule_arrange_bus;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("旅游车安排");
		
		topBar.setRightImageViewOneImage(R.drawable.white_add);
        // The add button stays hidden until updateBusList finds that the plan is reimbursable.
        topBar.getRightImageViewOne().setVisibility(View.GONE);
        
        topBar.setRightTextViewDeleteContent("删除");
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        
        batchDeleteLayout = (LinearLayout) findViewById(R.id.activity_tripplan_schedule_arrange_ll_batch_delete);
        selectAllBox = (CheckBox) findViewById(R.id.activity_tripplan_schedule_arrange_cb_all_selected);
        submitDeleteView = (TextView) findViewById(R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete);
        
        arrangeListView = (ListView) findViewById(R.id.arrange_bus_list);
        // The adapter starts with no rows; updateBusList later assigns arrangeItems directly to
        // its arranges field.
        adapter = new ArrangeAdapter(context, app);
        arrangeListView.setAdapter(adapter);
        
        googleAdLayout = (RelativeLayout) findViewById(R.id.rl_show_google_ad);
        googleAdWebView = (WebView) findViewById(R.id.webview_google_ad);
        googleAdClose = (ImageView) findViewById(R.id.iv_google_ad_close);
	}

	@Override
	protected void initListeners() {
		topBar.setOnClickListener(this);
		topBar.getLeftBtn().setOnClickListener(this);
		topBar.getRightImageViewOne().setOnClickListener(this);
		topBar.getRightTextViewDelete().setOnClickListener(this);
		submitDeleteView.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);
    
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for a network load and also reloads the ad.
                refreshData(true);
                loadAd();
            }
        });
        
        // Tap and change callbacks from the rows arrive in onArrangeAdded and onArrangeChanged.
        adapter.setListener(this);
        // 刷新列表广播
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Like every other refresh, this goes through refreshData, so it is silently
                // dropped while the activity is paused.
                refreshData(true);
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_ARRANGE_LIST"));
        
        addReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// 添加安排成功广播
				if (app.tempJson != null) {
					// The add screen leaves its response JSON in app.tempJson. It is parsed as one
					// BusArrange and merged into the list instead of triggering a full reload.
					SingleDataResponse<BusArrange> response = SingleDataResponse.parse(
							app.tempJson, BusArrange.class);
					List<BusArrange> arrangeList = new ArrayList<BusArrange>();
					arrangeList.add(response.data);
					updateBusList(arrangeList, true);
				}
			}
		};
		registerReceiver(addReceiver, new IntentFilter("ADD_ARRANGE_LIST"));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void loadData() {
		// The first load passes false. When that request finishes, requestBusList starts a second
		// refresh that passes true.
		refreshData(false);
		
		loadAd();
		}

	/**
	 * 刷新数据
	 * 
	 * @param showProgress 为true时在有网络的情况下刷新网络数据
	 */
	final void refreshData(boolean showProgress) {

		// A refresh asked for while paused is discarded, not queued.
		if (paused) {
			return;
		}
		Logger.debug("刷新记账明细-车");
		if (showProgress) {
			// Without a network a request is still sent in the same way as for false, and a toast
			// reports the missing connection.
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestBusList(true);
			} else {
				requestBusList(false);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			requestBusList(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in initListeners; the null checks cover the case where it
		// never ran.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		if (addReceiver != null) {
			unregisterReceiver(addReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.leftBtn:
            finish();
            break;

    	// The same top-bar text button switches between entering and leaving edit mode, and its
    	// label changes with it.
    	case R.id.rightTextViewDelete:
            if (!editMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }

            break;
    	case R.id.rightImageViewOne:
			// 跳转到旅游车安排添加页
			startActivity(new Intent(activity,TripPlanArrangeAddActivity.class).putExtra("type", 10));
    		
			break;
        case R.id.activity_tripplan_schedule_arrange_cb_all_selected:
            if (editMode) {
                // Title rows get the flag as well. The submit check and the all-selected check
                // skip those types, so their flags have no effect.
                for (BaseArrange arrange : arrangeItems) {
                    arrange.setSelected(selectAllBox.isChecked());
                }
                adapter.notifyDataSetChanged();
            }

            break;
        case R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete:
            if (editMode) {
                // 先判断是否有选中项
                int selectCount = 0;

                for (BaseArrange arrange : arrangeItems) {
                    int arrangeType = arrange.getArrangeType();

                    // Rows of types -3, -2 and -1 are not data rows (updateBusList creates the -1
                    // title rows), so they never count as selected.
                    if ((arrangeType == -3) || (arrangeType == -2) || (arrangeType == -1)) {
                        continue;
                    }

                    if (arrange.getSelected()) {
                        selectCount++;
                    }
                }

                if (selectCount == 0) {
                    CommonUtils.showToast(context, "请选择删除项", Toast.LENGTH_SHORT);
                } else {
                    // Deletion starts only when the positive button is pressed; any other button
                    // leaves the selection as it is.
                    CommonUtils.showConfirmDialog(context, null, "确定删除选中的项",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    deleteSelected();
                                }
                            }
                        });
                }
            }

            break;
        default:
            break;
        }
	}

	/**
	 * Merges or replaces busArrangeList, then rebuilds the rows. For buses A and B the rows become
	 * [title A, A, title B, B], four in all.
	 */
	private void updateBusList(List<BusArrange> busArranges,boolean fromAddActivity) {
		
		// 添加成功后 广播回来的busArrange集合，只有单独的一条数据，需要合并在原有的list中
		if (fromAddActivity) {
			boolean exist = false;
			for (int i = 0; i < busArrangeList.size(); i++) {
				// Matching by id replaces an arrangement that already exists, so an edited
				// arrangement does not appear twice. Only element 0 of the incoming list is read.
				if (busArrangeList.get(i).getId() == busArranges.get(0).getId()) {
					busArrangeList.set(i, busArranges.get(0));
					exist = true;
				}
			}
			if (!exist) {
				busArrangeList.add(busArranges.get(0));
			}
		}else {
			// 非添加操作，刷新请求 获取的数据
			this.busArrangeList = busArranges;
		}
		 
		// Cleared in place, because after the first update the adapter holds this same list
		// object.
		this.arrangeItems.clear();
		 
        for (BusArrange arrage : busArrangeList) {
            ItemTitle itemTitle = new ItemTitle();
            itemTitle.setArrangeType(-1);
            itemTitle.setTitle(arrage.getName());
            itemTitle.setArrange(arrage);
            arrangeItems.add(itemTitle);

            // Each bus row is set to type 10 here. regroupArranges relies on this value, and
            // deleteSelected sends it as orderType.
            arrage.setArrangeType(10);

            this.arrangeItems.add(arrage);
 
        }
        
        // Has to run after the rows are built, because it reads arrangeItems.
        regroupArranges();
        adapter.arranges = arrangeItems;
        adapter.notifyDataSetChanged();
        
        // Every list update ends edit mode and clears all selections.
        if (editMode) {
            exitEditMode();
        }
		
		// Add and delete are offered only for reimbursable plans, and delete also needs at least
		// one row.
		if (CommonUtils.isReimbursable(app.tripPlan, null)) {
            topBar.getRightImageViewOne().setVisibility(View.VISIBLE);

            if (arrangeItems.size() > 0) {
                topBar.getRightTextViewDelete().setVisibility(View.VISIBLE);
            } else {
                topBar.getRightTextViewDelete().setVisibility(View.GONE);
            }
        } else {
            topBar.getRightTextViewDelete().setVisibility(View.GONE);
            topBar.getRightImageViewOne().setVisibility(View.GONE);
        }
		 
	}

	/**
     * 删除单条安排
     */
	final void deleteArrange(final int formAction, final BaseArrange list) {
		// The call is ignored while any delete is in flight. On success, every bus with the
		// deleted id is removed from busArrangeList and the rows are rebuilt.
		if (request == null) {
			request = HttpTask.newInstance(context, ApiConstants.DELETE_ARRANGE)
					.addParam("token", app.token)
					.addParam("id", "" + list.getId())
					.addParam("method", "deleteBusCompanyOrderReimb");
    		request.execute(new TaskListener() {
					@Override
					public void onStart(HttpTask task) {
						CommonUtils.showLoading(context);
					}
					
					@Override
					public void onSuccess(HttpTask task, String data) {
						Response response = Response.parse(data);
						if (ErrorChecker.checkResponse(activity, response)) {
							CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);
							for(int deleteIndex=0 ;deleteIndex < busArrangeList.size(); deleteIndex++){
								if (busArrangeList.get(deleteIndex).getId() == list.getId()) {
									busArrangeList.remove(busArrangeList.get(deleteIndex));
									// Stepping back after a removal keeps the element that shifted
									// into this index from being skipped.
									deleteIndex--;
								}
							}
							updateBusList(busArrangeList, false);
						}
					}
					
					@Override
					public void onFinish(HttpTask task) {
						CommonUtils.dismissLoading();
						// Cleared on every finish, whether the call succeeded or failed, so the
						// next delete can run.
						request = null;
					}
					
					@Override
					public void onFailure(HttpTask task, String error) {
						ErrorChecker.showError(activity, error);
					}

					@Override
					public void onCancel(HttpTask task) {
					}
				});
		}
	}
    

    /**
     * Non-null while a list load is running; a refresh asked for during that time is ignored, not
     * retried.
     */
    HttpTask loadBusRequest;
    
    private void requestBusList(final boolean showProgress) {
        if (loadBusRequest == null) {      
            loadBusRequest = HttpTask.newInstance(context, ApiConstants.URL_BUS_ARRANGE_LIST)
                    .addParam("token", app.token)
                    .addParam("planGuideReimbId", app.tripPlan.getId() + "");

            loadBusRequest.executeWithMode(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    // The spinner is set by the running request, so it stays on until onFinish
                    // even if a pull-to-refresh was ignored.
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                public void onSuccess(HttpTask task, String data) {
                	ListDataResponse<BusArrange> response = ListDataResponse.parse(data,
                            BusArrange.class);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        	// A valid response replaces busArrangeList entirely, which also exits
                        	// edit mode.
                        	updateBusList(response.data, false);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    swipeRefresh.setRefreshing(false);
                    loadBusRequest = null;

                    // The first call comes from loadData with false and uses mode 3. When it
                    // finishes, refreshData(true) issues a mode 0 request if a network is
                    // available, and otherwise another mode 3 request plus a toast. firstLoad is
                    // reset right after, so this chain happens only once.
                    if (firstLoad && !showProgress) {
                        refreshData(true);
                    }

                    firstLoad = false;
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    // Load errors stay silent while firstLoad is true; the chained second load
                    // reports its errors.
                    if (!firstLoad) {
                        ErrorChecker.showError(activity, error);
                    }
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            }, (showProgress ? 0 : 3));
        }
    }
    
    /**
     * Only type 10 rows are grouped; title rows are skipped.
     */
    private void regroupArranges() {
        groupedArranges.clear();

        for (BaseArrange arrange : this.arrangeItems) {
            if (arrange.getArrangeType() == 10) {
                addToGroup(groupedArranges, arrange);
            }
        }
    }
    
    private void addToGroup(ArrayList<GroupArrangeData> groupedArranges, BaseArrange arrange) {
        GroupArrangeData group = findGroup(groupedArranges, arrange);

        if (group != null) {
            // 索引为数组索引+1，如果有数据，则按数据行设置索引
            arrange.setIndex(group.getArrangeList().size() + 1);

            group.getArrangeList().add(arrange);
        } else {
            GroupArrangeData data = new GroupArrangeData();
            data.setResourceName(arrange.getName());

            arrange.setIndex(1);
            data.getArrangeList().add(arrange);
            groupedArranges.add(data);
        }
    }
    
    private GroupArrangeData findGroup(List<GroupArrangeData> groupedArranges,
            BaseArrange arrange) {
        for (GroupArrangeData node : groupedArranges) {
            // Groups are keyed by exact name equality, so names that differ in case or spacing
            // form separate groups.
            if (arrange.getName().equals(node.getResourceName())) {
                return node;
            }
        }

        return null;
    }
    
    /**
     * 提交删除
     */
    final void deleteSelected() {
        // Dropped while any delete is running, just as in deleteArrange.
        if (request == null) {
            // 查找到符合条件的
            ArrayList<BathDeleteArrange> deleteArranges = new ArrayList<BathDeleteArrange>();

            for (BaseArrange arrange : this.arrangeItems) {
                int type = arrange.getArrangeType();

                if ((type == -3) || (type == -2) || (type == -1)) {
                    continue;
                }

                if (arrange.getSelected()) {
                    BathDeleteArrange deleteArrange = new BathDeleteArrange();

                    deleteArrange.setId(arrange.getId() + "");
                    // orderType carries the row's arrangeType, which is 10 for every bus row built
                    // here.
                    deleteArrange.setOrderType(type);

                    deleteArranges.add(deleteArrange);
                }
            }

            // 转换为deleteJson
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Gson turns the list into a JSON array with one element per selected bus row, and the
            // whole array is sent as a single form parameter.
            String deleteJson = gson.toJson(deleteArranges);

            request = HttpTask.newInstance(context, ApiConstants.BATCH_DELETE_ARRANGE).addParam("token", app.token)
                    .addParam("deleteJson", deleteJson);
            Logger.debug(deleteJson);
            request.execute(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String data) {
                    Response response = Response.parse(data);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);

                        // The flags are still read from arrangeItems, because updateBusList has
                        // not yet rebuilt the rows.
                        for (BaseArrange arrange : arrangeItems) {
                            if (arrange.getSelected()) {
                            	// 在原有的集合中删除
                            	for(int deleteIndex=0 ;deleteIndex < busArrangeList.size(); deleteIndex++){
            						if (busArrangeList.get(deleteIndex).getId() == arrange.getId()) {
            							busArrangeList.remove(deleteIndex);
            						}
            					}
                            }
                        }
                        // The rebuild also leaves edit mode and clears the selection flags.
                        updateBusList(busArrangeList, false);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    request = null;
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    ErrorChecker.showError(activity, error);
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            });
        }
    }
    
    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // The select-all box starts unchecked, because exitEditMode cleared every row's flag the
        // last time edit mode ended.
        selectAllBox.setChecked(false);
        editMode = true;
        batchDeleteLayout.setVisibility(View.VISIBLE);
        topBar.setRightTextViewDeleteContent("取消");

        // In select mode the adapter shows selection state, and row taps reach onArrangeAdded as
        // toggles.
        adapter.setSelectMode(true);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        editMode = false;
        batchDeleteLayout.setVisibility(View.GONE);
        topBar.setRightTextViewDeleteContent("删除");

        adapter.setSelectMode(false);
        // 恢复未选中状态
        if (arrangeItems == null || arrangeItems.size() < 1) {
            return;
        }

        for (BaseArrange arrange : arrangeItems) {
            arrange.setSelected(false);
        }
    }
    
    /**
     * Can run many times, for example on each pull-to-refresh; every call sets the settings again,
     * reloads the URL and replaces both listeners.
     */
    final void loadAd() {
        // The ad block is shown only when advertUrl is non-empty, and it stays hidden otherwise.
        if (!TextUtils.isEmpty(app.advertUrl)) {
            // Display Google ad
            googleAdLayout.setVisibility(View.VISIBLE);
            googleAdWebView.getSettings().setUseWideViewPort(true);
            googleAdWebView.getSettings().setLoadWithOverviewMode(true);
            googleAdWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            googleAdWebView.getSettings().setJavaScriptEnabled(true);
            googleAdWebView.getSettings().setSupportZoom(true);
            googleAdWebView.getSettings().setBuiltInZoomControls(false);
            // The URL is built by AdUtils from this activity and app.advertUrl.
            googleAdWebView.loadUrl(AdUtils.buildUrl(this, app.advertUrl));
            googleAdWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The close button appears only after the page has finished loading.
                    googleAdClose.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 在外部浏览器中打开广告链接
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    // Returning true stops the WebView from following the link itself, so every
                    // navigation, redirects included, is handed to an external viewer.
                    return true;
                }
            });
            googleAdClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    googleAdLayout.setVisibility(View.GONE);
                }
            });
        }
    }

	@Override
	public void onArrangeAdded(int position, BaseArrange data) {
		// Handles a tap on a row. In edit mode it toggles the selection at that position and
		// updates the select-all box. Example: with two bus rows and one already selected, tapping
		// the other makes allSelected true, so the box becomes checked.
		if (editMode) {
			arrangeItems.get(position).setSelected(!arrangeItems.get(
    				position).getSelected());
    		// 判断是否全部选中
    		boolean allSelected = true;
    		for (BaseArrange arrange : arrangeItems) {
    			int type = arrange.getArrangeType();
    			// Title types are skipped, so a title row's flag never keeps the box unchecked.
    			if ((type == -3) || (type == -2) || (type == -1)) {
    				continue;
    			}
    			if (!arrange.getSelected()) {
    				allSelected = false;
    			}
    		}
    		selectAllBox.setChecked(allSelected);
    		adapter.notifyDataSetChanged();
		}else {
			ArrayList<BaseArrange> baseArranges = new ArrayList<BaseArrange>();
			// The detail screen receives a one-element list that holds the tapped row.
			baseArranges.add(data);
    		// 跳转到安排详情页
    		Intent intent = new Intent(activity, TripPlanArrangeActivity.class);
    		intent.putExtra("arrangeList", baseArranges);
    		startActivity(intent);
		}
	}

	@Override
	public void onArrangeRemoved(int position) {
		
	}

	@Override
	public void onArrangeChanged(final int position,final BaseArrange data) {
		// Asks for confirmation, then deletes that one arrangement. deleteArrange uses only the
		// arrangement's id; the position it is given is not used to find the row.
		CommonUtils.showConfirmDialog(context, null, "确定删除这条记账？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteArrange(position, data);
                }
            }
        });
	}
}
