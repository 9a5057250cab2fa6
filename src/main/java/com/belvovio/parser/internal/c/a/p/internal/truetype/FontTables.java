/*
 * Holds the tables parsed from one TrueType or OpenType font, one typed field per table, together
 * with a tag-keyed tableMap, a separate list of TableEntry records, a TableDirectory header and a
 * font name. Each table setter stores its value in the field and also writes it into tableMap
 * under the table's tag. As long as tables are set through the setters, field and map entry agree.
 * Instances come from create(), which starts empty, or from copyOf(), which builds a second
 * instance from an existing one. Setters are package-private, so only code in this package fills
 * an instance.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for parsed TrueType/OpenType font tables.
 */
public class FontTables {
    /**
     * Set only through setHeader: unlike the tables it is never entered in tableMap, and copyOf
     * leaves it null in the copy.
     */
    private TableDirectory header;
    private HeadTable headTable;
    private PdfAnnotation nameTable;
    private PdfLineStyle maxpTable;
    private LocaTable locaTable;
    private GlyfTable glyfTable;
    private CmapTable2 cmapTable;
    private HheaTable hheaTable;
    private MetricRecord hmtxTable;
    private PostTable postTable;
    private KernTable kernTable;
    private CffTable cffTable;
    private CvtTable cvtTable;
    private FpgmTable fpgmTable;
    private PreparationTable prepTable;
    private PdfTextStyle os2Table;
    private VheaTable vheaTable;
    private VerticalMetricsTable vmtxTable;
    private PdfPageMargins gposTable;
    private PdfPageBox gsubTable;
    private GdefTable gdefTable;
    /**
     * Not carried over by copyOf, so a copy starts with a null name.
     */
    private String fontName;
    /**
     * Filled by the table setters. copyOf makes a copy share this very map object, so a setter
     * called on either instance writes into the map both of them read.
     */
    Dictionary<String, FontTable> tableMap = new Dictionary<>();
    /**
     * Filled only by addTable and kept apart from tableMap; a copy made by copyOf starts with its
     * own empty list.
     */
    private List<TableEntry> tableList = new ArrayList<>();

    // Instances are obtained through create() or copyOf()
    private FontTables() {

    }

    /**
     * Every table field starts null, with an empty map and an empty list.
     */
    static FontTables create() {
        return new FontTables();
    }

    TableDirectory getHeader() {
        return header;
    }

    void setHeader(TableDirectory value) {
        header = value;
    }

    public HeadTable getHeadTable() {
        return headTable;
    }

    /**
     * Like every table setter below, this replaces the field and records the same object in
     * tableMap under the table's tag, here "head".
     */
    void setHeadTable(HeadTable value) {
        headTable = value;
        tableMap.set_Item("head", value);
    }

    public PdfAnnotation getNameTable() {
        return nameTable;
    }

    void setNameTable(PdfAnnotation value) {
        nameTable = value;
        tableMap.set_Item("name", value);
    }

    public PdfLineStyle getMaxpTable() {
        return maxpTable;
    }

    void setMaxpTable(PdfLineStyle value) {
        maxpTable = value;
        tableMap.set_Item("maxp", value);
    }

    public LocaTable getLocaTable() {
        return locaTable;
    }

    void setLocaTable(LocaTable value) {
        locaTable = value;
        tableMap.set_Item("loca", value);
    }

    public GlyfTable getGlyfTable() {
        return glyfTable;
    }

    void setGlyfTable(GlyfTable value) {
        glyfTable = value;
        tableMap.set_Item("glyf", value);
    }

    public CmapTable2 getCmapTable() {
        return cmapTable;
    }

    void setCmapTable(CmapTable2 value) {
        cmapTable = value;
        tableMap.set_Item("cmap", value);
    }

    public HheaTable getHheaTable() {
        return hheaTable;
    }

    void setHheaTable(HheaTable value) {
        hheaTable = value;
        tableMap.set_Item("hhea", value);
    }

    public MetricRecord getHmtxTable() {
        return hmtxTable;
    }

    void setHmtxTable(MetricRecord value) {
        hmtxTable = value;
        tableMap.set_Item("hmtx", value);
    }

    public PostTable getPostTable() {
        return postTable;
    }

