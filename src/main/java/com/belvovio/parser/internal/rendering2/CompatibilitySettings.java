/*
 * Holds one document's layout compatibility switches: booleans, small integer codes, two language
 * tags and a BorderSettings reference, all owned by a base RtfFormatBase object that is built
 * around a BorderParent. Most setters call ensureWritable before they assign, and getOrCreate
 * calls freeze on whatever instance it returns, so writes are meant to happen before that call.
 * equals and saveState cover the same 48 fields, and both lean on the base class through
 * baseEquals and the save helpers. Derived queries such as isMultiplePageLayout and
 * isLegacyNoSuppressIndentation combine stored values rather than keeping extra state.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * Final and package-private, so only code in this package builds instances, either through the
 * constructor or through getOrCreate.
 */
final class CompatibilitySettings extends RtfFormatBase {
    /**
     * A field with no initializer starts at false, 0 or null, so a new instance has every switch
     * off unless it is given a true initializer below.
     */
    private boolean doNotUseHtmlParagraphAutoSpacing;
    private boolean useFarEastLayout;
    /**
     * One of four booleans that start true (with useWord2010TableStyleRules,
     * allowSpacingBetweenTableCells and useNbspAsSpace), so a fresh instance does not match a
     * field-by-field all-false state.
     */
    private boolean splitPgBreakAndParaMark = true;
    private boolean useWord2010TableStyleRules = true;
    private boolean adjustLineHeightInTableFlag;
    /**
     * Read through getLineWrapOnSpace and also directly by the static readLineWrapFlag, which
     * reaches the field on another instance without the getter.
     */
    private boolean lineWrapOnSpace;
    /**
     * Stored as a raw int code with no range check in the setter; any value passed in is kept as
     * given.
     */
    private int lineSpacingMode;
    private boolean keepNextWithTables;
    private boolean keepTogetherAcrossPages;
    /**
     * Only the value 1 makes isMultiplePageLayout true on its own; 0, 2 or any other code counts
     * only when keepNextWithTables is set.
     */
    private int multiplePages;
    private boolean allowSpacingBetweenTableCells = true;
    /**
     * Starts null and may stay null; equals compares it with NodeUtils.objectsEqual and saveState
     * records it with saveObject rather than a primitive saver.
     */
    private BorderSettings borderSettings;
    private boolean useTableParagraphFlow;
    private boolean doNotBreakConstrainedParagraphs;
    private boolean doNotUseIndentAsNumberingTabStop;
    private boolean useWord2007TableStyles;
    /**
     * Both tags start null; equals compares them with MessageFormatter.stringsEqual, not with
     * String.equals called on the field.
     */
    private String languageTag;
    private String altLanguageTag;
    private int characterSpacingControl;
    private boolean applyHangingPunctuation;
    private boolean uiCompat97To2003;
    private boolean alignTablesRowByRow;
    private boolean noLeading;
    private boolean doNotUseEastAsianBreak;
    private boolean doNotExpandShiftReturn;
    private boolean doNotBreakWrappedTables;
    private boolean noSpaceRaiseLower;
    private boolean useSpaceForIndent;
    private boolean allowSpaceOfSameStyleInTable;
    private boolean doNotSuppressIndentation;
    private boolean useWord97LineBreakRules;
    private boolean balanceSingleByteDoubleByteWidth;
    private boolean doNotAutoSpaceNumbers;
    private boolean autoHyphenation;
    private boolean noTabHangInd;
    private int hyphenationZone;
    private int consecutiveHyphenLimit;
    private boolean suppressTopSpacing;
    private boolean suppressTopSpacingWP;
    private int kinsokuLevel;
    /**
     * isCompatibilityMode15OrLater tests this against 15, and the default 0 falls below that
     * threshold.
     */
    private int compatibilityModeVersion;
    private boolean altKinsokuLineBreakRules;
    private boolean noExtraLineSpacing;
    private boolean suppressBottomSpacing;
    private int originalLoadFormat;
    private boolean useBiDiLayout;
    private boolean doNotUseWrapPunctuation;
    /**
     * Starts true like the other three initialized booleans, so a plain new instance already
     * reports true from getUseNbspAsSpace.
     */
    private boolean useNbspAsSpace = true;
    private boolean wrapTrailSpaces;
    private boolean layoutRawTableWidth;
    private boolean usePrinterMetrics;
    private int tableAlignmentOffset;
    private int tableIndentLevel;
    private int tableCellMargin;

