/*
 * Parses a semicolon-separated reply of key={value} parts, keeping only the resultStatus and
 * result values.
 */
package com.telbetra.hct_guide.bean;

/**
 * An Alipay result string "resultStatus={..};memo={..};result={..}" split into its parts.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		// A null input leaves both fields null. Parts without "={" or a closing brace are skipped,
		// and so is memo.
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			// For the part "resultStatus={x}", open is 12, so the value is the text between the
			// braces: "x".
			String value = part.substring(open + 2, part.length() - 1);
			// resultStatus must be tested first because it also starts with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = value;
			} else if (part.startsWith("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
