/*
 * Spinner adapter of strings that only fixes OrderTypeAdapter's item type to String.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends OrderTypeAdapter<String> {

    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
