/*
 * Parses a semicolon-separated payment result of key={value} segments into resultStatus, result
 * and memo. It then splits result on & into key=value pairs held in params. All parsing happens in
 * the constructor, so null or empty input leaves every field null and params empty. Getters read
 * single params entries and return null for absent keys; isSuccess holds only when the success
 * entry is exactly true.
 */
package com.dormerio.apartment.mvc.global.model.bean.other;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AliPayResult {
	private String resultStatus;
	private String result;
	private String memo;

	private Map<String, String> params = new HashMap<String, String>();

	public AliPayResult(String rawResult) {

		if (!TextUtils.isEmpty(rawResult)) {

			// Segments that start with none of the three keys are ignored.
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = gatValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					result = gatValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = gatValue(resultParam, "memo");
				}
			}

			// Pairs without = are skipped, and a later duplicate key overwrites an earlier one in
			// params.
			if (!TextUtils.isEmpty(result)) {
				String[] tempArray = result.split("&");
				for (String tempParam : tempArray) {
					if (tempParam.contains("="))
						if (tempParam.indexOf("=") < tempParam.length()) {
							String tempKey = tempParam.substring(0, tempParam.indexOf("="));
							String tempValue = tempParam.substring(tempParam.indexOf("=") + 1);
							// One double quote is trimmed from each end, so subject="rent" is
							// stored as rent.
							if (tempValue.startsWith("\"")) {
								tempValue = tempValue.substring(1);
							}
							if (tempValue.endsWith("\"")) {
								tempValue = tempValue.substring(0, tempValue.length() - 1);
							}
							params.put(tempKey, tempValue);
						}
				}
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/**
	 * Returns the text between key={ and the last } in content. For memo={ok} with key memo, the
	 * prefix ends at index 6 and the last } is at 8, which gives ok.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	public String getPartner() {
		return params.get("partner");
	}

	public String getSellerID() {
		return params.get("seller_id");
	}

	public String getOrderNO() {
		return params.get("out_trade_no");
	}

	public String getGoodsSubject() {
		return params.get("subject");
	}

	public String getGoodsDetail() {
		return params.get("body");
	}

	public String getTotalFee() {
		return params.get("total_fee");
	}

	public String getNotifyUrl() {
		return params.get("notify_url");
	}

	public String getService() {
		return params.get("service");
	}

	public String getPaymentType() {
		return params.get("payment_type");
	}

	public String getInputCharset() {
		return params.get("_input_charset");
	}

	public String getTimeoutSetting() {
		return params.get("it_b_pay");
	}

	public boolean isSuccess() {
		return "true".equals(params.get("success"));
	}

	public String getSignType() {
		return params.get("sign_type");
	}

	public String getSign() {
		return params.get("sign");
	}

}
