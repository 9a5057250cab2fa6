/*
 * Writes text in a composite PDF font whose strings are two-byte glyph ids, and writes the font's
 * objects. The GlyphMapper turns each code point into the id written to content and keeps the
 * code-to-id pairs used so far. Those pairs later feed the widths array, the CIDSet bytes and the
 * ToUnicode CMap, so only glyphs passed through showText or writeGlyphs before writeFontObject
 * appear in the CMap. showText either writes one TJ string with kerning gaps or places each glyph
 * with Td/Tj, putting marks on anchor points. Each text-writing method reports whether any
 * character fell to glyph 0 or to no glyph.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdffonts;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedIntObjectList;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.font.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphMapper;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.StreamObject;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.textio.BitUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents a composite (Type0) font with Identity-H encoding and a ToUnicode CMap used in a PDF document.
 */
public class CidType0Font extends PdfFont {

    /**
     * Descendant CIDFont object built around this font; writeFontObject writes it after the Type0
     * dictionary, which points to it only by reference.
     */
    private final CidFont fontDescriptor;
    /**
     * Stream that receives the ToUnicode CMap text only when writeToUnicodeCMap runs; the Type0
     * dictionary refers to it before it is filled.
     */
    private final StreamObject toUnicodeCMap;
    /**
     * Maps code points to the two-byte ids written to content streams and keeps the used
     * code-to-id pairs read by getWidthsArray, getCidSet and the ToUnicode CMap.
     */
    private final GlyphMapper glyphEncoder;

    /**
     * Initializes a new instance of the CidType0Font class.
     *
     * @param context  The PDF context.
     * @param fontId   The font identifier.
     * @param font     The OpenType font.
     * @param embedding Font embedding options.
     * @param lineCap  Font flags; the flag with value 4 is passed on to the base font.
     */
    public CidType0Font(PdfContext context, int fontId, OpenTypeFont font, int embedding, int lineCap) {
        super(context, fontId, font, embedding);
        this.fontDescriptor = new CidFont(context, this);
        this.toUnicodeCMap = new StreamObject(context);
        // Only the bit with value 4 matters: lineCap 4 or 5 sets the flag, 3 clears it. The flag
        // must be set before the mapper is built because both of the mapper's flag arguments read
        // it.
        setFlag(BitUtils.hasFlag(lineCap, 4));
        // The third argument is true only when the flag is clear and the context settings report
        // mode 0.
        this.glyphEncoder = new GlyphMapper(font, isFlagSet(),
                !isFlagSet() && context.getSettings().getMode() == 0);
        // Looks up code point 65 ('A') in the mapper; the returned id is not used.
        this.glyphEncoder.getGlyphId(65);
    }

    /**
     * Writes a text string as glyph ids to a PDF content stream. Text is positioned glyph by glyph when needed and
     * the font has mark attachment data; otherwise it is written as a TJ array.
     *
     * @param run    The text run.
     * @param text   The string to write.
     * @param writer The writer that directly outputs PDF elements.
     * @return True if some character was mapped to glyph 0 or to no glyph; otherwise, false.
     */
    public final boolean showText(TextRun run, String text, PdfTokenWriter writer) {
        boolean e = false;
        // The glyph-by-glyph path is taken only when at least one character maps to glyph index 0
        // in the font's cmap and the font has mark attachment data; all other text goes out as a
        // single string inside a TJ array.
        if (isFontAvailable(text) && this.openTypeFont.getMarkAttachment() != null) {
            e = writePositionedText(text, writer, run);
        } else {
            // writeSimpleText may split the string with ") n (" kerning numbers, so the brackets
            // and parentheses must enclose its output exactly as written here.
            writer.writeString("[");
            writer.writeString("(");
            e = writeSimpleText(text, writer, run.isKerning());
            writer.writeLine(")");
            writer.writeLine("]");
            writer.writeLine("TJ");
        }
        return e;
    }

