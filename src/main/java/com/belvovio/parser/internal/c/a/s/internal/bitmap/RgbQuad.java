package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

/// <summary>
/// Specifies a 32bit RGB Color
/// </summary>
public class RgbQuad extends Item {
	private byte red;

	private byte green;

	private byte blue;

	private byte reserved;

	/**
	 * The cached ARGB value starts opaque black and is updated by each color setter, so toColor
	 * always gives full alpha.
	 */
	private int argb = 0xFF000000;

	/// <summary>
	/// Gets Red component.
	/// </summary>
	/// <returns>The red.</returns>
	public final byte getRed() {
		return red;
	}

	/// <summary>
	/// Sets Red component.
	/// </summary>
	/// <param name="value"></param>
	public final void setRed(byte value) {
		red = value;

		// The old red byte is cleared before the new one is ORed in; without this, repeated sets
		// would mix their bits.
		argb &= ~0x00FF0000;
		// value & 0xFF stops sign extension, so a byte of -1 sets only the red byte to 0xFF.
		argb |= (value & 0xFF) << 16;
	}

	/// <summary>
	/// Gets Green component.
	/// </summary>
	/// <returns>The green.</returns>
	public final byte getGreen() {
		return green;
	}

	/// <summary>
	/// Sets Green component.
	/// </summary>
	/// <param name="value"></param>
	public final void setGreen(byte value) {
		green = value;

		argb &= ~0x0000FF00;
		argb |= (value & 0xFF) << 8;
	}

	/// <summary>
	/// Gets Blue component.
	/// </summary>
	/// <returns>The blue.</returns>
	public final byte getBlue() {
		return blue;
	}

	/// <summary>
	/// Sets Blue component.
	/// </summary>
	/// <param name="value"></param>
	public final void setBlue(byte value) {
		blue = value;

		argb &= ~0x000000FF;
		argb |= value & 0xFF;
	}

	/// <summary>
	/// Gets Reserved component.
	/// </summary>
	/// <returns>The reserved.</returns>
	public final byte getReserved() {
		return reserved;
	}

	/// <summary>
	/// Sets Reserved component.
	/// </summary>
	/// <param name="value"></param>
	public final void setReserved(byte value) {
		// The reserved byte is not included in argb and has no effect on toColor.
		reserved = value;
	}

	/// <summary>
	/// To the color.
	/// </summary>
	/// <returns>The Color2.</returns>
	public final Color2 toColor() {
        // The color uses the cached argb, so the fields must only be changed through the setters.
        return Color2.fromArgb(argb);
    }

	/// <inheritdoc />
	@Override
	public java.lang.String toString() {
		return StringHelper.format("[Red: {0}, Green: {1}, Blue: {2}, Reserved: {3}]", red, green, blue, reserved);
	}

	protected final boolean equalsRgb(RgbQuad other) {
		return red == other.red && green == other.green && blue == other.blue && reserved == other.reserved
				&& argb == other.argb;
	}

    /// <inheritdoc />
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsRgb((RgbQuad) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        int hashCode = UByteHexFormatter.getHashCode(red);
        hashCode = (hashCode * 397) ^ UByteHexFormatter.getHashCode(green);
        hashCode = (hashCode * 397) ^ UByteHexFormatter.getHashCode(blue);
        hashCode = (hashCode * 397) ^ UByteHexFormatter.getHashCode(reserved);
        hashCode = (hashCode * 397) ^ argb;
        return hashCode;
    }
}
