/*
 * Displays one trip member's name, avatar, gender icon, phone, source, age and ID card, and sends
 * edits to sub-screens. onCreate reads the member extra, binds the views and fills them through
 * updateViews. The phone and card rows start their editors via onClick, and the description editor
 * starts via clickChangeDesc. onActivityResult writes returned phone and card values into both the
 * local member and the App's stored copy, saves, and broadcasts a refresh. Card changes also
 * refetch the trip from the server, and a successful fetch redraws the views through showMember.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.TripInfo;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.AvatarLoader;
import com.alrofen.playtrip2_guide.utils.ChatLauncher;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.Calendar;

/**
 * Shows one trip member passed in the "member" extra. Number, description and card changes go to
 * sub-screens started with request codes 0, 1 and 2, and their results are handled in onActivityResult.
 */
public class MemberInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Starts as the parceled copy from the intent; onClick replaces it with the App's copy for the
	 * same id before opening the card editor.
	 */
	Member member;
	App app;
	Activity activity;
	private TextView nameView, mobileView;
	private ImageView avatarView, sexView;
	private TextView ageView, sourceView, descView, changeDescView, cardTypeView, cardNumberView;
	private LinearLayout changeNumberLayout, changeCardLayout;
	/**
	 * Set from the from_chat extra; it makes clickChat finish instead of opening another
	 * ChatActivity.
	 */
	private boolean fromChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (App) getApplication();
		Intent intent = getIntent();
		this.member = intent.getParcelableExtra("member");
		// Without a member nothing can be shown, so the activity toasts and finishes before
		// setContentView; returning here keeps updateViews from running against unbound views.
		if(this.member == null) {
			CommonUtils.showToast(this, "无效的成员信息", 0, true);
			Activity activity = this;
			activity.finish();
			return;
		} else {
			fromChat = intent.getBooleanExtra("from_chat", false);
			setContentView(R.layout.activity_member_info);
			changeNumberLayout = (LinearLayout)findViewById(R.id.change_number1);
			changeCardLayout = (LinearLayout)findViewById(R.id.change_card_number1);
			descView = (TextView) findViewById(R.id.desc);
			changeDescView = (TextView) findViewById(R.id.change_desc);
			avatarView = (ImageView) findViewById(R.id.avatar);
			nameView = (TextView) findViewById(R.id.name);
			sexView = (ImageView) findViewById(R.id.sex);
			mobileView = (TextView) findViewById(R.id.mobile);
			ageView = (TextView) findViewById(R.id.age);
			sourceView = (TextView) findViewById(R.id.source);
			cardTypeView = (TextView) findViewById(R.id.card_type);
			cardNumberView = (TextView) findViewById(R.id.card_number);
			
			changeNumberLayout.setOnClickListener(this);
			changeCardLayout.setOnClickListener(this);

			updateViews();
		}
	}

	private void updateViews() {
		nameView.setText(member.name);
		AvatarLoader.load(member, avatarView);
		// Gender 0 shows the girl icon and 1 the boy icon; any other value hides the icon.
		if(member.gender == 1 || member.gender == 0) {
			sexView.setImageResource(member.gender == 0 ? R.drawable.sex_girl : R.drawable.sex_boy);
		} else sexView.setVisibility(View.INVISIBLE);
		mobileView.setText(member.mobileNumber);
		sourceView.setText(member.source);
		// Age is derived only when the card type is 0; for other types this method leaves the age
		// view as laid out.
		if(member.idCardType == 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(member.birthDate);
			int birthYear = calendar.get(Calendar.YEAR);

			calendar.setTimeInMillis(System.currentTimeMillis());
			// Only calendar years are subtracted, so a birth year Y and a current year Y+30 give
			// 30 even if the birthday has not yet come this year.
			int age = calendar.get(Calendar.YEAR) - birthYear;
			ageView.setText(age + "岁");
		}
		
		// Types 0 and 1 get their own labels; every other value falls into the third label.
		String cardTypeText = member.idCardType == 0 ? "身份证" : (member.idCardType == 1 ? "护照" : "其它");
		cardTypeView.setText(cardTypeText);
		cardNumberView.setText(member.idCardNumber);
	}

	/**
	 * Stores the type in the cardType field, relabels the view, writes type and number into the
	 * App's member record, persists it and refetches the trip. The card number view is updated
	 * only later, by showMember after that fetch succeeds.
	 */
	private void saveCardInfo(int type, String cardNumber) {
		this.cardType = type;
        // Types outside 0 to 2 match no case and leave the label unchanged.
        switch (cardType) {
        case TYPE_ID_CARD:
            cardTypeView.setText("身份证");
            break;
        case TYPE_PASSPORT:
        	cardTypeView.setText("护照");
            break;
        case TYPE_OTHER:
        	cardTypeView.setText("其他证件");
        	break;
        }
        
        // The edit goes to the App's copy looked up by id, not to this activity's member field.
        app.getMember(member.id).idCardType = cardType;
        app.getMember(member.id).idCardNumber = cardNumber;
        app.save();
        requestTripInfo(true);
	}
	
	/**
	 * Redraws from a member taken from fresh trip data; unlike updateViews it leaves name and
	 * mobile alone and clears the age for non-zero card types.
	 */
	private void showMember(Member member){
		AvatarLoader.load(member, avatarView);
		if(member.gender == 1 || member.gender == 0) {
			sexView.setImageResource(member.gender == 0 ? R.drawable.sex_girl : R.drawable.sex_boy);
		} else sexView.setVisibility(View.INVISIBLE);
		sourceView.setText(member.source);
		if(member.idCardType == 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(member.birthDate);
			int birthYear = calendar.get(Calendar.YEAR);

			calendar.setTimeInMillis(System.currentTimeMillis());
			int age = calendar.get(Calendar.YEAR) - birthYear;
			ageView.setText(age + "岁");
		}else {
			ageView.setText("");
		}
		cardNumberView.setText(member.idCardNumber);
	}
	
	/**
	 * Non-null while a trip-info request is in flight; onFinish clears it, so calls made meanwhile
	 * are ignored rather than starting a second request.
	 */
	HttpRequest request;
	public void requestTripInfo(final boolean fromCache) {
		if(request == null) {
			request = HttpRequest.create(ApiUrls.TRIP_INFO)
					.addHeader("accessToken", app.token)
					.addParam("tripId", app.getTrip().tripPlanId + "");
			// The second argument is 0 when fromCache is true and 3 otherwise; saveCardInfo always
			// passes true.
			request.execute(new RequestCallback() {

				@Override
				public void onStart(HttpRequest request) {
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("result===================" +result);
					SingleDataResponse<TripInfo> rs = SingleDataResponse.parse(result, TripInfo.class);
					if(ResponseUtils.checkResponse(activity, rs, true)) {
						app.setTripInfo(rs.data);
						// The member is looked up again after setTripInfo so the view shows the
						// record from the new trip data.
						showMember(app.getMember(member.id));
					}
				}

				@Override
				public void onFinish(HttpRequest request) {
					MemberInfoActivity.this.request = null;
				}

				@Override
				public void onFailure(HttpRequest request, String error) {
					ResponseUtils.showError(activity, error);
				}
				
			}, fromCache ? 0 : 3);
		}
	}

	public void clickBack(View view) {
		finish();
	}

	public void clickChangeDesc(View view) {
		Intent intent = new Intent(this, UpdateDescActivity.class);
		intent.putExtra("member", member);
		startActivityForResult(intent, 1);
	}

	public void clickChat(View view) {
		if(fromChat) finish();
		else {
			ChatLauncher.prepareChat(this, member, null);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("member", member);
			startActivity(intent);
		}
	}

	public void clickSms(View view) {
		// SMS and call both refuse an empty or null number with a toast instead of starting the
		// action.
		if(TextUtils.isEmpty(member.mobileNumber)) {
			CommonUtils.showToast(this, "暂无该游客的电话号码", 0, true);
		} else {
			ImageCompressor.sendSms(this, new String[] { member.mobileNumber }, "您好，我是您旅途的导游：");
		}
	}

	public void clickTel(View view) {
		if(TextUtils.isEmpty(member.mobileNumber)) {
			CommonUtils.showToast(this, "暂无该游客的电话号码", 0, true);
		} else {
			ImageCompressor.call(this, member.mobileNumber);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the phone editor; the new number goes into both this activity's member
		// and the App's copy so both agree.
		if(requestCode == 0) {
			if(resultCode == Activity.RESULT_OK) {
				String number = data.getStringExtra("mobile");
				member.mobileNumber = number;
				mobileView.setText(member.mobileNumber);
				// 更新数据库中的手机号码
				app.getMember(member.id).mobileNumber = number;
				app.save();
				// Broadcasts the MemberFragment_REFRESH action with network set to true for any
				// receiver registered for it.
				Intent intent1 = new Intent("MemberFragment_REFRESH");
    		    intent1.putExtra("network", true);
    		    sendBroadcast(intent1);
			}
		}
		else if(requestCode == 2) {
			if(resultCode == Activity.RESULT_OK) {
				// A missing cardType extra defaults to 1.
				int type = data.getIntExtra("cardType", 1);
				
				String cardNumber = data.getStringExtra("cardNumber");
				saveCardInfo(type, cardNumber);
				Intent intent1 = new Intent("MemberFragment_REFRESH");
				intent1.putExtra("network", true);
				sendBroadcast(intent1);
			}
		}
		else if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Request code 1 only updates the shown text; nothing is saved here.
			descView.setText(data.getStringExtra("data"));
		}
	}

	/**
	 * cardType is written only by saveCardInfo; the three constants match the type values that
	 * updateViews labels.
	 */
	private int cardType = 0;
    private final int TYPE_ID_CARD = 0;
    private final int TYPE_PASSPORT = 1;
    private final int TYPE_OTHER = 2;
	@Override
	public void onClick(View view) {
		   switch (view.getId()) {
		   case R.id.change_number1:
			   Intent intent = new Intent(MemberInfoActivity.this,  UpdataNumberActivity.class);
			   intent.putExtra("member", member);
			   startActivityForResult(intent, 0);
			   break;
		   case R.id.change_card_number1:
			   Intent intent1 = new Intent(MemberInfoActivity.this, ChangeCardInfoActivity.class);
			   // Reloading from the App first means the card editor receives the stored record,
			   // including earlier card edits, rather than the intent's copy.
			   member = app.getMember(member.id);
			   intent1.putExtra("member", member);
			   startActivityForResult(intent1, 2);
			   break;
		  }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and session pause pair with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("成员信息界面");
		MobclickAgent.onPause(this);
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("成员信息界面");
    	MobclickAgent.onResume(this);
    }



}
