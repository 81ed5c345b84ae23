/*
 * Reacts to edits in one arrangement field. It snapshots the text before each change; after the
 * change, and only if the text differs, it triggers the activity recomputations chosen by
 * actionType and then stores the new text in the item. Before comparing, it always sets the
 * activity's shared selectedItem, mainItem and currentArrange, so the activity's request and calc
 * methods run with the arrangement that owns this field. Action types group fields by effect:
 * price and availability lookups, rebate rates, pay and receive totals, sign-number lookups,
 * payment-type view toggling, and copying a sign number to matching arrangements.
 */
package com.telbetra.hct_guide.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.RestaurantArrange;
import com.alrofen.playtrip2_guide.R;

class ArrangeTextWatcher implements TextWatcher {
    final TripPlanArrangeActivity activity;

    /**
     * Chooses the branch in afterTextChanged; values with no case only have their text stored.
     */
    int actionType = 0;
    ArrangeParamsItem arrangeItem;
    /**
     * Snapshot taken in beforeTextChanged and compared in afterTextChanged, so an edit that leaves
     * the text identical triggers nothing.
     */
    String lastText = "";


    public ArrangeTextWatcher(TripPlanArrangeActivity activity, int actionType, ArrangeParamsItem arrangeItem) {
        this.activity = activity;
        this.actionType = actionType;
        this.arrangeItem = arrangeItem;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.selectedItem = arrangeItem;

        // Edit types 7, 8 and 12 sit three levels below their arrangement item, all others one level.
        // That item's value must be a BaseArrange or the cast throws.
        if (activity.selectedItem.getEditType() == 7 || activity.selectedItem.getEditType() == 8 || activity.selectedItem.getEditType() == 12) {
            activity.mainItem = activity.selectedItem.getParentItem().getParentItem().getParentItem();// 记录父父控件
        } else {
            activity.mainItem = activity.selectedItem.getParentItem();// 记录父控件
        }
        activity.currentArrange = (BaseArrange) activity.mainItem.getValue();

        // When the text is unchanged, both the recomputations and the setValue below are skipped.
        if (!lastText.equals(s.toString())) {// 判断文字有没有变化
            switch (actionType) {
                case 1:
                    activity.requestPrice();
                    activity.requestAvailability();
                    // Arrangement type 3 keeps its goods under a "shop" child item, so a rate is
                    // requested for each goods row instead of for the arrangement itself. The loop
                    // needs findItem to return that child.
                    if (activity.currentArrange.getArrangeType() == 3) {
                        ArrangeParamsItem goodListItem = activity.findItem(activity.mainItem.getItemList(), "shop");
                        for (ArrangeParamsItem goodItem : goodListItem.getItemList()) {
                            activity.requestRebateRate(goodItem);
                        }
                    } else {
                        activity.requestRebateRate(activity.mainItem);
                    }
                    activity.requestSignNumber();
                    break;
                case 2:
                    activity.requestPrice();
                    activity.requestAvailability();
                    activity.requestRebateRate(activity.mainItem);
                    break;
                case 3:
                    activity.requestPrice();
                    activity.calcPayMoney();
                    break;
                case 4:
                    activity.calcPayMoney();
                    break;
                case 5:
                    activity.calcPayMoney();
                    break;
                // Cases 6, 8 and 13 call calcRebates with null, while case 15 passes this field's
                // parent item.
                case 6:
                    activity.calcPayMoney();
                    activity.calcRebates(null);
                    break;
                case 7:
                    activity.calcReceiveTotal();
                    break;
                case 8:
                    activity.calcReceiveTotal();
                    activity.calcRebates(null);
                    break;
                case 9:
                    // Payment-type field: both sibling rows are looked up among this field's
                    // parent's children, and either may be absent, hence the null checks.
                    ArrangeParamsItem payTypeItem = activity.findItem(arrangeItem.getParentItem().getItemList(), "payMoney");
                    ArrangeParamsItem buyNumItem = activity.findItem(arrangeItem.getParentItem().getItemList(), "signNumber");
                    if (payTypeItem != null) {
                        TextView payMoney = payTypeItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_title);
                        // Example: choosing 签单 relabels the amount row's title to 签单金额.
                        payMoney.setText(s.toString() + "金额");
                    }

                    // The sign-number row is shown only for the 签单 payment type, and never for
                    // arrangement types 8 and 9. When the agency's hide-price setting is 1 and the
                    // type is 1, 2, 4, 5 or 10, the amount row takes the opposite visibility.
                    if (!"签单".equals(s.toString()) || activity.currentArrange.getArrangeType() == 8 || activity.currentArrange.getArrangeType() == 9) {
                        if (buyNumItem != null) {
                            buyNumItem.getItemView().setVisibility(View.GONE);
                        }
                        // hide price
                        if (activity.app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1) {
                            if (activity.currentArrange.getArrangeType() == 1 ||
                                    activity.currentArrange.getArrangeType() == 2 ||
                                    activity.currentArrange.getArrangeType() == 4 ||
                                    activity.currentArrange.getArrangeType() == 5 ||
                                    activity.currentArrange.getArrangeType() == 10
                            ) {
                                if (payTypeItem != null) {
                                    payTypeItem.getItemView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        if (buyNumItem != null) {
                            buyNumItem.getItemView().setVisibility(View.VISIBLE);
                        }
                        // A sign number is requested only when 签单 is chosen outside types 8 and 9.
                        activity.requestSignNumber();
                        // hide price
                        if (activity.app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1) {
                            if (activity.currentArrange.getArrangeType() == 1 ||
                                    activity.currentArrange.getArrangeType() == 2 ||
                                    activity.currentArrange.getArrangeType() == 4 ||
                                    activity.currentArrange.getArrangeType() == 5 ||
                                    activity.currentArrange.getArrangeType() == 10) {
                                if (payTypeItem != null) {
                                    payTypeItem.getItemView().setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    break;
                case 10:
                    // The new sign number is copied to every arrangement sharing this one's
                    // resource id, this one included. For catering (type 2), the other arrangement
                    // must also be a RestaurantArrange with the same meal type, so lunch and
                    // dinner at one restaurant keep separate numbers.
                    if (activity.currentArrange.getArrangeType() == 2) { //餐饮
                        for (ArrangeParamsItem parentArrangeItem : activity.arrangeItems) {
                            BaseArrange baseArrange = (BaseArrange) parentArrangeItem.getValue();
                            // Casting currentArrange to RestaurantArrange requires every type 2
                            // arrangement to be one; the instanceof check covers only the other
                            // arrangement.
                            if (activity.currentArrange.getResourceId() == baseArrange.getResourceId() && baseArrange instanceof RestaurantArrange && ((RestaurantArrange) activity.currentArrange).getMealType().equals(((RestaurantArrange) baseArrange).getMealType())) {
                                activity.setItemText(parentArrangeItem.getItemList(), "signNumber", s.toString());
                            }
                        }
                    } else { // 其他安排
                        for (ArrangeParamsItem parentArrangeItem : activity.arrangeItems) {
                            BaseArrange baseArrange = (BaseArrange) parentArrangeItem.getValue();
                            if (activity.currentArrange.getResourceId() == baseArrange.getResourceId()) {
                                activity.setItemText(parentArrangeItem.getItemList(), "signNumber", s.toString());
                            }
                        }
                    }
                    break;
                case 12:
                    activity.requestSignNumber();
                    break;
                case 13:
                    activity.calcRebates(null);
                    break;
                case 14:
                    activity.requestRebateRate(arrangeItem.getParentItem());
                    break;
                case 15:
                    activity.calcRebates(arrangeItem.getParentItem());
                    break;
                default:
                    break;
            }
            // The value is written after the switch, so every call above runs while the item still
            // holds its previous value.
            arrangeItem.setValue(s.toString());
        }
    }
}
