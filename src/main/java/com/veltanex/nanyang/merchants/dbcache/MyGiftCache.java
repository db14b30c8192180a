/*
 * Keeps the current list of gift orders in memory through one lazily created shared instance.
 * Nothing is written to the database, so the list is lost when the process ends.
 */
package com.veltanex.nanyang.merchants.dbcache;

import com.veltanex.nanyang.merchants.network.response.MyGiftEntity;

import java.util.List;

public class MyGiftCache {
	public static MyGiftCache instance = null;

	public static MyGiftCache getInstance() {
		if (MyGiftCache.instance == null) {
			MyGiftCache.instance = new MyGiftCache();
		}

		return MyGiftCache.instance;
	}

	public List<MyGiftEntity.MyGift.OrderGift> orders;

	public List<MyGiftEntity.MyGift.OrderGift> getOrders() {
		return orders;
	}

	public void setOrders(List<MyGiftEntity.MyGift.OrderGift> orders) {
		this.orders = orders;
	}
}
