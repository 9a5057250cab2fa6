/*
 * Builds the localized month, weekday and era names and the date and time pattern strings for one
 * locale and calendar type. The constructor sets three locale flags from the locale's string form
 * and creates DateFormatSymbols. The pick methods then choose either a built-in table (for he_IL
 * or iw_IL, ar_ or ar- and eu_ES) or the symbols' own arrays, and the pattern and separator
 * strings are copied from the provider's LocaleInfo. setCalendarType reruns the same selection,
 * and copy clones the object and then calls it so the clone gets its own calendar type and
 * symbols. The index lookups, getFullPattern and computeFlags read the state these steps leave
 * behind.
 */
package com.belvovio.parser.internal.localization.shaping.internal;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Cloneable lets cloneObject use Object.clone, which copies the fields shallowly, so copy must
 * rebuild the per-calendar state itself.
 */
public final class CalendarNames implements Cloneable {
    private String amMarker;
    private String pmMarker;
    private DateFormatSymbols symbols;
    /**
     * These five arrays are set only by the pick methods, in the constructor and in
     * setCalendarType, and may be the shared static tables below rather than private copies.
     */
    private String[] shortWeekdays;
    private String[] weekdays;
    private String[] shortMonths;
    private String[] months;
    private String[] eras;
    private boolean isHebrew;
    private boolean isArabic;
    private boolean isBasque;
    /**
     * Fixed name tables returned by reference in place of DateFormatSymbols data. Each weekday
     * table has seven entries, hebrewMonths has thirteen, the Arabic and Basque month tables
     * twelve, and each era table two.
     */
    private static String[] hebrewWeekdays = new String[]{"\u05d9\u05d5\u05dd\u00a0\u05e8\u05d0\u05e9\u05d5\u05df", "\u05d9\u05d5\u05dd\u00a0\u05e9\u05e0\u05d9", "\u05d9\u05d5\u05dd\u00a0\u05e9\u05dc\u05d9\u05e9\u05d9", "\u05d9\u05d5\u05dd\u00a0\u05e8\u05d1\u05d9\u05e2\u05d9", "\u05d9\u05d5\u05dd\u00a0\u05d7\u05de\u05d9\u05e9\u05d9", "\u05d9\u05d5\u05dd\u00a0\u05e9\u05d9\u05e9\u05d9", "\u05e9\u05d1\u05ea"};
    private static String[] hebrewWeekdaysShort = new String[]{"\u05d9\u05d5\u05dd\u00a0\u05d0", "\u05d9\u05d5\u05dd\u00a0\u05d1", "\u05d9\u05d5\u05dd\u00a0\u05d2", "\u05d9\u05d5\u05dd\u00a0\u05d3", "\u05d9\u05d5\u05dd\u00a0\u05d4", "\u05d9\u05d5\u05dd\u00a0\u05d5", "\u05e9\u05d1\u05ea"};
    private static String[] hebrewWeekdayLetters = new String[]{"\u05d0", "\u05d1", "\u05d2", "\u05d3", "\u05d4", "\u05d5", "\u05e9"};
    private static String[] hebrewMonths = new String[]{"\u05ea\u05e9\u05e8\u05d9", "\u05d7\u05e9\u05d5\u05df", "\u05db\u05e1\u05dc\u05d5", "\u05d8\u05d1\u05ea", "\u05e9\u05d1\u05d8", "\u05d0\u05d3\u05e8", "\u05d0\u05d3\u05e8 \u05d1", "\u05e0\u05d9\u05e1\u05df", "\u05d0\u05d9\u05d9\u05e8", "\u05e1\u05d9\u05d5\u05df", "\u05ea\u05de\u05d5\u05d6", "\u05d0\u05d1", "\u05d0\u05dc\u05d5\u05dc"};
    private static String[] hebrewEras = new String[]{"\u05dc\u05e1\u05e4\u05d9\u05e8\u05d4", "\u05dc\u05e1\u05e4\u05d9\u05e8\u05d4"};
    private static String[] arabicWeekdays = new String[]{"\u0627\u0644\u0627\u062d\u062f", "\u0627\u0644\u0627\u062b\u0646\u064a\u0646", "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621", "\u0627\u0644\u0627\u0631\u0628\u0639\u0627\u0621", "\u0627\u0644\u062e\u0645\u064a\u0633", "\u0627\u0644\u062c\u0645\u0639\u0629", "\u0627\u0644\u0633\u0628\u062a"};
    private static String[] arabicMonths = new String[]{"\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631", "\u0631\u0628\u064a\u0639\u00a0\u0627\u0644\u0623\u0648\u0644", "\u0631\u0628\u064a\u0639\u00a0\u0627\u0644\u062b\u0627\u0646\u064a", "\u062c\u0645\u0627\u062f\u0649\u00a0\u0627\u0644\u0623\u0648\u0644\u0649", "\u062c\u0645\u0627\u062f\u0649\u00a0\u0627\u0644\u062b\u0627\u0646\u064a\u0629", "\u0631\u062c\u0628", "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644", "\u0630\u0648\u00a0\u0627\u0644\u0642\u0639\u062f\u0629", "\u0630\u0648\u00a0\u0627\u0644\u062d\u062c\u0629"};
    private static String[] arabicEras = new String[]{"\u0628\u0639\u062f \u0627\u0644\u0647\u062c\u0631\u0629", "\u0628\u0639\u062f \u0627\u0644\u0647\u062c\u0631\u0629"};
    private static String[] basqueWeekdays = new String[]{"igandea", "astelehena", "asteartea", "asteazkena", "osteguna", "ostirala", "larunbata"};
    private static String[] basqueWeekdaysShort = new String[]{"ig.", "al.", "ar.", "az.", "og.", "or.", "lr."};
    private static String[] basqueMonths = new String[]{"urtarrila", "otsaila", "martxoa", "apirila", "maiatza", "ekaina", "uztaila", "abuztu", "iraila", "urria", "azaroa", "abendua"};
    private static String[] basqueMonthsShort = new String[]{"urt.", "ots.", "mar.", "api.", "mai.", "eka.", "uzt.", "abu.", "ira.", "urr.", "aza.", "abe."};

