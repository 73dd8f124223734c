/*
 * Stand-in for the Gaode POI search (its server can't be had). It searches the data file
 * /poi/pois.txt on the class path (one POI a line, tab-separated: title, address, city code,
 * latitude, longitude): a POI matches when the keyword is contained in its title or address and
 * its city code equals the query's city (an empty city matches all). The page asked for (pages
 * count from 0) is answered with code 1000 (success) through onPoiSearched, posted on the main
 * looper like the real search.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Here the search runs on the calling thread against the local file, and only the answer is
	 * posted; the real SDK searches over the network off the main thread.
	 */
	public void searchPOIAsyn() {
		final OnPoiSearchListener target = listener;
		final PoiResult result = new PoiResult(query, search());
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onPoiSearched(result, 1000));
		}
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		int first = query.pageNum * query.pageSize;
		int index = 0;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("/poi/pois.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null && found.size() < query.pageSize; ) {
				String[] field = line.split("\t");
				if (field.length < 5 || !(field[0].contains(query.query) || field[1].contains(query.query))
						|| !(TextUtils.isEmpty(query.city) || query.city.equals(field[2])) || index++ < first) {
					continue;
				}
				found.add(new PoiItem(new LatLonPoint(Double.parseDouble(field[3]), Double.parseDouble(field[4])),
						field[0], field[1], field[2]));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	public static class Query {
		private final String query;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		/**
		 * ctgr is ignored here; the real query filters by it as the POI type.
		 */
		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}
}
