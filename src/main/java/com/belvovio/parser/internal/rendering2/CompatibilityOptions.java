/*
 * Holds a set of boolean layout-compatibility flags keyed by integer ids, plus a separate
 * collection of named settings and a version number. Every public getter and setter pair goes
 * through getOption and setOption on one HashMap, and getOption falls back to a small per-instance
 * default map only while that HashMap is empty. optimizeFor clears flags and settings, then picks
 * a version number and applies one preset. The presets nest: applyTableDefaults, then
 * applyWord2002Defaults, then applyBaseDefaults, then applyLayoutDefaults, each calling the
 * smaller one first. The static factories build the same presets without a version, and copy gives
 * an independent flag map and deep-cloned settings.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.rendering2.ref.RefBoolean;

import java.util.HashMap;

/**
 * Incapsulate compatibility options.
 */
public class CompatibilityOptions implements Cloneable {
	/**
	 * Explicitly set flags, keyed by the INT_ ids below. Any entry, including one holding false,
	 * makes getOption ignore m_defaultOptions, so whether this map is empty is what switches the
	 * defaults on or off.
	 */
	private HashMap<Integer, Boolean> m_options = new HashMap<Integer, Boolean>();
	/**
	 * Fallback values filled by initDefaultFlags in the constructor and consulted only while
	 * m_options is empty; only initDefaultFlags writes to it in this class.
	 */
	private HashMap<Integer, Boolean> m_defaultOptions;
	/**
	 * Named settings kept apart from the flags; emptied by clear and filled only by
	 * applyCompatSettings and applyWord2013Settings, so after optimizeFor with targets 0 to 3 it
	 * stays empty.
	 */
	private CompatSettings m_settings = new CompatSettings();
	/**
	 * Chosen by optimizeFor (9, 10, 11, 12, 14, 15, 16 or 17 for targets 0 to 7) or by
	 * setMswVersion; stays 0 for objects built by the static factories.
	 */
	private int m_mswVersion = 0;
	/**
	 * Becomes true only at the end of a successful optimizeFor and is never reset in this class;
	 * isWord2007OrLater depends on it.
	 */
	private boolean m_isOptimized;

	/**
	 * Flag ids run from 0x0 to 0x46 without gaps, and each getter and setter pair uses one of them
	 * as its map key, so two constants sharing a value would make their flags read and write the
	 * same entry.
	 */
	static final int INT_NO_TABHANGIND = 0x0;
	static final int INT_NOSPACERAISELOWER = 0x1;
	static final int INT_SUPPRESSSPBFAFTERPGBRK = 0x2;
	static final int INT_WRAPTRAILSPACES = 0x3;
	static final int INT_PRINTCOLBLACK = 0x4;
	static final int INT_NOCOLUMNBALANCE = 0x5;
	static final int INT_CONVMAILMERGEESC = 0x6;
	static final int INT_SUPPRESSTOPSPACING = 0x7;
	static final int INT_USESINGLEBORDERFORCONTIGUOUSCELLS = 0x8;
	static final int INT_TRANSPARENTMETAFILES = 0x9;
	static final int INT_SHOWBREAKSINFRAMES = 0xa;
	static final int INT_SWAPBORDERSFACINGPGS = 0xb;
	static final int INT_DONOTLEAVEBACKSLASHALONE = 0xc;
	static final int INT_DONOTEXPANDSHIFTRETURN = 0xd;
	static final int INT_ULTRAILSPACE = 0xe;
	static final int INT_BALANCESINGLEBYTEDOUBLEBYTEWIDTH = 0xf;
	static final int INT_SUPPRESSSPACINGATTOPOFPAGE = 0x10;
	static final int INT_SPACINGINWHOLEPOINTS = 0x11;
	static final int INT_PRINTBODYTEXTBEFOREHEADER = 0x12;
	static final int INT_NOLEADING = 0x13;
	static final int INT_SPACEFORUL = 0x14;
	static final int INT_MWSMALLCAPS = 0x15;
	static final int INT_SUPPRESSTOPSPACINGWP = 0x16;
	static final int INT_TRUNCATEFONTHEIGHTSLIKEWP6 = 0x17;
	static final int INT_SUBFONTBYSIZE = 0x18;
	static final int INT_LINEWRAPLIKEWORD6 = 0x19;
	static final int INT_DONOTSUPPRESSPARAGRAPHBORDERS = 0x1a;
	static final int INT_NOEXTRALINESPACING = 0x1b;
	static final int INT_SUPPRESSBOTTOMSPACING = 0x1c;
	static final int INT_WPSPACEWIDTH = 0x1d;
	static final int INT_WPJUSTIFICATION = 0x1e;
	static final int INT_USEPRINTERMETRICS = 0x1f;
	static final int INT_SHAPELAYOUTLIKEWW8 = 0x20;
	static final int INT_FOOTNOTELAYOUTLIKEWW8 = 0x21;
	static final int INT_DONOTUSEHTMLPARAGRAPHAUTOSPACING = 0x22;
	static final int INT_ADJUSTLINEHEIGHTINTABLE = 0x23;
	static final int INT_FORGETLASTTABALIGNMENT = 0x24;
	static final int INT_AUTOSPACELIKEWORD9 = 0x25;
	static final int INT_ALIGNTABLESROWBYROW = 0x26;
	static final int INT_LAYOUTRAWTABLEWIDTH = 0x27;
	static final int INT_LAYOUTTABLEROWSAPART = 0x28;
	static final int INT_USEWORD97LINEBREAKRULES = 0x29;
	static final int INT_DONOTBREAKWRAPPEDTABLES = 0x2a;
	static final int INT_DONOTSNAPTOGRIDINCELL = 0x2b;
	static final int INT_SELECTFLDWITHFIRSTORLASTCHAR = 0x2c;
	static final int INT_APPLYBREAKINGRULES = 0x2d;
	static final int INT_DONOTWRAPTEXTWITHPUNCT = 0x2e;
	static final int INT_DONOTUSEEASTASIANBREAKRULES = 0x2f;
	static final int INT_USEWORD2002TABLESTYLERULES = 0x30;
	static final int INT_GROWAUTOFIT = 0x31;
	static final int INT_USENORMALSTYLEFORLIST = 0x32;
	static final int INT_DONOTUSEINDENTASNUMBERINGTABSTOP = 0x33;
	static final int INT_USEALTKINSOKULINEBREAKRULES = 0x34;
	static final int INT_ALLOWSPACEOFSAMESTYLEINTABLE = 0x35;
	static final int INT_DONOTSUPPRESSINDENTATION = 0x36;
	static final int INT_DONOTAUTOFITCONSTRAINEDTABLES = 0x37;
	static final int INT_AUTOFITTOFIRSTFIXEDWIDTHCELL = 0x38;
	static final int INT_UNDERLINETABINNUMLIST = 0x39;
	static final int INT_DISPLAYHANGULFIXEDWIDTH = 0x3a;
	static final int INT_SPLITPGBREAKANDPARAMARK = 0x3b;
	static final int INT_DONOTVERTALIGNCELLWITHSP = 0x3c;
	static final int INT_DONOTBREAKCONSTRAINEDFORCEDTABLE = 0x3d;
	static final int INT_DONOTVERTALIGNINTXBX = 0x3e;
	static final int INT_USEANSIKERNINGPAIRS = 0x3f;
	static final int INT_CACHEDCOLBALANCE = 0x40;
	static final int INT_USEFELAYOUT = 0x41;
	static final int INT_UI_COMPAT97_TO_2003 = 0x42;