    /**
     * The parent goes straight to the base class; getOrCreate passes null here when it has to
     * build an instance itself.
     */
    CompatibilitySettings(BorderParent borderParent) {
        super(borderParent);
    }

    /**
     * Declared final, so subclasses cannot change how two settings objects compare.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result;
        // Comparing an object with itself returns true at once, before the base check or any field
        // is read.
        if (obj == this) {
            result = true;
        } else if (!this.baseEquals(obj)) {
            result = false;
        } else {
            // The cast depends on baseEquals having returned true only for a
            // CompatibilitySettings; if another type got past it, this line would throw
            // ClassCastException.
            CompatibilitySettings other = (CompatibilitySettings) obj;
            // The && chain stops at the first mismatch, so cheap primitive comparisons ahead of
            // borderSettings and the tags can end the check early; primitives use ==, the object
            // fields go through the helper methods.
            if (this.doNotUseHtmlParagraphAutoSpacing == other.doNotUseHtmlParagraphAutoSpacing && this.useFarEastLayout == other.useFarEastLayout && this.splitPgBreakAndParaMark == other.splitPgBreakAndParaMark && this.lineSpacingMode == other.lineSpacingMode && this.keepNextWithTables == other.keepNextWithTables && this.keepTogetherAcrossPages == other.keepTogetherAcrossPages && this.multiplePages == other.multiplePages && this.useWord2010TableStyleRules == other.useWord2010TableStyleRules && this.useTableParagraphFlow == other.useTableParagraphFlow && this.doNotBreakConstrainedParagraphs == other.doNotBreakConstrainedParagraphs && this.allowSpacingBetweenTableCells == other.allowSpacingBetweenTableCells && NodeUtils.objectsEqual(this.borderSettings, other.borderSettings) && this.adjustLineHeightInTableFlag == other.adjustLineHeightInTableFlag && this.uiCompat97To2003 == other.uiCompat97To2003 && this.alignTablesRowByRow == other.alignTablesRowByRow && this.noLeading == other.noLeading && this.doNotUseEastAsianBreak == other.doNotUseEastAsianBreak && this.doNotExpandShiftReturn == other.doNotExpandShiftReturn && this.doNotBreakWrappedTables == other.doNotBreakWrappedTables && this.noSpaceRaiseLower == other.noSpaceRaiseLower && this.useSpaceForIndent == other.useSpaceForIndent && this.doNotSuppressIndentation == other.doNotSuppressIndentation && this.useWord97LineBreakRules == other.useWord97LineBreakRules && this.allowSpaceOfSameStyleInTable == other.allowSpaceOfSameStyleInTable && this.balanceSingleByteDoubleByteWidth == other.balanceSingleByteDoubleByteWidth && this.autoHyphenation == other.autoHyphenation && this.noTabHangInd == other.noTabHangInd && this.hyphenationZone == other.hyphenationZone && this.consecutiveHyphenLimit == other.consecutiveHyphenLimit && this.compatibilityModeVersion == other.compatibilityModeVersion && this.suppressTopSpacing == other.suppressTopSpacing && this.suppressTopSpacingWP == other.suppressTopSpacingWP && this.kinsokuLevel == other.kinsokuLevel && MessageFormatter.stringsEqual(this.languageTag, other.languageTag) && MessageFormatter.stringsEqual(this.altLanguageTag, other.altLanguageTag) && this.characterSpacingControl == other.characterSpacingControl && this.altKinsokuLineBreakRules == other.altKinsokuLineBreakRules && this.noExtraLineSpacing == other.noExtraLineSpacing && this.suppressBottomSpacing == other.suppressBottomSpacing && this.originalLoadFormat == other.originalLoadFormat && this.useBiDiLayout == other.useBiDiLayout && this.doNotUseWrapPunctuation == other.doNotUseWrapPunctuation && this.wrapTrailSpaces == other.wrapTrailSpaces && this.layoutRawTableWidth == other.layoutRawTableWidth && this.usePrinterMetrics == other.usePrinterMetrics && this.tableAlignmentOffset == other.tableAlignmentOffset && this.tableIndentLevel == other.tableIndentLevel && this.tableCellMargin == other.tableCellMargin) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Passes each field to the base class's typed savers: saveBoolean for flags, saveInt for codes
     * and saveObject for borderSettings and the two tags. Since equals compares the same 48
     * fields, a field added to one method and not the other would make saved state and equality
     * disagree.
     */
    @Override
    protected final void saveState() {
        this.saveBoolean(this.doNotUseHtmlParagraphAutoSpacing);
        this.saveBoolean(this.useFarEastLayout);
        this.saveBoolean(this.splitPgBreakAndParaMark);
        this.saveInt(this.lineSpacingMode);
        this.saveBoolean(this.keepNextWithTables);
        this.saveBoolean(this.keepTogetherAcrossPages);
        this.saveInt(this.multiplePages);
        this.saveBoolean(this.useWord2010TableStyleRules);
        this.saveBoolean(this.useTableParagraphFlow);
        this.saveBoolean(this.doNotBreakConstrainedParagraphs);
        this.saveBoolean(this.allowSpacingBetweenTableCells);
        // The reference goes to saveObject as it is, which may be null when no border settings
        // were ever set.
        this.saveObject(this.borderSettings);
        this.saveBoolean(this.adjustLineHeightInTableFlag);
        this.saveBoolean(this.uiCompat97To2003);
        this.saveBoolean(this.alignTablesRowByRow);
        this.saveBoolean(this.noLeading);
        this.saveBoolean(this.doNotUseEastAsianBreak);
        this.saveBoolean(this.doNotExpandShiftReturn);
        this.saveBoolean(this.doNotBreakWrappedTables);
        this.saveBoolean(this.noSpaceRaiseLower);
        this.saveBoolean(this.useSpaceForIndent);
        this.saveBoolean(this.allowSpaceOfSameStyleInTable);
        this.saveBoolean(this.doNotSuppressIndentation);
        this.saveBoolean(this.useWord97LineBreakRules);
        this.saveBoolean(this.balanceSingleByteDoubleByteWidth);
        this.saveBoolean(this.autoHyphenation);
        this.saveBoolean(this.noTabHangInd);
        this.saveInt(this.hyphenationZone);
        this.saveInt(this.consecutiveHyphenLimit);
        this.saveInt(this.compatibilityModeVersion);
        this.saveBoolean(this.suppressTopSpacing);
        this.saveBoolean(this.suppressTopSpacingWP);
        this.saveInt(this.kinsokuLevel);
        // Both language tags go through saveObject, so a null tag is passed on unchanged.
        this.saveObject(this.languageTag);
        this.saveObject(this.altLanguageTag);
        this.saveInt(this.characterSpacingControl);
        this.saveBoolean(this.altKinsokuLineBreakRules);
        this.saveBoolean(this.noExtraLineSpacing);
        this.saveBoolean(this.suppressBottomSpacing);
        this.saveInt(this.originalLoadFormat);
        this.saveBoolean(this.useBiDiLayout);
        this.saveBoolean(this.doNotUseWrapPunctuation);
        this.saveBoolean(this.wrapTrailSpaces);
        this.saveBoolean(this.layoutRawTableWidth);
        this.saveBoolean(this.usePrinterMetrics);
        this.saveInt(this.tableAlignmentOffset);
        this.saveInt(this.tableIndentLevel);
        this.saveInt(this.tableCellMargin);
    }

