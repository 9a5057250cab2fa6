package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 VCardEmailCollection.
 contains VCardEmail objects
*/
public final class VCardEmailCollection extends i<VCardEmail>
{
}
