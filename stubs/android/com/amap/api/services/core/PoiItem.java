/*
 * Stand-in for the Gaode search SDK's point of interest: title, address (snippet), city code and
 * position, as the stand-in PoiSearch reads them from its data file.
 */
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final String cityCode;

	public PoiItem(LatLonPoint point, String title, String snippet, String cityCode) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.cityCode = cityCode;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityCode() {
		return cityCode;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
