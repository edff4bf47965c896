/*
 * Keeps only the resultStatus entry of the pay answer map. It stays null for a null map or a
 * missing key.
 */
package cn.galsavo.core.common;

import java.util.Map;

/**
 * The answer of PayTask.payV2.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	/** 9000 means paid. */
	public String getResultStatus() {
		return resultStatus;
	}
}
