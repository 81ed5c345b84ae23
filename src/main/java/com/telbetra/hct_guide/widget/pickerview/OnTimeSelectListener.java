package com.telbetra.hct_guide.widget.pickerview;

import java.util.Date;

/**
 * Told the date the user picked.
 */
public interface OnTimeSelectListener {
    void onDateSelected(Date date);
}