    /**
     * Writes text as glyph ids inside a TJ array, inserting kerning adjustments between glyphs.
     *
     * @param text    The string to write.
     * @param writer  The writer that directly outputs PDF elements.
     * @param display Whether kerning adjustments are written.
     * @return True if some character was mapped to glyph 0 or to no glyph; otherwise, false.
     */
    public final boolean writeSimpleText(String text, PdfTokenWriter writer, boolean display) {
        boolean e = false;
        double d = 0.0;
        // Sentinel for no previous glyph, so the first glyph gets no kerning.
        int previousCode = Integer.MIN_VALUE;
        for (int j = 0; j < text.length(); j++) {
            int charCount = text.charAt(j);
            // A surrogate pair becomes one code point and the low half is skipped; a high
            // surrogate as the last char makes charAt(j + 1) throw
            // StringIndexOutOfBoundsException.
            if (CharHelper.isHighSurrogate(text.charAt(j))) {
                charCount = CharHelper.toCodePoint(text.charAt(j), text.charAt(j + 1));
                j++;
            }

            // The cmap kerning index, not the glyph id, is the key for kerning pairs; it becomes
            // previousCode even when no glyph is written.
            int codePoint = this.openTypeFont.getCmap().lookup(charCount).getKerningIndex();
            int glyphId = glyphEncoder.getGlyphId(charCount);
            if (glyphId >= 0) {
                if (previousCode != Integer.MIN_VALUE && display && this.openTypeFont.getKerningTable() != null) {
                    // Masking with 0xFFFFFFFFL passes both ints as unsigned values. When kerning
                    // applies, d is recomputed for each glyph after the first; otherwise it stays
                    // 0.
                    d = this.openTypeFont.getKerning(previousCode & 0xFFFFFFFFL, codePoint & 0xFFFFFFFFL);
                }

                if (d != 0.0) {
                    // TJ numbers are thousandths of text space and are subtracted from the
                    // position, so kerning is scaled to 1/1000 em and negated: -100 units in a
                    // 2048-unit em gives about -48.8, written as roughly 49, which pulls the next
                    // glyph left.
                    writer.writeString(StringHelper.format(") {0} (",
                            -ObjectCasts.toInt32(d / this.openTypeFont.getEmUnits() * 1000.0, 14)));
                }

                // Two bytes per id, matching Identity-H and the <0000><FFFF> code space of the
                // ToUnicode CMap.
                writer.writeShort(glyphId);
            }

            // Glyph 0 is written but still reported; negative ids write nothing and are reported.
            if (glyphId <= 0) {
                e = true;
            }

            // Updated even for characters without a glyph, so the next glyph is kerned against a
            // character that was not drawn.
            previousCode = codePoint;
        }

        return e;
    }

