/*
 * Models a four-byte blend function that can be built from a packed 32-bit value and packed back
 * with getData. The constructor puts the low byte into the blend operation, bits 16–23 into the
 * blend flags and bits 24–31 into the alpha format. The padding byte may only hold zero, as its
 * setter enforces. The nested AlphaFormat constant set lets toString show the alpha format by
 * name, and equals and hashCode cover all four bytes.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public class BlendFunction {

	/**
	 * Registers two named byte constants, 0 and 1, with the enum machinery; the private
	 * constructor keeps the class from being instantiated.
	 */
	public static final class AlphaFormat extends EnumBase {

		static {
			register(new PlainEnumInfo(AlphaFormat.class, Byte.class) {
				{
					addConstant("NotTransparency", 0);
					addConstant("AC_SRC_ALPHA", 1);
				}
			});
		}

		private AlphaFormat() {
		}
	}

	/**
	 * Bits 8–15 of data are never read. For example, data 0x01800005 gives operation 5, flags 0x80
	 * and alpha format 1, and getData returns 0x01800005 again, while 0x01800105 comes back
	 * without its 0x100.
	 */
	public BlendFunction(long data) {
		// Splits the packed value into its bytes; the second byte is always stored as zero
		this.setBlendOperation((byte) (data & 0xff));
		this.setPadding((byte) 0);
		this.setBlendFlags((byte) ((data & 0xff0000L) >> 16));
		this.setAlphaFormat((byte) ((data & 0xff000000L) >> 24));
	}

	public final long getData() {
		// Each byte is masked with 0xff before shifting, so a negative byte such as (byte) 0x80
		// adds 0x80 rather than a sign-extended run of ones. The alpha byte uses a long mask so
		// its shift by 24 stays positive, and the final mask keeps the result in 0..0xFFFFFFFF.
		long data = ((this.getBlendOperation() & 0xff)
				| ((this.getPadding() & 0xff) << 8) | ((this.getBlendFlags() & 0xff) << 16)
				| ((this.getAlphaFormat() & 0xffL) << 24)) & 0xffffffffL;

		return data;
	}

	private byte blendOperation;

	public final byte getBlendOperation() {
		return blendOperation;
	}

	public final void setBlendOperation(byte value) {
		blendOperation = value;
	}

	private byte padding;

	public final byte getPadding() {
		return padding;
	}

	public final void setPadding(byte value) {
		// Any nonzero byte throws ArgumentOutOfRangeException and leaves the old value in place.
		if ((value & 0xff) != 0) {
			throw new ArgumentOutOfRangeException("value");
		}
		padding = value;
	}

	private byte blendFlags;

	public final byte getBlendFlags() {
		return blendFlags;
	}

	public final void setBlendFlags(byte value) {
		blendFlags = value;
	}

	private byte alphaFormat;

	public final byte getAlphaFormat() {
		return alphaFormat;
	}

	public final void setAlphaFormat(byte value) {
		alphaFormat = value;
	}

	@Override
	public String toString() {
		return StringHelper.format(
				"Data: {0}, BlendOperation: {1}, BlendFlags: {2}, SrcConstantAlpha: {3}, AlphaFormat: {4}",
				new Object[] { this.getData(), this.getBlendOperation(), this.getPadding(), this.getBlendFlags(),
						EnumHelper.format(AlphaFormat.class, this.getAlphaFormat()) });
	}

	protected final boolean isSameAs(BlendFunction other) {
		return (this.blendOperation == other.blendOperation
				&& (this.padding == other.padding && (this.blendFlags == other.blendFlags
						&& (this.alphaFormat == other.alphaFormat))));
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((BlendFunction) obj);
	}

	@Override
	public int hashCode() {
		int code = UByteHexFormatter.toUnsignedInt(blendOperation);
		code = (code * 397) ^ UByteHexFormatter.toUnsignedInt(padding);
		code = (code * 397) ^ UByteHexFormatter.toUnsignedInt(blendFlags);
		// Masking gives 0..255, so an alpha format of (byte) 0x80 adds 128 rather than -128.
		code = (code * 397) ^ (alphaFormat & 0xff);
		return code;
	}
}