    static {
        // Not used.
        String[] eraAbbreviations = {"A.D.", "B.C", "AD", "BC"};
    }

    /**
     * Becomes true only as the constructor's last step, so computeFlags does nothing while the
     * object is still being built.
     */
    private boolean initialized;
    /**
     * A value of 0 tells computeFlags to compute the flags again, so a nonzero result is computed
     * once and then reused.
     */
    private int flags;
    private String dateSeparator;
    private String longDatePattern;
    private String dateTimePattern;
    private String shortDatePattern;
    private String amDesignator;
    private String pmDesignator;
    private String timeSeparator;
    private String fullDatePattern;
    private String localeName;
    private Locale locale;
    private String timePattern;
    private String shortTimePattern;
    private String decimalSeparator;
    private String shortDateTimePattern;
    private String zeroDigit;
    private String fullTimePattern;
    /**
     * Built on first use by getFullPattern and then kept.
     */
    private String fullPattern;
    private CalendarType calendarType;

    /**
     * Takes its settings from LocaleContext.current(), while createDefault uses
     * LocaleSource.defaultSource() instead.
     */
    public CalendarNames() {
        this(LocaleContext.current());
    }

    private CalendarNames(LocaleSource localeSource) {
        this(localeSource.getLocaleProvider(), localeSource.getCalendarType());
    }

    /**
     * The order matters: localeName, calendarType, the three locale flags and symbols must all be
     * set before the pick methods run, because those methods read them. Locale.toString joins
     * language and country with an underscore, so a Hebrew Israel locale gives "he_IL" and matches
     * isHebrew, while a language-only locale such as "ar" matches neither of the Arabic prefixes.
     */
    public CalendarNames(LocaleProvider localeProvider, CalendarType calendarType) {
        this.flags = 0;
        Locale locale = localeProvider.getLocale();
        this.localeName = localeProvider.getName();
        String localeString = locale.getLanguage();
        this.calendarType = calendarType;
        localeString = locale.toString();
        this.isHebrew = "he_IL".equals(localeString) || "iw_IL".equals(localeString);
        this.isArabic = localeString.startsWith("ar_") || localeString.startsWith("ar-");
        this.isBasque = "eu_ES".equals(localeString);
        this.symbols = new DateFormatSymbols(locale);
        this.shortWeekdays = this.pickShortWeekdays();
        // The result is not stored.
        this.loadShortWeekdays();
        this.weekdays = this.pickWeekdays();
        this.shortMonths = this.pickShortMonths();
        this.months = this.pickMonths();
        this.eras = this.pickEras();
        this.locale = locale;
        LocaleInfo localeInfo = localeProvider.getLocaleInfo();
        this.fullDatePattern = localeInfo.getFullDatePattern();
        this.dateTimePattern = localeInfo.getDateTimePattern();
        this.dateSeparator = localeInfo.getDateSeparator();
        this.timePattern = localeInfo.getTimePattern();
        this.amMarker = localeInfo.getAmMarker();
        this.pmMarker = localeInfo.getPmMarker();
        this.timeSeparator = localeInfo.getTimeSeparator();
        this.amDesignator = localeInfo.getAmDesignator();
        this.fullTimePattern = localeInfo.getFullTimePattern();
        this.shortDatePattern = localeInfo.getShortDatePattern();
        this.longDatePattern = localeInfo.getLongDatePattern();
        this.decimalSeparator = localeInfo.getDecimalSeparator();
        this.shortDateTimePattern = localeInfo.getShortDateTimePattern();
        this.zeroDigit = localeInfo.getZeroDigit();
        this.initialized = true;
    }

