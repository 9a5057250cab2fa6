/*
 * Decodes a single PNG image for the Java Image I/O API by reading the same bytes in two ways: a
 * PngReader built on an in-memory copy of the input supplies the header and chunk values, and the
 * original ImageInputStream is walked to skip the header, find the first IDAT chunk and stream the
 * compressed pixels. Header values are copied into a PNGMetadata first and the other chunks after,
 * because several chunk conversions branch on the IHDR color type. A read seeks the stream back to
 * the first IDAT, inflates it, undoes the per-row filters (one pass, or seven Adam7 passes) and
 * writes rows into the destination raster, following the param's region, subsampling, bands and
 * pass limits. The result may then be converted to 32-bit ARGB and is rewrapped with dpi and
 * bit-depth properties. The gotHeader, gotMetadata and initialized flags make each stage run once
 * per input until setInput or reset clears them.
 */
package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.PixelFormat;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.PngHelperInternal;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.ReaderUtil;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkCHRM;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkICCP;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkITXT;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkPHYS;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkPLTE;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkSBIT;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkSPLT;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkSRGB;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkTEXT;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkTIME;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkTRNS;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkZTXT;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngMetadata;
import com.sun.imageio.plugins.png.PNGMetadata;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

import sun.awt.image.ByteInterleavedRaster;

public class PngImageReader extends ImageReader {
	// Chunk types
	static final int IDAT_TYPE = 0x49444154;

	/**
	 * Indexed by band count (1 to 4) to give the band offsets within one interleaved pixel for
	 * createRaster; index 0 is never used.
	 */
	private static final int[][] bandOffsets = new int[][] {
		null,
		{ 0 },
		{ 0, 1 },
		{ 0, 1, 2 },
		{ 0, 1, 2, 3 }
	};

	// Color types
	static final int PNG_COLOR_GRAY = 0;
	static final int PNG_COLOR_RGB = 2;
	static final int PNG_COLOR_PALETTE = 3;
	static final int PNG_COLOR_GRAY_ALPHA = 4;
	static final int PNG_COLOR_RGB_ALPHA = 6;

	/**
	 * Samples per pixel, indexed by PNG color type: 0 gray, 2 RGB, 3 palette index, 4 gray+alpha,
	 * 6 RGBA; entries 1 and 5 are -1 because those color types are not handled. For example, a
	 * 10-pixel RGB row holds 3*10 samples.
	 */
	static final int[] inputBandsForColorType =
		{ 1, -1, 3, 1, 2, -1, 4 };

	// Filter types
	static final int PNG_FILTER_NONE = 0;
	static final int PNG_FILTER_SUB = 1;
	static final int PNG_FILTER_UP = 2;
	static final int PNG_FILTER_AVERAGE = 3;
	static final int PNG_FILTER_PAETH = 4;

	// Adam7 interlacing related variables
	static final int[] adam7XOffset = { 0, 4, 0, 2, 0, 1, 0 };
	static final int[] adam7YOffset = { 0, 0, 4, 0, 2, 0, 1 };
	/**
	 * The subsampling tables have eight entries, one more than the seven passes, because
	 * decodeImage reads index pass + 1 to round pass sizes up.
	 */
	static final int[] adam7XSubsampling =
		{ 8, 8, 4, 4, 2, 2, 1, 1 };
	static final int[] adam7YSubsampling =
		{ 8, 8, 8, 4, 4, 2, 2, 1 };
	// Stream of inflated image data
	DataInputStream pixelStream = null;
	/**
	 * The same object as the ImageReader input; it is positioned by the header skip and the IDAT
	 * search, then read for image data.
	 */
	ImageInputStream awtStream = null;

	// Offset of first IDAT chunk
	long imageStartPosition = -1;

	// Variables set at read time based on the read param values.
	Rectangle sourceRegion = null;
	/**
	 * These defaults are overwritten at the start of every readImage call, from the param when one
	 * is given.
	 */
	int sourceXSubsampling = -1;
	int sourceYSubsampling = -1;
	int sourceMinProgressivePass = 0;
	int sourceMaxProgressivePass = 6;
	int[] sourceBands = null;
	int[] destinationBands = null;
	/**
	 * readImage replaces this with the origin of the destination region that computeRegions
	 * returns.
	 */
	Point destinationOffset = new Point(0, 0);

	// The image we will write into.
	BufferedImage theImage = null;

	// Progress tracking
	int pixelsDone = 0;

	/**
	 * Width times height, used as the denominator for progress percentages; each decoded or
	 * skipped row adds passWidth, and the Adam7 pass sizes add up to the full image.
	 */
	int totalPixels;

	/**
	 * Shared by every getter; resetStreamSettings sets it to null and initAwtHeaderChunks replaces
	 * it, so it is rebuilt for each new input.
	 */
	private PNGMetadata metadata = new PNGMetadata();

	/**
	 * Set once readAwtHeader has run; cleared when new input is set.
	 */
	private boolean gotHeader = false;

	private boolean gotMetadata = false;

	private boolean initialized = false;

	/**
	 * Parses the in-memory copy of the input; its end() is called on reset or when new input is
	 * set.
	 */
	private PngReader internalReader = null;

	/**
	 * Source for every init*chunk method and for the dpi values in
	 * convertTo32bppArgbIfNeedAndSetProps.
	 */
	private PngMetadata internalMetadata = null;


	public PngImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public void setInput(Object input, boolean seekForwardOnly,
		boolean ignoreMetadata) {
		super.setInput(input, seekForwardOnly, ignoreMetadata);
		// The cast assumes the input is an ImageInputStream; any other non-null type throws
		// ClassCastException here, after the superclass has already stored it.
		awtStream = (ImageInputStream) input;

		// Clears the cached header, metadata and internal reader so the next call reparses the new
		// input.
		resetStreamSettings();
	}

	private void resetStreamSettings() {
		gotHeader = false;
		gotMetadata = false;
		metadata = null;
		pixelStream = null;
		// The previous PngReader is ended before it is dropped.
		if (internalReader != null) {
			internalReader.end();
			internalReader = null;
		}
		internalMetadata = null;
		initialized = false;
	}

	/**
	 * Builds the PngReader once per input from a full copy of the stream; getInputStream marks and
	 * resets the stream, so awtStream stays where it was. If the copy fails, getInputStream
	 * returns null and that null is passed to PngReader.
	 */
	public void initInternalData() {
		if (!initialized) {
			internalReader = new PngReader(getInputStream((ImageInputStream) this.input), "png64input");
			internalMetadata = internalReader.getMetadata();
			initialized = true;
		}
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IIOException {
		if (awtStream == null) {
			throw new IllegalStateException("No input source set!");
		}
		if (seekForwardOnly && allowSearch) {
			throw new IllegalStateException
				("seekForwardOnly and allowSearch can't both be true!");
		}
		// Always reports exactly one image; every other method accepts only index 0.
		return 1;
	}

	@Override
	public int getWidth(int imageIndex) throws IIOException {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("imageIndex != 0!");
		}
		// The header is parsed lazily on first use.
		readAwtHeader();
		return metadata.IHDR_width;
	}

	@Override
	public int getHeight(int imageIndex) throws IIOException {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("imageIndex != 0!");
		}
		readAwtHeader();
		return metadata.IHDR_height;
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
		throws IIOException {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("imageIndex != 0!");
		}
		readAwtHeader();

		List<ImageTypeSpecifier> l = new ArrayList<ImageTypeSpecifier>(1);
		int bitDepth = metadata.IHDR_bitDepth;
		int colorType = metadata.IHDR_colorType;

