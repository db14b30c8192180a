/*
 * Forwards each candidate point that ZXing reports while decoding to the ViewfinderView1 given at
 * construction, through its addPossibleResultPoint; the callback keeps no other state.
 */
package com.veltanex.nanyang.merchants.Zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 将扫描中发现的可能结果点交给取景框显示.
 */
public final class ViewfinderResultPointCallback1 implements ResultPointCallback {

  private final ViewfinderView1 viewfinderView;

  public ViewfinderResultPointCallback1(ViewfinderView1 viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}
