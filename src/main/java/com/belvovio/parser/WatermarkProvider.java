/*
 * Builds the fixed notice texts that are attached to output under evaluation limits, each by
 * joining two string literals.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

class WatermarkProvider
{
	public static String getWatermark()
	{
		return StringExtensions.concat(new String[]{"Evaluation only. ",
				"Created with BelvoVio.Parser for .NET. Copyright 2024 Example Corp."});
	}

	public static String getPageLimitWatermark()
	{
		// The counts in these messages are literals. They match LicenseChecker at its current
		// scale (5 pages, 100 files, 5 metadata items) but do not change if the scale does.
		return StringExtensions.concat(new String[]{"Only the first 5 pages can be returned. Evaluation only. ",
				"Created with BelvoVio.Parser for .NET. Copyright 2024 Example Corp."});
	}

	public static String getFileLimitWatermark()
	{
		return StringExtensions.concat(new String[]{"Only the first 100 files can be processed. Evaluation only.",
				"Created with BelvoVio.Parser for .NET. Copyright 2024 Example Corp."});
	}

	public static String getMetadataLimitWatermark()
	{
		return StringExtensions.concat(new String[]{
				"Only the first 5 metadata items can be returned. Evaluation only. ",
				"Created with BelvoVio.Parser for .NET. Copyright 2024 Example Corp."});
	}
}
