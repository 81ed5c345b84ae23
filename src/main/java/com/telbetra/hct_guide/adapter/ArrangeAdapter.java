/*
 * Feeds a ListView from a flat list of BaseArrange rows. Negative type values are layout-only or
 * title rows, built from ItemTitle for -2 and -1, and 1 to 10 are arrange entries such as hotel,
 * restaurant, shop and bus, each with its own layout. getView inflates or reuses a view for the
 * row's type and fills an ArrangeViewHolder. It binds type-specific text through CommonUtils
 * formatters, then attaches click listener objects that receive this adapter and the row's model.
 * Headers and dividers read the rows at position-1 and position+1, so each -1 header is expected
 * directly before its arrange. The selectMode flag and the reimbursability of app.tripPlan decide
 * which record buttons, checkboxes and bill icons show.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetra.hct_guide.App;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.BusArrange;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.bean.arrange.InsuranceArrange;
import com.telbetra.hct_guide.bean.arrange.ItemTitle;
import com.telbetra.hct_guide.bean.arrange.OtherIncomeArrange;
import com.telbetra.hct_guide.bean.arrange.OtherPayArrange;
import com.telbetra.hct_guide.bean.arrange.RestaurantArrange;
import com.telbetra.hct_guide.bean.arrange.ScenicArrange;
import com.telbetra.hct_guide.bean.arrange.SelfCompanyArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange.Goods;
import com.telbetra.hct_guide.bean.arrange.TransportCompanyArrange;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class ArrangeAdapter extends BaseAdapter {
	/**
	 * Callers fill this list directly and it has no observer, so after changing it they must call
	 * notifyDataSetChanged before the list redraws.
	 */
	public List<BaseArrange> arranges = new ArrayList<BaseArrange>();
	private Context context;
	private LayoutInflater inflater;
	private App app;

	public ArrangeAdapter(Context context, App app) {
		this.context = context;
		this.app = app;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Index access into arranges with no range check; getItem goes through here as well.
	 */
	public BaseArrange getArrange2(int position) {
		return arranges.get(position);
	}

	ArrangeListener listener;

	public void setListener(ArrangeListener listener) {
		this.listener = listener;
	}

	/**
	 * When true, -1 header rows show a checkbox or tips instead of the bill icon, and
	 * bindEditState hides the record and modify button on content rows.
	 */
	private boolean selectMode;

	/**
	 * Rebinding every visible row is needed because the header controls and edit buttons are set
	 * from this flag inside getView.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arranges.size();
	}

	@Override
	public Object getItem(int position) {
		return getArrange2(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes straight from the model's getArrangeType, and the same value selects both
		// the layout and the binding branch in getView.
		return arranges.get(position).getArrangeType();
	}

	@Override
	public int getViewTypeCount() {
		// Thirteen matches the distinct type values getView handles: -3, -2 and -1 plus 1 to 10.
		return 13;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseArrange model = arranges.get(position);
		final ArrangeViewHolder holder;

		// Views are only inflated for a fresh row. A recycled convertView keeps the holder it got
		// at creation, which relies on the list view handing back views of the same type.
		if (convertView == null) {
			// A -3 row inflates arrange_content_none and binds nothing, so its holder has every
			// view field left null.
			if (getItemViewType(position) == -3) {
				convertView = inflater.inflate(R.layout.arrange_content_none,
						null);
				holder = new ArrangeViewHolder(this);
				convertView.setTag(holder);
			} else if (getItemViewType(position) == -2) {
				// -2 rows are small section titles: subtitle is the batchRecordBtn view and title
				// is titleName.
				convertView = inflater.inflate(
						R.layout.arrange_content_item_title, null);
				holder = new ArrangeViewHolder(this);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.batchRecordBtn);
				holder.title = (TextView) convertView
						.findViewById(R.id.titleName);
				convertView.setTag(holder);
			} else if (getItemViewType(position) == -1) {
				// -1 rows are headers for one arrange. Only these holders get divider1, icon,
				// checkBox and text9, and they get no divider2, which the divider block relies on.
				convertView = inflater.inflate(
						R.layout.arrange_content_item_business_title, null);
				holder = new ArrangeViewHolder(this);
				holder.divider1 = convertView.findViewById(R.id.headerLine);
				holder.text1 = (TextView) convertView.findViewById(R.id.name);
				holder.layout1 = (LinearLayout) convertView
						.findViewById(R.id.background);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.billBtn);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.arrange_content_item_business_title_cb_seclected);
				holder.text9 = (TextView) convertView.findViewById(R.id.tips);
				// In select mode the header looks at the next row, its own arrange. For a type 1
				// arrange with createGuideId 0 the checkbox and bill icon are replaced by the tips
				// text, and otherwise the checkbox replaces the icon. Reading position + 1
				// requires a header never to be the last row.
				if (selectMode) {
					if (arranges.get(position + 1).getCreateGuideId() == 0
							&& arranges.get(position + 1).getArrangeType() == 1) {
						holder.checkBox.setVisibility(View.GONE);
						holder.icon.setVisibility(View.GONE);
						holder.text9.setVisibility(View.VISIBLE);
					} else {
						holder.icon.setVisibility(View.GONE);
						holder.text9.setVisibility(View.GONE);
						holder.checkBox.setVisibility(View.VISIBLE);
					}
					// The checkbox mirrors the selected flag of the following arrange, not of the
					// header's ItemTitle.
					holder.checkBox.setChecked(arranges.get(position + 1)
							.getSelected());
				} else {
					// Outside select mode the bill icon takes the checkbox's place; text9 is left
					// as the layout inflated it.
					holder.checkBox.setVisibility(View.GONE);
					holder.icon.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			} else {
				// Types 1 to 10 share arrange_content_item. Rows 1 to 3 are layout3, layout4 and
				// layout5, with their texts in text3, text4 and text5; text6 and text7 are the
				// payment label and amount, and layout6 and text8 show the record time.
				convertView = inflater.inflate(R.layout.arrange_content_item,
						null);
				holder = new ArrangeViewHolder(this);
				holder.divider2 = convertView.findViewById(R.id.footLine);
				holder.divider3 = convertView.findViewById(R.id.centerLine);
				holder.text1 = (TextView) convertView.findViewById(R.id.name);
				holder.layout1 = (LinearLayout) convertView
						.findViewById(R.id.background);
				holder.layout2 = (LinearLayout) convertView
						.findViewById(R.id.rowTitle);
				holder.layout3 = (LinearLayout) convertView
						.findViewById(R.id.row1);
				holder.text3 = (TextView) convertView.findViewById(R.id.rowData1);
				holder.layout4 = (LinearLayout) convertView
						.findViewById(R.id.row2);
				holder.text4 = (TextView) convertView.findViewById(R.id.rowData2);
				holder.layout5 = (LinearLayout) convertView
						.findViewById(R.id.row3);
				holder.text5 = (TextView) convertView.findViewById(R.id.rowData3);
				holder.text2 = (TextView) convertView.findViewById(R.id.editBtn);
				holder.text6 = (TextView) convertView.findViewById(R.id.payName);
				holder.text7 = (TextView) convertView
						.findViewById(R.id.payValue);
				holder.layout6 = (LinearLayout) convertView
						.findViewById(R.id.editContent);
				holder.text8 = (TextView) convertView.findViewById(R.id.editTime);
				convertView.setTag(holder);
			}
		} else {
			// Reused rows skip all findViewById calls, so everything below must set each state it
			// depends on.
			holder = (ArrangeViewHolder) convertView.getTag();
		}

		// 绑定数据
		switch (getItemViewType(position)) {
		case -2: {
			// 通用小标题
			ItemTitle item = (ItemTitle) model;
			holder.title.setText(item.getTitle());
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size before use.
			Drawable drawable = context.getResources().getDrawable(
					item.getIcon());
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.title.setCompoundDrawables(drawable, null, null, null);
			holder.subtitle.setVisibility(app.travelAgencyConfig
					.getGuideAppCanGroupResourceReimb() == 1 ? View.VISIBLE
					: View.GONE);
			// This second setVisibility is the one that stays: the subtitle shows when
			// CommonUtils.isReimbursable passes for the trip plan with a null arrange.
			holder.subtitle.setVisibility(CommonUtils.isReimbursable(
					app.tripPlan, null) ? View.VISIBLE : View.GONE);
			holder.subtitle.setOnClickListener(new ArrangeTitleClickListener(
					this, item));
			break;
		}
		case -1: {
			// 通用大标题
			ItemTitle item = (ItemTitle) model;
			// An index of 0 means no number. For example, index 2 with title "Hotel" is shown as
			// "2.Hotel".
			if (item.getArrange().getIndex() != 0) {
				holder.text1.setText(item.getArrange().getIndex() + "."
						+ item.getTitle());
			} else {
				holder.text1.setText(item.getTitle());
			}
			// Chooses between the arrow and the closed icon from the wrapped arrange, not from the
			// ItemTitle itself.
			bindBillIcon(holder, item.getArrange());

			break;
		}
		case 1: {
			// 酒店
			HotelArrange hotel = (HotelArrange) model;
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.GONE);

			// The type name is wrapped in a font tag so Html.fromHtml colours it orange; the hotel
			// count gets one decimal and a rooms suffix.
			String name = "<font color=#EE8810>"
					+ CommonUtils.nullToEmpty(hotel.getHotelType()) + "</font>";
			holder.text1.setText(Html.fromHtml(name));
			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4.setText("数量："
					+ CommonUtils.formatOneDecimal(hotel.getCount()) + "间");
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(hotel
					.getGuideRealReimbMoney()));
			bindEditState(holder, hotel);
			break;
		}
		case 2: {
			// 餐馆
			RestaurantArrange restaurant = (RestaurantArrange) model;
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.GONE);

			String name = "";
			// mealType values other than breakfast, lunch or dinner leave the label empty, so the
			// title then starts with "-" before the food type.
			if ("breakfast".equals(restaurant.getMealType())) {
				name = "早餐";
			} else if ("lunch".equals(restaurant.getMealType())) {
				name = "午餐";
			} else if ("dinner".equals(restaurant.getMealType())) {
				name = "晚餐";
			}
			name = "<font color=#EE8810>" + name + "-"
					+ restaurant.getFoodType() + "</font>";
			holder.text1.setText(Html.fromHtml(name));
			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4.setText("数量："
					+ CommonUtils.formatOneDecimal(restaurant.getCount()));
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(restaurant
					.getGuideRealReimbMoney()));
			bindEditState(holder, restaurant);
			break;
		}
		case 3: {
			// 购物
			ShopArrange shop = (ShopArrange) model;
			holder.layout3.setVisibility(View.GONE);
			holder.layout4.setVisibility(View.GONE);
			holder.layout5.setVisibility(View.GONE);

			// Shop rows hide all three detail rows and show every goods line in the title plus
			// their summed price. For example, goods at 10 and 5.5 give two lines and totalMoney
			// 15.5; an empty goods list gives an empty title and 0.
			double totalMoney = 0;
			String name = "";
			for (Goods goods : shop.getShopGoodsOrderList()) {
				// Only the first goods line is added without a leading <br>, so lines are
				// separated without a blank line at the top.
				if (TextUtils.isEmpty(name)) {
					name = name + "<font color=#EE8810>" + goods.getGoods()
							+ "&nbsp;￥"
							+ CommonUtils.formatAmount(goods.getBuyMoney())
							+ "</font>";
				} else {
					name = name + "<br><font color=#EE8810>"
							+ goods.getGoods() + "&nbsp;￥"
							+ CommonUtils.formatAmount(goods.getBuyMoney())
							+ "</font>";
				}
				totalMoney += goods.getBuyMoney();
			}
			holder.text1.setText(Html.fromHtml("<html><body>" + name
					+ "</body></html>"));
			// Shop rows show a fixed total label here instead of CommonUtils.getPaymentLabel.
			holder.text6.setText("总额");
			holder.text7.setText(CommonUtils.formatAmount(totalMoney));
			bindEditState(holder, shop);
			break;
		}
		case 4: {
			// 自营
			SelfCompanyArrange selfCompany = (SelfCompanyArrange) model;
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.GONE);

			String name = "<font color=#EE8810>" + selfCompany.getSelfType()
					+ "</font>";
			holder.text1.setText(Html.fromHtml(name));
			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4
					.setText("实销数量："
							+ CommonUtils.formatOneDecimal(selfCompany
									.getCount()));
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(selfCompany
					.getGuideRealReimbMoney()));
			bindEditState(holder, selfCompany);
			break;
		}
		case 5: {
			// 景区
			ScenicArrange scenic = (ScenicArrange) model;
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.GONE);

			String name = "<font color=#EE8810>" + scenic.getTicketType()
					+ "</font>";
			holder.text1.setText(Html.fromHtml(name));
			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4.setText("数量："
					+ CommonUtils.formatOneDecimal(scenic.getCount())
					+ "张");
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(scenic
					.getGuideRealReimbMoney()));
			bindEditState(holder, scenic);
			break;
		}
		case 6: {
			// 专线客运
			TransportCompanyArrange transportCompany = (TransportCompanyArrange) model;
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.GONE);

			// Transport rows put the route and ticket count in the title text, with only the count
			// coloured, and use row 2 for the shift number.
			String name = transportCompany.getTransportType()
					+ "&nbsp;&nbsp;("
					+ transportCompany.getStartPosition()
					+ "-"
					+ transportCompany.getDestinationPosition()
					+ ")&nbsp;&nbsp;<font color=#EE8810>"
					+ CommonUtils.formatOneDecimal(transportCompany.getCount())
					+ "&nbsp;&nbsp;张</font>";
			holder.text1.setText(Html.fromHtml(name));
			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4
					.setText("班次："
							+ transportCompany.getShiftNumber());
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(transportCompany
					.getGuideRealReimbMoney()));
			bindEditState(holder, transportCompany);
			break;
		}
		case 7: {
			// 保险
			InsuranceArrange insurance = (InsuranceArrange) model;
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.GONE);

			String name = "<font color=#EE8810>" + insurance.getInsuranceType()
					+ "</font>";
			holder.text1.setText(Html.fromHtml(name));
			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4.setText("数量："
					+ CommonUtils.formatOneDecimal(insurance.getCount()));
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(insurance
					.getGuideRealReimbMoney()));
			bindEditState(holder, insurance);
			break;
		}
		case 8: {
			// 其他收入
			OtherIncomeArrange otherIncome = (OtherIncomeArrange) model;
			// INVISIBLE keeps the name row's space in the layout while hiding it, and types 8 to
			// 10 show all three detail rows.
			holder.text1.setVisibility(View.INVISIBLE);
			holder.layout5.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);

			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4
					.setText("数量："
							+ CommonUtils.formatOneDecimal(otherIncome
									.getCount()));
			holder.text5
					.setText("单价："
							+ CommonUtils.formatAmount(otherIncome.getPrice()));
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(otherIncome
					.getGuideRealReimbMoney()));
			bindEditState(holder, otherIncome);
			break;
		}
		case 9: {
			// 其他支出
			OtherPayArrange otherPay = (OtherPayArrange) model;
			holder.text1.setVisibility(View.INVISIBLE);
			holder.layout5.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);

			bindCustomerInfo(holder.layout3, holder.text3, model);
			holder.text4.setText("数量："
					+ CommonUtils.formatOneDecimal(otherPay.getCount()));
			holder.text5.setText("单价："
					+ CommonUtils.formatAmount(otherPay.getPrice()));
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(otherPay
					.getGuideRealReimbMoney()));
			bindEditState(holder, otherPay);

			break;
		}
		case 10: {
			// 用车
			BusArrange bus = (BusArrange) model;
			holder.text1.setVisibility(View.INVISIBLE);
			holder.layout5.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);

			bindCustomerInfo(holder.layout3, holder.text3, model);
			// Vehicle type and plate share one line, as do driver name and phone, separated by two
			// tabs.
			holder.text4.setText("车："
					+ CommonUtils.nullToEmpty(bus.getBusType()) + "\t\t"
					+ CommonUtils.nullToEmpty(bus.getLicenceNumber()));
			holder.text5
					.setText("司机："
							+ CommonUtils
									.nullToEmpty(bus.getDriverName())
							+ "\t\t"
							+ CommonUtils
									.nullToEmpty(bus
											.getDriverMobileNumber()));
			holder.text6.setText(CommonUtils.getPaymentLabel(
					model.getArrangeType(), model.getCashType()));
			holder.text7.setText(CommonUtils.formatAmount(bus
					.getGuideRealReimbMoney()));
			bindEditState(holder, bus);
			break;
		}
		}

		// 设置监听
		if (getItemViewType(position) == -1) {
			// Header rows act on the arrange they wrap. The icon, the whole row and the checkbox
			// each get a listener object carrying this adapter, the position and that arrange.
			final BaseArrange baseArrange = ((ItemTitle) model).getArrange();

			holder.icon
					.setOnClickListener(new ArrangeItemClickListener(this,
							position, baseArrange));

			convertView
					.setOnClickListener(new ArrangeDeleteClickListener(this,
							position, baseArrange));

			holder.checkBox
					.setOnClickListener(new ArrangeEditClickListener(this,
							position, baseArrange));
		}

		// Only content rows 1 to 10 open details on click; -3 and -2 rows get no row listener
		// here.
		if (getItemViewType(position) != -3
				&& getItemViewType(position) != -2
				&& getItemViewType(position) != -1) {
			convertView
					.setOnClickListener(new ArrangeDetailClickListener(this,
							position, model));
		}

		// divider2 (footLine) exists only on content rows, hence the null check. It is hidden on
		// the last row and before a -3 or -2 row, because a section break follows.
		if (getItemViewType(position) != -3
				&& getItemViewType(position) != -2
				&& holder.divider2 != null) {
			if (position == getCount() - 1
					|| getItemViewType(position + 1) == -3
					|| getItemViewType(position + 1) == -2) {
				holder.divider2.setVisibility(View.GONE);
			} else {
				// Between content rows the footer line is shown only for types 6 to 10. For
				// example, a type 8 row followed by a type 9 row shows it, while a hotel row never
				// does.
				if (getItemViewType(position) != 1
						&& getItemViewType(position) != 2
						&& getItemViewType(position) != 3
						&& getItemViewType(position) != 4
						&& getItemViewType(position) != 5) {
					holder.divider2.setVisibility(View.VISIBLE);
				} else {
					holder.divider2.setVisibility(View.GONE);
				}
			}
		}

		// A header shows its top line only when its arrange is not type 8, 9 or 10 and the row
		// above is not a -2 section title. Reading position - 1 and position + 1 assumes a header
		// is neither first nor last in the list.
		if (getItemViewType(position) == -1) {
			if (getItemViewType(position + 1) != 10
					&& getItemViewType(position + 1) != 8
					&& getItemViewType(position + 1) != 9) {
				if (getItemViewType(position - 1) != -2) {
					holder.divider1.setVisibility(View.VISIBLE);
				} else {
					holder.divider1.setVisibility(View.GONE);
				}
			} else {
				holder.divider1.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * When customerOrderId is 0 the customer row is hidden; otherwise the trip number is preferred
	 * and the order number is the fallback.
	 */
	private void bindCustomerInfo(View layout2, TextView view, BaseArrange model) {
		if (model.getCustomerOrderId() == 0) {
			layout2.setVisibility(View.GONE);
		} else {
			layout2.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(model.getCustomerTripNumber())) {
				view.setText("客人流水号：" + model.getCustomerOrderNumber());
			} else {
				view.setText("客人小团号：" + model.getCustomerTripNumber());
			}
		}

	}

	/**
	 * Styles the shared edit button as the record action, with the yellow colour and orange pen
	 * icon.
	 */
	private void bindAccountButton(final TextView text2) {
		text2.setText("记账");
		text2.setTextColor(context.getResources().getColor(R.color.app_yellow));
		CommonUtils.setDrawableLeft(context, text2, R.drawable.pen_orange);
	}

	/**
	 * The button label and record-time row come from whether guideRealReimbTime is empty; text2
	 * visibility is then settled by the two reimbursability checks below.
	 */
	private void bindEditState(ArrangeViewHolder holder, BaseArrange model) {
		// 是否记过账
		if (TextUtils.isEmpty(model.getGuideRealReimbTime())) {
			// 紧紧显示记账按钮
			bindAccountButton(holder.text2);
			// INVISIBLE rather than GONE keeps the row height steady between recorded and
			// unrecorded items.
			holder.layout6.setVisibility(View.INVISIBLE);
		} else {
			// 显示修改按钮
			bindModifyButton(holder.text2);
			// 显示记账信息
			holder.layout6.setVisibility(View.VISIBLE);
			holder.text8.setVisibility(View.VISIBLE);
			holder.text8.setText("记账于"
					+ CommonUtils.nullToEmpty(model.getGuideRealReimbTime()));
		}

		// 是否停止记账
		if (!CommonUtils.isReimbursable(app.tripPlan, model)) {
			// When this arrange is not reimbursable, the centre divider and the button are hidden;
			// divider3 keeps this per-arrange result.
			holder.divider3.setVisibility(View.INVISIBLE);
			holder.text2.setVisibility(View.GONE);
		} else {
			holder.divider3.setVisibility(View.VISIBLE);
			holder.text2.setVisibility(View.VISIBLE);
		}

		// 关闭多选模式处理记账按钮
		if (!selectMode
				&& CommonUtils.isReimbursable(app.tripPlan, null)) {
			// This last check decides text2's final visibility: shown only outside select mode and
			// when the trip plan passes isReimbursable with a null arrange.
			holder.text2.setVisibility(View.VISIBLE);
		} else {
			holder.text2.setVisibility(View.GONE);
		}

	}

	/**
	 * Styles the shared edit button as the modify action once a record time exists.
	 */
	private void bindModifyButton(final TextView text2) {
		text2.setText("修改");
		text2.setTextColor(context.getResources().getColor(
				R.color.schedule_arrange_item_name_textcolor));
		CommonUtils.setDrawableLeft(context, text2, R.drawable.pen);
	}

	/**
	 * A non-reimbursable arrange shows the arrow; otherwise the closed icon is used, except that a
	 * type 1 arrange with createGuideId 0 keeps the arrow.
	 */
	private void bindBillIcon(ArrangeViewHolder holder, BaseArrange model) {
		// 是否停止记账
		if (!CommonUtils.isReimbursable(app.tripPlan, model)) {
			holder.icon.setImageResource(R.drawable.right_arrow);
		} else {
			holder.icon.setImageResource(R.drawable.closed_small);
			if (model.getCreateGuideId() == 0
					&& model.getArrangeType() == 1) {
				holder.icon.setImageResource(R.drawable.right_arrow);
			}
		}
	}

}
