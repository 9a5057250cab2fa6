package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;

import java.util.Locale;

/**
 * Class for setting spreadsheet load options for the parsed document
*/
public class SpreadsheetOptions implements ISpreadsheetOptions
{
	private InvariantCulture culture;
	private boolean recoverWorkbook;

	/**
	 * Default constructor
	*/
	public SpreadsheetOptions()
	{
		// Defaults: no workbook recovery from chart cache and the en-US culture.
		this.recoverWorkbook = false;
		this.culture = new InvariantCulture("en-US");
	}

	/**
	 * Gets the culture which is used for locale-aware string comparisons while parsing the spreadsheet document
	 * 
	 * @return The preferred culture
	*/
	@Override
	public final Locale getPreferredCulture()
	{
		return InvariantCulture.toLocale(this.getCulture());
	}

	InvariantCulture getCulture()
	{
		return this.culture;
	}

	/**
	 * Sets a preferred culture.
	 * 
	 * @param value The preferred culture
	*/
	@Override
	public final void setPreferredCulture(Locale value)
	{
		// The Locale is converted before storing; a null result from the conversion is rejected by
		// setCulture.
		this.setCulture(InvariantCulture.fromLocale(value));
	}

	void setCulture(InvariantCulture value)
	{
		// The culture must never be null, since getPreferredCulture converts it back.
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.culture = value;
	}

	/**
	 * Gets the value that specifies whether workbook must be also read from chart cache during parsing
	 * 
	 * @return True if we should recover workbook from chart cache
	*/
	@Override
	public final boolean getRecoverWorkbookFromChartCache()
	{
		return this.recoverWorkbook;
	}

	/**
	 * Sets the value that specifies whether workbook must be also read from chart cache during parsing
	 * 
	 * @param value True if we should recover workbook from chart cache
	*/
	@Override
	public final void setRecoverWorkbookFromChartCache(boolean value)
	{
		this.recoverWorkbook = value;
	}
}