		// Bit depths up to 8 use byte samples; 16-bit uses unsigned shorts.
		int dataType = (bitDepth <= 8) ? DataBuffer.TYPE_BYTE :
			DataBuffer.TYPE_USHORT;

		ColorSpace rgb;
		ColorSpace gray;

		// For palettes, we may need transparency
		byte[] redPal;
		byte[] greenPal;
		byte[] bluePal;
		byte[] alphaPal = null;

		// Color types with no case (1, 5 or above 6) leave the list empty.
		switch (colorType) {
			case PNG_COLOR_GRAY:
				l.add(ImageTypeSpecifier.createGrayscale(bitDepth, dataType, false));
				break;

			case PNG_COLOR_RGB:
				// For 8-bit RGB the standard BufferedImage types come first; getDestination uses
				// the first specifier unless the param names a type, so by default such an image
				// decodes into TYPE_3BYTE_BGR.
				if (bitDepth == 8) {
					l.add(ImageTypeSpecifier.createFromBufferedImageType(
						BufferedImage.TYPE_3BYTE_BGR));
					l.add(ImageTypeSpecifier.createFromBufferedImageType(
						BufferedImage.TYPE_INT_RGB));
					l.add(ImageTypeSpecifier.createFromBufferedImageType(
						BufferedImage.TYPE_INT_BGR));
				}
				rgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
				l.add(ImageTypeSpecifier.createInterleaved(rgb,
					new int[] { 0, 1, 2 },
					dataType,
					false, false));
				break;

			case PNG_COLOR_PALETTE:
				// The palette must cover every index the bit depth can hold; 2-bit data needs 1 <<
				// 2 = 4 entries.
				int size = 1 << bitDepth;
				redPal = metadata.PLTE_red;
				greenPal = metadata.PLTE_green;
				bluePal = metadata.PLTE_blue;
				if (redPal == null || greenPal == null || bluePal == null
					|| redPal.length == 0
					|| greenPal.length != redPal.length
					|| bluePal.length != redPal.length) {
					throw new IIOException("Invalid PLTE chunk!");
				}
				// Need to fix up palette if too small
				if (redPal.length < size) {
					redPal = Arrays.copyOf(redPal, size);
					Arrays.fill(redPal, metadata.PLTE_red.length, size,
						metadata.PLTE_red[metadata.PLTE_red.length - 1]);

					greenPal = Arrays.copyOf(greenPal, size);
					Arrays.fill(greenPal, metadata.PLTE_green.length, size,
						metadata.PLTE_green[metadata.PLTE_green.length - 1]);

					bluePal = Arrays.copyOf(bluePal, size);
					Arrays.fill(bluePal, metadata.PLTE_blue.length, size,
						metadata.PLTE_blue[metadata.PLTE_blue.length - 1]);
				}
				if (metadata.tRNS_alpha != null) {
					// If too small, use 0xff to fill in small values
					if (metadata.tRNS_alpha.length == redPal.length) {
						alphaPal = metadata.tRNS_alpha;
					} else {
						// Arrays.copyOf also cuts a longer alpha table down to the palette length;
						// a shorter one, such as 2 alphas for 4 entries, becomes {a0, a1, 0xff,
						// 0xff}.
						alphaPal = Arrays.copyOf(metadata.tRNS_alpha, redPal.length);
						if (metadata.tRNS_alpha.length < redPal.length) {
							Arrays.fill(alphaPal, metadata.tRNS_alpha.length, redPal.length,
								(byte) 0xff);
						}
					}
				}

				// Indexed data is always bytes, also for 1-, 2- and 4-bit palettes, which pack
				// several indices into each byte.
				l.add(ImageTypeSpecifier.createIndexed(redPal, greenPal, bluePal,
					alphaPal,
					bitDepth,
					DataBuffer.TYPE_BYTE));
				break;

			case PNG_COLOR_GRAY_ALPHA:
				gray = ColorSpace.getInstance(ColorSpace.CS_GRAY);
				l.add(ImageTypeSpecifier.createInterleaved(gray,
					new int[] { 0, 1 },
					dataType,
					true, false));
				break;

			case PNG_COLOR_RGB_ALPHA:
				if (bitDepth == 8) {
					l.add(ImageTypeSpecifier.createFromBufferedImageType(
						BufferedImage.TYPE_4BYTE_ABGR));
					l.add(ImageTypeSpecifier.createFromBufferedImageType(
						BufferedImage.TYPE_INT_ARGB));
				}
				rgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
				l.add(ImageTypeSpecifier.createInterleaved(rgb,
					new int[] { 0, 1, 2, 3 },
					dataType,
					true, false));

				break;
		}

		return l.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata()
		throws IIOException {
		// No stream-level metadata is reported.
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("imageIndex != 0!");
		}
		// readAwtMetadata runs once per input, so the changes below persist in the shared metadata
		// object and later callers see them, including shouldForce32bpp; the palette and tRNS
		// arrays stay filled, and getImageTypes reads only those arrays.
		readAwtMetadata();

		// Reset the compression method of every zTXt chunk
		makeCorrectZTXTChunkCompressionMethod(metadata);

		// These chunks are not exposed through the returned metadata
		metadata.gAMA_present = false;

		metadata.sRGB_present = false;

		metadata.PLTE_present = false;

		metadata.tRNS_present = false;

		metadata.pHYs_present = false;

