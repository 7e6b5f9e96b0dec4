/*
 * A role choice read from a bundled asset list, with setters so code can also build one by hand.
 */
package com.ralreren.im.bean;

/**
 * 角色(assets/RoleJson.txt)
 */
public class RoleBean {

	private int roleId;
	private String roleName;

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
