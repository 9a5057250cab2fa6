/*
 * Holds workbook-level settings read from the attributes of one element and writes back only those
 * that differ from their defaults. Both constructors call initDefaults first, and writeElement
 * compares each field against those same defaults, so a newly built object writes an element with
 * no attributes. Boolean settings are parsed with XmlConvert, and the two enumerated settings go
 * through ShowObjectsParser and UpdateLinksParser. The theme version is an unsigned 32-bit number
 * with all ones as its unset marker. The element's content is skipped after its attributes are
 * read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Describes document properties.
 */
public class WorkbookProperties extends OoxmlHelper {

    /**
     * Defaults for the two enumerated settings. They are parsed once at class load and compared
     * against when writing.
     */
    public final static int SHOW_OBJECTS_ALL = ShowObjectsParser.parse("all");
    public final static int UPDATE_LINKS_USER_SET = UpdateLinksParser.parse("userSet");

    /**
     * Fields are set only from attributes. Each has its default in initDefaults except codeName,
     * which stays null until it is read.
     */
    private boolean date1904;
    private int showObjects;
    private boolean showBorderUnselectedTables;
    private boolean filterPrivacy;
    private boolean promptedSolutions;
    private boolean showInkAnnotation;
    private boolean backupFile;
    private boolean saveExternalLinkValues;
    private int updateLinks;
    private String codeName;
    private boolean hidePivotFieldList;
    private boolean showPivotChartFilter;
    private boolean allowRefreshQuery;
    private boolean publishItems;
    private boolean checkCompatibility;
    private boolean autoCompressPictures;
    private boolean refreshAllConnections;
    /**
     * A long holding an unsigned 32-bit value, where 0xFFFFFFFF means not set.
     */
    private long defaultThemeVersion;

