/*
 * Per-sheet setup record tied to one Worksheet. It creates the auto filter, panes, freeze panes,
 * page setup and page break collections lazily on first request, and passes start row, start
 * column and gridline printing through to the shared PaneData. Two bit fields carry most boolean
 * settings: flags through the isFlagN and setFlagN pairs, and protectionFlags through the
 * protection, unlocked, hidden and flag-set accessors. Each setter sets or clears one bit and
 * leaves the others.
 */
package com.belvovio.parser.internal.chart.layout;

class PageSetup2 {
	PageSetup pageSetup;
	Worksheet worksheet;
	CellArea printArea = new CellArea();
	String name;
	String title;
	private int row;
	private int column;
	/**
	 * 0xB6 sets bits 2, 4, 16, 32 and 128. A new record therefore reports ProtectedFlag2,
	 * ProtectedFlag3, HiddenFlag and FlagSet true, ProtectedFlag1 and ProtectedFlag4 false, and
	 * isUnlocked true because bit 256 is clear.
	 */
	private int protectionFlags = 0xB6;
	private byte viewMode = 0;
	double leftMargin = -1.0D;
	double rightMargin = -1.0D;
	int sheetIndex = 1;
	LimitedValue pageBreakTable;
	short flags;
	com.belvovio.parser.internal.chart.layout.shared.system.ExtraData extraData;
	PaneData paneData;
	AutoFilter autoFilter;
	boolean hidden = false;
	HorizontalPageBreakCollection horizontalPageBreaks;
	VerticalPageBreakCollection verticalPageBreaks;
	/**
	 * Read and written only through getPageBreakCount and setPageBreakCount; the column limit
	 * accessors use pageBreakTable instead.
	 */
	private int columnLimit = 64;
	Outline outline;

	PageSetup2(Worksheet worksheet) {
		this.worksheet = worksheet;
		this.pageBreakTable = new LimitedValue(false);
		// Worksheet index plus one, e.g. index 0 gives sheetIndex 1.
		this.sheetIndex = worksheet.getIndex() + 1;
		this.flags = 0;
		this.paneData = new PaneData(worksheet);
	}

	int getAutoFilterIndex() {
		return this.autoFilter == null ? 0 : this.autoFilter.getFilterIndex();
	}

	AutoFilter getAutoFilter() {
		// Created on first request with this record as owner, then reused; getAutoFilterIndex
		// reports 0 without creating it.
		if (this.autoFilter == null) {
			this.autoFilter = new AutoFilter(this.worksheet, this);
		}

		return this.autoFilter;
	}

	PaneCollection getPanes() {
		if (this.paneData.panes == null) {
			this.paneData.panes = new PaneCollection(this.paneData);
		}

		return this.paneData.panes;
	}

	FreezePanes getFreezePanes() {
		if (this.paneData.freezePanes == null) {
			this.paneData.freezePanes = new FreezePanes(this.paneData);
		}

		return this.paneData.freezePanes;
	}

	PageSetup getPageSetup() {
		if (this.pageSetup == null) {
			this.pageSetup = new PageSetup(this.worksheet, this);
		}

		return this.pageSetup;
	}

	HorizontalPageBreakCollection getHorizontalPageBreaks() {
		if (this.horizontalPageBreaks == null) {
			this.horizontalPageBreaks = new HorizontalPageBreakCollection();
		}

		return this.horizontalPageBreaks;
	}

	VerticalPageBreakCollection getVerticalPageBreaks() {
		if (this.verticalPageBreaks == null) {
			this.verticalPageBreaks = new VerticalPageBreakCollection();
		}

		return this.verticalPageBreaks;
	}

	/**
	 * Not created lazily: returns null until the package-visible field is assigned.
	 */
	Outline getOutline() {
		return this.outline;
	}

	public int getRow() {
		return this.row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return this.column;
	}

	public void setColumn(int column) {
		// Validated by IndexChecks before the store; setRow has no such check.
		IndexChecks.checkColumn(column);
		this.column = column;
	}

	boolean isFlag1() {
		return (this.flags & 1) != 0;
	}