	/**
	 * These four ids are the only ones with entries in m_defaultOptions, so on an instance with no
	 * explicit flags their getters return true while every other getter returns false.
	 */
	static final int INT_OVERRIDETABLESTYLEFONTSIZEANDJUSTIFICATION = 0x43;
	static final int INT_DISABLEOPENTYPEFONTFORMATTINGFEATURES = 0x44;
	static final int INT_SWAPINSIDEANDOUTSIDEFORMIRRORINDENTSANDRELATIVEPOSITIONING = 0x45;
	static final int INT_USEWORD2010TABLESTYLERULES = 0x46;

	/**
	 * Overwrites any earlier value for the same id; storing false still adds an entry, which from
	 * then on disables the defaults for every flag until clear runs.
	 */
	private void setOption(int i, boolean b) { m_options.put(i, b); }
	/**
	 * Resolves a flag in three steps: an explicit entry in m_options wins, otherwise the default
	 * map is used only if m_options is empty, otherwise the result is false. Example: on a fresh
	 * instance getUseWord2010TableStyleRules returns true from the defaults, but after
	 * setGrowAutofit(true) it returns false because m_options now holds one entry.
	 */
	private boolean getOption(int i)
	{
		RefBoolean optionValue = new RefBoolean(false);
		// The holder starts at false and is read only when tryGetValue reports a hit, so its value
		// on a miss never matters.
		boolean optionExists = NodeUtils.tryGetValue(m_options, Integer.valueOf(i), optionValue);
		if (optionExists)
			return optionValue.get();
		// Defaults apply only while no option has been set explicitly.
		if (m_options.size() == 0 && NodeUtils.tryGetValue(m_defaultOptions, Integer.valueOf(i), optionValue))
			return optionValue.get();
		// Reached for any id absent from m_options while m_options is non-empty, and for ids
		// without a default, such as INT_NO_TABHANGIND, while it is empty.
		return false;
	}

	/// <summary>
	/// Accessor to MS Word version this properties collection for which was collected.
	/// </summary>
	/// <seealso cref="CompatibilityOptions#optimizeFor(int)"/>
	final int getMswVersion() { return m_mswVersion; }
	/**
	 * Sets the version without touching m_isOptimized, so isWord2013OrLater follows the new value
	 * at once while isWord2007OrLater stays false until optimizeFor has run.
	 */
	final void setMswVersion(int value) { m_mswVersion = value; }

	/**
	 * True once optimizeFor has completed for any supported target.
	 */
	final boolean isOptimized() { return m_isOptimized; }

