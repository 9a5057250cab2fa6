package com.belvovio.parser.internal.globalization.calendar;

import com.belvovio.parser.internal.c.a.e.internal.culture.CultureDataLoader;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shared.core.runtime.system.IFormatProvider;
import com.belvovio.parser.internal.shared.core.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shared.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.core.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shared.core.runtime.system.exceptions.InvalidOperationException;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Contains culture-specific information about the format of date and time values.
 */
public final class DateTimeFormatInfo implements DeepCloneable, IFormatProvider, Cloneable {


    /**
     * Message used by every setter and validator that refuses to change a read-only instance.
     */
    private static String readOnlyMessage = "This instance is read only";
    private static String[] defaultAbbreviatedDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static String[] defaultDayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Month arrays have 13 slots; the last is empty here. validateMonthNames rejects any array
     * whose length is not exactly 13.
     */
    private static String[] defaultAbbreviatedMonthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    /**
     * Same 13-slot layout as the abbreviated names. getMonthName(13) returns the empty trailing
     * entry.
     */
    private static String[] defaultMonthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
    static String[] defaultShortestDayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};

    private boolean readOnly;

    private String amDesignator;
    private String pmDesignator;
    private String dateSeparator;
    private String timeSeparator;
    private String shortDatePattern, longDatePattern;
    private String shortTimePattern, longTimePattern;
    private String monthDayPattern;
    private String yearMonthPattern;
    private String fullDateTimePattern, rfc1123Pattern;
    private String sortableDateTimePattern, universalSortableDateTimePattern;
    private int firstDayOfWeek;
    private Calendar2 calendar = null;
    private int calendarWeekRule;
    private String[] abbreviatedDayNamesValue, dayNamesValue, monthNamesValue, abbreviatedMonthNamesValue;
    private static DateTimeFormatInfo defaultInstance;
    private String[] allShortDatePatterns;
    private String[] allLongDatePatterns;
    private String[] allShortTimePatterns;
    private String[] allLongTimePatterns;
    private String[] allMonthDayPatterns;
    private String[] allYearMonthPatterns;
    private String[] genitiveAbbreviatedMonthNames;
    private String[] genitiveMonthNames;
    private String[] shortestDayNames;
    String[] monthNamesGenitiveRef;
    HashMap<Character, String[]> charDatePatterns;

    //Additional fields
    private int eraCount;
    private String[] eraNames;
    private String[] abbreviatedEraNames;

    /**
     * Initializes a new writable instance of the DateTimeFormatInfo class with default values.
     */
    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * Package-private so only this package can create an instance that is read-only from the
     * start. The public constructor always passes false.
     */
    DateTimeFormatInfo(boolean readOnly) {
        this.readOnly = readOnly;

        // Default values
        this.amDesignator = "AM";
        this.pmDesignator = "PM";
        this.dateSeparator = "/";
        this.timeSeparator = ":";
        this.shortDatePattern = "MM/dd/yyyy";
        this.longDatePattern = "dddd, dd MMMM yyyy";
        this.shortTimePattern = "HH:mm";
        this.longTimePattern = "HH:mm:ss z";
        this.monthDayPattern = "MMMM dd";
        this.yearMonthPattern = "MMMM, yyyy";
        this.fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
        this.rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
        this.sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
        this.universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
        this.firstDayOfWeek = 0;
        this.abbreviatedDayNamesValue = defaultAbbreviatedDayNames;
        this.dayNamesValue = defaultDayNames;
        this.abbreviatedMonthNamesValue = defaultAbbreviatedMonthNames;
        this.monthNamesValue = defaultMonthNames;
        this.genitiveAbbreviatedMonthNames = defaultAbbreviatedMonthNames;
        this.genitiveMonthNames = defaultMonthNames;
        this.shortestDayNames = defaultShortestDayNames;
    }

    /**
     * Gets or sets the string designator for hours that are before noon.
     */
    public String getAmDesignator() {
        return this.amDesignator;
    }

    /**
     * Gets or sets the string designator for hours that are before noon.
     */
    public void setAmDesignator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        amDesignator = value;
    }

    /**
     * Gets or sets the string designator for hours that are "after noon".
     */
    public String getPmDesignator() {
        return this.pmDesignator;
    }

    /**
     * Gets or sets the string designator for hours that are "after noon".
     */
    public void setPmDesignator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        pmDesignator = value;
    }

    /**
     * Gets or sets the string that separates components of a date, that is, the year,
     * month, and day.
     */
    public String getDateSeparator() {
        return this.dateSeparator;
    }

    /**
     * Gets or sets the string that separates components of a date, that is, the year,
     * month, and day.
     */
    public void setDateSeparator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        dateSeparator = value;
    }

    /**
     * Gets or sets the string that separates components of time, that is, the hour,
     * minutes, and seconds.
     */

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    /**
     * Gets or sets the string that separates components of time, that is, the hour,
     * minutes, and seconds.
     */

    public void setTimeSeparator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        timeSeparator = value;
    }

    /**
     * Gets or sets the string that defines the long date format.
     */

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    /**
     * Gets or sets the string that defines the long date format.
     */

    public void setLongDatePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        longDatePattern = value;
    }

    /**
     * Gets or sets the string that defines the short date format.
     */

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    /**
     * Gets or sets the string that defines the short date format.
     */

    public void setShortDatePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        shortDatePattern = value;
    }

    /**
     * Gets or sets the string that defines the short time format.
     */

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    /**
     * Gets or sets the string that defines the short time format.
     */

    public void setShortTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        shortTimePattern = value;
    }

    /**
     * Gets or sets the string that defines the long time format.
     */

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    /**
     * Gets or sets the string that defines the long time format.
     */

    public void setLongTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        longTimePattern = value;
    }

    /**
     * Gets or sets the string that defines the month/day date format.
     */

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    /**
     * Gets or sets the string that defines the month/day date format.
     */
    public void setMonthDayPattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        monthDayPattern = value;
    }

    /**
     * Gets or sets the string that defines the year/month date format.
     */
    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    /**
     * Gets or sets the string that defines the year/month date format.
     */
    public void setYearMonthPattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        yearMonthPattern = value;
    }

    /**
     * Gets or sets the string that defines the full date format.
     */
    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    /**
     * Gets or sets the string that defines the full date format.
     */
    public void setFullDateTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        fullDateTimePattern = value;
    }

    /**
     * Gets the DateTimeFormatInfo object of the current culture.
     */
    public static DateTimeFormatInfo getDefaultFormatInfo() {
        return CultureInfo2.getCurrentCulture().getDateTimeFormat();
    }

    /**
     * Lazily creates the shared read-only instance with the default patterns.
     */
    public static DateTimeFormatInfo getDefaultInstance() {
        // Built once on first call and then shared. initPatterns runs on the read-only copy
        // itself, after createReadOnly, because createCopy does not carry the "all patterns"
        // lists. Reversing the order would leave those lists unset on the shared instance.
        if (defaultInstance == null) {
            defaultInstance = (DateTimeFormatInfo) createReadOnly(new DateTimeFormatInfo());
            DateTimeFormatInfo local = defaultInstance;
            local.initPatterns();
        }
        return defaultInstance;
    }


    /**
     * Gets the first day of the week.
     */
    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    /**
     * Sets the first day of a week.
     */
    public void setFirstDayOfWeek(int value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        // Valid days are 0 to 6, matching the 7-element day arrays.
        if (value < 0 || value > 6) {
            throw new ArgumentOutOfRangeException();
        }
        firstDayOfWeek = value;
    }

    /**
     * Gets the calendar, loading it on first use.
     */
    public Calendar2 getCalendar() {
        // The calendar is loaded from eraCount on first read. eraCount therefore has to be set
        // before the first getCalendar call, because later changes do not reload it.
        if (calendar == null) {
            calendar = CultureDataLoader.getCalendar(eraCount);
        }
        return calendar;
    }

    /**
     * Sets the calendar to use.
     */
    public void setCalendar(Calendar2 value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        calendar = value;
    }

    /**
     * Gets or sets a value that defines the calendar week rule
     */
    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * Sets the first week of the year.
     */
    public void setCalendarWeekRule(int value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        // No range check is made here; the week rule is checked only when a calendar uses it.
        calendarWeekRule = value;
    }

    /**
     * Gets or sets the string that defines the Rfc1123 pattern.
     */
    public void setRfc1123PatternValue(String value) {
        // No read-only check, so this value can change even on a read-only instance.
        rfc1123Pattern = value;
    }

    /**
     * Gets or sets the string that defines the Rfc1123 pattern.
     */
    public String getRfc1123Pattern() {
        return rfc1123Pattern;
    }

    /**
     * Returns the RoundTrip pattern.
     */

    public String getRoundTripPattern() {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    /**
     * Sets the string that defines the sortable date format.
     */

    public void setSortableDateTimePattern(String value) {
        // No read-only check, as with the Rfc1123 setter.
        sortableDateTimePattern = value;
    }

    /**
     * Gets or sets the string that defines the sortable date format.
     */
    public String getSortableDateTimePattern() {
        return sortableDateTimePattern;
    }

    /**
     * Sets the string that defines the universal sortable date and time format.
     */
    public void setUniversalSortableDateTimePattern(String value) {
        // No read-only check, as with the sortable pattern setter.
        universalSortableDateTimePattern = value;
    }

    /**
     * Gets or sets the string that defines the universal sortable date and time format.
     */
    public String getUniversalSortableDateTimePattern() {
        return universalSortableDateTimePattern;
    }

    /**
     * Gets the read-only version of a DateTimeFormatInfo object.
     */
    public static DateTimeFormatInfo createReadOnly(DateTimeFormatInfo dateTimeFormatInfo1) {
        // The argument itself is left untouched and the caller gets a new object. The flag is set
        // after deepClone because deepClone always returns a writable copy.
        dateTimeFormatInfo1 = (DateTimeFormatInfo) dateTimeFormatInfo1.deepClone();
        dateTimeFormatInfo1.readOnly = true;
        return dateTimeFormatInfo1;
    }

    /**
     * Returns a copy of {@code monthNamesGenitiveRef}, or null if it is not set.
     */
    public String[] getEraNames() {
        return copyArray(monthNamesGenitiveRef);
    }

    /**
     * Sets {@code monthNamesGenitiveRef}.
     */
    public void setMonthNamesGenitiveRef(String[] value) {
        monthNamesGenitiveRef = value;
    }

    /**
     * Sets the character pattern of date.
     */
    public void setCharDatePatterns(HashMap<Character, String[]> value) {
        charDatePatterns = value;
    }

    /**
     * Gets the character pattern of date.
     */
    public String[] getCharDatePatterns(char pattern) {
        // Throws NullPointerException if no pattern map was ever set. A character with no entry
        // returns null.
        return charDatePatterns.get(pattern);
    }

    /**
     * Gets an array of short, culture-specific names of days of a week.
     **/
    public String[] getAbbreviatedDayNames() {
        return copyArray(getAbbreviatedDayNamesValue());
    }

    public void setAbbreviatedDayNames(String[] value) {
        setAbbreviatedDayNamesValue(value);
    }

    /**
     * Returns a writable copy of this instance, including its calendar.
     */
    @Override
    public Object deepClone() {
        // createCopy leaves the calendar out, so it is set here while the copy is still writable.
        // Reading getCalendar on the source may trigger its lazy load.
        DateTimeFormatInfo copy = (DateTimeFormatInfo) createCopy();
        copy.setCalendar(getCalendar());
        copy.readOnly = false;
        return copy;
    }

    public String[] getAbbreviatedDayNamesValue() {
        return abbreviatedDayNamesValue;
    }

    void setAbbreviatedDayNamesValue(String[] value) {
        validateDayNames(value);
        // The array is copied so later changes to the caller's array do not reach this instance.
        // The matching ...Value getter returns the stored array itself, not a copy.
        this.abbreviatedDayNamesValue = copyArray(value);
    }

    /**
     * Gets an array of short, culture-specific names of months in a year.
     */
    public String[] getMonthNames() {
        return copyArray(getAbbreviatedMemberMonthNames());
    }

    /**
     * Sets an array of short, culture-specific names of months in a year.
     */
    public void setMonthNames(String[] value) {
        setAbbreviatedMemberMonthNames(value);
    }

    /**
     * An array of short, culture-specific names of months in a year.
     */
    public String[] getAbbreviatedMemberMonthNames() {
        return abbreviatedMonthNamesValue;
    }

    /**
     * An array of short, culture-specific names of months in a year.
     */
    void setAbbreviatedMemberMonthNames(String[] value) {
        validateMonthNames(value);
        abbreviatedMonthNamesValue = copyArray(value);
    }

    /**
     * Gets or sets an array of culture-specific full names of days of the week.
     */
    public String[] getDayNames() {
        return copyArray(getDayNamesValue());
    }

    /**
     * Sets an array of culture-specific full names of days of the week.
     */
    public void setDayNames(String[] value) {
        setDayNamesValue(value);
    }

    /**
     * An array of culture-specific full names of days of the week.
     */
    public String[] getDayNamesValue() {
        return dayNamesValue;
    }

    /**
     * An array of culture-specific full names of days of the week.
     */
    void setDayNamesValue(String[] value) {
        validateDayNames(value);
        dayNamesValue = copyArray(value);
    }

    /**
     * An array of culture-specific full names of months in a year.
     */
    public String[] getMonthNamesValue() {
        return copyArray(getMemberMonthNames());
    }

    /**
     * An array of culture-specific full names of months in a year.
     */
    public void setMonthNamesValue(String[] value) {
        setMemberMonthNames(value);
    }

    /**
     * An array of culture-specific full names of months in a year.
     */
    public String[] getMemberMonthNames() {
        return monthNamesValue;
    }

    /**
     * An array of culture-specific full names of months in a year.
     */
    void setMemberMonthNames(String[] value) {
        validateMonthNames(value);
        monthNamesValue = copyArray(value);
    }


    /**
     * Gets an array of short, culture-specific names of months in a year.
     */
    public String[] getGenitiveAbbreviatedMonthNames() {
        return copyArray(genitiveAbbreviatedMonthNames);
    }

    /**
     * Sets an array of short, culture-specific names of months in a year.
     */
    public void setGenitiveAbbreviatedMonthNames(String[] value) {
        validateMonthNames(value);
        // Unlike the day and month name setters above, the array is stored as given, so the
        // caller's later edits show through.
        genitiveAbbreviatedMonthNames = value;
    }

    /**
     * Gets an array of culture-specific Genitive names of months in a year.
     */
    public String[] getGenitiveMonthNames() {
        return copyArray(genitiveMonthNames);
    }

    /**
     * Sets an array of culture-specific names of Genitive months in a year.
     */
    public void setGenitiveMonthNames(String[] value) {
        validateMonthNames(value);
        // Stored as given, without a copy, as with the abbreviated genitive names.
        genitiveMonthNames = value;
    }

    /**
     * Gets an array of the shortest, culture-specific names of days of the week.
     */
    public String[] getShortestDayNames() {
        return copyArray(shortestDayNames);
    }

    /**
     * Sets an array of the shortest, culture-specific names of days of the week.
     */
    public void setShortestDayNames(String[] value) {
        validateDayNames(value);
        // Stored as given, without a copy. The length must be 7 and no element may be null.
        shortestDayNames = value;
    }

    /**
     * Runs only for the shared default instance; other instances keep these lists null.
     */
    private void initPatterns() {
        allShortDatePatterns = new String[]{"MM/dd/yyyy"};
        allLongDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        allLongTimePatterns = new String[]{"HH:mm:ss"};
        allShortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        allMonthDayPatterns = new String[]{"MMMM dd"};
        allYearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    /**
     * The read-only check comes first, so a read-only instance throws InvalidOperationException
     * even for a null or mis-sized array.
     */
    private void validateDayNames(String[] value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        // Day arrays must hold exactly 7 names, indexed 0 = Sunday to 6 = Saturday, matching the
        // range checks on day numbers.
        if (value.length != 7) {
            throw new ArgumentException("An array with exactly 7 elements is required");
        }

        // Rejects any null element and reports its position. For example, a null at position 3
        // gives "Element at index 3 is null".
        int nullIndex = ArrayUtils.indexOf(value, null, 0, value.length);
        if (nullIndex >= 0) {
            throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{nullIndex}));
        }
    }

    private void validateMonthNames(String[] value) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        // Month arrays must hold exactly 13 names. Month number m reads slot m - 1.
        if (value.length != 13) {
            throw new ArgumentException("An array with exactly 13 elements is required");
        }

        int nullIndex = ArrayUtils.indexOf(value, null, 0, value.length);
        if (nullIndex >= 0) {
            throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{nullIndex}));
        }
    }

    /**
     * Makes a writable copy of this instance without its calendar.
     */
    protected Object createCopy() {
        // The copy starts writable so that every setter below passes its read-only check. The
        // array setters still re-validate lengths and nulls, so bad state in the source would
        // throw here.
        DateTimeFormatInfo dateTimeFormatInfo1 = new DateTimeFormatInfo( /* read-only */
                false);

        dateTimeFormatInfo1.setCalendarWeekRule(this.getCalendarWeekRule());
        dateTimeFormatInfo1.setFirstDayOfWeek(this.getFirstDayOfWeek());
        if (eraNames != null) {
            // Copied only when set, because setEraNames turns null into a one-element default
            // array. Copying null would make the copy differ from the source.
            dateTimeFormatInfo1.setEraNames(eraNames);
        }
        if (abbreviatedEraNames != null) {
            dateTimeFormatInfo1.setAbbreviatedEraNames(abbreviatedEraNames);
        }
        dateTimeFormatInfo1.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
        dateTimeFormatInfo1.setGenitiveAbbreviatedMonthNames(this.getGenitiveAbbreviatedMonthNames());
        dateTimeFormatInfo1.setMonthNames(this.getMonthNames());
        dateTimeFormatInfo1.setDayNames(this.getDayNames());
        dateTimeFormatInfo1.setGenitiveMonthNames(this.getGenitiveMonthNames());
        dateTimeFormatInfo1.setMonthNamesValue(this.getMonthNamesValue());
        dateTimeFormatInfo1.setShortestDayNames(this.getShortestDayNames());
        dateTimeFormatInfo1.setAmDesignator(this.getAmDesignator());
        dateTimeFormatInfo1.setPmDesignator(this.getPmDesignator());
        dateTimeFormatInfo1.setDateSeparator(this.getDateSeparator());
        dateTimeFormatInfo1.setTimeSeparator(this.getTimeSeparator());
        dateTimeFormatInfo1.setFullDateTimePattern(this.getFullDateTimePattern());
        dateTimeFormatInfo1.setLongDatePattern(this.getLongDatePattern());
        dateTimeFormatInfo1.setLongTimePattern(this.getLongTimePattern());
        dateTimeFormatInfo1.setShortDatePattern(this.getShortDatePattern());
        dateTimeFormatInfo1.setShortTimePattern(this.getShortTimePattern());
        dateTimeFormatInfo1.setRfc1123PatternValue(this.getRfc1123Pattern());
        dateTimeFormatInfo1.setUniversalSortableDateTimePattern(this.getUniversalSortableDateTimePattern());
        dateTimeFormatInfo1.setSortableDateTimePattern(this.getSortableDateTimePattern());
        dateTimeFormatInfo1.setMonthDayPattern(this.getMonthDayPattern());
        dateTimeFormatInfo1.setYearMonthPattern(this.getYearMonthPattern());
        dateTimeFormatInfo1.setMonthNamesGenitiveRef(this.getEraNames());
        if (charDatePatterns != null) {
            // Only the map is copied. The String arrays inside it are shared with the source.
            dateTimeFormatInfo1.setCharDatePatterns(new HashMap<Character, String[]>(charDatePatterns));
        }

        // eraCount is copied last, but the copy's calendar is still not loaded from it, because
        // deepClone sets the calendar explicitly.
        dateTimeFormatInfo1.setEraCount(getEraCount());

        return (dateTimeFormatInfo1);
    }

    /**
     * Gets the era count, which is also used to load the calendar.
     */
    public int getEraCount() {
        return this.eraCount;
    }

    /**
     * Sets the era count.
     *
     * @param value The era count.
     */
    public void setEraCount(int value) {
        this.eraCount = value;
    }

    /**
     * Sets the era names; a null or empty array sets the default "A.D.".
     */
    public void setEraNames(String[] value) {
        // A null or empty array falls back to a single default era name, so eraNames is never left
        // empty once this setter runs.
        if (value != null && value.length > 0) {
            this.eraNames = copyArray(value);
        } else {
            this.eraNames = new String[]{"A.D."};
        }
    }

    public void setAbbreviatedEraNames(String[] value) {
        // Same fallback as setEraNames, with the short default.
        if (value != null && value.length > 0) {
            this.abbreviatedEraNames = copyArray(value);
        } else {
            this.abbreviatedEraNames = new String[]{"AD"};
        }
    }

    /**
     * Returns the name of the specified era of the calendar.
     *
     * @param era An era of the calendar.
     * @return The era name.
     */
    public String getEraName(int era) {
        // The position of the matching era in getEras() is used to index eraNames, so eraNames
        // must have at least as many entries as the calendar has eras. For the Gregorian eras {1},
        // era 1 reads eraNames[0].
        int[] eras = getCalendar().getEras();
        boolean eraFound = false;
        int eraIndex = 0;
        for (eraIndex = 0; eraIndex < eras.length; eraIndex++) {
            if (era == eras[eraIndex]) {
                eraFound = true;
                break;
            }
        }
        // An era number the calendar does not list is rejected, rather than defaulting to the
        // first name.
        if (!eraFound)
            throw new ArgumentOutOfRangeException("era", Integer.toString(era));

        return eraNames[eraIndex];
    }

    public String getShortestDayName(int day) {
        // Day numbers 0 to 6 follow the 7-element day arrays.
        if (day < 0 || day > 6) {
            throw new ArgumentOutOfRangeException();
        }
        return shortestDayNames[day];
    }

    public String getDayName(int day) {
        if (day < 0 || day > 6) {
            throw new ArgumentOutOfRangeException();
        }
        return dayNamesValue[day];
    }

    public String getMonthName(int month) {
        // Month 13 is accepted because the arrays have 13 slots. Month m reads index m - 1.
        if (month < 1 || month > 13) {
            throw new ArgumentOutOfRangeException();
        }
        return monthNamesValue[month - 1];
    }

    public String getAbbreviatedMonthName(int month) {
        // Same 1 to 13 range as getMonthName.
        if (month < 1 || month > 13) {
            throw new ArgumentOutOfRangeException();
        }

        return abbreviatedMonthNamesValue[month - 1];
    }

    public static DateTimeFormatInfo getInstance(IFormatProvider provider) {
        if (provider != null) {
            // The provider answers with an Object, which is cast here. A null answer falls through
            // to the current culture's format.
            DateTimeFormatInfo format = (DateTimeFormatInfo) provider.getFormat(TypeHelper.getType(DateTimeFormatInfo.class));
            if (format != null) {
                return format;
            }
        }
        return DateTimeFormatInfo.getDefaultFormatInfo();
    }

    /**
     * Indicates whether the current DateTimeFormatInfo is read-only.
     */
    public boolean isReadOnly() {
        return this.readOnly;
    }

    @Override
    public Object getFormat(EnumType formatType) {
        // Returns this only when the requested type accepts a DateTimeFormatInfo, and null
        // otherwise, as getInstance expects.
        return (formatType.isAssignable(TypeHelper.getType(DateTimeFormatInfo.class)) ? this : null);
    }

    private String[] copyArray(String[] array) {
        if (array == null)
            return null;

        int length = array.length;
        // A zero-length array is returned as is, not copied, since it holds nothing to change.
        if (length == 0)
            return array;

        String[] copy = new String[length];
        System.arraycopy(array, 0, copy, 0, length);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is already false for null, so the null test only makes the intent explicit.
        if (o == null || !(o instanceof DateTimeFormatInfo))
            return false;

        DateTimeFormatInfo that = (DateTimeFormatInfo) o;
        // The array getters used here return copies, so each comparison allocates. Element-wise
        // comparison comes from Arrays.equals.
        return this.getEraCount() == that.getEraCount() &&
                this.getCalendarWeekRule() == that.getCalendarWeekRule() &&
                this.getFirstDayOfWeek() == that.getFirstDayOfWeek() &&
                Arrays.equals(this.eraNames, that.eraNames) &&
                Arrays.equals(this.abbreviatedEraNames, that.abbreviatedEraNames) &&
                Arrays.equals(this.getAbbreviatedDayNames(), that.getAbbreviatedDayNames()) &&
                Arrays.equals(this.getGenitiveAbbreviatedMonthNames(), that.getGenitiveAbbreviatedMonthNames()) &&
                Arrays.equals(this.getMonthNames(), that.getMonthNames()) &&
                Arrays.equals(this.getDayNames(), that.getDayNames()) &&
                Arrays.equals(this.getGenitiveMonthNames(), that.getGenitiveMonthNames()) &&
                Arrays.equals(this.getMonthNamesValue(), that.getMonthNamesValue()) &&
                Arrays.equals(this.getShortestDayNames(), that.getShortestDayNames()) &&
                StringHelper.areEqual(this.getAmDesignator(), that.getAmDesignator()) &&
                StringHelper.areEqual(this.getPmDesignator(), that.getPmDesignator()) &&
                StringHelper.areEqual(this.getDateSeparator(), that.getDateSeparator()) &&
                StringHelper.areEqual(this.getTimeSeparator(), that.getTimeSeparator()) &&
                StringHelper.areEqual(this.getFullDateTimePattern(), that.getFullDateTimePattern()) &&
                StringHelper.areEqual(this.getLongDatePattern(), that.getLongDatePattern()) &&
                StringHelper.areEqual(this.getLongTimePattern(), that.getLongTimePattern()) &&
                StringHelper.areEqual(this.getShortDatePattern(), that.getShortDatePattern()) &&
                StringHelper.areEqual(this.getShortTimePattern(), that.getShortTimePattern()) &&
                StringHelper.areEqual(this.getRfc1123Pattern(), that.getRfc1123Pattern()) &&
                StringHelper.areEqual(this.getUniversalSortableDateTimePattern(), that.getUniversalSortableDateTimePattern()) &&
                StringHelper.areEqual(this.getSortableDateTimePattern(), that.getSortableDateTimePattern()) &&
                StringHelper.areEqual(this.getMonthDayPattern(), that.getMonthDayPattern()) &&
                StringHelper.areEqual(this.getYearMonthPattern(), that.getYearMonthPattern()) &&
                Arrays.equals(this.getEraNames(), that.getEraNames());
    }

    @Override
    public int hashCode() {
        // The "+ 0" steps stand for state that is never set and so always hashes to 0.
        int result = (readOnly ? 1 : 0);
        // Each step multiplies by 31 and adds one field's hash, with null fields counting as 0.
        result = 31 * result + (amDesignator != null ? amDesignator.hashCode() : 0);
        result = 31 * result + (pmDesignator != null ? pmDesignator.hashCode() : 0);
        result = 31 * result + (dateSeparator != null ? dateSeparator.hashCode() : 0);
        result = 31 * result + (timeSeparator != null ? timeSeparator.hashCode() : 0);
        result = 31 * result + (shortDatePattern != null ? shortDatePattern.hashCode() : 0);
        result = 31 * result + (longDatePattern != null ? longDatePattern.hashCode() : 0);
        result = 31 * result + (shortTimePattern != null ? shortTimePattern.hashCode() : 0);
        result = 31 * result + (longTimePattern != null ? longTimePattern.hashCode() : 0);
        result = 31 * result + (monthDayPattern != null ? monthDayPattern.hashCode() : 0);
        result = 31 * result + (yearMonthPattern != null ? yearMonthPattern.hashCode() : 0);
        result = 31 * result + (fullDateTimePattern != null ? fullDateTimePattern.hashCode() : 0);
        result = 31 * result + (rfc1123Pattern != null ? rfc1123Pattern.hashCode() : 0);
        result = 31 * result + (sortableDateTimePattern != null ? sortableDateTimePattern.hashCode() : 0);
        result = 31 * result + (universalSortableDateTimePattern != null ? universalSortableDateTimePattern.hashCode() : 0);
        result = 31 * result + firstDayOfWeek;
        result = 31 * result + (calendar != null ? calendar.hashCode() : 0);
        result = 31 * result + calendarWeekRule;
        result = 31 * result + (abbreviatedDayNamesValue != null ? Arrays.hashCode(abbreviatedDayNamesValue) : 0);
        result = 31 * result + (dayNamesValue != null ? Arrays.hashCode(dayNamesValue) : 0);
        result = 31 * result + (monthNamesValue != null ? Arrays.hashCode(monthNamesValue) : 0);
        result = 31 * result + (abbreviatedMonthNamesValue != null ? Arrays.hashCode(abbreviatedMonthNamesValue) : 0);
        result = 31 * result + (allShortDatePatterns != null ? Arrays.hashCode(allShortDatePatterns) : 0);
        result = 31 * result + (allLongDatePatterns != null ? Arrays.hashCode(allLongDatePatterns) : 0);
        result = 31 * result + (allShortTimePatterns != null ? Arrays.hashCode(allShortTimePatterns) : 0);
        result = 31 * result + (allLongTimePatterns != null ? Arrays.hashCode(allLongTimePatterns) : 0);
        result = 31 * result + (allMonthDayPatterns != null ? Arrays.hashCode(allMonthDayPatterns) : 0);
        result = 31 * result + (allYearMonthPatterns != null ? Arrays.hashCode(allYearMonthPatterns) : 0);
        result = 31 * result + (shortestDayNames != null ? Arrays.hashCode(shortestDayNames) : 0);
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + eraCount;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (eraNames != null ? Arrays.hashCode(eraNames) : 0);
        result = 31 * result + (abbreviatedEraNames != null ? Arrays.hashCode(abbreviatedEraNames) : 0);
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (genitiveMonthNames != null ? Arrays.hashCode(genitiveMonthNames) : 0);
        result = 31 * result + (genitiveAbbreviatedMonthNames != null ? Arrays.hashCode(genitiveAbbreviatedMonthNames) : 0);
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (monthNamesGenitiveRef != null ? Arrays.hashCode(monthNamesGenitiveRef) : 0);
        result = 31 * result + (charDatePatterns != null ? charDatePatterns.hashCode() : 0);
        return result;
    }
}