    /**
     * Returns the CalendarNames held by the current LocaleContext rather than building a new one.
     */
    public static CalendarNames getDefault() {
        return LocaleContext.current().getCalendarNames();
    }

    private String[] pickShortWeekdays() {
        if (this.isHebrew) {
            // The single-entry table is used for a HebrewCalendar and the longer short-form table
            // for any other calendar type with a Hebrew locale.
            return this.calendarType instanceof HebrewCalendar ? hebrewWeekdayLetters : hebrewWeekdaysShort;
        } else if (this.isArabic) {
            return arabicWeekdays;
        } else {
            // Arabic locales use the same seven names for short and long weekdays.
            return this.isBasque ? basqueWeekdaysShort : dropFirstElement(this.symbols.getShortWeekdays());
        }
    }

    private String[] loadShortWeekdays() {
        return dropFirstElement(this.symbols.getShortWeekdays());
    }

    private String[] pickWeekdays() {
        if (this.isHebrew) {
            return hebrewWeekdays;
        } else if (this.isArabic) {
            return arabicWeekdays;
        } else {
            return this.isBasque ? basqueWeekdays : dropFirstElement(this.symbols.getWeekdays());
        }
    }

    // DateFormatSymbols weekday arrays start with an empty entry at index 0.
    private static String[] dropFirstElement(String[] source) {
        // The result is one shorter than the source, so an array of eight names becomes seven. An
        // empty source would give a negative length and make the array allocation throw.
        String[] result = new String[source.length - 1];
        System.arraycopy(source, 1, result, 0, result.length);
        return result;
    }

    private String[] pickMonths() {
        // This test compares localeName, the provider's name with a hyphen, while isHebrew
        // compares the underscore form. So a Hebrew locale only gets hebrewMonths when the
        // calendar is a HebrewCalendar and the name is exactly "he-IL".
        if (this.calendarType instanceof HebrewCalendar && "he-IL".equals(this.localeName)) {
            return hebrewMonths;
        } else if ((!(this.calendarType instanceof ArabicCalendar) || !this.localeName.startsWith("ar-")) && !this.isArabic) {
            return this.calendarType instanceof BasqueCalendar && this.isBasque ? basqueMonths : this.symbols.getMonths();
        } else {
            return arabicMonths;
        }
    }

    private String[] pickShortMonths() {
        if (this.calendarType instanceof HebrewCalendar && "he-IL".equals(this.localeName)) {
            return hebrewMonths;
        } else if ((!(this.calendarType instanceof ArabicCalendar) || !this.localeName.startsWith("ar-")) && !this.isArabic) {
            // Same selection as pickMonths, except that the Basque and default cases return the
            // short forms. The Hebrew and Arabic cases reuse the full month tables.
            return this.calendarType instanceof BasqueCalendar && this.isBasque ? basqueMonthsShort : this.symbols.getShortMonths();
        } else {
            return arabicMonths;
        }
    }

    /**
     * The era tables are chosen by locale alone, regardless of the calendar type.
     */
    private String[] pickEras() {
        if (this.isHebrew) {
            return hebrewEras;
        } else {
            return this.isArabic ? arabicEras : this.symbols.getEras();
        }
    }

    /**
     * The index is 1-based: index 1 returns shortMonths[0]. Anything below 1 or above the month
     * count throws IllegalArgumentException.
     */
    final String getShortMonth(int index) {
        if (index >= 1 && index <= this.months.length) {
            return this.shortMonths[index - 1];
        } else {
            throw new IllegalArgumentException("Out of month range" + index);
        }
    }

    final String getMonth(int index) {
        if (index >= 1 && index <= this.months.length) {
            return this.months[index - 1];
        } else {
            throw new IllegalArgumentException("Out of month range" + index);
        }
    }

    /**
     * The index is 1-based like the month lookups, so 1 returns eras[0].
     */
    final String getEra(int index) {
        if (index >= 1 && index <= this.eras.length) {
            return this.eras[index - 1];
        } else {
            throw new IllegalArgumentException("Out of range " + index);
        }
    }

    /**
     * The index is 0-based: with seven weekday names, 0 through 6 are accepted and 7 throws.
     */
    final String getShortWeekday(int index) {
        if (index >= 0 && index <= this.weekdays.length - 1) {
            return this.shortWeekdays[index];
        } else {
            throw new IllegalArgumentException("Out of range " + index);
        }
    }