	/**
	 * Checks the version alone, unlike isWord2007OrLater, so a version of 15 or more set through
	 * setMswVersion counts even on an instance that was never optimized.
	 */
	final boolean isWord2013OrLater() { return m_mswVersion >= 15; }

	/**
	 * Needs both conditions: optimizeFor with target 3 (version 12) or higher gives true, whereas
	 * a factory-built instance with version 0, or one given 12 through setMswVersion alone, gives
	 * false.
	 */
	final boolean isWord2007OrLater() { return m_isOptimized && m_mswVersion >= 12; }

	/**
	 * Replaces the whole state for a target from 0 to 7. Targets 0, 1 and 2 set only flags, 3 sets
	 * nothing beyond the version, and 4 to 7 set only named settings, so for targets 3 to 7
	 * m_options stays empty and the four default flags read true. Any other value throws
	 * UnsupportedOperationException.
	 */
	public void optimizeFor(int compatibilityTarget) {
		// Clearing first keeps flags and settings from an earlier call from carrying over. It runs
		// before the switch, so an unsupported target throws with flags and settings already
		// emptied while the version and optimized state keep their old values.
		clear();

		// Each target sets the internal MS Word version number and its default options.
		switch (compatibilityTarget) {
			// Applies the full base chain: 14 table flags, 2 more from applyWord2002Defaults and 6
			// from applyBaseDefaults, 22 true flags in all.
			case 0: {
				m_mswVersion = 9;
				applyBaseDefaults(this);
			}
			break;

			// Gets 16 true flags: the 14 table flags plus the 2 added by applyWord2002Defaults.
			case 1: {
				m_mswVersion = 10;
				applyWord2002Defaults(this);
			}
			break;

			// Gets only the 14 table flags.
			case 2: {
				m_mswVersion = 11;
				applyTableDefaults(this);
			}
			break;

			// Adds no flags or settings, so m_options stays empty after clear and every getter
			// returns its default: true for the four ids from
			// INT_OVERRIDETABLESTYLEFONTSIZEANDJUSTIFICATION on, false for the rest.
			case 3: {
				m_mswVersion = 12;
			}
			break;

			// Adds four named settings and no flags.
			case 4: {
				m_mswVersion = 14;
				applyCompatSettings(this);
			}
			break;

			// Targets 5, 6 and 7 get the same five settings, including a compatibilityMode value
			// of "15"; only m_mswVersion tells them apart.
			case 5: {
				m_mswVersion = 15;
				applyWord2013Settings(this);
			}
			break;

			case 6: {
				m_mswVersion = 16;
				applyWord2013Settings(this);
			}
			break;

			case 7: {
				m_mswVersion = 17;
				applyWord2013Settings(this);
			}
			break;

			default:
				throw new UnsupportedOperationException("Please report exception.");
		}

		// Set only after a case has finished, so the throwing default path never marks the object
		// optimized.
		m_isOptimized = true;
	}

