/*
 * Implements the script Date operations, with each instance bound to one operation name and call
 * routing every invocation to the matching method. A date's time value is a millisecond double
 * read through sender.toNumber(). Each method turns it into a tick-based DateTime2 with
 * toDateTime, then reads or changes fields in local or universal time, and returns or stores the
 * result through the runtime's factories. The field setters chain: each uses its first argument
 * and passes the rest to the next finer setter, so setFullYear(y, m, d) or setHours(h, m, s, ms)
 * update several fields in one call. Parsing tries several patterns in turn and reports failure as
 * NaN.
 */
package com.belvovio.parser.internal.c.a.p.internal.function;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeSpanValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Each instance serves the one operation named by its options string. The static setters use no
 * instance state; the other methods use the runtime for number, string and date factories and for
 * its shared NaN value.
 */
public class DateFunction extends Dispatcher {
	/**
	 * Source of the number, string and date factories and of the NaN value that every failure path
	 * returns.
	 */
	private ScriptRuntime runtime;

    /**
     * The options string must equal one of the names tested in call, or each call of this instance
     * throws ScriptException.
     */
    public DateFunction(ScriptRuntime runtime, String options, Scope scope) {
    	super(scope);
        this.options = options;
        this.runtime = runtime;
    }
    
    /**
     * Maps milliseconds to ticks by scaling and then shifting by the epoch offset. For d = 1500
     * the tick count is 1500 × TICKS_PER_MILLISECOND + EPOCH_TICKS, and the cast to long drops any
     * fractional tick. By Java's conversion rules a NaN input casts to a tick count of 0.
     */
    public static com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 toDateTime(double d) {
        return new com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2((long) ((d * DateObject.TICKS_PER_MILLISECOND)
            + DateObject.EPOCH_TICKS), 1L);
    }


