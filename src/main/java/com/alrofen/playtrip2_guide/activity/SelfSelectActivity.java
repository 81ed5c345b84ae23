/*
 * Lists the restaurants held in ArrangeCache.restaurant so the user can pick one, and returns the
 * choice to the caller as the activity result. onCreate reads the caller's current restaurant
 * name, then initViews builds the list and passes the data and that name to
 * RestaurantSelectAdapter. The save button copies the adapter's selection fields into the result
 * Intent.
 */
package com.alrofen.playtrip2_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.ScheduleArrangeEditActivity;
import com.alrofen.playtrip2_guide.adapter.RestaurantSelectAdapter;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.ArrangeCache;

public class SelfSelectActivity extends Activity implements OnClickListener{

	private ImageButton backButton;
	private Button saveButton;
	private ListView listView;

	private App app;

	private RestaurantSelectAdapter adapter;
	
	private String restaurantName;
	private String restaurantMobile;

	private void initViews() {
		this.app = (App) this.getApplication();
		backButton = (ImageButton) this.findViewById(R.id.backImg);
		backButton.setOnClickListener(this);
		saveButton = (Button) this.findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.listView);
		
		adapter=new RestaurantSelectAdapter(this);
		listView.setAdapter(adapter);
		adapter.setSaveButton(saveButton);
		
		showRestaurants(ArrangeCache.restaurant);
	}
	
	/**
	 * Nothing is shown when the cache or its list is null. A non-empty incoming name is given to
	 * the adapter as initialRestaurantName before setData.
	 */
	private void showRestaurants(NewRestaurantArrangeMapList restaurantMapList) {
		if (restaurantMapList== null||restaurantMapList.restaurantMapList==null) return;
		if (!TextUtils.isEmpty(restaurantName)) {
			adapter.initialRestaurantName=restaurantName;
		}
		adapter.setData(restaurantMapList.restaurantMapList, true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			this.finish();
			break;
		case R.id.save:
			Intent data =new Intent(this, ScheduleArrangeEditActivity.class);
			// The result is RESULT_OK even when nothing is selected, and then it carries no
			// extras. The mobile extra uses the key "restanrantMobile", the same key onCreate
			// reads.
			if (!TextUtils.isEmpty(adapter.restaurantName)) {
				data.putExtra("restaurantName", adapter.restaurantName);
				data.putExtra("restaurantId", adapter.restaurantId);
				data.putExtra("restanrantMobile", adapter.restaurantMobile);
				data.putExtra("address", adapter.address);
			}
			this.setResult(RESULT_OK, data);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_self_select);
		// Read before initViews so that showRestaurants can pass the name on to the adapter.
		restaurantName=this.getIntent().getStringExtra("restaurantName");
		restaurantMobile=this.getIntent().getStringExtra("restanrantMobile");
		initViews();
	}

}
