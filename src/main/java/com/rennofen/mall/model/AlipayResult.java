/*
 * Pulls resultStatus and result out of the pay result text once, in the constructor. Other parts,
 * such as memo, are matched and then dropped.
 */
package com.rennofen.mall.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text PayTask.pay() returns, "resultStatus={9000};memo={...};result={...}", split into
 * its parts. resultStatus "9000" means paid, "8000" still being confirmed.
 */
public class AlipayResult {
	/**
	 * Each part is a word key, then "={", then the shortest text up to a "}" that is followed by
	 * ";" or the end of the text. So for result={a}b} the value read is a}b, because the first "}"
	 * is followed by "b".
	 */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	private String rawResult;
	private String resultStatus;
	private String result;

	/**
	 * Parses rawResult at once; a null text leaves every part null.
	 */
	public AlipayResult(String rawResult) {
		this.rawResult = rawResult;
		parse();
	}

	public void parse() {
		if (rawResult == null) {
			return;
		}
		Matcher matcher = PART.matcher(rawResult);
		// If a key appears more than once, the later value overwrites the earlier one.
		while (matcher.find()) {
			String key = matcher.group(1);
			if (key.equals("resultStatus")) {
				resultStatus = matcher.group(2);
			} else if (key.equals("result")) {
				result = matcher.group(2);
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
