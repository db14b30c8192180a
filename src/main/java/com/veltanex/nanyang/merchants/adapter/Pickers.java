/*
 * Serializable picker entry that holds display text and an id; both constructors leave the id
 * null.
 */
package com.veltanex.nanyang.merchants.adapter;

import java.io.Serializable;

public class Pickers implements Serializable {

	private static final long serialVersionUID = 1L;
	private String showId;
	private String showConetnt;

	public String getShowConetnt() {
		return showConetnt;
	}

	public String getShowId() {
		return showId;
	}

    public Pickers(String showText) {
        this.showConetnt = showText;
    }

	public Pickers() {
	}

}
