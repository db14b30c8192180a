/*
 * Callback receiving the SmokeEntity.Smokes item chosen from a list.
 */
package com.veltanex.nanyang.merchants.tools;

import com.veltanex.nanyang.merchants.network.response.SmokeEntity;

/**
 * 烟草 产品代码的列表接口
 */

public interface SmokeItemClickListener {
    void itemClickListener(SmokeEntity.Smokes mModel);
}