    /**
     * Getters return the stored value with no checks or derivation; derived answers come only from
     * the is-prefixed methods.
     */
    final boolean getDoNotUseHtmlParagraphAutoSpacing() {
        return this.doNotUseHtmlParagraphAutoSpacing;
    }

    final void setDoNotUseHtmlParagraphAutoSpacing(boolean doNotUseHtmlParagraphAutoSpacing) {
        // ensureWritable runs before the assignment, so if it refuses the write the field keeps
        // its old value.
        this.ensureWritable();
        this.doNotUseHtmlParagraphAutoSpacing = doNotUseHtmlParagraphAutoSpacing;
    }

    final boolean getUseFarEastLayout() {
        return this.useFarEastLayout;
    }

    final void setUseFarEastLayout(boolean useFarEastLayout) {
        this.ensureWritable();
        this.useFarEastLayout = useFarEastLayout;
    }

    final boolean getSplitPgBreakAndParaMark() {
        return this.splitPgBreakAndParaMark;
    }

    final void setSplitPgBreakAndParaMark(boolean splitPgBreakAndParaMark) {
        this.ensureWritable();
        this.splitPgBreakAndParaMark = splitPgBreakAndParaMark;
    }

    final boolean getUseWord2010TableStyleRules() {
        return this.useWord2010TableStyleRules;
    }

