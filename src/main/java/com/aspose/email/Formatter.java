/*
 * Base for log formatters. It wraps each log entry's message between a header and a footer,
 * renders dates as zero-padded text, and builds a framed multi-line log header once per instance.
 * Dates go through formatDateTime, which reads static tables of padded numbers instead of
 * formatting each field. A static default formatter is shared through its getter and setter.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/** 
 Abstract class for log message formatters.
*/
public abstract class Formatter implements IFormatter
{
	static final String blankValue = StringDecoder.decode(new byte[] {});
	/**
	 * Template filled with the product name and a version string; it is used whenever no usable
	 * header text is given.
	 */
	private static final String logHeaderTemplate = r.a(StringDecoder.decode(new byte[] {}),
		new Object[] { ProductInfo.productName, "23.5" });
	
	private static final String borderLine = StringDecoder.decode(new byte[] {});
	private static final String linePrefix = StringDecoder.decode(new byte[] {});

	static final String messageDelimiter = r.a(new char[] {});
	private static IFormatter defaultFormatter = new StandardFormatter();

	/** Gets the default formatter for all logger objects.
	 @return The formatter object.*/
	public static IFormatter getDefaultFormatter() { return defaultFormatter; }
	/** Sets the default formatter for all logger objects.
	 @param value The formatter object.*/
	public static void setDefaultFormatter(IFormatter value) { defaultFormatter = value; }

	private String logHeader = r.a;
	private String rawLogHeader;

	/**
	 * Default per-entry header: a line of 50 dashes followed by the delimiter. The footer places
	 * the delimiter on both sides of another dash line.
	 */
	private String headerText = r.a(new String[] { Formatter.dashLine, Formatter.messageDelimiter });
	private String footerText = r.a(new String[] { Formatter.messageDelimiter, Formatter.dashLine, Formatter.messageDelimiter });

