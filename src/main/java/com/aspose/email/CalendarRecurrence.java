/*
 * Parses, holds and expands a calendar recurrence made of a start date, an end date, recurrence
 * and exception rules, explicit recurrence and exception dates, and overridden dates taken from
 * override blocks. The text constructor walks unfolded lines with three mode flags and fills these
 * collections, while toiCalendar writes the start date, rules and date lists back out as folded
 * text. Every public generator converts its arguments and funnels into computeOccurrences. That
 * method expands the rules, then applies exception rules, recurrence dates, exception dates and
 * overrides in that order, and finally sorts and trims to the requested count. A start date must
 * be set before generating, and the collection getters create empty collections on first use, so
 * they never return null.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.platform.runtime.framework.xml.XmlDocument;
import com.belvovio.parser.internal.core.platform.runtime.framework.xml.XmlElement;
import com.belvovio.parser.internal.core.platform.runtime.framework.lang.ObjectFormatter;
import com.belvovio.parser.internal.core.platform.runtime.framework.lang.StringHelper;
import com.belvovio.parser.internal.core.platform.runtime.framework.reflection.TypeHelper;
import com.belvovio.parser.internal.core.platform.runtime.system.exceptions.ValueException;
import com.belvovio.parser.internal.core.platform.runtime.system.DateTime;

public class CalendarRecurrence
{
	/**
	 * Explicit dates merged into the expansion; stays null until getRDates or parsing first needs
	 * it, and parsing appends every matching line rather than replacing earlier ones.
	 */
	private DateCollection recurrenceDates;
	/**
	 * Explicit dates removed from the expansion; created and appended the same way as
	 * recurrenceDates.
	 */
	private DateCollection exceptionDates;
	/**
	 * Filled only by the text constructor when an override block closes with a captured value that
	 * differs from its identifier; it has no getter, so it may stay null, and isSimple and
	 * computeOccurrences test for that.
	 */
	private DateCollection overriddenDates;
	/**
	 * Rules whose expansions form the occurrences; created lazily by getRRules.
	 */
	private RecurrenceRuleCollection recurrenceRules;
	/**
	 * Rules whose expansions are subtracted from the occurrences; created lazily by getExRules.
	 */
	private RecurrenceRuleCollection exceptionRules;

    /*summary
     * Start date of recurrence*/

	private DateTime startDate = DateTime.EMPTY.copy();
    /*summary
     * End date of the recurrence*/

	private DateTime endDate = DateTime.EMPTY.copy();
    /*summary
     * Upper bound used when no range end is given*/
	private static final DateTime maxDate = new DateTime(9000, 12, 31);

    /**
     * Cap on range ends, applied by the two range generators only while ProcessingMode reports
     * mode 0; it is copied into the end argument, which overwrites that object in place.
     */
    static final DateTime legacyLimitDate = new DateTime(2004, 12, 31, 23, 59, 59);

    /**
     * Leaves every collection null and both dates at the empty value, so any generator that checks
     * the start date throws until one is set.
     */
    public CalendarRecurrence()
    {
    	

    }

    public CalendarRecurrence(String pattern)
    {
    	this();
    	// A null pattern is rejected before any parsing starts.
    	Validator.checkNotNull(pattern, StringDecoder.decode(new byte[] {}));

    	// Unfolding must come before the split so that continuation lines are joined to their
    	// property line first.
    	pattern = StringConverter.unfoldLines(pattern);
    	pattern = StringHelper.normalize(pattern);
    	// Each line is tested against marker prefixes in a fixed order, and the first branch that
    	// ends in continue wins.
    	String[] lines = StringHelper.split(pattern, '\n');
    	// overrideMode enables the two capture branches below; exceptionsMode and rdatesMode
    	// suppress the main property branches until a closing prefix clears them.
    	boolean overrideMode = false;
    	boolean exceptionsMode = false;
    	boolean rdatesMode = false;
    	// Values captured inside an override block; they are compared and then reset when the
    	// block closes.
    	String recurrenceId = StringHelper.EMPTY;
    	String rrule = StringHelper.EMPTY;
    	
    	for (String line : lines)
    	{
    		// Opening markers only set their flag, and continue keeps the marker line from being
    		// tested against anything else.
    		if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    		{
    			overrideMode = true;
    			continue;
    		}
    		if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    		{
    			exceptionsMode = true;
                continue;
    		}
    		if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    		{
    			rdatesMode = true;
                continue;
    		}
    		
    		// Property lines are read only outside the exception and recurrence-date blocks;
    		// inside those blocks a line is checked only against the closing prefixes further
    		// down.
    		if ((exceptionsMode == false) && (rdatesMode == false))
    		{
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
    				// Each matching line is parsed and appended, so several rule lines yield
    				// several rules.
    				getRRules().add(RecurrenceRule.parse(line));
    				continue;
    			}
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
    				getExRules().add(RecurrenceRule.parse(line));
    				continue;
    			}
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
    				String[] parts = StringHelper.split(line, ':');
    				if (parts.length > 1)
    				{
    					// The value is taken after the last colon, so any parameters before it are
    					// ignored; an empty value throws, and a line without a colon leaves the
    					// start date unchanged.
    					String startStr =	parts[parts.length - 1];
    					if (StringHelper.isNullOrEmpty(startStr))
    					{
    						throw new AsposeException(StringDecoder.decode(new byte[] {}));
    					}

                        DateTime endStarDate = StringConverter.parseDate(startStr);
                        
                        this.setStartDateValue(endStarDate.copy());
                    }

                    // This branch has no continue, so the line also reaches the later checks, and
                    // rrule keeps the text after the last colon; that text is what an open
                    // override block later compares against recurrenceId.
                    rrule = StringHelper.substring(line, StringHelper.lastIndexOf(line, ":", (short) 5) + 1);
                }
    			// Recurrence end date
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
                    String[] parts = StringHelper.split(line, ':');
                    if (parts.length > 1)
                    {
                        String endStr = parts[parts.length - 1];
                        // An empty end value is ignored here, whereas an empty start value throws
                        // above.
                        if (!StringHelper.isNullOrEmpty(endStr))
                        {                            
                            DateTime endStarDate = StringConverter.parseDate(endStr);
                            this.setEndDateValue(endStarDate.copy());
                        }
                    }
                    continue;
    			}
    			// Exception dates list
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
    				// The first matching line creates the collection and later lines are appended
    				// with addRange; no duplicates are removed here, since that happens in
    				// computeOccurrences.
    				if (this.exceptionDates == null)
    				{
    					this.exceptionDates = CalendarRecurrence.parseDateList(line);
    				}
    				else
    				{
    					this.exceptionDates.addRange(CalendarRecurrence.parseDateList(line));
    				}
    				continue;
    			}
    			// Recurrence dates list
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
    				// Built the same way as the exception dates: the first line creates the
    				// collection and later lines append to it.
    				if (this.recurrenceDates == null)
    				{
    					this.recurrenceDates = CalendarRecurrence.parseDateList(line);
    				}
    				else
    				{
    					this.recurrenceDates.addRange(CalendarRecurrence.parseDateList(line));
    				}
    				continue;
    			}
    		}

    		// values of an overriding occurrence
    		if (overrideMode == true)
    		{
    			// Inside an override block, two prefixes capture the text after the first colon,
    			// one into recurrenceId and the other into rrule.
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
    				recurrenceId = StringHelper.substring(line, StringHelper.indexOf(line, ":", (short) 5) + 1);
    				continue;
    			}
    			if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    			{
    				rrule = StringHelper.substring(line, StringHelper.indexOf(line, ":", (short) 5) + 1);
    				continue;
    			}
    		}

    		// When a block closes, a non-empty recurrenceId that differs from rrule makes rrule
    		// parse as a date added to overriddenDates; if the two are equal or recurrenceId is
    		// empty, nothing is added.
    		if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    		{
    			if (recurrenceId.length() != 0 && (false == StringHelper.areEqual(recurrenceId, rrule)))
    			{
    				if (this.overriddenDates == null)
    				{
    					this.overriddenDates = new DateCollection();
    				}

    				overriddenDates.addItem(StringConverter.parseDate(rrule).copy());
    			}

    			// Reset so that the next override block starts with no captured values.
    			overrideMode = false;
    			recurrenceId = StringHelper.EMPTY;
    			rrule = StringHelper.EMPTY;
    		}

    		// Closing prefixes have no continue and are tested on every line, including lines
    		// already handled above.
    		if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    		{
    			exceptionsMode = false;
    		}
    		if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
    		{
    			rdatesMode = false;
    		}
    	}

    	// Throws only when at least one rule was read but no start-date line set startDate; a
    	// pattern holding only date lists and no start passes.
    	if (!(((getRRules().size() == 0)&&(getExRules().size() == 0)) || !DateTime.isEqual(startDate, DateTime.EMPTY)))
    	{
    		throw new AsposeException(StringDecoder.decode(new byte[] {}));
    	}
    }

    /**
     * Generates occurrences from the start date up to the maximum date
     *
     * @return List of DateTime objects representing occurrences
     */
    public final DateCollection generateOccurrences()
    {
    	// maxDate is copied because generateOccurrencesBetween may overwrite its end argument in
    	// place with the mode-0 cap.
    	return generateOccurrencesBetween(this.getStartDateValue().copy(), CalendarRecurrence.maxDate.copy());
    }

    /**
     * Generates all occurrences
     *
     * @return List of DateTime objects representing occurrences
     */
    final DateCollection generateAllOccurrences()
    {
    	// Unlike the range generators, this path applies no cap, and Integer.MAX_VALUE means no
    	// count limit.
    	if (DateTime.isEqual(this.getStartDateValue(), DateTime.EMPTY))
    	{
    		throw new AsposeException(StringDecoder.decode(new byte[] {}));
    	}
    	return computeOccurrences(this.getStartDateValue().copy(), CalendarRecurrence.maxDate.copy(), java.lang.Integer.MAX_VALUE);
    }

    /**
     * Limit number of occurrences to be generated
     *
     * @param nNextOccurrences Number of occurrences to be generated
     * @return List of DateTime objects representing occurrences
     */
    public final DateCollection generateOccurrences(int nNextOccurrences)
    {
    	// Goes through the limited range method, which validates the count and applies the mode-0
    	// cap.
    	return generateLimitedOccurrencesBetween(getStartDateValue().copy(), CalendarRecurrence.maxDate.copy(), nNextOccurrences);
    }

    final DateCollection generateLimitedOccurrences(int count)
    {
    	// A zero or negative count is rejected before the start date is checked.
    	if (count <= 0)
    	{
    		throw new ValueException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
    	}
    	if (DateTime.isEqual(getStartDateValue(), DateTime.EMPTY))
    	{
    		throw new AsposeException(StringDecoder.decode(new byte[] {}));
    	}

    	// No mode-0 cap on this path, unlike generateLimitedOccurrencesBetween.
    	return computeOccurrences(getStartDateValue().copy(), CalendarRecurrence.maxDate.copy(), count);
    }

    /**
     * Generates occurrences between two dates
     *
     * @param rangeStart Start of the range
     * @param rangeEnd End of the range
     * @return List of DateTime objects representing occurrences
     */
    public final DateCollection generateOccurrences(java.util.Date rangeStart, java.util.Date rangeEnd)
    {
    	// fromDate produces fresh DateTime objects, so the in-place cap touches no object the
    	// caller holds.
    	return generateOccurrencesBetween(DateTime.fromDate(rangeStart), DateTime.fromDate(rangeEnd));
    }

    DateCollection generateOccurrencesBetween(DateTime start, DateTime end)
    {
    	if (DateTime.isEqual(getStartDateValue(), DateTime.EMPTY))
    	{
    		throw new AsposeException(StringDecoder.decode(new byte[] {}));
    	}
    	// caps the range end at the limit date in mode 0
        if (ProcessingMode.getMode() == 0 && DateTime.isAfter(end, legacyLimitDate))
        	legacyLimitDate.copyTo(end);
    	// Passing copies keeps the caller's start and end objects apart from the later expansion.
    	return computeOccurrences(start.copy(), end.copy(), java.lang.Integer.MAX_VALUE);
    }

    // returns occurrences from the start date up to the given date
    final DateCollection generateOccurrencesFrom(DateTime end)
    {
    	// Neither checks the start date nor applies the cap; an empty start date is passed
    	// straight into rule expansion.
    	return computeOccurrences(getStartDateValue().copy(), end.copy(), java.lang.Integer.MAX_VALUE);
    }

    /**
     * Generates occurrences between two dates
     *
     * @param rangeStart Start of the range
     * @param rangeEnd End of the range
     * @param nNextOccurrences Number of occurrences to be generated
     * @return List of DateTime objects representing occurrences
     */
    public final DateCollection generateOccurrences(java.util.Date rangeStart, java.util.Date rangeEnd, int nNextOccurrences)
    {
    	return generateLimitedOccurrencesBetween(DateTime.fromDate(rangeStart), DateTime.fromDate(rangeEnd), nNextOccurrences);
    }

    /**
     * Shared by the public limited overload: it validates the count, requires a start date, caps
     * the end in mode 0, then computes.
     */
    DateCollection generateLimitedOccurrencesBetween(DateTime start, DateTime end, int count)
    {
    	if (count <= 0)
    	{
    		throw new ValueException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
    	}
    	if (DateTime.isEqual(getStartDateValue(), DateTime.EMPTY))
    	{
    		throw new AsposeException(StringDecoder.decode(new byte[] {}));
    	}

        // caps the range end at the limit date in mode 0
        if (ProcessingMode.getMode() == 0 && DateTime.isAfter(end, legacyLimitDate))
        	legacyLimitDate.copyTo(end);
    	
    	return computeOccurrences(start.copy(), end.copy(), count);
    }

    private DateCollection computeOccurrences(DateTime start, DateTime end, int count)
    {
    	// Rule dates are merged without duplicates, and the expansion may stop early once count is
    	// reached in the simple case.
    	DateCollection occurrences = expandRules(getRRules(), start.copy(), end.copy(), count);
    	// With no rule dates, the start date itself becomes the single occurrence if it lies in
    	// the inclusive window; for example, a start of 10 March in a 1–31 March window yields [10
    	// March].
    	if (occurrences.size() == 0 && DateTime.isAfterOrEqual(getStartDateValue(), start) && DateTime.isBeforeOrEqual(getStartDateValue(), end))
    	{
    		occurrences.addItem(getStartDateValue().copy());
    	}
    	// With no exceptions, extra dates or overrides, a full count cannot change, so the result
    	// is only sorted and returned.
    	if (isSimple() && occurrences.size() == count)
    	{
            occurrences.sort();
    		return occurrences;
    	}

    	// Each exception rule is expanded over the same window and count, and all of its dates are
    	// removed from the occurrences.
    	DateCollection exceptions = new DateCollection();
    	int i = 0;
    	while (i < getExRules().size())
    	{
    		exceptions.addRange(getExRules().get_Item(i).expand(getStartDateValue().copy(), start.copy(), end.copy(), count));
    		i++;
    	}

    	i = 0;
    	while (i < exceptions.size())
    	{
    		occurrences.removeItem(exceptions.get_Item(i).copy());
    		i++;
    	}
    	// The exceptions collection is reused for exception dates, so it is cleared first.
    	exceptions.clear();
    	i = 0;
    	// A recurrence date is added only if absent, so a date produced both by a rule and by the
    	// list appears once.
    	while (i < getRDates().size())
    	{
    		if (!occurrences.containsItem(getRDates().get_Item(i).copy()))
    		{
    			occurrences.addItem(getRDates().get_Item(i).copy());
    		}
    		i++;
    	}

    	i = 0;
    	// Exception dates are deduplicated before removal.
    	while (i < getExDates().size())
    	{
    		if (!exceptions.containsItem(getExDates().get_Item(i).copy()))
    		{
    			exceptions.addItem(getExDates().get_Item(i).copy());
    		}
    		i++;
    	}

    	i = 0;
    	while (i < exceptions.size())
    	{
    		occurrences.removeItem(exceptions.get_Item(i).copy());
    		i++;
    	}
    	// Because && binds tighter than ||, this runs when there are overrides or when fewer than
    	// count dates remain; both exits return through limitOccurrences.
    	if (overriddenDates != null && overriddenDates.size() != 0 || occurrences.size() < count)
    	{
            occurrences.sort();
            if (overriddenDates != null)
            {
                i = 0;
                // Each overridden date replaces the first sorted occurrence later than it; with [1
                // Mar, 8 Mar, 15 Mar] and override 3 Mar, 8 Mar becomes 3 Mar, giving [1 Mar, 3
                // Mar, 15 Mar].
                while (i < overriddenDates.size())
                {
                   int j = 0;
                    while (j < occurrences.size())
                    {
                        if (DateTime.isBefore(overriddenDates.get_Item(i), occurrences.get_Item(j)))
                        {
                            occurrences.set_Item(j, overriddenDates.get_Item(i).copy());
                            break;
                        }
                        ++j;
                    }
                    ++i;
                }
            }
            return limitOccurrences(occurrences, count);
    	}

        return limitOccurrences(occurrences, count);
    }

    /*summary
     * Creates Recurrence object from iCalendar string</summary>
     * <param name="pattern"></param>
     * <returns>Recurrence object representing the iCalendar string</returns>
     */
    public static CalendarRecurrence fromiCalendar(String pattern)
    {
    	return new CalendarRecurrence(pattern);
    }

    /*summary
     * Creates Recurrence object from Exchange Recurrence XML</summary>
     * <param name="xmlString">XML representation of Recurrence</param>
     * <returns>Recurrence object representing the Exchange recurrence XML</returns>
     */
    public static CalendarRecurrence fromRecurrence(String xmlString)
    {
    	// The XML text is loaded into a document, and its root element is handed to the element
    	// overload.
    	XmlDocument doc = new XmlDocument();
    	doc.loadXml(xmlString);
    	return fromRecurrence(doc.getDocumentElement());
    }

    /*summary
     * Creates Recurrence object from Exchange Recurrence XML</summary>
     * <param name="xmlElement">XML representation of Recurrence</param>
     * <returns>Recurrence object representing the Exchange recurrence XML</returns>
     */
    public static CalendarRecurrence fromRecurrence(XmlElement xmlElement)
    {
    	// A new reader is created for each call, so no parsing state is shared between calls.
    	RecurrenceXmlReader reader = new RecurrenceXmlReader();
    	return reader.read(xmlElement);
    }

    /*summary
     * Creates a string representation of the Recurrence in iCalendar format</summary>
     * <returns>String representation in iCalendar format</returns>
     */
    public final String toiCalendar()
    {
    	// Parts are joined in a fixed order: start date, rules, exception rules, recurrence dates,
    	// exception dates; an empty collection contributes an empty string.
    	String sb = StringHelper.concat(new String[] {formatStartDate(), formatRules(StringDecoder.decode(new byte[] {}), getRRules()), formatRules(StringDecoder.decode(new byte[] {}), getExRules()), formatDates(StringDecoder.decode(new byte[] {}), getRDates()), formatDates(StringDecoder.decode(new byte[] {}), getExDates())});
    	// A single trailing newline is dropped before folding.
    	if (StringHelper.endsWith(sb, "\n"))
    	{
    		sb = StringHelper.substring(sb, 0, sb.length() - 1);
    	}

    	return StringConverter.foldLines(sb);
    }

    /*summary
     * Start date of the recurrence</summary>
     */
    public final java.util.Date getStartDate()
    {
    	return DateTime.toDate(this.getStartDateValue());
    }
    
    DateTime getStartDateValue()
    {
    	// Returns the live field object, which is why the methods of this class call copy before
    	// handing it to expansion code.
    	return this.startDate;
    }
    public final void setStartDate(java.util.Date value)
    {
    	setStartDateValue(DateTime.fromDate(value));
    }
    

    void setStartDateValue(DateTime value)
    {
    	// The value is copied into the existing field object, so later changes to the argument do
    	// not reach this recurrence.
    	value.copyTo(this.startDate);
    }

    /*summary
     * End date of the recurrence</summary>
     */
    public final java.util.Date getEndDate()
    {
    	return DateTime.toDate(this.getEndDateValue());
    }
    
    DateTime getEndDateValue()
    {
    	return this.endDate;
    }
    public final void setEndDate(java.util.Date value)
    {
    	
    	setEndDateValue(DateTime.fromDate(value));
    }
    

    void setEndDateValue(DateTime value)
    {
    	// Same copy-into semantics as setStartDateValue.
    	value.copyTo(this.endDate);
    }

    /*summary
     * List of RecurrenceRule objects, representing recurring seasons
     * </summary>
     */
    public final RecurrenceRuleCollection getRRules()
    {
    	// Creating the collection on first access lets callers add rules directly to the returned
    	// collection.
    	if (this.recurrenceRules == null)
    	{
    		this.recurrenceRules = new RecurrenceRuleCollection();
    	}

    	return this.recurrenceRules;
    }

    /*summary
     * List of RecurrenceRule objects representing seasons to exclude from the
     * recurrence</summary>
     */
    public final RecurrenceRuleCollection getExRules()
    {
        if (this.exceptionRules == null)
        {
            this.exceptionRules = new RecurrenceRuleCollection();
        }

        return this.exceptionRules;
    }

    /*summary
     * List of DateTime objects that should be included in the recurrence</summary>
     */
    public final DateCollection getRDates()
    {
    	if (this.recurrenceDates == null)
    	{
    		this.recurrenceDates = new DateCollection();
    	}

    	return this.recurrenceDates;
    }

    /*summary
     * List of DateTime objects that should be excluded from the recurrence</summary>
     */
    public final DateCollection getExDates()
    {
    	if (this.exceptionDates == null)
    	{
    		this.exceptionDates = new DateCollection();
    	}

    	return this.exceptionDates;
    }

    /**
     * Merges the expansions of all rules into one unsorted collection without duplicates.
     */
    private DateCollection expandRules(RecurrenceRuleCollection rules, DateTime start, DateTime end, int count)
    {
    	DateCollection occurrences = new DateCollection();
    	for (int i = 0; i < rules.size(); i++)
    	{
    		// Each rule receives the recurrence start as its seed plus the window and count, all
    		// as copies.
    		DateCollection seasonDates = rules.get_Item(i).expand(getStartDateValue().copy(), start.copy(), end.copy(), count);
    		for (int j = 0; j < seasonDates.size(); j++)
    		{
    			if (!occurrences.containsItem(seasonDates.get_Item(j).copy()))
    			{
    				occurrences.addItem(seasonDates.get_Item(j).copy());
    			}

    			// In the simple case, nothing later can remove dates, so stopping at count is
    			// enough; sorting is left to the callers' later steps.
    			if (isSimple() && occurrences.size() == count)
    			{
    				return occurrences;
    			}
    		}
    	}

    	return occurrences;
    }

    private static DateCollection parseDateList(String line)
    {
    	DateCollection items = new DateCollection();
    	// An empty line yields an empty collection instead of a parse attempt.
    	if ("".equals(line))
    	{
    		return items;
    	}

    	// Values start after the first colon; without a colon, indexOf gives -1, so the whole line
    	// is used, and a colon line with two comma-separated values yields two dates.
    	int valuesStart = StringHelper.indexOf(line, ":") + 1;
    	line = StringHelper.substring(line, valuesStart);
    	String[] values_Renamed = StringHelper.split(line, ',');
    	for (int i = 0; i < values_Renamed.length; i++)
    	{
    		items.addItem(StringConverter.parseDate(values_Renamed[i]).copy());
    	}

    	return items;
    }

    private String formatRules(String type, RecurrenceRuleCollection rules)
    {
    	String sb = "";
    	if (rules.size() == 0)
    	{
    		return sb;
    	}

    	for (int i = 0; i < rules.size(); i++)
    	{
    		// Each rule is formatted onto the accumulated string, with the type passed alongside
    		// the rule text.
    		sb = StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {sb, type, rules.get_Item(i).toRuleString()});
    	}
    	return sb;
    }

    private String formatDates(String type, DateCollection dates)
    {
    	if (dates.size() > 0)
    	{
    		// Starts from the type followed by a colon, then appends the dates in collection
    		// order.
    		String sb = StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {type, ":"});
    		for (int i = 0; i < dates.size(); i++)
    		{
    			// A comma follows every date except the last, so three dates yield d1,d2,d3.
    			sb = StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {sb, dates.get_Item(i).copy(), (i + 1 == dates.size() ? "" : ",") });
    			// no comma after last date

    		}
    		// The final format wraps the joined list once.
    		return StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {sb});
    	}
    	else
    	{
    		return "";
    	}
    }

    private String formatStartDate()
    {
    	return StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {getStartDateValue().copy()});
    }

    private boolean isSimple()
    {
    	// True only when exception rules, recurrence dates, exception dates and overridden dates
    	// are all empty, which is the case where a full rule expansion can be returned as is.
    	return (getExRules() == null || getExRules().size() == 0) && (getRDates() == null || getRDates().size() == 0) && (getExDates() == null || getExDates().size() == 0) && (overriddenDates == null || overriddenDates.size() == 0);
    }

    private DateCollection limitOccurrences(DateCollection occurrences, int count)
    {
    	// Sorting happens before truncating so that the earliest count dates are kept; for
    	// example, [22, 1, 15, 8] with count 3 yields [1, 8, 15].
    	occurrences.sort();
    	if (occurrences.size() <= count)
    	{
    		return occurrences;
    	}

    	DateCollection limitedOccurrences = new DateCollection();
    	for( int j = 0; j < count; ++j )
    	{
    	   limitedOccurrences.addItem(occurrences.get_Item(j).copy());
    	}
    	return limitedOccurrences;
    }

    public boolean equals(CalendarRecurrence other)
    {
    	if (ObjectFormatter.referenceEquals(null,other))
    	{
    		return false;
    	}
    	if (ObjectFormatter.referenceEquals(this,other))
    	{
    		return true;
    	}

    	// Compares recurrence and exception dates, both rule sets, start and end; overriddenDates
    	// is not part of the comparison.
    	return ObjectFormatter.areEqual(other.getRDates(),getRDates()) && ObjectFormatter.areEqual(other.getExDates(),getExDates()) && ObjectFormatter.areEqual(other.getRRules(),getRRules()) && ObjectFormatter.areEqual(other.getExRules(),getExRules()) && other.getStartDateValue().equals(getStartDateValue().copy()) && other.getEndDateValue().equals(getEndDateValue().copy());
    }
    @Override
    public boolean equals(Object obj)
    {
    	if (ObjectFormatter.referenceEquals(null,obj))
    	{
    		return false;
    	}
    	if (ObjectFormatter.referenceEquals(this,obj))
    	{
    		return true;
    	}

    	// Requires an exact class match, so an instance of a subclass is never equal to this one.
    	if (ObjectFormatter.getType(obj) != TypeHelper.typeOf(CalendarRecurrence.class))
    	{
    		return false;
    	}

    	return equals((CalendarRecurrence) obj);
    }

    @Override
    public int hashCode()
    {
    	// Combines the same six values that equals compares, using multiply-by-397 and XOR, so
    	// equal objects hash alike.
    	int hashCode = getRDates().hashCode();
    	hashCode = (hashCode * 397) ^ getExDates().hashCode();
    	hashCode = (hashCode * 397) ^ getRRules().hashCode();
    	hashCode = (hashCode * 397) ^ getExRules().hashCode();
    	hashCode = (hashCode * 397) ^ getStartDateValue().hashCode();
    	hashCode = (hashCode * 397) ^ getEndDateValue().hashCode();
    	return hashCode;
    }

    public static boolean op_Equality(CalendarRecurrence left, CalendarRecurrence right)
    {
    	// Delegates to ObjectFormatter.areEqual, and op_Inequality is its exact negation.
    	return ObjectFormatter.areEqual(left, right);
    }

    public static boolean op_Inequality(CalendarRecurrence left, CalendarRecurrence right)
    {
    	return !op_Equality(left, right);
    }
}
