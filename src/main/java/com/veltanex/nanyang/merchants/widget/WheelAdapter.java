/*
 * Supplies a wheel's item count, the item text at each index, and a maximum length.
 */
package com.veltanex.nanyang.merchants.widget;

public interface WheelAdapter {
   
    
    public int getItemsCount();
    
    
    public String getItem(int index);
    
    
    public int getMaximumLength();
}
