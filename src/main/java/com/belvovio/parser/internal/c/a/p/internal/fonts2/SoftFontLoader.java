/*
 * Extends the font session for fonts downloaded by name, whose header may arrive in several
 * blocks. start begins a font, each loadFont call only buffers a block, and finish joins the
 * blocks, reads the header and its segments, stores the font by name and resets the in-progress
 * state. Glyphs are built one at a time: parseCharacter reads a character block into a glyph, and
 * finishCharacter adds it to the font chosen with selectFont(String).
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapGlyph;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontResolution;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontTypeResolver;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.fonts.ScalingTechnology;
import com.belvovio.parser.internal.c.a.p.internal.fonts.SegmentTag;
import com.belvovio.parser.internal.c.a.p.internal.fonts.SymbolSet;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TrueTypeFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TrueTypeGlyph;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.document.PclFont;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SoftFontLoader extends FontSession {
	public SoftFontLoader(CommandVisitor composer) {
		super(composer);
	}

	/**
	 * Fonts keyed by name, kept apart from the superclass's id map.
	 */
	private Map<String, PclFont> fonts = new HashMap<String, PclFont>();
	private String fontName;
	private int fontId;
	/**
	 * Header blocks buffered by loadFont between start and finish.
	 */
	private List<byte[]> chunks;
	/**
	 * Last TrueType glyph read; a character code of 0xFFFF continues it.
	 */
	private Glyph lastFont;

	/**
	 * Must come before loadFont, since the chunk list is created here.
	 */
	public void start(String fontName, int fontId) {
		this.fontName = fontName;
		this.fontId = fontId;
		this.chunks = new LinkedList<>();
	}

	@Override
	public void loadFont(byte[] data) {
		this.chunks.add(data);
	}

	/**
	 * With no buffered blocks nothing is stored, but the in-progress state is still reset. Header
	 * read here: a skipped byte, a symbol set index byte, a 32-bit resolution, a scaling byte, a
	 * skipped byte and a 32-bit size, followed by tagged segments.
	 */
	public void finish() {
		if (this.chunks.size() != 0) {
			byte[] data = this.concatChunks();
			BinaryReader binReader = new BinaryReader(new MemoryStream(data));
			binReader.readByte();

			// The byte indexes SymbolSet.getAll() directly, so it must be below the number of
			// symbol sets.
			SymbolSet symbolSet = SymbolSet.getAll()[binReader.readByte()];
			FontResolution fontResolution = FontTypeResolver.toResolution(binReader.readUInt32());
			ScalingTechnology scaling = ScalingTechnology.fromValue(binReader.readByte() & 255);
			binReader.readByte();
			int fontSize = binReader.readUInt32();
			FontDescriptor descriptor;
			// Only bitmap and TrueType scaling are accepted; any other value throws
			// UnsupportedOperationException.
			if (scaling == ScalingTechnology.BITMAP) {
				BitmapFontDescriptor bitmapSource = new BitmapFontDescriptor(FontFormat.PCL_XL);
				bitmapSource.setSymbolSet(symbolSet);
				bitmapSource.setResolution(fontResolution);
				BitmapFont bitmapFont = new BitmapFont(bitmapSource, this.fontName, fontSize);
				this.characterReader = new BitmapCharacterReader();
				this.currentFontSource = bitmapFont;
				descriptor = bitmapSource;
			} else {
				if (scaling != ScalingTechnology.TRUE_TYPE) {
					throw new UnsupportedOperationException(
							"Only Bitmap (254) and TrueType (1) font scaling technologieas are supported.");
				}

				TrueTypeFontDescriptor trueTypeSource = new TrueTypeFontDescriptor(FontFormat.TRUE_TYPE);
				trueTypeSource.setResolution(fontResolution);
				TrueTypeFont trueTypeFont = new TrueTypeFont(trueTypeSource, this.fontName, fontSize);
				this.characterReader = new TrueTypeCharacterReader();
				this.currentFontSource = trueTypeFont;
				descriptor = trueTypeSource;
			}

			// Segments are read until the null tag is met.
			String segmentTag;
			// Each segment starts with a two-byte tag turned into a string; the reader consumes
			// the segment body.
			while (!SegmentTag.Null.getValue().equals(segmentTag = new String(binReader.readBytes(2)))) {
				this.characterReader.readFontSegment(binReader, descriptor, segmentTag);
			}

			PclFont pclFont;
			if (this.currentFontSource == null) {
				pclFont = new PclFont(super.composer.getFontFactory().createFont("Courier New", 12.0F, 0));
			} else {
				pclFont = new PclFont(this.currentFontSource);
			}

			// Replaces any font already stored under this name.
			this.fonts.put(this.fontName, pclFont);
		}

		// Clearing the source means selectFont(String) must run before characters are parsed.
		this.currentFontSource = null;
		this.fontId = -1;
		this.fontName = null;
	}

	/**
	 * An unknown name leaves the current source unchanged.
	 */
	public void selectFont(String name) {
		if (this.fonts.get(name) != null) {
			this.currentFontSource = this.fonts.get(name).getSoftFont();
		}

	}

	/**
	 * Reads one character block into a new glyph for currentChar. The first byte is the character
	 * format and must agree with the current font's kind, or UnsupportedOperationException is
	 * thrown; the glyph reaches the font only through finishCharacter.
	 */
	@Override
	public void parseCharacter(byte[] data) {
		BinaryReader binReader = new BinaryReader(new MemoryStream(data));
		byte format = binReader.readByte();
		if (format == FontFormat.BITMAP.getXlCharacterFormat() && this.currentFontSource instanceof BitmapFont) {
			BitmapGlyph bitmapGlyph = new BitmapGlyph(FontFormat.BITMAP);
			bitmapGlyph.setCharCode(this.currentChar);
			if (bitmapGlyph.getCharCode() == 100) {
				bitmapGlyph.setCharCode(255);
			}

			// Bitmap glyphs are read with no earlier glyph to continue.
			this.characterReader.readCharacter(binReader, bitmapGlyph, null);
			this.currentGlyph = bitmapGlyph;
		} else {
			if (format != FontFormat.TRUE_TYPE.getXlCharacterFormat() || !(this.currentFontSource instanceof TrueTypeFont)) {
				throw new UnsupportedOperationException(
						"Only Bitmap (0) and TrueType (1) character formats are supported, but it is " + format);
			}

			TrueTypeGlyph trueTypeGlyph = new TrueTypeGlyph(FontFormat.TRUE_TYPE);
			// Character code 0xFFFF continues the previously read glyph.
			if (this.currentChar == '\uffff' && this.lastFont != null) {
				((TrueTypeGlyph) this.lastFont).setContinued(true);
			} else {
				this.currentGlyph = trueTypeGlyph;
			}

			// On a 0xFFFF continuation currentGlyph keeps its earlier value, and the data read
			// here is given lastFont, the glyph it continues.
			trueTypeGlyph.setCharCode(this.currentChar);
			this.characterReader.readCharacter(binReader, trueTypeGlyph, this.lastFont);
			// lastFont moves on only for ordinary glyphs, so a run of 0xFFFF blocks all continue
			// the same earlier glyph.
			if (this.currentChar != '\uffff' || this.lastFont == null) {
				this.lastFont = trueTypeGlyph;
			}
		}

	}

	/**
	 * Adds the glyph built by parseCharacter to the current font and clears currentGlyph; with no
	 * glyph it only clears. A TrueType glyph is indexed by its own character code, which also
	 * overwrites currentChar, and marks the font loaded.
	 */
	public void finishCharacter() {
		if (this.currentGlyph instanceof BitmapGlyph) {
			((BitmapFont) this.currentFontSource).addGlyph((BitmapGlyph) this.currentGlyph, this.currentChar);
		} else if (this.currentGlyph != null) {
			this.currentChar = ((TrueTypeGlyph) this.currentGlyph).getCharCode();
			if (!this.currentFontSource.isLoaded()) {
				this.currentFontSource.setLoaded(true);
			}

			((TrueTypeFont) this.currentFontSource).addGlyph((TrueTypeGlyph) this.currentGlyph, this.currentChar);
		}

		this.currentGlyph = null;
	}

	public PclFont getFont(String name) {
		return this.fonts.get(name);
	}

	public void putFont(String name, PclFont pclFont) {
		this.fonts.put(name, pclFont);
	}

	public void removeFont(String name) {
		this.fonts.remove(name);
	}

	public String getFontName() {
		return this.fontName;
	}

	void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontId() {
		return this.fontId;
	}

	void setFontId(int fontId) {
		this.fontId = fontId;
	}

	/**
	 * Returns the live list, so changes through it affect what finish reads.
	 */
	public List<byte[]> getChunks() {
		return this.chunks;
	}

	void setChunks(List<byte[]> chunks) {
		this.chunks = chunks;
	}

	/**
	 * Joins the buffered blocks in arrival order. Example: blocks of 3 and 5 bytes give an 8-byte
	 * array with the second block starting at offset 3.
	 */
	protected byte[] concatChunks() {
		int length = 0;
		for (byte[] chunk : this.chunks) {
			length += chunk.length;
		}

		byte[] concatenated = new byte[length];
		int index = 0;
		for (byte[] chunk : this.chunks) {
			System.arraycopy(chunk, 0, concatenated, index, chunk.length);
			index += chunk.length;
		}

		return concatenated;
	}
}