    final void setUseWord2010TableStyleRules(boolean useWord2010TableStyleRules) {
        this.ensureWritable();
        this.useWord2010TableStyleRules = useWord2010TableStyleRules;
    }

    /**
     * The accessor name drops the Flag suffix that the backing field adjustLineHeightInTableFlag
     * carries.
     */
    final boolean getAdjustLineHeightInTable() {
        return this.adjustLineHeightInTableFlag;
    }

    final void setAdjustLineHeightInTable(boolean value) {
        this.ensureWritable();
        this.adjustLineHeightInTableFlag = value;
    }

    final boolean getLineWrapOnSpace() {
        return this.lineWrapOnSpace;
    }

    final void setLineWrapOnSpace(boolean lineWrapOnSpace) {
        this.ensureWritable();
        this.lineWrapOnSpace = lineWrapOnSpace;
    }

    final int getLineSpacingMode() {
        return this.lineSpacingMode;
    }

    final void setLineSpacingMode(int lineSpacingMode) {
        this.ensureWritable();
        this.lineSpacingMode = lineSpacingMode;
    }

    final boolean getKeepNextWithTables() {
        return this.keepNextWithTables;
    }

    final void setKeepNextWithTables(boolean keepNextWithTables) {
        this.ensureWritable();
        this.keepNextWithTables = keepNextWithTables;
    }

    final boolean getKeepTogetherAcrossPages() {
        return this.keepTogetherAcrossPages;
    }

    final void setKeepTogetherAcrossPages(boolean keepTogetherAcrossPages) {
        this.ensureWritable();
        this.keepTogetherAcrossPages = keepTogetherAcrossPages;
    }

    /**
     * True when multiplePages is exactly 1 or keepNextWithTables is set; for example multiplePages
     * 2 with keepNextWithTables false gives false, and multiplePages 0 with keepNextWithTables
     * true gives true.
     */
    final boolean isMultiplePageLayout() {
        return this.multiplePages == 1 || this.keepNextWithTables;
    }

    final int getMultiplePages() {
        return this.multiplePages;
    }

    /**
     * No range check, so any int is kept; only 1 has meaning for isMultiplePageLayout.
     */
    final void setMultiplePages(int value) {
        this.ensureWritable();
        this.multiplePages = value;
    }

    final boolean getAllowSpacingBetweenTableCells() {
        return this.allowSpacingBetweenTableCells;
    }

    final void setAllowSpacingBetweenTableCells(boolean allowSpacingBetweenTableCells) {
        this.ensureWritable();
        this.allowSpacingBetweenTableCells = allowSpacingBetweenTableCells;
    }

    final boolean getUseTableParagraphFlow() {
        return this.useTableParagraphFlow;
    }

    final void setUseTableParagraphFlow(boolean useTableParagraphFlow) {
        this.ensureWritable();
        this.useTableParagraphFlow = useTableParagraphFlow;
    }

    final boolean getDoNotBreakConstrainedParagraphs() {
        return this.doNotBreakConstrainedParagraphs;
    }

    final void setDoNotBreakConstrainedParagraphs(boolean doNotBreakConstrainedParagraphs) {
        this.ensureWritable();
        this.doNotBreakConstrainedParagraphs = doNotBreakConstrainedParagraphs;
    }

    final boolean getDoNotUseIndentAsNumberingTabStop() {
        return this.doNotUseIndentAsNumberingTabStop;
    }

    final void setDoNotUseIndentAsNumberingTabStop(boolean value) {
        this.ensureWritable();
        this.doNotUseIndentAsNumberingTabStop = value;
    }

