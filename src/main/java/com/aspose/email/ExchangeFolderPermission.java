package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.j;

/**
 Contains information about an Exchange folder permission.
 */
public final class ExchangeFolderPermission extends ExchangeBasePermission
{
	/// <summary>
	/// Creates an instance that represents an Exchange folder permission.
	/// </summary>
	/// <param name="userInfo">Contains information about the user to whom
	/// this folder permission applies.</param>
	public ExchangeFolderPermission(ExchangeFolderUserInfo userInfo) {
		super(userInfo);
	}

	/// <summary>
	/// Determines what the user can do with read access of a folder.
	/// </summary>
	public final int getReadItems() {
		return (permissionSet & 2) >> 1;
	}
	/// <summary>
	/// Determines what the user can do with read access of a folder.
	/// </summary>
	public final void setReadItems(int value) {
		if (value == ExchangeFolderPermissionReadAccess.FullDetails) {
			permissionSet = permissionSet | 2;
		} else {
			permissionSet = permissionSet & ~2;
		}
	}

	/// <summary>
	/// Represents one of the predefined permission levels.
	/// </summary>
	public final int getPermissionLevel() {
		if (j.isDefined(b.p(ExchangeFolderPermissionLevel.class), b.sp(permissionSet))) {
			return permissionSet;
		} else {
			return ExchangeFolderPermissionLevel.Custom;
		}
	}
	/// <summary>
	/// Represents one of the predefined permission levels.
	/// </summary>
	public final void setPermissionLevel(int value) {
		this.permissionSet = value;
	}
}
