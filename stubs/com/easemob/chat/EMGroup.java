// Stand-in for the Easemob chat SDK's group: id, name and member ids.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup extends EMContact {
	private static final long serialVersionUID = 1L;
	private List<String> members = new ArrayList<String>();

	public EMGroup(String groupId) {
		super(groupId);
	}

	public String getGroupId() {
		return username;
	}

	public List<String> getMembers() {
		return members;
	}

	public void setMembers(List<String> members) {
		this.members = new ArrayList<String>(members);
	}
}
