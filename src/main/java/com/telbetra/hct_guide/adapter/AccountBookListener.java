/*
 * Declares no methods; AccountBookAdapter keeps an instance passed to its setListener.
 */
package com.telbetra.hct_guide.adapter;

public interface AccountBookListener {
}
