/*
 * Holds the fixed-layout header fields of an ICC profile, which IccReader.readHeader fills in file
 * order and ColorTransform2 reads to choose profile direction and rendering intent. toString
 * renders every field into one bracketed line. copyTo and copy duplicate the header, and clone,
 * Clone and CloneTo all route through them. equals compares the headers field by field.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.shaded.ported.core.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.shaded.ported.core.system.BitConverter;
import com.belvovio.parser.internal.shaded.ported.core.system.Struct;

/**
 Specifies parameters of an ICC profile.*/
public class ProfileHeader extends Struct
{
	/**
	 * Total profile length in bytes; IccReader rejects a profile when the 132-byte lead plus 12
	 * bytes per tag entry exceeds it.
	 */
	public long size;
	public long cmmId;
	public long version;
	/**
	 * Four-byte signatures held as int. ColorTransform2 accepts only three deviceClass values, and
	 * it uses colorSpace and connectionSpace as a step's input and output space, swapped by
	 * direction.
	 */
	public int deviceClass;
	public int colorSpace;
	public int connectionSpace;
	public IccDateTime date = new IccDateTime();
	public long magic;
	public long platform;
	public long flags;
	public long manufacturer;
	public long model;
	public long attributes;
	/**
	 * ColorTransform2 takes this intent only when its own intent is unset and it is adding a
	 * forward profile.
	 */
	public int renderingIntent;
	/**
	 * Each component is the stored 32-bit value divided by 65536.
	 */
	public CieXyzValue illuminant = new CieXyzValue();
	public long creator;
	/**
	 * readHeader sets these to 16 and 28 bytes. They are null on a new instance, so toString fails
	 * until a header has been read.
	 */
	public byte[] profileId;
	public byte[] reserved;

	@Override
	public String toString()
	{
		TextBuilder2 text = new TextBuilder2();

		text.appendFormat("[Size={0};", TypeHelper.box(size));
		text.appendFormat(" CmmId={0};", TypeHelper.box(cmmId));
		// The version bytes print in hex from index 3 down to index 0; magic at 918 uses the same
		// reversed order, printed as characters.
		byte[] bytes = BitConverter.getBytesUInt32(version);
		text.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};",
			TypeHelper.box(bytes[3]), TypeHelper.box(bytes[2]), TypeHelper.box(bytes[1]), TypeHelper.box(bytes[0]));
		text.appendFormat(" DeviceClass={0};", ColorHelper2.profileClassName(deviceClass));
		text.appendFormat(" ColorSpace={0};", TypeHelper.box(colorSpace));
		text.appendFormat(" Pcs={0};", TypeHelper.box(connectionSpace));
		text.appendFormat(" Date={0};", TypeHelper.box(date));

		bytes = BitConverter.getBytesUInt32(magic);
		text.appendFormat(" Magic={0}{1}{2}{3};",
			TypeHelper.box((char)bytes[3]), TypeHelper.box((char)bytes[2]), TypeHelper.box((char)bytes[1]), TypeHelper.box((char)bytes[0]));
		text.appendFormat(" Platform={0};", TypeHelper.box(platform));
		text.appendFormat(" Flags={0};", TypeHelper.box(flags));
		text.appendFormat(" Manufacturer={0};", TypeHelper.box(manufacturer));
		text.appendFormat(" Model={0};", TypeHelper.box(model));
		text.appendFormat(" Attributes={0};", TypeHelper.box(attributes));
		text.appendFormat(" RenderingIntent={0};", TypeHelper.box(renderingIntent));
		text.appendFormat(" Illuminant={0};", TypeHelper.box(illuminant));
		text.appendFormat(" Creator={0};", TypeHelper.box(creator));

		TextBuilder2 sb = new TextBuilder2();
		for (byte oneByte : profileId)
		{
			sb.appendFormat("{0:x}", TypeHelper.box(oneByte));
		}
		text.appendFormat(" ProfileID={0};", sb);
		// Only the first reserved byte is shown.
		text.appendFormat(" Reserved={0}]", TypeHelper.box(reserved[0]));

		return text.toString();
	}

	public void copyTo(ProfileHeader obj)
	{
		obj.size = this.size;
		obj.cmmId = this.cmmId;
		obj.version = this.version;
		obj.deviceClass = this.deviceClass;
		obj.colorSpace = this.colorSpace;
		obj.connectionSpace = this.connectionSpace;
		this.date.copyTo(obj.date);
		obj.magic = this.magic;
		obj.platform = this.platform;
		obj.flags = this.flags;
		obj.manufacturer = this.manufacturer;
		obj.model = this.model;
		obj.attributes = this.attributes;
		obj.renderingIntent = this.renderingIntent;
		this.illuminant.copyTo(obj.illuminant);
		obj.creator = this.creator;
		// Both arrays are shared by reference, so a byte changed in one header's profileId or
		// reserved shows in the copy too.
		obj.profileId = this.profileId;
		obj.reserved = this.reserved;

	}

	public ProfileHeader copy()
	{
		ProfileHeader outObj = new ProfileHeader();
		this.copyTo(outObj);
		return outObj;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean equalsHeader(ProfileHeader obj)
	{
		return
			obj.size == this.size &&
			obj.cmmId == this.cmmId &&
			obj.version == this.version &&
			obj.deviceClass == this.deviceClass &&
			obj.colorSpace == this.colorSpace &&
			obj.connectionSpace == this.connectionSpace &&
			ObjectHelper.equals(obj.date, this.date) &&
			obj.magic == this.magic &&
			obj.platform == this.platform &&
			obj.flags == this.flags &&
			obj.manufacturer == this.manufacturer &&
			obj.model == this.model &&
			obj.attributes == this.attributes &&
			obj.renderingIntent == this.renderingIntent &&
			ObjectHelper.equals(obj.illuminant, this.illuminant) &&
			obj.creator == this.creator &&
			ObjectHelper.equals(obj.profileId, this.profileId) &&
			ObjectHelper.equals(obj.reserved, this.reserved);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Null and other-type arguments compare unequal; the same reference is equal without any
		// field check.
		if (ObjectHelper.referenceEquals(null, obj))
			return false;
		if (ObjectHelper.referenceEquals(this, obj))
			return  true;
		if (!(obj instanceof ProfileHeader))
			return  false;
		return equalsHeader((ProfileHeader)obj);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	/**
	 * The target must be a ProfileHeader, or the cast throws ClassCastException.
	 */
	@Override
	public void CloneTo(Object target)
	{
		this.copyTo((ProfileHeader)target);
	}
}