    /**
     * Sets the day of the month in local time. Extra arguments are ignored, and an empty argument
     * list throws before the stored value is touched.
     */
    public static ScriptValue setDate(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no date specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).toLocalTime().copy();
        // Subtracting the current day of the month moves to the last day of the previous month, so
        // the next step counts forward from there. With the date on the 15th and an argument of 3,
        // it goes back 15 days and then forward 3, landing on the 3rd. An argument of 0 gives the
        // last day of the previous month.
        dateTime.addDays((-dateTime.getDay())).copyTo(dateTime);
        // The argument is passed as a double, so a fractional day also moves the time of day.
        dateTime.addDays(args[0].toNumber()).copyTo(dateTime);
        // Stores the adjusted local DateTime2 itself, not a millisecond number.
        sender.setValue(dateTime.copy());
        return sender;
    }

    /**
     * Same day-of-month arithmetic as setDate, applied to the raw tick value without converting to
     * local time first.
     */
    public static ScriptValue setUTCDate(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no date specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).copy();
        dateTime.addDays((-dateTime.getDay())).copyTo(dateTime);
        dateTime.addDays(args[0].toNumber()).copyTo(dateTime);
        sender.setValue(dateTime.copy());
        return sender;
    }

    /**
     * Sets the month, zero-based as in script dates, and passes any further arguments on to
     * setDate as the day.
     */
    public static ScriptValue setMonth(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no month specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).toLocalTime().copy();
        // DateTime2 months are one-based, as getMonth's "- 1" shows. Going back by the current
        // month lands in December of the previous year, and adding the argument plus one gives the
        // target month. From March (3) with an argument of 0: back 3 to December, forward 1 to
        // January of the original year.
        dateTime.addMonths((-dateTime.getMonth())).copyTo(dateTime);
        // The cast truncates a fractional month toward zero, so 1.9 acts as 1.
        dateTime.addMonths((int) args[0].toNumber() + 1).copyTo(dateTime);
        // The value must be stored before the chained call, because setDate rereads
        // sender.toNumber() and builds on this month change.
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            // Copies args[1..] into a new array so the next setter sees the day as its first
            // argument.
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            // The cast needs sender to be a DateObject whenever more than one argument is passed,
            // or a ClassCastException is raised.
            sender = (DateObject) setDate(sender, rest);
        }
        return sender;
    }

    /**
     * UTC form of setMonth: no local conversion, and extra arguments go on to setUTCDate.
     */
    public static ScriptValue setUTCMonth(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no month specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).copy();
        dateTime.addMonths((-dateTime.getMonth())).copyTo(dateTime);
        dateTime.addMonths((int) args[0].toNumber() + 1).copyTo(dateTime);
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setUTCDate(sender, rest);
        }
        return sender;
    }

    /**
     * Sets the year in local time. A second argument goes to setMonth, which may pass a third on
     * to setDate.
     */
    public static ScriptValue setFullYear(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no year specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).toLocalTime().copy();
        // Adds the difference between the requested year and the current one. From 2020 with an
        // argument of 1999 it adds -21 years. The argument is truncated to an int.
        dateTime.addYears(-(dateTime.getYear() - (int) args[0].toNumber())).copyTo(dateTime);
        // Stored before chaining so setMonth reads the new year.
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setMonth(sender, rest);
        }
        return sender;
    }

    /**
     * UTC form of setFullYear, working on the unconverted ticks and chaining to setUTCMonth.
     */
    public static ScriptValue setUTCFullYear(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no year specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).copy();
        dateTime.addYears(-(dateTime.getYear() - (int) args[0].toNumber())).copyTo(dateTime);
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setUTCMonth(sender, rest);
        }
        return sender;
    }

    /**
     * Returns success and writes the script time value into value[0], using a one-element array as
     * an output parameter. Order: general parse with the provider, then the exact
     * DATE_TIME_FORMAT, then the exact DATE_FORMAT and TIME_FORMAT, whose tick counts are added
     * together. value[0] stays 0.0 when nothing succeeds.
     */
    private boolean tryParse(String sender, com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatProvider provider, double[] value) {
        // Starting point with zero ticks. The final check depends on this, since any tick count
        // above zero counts as a successful parse.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = new com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2(0L, 1L);

        // Resets the output so callers read 0.0 after a failed parse.
        value[0] = 0.0;
        boolean result;
        // One-element array used as the output slot for DateTime2.tryParse.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2[] intermediate = {dateTime};
        result = com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.tryParse(sender, provider, 0, intermediate);
        // Copies what the parse wrote back into the local dateTime, so the result is read from
        // dateTime and not from the array slot.
        intermediate[0].copyTo(dateTime);
        if (result) {
            // The date factory turns the parsed DateTime2 into a script date, and its number is
            // the millisecond time value.
            value[0] = this.runtime.getDateFactory().fromDateTime(dateTime.copy()).toNumber();
            return true;
        }

        /* try the fixed date-time format */

        intermediate[0] = dateTime;
        // Second attempt: the whole string must match DATE_TIME_FORMAT exactly.
        result = com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.tryParseExact(sender, DateObject.DATE_TIME_FORMAT,
            provider, 0, intermediate);
        intermediate[0].copyTo(dateTime);
        if (result) {
            value[0] = this.runtime.getDateFactory().fromDateTime(dateTime.copy()).toNumber();
            return true;
        }

        /* try the date part on its own */

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime2 = new com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2();
        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2[] intermediate2 = {dateTime2};
        result = com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.tryParseExact(sender, DateObject.DATE_FORMAT,
            provider, 0, intermediate2);
        intermediate2[0].copyTo(dateTime2);
        if (result) {
            // Adds the date-only parse to what dateTime already holds.
            dateTime.addTicks(dateTime2.getTicks()).copyTo(dateTime);
        }

        /* try the time part on its own */

        intermediate2[0] = dateTime2;
        // The time-only attempt reuses the same holder. A match adds its ticks on top of any date
        // part found above.
        result = com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.tryParseExact(sender, DateObject.TIME_FORMAT,
            provider, 0, intermediate2);
        intermediate2[0].copyTo(dateTime2);
        if (result) {
            dateTime.addTicks(dateTime2.getTicks()).copyTo(dateTime);
        }

        /* done - check if we got anything */

        if (dateTime.getTicks() > 0L) {
            value[0] = this.runtime.getDateFactory().fromDateTime(dateTime.copy()).toNumber();
            return true;
        }

        return false;
    }

    /**
     * Parses args[0] with the invariant culture and returns a script number, or the runtime's NaN
     * on failure. An empty argument array throws ArrayIndexOutOfBoundsException when args[0] is
     * read.
     */
    public ScriptValue parse(ScriptValue[] args) {
        double[] result = {0.0};

        boolean parsed = tryParse(args[0].toString(), com.belvovio.parser.internal.globalization.Culture.getInvariant(),
            result);

        if (parsed) {
            return this.runtime.getNumberFactory().create(result[0]);
        }

        return this.runtime.getNaN();
    }

    /**
     * Same as parse, but uses the current culture, so the accepted formats follow the local
     * settings.
     */
    public ScriptValue parseLocale(ScriptValue[] args) {
        double[] result = {0.0};

        boolean parsed = tryParse(args[0].toString(), com.belvovio.parser.internal.globalization.Culture.getCurrent(),
            result);
        
        if (parsed) {
            return this.runtime.getNumberFactory().create(result[0]);
        }

        return this.runtime.getNaN();
    }

    /**
     * Builds a date from the script constructor arguments. One argument is taken as a time value
     * or a string to parse, two or more as separate calendar fields, and none as the current time.
     */
    public DateObject create(ScriptValue[] args) {
        DateObject obj = null;

        if (args.length == 1) {
            // A NaN number, or an object whose numeric value is NaN, gives an invalid date before
            // the Number branch can read it.
            if (("Number".equals(args[0].getTypeName()) ||
               "Object".equals(args[0].getTypeName())) &&
                com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(args[0].toNumber())) {
                obj = this.runtime.getDateFactory().fromTime(Double.NaN);
            }
            else if ("Number".equals(args[0].getTypeName())) {
                // A number is taken directly as milliseconds.
                obj = this.runtime.getDateFactory().fromTime((args[0].toNumber()));
            }
            else {
                // Any other single argument is parsed as text: the invariant culture first, then
                // the current culture.
                double[] result = {0.0};
                boolean success = tryParse(args[0].toString(), com.belvovio.parser.internal.globalization.Culture.getInvariant(),
                    result);
                
                if (success) {
                    obj = this.runtime.getDateFactory().fromTime(result[0]);
                }
                else {
                    success = tryParse(args[0].toString(), com.belvovio.parser.internal.globalization.Culture.getCurrent(),
                        result);
                    
                    if (success) {
                        obj = this.runtime.getDateFactory().fromTime(result[0]);
                    }
                    else {
                        // When both parses fail, the date falls back to time value 0 instead of
                        // NaN.
                        obj = this.runtime.getDateFactory().fromTime(0.0);
                    }
                }
            }
        }
        else if (args.length > 1) {
            // Fields are built by adding offsets to a zero-tick DateTime2, so each field is added
            // as a count and not assigned.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = new com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2(0L, 1L);

            // Always true inside this branch, since it is entered only with more than one
            // argument.
            if (args.length > 0) {
                // One is subtracted because the year is added as a count of years. A year of 2024
                // adds 2023 years, and the fractional part is truncated first.
                int year = (int) (args[0].toNumber()) - 1;
                // Two-digit years map into the 1900s, and the test runs after the decrement. An
                // argument of 99 becomes 98 and then 1998 years added.
                if (year < 100) {
                    year += 1900;
                }

                dateTime.addYears(year).copyTo(dateTime);
            }
            if (args.length > 1) {
                // The month is added as given, so it is zero-based: 0 adds no months.
                dateTime.addMonths(((int) (args[1].toNumber()))).copyTo(dateTime);
            }
            if (args.length > 2) {
                // Days are one-based, so the day argument minus one is added. A day of 1 adds
                // nothing.
                dateTime.addDays(((int) (args[2].toNumber())) - 1).copyTo(dateTime);
            }
            if (args.length > 3) {
                dateTime.addHours(((int) (args[3].toNumber()))).copyTo(dateTime);
            }
            if (args.length > 4) {
                dateTime.addMinutes(((int) (args[4].toNumber()))).copyTo(dateTime);
            }
            if (args.length > 5) {
                dateTime.addSeconds(((int) (args[5].toNumber()))).copyTo(dateTime);
            }
            if (args.length > 6) {
                // Every field from hours on is truncated to an int before it is added. Only as
                // many fields as were supplied are added, and the rest stay at their zero offset.
                dateTime.addMilliseconds(((int) (args[6].toNumber()))).copyTo(dateTime);
            }

            obj = this.runtime.getDateFactory().fromDateTime(dateTime.copy());
        }
        else {
            // With no arguments, the current moment is taken from DateTime2.now().
            obj = this.runtime.getDateFactory().fromDateTime(com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.now().copy());
        }

        return obj;
    }

    /**
     * Returns a millisecond number rather than a date object. Any undefined, NaN or infinite
     * numeric argument makes the result NaN before create runs.
     */
    public ScriptValue utc(ScriptValue[] args) {
        for (int i = 0; i < args.length; i++) {
            // Only Number-typed arguments are checked for NaN or Infinity. Other values go to
            // create as they are.
            if ((args[i] == UndefinedValue.INSTANCE) ||
                ("Number".equals(args[i].getTypeName()) && com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(args[i].toNumber()))
                ||
                ("Number".equals(args[i].getTypeName()) && com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isInfinity(args[i].toNumber()))) {
                return this.runtime.getNaN();
            }
        }

        // Uses the same field arithmetic as the constructor, so one argument is read as a time
        // value or a string, not as a year.
        DateObject dateObj = create(args);
        return this.runtime.getNumberFactory().create(dateObj.toNumber());
    }

    /**
     * Formats the local date and time with DATE_TIME_FORMAT in the invariant culture. An invalid
     * date gives the text of NaN.
     */
    public ScriptValue formatString(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            // An invalid date is detected first, so it becomes the NaN string instead of going
            // through tick conversion.
            return this.runtime.getStringFactory().create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.toString(Double.NaN));
        }

        return this.runtime.getStringFactory()
            .create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.format(
                toDateTime(sender.toNumber()).toLocalTime(), DateObject.DATE_TIME_FORMAT, com.belvovio.parser.internal.globalization.Culture.getInvariant()));
    }

    /**
     * Same as formatString, but only the date portion, using DATE_FORMAT.
     */
    public ScriptValue formatDateString(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getStringFactory().create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.toString(Double.NaN));
        }

        return this.runtime.getStringFactory()
            .create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.format(
                toDateTime(sender.toNumber()).toLocalTime(), DateObject.DATE_FORMAT, com.belvovio.parser.internal.globalization.Culture.getInvariant()));
    }

    /**
     * Same as formatString, but only the time portion, using TIME_FORMAT.
     */
    public ScriptValue formatTimeString(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getStringFactory().create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.toString(Double.NaN));
        }

        return this.runtime.getStringFactory()
            .create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.format(
                toDateTime(sender.toNumber()).toLocalTime(), DateObject.TIME_FORMAT, com.belvovio.parser.internal.globalization.Culture.getInvariant()));
    }

    /**
     * Uses the "F" pattern with the current culture, so the output changes with the local
     * settings, unlike the invariant formatters above.
     */
    public ScriptValue formatLocaleString(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getStringFactory().create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.toString(Double.NaN));
        }

        return this.runtime.getStringFactory()
            .create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.format(
                toDateTime(sender.toNumber()).toLocalTime(), "F", com.belvovio.parser.internal.globalization.Culture.getCurrent()));
    }

    /**
     * Formats with DATE_FORMAT through DateTime2.toString, with no culture passed explicitly.
     */
    public ScriptValue formatLocaleDateString(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getStringFactory().create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.toString(Double.NaN));
        }

        return this.runtime.getStringFactory().create(toDateTime(sender.toNumber()).toLocalTime().toString(DateObject.DATE_FORMAT));
    }

    /**
     * Time counterpart of formatLocaleDateString, using TIME_FORMAT.
     */
    public ScriptValue formatLocaleTimeString(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getStringFactory().create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.toString(Double.NaN));
        }

        return this.runtime.getStringFactory().create(toDateTime(sender.toNumber()).toLocalTime().toString(DateObject.TIME_FORMAT));
    }

    /**
     * Returns the stored millisecond value as a script number, or the shared NaN for an invalid
     * date. getTime below does exactly the same.
     */
    public ScriptValue timeValueOf(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory().create(sender.toNumber());
    }

    public ScriptValue getTime(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory().create(sender.toNumber());
    }

    /**
     * Local calendar year of the time value, or NaN for an invalid date.
     */
    public ScriptValue getFullYear(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getYear());
    }

    /**
     * The UTC getters convert with toUniversalTime, while the local getters use toLocalTime.
     */
    public ScriptValue getUTCFullYear(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getYear());
    }

    /**
     * DateTime2 months are one-based, so one is subtracted: January gives 0.
     */
    public ScriptValue getMonth(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getMonth() - 1);
    }

    public ScriptValue getUTCMonth(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getMonth() - 1);
    }

    /**
     * Day of the month, from getDay, as opposed to getDay below, which returns the weekday.
     */
    public ScriptValue getDate(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getDay());
    }

    public ScriptValue getUTCDate(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getDay());
    }

    /**
     * Returns getDayOfWeek in local time, not the day of the month.
     */
    public ScriptValue getDay(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getDayOfWeek());
    }

    public ScriptValue getUTCDay(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getDayOfWeek());
    }

    public ScriptValue getHours(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getHour());
    }

    public ScriptValue getUTCHours(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getHour());
    }

    public ScriptValue getMinutes(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getMinute());
    }

    public ScriptValue getUTCMinutes(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getMinute());
    }

    public ScriptValue getSeconds(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getSecond());
    }

    public ScriptValue getUTCSeconds(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getSecond());
    }

    public ScriptValue getMilliseconds(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toLocalTime().getMillisecond());
    }

    public ScriptValue getUTCMilliseconds(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getNaN();
        }

        return this.runtime.getNumberFactory()
            .create(toDateTime(sender.toNumber()).toUniversalTime().getMillisecond());
    }

    /**
     * Computed from a newly built DateTime2 and its local-time conversion, so sender is never read
     * and every date object gets the same answer. The result is the difference in minutes as a
     * double.
     */
    public ScriptValue getTimezoneOffset(ScriptObject sender, ScriptValue[] args) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime =
            new com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2();

        TimeSpanValue span = com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.subtract(dateTime, dateTime.toLocalTime());
        return this.runtime.getNumberFactory().create(span.getTotalMinutes());
    }

    /**
     * Stores args[0] directly as the new millisecond value, with no range check or tick
     * conversion. Extra arguments are ignored.
     */
    public ScriptValue setTime(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no date specified");
        }

        sender.setValue(Double.valueOf(args[0].toNumber()));
        return sender;
    }

    /**
     * Sets the millisecond field in local time. It is the end of the local setter chain and takes
     * no further arguments.
     */
    public ScriptValue setMilliseconds(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no millisecond specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).toLocalTime().copy();
        // Going back by the current millisecond field and then forward by the argument sets the
        // field. From 250 ms with an argument of 900: back 250, forward 900, which carries into
        // the next second.
        dateTime.addMilliseconds((-dateTime.getMillisecond())).copyTo(dateTime);
        dateTime.addMilliseconds(args[0].toNumber()).copyTo(dateTime);
        // Unlike the other setters, this stores a Double made by converting the DateTime2 through
        // the date factory.
        sender.setValue(Double.valueOf(this.runtime.getDateFactory().fromDateTime(dateTime.copy()).toNumber()));
        return sender;
    }

    /**
     * UTC form: works on the unconverted ticks, then converts and stores a Double the same way.
     */
    public ScriptValue setUTCMilliseconds(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no millisecond specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).copy();
        dateTime.addMilliseconds((-dateTime.getMillisecond())).copyTo(dateTime);
        dateTime.addMilliseconds(args[0].toNumber()).copyTo(dateTime);
        sender.setValue(Double.valueOf(this.runtime.getDateFactory().fromDateTime(dateTime.copy()).toNumber()));
        return sender;
    }

    /**
     * Sets seconds in local time. A second argument goes on to setMilliseconds.
     */
    public ScriptValue setSeconds(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no second specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).toLocalTime().copy();
        // The current second is subtracted and the argument added. An argument of 75 from any
        // second gives second 15 of the next minute.
        dateTime.addSeconds((-dateTime.getSecond())).copyTo(dateTime);
        dateTime.addSeconds(args[0].toNumber()).copyTo(dateTime);
        // Stored first so that setMilliseconds rereads the updated value.
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setMilliseconds(sender, rest);
        }
        return sender;
    }

    /**
     * UTC form of setSeconds, chaining to setUTCMilliseconds.
     */
    public ScriptValue setUTCSeconds(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no second specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).copy();
        dateTime.addSeconds((-dateTime.getSecond())).copyTo(dateTime);
        dateTime.addSeconds(args[0].toNumber()).copyTo(dateTime);
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setUTCMilliseconds(sender, rest);
        }
        return sender;
    }

    /**
     * Sets minutes in local time. A second argument goes to setSeconds, which may pass a third on
     * to setMilliseconds.
     */
    public ScriptValue setMinutes(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no minute specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).toLocalTime().copy();
        // Clears the minute field by subtracting it, so the argument is added to a minute of zero.
        dateTime.addMinutes((-dateTime.getMinute())).copyTo(dateTime);
        dateTime.addMinutes(args[0].toNumber()).copyTo(dateTime);
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setSeconds(sender, rest);
        }
        return sender;
    }

    /**
     * UTC form of setMinutes, chaining to setUTCSeconds.
     */
    public ScriptValue setUTCMinutes(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no minute specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).copy();
        dateTime.addMinutes((-dateTime.getMinute())).copyTo(dateTime);
        dateTime.addMinutes(args[0].toNumber()).copyTo(dateTime);
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setUTCSeconds(sender, rest);
        }
        return sender;
    }

    /**
     * Sets hours in local time. Up to three more arguments flow through setMinutes, setSeconds and
     * setMilliseconds in that order.
     */
    public ScriptValue setHours(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no hour specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).toLocalTime().copy();
        // Subtracting the current hour leaves midnight of the same day. An argument of 25 then
        // moves to 1 o'clock the next day.
        dateTime.addHours((-dateTime.getHour())).copyTo(dateTime);
        dateTime.addHours(args[0].toNumber()).copyTo(dateTime);
        // Stored before chaining so the minute setter starts from the new hour.
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setMinutes(sender, rest);
        }
        return sender;
    }

    /**
     * UTC form of setHours, chaining to setUTCMinutes.
     */
    public ScriptValue setUTCHours(ScriptObject sender, ScriptValue[] args) {
        if (args.length == 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("There was no hour specified");
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2 dateTime = toDateTime(sender.toNumber()).copy();
        dateTime.addHours((-dateTime.getHour())).copyTo(dateTime);
        dateTime.addHours(args[0].toNumber()).copyTo(dateTime);
        sender.setValue(dateTime.copy());
        if (args.length > 1) {
            ScriptValue[] rest = new ScriptValue[args.length - 1];
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) args),
                1, com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap((Object) rest), 0, rest.length);
            sender = (DateObject) setUTCMinutes(sender, rest);
        }
        return sender;
    }

    /**
     * Formats the unconverted ticks with UTC_FORMAT in the invariant culture, and skips the local
     * conversion that the other formatters apply.
     */
    public ScriptValue toUTCString(ScriptObject sender, ScriptValue[] args) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.isNaN(sender.toNumber())) {
            return this.runtime.getStringFactory().create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser.toString(Double.NaN));
        }

        return this.runtime.getStringFactory()
            .create(com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2.format(
                toDateTime(sender.toNumber()), DateObject.UTC_FORMAT, com.belvovio.parser.internal.globalization.Culture.getInvariant()));
    }

    /**
     * Runs the operation named by options, with instance as the date to act on. The result is
     * recorded in the call context before it is returned, so both views agree.
     */
    @Override
    public ScriptValue call(CallContext callContext, ScriptObject instance, ScriptValue[] args) {
        ScriptValue result;

        // Tests are exact, case-sensitive string matches, and the first name that matches wins.
        if ("UTC".equals(this.options)) {
            result = utc(args);
        }
        else if ("parse".equals(this.options)) {
            result = parse(args);
        }
        else if ("parseLocale".equals(this.options)) {
            result = parseLocale(args);
        }
        else if ("toString".equals(this.options)) {
            result = formatString(instance, args);
        }
        else if ("toDateString".equals(this.options)) {
            result = formatDateString(instance, args);
        }
        else if ("toTimeString".equals(this.options)) {
            result = formatTimeString(instance, args);
        }
        else if ("toLocaleString".equals(this.options)) {
            result = formatLocaleString(instance, args);
        }
        else if ("toLocaleDateString".equals(this.options)) {
            result = formatLocaleDateString(instance, args);
        }
        else if ("toLocaleTimeString".equals(this.options)) {
            result = formatLocaleTimeString(instance, args);
        }
        else if ("valueOf".equals(this.options)) {
            result = timeValueOf(instance, args);
        }
        else if ("getTime".equals(this.options)) {
            result = getTime(instance, args);
        }
        else if ("getFullYear".equals(this.options)) {
            result = getFullYear(instance, args);
        }
        else if ("getUTCFullYear".equals(this.options)) {
            result = getUTCFullYear(instance, args);
        }
        else if ("getMonth".equals(this.options)) {
            result = getMonth(instance, args);
        }
        else if ("getUTCMonth".equals(this.options)) {
            result = getUTCMonth(instance, args);
        }
        else if ("getDate".equals(this.options)) {
            result = getDate(instance, args);
        }
        else if ("getUTCDate".equals(this.options)) {
            result = getUTCDate(instance, args);
        }
        else if ("getDay".equals(this.options)) {
            result = getDay(instance, args);
        }
        else if ("getUTCDay".equals(this.options)) {
            result = getUTCDay(instance, args);
        }
        else if ("getHours".equals(this.options)) {
            result = getHours(instance, args);
        }
        else if ("getUTCHours".equals(this.options)) {
            result = getUTCHours(instance, args);
        }
        else if ("getMinutes".equals(this.options)) {
            result = getMinutes(instance, args);
        }
        else if ("getUTCMinutes".equals(this.options)) {
            result = getUTCMinutes(instance, args);
        }
        else if ("getSeconds".equals(this.options)) {
            result = getSeconds(instance, args);
        }
        else if ("getUTCSeconds".equals(this.options)) {
            result = getUTCSeconds(instance, args);
        }
        else if ("getMilliseconds".equals(this.options)) {
            result = getMilliseconds(instance, args);
        }
        else if ("getUTCMilliseconds".equals(this.options)) {
            result = getUTCMilliseconds(instance, args);
        }
        else if ("getTimezoneOffset".equals(this.options)) {
            result = getTimezoneOffset(instance, args);
        }
        else if ("setTime".equals(this.options)) {
            result = setTime(instance, args);
        }
        else if ("setMilliseconds".equals(this.options)) {
            result = setMilliseconds(instance, args);
        }
        else if ("setUTCMilliseconds".equals(this.options)) {
            result = setUTCMilliseconds(instance, args);
        }
        else if ("setSeconds".equals(this.options)) {
            result = setSeconds(instance, args);
        }
        else if ("setUTCSeconds".equals(this.options)) {
            result = setUTCSeconds(instance, args);
        }
        else if ("setMinutes".equals(this.options)) {
            result = setMinutes(instance, args);
        }
        else if ("setUTCMinutes".equals(this.options)) {
            result = setUTCMinutes(instance, args);
        }
        else if ("setHours".equals(this.options)) {
            result = setHours(instance, args);
        }
        else if ("setUTCHours".equals(this.options)) {
            result = setUTCHours(instance, args);
        }
        else if ("setDate".equals(this.options)) {
            result = setDate(instance, args);
        }
        else if ("setUTCDate".equals(this.options)) {
            result = setUTCDate(instance, args);
        }
        else if ("setMonth".equals(this.options)) {
            result = setMonth(instance, args);
        }
        else if ("setUTCMonth".equals(this.options)) {
            result = setUTCMonth(instance, args);
        }
        else if ("setFullYear".equals(this.options)) {
            result = setFullYear(instance, args);
        }
        else if ("setUTCFullYear".equals(this.options)) {
            result = setUTCFullYear(instance, args);
        }
        else if ("toUTCString".equals(this.options)) {
            result = toUTCString(instance, args);
        }
        else {
            // A name not listed here makes every call of this instance fail.
            throw new ScriptException("unknown date function");
        }

        // Set only after a successful dispatch. When a method throws, the context result is left
        // as it was.
        callContext.setResult(result);
        return result;
    }

    @Override
    public String toString() {
        // Shows the function by name, in the form "function " followed by getName().
        return StringHelper.format("function {0}", new Object[]{getName()});
    }
}
