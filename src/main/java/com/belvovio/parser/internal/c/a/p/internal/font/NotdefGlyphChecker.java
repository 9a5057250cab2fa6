/*
 * Finds characters of a TrueType or numeric-array font whose glyph resolves to .notdef and reports
 * them once as an error. Unless the settings stop on errors or a replacement font is set, it then
 * remaps them in a resolved TrueType font. processNotdefReferences splits the failing entries into
 * those that still have a .notdef glyph object and those that have none, then picks a mapping
 * path. Entries with a glyph reuse the first such entry's metrics. The rest are pointed at the
 * font's space glyph, at a standard font's space, or at an identity mapping when every cmap
 * subtable is format 4. Subclasses supply the default width and the character-to-glyph lookup used
 * to find the space glyph. Every helper writes into the resolved font's character map at indexes
 * found through PdfHelper.findIndex.
 */
package com.belvovio.parser.internal.c.a.p.internal.font;

import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.fontutils.FontLookup;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.KeyEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.PdfUaContext;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapTable2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapUtil;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NumberArray;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;

import java.util.Iterator;

public abstract class NotdefGlyphChecker implements GlyphChecker {
	protected PdfUaContext context;
	protected FontObject font;
	protected String sourceName;

	public NotdefGlyphChecker(PdfUaContext context, String warningSource) {
		this.context = context;
		this.font = context.getPdfFont().getFontObject();
		this.sourceName = warningSource;
	}

	protected abstract double getDefaultWidth();

	protected abstract Glyph getGlyph(char ch);

	@Override
	public final void processNotdefReferences() {
		FontFormat glyphSource = this.context.getPdfFont().getFontFormat();
		// Only TrueType and NumberArray glyph sources are handled; any other format leaves the
		// font untouched and reports nothing.
		if (!TypeHelper.isInstance(glyphSource, TrueTypeFont.class)
				&& !TypeHelper.isInstance(glyphSource, NumberArray.class)) {
			return;
		}
		Dictionary2<Long, GlyphEntry> directGlyphEntries = new Dictionary2<Long, GlyphEntry>();
		Dictionary2<Long, GlyphEntry> mappedGlyphEntries = new Dictionary2<Long, GlyphEntry>();
		for (GlyphEntry gentry : this.context.getPdfFont().getGlyphEntries()) {
			Glyph glyph = gentry.getGlyph();
			// An entry whose cached glyph is .notdef is retried by treating its code as a glyph
			// index in the font dictionary, and the entry keeps the retried glyph even when that
			// lookup also fails.
			if (GlyphChecks.isNotdef(glyph)) {
				glyph = gentry.getFont().getFontDictionary().getGlyphByIndex((int) gentry.getCode());
				gentry.setGlyph(glyph);
				// Entries that still fail are split by whether a glyph object came back: a .notdef
				// glyph goes to the direct set and a null lookup to the mapped set, both keyed by
				// character code.
				if (GlyphChecks.isNotdef(glyph)) {
					if (glyph != null) {
						directGlyphEntries.addItem(Long.valueOf(gentry.getCode()), gentry);
					} else {
						mappedGlyphEntries.addItem(Long.valueOf(gentry.getCode()), gentry);
					}
				}
			}
		}
		if (directGlyphEntries.size() == 0 && mappedGlyphEntries.size() == 0) {
			return;
		}
		// The error is raised once per font, not once per failing character.
		this.context.getErrorHandler().report("Error", this.sourceName, this.font.getFileName(), this.context.getLocation(),
				StringHelper.format("Character references .notdef glyph in font \"{0}\"",
						new Object[]{this.font.getDisplayName()}),
				true);
		// With stop-on-error or an existing replacement font, the problem is reported but the font
		// is left unchanged.
		if (this.context.getSettings().isStopOnError()) {
			return;
		}
		if (this.context.getPdfFont().getReplacement() != null) {
			return;
		}
		double defaultWidth = getDefaultWidth();
		TrueTypeFont trueNameFont = GlyphChecks.resolveFont(this.font, glyphSource);
		// Stays true only when there are no direct entries; it later decides whether the other
		// characters still need copying into the resolved font and whether the identity path is
		// tried.
		boolean preferredNameTable = true;
		if (directGlyphEntries.size() != 0) {
			// If the first direct entry has no metrics, the method returns before the mapped
			// entries are handled and before the fix is applied.
			if (!mapGlyphsByCode(glyphSource, trueNameFont, directGlyphEntries, this.context)) {
				return;
			}
			preferredNameTable = false;
		}
		if (mappedGlyphEntries.size() != 0) {
			// The space glyph counts as usable only when the subclass lookup for U+0020 does not
			// give .notdef.
			boolean spaceGlyphNotdefb = true;
			Glyph spaceGlyph = getGlyph('\u0020');
			if (!GlyphChecks.isNotdef(spaceGlyph)) {
				spaceGlyphNotdefb = false;
			}
			if (TypeHelper.isInstance(glyphSource, TrueTypeFont.class) && !spaceGlyphNotdefb) {
				if (preferredNameTable) {
					// With a usable space in a TrueType source and no direct entries, the identity
					// path runs first; it applies its own fix, so success returns without reaching
					// applyFontFix.
					boolean singlePlatform = tryMapWithIdentity(TypeHelper.asType(glyphSource, TrueTypeFont.class),
							mappedGlyphEntries, spaceGlyph, defaultWidth, this.context);
					if (singlePlatform) {
						return;
					}
					mapGlyphsWithFallback(glyphSource, trueNameFont, mappedGlyphEntries, preferredNameTable,
							spaceGlyphNotdefb, spaceGlyph, defaultWidth, this.context);
				} else {
					// The direct path has already copied the other characters, so the mapped
					// entries only need pointing at the space glyph, whose code's low 16 bits
					// serve as the glyph index.
					mapGlyphsToCodes(trueNameFont, glyphSource, mappedGlyphEntries,
							(int) (TypeHelper.asType(spaceGlyph, GlyphChar.class).getCode() & 0xffffL),
							this.context);
				}
			} else {
				// Numeric-array sources and fonts without a usable space always take the fallback
				// path.
				mapGlyphsWithFallback(glyphSource, trueNameFont, mappedGlyphEntries, preferredNameTable,
						spaceGlyphNotdefb, spaceGlyph, defaultWidth, this.context);
			}
		}
		// Reached on every path except a successful identity mapping and the early returns above.
		GlyphChecks.applyFontFix(this.context, trueNameFont);
	}