	/**
	 * Every getter resolves through getOption and every setter through setOption; getters never
	 * write, so reading a flag never changes whether defaults apply.
	 */
	public boolean getNoTabHangInd() { return this.getOption(INT_NO_TABHANGIND); }
	public void setNoTabHangInd(boolean value) { setOption(INT_NO_TABHANGIND, value); }
	public boolean getNoSpaceRaiseLower() { return this.getOption(INT_NOSPACERAISELOWER); }
	public void setNoSpaceRaiseLower(boolean value) { this.setOption(INT_NOSPACERAISELOWER, value); }
	public boolean getSuppressSpBfAfterPgBrk() { return this.getOption(INT_SUPPRESSSPBFAFTERPGBRK); }
	public void setSuppressSpBfAfterPgBrk(boolean value) { this.setOption(INT_SUPPRESSSPBFAFTERPGBRK, value); }
	public boolean getWrapTrailSpaces() { return this.getOption(INT_WRAPTRAILSPACES); }
	public void setWrapTrailSpaces(boolean value) { this.setOption(INT_WRAPTRAILSPACES, value); }
	public boolean getPrintColBlack() { return this.getOption(INT_PRINTCOLBLACK); }
	public void setPrintColBlack(boolean value) { this.setOption(INT_PRINTCOLBLACK, value); }
	public boolean getNoColumnBalance() { return this.getOption(INT_NOCOLUMNBALANCE); }
	public void setNoColumnBalance(boolean value) { this.setOption(INT_NOCOLUMNBALANCE, value); }
	public boolean getConvMailMergeEsc() { return this.getOption(INT_CONVMAILMERGEESC); }
	public void setConvMailMergeEsc(boolean value) { this.setOption(INT_CONVMAILMERGEESC, value); }
	public boolean getSuppressTopSpacing() { return this.getOption(INT_SUPPRESSTOPSPACING); }
	public void setSuppressTopSpacing(boolean value) { this.setOption(INT_SUPPRESSTOPSPACING, value); }
	public boolean getUseSingleBorderforContiguousCells() { return this.getOption(INT_USESINGLEBORDERFORCONTIGUOUSCELLS); }
	public void setUseSingleBorderforContiguousCells(boolean value) { this.setOption(INT_USESINGLEBORDERFORCONTIGUOUSCELLS, value); }
	public boolean getTransparentMetafiles() { return this.getOption(INT_TRANSPARENTMETAFILES); }
	public void setTransparentMetafiles(boolean value) { this.setOption(INT_TRANSPARENTMETAFILES, value); }
	public boolean getShowBreaksInFrames() { return this.getOption(INT_SHOWBREAKSINFRAMES); }
	public void setShowBreaksInFrames(boolean value) { this.setOption(INT_SHOWBREAKSINFRAMES, value); }
	public boolean getSwapBordersFacingPgs() { return this.getOption(INT_SWAPBORDERSFACINGPGS); }
	public void setSwapBordersFacingPgs(boolean value) { this.setOption(INT_SWAPBORDERSFACINGPGS, value); }
	public boolean getDoNotLeaveBackslashAlone() { return this.getOption(INT_DONOTLEAVEBACKSLASHALONE); }
	public void setDoNotLeaveBackslashAlone(boolean value) { this.setOption(INT_DONOTLEAVEBACKSLASHALONE, value); }
	public boolean getDoNotExpandShiftReturn() { return this.getOption(INT_DONOTEXPANDSHIFTRETURN); }
	public void setDoNotExpandShiftReturn(boolean value) { this.setOption(INT_DONOTEXPANDSHIFTRETURN, value); }
	public boolean getUlTrailSpace() { return this.getOption(INT_ULTRAILSPACE); }
	public void setUlTrailSpace(boolean value) { this.setOption(INT_ULTRAILSPACE, value); }
	public boolean getBalanceSingleByteDoubleByteWidth() { return this.getOption(INT_BALANCESINGLEBYTEDOUBLEBYTEWIDTH); }
	public void setBalanceSingleByteDoubleByteWidth(boolean value) { this.setOption(INT_BALANCESINGLEBYTEDOUBLEBYTEWIDTH, value); }
	public boolean getSuppressSpacingAtTopOfPage() { return this.getOption(INT_SUPPRESSSPACINGATTOPOFPAGE); }
	public void setSuppressSpacingAtTopOfPage(boolean value) { this.setOption(INT_SUPPRESSSPACINGATTOPOFPAGE, value); }
	public boolean getSpacingInWholePoints() { return this.getOption(INT_SPACINGINWHOLEPOINTS); }
	public void setSpacingInWholePoints(boolean value) { this.setOption(INT_SPACINGINWHOLEPOINTS, value); }
	public boolean getPrintBodyTextBeforeHeader() { return this.getOption(INT_PRINTBODYTEXTBEFOREHEADER); }
	public void setPrintBodyTextBeforeHeader(boolean value) { this.setOption(INT_PRINTBODYTEXTBEFOREHEADER, value); }
	public boolean getNoLeading() { return this.getOption(INT_NOLEADING); }
	public void setNoLeading(boolean value) { this.setOption(INT_NOLEADING, value); }
	public boolean getSpaceForUL() { return this.getOption(INT_SPACEFORUL); }
	public void setSpaceForUL(boolean value) { this.setOption(INT_SPACEFORUL, value); }
	public boolean getMWSmallCaps() { return this.getOption(INT_MWSMALLCAPS); }
	public void setMWSmallCaps(boolean value) { this.setOption(INT_MWSMALLCAPS, value); }
	public boolean getSuppressTopSpacingWP() { return this.getOption(INT_SUPPRESSTOPSPACINGWP); }
	public void setSuppressTopSpacingWP(boolean value) { this.setOption(INT_SUPPRESSTOPSPACINGWP, value); }
	public boolean getTruncateFontHeightsLikeWP6() { return this.getOption(INT_TRUNCATEFONTHEIGHTSLIKEWP6); }
	public void setTruncateFontHeightsLikeWP6(boolean value) { this.setOption(INT_TRUNCATEFONTHEIGHTSLIKEWP6, value); }
	public boolean getSubFontBySize() { return this.getOption(INT_SUBFONTBYSIZE); }
	public void setSubFontBySize(boolean value) { this.setOption(INT_SUBFONTBYSIZE, value); }
	public boolean getLineWrapLikeWord6() { return this.getOption(INT_LINEWRAPLIKEWORD6); }
	public void setLineWrapLikeWord6(boolean value) { this.setOption(INT_LINEWRAPLIKEWORD6, value); }
	public boolean getDoNotSuppressParagraphBorders() { return this.getOption(INT_DONOTSUPPRESSPARAGRAPHBORDERS); }
	public void setDoNotSuppressParagraphBorders(boolean value) { this.setOption(INT_DONOTSUPPRESSPARAGRAPHBORDERS, value); }
	public boolean getNoExtraLineSpacing() { return this.getOption(INT_NOEXTRALINESPACING); }
	public void setNoExtraLineSpacing(boolean value) { this.setOption(INT_NOEXTRALINESPACING, value); }
	public boolean getSuppressBottomSpacing() { return this.getOption(INT_SUPPRESSBOTTOMSPACING); }
	public void setSuppressBottomSpacing(boolean value) { this.setOption(INT_SUPPRESSBOTTOMSPACING, value); }
	public boolean getWPSpaceWidth() { return this.getOption(INT_WPSPACEWIDTH); }
	public void setWPSpaceWidth(boolean value) { this.setOption(INT_WPSPACEWIDTH, value); }
	public boolean getWPJustification() { return this.getOption(INT_WPJUSTIFICATION); }
	public void setWPJustification(boolean value) { this.setOption(INT_WPJUSTIFICATION, value); }
	public boolean getUsePrinterMetrics() { return this.getOption(INT_USEPRINTERMETRICS); }
	public void setUsePrinterMetrics(boolean value) { this.setOption(INT_USEPRINTERMETRICS, value); }
	public boolean getShapeLayoutLikeWW8() { return this.getOption(INT_SHAPELAYOUTLIKEWW8); }
	public void setShapeLayoutLikeWW8(boolean value) { this.setOption(INT_SHAPELAYOUTLIKEWW8, value); }
	public boolean getFootnoteLayoutLikeWW8() { return this.getOption(INT_FOOTNOTELAYOUTLIKEWW8); }
	public void setFootnoteLayoutLikeWW8(boolean value) { this.setOption(INT_FOOTNOTELAYOUTLIKEWW8, value); }
	public boolean getDoNotUseHTMLParagraphAutoSpacing() { return this.getOption(INT_DONOTUSEHTMLPARAGRAPHAUTOSPACING); }
	public void setDoNotUseHTMLParagraphAutoSpacing(boolean value) { this.setOption(INT_DONOTUSEHTMLPARAGRAPHAUTOSPACING, value); }
	public boolean getAdjustLineHeightInTable() { return this.getOption(INT_ADJUSTLINEHEIGHTINTABLE); }
	public void setAdjustLineHeightInTable(boolean value) { this.setOption(INT_ADJUSTLINEHEIGHTINTABLE, value); }
	public boolean getForgetLastTabAlignment() { return this.getOption(INT_FORGETLASTTABALIGNMENT); }
	public void setForgetLastTabAlignment(boolean value) { this.setOption(INT_FORGETLASTTABALIGNMENT, value); }
	public boolean getAutoSpaceLikeWord95() { return this.getOption(INT_AUTOSPACELIKEWORD9); }
	public void setAutoSpaceLikeWord95(boolean value) { this.setOption(INT_AUTOSPACELIKEWORD9, value); }
	public boolean getAlignTablesRowByRow() { return this.getOption(INT_ALIGNTABLESROWBYROW); }
	public void setAlignTablesRowByRow(boolean value) { this.setOption(INT_ALIGNTABLESROWBYROW, value); }
	public boolean getLayoutRawTableWidth() { return this.getOption(INT_LAYOUTRAWTABLEWIDTH); }
	public void setLayoutRawTableWidth(boolean value) { this.setOption(INT_LAYOUTRAWTABLEWIDTH, value); }
	public boolean getLayoutTableRowsApart() { return this.getOption(INT_LAYOUTTABLEROWSAPART); }
	public void setLayoutTableRowsApart(boolean value) { this.setOption(INT_LAYOUTTABLEROWSAPART, value); }
	public boolean getUseWord97LineBreakRules() { return this.getOption(INT_USEWORD97LINEBREAKRULES); }
	public void setUseWord97LineBreakRules(boolean value) { this.setOption(INT_USEWORD97LINEBREAKRULES, value); }
	public boolean getDoNotBreakWrappedTables() { return this.getOption(INT_DONOTBREAKWRAPPEDTABLES); }
	public void setDoNotBreakWrappedTables(boolean value) { this.setOption(INT_DONOTBREAKWRAPPEDTABLES, value); }
	public boolean getDoNotSnapToGridInCell() { return this.getOption(INT_DONOTSNAPTOGRIDINCELL); }
	public void setDoNotSnapToGridInCell(boolean value) { this.setOption(INT_DONOTSNAPTOGRIDINCELL, value); }
	public boolean getSelectFldWithFirstOrLastChar() { return this.getOption(INT_SELECTFLDWITHFIRSTORLASTCHAR); }
	public void setSelectFldWithFirstOrLastChar(boolean value) { this.setOption(INT_SELECTFLDWITHFIRSTORLASTCHAR, value); }
	public boolean getApplyBreakingRules() { return this.getOption(INT_APPLYBREAKINGRULES); }
	public void setApplyBreakingRules(boolean value) { this.setOption(INT_APPLYBREAKINGRULES, value); }
	public boolean getDoNotWrapTextWithPunct() { return this.getOption(INT_DONOTWRAPTEXTWITHPUNCT); }
	public void setDoNotWrapTextWithPunct(boolean value) { this.setOption(INT_DONOTWRAPTEXTWITHPUNCT, value); }
	public boolean getDoNotUseEastAsianBreakRules() { return this.getOption(INT_DONOTUSEEASTASIANBREAKRULES); }
	public void setDoNotUseEastAsianBreakRules(boolean value) { this.setOption(INT_DONOTUSEEASTASIANBREAKRULES, value); }
	public boolean getUseWord2002TableStyleRules() { return this.getOption(INT_USEWORD2002TABLESTYLERULES); }
	public void setUseWord2002TableStyleRules(boolean value) { this.setOption(INT_USEWORD2002TABLESTYLERULES, value); }
	public boolean getGrowAutofit() { return this.getOption(INT_GROWAUTOFIT); }
	public void setGrowAutofit(boolean value) { this.setOption(INT_GROWAUTOFIT, value); }
	public boolean getUseNormalStyleForList() { return this.getOption(INT_USENORMALSTYLEFORLIST); }
	public void setUseNormalStyleForList(boolean value) { this.setOption(INT_USENORMALSTYLEFORLIST, value); }
	public boolean getDoNotUseIndentAsNumberingTabStop() { return this.getOption(INT_DONOTUSEINDENTASNUMBERINGTABSTOP); }
	public void setDoNotUseIndentAsNumberingTabStop(boolean value) { this.setOption(INT_DONOTUSEINDENTASNUMBERINGTABSTOP, value); }
	public boolean getUseAltKinsokuLineBreakRules() { return this.getOption(INT_USEALTKINSOKULINEBREAKRULES); }
	public void setUseAltKinsokuLineBreakRules(boolean value) { this.setOption(INT_USEALTKINSOKULINEBREAKRULES, value); }
	public boolean getAllowSpaceOfSameStyleInTable() { return this.getOption(INT_ALLOWSPACEOFSAMESTYLEINTABLE); }
	public void setAllowSpaceOfSameStyleInTable(boolean value) { this.setOption(INT_ALLOWSPACEOFSAMESTYLEINTABLE, value); }
	public boolean getDoNotSuppressIndentation() { return this.getOption(INT_DONOTSUPPRESSINDENTATION); }
	public void setDoNotSuppressIndentation(boolean value) { this.setOption(INT_DONOTSUPPRESSINDENTATION, value); }
	public boolean getDoNotAutofitConstrainedTables() { return this.getOption(INT_DONOTAUTOFITCONSTRAINEDTABLES); }
	public void setDoNotAutofitConstrainedTables(boolean value) { this.setOption(INT_DONOTAUTOFITCONSTRAINEDTABLES, value); }
	public boolean getAutofitToFirstFixedWidthCell() { return this.getOption(INT_AUTOFITTOFIRSTFIXEDWIDTHCELL); }
	public void setAutofitToFirstFixedWidthCell(boolean value) { this.setOption(INT_AUTOFITTOFIRSTFIXEDWIDTHCELL, value); }
	public boolean getUnderlineTabInNumList() { return this.getOption(INT_UNDERLINETABINNUMLIST); }
	public void setUnderlineTabInNumList(boolean value) { this.setOption(INT_UNDERLINETABINNUMLIST, value); }
	public boolean getDisplayHangulFixedWidth() { return this.getOption(INT_DISPLAYHANGULFIXEDWIDTH); }
	public void setDisplayHangulFixedWidth(boolean value) { this.setOption(INT_DISPLAYHANGULFIXEDWIDTH, value); }
	public boolean getSplitPgBreakAndParaMark() { return this.getOption(INT_SPLITPGBREAKANDPARAMARK); }
	public void setSplitPgBreakAndParaMark(boolean value) { this.setOption(INT_SPLITPGBREAKANDPARAMARK, value); }
	public boolean getDoNotVertAlignCellWithSp() { return this.getOption(INT_DONOTVERTALIGNCELLWITHSP); }
	public void setDoNotVertAlignCellWithSp(boolean value) { this.setOption(INT_DONOTVERTALIGNCELLWITHSP, value); }
	public boolean getDoNotBreakConstrainedForcedTable() { return this.getOption(INT_DONOTBREAKCONSTRAINEDFORCEDTABLE); }
	public void setDoNotBreakConstrainedForcedTable(boolean value) { this.setOption(INT_DONOTBREAKCONSTRAINEDFORCEDTABLE, value); }
	public boolean getDoNotVertAlignInTxbx() { return this.getOption(INT_DONOTVERTALIGNINTXBX); }
	public void setDoNotVertAlignInTxbx(boolean value) { this.setOption(INT_DONOTVERTALIGNINTXBX, value); }
	public boolean getUseAnsiKerningPairs() { return this.getOption(INT_USEANSIKERNINGPAIRS); }
	public void setUseAnsiKerningPairs(boolean value) { this.setOption(INT_USEANSIKERNINGPAIRS, value); }
	public boolean getCachedColBalance() { return this.getOption(INT_CACHEDCOLBALANCE); }
	public void setCachedColBalance(boolean value) { this.setOption(INT_CACHEDCOLBALANCE, value); }
	public boolean getUseFELayout() { return this.getOption(INT_USEFELAYOUT); }
	public void setUseFELayout(boolean value) { this.setOption(INT_USEFELAYOUT, value); }
	public boolean getUICompat97To2003() { return this.getOption(INT_UI_COMPAT97_TO_2003); }
	public void setUICompat97To2003(boolean value) { this.setOption(INT_UI_COMPAT97_TO_2003, value); }
	public boolean getOverrideTableStyleFontSizeAndJustification() { return this.getOption(INT_OVERRIDETABLESTYLEFONTSIZEANDJUSTIFICATION); }
	public void setOverrideTableStyleFontSizeAndJustification(boolean value) { this.setOption(INT_OVERRIDETABLESTYLEFONTSIZEANDJUSTIFICATION, value); }
	public boolean getDisableOpenTypeFontFormattingFeatures() { return this.getOption(INT_DISABLEOPENTYPEFONTFORMATTINGFEATURES); }
	public void setDisableOpenTypeFontFormattingFeatures(boolean value) { this.setOption(INT_DISABLEOPENTYPEFONTFORMATTINGFEATURES, value); }
	public boolean getSwapInsideAndOutsideForMirrorIndentsAndRelativePositioning() { return this.getOption(INT_SWAPINSIDEANDOUTSIDEFORMIRRORINDENTSANDRELATIVEPOSITIONING); }
	public void setSwapInsideAndOutsideForMirrorIndentsAndRelativePositioning(boolean value) { this.setOption(INT_SWAPINSIDEANDOUTSIDEFORMIRRORINDENTSANDRELATIVEPOSITIONING, value); }
	public boolean getUseWord2010TableStyleRules() { return this.getOption(INT_USEWORD2010TABLESTYLERULES); }
	public void setUseWord2010TableStyleRules(boolean value) { this.setOption(INT_USEWORD2010TABLESTYLERULES, value); }


