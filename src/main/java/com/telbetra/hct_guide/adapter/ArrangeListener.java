/*
 * Callback for an arrange of a given integer type being changed, added or removed.
 */
package com.telbetra.hct_guide.adapter;

import com.telbetra.hct_guide.bean.arrange.BaseArrange;

public interface ArrangeListener {

	void onArrangeChanged(int type,BaseArrange arrange);

	void onArrangeAdded(int type,BaseArrange arrange);

	void onArrangeRemoved(int type);
}
