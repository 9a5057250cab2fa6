package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 Contains VCardLabel objects.
*/
public final class VCardLabelCollection extends i<VCardLabel>
{
}
