/*
 * Turns a FontRequest into a TrueTypeFont. load first calls prepare, which chooses a format and
 * builds trueTypeFont and outlineReader: PCL data is recognised by the request's type, other
 * requests by an entry's extension, with EOT and fntdata bytes copied into memory and WOFF or
 * WOFF2 run through FontSerializer to form an in-memory TTF request. load then branches on format:
 * TrueType and EOT read the table directory and tables into the shared FontTables, PCL TrueType
 * also re-serializes its glyphs into a new font, PCL bitmaps are traced into outlines, and PDF
 * OpenType sources go to PdfOpenTypeLoader. The inherited componentPixels ends up holding a byte
 * count from whichever step sets it first.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * Each load overwrites fontRequest, trueTypeFont, outlineReader and format, while tables is
 * created once per instance and passed to every TrueTypeFont and FontFile that prepare builds.
 */
class FontLoader extends FontLoaderBase {
    /**
     * Integer codes for the decoding paths load can take; the static registration maps a display
     * name to each code through EnumBase.
     */
    private static final class FontFormat extends EnumBase {
        public static final int TRUE_TYPE = 0;
        public static final int EOT = 1;
        public static final int PCL_TRUE_TYPE = 2;
        public static final int PCL_BITMAP = 3;
        public static final int PDF_OPEN_TYPE = 4;

        static {
            register(new EnumRegistration(FontFormat.class, Integer.class) {
                {
                    add("TTF", TRUE_TYPE);
                    add("EOT", EOT);
                    add("PCLTrueType", PCL_TRUE_TYPE);
                    add("PCLBitmap", PCL_BITMAP);
                    add("PdfOpenType", PDF_OPEN_TYPE);
                }
            });
        }
    }

    /**
     * The request being loaded; prepare replaces it with an in-memory TTF request when the source
     * is EOT, fntdata, WOFF or WOFF2, so later steps read the converted bytes.
     */
    protected FontRequest fontRequest;

    /**
     * The font load returns; convertToTrueType and rebuildFromGlyphs replace it with a font parsed
     * back from their serialized bytes.
     */
    protected TrueTypeFont trueTypeFont;

    /**
     * Reader over the chosen entry's data that readTables reads the directory from and registers
     * each table against; for PCL collections it is a CollectionFontSource, and prepare does not
     * assign it for PCL bitmaps.
     */
    protected FontFile outlineReader;

    /**
     * One instance per loader, handed to the fonts and readers prepare creates, so the tables
     * readTables fills are the ones those objects were built with.
     */
    protected FontTables tables = FontTables.create();

    /**
     * prepare resets this to TRUE_TYPE on every call before choosing the real format.
     */
    protected int format = FontFormat.TRUE_TYPE;


    /**
     * Initializes a new instance.
     */
    public FontLoader() {
    }

    /**
     * Loads the specified font data source and builds the font structure.
     */
    @Override
    public FontFactory load(FontRequest source) {
        // A StreamException is tolerated only under the Tolerant error policy; any other runtime
        // failure except RenderException is wrapped in FontParseException.
        try {
            fontRequest = source;
            // Must run first: it rejects a null request and sets format, trueTypeFont and
            // outlineReader, which every branch below uses.
            prepare();

            switch (format) {
                // EOT shares the plain TrueType path because prepare has already rewrapped the EOT
                // bytes as an in-memory TTF request.
                case FontFormat.EOT:
                case FontFormat.TRUE_TYPE:
                    readTables();
                    break;

                case FontFormat.PCL_TRUE_TYPE:
                    // The collection's tables are read before convertToTrueType looks its glyphs
                    // up by index.
                    readTables();
                    convertToTrueType();
                    break;

                case FontFormat.PCL_BITMAP:
                    rebuildFromGlyphs();
                    break;

                case FontFormat.PDF_OPEN_TYPE:
                    // Receives the original source argument rather than fontRequest.
                    new PdfOpenTypeLoader(source, trueTypeFont, outlineReader).run();
                    break;
                default:
                    break;
            }
        }
        catch (StreamException e) {
            // Under the Tolerant policy the error is swallowed and whatever trueTypeFont holds at
            // that point is returned.
            if (ErrorPolicy.getPolicy().getMode() != ErrorPolicy.ErrorMode.Tolerant) {
                throw new FontParseException("Unexpected font parsing exception", e);
            }
        }
        catch (RenderException e) {
            // Rethrown as-is; this clause must stay ahead of the RuntimeException clause, which
            // would otherwise wrap it.
            throw e;
        }
        catch (RuntimeException e) {
            throw new FontParseException("Unexpected font parsing exception", e);
        }
        // May be a font that convertToTrueType or rebuildFromGlyphs put in place of the one
        // prepare created.
        return trueTypeFont;
    }

