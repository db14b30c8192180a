/*
 * Receives a broadcast with a string extra "inUseSize", logs it and passes it to the one Message
 * listener set through setMessage.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltanex.nanyang.merchants.tools.D;

/**
 * inUseSize 广播接收方,
 * 调用此类,便可以设置消息,Receiver.setMessage(message)
 * 设置Message接口
 */
public class Receiver extends BroadcastReceiver {

	private Message message;
	
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String messageStr = bundle.getString("inUseSize");
        
        D.loge("Recevier","onReceive接收到:"+messageStr);
        
        message.getMsg(messageStr);
    }
    /**
     * Package-private, so only classes in this package can implement the callback.
     */
    interface Message {
		void getMsg(String message);
	}
	public void setMessage(Message message) {
		this.message = message;
	}
}
