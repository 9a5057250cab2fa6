package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/// <summary>
/// Represents a collection of <see cref="ExchangeFolderInfo"/> objects.
/// </summary>
public class ExchangeFolderInfoCollection extends a_2<ExchangeFolderInfo>
{
}
