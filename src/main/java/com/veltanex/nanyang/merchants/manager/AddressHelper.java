package com.veltanex.nanyang.merchants.manager;

import java.util.List;

/**
 * Holds the region the user is picking for an address, shared between AddAddressActivity and the
 * region list: one "name,id" entry per level, from the province down.
 */
public class AddressHelper {
	/**
	 * One instance for the whole process. The list is null until first set and is held as given,
	 * not copied.
	 */
	private static final AddressHelper INSTANCE = new AddressHelper();
	private List<String> stringList;

	public static AddressHelper getInstance() {
		return INSTANCE;
	}

	public List<String> getStringList() {
		return stringList;
	}

	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
	}
}
