package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.core.ported.base.internal.formats.SignatureText;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.core.ported.base.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.ported.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

 	/**
	 * ICC profile header: the fixed-length field at the start of a profile.
	 */ 
public class ProfileHeader extends TypedWrapper
	{
		/** 
		 
		 * Profile size in bytes. 
		*/
		public long size;

		/** 
		 
		 * Preferred CMM type.
		*/
		public long cmmId;

		/** 
		 
		 * Profile Version number.
		*/
		public long version;

		/** 
		 
		 * Profile/Device class <br />'scnr' - Input Profile Class <br />'mntr' - Display Profile Class <br />'prtr' - Output Profile Class <br />'link' - Device Link Profile Class <br />'abst' - Abstract Profile Class <br />'spac' - ColorSpace Profile Class <br />'nmcl' - NamedColor Profile Class. 
		*/
		public long deviceClass;

		/** 
		 
		 * Color space of data. Refer to {@link ColorSpaceType}. 
		*/
		public long colorSpace;

		/** 
		 
		 * Profile Connection Space (PCS). 'XYZ' or 'Lab'. 
		*/
		public long pcs;

		/** 
		 
		 * Date / time profile was created.
		 
		*/
		public DateTime2 date;

		/** 
		 
		 * Profile file signature.
		 
		*/
		public long magic;

		/** 
		 
		 * 'APPL'. 
		 * <br />'MSFT'. 
		 * <br />'SGI '. 
		 * <br />'SUNW'. 
		 * <br />'TGNT'. 
		 * <br />0 = not specified. 
		*/
		public long platform;

		/**
		 * Raw 32-bit flags field. toString names it through EmbeddedProfileFlags.
		 */
		public long flags;

		/**  
		 Device manufacturer. 
		*/
		public long manufacturer;

		/**  
		 Device model. 
		*/
		public long model;

		/**
		 * Raw 64-bit attributes field. toString names it through ProfileFlags.
		 */
		public long attributes;

		/** 
		 
		 * One of the {@link RenderingIntentType} values. 
		*/
		public int renderingIntent;

		/** 
		 
		 * XYZ encoded as s15Fixed16Number. 
		*/
		public Vector3 illuminant;

		/** 
		 
		 * Profile creator signature. 
		*/
		public long creator;

		/** 
		 
		 * Profile ID.
		*/
		public byte[] profileId;

		/** 
		 
		 * Reserved bytes. 
		*/
		public byte[] reserved;

	
		/**
		 * The date and illuminant start out as empty objects, never null, because copyTo writes
		 * into them in place. The byte arrays start out null.
		 */
		public ProfileHeader() {
			this.date = new com.belvovio.parser.internal.c.a.b.internal.icc.DateTime2();
			this.illuminant = new com.belvovio.parser.internal.c.a.b.internal.icc.Vector3();
		}
		
		/** 
		 String representation of ProfileHeader
		 
		 @return string representation of the object
		*/
		@Override
		public String toString() 
		{
			final BitStringBuilder stringBuilder = new BitStringBuilder();

			stringBuilder.appendFormat("[Size={0};", this.size);
			stringBuilder.appendFormat(" CmmId={0};", this.cmmId);
			// The version prints as four hex groups, taken from array index 3 down to 0.
			byte[] bytes = BitConverter2.getBytesUInt32Long(this.version);
			stringBuilder.appendFormat(
					" Version={0:x}.{1:x}.{2:x}.{3:x};",
					bytes[3],
					bytes[2],
					bytes[1],
					bytes[0]);

			stringBuilder.appendFormat(" DeviceClass={0};", SignatureText.toText(this.deviceClass));

			stringBuilder.appendFormat(" ColorSpace={0};", EnumHelper.getName(ColorSpaceType.class, this.colorSpace));

			// The PCS uses the colour-space name table, since its values are colour-space
			// signatures such as 'XYZ' or 'Lab'.
			stringBuilder.appendFormat(" Pcs={0};", EnumHelper.getName(ColorSpaceType.class, this.pcs));

			stringBuilder.appendFormat(" Date={0};", this.date.copy());

			byte[] magicArray = BitConverter2.getBytesUInt32Long(this.magic);
			// Masking with 0xFF stops bytes of 128 or more from sign-extending into wrong chars.
			final char magicA = (char) (magicArray[3] & 0xFF);
			final char magicC = (char) (magicArray[2] & 0xFF);
			final char magicS = (char) (magicArray[1] & 0xFF);
			final char magicP = (char) (magicArray[0] & 0xFF);
			stringBuilder.appendFormat(" Magic={0}{1}{2}{3};", magicA, magicC, magicS, magicP);

			stringBuilder.appendFormat(" Platform={0};", EnumHelper.getName(PlatformId.class, this.platform));

			stringBuilder.appendFormat(" Flags={0};", EnumHelper.getName(EmbeddedProfileFlags.class, this.flags));

			stringBuilder.appendFormat(" Manufacturer={0};", this.manufacturer);

			stringBuilder.appendFormat(" Model={0};", this.model);

			stringBuilder.appendFormat(" Attributes={0};", EnumHelper.getName(ProfileFlags.class, this.attributes));

			stringBuilder.appendFormat(" RenderingIntent={0};", EnumHelper.getName(RenderingIntentType.class, this.renderingIntent));

			stringBuilder.appendFormat(" Illuminant={0};", this.illuminant.copy());

			stringBuilder.appendFormat(" Creator={0};", this.creator);

			final BitStringBuilder profileIDBuilder = new BitStringBuilder();

			// Throws NullPointerException if profileId was never set. Each byte is printed in hex
			// with no padding or separator.
			for (byte value : this.profileId) 
			{
				profileIDBuilder.appendFormat("{0:x}", value);
			}

			stringBuilder.appendFormat(" ProfileID={0};", profileIDBuilder);

			// Only the first reserved byte is printed. The array must be non-null and non-empty or
			// this line throws.
			stringBuilder.appendFormat(" Reserved={0}]", this.reserved[0]);

			return stringBuilder.toString();
		}
		
		/** 
		 Copies the fields of this ProfileHeader object into the destination.
		 
		 @param dest The ProfileHeader to copy into
		*/
		public void copyTo(ProfileHeader dest) 
		{
			if (dest == null) 
			{
				dest = new ProfileHeader();
			}

			dest.size = this.size;
			dest.cmmId = this.cmmId;
			dest.version = this.version;
			dest.deviceClass = this.deviceClass;
			dest.colorSpace = this.colorSpace;
			dest.pcs = this.pcs;
			// The date and illuminant are copied field by field into the target's own objects, so
			// the target must already hold non-null ones.
			this.date.copyTo(dest.date);
			dest.magic = this.magic;
			dest.platform = this.platform;
			dest.flags = this.flags;
			dest.manufacturer = this.manufacturer;
			dest.model = this.model;
			dest.attributes = this.attributes;
			dest.renderingIntent = this.renderingIntent;
			this.illuminant.copyTo(dest.illuminant);
			dest.creator = this.creator;
			// The byte arrays are shared, not duplicated. Changing profileId or reserved through
			// one header changes the other.
			dest.profileId = this.profileId;
			dest.reserved = this.reserved;
		}
		
		public ProfileHeader copy() 
		{
			// Nested date and illuminant get fresh storage. The two byte arrays stay shared with
			// this header.
			ProfileHeader instance = new ProfileHeader();
			this.copyTo(instance);
			return instance;
		}
		
		@Override
		public Object clone() {
			return copy();
		}
		
		/**
		 * Fields are compared in declaration order, and the first mismatch returns false. The
		 * nested objects and arrays go through equalsOrBothNull.
		 */
		private boolean fieldsEqual(ProfileHeader other) {
			if (other.size != this.size) {
				return false;
			} else if (other.cmmId != this.cmmId) {
				return false;
			} else if (other.version != this.version) {
				return false;
			} else if (other.deviceClass != this.deviceClass) {
				return false;
			} else if (other.colorSpace != this.colorSpace) {
				return false;
			} else if (other.pcs != this.pcs) {
				return false;
			} else if (!TypeUtils.equalsOrBothNull(other.date, this.date)) {
				return false;
			} else if (other.magic != this.magic) {
				return false;
			} else if (other.platform != this.platform) {
				return false;
			} else if (other.flags != this.flags) {
				return false;
			} else if (other.manufacturer != this.manufacturer) {
				return false;
			} else if (other.model != this.model) {
				return false;
			} else if (other.attributes != this.attributes) {
				return false;
			} else if (other.renderingIntent != this.renderingIntent) {
				return false;
			} else if (!TypeUtils.equalsOrBothNull(other.illuminant, this.illuminant)) {
				return false;
			}else if (other.creator != this.creator) {
				return false;
			} else if (!TypeUtils.equalsOrBothNull(other.profileId, this.profileId)) {
				return false;
			} else if (!TypeUtils.equalsOrBothNull(other.reserved, this.reserved)) {
				return false;
			}
			return true;
		}
		
		@Override
		public boolean equals(Object obj) {
			// Null always compares unequal. A same-reference check then skips the field
			// comparison.
			if (TypeUtils.isSameReference(null, obj)) {
				return false;
			}

			if (TypeUtils.isSameReference(this, obj)) {
				return true;
			}
			if (!(obj instanceof ProfileHeader)) {
				return false;
			}
			return fieldsEqual(((ProfileHeader) obj));
		}
		
		public static boolean isEqual(ProfileHeader firstStruct, ProfileHeader secondStruct) {
			// Throws NullPointerException when firstStruct is null.
			return firstStruct.equals(secondStruct);
		}
		
		@Override
		public Object Clone()
		{
			return this.copy();
		}
		
		@Override		
		public void CloneTo(Object target)
		{
			// Throws ClassCastException when the target is not a ProfileHeader.
			this.copyTo((ProfileHeader) target);
		}
}
