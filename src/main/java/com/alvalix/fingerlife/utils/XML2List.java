/*
 * Collects one CityInfo per city element as a SAX parser walks the XML: startDocument starts a
 * fresh list, startElement appends to it, and getList returns that list, which is null until a
 * parse begins.
 */
package com.alvalix.fingerlife.utils;

import com.alvalix.fingerlife.entity.CityInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the city list (res/raw/cities.xml): each &lt;city code=".." cityName=".."/&gt;
 * (or name="..") becomes a CityInfo.
 */
public class XML2List extends DefaultHandler {

	private List<CityInfo> list;

	public List<CityInfo> getList() {
		return list;
	}

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<CityInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Without namespace support localName can be empty, so the qualified name is matched
		// instead.
		String tag = (localName == null || localName.length() == 0) ? qName : localName;
		if ("city".equals(tag)) {
			String name = attributes.getValue("cityName");
			if (name == null || name.length() == 0) {
				name = attributes.getValue("name");
			}
			list.add(new CityInfo(name, attributes.getValue("code")));
		}
	}
}