    final boolean getUseWord2007TableStyles() {
        return this.useWord2007TableStyles;
    }

    final void setUseWord2007TableStyles(boolean useWord2007TableStyles) {
        this.ensureWritable();
        this.useWord2007TableStyles = useWord2007TableStyles;
    }

    /**
     * Returns the stored reference itself, which may be null, so callers should test for null
     * before using it.
     */
    final BorderSettings getBorderSettings() {
        return this.borderSettings;
    }

    /**
     * Stores the given reference as it is, null included, after the writability check.
     */
    final void setBorderSettings(BorderSettings borderSettings) {
        this.ensureWritable();
        this.borderSettings = borderSettings;
    }

    final String getLanguageTag() {
        return this.languageTag;
    }

    final void setLanguageTag(String languageTag) {
        this.ensureWritable();
        this.languageTag = languageTag;
    }

    final String getAltLanguageTag() {
        return this.altLanguageTag;
    }

    final void setAltLanguageTag(String altLanguageTag) {
        this.ensureWritable();
        this.altLanguageTag = altLanguageTag;
    }

    final int getCharacterSpacingControl() {
        return this.characterSpacingControl;
    }

    final void setCharacterSpacingControl(int characterSpacingControl) {
        this.ensureWritable();
        this.characterSpacingControl = characterSpacingControl;
    }

    final boolean getApplyHangingPunctuation() {
        return this.applyHangingPunctuation;
    }

    final void setApplyHangingPunctuation(boolean applyHangingPunctuation) {
        this.ensureWritable();
        this.applyHangingPunctuation = applyHangingPunctuation;
    }

    /**
     * The accessor spells the prefix as UICompat, while the field is uiCompat97To2003.
     */
    final boolean getUICompat97To2003() {
        return this.uiCompat97To2003;
    }

    final void setUICompat97To2003(boolean value) {
        this.ensureWritable();
        this.uiCompat97To2003 = value;
    }

    final boolean getAlignTablesRowByRow() {
        return this.alignTablesRowByRow;
    }

    final void setAlignTablesRowByRow(boolean value) {
        this.ensureWritable();
        this.alignTablesRowByRow = value;
    }

    final boolean getNoLeading() {
        return this.noLeading;
    }

    final void setNoLeading(boolean value) {
        this.ensureWritable();
        this.noLeading = value;
    }

    final boolean getDoNotUseEastAsianBreak() {
        return this.doNotUseEastAsianBreak;
    }

    final void setDoNotUseEastAsianBreak(boolean doNotUseEastAsianBreak) {
        this.ensureWritable();
        this.doNotUseEastAsianBreak = doNotUseEastAsianBreak;
    }

    final boolean getDoNotExpandShiftReturn() {
        return this.doNotExpandShiftReturn;
    }

    final void setDoNotExpandShiftReturn(boolean value) {
        this.ensureWritable();
        this.doNotExpandShiftReturn = value;
    }

    final boolean getDoNotBreakWrappedTables() {
        return this.doNotBreakWrappedTables;
    }

    final void setDoNotBreakWrappedTables(boolean value) {
        this.ensureWritable();
        this.doNotBreakWrappedTables = value;
    }

    final boolean getNoSpaceRaiseLower() {
        return this.noSpaceRaiseLower;
    }

    final void setNoSpaceRaiseLower(boolean value) {
        this.ensureWritable();
        this.noSpaceRaiseLower = value;
    }

    final boolean getUseSpaceForIndent() {
        return this.useSpaceForIndent;
    }

    final void setUseSpaceForIndent(boolean useSpaceForIndent) {
        this.ensureWritable();
        this.useSpaceForIndent = useSpaceForIndent;
    }

    final boolean getAllowSpaceOfSameStyleInTable() {
        return this.allowSpaceOfSameStyleInTable;
    }

    final void setAllowSpaceOfSameStyleInTable(boolean value) {
        this.ensureWritable();
        this.allowSpaceOfSameStyleInTable = value;
    }

    final boolean getDoNotSuppressIndentation() {
        return this.doNotSuppressIndentation;
    }

    /**
     * The assignment here has no ensureWritable call in front of it, unlike the setters around it.
     */
    final void setDoNotSuppressIndentation(boolean value) {
        this.doNotSuppressIndentation = value;
    }

