/*
 * Holds the data used to format and parse dates and times: AM/PM designators, separators, date and
 * time patterns, day, month and era names, the calendar and the week settings. The constructor
 * fills in the invariant defaults, and most setters check their input and refuse changes once the
 * read-only flag is set. getReadOnly makes a frozen instance by deep cloning. The clone is built
 * by copy(), which rebuilds a writable instance one setter at a time, and the flag is set only
 * after that. Lookups start at getInstance, which asks a FormatProvider first and otherwise uses
 * the current culture's instance. getInvariantInstance lazily builds and caches a single read-only
 * instance.
 */
package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.FormatProvider;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as its own FormatProvider: getFormat hands back this instance when asked for this type, so
 * it can be passed wherever a provider is expected.
 */
@Marker
public final class DateFormatInfo implements DeepCloneable, FormatProvider, Cloneable
{
    /**
     * Once true, the guarded setters and both name-array validators throw
     * InvalidOperationException2. Only getReadOnly sets it; deepClone and copy always produce
     * false.
     */
    private boolean readOnly;
    private String amDesignator;
    private String pmDesignator;
    private String dateSeparator;
    private String timeSeparator;
    private String shortDatePattern;
    private String longDatePattern;
    private String shortTimePattern;
    private String longTimePattern;
    private String monthDayPattern;
    private String yearMonthPattern;
    private String fullDateTimePattern;
    private String rfc1123Pattern;
    private String sortableDateTimeNoZonePattern;
    private String universalSortableDateTimePattern;
    private int firstDayOfWeek;
    /**
     * Starts null and is resolved lazily by getCalendar from the culture. The era lookups depend
     * on it, because era names are indexed by the position of an era in the calendar's era array.
     */
    private Calendar2 calendar = null;
    private int calendarWeekRule;
    /**
     * Seven entries indexed by day of week, with index 0 holding Sunday in the invariant table.
     * validateDayNames enforces the length when this is replaced through a setter.
     */
    private String[] abbreviatedDayNames;
    private String[] dayNames;
    /**
     * Thirteen entries: month n is stored at index n - 1, and the thirteenth slot exists so the
     * getters can accept month 13. validateMonthNames enforces the length.
     */
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    /**
     * This and the other plural pattern arrays are filled only by initPatterns, which runs for the
     * cached invariant instance. They feed hashCode but are not copied by copy().
     */
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] shortestDayNames;
    private int calendarFlags;
    private boolean hasCustomOverride;
    private boolean useDefaultPatterns;
    private int cultureId;
    private String cultureName;
    private boolean isNeutralCulture;
    private String nativeCalendarName;
    private String dateTimePatternOverride;
    /**
     * Parallel to the calendar's era array: eraNames[i] names the era getCalendar().getEras()[i].
     * setEraNames and setAbbreviatedEraNames fall back to a one-entry default array when given
     * null or an empty array.
     */
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] dayOfWeekOverrides;
    private String[] monthOverrides;
    private int[] eraValues;
    private String[] yearMonthFormats;
    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] overrideDateTimePatterns;
    private String dateTimeFormatOverride;
    /**
     * This and the other static invariant tables are shared by reference by every instance built
     * with the constructor, until a setter replaces the field with a copy.
     */
    private static final String[] invariantAbbreviatedDayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private static final String[] invariantDayNames = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    private static final String[] invariantAbbreviatedMonthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "" };
    private static final String[] invariantMonthNames = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", "" };
    static String[] invariantShortestDayNames = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
    /**
     * Cache for getInvariantInstance. It is null until the first call, which builds it and then
     * reuses it for all later calls.
     */
    private static DateFormatInfo readOnlyInstance;
    private static final String sortableDateTimeFractionPattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    private static final String readOnlyMessage = "This instance is read only";
    /**
     * Maps a pattern character to its list of patterns and is read by getFormatPatterns. It stays
     * null until setFormatPatternMap is called, and copy() duplicates it into a new HashMap that
     * shares the same value arrays.
     */
    HashMap<Character, String[]> formatPatternMap;
    private static final char[] formatSpecifierChars;
    /**
     * Optional extra patterns; getCustomPatterns returns a copy or null, and equals compares them
     * element by element.
     */
    String[] customPatterns;

    /**
     * Sets only the scalar defaults and the name tables; the calendar, era names and plural
     * pattern arrays are left null. The readOnly argument is stored as given, so passing true
     * yields an instance whose guarded setters all throw from the start.
     */
    DateFormatInfo(final boolean readOnly) {
        this.readOnly = readOnly;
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
        this.rfc1123Pattern = "ddd, dd MMM yyyy HH\':\'mm\':\'ss \'GMT\'";
        this.sortableDateTimeNoZonePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
        this.universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
        this.firstDayOfWeek = 0;
        this.abbreviatedDayNames = DateFormatInfo.invariantAbbreviatedDayNames;
        this.dayNames = DateFormatInfo.invariantDayNames;
        this.abbreviatedMonthNames = DateFormatInfo.invariantAbbreviatedMonthNames;
        this.monthNames = DateFormatInfo.invariantMonthNames;
        this.abbreviatedMonthGenitiveNames = DateFormatInfo.invariantAbbreviatedMonthNames;
        this.monthGenitiveNames = DateFormatInfo.invariantMonthNames;
        this.shortestDayNames = DateFormatInfo.invariantShortestDayNames;
    }

    public DateFormatInfo() {
        this(false);
    }

    /**
     * Resolution order: the provider is asked for this type first, and a non-null answer wins.
     * With a null provider, or a provider that returns null, the current culture's instance is
     * used.
     */
    public static DateFormatInfo getInstance(final FormatProvider formatProvider) {
        if (formatProvider != null) {
            // The result is cast to DateFormatInfo, so a provider that answers this type with some
            // other class would cause a ClassCastException here.
            final DateFormatInfo dateFormatInfo = (DateFormatInfo)formatProvider.getFormat(TypeUtils.typeOf(DateFormatInfo.class));
            if (dateFormatInfo != null) {
                return dateFormatInfo;
            }
        }
        return getCurrentInstance();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * The flag is set only after deepClone returns. Every field of the clone is written through
     * setters that throw on a read-only instance, so setting the flag earlier would make the clone
     * fail.
     */
    public static DateFormatInfo getReadOnly(final DateFormatInfo dateFormatInfo) {
        final DateFormatInfo readOnlyCopy = (DateFormatInfo)dateFormatInfo.deepClone();
        readOnlyCopy.readOnly = true;
        return readOnlyCopy;
    }

    /**
     * copy() does not carry the calendar, so it is set here from getCalendar(). That call may
     * first resolve and cache the calendar on this source instance. readOnly is forced to false so
     * the result is always editable, even when the source is frozen.
     */
    public Object deepClone() {
        final DateFormatInfo dateFormatInfo = (DateFormatInfo)this.copy();
        dateFormatInfo.setCalendar(this.getCalendar());
        dateFormatInfo.readOnly = false;
        return dateFormatInfo;
    }

    @Override
    public Object getFormat(final MetaType metaType) {
        // Answers only a request for exactly this type; any other type yields null, which lets
        // getInstance move on to its fallback.
        return metaType.isSameClass(TypeUtils.typeOf(DateFormatInfo.class)) ? this : null;
    }

    /**
     * Linear search for the era value in the calendar's era array; the position found indexes
     * abbreviatedEraNames. For example, with eras {1} and the default names, era 1 gives index 0
     * and "AD", while era 2 throws ArgumentOutOfRangeException2.
     */
    public String getAbbreviatedEraName(final int era) {
        final int[] eras = this.getCalendar().getEras();
        boolean found = false;
        int index = 0;
        for (int i = 0; i < eras.length; ++i) {
            if (era == eras[i]) {
                found = true;
                index = i;
                break;
            }
        }
        if (!found) {
            throw new ArgumentOutOfRangeException2("era", Integer.toString(era));
        }
        return this.abbreviatedEraNames[index];
    }

    /**
     * Valid months are 1 to 13. Month 1 reads index 0, so month 12 yields "Dec" from the invariant
     * table, while 0 or 14 throws before any array access.
     */
    public String getAbbreviatedMonthName(final int month) {
        if (month < 1 || month > 13) {
            throw new ArgumentOutOfRangeException2();
        }
        return this.abbreviatedMonthNames[month - 1];
    }

    /**
     * Searches full era names first and abbreviated names second, both with the comparison
     * culture's compare info and option value 1. The position of the first match picks the era
     * value from the calendar's era array. A null name array is skipped, and -1 is returned when
     * nothing matches.
     */
    public int getEra(final String eraName) {
        if (eraName == null) {
            throw new ArgumentNullException2();
        }
        final String[] eraNames = this.eraNames;
        for (int i = 0; eraNames != null && i < eraNames.length; ++i) {
            if (CultureInfo2.getComparisonCulture().getCompareInfo().compare(eraName, eraNames[i], 1L) == 0) {
                return this.getCalendar().getEras()[i];
            }
        }
        final String[] abbreviatedEraNames = this.abbreviatedEraNames;
        for (int j = 0; abbreviatedEraNames != null && j < abbreviatedEraNames.length; ++j) {
            if (CultureInfo2.getComparisonCulture().getCompareInfo().compare(eraName, abbreviatedEraNames[j], 1L) == 0) {
                return this.getCalendar().getEras()[j];
            }
        }
        return -1;
    }

    /**
     * Same search as getAbbreviatedEraName, but the position found indexes the full era names.
     */
    public String getEraName(final int era) {
        final int[] eras = this.getCalendar().getEras();
        boolean found = false;
        int index = 0;
        for (int i = 0; i < eras.length; ++i) {
            if (era == eras[i]) {
                found = true;
                index = i;
                break;
            }
        }
        if (!found) {
            throw new ArgumentOutOfRangeException2("era", Integer.toString(era));
        }
        return this.eraNames[index];
    }

    public String getMonthName(final int month) {
        if (month < 1 || month > 13) {
            throw new ArgumentOutOfRangeException2();
        }
        return this.monthNames[month - 1];
    }

    /**
     * The Copy getters return a fresh array, so a caller can change the result without touching
     * this instance. The plain getters below return the stored array itself.
     */
    public String[] getAbbreviatedDayNamesCopy() {
        return this.copyArray(this.getAbbreviatedDayNames());
    }

    /**
     * Goes through the package-private checked setter, so both public and internal callers get the
     * same validation and the same defensive copy.
     */
    public void setAbbreviatedDayNames(final String[] names) {
        this.setAbbreviatedDayNamesChecked(names);
    }

    public String[] getAbbreviatedDayNames() {
        return this.abbreviatedDayNames;
    }

    /**
     * Validation runs first, so a read-only instance, a null array, a wrong length or a null
     * element leaves the current array in place. The stored value is a copy, so later changes to
     * the caller's array do not leak in.
     */
    void setAbbreviatedDayNamesChecked(final String[] names) {
        this.validateDayNames(names);
        this.abbreviatedDayNames = this.copyArray(names);
    }

    public String[] getAbbreviatedMonthNamesCopy() {
        return this.copyArray(this.getAbbreviatedMonthNames());
    }

    public void setAbbreviatedMonthNames(final String[] names) {
        this.setAbbreviatedMonthNamesChecked(names);
    }

    public String[] getAbbreviatedMonthNames() {
        return this.abbreviatedMonthNames;
    }

    /**
     * Same pattern as the day-name setter, but validateMonthNames requires exactly 13 entries.
     */
    void setAbbreviatedMonthNamesChecked(final String[] names) {
        this.validateMonthNames(names);
        this.abbreviatedMonthNames = this.copyArray(names);
    }

    public String[] getDayNamesCopy() {
        return this.copyArray(this.getDayNames());
    }

    public void setDayNames(final String[] names) {
        this.setDayNamesChecked(names);
    }

    public String[] getDayNames() {
        return this.dayNames;
    }

    void setDayNamesChecked(final String[] names) {
        this.validateDayNames(names);
        this.dayNames = this.copyArray(names);
    }

    public String[] getMonthNamesCopy() {
        return this.copyArray(this.getMonthNames());
    }

    public void setMonthNames(final String[] names) {
        this.setMonthNamesChecked(names);
    }

    public String[] getMonthNames() {
        return this.monthNames;
    }

    void setMonthNamesChecked(final String[] names) {
        this.validateMonthNames(names);
        this.monthNames = this.copyArray(names);
    }

    /**
     * Returns a copy of the genitive array. In the invariant state this array is the same table as
     * the abbreviated month names.
     */
    public String[] getAbbreviatedMonthGenitiveNames() {
        return this.copyArray(this.abbreviatedMonthGenitiveNames);
    }

    /**
     * Validated like the other month arrays: not read-only, not null, 13 entries and no null
     * element. The array is then stored without copying.
     */
    public void setAbbreviatedMonthGenitiveNames(final String[] abbreviatedMonthGenitiveNames) {
        this.validateMonthNames(abbreviatedMonthGenitiveNames);
        this.abbreviatedMonthGenitiveNames = abbreviatedMonthGenitiveNames;
    }

    public String[] getMonthGenitiveNames() {
        return this.copyArray(this.monthGenitiveNames);
    }

    public void setMonthGenitiveNames(final String[] monthGenitiveNames) {
        this.validateMonthNames(monthGenitiveNames);
        this.monthGenitiveNames = monthGenitiveNames;
    }

    public String getNativeCalendarName() {
        return "";
    }

    /**
     * Returns a copy; in the invariant state the source is the shared two-letter table.
     */
    public String[] getShortestDayNames() {
        return this.copyArray(this.shortestDayNames);
    }

    public void setShortestDayNames(final String[] shortestDayNames) {
        this.validateDayNames(shortestDayNames);
        this.shortestDayNames = shortestDayNames;
    }

    public String getAMDesignator() {
        return this.amDesignator;
    }

    /**
     * The read-only check comes before the null check, so a frozen instance reports the read-only
     * error even when given null. The other guarded setters follow the same order.
     */
    public void setAMDesignator(final String amDesignator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (amDesignator == null) {
            throw new ArgumentNullException2();
        }
        this.amDesignator = amDesignator;
    }

    public String getPMDesignator() {
        return this.pmDesignator;
    }

    public void setPMDesignator(final String pmDesignator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (pmDesignator == null) {
            throw new ArgumentNullException2();
        }
        this.pmDesignator = pmDesignator;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(final String dateSeparator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (dateSeparator == null) {
            throw new ArgumentNullException2();
        }
        this.dateSeparator = dateSeparator;
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(final String timeSeparator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (timeSeparator == null) {
            throw new ArgumentNullException2();
        }
        this.timeSeparator = timeSeparator;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(final String longDatePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (longDatePattern == null) {
            throw new ArgumentNullException2();
        }
        this.longDatePattern = longDatePattern;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(final String shortDatePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (shortDatePattern == null) {
            throw new ArgumentNullException2();
        }
        this.shortDatePattern = shortDatePattern;
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(final String shortTimePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (shortTimePattern == null) {
            throw new ArgumentNullException2();
        }
        this.shortTimePattern = shortTimePattern;
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(final String longTimePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (longTimePattern == null) {
            throw new ArgumentNullException2();
        }
        this.longTimePattern = longTimePattern;
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(final String monthDayPattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (monthDayPattern == null) {
            throw new ArgumentNullException2();
        }
        this.monthDayPattern = monthDayPattern;
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(final String yearMonthPattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (yearMonthPattern == null) {
            throw new ArgumentNullException2();
        }
        this.yearMonthPattern = yearMonthPattern;
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(final String fullDateTimePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (fullDateTimePattern == null) {
            throw new ArgumentNullException2();
        }
        this.fullDateTimePattern = fullDateTimePattern;
    }

    /**
     * Delegates to the current culture, so the result follows whatever culture CultureInfo2
     * reports at call time.
     */
    public static DateFormatInfo getCurrentInstance() {
        return CultureInfo2.getCurrentCulture().getDateTimeFormat();
    }

    public static DateFormatInfo getInvariantInstance() {
        // On the first call this builds a default instance, freezes it through getReadOnly and
        // then fills its plural pattern lists. initPatterns writes fields directly and skips the
        // read-only guard, so it can run on the frozen copy.
        if (DateFormatInfo.readOnlyInstance == null) {
            (DateFormatInfo.readOnlyInstance = getReadOnly(new DateFormatInfo())).initPatterns();
        }
        return DateFormatInfo.readOnlyInstance;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    /**
     * Accepts 0 to 6, the same range the day-name getters use as an index; 7 or -1 throws and the
     * old value is kept.
     */
    public void setFirstDayOfWeek(final int firstDayOfWeek) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException2();
        }
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Resolved once and cached. It uses the culture name if one is set, and otherwise the current
     * culture's name; that name is looked up through CultureInfo2 and the culture's calendar is
     * stored.
     */
    public Calendar2 getCalendar() {
        if (this.calendar == null) {
            String cultureName = this.getCultureName();
            if (cultureName == null) {
                cultureName = CultureInfo2.getCurrentCulture().getName();
            }
            this.calendar = CultureInfo2.getCultureInfo(cultureName).getCalendar();
        }
        return this.calendar;
    }

    /**
     * Rejects null, which keeps getCalendar from treating the field as unresolved and looking the
     * calendar up again.
     */
    public void setCalendar(final Calendar2 calendar) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (calendar == null) {
            throw new ArgumentNullException2();
        }
        this.calendar = calendar;
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    public void setCalendarWeekRule(final int calendarWeekRule) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        this.calendarWeekRule = calendarWeekRule;
    }

    public void setRfc1123Pattern(final String rfc1123Pattern) {
        this.rfc1123Pattern = rfc1123Pattern;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    /**
     * Always returns the fixed pattern held in sortableDateTimeFractionPattern; there is no setter
     * for it.
     */
    public String getSortableDateTimeFractionPattern() {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setSortableDateTimeNoZonePattern(final String sortableDateTimeNoZonePattern) {
        this.sortableDateTimeNoZonePattern = sortableDateTimeNoZonePattern;
    }

    public String getSortableDateTimeNoZonePattern() {
        return this.sortableDateTimeNoZonePattern;
    }

    public void setUniversalSortableDateTimePattern(final String universalSortableDateTimePattern) {
        this.universalSortableDateTimePattern = universalSortableDateTimePattern;
    }

    public String getUniversalSortableDateTimePattern() {
        return this.universalSortableDateTimePattern;
    }

    /**
     * Returns null when no custom patterns were set, and otherwise a fresh copy.
     */
    public String[] getCustomPatterns() {
        if (this.customPatterns != null) {
            return this.copyArray(this.customPatterns);
        }
        return null;
    }

    public void setCustomPatterns(final String[] customPatterns) {
        this.customPatterns = customPatterns;
    }

    public void setFormatPatternMap(final HashMap<Character, String[]> formatPatternMap) {
        this.formatPatternMap = formatPatternMap;
    }

    /**
     * Needs setFormatPatternMap to have been called first, because the map field starts null and
     * get is called on it directly. A character with no entry yields null.
     */
    public String[] getFormatPatterns(final char c) {
        return this.formatPatternMap.get(c);
    }

    public String getDayName(final int dayOfWeek) {
        if (dayOfWeek < 0 || dayOfWeek > 6) {
            throw new ArgumentOutOfRangeException2();
        }
        return this.dayNames[dayOfWeek];
    }

    public String getAbbreviatedDayName(final int dayOfWeek) {
        if (dayOfWeek < 0 || dayOfWeek > 6) {
            throw new ArgumentOutOfRangeException2();
        }
        return this.abbreviatedDayNames[dayOfWeek];
    }

    /**
     * Fills the plural pattern arrays with one entry each, except the short time list, which holds
     * 24-hour and 12-hour forms in four variants.
     */
    private void initPatterns() {
        this.shortDatePatterns = new String[] { "MM/dd/yyyy" };
        this.longDatePatterns = new String[] { "dddd, dd MMMM yyyy" };
        this.longTimePatterns = new String[] { "HH:mm:ss" };
        this.shortTimePatterns = new String[] { "HH:mm", "hh:mm tt", "H:mm", "h:mm tt" };
        this.monthDayPatterns = new String[] { "MMMM dd" };
        this.yearMonthPatterns = new String[] { "yyyy MMMM" };
    }

    // Joins every pattern of the first array with every pattern of the second, separated by a space.
    static String[] combinePatterns(final String[] first, final String[] second) {
        // A null on either side gives null. Otherwise the result holds first.length *
        // second.length entries in row order: {"a","b"} with {"x","y"} gives {"a x","a y","b x","b
        // y"}. An empty input gives an empty array.
        if (first == null || second == null) {
            return null;
        }
        final String[] combined = new String[first.length * second.length];
        int index = 0;
        for (final String left : first) {
            for (final String right : second) {
                combined[index++] = StringUtils.concat(new String[] { left, " ", right });
            }
        }
        return combined;
    }

    /**
     * Same 0 to 6 index as getDayName; index 0 reads "Su" in the invariant table.
     */
    public String getShortestDayName(final int dayOfWeek) {
        if (dayOfWeek < 0 || dayOfWeek > 6) {
            throw new ArgumentOutOfRangeException2();
        }
        return this.shortestDayNames[dayOfWeek];
    }

    /**
     * Checks run in a fixed order: read-only, null array, length exactly 7, then the first null
     * element. For example, {"Sun", null, ...} fails with "Element at index 1 is null".
     */
    private void validateDayNames(final String[] names) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (names == null) {
            throw new ArgumentNullException2();
        }
        if (names.length != 7) {
            throw new ArgumentException2("An array with exactly 7 elements is required");
        }
        // Searches the whole array from 0 to names.length for a null reference; a negative result
        // means every element is present.
        final int nullIndex = ArrayUtils.indexOf(names, (Object) null, 0, names.length);
        if (nullIndex >= 0) {
            throw new ArgumentNullException2(StringUtils.format("Element at index {0} is null", new Object[] { Integer.valueOf(nullIndex) }));
        }
    }

    /**
     * Same checks as validateDayNames, but requires exactly 13 entries.
     */
    private void validateMonthNames(final String[] names) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2("This instance is read only");
        }
        if (names == null) {
            throw new ArgumentNullException2();
        }
        if (names.length != 13) {
            throw new ArgumentException2("An array with exactly 13 elements is required");
        }
        final int nullIndex = ArrayUtils.indexOf(names, (Object) null, 0, names.length);
        if (nullIndex >= 0) {
            throw new ArgumentNullException2(StringUtils.format("Element at index {0} is null", new Object[] { Integer.valueOf(nullIndex) }));
        }
    }

    /**
     * Starts from a writable default instance so that every setter below passes its read-only
     * check, then copies the state field by field. Array values go through the Copy getters or
     * copying setters, so the clone does not share name arrays with the source. Not carried over:
     * the calendar (deepClone sets it), the culture name, the plural pattern arrays and readOnly.
     */
    protected Object copy() {
        final DateFormatInfo dateFormatInfo = new DateFormatInfo(false);
        dateFormatInfo.setCalendarWeekRule(this.getCalendarWeekRule());
        dateFormatInfo.setFirstDayOfWeek(this.getFirstDayOfWeek());
        // Skipping null era arrays keeps them null in the clone. Passing null would make the
        // setter store its one-entry default instead.
        if (this.eraNames != null) {
            dateFormatInfo.setEraNames(this.eraNames);
        }
        if (this.abbreviatedEraNames != null) {
            dateFormatInfo.setAbbreviatedEraNames(this.abbreviatedEraNames);
        }
        dateFormatInfo.setAbbreviatedDayNames(this.getAbbreviatedDayNamesCopy());
        dateFormatInfo.setAbbreviatedMonthGenitiveNames(this.getAbbreviatedMonthGenitiveNames());
        dateFormatInfo.setAbbreviatedMonthNames(this.getAbbreviatedMonthNamesCopy());
        dateFormatInfo.setDayNames(this.getDayNamesCopy());
        dateFormatInfo.setMonthGenitiveNames(this.getMonthGenitiveNames());
        dateFormatInfo.setMonthNames(this.getMonthNamesCopy());
        dateFormatInfo.setShortestDayNames(this.getShortestDayNames());
        dateFormatInfo.setAMDesignator(this.getAMDesignator());
        dateFormatInfo.setPMDesignator(this.getPMDesignator());
        dateFormatInfo.setDateSeparator(this.getDateSeparator());
        dateFormatInfo.setTimeSeparator(this.getTimeSeparator());
        dateFormatInfo.setFullDateTimePattern(this.getFullDateTimePattern());
        dateFormatInfo.setLongDatePattern(this.getLongDatePattern());
        dateFormatInfo.setLongTimePattern(this.getLongTimePattern());
        dateFormatInfo.setShortDatePattern(this.getShortDatePattern());
        dateFormatInfo.setShortTimePattern(this.getShortTimePattern());
        dateFormatInfo.setRfc1123Pattern(this.getRfc1123Pattern());
        dateFormatInfo.setUniversalSortableDateTimePattern(this.getUniversalSortableDateTimePattern());
        dateFormatInfo.setSortableDateTimeNoZonePattern(this.getSortableDateTimeNoZonePattern());
        dateFormatInfo.setMonthDayPattern(this.getMonthDayPattern());
        dateFormatInfo.setYearMonthPattern(this.getYearMonthPattern());
        // getCustomPatterns already returns a copy or null, so the clone gets its own array or
        // none.
        dateFormatInfo.setCustomPatterns(this.getCustomPatterns());
        if (this.formatPatternMap != null) {
            // The new HashMap copies the map's entries, but the String[] values stay shared with
            // the source.
            dateFormatInfo.setFormatPatternMap(new HashMap<Character, String[]>(this.formatPatternMap));
        }
        dateFormatInfo.setCultureId(this.getCultureId());
        return dateFormatInfo;
    }

    public int getCultureId() {
        return this.cultureId;
    }

    public void setCultureId(final int cultureId) {
        this.cultureId = cultureId;
    }

    String getCultureName() {
        return this.cultureName;
    }

    // The given name is not stored.
    void setCultureName(final String cultureName) {
        final String name = cultureName;
    }

    /**
     * A non-empty array is stored as a copy. Null or empty falls back to a single default era
     * name, so after this call the field is never null or empty.
     */
    public void setEraNames(final String[] names) {
        if (names != null && names.length > 0) {
            this.eraNames = this.copyArray(names);
        }
        else {
            this.eraNames = new String[] { "A.D." };
        }
    }

    public void setAbbreviatedEraNames(final String[] names) {
        if (names != null && names.length > 0) {
            this.abbreviatedEraNames = this.copyArray(names);
        }
        else {
            this.abbreviatedEraNames = new String[] { "AD" };
        }
    }

    /**
     * Null stays null, and an empty array is returned as is because it has no elements that could
     * change. Otherwise this makes a shallow copy, which is enough because the elements are
     * immutable Strings.
     */
    private String[] copyArray(final String[] source) {
        if (source == null) {
            return null;
        }
        final int length = source.length;
        if (length == 0) {
            return source;
        }
        final String[] copy = new String[length];
        System.arraycopy(source, 0, copy, 0, length);
        return copy;
    }

    @Override
    public boolean equals(final Object o) {
        // Compares the culture id, week rule, first day of week, era names, all name arrays,
        // designators, separators, the single patterns and the custom patterns. Arrays are
        // compared element by element through Arrays.equals, which treats two null arrays as
        // equal.
        if (o != null && o instanceof DateFormatInfo) {
            final DateFormatInfo dateFormatInfo = (DateFormatInfo)o;
            return this.getCultureId() == dateFormatInfo.getCultureId() && this.getCalendarWeekRule() == dateFormatInfo.getCalendarWeekRule() && this.getFirstDayOfWeek() == dateFormatInfo.getFirstDayOfWeek() && Arrays.equals(this.eraNames, dateFormatInfo.eraNames) && Arrays.equals(this.abbreviatedEraNames, dateFormatInfo.abbreviatedEraNames) && Arrays.equals(this.getAbbreviatedDayNamesCopy(), dateFormatInfo.getAbbreviatedDayNamesCopy()) && Arrays.equals(this.getAbbreviatedMonthGenitiveNames(), dateFormatInfo.getAbbreviatedMonthGenitiveNames()) && Arrays.equals(this.getAbbreviatedMonthNamesCopy(), dateFormatInfo.getAbbreviatedMonthNamesCopy()) && Arrays.equals(this.getDayNamesCopy(), dateFormatInfo.getDayNamesCopy()) && Arrays.equals(this.getMonthGenitiveNames(), dateFormatInfo.getMonthGenitiveNames()) && Arrays.equals(this.getMonthNamesCopy(), dateFormatInfo.getMonthNamesCopy()) && Arrays.equals(this.getShortestDayNames(), dateFormatInfo.getShortestDayNames()) && StringUtils.equals(this.getAMDesignator(), dateFormatInfo.getAMDesignator()) && StringUtils.equals(this.getPMDesignator(), dateFormatInfo.getPMDesignator()) && StringUtils.equals(this.getDateSeparator(), dateFormatInfo.getDateSeparator()) && StringUtils.equals(this.getTimeSeparator(), dateFormatInfo.getTimeSeparator()) && StringUtils.equals(this.getFullDateTimePattern(), dateFormatInfo.getFullDateTimePattern()) && StringUtils.equals(this.getLongDatePattern(), dateFormatInfo.getLongDatePattern()) && StringUtils.equals(this.getLongTimePattern(), dateFormatInfo.getLongTimePattern()) && StringUtils.equals(this.getShortDatePattern(), dateFormatInfo.getShortDatePattern()) && StringUtils.equals(this.getShortTimePattern(), dateFormatInfo.getShortTimePattern()) && StringUtils.equals(this.getRfc1123Pattern(), dateFormatInfo.getRfc1123Pattern()) && StringUtils.equals(this.getUniversalSortableDateTimePattern(), dateFormatInfo.getUniversalSortableDateTimePattern()) && StringUtils.equals(this.getSortableDateTimeNoZonePattern(), dateFormatInfo.getSortableDateTimeNoZonePattern()) && StringUtils.equals(this.getMonthDayPattern(), dateFormatInfo.getMonthDayPattern()) && StringUtils.equals(this.getYearMonthPattern(), dateFormatInfo.getYearMonthPattern()) && Arrays.equals(this.getCustomPatterns(), dateFormatInfo.getCustomPatterns());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as h = 31 * h + part, starting from readOnly as 1
        // or 0. A null field adds 0 and arrays add Arrays.hashCode. Booleans add 1 or 0, and int
        // arithmetic wraps silently on overflow.
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (this.readOnly ? 1 : 0) + ((this.amDesignator != null) ? this.amDesignator.hashCode() : 0))
                + ((this.pmDesignator != null) ? this.pmDesignator.hashCode() : 0))
                + ((this.dateSeparator != null) ? this.dateSeparator.hashCode() : 0))
                + ((this.timeSeparator != null) ? this.timeSeparator.hashCode() : 0))
                + ((this.shortDatePattern != null) ? this.shortDatePattern.hashCode() : 0))
                + ((this.longDatePattern != null) ? this.longDatePattern.hashCode() : 0))
                + ((this.shortTimePattern != null) ? this.shortTimePattern.hashCode() : 0))
                + ((this.longTimePattern != null) ? this.longTimePattern.hashCode() : 0))
                + ((this.monthDayPattern != null) ? this.monthDayPattern.hashCode() : 0))
                + ((this.yearMonthPattern != null) ? this.yearMonthPattern.hashCode() : 0))
                + ((this.fullDateTimePattern != null) ? this.fullDateTimePattern.hashCode() : 0))
                + ((this.rfc1123Pattern != null) ? this.rfc1123Pattern.hashCode() : 0))
                + ((this.sortableDateTimeNoZonePattern != null) ? this.sortableDateTimeNoZonePattern.hashCode() : 0))
                + ((this.universalSortableDateTimePattern != null) ? this.universalSortableDateTimePattern.hashCode() : 0))
                + this.firstDayOfWeek)
                + ((this.calendar != null) ? this.calendar.hashCode() : 0))
                + this.calendarWeekRule)
                + ((this.abbreviatedDayNames != null) ? Arrays.hashCode(this.abbreviatedDayNames) : 0))
                + ((this.dayNames != null) ? Arrays.hashCode(this.dayNames) : 0))
                + ((this.monthNames != null) ? Arrays.hashCode(this.monthNames) : 0))
                + ((this.abbreviatedMonthNames != null) ? Arrays.hashCode(this.abbreviatedMonthNames) : 0))
                + ((this.shortDatePatterns != null) ? Arrays.hashCode(this.shortDatePatterns) : 0))
                + ((this.longDatePatterns != null) ? Arrays.hashCode(this.longDatePatterns) : 0))
                + ((this.shortTimePatterns != null) ? Arrays.hashCode(this.shortTimePatterns) : 0))
                + ((this.longTimePatterns != null) ? Arrays.hashCode(this.longTimePatterns) : 0))
                + ((this.monthDayPatterns != null) ? Arrays.hashCode(this.monthDayPatterns) : 0))
                + ((this.yearMonthPatterns != null) ? Arrays.hashCode(this.yearMonthPatterns) : 0))
                + ((this.shortestDayNames != null) ? Arrays.hashCode(this.shortestDayNames) : 0))
                + this.calendarFlags)
                + (this.hasCustomOverride ? 1 : 0))
                + (this.useDefaultPatterns ? 1 : 0))
                + this.cultureId)
                + (this.isNeutralCulture ? 1 : 0))
                + ((this.nativeCalendarName != null) ? this.nativeCalendarName.hashCode() : 0))
                + ((this.dateTimePatternOverride != null) ? this.dateTimePatternOverride.hashCode() : 0))
                + ((this.eraNames != null) ? Arrays.hashCode(this.eraNames) : 0))
                + ((this.abbreviatedEraNames != null) ? Arrays.hashCode(this.abbreviatedEraNames) : 0))
                + ((this.dayOfWeekOverrides != null) ? Arrays.hashCode(this.dayOfWeekOverrides) : 0))
                + ((this.monthOverrides != null) ? Arrays.hashCode(this.monthOverrides) : 0))
                + ((this.eraValues != null) ? Arrays.hashCode(this.eraValues) : 0))
                + ((this.yearMonthFormats != null) ? Arrays.hashCode(this.yearMonthFormats) : 0))
                + ((this.monthGenitiveNames != null) ? Arrays.hashCode(this.monthGenitiveNames) : 0))
                + ((this.abbreviatedMonthGenitiveNames != null) ? Arrays.hashCode(this.abbreviatedMonthGenitiveNames) : 0))
                + ((this.overrideDateTimePatterns != null) ? Arrays.hashCode(this.overrideDateTimePatterns) : 0))
                + ((this.dateTimeFormatOverride != null) ? this.dateTimeFormatOverride.hashCode() : 0))
                + ((this.customPatterns != null) ? Arrays.hashCode(this.customPatterns) : 0))
                + ((this.formatPatternMap != null) ? this.formatPatternMap.hashCode() : 0);
    }

    static {
        // Assigned once by the static initializer when the class is loaded; the array holds
        // nineteen characters.
        formatSpecifierChars = new char[] { 'd', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y' };
    }
}
