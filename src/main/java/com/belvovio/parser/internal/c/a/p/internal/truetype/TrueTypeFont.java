/*
 * Represents a TrueType font as a set of tables held in a FontTables context, and provides glyph
 * lookup, name editing, glyph copying, text shaping and conversion on top of them. A font is built
 * in one of two ways: the no-argument constructor creates default tables for an empty font, while
 * the (FontRequest, FontTables) constructor wraps a context that addTable fills by tag name. Name
 * fields are cached on the instance and kept in step with the name table through its nameChanged
 * event. Glyph reads and writes go through the glyf, loca, hmtx, hhea and maxp tables, unless a
 * CFF font has been loaded lazily from a CFF table, in which case lookups use it instead. Shaping
 * applies GSUB and then GPOS features through applyScript, and only when GDEF and GSUB are loaded.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventArgs2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventHandler2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Extends FontFactory and overrides its name, glyph and conversion members; weight is recomputed
 * through getWeightValue whenever the subfamily changes.
 */
public class TrueTypeFont extends FontFactory {
    /**
     * Created in both working constructors with this font as its owner, and returned unchanged by
     * getGlyphSource.
     */
    private TrueTypeGlyphSource glyphSource;
    /**
     * Built on the first call to getTableSet and reused afterwards.
     */
    private FontMetrics2 tableSet;
    /**
     * Holds every table of the font; a null result from one of its table getters means the font
     * lacks that table.
     */
    private FontTables context;
    private FontRequest owner;
    /**
     * Null until ensureCffLoaded runs, and still null afterwards when the context has no CFF table
     * with a file; read it only through getCffFont so that loading happens first.
     */
    private FontFactory cffFont;
    /**
     * Together with cffLoaded, guards the one-time CFF load; cffLoaded turns true after the first
     * attempt even when nothing was loaded, so the check never runs again.
     */
    private Object cffLock = new Object();
    private boolean cffLoaded;
    /**
     * Cached copies of name table strings, refreshed by onNameChanged and by the apply methods
     * rather than read from the table on each call.
     */
    private String fullName;
    private String fontFamily;
    private String fontSubfamily;
    private int weight;
    /**
     * Created lazily by getFullNameEntry when unset; onNameChanged and setFullNameEntry can
     * replace it.
     */
    private NameEntry fullNameEntry;
    private NameEntry postScriptNameEntry;
    /**
     * Separate locks let the full name entry and the PostScript name entry be created concurrently
     * without blocking each other.
     */
    private Object fullNameLock = new Object();
    private Object postScriptNameLock = new Object();
    /**
     * While false, a font without a maxp table reports zero glyphs even when it has a CFF table.
     */
    private boolean useCffGlyphCount = false;
    /**
     * Selects the converter used by convertSubset.
     */
    private OutlineType outlineType = OutlineType.TrueType;
    // Table tags in the order of the cases in addTable.
    private static final AttributeNames tableNames = new AttributeNames(
            "name", "maxp", "head", "glyf", "loca", "cmap", "hhea",
            "hmtx", "post", "kern", "cff", "cvt", "fpgm", "prep",
            "os/2", "vhea", "vmtx", "gdef", "gpos", "gsub");

    TrueTypeFont(TrueTypeFont other) {
    }

    /**
     * Builds an empty font with a default set of tables, attaches the name change handler and sets
     * cmap offsets.
     */
    TrueTypeFont() {
        glyphSource = new TrueTypeGlyphSource(this);
        context = FontTables.create();
        context.addTable(new HeadTable(context, this));
        // Index-to-loc format 1 selects 32-bit loca offsets in TrueType, which matches the
        // Int32Index that getIndexFormat reports.
        context.getHeadTable().setIndexToLocFormat((short) 1);
        context.addTable(new HheaTable(context, this));
        context.addTable(new MetricRecord(context, this));
        context.addTable(new PdfLineStyle(context, this));
        context.addTable(new PdfTextStyle(context, this));
        context.addTable(new PdfAnnotation(context, this));
        // The handler is attached right after the name table is added, so later name edits refresh
        // the cached fields; addTable attaches the same handler when a name table is read from a
        // file.
        context.getNameTable().nameChanged.addHandler(new EventHandler2() {
            @Override
            public void invoke(Object sender, EventArgs2 e) {
                onNameChanged(sender, e);
            }
        });
        context.addTable(new PostTable(context, this));
        context.addTable(new CmapTable2(context, this));
        context.addTable(new LocaTable(context, this));
        context.addTable(new GlyfTable(context, this));
        // From here on getContext returns the context built by FontTableFactory for this font, so
        // the cmap update on the next line acts on that context.
        setContext(FontTableFactory.create(this));
        context.getCmapTable().updateOffsets(65535L, 0L);
    }

