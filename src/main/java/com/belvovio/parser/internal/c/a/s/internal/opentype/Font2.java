/*
 * Abstract base for fonts that hand out glyphs: the static create methods build a concrete font
 * through the composer picked by the definition's font index. When the font file begins with the
 * OpenType signature "OTTO", they replace that font with the result of convert(0). That conversion
 * copies every glyph, its character code and selected head, hhea and OS/2 fields into a new
 * TrueTypeFont, serializes it to memory and reloads it. Subclasses supply header, glyph mapping
 * and source, while the base maps text to glyphs, writes through FontSaver and keeps one FontState
 * per instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class Font2 implements GlyphSource {

    private static final Logger logger = LogManager.getInstance().getSettings().getLogger();

    /**
     * Created with the instance and never reassigned, so getState always returns the same object
     * for this font.
     */
    private final FontState state = new FontState();
    private static final RegexSplitter namePattern = new RegexSplitter("([A-Z]{6})\\+(.*)");

    /**
     * Any RuntimeException from building or probing is logged with a description of the definition
     * and then rethrown unchanged, so callers still see the failure.
     */
    public static Font2 create(FontDefinition font) {
        try {
            // The composer is picked by font index and then builds the font from the whole
            // definition.
            Font2 result = Pcl6PdfComposer.create(font.getFontIndex()).create(font);
            SeekableStream stream = font.getFiles()[0].getSource().getStream();
            // Only the first file of the definition is probed, starting at its offset within the
            // source, so a font embedded partway into a larger stream is checked at its own first
            // byte.
            stream.setPosition((int) font.getFiles()[0].getSource().getOffset());
            byte[] b = new byte[4];
            stream.read(b, 0,  4);
            // The four ASCII bytes "OTTO" mark OpenType with CFF outlines; any other signature
            // keeps the composer's font as it is.
            if ("OTTO".equals(AsciiEncoding.getInstance().getString(b, 0, 4))) {
                result = result.convert(0);
            }
            return result;
        } catch (RuntimeException e){
            logger.error(StringHelper.format("Could not create font. \r\nFont definition: \r\n{0}", FontInfoFormatter.describe(font)), e);
            throw e;
        }
    }


    /**
     * Wraps the context in a FontSource2 and a FontDefinition for the job, then goes through
     * create(FontDefinition), so the signature check and error logging apply here too.
     */
    public static Font2 create(int jobId, FormatContext context) {
        FontSource2 source = new FontSource2(context);
        FontDefinition font = new FontDefinition(jobId, source);
        return Font2.create(font);
    }

    /**
     * Only type 0 is handled, producing a TrueTypeFont copy that receives the external flag; every
     * other type throws NotSupportedException.
     */
    public static Font2 wrap(int type, Font2 font, BoolFlag external) {
        if (type == 0) {
            return TrueTypeFont.copyFont(font, external);
        }
        throw new NotSupportedException();
    }

    /// <summary>
    /// Writes font to stream
    /// </summary>
    @Override
    public void write(SeekableStream stream) {
        // Saving is handed to a FontSaver built for this font and the target stream.
        FontSaver.create(this, stream).save();
    }


    /**
     * Type 0 is the only target, and this object must be a TrueTypeFont or the cast below throws
     * ClassCastException; other types throw NotSupportedException.
     */
    public Font2 convert(int type) {
        if (type == 0) {
            TrueTypeFont newFont = new TrueTypeFont();
            TrueTypeFont original = (TrueTypeFont) this;

            // use the longest of the font name and the names in the name table
            String fullName = original.getFontName();
            GlyphNameTable nameTable = original.getGlyphTable();
            String[] glyphNames = nameTable.getNames();
            for (int j = 0; j < glyphNames.length; j++) {
                // The strict comparison keeps the earlier of equally long names: with font name
                // "Ab" and names "Abc", "Xyz" the result is "Abc". An empty names array keeps the
                // font name.
                if (fullName.length() < glyphNames[j].length()) {
                    fullName = glyphNames[j];
                }
            }

            // The full and style names are copied unchanged, while the font name takes the longest
            // candidate found above.
            newFont.setFullName(original.getFullName());
            newFont.setFontName(fullName);
            newFont.setStyleName(original.getStyleName());

            Dictionary<Integer, Integer> glyphMapping = new Dictionary<Integer, Integer>();
            // The maxp glyph count is masked to read it as unsigned 16-bit, so a stored value that
            // reads as -1 still gives 65535 iterations. Glyphs are copied in index order.
            for (int i = 0; i < (original.getFont().getMaxp().getGlyphCount() & 0xFFFF); i++) {
                FontValue glyph = new FontValue(i);

                GlyphGeometry geometry = original.getGlyph(glyph);

                char unicode = original.getGlyphMapping().getCharCode(glyph);
                // The new font assigns its own id, which may differ from i; that id, not i, is
                // what receives the original character code.
                int id = newFont.addGlyph(geometry);
                newFont.getGlyphMapping().setCharCode(id, unicode);
                glyphMapping.addItem(id, i);
            }
            // Only the listed head fields carry over; any head field not set here keeps whatever
            // the new TrueTypeFont starts with.
            newFont.getFont().getHead().setFlags(original.getFont().getHead().getFlags());
            newFont.getFont().getHead().setCreated(original.getFont().getHead().getCreated());
            newFont.getFont().getHead().setUnitsPerEm(original.getFont().getHead().getUnitsPerEm());
            newFont.getFont().getHead().setModified(original.getFont().getHead().getModified());
            newFont.getFont().getHead().setMacStyle(original.getFont().getHead().getMacStyle());
            newFont.getFont().getHead().setLowestRecPpem(original.getFont().getHead().getLowestRecPpem());
            newFont.getFont().getHead().setFontDirectionHint(original.getFont().getHead().getFontDirectionHint());
            newFont.getFont().getHead().setFontRevision(original.getFont().getHead().getFontRevision());

            newFont.getFont().getHhea().setAscender(original.getFont().getHhea().getAscender());
            newFont.getFont().getHhea().setDescender(original.getFont().getHhea().getDescender());
            newFont.getFont().getHhea().setLineGap(original.getFont().getHhea().getLineGap());
            newFont.getFont().getHhea().setAdvanceWidthMax(original.getFont().getHhea().getAdvanceWidthMax());

            newFont.getFont().getOs2().setVersion(original.getFont().getOs2().getVersion());
            newFont.getFont().getOs2().setAvgCharWidth(original.getFont().getOs2().getAvgCharWidth());
            newFont.getFont().getOs2().setWeightClass(original.getFont().getOs2().getWeightClass());
            newFont.getFont().getOs2().setWidthClass(original.getFont().getOs2().getWidthClass());
            newFont.getFont().getOs2().setFsType(original.getFont().getOs2().getFsType());
            newFont.getFont().getOs2().setSubscriptXSize(original.getFont().getOs2().getSubscriptXSize());
            newFont.getFont().getOs2().setSubscriptYSize(original.getFont().getOs2().getSubscriptYSize());
            newFont.getFont().getOs2().setSubscriptXOffset(original.getFont().getOs2().getSubscriptXOffset());
            newFont.getFont().getOs2().setSubscriptYOffset(original.getFont().getOs2().getSubscriptYOffset());
            newFont.getFont().getOs2().setSuperscriptXSize(original.getFont().getOs2().getSuperscriptXSize());
            newFont.getFont().getOs2().setSuperscriptYSize(original.getFont().getOs2().getSuperscriptYSize());
            newFont.getFont().getOs2().setSuperscriptXOffset(original.getFont().getOs2().getSuperscriptXOffset());
            newFont.getFont().getOs2().setSuperscriptYOffset(original.getFont().getOs2().getSuperscriptYOffset());
            newFont.getFont().getOs2().setStrikeoutSize(original.getFont().getOs2().getStrikeoutSize());
            newFont.getFont().getOs2().setStrikeoutPosition(original.getFont().getOs2().getStrikeoutPosition());
            newFont.getFont().getOs2().setFamilyClass(original.getFont().getOs2().getFamilyClass());
            newFont.getFont().getOs2().setFsSelection(original.getFont().getOs2().getFsSelection());
            newFont.getFont().getOs2().setFirstCharIndex(original.getFont().getOs2().getFirstCharIndex());
            newFont.getFont().getOs2().setLastCharIndex(original.getFont().getOs2().getLastCharIndex());
            newFont.getFont().getOs2().setTypoAscender(original.getFont().getOs2().getTypoAscender());
            newFont.getFont().getOs2().setTypoDescender(original.getFont().getOs2().getTypoDescender());
            newFont.getFont().getOs2().setTypoLineGap(original.getFont().getOs2().getTypoLineGap());
            newFont.getFont().getOs2().setWinAscent(original.getFont().getOs2().getWinAscent());
            newFont.getFont().getOs2().setWinDescent(original.getFont().getOs2().getWinDescent());

            // Serializing and reloading through FontLoader, with job id 0, returns a font parsed
            // from real table bytes rather than the in-memory newFont. The cast assumes the loader
            // yields a TrueTypeFont.
            MemoryStream2 ms = new MemoryStream2();
            newFont.write(ms);
            byte[] data = ms.toArray();

            return (TrueTypeFont) new FontLoader().load(new FontDefinition(0, new DrawParams(data)));
        }

        throw new NotSupportedException();
    }

    /// <summary>
    /// Font header
    /// </summary>
    public abstract FontHeader getHeader();

    /// <summary>
    /// Gets font glyph mapping
    /// </summary>
    @Override
    public abstract GlyphInfo getGlyphMapping();

    /// <summary>
    /// Gets source for font
    /// </summary>
    public abstract FontDefinition getSource();

    /// <summary>
    /// Gets font state information.
    /// </summary>
    public final FontState getState() {
        return state;
    }

    /**
     * Returns glyph ids that represents unicode values of string
     */
    @Override
    public FontValue2[] getGlyphs(String unicode){
        // Produces one glyph per code point rather than per char, so the result can be shorter
        // than the string; an empty string gives an empty array.
        com.belvovio.parser.internal.drawing5.Collections.Generic.List<FontValue2> glyphs = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<FontValue2>();
        for (int k = 0; k < unicode.length(); k++) {
            int codePoint;

            if (CharHelper.isHighSurrogate(unicode.charAt(k)) && k + 1 < unicode.length()
                    && Character.isLowSurrogate(unicode.charAt(k + 1))) {
                codePoint = CharHelper.toUtf32(unicode.charAt(k), unicode.charAt(k + 1));
                k++;
            } else {
                codePoint = unicode.charAt(k);
            }

            // Whatever the mapping returns is added as it is, including for unmapped code points,
            // so each entry stays in step with its code point.
            FontValue2 value = getGlyphMapping().getGlyph(codePoint);
            glyphs.addItem(value);
        }

        return glyphs.toArray(new FontValue2[0]);
    }
}
