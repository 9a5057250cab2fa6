package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/// <summary>
/// Contains information about the permissions of a specific folder.
/// </summary>
public final class ExchangeFolderPermissionCollection extends a_2<ExchangeFolderPermission> {
}
