package com.belvovio.parser;

//
// <summary>
// This class helps to check license and returns limits for evaluation mode.</summary>
//
class LicenseChecker
{
	/**
	 * Process-wide count of files processed in evaluation mode; nothing resets it.
	 */
	private static int evaluationCount = 0;
	/**
	 * Every limit derives from this value: with 2 there are 5 metadata items, 5 pages, 20 rows,
	 * 1600 characters and 100 evaluations. The watermark texts state these numbers literally.
	 */
	private static int limitScale = 2;

	//
	// <summary>
	// Returns number of metadata items for evaluation mode. </summary>
	//
	public static int getMaxMetadataItems()
	{
		return 2 * LicenseChecker.limitScale + 1;
	}

	//
	// <summary>
	// Returns number of pages for evaluation mode. </summary>
	//
	public static int getMaxPages()
	{
		return 2 * LicenseChecker.limitScale + 1;
	}

	//
	// <summary>
	// Returns number of rows for evaluation mode. </summary>
	//
	public static int getMaxRows()
	{
		return 10 * LicenseChecker.limitScale;
	}

	//
	// <summary>
	// Returns number of characters for evaluation mode. </summary>
	//
	public static int getMaxCharacters()
	{
		return 80 * LicenseChecker.getMaxRows();
	}

	//
	// <summary>
	// Returns number of files for evaluation mode. </summary>
	//
	public static int getMaxEvaluations()
	{
		return 25 * LicenseChecker.limitScale * LicenseChecker.limitScale;
	}

	//
	// <summary>
	// Checks maximum limit of metadata items</summary>
	//
	public static boolean isWithinMetadataLimit(int metadataItemsCount)
	{
		return metadataItemsCount <= LicenseChecker.getMaxMetadataItems();
	}

	//
	// <summary>
	// Checks maximum limit of characters</summary>
	//
	public static boolean isWithinCharacterLimit(int charactersCount)
	{
		// Strict comparison: 1599 characters pass, 1600 do not.
		return charactersCount < LicenseChecker.getMaxCharacters();
	}

	//
	// <summary>
	// Checks maximum limit of pages</summary>
	//
	public static boolean isWithinPageLimit(int page)
	{
		// Zero-based index, so pages 0 to 4 pass.
		return page < LicenseChecker.getMaxPages();
	}

	//
	// <summary>
	// Checks maximum limit of evaluation files</summary>
	//
	public static boolean tryConsumeEvaluation()
	{
		if (LicenseChecker.isLicensed())
		{
			return true;
		}

		// Licensed use returns earlier and never consumes the counter.
		if (LicenseChecker.evaluationCount < LicenseChecker.getMaxEvaluations())
		{
			LicenseChecker.evaluationCount++;
			return true;
		}

		return false;
	}

	public static boolean isLicensed()
	{
		// Non-short-circuit OR, so both sources are always queried.
		return LicenseValidator.isLicensed() | ((UsageSink.getLicenseFlags() & 1) == 1);
	}
}