    /**
     * Picks the format and creates trueTypeFont and outlineReader for fontRequest, throwing
     * FontCreationException on a null request and FontLoadException when no usable entry is found.
     */
    protected void prepare() {

        if (fontRequest == null)
            throw new FontCreationException("Font creation error. Could not find the font.");

        // Reset so readTables can tell whether a conversion step below already recorded a byte
        // count.
        componentPixels = 0;

        format = FontFormat.TRUE_TYPE;
        // A collection header leads to reading and converting embedded TrueType tables; any other
        // header leads to tracing bitmap glyphs.
        if (fontRequest instanceof Bitmap2) {
            if (((Bitmap2) fontRequest).getHeader() instanceof Bitmap2.CollectionHeader) {
                trueTypeFont = new TrueTypeFont(fontRequest, tables);

                outlineReader = new CollectionFontSource((Bitmap2) fontRequest, trueTypeFont, tables);
                format = FontFormat.PCL_TRUE_TYPE;
            } else {
                trueTypeFont = new TrueTypeFont();
                format = FontFormat.PCL_BITMAP;
            }
        } else {
            String extension = null;
            FontDataEntry entry = null;
            FontDataEntry trueTypeEntry = null;

            // With one entry and no declared extension, the extension comes from the file path
            // when the source is a FileSource, lower-cased with its leading dot removed, so
            // "Sample.TTF" gives "ttf"; that entry is used even when no extension is found.
            if (fontRequest.getEntries().length == 1 && fontRequest.getEntries()[0].getExtension() == null) {
                FileSource fontSource = TypeHelper.as(fontRequest.getEntries()[0].getSource(), FileSource.class);
                if (fontSource != null)
                    extension = StringHelper.trimStart(StringHelper.toLowerCase(PathHelper.getExtension(fontSource.getPath())), new char[]{'.'});

                entry = fontRequest.getEntries()[0];
            } else {
                // Scans from last to first and overwrites on every match, so the lowest-indexed
                // entry with a known extension wins; its extension keeps its original case, which
                // the comparisons below ignore.
                for (int i = fontRequest.getEntries().length - 1; i >= 0; i--) {
                    if (StringHelper.equalsIgnoreCase(fontRequest.getEntries()[i].getExtension(), FontConstants.ttfExtension()) ||
                            StringHelper.equalsIgnoreCase(fontRequest.getEntries()[i].getExtension(), FontConstants.ttcExtension()) ||
                            StringHelper.equalsIgnoreCase(fontRequest.getEntries()[i].getExtension(), FontConstants.otfExtension()) ||
                            StringHelper.equalsIgnoreCase(fontRequest.getEntries()[i].getExtension(), FontConstants.eotExtension()) ||
                            StringHelper.equalsIgnoreCase(fontRequest.getEntries()[i].getExtension(), FontConstants.fntdataExtension()) ||
                            StringHelper.equalsIgnoreCase(fontRequest.getEntries()[i].getExtension(), FontConstants.woffExtension()) ||
                            StringHelper.equalsIgnoreCase(fontRequest.getEntries()[i].getExtension(), FontConstants.woff2Extension())) {
                        extension = fontRequest.getEntries()[i].getExtension();
                        entry = fontRequest.getEntries()[i];
                    }
                }
            }

            // A missing or empty extension falls back to TTF handling.
            if (extension == null || StringHelper.equalsIgnoreCase(extension, StringHelper.EMPTY)) {
                extension = "ttf";
            }

            // With several entries and none carrying a known extension, entry is null,
            // trueTypeEntry stays null and the check below throws.
            if (entry != null) {
                if (StringHelper.equalsIgnoreCase(extension, FontConstants.ttfExtension()) ||
                        StringHelper.equalsIgnoreCase(extension, FontConstants.ttcExtension()) ||
                        StringHelper.equalsIgnoreCase(extension, FontConstants.otfExtension())) {
                    trueTypeEntry = entry;
                } else if (StringHelper.equalsIgnoreCase(extension, FontConstants.eotExtension()) || StringHelper.equalsIgnoreCase(extension, FontConstants.fntdataExtension())) {
                    // The entry's bytes are copied into memory and rewrapped as a single-entry TTF
                    // request.
                    format = FontFormat.EOT;

                    Stream sourceStream = entry.getSource().getStream();
                    try {
                        MemoryStream2 memoryStream = new MemoryStream2();
                        try {
                            new StreamCopier(sourceStream).copyTo(memoryStream);
                            // The stream is closed before toArray, and the bytes are captured in a
                            // MemoryDataSource before the finally block disposes the stream.
                            memoryStream.close();

                            this.fontRequest = new FontRequest(FontSource2.TTF, "ttf", new MemoryDataSource(memoryStream.toArray()));
                            // Points at the replacement request's only entry, not at the original
                            // entry.
                            trueTypeEntry = fontRequest.getEntries()[0];
                        } finally {
                            if (memoryStream != null)
                                memoryStream.dispose();
                        }
                        // Taken from the source stream before it is disposed; being non-zero, it
                        // is kept by readTables.
                        componentPixels = sourceStream.getLength();
                    } finally {
                        if (sourceStream != null)
                            sourceStream.dispose();
                    }
                } else if (StringHelper.equalsIgnoreCase(extension, FontConstants.woffExtension()) || StringHelper.equalsIgnoreCase(extension, FontConstants.woff2Extension())) {
                    // FontSerializer writes its output to the memory stream; those bytes become a
                    // TTF request, and componentPixels takes the task's processed byte count.
                    MemoryStream2 memoryStream = new MemoryStream2();
                    try {
                        FontSerializerTask task = FontSerializer.create(entry.getSource(), memoryStream);
                        task.execute();

                        memoryStream.close();
                        this.fontRequest = new FontRequest(FontSource2.TTF, "ttf", new MemoryDataSource(memoryStream.toArray()));
                        trueTypeEntry = fontRequest.getEntries()[0];
                        componentPixels = task.getBytesProcessed();
                    } finally {
                        if (memoryStream != null)
                            memoryStream.dispose();
                    }
                }
            }

            if (trueTypeEntry == null) {
                throw new FontLoadException("could not load font");
            }

            // Checked after any conversion, against the possibly replaced fontRequest.
            if (fontRequest instanceof PdfOpenTypeSource) {
                format = FontFormat.PDF_OPEN_TYPE;
            }

            trueTypeFont = new TrueTypeFont(fontRequest, tables);

            // The reader wraps the chosen entry and shares tables with the font, which readTables
            // relies on.
            outlineReader = new FontFile(trueTypeEntry, trueTypeFont, tables);
        }

    }