	/**
	 * Returns the field itself, so changes made through it alter this object's settings; copy is
	 * the way to get an independent collection.
	 */
	final CompatSettings getSettings() { return m_settings; }

	/// <summary>
	/// Create compatibility options collection with predefined layout values.
	/// </summary>
	/// <returns>The collection of compatibility values.</returns>
	static CompatibilityOptions createLayoutOptions() {
		// Factory instances keep version 0 and m_isOptimized false, unlike optimizeFor, so
		// isWord2007OrLater is false for them. Layout options hold 30 true flags: the 22 base ones
		// plus 8 from applyLayoutDefaults.
		CompatibilityOptions options = new CompatibilityOptions();
		applyLayoutDefaults(options);
		return options;
	}

	/// <summary>
	/// Create compatibility options collection with predefined base values.
	/// </summary>
	/// <returns>The collection of compatibility values.</returns>
	static CompatibilityOptions createBaseOptions() {
		// Holds the same 22 true flags as optimizeFor(0), but without version 9 or the optimized
		// mark.
		CompatibilityOptions options = new CompatibilityOptions();
		applyBaseDefaults(options);
		return options;
	}

	/// <summary>
	/// Create compatibility options collection with predefined values.
	/// </summary>
	/// <returns>The collection of compatibility values.</returns>
	static CompatibilityOptions createWord2002Options() {
		// Holds 16 true flags, matching optimizeFor(1) apart from the version and optimized state.
		CompatibilityOptions options = new CompatibilityOptions();
		applyWord2002Defaults(options);
		return options;
	}