    /**
     * Public, unlike most accessors here, so code outside the package can reach this flag through
     * the final class's instances.
     */
    public final boolean getUseWord97LineBreakRules() {
        return this.useWord97LineBreakRules;
    }

    /**
     * Like setDoNotSuppressIndentation, this assigns without an ensureWritable call.
     */
    public final void setUseWord97LineBreakRules(boolean value) {
        this.useWord97LineBreakRules = value;
    }

    final boolean getBalanceSingleByteDoubleByteWidth() {
        return this.balanceSingleByteDoubleByteWidth;
    }

    final void setBalanceSingleByteDoubleByteWidth(boolean value) {
        this.ensureWritable();
        this.balanceSingleByteDoubleByteWidth = value;
    }

    final boolean getDoNotAutoSpaceNumbers() {
        return this.doNotAutoSpaceNumbers;
    }

    final void setDoNotAutoSpaceNumbers(boolean doNotAutoSpaceNumbers) {
        this.ensureWritable();
        this.doNotAutoSpaceNumbers = doNotAutoSpaceNumbers;
    }

    final boolean getAutoHyphenation() {
        return this.autoHyphenation;
    }

    final void setAutoHyphenation(boolean value) {
        this.ensureWritable();
        this.autoHyphenation = value;
    }

    final boolean getNoTabHangInd() {
        return this.noTabHangInd;
    }

    final void setNoTabHangInd(boolean noTabHangInd) {
        this.ensureWritable();
        this.noTabHangInd = noTabHangInd;
    }

    /**
     * Public getter and setter pair; the setter keeps any int, with no check for zero or negative
     * values.
     */
    public final int getHyphenationZone() {
        return this.hyphenationZone;
    }

    public final void setHyphenationZone(int value) {
        this.ensureWritable();
        this.hyphenationZone = value;
    }

    /**
     * Also public; the limit is stored as given, and nothing in this class reads it for any
     * derived result.
     */
    public final int getConsecutiveHyphenLimit() {
        return this.consecutiveHyphenLimit;
    }

    public final void setConsecutiveHyphenLimit(int value) {
        this.ensureWritable();
        this.consecutiveHyphenLimit = value;
    }

    final boolean getSuppressTopSpacing() {
        return this.suppressTopSpacing;
    }

    final void setSuppressTopSpacing(boolean value) {
        this.ensureWritable();
        this.suppressTopSpacing = value;
    }

    final boolean getSuppressTopSpacingWP() {
        return this.suppressTopSpacingWP;
    }

    final void setSuppressTopSpacingWP(boolean value) {
        this.ensureWritable();
        this.suppressTopSpacingWP = value;
    }

    /**
     * Public like the hyphenation accessors; the level is stored and saved as a plain int with no
     * range check.
     */
    public final int getKinsokuLevel() {
        return this.kinsokuLevel;
    }

    public final void setKinsokuLevel(int kinsokuLevel) {
        this.ensureWritable();
        this.kinsokuLevel = kinsokuLevel;
    }

    /**
     * Raw version code; isCompatibilityMode15OrLater and isLegacyNoSuppressIndentation both derive
     * their answers from it.
     */
    final int getCompatibilityModeVersion() {
        return this.compatibilityModeVersion;
    }

    final void setCompatibilityModeVersion(int compatibilityModeVersion) {
        this.ensureWritable();
        this.compatibilityModeVersion = compatibilityModeVersion;
    }

    /**
     * Inclusive threshold: a version of 14 gives false and 15 gives true, and the default 0 gives
     * false.
     */
    final boolean isCompatibilityMode15OrLater() {
        return this.compatibilityModeVersion >= 15;
    }

    /**
     * The accessor adds a Use prefix that the backing field altKinsokuLineBreakRules lacks.
     */
    final boolean getUseAltKinsokuLineBreakRules() {
        return this.altKinsokuLineBreakRules;
    }

    final void setUseAltKinsokuLineBreakRules(boolean value) {
        this.ensureWritable();
        this.altKinsokuLineBreakRules = value;
    }

    final boolean getNoExtraLineSpacing() {
        return this.noExtraLineSpacing;
    }

