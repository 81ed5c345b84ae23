/*
 * Click listener that flips a captured CheckBox, letting another view toggle it.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.CheckBox;

class TripPlanArrangeActivity$8 implements View.OnClickListener {
    final TripPlanArrangeActivity activity;
    private final CheckBox checkBox;

    TripPlanArrangeActivity$8(TripPlanArrangeActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // XOR with true negates the value, so a checked box becomes unchecked and the reverse.
        this.checkBox.setChecked(this.checkBox.isChecked() ^ true);
    }
}
