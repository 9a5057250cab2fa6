/*
 * Stores a point in time as a count of 100-nanosecond ticks from midnight, 1 January of year 1,
 * packed with a two-bit kind tag into one long, and supports arithmetic, calendar fields,
 * conversion to and from Java dates, file times and OLE day numbers, and culture-driven formatting
 * and parsing. Constructors and the add methods check ranges through dateToTicks, timeToTicks and
 * addTicks, while the private fromTicks wraps already-packed data without checks. Field getters,
 * comparison, equality and hashing all read the tick count with the kind bits masked off.
 * Formatting expands one-letter specifiers through DateFormatter. Parsing goes through
 * tryParseCore, which tries lists of lenient patterns via tryParseFormat before the culture's
 * custom patterns, while the exact entry points go straight to tryParseExactFormat; results come
 * back through caller-supplied one-element arrays.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.globalization.Calendar2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.DateFormatInfo;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTime2 extends TypedWrapper implements StringFormatter, Comparable {
   /**
    * The standard one-letter specifiers that getAllFormats walks in order; each letter here must
    * be accepted by the switch in getFormats(char, DateFormatInfo), or getAllFormats throws.
    */
   char[] formatChars = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
   /**
    * A tick is 100 ns, so there are 10,000 per millisecond; each larger tick constant scales the
    * one before it by 1000, 60, 60 and 24.
    */
   private static final long TICKS_PER_MS = 10000L;
   private static final long TICKS_PER_SECOND = 10000000L;
   private static final long TICKS_PER_MINUTE = 600000000L;
   private static final long TICKS_PER_HOUR = 36000000000L;
   private static final long TICKS_PER_DAY = 864000000000L;
   private static final int MILLIS_PER_SECOND = 1000;
   private static final int MILLIS_PER_MINUTE = 60000;
   private static final int MILLIS_PER_HOUR = 3600000;
   private static final int MILLIS_PER_DAY = 86400000;
   /**
    * Gregorian cycle lengths used by getDatePart: a 4-year block holds one leap day, a 100-year
    * block drops one (36,524), and a 400-year block restores it (146,097).
    */
   private static final int DAYS_PER_YEAR = 365;
   private static final int DAYS_PER_4_YEARS = 1461;
   private static final int DAYS_PER_100_YEARS = 36524;
   private static final int DAYS_PER_400_YEARS = 146097;
   private static final int DAYS_BEFORE_MAX = 584388;
   private static final int DAYS_TO_1900 = 693593;
   private static final int DAYS_IN_RANGE = 3652059;
   static final long MIN_TICKS = 0L;
   /**
    * The largest legal tick count is DAYS_IN_RANGE × TICKS_PER_DAY − 1, the last tick of 31
    * December 9999; every public constructor rejects ticks outside 0..MAX_TICKS.
    */
   static final long MAX_TICKS = 3155378975999999999L;
   /**
    * The same span as DAYS_IN_RANGE, in milliseconds (3,652,059 × 86,400,000); addScaled checks
    * deltas against it before scaling them to ticks, so the scaled value stays inside a long.
    */
   private static final long TEN_THOUSAND_YEARS_MS = 315537897600000L;
   /**
    * Ticks at the file-time zero point: fromFileTimeUtc adds it and toFileTimeInternal subtracts
    * it.
    */
   private static final long FILETIME_EPOCH_TICKS = 504911232000000000L;
   /**
    * Ticks at OLE day 0.0 and the lowest tick count getOleValue accepts; OLE_MIN_DATE and
    * OLE_MAX_DATE bound the day numbers oleDateToTicks accepts, both ends exclusive.
    */
   private static final long OLE_ZERO_TICKS = 599264352000000000L;
   private static final long OLE_MIN_TICKS = 31241376000000000L;
   private static final double OLE_MIN_DATE = -657435.0D;
   private static final double OLE_MAX_DATE = 2958466.0D;
   /**
    * Kind codes taken by the kind constructors and returned by getKind. A kind is stored shifted
    * left by KIND_SHIFT, so 1 sets bit 62 and 2 sets bit 63, the sign bit; the constructors refuse
    * 3.
    */
   private static final int KIND_UNSPECIFIED = 0;
   private static final int KIND_UTC = 1;
   private static final int KIND_LOCAL = 2;
   private static final int KIND_RESERVED = 3;
   /**
    * Cumulative days before each month in a common and a leap year; index 12 is the year length,
    * so a month's length is a difference of neighbours, e.g. leap February is 60 − 31 = 29.
    */
   private static final int[] DAYS_TO_MONTH_365 = new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
   private static final int[] DAYS_TO_MONTH_366 = new int[]{0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};
   /**
    * A read-only bound: copyTo refuses to write into it, so the parsers copy MIN_VALUE's data into
    * result slots but never change the shared instance.
    */
   public static final DateTime2 MIN_VALUE = new DateTime2(0L, true);
   public static final DateTime2 MAX_VALUE;
   public static final long LOCAL_MIN_MILLIS = -62135769599766L - (long) TimeZone.getDefault().getOffset(DateTime2.LOCAL_MIN_MILLIS);
   /**
    * These masks split data: the low 62 bits hold the tick count and the top two bits hold the
    * kind.
    */
   private static final long TICKS_MASK = 4611686018427387903L;
   private static final long KIND_MASK = -4611686018427387904L;
   private static final long KIND_SIGN_BIT = Long.MIN_VALUE;
   private static final long KIND_UTC_BITS = 4611686018427387904L;
   private static final long KIND_NONE_BITS = 0L;
   private static final long KIND_UTC_BITS_COPY = 4611686018427387904L;
   private static final long KIND_SIGN_BIT_COPY = Long.MIN_VALUE;
   private static final long KIND_MASK_COPY = -4611686018427387904L;
   private static final int KIND_SHIFT = 62;
   private static final String PARAM_TICKS = "ticks";
   private static final String DATA_FIELD_NAME = "dateData";
   /**
    * The packed value, with ticks in bits 0–61 and kind in bits 62–63; the arithmetic methods add
    * the kind bits back to the ticks they compute.
    */
   private long data;
   private Locale locale;
   /**
    * True only for MIN_VALUE and MAX_VALUE, which are built through the private constructor;
    * copyTo checks this flag on its target.
    */
   private final boolean readOnly;
   /**
    * Milliseconds added to the Java clock in getCurrentFileTime before it scales to ticks.
    */
   public static final long FILETIME_OFFSET_MS = 11644473600000L;
   public static final long TICKS_PER_MILLIS = 10000L;
   /**
    * Milliseconds from tick zero to the Java epoch; toJavaMillis and fromUnixMilliseconds shift by
    * it, and 6.21355968E13 in the offset helpers is the same number as a double.
    */
   public static final long EPOCH_MILLIS_FROM_YEAR_1 = 62135596800000L;
   private static final String NOT_RECOGNIZED_MESSAGE = "String was not recognized as a valid DateTime.";
   /**
    * Candidate date patterns for lenient parsing; getDatePatterns picks one list from the
    * culture's short date pattern, and the static initializer fills them all.
    */
   private static String[] DEFAULT_DATE_PATTERNS;
   private static String[] MONTH_FIRST_PATTERNS;
   private static String[] YEAR_DAY_MONTH_PATTERNS;
   private static String[] DAY_FIRST_PATTERNS;
   private static String[] DAY_MONTH_YEAR_PATTERNS;
   /**
    * Time patterns tried on their own and as the second part after a date pattern; they are tried
    * in array order and the first success wins.
    */
   private static String[] TIME_PATTERNS;
   /**
    * Patterns for input without a full date, chosen by whether d comes before M in the culture's
    * month-day pattern.
    */
   private static String[] MONTH_DAY_PATTERNS;
   private static String[] DAY_MONTH_PATTERNS;

   public Locale getLocale() {
      return this.locale;
   }

   public void setLocale(Locale value) {
      this.locale = value;
   }

   /**
    * Holds tick 0 with kind 0: equal in value to MIN_VALUE, but writable.
    */
   public DateTime2() {
      this.locale = Locale.getDefault();
      this.data = 0L;
      this.readOnly = false;
   }

   /**
    * Takes a bare tick count only: a value with a kind bit set is either negative or above
    * MAX_TICKS, and it is rejected.
    */
   public DateTime2(long ticks) {
      this(ticks, false);
   }

   private DateTime2(long ticks, boolean readOnly) {
      this.locale = Locale.getDefault();
      if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
         this.data = ticks;
         this.readOnly = readOnly;
      } else {
         throw new ArgumentOutOfRangeException2("ticks", "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
      }
   }

   /**
    * Wraps packed data with no range or kind check; callers must bound the ticks first and OR the
    * kind bits in themselves. The result is always writable.
    */
   private static DateTime2 fromTicks(long ticks) {
      DateTime2 DateTime2 = new DateTime2();
      DateTime2.data = ticks;
      return DateTime2;
   }

   /**
    * Packs a checked tick count with kind 0, 1 or 2 in the top bits. Kind 3 is refused, so this
    * path never sets both top bits.
    */
   public DateTime2(long ticks, long kind) {
      this.locale = Locale.getDefault();
      if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
         if ((long) 0 <= kind && kind <= 2L) {
            this.data = ticks | kind << 62;
            this.readOnly = false;
         } else {
            throw new ArgumentException2("Invalid DateTimeKind value.");
         }
      } else {
         throw new ArgumentOutOfRangeException2("ticks", "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
      }
   }

   /**
    * Always sets the sign bit, and also sets bit 62 when isAmbiguousDst is true; getKind reports 2
    * for either pattern. Only the assert checks the kind argument, and it runs only when
    * assertions are enabled.
    */
   DateTime2(long ticks, long kind, boolean isAmbiguousDst) {
      this.locale = Locale.getDefault();
      if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
         assert kind == 2L : "Internal Constructor is for local times only";
         this.data = ticks | (isAmbiguousDst ? -4611686018427387904L : Long.MIN_VALUE);
         this.readOnly = false;
      } else {
         throw new ArgumentOutOfRangeException2("ticks", "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
      }
   }

   /**
    * dateToTicks does the range checking; the result is midnight of the given date with kind 0.
    */
   public DateTime2(int year, int month, int day) {
      this.locale = Locale.getDefault();
      this.data = dateToTicks(year, month, day);
      this.readOnly = false;
   }

   /**
    * Converts through the supplied calendar at midnight, then checks that the ticks it returns are
    * in the legal range.
    */
   public DateTime2(int year, int month, int day, Calendar2 calendar) {
      this.locale = Locale.getDefault();
      if (calendar == null) {
         throw new ArgumentNullException2("calendar");
      } else {
         long ticks = calendar.toDateTime(year, month, day, 0, 0, 0, 0).getTicks();
         if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
            this.data = ticks;
            this.readOnly = false;
         } else {
            throw new ArgumentException2("Arg_DateTimeRange");
         }
      }
   }

   /**
    * No separate range check is needed: dateToTicks stops at 9999-12-31 and timeToTicks stays
    * below one day, so the sum is at most MAX_TICKS.
    */
   public DateTime2(int year, int month, int day, int hour, int minute, int second) {
      this.locale = Locale.getDefault();
      this.data = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
      this.readOnly = false;
   }

   public DateTime2(int year, int month, int day, int hour, int minute, int second, long kind) {
      this.locale = Locale.getDefault();
      long ticks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
      if ((long) 0 <= kind && kind <= 2L) {
         this.data = ticks | kind << 62;
         this.readOnly = false;
      } else {
         throw new ArgumentException2("Invalid DateTimeKind value.");
      }
   }

   public DateTime2(int year, int month, int day, int hour, int minute, int second, Calendar2 calendar) {
      this.locale = Locale.getDefault();
      if (calendar == null) {
         throw new ArgumentNullException2("calendar");
      } else {
         long ticks = calendar.toDateTime(year, month, day, hour, minute, second, 0).getTicks();
         if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
            this.data = ticks;
            this.readOnly = false;
         } else {
            throw new ArgumentException2("Arg_DateTimeRange");
         }
      }
   }

   /**
    * Milliseconds must be 0–999; each adds 10,000 ticks before the range check.
    */
   public DateTime2(int year, int month, int day, int hour, int minute, int second, int millisecond) {
      this.locale = Locale.getDefault();
      long ticks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
      if (millisecond >= 0 && millisecond < 1000) {
         ticks += (long) millisecond * 10000L;
         if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
            this.data = ticks;
            this.readOnly = false;
         } else {
            throw new ArgumentException2("Arg_DateTimeRange");
         }
      } else {
         throw new ArgumentOutOfRangeException2("millisecond");
      }
   }

   public DateTime2(int year, int month, int day, int hour, int minute, int second, int millisecond, long kind) {
      this.locale = Locale.getDefault();
      long ticks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
      if (millisecond >= 0 && millisecond < 1000) {
         ticks += (long) millisecond * 10000L;
         if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
            if ((long) 0 <= kind && kind <= 2L) {
               this.data = ticks | kind << 62;
               this.readOnly = false;
            } else {
               throw new ArgumentException2("Invalid DateTimeKind value.");
            }
         } else {
            throw new ArgumentException2("Arg_DateTimeRange");
         }
      } else {
         throw new ArgumentOutOfRangeException2("millisecond");
      }
   }

   /**
    * The calendar is asked for whole seconds only; milliseconds are checked and added here
    * afterwards.
    */
   public DateTime2(int year, int month, int day, int hour, int minute, int second, int millisecond, Calendar2 calendar) {
      this.locale = Locale.getDefault();
      if (calendar == null) {
         throw new ArgumentNullException2("calendar");
      } else {
         long ticks = calendar.toDateTime(year, month, day, hour, minute, second, 0).getTicks();
         if (millisecond >= 0 && millisecond < 1000) {
            ticks += (long) millisecond * 10000L;
            if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
               this.data = ticks;
               this.readOnly = false;
            } else {
               throw new ArgumentException2("Arg_DateTimeRange");
            }
         } else {
            throw new ArgumentOutOfRangeException2("millisecond");
         }
      }
   }

   /**
    * Same as the form above, then packs kind 0–2; a bad kind is reported only after the date and
    * time have passed their checks.
    */
   public DateTime2(int year, int month, int day, int hour, int minute, int second, int millisecond, Calendar2 calendar, long kind) {
      this.locale = Locale.getDefault();
      if (calendar == null) {
         throw new ArgumentNullException2("calendar");
      } else {
         long ticks = calendar.toDateTime(year, month, day, hour, minute, second, 0).getTicks();
         if (millisecond >= 0 && millisecond < 1000) {
            ticks += (long) millisecond * 10000L;
            if ((long) 0 <= ticks && ticks <= 3155378975999999999L) {
               if ((long) 0 <= kind && kind <= 2L) {
                  this.data = ticks | kind << 62;
                  this.readOnly = false;
               } else {
                  throw new ArgumentException2("kind");
               }
            } else {
               throw new ArgumentException2("Arg_DateTimeRange");
            }
         } else {
            throw new ArgumentOutOfRangeException2("millisecond");
         }
      }
   }

   /**
    * Every field getter, comparison and hash reads through this, so the kind never affects their
    * results.
    */
   private long getTicksMasked() {
      return this.data & 4611686018427387903L;
   }

   private long getKindBits() {
      return this.data & -4611686018427387904L;
   }

   /**
    * Adds the duration's ticks through addTicks and keeps this value's kind.
    */
   public DateTime2 addTimeOfDay(TimeOfDay td) {
      return this.addTicks(td.getTicks());
   }

   public static DateTime2 addTimeOfDay(DateTime2 t, TimeOfDay td) {
      return t.addTimeOfDay(td);
   }

   /**
    * Scales a fractional amount to milliseconds, rejects anything at or beyond the full range in
    * milliseconds, then scales to ticks; the cast truncates toward zero. addMinutes(1.5) gives
    * 90,000 ms, so 900,000,000 ticks are added.
    */
   private DateTime2 addScaled(double delta, int multiplier) {
      long ticks = (long)(delta * (double)multiplier);
      if (!(ticks <= -315537897600000L) && !(ticks >= 315537897600000L)) {
         return this.addTicks((long)(delta * (double)multiplier * 10000.0D));
      } else {
         throw new ArgumentOutOfRangeException2("value");
      }
   }

   /**
    * Each add helper gives addScaled its unit in milliseconds: 86,400,000 per day, 3,600,000 per
    * hour, 60,000 per minute and 1,000 per second.
    */
   public DateTime2 addDays(double days) {
      return this.addScaled(days, 86400000);
   }

   public DateTime2 addHours(double hours) {
      return this.addScaled(hours, 3600000);
   }

   public DateTime2 addMilliseconds(double value) {
      return this.addScaled(value, 1);
   }

   public DateTime2 addMinutes(double value) {
      return this.addScaled(value, 60000);
   }

   /**
    * Works on calendar fields. The zero-based month index i is split into a month and a year
    * shift, the day is clamped to the new month's length, and the time of day and kind bits are
    * kept. Negative i is split like a floor division: January minus one month gives i = −1, month
    * 12 + 0 = 12, year shift (−1 − 11) / 12 = −1. March 31 plus one month gives i = 3, April, day
    * 30.
    */
   public DateTime2 addMonths(int months) {
      if (months >= -120000 && months <= 120000) {
         int y = this.getYear();
         int m = this.getMonth();
         int d = this.getDay();
         int i = m - 1 + months;
         int deltaYears;
         if (i >= 0) {
            m = i % 12 + 1;
            deltaYears = i / 12;
         } else {
            m = 12 + (i + 1) % 12;
            deltaYears = (i - 11) / 12;
         }

         y += deltaYears;
         // A year outside 1–9999 after the shift throws IndexOutOfBoundsException, while the check
         // on months above throws ArgumentOutOfRangeException2.
         if (y >= 1 && y <= 9999) {
            int daysInMonth = getDaysInMonth(y, m);
            if (d > daysInMonth) {
               d = daysInMonth;
            }

            // + binds tighter than |, so the kind bits are ORed onto the summed ticks; the
            // remainder term keeps the time of day.
            return fromTicks(dateToTicks(y, m, d) + this.getTicksMasked() % 864000000000L | this.getKindBits());
         } else {
            throw new IndexOutOfBoundsException("months");
         }
      } else {
         throw new ArgumentOutOfRangeException2("months");
      }
   }

   public DateTime2 addSeconds(double seconds) {
      return this.addScaled(seconds, 1000);
   }

   /**
    * The bounds are written as differences from the current count, so the check itself cannot
    * overflow; the sum must fall in 0..MAX_TICKS, and the result keeps this value's kind bits.
    */
   public DateTime2 addTicks(long ticks) {
      long ticksMasked = this.getTicksMasked();
      if (ticks <= MAX_TICKS - ticksMasked && ticks >= 0L - ticksMasked) {
         return fromTicks(ticksMasked + ticks | this.getKindBits());
      } else {
         throw new ArgumentOutOfRangeException2("value");
      }
   }

   /**
    * Becomes twelve months per year, so day clamping applies: February 29 plus one year gives
    * February 28.
    */
   public DateTime2 addYears(int years) {
      if (years >= -10000 && years <= 10000) {
         return this.addMonths(years * 12);
      } else {
         throw new ArgumentOutOfRangeException2("years");
      }
   }

   /**
    * In these four helpers null is earlier than any value: isAfter(x, null) is true for non-null
    * x, isBefore(null, y) is true for any y, and two nulls count as before and before-or-equal but
    * never after. Kind bits are ignored.
    */
   public static boolean isAfter(DateTime2 t1, DateTime2 t2) {
      return t1 != null && (t2 == null || t1.getTicksMasked() > t2.getTicksMasked());
   }

   public static boolean isAfterOrEqual(DateTime2 t1, DateTime2 t2) {
      return t1 != null && (t2 == null || t1.getTicksMasked() >= t2.getTicksMasked());
   }

   public static boolean isBefore(DateTime2 t1, DateTime2 t2) {
      return t1 == null || t2 != null && t1.getTicksMasked() < t2.getTicksMasked();
   }

   public static boolean isBeforeOrEqual(DateTime2 t1, DateTime2 t2) {
      return t1 == null || t2 != null && t1.getTicksMasked() <= t2.getTicksMasked();
   }

   /**
    * Null counts as MIN_VALUE, so null compares equal to a tick-0 value, and the identity check
    * makes two nulls equal. The result is −1, 0 or 1 by tick count alone.
    */
   public static int compareDates(DateTime2 t1, DateTime2 t2) {
      if (t1 == t2) {
         return 0;
      } else {
         if (t1 == null) {
            t1 = MIN_VALUE.copy();
         }

         if (t2 == null) {
            t2 = MIN_VALUE.copy();
         }

         long ticks1 = t1.getTicksMasked();
         long ticks2 = t2.getTicksMasked();
         if (ticks1 > ticks2) {
            return 1;
         } else {
            return ticks1 < ticks2 ? -1 : 0;
         }
      }
   }

   /**
    * Returns 1 when this is later or obj is null, −1 when it is earlier, and 0 when the ticks are
    * equal whatever the kinds.
    */
   public int compareValue(DateTime2 obj) {
      if (obj == null) {
         return 1;
      } else {
         long ticks1 = obj.getTicksMasked();
         long ticks2 = this.getTicksMasked();
         if (ticks2 > ticks1) {
            return 1;
         } else {
            return ticks2 < ticks1 ? -1 : 0;
         }
      }
   }

   /**
    * Counts the days before the date: 365 per elapsed year, plus leap days (every 4th year, minus
    * every 100th, plus every 400th), plus the days before the month, plus day − 1. For 2000-03-01,
    * n = 1999 gives 729,635 + 499 − 19 + 4 = 730,119, then + 60 + 0 = 730,179 days, times
    * TICKS_PER_DAY.
    */
   private static long dateToTicks(int year, int month, int day) {
      if (year >= 1 && year <= 9999 && month >= 1 && month <= 12) {
         int[] array = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
         if (day >= 1 && day <= array[month] - array[month - 1]) {
            int n = year - 1;
            long num = (long) (n * 365 + n / 4 - n / 100 + n / 400 + array[month - 1] + day - 1);
            return num * 864000000000L;
         } else {
            throw new ArgumentOutOfRangeException2("Year, Month, and Day parameters describe an un-representable DateTime.");
         }
      } else {
         throw new ArgumentOutOfRangeException2("Year, Month, and Day parameters describe an un-representable DateTime.");
      }
   }

   /**
    * Checks each field, then lets TimeOfDay compute the ticks; a second value of 60 is rejected.
    */
   private static long timeToTicks(int hour, int minute, int second) {
      if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60) {
         TimeOfDay td = new TimeOfDay(hour, minute, second);
         return td.getTicks();
      } else {
         throw new ArgumentOutOfRangeException2("Hour, Minute, and Second parameters describe an un-representable DateTime.");
      }
   }

   /**
    * A year outside 1–9999 also throws, through isLeapYear.
    */
   public static int getDaysInMonth(int year, int month) {
      if (month >= 1 && month <= 12) {
         int[] array = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
         return array[month] - array[month - 1];
      } else {
         throw new ArgumentOutOfRangeException2("month", "Month must be between one and twelve.");
      }
   }

   /**
    * Turns days from OLE day 0 into milliseconds, rounding half away from zero. For a negative
    * value only the whole days count backwards and the fraction still runs forward: −1.25 gives
    * −108,000,000 ms, and subtracting twice the remainder −21,600,000 leaves −64,800,000, one day
    * back plus six hours. The shift added next is OLE_ZERO_TICKS in milliseconds.
    */
   static long oleDateToTicks(double value) {
      if (!(value >= 2958466.0D) && !(value <= -657435.0D)) {
         long millis = (long)(value * 86400000.0D + (double)(value >= 0.0D ? 0.5D : -0.5D));
         if (millis < (long) 0) {
            millis -= millis % 86400000L * 2L;
         }

         millis += 59926435200000L;
         // After the shift the milliseconds must lie in 0 up to TEN_THOUSAND_YEARS_MS, exclusive,
         // before being scaled to ticks.
         if (!(millis < (long) 0) && !(millis >= 315537897600000L)) {
            return millis * 10000L;
         } else {
            throw new ArgumentException2("OleAut date did not convert to a DateTime correctly.");
         }
      } else {
         throw new ArgumentException2("Not a legal OleAut date.");
      }
   }

   /**
    * Folds the 64-bit tick count to 32 bits by XORing its two halves; the kind is masked out,
    * which matches equals, which also ignores kind.
    */
   @Override
   public int hashCode() {
      long ticks = this.getTicksMasked();
      return (int)ticks ^ (int)(ticks >> 32);
   }

   public int hash() {
      return this.hashCode();
   }

   @Override
   public boolean equals(Object value) {
      // Compares tick counts only, so two values that differ only in kind are equal.
      return value instanceof DateTime2 && areEqual(this, (DateTime2)value);
   }

   /**
    * All equality helpers come down to compareDates, so two nulls are equal, and null equals a
    * tick-0 value.
    */
   public static boolean areEqual(DateTime2 t1, DateTime2 t2) {
      return isEqualTo(t1, t2);
   }

   public static boolean isEqualTo(DateTime2 t1, DateTime2 t2) {
      return compareDates(t1, t2) == 0;
   }

   public static boolean isNotEqualTo(DateTime2 t1, DateTime2 t2) {
      return !isEqualTo(t1, t2);
   }

   public static DateTime2 fromFileTimeLocal(long fileTime) {
      DateTime2 dt = fromFileTimeUtc(fileTime);
      return dt.toUniversalTime();
   }

   /**
    * The upper bound is MAX_TICKS minus FILETIME_EPOCH_TICKS, so the shifted ticks always pass the
    * constructor's range check; the result is tagged kind 1.
    */
   public static DateTime2 fromFileTimeUtc(long fileTime) {
      if (!(fileTime < (long) 0) && !(fileTime > 2650467743999999999L)) {
         return new DateTime2(fileTime + 504911232000000000L, 1L);
      } else {
         throw new ArgumentOutOfRangeException2("fileTime");
      }
   }

   /**
    * Errors from the day-number conversion reach the caller as ArgumentException2; the result has
    * kind 0.
    */
   public static DateTime2 fromOleDate(double d) {
      return new DateTime2(oleDateToTicks(d), 0L);
   }

   /**
    * Rebuilds a java.util.Date from this value's fields in the default zone and asks the default
    * zone whether that instant falls in daylight time; the kind is not consulted.
    */
   public boolean isDaylightSavingTime() {
      return TimeZone.getDefault().inDaylightTime(toDate(this));
   }

   /**
    * Goes through the public kind constructor, so a kind outside 0–2 throws.
    */
   public static DateTime2 withKind(DateTime2 value, long kind) {
      return new DateTime2(value.getTicksMasked(), kind);
   }

   /**
    * The raw packed value with the kind bits included, unlike getTicks.
    */
   public long getData() {
      return this.data;
   }

   /**
    * Subtracts the remainder modulo one day and keeps the kind bits, so 10:00 on a date becomes
    * midnight of that date.
    */
   public DateTime2 getDate() {
      long ticksMasked = this.getTicksMasked();
      return fromTicks(ticksMasked - ticksMasked % 864000000000L | this.getKindBits());
   }

   /**
    * Decodes the day count into the year (part 0), day of year (1), month (2) or day (3) by
    * removing 400-year, 100-year, 4-year and 1-year blocks. For day 730,179: 4 × 146,097 leaves
    * 145,791; three centuries leave 36,219; 24 four-year blocks leave 1,155; three years leave 60.
    * That is year 1600 + 300 + 96 + 3 + 1 = 2000, day of year 61.
    */
   private int getDatePart(int part) {
      int totalDays = (int)(this.getTicksMasked() / 864000000000L);
      int num400 = totalDays / 146097;
      totalDays -= num400 * 146097;
      int num365 = totalDays / 36524;
      // The last day of a 400-year cycle would divide into a fifth century, and the last day of a
      // 4-year block into a fifth year, so both counts are capped at 3.
      if (num365 == 4) {
         num365 = 3;
      }

      totalDays -= num365 * 36524;
      int num = totalDays / 1461;
      totalDays -= num * 1461;
      int num2 = totalDays / 365;
      if (num2 == 4) {
         num2 = 3;
      }

      if (part == 0) {
         return num400 * 400 + num365 * 100 + num * 4 + num2 + 1;
      } else {
         totalDays -= num2 * 365;
         if (part == 1) {
            return totalDays + 1;
         } else {
            // The year is leap only when it is the fourth of its 4-year block, unless that block
            // is the 25th of a century that is not the fourth in its 400 years. The scan starts at
            // totalDays >> 6, never past the right month because every month is shorter than 64
            // days. For day 60 of 2000 it stops at index 3 (60 < 91), so the month is 3 and the
            // day is 60 − 60 + 1 = 1.
            int[] array = num2 == 3 && (num != 24 || num365 == 3) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
            int num4 = totalDays >> 6;
            while (totalDays >= array[num4]) {
               ++num4;
            }

            if (part == 2) {
               return num4;
            } else {
               return totalDays - array[num4 - 1] + 1;
            }
         }
      }
   }

   public int getDay() {
      return this.getDatePart(3);
   }

   /**
    * (days + 1) mod 7 gives 0–6, with day 0 mapping to 1; tryParseFormat compares parsed day-name
    * indexes against this value.
    */
   public int getDayOfWeek() {
      return (int)((this.getTicksMasked() / 864000000000L + 1L) % 7L);
   }

   public int getDayOfYear() {
      return this.getDatePart(1);
   }

   /**
    * Each time field divides the ticks by its unit and takes the remainder within the next larger
    * unit, e.g. hour = ticks / TICKS_PER_HOUR mod 24.
    */
   public int getHour() {
      return (int)(this.getTicksMasked() / 36000000000L % 24L);
   }

   /**
    * No bits gives 0 and bit 62 alone gives 1; any pattern with the sign bit set, including both
    * bits from the ambiguous-daylight constructor, gives 2.
    */
   public long getKind() {
      long kindBits = this.getKindBits();
      if (kindBits == 0L) {
         return 0L;
      } else {
         return kindBits == 4611686018427387904L ? 1L : 2L;
      }
   }

   public int getMillisecond() {
      return (int)(this.getTicksMasked() / 10000L % 1000L);
   }

   public int getMinute() {
      return (int)(this.getTicksMasked() / 600000000L % 60L);
   }

   public int getMonth() {
      return this.getDatePart(2);
   }

   /**
    * Takes ticks from the system clock in milliseconds, shifted by EPOCH_MILLIS_FROM_YEAR_1, and
    * tags them kind 1.
    */
   public static DateTime2 getNow() {
      return fromTicks(fromUnixMilliseconds(System.currentTimeMillis()) | 4611686018427387904L);
   }

   public static DateTime2 getUtcNow() {
      return getNow().toUniversalTime();
   }

   /**
    * Adds FILETIME_OFFSET_MS to the clock's milliseconds, then multiplies by 10,000 to get ticks.
    */
   static long getCurrentFileTime() {
      return (System.currentTimeMillis() + 11644473600000L) * 10000L;
   }

   public int getSecond() {
      return (int)(this.getTicksMasked() / 10000000L % 60L);
   }

   public long getTicks() {
      return this.getTicksMasked();
   }

   /**
    * Null gives 0, the same as MIN_VALUE's ticks.
    */
   public static long getTicksOrZero(DateTime2 t) {
      if (t == null) {
         return 0L;
      } else {
         return t.getTicks();
      }
   }

   /**
    * The remainder modulo one day, so the duration lies in 0 up to one day minus one tick.
    */
   public TimeOfDay getTimeOfDay() {
      return new TimeOfDay(this.getTicksMasked() % 864000000000L);
   }

   /**
    * Midnight of getUtcNow's date, with its kind bits kept.
    */
   public static DateTime2 getToday() {
      return getUtcNow().getDate();
   }

   public int getYear() {
      return this.getDatePart(0);
   }

   /**
    * Divisible by 4, except centuries not divisible by 400: 1900 is common and 2000 is leap. Years
    * outside 1–9999 throw, and getDaysInMonth inherits that.
    */
   public static boolean isLeapYear(int year) {
      if (year >= 1 && year <= 9999) {
         return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
      } else {
         throw new ArgumentOutOfRangeException2("year");
      }
   }

   /**
    * The signed difference t1 − t2 in ticks, ignoring kind; nothing bounds it, so it may be
    * negative.
    */
   public static TimeOfDay getDifference(DateTime2 t1, DateTime2 t2) {
      return new TimeOfDay(t1.getTicksMasked() - t2.getTicksMasked());
   }

   public DateTime2 subtractTimeOfDay(TimeOfDay av) {
      return subtractTimeOfDay(this, av);
   }

   public TimeOfDay subtractDate(DateTime2 t) {
      return getDifference(this, t);
   }

   /**
    * Both checks keep num − num2 in 0..MAX_TICKS without overflow: num ≥ num2 keeps it
    * non-negative, and num − MAX_TICKS ≤ num2 keeps it at most MAX_TICKS. Taking one hour from
    * 00:30 on day zero fails the first check. The kind bits are kept.
    */
   public static DateTime2 subtractTimeOfDay(DateTime2 d, TimeOfDay av) {
      long num = d.getTicksMasked();
      long num2 = av.getTicks();
      if (num - MIN_TICKS >= num2 && num - MAX_TICKS <= num2) {
         return fromTicks(num - num2 | d.getKindBits());
      } else {
         throw new ArgumentOutOfRangeException2("t");
      }
   }

   /**
    * A tick count below one day is read as a bare time on OLE day 0, so six hours gives 21,600,000
    * / 86,400,000 = 0.25; zero maps straight to 0.0.
    */
   private static double getOleValue(long data) {
      if (data == (long) 0) {
         return 0.0D;
      } else {
         if (data < 864000000000L) {
            data += 599264352000000000L;
         }

         if (data < 31241376000000000L) {
            throw new IllegalStateException("Arg_OleAutDateInvalid");
         } else {
            long num = (data - 599264352000000000L) / 10000L;
            if (num < (long) 0) {
               long num2 = num % 86400000L;
               if (num2 != 0L) {
                  num -= (86400000L + num2) * 2L;
               }
            }

            return (double)num / 86400000.0D;
         }
      }
   }

   /**
    * Only the tick count is converted; the kind is ignored.
    */
   public double toOleAutomationDate() {
      return getOleValue(this.getTicksMasked());
   }

   public long toFileTime() {
      DateTime2 loc = this.toLocalTime();
      return loc.toFileTimeInternal();
   }

   /**
    * A value with the sign bit set first goes through toLocalTime; the ticks are then shifted to
    * the file-time zero point, and a result before that point throws.
    */
   public long toFileTimeInternal() {
      long kindBits = this.getKindBits();
      long num;
      if ((kindBits & Long.MIN_VALUE) != 0L) {
         num = this.toLocalTime().getTicksMasked();
      } else {
         num = this.getTicksMasked();
      }

      num -= 504911232000000000L;
      if (num < (long) 0) {
         throw new ArgumentOutOfRangeException2("Not a valid Win32 FileTime.");
      } else {
         return num;
      }
   }

   /**
    * Returns this when the kind is already 2. Otherwise it shifts by the default zone's offset
    * through getLocalTicks and builds a new kind-2 value, clamped to 0..MAX_TICKS.
    */
   public DateTime2 toUniversalTime() {
      if (this.getKind() == 2L) {
         return this;
      } else {
         long ticks = this.getLocalTicks();
         if (ticks > 3155378975999999999L) {
            return new DateTime2(3155378975999999999L, 2L);
         } else {
            return ticks < (long) 0 ? new DateTime2((long)0, 2L) : new DateTime2(ticks, 2L);
         }
      }
   }

   /**
    * Turns the ticks into Java epoch milliseconds to look up the default zone's offset at that
    * instant, adds the offset to the year-1-based milliseconds, clamps below at 0, and scales back
    * to ticks.
    */
   private long getLocalTicks() {
      TimeZone tz = TimeZone.getDefault();
      double millis = (double)this.getTicksMasked() / 10000.0D - 6.21355968E13D;
      double local = millis + 6.21355968E13D;
      local += (double)tz.getOffset((long)millis);
      if (local < 0.0D) {
         local = (double)0;
      }

      return (long)(local * 10000.0D);
   }

   /**
    * Works like getLocalTicks, but subtracts the default zone's offset instead of adding it.
    */
   private long getUniversalTicks() {
      TimeZone tz = TimeZone.getDefault();
      double millis = (double)this.getTicksMasked() / 10000.0D - 6.21355968E13D;
      double local = millis + 6.21355968E13D;
      local -= (double)tz.getOffset((long)millis);
      if (local < 0.0D) {
         local = (double)0;
      }

      return (long)(local * 10000.0D);
   }

   /**
    * Integer division drops sub-millisecond ticks before the shift to the Java epoch; the kind is
    * ignored.
    */
   public long toJavaMillis() {
      return this.getTicksMasked() / 10000L - 62135596800000L;
   }

   /**
    * Builds the Date in the default zone from field values, so kind bits play no part. Calendar
    * months are zero-based, hence the − 1, and field 14 is Calendar.MILLISECOND. Null gives null.
    */
   public static Date toDate(DateTime2 value) {
      if (value == null) {
         return null;
      } else {
         Calendar calendar = new GregorianCalendar(value.getYear(), value.getMonth() - 1, value.getDay(), value.getHour(), value.getMinute(), value.getSecond());
         calendar.set(14, value.getMillisecond());
         return calendar.getTime();
      }
   }

   /**
    * Rewrites pattern letters into Java date-pattern letters outside quoted text only: after
    * splitting on double quotes and then on apostrophes, even pieces are rewritten and odd pieces
    * are copied with their closing quote. Order matters: dddd is replaced before ddd, and z
    * becomes Z before ZZZ becomes z, so zzz ends as z and a single z ends as Z. "dddd h:mm tt"
    * becomes "EEEE K:mm aa".
    */
   public static String toJavaPattern(String pattern) {
      StringBuffer result = new StringBuffer();
      String[] quotSplit = pattern.split("\"");

      for(int quot = 0; quot < quotSplit.length; ++quot) {
         if (quot % 2 == 0) {
            String[] aposSplit = quotSplit[quot].split("'");
            StringBuffer temp = new StringBuffer();

            for(int apos = 0; apos < aposSplit.length; ++apos) {
               if (apos % 2 == 0) {
                  String unquoted = aposSplit[apos];
                  unquoted = unquoted.replaceAll("dddd", "EEEE");
                  unquoted = unquoted.replaceAll("ddd", "EEE");
                  unquoted = unquoted.replaceAll("f", "S");
                  unquoted = unquoted.replaceAll("g", "G");
                  unquoted = unquoted.replaceAll("t", "a");
                  unquoted = unquoted.replaceAll("h", "K");
                  unquoted = unquoted.replaceAll("z", "Z");
                  unquoted = unquoted.replaceAll("ZZZ", "z");
                  temp.append(unquoted);
                  if (apos < aposSplit.length - 1) {
                     temp.append("'");
                  }
               } else {
                  temp.append(aposSplit[apos]);
                  temp.append("'");
               }
            }

            result.append(temp);
            if (quot < quotSplit.length - 1) {
               result.append("\"");
            }
         } else {
            result.append(quotSplit[quot]);
            result.append("\"");
         }
      }

      return result.toString();
   }

   /**
    * The inverse of toJavaMillis: instants before year 1 clamp to tick 0, and the result carries
    * no kind bits.
    */
   public static long fromUnixMilliseconds(long javaTime) {
      long millis = 62135596800000L + javaTime;
      if (millis < (long) 0) {
         millis = (long)0;
      }

      return millis * 10000L;
   }

   /**
    * Reads the Date's fields in the default zone and rebuilds them, so milliseconds are kept but
    * the kind is 0; null gives a tick-0 value. The fields read are Calendar.YEAR, MONTH (made
    * 1-based), DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
    */
   public static DateTime2 fromDate(Date value) {
      if (value == null) {
         return new DateTime2();
      } else {
         Calendar calendar = new GregorianCalendar();
         calendar.setTime(value);
         return new DateTime2(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13), calendar.get(14));
      }
   }

   /**
    * The general 'G' specifier with a null provider.
    */
   @Override
   public String toString() {
      return this.format("G", (FormatProvider)null);
   }

   /**
    * Each of these helpers maps to a standard specifier, D, d, T or t, with a null provider.
    */
   public String toLongDateString() {
      return this.format("D");
   }

   public String toShortDateString() {
      return this.format("d");
   }

   public String toLongTimeString() {
      return this.format("T");
   }

   public String toShortTimeString() {
      return this.format("t");
   }

   public String format(String format) {
      return this.format(format, (FormatProvider)null);
   }

   /**
    * A null or empty format means 'G'. A one-letter format is expanded by DateFormatter into a
    * full pattern, and 'U' formats a copy of toLocalTime in place of this value. The formatter
    * always gets a copy, never this instance. noformat stays true only for a multi-letter pattern
    * with a null provider.
    */
   public String format(String format, FormatProvider provider) {
      DateFormatInfo dfi = DateFormatInfo.getInstance(provider);
      boolean noformat = provider == null;
      if (format == null || StringUtils.equalsText(format, "")) {
         format = "G";
      }

      if (format.length() == 1) {
         noformat = false;
         char Char = format.charAt(0);
         boolean[] formatUsed = new boolean[]{false};
         boolean[] useGivenCharsOnly = new boolean[]{false};
         format = DateFormatter.expandSpecifier(Char, dfi, formatUsed, useGivenCharsOnly);
         boolean tzMode = formatUsed[0];
         if (Char == 'U') {
            DateTime2 temp = this.toLocalTime().copy();
            return DateFormatter.formatDate(temp, format, dfi, noformat);
         }

         // A letter DateFormatter does not know expands to null and is reported here.
         if (format == null) {
            throw new InvalidItemFormatException("format is not one of the format specifier characters defined for DateTimeFormatInfo");
         }
      }

      DateTime2 temp = this.copy();
      return DateFormatter.formatDate(temp, format, dfi, noformat);
   }

   /**
    * Returns this when the kind is already 1. Otherwise it shifts by the default zone's offset
    * through getUniversalTicks and builds a new kind-1 value, clamped to 0..MAX_TICKS.
    */
   public DateTime2 toLocalTime() {
      if (this.getKind() == 1L) {
         return this;
      } else {
         long ticks = this.getUniversalTicks();
         if (ticks > 3155378975999999999L) {
            return new DateTime2(3155378975999999999L, 1L);
         } else {
            return ticks < (long) 0 ? new DateTime2((long)0, 1L) : new DateTime2(ticks, 1L);
         }
      }
   }

   /**
    * The provider-less overloads use CultureInfo2.getCurrent().
    */
   public String[] getFormats() {
      return this.getFormats(CultureInfo2.getCurrent());
   }

   public String[] getFormats(FormatProvider provider) {
      DateFormatInfo dfi = DateFormatInfo.getInstance(provider);
      return this.getAllFormats(dfi);
   }

   public String[] getFormats(char format) {
      return this.getFormats(format, CultureInfo2.getCurrent());
   }

   public String[] getFormats(char format, FormatProvider provider) {
      DateFormatInfo dfi = DateFormatInfo.getInstance(provider);
      return this.getFormats(format, dfi);
   }

   /**
    * Formats this value once for each pattern the culture lists under the letter. O, o, s and u
    * give one string; R and r switch to the invariant format info first; U formats toLocalTime
    * instead. Any other letter throws InvalidItemFormatException. The DateFormatInfo is passed
    * where a FormatProvider is expected.
    */
   private String[] getFormats(char format, DateFormatInfo dfi) {
      Object result = null;
      String format1 = null;
      switch(format) {
      case 'D':
      case 'F':
      case 'G':
      case 'M':
      case 'T':
      case 'Y':
      case 'd':
      case 'f':
      case 'g':
      case 'm':
      case 't':
      case 'y':
         String[] strings = dfi.getFormatPatterns(format);
         result = new String[strings.length];

         for(int i = 0; i < strings.length; ++i) {
            String pattern = strings[i];
            ((String[])result)[i] = this.format(pattern, dfi);
         }

         return (String[])((String[])result);
      case 'O':
      case 'o':
      case 's':
      case 'u':
         return new String[]{this.format(new String(new char[]{format}), dfi)};
      case 'R':
      case 'r':
         dfi = DateFormatInfo.getInvariantInstance();
         return new String[]{this.format(new String(new char[]{format}), dfi)};
      case 'U':
         DateTime2 date = this.toLocalTime();
         String[] formats = dfi.getFormatPatterns(format);
         result = new String[formats.length];

         for(int i = 0; i < formats.length; ++i) {
            ((String[])result)[i] = date.format(formats[i], dfi);
         }

         return (String[])((String[])result);
      default:
         throw new InvalidItemFormatException();
      }
   }

   /**
    * Joins the results of getFormats for every letter in formatChars, in order, into one String
    * array.
    */
   private String[] getAllFormats(DateFormatInfo dfi) {
      ListBuilder formats = new ListBuilder();

      for(int i = 0; i < this.formatChars.length; ++i) {
         char spec = this.formatChars[i];
         String[] fmtArray = this.getFormats(spec, dfi);

         for(int j = 0; j < fmtArray.length; ++j) {
            String format = fmtArray[j];
            formats.add(format);
         }
      }

      Object listArr = formats.toArray(TypeUtils.getType(String.class));
      return (String[])((String[])ArrayUtils.toArray(listArr));
   }

   public int getMaxFormatLength() {
      return 16;
   }

   /**
    * These static helpers throw NullReferenceException2 for a null value and otherwise pass the
    * call on.
    */
   public static String toStringChecked(DateTime2 v) {
      if (v == null) {
         throw new NullReferenceException2();
      } else {
         return v.toString();
      }
   }

   public static String formatChecked(DateTime2 v, String format) {
      if (v == null) {
         throw new NullReferenceException2();
      } else {
         return v.format(format);
      }
   }

   public static String formatChecked(DateTime2 v, CultureInfo2 provider) {
      if (v == null) {
         throw new NullReferenceException2();
      } else {
         return v.format((FormatProvider)provider);
      }
   }

   public static String formatChecked(DateTime2 v, String format, CultureInfo2 provider) {
      if (v == null) {
         throw new NullReferenceException2();
      } else {
         return v.format(format, (FormatProvider)provider);
      }
   }

   public static String formatChecked(DateTime2 v, String format, DateFormatInfo provider) {
      if (v == null) {
         throw new NullReferenceException2();
      } else {
         return v.format(format, provider);
      }
   }

   /**
    * Picks a list from the order of the first d, M and y in the short date pattern, and uses
    * DEFAULT_DATE_PATTERNS if any is missing; it never returns null. "yyyy-MM-dd" (y 0, M 5, d 8)
    * gives MONTH_FIRST_PATTERNS; "dd.MM.yyyy" has d before M and gives DAY_FIRST_PATTERNS;
    * "M/d/yyyy" (M 0, d 2, y 4) reaches d < y and gives DAY_MONTH_YEAR_PATTERNS.
    */
   private static String[] getDatePatterns(DateFormatInfo dfi) {
      int day = dfi.getShortDatePattern().indexOf('d');
      int month = dfi.getShortDatePattern().indexOf('M');
      int year = dfi.getShortDatePattern().indexOf('y');
      if (day != -1 && month != -1 && year != -1) {
         if (year < month) {
            if (month < day) {
               return MONTH_FIRST_PATTERNS;
            } else if (year < day) {
               return YEAR_DAY_MONTH_PATTERNS;
            } else {
               return DEFAULT_DATE_PATTERNS;
            }
         } else if (day < month) {
            return DAY_FIRST_PATTERNS;
         } else if (day < year) {
            return DAY_MONTH_YEAR_PATTERNS;
         } else {
            return DEFAULT_DATE_PATTERNS;
         }
      } else {
         return DEFAULT_DATE_PATTERNS;
      }
   }

   /**
    * Stops at the first success: each date pattern alone, then with each time pattern after it
    * when text was left over; the month-day patterns; the time patterns alone, then followed by
    * month-day or date patterns; finally the culture's custom patterns. yearUnknown carries the
    * absolute-year flag between attempts. tryParseFormat replaces result[0] with new objects, so
    * callers must read the slot back, and on a false return it holds tick 0.
    */
   static boolean tryParseCore(String s, FormatProvider provider, int style, DateTime2[] result, DateTimeOffset[] dto, boolean exceptions, RuntimeException[] ex) {
      // Resets dto[0] to a zero offset, so even the early failure paths leave it with a defined
      // value.
      dto[0] = new DateTimeOffset(0L, TimeOfDay.ZERO.getValue());
      if (s != null && s.length() != 0) {
         if (provider == null) {
            provider = CultureInfo2.getCurrent();
         }

         DateFormatInfo dfi = DateFormatInfo.getInstance(provider);
         String[] formats = getDatePatterns(dfi);
         if (formats == null) {
            MIN_VALUE.copyTo(result[0]);
            return false;
         } else {
            boolean yearUnknown = false;

            int j;
            for(j = 0; j < formats.length; ++j) {
               String format = formats[j];
               boolean[] yearMayRequire4Digits = new boolean[]{false};
               boolean[] parsedYearShouldBeAbsolute = new boolean[]{yearUnknown};
               // altFormat "" puts tryParseFormat into lenient mode with an empty second part, so
               // prefixes and separators are skipped around the pattern.
               if (tryParseFormat(s, format, "", false, result, dto, dfi, style, true, yearMayRequire4Digits, parsedYearShouldBeAbsolute)) {
                  return true;
               }

               yearUnknown = parsedYearShouldBeAbsolute[0];
               // The flag means the pattern matched but text remained after a clean boundary, so
               // the same date pattern is tried again with each time pattern as its second part.
               if (yearMayRequire4Digits[0]) {
                  for(int i = 0; i < TIME_PATTERNS.length; ++i) {
                     parsedYearShouldBeAbsolute[0] = yearUnknown;
                     if (tryParseFormat(s, format, TIME_PATTERNS[i], false, result, dto, dfi, style, true, yearMayRequire4Digits, parsedYearShouldBeAbsolute)) {
                        return true;
                     }

                     yearUnknown = parsedYearShouldBeAbsolute[0];
                  }
               }
            }

            // A month-day pattern without both d and M makes the whole parse fail here, before any
            // time-only pattern is tried.
            int id = dfi.getMonthDayPattern().indexOf('d');
            int im = dfi.getMonthDayPattern().indexOf('M');
            if (id != -1 && im != -1) {
               String[] datePatterns = id < im ? DAY_MONTH_PATTERNS : MONTH_DAY_PATTERNS;

               int i;
               for(i = 0; i < datePatterns.length; ++i) {
                  String format = datePatterns[i];
                  boolean[] yearMayRequire4Digits = new boolean[]{false};
                  boolean[] parsedYearShouldBeAbsolute = new boolean[]{yearUnknown};
                  if (tryParseFormat(s, format, "", false, result, dto, dfi, style, true, yearMayRequire4Digits, parsedYearShouldBeAbsolute)) {
                     return true;
                  }

                  yearUnknown = parsedYearShouldBeAbsolute[0];
               }

               for(i = 0; i < TIME_PATTERNS.length; ++i) {
                  String format = TIME_PATTERNS[i];
                  boolean[] yearMayRequire4Digits = new boolean[]{false};
                  boolean[] parsedYearShouldBeAbsolute = new boolean[]{yearUnknown};
                  if (tryParseFormat(s, format, "", false, result, dto, dfi, style, false, yearMayRequire4Digits, parsedYearShouldBeAbsolute)) {
                     return true;
                  }

                  yearUnknown = parsedYearShouldBeAbsolute[0];
                  if (yearMayRequire4Digits[0]) {
                     for(j = 0; j < datePatterns.length; ++j) {
                        parsedYearShouldBeAbsolute[0] = yearUnknown;
                        if (tryParseFormat(s, format, datePatterns[j], false, result, dto, dfi, style, false, yearMayRequire4Digits, parsedYearShouldBeAbsolute)) {
                           return true;
                        }

                        yearUnknown = parsedYearShouldBeAbsolute[0];
                     }

                     for(j = 0; j < formats.length; ++j) {
                        String datePattern = formats[j];
                        // A date pattern whose last character is 'T' is not tried as the part
                        // after a time.
                        if (datePattern.charAt(datePattern.length() - 1) != 'T') {
                           parsedYearShouldBeAbsolute[0] = yearUnknown;
                           if (tryParseFormat(s, format, datePattern, false, result, dto, dfi, style, false, yearMayRequire4Digits, parsedYearShouldBeAbsolute)) {
                              return true;
                           }

                           yearUnknown = parsedYearShouldBeAbsolute[0];
                        }
                     }
                  }
               }

               boolean[] yearUnknown1 = new boolean[]{yearUnknown};
               // altFormat is null for the custom patterns, which turns lenient prefix skipping
               // off, but exact is false, so loose separators and digit counts still apply.
               j = tryParseExactFormat(s, dfi.getCustomPatterns(), dfi, style, result, false, yearUnknown1, exceptions, ex) ? 1 : 0;
               if (j != 0) {
                  return true;
               } else if (exceptions) {
                  ex[0] = new InvalidItemFormatException("String was not recognized as a valid DateTime.");
                  return false;
               } else {
                  return false;
               }
            } else {
               MIN_VALUE.copyTo(result[0]);
               if (exceptions) {
                  ex[0] = new InvalidItemFormatException(StringUtils.format("Order of month and date is not defined by {0}", new Object[]{dfi.getMonthDayPattern()}));
               }

               return false;
            }
         }
      } else {
         if (exceptions) {
            ex[0] = new InvalidItemFormatException("String was not recognized as a valid DateTime.");
         }

         MIN_VALUE.copyTo(result[0]);
         return false;
      }
   }

   /**
    * Returns false past the end of the string, so callers can probe pos + length without a bounds
    * check.
    */
   private static boolean isLetterAt(String str, int value) {
      return value < str.length() && Character.isLetter(str.charAt(value));
   }

   /**
    * Reads an unsigned decimal field starting at index value: position is the minimum digit count
    * and digits the maximum. Unless exactDigits holds, the count shrinks to the digits actually
    * present; exactParsing forces this, which is how style bit 4 lets "dd" accept one digit. Too
    * few digits or characters, or a non-digit, gives 0 with charsConsumed −1. For "7/4", reading
    * 1..2 digits loosely gives 7 with 1 consumed; with exactDigits the '/' fails.
    */
   private static int parseDigits(String str, int value, int position, int digits, boolean exactDigits, boolean exactParsing, int[] charsConsumed) {
      int total = 0;
      if (exactParsing) {
         exactDigits = false;
      }

      if (!exactDigits) {
         int tempDigits = 0;

         for(int i = value; i < str.length() && i < digits + value && Character.isDigit(str.charAt(i)); ++i) {
            ++tempDigits;
         }

         digits = tempDigits;
      }

      if (digits < position) {
         charsConsumed[0] = -1;
         return 0;
      } else if (str.length() - value < digits) {
         charsConsumed[0] = -1;
         return 0;
      } else {
         for(int i = value; i < digits + value; ++i) {
            char c = str.charAt(i);
            if (!Character.isDigit(c)) {
               charsConsumed[0] = -1;
               return 0;
            }

            total = total * 10 + ((byte)(c - 48) & 255);
         }

         charsConsumed[0] = digits;
         return total;
      }
   }

   /**
    * Returns the index of the first name that matches, scanning from the last entry down. Without
    * prefix matching, when the invariant name is longer than the localized one it is tried first,
    * so the longer word is consumed whole. When bAllowPrefix (passed the caller's exact flag) is
    * true, only localized names are tried. Empty names never match. A miss gives −1 with
    * charsConsumed −1, so month callers that add one get 0.
    */
   private static int matchName(String str, int value, String[] localizedWords, String[] invariantWords, boolean bAllowPrefix, int[] charsConsumed) {
      for(int i = localizedWords.length - 1; i >= 0; --i) {
         if (!bAllowPrefix && invariantWords[i].length() > localizedWords[i].length()) {
            if (invariantWords[i].length() > 0 && matchText(str, value, 0, invariantWords[i], charsConsumed)) {
               return i;
            }

            if (localizedWords[i].length() > 0 && matchText(str, value, 0, localizedWords[i], charsConsumed)) {
               return i;
            }
         } else {
            if (localizedWords[i].length() > 0 && matchText(str, value, 0, localizedWords[i], charsConsumed)) {
               return i;
            }

            if (!bAllowPrefix && invariantWords[i].length() > 0 && matchText(str, value, 0, invariantWords[i], charsConsumed)) {
               return i;
            }
         }
      }

      charsConsumed[0] = -1;
      return -1;
   }

   /**
    * Compares count characters of str at value with the start of pattern, or with the whole
    * pattern when count ≤ 0, through StringUtils.compareRegion with the invariant culture. If the
    * region would run past the end of str, it fails without comparing.
    */
   private static boolean matchText(String str, int value, int count, String pattern, int[] charsConsumed) {
      if (count <= 0) {
         count = pattern.length();
      }

      if (value + count > str.length()) {
         charsConsumed[0] = -1;
         return false;
      } else if (StringUtils.compareRegion(str, value, pattern, 0, count, true, CultureInfo2.getInvariant()) != 0) {
         charsConsumed[0] = -1;
         return false;
      } else {
         charsConsumed[0] = count;
         return true;
      }
   }

   /**
    * Matches an AM/PM designator and records it in isPM[0], which starts at −1 and becomes 0 for
    * AM or 1 for PM; once one is recorded, another fails. If the next character is not a letter,
    * it succeeds without consuming only when the culture has no AM designator. PM is tried before
    * AM, and invariant designators are also accepted unless exact. A count of 1 matches the
    * designator's first character only.
    */
   private static boolean matchDateSeparator(String str, int value, int count, DateFormatInfo dfi, boolean exact, int[] charsConsumed, int[] isPM) {
      charsConsumed[0] = -1;
      if (isPM[0] != -1) {
         return false;
      } else if (!isLetterAt(str, value)) {
         if (!"".equals(dfi.getAMDesignator())) {
            return false;
         } else {
            if (exact) {
               isPM[0] = 0;
            }

            charsConsumed[0] = 0;
            return true;
         }
      } else {
         DateFormatInfo invariantField = DateFormatInfo.getInvariantInstance();
         if (!exact && matchText(str, value, count, invariantField.getPMDesignator(), charsConsumed) || !"".equals(dfi.getPMDesignator()) && matchText(str, value, count, dfi.getPMDesignator(), charsConsumed)) {
            isPM[0] = 1;
            return true;
         } else {
            if ((exact || !matchText(str, value, count, invariantField.getAMDesignator(), charsConsumed)) && !matchText(str, value, count, dfi.getAMDesignator(), charsConsumed)) {
               return false;
            }

            if (exact || charsConsumed[0] != 0) {
               isPM[0] = 0;
            }

            return true;
         }
      }
   }

   /**
    * The culture's time separator is tried first; ':' is also accepted unless exact.
    */
   private static boolean matchTimeSeparator(String str, int value, DateFormatInfo dfi, boolean exact, int[] charsConsumed) {
      return matchText(str, value, 0, dfi.getTimeSeparator(), charsConsumed) ? true : !exact && matchText(str, value, 0, ":", charsConsumed);
   }

   /**
    * Matches one date-separator character. In exact mode only '/' qualifies. Otherwise any
    * character that is neither letter nor digit does, such as '-' or '.', except where the time
    * separator matches, which keeps time separators out of dates.
    */
   private static boolean matchSlash(String str, int value, DateFormatInfo dfi, boolean exact, int[] charsConsumed) {
      charsConsumed[0] = -1;
      if (value >= str.length() || exact && str.charAt(value) != '/') {
         return false;
      } else if (matchTimeSeparator(str, value, dfi, exact, charsConsumed)) {
         return false;
      } else if (!Character.isDigit(str.charAt(value)) && !Character.isLetter(str.charAt(value))) {
         charsConsumed[0] = 1;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Tries each format in order without a second part and stops at the first null or empty entry.
    * In the call below, the local parsedYearShouldBeAbsolute array takes the leftover-text slot,
    * while the caller's yearUnknown array is the absolute-year flag. tryParseFormat replaces
    * innerRes[0], so its data is copied back first. On failure result[0] gets MIN_VALUE's data,
    * and ex[0] gets a format error when exceptions is true.
    */
   private static boolean tryParseExactFormat(String str, String[] formats, DateFormatInfo dfi, int style, DateTime2[] result, boolean exact, boolean[] yearUnknown, boolean exceptions, RuntimeException[] ex) {
      boolean yearUnknown1 = false;

      for(int i = 0; i < formats.length; ++i) {
         DateTime2 res = new DateTime2();
         String fmt = formats[i];
         if (fmt == null || StringUtils.equalsText(fmt, "")) {
            break;
         }

         DateTimeOffset dto = new DateTimeOffset();
         DateTime2[] innerRes = new DateTime2[]{res};
         DateTimeOffset[] dtos = new DateTimeOffset[]{dto};
         boolean[] parsedYearShouldBeAbsolute = new boolean[]{yearUnknown1};
         boolean parsed = tryParseFormat(str, fmt, (String)null, exact, innerRes, dtos, dfi, style, false, parsedYearShouldBeAbsolute, yearUnknown);
         innerRes[0].copyTo(res);
         dtos[0].copyTo(dto);
         yearUnknown1 = parsedYearShouldBeAbsolute[0];
         if (parsed) {
            res.copyTo(result[0]);
            return true;
         }
      }

      if (exceptions) {
         ex[0] = new InvalidItemFormatException("Invalid format string");
      }

      MIN_VALUE.copyTo(result[0]);
      return false;
   }

   /**
    * Matches str against format, optionally followed by altFormat as a second part. In lenient
    * mode (altFormat non-null, exact false), a leading Z or GMT, designators, day names,
    * whitespace and commas are skipped at the start of each part. Each field starts at −1 and may
    * be set once; a duplicate fails. After matching, missing fields get defaults, the date is
    * checked and built, the fraction and offset are applied, and kind bits are set from the style
    * flags.
    */
   private static boolean tryParseFormat(String str, String format, String altFormat, boolean exact, DateTime2[] result, DateTimeOffset[] dto, DateFormatInfo dfi, int style, boolean allowSuffix, boolean[] yearMayRequire4Digits, boolean[] yearShouldBeAbsolute) {
      boolean tzUniversal = false;
      boolean formatUseInvariant = false;
      boolean useDigitMatch = false;
      dto[0] = new DateTimeOffset(0L, TimeOfDay.ZERO.getValue());
      // tryParseCore passes "" or a pattern, which turns lenient mode on; tryParseExactFormat
      // passes null, which turns it off.
      boolean useFormat2 = !exact && altFormat != null;
      yearMayRequire4Digits[0] = false;
      int pos = 0;
      String realformat = format;
      // set once the date part ending in 'T' has been consumed and the alternate (time) format begins
      boolean amPmFlag = false;
      DateFormatInfo rfi = DateFormatInfo.getInvariantInstance();
      // A one-letter format is a standard specifier. DateFormatter expands it and also reports
      // whether it implies UTC and whether invariant names must be used.
      if (realformat.length() == 1) {
         boolean[] tzUniversal2 = new boolean[]{false};
         boolean[] formatUseInvariant2 = new boolean[]{false};
         realformat = DateFormatter.expandSpecifier(realformat.charAt(0), dfi, tzUniversal2, formatUseInvariant2);
         tzUniversal = tzUniversal2[0];
         formatUseInvariant = formatUseInvariant2[0];
      }

      result[0] = new DateTime2((long)0);
      if (realformat == null) {
         return false;
      } else if (str == null) {
         return false;
      }

      // Style bits 1 and 2 trim the start and end of both the pattern and the input, so the two
      // stay aligned.
      if ((style & 1) != 0) {
         realformat = StringUtils.trimStart(realformat, (char[])null);
         str = StringUtils.trimStart(str, (char[])null);
      }

      if ((style & 2) != 0) {
         realformat = StringUtils.trimEnd(realformat, (char[])null);
         str = StringUtils.trimEnd(str, (char[])null);
      }

      if (formatUseInvariant) {
         dfi = rfi;
      }

      // Style bit 4 relaxes fixed digit counts in parseDigits, letting dd or HH read a single
      // digit.
      if ((style & 4) != 0) {
         useDigitMatch = true;
      }

      String formatItem = realformat;
      int realfl = formatItem.length();
      int itemIndex = 0;
      // number of additional repetitions of the current pattern letter
      int i = 0;
      if (realfl == 0) {
         return false;
      }

      // −1 marks a field not yet parsed, and frac uses −1.0 the same way. offsetSign is 0 for '+'
      // and 1 for '−'; hour24 records that the hour came from H.
      int day = -1;
      int dayOfWeek = -1;
      int month = -1;
      int year = -1;
      int hour = -1;
      int min = -1;
      int sec = -1;
      double frac = -1.0D;
      int amPm = -1;
      int offsetSign = -1;
      int offsetHours = -1;
      int offsetMinutes = -1;
      boolean firstPart = true;
      boolean hour24 = false;

      // Runs until the input is used up; a format not yet at its end is checked after the loop.
      while (pos != str.length()) {
         int value = 0;
         // itemIndex + i is 0 only at the start of a part, so prefix skipping runs there and,
         // through continue, repeats until no prefix token matches.
         if (useFormat2 && itemIndex + i == 0) {
            boolean atLetter = isLetterAt(str, pos);
            if (atLetter) {
               if (str.charAt(pos) == 'Z') {
                  value = 1;
               } else {
                  int[] charsConsumed = new int[]{0};
                  matchText(str, pos, 0, "GMT", charsConsumed);
                  value = charsConsumed[0];
               }

               // A lone Z or GMT not followed by another letter marks the value as UTC and is
               // skipped.
               if (value > 0 && !isLetterAt(str, pos + value)) {
                  pos += value;
                  tzUniversal = true;
                  continue;
               }
            }

            int[] charsConsumed = new int[]{value};
            int[] isPM = new int[]{amPm};
            // amPmFlag blocks designators and day names at the start of a time part that follows a
            // T. A designator followed by more letters is not taken, and its AM/PM state is reset.
            boolean isDesignator = !amPmFlag && matchDateSeparator(str, pos, 0, dfi, exact, charsConsumed, isPM);
            value = charsConsumed[0];
            amPm = isPM[0];
            if (isDesignator) {
               if (isLetterAt(str, pos + value)) {
                  amPm = -1;
               } else if (value > 0) {
                  pos += value;
                  continue;
               }
            }

            // A full or abbreviated day name is consumed only when a non-letter follows it;
            // otherwise dayOfWeek is reset so the letters can match something else.
            if (!amPmFlag && dayOfWeek == -1 && atLetter) {
               charsConsumed[0] = value;
               dayOfWeek = matchName(str, pos, dfi.getDayNames(), rfi.getDayNames(), exact, charsConsumed);
               int nameLength = charsConsumed[0];
               if (dayOfWeek == -1) {
                  charsConsumed[0] = nameLength;
                  dayOfWeek = matchName(str, pos, dfi.getAbbreviatedDayNames(), rfi.getAbbreviatedDayNames(), exact, charsConsumed);
                  nameLength = charsConsumed[0];
               }

               if (dayOfWeek != -1 && !isLetterAt(str, pos + nameLength)) {
                  pos += nameLength;
                  continue;
               }

               dayOfWeek = -1;
            }

            if (CharHelper.isWhiteSpace(str.charAt(pos)) || str.charAt(pos) == ',') {
               ++pos;
               continue;
            }

            value = 0;
         }

         if (itemIndex + i < realfl) {
            boolean trimTrailingZeros = true;
            // Quoted literal text must match the input character for character; the format index
            // then moves past the closing quote.
            if (formatItem.charAt(itemIndex) == '\'') {
               int k;
               for(k = 1; itemIndex + k < realfl && formatItem.charAt(itemIndex + k) != '\''; ++k) {
                  if (pos == str.length() || str.charAt(pos) != formatItem.charAt(itemIndex + k)) {
                     return false;
                  }

                  ++pos;
               }

               itemIndex += k + 1;
               i = 0;
               continue;
            }

            // Double-quoted literals follow the same rule as apostrophe-quoted ones.
            if (formatItem.charAt(itemIndex) == '"') {
               int k;
               for(k = 1; itemIndex + k < realfl && formatItem.charAt(itemIndex + k) != '"'; ++k) {
                  if (pos == str.length() || str.charAt(pos) != formatItem.charAt(itemIndex + k)) {
                     return false;
                  }

                  ++pos;
               }

               itemIndex += k + 1;
               i = 0;
               continue;
            }

            // A backslash makes the next format character a literal that must equal the current
            // input character.
            if (formatItem.charAt(itemIndex) == '\\') {
               itemIndex += i + 1;
               i = 0;
               if (itemIndex >= realfl) {
                  return false;
               }

               if (str.charAt(pos) != formatItem.charAt(itemIndex)) {
                  return false;
               }

               ++pos;
               ++itemIndex;
               continue;
            }

            // '%' is skipped without consuming input.
            if (formatItem.charAt(itemIndex) == '%') {
               ++itemIndex;
               continue;
            }

            // The token branch runs unless the input is at whitespace, or at a comma facing
            // whitespace in the format or, when not exact, facing '/'. Those cases go to the
            // separator-skipping code further down.
            if (!CharHelper.isWhiteSpace(str.charAt(pos)) && (str.charAt(pos) != ',' || (exact || formatItem.charAt(itemIndex) != '/') && !CharHelper.isWhiteSpace(formatItem.charAt(itemIndex)))) {
               // A run of the same letter is counted in i before dispatch, so MMM arrives with i =
               // 2 and itemIndex at its first M.
               if (itemIndex + i + 1 < realfl && formatItem.charAt(itemIndex + i + 1) == formatItem.charAt(itemIndex + i)) {
                  ++i;
                  continue;
               }

               switch(formatItem.charAt(itemIndex)) {
               // A literal '.'; if the input has none but the format continues with F letters, the
               // optional fraction is skipped whole.
               case '.':
                  if (str.charAt(pos) == '.') {
                     i = 0;
                     value = 1;
                     break;
                  }

                  if (itemIndex + 1 < realfl && formatItem.charAt(itemIndex + 1) == 'F') {
                     ++itemIndex;

                     while(itemIndex + 1 < realfl && formatItem.charAt(itemIndex + 1) == 'F') {
                        ++itemIndex;
                     }

                     i = 0;
                     value = 0;
                     break;
                  }

                  return false;
               case '/': {
                  int[] charsConsumed = new int[]{0};
                  boolean failed = !matchSlash(str, pos, dfi, exact, charsConsumed);
                  value = charsConsumed[0];
                  if (failed) {
                     return false;
                  }

                  i = 0;
                  break;
               }
               case ':': {
                  int[] charsConsumed = new int[]{0};
                  boolean failed = !matchTimeSeparator(str, pos, dfi, exact, charsConsumed);
                  value = charsConsumed[0];
                  if (failed) {
                     return false;
                  }

                  break;
               }
               // Three E letters (i = 2) read an abbreviated day name; any other count reads the
               // full name.
               case 'E': {
                  if (dayOfWeek != -1) {
                     return false;
                  }

                  int[] charsConsumed = new int[]{0};
                  if (i == 2) {
                     dayOfWeek = matchName(str, pos, dfi.getAbbreviatedDayNames(), rfi.getAbbreviatedDayNames(), exact, charsConsumed);
                  } else {
                     dayOfWeek = matchName(str, pos, dfi.getDayNames(), rfi.getDayNames(), exact, charsConsumed);
                  }

                  value = charsConsumed[0];
                  break;
               }
               // Up to seven fraction letters. Lenient counting takes every digit present; exact
               // mode reads one digit per letter, where f needs them all and F accepts fewer. The
               // value is the digits over ten to their count: ".25" gives 25 / 100 = 0.25 seconds,
               // which is later added through addSeconds.
               case 'F':
               case 'f':
                  if (formatItem.charAt(itemIndex) == 'F') {
                     trimTrailingZeros = false;
                  }

                  if (i <= 6 && frac == -1.0D) {
                     int pf = 0;
                     if (!exact) {
                        for(int k = pos; k < str.length() && Character.isDigit(str.charAt(k)); ++k) {
                           ++pf;
                        }
                     } else {
                        pf = i + 1;
                     }

                     int[] charsConsumed = new int[]{0};
                     double tmpfrac = (double)parseDigits(str, pos, 0, pf, trimTrailingZeros, useDigitMatch, charsConsumed);
                     value = charsConsumed[0];
                     if (value == -1) {
                        return false;
                     }

                     frac = tmpfrac / Math.pow(10.0D, (double)value);
                     break;
                  }

                  return false;
               // A literal G; if both the format and the input continue with MT, all three
               // characters of GMT are consumed together and mark the value as UTC.
               case 'G':
                  if (str.charAt(pos) != 'G') {
                     return false;
                  }

                  if (itemIndex + 2 < realfl && pos + 2 < str.length() && formatItem.charAt(itemIndex + 1) == 'M' && str.charAt(pos + 1) == 'M' && formatItem.charAt(itemIndex + 2) == 'T' && str.charAt(pos + 2) == 'T') {
                     tzUniversal = true;
                     i = 2;
                     value = 3;
                     break;
                  }

                  i = 0;
                  value = 1;
                  break;
               // The 24-hour field: set at most once and, outside lenient mode, only before any
               // designator. A value of 24 or more fails.
               case 'H':
                  if (hour == -1 && (useFormat2 || amPm < 0)) {
                     int[] charsConsumed = new int[]{0};
                     if (i == 0) {
                        hour = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                     } else {
                        hour = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                     }

                     value = charsConsumed[0];
                     if (hour >= 24) {
                        return false;
                     }

                     hour24 = true;
                     break;
                  }

                  return false;
               // K takes Z for UTC, a signed offset, or nothing. An offset is two hour digits, an
               // optional culture time separator and two minute digits, as in "+05:30" or "-0530".
               case 'K': {
                  if (str.charAt(pos) == 'Z') {
                     ++pos;
                     tzUniversal = true;
                     break;
                  }

                  if (str.charAt(pos) != '+' && str.charAt(pos) != '-') {
                     break;
                  }

                  if (offsetSign != -1) {
                     return false;
                  }

                  if (str.charAt(pos) == '+') {
                     offsetSign = 0;
                  } else if (str.charAt(pos) == '-') {
                     offsetSign = 1;
                  }

                  ++pos;
                  int[] charsConsumed = new int[]{0};
                  offsetHours = parseDigits(str, pos, 0, 2, true, useDigitMatch, charsConsumed);
                  int hoursLength = charsConsumed[0];
                  int separatorPos = pos + hoursLength;
                  if (hoursLength < 0) {
                     return false;
                  }

                  int separatorLength;
                  if (Character.isDigit(str.charAt(separatorPos))) {
                     separatorLength = 0;
                  } else {
                     charsConsumed[0] = hoursLength;
                     boolean noSeparator = !matchText(str, separatorPos, 0, dfi.getTimeSeparator(), charsConsumed);
                     separatorLength = charsConsumed[0];
                     if (noSeparator) {
                        return false;
                     }
                  }

                  pos = separatorPos + separatorLength;
                  charsConsumed[0] = separatorLength;
                  offsetMinutes = parseDigits(str, pos, 0, 2, true, useDigitMatch, charsConsumed);
                  value = charsConsumed[0];
                  i = 2;
                  if (value < 0) {
                     return false;
                  }

                  break;
               }
               // In lenient mode, one or four letters try digits first, and three or more then
               // fall back to full, then abbreviated, month names. Otherwise the count decides: M
               // and MM read digits (MM needs two), MMM reads an abbreviated name and MMMM a full
               // one. A name index plus one is the 1-based month.
               case 'M': {
                  if (month != -1) {
                     return false;
                  }

                  if (useFormat2) {
                     value = -1;
                     if (i == 0 || i == 3) {
                        int[] charsConsumed = new int[]{-1};
                        month = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                        value = charsConsumed[0];
                     }

                     if (i > 1 && value == -1) {
                        int[] charsConsumed = new int[]{value};
                        month = matchName(str, pos, dfi.getMonthNames(), rfi.getMonthNames(), exact, charsConsumed) + 1;
                        value = charsConsumed[0];
                     }

                     if (i > 1 && value == -1) {
                        int[] charsConsumed = new int[]{value};
                        month = matchName(str, pos, dfi.getAbbreviatedMonthNames(), rfi.getAbbreviatedMonthNames(), exact, charsConsumed) + 1;
                        value = charsConsumed[0];
                     }

                     break;
                  }

                  int[] charsConsumed = new int[]{0};
                  if (i == 0) {
                     month = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                  } else if (i == 1) {
                     month = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                  } else if (i == 2) {
                     month = matchName(str, pos, dfi.getAbbreviatedMonthNames(), rfi.getAbbreviatedMonthNames(), exact, charsConsumed) + 1;
                  } else {
                     month = matchName(str, pos, dfi.getMonthNames(), rfi.getMonthNames(), exact, charsConsumed) + 1;
                  }

                  value = charsConsumed[0];
                  break;
               }
               // A literal Z in the format must meet a Z in the input, and marks the value as UTC.
               case 'Z':
                  if (str.charAt(pos) != 'Z') {
                     return false;
                  }

                  i = 0;
                  value = 1;
                  tzUniversal = true;
                  break;
               // d and dd read the day number; ddd and dddd read an abbreviated or full day name,
               // checked later against the built date.
               case 'd': {
                  if (i < 2 && day != -1 || i >= 2 && dayOfWeek != -1) {
                     return false;
                  }

                  int[] charsConsumed = new int[]{0};
                  if (i == 0) {
                     day = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                  } else if (i == 1) {
                     day = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                  } else if (i == 2) {
                     dayOfWeek = matchName(str, pos, dfi.getAbbreviatedDayNames(), rfi.getAbbreviatedDayNames(), exact, charsConsumed);
                  } else {
                     dayOfWeek = matchName(str, pos, dfi.getDayNames(), rfi.getDayNames(), exact, charsConsumed);
                  }

                  value = charsConsumed[0];
                  break;
               }
               // The 12-hour field stores 12 as 0 so that a later PM adds 12: "12:30 PM" gives
               // hour 12 and "12:30 AM" gives hour 0.
               case 'h': {
                  if (hour != -1) {
                     return false;
                  }

                  int[] charsConsumed = new int[]{0};
                  if (i == 0) {
                     hour = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                  } else {
                     hour = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                  }

                  value = charsConsumed[0];
                  if (hour > 12) {
                     return false;
                  }

                  if (hour == 12) {
                     hour = 0;
                  }
                  break;
               }
               case 'm': {
                  if (min != -1) {
                     return false;
                  }

                  int[] charsConsumed = new int[]{0};
                  if (i == 0) {
                     min = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                  } else {
                     min = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                  }

                  value = charsConsumed[0];
                  if (min >= 60) {
                     return false;
                  }
                  break;
               }
               case 's': {
                  if (sec != -1) {
                     return false;
                  }

                  int[] charsConsumed = new int[]{0};
                  if (i == 0) {
                     sec = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                  } else {
                     sec = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                  }

                  value = charsConsumed[0];
                  if (sec >= 60) {
                     return false;
                  }
                  break;
               }
               // One t matches only a designator's first character (count 1); two or more match
               // the whole designator.
               case 't': {
                  int[] charsConsumed = new int[]{0};
                  int[] isPM = new int[]{amPm};
                  boolean failed = !matchDateSeparator(str, pos, i > 0 ? 0 : 1, dfi, exact, charsConsumed, isPM);
                  value = charsConsumed[0];
                  amPm = isPM[0];
                  if (failed) {
                     return false;
                  }
                  break;
               }
               // y reads one or two digits; yy reads exactly two unless digit counts are relaxed;
               // yyy or more reads three to four digits (four in exact mode). A year read from at
               // most two digits is pivoted: below 30 adds 2000, otherwise 1900, so 5 becomes
               // 2005, 29 becomes 2029 and 30 becomes 1930.
               case 'y': {
                  if (year != -1) {
                     return false;
                  }

                  int[] charsConsumed = new int[]{0};
                  if (i == 0) {
                     year = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                     value = charsConsumed[0];
                  } else if (i < 3) {
                     year = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                     value = charsConsumed[0];
                  } else {
                     year = parseDigits(str, pos, exact ? 4 : 3, 4, false, useDigitMatch, charsConsumed);
                     value = charsConsumed[0];
                     // When more input follows four year digits, a five-digit read is tried; if
                     // five digits are there, they exceed 9999 and the absolute-year flag is
                     // raised for later attempts. The four-digit year itself is kept.
                     if (year >= 1000 && value == 4 && !yearShouldBeAbsolute[0] && str.length() > 4 + pos) {
                        int[] longYearLength = new int[]{0};
                        int longYear = parseDigits(str, pos, 5, 5, false, useDigitMatch, longYearLength);
                        yearShouldBeAbsolute[0] = longYear > 9999;
                     }

                     i = 3;
                  }

                  if (value <= 2) {
                     year += year < 30 ? 2000 : 1900;
                  }
                  break;
               }
               // An offset needs an explicit sign. z reads one or two hour digits and zz exactly
               // two. zzz reads up to two hour digits, then minutes either straight after them or
               // after a time separator; in lenient mode zzz may end after the hours.
               case 'z': {
                  if (offsetSign != -1) {
                     return false;
                  }

                  if (str.charAt(pos) == '+') {
                     offsetSign = 0;
                  } else {
                     if (str.charAt(pos) != '-') {
                        return false;
                     }

                     offsetSign = 1;
                  }

                  ++pos;
                  if (i == 0) {
                     int[] charsConsumed = new int[]{0};
                     offsetHours = parseDigits(str, pos, 1, 2, false, useDigitMatch, charsConsumed);
                     value = charsConsumed[0];
                     break;
                  }

                  if (i == 1) {
                     int[] charsConsumed = new int[]{0};
                     offsetHours = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                     value = charsConsumed[0];
                     break;
                  }

                  int[] charsConsumed = new int[]{0};
                  offsetHours = parseDigits(str, pos, 1, 2, true, true, charsConsumed);
                  int hoursLength = charsConsumed[0];
                  pos += hoursLength;
                  if (hoursLength < 0) {
                     return false;
                  }

                  charsConsumed[0] = 0;
                  boolean hasMatch = pos < str.length() && Character.isDigit(str.charAt(pos)) || matchTimeSeparator(str, pos, dfi, exact, charsConsumed);
                  int num3 = charsConsumed[0];
                  if (hasMatch) {
                     pos += num3;
                     charsConsumed[0] = num3;
                     offsetMinutes = parseDigits(str, pos, 1, 2, true, useDigitMatch, charsConsumed);
                     value = charsConsumed[0];
                     if (value < 0) {
                        return false;
                     }

                     break;
                  }

                  if (!useFormat2) {
                     return false;
                  }

                  value = 0;
                  break;
               }
               // Any other format character is a literal that must match the input exactly.
               default:
                  if (str.charAt(pos) != formatItem.charAt(itemIndex)) {
                     return false;
                  }

                  i = 0;
                  value = 1;
                  break;
               }

               if (value < 0) {
                  return false;
               }

               pos += value;
               // When neither lenient nor exact, a Z right after a fraction, minute, second or
               // offset field marks UTC and is consumed, unless the format itself has a Z next.
               if (!exact && !useFormat2) {
                  switch(formatItem.charAt(itemIndex)) {
                  case 'F':
                  case 'f':
                  case 'm':
                  case 's':
                  case 'z':
                     if (str.length() > pos && str.charAt(pos) == 'Z' && (itemIndex + 1 == formatItem.length() || formatItem.charAt(itemIndex + 1) != 'Z')) {
                        tzUniversal = true;
                        ++pos;
                     }
                     break;
                  default:
                     break;
                  }
               }

               // Moves past the whole run of letters just handled and resets the repeat count.
               itemIndex = itemIndex + i + 1;
               i = 0;
               continue;
            }

            // Here the input is at whitespace or a comma. In exact mode without style bit 4, the
            // format must have whitespace too, and both advance by one. Otherwise runs of
            // whitespace and commas are skipped in both, and when not exact, a following '/' in
            // the format is dropped if the input has no date separator there.
            ++pos;
            i = 0;
            if (exact && (style & 4) == 0) {
               if (!CharHelper.isWhiteSpace(formatItem.charAt(itemIndex))) {
                  return false;
               }

               ++itemIndex;
               continue;
            }

            int k;
            for(k = pos; k < str.length() && (CharHelper.isWhiteSpace(str.charAt(k)) || str.charAt(k) == ','); ++k) {
            }

            pos = k;

            for(k = itemIndex; k < formatItem.length() && (CharHelper.isWhiteSpace(formatItem.charAt(k)) || formatItem.charAt(k) == ','); ++k) {
            }

            itemIndex = k;
            if (!exact && itemIndex < formatItem.length() && formatItem.charAt(itemIndex) == '/') {
               int[] charsConsumed = new int[]{0};
               boolean useMatchSlash = !matchSlash(str, pos, dfi, exact, charsConsumed);
               if (useMatchSlash) {
                  ++itemIndex;
               }
            }

            continue;
         }

         // The format ran out first. Only a lenient match at a clean token boundary moves on to
         // the next part; otherwise the loop stops and the leftover input is judged below.
         if (!useFormat2 || i != 0) {
            break;
         }

         // The second part is altFormat. Once it is used up, a third, empty part still lets
         // trailing tokens such as whitespace or a designator be skipped before the loop ends.
         amPmFlag = firstPart && format.charAt(format.length() - 1) == 'T';
         if (!firstPart && "".equals(realformat)) {
            break;
         }

         itemIndex = 0;
         if (firstPart) {
            realformat = altFormat;
         } else {
            realformat = "";
         }

         formatItem = realformat;
         realfl = formatItem.length();
         firstPart = false;
      }

      // Optional pieces left at the end of the format, a .F… fraction or K letters, are allowed;
      // anything else left in the format fails.
      if (itemIndex + 1 < realfl && formatItem.charAt(itemIndex) == '.' && formatItem.charAt(itemIndex + 1) == 'F') {
         ++itemIndex;

         while(itemIndex < realfl && formatItem.charAt(itemIndex) == 'F') {
            ++itemIndex;
         }
      }

      while(itemIndex < realfl && formatItem.charAt(itemIndex) == 'K') {
         ++itemIndex;
      }

      if (itemIndex < realfl) {
         return false;
      }

      // Leftover input always fails. When the split between consumed and remaining text does not
      // cut through a run of digits or of letters, yearMayRequire4Digits[0] is raised so the
      // caller can retry with a second part. "2020/5/1 10:30" against "yyyy/M/d" splits after the
      // space, before the '1'.
      if (str.length() > pos) {
         if (pos == 0) {
            return false;
         }

         if (Character.isDigit(str.charAt(pos)) && Character.isDigit(str.charAt(pos - 1))) {
            return false;
         }

         if (Character.isLetter(str.charAt(pos)) && Character.isLetter(str.charAt(pos - 1))) {
            return false;
         }

         yearMayRequire4Digits[0] = true;
         return false;
      }

      // Missing time fields default to zero.
      if (hour == -1) {
         hour = 0;
      }

      if (min == -1) {
         min = 0;
      }

      if (sec == -1) {
         sec = 0;
      }

      if (frac == -1.0D) {
         frac = 0.0D;
      }

      // With no date field at all the date is today's, or 1/1/1 under style bit 8. A partial date
      // defaults day and month to 1 and the year to the current one, or to 1 under bit 8.
      if (day == -1 && month == -1 && year == -1) {
         if ((style & 8) != 0) {
            day = 1;
            month = 1;
            year = 1;
         } else {
            day = getToday().getDay();
            month = getToday().getMonth();
            year = getToday().getYear();
         }
      }

      if (day == -1) {
         day = 1;
      }

      if (month == -1) {
         month = 1;
      }

      if (year == -1) {
         if ((style & 8) != 0) {
            year = 1;
         } else {
            year = getToday().getYear();
         }
      }

      // AM turns 12 into 0 and PM adds 12 below noon. In exact mode, an H value that conflicts
      // with the designator fails instead, as in "13 AM" or "09 PM".
      if (amPm == 0) {
         if (hour >= 12 && hour24 && exact) {
            return false;
         }

         if (hour == 12) {
            hour = 0;
         }
      } else if (amPm == 1 && hour < 12) {
         if (hour24 && exact) {
            return false;
         }

         hour += 12;
      }

      // Checks the day against the real month length, so February 30 returns false here instead of
      // throwing in the constructor.
      if (year >= 1 && year <= 9999 && month >= 1 && month <= 12 && day >= 1 && day <= getDaysInMonth(year, month) && hour >= 0 && hour <= 23 && min >= 0 && min <= 59 && sec >= 0 && sec <= 59) {
         // Built with zero milliseconds; the whole fraction is then added as seconds through
         // addSeconds.
         result[0] = new DateTime2(year, month, day, hour, min, sec, 0);
         DateTime2 temp = result[0].addSeconds(frac);
         temp.copyTo(result[0]);
         // A parsed day name must agree with the built date, using the same 0–6 numbering as
         // getDayOfWeek.
         if (dayOfWeek != -1 && dayOfWeek != result[0].getDayOfWeek()) {
            return false;
         }

         // Without an explicit offset, the DateTimeOffset is built from the value alone, except
         // for tick 0; a SystemException3 from its constructor leaves dto at its reset value.
         if (offsetSign == -1) {
            if (!areEqual(result[0], MIN_VALUE)) {
               try {
                  dto[0] = new DateTimeOffset(result[0].copy());
               } catch (SystemException3 ignored) {
               }
            }
         } else {
            if (offsetMinutes == -1) {
               offsetMinutes = 0;
            }

            if (offsetHours == -1) {
               offsetHours = 0;
            }

            // A '−' sign negates both parts, so "-05:30" becomes −5 h −30 min.
            if (offsetSign == 1) {
               offsetHours = -offsetHours;
               offsetMinutes = -offsetMinutes;
            }

            try {
               dto[0] = new DateTimeOffset(result[0].copy(), new TimeOfDay(offsetHours, offsetMinutes, 0));
            } catch (SystemException3 ignored) {
            }
         }

         boolean parsedDateToLocalTime = (style & 16) != 0;
         // With an offset, it is subtracted to get the UTC ticks, the result is tagged kind 1, and
         // style bit 128 then applies toUniversalTime. Without one, a UTC marker in the input or
         // style bit 64 tags kind 1, and otherwise style bit 32 tags kind 2.
         if (offsetSign != -1) {
            long ticks = subtractTimeOfDay(result[0], dto[0].getOffset()).getTicks();
            if (ticks < (long) 0) {
               ticks += 864000000000L;
            }

            result[0] = new DateTime2(ticks, 1L);
            if ((style & 128) != 0) {
               result[0].toUniversalTime().copyTo(result[0]);
            }
         } else if (!tzUniversal && (style & 64) == 0) {
            if ((style & 32) != 0) {
               result[0].data |= Long.MIN_VALUE;
            }
         } else {
            result[0].data |= 4611686018427387904L;
         }

         boolean adjustOffsets = !parsedDateToLocalTime && (style & 128) == 0;
         // The arithmetic shift gives 0 only when neither kind bit is set. A tagged value then
         // goes through toLocalTime under style bit 16, or through toUniversalTime unless style
         // bit 128 is set.
         if ((int)(result[0].data >> 62) != 0L) {
            if (parsedDateToLocalTime) {
               result[0].toLocalTime().copyTo(result[0]);
            } else if (adjustOffsets) {
               result[0].toUniversalTime().copyTo(result[0]);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Style 7 trims both ends and relaxes digit counts.
    */
   public static DateTime2 parse(String s) {
      return parse(s, (FormatProvider)null);
   }

   public static DateTime2 parse(String s, FormatProvider provider) {
      return parse(s, provider, 7);
   }

   /**
    * Runs tryParseCore with exceptions on and rethrows the exception it stored. The slot's final
    * object is copied back because tryParseCore may replace it.
    */
   public static DateTime2 parse(String s, FormatProvider provider, int style) {
      if (s == null) {
         throw new ArgumentNullException2("s");
      } else {
         DateTime2 result = new DateTime2();
         DateTimeOffset dateTimeOffset = new DateTimeOffset();
         RuntimeException[] exceptions = new RuntimeException[]{null};
         DateTime2[] resultArr = new DateTime2[]{result};
         DateTimeOffset[] dto = new DateTimeOffset[]{dateTimeOffset};
         boolean failed = !tryParseCore(s, provider, style, resultArr, dto, true, exceptions);
         resultArr[0].copyTo(result);
         dto[0].copyTo(dateTimeOffset);
         if (failed) {
            throw exceptions[0];
         } else {
            return result;
         }
      }
   }

   /**
    * Uses the current DateFormatInfo and style 0, so unlike parse there is no trimming and digit
    * counts are fixed.
    */
   public static boolean tryParse(String s, DateTime2[] ptrResult) {
      return tryParse(s, DateFormatInfo.getCurrentInstance(), 0, ptrResult);
   }

   /**
    * Null input or a SystemException3 while parsing leaves MIN_VALUE's data in ptrResult[0] and
    * returns false; that copy needs ptrResult[0] to be a writable instance.
    */
   public static boolean tryParse(String s, FormatProvider provider, int flags, DateTime2[] ptrResult) {
      if (s != null) {
         try {
            RuntimeException[] exceptions = new RuntimeException[]{null};
            DateTimeOffset dateTimeOffset = new DateTimeOffset();
            DateTimeOffset[] dto = new DateTimeOffset[]{dateTimeOffset};
            return tryParseCore(s, provider, flags, ptrResult, dto, false, exceptions);
         } catch (SystemException3 ignored) {
         }
      }

      MIN_VALUE.copyTo(ptrResult[0]);
      return false;
   }

   public static boolean tryParseExact(String s, String format, FormatProvider provider, int style, DateTime2[] ptrResult) {
      return tryParseExact(s, new String[]{format}, provider, style, ptrResult);
   }

   /**
    * Every format is matched with exact true and no second part. Any RuntimeException is
    * swallowed, and ptrResult[0] is then replaced by a fresh copy of MIN_VALUE rather than written
    * into.
    */
   public static boolean tryParseExact(String s, String[] formats, FormatProvider provider, int style, DateTime2[] ptrResult) {
      try {
         DateFormatInfo dfi = DateFormatInfo.getInstance(provider);
         boolean[] yearShouldBeAbsolute = new boolean[]{false};
         SystemException3[] exceptions = new SystemException3[]{null};
         return tryParseExactFormat(s, formats, dfi, style, ptrResult, true, yearShouldBeAbsolute, false, exceptions);
      } catch (RuntimeException e) {
         ptrResult[0] = MIN_VALUE.copy();
         return false;
      }
   }

   /**
    * Copies the packed data and the locale; writing into MIN_VALUE or MAX_VALUE throws
    * InvalidOperationException2.
    */
   public void copyTo(DateTime2 target) {
      if (target.readOnly) {
         throw new InvalidOperationException2("Cannot clone into read-only value");
      } else {
         target.data = this.data;
         target.locale = this.locale;
      }
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   /**
    * The copy is always writable, even from a read-only source; this is how callers get a mutable
    * MIN_VALUE.
    */
   public DateTime2 copy() {
      DateTime2 newValue = new DateTime2();
      newValue.data = this.data;
      newValue.locale = this.locale;
      return newValue;
   }

   /**
    * A null format becomes 'G' inside format(String, FormatProvider).
    */
   public String format(FormatProvider provider) {
      return this.format((String)null, provider);
   }

   /**
    * Style 0: no trimming, fixed digit counts.
    */
   public static DateTime2 parseExact(String s, String format, FormatProvider provider) {
      return parseExact(s, format, provider, 0);
   }

   public static DateTime2 parseExact(String s, String format, FormatProvider provider, int style) {
      if (format == null) {
         throw new ArgumentNullException2("format");
      } else {
         return parseExact(s, new String[]{format}, provider, style);
      }
   }

   /**
    * Style validation runs before the null and empty checks, so a bad style is reported first.
    */
   public static DateTime2 parseExact(String s, String[] formats, FormatProvider provider, int style) {
      DateFormatInfo dfi = DateFormatInfo.getInstance(provider);
      validateStyles(style);
      if (s == null) {
         throw new ArgumentNullException2("s");
      } else if (formats == null) {
         throw new ArgumentNullException2("formats");
      } else if (formats.length == 0) {
         throw new InvalidItemFormatException("Format specifier was invalid.");
      } else {
         DateTime2 result = new DateTime2();
         boolean[] yearUnknown1 = new boolean[]{false};
         RuntimeException[] exceptions = new RuntimeException[]{null};
         DateTime2[] innerRes = new DateTime2[]{result};
         boolean failed = !tryParseExactFormat(s, formats, dfi, style, innerRes, true, yearUnknown1, true, exceptions);
         innerRes[0].copyTo(result);
         if (failed) {
            throw exceptions[0];
         } else {
            return result;
         }
      }
   }

   /**
    * Style bit 128 cannot be combined with bits 16, 32 or 64 ('@' is 64), and bits 64 and 32
    * exclude each other.
    */
   private static void validateStyles(int flag) {
      if ((flag & 128) != 0 && ((flag & 16) != 0 || (flag & 32) != 0 || (flag & '@') != 0)) {
         throw new ArgumentException2("The DateTimeStyles value RoundtripKind cannot be used with the values AssumeLocal, Asersal or AdjustToUniversal.", "style");
      } else if ((flag & '@') != 0 && (flag & 32) != 0) {
         throw new ArgumentException2("The DateTimeStyles values AssumeLocal and AssumeUniversal cannot be used together.", "style");
      }
   }

   /**
    * The top two bits are read with an arithmetic shift: 0 keeps the value with kind 0, 1 masks
    * the bits off and tags kind 1, and a set sign bit gives −1 or −2, which takes the default
    * branch.
    */
   public static DateTime2 fromBinary(long dateData) {
      switch((int)(dateData >> 62)) {
      case 0:
         return new DateTime2(dateData, 0L);
      case 1:
         return new DateTime2(dateData & 4611686018427387903L, 1L);
      default:
         return new DateTime2(dateData & 4611686018427387903L, 1L).toUniversalTime();
      }
   }

   /**
    * A value with the sign bit set goes through toLocalTime and gets the sign bit back; others are
    * returned as stored, kind bits included.
    */
   public long toBinary() {
      if ((this.data & Long.MIN_VALUE) != 0L) {
         return this.toLocalTime().getTicks() | Long.MIN_VALUE;
      } else {
         return this.data;
      }
   }

   @Override
   public Object Clone() {
      return this.copy();
   }

   /**
    * Writes through copyTo, so the target must be a writable DateTime2; any other type throws
    * ClassCastException.
    */
   @Override
   public void CloneTo(Object value0) {
      DateTime2 t = (DateTime2)value0;
      this.copyTo(t);
   }

   /**
    * The cast makes a non-DateTime2 argument throw ClassCastException; null sorts earlier through
    * compareValue.
    */
   public int compareTo(Object value) {
      DateTime2 t = (DateTime2)value;
      return this.compareValue(t);
   }

   static {
      MAX_VALUE = new DateTime2(3155378975999999999L, true);
      // Tried in array order, first success wins. Entries ending in T are followed by a time part
      // after a literal T, and quoted characters must match the input exactly.
      DEFAULT_DATE_PATTERNS = new String[]{"yyyy/M/dT", "yyyy/M/d", "M/yyyy/dT", "M/yyyy/d", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy'-'M'-'dT", "yyyy'-'M'-'d"};
      MONTH_FIRST_PATTERNS = new String[]{"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/MMMM/d", "yyyy/d/MMM", "MMMM/d/yyyy", "d/MMM/yyyy", "MMMM/yyyy/d", "d/yyyy/MMM", "yy/MMMM/d", "yy/d/MMM", "MMM/yy/d"};
      YEAR_DAY_MONTH_PATTERNS = new String[]{"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/d/MMMM", "yyyy/MMM/d", "d/MMMM/yyyy", "dd/MMM/yy", "MMM/d/yyyy", "d/yyyy/MMMM", "MMM/yyyy/d", "yy/d/M"};
      DAY_FIRST_PATTERNS = new String[]{"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/MMMM/d", "yyyy/d/MMM", "d/MMMM/yyyy", "MMM/d/yyyy", "MMMM/yyyy/d", "d/yyyy/MMM", "d/MMMM/yy", "yy/MMM/d", "d/yy/MMM", "yy/d/MMM", "MMM/d/yy", "MMM/yy/d"};
      DAY_MONTH_YEAR_PATTERNS = new String[]{"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/MMMM/d", "yyyy/d/MMM", "MMMM/d/yyyy", "d/MMM/yyyy", "MMMM/yyyy/d", "d/yyyy/MMM", "MMMM/d/yy", "MMM/yy/d", "d/MMM/yy", "dd/MMM/yy", "yy/MMM/d", "d/yy/MMM", "yy/d/MMM"};
      TIME_PATTERNS = new String[]{"H:m:s.fff zzz", "H:m:s.fffffffzzz", "H:m:s.fffffff", "H:m:s.ffffff", "H:m:s.ffffffzzz", "H:m:s.fffff", "H:m:s.ffff", "H:m:s.fff", "H:m:s.ff", "H:m:s.f", "H:m:s tt zzz", "H:m:szzz", "H:m:s", "H:mzzz", "H:m", "H tt", "H'\u6642'm'\u5206's'\u79d2'"};
      MONTH_DAY_PATTERNS = new String[]{"MMMM/d", "d/MMM", "yyyy/MMMM"};
      DAY_MONTH_PATTERNS = new String[]{"d/MMMM", "MMM/yy", "yyyy/MMMM"};
   }
}
