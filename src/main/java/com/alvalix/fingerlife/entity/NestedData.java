/*
 * Forms a tree of Strings in which each node holds a data value and a list of child nodes of the
 * same type.
 */
package com.alvalix.fingerlife.entity;

import java.util.ArrayList;

public class NestedData {
	private String data;
	/**
	 * Null until a list is set, so code that walks the tree has to treat null as a node with no
	 * children.
	 */
	private ArrayList<NestedData> nestList;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public ArrayList<NestedData> getNestList() {
		return nestList;
	}

	public void setNestList(ArrayList<NestedData> nestList) {
		this.nestList = nestList;
	}
}
