package com.alvalix.fingerlife.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Jackson helpers for the group-buy replies: read the text into a tree, then bind the part a
 * screen needs to its beans. Fields the beans lack are skipped.
 */
public class JsonUtil {

	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static JsonNode json2node(String json) throws JsonProcessingException, IOException {
		return mapper.readTree(json);
	}

	public static <T> T node2pojo(JsonNode node, Class<T> type) throws JsonProcessingException, IOException {
		return mapper.readValue(mapper.treeAsTokens(node), type);
	}

	public static <T> T node2pojo(JsonNode node, TypeReference<T> type) throws JsonProcessingException, IOException {
		return mapper.readValue(mapper.treeAsTokens(node), type);
	}
}
