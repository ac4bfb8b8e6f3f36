/*
 * Pairs a path string with a list of id strings. The list is stored and returned by reference,
 * without copying.
 */
package com.telteren.model;

import java.util.List;

public class SFResourceFolder {

	private List<String> ids;

	private String path;

	public List<String> getIds() {
		return ids;
	}

	public String getPath() {
		return path;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