		return metadata;
	}

	private void readAwtHeader()
		throws IIOException {
		// After the first call this returns at once.
		if (gotHeader) {
			return;
		}
		if (awtStream == null) {
			throw new InvalidOperationException("Input source not set!");
		}

		// The order matters: the PngReader must exist before its IHDR is copied, and the stream
		// skip leaves awtStream just past IHDR, where initAwtImageStartPosition expects to start.
		initInternalData();
		initAwtHeaderChunks();
		skipHeaderInAwtStream();
		gotHeader = true;
	}

	private void initAwtHeaderChunks() {
		// A fresh object each time, so the chunk lists appended later start empty.
		metadata = new PNGMetadata();
		metadata.IHDR_present = true;
		metadata.IHDR_width = internalMetadata.getIHDR().getCols();
		metadata.IHDR_height = internalMetadata.getIHDR().getRows();
		metadata.IHDR_bitDepth = internalMetadata.getIHDR().getBitspc();
		metadata.IHDR_colorType = internalMetadata.getIHDR().getColormodel();
		metadata.IHDR_compressionMethod = internalMetadata.getIHDR().getCompmeth();
		metadata.IHDR_filterMethod = internalMetadata.getIHDR().getFilmeth();
		metadata.IHDR_interlaceMethod = internalMetadata.getIHDR().getInterlaced();
	}

	private void skipHeaderInAwtStream()
		throws IIOException {
		try {
			// The buffer serves both the 8-byte signature and the 5 trailing IHDR bytes.
			byte[] magic = new byte[8];
			// Skip the 8-byte signature (validated in internalReader)
			awtStream.readFully(magic);
			// Skip length, type and IHDR data (validated in internalReader)
			awtStream.readInt();
			awtStream.readInt();
			awtStream.readInt();
			awtStream.readInt();
			// The four ints cover chunk length, chunk type, width and height; these 5 bytes are
			// bit depth, color type, compression, filter and interlace, which complete the 13-byte
			// IHDR body.
			awtStream.readFully(magic, 0, 5);
			// Skip CRC
			awtStream.skipBytes(4);
			// Lets the stream discard everything before the chunk that follows IHDR; the reader
			// never seeks back past this point.
			awtStream.flushBefore(awtStream.getStreamPosition());
		} catch (IOException e) {
			throw new IIOException("I/O error reading PNG header!", e);
		}
	}

	private void readAwtMetadata()
		throws IIOException {
		if (gotMetadata) {
			return;
		}
		readAwtHeader();
		// The chunk conversions run after readAwtHeader because the new PNGMetadata must exist and
		// because bKGD, sBIT and tRNS branch on IHDR_colorType; the IDAT search runs last and
		// continues from where the header skip left awtStream.
		initPLTEchunk();
		initBKGDchunk();
		initCHRMchunk();
		initGAMAchunk();
		initHISTchunk();
		initICCPchunk();
		initITXTchunk();
		initPHYSchunk();
		initSBITchunk();
		initSPLTchunk();
		initSRGBchunk();
		initTEXTchunk();
		initTIMEchunk();
		initTRNSchunk();
		initZTXTchunk();
		initAwtImageStartPosition();
		gotMetadata = true;
	}

	private void initAwtImageStartPosition()
		throws IIOException {
		try {
			// Walks the chunks that follow IHDR one by one, skipping each non-IDAT chunk's data
			// plus its 4 CRC bytes; for example, a chunk of length 20 skips 24 bytes after its
			// length and type. If the stream ends before an IDAT, the IOException is reported as
			// an IIOException.
			while (true) {
				int chunkLength = awtStream.readInt();
				int chunkType = awtStream.readInt();

				if (chunkType == IDAT_TYPE) {
					// Back up to start of this chunk
					awtStream.skipBytes(-8);
					// readImage seeks to this position before enumerating image data.
					imageStartPosition = awtStream.getStreamPosition();
					return;
				} else {
					awtStream.skipBytes(chunkLength + 4);
				}
			}
		} catch (IOException ioe) {
			throw new IIOException("Error skipping PNG metadata", ioe);
		}
	}

	private void initPLTEchunk() {
		PngChunkPLTE plteChunk = internalMetadata.getPLTE();
		if (plteChunk == null) {
			return;
		}
		// The three arrays are taken as red, green and blue, in that order.
		byte[][] palette = plteChunk.getColors();
		metadata.PLTE_present = true;
		metadata.PLTE_red = palette[0];
		metadata.PLTE_green = palette[1];
		metadata.PLTE_blue = palette[2];
	}

	private void initBKGDchunk() {
		if (internalMetadata.getBKGD() == null) {
			return;
		}
		// The bKGD form follows the image color type: a palette index, a single gray level (also
		// for gray+alpha), or an RGB triple for color types 2 and 6.
		if (metadata.IHDR_colorType == PNG_COLOR_PALETTE) {
			metadata.bKGD_colorType = PNG_COLOR_PALETTE;
			metadata.bKGD_index = internalMetadata.getBKGD().getPaletteIndex();
		} else if (metadata.IHDR_colorType == PNG_COLOR_GRAY
			|| metadata.IHDR_colorType == PNG_COLOR_GRAY_ALPHA) {
			metadata.bKGD_colorType = PNG_COLOR_GRAY;
			metadata.bKGD_gray = internalMetadata.getBKGD().getGray();
		} else {
			metadata.bKGD_colorType = PNG_COLOR_RGB;
			int[] rgbArray = internalMetadata.getBKGD().getRGB();
			metadata.bKGD_red = rgbArray[0];
			metadata.bKGD_green = rgbArray[1];
			metadata.bKGD_blue = rgbArray[2];
		}
		metadata.bKGD_present = true;
	}

	private void initCHRMchunk() {
		PngChunkCHRM chrmChunk = internalMetadata.getCHRM();
		if (chrmChunk == null) {
			return;
		}
		metadata.cHRM_whitePointX = PngHelperInternal.doubleToInt100000(chrmChunk.getWhitePointX());
		metadata.cHRM_whitePointY = PngHelperInternal.doubleToInt100000(chrmChunk.getWhitePointY());
		metadata.cHRM_redX = PngHelperInternal.doubleToInt100000(chrmChunk.getRedX());
		metadata.cHRM_redY = PngHelperInternal.doubleToInt100000(chrmChunk.getRedY());
		metadata.cHRM_greenX = PngHelperInternal.doubleToInt100000(chrmChunk.getGreenX());
		metadata.cHRM_greenY = PngHelperInternal.doubleToInt100000(chrmChunk.getGreenY());
		metadata.cHRM_blueX = PngHelperInternal.doubleToInt100000(chrmChunk.getBlueX());
		metadata.cHRM_blueY = PngHelperInternal.doubleToInt100000(chrmChunk.getBlueY());
		metadata.cHRM_present = true;
	}

	private void initGAMAchunk() {
		if (internalMetadata.getGAMA() != null) {
			double gamma = internalMetadata.getGAMA().getGamma();
			// Stores gamma as an integer times 100000, rounded half up; 0.45455 gives 45455.
			metadata.gAMA_gamma = (int) ((gamma * 100000) + 0.5);
			metadata.gAMA_present = true;
		}
	}

	private void initHISTchunk() {
		if (internalMetadata.getHIST() != null) {
			int[] fullFreqs = internalMetadata.getHIST().getHist();
			// Each frequency is cast to char, which keeps only its low 16 bits.
			metadata.hIST_histogram = new char[fullFreqs.length];
			for (int j = 0; j < fullFreqs.length; j++) {
				metadata.hIST_histogram[ j] = (char) fullFreqs[j];
			}
			metadata.hIST_present = true;
		}
	}

	private void initICCPchunk() {
		PngChunkICCP iccpChunk = internalMetadata.getICCP();
		if (iccpChunk == null) {
			return;
		}

		metadata.iCCP_profileName = iccpChunk.getProfileName();
		metadata.iCCP_compressionMethod = iccpChunk.getCompressionMethod();
		metadata.iCCP_compressedProfile = iccpChunk.getCompressedProfile();
		metadata.iCCP_present = true;
	}

	private void initITXTchunk() {
		// Each iTXt chunk appends one entry to six parallel lists, so equal indexes belong to the
		// same chunk.
		for (PngChunkITXT itxtChunk : internalMetadata.getITXT()) {
			metadata.iTXt_keyword.add(itxtChunk.getKey());
			metadata.iTXt_compressionFlag.add(itxtChunk.isCompressed());
			metadata.iTXt_compressionMethod.add(itxtChunk.getCompressionMethod());
			metadata.iTXt_languageTag.add(itxtChunk.getLangtag());
			metadata.iTXt_translatedKeyword.add(itxtChunk.getTranslatedTag());
			metadata.iTXt_text.add(itxtChunk.getVal());
		}
	}

	private void initPHYSchunk() {
		PngChunkPHYS physChunk = internalMetadata.getPHYS();
		if (physChunk == null) {
			return;
		}
		// The pixels-per-unit values are narrowed to int with a cast.
		metadata.pHYs_pixelsPerUnitXAxis = (int) physChunk.getPixelsxUnitX();
		metadata.pHYs_pixelsPerUnitYAxis = (int) physChunk.getPixelsxUnitY();
		metadata.pHYs_unitSpecifier = physChunk.getUnits();
		metadata.pHYs_present = true;
	}

	private void initSBITchunk() {
		PngChunkSBIT sbitChunk = internalMetadata.getSBIT();
		if (sbitChunk == null) {
			return;
		}
		int colorType = metadata.IHDR_colorType;
		// Palette images take the RGB significant-bit form, like RGB images; alpha bits are read
		// only for the two color types that have an alpha channel.
		if (colorType == PNG_COLOR_GRAY || colorType == PNG_COLOR_GRAY_ALPHA) {
			metadata.sBIT_grayBits = sbitChunk.getGraysb();
		} else if (colorType == PNG_COLOR_RGB
			|| colorType == PNG_COLOR_PALETTE
			|| colorType == PNG_COLOR_RGB_ALPHA) {
			int[] rgbArray = sbitChunk.getRGB();
			metadata.sBIT_redBits = rgbArray[0];
			metadata.sBIT_greenBits = rgbArray[1];
			metadata.sBIT_blueBits = rgbArray[2];
		}
		if ((colorType == PNG_COLOR_GRAY_ALPHA) || (colorType == PNG_COLOR_RGB_ALPHA)) {
			metadata.sBIT_alphaBits = sbitChunk.getAlphasb();
		}
		metadata.sBIT_colorType = colorType;
		metadata.sBIT_present = true;
	}

	private void initSPLTchunk() {
		PngChunkSPLT spltChunk = internalMetadata.getSPLT();
		if (spltChunk == null) {
			return;
		}

		metadata.sPLT_paletteName = spltChunk.getPalName();
		metadata.sPLT_sampleDepth = spltChunk.getSampledepth();

		int[] imageRgbaPalette = spltChunk.getPalette(); // R, G, B, A and frequency per entry
		int imageNSampleEntries = spltChunk.getNentries();

		metadata.sPLT_red = new int[imageNSampleEntries];
		metadata.sPLT_green = new int[imageNSampleEntries];
		metadata.sPLT_blue = new int[imageNSampleEntries];
		metadata.sPLT_alpha = new int[imageNSampleEntries];
		metadata.sPLT_frequency = new int[imageNSampleEntries];

		// idx1 walks the flat array five ints per entry; idx2 counts the entries.
		int idx1 = 0;
		int idx2 = 0;
		// Stops at the declared entry count or when fewer than five values remain; for 2 entries
		// in a 10-int array, idx1 reads 0..4 and then 5..9, and any entries not filled stay 0.
		while (idx2 < imageNSampleEntries && idx1 + 4 < imageRgbaPalette.length) {
			metadata.sPLT_red[ idx2 ] = imageRgbaPalette[ idx1++];
			metadata.sPLT_green[ idx2 ] = imageRgbaPalette[ idx1++];
			metadata.sPLT_blue[ idx2 ] = imageRgbaPalette[ idx1++];
			metadata.sPLT_alpha[ idx2 ] = imageRgbaPalette[ idx1++];
			metadata.sPLT_frequency[ idx2 ] = imageRgbaPalette[ idx1++];
			idx2++;
		}

		metadata.sPLT_present = true;
	}

	private void initSRGBchunk() {
		PngChunkSRGB srgbChunk = internalMetadata.getSRGB();
		if (srgbChunk != null) {
			metadata.sRGB_renderingIntent = srgbChunk.getIntent();
			metadata.sRGB_present = true;
		}
	}

	private void initTEXTchunk() {
		for (PngChunkTEXT textChunk : internalMetadata.getTEXT()) {
			metadata.tEXt_keyword.add(textChunk.getKey());
			metadata.tEXt_text.add(textChunk.getVal());
		}
	}

	private void initTIMEchunk() {
		PngChunkTIME timeChunk = internalMetadata.getTime();
		if (timeChunk == null) {
			return;
		}
		metadata.tIME_year = timeChunk.getYear();
		metadata.tIME_month = timeChunk.getMon();
		metadata.tIME_day = timeChunk.getDay();
		metadata.tIME_hour = timeChunk.getHour();
		metadata.tIME_minute = timeChunk.getMin();
		metadata.tIME_second = timeChunk.getSec();
		metadata.tIME_present = true;
	}

	private void initTRNSchunk() {
		PngChunkTRNS trnsChunk = internalMetadata.getTRNS();
		if (trnsChunk == null) {
			return;
		}
		int colorType = metadata.IHDR_colorType;
		// The tRNS form follows the image color type; palette transparency becomes a per-entry
		// alpha byte array, which getImageTypes then uses.
		if (colorType == PNG_COLOR_GRAY) {
			metadata.tRNS_colorType = PNG_COLOR_GRAY;
			metadata.tRNS_gray = trnsChunk.getGray();
		} else if (colorType == PNG_COLOR_RGB) {
			metadata.tRNS_colorType = PNG_COLOR_RGB;
			int[] rgbArray = trnsChunk.getRGB();
			metadata.tRNS_red = rgbArray[0];
			metadata.tRNS_green = rgbArray[1];
			metadata.tRNS_blue = rgbArray[2];
		} else if (colorType == PNG_COLOR_PALETTE) {
			metadata.tRNS_colorType = PNG_COLOR_PALETTE;
			metadata.tRNS_alpha = trnsChunk.getPaletteAlphaAsBytes();
		} else {
			// For gray+alpha and RGBA images, a warning goes to the listeners and tRNS_present
			// stays false.
			processWarningOccurred("Gray+Alpha and RGBS images may not have a tRNS chunk, ignoring it.");
			return;
		}
		metadata.tRNS_present = true;
	}

	private void initZTXTchunk() {
		// Three parallel lists per zTXt chunk; getImageMetadata later sets every compression
		// method to 0.
		for (PngChunkZTXT ztxtChunk : internalMetadata.getZTXT()) {
			metadata.zTXt_keyword.add(ztxtChunk.getKey());
			metadata.zTXt_compressionMethod.add(ztxtChunk.getCompressionMethod());
			metadata.zTXt_text.add(ztxtChunk.getVal());
		}
	}

	/**
	 * These delegating overrides keep ImageReader's defaults: no thumbnails, the image counts as
	 * one untiled tile, readTile accepts only tile 0,0 and calls read, and canReadRaster returns
	 * false, so readRaster throws UnsupportedOperationException.
	 */
	@Override
	public boolean isRandomAccessEasy(int imageIndex) throws IOException {
		return super.isRandomAccessEasy(imageIndex);
	}

	@Override
	public boolean hasThumbnails(int imageIndex) throws IOException {
		return super.hasThumbnails(imageIndex);
	}

	@Override
	public int getNumThumbnails(int imageIndex) throws IOException {
		return super.getNumThumbnails(imageIndex);
	}

	@Override
	public boolean isImageTiled(int imageIndex) throws IOException {
		return super.isImageTiled(imageIndex);
	}

	@Override
	public int getTileWidth(int imageIndex) throws IOException {
		return super.getTileWidth(imageIndex);
	}

	@Override
	public int getTileHeight(int imageIndex) throws IOException {
		return super.getTileHeight(imageIndex);
	}

	@Override
	public BufferedImage readTile(int imageIndex, int tileX, int tileY)
		throws IOException {
		return super.readTile(imageIndex, tileX, tileY);
	}

	@Override
	public boolean canReadRaster() {
		return super.canReadRaster();
	}

	@Override
	public Raster readRaster(int imageIndex, ImageReadParam param)
		throws IOException {
		return super.readRaster(imageIndex, param);
	}

	@Override
	public RenderedImage readAsRenderedImage(int imageIndex,
		ImageReadParam param)
		throws IOException {
		return super.readAsRenderedImage(imageIndex, param);
	}

	private void makeCorrectZTXTChunkCompressionMethod(PNGMetadata metadata) {
		// Sets every stored zTXt compression method to 0; the check only skips entries that are
		// already 0.
		for (int i = 0; i < metadata.zTXt_compressionMethod.size(); i++) {
			if (metadata.zTXt_compressionMethod.get(i) != 0) {
				metadata.zTXt_compressionMethod.set(i, 0);
			}
		}
	}

	/**
	 * Copies everything from the current position to the end of the stream into memory; mark and
	 * reset return the stream to its starting position so awtStream can read the same bytes again.
	 */
	private static InputStream getInputStream(ImageInputStream in) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Null input, or an IOException while copying, yields null.
			if (in == null) {
				return null;
			}
			in.mark();
			byte[] bytes = new byte[1024];

			int read = 0;
			// read returns -1 at the end, which ends the loop; a 0-byte read simply repeats.
			while ((read = in.read(bytes)) > -1) {
				baos.write(bytes, 0, read);
			}
			baos.flush();
			ByteArrayInputStream stream = new ByteArrayInputStream(baos.toByteArray());
			in.reset();
			return stream;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param)
		throws IIOException {
		checkIndex(imageIndex);
		initInternalData();
		// doRead fills theImage, which is then converted if needed and rewrapped with its
		// properties.
		return convertTo32bppArgbIfNeedAndSetProps(doRead(imageIndex, param), imageIndex);
	}


	private BufferedImage doRead(int imageIndex, ImageReadParam param)
		throws IIOException {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("imageIndex != 0!");
		}

		// readImage writes into the field theImage, which is returned here.
		readImage(param);
		return theImage;
	}

	private void readImage(ImageReadParam param)
		throws IIOException {
		// The metadata must be read first so that imageStartPosition points at the first IDAT
		// chunk.
		readAwtMetadata();

		int width = metadata.IHDR_width;
		int height = metadata.IHDR_height;

		// Init default values
		sourceXSubsampling = 1;
		sourceYSubsampling = 1;
		// Resetting every setting on each read keeps values from an earlier read with a param out
		// of a later read without one.
		sourceMinProgressivePass = 0;
		sourceMaxProgressivePass = 6;
		sourceBands = null;
		destinationBands = null;
		destinationOffset = new Point(0, 0);

		// If an ImageReadParam is available, get the source subsampling
		// factors from it.
		if (param != null) {
			sourceXSubsampling = param.getSourceXSubsampling();
			sourceYSubsampling = param.getSourceYSubsampling();

			// Clamped to passes 0..6, the valid Adam7 indexes.
			sourceMinProgressivePass =
				Math.max(param.getSourceMinProgressivePass(), 0);
			sourceMaxProgressivePass =
				Math.min(param.getSourceMaxProgressivePass(), 6);

			sourceBands = param.getSourceBands();
			destinationBands = param.getDestinationBands();
			destinationOffset = param.getDestinationOffset();
		}

		Inflater inf = null;

		try {
			// Rewinds to the first IDAT chunk found while reading metadata; this lies after the
			// flushBefore point, so the seek is allowed.
			awtStream.seek(imageStartPosition);

			// The enumeration over awtStream, starting at the first IDAT chunk, is joined into one
			// stream, then inflated and buffered; decodePass and skipPass read their rows from
			// pixelStream.
			PNGImageDataEnumeration imageData =
				new PNGImageDataEnumeration(awtStream);
			SequenceInputStream seq =
				new SequenceInputStream(imageData);
			inf = new Inflater();
			InflaterInputStream iis =
				new InflaterInputStream(seq, inf);
			BufferedInputStream bis = new BufferedInputStream(iis);
			this.pixelStream = new DataInputStream(bis);

			// Create a BufferedImage into which to decode the data.
			theImage = getDestination(param,
				getImageTypes(0),
				width,
				height);

			// computeRegions fills sourceRegion with the clipped source area and the second
			// rectangle with the destination area, whose origin becomes destinationOffset for
			// decodePass.
			Rectangle srcRegion = new Rectangle(0, 0, 0, 0);
			sourceRegion = new Rectangle(0, 0, 0, 0);
			computeRegions(param,
				width,
				height,
				theImage,
				sourceRegion,
				srcRegion);
			destinationOffset.setLocation(srcRegion.getLocation());

			int inputBands = inputBandsForColorType[metadata.IHDR_colorType];
			int outputBands = theImage.getSampleModel().getNumBands();
			// Throws IllegalArgumentException if the param's source or destination band lists do
			// not fit the input and output band counts.
			checkReadParamBandSettings(param, inputBands, outputBands);

			processImageStarted(0);
			decodeImage();
			// An abort seen during decoding reports readAborted instead of imageComplete; theImage
			// still holds the rows written so far.
			if (abortRequested()) {
				processReadAborted();
			} else {
				processImageComplete();
			}
		} catch (IOException io) {
			throw new IIOException("Error reading PNG image data", io);
		} finally {
			// Explicitly release the InflaterInputStream's native
			// resources.
			if (inf != null) {
				// The Inflater is ended in finally so its native memory is released on success,
				// abort or error.
				inf.end();
			}
		}
	}

	private void decodeImage()
		throws IOException {
		int width = metadata.IHDR_width;
		int height = metadata.IHDR_height;

		// Progress and abort state are reset for each image.
		pixelsDone = 0;
		totalPixels = width * height;
		clearAbortRequest();

		// minPass is 0, maxPass is 6 if not set in parameters
		if (metadata.IHDR_interlaceMethod == 0) {
			// Non-interlaced data is one pass over every pixel with step 1; the param's pass
			// limits do not apply.
			decodePass(0, 0, 0, 1, 1, width, height);
		} else {
			// Passes above sourceMaxProgressivePass are never read; passes below
			// sourceMinProgressivePass are still consumed, because their data comes before the
			// later passes in the stream.
			for (int pass = 0; pass <= sourceMaxProgressivePass; pass++) {
				int xstart = adam7XOffset[pass];
				int ystart = adam7YOffset[pass];
				int xstep = adam7XSubsampling[pass];
				int ystep = adam7YSubsampling[pass];

				// Rounds up to count the pixels from the pass offset onward. For width 10: pass 0
				// (offset 0, step 8) gives (10+7)/8 = 2 columns (0 and 8), pass 1 (offset 4, step
				// 8) gives (10+3)/8 = 1 column (4), and pass 2 (offset 0, step 4) gives (10+3)/4 =
				// 3 columns.
				int passWidth =
					(width + adam7XSubsampling[pass + 1] - 1) / xstep;
				int passHeight =
					(height + adam7YSubsampling[pass + 1] - 1) / ystep;

				if (pass >= sourceMinProgressivePass) {
					decodePass(pass,
						xstart, ystart,
						xstep, ystep,
						passWidth, passHeight);
				} else {
					// Skip this pass's image data.
					skipPass(passWidth, passHeight);
				}
				// Abort is checked between passes.
				if (abortRequested()) {
					return;
				}
			}
		}
	}

	private void decodePass(int passNum,
		int xStart, int yStart,
		int xStep, int yStep,
		int passWidth, int passHeight)
		throws IOException {
		// An empty pass has no rows in the data, so nothing is read; for example, pass 1 of a
		// 4-pixel-wide image has (4+3)/8 = 0 columns.
		if (passWidth == 0 || passHeight == 0) {
			return;
		}

		// A BufferedImage has one tile, which is its whole raster.
		WritableRaster imRas =
			theImage.getWritableTile(0, 0);

		int rasterMinX = imRas.getMinX();
		int rasterMaxX = rasterMinX + imRas.getWidth() - 1;
		int rasterMinY = imRas.getMinY();
		int rasterMaxY = rasterMinY + imRas.getHeight() - 1;

		// Entries 0, 1, 2, 4 and 5 are used as the first destination x and y, the count of updated
		// columns, and the x and y steps.
		int[] range = ReaderUtil.computeUpdatedPixels(sourceRegion,
			destinationOffset,
			rasterMinX, rasterMinY,
			rasterMaxX, rasterMaxY,
			sourceXSubsampling,
			sourceYSubsampling,
			xStart, yStart,
			passWidth, passHeight,
			xStep, yStep);
		int updateMinX = range[0];
		int updateMinY = range[1];
		int updateWidth = range[2];
		int updateXStep = range[4];
		int updateYStep = range[5];

		int bitDepth = metadata.IHDR_bitDepth;
		int inputBands = inputBandsForColorType[metadata.IHDR_colorType];
		// Round the row up to a whole number of bytes
		int bytesPerRow = (inputBands * passWidth * bitDepth + 7) / 8;
		// 16-bit samples are counted as shorts of two bytes each; 10-pixel rows take 80 bytes (40
		// elements) for 16-bit RGBA, (3*10*8+7)/8 = 30 for 8-bit RGB, and (10+7)/8 = 2 for 1-bit
		// gray.
		int eltsPerRow = bitDepth == 16 ? bytesPerRow / 2 : bytesPerRow;

		if (updateWidth == 0) {
			// This pass doesn't intersect the selected source region
			// or the selected destination subsampling, so skip it.
			// Even though this pass doesn't contribute pixels, we still
			// need to parse its IDAT chunks.  Skip this pass's image data.
			for (int i = 0; i < passHeight; i++) {
				// Progress still advances; each row is its filter byte plus its data, so 1 +
				// bytesPerRow bytes are skipped.
				updateImageProgress(passWidth);
				pixelStream.skipBytes(1 + bytesPerRow);
			}
			return;
		}

		// Compute the initial skip and the column increment factoring in
		// both the subsampling region and the x source subsampling (taking
		// into account the step for the pass).
		int initialCol =
			((updateMinX - destinationOffset.x)*sourceXSubsampling + sourceRegion.x -
			xStart)/xStep;
		// Integer division by xStep turns a distance in image columns into a distance in this
		// pass's row columns.
		int columnIncrement = (updateXStep * sourceXSubsampling)/xStep;

		// Create the current row and previous row arrays
		byte[] byteData = null;
		short[] shortData = null;

		// New zeroed arrays per pass, so the first row of each pass sees an all-zero prior row,
		// because each Adam7 pass is filtered on its own.
		byte[] currRow = new byte[bytesPerRow];
		byte[] prevRow = new byte[bytesPerRow];
		// The filter distance in bytes, at least 1 even for depths below 8; 16-bit RGBA gives 2*4
		// = 8.
		int bytesPerPixel = (bitDepth == 16) ? 2 : 1;
		bytesPerPixel *= inputBands;

		// Create a 1-row tall Raster to hold the data
		WritableRaster passRow = createRaster(passWidth,
			1,
			inputBands,
			eltsPerRow,
			bitDepth);
		// Create an array suitable for holding one pixel.
		int[] pixel = passRow.getPixel(0, 0, (int[]) null);

		// The pass row's backing array is filled directly from the decoded bytes below.
		DataBuffer dataBuffer = passRow.getDataBuffer();
		int type = dataBuffer.getDataType();
		if (type == DataBuffer.TYPE_BYTE) {
			byteData = ((DataBufferByte) dataBuffer).getData();
		} else {
			shortData = ((DataBufferUShort) dataBuffer).getData();
		}

		// Indicate the start of a new pass
		processPassStarted(theImage,
			passNum,
			sourceMinProgressivePass,
			sourceMaxProgressivePass,
			updateMinX,
			updateMinY,
			updateXStep,
			updateYStep,
			destinationBands);

		// Apply source and destination band subsetting to passRow
		if (sourceBands != null) {
			// Selects and orders the param's source bands as a child view over the same data.
			passRow = passRow.createWritableChild(0, 0,
				passRow.getWidth(), 1,
				0, 0,
				sourceBands);
		}

		if (destinationBands != null) {
			imRas = imRas.createWritableChild(0, 0,
				imRas.getWidth(), imRas.getHeight(),
				0, 0,
				destinationBands);
		}

		// Check whether the destination sample sizes differ from the bit depth
		SampleModel imSampleModel = imRas.getSampleModel();

		// Holds the bit size of each destination band, compared below with the PNG bit depth.
		int[] sampleSize = imSampleModel.getSampleSize();
		boolean adjustBitDepths = false;
		int numBands = sampleSize.length;
		for (int i = 0; i < numBands; i++) {
			// If any destination band's size differs from the PNG bit depth, every band is
			// rescaled.
			if (sampleSize[i] != bitDepth) {
				adjustBitDepths = true;
				break;
			}
		}

		int[][] scale = null;
		if (adjustBitDepths) {
			// Set up scaling lists
			int maxInSample = (1 << bitDepth) - 1;
			int halfMaxInSample = maxInSample / 2;
			scale = new int[numBands][];

			for (int b = 0; b < numBands; b++) {
				int bandSize = sampleSize[b];
				int maxOutSample = (1 << bandSize) - 1;

				// A lookup table per band maps each input sample onto the output range with
				// rounding; 2-bit into 8-bit gives 0, 85, 170 and 255 for inputs 0..3, e.g.
				// (2*255+1)/3 = 170.
				scale[ b] = new int[maxInSample + 1];
				for (int s = 0; s <= maxInSample; s++) {
					scale[ b][ s] =
						(s * maxOutSample + halfMaxInSample) / maxInSample;
				}
			}
		}

		// Check whether we can use setRect
		boolean useSetRect =
			columnIncrement == 1 &&
			updateXStep == 1 &&
			!adjustBitDepths &&
			imRas instanceof ByteInterleavedRaster;
		// setRect copies a whole row at once, so it is used only when columns map one to one, no
		// rescaling is needed and the destination is a ByteInterleavedRaster.
		if (useSetRect) {
			// Use child to trim width
			passRow = passRow.createWritableChild(initialCol, 0,
				updateWidth, 1,
				0, 0,
				null);
		}

		// Decode the (sub)image row-by-row
		for (int srcY = 0; srcY < passHeight; srcY++) {
			// Progress is counted before each row is decoded.
			updateImageProgress(passWidth);
			// Read the filter type byte and a row of data
			int filter = pixelStream.read();
			// read() yields -1 at the end of data; the readFully below then fails with
			// EOFException, which readImage wraps.
			try {
				// Swap curr and prev
				byte[] tmp = prevRow;
				// Swapping before the read leaves the previous decoded row in prevRow for Up,
				// Average and Paeth, and reuses its array for the new row.
				prevRow = currRow;
				currRow = tmp;

				pixelStream.readFully(currRow, 0, bytesPerRow);
			} catch (ZipException ze) {
				throw ze;
			}

			// Each filter decodes currRow in place, using bytesPerPixel as the distance to the
			// left neighbour.
			switch (filter) {
				case PNG_FILTER_NONE:
					break;
				case PNG_FILTER_SUB:
					decodeSubFilter(currRow, 0, bytesPerRow, bytesPerPixel);
					break;
				case PNG_FILTER_UP:
					decodeUpFilter(currRow, 0, prevRow, 0, bytesPerRow);
					break;
				case PNG_FILTER_AVERAGE:
					decodeAverageFilter(currRow, 0,
						prevRow, 0,
						bytesPerRow, bytesPerPixel);
					break;
				case PNG_FILTER_PAETH:
					decodePaethFilter(currRow, 0,
						prevRow, 0,
						bytesPerRow, bytesPerPixel);
					break;
				default:
					// Any other filter byte stops the read.
					throw new IIOException("Unknown row filter type (= " + filter + ")!");
			}

			// Copy data to the width-1 passRow raster
			if (bitDepth < 16) {
				// Data below 16 bits is copied as is, because the packed or interleaved raster
				// layout matches the PNG row bytes.
				System.arraycopy(currRow, 0, byteData, 0, bytesPerRow);
			} else {
				int idx = 0;
				for (int j = 0; j < eltsPerRow; j++) {
					// Samples are big-endian, so bytes 0x12 and 0x34 give 0x1234; the mask stops
					// the low byte from being sign-extended.
					shortData[ j] = (short) ((currRow[ idx] << 8) |
						(currRow[ idx + 1] & 0xff));
					idx += 2;
				}
			}

			// Decode the pixels of the row
			int y = yStart + srcY * yStep;
			// A row is used only inside the source region and on the subsampled row grid; for
			// example, yStart 4, yStep 8 and srcY 1 give y 12, which with region y 0 and
			// subsampling 2 lands on destination row offset + 6.
			if ((y >= sourceRegion.y) &&
				(y < sourceRegion.y + sourceRegion.height) &&
				(((y - sourceRegion.y) % sourceYSubsampling) == 0)) {
				int newY =
					destinationOffset.y + (y - sourceRegion.y)/sourceYSubsampling;
				if (newY >= rasterMinY) {
					// Later rows map even lower, so the rest of this pass is not decoded.
					if (newY > rasterMaxY) {
						break;
					}

					if (useSetRect) {
						// If imRas is a ByteInterleavedRaster, passRow
						// was created using passRow.createWritableChild(),
						// and passRow.getSampleModel() is compatible with
						// imRas.getSampleModel() then we can use
						// imRas.setRect() to do the copy.
						imRas.setRect(updateMinX, newY, passRow);
					} else {
						// therow walks source columns within the pass row, while x walks
						// destination columns.
						int therow = initialCol;
						for (int x = updateMinX;
							x < updateMinX + updateWidth;
							x += updateXStep) {
							passRow.getPixel(therow, 0, pixel);

							if (adjustBitDepths) {
								for (int b = 0; b < numBands; b++) {
									// Each sample is rescaled through its band's table.
									pixel[ b] = scale[ b][ pixel[ b]];
								}
							}

							imRas.setPixel(x, newY, pixel);
							therow += columnIncrement;
						}
					}

					// Update the display
					processImageUpdate(theImage,
						updateMinX,
						newY,
						updateWidth,
						1,
						updateXStep,
						updateYStep,
						destinationBands);
					// An abort stops the pass before processPassComplete is sent.
					if (abortRequested()) {
						return;
					}
				}
			}
		}

		// Indicate that the pass is complete
		processPassComplete(theImage);
	}

	private void skipPass(int passWidth, int passHeight)
		throws IOException {
		// Do nothing if this pass is empty
		if (passWidth == 0 || passHeight == 0) {
			return;
		}
		// Uses the same row size as decodePass, so the stream stays aligned with the next pass.
		int bitDepth = metadata.IHDR_bitDepth;
		int inputBands = inputBandsForColorType[metadata.IHDR_colorType];
		// Round the row up to a whole number of bytes
		int bytesPerRow = (inputBands * passWidth * bitDepth + 7) / 8;

		// Each row is a filter byte plus its data; the abort check lets a cancel stop the skipping
		// early.
		for (int srcY = 0; srcY < passHeight; srcY++) {
			// Skip a row of data
			pixelStream.skipBytes(1 + bytesPerRow);
			// Check for abort once per row
			if (abortRequested()) {
				return;
			}
		}
	}

	// Create a Raster to hold one row of data for this pass
	private WritableRaster createRaster(int width, int height, int bands,
		int eltsPerRow, int bitDepth) {
		WritableRaster ras = null;
		Point origin = new Point(0, 0);
		// Single-band data below 8 bits uses a packed raster with several pixels per byte; other
		// depths up to 8 use byte interleaving, with pixel stride equal to the band count and
		// eltsPerRow as the scanline stride; 16-bit data uses unsigned shorts.
		if (bitDepth < 8 && bands == 1) {
			ras = Raster.createPackedRaster(new DataBufferByte(height * eltsPerRow),
				width, height,
				bitDepth, origin);
		} else if (bitDepth <= 8) {
			ras = Raster.createInterleavedRaster(new DataBufferByte(height * eltsPerRow),
				width, height,
				eltsPerRow, bands, bandOffsets[ bands], origin);
		} else {
			ras = Raster.createInterleavedRaster(new DataBufferUShort(height * eltsPerRow),
				width, height,
				eltsPerRow, bands, bandOffsets[ bands], origin);
		}
		return ras;
	}

	/* Filtering routines */
	private static void decodeSubFilter(byte[] curr, int coff, int count, int bpp) {
		// Sub adds the already-decoded byte bpp positions to the left, wrapping modulo 256; the
		// first bpp bytes have no left neighbour and stay unchanged. With bpp 3, {10,20,30,5,5,5}
		// becomes {10,20,30,15,25,35}.
		for (int i = bpp; i < count; i++) {
			int val = curr[ i + coff] & 0xff;
			val += curr[ i + coff - bpp] & 0xff;
			curr[ i + coff] = (byte) val;
		}
	}

	private static void decodeUpFilter(byte[] curr, int coff,
		byte[] prev, int poff, int count) {
		// Up adds the byte above, modulo 256.
		for (int i = 0; i < count; i++) {
			int raw = curr[ i + coff] & 0xff;
			int prior = prev[ i + poff] & 0xff;
			curr[ i + coff] = (byte) (raw + prior);
		}
	}

	private static void decodeAverageFilter(byte[] curr, int coff,
		byte[] prev, int poff,
		int count, int bpp) {
		int raw, priorPixel, priorRow;

		// With no left neighbour, the first pixel adds half of the byte above.
		for (int i = 0; i < bpp; i++) {
			raw = curr[ i + coff] & 0xff;
			priorRow = prev[ i + poff] & 0xff;
			curr[ i + coff] = (byte) (raw + priorRow/2);
		}

		for (int i = bpp; i < count; i++) {
			raw = curr[ i + coff] & 0xff;
			priorPixel = curr[ i + coff - bpp] & 0xff;
			priorRow = prev[ i + poff] & 0xff;
			// The sum is taken as an int before halving, so 200 and 100 average to 150 instead of
			// overflowing a byte.
			curr[ i + coff] = (byte) (raw + (priorPixel + priorRow)/2);
		}
	}

	private static int paethPredictor(int a, int b, int c) {
		// Example: a 100, b 50, c 60 give p 90 and distances 10, 40 and 30, so a is chosen; a 10,
		// b 20, c 15 give p 15 and pick c.
		int p = a + b - c;
		int pa = Math.abs(p - a);
		int pb = Math.abs(p - b);
		int pc = Math.abs(p - c);
		// Return nearest of a,b,c
		// Break ties in order a,b,c
		if (pa <= pb && pa <= pc) {
			return a;
		}
		if (pb <= pc) {
			return b;
		}
		return c;
	}

	private static void decodePaethFilter(byte[] curr, int coff,
		byte[] prev, int poff,
		int count, int bpp) {
		int a, b, c;
		int raw, priorPixel;

		// For the first pixel, the left and upper-left bytes count as 0, and the predictor then
		// returns the byte above, so the byte above is added directly.
		for (int i = 0; i < bpp; i++) {
			raw = curr[ i + coff] & 0xff;
			priorPixel = prev[ i + poff] & 0xff;
			curr[ i + coff] = (byte) (raw + priorPixel);
		}

		for (int i = bpp; i < count; i++) {
			raw = curr[ i + coff] & 0xff;
			a = curr[ i + coff - bpp] & 0xff;
			b = prev[ i + poff] & 0xff;
			c = prev[ i + poff - bpp] & 0xff;

			priorPixel = paethPredictor(a, b, c);

			curr[ i + coff] = (byte) (raw + priorPixel);
		}
	}

	private void updateImageProgress(int newPixels) {
		pixelsDone += newPixels;
		// Example: a 100x100 image reports 25% after 25 rows of 100 pixels.
		processImageProgress(100.0F * pixelsDone / totalPixels);
	}

	private BufferedImage convertTo32bppArgbIfNeedAndSetProps(BufferedImage currBufImg, int imageIndex) throws
		IIOException {
		// Properties attached to the returned image: dpiX and dpiY when both are positive,
		// bitspPixel, and pixelFormat when the image is wider than 32 bits.
		Hashtable inputProperties = new Hashtable();
		try {
			// The bits per pixel from PngReader's image info decide whether conversion is needed.
			int targetPixelSize = internalReader.imgInfo.bitspPixel;
			double[] dpis = internalMetadata.getDpi();
			if (dpis[0] > 0 && dpis[1] > 0) {
				inputProperties.put("dpiX", (float) dpis[0]);
				inputProperties.put("dpiY", (float) dpis[1]);
			}
			inputProperties.put("bitspPixel", targetPixelSize);
			// Up to 32 bits, an image is converted when it has alpha or non-zero RGB sBIT values
			// and is not already TYPE_4BYTE_ABGR, or when it is a 2-bit TYPE_BYTE_BINARY image;
			// wider images are always converted, and their properties report 32 bits.
			if (targetPixelSize <= 32) {
				ColorModel origCM = currBufImg.getColorModel();
				if ((shouldForce32bpp(currBufImg, imageIndex) && currBufImg.getType() != BufferedImage.TYPE_4BYTE_ABGR)
					|| ((origCM.getPixelSize() == 2) && (currBufImg.getType() == BufferedImage.TYPE_BYTE_BINARY))) {
					// 2-bit images are converted to 32 bpp ARGB as well
					currBufImg = pngTo32bppArgb(currBufImg);
				}
			} else {
				currBufImg = pngTo32bppArgb(currBufImg);
				inputProperties.put("pixelFormat", 2498570);
				inputProperties.put("bitspPixel", 32);
			}
		} catch (IOException e) {
			throw new IIOException(e.getMessage(), e);
		}

		// The final color model and raster are rewrapped so the properties Hashtable travels with
		// the image; the raster is shared, not copied.
		return new BufferedImage(currBufImg.getColorModel(),
			currBufImg.getRaster(),
			currBufImg.isAlphaPremultiplied(),
			inputProperties);
	}

	private boolean shouldForce32bpp(BufferedImage currBufImg, int imageIndex) throws IIOException {
		// Any alpha channel forces conversion.
		if (currBufImg.getColorModel().hasAlpha()) {
			return true;
		}
		// getImageMetadata returns the shared PNGMetadata; the call also clears several present
		// flags, but sBIT_present keeps the value that was read.
		IIOMetadata imgMetadata = getImageMetadata(imageIndex);
		if (imgMetadata instanceof PngMetadata) {
			PngChunkSBIT sbitChunk = ((PngMetadata) imgMetadata).getSBIT();
			if (sbitChunk != null
				&& sbitChunk.getRedsb() != 0
				&& sbitChunk.getGreensb() != 0
				&& sbitChunk.getBluesb() != 0) {
				return true;
			}
		} else if (imgMetadata instanceof PNGMetadata) {
			PNGMetadata currPngMetadata = (PNGMetadata) imgMetadata;
			if (currPngMetadata.sBIT_present
				&& currPngMetadata.sBIT_redBits != 0
				&& currPngMetadata.sBIT_greenBits != 0
				&& currPngMetadata.sBIT_blueBits != 0) {
				return true;
			}
		} else {
			// For other metadata types the native tree is searched; the first sBIT node decides,
			// and the result is true only if it has an sBIT_Palette child whose red, green and
			// blue are all non-zero.
			Node metaNodeRoot = imgMetadata.getAsTree(imgMetadata.getNativeMetadataFormatName());
			for (Node currNode = metaNodeRoot.getFirstChild(); currNode != null; currNode = currNode.getNextSibling()) {
				if (currNode.getNodeName().equals("sBIT")) {
					if (currNode.hasChildNodes()) {
						for (int i = 0; i < currNode.getChildNodes().getLength(); i++) {
							Node currChild = currNode.getChildNodes().item(i);
							if (currChild.getNodeName().equals("sBIT_Palette")) {
								String redVal = currChild.getAttributes().getNamedItem("red").getNodeValue();
								String greenVal = currChild.getAttributes().getNamedItem("green").getNodeValue();
								String blueVal = currChild.getAttributes().getNamedItem("blue").getNodeValue();
								if (!redVal.equals("0") && !greenVal.equals("0") && !blueVal.equals("0")) {
									return true;

								}
							}
						}
					}
					return false;
				}
			}
		}
		return false;
	}

	private BufferedImage pngTo32bppArgb(BufferedImage curBufImg) {
		ColorModel origCM = curBufImg.getColorModel();
		// Indexed images are expanded pixel by pixel with getRGB and setRGB into a packed 32-bit
		// int raster whose masks come from PixelFormat; data type 3 is DataBuffer.TYPE_INT.
		if (origCM instanceof IndexColorModel) {
			curBufImg.getRaster().getDataBuffer();
			IndexColorModel colorModIndexed = (IndexColorModel) origCM;
			// 2498570 is the 32 bpp ARGB pixel format
			int[] maskByPixelFormat = PixelFormat.getMaskByPixelFormat(2498570);
			DirectColorModel destColorModel = new DirectColorModel(32,
				maskByPixelFormat[0],
				maskByPixelFormat[1],
				maskByPixelFormat[2],
				maskByPixelFormat[3]);

			SinglePixelPackedSampleModel singlePixPackSample =
				new SinglePixelPackedSampleModel(3,
					curBufImg.getWidth(),
					curBufImg.getHeight(),
					maskByPixelFormat);

			BufferedImage destImage =
				new BufferedImage(destColorModel,
					Raster.createWritableRaster(singlePixPackSample, null),
					isPAlphaPixelFormat(2498570),
					null);

			for (int x = 0; x < curBufImg.getWidth(); x++) {
				for (int y = 0; y < curBufImg.getHeight(); y++) {
					destImage.setRGB(x, y, curBufImg.getRGB(x, y));
				}
			}
			return destImage;
		} else {
			// Other color models are converted by ColorConvertOp into a TYPE_INT_ARGB image of the
			// same size.
			BufferedImage destImage =
				new BufferedImage(curBufImg.getWidth(),
					curBufImg.getHeight(),
					BufferedImage.TYPE_INT_ARGB);

			new ColorConvertOp(null).filter(curBufImg, destImage);
			return destImage;
		}
	}

	/**
	 * True when the format value has this flag bit set; pngTo32bppArgb uses the result as the new
	 * image's premultiplied setting.
	 */
	public static boolean isPAlphaPixelFormat(int pixfmt) {
		final int PixelFormatPAlpha = 0x80000; // Pre-multiplied alpha
		return (pixfmt & PixelFormatPAlpha) != 0;
	}

	@Override
	public void reset() {
		// super.reset clears the input, locale and listeners; resetStreamSettings then ends the
		// internal reader and drops the cached header and metadata.
		super.reset();
		resetStreamSettings();
	}

	@Override
	public ImageReadParam getDefaultReadParam() {
		// A new param on each call, with no region, subsampling 1 and no band selection.
		return new ImageReadParam();
	}

	/**
	 * Only index 0 exists.
	 */
	private void checkIndex(int imageIndex) {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("imageIndex != 0!");
		}
	}
}
