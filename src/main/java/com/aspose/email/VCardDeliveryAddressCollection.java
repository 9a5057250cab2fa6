package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 VCardDeliveryAddressCollection.
 contains VCardDeliveryAddress objects
*/
public final class VCardDeliveryAddressCollection extends i<VCardDeliveryAddress>
{
}
