/*
 * Holds one reference per parsed font table, each reached through a getter and setter pair.
 * tableNames records the tag of every table passed to a setter, in the order the setters ran.
 * Instances come only from create, which starts empty, or from copy, which builds a new holder
 * around the source's tables. Setting the same table twice appends its tag twice, and the offset
 * table is stored without being recorded.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class FontTables {
    private OffsetTable offsetTable;
    private HeadTable2 head;
    private NameTable name;
    private GlyphMetricsTable maxp;
    private TrueTypeGlyphCache glyf;
    private LocaTable loca;
    private EntryTable cmap;
    private MetricsTable hhea;
    private RecordTable hmtx;
    private PostTable post;
    private KernTable kern;
    private DeferredLookupRecord cff;
    private ByteBackedTable cvt;
    private DataStream fpgm;
    private StreamBackedEntry prep;
    private OS2Table os2;
    private GposTable gpos;
    private GsubTable gsub;
    private GdefTable gdef;
    /**
     * Public and mutable; setters append to it, and copy hands the same list object to the copy,
     * so tags added through either holder show up in both.
     */
    public List<String> tableNames = new List();

    /**
     * Private so that callers go through create or copy.
     */
    private FontTables() {
    }

    /**
     * Returns a holder with every table null and an empty tableNames list.
     */
    public static FontTables create() {
        return new FontTables();
    }

    /**
     * Most table references are shared with the source rather than duplicated. glyf and loca are
     * wrapped in CopiedGlyphCache and CopiedLocaTable when present, and the offset table is not
     * carried over.
     */
    public static FontTables copy(FontTables source) {
        FontTables tables = new FontTables();
        tables.head = source.head;
        tables.name = source.name;
        tables.maxp = source.maxp;
        tables.cmap = source.cmap;
        tables.hhea = source.hhea;
        tables.hmtx = source.hmtx;
        // Going through the setters appends "glyf" and "loca" to the new holder's own fresh list,
        // which is replaced further down, so these tags do not reach the source's list.
        if (source.getGlyf() != null) {
            tables.setGlyf(new CopiedGlyphCache(source.getGlyf()));
        }

        if (source.getLoca() != null) {
            tables.setLoca(new CopiedLocaTable(source.getLoca()));
        }

        tables.post = source.post;
        tables.kern = source.kern;
        tables.cff = source.cff;
        tables.cvt = source.cvt;
        tables.fpgm = source.fpgm;
        tables.prep = source.prep;
        tables.os2 = source.os2;
        tables.gsub = source.gsub;
        tables.gdef = source.gdef;
        tables.gpos = source.gpos;
        // Must stay after the setGlyf and setLoca calls; moved earlier, those calls would append
        // "glyf" and "loca" a second time to the list shared with the source.
        tables.tableNames = source.tableNames;
        return tables;
    }

    public final OffsetTable getOffsetTable() {
        return this.offsetTable;
    }

    public final void setOffsetTable(OffsetTable value) {
        this.offsetTable = value;
    }

    public final HeadTable2 getHead() {
        return this.head;
    }

    public final void setHead(HeadTable2 value) {
        this.head = value;
        // Each setter records its tag even when the value passed is null.
        this.tableNames.addItem("head");
    }

    public final NameTable getName() {
        return this.name;
    }

    public final void setName(NameTable value) {
        this.name = value;
        this.tableNames.addItem("name");
    }

    public final GlyphMetricsTable getMaxp() {
        return this.maxp;
    }

    public final void setMaxp(GlyphMetricsTable value) {
        this.maxp = value;
        this.tableNames.addItem("maxp");
    }

    public final LocaTable getLoca() {
        return this.loca;
    }

    public final void setLoca(LocaTable value) {
        this.loca = value;
        this.tableNames.addItem("loca");
    }

    public final TrueTypeGlyphCache getGlyf() {
        return this.glyf;
    }

    public final void setGlyf(TrueTypeGlyphCache value) {
        this.glyf = value;
        this.tableNames.addItem("glyf");
    }

    public final EntryTable getCmap() {
        return this.cmap;
    }

    public final void setCmap(EntryTable value) {
        this.cmap = value;
        this.tableNames.addItem("cmap");
    }

    public final MetricsTable getHhea() {
        return this.hhea;
    }

    public final void setHhea(MetricsTable value) {
        this.hhea = value;
        this.tableNames.addItem("hhea");
    }

    public final RecordTable getHmtx() {
        return this.hmtx;
    }

    public final void setHmtx(RecordTable value) {
        this.hmtx = value;
        this.tableNames.addItem("hmtx");
    }

    public final PostTable getPost() {
        return this.post;
    }

    public final void setPost(PostTable value) {
        this.post = value;
        this.tableNames.addItem("post");
    }

    public final KernTable getKern() {
        return this.kern;
    }

    public final void setKern(KernTable value) {
        this.kern = value;
        this.tableNames.addItem("kern");
    }

    public final DeferredLookupRecord getCff() {
        return this.cff;
    }

    public final void setCff(DeferredLookupRecord value) {
        this.cff = value;
        // Tags are stored exactly as written, including lowercase "cff" and "cvt" and the slash in
        // "OS/2", so searches of tableNames must use this spelling.
        this.tableNames.addItem("cff");
    }

    public final ByteBackedTable getCvt() {
        return this.cvt;
    }

    public final void setCvt(ByteBackedTable value) {
        this.cvt = value;
        this.tableNames.addItem("cvt");
    }

    public final DataStream getFpgm() {
        return this.fpgm;
    }

    public final void setFpgm(DataStream value) {
        this.fpgm = value;
        this.tableNames.addItem("fpgm");
    }

    public final StreamBackedEntry getPrep() {
        return this.prep;
    }

    public final void setPrep(StreamBackedEntry value) {
        this.prep = value;
        this.tableNames.addItem("prep");
    }

    public final OS2Table getOs2() {
        return this.os2;
    }

    public final void setOs2(OS2Table value) {
        this.os2 = value;
        this.tableNames.addItem("OS/2");
    }

    public final GposTable getGpos() {
        return this.gpos;
    }

    public final void setGpos(GposTable value) {
        this.gpos = value;
        this.tableNames.addItem("GPOS");
    }

    public final GsubTable getGsub() {
        return this.gsub;
    }

    public final void setGsub(GsubTable value) {
        this.gsub = value;
        this.tableNames.addItem("GSUB");
    }

    public final GdefTable getGdef() {
        return this.gdef;
    }

    public final void setGdef(GdefTable value) {
        this.gdef = value;
        this.tableNames.addItem("GDEF");
    }
}