	/**
	 * Create compatibility options collection with predefined table values.
	 * @return The collection of compatibility values.
	 */
	static CompatibilityOptions createTableOptions() {
		// Holds 14 true flags, matching optimizeFor(2) apart from the version and optimized state.
		CompatibilityOptions options = new CompatibilityOptions();
		applyTableDefaults(options);
		return options;
	}

	/**
	 * Create empty compatibility options collection.
	 * @return The empty collection of compatibility values.
	 */
	static CompatibilityOptions createEmpty() {
		// With m_options empty, the four ids from INT_OVERRIDETABLESTYLEFONTSIZEANDJUSTIFICATION
		// on read true here until the first setter call.
		return new CompatibilityOptions();
	}

	/**
	 * Empties flags and settings but leaves m_mswVersion, m_isOptimized and m_defaultOptions
	 * alone; afterwards the defaults apply again because m_options is empty.
	 */
	private void clear() {
		m_options.clear();
		m_settings.clear();
	}

	/**
	 * Largest preset. Each apply method calls the next smaller one first, so the flag sets nest.
	 * Only true values are ever set, so a larger preset never turns off a flag from a smaller one.
	 */
	private static void applyLayoutDefaults(CompatibilityOptions options) {
		applyBaseDefaults(options);

		options.setAlignTablesRowByRow(true);
		options.setLayoutTableRowsApart(true);
		options.setDoNotUseHTMLParagraphAutoSpacing(true);
		options.setForgetLastTabAlignment(true);
		options.setShapeLayoutLikeWW8(true);
		options.setFootnoteLayoutLikeWW8(true);
		options.setLayoutRawTableWidth(true);
		options.setUseWord97LineBreakRules(true);
	}

