/*
 * Lists one trip account's change log, with the log text as the title and its creation time as the
 * detail.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;

import com.alrofen.playtrip2_guide.bean.AccountOperateDeatil;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.List;

/**
 * The change log of one trip's account.
 */
public class AccountDetailAdapter extends TextRowAdapter {
	public List<AccountOperateDeatil> logList;

	public AccountDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null logList shows no rows.
		return logList == null ? 0 : logList.size();
	}

	@Override
	public Object getItem(int position) {
		return logList.get(position);
	}

	@Override
	String title(int position) {
		// Null log text or times show as empty.
		return CommonUtils.nullToEmpty(logList.get(position).logContent);
	}

	@Override
	String detail(int position) {
		return CommonUtils.nullToEmpty(logList.get(position).createTime);
	}
}
