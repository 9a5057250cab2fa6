/*
 * Collects the values read while parsing a font, such as the cmap and character tables, name
 * strings, metrics, format codes and error-handling flags, so later steps can share one settings
 * object. Values arrive through setters, and only some of them can be read back here. setNames
 * must run before hasFamilyName or getFamilyNames, since both rely on the array it fills.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.text.util.TextUtils;

public class ParseSettings {

    private CmapTable cmapTable;
    /**
     * Holds the caller's CharTable reference; setCharTable stores it without copying, so changes
     * made to the table show through getCharTable.
     */
    private CharTable charTable;
    private String postScriptName;
    private String subfamilyName;
    private String fullName;
    private String familyName;
    /**
     * Every family-name record from the name table, filled by setNames; it stays null until then.
     */
    private String[] familyNames;
    private float scale;
    private int strikeout;
    private int pitch;
    private int style;
    private int embedding;
    private int widthClass;
    private int weight;
    private int lineGap;
    private int glyphIdBase;
    private int cffOffset;
    private int numNameRecords;
    private int languageId;
    private int encodingId;
    private int platformId;
    private int glyphFormat;
    private int indexFormat;
    private int hmetricCount;
    private int tableOffset;
    private int id;
    /**
     * Only strict can be read back, through isStrict; lenient and ignoreErrors are stored through
     * setters alone.
     */
    private boolean strict;
    private boolean lenient;
    private boolean ignoreErrors;

    private CffDataValue cffValue;
    private byte[] rawData;
    private short tableFlags;

    /**
     * Both start at zero and have no accessor in this class.
     */
    private short minPpem = 0;
    private short maxPpem = 0;

    public final String getSubfamilyName() {
        return subfamilyName;
    }

    public final CharTable getCharTable() {
        return charTable;
    }

    public final void setCharTable(CharTable value) {
        charTable = value;
    }

    public final int getTableOffset() {
        return tableOffset;
    }

    public final void setTableOffset(int value) {
        tableOffset = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public final int getHmetricCount() {
        return hmetricCount;
    }

    public final void setHmetricCount(int value) {
        hmetricCount = value;
    }

    public final int getIndexFormat() {
        return indexFormat;
    }

    public final void setIndexFormat(int value) {
        indexFormat = value;
    }

    public final int getGlyphFormat() {
        return glyphFormat;
    }

    public final void setGlyphFormat(int value) {
        glyphFormat = value;
    }

    public final int getPlatformId() {
        return platformId;
    }

    public final void setPlatformId(int value) {
        platformId = value;
    }

    public final void setEncodingId(int value) {
        encodingId = value;
    }

    public final void setLanguageId(int value) {
        languageId = value;
    }

    public final void setNumNameRecords(int value) {
        numNameRecords = value;
    }

    public final void setCffOffset(int value) {
        cffOffset = value;
    }

    public final void setGlyphIdBase(int value) {
        glyphIdBase = value;
    }

    public final void setLineGap(int value) {
        lineGap = value;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final void setWidthClass(int value) {
        widthClass = value;
    }

    public final void setEmbedding(int value) {
        embedding = value;
    }

    public final void setStyle(int value) {
        style = value;
    }

    public final void setPitch(int value) {
        pitch = value;
    }

    public final void setStrikeout(int value) {
        strikeout = value;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Reads name IDs 1, 2, 4 and 6 into the family, subfamily, full and PostScript names; only the
     * PostScript name is taken from the English record, and familyNames keeps every ID 1 record
     * rather than one. Calling it again overwrites all five fields.
     */
    public final void setNames(NameTable names) {
        familyName = names.getName(1);
        subfamilyName = names.getName(2);
        fullName = names.getName(4);
        postScriptName = names.getEnglishName(6);
        familyNames = names.getAllNames(1);
    }

    /**
     * Returns true as soon as TextUtils.contains matches the given name against any stored family
     * name, so a font listing its family in several languages matches on any one of them; an empty
     * array gives false, and a null array, before setNames, throws NullPointerException.
     */
    public final boolean hasFamilyName(String name) {
        for (String familyName : familyNames) {
            if (TextUtils.contains(familyName, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements alter what
     * hasFamilyName later checks.
     */
    public String[] getFamilyNames() {
        return familyNames;
    }

    public final void setCmapTable(CmapTable value) {
        cmapTable = value;
    }

    public final void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }

    public final boolean isStrict() {
        return strict;
    }

    public final void setStrict(boolean value) {
        strict = value;
    }

    public final void setLenient(boolean value) {
        lenient = value;
    }

    public final void setCffValue(CffDataValue value) {
        cffValue = value;
    }

    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }

    public final void setTableFlags(short value) {
        tableFlags = value;
    }
}