    /**
     * Refreshes only the cached field that matches the changed name id, reading it back from the
     * name table; other ids are ignored. A PostScript name change refreshes only the entry, while
     * a full name change refreshes both the string and the entry.
     */
    private void onNameChanged(Object sender, EventArgs2 e) {
        // The cast expects the name table to raise this event only with NameChangeArgs; any other
        // EventArgs2 type would throw ClassCastException.
        PdfAnnotation.NameChangeArgs args = (PdfAnnotation.NameChangeArgs) e;
        switch (args.nameId) {
            case FontFamily:
                fontFamily = getContext().getNameTable().getName(FontPropertyName.FontFamily);
                break;
            case PostScriptName:
                postScriptNameEntry = getContext().getNameTable().getNameEntry(FontPropertyName.PostScriptName);
                break;
            case FullName:
                fullName = getContext().getNameTable().getName(FontPropertyName.FullName);
                fullNameEntry = getContext().getNameTable().getNameEntry(FontPropertyName.FullName);
                break;
            case FontSubfamily:
                fontSubfamily = getContext().getNameTable().getName(FontPropertyName.FontSubfamily);
                weight = getWeightValue(fontSubfamily);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps an existing context, as used when a font is read from a file. It creates no default
     * tables and attaches no nameChanged handler, so the handler exists only if the name table
     * arrives through addTable. Cached names start as null and weight as 0.
     */
    TrueTypeFont(FontRequest owner, FontTables context) {
        glyphSource = new TrueTypeGlyphSource(this);
        this.context = context;
        this.owner = owner;
        weight = 0;
    }

    /**
     * Every font counts as supported when FontSettings reports enabled; otherwise only fonts that
     * isCjkFont recognizes are supported.
     */
    boolean isSupported() {
        if (FontSettings.getInstance().isEnabled()) {
            return true;
        }

        return isCjkFont();
    }

    /**
     * The buffer lives in the glyf table's font file, so getBuffer and setBuffer both need a glyf
     * table in the context.
     */
    FontFile getBuffer() {
        return getContext().getGlyfTable().getFontFile().getFile();
    }

    void setBuffer(FontFile value) {
        getContext().getGlyfTable().getFontFile().setFile(value);
    }

    public FontTables getContext() {
        return context;
    }

    void setContext(FontTables value) {
        context = value;
    }

    /**
     * The first call triggers the lazy CFF load; the result is null when the font has no CFF table
     * with a file.
     */
    public FontFactory getCffFont() {
        ensureCffLoaded();
        return cffFont;
    }

    @Override
    public FontSource2 getFontType() {
        return FontSource2.TTF;
    }

    @Override
    public String getFontFamily() {
        return fontFamily;
    }

    @Override
    public void setFontFamily(String value) {
        applyFontFamily(value, true);
    }

    void setFontFamilySilently(String value) {
        applyFontFamily(value, false);
    }

    /**
     * The field is stored before the checks, so with no name table or a null value only the cached
     * name changes and the table does not. A markDirty of false, as passed by the Silently setter,
     * updates the table without flagging it dirty.
     */
    void applyFontFamily(String value, boolean markDirty) {
        fontFamily = value;
        if (getContext().getNameTable() == null || value == null) {
            return;
        }

        getContext().getNameTable().setName(FontPropertyName.FontFamily, fontFamily);
        if (markDirty) {
            getContext().getNameTable().setDirty(true);
        }
    }

    @Override
    public String getFontSubfamily() {
        return fontSubfamily;
    }

    @Override
    public void setFontSubfamily(String value) {
        applyFontSubfamily(value, true);
    }

    void setFontSubfamilySilently(String value) {
        applyFontSubfamily(value, false);
    }

    void applyFontSubfamily(String value, boolean markDirty) {
        fontSubfamily = value;
        // The weight is recomputed before the early return, so it always follows fontSubfamily
        // even when there is no name table.
        weight = getWeightValue(fontSubfamily);
        if (getContext().getNameTable() == null || value == null) {
            return;
        }

        getContext().getNameTable().setName(FontPropertyName.FontSubfamily, fontSubfamily);
        if (markDirty) {
            getContext().getNameTable().setDirty(true);
        }
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public void setFullName(String value) {
        applyFullName(value, true);
    }

    void setFullNameSilently(String value) {
        applyFullName(value, false);
    }

    /**
     * As in applyFontFamily, a null value or a missing name table updates only the cached field.
     */
    void applyFullName(String value, boolean markDirty) {
        fullName = value;
        if (getContext().getNameTable() == null || fullName == null) {
            return;
        }

        getContext().getNameTable().setName(FontPropertyName.FullName, fullName);
        if (markDirty) {
            getContext().getNameTable().setDirty(true);
        }
    }

    /**
     * Double-checked lazy creation under fullNameLock, building the entry from the current full
     * name; a later applyFullName does not itself replace an entry that already exists.
     */
    @Override
    public NameEntry getFullNameEntry() {
        if (fullNameEntry == null) {
            synchronized (fullNameLock) {
                if (fullNameEntry == null) {
                    fullNameEntry = new NameEntry(getFullName());
                }
            }
        }

        return fullNameEntry;
    }

    @Override
    void setFullNameEntry(NameEntry value) {
        fullNameEntry = value;
    }

    /**
     * Uses the same double-checked pattern under its own lock; an entry already set by
     * setPostScriptNameEntry or onNameChanged is returned as it is.
     */
    @Override
    public NameEntry getPostScriptNameEntry() {
        if (postScriptNameEntry == null) {
            synchronized (postScriptNameLock) {
                if (postScriptNameEntry == null) {
                    postScriptNameEntry = new NameEntry(getFullName());
                }
            }
        }

        return postScriptNameEntry;
    }

    @Override
    void setPostScriptNameEntry(NameEntry value) {
        postScriptNameEntry = value;
    }

    /**
     * The maxp glyph count is used whenever a maxp table exists. The mask keeps only the low 16
     * bits, so a stored value of 65536 reads as 0 and a sign-extended -1 reads as 65535.
     */
    @Override
    public int getGlyphCount() {
        if (getContext().getMaxpTable() == null) {
            // Because of short-circuit order, the CFF font is loaded here only when
            // useCffGlyphCount is set and a CFF table exists; in every other case this branch
            // returns 0.
            if (!useCffGlyphCount || getContext().getCffTable() == null || getCffFont() == null) {
                return 0;
            }

            return getCffFont().getGlyphCount() & 65535;
        } else {
            return getContext().getMaxpTable().getNumGlyphs() & 65535;
        }
    }

    /**
     * True when the cmap has any subtable for platform 3, encoding 1.
     */
    public boolean hasUnicodeCmap() {
        return getContext().getCmapTable().getSubtables(3, 1).length > 0;
    }

    @Override
    public TableSet getTableSet() {
        if (tableSet == null) {
            tableSet = new FontMetrics2(this);
        }

        return tableSet;
    }

    @Override
    public GlyphSource getGlyphSource() {
        return glyphSource;
    }

    @Override
    public IndexFormat getIndexFormat() {
        return IndexFormat.Int32Index;
    }

    @Override
    public FontRequest getOwner() {
        return owner;
    }

    boolean isUseCffGlyphCount() {
        return useCffGlyphCount;
    }

    void setUseCffGlyphCount(boolean value) {
        useCffGlyphCount = value;
    }

    OutlineType getOutlineType() {
        return outlineType;
    }

    void setOutlineType(OutlineType value) {
        outlineType = value;
    }

    /**
     * True when GDEF and GSUB are both present and loaded and a GPOS table is present; GPOS itself
     * does not need to be loaded.
     */
    boolean hasAllRequiredTables() {
        return context.getGdefTable() != null && context.getGdefTable().isLoaded()
                && context.getGsubTable() != null && context.getGsubTable().isLoaded()
                && context.getGposTable() != null;
    }

    static FontFactory create() {
        return new TrueTypeFont();
    }

    /**
     * Always returns a new default font, and copies nothing when the source is not a TrueTypeFont.
     * With isCopyTables set, the head font file becomes the copy's buffer, and cvt, prep and fpgm
     * contents are written out of the source into new tables of the copy. Maxp limits, hhea
     * metrics, OS/2 fields and six name records are copied whatever that option says.
     */
    static FontFactory copyFont(FontFactory fontFactory, FontOptions options) {
        TrueTypeFont copy = new TrueTypeFont();
        if (fontFactory instanceof TrueTypeFont) {
            TrueTypeFont source = (TrueTypeFont) fontFactory;
            if (options.isCopyTables()) {
                if (source.getContext().getHeadTable() != null) {
                    copy.setBuffer(source.getContext().getHeadTable().getFontFile());
                }
                byte[] bytes = null;
                long offset = 0L;
                long length = 0L;
                if (source.getContext().getCvtTable() != null) {
                    copy.getContext().addTable(new CvtTable(copy.getContext(), copy));
                    // The one-element arrays act as out-parameters: the source table writes the
                    // byte array, offset and length into element 0, and the values are read back
                    // from there.
                    byte[][] tempVar = {bytes};
                    long[] tempVar2 = {0L};
                    long[] tempVar3 = {0L};
                    source.getContext().getCvtTable().writeData(tempVar, tempVar2, tempVar3);
                    bytes = tempVar[0];
                    offset = tempVar2[0];
                    length = tempVar3[0];
                    copy.getContext().getCvtTable().cffTable = bytes;
                }

                if (source.getContext().getPrepTable() != null) {
                    copy.getContext().addTable(new PreparationTable(copy.getContext(), copy));
                    byte[][] tempVar4 = {bytes};
                    long[] tempVar5 = {offset};
                    long[] tempVar6 = {length};
                    source.getContext().getPrepTable().writeTo(tempVar4, tempVar5, tempVar6);
                    bytes = tempVar4[0];
                    offset = tempVar5[0];
                    length = tempVar6[0];
                    copy.getContext().getPrepTable().program = bytes;
                }

                if (source.getContext().getFpgmTable() != null) {
                    copy.getContext().addTable(new FpgmTable(copy.getContext(), copy));
                    byte[][] tempVar7 = {bytes};
                    long[] tempVar8 = {offset};
                    long[] tempVar9 = {length};
                    source.getContext().getFpgmTable().writeTo(tempVar7, tempVar8, tempVar9);
                    byte[] bytes2 = tempVar7[0];
                    long offset2 = tempVar8[0];
                    long length2 = tempVar9[0];
                    copy.getContext().getFpgmTable().program = bytes2;
                }
            }

            // Only the limit fields are copied; the glyph count is left to grow as glyphs are
            // added through addGlyph.
            if (source.getContext().getMaxpTable() != null) {
                copy.getContext().getMaxpTable().setMaxPoints(source.getContext().getMaxpTable().getMaxPoints());
                copy.getContext().getMaxpTable().setMaxContours(source.getContext().getMaxpTable().getMaxContours());
                copy.getContext().getMaxpTable().setMaxCompositePoints(source.getContext().getMaxpTable().getMaxCompositePoints());
                copy.getContext().getMaxpTable().setMaxCompositeContours(source.getContext().getMaxpTable().getMaxCompositeContours());
                copy.getContext().getMaxpTable().setMaxZones(source.getContext().getMaxpTable().getMaxZones());
                copy.getContext().getMaxpTable().setMaxTwilightPoints(source.getContext().getMaxpTable().getMaxTwilightPoints());
            }

            if (source.getContext().getHheaTable() != null) {
                copy.getContext().getHheaTable().setAscender(source.getContext().getHheaTable().getAscender());
                copy.getContext().getHheaTable().setDescender(source.getContext().getHheaTable().getDescender());
                copy.getContext().getHheaTable().setNumberOfHMetrics(source.getContext().getHheaTable().getNumberOfHMetrics());
                copy.getContext().getHheaTable().setLineGap(source.getContext().getHheaTable().getLineGap());
                copy.getContext().getHheaTable().setAdvanceWidthMax(source.getContext().getHheaTable().getAdvanceWidthMax());
                copy.getContext().getHheaTable().setCaretSlopeRise(source.getContext().getHheaTable().getCaretSlopeRise());
                copy.getContext().getHheaTable().setCaretSlopeRun(source.getContext().getHheaTable().getCaretSlopeRun());
                copy.getContext().getHheaTable().setMetricDataFormat(source.getContext().getHheaTable().getMetricDataFormat());
            }

            if (source.getContext().getOs2Table() != null) {
                copy.getContext().getOs2Table().copyFrom(source.getContext().getOs2Table());
                copy.getContext().getOs2Table().setVersion(8);
            }

            // copyNameRecord skips a name id the source lacks, so the copy keeps its own default
            // for that id.
            if (source.getContext().getNameTable() != null) {
                copyNameRecord(copy, source, FontPropertyName.FontFamily);
                copyNameRecord(copy, source, FontPropertyName.FontSubfamily);
                copyNameRecord(copy, source, FontPropertyName.UniqueFontId);
                copyNameRecord(copy, source, FontPropertyName.FullName);
                copyNameRecord(copy, source, FontPropertyName.Version);
                copyNameRecord(copy, source, FontPropertyName.PostScriptName);
            }
        }

        return copy;
    }

    private static void copyNameRecord(TrueTypeFont target, TrueTypeFont source, FontPropertyName nameId) {
        String name = source.getContext().getNameTable().getName(nameId);
        if (name != null) {
            target.getContext().getNameTable().setName(nameId, name);
        }
    }

    @Override
    TableWriter getTableWriter() {
        return new TrueTypeTableWriter(this);
    }

    /**
     * Adds a glyph and returns its glyph index. The components of a composite are added first,
     * recursively, so they already have indices before the composite that refers to them. A glyph
     * already in the glyf table returns its existing index.
     */
    int addGlyph(GlyphMetrics2 glyph) {
        if (glyph instanceof CompositeGlyph) {
            for (ComponentGlyph componentGlyph : ((CompositeGlyph) glyph).getComponents()) {
                addGlyph(componentGlyph.getGlyph());
            }
        }

        if (getContext().getGlyfTable().containsGlyph(glyph)) {
            return getContext().getGlyfTable().getGlyphIndex(glyph);
        } else {
            if (getContext().getGlyfTable() != null) {
                // The new glyph takes the current glyph count as its index: with 10 glyphs, the
                // new one gets index 10 and numGlyphs becomes 11 once the glyph is appended. This
                // index is returned whether or not encodeGlyph reports an append.
                int lastGlyphIndex = getContext().getMaxpTable().getNumGlyphs();
                byte[] sourceBytes = null;
                int byteCount = 0;
                byte[][] content = {sourceBytes};
                boolean[] appended = {false};
                getContext().getGlyfTable().encodeGlyph(glyph, content, appended);
                byte[] content1 = content[0];
                boolean appended1 = appended[0];

                // Loca holds each glyph's start offset plus one final end offset, so an empty list
                // is seeded with 0 to give the first glyph its start.
                if (getContext().getLocaTable().getOffsets().size() == 0) {
                    getContext().getLocaTable().getOffsets().add(0);
                }

                if (appended1) {
                    // The last offset is read as an unsigned 32-bit value through the mask, and
                    // the new end offset is that value plus the encoded length: with a last offset
                    // of 120 and 40 encoded bytes, 160 is appended.
                    long value = getContext().getLocaTable().getOffsets().get(getContext().getLocaTable().getOffsets().size() - 1);
                    getContext().getLocaTable().getOffsets().add((value & 4294967295L) + content1.length);
                    // Each appended glyph also gets its own hmtx record, so numberOfHMetrics rises
                    // in step with numGlyphs.
                    getContext().getHheaTable().setNumberOfHMetrics(getContext().getHheaTable().getNumberOfHMetrics() + 1);
                    getContext().getHmtxTable().getMetrics().add(new MetricRecord.Item((int) glyph.getAdvanceWidth(), (short) (int) glyph.getLeftSideBearing()));
                    getContext().getMaxpTable().setNumGlyphs(getContext().getHmtxTable().getFontTables().getMaxpTable().getNumGlyphs() + 1);
                    SymbolReader.recordAdd();
                }

                return lastGlyphIndex;
            }

            return 0;
        }
    }

    /**
     * Copies every non-null glyph of the source in index order and returns how many were copied.
     * Starting at 1 when this font already has a glyph 0 keeps that glyph and skips the source's
     * glyph 0.
     */
    int copyGlyphsFromFont(FontFactory source) {
        int result = 0;
        Dictionary2 glyphNames = new Dictionary2<>();
        long index = 0L;
        if (getGlyphCount() > 0 && getGlyphByIndex(0L) != null) {
            index = 1L;
        }

        while (index < source.getGlyphCount()) {
            GlyphMetrics2 glyph = source.getGlyph(new GlyphChar(index));
            if (glyph != null) {
                if (glyph instanceof CompositeGlyph) {
                    Iterator components = TypeHelper.tryCast(glyph, CompositeGlyph.class).getComponents().iterator();
                    ComponentGlyph componentGlyph;

                    while (components.hasNext()) {
                        componentGlyph = (ComponentGlyph) components.next();
                        long glyphIndex = ((GlyphChar) componentGlyph.getGlyph().getKey().getValue()).getIndex();
                        // A component with a higher index than the current glyph has not been
                        // copied yet, so it is added to the glyf table early and the name returned
                        // by addGlyph is recorded; components at or below the current index were
                        // copied already. Unlike copyGlyphsFromMap, this loop does not follow
                        // nested composites.
                        if (glyphIndex > index && !glyphNames.containsKey(glyphIndex)) {
                            glyphNames.addItem(glyphIndex, getContext().getGlyfTable().addGlyph(componentGlyph.getGlyph()));
                        }
                    }
                }

                // When the loop reaches an index that was added early, that early entry is removed
                // and the glyph is added again through addGlyph so it takes its place in order.
                // For example, if glyph 5 uses glyph 9, glyph 9 is added while glyph 5 is copied,
                // then removed and re-added when the index reaches 9.
                if (glyphNames.containsKey(index)) {
                    getContext().getGlyfTable().removeGlyph((String) glyphNames.get_Item(index));
                    glyphNames.removeItemByKey(index);
                }

                addGlyph(glyph);
                ++result;
            }

            ++index;
        }

        return result;
    }

    /**
     * Uses the same copying scheme as copyGlyphsFromFont, but for a GlyphMap source, with a typed
     * map, and it follows nested composites through addCompositeDependencies.
     */
    int copyGlyphsFromMap(GlyphMap source) {
        int result = 0;
        Map<Long, String> glyphNames = new HashMap<>();
        long index = 0L;
        if (getGlyphCount() > 0 && getGlyphByIndex(0L) != null) {
            index = 1L;
        }

        while (index < source.getGlyphCount()) {
            GlyphMetrics2 glyph = source.getGlyph(new GlyphChar(index));
            if (glyph != null) {
                if (glyph instanceof CompositeGlyph) {
                    addCompositeDependencies(index, (CompositeGlyph) glyph, glyphNames);
                }

                if (glyphNames.containsKey(index)) {
                    getContext().getGlyfTable().removeGlyph(glyphNames.get(index));
                    glyphNames.remove(index);
                }

                addGlyph(glyph);
                ++result;
            }

            ++index;
        }

        return result;
    }

    /**
     * Adds every component of a composite that lies above baseGlyphIndex and is not yet recorded,
     * recursing into nested composites. Because the comparison is against the base index rather
     * than the parent component's index, any descendant above the glyph being copied is added
     * early; the containsKey check stops a component shared by several parents from being added
     * twice.
     */
    private void addCompositeDependencies(long baseGlyphIndex, CompositeGlyph compositeGlyph, Map<Long, String> glyphNames) {
        for (ComponentGlyph componentGlyph : compositeGlyph.getComponents()) {
            long componentGlyphIndex = ((GlyphChar) componentGlyph.getGlyph().getKey().getValue()).getIndex();
            if (componentGlyphIndex > baseGlyphIndex && !glyphNames.containsKey(componentGlyphIndex)) {
                glyphNames.put(componentGlyphIndex, getContext().getGlyfTable().addGlyph(componentGlyph.getGlyph()));
                if (componentGlyph.getGlyph() instanceof CompositeGlyph) {
                    addCompositeDependencies(baseGlyphIndex, (CompositeGlyph) componentGlyph.getGlyph(), glyphNames);
                }
            }
        }
    }

    /**
     * Accepts a GlyphChar index or a NamedGlyph name, and any other Glyph type yields null; a
     * lookup is recorded only when a glyph is found.
     */
    @Override
    public GlyphMetrics2 getGlyph(Glyph glyphId) {
        GlyphChar glyphChar;
        GlyphMetrics2 result = null;
        if ((glyphChar = TypeHelper.tryCast(glyphId, GlyphChar.class)) != null) {
            result = getGlyphByIndex(glyphChar.getIndex());
        } else {
            NamedGlyph namedGlyph;
            if ((namedGlyph = TypeHelper.tryCast(glyphId, NamedGlyph.class)) != null) {
                result = getGlyphByName(namedGlyph.getName());
            }
        }

        if (result != null) {
            SymbolReader.recordLookup();
        }

        return result;
    }

    /**
     * Names resolve through the CFF font when one is loaded, otherwise through the context's glyph
     * name list, and to null when neither exists. Calling getCffFont triggers the lazy CFF load on
     * first use.
     */
    public GlyphMetrics2 getGlyphByName(String glyphName) {
        GlyphMetrics2 result = null;
        if (getCffFont() != null) {
            // The cast expects the loaded CFF font to implement GlyphSourceHolder.
            result = ((GlyphSourceHolder) getCffFont()).getGlyphByName(glyphName);
        } else if (getContext().getGlyphNames() != null) {
            result = getGlyphByIndex(getContext().getGlyphNames().getIndex(glyphName));
        }

        return result;
    }

    /**
     * When a CFF font is loaded, the glyf table is bypassed entirely.
     */
    public GlyphMetrics2 getGlyphByIndex(long glyphIndex) {
        GlyphMetrics2 result = null;
        if (getCffFont() != null) {
            result = ((GlyphSourceHolder) getCffFont()).getGlyphByIndex(glyphIndex);
        } else {
            result = getContext().getGlyfTable().getGlyph(glyphIndex);
        }
        return result;
    }

    /**
     * Produces GlyphChar ids 0 through count-1, so a count of 3 gives ids 0, 1 and 2.
     */
    @Override
    public Glyph[] getGlyphIds() {
        Glyph[] result = new Glyph[getGlyphCount()];
        int index = 0;

        for (int i = 0; i < getGlyphCount(); ++i) {
            result[index++] = new GlyphChar(i);
        }

        return result;
    }

    /**
     * Dispatches in the same way as getGlyph, and ignores any other Glyph type.
     */
    public void setGlyphData(Glyph glyphId, ComponentVisitor visitor) {
        GlyphChar glyphChar = TypeHelper.tryCast(glyphId, GlyphChar.class);
        if (glyphChar != null) {
            setGlyphDataByIndex(glyphChar.getIndex(), visitor);
        } else {
            NamedGlyph namedGlyph = TypeHelper.tryCast(glyphId, NamedGlyph.class);
            if (namedGlyph != null) {
                setGlyphDataByName(namedGlyph.getName(), visitor);
            }
        }
    }

    /**
     * Fonts with a CFF font throw NotSupportedException2, and without a glyph name list the call
     * does nothing.
     */
    public void setGlyphDataByName(String glyphName, ComponentVisitor visitor) {
        if (getCffFont() != null) {
            throw new NotSupportedException2("TTF fonts support with CFF inside is not implemented");
        } else {
            if (getContext().getGlyphNames() != null) {
                setGlyphDataByIndex(getContext().getGlyphNames().getIndex(glyphName), visitor);
            }

        }
    }

    public void setGlyphDataByIndex(long glyphIndex, ComponentVisitor visitor) {
        if (getCffFont() != null) {
            throw new NotSupportedException2("TTF fonts support with CFF inside is not implemented");
        } else {
            // The index is narrowed to int, so it has to fit that range.
            getContext().getGlyfTable().enumerateComponents((int) glyphIndex, visitor);
        }
    }

    /**
     * Falls back to the superclass mapping when GDEF or GSUB is missing or not loaded, or when
     * resolveName finds no tag for the input. Otherwise it resolves the input into runs, applies
     * GSUB features (table selector 1), and returns one glyph per resulting run.
     */
    @Override
    public Glyph[] findGlyphIds(String inputString) {
        if (context.getGdefTable() == null || !context.getGdefTable().isLoaded()
                || context.getGsubTable() == null || !context.getGsubTable().isLoaded()) {
            return super.findGlyphIds(inputString);
        } else {
            int tables = 0;
            byte[] script = {0};
            // resolveName returns the script tag and writes a script byte into element 0 of the
            // array; that byte is passed on to applyScript.
            String tag = FontLookup.resolveName(this, 1, inputString, script);
            byte scriptByte = script[0];
            if (tag == null) {
                return super.findGlyphIds(inputString);
            } else {
                Object plan = null;
                FontNameResolver.Resolution resolve = new FontNameResolver().resolve(inputString, this);
                PdfResource resource = new PdfResource(resolve, this);
                applyScript(this, 1, resource, tag, scriptByte);

                GenericList<Glyph> result = new GenericList<Glyph>();
                for (TextRun run : resource.getRuns()) {
                    result.addItem(run.getGlyph());
                }
                return (Glyph[]) result.toArray(new Glyph[0]);
            }
        }
    }

    /**
     * Works like findGlyphIds but returns the whole resource. After GSUB, it applies GPOS
     * positioning (table selector 0) when GPOS is loaded, then TextLayout2 lays out the runs and
     * applies fallback only when the resource asks for it. Missing tables or a missing tag give a
     * resource built directly from the string.
     */
    PdfResource buildLayout(String inputString) {
        if (context.getGdefTable() == null || !context.getGdefTable().isLoaded()
                || context.getGsubTable() == null || !context.getGsubTable().isLoaded()) {
            return new PdfResource(inputString, this);
        } else {
            int tables = 0;
            byte[] script = {0};
            String tag = FontLookup.resolveName(this, 1, inputString, script);
            byte scriptByte = script[0];
            if (tag == null) {
                return new PdfResource(inputString, this);
            } else {
                Object plan = null;
                FontNameResolver.Resolution resolve = new FontNameResolver().resolve(inputString, this);
                PdfResource resource = new PdfResource(resolve, this);
                applyScript(this, 1, resource, tag, scriptByte);
                if (context.getGposTable() != null && context.getGposTable().isLoaded()) {
                    applyScript(this, 0, resource, tag, scriptByte);
                }

                TextLayout2 layout = new TextLayout2(this);
                layout.layout(resource);
                if (resource.needsFallback()) {
                    layout.applyFallback(resource);
                }
                return resource;
            }
        }
    }

    /**
     * Accepts only a TTF target and throws UnsupportedFontTypeException for any other type; the
     * conversion itself is delegated to the converter obtained from FontUtils.
     */
    @Override
    public FontFactory convertFont(FontSource2 targetType) {
        if (targetType != FontSource2.TTF) {
            throw new UnsupportedFontTypeException();
        } else {
            return FontUtils.getInstance().getFontConverter().create(this).convert();
        }
    }

    /**
     * Uses the same target check, and picks the subset converter by outlineType: TrueTypeConverter
     * for TrueType outlines and CffConverter otherwise.
     */
    public FontFactory convertSubset(FontSource2 targetType, Collection<Long> glyphs) {
        if (targetType != FontSource2.TTF) {
            throw new UnsupportedFontTypeException();
        } else {
            return outlineType == OutlineType.TrueType ? new TrueTypeConverter(this).convertSubset(glyphs) : new CffConverter(this).convertSubset(glyphs);
        }
    }

    /**
     * Double-checked locking under cffLock, so the CFF font is built from the CFF table's file at
     * most once.
     */
    private void ensureCffLoaded() {
        if (!cffLoaded) {
            synchronized (cffLock) {
                if (!cffLoaded) {
                    if (getContext().getCffTable() != null && getContext().getCffTable().getFile() != null) {
                        cffFont = convertFont(FontSource2.CFF, getContext().getCffTable().getFile());
                    }

                    cffLoaded = true;
                }
            }
        }
    }

    /**
     * Maps a glyph id to its index, with named glyphs resolved through the glyph name list;
     * returns 0 when there is no list or the id is of another type.
     */
    long getGlyphIndex(Glyph glyphId) {
        GlyphChar glyphChar;
        if ((glyphChar = TypeHelper.tryCast(glyphId, GlyphChar.class)) != null) {
            return glyphChar.getIndex();
        } else {
            NamedGlyph namedGlyph;
            return getContext().getGlyphNames() != null && (namedGlyph = TypeHelper.tryCast(glyphId, NamedGlyph.class)) != null ? getContext().getGlyphNames().getIndex(namedGlyph.getName()) : 0L;
        }
    }

    /**
     * Recognizes CJK fonts by fixed signatures: the fpgm table sizes when there is no name table,
     * or substrings of the family name. The third family check also requires the four OS/2 vendor
     * id bytes, each passed through TypeHelper.shiftBits, to match fixed values.
     */
    private boolean isCjkFont() {
        // A font without a name table is recognized by the sizes of its fpgm table.
        if (getContext().getNameTable() == null) {
            if (getContext().getFpgmTable() != null && getContext().getFpgmTable().getCharset().size() == 441 && getContext().getFpgmTable().getData().length == 36963) {
                return true;
            }
        }

        if (getFontFamily() != null) {
            if (StringHelper.indexOf(getFontFamily(), "MingLi") > -1) {
                return true;
            }

            if (StringHelper.indexOf(getFontFamily(), "DFKai") > -1) {
                return true;
            }

            if (StringHelper.indexOf(getFontFamily(), "+___") > -1 && TypeHelper.shiftBits(getContext().getOs2Table().getVendorId()[0], 6) == 68 && TypeHelper.shiftBits(getContext().getOs2Table().getVendorId()[1], 6) == 89 && TypeHelper.shiftBits(getContext().getOs2Table().getVendorId()[2], 6) == 78 && TypeHelper.shiftBits(getContext().getOs2Table().getVendorId()[3], 6) == 65) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds the features of one layout table to the resource, where tables 1 selects GSUB and any
     * other value selects GPOS. The language system for the tag must exist, or
     * ScriptNotFoundException is thrown. When the default language system names a required
     * feature, only that feature is added; otherwise the indices chosen by resolveFeatureIndices
     * for the script byte are added in order.
     */
    static void applyScript(TrueTypeFont font, int tables, PdfResource resource, String tag, byte scriptByte) {
        LayoutBuilder builder = new LayoutBuilder(font);
        ScriptTable scriptTable = tables == 1 ? font.getContext().getGsubTable().getScriptTable().getLangSys(tag) : font.getContext().getGposTable().getScriptTable().getLangSys(tag);
        if (scriptTable == null) {
            throw new ScriptNotFoundException(StringHelper.format("Can't find \"{0}\" script", new Object[]{tag}));
        } else {
            try {
                LangSysTable langSys = scriptTable.getDefaultLangSys();
                // A required feature index of 65535 means that no required feature is set.
                if (TypeHelper.shiftBits(langSys.getRequiredFeatureIndex(), 8) != 65535) {
                    builder.forTable(tables).addFeature(TypeHelper.shiftBits(langSys.getRequiredFeatureIndex(), 8), resource);
                } else {
                    FeatureSet features = builder.forTable(tables);
                    FeatureTable table = tables == 1 ? font.getContext().getGsubTable().getFeatureTable() : font.getContext().getGposTable().getFeatureTable();
                    Integer[] resolvedFeatures = FontNameResolver.resolveFeatureIndices(tables, scriptByte, langSys, table);

                    for (Integer feature : resolvedFeatures) {
                        features.addFeature(TypeHelper.shiftBits(feature, 8), resource);
                    }
                }
            } catch (LookupException ignored) {
            } catch (RuntimeException e) {
                throw e;
            }

        }
    }

    /**
     * Registers a table read from a font file by its tag. The tag is trimmed and lower-cased, then
     * its position in tableNames picks the table type, so "OS/2 " becomes "os/2" and selects case
     * 14. Tags missing from the list are kept as an UnknownTable under the original, unnormalized
     * name.
     */
    void addTable(String name, FontFile data, long offset, long length, long checkSum) {
        switch (tableNames.indexOf(StringHelper.toLowerInvariant(StringHelper.trim(name)))) {
            case 0:
                context.addTable(new PdfAnnotation(data, offset, length, checkSum));
                // A newly read name table gets the same nameChanged handler that the no-argument
                // constructor attaches, so the cached names follow later edits.
                context.getNameTable().nameChanged.addHandler(new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 e) {
                        onNameChanged(sender, e);
                    }
                });
                break;
            case 1:
                context.addTable(new PdfLineStyle(data, offset, length, checkSum));
                break;
            case 2:
                context.addTable(new HeadTable(data, offset, length, checkSum));
                break;
            case 3:
                context.addTable(new GlyfTable(data, offset, length, checkSum));
                break;
            case 4:
                context.addTable(new LocaTable(data, offset, length, checkSum));
                break;
            case 5:
                context.addTable(new CmapTable2(data, offset, length, checkSum));
                break;
            case 6:
                context.addTable(new HheaTable(data, offset, length, checkSum));
                break;
            case 7:
                context.addTable(new MetricRecord(data, offset, length, checkSum));
                break;
            case 8:
                context.addTable(new PostTable(data, offset, length, checkSum));
                break;
            case 9:
                context.addTable(new KernTable(data, offset, length, checkSum));
                break;
            case 10:
                context.addTable(new CffTable(data, offset, length, checkSum));
                break;
            case 11:
                context.addTable(new CvtTable(data, offset, length, checkSum));
                break;
            case 12:
                context.addTable(new FpgmTable(data, offset, length, checkSum));
                break;
            case 13:
                context.addTable(new PreparationTable(data, offset, length, checkSum));
                break;
            case 14:
                context.addTable(new PdfTextStyle(data, offset, length, checkSum));
                break;
            case 15:
                context.addTable(new VheaTable(data, offset, length, checkSum));
                break;
            case 16:
                context.addTable(new VerticalMetricsTable(data, offset, length, checkSum));
                break;
            case 17:
                context.addTable(new GdefTable(data, offset, length, checkSum));
                break;
            case 18:
                context.addTable(new PdfPageMargins(data, offset, length, checkSum));
                break;
            case 19:
                context.addTable(new PdfPageBox(data, offset, length, checkSum));
                break;
            default:
                getContext().addTable(new UnknownTable(name, data, offset, length, checkSum));
                break;
        }

    }
}
