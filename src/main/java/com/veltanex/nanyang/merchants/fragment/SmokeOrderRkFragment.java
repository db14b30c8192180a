/*
 * Declares a list fragment that adds nothing to BaseRefreshListFragment.
 */
package com.veltanex.nanyang.merchants.fragment;

public class SmokeOrderRkFragment extends BaseRefreshListFragment {

	
}
