/*
 * Holds the identity part of a vCard: structured name, display name, nickname, birthday and photo.
 * The package-private constructor pulls each of these out of a parsed VCardPropertyList and
 * removes every property it takes. writeProperties does the reverse, appending one property for
 * each field that passes its content check. The birthday lives in one g instance created with the
 * object; parsing and setBirthdayValue both copy into it through F rather than replacing it, so
 * the field is never null.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/** 
 Provides basic information about the vCard identity.
*/
public final class VCardIdentificationInfo
{
	/**
	 * Structured name; it can become null only through setFullName, and writeProperties checks for
	 * null before using it.
	 */
	private VCardFullName fullName;
	/** 
	 Formatted display name for the vCard.
	*/
	private String displayName;
	/** 
	 Nickname for the vCard.
	*/
	private String nickname;
	/** 
	 Birthdate of the vCard.
	*/
	private g birthday = new g();
	/** 
	 Picture of the vCard.
	*/
	private VCardPhoto photo;
	
	////// <summary>
	////// Initializes a new instance of the VCardIdentificationInfo class.
	////// </summary>
	public VCardIdentificationInfo()
	{
		// Starting with an empty name means getFullName on a fresh object never returns null.
		this.fullName = new VCardFullName();
	}
	
	VCardIdentificationInfo(VCardPropertyList properties)
	{
		if (properties == null)
		{
			throw new e(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(""))
		{
			this.fullName = new VCardFullName(properties.get(""));
			// Removing each consumed property leaves the caller's list holding only properties
			// that no reader has claimed.
			properties.remove("");
		}
		else
		{
			// Without a matching property the name is still non-null but empty, and
			// writeProperties then skips it because isEmpty holds.
			this.fullName = new VCardFullName();
		}
		
		if (properties.contains(""))
		{
			this.displayName = properties.get("").getValue();
			properties.remove("");
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			this.nickname = properties.get(ByteStringDecoder.decode(new byte[] {})).getValue();
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			// parseDate takes a one-element array as an output slot; the result is read back from
			// dates[0] and copied into the existing birthday instance, so the field keeps the same
			// object.
			g[] dates = { this.birthday };
			properties.get(ByteStringDecoder.decode(new byte[] {})).parseDate(dates);
			dates[0].F(this.birthday);
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			// The property is passed whole to VCardPhoto, which reads its type, value location,
			// and either its data or its URI.
			this.photo = new VCardPhoto(properties.get(ByteStringDecoder.decode(new byte[] {})));
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
	}
	
	/** 
	 The object to access various components of the vCard name.
	*/
	public final VCardFullName getFullName()
	{
		return this.fullName;
	}
	public final void setFullName(VCardFullName value)
	{
		this.fullName = value;
	}
	
	/** 
	 Formatted display name for the vCard.
	*/
	public final String getDisplayName()
	{
		return this.displayName;
	}
	public final void setDisplayName(String value)
	{
		this.displayName = value;
	}
	
	/** 
	 Nickname for the vCard.
	*/
	public final String getNickname()
	{
		return this.nickname;
	}
	public final void setNickname(String value)
	{
		this.nickname = value;
	}
	
	/** 
	 Birthdate of the vCard.
	*/
	public final Date getBirthday()
	{
		return g.E(getBirthdayValue());
	}
	/** 
	 Birthdate of the vCard.
	*/
	g getBirthdayValue()
	{
		return this.birthday;
	}
	public final void setBirthday(Date value)
	{
			g birthdayValue = g.f(value);
			setBirthdayValue(birthdayValue);
	}
	/** 
	 Copies the given value into the birthdate of the vCard.
	*/
	void setBirthdayValue(g value)
	{
		value.F(this.birthday);
	}
	
	/** 
	 Picture of the vCard.
	*/
	public final VCardPhoto getPhoto()
	{
		return this.photo;
	}
	public final void setPhoto(VCardPhoto value)
	{
		this.photo = value;
	}
	
	/**
	 * Appends properties in a fixed order: name, display name, nickname, birthday, photo. A null
	 * list throws e, and a field that fails its check adds nothing.
	 */
	final void writeProperties(VCardPropertyList properties)
	{
		if (properties == null)
		{
			throw new e(ByteStringDecoder.decode(new byte[] {}));
		}
		
		// The full name builds its own property through toNameProperty; a null or empty name is
		// skipped rather than written blank.
		if (this.fullName != null && !this.fullName.isEmpty())
		{
			properties.add("", this.fullName.toNameProperty());
		}
		
		if (!r.a(this.displayName))
		{
			VCardProperty property = new VCardProperty();
			
			property.setName("");
			property.setValue(this.displayName);
			properties.add("", property);
		}
		
		if (!r.a(this.nickname))
		{
			VCardProperty property = new VCardProperty();
			
			property.setName(ByteStringDecoder.decode(new byte[] {}));
			property.setValue(this.nickname);
			properties.add(ByteStringDecoder.decode(new byte[] {}), property);
		}
		
		// The birthday is written only when the g.i comparison with g.dRf holds; its text comes
		// from toString with a format argument.
		if (g.i(this.birthday, g.dRf))
		{
			VCardProperty property = new VCardProperty();
			
			property.setName(ByteStringDecoder.decode(new byte[] {}));
			property.setValue(this.birthday.toString(ByteStringDecoder.decode(new byte[] {})));
			properties.add(ByteStringDecoder.decode(new byte[] {}), property);
		}
		
		if (this.photo != null)
		{
			properties.add(ByteStringDecoder.decode(new byte[] {}), this.photo.toHeader(ByteStringDecoder.decode(new byte[] {})));
		}
	}
}