    /**
     * Copies a PCL collection's glyphs into a fresh TTF font, serializes it and parses the bytes
     * back so trueTypeFont becomes an ordinary TrueType font; does nothing when fontRequest is not
     * a Bitmap2.
     */
    private void convertToTrueType() {
        Bitmap2 bitmap = TypeHelper.as(fontRequest, Bitmap2.class);

        if (bitmap != null) {
            trueTypeFont.setFullName(bitmap.getHeader().getFullName());
            trueTypeFont.setFullNameEntry(new NameEntry(bitmap.getPostScriptName()));
            trueTypeFont.setFontFamily(bitmap.getHeader().getFullName());

            trueTypeFont.getContext().addTable(new GlyfTable(outlineReader, 0, 0, 0));

            TrueTypeFont font = (TrueTypeFont) FontFactory.create(FontSource2.TTF, trueTypeFont, new FontOptions(false));
            font.setFullName(bitmap.getHeader().getFullName());
            font.setFullNameEntry(new NameEntry(bitmap.getHeader().getFullName()));

            int index = 0;

            // Each key is a glyph index in the collection font; a composite is reduced to its base
            // glyph, the PCL advance sets the width only when there is no hmtx table, and the
            // glyph is appended and mapped to its character code, which the char cast truncates to
            // 16 bits, so 0x1F600 becomes 0xF600.
            for (Integer record : bitmap.getGlyphEntries().getKeys()) {
                index++;
                Bitmap2.GlyphEntry glyph = bitmap.getGlyphEntries().get_Item(record);

                GlyphMetrics2 trueTypeGlyph = trueTypeFont.getGlyphByIndex(record);
                if (trueTypeGlyph instanceof CompositeGlyph) {
                    trueTypeGlyph = ((CompositeGlyph) trueTypeGlyph).getBaseGlyph();
                }
                if (trueTypeFont.getContext().getHmtxTable() == null) {
                    trueTypeGlyph.setWidth(glyph.getAdvance());
                }
                int newIndex = font.addGlyph(trueTypeGlyph);

                font.getGlyphSource().mapChar(newIndex, (char) glyph.getCharCode());
            }

            byte[] buffer;

            // The stream is closed before toArray and disposed in finally; trueTypeFont is then
            // replaced by a font parsed from the bytes.
            MemoryStream2 stream = new MemoryStream2();
            try {
                FontSerializer.create(font, stream, 0).execute();

                stream.close();

                buffer = stream.toArray();
            } finally {
                if (stream != null)
                    stream.dispose();
            }

            trueTypeFont = (TrueTypeFont) (TrueTypeFont) FontFactory.create(FontSource2.TTF, new MemoryDataSource(buffer));
        }
    }

