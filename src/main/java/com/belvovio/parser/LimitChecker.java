package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.msMath;

final class LimitChecker
{
	private final boolean licensed;

	//
	// <summary>
	// Initializes a new instance of the {see cref="LimitChecker"} class.</summary>
	//
	public LimitChecker()
	{
		// The licence state is read once, so a licence applied later does not affect an existing
		// instance.
		this.licensed = LicenseChecker.isLicensed();
	}

	//
	// <summary>
	// Checks whether page with specified index is allowed.</summary>
	// <param name="pageIndex">
	// Index of the page.</param>
	// <returns>
	// True if the page is allowed; otherwise, false.</returns>
	//
	public final boolean isPageAllowed(int pageIndex)
	{
		return this.licensed ? true : LicenseChecker.isWithinPageLimit(pageIndex);
	}

	//
	// <summary>
	// Limits specified page index to the evaluation maximum if not licensed.</summary>
	// <param name="pageIndex">
	// Index of the page.</param>
	// <returns>
	// Page index allowed to be used.</returns>
	//
	public final int clampPageIndex(int pageIndex)
	{
		// Unlicensed indexes are capped at the last allowed page: 7 becomes 4, and 2 stays 2.
		return this.licensed ? pageIndex : msMath.min(pageIndex, LicenseChecker.getMaxPages() - 1);
	}

	//
	// <summary>
	// Limits specified row index to the evaluation maximum if not licensed.</summary>
	// <param name="rowIndex">
	// Index of the row.</param>
	// <returns>
	// Row index allowed to be used.</returns>
	//
	public final int clampRowIndex(int rowIndex)
	{
		// Rows are capped the same way: 25 becomes 19.
		return this.licensed ? rowIndex : msMath.min(rowIndex, LicenseChecker.getMaxRows() - 1);
	}
}