	/**
	 * Returns false when another character lacks metrics or the standard font cannot be loaded,
	 * leaving any mappings made so far in place; otherwise it maps code 32 and every given entry
	 * with a nonzero character to one space glyph index and returns true.
	 */
	protected final boolean mapGlyphsWithFallback(FontFormat glyphSource, TrueTypeFont trueNameFont,
			Dictionary2<Long, GlyphEntry> directGlyphEntries, boolean preferredNameTable, boolean spaceGlyphNotdefb,
			Glyph spaceGlyph, double defaultWidth, PdfUaContext context) {
		// First re-maps every resolvable character that is not among the given (mapped) entries;
		// fails as soon as any of those glyphs has no metrics.
		if (preferredNameTable) {
			for (GlyphEntry gentry : this.context.getPdfFont().getGlyphEntries()) {
				if (!directGlyphEntries.containsKey(gentry.getCode()) && gentry.getCharacter() != '\0') {
					Glyph glyph = gentry.getGlyph();
					GlyphMetrics2 metrics = glyphSource.getMetricsTable().lookup(glyph);
					if (metrics == null) {
						return false;
					}
					int macIndex = PdfHelper.findIndex(trueNameFont, metrics);
					trueNameFont.getCharMap().mapCode(macIndex, gentry.getCharacter());
				}
			}
		}
		int spaceIndex;
		if (spaceGlyphNotdefb) {
			// The font has no usable space glyph, so it is borrowed from a standard font
			FontRequest request = FontNames.getInstance().findRequest("Times New Roman");
			try {
				FontFormat font2 = PdfObjectFactory.loadFont(request);
				long spaceCode = 32L;
				Glyph glyph2 = font2.getCharMap().getGlyph(spaceCode);
				GlyphMetrics2 metrics2 = font2.getMetricsTable().lookup(glyph2);
				spaceIndex = PdfHelper.findIndex(trueNameFont, metrics2);
			} catch (RuntimeException ex) {
				return false;
			}
		} else {
			GlyphMetrics2 metrics3 = glyphSource.getMetricsTable().lookup(spaceGlyph);
			spaceIndex = PdfHelper.findIndex(trueNameFont, metrics3);
		}
		// Code 32 is pointed at the chosen index, and that glyph's width is set from the subclass
		// default width through FontLookup.computeWidth, so every character mapped to it
		// afterwards shares that glyph and width.
		trueNameFont.getCharMap().mapCode(spaceIndex, 32L);
		CmapUtil.setGlyphWidth(trueNameFont, spaceIndex & 65535, FontLookup.computeWidth(defaultWidth, trueNameFont));
		mapGlyphsToCodes(trueNameFont, glyphSource, directGlyphEntries, spaceIndex, context);
		return true;
	}

	/**
	 * Copies the unaffected characters first, then points every direct entry at the glyph whose
	 * metrics belong to the first key in enumeration order. For example, if codes 5 and 9 fail and
	 * 5 enumerates first, both reuse code 5's .notdef glyph metrics. Returns false when the map is
	 * empty or that glyph has no metrics.
	 */
	protected final boolean mapGlyphsByCode(FontFormat glyphSource, TrueTypeFont trueNameFont,
			Dictionary2<Long, GlyphEntry> directGlyphEntries, PdfUaContext context) {
		copyGlyphMappings(glyphSource, trueNameFont, directGlyphEntries, context);
		GlyphMetrics2 defaultMetrics = null;
		KeyEnumerator enumerator = directGlyphEntries.getKeys().iterator();
		if (enumerator.hasNext()) {
			Glyph simpleGlyph = ((GlyphEntry) ((Dictionary2) directGlyphEntries).get_Item(enumerator.next())).getGlyph();
			defaultMetrics = glyphSource.getMetricsTable().lookup(simpleGlyph);
		}
		if (defaultMetrics == null) {
			return false;
		}
		int glypIndex = PdfHelper.findIndex(trueNameFont, defaultMetrics);
		mapGlyphsToCodes(trueNameFont, glyphSource, directGlyphEntries, glypIndex, context);
		return true;
	}

