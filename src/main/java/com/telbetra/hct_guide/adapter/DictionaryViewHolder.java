/*
 * Caches a dictionary row's text view in the row tag so rebinding skips the view lookup.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class DictionaryViewHolder {
	final DictionaryAdapter adapter;
	TextView text;
	
	DictionaryViewHolder(DictionaryAdapter adapter){
		this.adapter = adapter;
	}
}
