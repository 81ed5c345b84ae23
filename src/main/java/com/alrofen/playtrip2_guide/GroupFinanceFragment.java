/*
 * Finance tab of the current trip, shown as a single list: four fixed rows for the statement,
 * commission, advance and cash-in screens, then one row per arrangement. refresh fetches the
 * trip's NewArrange by tripPlanId. ArrangeCache.list then rewrites the labels after the first four
 * and the parallel rows list, so label position p (p ≥ 4) matches rows entry p − 4. The fixed
 * screens get the whole arrangement plus its income sum, the guide's current money and the
 * on-the-spot receipts as extras.
 */
package com.alrofen.playtrip2_guide;

import android.content.Intent;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alrofen.playtrip2_guide.activity.StatementsActivity;
import com.alrofen.playtrip2_guide.bean.NewArrange;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The finance tab of the current trip: loads its arrangements (again on ScheduleFragment_REFRESH and
 * ScheduleArrangeFragment_REFRESH) and opens the statement, the guide's commission, advance and cash-in screens with
 * them; below those rows it lists the arrangements themselves (ArrangeCache.open opens one).
 */
public class GroupFinanceFragment extends TripTabFragment {
	/**
	 * One shared instance until clearInstance drops it; after that the next getInstance builds a
	 * new fragment.
	 */
	private static GroupFinanceFragment instance;
	private NewArrange arrange;
	/**
	 * A mutable copy of the four fixed labels, so the tail after index 3 can be replaced. The
	 * adapter shows this same list.
	 */
	private final List<String> labels = new ArrayList<String>(Arrays.asList("报账单", "导游佣金", "导游垫付", "导游现收"));
	private final List<Object> rows = new ArrayList<Object>();
	private ArrayAdapter<String> adapter;

	public static GroupFinanceFragment getInstance() {
		if (instance == null) {
			instance = new GroupFinanceFragment();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createList("ScheduleFragment_REFRESH", "ScheduleArrangeFragment_REFRESH");
		list.setAdapter(adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
		refresh();
		return list;
	}

	@Override
	void refresh() {
		App app = (App) getActivity().getApplication();
		// With no trip no request is made, and the list keeps only its fixed rows.
		if (app.getTrip() == null) {
			return;
		}
		HttpRequest.create(ApiUrls.ARRANGE_URL).addHeader("accessToken", app.token)
				.addParam("tripPlanId", app.getTrip().tripPlanId + "").execute(new RequestCallback() {
					@Override
					public void onSuccess(HttpRequest request, String result) {
						SingleDataResponse r = SingleDataResponse.parse(result, NewArrange.class);
						// isAdded skips a response that arrives after the fragment has left its
						// activity.
						if (isAdded() && ResponseUtils.checkResponse(getActivity(), r, true)) {
							arrange = (NewArrange) r.data;
							// subList(4, size) is a view, so the clear and add calls in list()
							// edit labels itself while the first four stay. Example: with 3
							// arrangements, labels ends with 4 + 3 + 2 entries, the last two being
							// the add-income and add-expense rows.
							ArrangeCache.list(arrange, rows, labels.subList(4, labels.size()));
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpRequest request, String message) {
						if (isAdded()) {
							ResponseUtils.showError(getActivity(), message);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Before the first successful load, any tap retries the load instead of opening a screen.
		if (arrange == null) {
			refresh();
			return;
		}
		if (position >= 4) {
			// Rows after the fourth map to rows entry position − 4, which open() turns into the
			// matching screen.
			ArrangeCache.open(getActivity(), arrange, rows.get(position - 4));
			return;
		}
		// Indexed by row position 0..3, in the same order as the four fixed labels.
		Class<?>[] screens = { StatementsActivity.class, GuideCommissionActivity.class, GuideAdvanceDetailActivity.class,
				GuideCashInDetailActivity.class };
		startActivity(new Intent(getActivity(), screens[position]).putExtra("arrange", arrange)
				.putExtra("incomeSum", arrange.incomeSum).putExtra("nowHaveMoney", arrange.guideAllNowMoney)
				.putExtra("cashIn", arrange.currentSpotReceipt));
	}
}