    /**
     * Creates a new instance by reading element contents.
     *
     * @param reader The source reader.
     */
    public WorkbookProperties(XmlReader2 reader) {
        // Defaults come first, so absent attributes keep them and present ones override them.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Each case number equals the attribute's position in attributeNames. Inserting a
                // name into the table therefore shifts every later case.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        date1904 = XmlConvert.parseBoolean(value);
                        return true;
                    case 1:
                        showObjects = ShowObjectsParser.parse(value);
                        return true;
                    case 2:
                        showBorderUnselectedTables = XmlConvert.parseBoolean(value);
                        return true;
                    case 3:
                        filterPrivacy = XmlConvert.parseBoolean(value);
                        return true;
                    case 4:
                        promptedSolutions = XmlConvert.parseBoolean(value);
                        return true;
                    case 5:
                        showInkAnnotation = XmlConvert.parseBoolean(value);
                        return true;
                    case 6:
                        backupFile = XmlConvert.parseBoolean(value);
                        return true;
                    case 7:
                        saveExternalLinkValues = XmlConvert.parseBoolean(value);
                        return true;
                    case 8:
                        updateLinks = UpdateLinksParser.parse(value);
                        return true;
                    case 9:
                        codeName = value;
                        return true;
                    case 10:
                        hidePivotFieldList = XmlConvert.parseBoolean(value);
                        return true;
                    case 11:
                        showPivotChartFilter = XmlConvert.parseBoolean(value);
                        return true;
                    case 12:
                        allowRefreshQuery = XmlConvert.parseBoolean(value);
                        return true;
                    case 13:
                        publishItems = XmlConvert.parseBoolean(value);
                        return true;
                    case 14:
                        checkCompatibility = XmlConvert.parseBoolean(value);
                        return true;
                    case 15:
                        autoCompressPictures = XmlConvert.parseBoolean(value);
                        return true;
                    case 16:
                        refreshAllConnections = XmlConvert.parseBoolean(value);
                        return true;
                    case 17:
                        // Parsed by parseUInt32 into the long field, so it can be masked and
                        // compared with the 32-bit unset marker on write.
                        defaultThemeVersion = OoxmlHelper.parseUInt32(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Moves past the element's content, since only attributes are kept.
        skipElement(reader);
    }

    /**
     * Creates a new instance.
     */
    public WorkbookProperties() {
        initDefaults();
    }

    private void initDefaults() {
        this.date1904 = false;
        this.showObjects = SHOW_OBJECTS_ALL;
        // Four booleans default to true: showBorderUnselectedTables, showInkAnnotation,
        // saveExternalLinkValues and autoCompressPictures. writeElement emits each of them only
        // when it is false.
        this.showBorderUnselectedTables = true;
        this.filterPrivacy = false;
        this.promptedSolutions = false;
        this.showInkAnnotation = true;
        this.backupFile = false;
        this.saveExternalLinkValues = true;
        this.updateLinks = UPDATE_LINKS_USER_SET;
        this.hidePivotFieldList = false;
        this.showPivotChartFilter = false;
        this.allowRefreshQuery = false;
        this.publishItems = false;
        this.checkCompatibility = false;
        this.autoCompressPictures = true;
        this.refreshAllConnections = false;
        // The unset marker, which keeps defaultThemeVersion out of the output until a value is
        // read.
        this.defaultThemeVersion = 0xFFFFFFFFL;
    }

    /**
     * Writes the element to a document using the specified prefix, writer and element name.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // A flag that defaults to false is written only when true, so the ternary yields 1 here.
        // For example, date1904="1" is written back as 1, while date1904="0" is omitted.
        if (this.date1904) {
            writer.writeMappedAttribute("date1904", (this.date1904) ? "1" : "0");
        }

        if (this.showObjects != SHOW_OBJECTS_ALL) {
            writer.writeMappedAttribute("showObjects", ShowObjectsParser.format(this.showObjects));
        }

        // Flags that default to true are inverted: the attribute is written only when false, and
        // then always as 0.
        if (!this.showBorderUnselectedTables) {
            writer.writeMappedAttribute("showBorderUnselectedTables", (this.showBorderUnselectedTables) ? "1" : "0");
        }

        if (this.filterPrivacy) {
            writer.writeMappedAttribute("filterPrivacy", (this.filterPrivacy) ? "1" : "0");
        }

        if (this.promptedSolutions) {
            writer.writeMappedAttribute("promptedSolutions", (this.promptedSolutions) ? "1" : "0");
        }

        if (!this.showInkAnnotation) {
            writer.writeMappedAttribute("showInkAnnotation", (this.showInkAnnotation) ? "1" : "0");
        }

        if (this.backupFile) {
            writer.writeMappedAttribute("backupFile", (this.backupFile) ? "1" : "0");
        }

        if (!this.saveExternalLinkValues) {
            writer.writeMappedAttribute("saveExternalLinkValues", (this.saveExternalLinkValues) ? "1" : "0");
        }

        // Enumerated values are written only when they differ from the parsed default, and are
        // formatted back through the same parser.
        if (this.updateLinks != UPDATE_LINKS_USER_SET) {
            writer.writeMappedAttribute("updateLinks", UpdateLinksParser.format(this.updateLinks));
        }

        // Written whenever it is non-null, because it has no default to compare against.
        if (this.codeName != null) {
            writer.writeMappedAttribute("codeName", this.codeName);
        }

        if (this.hidePivotFieldList) {
            writer.writeMappedAttribute("hidePivotFieldList", (this.hidePivotFieldList) ? "1" : "0");
        }

        if (this.showPivotChartFilter) {
            writer.writeMappedAttribute("showPivotChartFilter", (this.showPivotChartFilter) ? "1" : "0");
        }

        if (this.allowRefreshQuery) {
            writer.writeMappedAttribute("allowRefreshQuery", (this.allowRefreshQuery) ? "1" : "0");
        }

        if (this.publishItems) {
            writer.writeMappedAttribute("publishItems", (this.publishItems) ? "1" : "0");
        }

        if (this.checkCompatibility) {
            writer.writeMappedAttribute("checkCompatibility", (this.checkCompatibility) ? "1" : "0");
        }

        if (!this.autoCompressPictures) {
            writer.writeMappedAttribute("autoCompressPictures", (this.autoCompressPictures) ? "1" : "0");
        }

        if (this.refreshAllConnections) {
            writer.writeMappedAttribute("refreshAllConnections", (this.refreshAllConnections) ? "1" : "0");
        }

        // Masks to 32 bits before comparing with the unset marker, so a read value of 4294967295
        // is dropped on write.
        if ((this.defaultThemeVersion & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("defaultThemeVersion", XmlConvert.formatUInt32(this.defaultThemeVersion));
        }

        writer.writeEndElement();
    }

    /**
     * The order of this table sets the case numbers in the attribute handler; a name's position
     * must match its case.
     */
    private final static NameTable attributeNames = new NameTable(
            "date1904",
            "showObjects",
            "showBorderUnselectedTables",
            "filterPrivacy",
            "promptedSolutions",
            "showInkAnnotation",
            "backupFile",
            "saveExternalLinkValues",
            "updateLinks",
            "codeName",
            "hidePivotFieldList",
            "showPivotChartFilter",
            "allowRefreshQuery",
            "publishItems",
            "checkCompatibility",
            "autoCompressPictures",
            "refreshAllConnections",
            "defaultThemeVersion");
}
