/*
 * A permission set that keeps no state: each constructor ignores its argument, union hands back
 * the given permission unchanged, isUnrestricted reports true, and intersect returns a new set.
 */
package com.belvovio.parser.internal.embedded.runtime.compat.internal.security;

import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class PermissionSet
{
	public PermissionSet()
	{
	}

	public PermissionSet(int permissionSetType)
	{
	}

	public PermissionSet(PermissionSet other)
	{
	}

	public IPermission union(IPermission other)
	{
		return other;
	}

	public boolean isUnrestricted()
	{
		return true;
	}

	public PermissionSet intersect(PermissionSet other)
	{
		return new PermissionSet();
	}
}
