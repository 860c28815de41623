package com.alvalix.fingerlife.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class HttpUtil {

	public static JsonNode handleResult(String result) throws Exception {
		try {
			JsonNode jsonNode = JsonUtil.json2node(result);
			return jsonNode;
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

}
