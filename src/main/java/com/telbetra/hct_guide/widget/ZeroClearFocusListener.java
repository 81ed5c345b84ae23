package com.telbetra.hct_guide.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Clears an EditText holding a zero value when it gains focus.
 */
public class ZeroClearFocusListener implements View.OnFocusChangeListener
{
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Acts only when focus is gained; text is left alone when focus is lost.
		if(hasFocus)
		{
			String s = ((EditText)v).getText().toString();
			// Text that parses to zero, such as "0", is cleared so typing replaces it. The view
			// must be an EditText or the cast throws.
			if(!TextUtils.isEmpty(s) && CommonUtils.isNumericString(s) && Double.parseDouble(s) == 0)
			{
				((EditText)v).setText("");
			}
		}
	}

}
