/*
 * Shows one day of a trip plan's reimbursement arrangements as a single scrolling list, with each
 * category under its own header and a horizontal nav bar that follows the scroll position.
 * requestArrangeData fetches an ArrangeData object, and applyArrangeData flattens its per-category
 * lists into the shared arranges list. From that list it then rebuilds the resource groups, the
 * adapter content and the nav bar. Single and batch deletes go to the server, remove the matching
 * items from arrangeData and rebuild the view locally. Broadcasts either trigger a fresh load or
 * merge an entry passed through app.tempArrangeData. A top-bar filter hides recorded or unrecorded
 * items, and a batch mode adds per-row selection.
 */
package com.telbetra.hct_guide.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.ArrangeAdapter;
import com.telbetra.hct_guide.adapter.ArrangeListener;
import com.telbetra.hct_guide.adapter.GroupArrangeAdapter;
import com.telbetra.hct_guide.adapter.StringListAdapter;
import com.telbetra.hct_guide.bean.BathDeleteArrange;
import com.telbetra.hct_guide.bean.arrange.ArrangeData;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.GroupArrangeData;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.bean.arrange.InsuranceArrange;
import com.telbetra.hct_guide.bean.arrange.ItemTitle;
import com.telbetra.hct_guide.bean.arrange.RestaurantArrange;
import com.telbetra.hct_guide.bean.arrange.ScenicArrange;
import com.telbetra.hct_guide.bean.arrange.SelfCompanyArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.bean.arrange.TransportCompanyArrange;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.AdUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.ExpandableHeightListView;
import com.telbetra.hct_guide.widget.ObservableScrollView;
import com.telbetra.hct_guide.widget.ScrollChangedListener;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TripPlanScheduleArrangeActivity extends BaseActivity implements View.OnClickListener, ArrangeListener, com.telbetra.hct_guide.widget.ScrollChangedListener {

    /**
     * Day number read from the "whichDay" extra. It is -1 when the extra is absent and is used
     * only in the title text.
     */
    private int dayIndex;
    /**
     * Filter code set by the filter window: 256 means all, 512 means recorded only and 768 means
     * unrecorded only. Its initial value 0 matches none of the branches in matchesFilter, so
     * nothing is filtered.
     */
    int filterType;
    TopBar topBar;
    SwipeRefreshLayout refreshLayout;
    com.telbetra.hct_guide.widget.ObservableScrollView scrollView;
    com.telbetra.hct_guide.widget.ExpandableHeightListView listView;
    private View navBar;
    LinearLayout listContainer;
    View emptyView;
    private ArrangeAdapter adapter;
    PopupWindow filterWindow;
    PopupWindow addWindow;
    String date;
    HttpTask arrangeRequest;
    HttpTask deleteRequest;
    ArrangeData arrangeData;
    boolean firstLoad = true;
    /**
     * Flat list rendered by the adapter, holding header rows, per-item title rows and the
     * arrangements themselves in display order. applyArrangeData hands the same list object to the
     * adapter, so mutating it changes what the list shows.
     */
    ArrayList<BaseArrange> arranges = new ArrayList<>();
    /**
     * navItems, navTitles and navOffsets are read by the same index: the nth nav view, the nth
     * category title and the scroll Y of the nth section header.
     */
    ArrayList<View> navItems = new ArrayList<>();
    ArrayList<String> navTitles = new ArrayList<>();
    ArrayList<Integer> navOffsets = new ArrayList<>();
    /**
     * Arrangements grouped by resource name and keyed by arrange type 1 to 7, rebuilt by
     * groupArranges on every applyArrangeData.
     */
    private HashMap<Integer, ArrayList<GroupArrangeData>> groupMap = new HashMap<>();
    private LinearLayout batchDeleteLayout;//批量删除栏
    private CheckBox selectAllBox;//全选复选框
    private TextView submitDeleteText;//批量删除
    private boolean batchMode;
    AlertDialog resourceDialog;
    private BroadcastReceiver refreshReceiver;
    private BroadcastReceiver addReceiver;

    //谷歌广告
    RelativeLayout adLayout;
    private WebView adWebView;
    ImageView adCloseButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras are passed on to the add and edit screens and sent as itineraryDate in the
        // list request.
        dayIndex = getIntent().getIntExtra("whichDay", -1);
        date = getIntent().getStringExtra("date");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tripplan_schedule_arrange;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Builds a title such as "D2-" followed by the date string.
        topBar.setTitleText("D" + dayIndex + "-" + date);
        topBar.setTitleTextTwo("全部");
        topBar.setRightImageViewOneImage(R.drawable.white_add);
        // The add icon starts hidden; applyArrangeData shows it only when
        // CommonUtils.isReimbursable allows editing.
        topBar.getRightImageViewOne().setVisibility(View.GONE);
        topBar.setRightTextViewDeleteContent("删除");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        navBar = findViewById(R.id.schedule_detail_nav_bar);
        scrollView = (com.telbetra.hct_guide.widget.ObservableScrollView) findViewById(R.id.rootScrollView);
        // Scroll callbacks drive the nav bar indicator through onScrollChanged.
        scrollView.setScrollViewListener(this);
        listView = (com.telbetra.hct_guide.widget.ExpandableHeightListView) findViewById(R.id.schedule_detail_list);
        // The adapter receives the arranges list later, in applyArrangeData.
        adapter = new ArrangeAdapter(context, app);
        listView.setAdapter(adapter);
        listContainer = (LinearLayout) findViewById(R.id.linear);
        emptyView = findViewById(R.id.empty);
        //批量删除栏
        batchDeleteLayout = (LinearLayout) findViewById(R.id.activity_tripplan_schedule_arrange_ll_batch_delete);
        //全选复选框
        selectAllBox = (CheckBox) findViewById(R.id.activity_tripplan_schedule_arrange_cb_all_selected);
        //批量删除
        submitDeleteText = (TextView) findViewById(R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete);
        //广告
        adLayout = (RelativeLayout) findViewById(R.id.rl_show_google_ad);
        adWebView = (WebView) findViewById(R.id.webview_google_ad);
        adCloseButton = (ImageView) findViewById(R.id.iv_google_ad_close);
        // Both popups are built once here, and the top-bar clicks in onClick only show or dismiss
        // them.
        initFilterWindow();
        initAddWindow();
    }

    @Override
    protected void initListeners() {
        topBar.getCenterLayout().setOnClickListener(this);
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightImageViewOne().setOnClickListener(this);
        topBar.getRightTextViewDelete().setOnClickListener(this);
        submitDeleteText.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull to refresh counts as a user refresh, so it checks the network first, and
                // it also reruns the ad banner check.
                refreshData(true);
                setupAdBanner();
            }
        });
        // The adapter reports row taps, delete requests and resource picks back through the
        // ArrangeListener methods of this activity.
        adapter.setListener(this);
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshData(true);
            }
        };
        // Both receivers are unregistered in onDestroy. REFRESH reloads from the server, while ADD
        // merges app.tempArrangeData locally without a request.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_ARRANGE_LIST"));
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Does nothing when no pending entry was stored; otherwise the entry is merged
                // into the loaded data with isAdd true.
                if (app.tempArrangeData != null) {
                    applyArrangeData(app.tempArrangeData, true);
                }
            }
        };
        registerReceiver(addReceiver, new IntentFilter("ADD_ARRANGE_LIST"));
    }

    @Override
    protected void loadData() {
        // The first load is non-silent; when it finishes, requestArrangeData issues one more
        // request through refreshData(true).
        refreshData(false);
        // Posting defers the reset to the top until the views have been laid out.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        setupAdBanner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete:
                // The delete button does nothing outside batch mode.
                if (batchMode) {
                    int selectedCount = 0;
                    for (BaseArrange arrange : arranges) {
                        int type = arrange.getArrangeType();
                        // Only real arrangements are counted; rows of type -3, -2 or -1 are
                        // skipped even when marked selected.
                        if (type != -3 && type != -2
                                && type != -1
                                && arrange.getSelected()) {
                            selectedCount++;
                        }
                    }
                    if (selectedCount == 0) {
                        CommonUtils.showToast(context, "请选择删除项", Toast.LENGTH_SHORT);
                    } else {
                        // The batch request is sent only when the positive button is pressed.
                        CommonUtils.showConfirmDialog(context, null, "确定删除选中的项", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    submitBatchDelete();
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.activity_tripplan_schedule_arrange_cb_all_selected:
                //全选
                if (batchMode) {
                    for (BaseArrange arrange : arranges) {
                        // Every entry takes the checkbox state first; the check below then clears
                        // it again for arrangements of type 1 with createGuideId 0.
                        arrange.setSelected(this.selectAllBox.isChecked());
                        //计调安排的酒店不可删除
                        if (arrange.getCreateGuideId() == 0 && arrange.getArrangeType() == 1) {
                            arrange.setSelected(false);
                        }
                    }
                    // Selection state lives on the arrangement objects, so the adapter only needs
                    // a redraw.
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.leftBtn:
                finish();
                break;
            case R.id.centerLayout:
                if (filterWindow.isShowing()) {
                    filterWindow.dismiss();
                } else {
                    // The filter list drops down under the top bar, and a second click on the
                    // title area closes it.
                    filterWindow.showAsDropDown(topBar, 0, 0);
                }
                break;
            case R.id.rightTextViewDelete:
                // The same top-bar text button toggles batch mode. Its label switches between "删除"
                // and "取消" in enterBatchMode and exitBatchMode.
                if (!batchMode) {
                    enterBatchMode();
                } else {
                    exitBatchMode();
                }
                break;
            case R.id.rightImageViewOne:
                if (addWindow.isShowing()) {
                    addWindow.dismiss();
                    // The add icon turns 135 degrees while the popup is open and back to 0 when it
                    // closes. The popup's dismiss listener also resets it for dismissals that do
                    // not come through this button.
                    topBar.getRightImageViewOne().animate().rotation(0f).setDuration(300).start();
                } else {
                    topBar.getRightImageViewOne().animate().rotation(135f).setDuration(300).start();
                    addWindow.showAsDropDown(v, 0, 0);
                }
                break;
        }
    }

    @Override
    public void onScrollChanged(com.telbetra.hct_guide.widget.ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // Finds the section whose offset range contains the scroll Y. For example, with offsets
        // [0, 400, 900] and scroll Y 500, only index 1 matches, because 400 <= 500 < 900. Any Y at
        // or past the last offset selects the last section.
        if (navOffsets != null && navOffsets.size() > 0) {
            for (int i = 0; i < navOffsets.size(); i++) {
                if (i != navOffsets.size() - 1) {
                    if (scrollView.getScrollY() >= navOffsets.get(i) && scrollView.getScrollY() < navOffsets.get(i + 1)) {
                        updateNavIndicator(scrollView, i, false);
                    }
                } else if (scrollView.getScrollY() >= navOffsets.get(i)) {
                    updateNavIndicator(scrollView, i, true);
                }
            }
        }
    }

    /**
     * Moves the underline under the nav item of section index in proportion to how far the scroll
     * has gone through that section, and scrolls the nav strip to follow it.
     */
    private void updateNavIndicator(ScrollView scrollView, int index, boolean isLast) {
        if (!navItems.isEmpty()) {
            View indicator = navItems.get(index).findViewById(R.id.line);
            // The highlight is redrawn only when this item's own underline is still hidden, which
            // avoids repainting every item on each scroll event.
            if (indicator.getVisibility() == View.INVISIBLE) {
                highlightNavItem(navItems, navItems.get(index));
            }
        }
        // The last section has no next offset, so its span runs to the scroll view's height
        // instead.
        double range = isLast ? scrollView.getHeight() - navOffsets.get(index) : navOffsets.get(index + 1) - navOffsets.get(index);
        double current = scrollView.getScrollY() - navOffsets.get(index);
        // For example, with offsets 400 and 900, scroll Y 500 and an item 200 px wide,
        // current/range is 100/500, so the underline sits 40 px into that item.
        int temp = (int) (navItems.get(index).getWidth() * (current / range));
        int scrollOffX = temp;
        // For sections after the first, the item's own x position is added so the underline starts
        // under the right item.
        if (index != 0) {
            scrollOffX = (int) (navItems.get(index).getX() + temp);
        }
        View indicator = navBar.findViewById(R.id.line2);
        indicator.setX(scrollOffX);
        ((HorizontalScrollView) navBar.findViewById(R.id.horizontalScrollView)).smoothScrollTo(scrollOffX, 0);
    }

    /**
     * Returns the position in arranges of the last entry with type -2 whose title equals title, or
     * -1 when none matches. Nav offsets and the spacer height both use it to find section header
     * rows.
     */
    public int findTitleIndex(String title) {
        int index = -1;
        for (int i = 0; i < arranges.size(); i++) {
            if (arranges.get(i).getArrangeType() == -2) {
                // The cast to ItemTitle relies on type -2 entries being ItemTitle objects.
                if (title.equals(((ItemTitle) arranges.get(i)).getTitle())) {
                    index = i;
                }
            }
        }
        return index;

    }

    /**
     * Opens a dialog that lists the resource groups of one arrange type. Picking a group opens
     * TripPlanArrangeActivity with all arrangements of that group.
     */
    public void showResourcePicker(int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_batch_record_select_resource, null, false);
        // The dialog is shown before its content view is set, and clearing FLAG_ALT_FOCUSABLE_IM
        // lets input fields in the custom content bring up the keyboard.
        resourceDialog = new AlertDialog.Builder(context).setCancelable(true).show();
        resourceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        resourceDialog.getWindow().setContentView(v);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        // type is 1-based here, so type 1 reads ARRANGE_TITLES[0].
        titleText.setText("选择" + BaseArrange.ARRANGE_TITLES[type - 1]);
        ListView listView = (ListView) v.findViewById(R.id.resource_list);
        final GroupArrangeAdapter groupAdapter = new GroupArrangeAdapter(context);
        listView.setAdapter(groupAdapter);
        // The groups come from groupMap, which was built by the last applyArrangeData, so only
        // arrangements that passed the current filter appear.
        groupAdapter.items = getGroup(type);
        groupAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent arrangeIntent = new Intent(activity, TripPlanArrangeActivity.class);
                arrangeIntent.putExtra("arrangeList", groupAdapter.groupAt(position).getArrangeList());
                arrangeIntent.putExtra("date", date);
                startActivity(arrangeIntent);
                resourceDialog.dismiss();
            }
        });
    }

    /**
     * Matches a group by exact equality between the arrangement's name and the group's resource
     * name. It returns the first match, or null.
     */
    private GroupArrangeData findGroup(List<GroupArrangeData> list, BaseArrange arrange) {
        for (GroupArrangeData item : list) {
            if (arrange.getName().equals(item.getResourceName())) {

                return item;
            }
        }
        return null;
    }

    /**
     * Appends arrange to the group with the same name, or starts a new group, and gives arrange
     * its 1-based position in that group. For example, a second arrangement named like an existing
     * one-item group gets index 2, and a new name gets index 1.
     */
    private void addToGroup(ArrayList<GroupArrangeData> list, BaseArrange arrange) {
        GroupArrangeData group = findGroup(list, arrange);
        if (group != null) {
            arrange.setIndex(group.getArrangeList().size() + 1);
            group.getArrangeList().add(arrange);
        } else {
            GroupArrangeData groupArrangeData = new GroupArrangeData();
            groupArrangeData.setResourceName(arrange.getName());
            arrange.setIndex(1);
            groupArrangeData.getArrangeList().add(arrange);
            list.add(groupArrangeData);
        }
    }

    /**
     * Colours the item that equals v yellow and shows its underline, and resets every other item.
     * It loops over navTitles.size(), which matches navItems after rebuildNavBar.
     */
    private void highlightNavItem(ArrayList<View> navItems, View v) {
        for (int i = 0; i < navTitles.size(); i++) {
            TextView textView = (TextView) navItems.get(i).findViewById(R.id.text);
            View indicator = navItems.get(i).findViewById(R.id.line);
            if (v == navItems.get(i)) {
                textView.setTextColor(getResources().getColor(R.color.app_yellow));
                indicator.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_value_textcolor));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called when a row is tapped. In batch mode the int is used as a position in arranges and
     * toggles that entry's selection; otherwise the arrangement opens alone in the edit screen.
     */
    @Override
    public void onArrangeAdded(int type, BaseArrange arrange) {
        if (batchMode) {

            // This check only shows a toast about the tapped arrangement; whether its selection
            // changes is decided by the entry at that position just below.
            if (arrange.getCreateGuideId() == 0 && arrange.getArrangeType() == 1) {
                CommonUtils.showToast(this, "此项由计调安排，不可删除", Toast.LENGTH_SHORT);
            }
            // Entries of type 1 with createGuideId 0 never toggle.
            if (arranges.get(type).getArrangeType() == 1 && arranges.get(type).getCreateGuideId() == 0) {
                //计调安排的酒店不可选
            } else {
                arranges.get(type).setSelected(!arranges.get(type).getSelected());
                // Recomputes the select-all box: it stays checked only if every selectable real
                // arrangement is selected. Header rows and type 1 entries with createGuideId 0 are
                // ignored.
                boolean punchAll = true;
                for (BaseArrange arrange1 : arranges) {
                    int status = arrange1.getArrangeType();
                    if (status == -3
                            || status == -2
                            || status == -1) {
                        continue;
                    }
                    //计调安排的酒店不计入全选
                    if (arrange1.getCreateGuideId() != 0 || arrange1.getArrangeType() != 1) {
                        if (!arrange1.getSelected()) {
                            punchAll = false;
                        }
                    }
                }
                selectAllBox.setChecked(punchAll);
                adapter.notifyDataSetChanged();
            }

        } else {
            // The edit screen takes a list, so the single arrangement is wrapped in a one-element
            // list.
            ArrayList<BaseArrange> arrangeList = new ArrayList<>();
            arrangeList.add(arrange);
            Intent arrangeIntent = new Intent(activity, TripPlanArrangeActivity.class);
            arrangeIntent.putExtra("arrangeList", arrangeList);
            arrangeIntent.putExtra("date", date);
            startActivity(arrangeIntent);
        }
    }

    @Override
    public void onArrangeChanged(final int position, final BaseArrange arrange) {
        // A confirm dialog guards the single delete; the request is sent only on the positive
        // button.
        CommonUtils.showConfirmDialog(context, null, "确定删除这条记账？", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteArrange(position, arrange);
                }
            }
        });
    }

    @Override
    public void onArrangeRemoved(int type) {
        // The adapter passes an arrange type here, and the picker lists that type's groups.
        showResourcePicker(type);
    }

    /**
     * With isAdd false the given data replaces arrangeData. With isAdd true only the first element
     * of each non-null category list in data is merged into the current arrangeData, which must
     * already hold a loaded result. In both cases the flat list, groups, nav bar and top-bar
     * buttons are then rebuilt.
     */
    private void applyArrangeData(ArrangeData data, boolean isAdd) {
        if (!isAdd) {
            arrangeData = data;
        } else {
            // noSame becomes true when an existing entry with the same id was found. For example,
            // with hotel ids [5, 8] an incoming id 8 replaces the entry at index 1, and an
            // incoming id 9 is appended.
            boolean noSame = false;
            if (data.getHotelOrderList() != null) {
                for (int i = 0; i < arrangeData.getHotelOrderList().size(); i++) {
                    if (arrangeData.getHotelOrderList().get(i).getId() == data.getHotelOrderList().get(0).getId()) {
                        arrangeData.getHotelOrderList().set(i, data.getHotelOrderList().get(0));
                        noSame = true;
                    }
                }
                if (!noSame) {
                    arrangeData.getHotelOrderList().add(data.getHotelOrderList().get(0));
                }
            }
            // The flag is reset before each category so a match in one category does not stop
            // appends in the next.
            noSame = false;
            if (data.getRestaurantOrderList() != null) {
                for (int i = 0; i < arrangeData.getRestaurantOrderList().size(); i++) {
                    if (arrangeData.getRestaurantOrderList().get(i).getId() == data.getRestaurantOrderList().get(0).getId()) {
                        arrangeData.getRestaurantOrderList().set(i, data.getRestaurantOrderList().get(0));
                        noSame = true;
                    }
                }
                if (!noSame) {
                    arrangeData.getRestaurantOrderList().add(data.getRestaurantOrderList().get(0));
                }
            }
            noSame = false;
            if (data.getShopOrderList() != null) {
                for (int i = 0; i < arrangeData.getShopOrderList().size(); i++) {
                    if (arrangeData.getShopOrderList().get(i).getId() == data.getShopOrderList().get(0).getId()) {
                        arrangeData.getShopOrderList().set(i, data.getShopOrderList().get(0));
                        noSame = true;
                    }
                }
                if (!noSame) {
                    arrangeData.getShopOrderList().add(data.getShopOrderList().get(0));
                }
            }
            noSame = false;
            if (data.getSelfCompanyOrderList() != null) {
                for (int i = 0; i < arrangeData.getSelfCompanyOrderList().size(); i++) {
                    if (arrangeData.getSelfCompanyOrderList().get(i).getId() == data.getSelfCompanyOrderList().get(0).getId()) {
                        arrangeData.getSelfCompanyOrderList().set(i, data.getSelfCompanyOrderList().get(0));
                        noSame = true;
                    }
                }
                if (!noSame) {
                    arrangeData.getSelfCompanyOrderList().add(data.getSelfCompanyOrderList().get(0));
                }
            }
            noSame = false;
            if (data.getScenicOrderList() != null) {
                for (int i = 0; i < arrangeData.getScenicOrderList().size(); i++) {
                    if (arrangeData.getScenicOrderList().get(i).getId() == data.getScenicOrderList().get(0).getId()) {
                        arrangeData.getScenicOrderList().set(i, data.getScenicOrderList().get(0));
                        noSame = true;
                    }
                }
                if (!noSame) {
                    arrangeData.getScenicOrderList().add(data.getScenicOrderList().get(0));
                }
            }
            noSame = false;
            if (data.getTransportCompanyOrderList() != null) {
                for (int i = 0; i < arrangeData.getTransportCompanyOrderList().size(); i++) {
                    if (arrangeData.getTransportCompanyOrderList().get(i).getId() == data.getTransportCompanyOrderList().get(0).getId()) {
                        arrangeData.getTransportCompanyOrderList().set(i, data.getTransportCompanyOrderList().get(0));
                        noSame = true;
                    }
                }
                if (!noSame) {
                    arrangeData.getTransportCompanyOrderList().add(data.getTransportCompanyOrderList().get(0));
                }
            }
            noSame = false;
            if (data.getInsuranceOrderList() != null) {
                for (int i = 0; i < arrangeData.getInsuranceOrderList().size(); i++) {
                    if (arrangeData.getInsuranceOrderList().get(i).getId() == data.getInsuranceOrderList().get(0).getId()) {
                        arrangeData.getInsuranceOrderList().set(i, data.getInsuranceOrderList().get(0));
                        noSame = true;
                    }
                }
                if (!noSame) {
                    arrangeData.getInsuranceOrderList().add(data.getInsuranceOrderList().get(0));
                }
            }
        }
        // Both lists are rebuilt from scratch, so every category that has no item passing the
        // filter gets no header and no nav title. navTitles therefore lists, in order, exactly the
        // headers present in arranges.
        arranges.clear();
        navTitles.clear();
        if (arrangeData.getHotelOrderList() != null) {
            boolean firstItem = true;
            for (HotelArrange arrange : arrangeData.getHotelOrderList()) {
                if (matchesFilter(arrange)) {
                    // The category header and nav title are added only once, just before the first
                    // item that passes the filter.
                    if (firstItem) {
                        navTitles.add(BaseArrange.ARRANGE_TITLES[0]);
                        ItemTitle title = new ItemTitle();
                        title.setTitle(BaseArrange.ARRANGE_TITLES[0]);
                        title.setTitleType(1);
                        title.setIcon(R.drawable.arrange_icon_hotel);
                        arranges.add(title);
                        firstItem = false;
                    }
                    // Each arrangement is preceded by its own title row of type -1 that links back
                    // to it. The row text here shows the stay length taken from getTimes.
                    ItemTitle title = new ItemTitle();
                    title.setArrangeType(-1);
                    title.setTitle(arrange.getName() + "（住" + arrange.getTimes() + "晚）");
                    title.setArrange(arrange);
                    arranges.add(title);
                    // The type code is written onto the arrangement itself. Grouping, deletion and
                    // the per-type method names all read it back later.
                    arrange.setArrangeType(1);
                    // Hotel and restaurant arrangements also get the page's date as their arrival
                    // time; the other categories are left unchanged.
                    arrange.setArrivalTime(date);
                    arranges.add(arrange);
                }
            }
        }
        if (arrangeData.getRestaurantOrderList() != null) {
            boolean firstItem = true;
            for (RestaurantArrange arrange : arrangeData.getRestaurantOrderList()) {
                if (matchesFilter(arrange)) {
                    if (firstItem) {
                        navTitles.add(BaseArrange.ARRANGE_TITLES[1]);
                        ItemTitle title = new ItemTitle();
                        title.setTitle(BaseArrange.ARRANGE_TITLES[1]);
                        title.setTitleType(2);
                        title.setIcon(R.drawable.arrange_icon_restaurant);
                        arranges.add(title);
                        firstItem = false;
                    }
                    ItemTitle title = new ItemTitle();
                    title.setArrangeType(-1);
                    title.setTitle(arrange.getName());
                    title.setArrange(arrange);
                    arranges.add(title);
                    arrange.setArrangeType(2);
                    arrange.setArrivalTime(date);
                    arranges.add(arrange);
                }
            }
        }
        if (arrangeData.getShopOrderList() != null) {
            boolean firstItem = true;
            for (ShopArrange arrange : arrangeData.getShopOrderList()) {
                if (matchesFilter(arrange)) {
                    if (firstItem) {
                        navTitles.add(BaseArrange.ARRANGE_TITLES[2]);
                        ItemTitle title = new ItemTitle();
                        title.setTitle(BaseArrange.ARRANGE_TITLES[2]);
                        title.setTitleType(3);
                        title.setIcon(R.drawable.arrange_icon_shopping);
                        arranges.add(title);
                        firstItem = false;
                    }
                    ItemTitle title = new ItemTitle();
                    title.setArrangeType(-1);
                    title.setTitle(arrange.getName());
                    title.setArrange(arrange);
                    arranges.add(title);
                    arrange.setArrangeType(3);
                    arranges.add(arrange);
                }
            }
        }
        if (arrangeData.getSelfCompanyOrderList() != null) {
            boolean firstItem = true;
            for (SelfCompanyArrange arrange : arrangeData.getSelfCompanyOrderList()) {
                if (matchesFilter(arrange)) {
                    if (firstItem) {
                        navTitles.add(BaseArrange.ARRANGE_TITLES[3]);
                        ItemTitle title = new ItemTitle();
                        title.setTitle(BaseArrange.ARRANGE_TITLES[3]);
                        title.setTitleType(4);
                        title.setIcon(R.drawable.arrange_icon_selfpaying);
                        arranges.add(title);
                        firstItem = false;
                    }
                    ItemTitle title = new ItemTitle();
                    title.setArrangeType(-1);
                    title.setTitle(arrange.getName());
                    title.setArrange(arrange);
                    arranges.add(title);
                    arrange.setArrangeType(4);
                    arranges.add(arrange);
                }
            }
        }
        if (arrangeData.getScenicOrderList() != null) {
            boolean firstItem = true;
            for (ScenicArrange arrange : arrangeData.getScenicOrderList()) {
                if (matchesFilter(arrange)) {
                    if (firstItem) {
                        navTitles.add(BaseArrange.ARRANGE_TITLES[4]);
                        ItemTitle title = new ItemTitle();
                        title.setTitle(BaseArrange.ARRANGE_TITLES[4]);
                        title.setTitleType(5);
                        title.setIcon(R.drawable.arrange_icon_scenic);
                        arranges.add(title);
                        firstItem = false;
                    }
                    ItemTitle title = new ItemTitle();
                    title.setArrangeType(-1);
                    // Scenic arrangements with isGuideExtra 1 get a "【加点】" suffix on their title
                    // row.
                    if (arrange.getIsGuideExtra() == 1) {
                        title.setTitle(arrange.getName() + "【加点】");
                    } else {
                        title.setTitle(arrange.getName());
                    }
                    title.setArrange(arrange);
                    arranges.add(title);
                    arrange.setArrangeType(5);
                    arranges.add(arrange);
                }
            }
        }
        if (arrangeData.getTransportCompanyOrderList() != null) {
            boolean firstItem = true;
            for (TransportCompanyArrange arrange : arrangeData.getTransportCompanyOrderList()) {
                if (matchesFilter(arrange)) {
                    if (firstItem) {
                        navTitles.add(BaseArrange.ARRANGE_TITLES[5]);
                        ItemTitle title = new ItemTitle();
                        title.setTitle(BaseArrange.ARRANGE_TITLES[5]);
                        title.setTitleType(6);
                        title.setIcon(R.drawable.arrange_icon_transport);
                        arranges.add(title);
                        firstItem = false;
                    }
                    ItemTitle title = new ItemTitle();
                    title.setArrangeType(-1);
                    title.setTitle(arrange.getName());
                    title.setArrange(arrange);
                    arranges.add(title);
                    arrange.setArrangeType(6);
                    arranges.add(arrange);
                }
            }
        }
        if (arrangeData.getInsuranceOrderList() != null) {
            boolean firstItem = true;
            for (InsuranceArrange arrange : arrangeData.getInsuranceOrderList()) {
                if (matchesFilter(arrange)) {
                    if (firstItem) {
                        navTitles.add(BaseArrange.ARRANGE_TITLES[6]);
                        ItemTitle title = new ItemTitle();
                        title.setTitle(BaseArrange.ARRANGE_TITLES[6]);
                        title.setTitleType(7);
                        title.setIcon(R.drawable.arrange_icon_other);
                        arranges.add(title);
                        firstItem = false;
                    }
                    ItemTitle title = new ItemTitle();
                    title.setArrangeType(-1);
                    title.setTitle(arrange.getName());
                    title.setArrange(arrange);
                    arranges.add(title);
                    arrange.setArrangeType(7);
                    arranges.add(arrange);
                }


            }
        }
        // Groups are rebuilt from the filtered arranges list, so the resource picker reflects the
        // current filter.
        groupArranges();
        adapter.arranges = arranges;
        adapter.notifyDataSetChanged();
        refreshNavigation();
        // Any rebuild leaves batch mode, which also clears every selection flag on the new
        // entries.
        if (batchMode) {
            exitBatchMode();
        }
        // When the plan is not reimbursable, both the add and delete buttons are hidden. Otherwise
        // add is shown, and delete is shown only when the list has at least one row.
        if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
            this.topBar.getRightTextViewDelete().setVisibility(View.GONE);
            this.topBar.getRightImageViewOne().setVisibility(View.GONE);
        } else {
            this.topBar.getRightImageViewOne().setVisibility(View.VISIBLE);
            if (arranges.size() > 0) {
                this.topBar.getRightTextViewDelete().setVisibility(View.VISIBLE);
            } else {
                this.topBar.getRightTextViewDelete().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps an arrangement unless the filter excludes it. With 512 only entries with a non-empty
     * getGuideRealReimbTime pass, with 768 only entries with an empty one pass, and any other code
     * passes all entries.
     */
    private boolean matchesFilter(BaseArrange arrange) {
        if (filterType == 512) {
            if (TextUtils.isEmpty(arrange.getGuideRealReimbTime())) {
                return false;
            }
        } else if (filterType == 768) {
            if (!TextUtils.isEmpty(arrange.getGuideRealReimbTime())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing while paused is set. A user refresh checks connectivity first and, when
     * offline, shows a toast and stops the spinner; a non-user refresh sends the request without
     * that check.
     */
    private void refreshData(boolean userRefresh) {
        if (!paused) {
            Logger.debug("刷新记账明细-行程");
            if (userRefresh) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    requestArrangeData(true);
                } else {
                    CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
                    refreshLayout.setRefreshing(false);
                }
            } else {
                requestArrangeData(false);
            }
        }
    }

    /**
     * Rebuilds the nav views, highlights the first one, then measures section offsets after
     * layout.
     */
    private void refreshNavigation() {
        rebuildNavBar();
        if (!navItems.isEmpty()) {
            highlightNavItem(navItems, navItems.get(0));
        }
        computeNavOffsets();
        // This runnable is posted after the ones from computeNavOffsets, so on the same queue it
        // runs once they have filled navOffsets.
        listView.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The spacer is sized only when at least one child per nav title has been laid
                    // out.
                    if (listView.getChildCount() >= navTitles.size()) {
                        View child;
                        //用空白视图补足高度，使最后一栏也能滚动到顶部
                        int headerHeight = listContainer.getHeight();
                        // Subtracts the heights of the children from the last section header
                        // through the end of arranges.
                        for (int i = findTitleIndex(navTitles.get(navTitles.size() - 1)); i < arranges.size(); i++) {
                            child = listView.getChildAt(i);
                            headerHeight -= child.getHeight();
                        }
                        // For example, a 1200 px container with a last section of rows 300 and 200
                        // px leaves 700 px plus 8 dp. That spacer height lets the last header
                        // scroll up to the top.
                        headerHeight += CommonUtils.dpToPx(context, 8);
                        if (headerHeight > 0) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
                            emptyView.setLayoutParams(params);
                        }
                    }
                    // After the offsets are known, the nav item for the current scroll Y is
                    // highlighted, the same way onScrollChanged picks it.
                    if (navOffsets != null && navOffsets.size() > 0) {
                        for (int i = 0; i < navOffsets.size(); i++) {
                            if (i != navOffsets.size() - 1) {
                                if (scrollView.getScrollY() >= navOffsets.get(i) && scrollView.getScrollY() < navOffsets.get(i + 1)) {
                                    if (!navItems.isEmpty()) {
                                        highlightNavItem(navItems, navItems.get(i));
                                    }
                                }
                            } else if (scrollView.getScrollY() >= navOffsets.get(i)) {
                                if (!navItems.isEmpty()) {
                                    highlightNavItem(navItems, navItems.get(i));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the list request for this plan and date unless one is already in flight;
     * arrangeRequest stays non-null until onFinish. A silent request is executed with mode 0 and a
     * non-silent one with mode 3.
     */
    private void requestArrangeData(final boolean silent) {
        if (arrangeRequest == null) {
            arrangeRequest = HttpTask.newInstance(context, ApiConstants.ARRANGE_LIST)
                    .addParam("token", app.token)
                    .addParam("planGuideReimbId", app.tripPlan.getId() + "")
                    .addParam("itineraryDate", date);
            arrangeRequest.executeWithMode(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    refreshLayout.setRefreshing(true);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    // The body is parsed into ArrangeData and applied only when ErrorChecker
                    // accepts the response.
                    SingleDataResponse response = SingleDataResponse.parse(result, ArrangeData.class);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        applyArrangeData((ArrangeData) response.data, false);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    refreshLayout.setRefreshing(false);
                    // Clearing the request before the follow-up call matters: with arrangeRequest
                    // still set, the guard above would skip the second request.
                    arrangeRequest = null;
                    // Only the first non-silent load triggers one more network-checked reload;
                    // firstLoad is cleared afterwards, so later loads do not repeat it.
                    if (firstLoad && !silent) {
                        refreshData(true);
                    }
                    firstLoad = false;
                }

                @Override
                public void onFailure(final HttpTask task, String result) {
                    // Errors from the first load are not shown.
                    if (!firstLoad) {
                        ErrorChecker.showError(activity, result);
                    }
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            }, silent ? 0 : 3);
        }
    }

    /**
     * Deletes one arrangement on the server, choosing the method parameter from its type. Types
     * outside 1 to 7 add no method parameter. deleteRequest guards against a second delete, single
     * or batch, while one is in flight.
     */
    final void deleteArrange(final int position, final BaseArrange arrange) {
        if (deleteRequest == null) {
            deleteRequest = HttpTask.newInstance(context, ApiConstants.DELETE_ARRANGE)
                    .addParam("token", app.token)
                    .addParam("id", arrange.getId() + "");
            switch (arrange.getArrangeType()) {
                case 1:
                    deleteRequest.addParam("method", "deleteHotelOrderReimb");
                    break;
                case 2:
                    deleteRequest.addParam("method", "deleteRestaurantOrderReimb");
                    break;
                case 3:
                    deleteRequest.addParam("method", "deleteShopOrderReimb");
                    break;
                case 4:
                    deleteRequest.addParam("method", "deleteSelfCompanyOrderReimb");
                    break;
                case 5:
                    deleteRequest.addParam("method", "deleteScenicOrderReimb");
                    break;
                case 6:
                    deleteRequest.addParam("method", "deleteTransportCompanyOrderReimb");
                    break;
                case 7:
                    deleteRequest.addParam("method", "deleteInsuranceOrderReimb");
                    break;
            }
            deleteRequest.execute(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(final HttpTask task, String result) {
                    final Response response = Response.parse(result);
                    // On success the local data is updated instead of reloaded.
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);
                        // The deleted arrangement is removed from its category list by id, then the
                        // whole view is rebuilt from arrangeData.
                        int arrangeType = arrange.getArrangeType();
                        if (arrangeType == 1) {
                            removeArrange(arrangeData.getHotelOrderList(), arrange);
                        }
                        if (arrangeType == 2) {
                            removeArrange(arrangeData.getRestaurantOrderList(), arrange);
                        }
                        if (arrangeType == 3) {
                            removeArrange(arrangeData.getShopOrderList(), arrange);
                        }
                        if (arrangeType == 4) {
                            removeArrange(arrangeData.getSelfCompanyOrderList(), arrange);
                        }
                        if (arrangeType == 5) {
                            removeArrange(arrangeData.getScenicOrderList(), arrange);
                        }
                        if (arrangeType == 6) {
                            removeArrange(arrangeData.getTransportCompanyOrderList(), arrange);
                        }
                        if (arrangeType == 7) {
                            removeArrange(arrangeData.getInsuranceOrderList(), arrange);
                        }
                        // Passing arrangeData with isAdd false reassigns it to itself and rebuilds
                        // the whole view, filter included.
                        applyArrangeData(arrangeData, false);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    deleteRequest = null;
                }

                @Override
                public void onFailure(final HttpTask task, String result) {
                    ErrorChecker.showError(activity, result);
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            });
        }
    }

    /**
     * Replaces the nav bar items with one inflated view per entry of navTitles, in the same order.
     */
    private void rebuildNavBar() {
        navItems.clear();
        LinearLayout layout = (LinearLayout) navBar.findViewById(R.id.linearLayout);
        layout.removeAllViews();

        for (int i = 0; i < navTitles.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_detail_nav_bar_item, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(navTitles.get(i));
            ((LinearLayout) navBar.findViewById(R.id.linearLayout)).addView(view);
            navItems.add(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The clicked view's index is used to read navOffsets. If the offsets are
                        // not filled yet, get throws and the catch only prints a message.
                        int index = navItems.indexOf(v);
                        scrollView.smoothScrollTo(0, navOffsets.get(index));
                    } catch (Exception e) {
                        System.out.println("Exception -- ScheduleArrangeInOneDayActivity -- initStatementTitles");
                    }
                }
            });
        }
    }

    /**
     * Posts one runnable per nav title. Each one adds that section header's Y plus 8 dp, so
     * navOffsets fills in title order once layout has happened.
     */
    private void computeNavOffsets() {
        navOffsets.clear();
        for (int i = 0; i < navTitles.size(); i++) {
            final int index = i;
            listView.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // When fewer children than titles exist, a runnable adds nothing, so
                        // navOffsets can end up shorter than navTitles.
                        if (listView.getChildCount() >= navTitles.size()) {
                            View header = listView.getChildAt(findTitleIndex(navTitles.get(index)));
                            // The 8 dp matches the padding added to the spacer height in
                            // refreshNavigation.
                            float offset = header.getY() + CommonUtils.dpToPx(context, 8);
                            navOffsets.add((int) offset);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void initFilterWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.schedule_detail_filter_window, null);
        int height = CommonUtils.dpToPx(this, 266);
        // Width -1 fills the parent width. The empty BitmapDrawable background together with
        // outside-touchable lets a tap outside the window close it.
        filterWindow = new PopupWindow(v, -1, height, false);
        filterWindow.setFocusable(true);
        filterWindow.setBackgroundDrawable(new BitmapDrawable());
        filterWindow.setOutsideTouchable(true);
        StringListAdapter adapter = new StringListAdapter(this);
        adapter.add("全部");
        adapter.add("已记账");
        adapter.add("未记账");
        ListView listView = (ListView) v.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions 0, 1 and 2 map to filter codes 256, 512 and 768 and to the
                // matching subtitle on the top bar.
                if (position == 0) {
                    filterType = 256;
                    topBar.setTitleTextTwo("全部");
                } else if (position == 1) {
                    filterType = 512;
                    topBar.setTitleTextTwo("已记账");
                } else {
                    filterType = 768;
                    topBar.setTitleTextTwo("未记账");
                }
                filterWindow.dismiss();
                //refresh data

                refreshData(true);
                // The scroll to the top is posted so it runs after the current layout pass.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    private void initAddWindow() {
        View v = LayoutInflater.from(context).inflate(R.layout.select_data_dialog, null);
        // Only the first ARRANGE_TITLES.length - 5 categories can be added from here. Each one is
        // labelled with a leading "+" and a tab.
        final String[] items = new String[BaseArrange.ARRANGE_TITLES.length - 5];
        for (int i = 0; i < items.length; i++) {
            items[i] = "+\t" + BaseArrange.ARRANGE_TITLES[i];
        }
        // The popup height is 20 dp plus 41 dp per item; for example, 7 items give 307 dp.
        int height = CommonUtils.dpToPx(context, 20 + items.length * 41);
        addWindow = new PopupWindow(v, -1, height, false);
        addWindow.setFocusable(true);
        addWindow.setBackgroundDrawable(new BitmapDrawable());
        addWindow.setOutsideTouchable(true);
        addWindow.setAnimationStyle(R.style.select_data_dialog_style);
        StringListAdapter adapter = new StringListAdapter(context);
        for (int i = 0; i < items.length; i++) {
            adapter.add(items[i]);
        }
        ListView listView = (ListView) v.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addWindow.dismiss();
                Intent addIntent = new Intent(activity, TripPlanArrangeAddActivity.class);
                // Position 0 maps to type 1, matching the 1-based types used in applyArrangeData.
                addIntent.putExtra("type", position + 1);
                addIntent.putExtra("date", date);
                startActivity(addIntent);
            }
        });
        addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topBar.getRightImageViewOne().animate().rotation(0f).setDuration(300).start();
            }
        });
    }

    /**
     * Builds groupMap from the flat list, keeping only real arrangements of types 1 to 7 and
     * skipping the title and header rows. Items are added in list order, so the indexes set by
     * addToGroup follow display order.
     */
    private void groupArranges() {
        groupMap.clear();
        for (BaseArrange arrange : arranges) {
            if (arrange.getArrangeType() == 1
                    || arrange.getArrangeType() == 2
                    || arrange.getArrangeType() == 3
                    || arrange.getArrangeType() == 4
                    || arrange.getArrangeType() == 5
                    || arrange.getArrangeType() == 6
                    || arrange.getArrangeType() == 7) {
                ArrayList<GroupArrangeData> group = groupMap.get(arrange.getArrangeType());
                if (group == null) {
                    group = new ArrayList<>();
                    groupMap.put(arrange.getArrangeType(), group);
                }
                addToGroup(group, arrange);
            }
        }
    }

    /**
     * Returns null for a type that had no arrangement in the last rebuild.
     */
    private ArrayList<GroupArrangeData> getGroup(int arrangeType) {
        return groupMap.get(arrangeType);
    }

    /**
     * Removes every entry whose id has the same string form as the given arrangement's id. The
     * iterator's remove lets entries be dropped during the loop.
     */
    private void removeArrange(List<? extends BaseArrange> list, BaseArrange arrange) {
        String id = String.valueOf(arrange.getId());
        for (Iterator<? extends BaseArrange> it = list.iterator(); it.hasNext(); ) {
            if (id.equals(String.valueOf(it.next().getId()))) {
                it.remove();
            }
        }
    }

    /**
     * Shows the batch bar and checkbox rows and resets the select-all box; the arrangements' own
     * selection flags are left unchanged here.
     */
    private void enterBatchMode() {
        //初始化全选框
        this.selectAllBox.setChecked(false);
        batchMode = true;
        batchDeleteLayout.setVisibility(View.VISIBLE);
        this.topBar.setRightTextViewDeleteContent("取消");
        adapter.setSelectMode(true);
    }

    /**
     * Hides the batch UI and clears the selection flag on every entry. The early return covers an
     * empty list.
     */
    private void exitBatchMode() {
        batchMode = false;
        batchDeleteLayout.setVisibility(View.GONE);
        this.topBar.setRightTextViewDeleteContent("删除");
        adapter.setSelectMode(false);

        if (arranges == null || arranges.size() < 1) return;
        //清空所有的选中状态
        for (BaseArrange arrange : arranges) {
            arrange.setSelected(false);
        }
    }

    /**
     * Description：批量删除
     */
    final void submitBatchDelete() {
        // Shares the deleteRequest guard with single delete, so the call does nothing while any
        // delete is running.
        if (deleteRequest == null) {
            List<BathDeleteArrange> list = new ArrayList<>();
            for (BaseArrange arrange : arranges) {
                int type = arrange.getArrangeType();
                // The same filter as the selection count in onClick, so the sent list matches what
                // the user was told was selected.
                if (type != -3 && type != -2
                        && type != -1
                        && arrange.getSelected()) {
                    BathDeleteArrange bathDeleteArrange = new BathDeleteArrange();
                    bathDeleteArrange.setId(arrange.getId() + "");
                    bathDeleteArrange.setOrderType(type);
                    list.add(bathDeleteArrange);
                }
            }
            // The body is a JSON array of objects, each with the id as a string and the arrange
            // type as orderType.
            String json = new Gson().toJson(list);

            deleteRequest = HttpTask.newInstance(context, ApiConstants.BATCH_DELETE_ARRANGE)
                    .addParam("token", app.token)
                    .addParam("deleteJson", json);
            deleteRequest.execute(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    final Response response = Response.parse(result);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);
                        // Removes each selected arrangement from its category list by object
                        // equality rather than by id, then rebuilds. The rebuild leaves batch
                        // mode.
                        for (int i = 0; i < arranges.size(); i++) {
                            if (arranges.get(i).getSelected()) {
                                int arrangeType = arranges.get(i).getArrangeType();
                                if (arrangeType == 1) {
                                    arrangeData.getHotelOrderList().remove(arranges.get(i));
                                }
                                if (arrangeType == 2) {
                                    arrangeData.getRestaurantOrderList().remove(arranges.get(i));
                                }
                                if (arrangeType == 3) {
                                    arrangeData.getShopOrderList().remove(arranges.get(i));
                                }
                                if (arrangeType == 4) {
                                    arrangeData.getSelfCompanyOrderList().remove(arranges.get(i));
                                }
                                if (arrangeType == 5) {
                                    arrangeData.getScenicOrderList().remove(arranges.get(i));
                                }
                                if (arrangeType == 6) {
                                    arrangeData.getTransportCompanyOrderList().remove(arranges.get(i));
                                }
                                if (arrangeType == 7) {
                                    arrangeData.getInsuranceOrderList().remove(arranges.get(i));
                                }
                            }
                        }
                        applyArrangeData(arrangeData, false);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    deleteRequest = null;
                }

                @Override
                public void onFailure(final HttpTask task, String result) {
                    ErrorChecker.showError(activity, result);
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in initListeners; the null checks cover a destroy before
        // that ran.
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (addReceiver != null) {
            unregisterReceiver(addReceiver);
        }
    }

    /**
     * Description：设置网页广告banner
     */
    final void setupAdBanner() {
        // The ad shows only on a random hit at app.unAdvert. Otherwise the layout is left as it
        // was.
        if (AdUtils.isRandomHit(app.unAdvert)) {
            adLayout.setVisibility(View.VISIBLE);
            // Wide viewport with overview mode scales the page to the banner width, and JavaScript
            // is enabled for the ad page.
            adWebView.getSettings().setUseWideViewPort(true); // 设定支持viewport
            adWebView.getSettings().setLoadWithOverviewMode(true);
            adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.getSettings().setSupportZoom(true);
            adWebView.getSettings().setBuiltInZoomControls(false);
            // The URL comes from AdUtils.buildUrl using app.advertUrl and this activity.
            adWebView.loadUrl(AdUtils.buildUrl(TripPlanScheduleArrangeActivity.this, app.advertUrl));
            adWebView.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The close button appears only after the page has finished loading.
                    adCloseButton.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is opened outside the WebView with ACTION_VIEW, and returning
                    // true keeps the WebView from loading it itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            });
            adCloseButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Closing only hides the layout; the next setupAdBanner call can show it
                    // again.
                    adLayout.setVisibility(View.GONE);
                }
            });

        }
    }
}
