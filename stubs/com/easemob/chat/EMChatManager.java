// Stand-in for the Easemob chat SDK's EMChatManager (chat service, not served by a registry): there
// is no chat server, so no session is ever open.
package com.easemob.chat;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Ends the chat session; none is open, so there is nothing to close. */
	public void logout() {
	}
}