	private static final String[] monthNames = new String[] { "",
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}) };

	private static final String[] monthAbbreviations = new String[] { "",
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}) };

	private static final String[] noStrings = new String[0];

	private static final String[] weekdayNames = new String[] {
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}) };

	private static final String dashLine = r.a('-', 50);

	static final String julyDateText = new g(2000, 7, 1).toString(StringDecoder.decode(new byte[] {}));
	static final String januaryDateText = new g(2000, 1, 1).toString(StringDecoder.decode(new byte[] {}));

	static String[] getSecondTable()
	{
		return secondTable;
	}

	/**
	 * Two-digit text for 0 to 60, used for month, day, hour, minute and second.
	 */
	private static final String[] secondTable = new String[60 + 1];

	static String[] getMillisecondTable()
	{
		return millisecondTable;
	}
	
	/**
	 * Three-digit text for 0 to 999.
	 */
	private static final String[] millisecondTable = new String[999 + 1];
	
	static String[] getYearTable()
	{
		return yearTable;
	}
	
	/**
	 * Decimal text for years; the static block fills only 1900 to 2100.
	 */
	private static final String[] yearTable = new String[2100 + 1];
	
	static
	{
		// zero-padded lookup tables for date/time formatting
		String second0 = "00";
		// Values below 10 get the "00" prefix and values from 10 to 99 get "0", so 7 becomes 007
		// and 45 becomes 045.
		for (int i = 0; i < 10; i++)
			millisecondTable[i] = r.a(new String[] { second0, ab.b(i) });
		
		String second00 = "0";
		for (int i = 10; i < 100; i++)
			millisecondTable[i] = r.a(new String[] {second00, ab.b(i)});
		
		for (int i = 100; i < 1000; i++)
		{
			millisecondTable[i] = ab.b(i);
		}
		
		String zero = "0";
		for (int i = 0; i < 10; i++)
			secondTable[i] = r.a(new String[] { zero, ab.b(i) });
		
		for (int i = 10; i <= 60; i++)
			secondTable[i] = ab.b(i);

		for (int i = 1900; i <= 2100; i++)
			yearTable[i] = ab.b(i);
	}

	/** Initializes a new instance of <code>Formatter</code>.*/
    protected Formatter()
    {
       this(logHeaderTemplate);
    }

	/** Initializes a new instance of <code>Formatter</code> class.
	 @param logHeaderText The header text for log file message.*/
	protected Formatter(StringBuilder logHeaderText)
	{
		this(logHeaderText != null ? logHeaderText.toString() : logHeaderTemplate);
	}

	/** Initializes a new instance of <code>Formatter</code> class.
	 @param logHeaderText The header text for log file message.*/
	protected Formatter(String logHeaderText)
	{
		// A null header, or one whose r.b form equals r.a, falls back to the template. Any other
		// text is kept as given, not in its r.b form.
		String text = logHeaderText != null ? logHeaderText : r.a;
		rawLogHeader = r.e(r.b(text),
			r.a)
			? logHeaderTemplate
			: logHeaderText;

		// Appends a decoded label and the text of g.bAM() before buildLogHeader frames the header;
		// this runs once, at construction.
		rawLogHeader = r.a(this.rawLogHeader,
			r.a(new String[] { StringDecoder.decode(new byte[] {}),
				g.bAM().toString() }));
		buildLogHeader();
	}

	/** Returns a string that represents information for the logged entry.
	* @param entry The logged entry.
	*/
	@Override
	public String format(LogEntry entry)
	{
		// Builds the header, then the message wrapped in delimiters when it is not null, then the
		// footer; a null message leaves only header and footer.
		t builder = new t(128);
		builder.jv(this.getHeader());

		if (entry.getMessage() != null)
			builder.jv(messageDelimiter).jv(entry.getMessage()).jv(messageDelimiter);

		builder.jv(this.getFooter());
		return builder.toString();
	}

	/** Returns a string that represents the given date and time.
	* @param datatime The date and time to format.
	*/
	@Override
	public String format(Date datatime)
	{
		return formatDateTime(g.f(datatime));
	}

	/**
	 * Writes year-month-day hour:minute:second.millisecond. Example: year 2023, month 7, day 5,
	 * 9:3:7 and 45 ms give 2023-07-05 09:03:07.045, with 07 and 045 read from the tables. A year
	 * beyond the year table's last index is converted directly.
	 */
	String formatDateTime(g dateTime)
	{
		t builder = new t(50);
		int year = dateTime.getYear();
		if (year < getYearTable().length)
			builder.jv(getYearTable()[year]).V('-');
		else
			builder.jv(ab.b(year)).V('-');
		
		builder.jv(getSecondTable()[dateTime.getMonth()]).V('-');
		builder.jv(getSecondTable()[dateTime.getDay()]).V(' ');
		builder.jv(getSecondTable()[dateTime.getHour()]).V(':');
		builder.jv(getSecondTable()[dateTime.getMinute()]).V(':');
		builder.jv(getSecondTable()[dateTime.getSecond()]).V('.');
		builder.jv(getMillisecondTable()[dateTime.getMillisecond()]);
		return builder.toString();
	}

	/** Represents the logged entry header text.*/
	@Override
	public String getHeader()
	{
		return headerText;
	}

	/**
	 * Replaces what getHeader returns, and so what format puts before each message.
	 */
	final void setHeaderText(String headerText)
	{
		this.headerText = headerText;
	}

	/** Represents the logged entry footer text.*/
	@Override
	public String getFooter()
	{
		return footerText;
	}

	final void setFooterText(String footerText)
	{
		this.footerText = footerText;
	}

	/** Represents the log header text.*/
	@Override
	public String getLogHeader()
	{
		return logHeader;
	}

	/**
	 * Splits the raw header on newlines and frames it. A border line comes first; each line then
	 * gets linePrefix and a space and is passed through r.b; the border closes it. The result is
	 * cached in logHeader.
	 */
	private void buildLogHeader()
	{
		String[] lines = r.a(rawLogHeader, '\n');
		t builder = new t();
		
		builder.aVq();
		builder.jw(borderLine);

		for (String line : lines)
			builder.jv(linePrefix).jv(" ").jv(r.b(line)).aVq();
		
		builder.jw(borderLine).aVq();
		logHeader = builder.toString();
	}
}