    final void setNoExtraLineSpacing(boolean value) {
        this.ensureWritable();
        this.noExtraLineSpacing = value;
    }

    final boolean getSuppressBottomSpacing() {
        return this.suppressBottomSpacing;
    }

    final void setSuppressBottomSpacing(boolean value) {
        this.ensureWritable();
        this.suppressBottomSpacing = value;
    }

    /**
     * An int code that is stored, compared in equals and saved, with no derived query built on it
     * here.
     */
    final int getOriginalLoadFormat() {
        return this.originalLoadFormat;
    }

    final void setOriginalLoadFormat(int originalLoadFormat) {
        this.ensureWritable();
        this.originalLoadFormat = originalLoadFormat;
    }

    final boolean getUseBiDiLayout() {
        return this.useBiDiLayout;
    }

    final void setUseBiDiLayout(boolean useBiDiLayout) {
        this.ensureWritable();
        this.useBiDiLayout = useBiDiLayout;
    }

    final boolean getDoNotUseWrapPunctuation() {
        return this.doNotUseWrapPunctuation;
    }

    final void setDoNotUseWrapPunctuation(boolean doNotUseWrapPunctuation) {
        this.ensureWritable();
        this.doNotUseWrapPunctuation = doNotUseWrapPunctuation;
    }

    /**
     * Returns true on a new instance, because the field starts true.
     */
    final boolean getUseNbspAsSpace() {
        return this.useNbspAsSpace;
    }

    final void setUseNbspAsSpace(boolean useNbspAsSpace) {
        this.ensureWritable();
        this.useNbspAsSpace = useNbspAsSpace;
    }

    final boolean getWrapTrailSpaces() {
        return this.wrapTrailSpaces;
    }

    final void setWrapTrailSpaces(boolean value) {
        this.ensureWritable();
        this.wrapTrailSpaces = value;
    }

    final boolean getLayoutRawTableWidth() {
        return this.layoutRawTableWidth;
    }

    final void setLayoutRawTableWidth(boolean value) {
        this.ensureWritable();
        this.layoutRawTableWidth = value;
    }

    final boolean getUsePrinterMetrics() {
        return this.usePrinterMetrics;
    }

    final void setUsePrinterMetrics(boolean usePrinterMetrics) {
        this.ensureWritable();
        this.usePrinterMetrics = usePrinterMetrics;
    }

    /**
     * The three table ints below are stored as given and all take part in equals and saveState.
     */
    final int getTableAlignmentOffset() {
        return this.tableAlignmentOffset;
    }

    final void setTableAlignmentOffset(int tableAlignmentOffset) {
        this.ensureWritable();
        this.tableAlignmentOffset = tableAlignmentOffset;
    }

    final int getTableIndentLevel() {
        return this.tableIndentLevel;
    }

    final void setTableIndentLevel(int tableIndentLevel) {
        this.ensureWritable();
        this.tableIndentLevel = tableIndentLevel;
    }

    final int getTableCellMargin() {
        return this.tableCellMargin;
    }

    final void setTableCellMargin(int tableCellMargin) {
        this.ensureWritable();
        this.tableCellMargin = tableCellMargin;
    }

    /**
     * True only when doNotSuppressIndentation is set and the version is below 15; for example flag
     * true with version 14 gives true, and flag true with version 15 gives false.
     */
    final boolean isLegacyNoSuppressIndentation() {
        return this.doNotSuppressIndentation && !this.isCompatibilityMode15OrLater();
    }

    /**
     * Reads the private field of the paragraph's settings directly; a null para, or a null from
     * getCompatibilitySettings, throws NullPointerException here.
     */
    static boolean readLineWrapFlag(ParagraphHolder para) {
        return para.getCompatibilitySettings().lineWrapOnSpace;
    }

    /**
     * Builds a fresh instance with a null parent only when given null; otherwise it returns the
     * same object it was given, not a copy.
     */
    static CompatibilitySettings getOrCreate(CompatibilitySettings settings) {
        if (settings == null) {
            settings = new CompatibilitySettings(null);
        }

        // freeze runs on both paths, so an instance passed in by the caller is frozen as well and
        // later setters that call ensureWritable meet the frozen state.
        settings.freeze();
        return settings;
    }
}
