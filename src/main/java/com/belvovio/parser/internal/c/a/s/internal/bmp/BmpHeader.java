/*
 * Parses a bitmap information header from an ImageInputStream into public fields, then reads a
 * further block of bytes into pixelData. The constructor reads the size field first and branches
 * on it: 12 takes the short core layout, 40 the info layout, 108 and 124 the extended layouts, and
 * any other size throws RuntimeException. Each accepted size leads to a helper that sets formatId
 * from bitCount, compression and size, and decides how many bytes to read, usually from the
 * fileSize of the BinHexEncoder passed in. write emits the 40-byte field set.
 */
package com.belvovio.parser.internal.c.a.s.internal.bmp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class BmpHeader {
	public long headerSize;

	public int width;

	public int height;

	public boolean bottomUp;

	public int planes;

	public int bitCount;

	/**
	 * Set by the constructor to 1 << bitCount, e.g. 256 for 8 bits; readImage reads this many
	 * 4-byte palette entries only for depths 0 to 8.
	 */
	public int paletteSize;

	/**
	 * Code chosen by the read helpers from bitCount, compression and header size; a combination
	 * that no branch matches keeps the earlier value, which is 0 on a fresh object.
	 */
	public int formatId;

	public long compression;

	public long imageSize;

	public int xPixelsPerMeter;

	public int yPixelsPerMeter;

	public long colorsUsed;

	public long colorsImportant;

	public int redMask;

	public int greenMask;

	public int blueMask;

	public int alphaMask;

	public long colorSpaceType;

	public int redX;

	public int redY;

	public int redZ;

	public int greenX;

	public int greenY;

	public int greenZ;

	public int blueX;

	public int blueY;

	public int blueZ;

	public long gammaRed;

	public long gammaGreen;

	public long gammaBlue;

	/**
	 * Left null when no read happens, as for compression 4 or 5 in a 40-byte header, or
	 * compression 3 with colorsUsed 0.
	 */
	public byte[] pixelData;

	public BmpHeader() {
		headerSize = 40;
		height = width = 0;
		bottomUp = true;
		planes = 1;
		paletteSize = bitCount = 0;
		imageSize = compression = 0;
		xPixelsPerMeter = yPixelsPerMeter = 0;
		colorsUsed = colorsImportant = 0;
	}

	/**
	 * All multi-byte reads use the stream's configured byte order. The fixed part read here is 12
	 * bytes for the core layout (4 + 2 + 2 + 2 + 2, with width and height as signed shorts) and 40
	 * bytes for the others (4 + 4 + 4 + 2 + 2 + 6 × 4).
	 */
	public BmpHeader(ImageInputStream iis, BinHexEncoder cfh)
			throws IOException {
		headerSize = iis.readInt();

		if (headerSize == 12) {
			width = iis.readShort();
			height = iis.readShort();
		} else {
			width = iis.readInt();
			height = iis.readInt();
		}

		// Example: a stored height of -20 leaves height 20 and bottomUp false, so later code can
		// size images from height directly.
		if (height > 0) {
			bottomUp = true;
		} else {
			bottomUp = false;
			height = -height;
		}

		planes = iis.readShort();
		bitCount = iis.readShort();
		paletteSize = 1 << bitCount;

		if (headerSize == 12) {
			readCoreHeader(iis, cfh);
		} else {
			compression = iis.readUnsignedInt();
			imageSize = iis.readUnsignedInt();
			xPixelsPerMeter = iis.readInt();
			yPixelsPerMeter = iis.readInt();
			colorsUsed = iis.readUnsignedInt();
			colorsImportant = iis.readUnsignedInt();

			if (headerSize == 40) {
				readInfoHeaderExtras(iis, cfh);
			} else if (headerSize == 108 || headerSize == 124) {
				readV4V5Header(iis, cfh);
			} else {
				throw new RuntimeException("Invalid length of data");
			}
		}
	}

	/**
	 * Reads exactly pixelDataSize bytes through a buffer of at most 65536 bytes, so 150000 bytes
	 * arrive as 65536, 65536 and 18928; readFully throws EOFException if the stream ends first.
	 * Zero gives an empty array, and a negative size throws IOException before any read.
	 */
	private void readPixelData(ImageInputStream iis, int pixelDataSize)
			throws IOException {
		if (pixelDataSize < 0) {
			throw new IOException("Invalid length of data");
		}
		int chunkSize = Math.min(pixelDataSize, 65536);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = pixelDataSize;
		while (remaining > 0) {
			int n = Math.min(remaining, chunkSize);
			iis.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		pixelData = out.toByteArray();
	}

	// 14 is the size of the file header preceding this header
	private void readCoreHeader(ImageInputStream iis, BinHexEncoder cfh)
			throws IOException {
		if (bitCount == 1) {
			formatId = 0;
		} else if (bitCount == 4) {
			formatId = 1;
		} else if (bitCount == 8) {
			formatId = 2;
		} else if (bitCount == 24) {
			formatId = 3;
		}
		// Whole 3-byte units left after both headers: fileSize 100 and headerSize 12 leave 74
		// bytes, 74 / 3 = 24, so 72 bytes are read.
		readPixelData(iis, 3 * (int) ((cfh.fileSize - 14 - headerSize) / 3));
	}

	int intent = 0;

	int profileData = 0;

	/**
	 * Completes a 40-byte header by compression code: 3 reads three masks from the stream, 0 to 2
	 * take masks from bitCount, 4 and 5 only set formatId, and any other code throws
	 * RuntimeException.
	 */
	private void readInfoHeaderExtras(ImageInputStream iis, BinHexEncoder cfh)
			throws IOException {
		switch ((int) compression) {
		case 3:
			if (bitCount == 16) {
				formatId = 8;
			} else if (bitCount == 32) {
				formatId = 9;
			}
			redMask = (int) iis.readUnsignedInt();
			greenMask = (int) iis.readUnsignedInt();
			blueMask = (int) iis.readUnsignedInt();
			if (colorsUsed != 0) {
				readPixelData(iis, (4 * (int) colorsUsed));
			}
			break;

		case 0:
		case 1:
		case 2:
			// Whole 4-byte units: fileSize 1078 with headerSize 40 leaves 1024 bytes, all of which
			// are read.
			readPixelData(iis, 4 * (int) ((cfh.fileSize - 14 - headerSize) / 4));
			if (bitCount == 1) {
				formatId = 4;
			} else if (bitCount == 4) {
				formatId = 5;
			} else if (bitCount == 8) {
				formatId = 6;
			} else if (bitCount == 24) {
				formatId = 7;
			} else if (bitCount == 16) {
				formatId = 8;
				redMask = 0x7c00;
				greenMask = 0x03e0;
				blueMask = 0x001f;
			} else if (bitCount == 32) {
				formatId = 9;
				redMask = 0x00ff0000;
				greenMask = 0x0000ff00;
				blueMask = 0x000000ff;
			}
			break;

		case 5:
		case 4:
			formatId = 16;
			break;

		default:
			throw new RuntimeException("Invalid compression");
		}
	}

	/**
	 * Reads what follows the first 40 bytes: 16 bytes of masks, 4 of colour space type, 36 of
	 * endpoints and 12 of gamma make 108. A 124-byte header adds 16 more, of which 8 are skipped.
	 */
	private void readV4V5Header(ImageInputStream iis, BinHexEncoder cfh)
			throws IOException {
		redMask = (int) iis.readUnsignedInt();
		greenMask = (int) iis.readUnsignedInt();
		blueMask = (int) iis.readUnsignedInt();
		alphaMask = (int) iis.readUnsignedInt();
		colorSpaceType = iis.readUnsignedInt();
		redX = iis.readInt();
		redY = iis.readInt();
		redZ = iis.readInt();
		greenX = iis.readInt();
		greenY = iis.readInt();
		greenZ = iis.readInt();
		blueX = iis.readInt();
		blueY = iis.readInt();
		blueZ = iis.readInt();
		gammaRed = iis.readUnsignedInt();
		gammaGreen = iis.readUnsignedInt();
		gammaBlue = iis.readUnsignedInt();
		if (headerSize == 124) {
			iis.skipBytes(4);
			intent = iis.readInt();
			profileData = iis.readInt();
			iis.skipBytes(4);
		}
		readPixelData(iis, 4 * (int) ((cfh.fileSize - 14 - headerSize) / 4));

		switch ((int) compression) {
		case 4:
		case 5: {
			if (headerSize == 108) {
				formatId = 17;
			} else if (headerSize == 124) {
				formatId = 18;
			}
			break;
		}

		default:
			if (bitCount == 1) {
				formatId = 10;
			} else if (bitCount == 4) {
				formatId = 11;
			} else if (bitCount == 8) {
				formatId = 12;
			} else if (bitCount == 16) {
				// With compression 0, the masks just read from the stream are replaced by fixed
				// defaults; the 32-bit branch does the same.
				formatId = 13;
				// uncompressed: default 5-5-5 masks
				if ((int) compression == 0) {
					redMask = 0x00007C00;
					greenMask = 0x000003E0;
					blueMask = 0x0000001F;
				}
			} else if (bitCount == 24) {
				formatId = 14;
			} else if (bitCount == 32) {
				formatId = 15;
				// uncompressed: default 8-8-8 masks
				if ((int) compression == 0) {
					redMask = 0x00FF0000;
					greenMask = 0x0000FF00;
					blueMask = 0x000000FF;
				}
			}
			break;
		}
	}

	/**
	 * Writes 40 bytes in the info layout, narrowing headerSize, compression and the counts to int;
	 * bottomUp, the masks and pixelData are not written.
	 */
	public void write(ImageOutputStream ios) throws IOException {
		ios.writeInt((int) headerSize);
		ios.writeInt(width);
		ios.writeInt(height);
		ios.writeShort(planes);
		ios.writeShort(bitCount);
		ios.writeInt((int) compression);
		ios.writeInt((int) imageSize);
		ios.writeInt(xPixelsPerMeter);
		ios.writeInt(yPixelsPerMeter);
		ios.writeInt((int) colorsUsed);
		ios.writeInt((int) colorsImportant);
	}
}
