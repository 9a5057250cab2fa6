/*
 * Loads a font from a FontDefinition into a TrueTypeFont. load first calls selectFormat, which
 * picks one of four states and sets up the shared fields output (the font being built) and glyphs
 * (the node whose stream holds the font bytes). States 0 and 1 then read the sfnt table directory
 * with readTables. State 2 also calls remapGlyphs, and state 3 builds glyphs from traced outlines
 * in scaleMetrics. States 2 and 3 end by saving the built font to memory and re-parsing it.
 * builder, source, state, output and glyphs persist on the instance between calls, so selectFormat
 * must run before any reader method.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.imaging.io.DataStream;
import com.belvovio.parser.internal.imaging.io.FilePath;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class FontLoader extends Pcl6PdfComposer {
    private FontTables builder = FontTables.create();
    private FontDefinition source;
    private int state = 0;
    private TrueTypeFont output;
    private ParseNode glyphs;

    @Override
    public Font2 load(FontDefinition source) {
        try {
            this.source = source;
            // selectFormat must run first because the switch and every reader depend on the state,
            // output and glyphs it sets. Cases 0 and 1 share readTables because pfb and woff input
            // has already been converted to in-memory ttf bytes by then.
            selectFormat();
            switch (state) {
                case 0: // ttf, otf, ttc
                case 1:
                    // pfb, woff
                    readTables();
                    break;
                case 2:
                    readTables();
                    remapGlyphs();
                    break;
                case 3:
                    scaleMetrics();
                    break;
                default:
                    break;
            }

        } catch (EndOfStreamException e) {

            // When the platform version is 1, a premature end of stream is swallowed and whatever
            // output holds so far is returned; any other version wraps it in FontParseException.
            if (PlatformSettings.getCurrent().getVersion() != 1)
                throw new FontParseException("Unexpected font parsing exception", e);

        } catch (FontRuntimeException e) {

            // FontRuntimeException is rethrown unchanged, while any other RuntimeException is
            // wrapped in FontParseException.
            throw e;

        } catch (RuntimeException e) {

            throw new FontParseException("Unexpected font parsing exception", e);
        }

        return output;
    }

    private void selectFormat() {
        if (this.source == null) throw new RecordBase("Font creation error. Could not find the font.");

        // The state is reset so that a loader reused for a second font does not keep the previous
        // format.
        state = 0;

        // GlyphTable sources skip file selection. A BinaryEntry header gives state 2, with a
        // CachedLookupSubtable as the glyph node. Any other header gives state 3, with an empty
        // TrueTypeFont and no glyph node.
        if (ObjectCasts.isInstanceOf(source, GlyphTable.class)) {
            if (ObjectCasts.isInstanceOf(((GlyphTable) source).getHeader(), GlyphTable.BinaryEntry.class)) {
                this.output = new TrueTypeFont(source, builder);
                this.glyphs = new CachedLookupSubtable((GlyphTable) source, output, builder);
                state = 2;
            } else {
                output = new TrueTypeFont();
                state = 3;
            }
        } else {
            FontSource2 nativeSource = null;

            String fontFormat = null;

            FontSource2 selectedSource = null;

            // A single file without a style takes its format from the lower-cased file extension
            // with trailing dots trimmed. If that file's source is not a FontFileSource, the
            // format stays null and falls back to "ttf" below.
            if (source.getFiles().length == 1 && source.getFiles()[0].getStyle() == null) {
                FontFileSource fileSource = ObjectCasts.castTo(source.getFiles()[0].getSource(), FontFileSource.class);

                if (fileSource != null)
                    fontFormat = StringHelper.trimEnd(StringHelper.toLower(FilePath.getExtension(fileSource.getPath())), new char[]{'.'});

                selectedSource = source.getFiles()[0];
            } else {
                // The loop runs from the last file to the first and overwrites on each match, so
                // the lowest-indexed file with a recognised style wins. For example, styles [woff,
                // ttf] select ttf at i=1 and then woff at i=0.
                for (int i = source.getFiles().length - 1; i >= 0; i--) {
                    if (StringHelper.equalsIgnoreCase(source.getFiles()[i].getStyle(), FontFormats.getTtf()) ||
                            StringHelper.equalsIgnoreCase(source.getFiles()[i].getStyle(), FontFormats.getOtf()) ||
                            StringHelper.equalsIgnoreCase(source.getFiles()[i].getStyle(), FontFormats.getTtc()) ||
                            StringHelper.equalsIgnoreCase(source.getFiles()[i].getStyle(), FontFormats.getPfb()) ||
                            StringHelper.equalsIgnoreCase(source.getFiles()[i].getStyle(), FontFormats.getWoff())) {
                        fontFormat = source.getFiles()[i].getStyle();
                        selectedSource = source.getFiles()[i];
                    }
                }
            }

            if (StringHelper.isNullOrEmpty(fontFormat)) fontFormat = "ttf";

            if (selectedSource != null) {
                // ttf, otf and ttc files are parsed directly. A file in any other format leaves
                // nativeSource null.
                if ((StringHelper.equalsIgnoreCase(fontFormat, FontFormats.getTtf()) ||
                        StringHelper.equalsIgnoreCase(fontFormat, FontFormats.getOtf()) ||
                        StringHelper.equalsIgnoreCase(fontFormat, FontFormats.getTtc()))) {
                    // ttf / otf
                    nativeSource = selectedSource;
                } else if ((StringHelper.equalsIgnoreCase(fontFormat, FontFormats.getPfb()) ||
                        StringHelper.equalsIgnoreCase(fontFormat, FontFormats.getWoff()))) {
                    // pfb / woff
                    state = 1;

                    // store source in a temp array
                    DataStream stream = selectedSource.getSource().getStream();

                    try {
                        MemoryStream s = new MemoryStream();

                        try {
                            new FontWriter(stream).write(s);
                            s.close();

                            // source is replaced by a "ttf" definition over the converted bytes.
                            // The TrueTypeFont built below therefore wraps the converted font, not
                            // the original file.
                            this.source = new FontDefinition(0, "ttf", new DrawParams(s.toArray()));
                            nativeSource = this.source.getFiles()[0];
                        } finally {
                            if (s != null) s.dispose();
                        }
                    } finally {
                        // Both streams are disposed in finally blocks, so they are released even
                        // when conversion throws.
                        if (stream != null) stream.dispose();
                    }
                }
            }

            // This throws when no file was selected or the chosen format is none of the five
            // recognised ones.
            if (nativeSource == null)
                throw new LibraryException("could not load font");

            this.output = new TrueTypeFont(source, builder);
            this.glyphs = new ParseNode(nativeSource, output, builder);
        }
    }

    private void remapGlyphs() {
        GlyphTable st = ObjectCasts.castTo(source, GlyphTable.class);

        if (st != null) {
            // The GlyphTable's names are copied onto output, and a glyph cache over the glyph node
            // lets getGlyphByIndex resolve shapes from it.
            output.setFullName(st.getHeader().getName());
            output.setCmapTable(new LocalizedNames(st.getName()));
            output.setFontName(st.getHeader().getName());
            output.getFont().setGlyphCache(new TrueTypeGlyphCache(glyphs, 0L, 0L, 0L));

            // Glyphs are added to cff, a font obtained from Font2.wrap over output, rather than to
            // output itself.
            TrueTypeFont cff = (TrueTypeFont) Font2.wrap(0, output, new BoolFlag(false));

            cff.setFullName(st.getHeader().getName());
            cff.setCmapTable(new LocalizedNames(st.getHeader().getName()));

            int glyphIndex = 0;

            Iterator<?> iterator = st.getGlyphs().getKeys().iterator();
            try {
                while (iterator.hasNext()) {
                    Object cp = iterator.next();

                    // Each key serves both as the key into the GlyphTable's glyph map and as the
                    // glyph index looked up in output.
                    int code = ObjectCasts.unbox(cp, int.class).intValue();

                    glyphIndex++;

                    GlyphTable.ComponentGlyph glyph = st.getGlyphs().get_Item(code);

                    GlyphGeometry shape = output.getGlyphByIndex(code);

                    // Composite shapes are copied, so that changing the advance width below does
                    // not alter output's own glyph.
                    if (ObjectCasts.isInstanceOf(shape, CompositeShape.class))
                        shape = ((CompositeShape) shape).copy();

                    // The component count is used as the advance width only when output has no
                    // glyph mapping.
                    if (output.getFont().getGlyphMapping() == null)
                        shape.setAdvanceWidth(glyph.getComponentCount());

                    int index = cff.addGlyph(shape);

                    GlyphInfo cmap = cff.getGlyphMapping();

                    // The new glyph index is mapped to the glyph's code, cast to char, which keeps
                    // only its low 16 bits.
                    cmap.setCharCode(index, (char) glyph.getCode());
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }

            byte[] data;

            MemoryStream ms = new MemoryStream();

            try {
                // cff is serialised to memory and output is replaced by a font parsed back from
                // those bytes. The caller therefore receives the re-read font, not cff.
                FontSaver.create(cff, ms).save();
                ms.close();

                data = ms.toArray();
            } finally {
                if (ms != null) ms.dispose();
            }

            output = (TrueTypeFont) Font2.create(0, new DrawParams(data));
        }

    }

    private void scaleMetrics() {
        GlyphTable st = ObjectCasts.castTo(source, GlyphTable.class);

        if (st != null) {
            output.setFullName(st.getHeader().getName());
            output.setCmapTable(new LocalizedNames(st.getName()));
            output.setFontName(st.getHeader().getName());
            output.setStyleName("Regular");

            // State 3 expects an IntEntry header; any other header type fails this cast with a
            // ClassCastException.
            int mDefaultX = ((GlyphTable.IntEntry) st.getHeader()).getAdvanceWidth();

            // The directory total is read as unsigned. For example, a total of 1000, an advance of
            // 10 and 72 units per em give 1000 / (10*72/72.0) = 100. A zero advance or a zero
            // units-per-em value gives a 0.0 divisor, making scale infinite or NaN.
            double scale = (output.getWriter().getDirectoryTotal() & 0xffffffffL) / (mDefaultX * st.getHeader().getUnitsPerEm() / 72.0); // pt = 1/72 inch

            Iterator<?> iterator = st.getGlyphsByCode().getKeys().iterator();
            try {
                while (iterator.hasNext()) {
                    Object cp = iterator.next();

                    GlyphTable.GlyphHeader g = st.getGlyphsByCode().get_Item(ObjectCasts.unbox(cp, int.class).intValue());

                    GlyphGeometry shape = new GlyphGeometry();

                    // The tracer writes the glyph's outline into shape, multiplied by the same
                    // scale as the advance width.
                    BitmapOutlineTracer creator = new BitmapOutlineTracer(shape, scale);

                    creator.traceOutline(g);

                    // The advance width is derived from xMin: xMin 40 with scale 2 gives
                    // (40/4.0)*2 = 20.
                    shape.setAdvanceWidth((g.getXMin() / 4.0) * scale);

                    int index = output.addGlyph(shape);

                    output.getGlyphMapping().setCharCode(index, (char) g.getCode());
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }

            byte[] data;

            MemoryStream ms = new MemoryStream();

            try {
                // As in remapGlyphs, the built font is saved and re-parsed, so the returned object
                // comes from serialised bytes.
                FontSaver.create(output, ms).save();
                ms.close();

                data = ms.toArray();
            } finally {
                if (ms != null) ms.dispose();
            }

            output = (TrueTypeFont) Font2.create(0, new DrawParams(data));
        }
    }

    private void readTables() {
        BigEndianReader regions;
        regions = new BigEndianReader(glyphs.getStream());

        try {
            // The reader seeks to the stream's own offset because the table directory does not
            // always start at byte 0 of the stream.
            regions.seek(glyphs.getStream().getOffset());

            // The sfnt offset table comes first: a 32-bit version followed by four unsigned 16-bit
            // fields.
            long version = regions.readUInt32();
            int numTables = regions.readUnsignedShort();
            int searchRange = regions.readUnsignedShort();
            int entrySelector = regions.readUnsignedShort();
            int rangeShift = regions.readUnsignedShort();

            builder.setOffsetTable(new OffsetTable(version, numTables, searchRange, entrySelector, rangeShift));

            // The table count is masked to unsigned 16 bits. Each directory record holds a
            // 4-character tag and three unsigned 32-bit values, 16 bytes in all.
            for (int i = 0; i < (builder.getOffsetTable().getTableCount() & 0xffff); i++) {
                String tag = regions.readAsciiString(4);

                long checksum = regions.readUInt32();
                long offset = regions.readUInt32();
                long length = regions.readUInt32();

                output.addTable(tag, glyphs, checksum, offset, length);
            }

            // Only head and maxp are required; a missing or oversized optional table is silently
            // skipped. Each read restores the reader position, so the order of these calls does
            // not shift later reads.
            readRequiredTable("head", builder.getHead(), regions);
            readTable("name", builder.getName(), regions, false);
            readRequiredTable("maxp", builder.getMaxp(), regions);
            readTable("loca", builder.getGlyf(), regions, false);
            readTable("cmap", builder.getCmap(), regions, false);
            readTable("hhea", builder.getHhea(), regions, false);
            readTable("hmtx", builder.getHmtx(), regions, false);
            readTable("post", builder.getPost(), regions, false);
            readTable("glyf", builder.getLoca(), regions, false);
            readTable("kern", builder.getKern(), regions, false);
            readTable("cff", builder.getCff(), regions, false);
            readTable("cvt", builder.getCvt(), regions, false);
            readTable("fpgm", builder.getFpgm(), regions, false);
            readTable("prep", builder.getPrep(), regions, false);
            readTable("OS/2", builder.getOs2(), regions, false);
            readTable("GDEF", builder.getGdef(), regions, false);
            readTable("GSUB", builder.getGsub(), regions, false);
            readTable("GPOS", builder.getGpos(), regions, false);

            // The font and style names are each set twice here, so the values from
            // readAsciiString(1) and readAsciiString(2) are the last ones applied.
            if (output.getFont().getNameTable() != null) {
                output.setFullName(output.getFont().getNameTable().readAsciiString(4));
                output.setFontName(output.getFont().getNameTable().readUInt16(4));
                output.setStyleName(output.getFont().getNameTable().readUInt16(6));
                output.setFontName(output.getFont().getNameTable().readAsciiString(1));
                output.setStyleName(output.getFont().getNameTable().readAsciiString(2));
            }
        } finally {
            // The reader is disposed even when a required table or the directory fails to read.
            if (regions != null) regions.dispose();
        }
    }

    private void readRequiredTable(String tag, LazyTableData table, BigEndianReader regions) {
        readTable(tag, table, regions, true);
    }

    private static void readTable(String tag, LazyTableData table, BigEndianReader regions, boolean required) {
        // A table is skipped when it is absent or when its length, read as unsigned, is at least
        // the reader's length. For example, a length field of 0xFFFFFFF0 counts as about 4 GB, not
        // as a negative number.
        if (table == null || (table.getLength() & 0xffffffffL) >= regions.getLength()) {
            if (required) {
                if (table == null)
                    throw new FontLoadException(StringHelper.format("The required table '{0}' was not found.", new Object[]{tag}));

                throw new FontLoadException(StringHelper.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tag}));
            }

            return;
        }

        try {
            // The position is saved so that the next table read starts from the same place. It is
            // not restored when readData throws.
            long rPos = regions.getPosition();

            table.readData(regions);

            regions.seek(rPos);
        } catch (EndOfStreamException e) {

            // This uses the same platform-version rule as load: on version 1 a truncated table is
            // left partly read and loading continues.
            if (PlatformSettings.getCurrent().getVersion() != 1)
                throw new FontParseException("Unexpected font parsing exception", e);

        } catch (RuntimeException e) {
            // Other failures are wrapped with the tag, so the message names the table that broke.
            throw new FontLoadException(StringHelper.format("Parsing of table '{0}' has failed.", new Object[]{tag}), e);
        }
    }
}
