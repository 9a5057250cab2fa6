package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.drawing.RenderOptions;
import com.belvovio.parser.internal.c.a.b.internal.geometry.Font2;
import com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.render.core.internal.ms.System.Text.Encoding2;

/**
 * Font record for EMF outputter.
 */
public class FontRecord extends BaseRecord {

	/**
	 * Desired character height, in logical Y units.
	 */
	public int height;
	/**
	 * Desired average character width, in logical X units.
	 */
	public int width = 0;
	/**
	 * Text string orientation relative to page, in tenths of degrees counterclockwise from the horizontal direction output.
	 */
	public int escapement = 0;
	/**
	 * Character baseline orientation relative to page, in tenths of degrees counterclockwise from the horizontal direction
	 * output.
	 */
	public int orientation = 0;
	/**
	 * Boldness of characters.
	 */
	public int weight = 400;
	/**
	 * italicized characters, the value is 0 for no italic, and nonzero for italic.
	 */
	public byte italic = 0;
	/**
	 * underscored characters, the value is 0 for no underscore, and nonzero for underscore.
	 */
	public byte underline = 0;
	/**
	 * Strikeout characters, the value is 0 for no strikeout, and nonzero for strikeout.
	 */
	public byte strikeOut = 0;
	/**
	 * Requested character set.
	 */
	public byte charSet = 1;
	/**
	 * Required accuracy of the font rasterizer in matching the current font parameters to those of an available font.
	 */
	public byte outPrecision = 0x07;
	/**
	 * Required clipping accuracy.
	 */
	public byte clipPrecision = 0;
	/**
	 * Required drawing quality of the font rasterizer.
	 */
	public byte quality = 0x04;
	/**
	 * Two packed parameters: pitch and font family.
	 */
	public NibbleRecord pitchAndFamily = new NibbleRecord((byte) 3, (byte) 2);
	/**
	 * Unicode typeface name, zero padded.
	 */
	public byte[] faceName = new byte[0];

	private static final int FIXED_SIZE = 28;

	@Override
	public int size() {
		return FIXED_SIZE + this.faceName.length;
	}

	public FontRecord() {
	}

	/**
	 * quality is overwritten from the render options; charSet, outPrecision and pitchAndFamily
	 * keep their defaults.
	 */
	public FontRecord(Font2 font) {
		this.height = this.scaledHeight(font.size, font.unit, font.resolution);
		this.setFlags(font.weight);
		this.quality = this.familyCode(font.options);
		// faceName is always 64 bytes long, which is 32 UTF-16 characters.
		this.faceName = this.encodeUnicode(font.name, 32);
	}

	/**
	 * Returns 4 when the render options are enabled and 3 otherwise; the result is stored as the
	 * quality byte.
	 */
	private byte familyCode(RenderOptions options) {
		if (options.isEnabled()) {
			return 4;
		}
		return 3;
	}

	/**
	 * Unpacks the style bits: 1 means bold (weight 700, otherwise 400), 2 italic, 4 underline and
	 * 8 strikeout. For example, 5 gives bold and underlined.
	 */
	private void setFlags(int weight) {
		this.italic = ((weight & 2) != 0) ? (byte) 1 : (byte) 0;
		this.underline = ((weight & 4) != 0) ? (byte) 1 : (byte) 0;
		this.strikeOut = ((weight & 8) != 0) ? (byte) 1 : (byte) 0;
		this.weight = ((weight & 1) != 0) ? 700 : 400;
	}

	/**
	 * The height is negative; with unit 2 the size is used as it is, and any other unit is first
	 * converted to unit 2 at the given resolution and rounded.
	 */
	private int scaledHeight(int size, int unit, int resolution) {
		switch (unit) {
			case 2:
				return -size;
			default:
				return -TypeUtils.toInt32(MathUtil.round(UnitConverter.convert(size, resolution, unit, 2)), 14);
		}
	}

	/**
	 * Returns a zero-filled buffer of 2*maxLength bytes holding the UTF-16 text; longer text is
	 * cut off at the byte limit, which can split a surrogate pair, and shorter text leaves
	 * trailing zeros.
	 */
	protected byte[] encodeUnicode(String text, int maxLength) {
		byte[] bytes16 = new byte[2 * maxLength];
		byte[] unicode = Encoding2.getUnicode().getBytes(text);
		int length = MathUtil.min(bytes16.length, unicode.length);
		ArrayUtils.copy(ArrayUtils.wrap(unicode), ArrayUtils.wrap(bytes16), length);
		return bytes16;
	}
}