	/**
	 * Succeeds only when every cmap record of the resolved font is format 4, which includes having
	 * no records at all. The space glyph's code is then used as the glyph index for all mapped
	 * entries, and the fix is applied here to the CID font dictionary.
	 */
	protected final boolean tryMapWithIdentity(TrueTypeFont trueNameFont,
			Dictionary2<Long, GlyphEntry> mappedGlyphEntries, Glyph spaceGlyph, double defaultWidth,
			PdfUaContext context) {
		CmapTable2.CmapRecord[] records = trueNameFont.getContext().getCmapTable().getRecords();
		// Only applies when every cmap subtable is format 4
		boolean allFormat4 = true;
		for (CmapTable2.CmapRecord record : records) {
			if ((record.getFormat() & 0xffff) != 4) {
				allFormat4 = false;
				break;
			}
		}
		if (!allFormat4) {
			return false;
		}
		int spaceGlyphCode = (int) TypeHelper.asType(spaceGlyph, GlyphChar.class).getCode() & 0xffff;
		// The resolved font serves as both target and glyph source; the source only matters for
		// private-use remapping.
		mapGlyphsToCodes(TypeHelper.asType(trueNameFont, TrueTypeFont.class), trueNameFont, mappedGlyphEntries,
				spaceGlyphCode, this.context);
		CidFontDictionary cfd = TypeHelper.asType(context.getPdfFont().getFontObject(), CidFontDictionary.class);
		GlyphChecks.applyFix(cfd, trueNameFont, context);
		return true;
	}

	/**
	 * Points every entry with a nonzero character at one glyph index, so all of them draw the same
	 * glyph; a zero character is skipped because it has no code to map.
	 */
	protected final void mapGlyphsToCodes(TrueTypeFont trueNameFont, FontFormat glyphSource,
			Dictionary2<Long, GlyphEntry> mappedGlyphEntries, int spaceGlyphIndex, PdfUaContext context) {
		boolean needEncoding = false;
		Iterator iterator = mappedGlyphEntries.getKeys().iterator();
		while (iterator.hasNext()) {
			long b = TypeHelper.convertTo(iterator.next(), long.class).longValue();
			char c = mappedGlyphEntries.get_Item(Long.valueOf(b)).getCharacter();
			if (c != '\0') {
				char charCode = mappedGlyphEntries.get_Item(b).getCharacter();
				// Private-use characters are translated through SymbolicGlyphMapper against the
				// glyph source before mapping. If the font has not handled symbolic mapping yet,
				// its entry table is reset to hold this entry, and a new encoding is written once
				// after the loop.
				if (SymbolicGlyphMapper.isPrivateUse(charCode)) {
					if (!this.context.getPdfFont().isSymbolicHandled()) {
						context.getPdfFont().clearEntries();
						context.getPdfFont().addEntry(charCode, mappedGlyphEntries.get_Item(Long.valueOf(b)));
						needEncoding = true;
					}
					charCode = SymbolicGlyphMapper.mapPrivateUse(charCode, glyphSource);
				}
				trueNameFont.getCharMap().mapCode(spaceGlyphIndex, charCode);
			}
		}
		if (needEncoding) {
			GlyphMapWriter.forContext(context).apply();
		}
	}

	/**
	 * Re-adds every resolvable character outside the given set to the resolved font's char map, at
	 * the index matching its original metrics. Unlike the loop in mapGlyphsWithFallback, a glyph
	 * without metrics is skipped rather than ending the method.
	 */
	protected final void copyGlyphMappings(FontFormat glyphSource, TrueTypeFont trueNameFont,
			Dictionary2<Long, GlyphEntry> directGlyphEntries, PdfUaContext context) {
		Iterator iterator = context.getPdfFont().getGlyphEntries().iterator();
		while (iterator.hasNext()) {
			GlyphEntry glyphEntry = (GlyphEntry) iterator.next();
			if (directGlyphEntries.containsKey(glyphEntry.getCode())) {
				continue;
			}
			if (glyphEntry.getCharacter() != '\0') {
				Glyph glyph = glyphEntry.getGlyph();
				GlyphMetrics2 metrics = glyphSource.getMetricsTable().lookup(glyph);
				if (metrics == null) {
					continue;
				}
				int glyphIndex = PdfHelper.findIndex(trueNameFont, metrics);
				trueNameFont.getCharMap().mapCode(glyphIndex, glyphEntry.getCharacter());
			}
		}
	}
}