    /**
     * Traces each PCL bitmap into an outline glyph on the empty font prepare created, then
     * serializes and parses it back as convertToTrueType does; does nothing when fontRequest is
     * not a Bitmap2.
     */
    private void rebuildFromGlyphs() {
        Bitmap2 bitmap = TypeHelper.as(fontRequest, Bitmap2.class);

        if (bitmap != null) {
            trueTypeFont.setFullName(bitmap.getHeader().getFullName());
            trueTypeFont.setFullNameEntry(new NameEntry(bitmap.getPostScriptName()));
            trueTypeFont.setFontFamily(bitmap.getHeader().getFullName());
            trueTypeFont.setFontSubfamily(FontConstants.DEFAULT_STYLE);

            // The header must be a SizedHeader here; any other header type throws
            // ClassCastException.
            int emSize = ((Bitmap2.SizedHeader) bitmap.getHeader()).getPixelSize();

            // Units per em, masked to its low 32 bits, divided by pixelSize × resolution / 72; for
            // example 1000 units, pixel size 12 and resolution 300 give 1000 / 50 = 20.
            double zoom = (trueTypeFont.getMetrics().getUnitsPerEm() & 0xffffffffL)
                    / (emSize * bitmap.getHeader().getResolution() / 72d);

            for (Integer record : bitmap.getGlyphInfos().getKeys()) {
                Bitmap2.BitmapInfo glyph = bitmap.getGlyphInfos().get_Item(record);

                GlyphMetrics2 trueTypeGlyph = new GlyphMetrics2();

                BitmapTracer tracer = new BitmapTracer(trueTypeGlyph, zoom);
                tracer.trace(glyph);

                // The advance is divided by 4 before scaling, so advance 200 with zoom 20 gives
                // 200 / 4 × 20 = 1000.
                trueTypeGlyph.setWidth((double) glyph.getAdvance() / 4d * zoom);

                int newIndex = trueTypeFont.addGlyph(trueTypeGlyph);
                trueTypeFont.getGlyphSource().mapChar(newIndex, (char) glyph.getCharCode());
            }

            byte[] buffer;

            MemoryStream2 stream = new MemoryStream2();
            try {
                FontSerializer.create(trueTypeFont, stream, 0).execute();

                stream.close();

                buffer = stream.toArray();
            } finally {
                if (stream != null)
                    stream.dispose();
            }

            trueTypeFont = (TrueTypeFont) FontFactory.create(FontSource2.TTF, new MemoryDataSource(buffer));
        }
    }

