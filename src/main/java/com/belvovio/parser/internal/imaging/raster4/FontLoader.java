package com.belvovio.parser.internal.imaging.raster4;

import com.belvovio.parser.internal.core.api.imaging.internal.fonts.FontFinder;
import com.belvovio.parser.internal.core.api.imaging.internal.io.FileSearch;
import com.belvovio.parser.internal.core.api.imaging.internal.io.FileStream2;
import com.belvovio.parser.internal.core.api.imaging.internal.io.Stream2;
import com.belvovio.parser.internal.core.api.imaging.internal.io.TempPaths;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeInfo;
import com.belvovio.parser.internal.core.api.imaging.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.system.exceptions.IO.FileNotFoundException;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * Public class for manual loading custom font
 * </p>
 */
public final class FontLoader extends FontFinder {
	private static final String FONT_FILE_PATTERN = "fontcache\\_*.tmp";
	private final String tempPrefix = "fontcache_";
	private boolean useTempFile = true;

	public FontLoader(boolean useTempFile) {
		this.useTempFile = useTempFile;
	}

	/**
	 * The font is loaded through a temporary file in the temporary directory.
	 */
	public FontLoader() {
		this(true);
	}

	/**
	 * Deletes temporary font files from the temp directory
	 */
	public static void cleanupTempFiles() {
		int currentRuntime = RuntimeInfo.getInstance().getRuntimeType();

		switch (currentRuntime) {
			case 2:
			case 0:
			case 1:
			case 3:
				String tmpFolder = TempPaths.getTempPath();
				// Two patterns are swept: temporary font files and this loader's own fontcache
				// files.
				for (String fontFileName : FileSearch.findFiles(tmpFolder, "\\+~JF*.tmp")) {
					(new File(fontFileName)).delete();
				}

				for (String fontFileName : FileSearch.findFiles(tmpFolder, FONT_FILE_PATTERN)) {
					(new File(fontFileName)).delete();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Attempts to load custom font file in TTF format from file system
	 *
	 * @param familyName Path of the font file
	 * @throws FileNotFoundException
	 */
	public void loadFontFile(String familyName) throws FileNotFoundException {
		// The stream is closed in finally even when font loading throws.
		FileStream2 fs = new FileStream2(familyName, 3, 1);
		try {
			loadFontFromStream(fs);
		} finally {
			if (fs != null)
				fs.close();
		}
	}

	/**
	 * Attempts to load custom font file in TTF format from stream
	 *
	 * @param stream Font stream
	 */
	public void loadFontFromStream(Stream2 stream) {
		if (stream == null) {
			throw new ArgumentException("Value of parameter is incorrect");
		}

		// The whole stream length is read in one call, so the stream is assumed to be at position
		// 0 and no longer than Integer.MAX_VALUE.
		final byte[] data = new byte[(int) stream.getLength()];
		stream.read(data, 0, data.length);
		loadFontBytes(data);
	}

	/**
	 * Attempts to load custom font file in TTF format from resource
	 *
	 * @param fontData Font resource
	 * @param length   A length of buffer
	 */
	public void loadFontFromResourceLength(DataBuffer2 fontData, int length) {
		if (fontData == null) {
			throw new ArgumentException("Value of parameter is incorrect");
		}

		byte[] data = (byte[]) fontData.getData().getValue();
		loadFontBytesLength(data, length);
	}

	/**
	 * Attempts to load custom font file in TTF format from resource
	 *
	 * @param fontData Font resource
	 */
	public void loadFontFromResource(DataBuffer2 fontData) {
		if (fontData == null) {
			throw new ArgumentException("Value of parameter is incorrect");
		}

		byte[] data = (byte[]) fontData.getData().getValue();
		loadFontBytes(data);
	}

	/**
	 * Attempts to load custom font file in TTF format from bytes
	 *
	 * @param fontData Font data
	 */
	public void loadFontBytes(byte[] fontData) {
		if (fontData == null) {
			throw new ArgumentException("Value of parameter is incorrect");
		}

		loadFontBytesLength(fontData, fontData.length);
	}

	/**
	 * Attempts to load custom font file in TTF format from bytes
	 *
	 * @param fontData Font data
	 * @param length   A length of buffer
	 */
	public void loadFontBytesLength(byte[] fontData, int length) {
		if (fontData == null) {
			throw new ArgumentException("Value of parameter is incorrect");
		}

		if (!useTempFile) {
			// In the in-memory path only the first length bytes are parsed.
			ByteArrayInputStream fontStream = new ByteArrayInputStream(fontData, 0, length);
			try {
				Font font = Font.createFont(Font.TRUETYPE_FONT, fontStream);
				addFont(font);
			} catch (Exception e) {
				throw new FileNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", e);
			} finally {
				try {
					fontStream.close();
				} catch (IOException e) {
				}
			}
		} else {
			// The thread id plus a millisecond timestamp makes file names distinct across threads,
			// but two loads on the same thread within one millisecond get the same name.
			String fileName = this.tempPrefix
					+ Thread.currentThread().getId() + "_"
					+ System.currentTimeMillis() + ".tmp";
			String filePath = TempPaths.getTempPath() + fileName;
			File fontFile = new File(filePath);
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(fontFile);
				// The temp-file path writes the whole array and ignores the length argument.
				fos.write(fontData, 0, fontData.length);

				// The font is created while fos is still open, relying on the bytes written so far
				// being visible to the reader.
				Font font = Font.createFont(Font.TRUETYPE_FONT, fontFile);
				addFont(font);
			} catch (Exception e) {
				throw new FileNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", e);
			} finally {
				if (fontFile != null) {
					// The temp file is only removed at JVM exit; cleanupTempFiles can remove
					// leftovers earlier.
					fontFile.deleteOnExit();
				}

				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Releases all unmanaged and managed resources
	 */
	@Override
	public void dispose() {
		loadedFonts.clear();
		// After dispose, loadedFonts is null, so this loader must not be used again.
		loadedFonts = null;
	}
}
