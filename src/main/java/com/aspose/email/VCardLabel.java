/*
 * Wraps one VCardProperty as an address label, exposing its text as the address and its type
 * parameter as a type code; either setter creates the property if none was given.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.k;

/** 
 Represents a label on mailing address.
*/
public final class VCardLabel
{
	private VCardProperty header;
	
	VCardLabel(VCardProperty header)
	{
		this.header = header;
	}
	
	/** 
	 Mailing address.
	*/
	public final String getAddress()
	{
		// With no header the address reads as null and the type as 0, so an unset label needs no
		// property.
		return this.header == null ? null : this.header.getText();
	}
	public final void setAddress(String value)
	{
		if (this.header == null)
		{
			this.header = new VCardProperty(ByteStringDecoder.decode(new byte[] {}));
		}
		
		this.header.setValue(value);
	}
	
	/** 
	 Type of the address label.
	*/
	public final int getAddressType()
	{
		return this.header == null ? 0 : VCardParameterReader.readTypeCode(this.header);
	}
	public final void setAddressType(int value)
	{
		if (this.header == null)
		{
			this.header = new VCardProperty(ByteStringDecoder.decode(new byte[] {}));
		}
		
		this.header.setType(r.a(k.toString(VCardDeliveryAddressType.class, value), " ", r.a));
	}
	
	final VCardProperty getHeader()
	{
		if (this.header == null)
		{
			return new VCardProperty(ByteStringDecoder.decode(new byte[] {}));
		}
		else
		{
			// A copy is returned, so changing the result cannot alter this label's header; with no
			// header a fresh property is returned on each call.
			return this.header.copy();
		}
	}
}