    /**
     * Reads all TTF tables from the font data source.
     */
    protected void readTables() {
        // The reader is disposed in the finally block even when a table read throws.
        GlyphReader reader = new GlyphReader(outlineReader.getData());
        try {
            // Seeks to the start of the data before the table directory is read.
            // startPos is taken from there to measure the bytes consumed.
            reader.seek(0);

            long startPos = reader.getPosition();

            // loadFrom fills tables from the directory header, whose numTables then sets how many
            // 16-byte records (tag, checksum, offset, length) are read below.
            tables.loadFrom(reader.readTableDirectory());

            // check whether type is CFF
            if (tables.getHeader().getSignature() == FontConstants.CFF_SIGNATURE) {
                trueTypeFont.setOutlineType(OutlineType.CFF);
            }

            // numTables is masked to an unsigned 16-bit value, so a stored 0xFFFF counts as 65535,
            // not -1.
            for (int i = 0; i < (tables.getHeader().getNumTables() & 0xffff); i++) {
                String name = reader.readString(4);
                long checkSum = reader.readUInt32();
                long offset = reader.readUInt32();
                long length = reader.readUInt32();

                // Each record is registered with outlineReader as its data source; offsets are not
                // followed here.
                trueTypeFont.addTable(name, outlineReader, checkSum, offset, length);
            }

            // Only head and maxp use the overload that throws when missing; every other table is
            // skipped when it is absent or longer than the data, and readTable restores the reader
            // position after each.
            readTable("head", tables.getHeadTable(), reader);
            readTable("name", tables.getNameTable(), reader, false);
            readTable("maxp", tables.getMaxpTable(), reader);
            readTable("loca", tables.getLocaTable(), reader, false);
            readTable("cmap", tables.getCmapTable(), reader, false);
            readTable("hhea", tables.getHheaTable(), reader, false);
            readTable("hmtx", tables.getHmtxTable(), reader, false);
            readTable("post", tables.getPostTable(), reader, false);
            readTable("glyf", tables.getGlyfTable(), reader, false);
            readTable("kern", tables.getKernTable(), reader, false);
            readTable("cff", tables.getCffTable(), reader, false);
            readTable("cvt", tables.getCvtTable(), reader, false);
            readTable("fpgm", tables.getFpgmTable(), reader, false);
            readTable("prep", tables.getPrepTable(), reader, false);

            readTable("OS/2", tables.getOs2Table(), reader, false);

            readTable("vhea", tables.getVheaTable(), reader, false);
            readTable("vmtx", tables.getVmtxTable(), reader, false);

            readTable("GDEF", tables.getGdefTable(), reader, false);
            readTable("GSUB", tables.getGsubTable(), reader, false);
            readTable("GPOS", tables.getGposTable(), reader, false);

            // Set only when prepare recorded no size; because readTable restores the position,
            // this counts the header plus the directory records, so 10 records add 160 bytes.
            if (componentPixels == 0)
                componentPixels = reader.getPosition() - startPos;

            // The family setters run in this order, so the PostScript name and family entries are
            // applied after the full-name value.
            if (trueTypeFont.getContext().getNameTable() != null) {
                trueTypeFont.setFullNameSilently(trueTypeFont.getContext().getNameTable().getName(FontPropertyName.FullName));
                trueTypeFont.setFontFamily(trueTypeFont.getContext().getNameTable().getNameValue(FontPropertyName.FullName));

                trueTypeFont.setFontFamilySilently(trueTypeFont.getContext().getNameTable().getNameValue(FontPropertyName.PostScriptName));
                trueTypeFont.setFontFamilySilently(trueTypeFont.getContext().getNameTable().getName(FontPropertyName.FontFamily));
                trueTypeFont.setFontSubfamilySilently(trueTypeFont.getContext().getNameTable().getName(FontPropertyName.FontSubfamily));
            }
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Overload that treats the table as required.
     */
    protected void readTable(String name, FontTable table, GlyphReader reader) {
        readTable(name, table, reader, true);
    }

    protected void readTable(String name, FontTable table, GlyphReader reader, boolean isRequired) {
        // The length is read as unsigned 32-bit, so a stored 0xFFFFFFFF counts as 4294967295; a
        // null table, or one at least as long as the whole reader, throws TableException naming
        // the tag when required and is skipped otherwise.
        if (table == null || (table.getLength() & 0xffffffffL) >= reader.getSize()) {
            if (isRequired)
                if (table == null)
                    throw new TableException(
                            StringHelper.format("The required table '{0}' was not found.", new Object[]{name}));
                else
                    throw new TableException(
                            StringHelper.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{name}));

            return;
        }

        try {
            // The caller's reader position is saved and restored around the table's own reads.
            long pos = reader.getPosition();
            table.read(reader);
            reader.seek(pos);
        } catch (StreamException e) {
            // Under the Tolerant policy the table is left as far as it got and loading continues.
            if (ErrorPolicy.getPolicy().getMode() != ErrorPolicy.ErrorMode.Tolerant) {
                throw new FontParseException("Unexpected font parsing exception", e);
            }
        } catch (RuntimeException e) {
            // Other failures are wrapped with the tag, for example "Parsing of table 'cmap' has
            // failed.".
            throw new TableException(
                    StringHelper.format("Parsing of table '{0}' has failed.", new Object[]{name}),
                    e);
        }
    }
}