    /**
     * Writes text as glyph ids and positions each glyph with Td operators, placing marks at their anchor points.
     *
     * @param text   The string to write.
     * @param writer The writer that directly outputs PDF elements.
     * @param run    The text run.
     * @return True if some character was mapped to glyph 0 or to no glyph; otherwise, false.
     */
    public final boolean writePositionedText(String text, PdfTokenWriter writer,
                                             TextRun run) {
        // Font-unit values are converted to text space by dividing by the OpenType em size and
        // multiplying by this value.
        float ratio = (run.getFont()).getUnitsPerEm();
        boolean e = false;
        int previousCode = Integer.MIN_VALUE;
        int previousChar = Integer.MIN_VALUE;
        // Offset of the last placed mark from its base glyph's origin; non-zero values make the
        // next base glyph step back by them.
        float markOffsetX = 0.0f;
        float markOffsetY = 0.0f;
        // Width of the glyphs shown by Tj since the last Td. Td moves relative to the start of the
        // current line, not the current point, so each Td adds this amount to get past those
        // glyphs.
        float pendingAdvance = 0.0f;
        // Last positive width of a glyph that marks were placed on, used to step past that glyph
        // once its marks are done.
        float baseWidth = 0.0f;
        for (int j = 0; j < text.length(); j++) {
            int i = text.charAt(j);
            if (CharHelper.isHighSurrogate(text.charAt(j))) {
                i = CharHelper.toCodePoint(text.charAt(j), text.charAt(j + 1));
                j++;
            }

            int code = this.openTypeFont.getCmap().lookup(i).getKerningIndex();
            int glyphId = glyphEncoder.getGlyphId(i);
            if (glyphId >= 0) {
                // Every glyph starts from a zero advance; kerning is then added.
                double advance = 0.0;

                if (this.openTypeFont.getKerningTable() != null) {
                    // Converts font units to text space: kerning of -50 in a 1000-unit em with
                    // ratio 2048 gives an advance of -102.4.
                    advance += this.openTypeFont.getKerning(previousCode & 0xFFFFFFFFL, code & 0xFFFFFFFFL) /
                            this.openTypeFont.getEmUnits() * ratio;
                }

                // The current glyph is a mark when its kerning index has mark anchors; marks are
                // placed by an explicit Td instead of by kerning.
                if (this.openTypeFont.getMarkAttachment() != null &&
                        this.openTypeFont.getMarkAttachment().getMarkAnchors().containsKey(code & 0xFFFFFFFFL)) {
                    // A mark at the very start has no base and is shown at the current point.
                    if (previousCode != Integer.MIN_VALUE) {
                        float previousWidth = this.openTypeFont.getAdvanceWidth(previousChar, ratio);
                        // A zero-width previous glyph, such as an earlier mark, leaves baseWidth
                        // at the last real base width.
                        if (previousWidth > 0.0f) {
                            baseWidth = previousWidth;
                        }
                        Dictionary items = (Dictionary) this.openTypeFont.getMarkAttachment().getMarkAnchors()
                                .get_Item(code & 0xFFFFFFFFL);
                        // Find the first anchor class present in the mark's anchors.
                        int itemId;
                        // Stops at the smallest class id present; an empty anchor map leaves
                        // itemId at 0.
                        for (itemId = 0; !items.containsKey(itemId) && items.size() > 0; itemId++) {
                        }

                        float offsetX;
                        float offsetY;
                        // When the previous glyph has base anchors, the mark is moved so that its
                        // anchor lands on the base anchor of the same class.
                        if (this.openTypeFont.getMarkAttachment().getBaseAnchors().containsKey(previousCode & 0xFFFFFFFFL)) {
                            Dictionary prevItems = (Dictionary) this.openTypeFont.getMarkAttachment().getBaseAnchors()
                                    .get_Item(previousCode & 0xFFFFFFFFL);
                            Point2 p0 = new Point2();
                            // With no matching class, the mark goes to the previous glyph's
                            // origin, which lies pendingAdvance - previousWidth from the last Td.
                            if (!prevItems.containsKey(itemId)) {
                                markOffsetX = 0.0f;
                                markOffsetY = 0.0f;
                                offsetX = pendingAdvance - previousWidth;
                                offsetY = 0.0f;
                            } else {
                                ((Point2) prevItems.get_Item(itemId)).copyTo(p0);
                                // Example with em 1000 and ratio 1000: base anchor (300, 700) and
                                // mark anchor (100, 0) give a mark offset of (200, 700); with
                                // pendingAdvance 500 and previousWidth 500 the Td is "200 700".
                                markOffsetX = (float) (p0.getX() - ((Point2) items.get_Item(itemId)).getX())
                                        / this.openTypeFont.getEmUnits() * ratio;
                                markOffsetY = (float) (p0.getY() - ((Point2) items.get_Item(itemId)).getY())
                                        / this.openTypeFont.getEmUnits() * ratio;
                                offsetX = markOffsetX + pendingAdvance - previousWidth;
                                offsetY = markOffsetY;
                            }
                        } else {
                            // Without base anchors, the mark sits 150 font units above when it has
                            // an anchor of class 0 and 150 below otherwise, doubled when style
                            // flag bit 1 is set.
                            offsetY = (items.containsKey(0) ? 150.0f : -150.0f) /
                                    this.openTypeFont.getEmUnits() * ratio
                                    * ((this.openTypeFont.getStyleFlags() & 1) != 0 ? 2.0f : 1.0f);
                            if (previousWidth == 0.0f) {
                                // A zero previous width puts the mark right after the pending
                                // glyphs.
                                offsetX = pendingAdvance;
                            } else {
                                // Centres the mark's anchor on the middle of the previous glyph:
                                // width 600, anchor x 100 and pendingAdvance 600 (em and ratio
                                // 1000) give 0 + 300 - 100 = 200.
                                offsetX = pendingAdvance - previousWidth
                                        + this.openTypeFont.getAdvanceWidth(previousChar, ratio) / 2.0f
                                        - (float) ((Point2) items.get_Item(itemId)).getX()
                                        / this.openTypeFont.getEmUnits() * ratio;
                            }

                            // Kept relative to the base origin (200 in the example above), so the
                            // next base glyph can undo the offset.
                            markOffsetY += offsetY;
                            markOffsetX += offsetX - pendingAdvance + previousWidth;
                        }

                        // Rounded to one decimal; any comma in the formatted text is turned into a
                        // period, because PDF numbers use a period as the decimal separator.
                        writer.writeString(StringHelper.replace(StringHelper.format("{0} {1} Td ",
                                MathHelper.round((double) offsetX, 1), MathHelper.round((double) offsetY, 1)), ",", "."));
                        writer.writeString("(");
                        writer.writeShort(glyphId);
                        writer.writeString(")Tj ");
                        // The Td made the mark's origin the new line start, so nothing is pending.
                        pendingAdvance = 0.0f;
                    } else {
                        writer.writeString("(");
                        writer.writeShort(glyphId);
                        writer.writeString(")Tj ");
                    }
                } else {
                    // With no mark to undo, a Td is needed only when kerning shifts the glyph;
                    // otherwise Tj's own advance places it and pendingAdvance keeps growing.
                    if (markOffsetX == 0.0f && markOffsetY == 0.0f) {
                        if (advance != 0.0) {
                            writer.writeString(StringHelper.replace(
                                    StringHelper.format("{0} {1} Td ",
                                            MathHelper.round(pendingAdvance + advance, 1), 0), ",", "."));
                            pendingAdvance = 0.0f;
                        }
                    } else {
                        // From the last mark's origin, -markOffsetX returns to the base origin and
                        // baseWidth passes the base glyph: offset (200, 700) with baseWidth 500
                        // gives "300 -700".
                        writer.writeString(StringHelper.replace(
                                StringHelper.format("{0} {1} Td ",
                                        MathHelper.round(baseWidth - markOffsetX + advance, 1),
                                        MathHelper.round((double) -markOffsetY, 1)), ",", "."));
                        markOffsetY = 0.0f;
                        markOffsetX = 0.0f;
                        pendingAdvance = 0.0f;
                    }

                    writer.writeString("(");
                    writer.writeShort(glyphId);
                    writer.writeString(")Tj ");
                }
            }

            if (glyphId <= 0) {
                e = true;
            }

            previousCode = code;
            previousChar = i;
            // Width of the character just handled, at the run's em size; it feeds the next Td.
            pendingAdvance += this.openTypeFont.getAdvanceWidth(previousChar, ratio);
        }

        return e;
    }