    final String getWeekday(int index) {
        if (index >= 0 && index <= this.weekdays.length - 1) {
            return this.weekdays[index];
        } else {
            throw new IllegalArgumentException("Out of range " + index);
        }
    }

    public final String getAmMarker() {
        return this.amMarker;
    }

    public final String getPmMarker() {
        return this.pmMarker;
    }

    public final String getLongDatePattern() {
        return this.longDatePattern;
    }

    public final String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public final String getAmDesignator() {
        return this.amDesignator;
    }

    public final String getTimeSeparator() {
        return this.timeSeparator;
    }

    public final String getDateSeparator() {
        return this.dateSeparator;
    }

    public final String getDateTimePattern() {
        return this.dateTimePattern;
    }

    public final String getFullDatePattern() {
        return this.fullDatePattern;
    }

    public final String getTimePattern() {
        return this.timePattern;
    }

    public final String getDecimalSeparator() {
        return this.decimalSeparator;
    }

    public final String getShortDateTimePattern() {
        return this.shortDateTimePattern;
    }

    public final String getZeroDigit() {
        return this.zeroDigit;
    }

    public final String getFullTimePattern() {
        return this.fullTimePattern;
    }

    /**
     * Joins dateSeparator and timePattern with a single space between them.
     */
    public final String formatDateTime() {
        return this.dateSeparator + " " + this.timePattern;
    }

    /**
     * Joins dateSeparator and fullDatePattern with a single space between them.
     */
    final String formatDateTimeShort() {
        return this.dateSeparator + " " + this.fullDatePattern;
    }

    public final CalendarType getCalendarType() {
        return this.calendarType;
    }

    /**
     * Repeats the constructor's selection steps for the new calendar type. The locale flags and
     * localeName stay as the constructor set them, and a fresh DateFormatSymbols is created before
     * the picks that read it. The cached flags and fullPattern keep their values.
     */
    public final void setCalendarType(CalendarType calendarType) {
        this.calendarType = calendarType;
        this.symbols = new DateFormatSymbols(this.locale);
        this.shortWeekdays = this.pickShortWeekdays();
        // The result is not stored.
        this.loadShortWeekdays();
        this.weekdays = this.pickWeekdays();
        this.shortMonths = this.pickShortMonths();
        this.months = this.pickMonths();
        this.eras = this.pickEras();
    }

    final boolean usesSpecialFormat() {
        // Only the calendar kinds 3 and 4 give true.
        switch (this.calendarType.getKind()) {
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a new instance each time, unlike getDefault, which returns the instance held by the
     * context.
     */
    public static CalendarNames createDefault() {
        return new CalendarNames(LocaleSource.defaultSource());
    }

    final String getFullPattern() {
        // The cache stays valid because dateSeparator and dateTimePattern are set only in the
        // constructor. For example, "/" and "HH:mm" give "/ HH:mm zzz".
        if (this.fullPattern == null) {
            this.fullPattern = this.dateSeparator + " " + this.dateTimePattern + " zzz";
        }

        return this.fullPattern;
    }

    final int computeFlags() {
        if (this.flags == 0 && this.initialized) {
            this.flags = 0;
            // Combines with OR the bits returned by four ShapingHelper calls over the month,
            // weekday and locale data. Months are picked fresh here, while the short names come
            // from the stored fields.
            this.flags |= ShapingHelper.diffFlags(this.pickMonths(), this.shortMonths, this.pickShortMonths(), this.shortMonths);
            this.flags |= ShapingHelper.diffRange(this.pickMonths(), this.shortMonths, this.pickShortMonths(), this.shortMonths);
            this.flags |= ShapingHelper.weekdayFlags(this.weekdays, this.shortWeekdays);
            this.flags |= ShapingHelper.localeFlags(this.localeName);
        }

        return this.flags;
    }

    public final CalendarNames copy() {
        // The clone starts with the original's fields, including its cached flags and fullPattern.
        // setCalendarType then gives it a copied calendar type, a new DateFormatSymbols and
        // freshly picked name arrays.
        CalendarNames copy = (CalendarNames) this.cloneObject();
        copy.setCalendarType((CalendarType) this.calendarType.copyType());
        return copy;
    }

    private Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone is not expected to throw. If it does, the
            // checked exception is wrapped in IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pairs a set of shape flags with a ShapeRange. The no-argument constructor leaves the flags
     * at 0 and shapeRange null.
     */
    static class ShapingResult {
        int shapeFlags;
        ShapeRange shapeRange;

        public ShapingResult() {
        }

        ShapingResult(int shapeFlags, int start, int length, int rangeFlags) {
            this.shapeFlags = shapeFlags;
            this.shapeRange = new ShapeRange(start, length, rangeFlags);
        }
    }
}