    void setPostTable(PostTable value) {
        postTable = value;
        tableMap.set_Item("post", value);
    }

    KernTable getKernTable() {
        return kernTable;
    }

    void setKernTable(KernTable value) {
        kernTable = value;
        tableMap.set_Item("kern", value);
    }

    public CffTable getCffTable() {
        return cffTable;
    }

    void setCffTable(CffTable value) {
        cffTable = value;
        tableMap.set_Item("cff", value);
    }

    public CvtTable getCvtTable() {
        return cvtTable;
    }

    void setCvtTable(CvtTable value) {
        cvtTable = value;
        tableMap.set_Item("cvt", value);
    }

    public FpgmTable getFpgmTable() {
        return fpgmTable;
    }

    void setFpgmTable(FpgmTable value) {
        fpgmTable = value;
        tableMap.set_Item("fpgm", value);
    }

    public PreparationTable getPrepTable() {
        return prepTable;
    }

    void setPrepTable(PreparationTable value) {
        prepTable = value;
        tableMap.set_Item("prep", value);
    }

    public PdfTextStyle getOs2Table() {
        return os2Table;
    }

    void setOs2Table(PdfTextStyle value) {
        os2Table = value;
        tableMap.set_Item("OS/2", value);
    }

    public VheaTable getVheaTable() {
        return vheaTable;
    }

    void setVheaTable(VheaTable value) {
        vheaTable = value;
        tableMap.set_Item("vhea", value);
    }

    public VerticalMetricsTable getVmtxTable() {
        return vmtxTable;
    }

    void setVmtxTable(VerticalMetricsTable value) {
        vmtxTable = value;
        tableMap.set_Item("vmtx", value);
    }

    PdfPageMargins getGposTable() {
        return gposTable;
    }

    void setGposTable(PdfPageMargins gposTable) {
        this.gposTable = gposTable;
        tableMap.set_Item("GPOS", gposTable);
    }

    PdfPageBox getGsubTable() {
        return gsubTable;
    }

    void setGsubTable(PdfPageBox value) {
        gsubTable = value;
        tableMap.set_Item("GSUB", value);
    }

    GdefTable getGdefTable() {
        return gdefTable;
    }

    void setGdefTable(GdefTable gdefTable) {
        this.gdefTable = gdefTable;
        tableMap.set_Item("GDEF", gdefTable);
    }

    /**
     * Builds a new array from the list, so changing the array leaves tableList untouched; an empty
     * list gives an empty array.
     */
    TableEntry[] getTables() {
        return tableList.toArray(new TableEntry[0]);
    }

    /**
     * No duplicate check: an entry added twice appears twice in getTables.
     */
    void addTable(TableEntry entry) {
        tableList.add(entry);
    }

    String getFontName() {
        return fontName;
    }

    void setFontName(String value) {
        fontName = value;
    }

    /**
     * Most tables are assigned straight to the fields, bypassing the setters, so the copy refers
     * to the same table objects as other. Only glyf and loca are replaced by new CoverageSubtable
     * and VariationTable objects built from other's tables.
     */
    static FontTables copyOf(FontTables other) {
        FontTables tables = new FontTables();
        tables.headTable = other.headTable;
        tables.nameTable = other.nameTable;
        tables.maxpTable = other.maxpTable;
        tables.setGlyfTable(new CoverageSubtable(other.getGlyfTable()));
        tables.setLocaTable(new VariationTable(other.getLocaTable()));
        tables.cmapTable = other.cmapTable;
        tables.hheaTable = other.hheaTable;
        tables.hmtxTable = other.hmtxTable;
        tables.postTable = other.postTable;
        tables.kernTable = other.kernTable;
        tables.cffTable = other.cffTable;
        tables.cvtTable = other.cvtTable;
        tables.fpgmTable = other.fpgmTable;
        tables.prepTable = other.prepTable;
        tables.os2Table = other.os2Table;
        tables.vheaTable = other.vheaTable;
        tables.vmtxTable = other.vmtxTable;
        tables.gdefTable = other.gdefTable;
        tables.gsubTable = other.gsubTable;
        tables.gposTable = other.gposTable;
        // From here on the copy holds other's map object rather than a separate one, so tag
        // lookups through either instance see the same entries.
        tables.tableMap = other.tableMap;
        return tables;
    }
}
