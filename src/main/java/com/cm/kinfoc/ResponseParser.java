/*
 * Splits only at the first CRLF, so "1\r\nok\r\nmore" gives code 1 and data "ok\r\nmore"; with no
 * CRLF, data is "". Outer whitespace is trimmed from both parts.
 */
package com.cm.kinfoc;

/**
 * Reads the stats server's reply: the code on the first line (1 = accepted), then the data.
 */
public class ResponseParser {
	public int code;
	public String data;

	/**
	 * @return null when the first line is no number
	 */
	public static ResponseParser parse(String reply) {
		String[] lines = reply.split("\r\n", 2);
		ResponseParser parser = new ResponseParser();
		try {
			parser.code = Integer.parseInt(lines[0].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		parser.data = lines.length > 1 ? lines[1].trim() : "";
		return parser;
	}
}