	/**
	 * Adds 6 flags on top of the 16 from applyWord2002Defaults, giving 22; also the preset used by
	 * optimizeFor(0) and createBaseOptions.
	 */
	private static void applyBaseDefaults(CompatibilityOptions options) {
		applyWord2002Defaults(options);

		options.setDoNotWrapTextWithPunct(true);
		options.setDoNotBreakWrappedTables(true);
		options.setDoNotSnapToGridInCell(true);
		options.setDoNotUseEastAsianBreakRules(true);
		options.setSelectFldWithFirstOrLastChar(true);
		options.setUnderlineTabInNumList(true);
	}

	/**
	 * Calls applyTableDefaults first, then adds 2 flags; also used directly by optimizeFor(1) and
	 * createWord2002Options.
	 */
	private static void applyWord2002Defaults(CompatibilityOptions options) {
		applyTableDefaults(options);

		options.setGrowAutofit(true);
		options.setUseWord2002TableStyleRules(true);
	}

	/**
	 * Smallest preset and the base of the chain: 14 flags, all set to true. Any of these calls
	 * makes m_options non-empty, which turns off the default flags for every later getOption.
	 */
	private static void applyTableDefaults(CompatibilityOptions options) {
		options.setAllowSpaceOfSameStyleInTable(true);
		options.setDoNotAutofitConstrainedTables(true);
		options.setDoNotBreakConstrainedForcedTable(true);
		options.setDoNotUseIndentAsNumberingTabStop(true);
		options.setDisplayHangulFixedWidth(true);
		options.setDoNotVertAlignInTxbx(true);
		options.setDoNotVertAlignCellWithSp(true);
		options.setSplitPgBreakAndParaMark(true);
		options.setCachedColBalance(true);
		options.setUseNormalStyleForList(true);
		options.setUseAltKinsokuLineBreakRules(true);
		options.setDoNotSuppressIndentation(true);
		options.setUseAnsiKerningPairs(true);
		options.setAutofitToFirstFixedWidthCell(true);
	}

