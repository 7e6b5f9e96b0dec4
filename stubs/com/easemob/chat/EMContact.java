// Stand-in for the Easemob chat SDK's contact: a user or group id with a display name.
package com.easemob.chat;

import java.io.Serializable;

public class EMContact implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String username;
	protected String nick;

	public EMContact() {
	}

	public EMContact(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick == null ? username : nick;
	}
}