	/**
	 * The clear branches AND with the complement of the bit and cast back to short, e.g. -2 is ~1.
	 */
	void setFlag1(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 1);
		} else {
			this.flags = (short) (this.flags & -2);
		}

	}

	boolean isFlag2() {
		return (this.flags & 2) != 0;
	}

	void setFlag2(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 2);
		} else {
			this.flags = (short) (this.flags & -3);
		}

	}

	boolean isFlag3() {
		return (this.flags & 4) != 0;
	}

	void setFlag3(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 4);
		} else {
			this.flags = (short) (this.flags & -5);
		}

	}

	boolean isFlag4() {
		return (this.flags & 8) != 0;
	}

	void setFlag4(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 8);
		} else {
			this.flags = (short) (this.flags & -9);
		}

	}

	boolean isFlag5() {
		return (this.flags & 32) != 0;
	}

	void setFlag5(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 32);
		} else {
			this.flags = (short) (this.flags & -33);
		}

	}

	boolean isFlag6() {
		return (this.flags & 128) != 0;
	}

	void setFlag6(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 128);
		} else {
			this.flags = (short) (this.flags & -129);
		}

	}

	boolean isFlag7() {
		return (this.flags & 256) != 0;
	}

	void setFlag7(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 256);
		} else {
			this.flags = (short) (this.flags & -257);
		}

	}

	boolean isFlag8() {
		return (this.flags & 512) != 0;
	}

	void setFlag8(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 512);
		} else {
			this.flags = (short) (this.flags & -513);
		}

	}

	boolean isFlag9() {
		return (this.flags & 1024) != 0;
	}

	void setFlag9(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 1024);
		} else {
			this.flags = (short) (this.flags & -1025);
		}

	}

	boolean isFlag10() {
		return (this.flags & 2048) != 0;
	}

	void setFlag10(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 2048);
		} else {
			this.flags = (short) (this.flags & -2049);
		}

	}

	boolean isFlag11() {
		return (this.flags & 4096) != 0;
	}

	void setFlag11(boolean value) {
		if (value) {
			this.flags = (short) (this.flags | 4096);
		} else {
			this.flags = (short) (this.flags & -4097);
		}

	}

	boolean isProtectedFlag1() {
		return (this.protectionFlags & '\uffff' & 1) != 0;
	}

	void setProtectedFlag1(boolean value) {
		if (value) {
			this.protectionFlags |= 1;
		} else {
			// The 16-bit clear masks, e.g. 65534 for bit 1, also zero any bits above bit 15.
			this.protectionFlags &= 65534;
		}

	}

	public boolean isProtectedFlag2() {
		return (this.protectionFlags & '\uffff' & 2) != 0;
	}

	public void setProtectedFlag2(boolean value) {
		if (value) {
			this.protectionFlags |= 2;
		} else {
			this.protectionFlags &= 65533;
		}

	}

	public boolean isProtectedFlag3() {
		return (this.protectionFlags & '\uffff' & 4) != 0;
	}

	public void setProtectedFlag3(boolean value) {
		if (value) {
			this.protectionFlags |= 4;
		} else {
			this.protectionFlags &= 65531;
		}

	}

	boolean isProtectedFlag4() {
		return (this.protectionFlags & '\uffff' & 8) != 0;
	}

	void setProtectedFlag4(boolean value) {
		if (value) {
			this.protectionFlags |= 8;
		} else {
			this.protectionFlags &= 65527;
		}

	}

	// the 0x100 bit is stored inverted
	boolean isUnlocked() {
		return (this.protectionFlags & '\uffff' & 256) == 0;
	}

	/**
	 * Passing true clears bit 256 and false sets it.
	 */
	void setUnlocked(boolean value) {
		if (value) {
			this.protectionFlags &= 65279;
		} else {
			this.protectionFlags |= 256;
		}

	}

	public boolean isHiddenFlag() {
		return (this.protectionFlags & '\uffff' & 16) != 0;
	}

	public void setHiddenFlag(boolean value) {
		if (value) {
			this.protectionFlags |= 16;
		} else {
			this.protectionFlags &= 65519;
		}

	}

	public boolean isFlagSet() {
		return (this.protectionFlags & '\uffff' & 128) != 0;
	}

	public void setFlagSet(boolean value) {
		if (value) {
			this.protectionFlags |= 128;
		} else {
			this.protectionFlags &= 65407;
		}

	}

	public int getStartRow() {
		// Start row goes through PaneData's accessors, while start column reads and writes its
		// field directly.
		return this.paneData.getStartRow();
	}

	public void setStartRow(int value) {
		this.paneData.setStartRow(value);
	}

	public int getStartColumn() {
		return this.paneData.startColumn;
	}

	public void setStartColumn(int value) {
		this.paneData.startColumn = value;
	}

	public int getViewMode() {
		// Any stored value other than 1 or 2 reads as 0.
		switch (this.viewMode) {
			case 0:
			default:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
	}

	public void setViewMode(int value) {
		// Values outside 0 to 2 are ignored and keep the current mode.
		switch (value) {
			case 0:
				this.viewMode = 0;
				break;
			case 1:
				this.viewMode = 1;
				break;
			case 2:
				this.viewMode = 2;
		}

	}

	public boolean isPrintGridlines() {
		return this.paneData.printGridlines;
	}

	public void setPrintGridlines(boolean value) {
		this.paneData.printGridlines = value;
	}

	// values of 64 and above are stored as the maximum
	void setColumnLimit(int value) {
		if (value >= 64) {
			this.pageBreakTable.setMaximum(true);
		} else {
			// Smaller values are stored in slot 3 of pageBreakTable.
			this.pageBreakTable.setValue(3, value);
		}

	}

	int getColumnLimit() {
		// The maximum marker reads back as 64; otherwise the value comes from
		// pageBreakTable.getValue, given the worksheet settings and 64.
		if (this.pageBreakTable.isMaximum()) {
			return 64;
		} else {
			boolean[] result = new boolean[]{false};
			int limit = this.pageBreakTable
					.getValue(this.worksheet.settings, 64, false, result);
			boolean found = result[0];
			return limit;
		}
	}

	int getPageBreakCount() {
		return this.columnLimit;
	}

	void setPageBreakCount(int value) {
		this.columnLimit = value;
	}
}