    /**
     * Writes an array of character identifiers (glyph indices) to a PDF operator using a simple method, two bytes per glyph index.
     *
     * @param glyphs Glyph indices.
     * @param writer The writer that directly outputs PDF elements.
     * @return True if the glyphs could not have been written entirely; otherwise, false.
     */
    public final boolean writeGlyphs(int[] glyphs,
                                     PdfTokenWriter writer) {
        boolean failed = false;
        for (int glyphId : glyphs) {
            // Each glyph id is looked up in the source font's cmap, and that entry's getLeft()
            // value is passed with it to mapGlyph to get the id that is written.
            Bounds bounds = this.glyphEncoder.getSourceFont().getCmap()
                    .getByGlyphId(glyphId);
            // failed is set once any glyph maps to 0 or below, but the remaining glyphs are still
            // written.
            if (writeCode(writer, this.glyphEncoder
                    .mapGlyph(bounds, bounds.getLeft()))) {
                failed = true;
            }
        }

        return failed;
    }

    private boolean writeCode(PdfTokenWriter writer, int codepoint) {
        // Negative codes write nothing; 0 is written and still counts as a failure.
        if (codepoint >= 0) {
            writer.writeShort(codepoint);
        }

        return (codepoint <= 0);
    }

    /**
     * Returns true at the first character whose cmap glyph index is 0, and false for empty text or
     * when every character has a glyph; surrogate pairs are combined as in the writers.
     */
    private boolean isFontAvailable(String text) {
        for (int j = 0; j < text.length(); j++) {
            int i = text.charAt(j);
            if (CharHelper.isHighSurrogate(text.charAt(j))) {
                i = CharHelper.toCodePoint(text.charAt(j), text.charAt(j + 1));
                j++;
            }

            if (this.openTypeFont.getCmap().lookup(i).getGlyphIndex() == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void applyRenderOperation(SeekableStream stream) {
        // Passes the stream to the mapper together with false and the flag set in the constructor.
        this.glyphEncoder.applyFeatures(stream, false, isFlagSet());
    }

    @Override
    public byte[] getCidSet() {
        // One byte per eight used glyphs, rounded up, with every bit set: 17 used glyphs give 3
        // bytes and none gives an empty array.
        byte[] data = new byte[ObjectCasts.toInt32(MathHelper.ceiling(
                this.glyphEncoder.getUsedGlyphs().getCount() / 8.0), 14)];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) 0xFF;
        }

        return data;
    }

    /**
     * Builds a W array of "id[width]" entries in used-list order, e.g. code 65 mapped to id 3 with
     * width 600 gives "3[600]"; widths equal to notDef or of Short.MAX_VALUE and above are left
     * out.
     */
    public final String getWidthsArray(int notDef) {
        TextBuilder2 builder = new TextBuilder2();
        builder.append("[");
        for (int i = 0; i < this.glyphEncoder.getUsedGlyphs().getCount(); i++) {
            int code = this.glyphEncoder.getUsedGlyphs().getKeyAt(i);
            int glyphId = ObjectCasts.castTo(this.glyphEncoder.getUsedGlyphs().getValueAt(i), int.class).intValue();
            // The width comes from the glyph index of the code's cmap lookup, not from the written
            // id.
            int w = getGlyphWidth(this.openTypeFont.getCmap().lookup(code).getGlyphIndex());
            if (w != notDef && w < Short.MAX_VALUE) {
                builder.append(InvariantFormatter.formatInt(glyphId));
                builder.append("[");
                builder.append(InvariantFormatter.formatInt(w));
                builder.append("]");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    @Override
    public void writeFontObject(PdfDictionaryWriter writer) {
        // The Type0 dictionary comes first and refers to the descendant font and the ToUnicode
        // stream, which follow, only by reference.
        writeFontDictionary(writer);
        this.fontDescriptor.writeTo(writer);
        writeToUnicodeCMap(writer);
    }

    private void writeFontDictionary(PdfDictionaryWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/Type0");
        // Identity-H makes each two-byte string code the CID itself, which is why the writers emit
        // the mapper's ids with writeShort.
        writer.writeEntry("/Encoding", "/Identity-H");
        writer.writeEntry("/BaseFont", StringHelper.format("/{0}", getFontName()));
        writer.writeEntry("/DescendantFonts", StringHelper.format("[{0}]",
                this.fontDescriptor.getObjectReference()));
        writer.writeEntry("/ToUnicode", this.toUnicodeCMap.getReference());
        writer.endDictionary();
        writer.endObject();
    }

    private void writeToUnicodeCMap(PdfDictionaryWriter writer) {
        this.toUnicodeCMap.appendLine("/CIDInit /ProcSet findresource begin");
        this.toUnicodeCMap.appendLine("11 dict begin");
        this.toUnicodeCMap.appendLine("begincmap");
        this.toUnicodeCMap.appendLine("/CIDSystemInfo");
        this.toUnicodeCMap.appendLine("<< /Registry (Adobe)");
        this.toUnicodeCMap.appendLine("/Ordering (UCS)");
        this.toUnicodeCMap.appendLine("/Supplement 0");
        this.toUnicodeCMap.appendLine(">> def");
        this.toUnicodeCMap.appendLine("/CMapName /Adobe-Identity-UCS def");
        this.toUnicodeCMap.appendLine("/CMapType 2 def");
        this.toUnicodeCMap.appendLine("1 begincodespacerange");
        // A two-byte code space, matching the ids written to content streams.
        this.toUnicodeCMap.appendLine("<0000><FFFF>");
        this.toUnicodeCMap.appendLine("endcodespacerange");
        writeBfChars();
        this.toUnicodeCMap.appendLine("endcmap");
        this.toUnicodeCMap
                .appendLine("CMapName currentdict /CMap defineresource pop");
        this.toUnicodeCMap.appendLine("end");
        this.toUnicodeCMap.appendLine("end");
        this.toUnicodeCMap.flushTo(writer);
    }

    private void writeBfChars() {
        SortedIntObjectList map = this.buildUnicodeMap();
        // The entry count has to match the bfchar lines below, so it is taken from the same map.
        this.toUnicodeCMap.appendFormattedLine("{0} beginbfchar",
                InvariantFormatter.formatInt(map.getCount()));
        for (int i = 0; i < map.getCount(); i++) {
            int origId = map.getKeyAt(i);
            int gid = ObjectCasts.castTo(map.getValueAt(i), int.class).intValue();
            // Each line maps a written id (the key) to its character code (the value), both in
            // hex: id 3 for code 65 gives the hex forms of 3 and 0x41.
            this.toUnicodeCMap.appendFormattedLine("<{0}><{1}>", InvariantFormatter.formatHex(origId),
                    InvariantFormatter.formatHex(gid));
        }

        this.toUnicodeCMap.appendLine("endbfchar");
    }

    private SortedIntObjectList buildUnicodeMap() {
        // Inverts the used-glyph pairs so that the map is keyed by the written id.
        SortedIntObjectList map = new SortedIntObjectList();
        for (int i = 0; i < this.glyphEncoder.getUsedGlyphs().getCount(); i++) {
            int id = this.glyphEncoder.getUsedGlyphs().getKeyAt(i);
            Object gid = this.glyphEncoder.getUsedGlyphs().getValueAt(i);
            map.set(ObjectCasts.castTo(gid, int.class).intValue(), id);
        }

        return map;
    }
}
