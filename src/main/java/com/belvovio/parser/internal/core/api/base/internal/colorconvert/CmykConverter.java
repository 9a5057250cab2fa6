/*
 * Turns TIFF rows of CMYK samples into four-byte CMYK pixels. Rows already in the four-channel
 * form pass through unchanged. Rows with a fifth alpha byte per pixel are composited over a
 * background color. That background comes from the options' header settings: it is converted once,
 * at construction, from RGB into a four-byte CMYK table that blendPixels reads for every partly or
 * fully transparent pixel.
 */
package com.belvovio.parser.internal.core.api.base.internal.colorconvert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.codec.TiffPixelDecoder.TiffRowConverter;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public class CmykConverter extends TiffRowConverter {
    private final ConversionSettings sourceFormat;
    private final byte[] colorTable;
    
    public CmykConverter(TiffOptions2 options, int width, int height, int bitsPerSample, ConversionSettings sourceFormat) {
        // Without source settings the row converter is told four bits per pixel; otherwise it gets
        // the converter's own bit depth.
        super(options, width, height, bitsPerSample, sourceFormat != null ? sourceFormat.getConverter().getBitsPerPixel() : 4);
        this.sourceFormat = sourceFormat;
        this.colorTable = buildColorTable(options.getHeaderSettings().copy());
    }
    
    @Override
    protected void convertBytes(byte[] input, int offset, int count) {
        // For four-channel data the buffer refers to the caller's input array itself rather than a
        // new one.
        if (ColorModel2.equal(this.sourceFormat.getConverter(), ColorModel2.getCmyk32())) {
            this.buffer = input;
        } else if (ColorModel2.equal(this.sourceFormat.getConverter(), ColorModel2.createCmyk())) {
            // Five bytes per input pixel become four, so 10 input bytes give an 8-byte buffer, and
            // a trailing partial pixel produces no output.
            this.buffer = new byte[input.length / 5 * 4];
            blendPixels(input, this.buffer, this.colorTable);
        }
        this.bufferOffset = this.buffer.length;
    }
    
    @Override
    protected void convertSamples(int[] input, int offset, int count) {
        throw new NotImplementedException2();
    }          
    
    private static void blendPixels(byte[] inputRow, byte[] outputRow, byte[] tableOfColors) {
		int z = 0;
		// The i + 4 bound starts a group only when all five of its bytes exist.
		for (int i = 0; i + 4 < inputRow.length; i += 5) {
			byte alpha = inputRow[i + 4];
			byte cyan = inputRow[i];
			byte magenta = inputRow[i + 1];
			byte yellow = inputRow[i + 2];
			byte key = inputRow[i + 3];
			switch (alpha) {
				case (byte) 0xFF:
					outputRow[z++] = cyan;
					outputRow[z++] = magenta;
					outputRow[z++] = yellow;
					outputRow[z++] = key;
					break;
				case 0x00:
					outputRow[z++] = tableOfColors[0];
					outputRow[z++] = tableOfColors[1];
					outputRow[z++] = tableOfColors[2];
					outputRow[z++] = tableOfColors[3];
					break;
				default:
					// ~alpha & 0xff equals 255 minus the alpha, so the two weights sum to one.
					// Alpha 0x80 gives weights of 128/255 and 127/255, and cyan 200 over a
					// background cyan of 0 mixes to about 100.4.
					double opacity = (alpha & 0xff) / 255.0;
					double backgroundOpacity = (~alpha & 0xff) / 255.0;
				
					outputRow[z++] = TypeUtils.toByteScaled(Double.valueOf((cyan & 0xff) * opacity + (tableOfColors[0] & 0xff) * backgroundOpacity), 14);
					outputRow[z++] = TypeUtils.toByteScaled(Double.valueOf((magenta & 0xff) * opacity + (tableOfColors[1] & 0xff) * backgroundOpacity), 14);
					outputRow[z++] = TypeUtils.toByteScaled(Double.valueOf((yellow & 0xff) * opacity + (tableOfColors[2] & 0xff) * backgroundOpacity), 14);
					outputRow[z++] = TypeUtils.toByteScaled(Double.valueOf((key & 0xff) * opacity + (tableOfColors[3] & 0xff) * backgroundOpacity), 14);
					break;
			}
		
		
		}
	}
    
    private byte[] buildColorTable(DrawingColor backcolor) {
		double c = 1.0 - (backcolor.getRed() & 0xff) / 255.0;
		double m = 1.0 - (backcolor.getGreen() & 0xff) / 255.0;
		double y = 1.0 - (backcolor.getBlue() & 0xff) / 255.0;
		double black = MathUtil.min(MathUtil.min(c, m), y);
		
		double cyan, magenta, yellow;
		// Pure black has c, m and y all equal to 1, which would make 1 - black zero in the
		// divisions below; the tolerance sends that case to zero chromatic ink and full key.
		if (MathUtil.abs(black - 1) < 0.001) {
			cyan = 0.0;
			magenta = 0.0;
			yellow = 0.0;
		} else {
			cyan = (c - black) / (1 - black);
			magenta = (m - black) / (1 - black);
			yellow = (y - black) / (1 - black);
		}
		
		byte[] colorTable = new byte[4];
		// Each value is clamped to 0..255 before the byte conversion, so a red background (255, 0,
		// 0) yields 0, 255, 255, 0.
		colorTable[0] = TypeUtils.toByteScaled(Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * cyan))), 14);
		colorTable[1] = TypeUtils.toByteScaled(Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * magenta))), 14);
		colorTable[2] = TypeUtils.toByteScaled(Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * yellow))), 14);
		colorTable[3] = TypeUtils.toByteScaled(Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * black))), 14);
		
		return colorTable;
	}
}
