/*
 * Decodes bitmap pixel data from an ImageInputStream into a BufferedImage. The constructor builds
 * a BinHexEncoder from the stream and parses a BmpHeader with it. Unless images are skipped, it
 * then reads a palette of 4-byte entries for depths up to 8 and dispatches on bit depth and
 * compression to one decoder per supported depth: 1, 4, 8, 24, 32 and 64 bits. Each decoder walks
 * rows from the bottom of the image up and skips row padding where its depth needs it; top-down
 * data is passed through ColorTables.flip afterwards. Channel values of 64-bit images become 8-bit
 * levels through a static threshold table and a synchronized memo shared by all instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BitmapFactory;

public class BmpReader {
	private final BufferedImage image;

	private final BmpHeader header;

	/**
	 * Threshold table that only the static block writes; toLevel does a floor lookup in it.
	 */
	static SortedMap<Integer, Integer> levelByValue = new TreeMap<Integer, Integer>();

	/**
	 * Memo of toLevel results keyed by raw channel value. It is shared by all readers and, in this
	 * class, touched only inside the synchronized toLevel. It gains one entry per distinct value,
	 * at most 65536 for short inputs.
	 */
	static SortedMap<Integer, Integer> cache = new TreeMap<Integer, Integer>();

	/**
	 * has64bpp is an out-parameter: its first element reports whether the header has 64 bits per
	 * pixel, and it is set even when skipImages leaves image null. The BinHexEncoder is built from
	 * the stream before the header is parsed, and the header uses its fileSize.
	 */
	public BmpReader(ImageInputStream iis, boolean alphaFirst, boolean[] has64bpp, boolean skipImages) throws IOException {
		BinHexEncoder cfh = new BinHexEncoder(iis);
		header = readHeader(iis, cfh);
		has64bpp[0] = header.bitCount == 64;
		image = skipImages ? null : readImage(header, iis, alphaFirst);
	}

	public BufferedImage getImage() {
		return image;
	}

	static public BmpHeader readHeader(ImageInputStream iis,
			BinHexEncoder cfh) throws IOException {
		return new BmpHeader(iis, cfh);
	}

	/**
	 * One 4-byte palette entry read as unsigned bytes; fillPalette takes index 2 as red, 1 as
	 * green and 0 as blue, and ignores index 3.
	 */
	static class ColorTableEntry {

		public ColorTableEntry(ImageInputStream iis) throws IOException {
			channels[0] = iis.readUnsignedByte();
			channels[1] = iis.readUnsignedByte();
			channels[2] = iis.readUnsignedByte();
			channels[3] = iis.readUnsignedByte();
		}

		/**
		 * Allocated before the constructor body runs, because field initializers execute first
		 * whatever their position in the class.
		 */
		public int[] channels = new int[4];
	}

	/**
	 * Splits entries into the parallel component arrays IndexColorModel expects; r, g and b must
	 * be at least palette.length long.
	 */
	private static void fillPalette(ColorTableEntry[] palette, byte[] r, byte[] g, byte[] b) {
		for (int i = 0; i < palette.length; i++) {
			r[i] = (byte) palette[i].channels[2];
			g[i] = (byte) palette[i].channels[1];
			b[i] = (byte) palette[i].channels[0];
		}
	}

	private static ColorTableEntry[] readPalette(BmpHeader header,
			ImageInputStream iis) throws IOException {
		ColorTableEntry[] palette = new ColorTableEntry[header.paletteSize];
		for (int i = 0; i < header.paletteSize; i++) {
			palette[i] = new ColorTableEntry(iis);
		}
		return palette;
	}

	/**
	 * Only depths 0 to 8 read a palette, which consumes paletteSize × 4 bytes (1024 for 8 bits).
	 * Deeper images pass null, which the direct-colour readers never use.
	 */
	static public BufferedImage readImage(BmpHeader header,
			ImageInputStream iis, boolean alphaFirst) throws IOException {
		ColorTableEntry[] palette = null;
		if (header.bitCount >= 0 && header.bitCount <= 8) {
			palette = readPalette(header, iis);
		}
		return readImage(header, iis, palette, alphaFirst);
	}

	// compression 0 is uncompressed, 3 uses bit field masks
	static public BufferedImage readImage(BmpHeader header,
			ImageInputStream iis, ColorTableEntry[] palette, boolean alphaFirst)
			throws IOException {
		// Dispatch is on bitCount and compression together; any other pair, such as 16 bits or 8
		// bits with compression 1, throws IOException naming both values. Callers of this overload
		// must supply a palette for 1, 4 and 8 bits, since those readers size their arrays from
		// it.
		BufferedImage image = null;

		if (header.bitCount == 1 && header.compression == 0L) {
			image = read1BitImage(header, iis, palette);
		} else if (header.bitCount == 4
				&& header.compression == 0L) {
			image = read4BitImage(header, iis, palette);
		} else if (header.bitCount == 8
				&& header.compression == 0L) {
			image = read8BitImage(header, iis, palette);
		} else if (header.bitCount == 24
				&& header.compression == 0L) {
			image = read24BitImage(header, iis);
		} else if (header.bitCount == 32
				&& (header.compression == 0L || header.compression == 3L)) {
			image = read32BitImage(header, iis, alphaFirst);
		} else if (header.bitCount == 64
				&& header.compression == 0L) {
			image = read64BitImage(header, iis);
		} else {
			throw new IOException("Unknown format: bits=" + header.bitCount
					+ ", compression=" + header.compression);
		}
		// Every depth reader fills rows from y = height - 1 down to 0. When the header marks rows
		// as top-down, the image is passed through ColorTables.flip and that result is returned.
		if (!header.bottomUp) {
			image = ColorTables.flip(image);
		}
		return image;
	}

	public static BufferedImage read1BitImage(BmpHeader header, ImageInputStream iis,
			ColorTableEntry[] palette) throws IOException {
		byte[] r = new byte[palette.length];
		byte[] g = new byte[palette.length];
		byte[] b = new byte[palette.length];
		fillPalette(palette, r, g, b);

		// The model takes the first two palette entries as the colours for indexes 0 and 1.
		IndexColorModel model = new IndexColorModel(1, 2, r, g, b);
		BufferedImage image = new BufferedImage(header.width, header.height,
				BufferedImage.TYPE_BYTE_BINARY, model);

		WritableRaster raster = image.getRaster();
		// Rows are padded to a multiple of 32 bits: width 10 rounds up to 32 bits, so 4 bytes are
		// read per row though only the first 2 carry pixels.
		int scanSize = header.width;
		if (scanSize % 32 != 0) {
			scanSize = (scanSize / 32 + 1) * 32;
		}
		int pad = (scanSize - header.width) / 8;
		scanSize /= 8;
		int[] scan = new int[scanSize];
		for (int y = header.height - 1; y >= 0; --y) {
			for (int i = 0; i < scanSize; ++i) {
				scan[i] = iis.readUnsignedByte();
			}
			for (int x = 0; x < header.width; ++x) {
				// Pixels are packed most significant bit first; x = 10 is bit 5 of byte 1.
				int index = scan[x / 8] >> (7 - (x % 8)) & 1;
				raster.setSample(x, y, 0, index);
			}
		}
		return image;
	}

	public static BufferedImage read4BitImage(BmpHeader header, ImageInputStream iis,
			ColorTableEntry[] palette) throws IOException {
		byte[] r = new byte[palette.length];
		byte[] g = new byte[palette.length];
		byte[] b = new byte[palette.length];
		fillPalette(palette, r, g, b);

		IndexColorModel model = new IndexColorModel(4, header.paletteSize, r, g, b);
		BufferedImage image = new BufferedImage(header.width, header.height,
				BufferedImage.TYPE_BYTE_BINARY, model);

		WritableRaster raster = image.getRaster();
		// Row bits are 4 × width rounded up to 32: width 5 gives 20 bits, rounded to 32, so 4
		// bytes are read per row.
		int scanSize = 4 * header.width;
		if (scanSize % 32 != 0) {
			scanSize = (scanSize / 32 + 1) * 32;
		}
		scanSize /= 8;
		int[] scan = new int[scanSize];
		for (int y = header.height - 1; y >= 0; --y) {
			for (int i = 0; i < scanSize; ++i) {
				scan[i] = iis.readUnsignedByte();
			}
			for (int x = 0; x < header.width; ++x) {
				// Even x takes the high nibble (shift 4) and odd x the low nibble (shift 0); x = 3
				// reads the low nibble of byte 1.
				int index = scan[x / 2] >> (4 * (1 - x % 2)) & 0x0f;
				raster.setSample(x, y, 0, index);
			}
		}
		return image;
	}

	public static BufferedImage read8BitImage(BmpHeader header, ImageInputStream iis,
			ColorTableEntry[] palette) throws IOException {
		byte[] r = new byte[palette.length];
		byte[] g = new byte[palette.length];
		byte[] b = new byte[palette.length];
		fillPalette(palette, r, g, b);

		IndexColorModel model = new IndexColorModel(8, header.paletteSize, r, g, b);
		BufferedImage image = new BufferedImage(header.width, header.height,
				BufferedImage.TYPE_BYTE_INDEXED, model);

		WritableRaster raster = image.getRaster();
		// One byte per pixel with rows padded to 4 bytes: width 10 reads 10 index bytes, then
		// skips 2.
		int scanSize = header.width;
		if (scanSize % 4 != 0) {
			scanSize = (scanSize / 4 + 1) * 4;
		}
		int pad = scanSize - header.width;
		for (int y = header.height - 1; y >= 0; --y) {
			for (int x = 0; x < header.width; ++x) {
				int index = iis.readUnsignedByte();
				raster.setSample(x, y, 0, index);
			}
			iis.skipBytes(pad);
		}
		return image;
	}

	public static BufferedImage read24BitImage(BmpHeader header, ImageInputStream iis)
			throws IOException {
		BufferedImage image = new BufferedImage(header.width, header.height,
				BufferedImage.TYPE_INT_RGB);
		WritableRaster raster = image.getRaster();

		// Width 5 needs 15 bytes, padded to 16, so 1 byte is skipped after each row.
		int scanSize = header.width * 3;
		if (scanSize % 4 != 0) {
			scanSize = (scanSize / 4 + 1) * 4;
		}
		int pad = scanSize - header.width * 3;

		for (int y = header.height - 1; y >= 0; --y) {
			for (int x = 0; x < header.width; ++x) {
				// Pixels are stored as blue, green, red and are written to bands 0 to 2 as red,
				// green, blue.
				int b = iis.readUnsignedByte();
				int g = iis.readUnsignedByte();
				int r = iis.readUnsignedByte();
				raster.setSample(x, y, 0, r);
				raster.setSample(x, y, 1, g);
				raster.setSample(x, y, 2, b);
			}
			iis.skipBytes(pad);
		}
		return image;
	}

	public static BufferedImage read32BitImage(BmpHeader header, ImageInputStream iis,
			boolean alphaFirst) throws IOException {
		// pixel format code understood by the bitmap factory
		int type = alphaFirst ? 2498570 : 139273;
		BufferedImage image = BitmapFactory.create(header.width,
				header.height, type);

		WritableRaster raster = image.getRaster();

		// No row padding is skipped, since each pixel already fills 4 bytes. The header masks are
		// not consulted; bytes are taken as blue, green, red, alpha for compression 3 as well.
		int[] argb = new int[1];
		for (int y = header.height - 1; y >= 0; --y) {
			for (int x = 0; x < header.width; ++x) {
				int b = iis.readUnsignedByte();
				int g = iis.readUnsignedByte();
				int r = iis.readUnsignedByte();
				int a = iis.readUnsignedByte();
				argb[0] = a << 24 | r << 16 | g << 8 | b;
				// setDataElements expects the raster's transfer type, so this relies on the image
				// from BitmapFactory.create holding each pixel as one packed int.
				raster.setDataElements(x, y, argb);
			}
		}
		return image;
	}

	/**
	 * Each pixel is four signed 16-bit values in blue, green, red, alpha order, read in the
	 * stream's byte order. Colour channels go through toLevel, and alpha goes through the linear
	 * scaling below.
	 */
	public static BufferedImage read64BitImage(BmpHeader header, ImageInputStream iis)
			throws IOException {
		BufferedImage image = BitmapFactory.createArgb(header.width,
				header.height);

		WritableRaster raster = image.getRaster();

		for (int y = header.height - 1; y >= 0; --y) {
			for (int x = 0; x < header.width; ++x) {
				// Alpha example: 4096 gives 4096 × 255 / 8192 = 127 after integer division;
				// negative values clamp to 0 and large ones to 255.
				short b = iis.readShort();
				short g = iis.readShort();
				short r = iis.readShort();
				short a = iis.readShort();
				raster.setSample(x, y, 0, toLevel(r));
				raster.setSample(x, y, 1, toLevel(g));
				raster.setSample(x, y, 2, toLevel(b));
				// Alpha is not a colour level, so it is scaled linearly from 8192 to 255.
				raster.setSample(x, y, 3, Math.max(0, Math.min(255, a * 255 / 8192)));
			}
		}
		return image;
	}

	/**
	 * Returns the level of the greatest threshold not above value: headMap(value + 1) holds the
	 * keys up to value, so 100 maps through key 95 to 28, and 8192 or more maps to 255. A negative
	 * value has no key at or below it and gives 0. Results are memoized in cache, and the method
	 * is synchronized because that static map is shared by every thread decoding 64-bit images.
	 */
	private static synchronized int toLevel(int value) {
		Integer level = cache.get(value);
		if (level == null) {
			SortedMap<Integer, Integer> head = levelByValue.headMap(value + 1);
			level = head.isEmpty() ? 0 : levelByValue.get(head.lastKey());
			cache.put(value, level);
		}
		return level;
	}

	public static BufferedImage read(ImageInputStream iis, boolean alphaFirst)
			throws IOException {
		// Convenience entry that always decodes the image and discards the 64-bit flag.
		return new BmpReader(iis, alphaFirst, new boolean[] { false }, false).getImage();
	}

	// maps threshold values (0..8192) to levels (0..255)
	static {
		// Holds 256 entries whose keys rise strictly along with the levels, which the floor lookup
		// in toLevel depends on; a value of 3 or 4 falls under key 2 and gives level 1.
		levelByValue.put(0, 0);
		levelByValue.put(2, 1);
		levelByValue.put(5, 2);
		levelByValue.put(7, 3);
		levelByValue.put(10, 4);
		levelByValue.put(12, 5);
		levelByValue.put(15, 6);
		levelByValue.put(17, 7);
		levelByValue.put(20, 8);
		levelByValue.put(22, 9);
		levelByValue.put(25, 10);
		levelByValue.put(27, 11);
		levelByValue.put(30, 12);
		levelByValue.put(33, 13);
		levelByValue.put(36, 14);
		levelByValue.put(39, 15);
		levelByValue.put(42, 16);
		levelByValue.put(46, 17);
		levelByValue.put(50, 18);
		levelByValue.put(53, 19);
		levelByValue.put(57, 20);
		levelByValue.put(61, 21);
		levelByValue.put(66, 22);
		levelByValue.put(70, 23);
		levelByValue.put(75, 24);
		levelByValue.put(80, 25);
		levelByValue.put(85, 26);
		levelByValue.put(90, 27);
		levelByValue.put(95, 28);
		levelByValue.put(101, 29);
		levelByValue.put(106, 30);
		levelByValue.put(112, 31);
		levelByValue.put(118, 32);
		levelByValue.put(125, 33);
		levelByValue.put(131, 34);
		levelByValue.put(138, 35);
		levelByValue.put(145, 36);
		levelByValue.put(152, 37);
		levelByValue.put(159, 38);
		levelByValue.put(166, 39);
		levelByValue.put(174, 40);
		levelByValue.put(182, 41);
		levelByValue.put(190, 42);
		levelByValue.put(198, 43);
		levelByValue.put(206, 44);
		levelByValue.put(215, 45);
		levelByValue.put(224, 46);
		levelByValue.put(233, 47);
		levelByValue.put(242, 48);
		levelByValue.put(252, 49);
		levelByValue.put(261, 50);
		levelByValue.put(271, 51);
		levelByValue.put(281, 52);
		levelByValue.put(292, 53);
		levelByValue.put(302, 54);
		levelByValue.put(313, 55);
		levelByValue.put(324, 56);
		levelByValue.put(335, 57);
		levelByValue.put(347, 58);
		levelByValue.put(358, 59);
		levelByValue.put(370, 60);
		levelByValue.put(382, 61);
		levelByValue.put(395, 62);
		levelByValue.put(407, 63);
		levelByValue.put(420, 64);
		levelByValue.put(433, 65);
		levelByValue.put(446, 66);
		levelByValue.put(460, 67);
		levelByValue.put(474, 68);
		levelByValue.put(488, 69);
		levelByValue.put(502, 70);
		levelByValue.put(516, 71);
		levelByValue.put(531, 72);
		levelByValue.put(546, 73);
		levelByValue.put(561, 74);
		levelByValue.put(576, 75);
		levelByValue.put(592, 76);
		levelByValue.put(608, 77);
		levelByValue.put(624, 78);
		levelByValue.put(641, 79);
		levelByValue.put(657, 80);
		levelByValue.put(674, 81);
		levelByValue.put(691, 82);
		levelByValue.put(709, 83);
		levelByValue.put(726, 84);
		levelByValue.put(744, 85);
		levelByValue.put(762, 86);
		levelByValue.put(781, 87);
		levelByValue.put(799, 88);
		levelByValue.put(818, 89);
		levelByValue.put(838, 90);
		levelByValue.put(857, 91);
		levelByValue.put(877, 92);
		levelByValue.put(897, 93);
		levelByValue.put(917, 94);
		levelByValue.put(937, 95);
		levelByValue.put(958, 96);
		levelByValue.put(979, 97);
		levelByValue.put(1001, 98);
		levelByValue.put(1022, 99);
		levelByValue.put(1044, 100);
		levelByValue.put(1066, 101);
		levelByValue.put(1088, 102);
		levelByValue.put(1111, 103);
		levelByValue.put(1134, 104);
		levelByValue.put(1157, 105);
		levelByValue.put(1181, 106);
		levelByValue.put(1204, 107);
		levelByValue.put(1228, 108);
		levelByValue.put(1253, 109);
		levelByValue.put(1277, 110);
		levelByValue.put(1302, 111);
		levelByValue.put(1327, 112);
		levelByValue.put(1353, 113);
		levelByValue.put(1378, 114);
		levelByValue.put(1404, 115);
		levelByValue.put(1431, 116);
		levelByValue.put(1457, 117);
		levelByValue.put(1484, 118);
		levelByValue.put(1511, 119);
		levelByValue.put(1539, 120);
		levelByValue.put(1566, 121);
		levelByValue.put(1594, 122);
		levelByValue.put(1623, 123);
		levelByValue.put(1651, 124);
		levelByValue.put(1680, 125);
		levelByValue.put(1709, 126);
		levelByValue.put(1739, 127);
		levelByValue.put(1768, 128);
		levelByValue.put(1798, 129);
		levelByValue.put(1829, 130);
		levelByValue.put(1859, 131);
		levelByValue.put(1890, 132);
		levelByValue.put(1921, 133);
		levelByValue.put(1953, 134);
		levelByValue.put(1985, 135);
		levelByValue.put(2017, 136);
		levelByValue.put(2049, 137);
		levelByValue.put(2082, 138);
		levelByValue.put(2115, 139);
		levelByValue.put(2148, 140);
		levelByValue.put(2182, 141);
		levelByValue.put(2216, 142);
		levelByValue.put(2250, 143);
		levelByValue.put(2285, 144);
		levelByValue.put(2320, 145);
		levelByValue.put(2355, 146);
		levelByValue.put(2390, 147);
		levelByValue.put(2426, 148);
		levelByValue.put(2462, 149);
		levelByValue.put(2498, 150);
		levelByValue.put(2535, 151);
		levelByValue.put(2572, 152);
		levelByValue.put(2610, 153);
		levelByValue.put(2647, 154);
		levelByValue.put(2685, 155);
		levelByValue.put(2723, 156);
		levelByValue.put(2762, 157);
		levelByValue.put(2801, 158);
		levelByValue.put(2840, 159);
		levelByValue.put(2880, 160);
		levelByValue.put(2920, 161);
		levelByValue.put(2960, 162);
		levelByValue.put(3000, 163);
		levelByValue.put(3041, 164);
		levelByValue.put(3082, 165);
		levelByValue.put(3124, 166);
		levelByValue.put(3166, 167);
		levelByValue.put(3208, 168);
		levelByValue.put(3250, 169);
		levelByValue.put(3293, 170);
		levelByValue.put(3336, 171);
		levelByValue.put(3380, 172);
		levelByValue.put(3423, 173);
		levelByValue.put(3467, 174);
		levelByValue.put(3512, 175);
		levelByValue.put(3557, 176);
		levelByValue.put(3602, 177);
		levelByValue.put(3647, 178);
		levelByValue.put(3693, 179);
		levelByValue.put(3739, 180);
		levelByValue.put(3785, 181);
		levelByValue.put(3832, 182);
		levelByValue.put(3879, 183);
		levelByValue.put(3927, 184);
		levelByValue.put(3974, 185);
		levelByValue.put(4022, 186);
		levelByValue.put(4071, 187);
		levelByValue.put(4120, 188);
		levelByValue.put(4169, 189);
		levelByValue.put(4218, 190);
		levelByValue.put(4268, 191);
		levelByValue.put(4318, 192);
		levelByValue.put(4369, 193);
		levelByValue.put(4419, 194);
		levelByValue.put(4471, 195);
		levelByValue.put(4522, 196);
		levelByValue.put(4574, 197);
		levelByValue.put(4626, 198);
		levelByValue.put(4679, 199);
		levelByValue.put(4732, 200);
		levelByValue.put(4785, 201);
		levelByValue.put(4838, 202);
		levelByValue.put(4892, 203);
		levelByValue.put(4947, 204);
		levelByValue.put(5001, 205);
		levelByValue.put(5056, 206);
		levelByValue.put(5111, 207);
		levelByValue.put(5167, 208);
		levelByValue.put(5223, 209);
		levelByValue.put(5280, 210);
		levelByValue.put(5336, 211);
		levelByValue.put(5393, 212);
		levelByValue.put(5451, 213);
		levelByValue.put(5509, 214);
		levelByValue.put(5567, 215);
		levelByValue.put(5625, 216);
		levelByValue.put(5684, 217);
		levelByValue.put(5743, 218);
		levelByValue.put(5803, 219);
		levelByValue.put(5863, 220);
		levelByValue.put(5923, 221);
		levelByValue.put(5984, 222);
		levelByValue.put(6045, 223);
		levelByValue.put(6106, 224);
		levelByValue.put(6168, 225);
		levelByValue.put(6230, 226);
		levelByValue.put(6293, 227);
		levelByValue.put(6356, 228);
		levelByValue.put(6419, 229);
		levelByValue.put(6482, 230);
		levelByValue.put(6546, 231);
		levelByValue.put(6611, 232);
		levelByValue.put(6675, 233);
		levelByValue.put(6740, 234);
		levelByValue.put(6806, 235);
		levelByValue.put(6871, 236);
		levelByValue.put(6938, 237);
		levelByValue.put(7004, 238);
		levelByValue.put(7071, 239);
		levelByValue.put(7138, 240);
		levelByValue.put(7206, 241);
		levelByValue.put(7274, 242);
		levelByValue.put(7342, 243);
		levelByValue.put(7411, 244);
		levelByValue.put(7480, 245);
		levelByValue.put(7550, 246);
		levelByValue.put(7619, 247);
		levelByValue.put(7690, 248);
		levelByValue.put(7760, 249);
		levelByValue.put(7831, 250);
		levelByValue.put(7903, 251);
		levelByValue.put(7974, 252);
		levelByValue.put(8047, 253);
		levelByValue.put(8119, 254);
		levelByValue.put(8192, 255);
	}
}
