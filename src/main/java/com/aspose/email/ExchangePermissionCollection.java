package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 * 
 * Represents the permissions for the <code>ExchangeFolderInfo</code>, <code>ExchangeFolderInfoCollection</code> classes
 * 
 */
public final class ExchangePermissionCollection extends a_2<ExchangeBasePermission>
{
}