	/**
	 * Adds four settings in the same namespace: compatibilityMode with value "14" and three others
	 * with value "1". Used directly by optimizeFor(4) and as the first step of
	 * applyWord2013Settings.
	 */
	private static void applyCompatSettings(CompatibilityOptions options) {
		options.m_settings.add(new CompatSetting("compatibilityMode",
			"http://schemas.microsoft.com/office/word", "14"));
		options.m_settings.add(new CompatSetting("overrideTableStyleFontSizeAndJustification",
			"http://schemas.microsoft.com/office/word", "1"));
		options.m_settings.add(new CompatSetting("enableOpenTypeFeatures",
			"http://schemas.microsoft.com/office/word", "1"));
		options.m_settings.add(new CompatSetting("doNotFlipMirrorIndents",
			"http://schemas.microsoft.com/office/word", "1"));
	}

	/**
	 * Must call applyCompatSettings before the lookup below, because the compatibilityMode entry
	 * it changes is added there; the result is five settings with compatibilityMode set to "15".
	 */
	private static void applyWord2013Settings(CompatibilityOptions options) {
		applyCompatSettings(options);
		// Changes the value of the existing entry rather than adding a second compatibilityMode
		// setting.
		options.m_settings.get("compatibilityMode").setValue("15");
		options.m_settings.add(new CompatSetting("differentiateMultirowTableHeaders",
			"http://schemas.microsoft.com/office/word", "1"));
	}

	/**
	 * Package-private; each instance builds its own default map, so separately constructed objects
	 * never share their default flags.
	 */
	CompatibilityOptions() {
		initDefaultFlags();
	}

	/**
	 * Puts true for the four highest ids; no other id has a default, so all other getters fall
	 * back to false when m_options is empty.
	 */
	private void initDefaultFlags() {
		m_defaultOptions = new HashMap<Integer, Boolean>();
		m_defaultOptions.put(INT_OVERRIDETABLESTYLEFONTSIZEANDJUSTIFICATION, true);
		m_defaultOptions.put(INT_DISABLEOPENTYPEFONTFORMATTINGFEATURES, true
		);
		m_defaultOptions.put(INT_SWAPINSIDEANDOUTSIDEFORMIRRORINDENTSANDRELATIVEPOSITIONING, true
		);
		m_defaultOptions.put(INT_USEWORD2010TABLESTYLERULES, true
		);
	}

	/**
	 * m_settings is deep-cloned and m_options is copied into a new map. After the shallow clone,
	 * m_defaultOptions still refers to the same HashMap instance as the source object.
	 */
	final CompatibilityOptions copy() {
		// Object.clone copies fields shallowly, so the version and optimized flag come across as
		// values while both maps and the settings start out shared with the source.
		CompatibilityOptions obj = (CompatibilityOptions)memberwiseClone();
		// A fresh map with the same entries, so setters on the copy and on the source no longer
		// affect each other; Integer keys and Boolean values are immutable, so copying the entries
		// is enough.
		obj.m_options = new HashMap<Integer, Boolean>(m_options);
		// Replaces the shared settings reference, so changes through getSettings on one object do
		// not reach the other.
		obj.m_settings = m_settings.deepClone();
		return obj;
	}

	/**
	 * Wraps Object.clone; the class implements Cloneable, so the checked exception is not
	 * expected, and it is rethrown unchecked so copy needs no throws clause.
	 */
	protected Object memberwiseClone() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
