package com.belvovio.parser.internal.c.a.s.internal.gif;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.errors.SimpleException;

/**
 * A class providing GIF header details.
 */
public class GifHeader {

	private final byte[] signature;
	private final byte[] version; // 87a or 89a
	private int width;
	private int height;
	private byte packedFields; // [bit 7: has global color table] [bits 4-6: color resolution] [bit 3: global color table is sorted] [bits 0-2: global color table size as 2^(n+1)]
	private byte backgroundColorIndex;
	private byte pixelAspectRatio;
	private boolean modified;
	
	
	
	
	/**
	 * Initializes a new instance of the GifHeader class with version 89a.
	 * @param width - global width
	 * @param height - global height
	 * @param packedFields - packed fields (global color table details)
	 * @param backgroundColorIndex - background color index from the global color table
	 * @param pixelAspectRatio - the pixel aspect ratio in range 0-255
	 */
	public GifHeader(int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
		this(new byte[] { 'G', 'I', 'F', '8', '9', 'a' }, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
	}
	
	
	/**
	 * Initializes a new instance of the GifHeader class
	 * @param formatVersion - a 6 bytes array of 'GIF' + '87a' or 'GIF' + '89a' version signature
	 * @param width - global width
	 * @param height - global height
	 * @param packedFields - packed fields (global color table details)
	 * @param backgroundColorIndex - background color index from the global color table
	 * @param pixelAspectRatio - the pixel aspect ratio in range 0-255
	 */
	public GifHeader(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
		if (formatVersion == null) throw new ArgumentNullException("formatVersion");
		// The first 3 bytes become the signature and the last 3 the version. The bytes themselves
		// are not checked here.
		if (formatVersion.length != 6) throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
		this.signature = new byte[3];
		this.version = new byte[3];
		ArrayHelper2.copy(formatVersion, this.signature, 3);
		ArrayHelper2.copyRange(formatVersion, 3, this.version, 0, 3);
		this.width = width;
		this.height = height;
		this.packedFields = packedFields;
		this.backgroundColorIndex = backgroundColorIndex;
		this.pixelAspectRatio = pixelAspectRatio;
	}
	
	
	/**
	 * Gets background color index from the global color table.
	 */
	public byte getBackgroundColorIndex() {
		return this.backgroundColorIndex;
	}	
	
	
	/**
	 * Gets the global width in pixels.
	 */
	public int getWidth() {
		return this.width;
	}	
	
	
	/**
	 * Get the global height in pixels.
	 */
	public int getHeight() {
		return this.height;
	}
	
	
	/**
	 * Specifies whether the GIF contains the Global Color Table.
	 */
	public boolean hasGlobalColorTable() {
		return (ObjectCasts.toInt32(Byte.valueOf(this.packedFields), 6) & 0x80) != 0;
	}
	
	
	/**
	 * Update value of hasGlobalColorTable field of packed fields.
	 * @param hasColorTable - the flag indicating if color table exists
	 */
	public void setHasGlobalColorTable(boolean hasColorTable) {
		if (hasColorTable != hasGlobalColorTable()) {
			// 0x80 sets and 0x7f clears only bit 7. The other packed bits are kept.
			if (hasColorTable) this.packedFields = (byte)(ObjectCasts.toInt32(Byte.valueOf(this.packedFields), 6) | 0x80); else this.packedFields = (byte)(ObjectCasts.toInt32(Byte.valueOf(this.packedFields), 6) & 0x7f);
			this.modified = true;
		}
	}
	
	
	/**
	 * Get number of entries in Global Color Table.
	 */
	public int getGlobalColorTableSize() {
		// Entry count is 2 raised to (low 3 bits + 1). For example, bits 000 give 2 entries and
		// bits 111 give 256.
		return 2 << (ObjectCasts.toInt32(Byte.valueOf(this.packedFields), 6) & 7);
	}
	
	
	/**
	 * Updates the number of entries in Global Color Table field of the packed fields.
	 * The color table size must be the power of 2. The minimal size is 2 and the maximal size is 256.
	 * The specified size is rounded down to a power of 2.
	 */
	public void setGlobalColorTableSize(int size) {
		// An unchanged size leaves packedFields and the modified flag untouched.
		if (size != getGlobalColorTableSize())
		{
			byte exponent = 0;
			
			// Halves until 2 or 3 remain, so the size is rounded down to a power of 2. For
			// example, 256 gives exponent 7, 100 gives 5 (64 entries), and anything up to 3 gives
			// 0 (2 entries).
			while (size > 3) { size >>= 1; exponent++; } // rounding to 2^n 
			// Clears bits 0-2 first so the old size bits do not mix with the new exponent. The
			// color table flag, resolution and sort bits are kept.
			this.packedFields = (byte)(ObjectCasts.toInt32(Byte.valueOf(this.packedFields), 6) & 0xf8);
			this.packedFields = (byte)(ObjectCasts.toInt32(Byte.valueOf(this.packedFields), 6) | ObjectCasts.toInt32(Byte.valueOf(exponent), 6));
			this.modified = true;
		}
	}
	
	
	/**
	 * Builds the packed fields value based on specified parameters.
	 * @param globalColorTableSize - number of entries in Global Color Table. The value must be the power of 2 in range 2-256.
	 * @param hasGlobalColorTable - the flag specifying if Global Color Table is included.
	 * @param colorTableSorted - the flag specifying that color table is sorted.
	 * @param colorResolution - the color resolution in range 0-7.
	 */
	public static byte buildPackedFields(int globalColorTableSize, boolean hasGlobalColorTable, boolean colorTableSorted, byte colorResolution) {
		byte result = 0;
		
		// Same rounding as setGlobalColorTableSize. For example, 256 leaves 7 in bits 0-2.
		while (globalColorTableSize > 3) { globalColorTableSize >>= 1; result++; } // rounding to 2^n
		if (colorTableSorted) result = (byte)(ObjectCasts.toInt32(Byte.valueOf(result), 6) | 8);		
		if (ObjectCasts.toInt32(Byte.valueOf(colorResolution), 6) > 7) throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");		
		// Moves the resolution into bits 4-6. For example, buildPackedFields(256, true, false, 7)
		// gives 0x07 | 0x70 | 0x80 = 0xF7.
		result = (byte)(ObjectCasts.toInt32(Byte.valueOf(result), 6) | ObjectCasts.toInt32(Byte.valueOf(ObjectCasts.toByte(Integer.valueOf(ObjectCasts.toInt32(Byte.valueOf(colorResolution), 6) << 4), 9)), 6));		
		if (hasGlobalColorTable) result = (byte)(ObjectCasts.toInt32(Byte.valueOf(result), 6) | 0x80);		
		return result;
	}
	
	
	/**
	 * Writes the header into the specified stream.
	 */
	public void write(SubStream stream) {
		if (stream == null) throw new ArgumentNullException("stream");		
		// The header always occupies the first 13 bytes of the stream: 6 signature and version
		// bytes, 2 width, 2 height, then 3 single bytes. This field order must match read.
		stream.setPosition(0L); //reset stream position
		stream.write(this.signature);
		stream.write(this.version);
		stream.write(BitConverter2.GetBytes2(this.width));
		stream.write(BitConverter2.GetBytes2(this.height));
		stream.writeByte(this.packedFields);
		stream.writeByte(this.backgroundColorIndex);
		stream.writeByte(this.pixelAspectRatio);
		// Only a write resets the flag that the setters raise.
		this.modified = false;		
	}
	
	
	/**
	 * Reads header from the specified stream.
	 */
	public static GifHeader read(SubStream stream, boolean ignoreErrors) {
		// Reading always starts at offset 0, whatever the current stream position is.
		stream.rewind();
		GifHeader header = null;
		byte[] versionBuffer = new byte[6];
		int readen = stream.read(versionBuffer);
		
		if (readen == versionBuffer.length) {
			// Only "GIF87a" and "GIF89a" are accepted.
			if (ObjectCasts.toInt32(Byte.valueOf(versionBuffer[0]), 6) == 'G' && ObjectCasts.toInt32(Byte.valueOf(versionBuffer[1]), 6) == 'I' && ObjectCasts.toInt32(Byte.valueOf(versionBuffer[2]), 6) == 'F' && ObjectCasts.toInt32(Byte.valueOf(versionBuffer[3]), 6) == '8' && (ObjectCasts.toInt32(Byte.valueOf(versionBuffer[4]), 6) == '9' || ObjectCasts.toInt32(Byte.valueOf(versionBuffer[4]), 6) == '7') && ObjectCasts.toInt32(Byte.valueOf(versionBuffer[5]), 6) == 'a') {
				byte[] data = new byte[7];
				readen = stream.read(data);
				if (readen == data.length) {
					// The 7 bytes follow the 6-byte signature: width is at 0-1, height at 2-3,
					// then packed fields, background index and aspect ratio.
					int width = BitConverter2.ToUInt16(data, 0);
					int height = BitConverter2.ToUInt16(data, 2);
					byte packedFields = data[4];
					byte backgroundColorIndex = data[5];
					byte pixelAspectRatio = data[6];
					// Keeps the version that was read, so a later write reproduces 87a or 89a as
					// found.
					header = new GifHeader(versionBuffer, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
				}
				else {
					// With ignoreErrors, a short read leaves the header null instead of throwing.
					if (!ignoreErrors) {
						throw new SimpleException(StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{
								ObjectCasts.box(data.length),
								ObjectCasts.box(readen)	
							})
						);	
					}
				}					
			}
			else {
				if (!ignoreErrors) throw new SimpleException("The GIF version is not supported.");
			}
		}
		else {
			if (!ignoreErrors) {
				throw new SimpleException(StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{
						ObjectCasts.box(versionBuffer.length),
						ObjectCasts.box(readen)	
					})
				);		
			}
		}
		// Null whenever a check failed and ignoreErrors is true. Callers must handle that.
		return header;		
	}
	
}
