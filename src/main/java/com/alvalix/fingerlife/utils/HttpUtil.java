/*
 * Parses a response string into a Jackson JSON tree, printing the stack trace of any parse or I/O
 * failure before rethrowing it.
 */
package com.alvalix.fingerlife.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class HttpUtil {

	public static JsonNode handleResult(String result) throws Exception {
		try {
			return JsonUtil.json2node(result);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

}
