/*
 * Wraps a plain list of dictionary strings from a server reply.
 */
package com.telbetra.hct_guide.bean;

import java.util.List;

public class Dictionary {
	private List<String> dictionary;

	public List<String> getDictionary() {
		return dictionary;
	}
}
