package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;

import java.util.Date;

/**
 * Represents the pattern of a recurring appointment or task.
 * 
 */
public abstract class RecurrencePattern {
    /**
     * The day which the week starts.
     * 
     */
    int weekStart;

    /**
     * The length of interval between instances of this recurrence.
     * 
     */
    int interval;

    /**
     * The number of instances of this recurrence.
     * 
     */
    int occurs;

    /**
     * The date of the last instance of this recurrence.
     * 
     */
    DateTime endDate = new DateTime();

    /**
     * Initializes a new instance of the RecurrencePattern class.
     * 
     */
    protected RecurrencePattern() {
        occurs = 0;
        DateTime.MinValue.CloneTo(endDate);
        interval = -1;
        weekStart = 1;
    }

    /**
     * Initializes a new instance of the RecurrencePattern class.
     * 
     * @param endDate The date of the last instance of this recurrence.
     */
    protected RecurrencePattern(Date endDate) {
        this(DateTime.fromJava(endDate));
    }

    RecurrencePattern(DateTime endDate) {
        this();
        endDate.CloneTo(this.endDate);
    }

    /**
     * Initializes a new instance of the RecurrencePattern class.
     * 
     * @param occurs The number of instances of this recurrence.
     */
    protected RecurrencePattern(int occurs) {
        this();
        this.occurs = occurs;
    }

    /**
     * Initializes a new instance of the RecurrencePattern class.
     * 
     * @param endDate The date of the last instance of this recurrence.
     * @param interval The length of interval between instances of this recurrence.
     */
    protected RecurrencePattern(Date endDate, int interval) {
        this(DateTime.fromJava(endDate), interval);
    }

    RecurrencePattern(DateTime endDate, int interval) {
        this(endDate.Clone());
        this.interval = interval;
    }

    /**
     * Initializes a new instance of the RecurrencePattern class.
     * 
     * @param occurs The number of instances of this recurrence.
     * @param interval The length of interval between instances of this recurrence.
     */
    protected RecurrencePattern(int occurs, int interval) {
        this(occurs);
        this.interval = interval;
    }

    /**
     * Gets or sets the length of interval between instances of this recurrence.
     * 
     */
    public final int getInterval() {
        return interval;
    }

    public final void setInterval(int value) {
        interval = value;
    }

    /**
     * Gets or sets the number of instances of this recurrence.
     * 
     */
    public final int getOccurs() {
        return occurs;
    }

    public final void setOccurs(int value) {
        occurs = value;
    }

    /**
     * Gets or sets the date of the last instance of this recurrence.
     * 
     */
    public final Date getEndDate() {
        return DateTime.toJava(getEndDateTime());
    }

    DateTime getEndDateTime() {
        return endDate;
    }

    public final void setEndDate(Date value) {
        setEndDateTime(DateTime.fromJava(value));
    }

    void setEndDateTime(DateTime value) {
        value.CloneTo(endDate);
    }

    /**
     * Gets or sets the day which the week starts.
     * 
     */
    public final int getWeekStart() {
        return weekStart;
    }

    public final void setWeekStart(int value) {
        weekStart = value;
    }

    static RecurrenceBuilder toYearlyRule(YearlyRecurrencePattern pattern) {
        RecurrenceBuilder rule;

        ParameterizedHeader header = new ParameterizedHeader(ParameterizedHeader.YEARLY, pattern.getOccurs());

        if (DateTime.op_GreaterThan(pattern.getEndDateTime(), DateTime.MinValue)) {
            header.setStartDate(new DateValue(pattern.getEndDateTime().Clone(), true));
        }

        if (pattern.getInterval() > -1) {
            header.setMaxAge(pattern.getInterval());
        }

        // check if month is set
        if (pattern.getStartMonth() > -1) {
            header.getMonths().addItem(pattern.getStartMonth());
        }

        // check is dayofweek is set
        if (pattern.getByDay() > -1) {
            int position = 0;

            // position 5 stands for the last instance of the month.
            if (pattern.getStartPosition() > -1) {
                position = (pattern.getStartPosition() == 5) ? -1 : pattern.getStartPosition();
            }

            // check if pattern is in the range of day values
            switch (pattern.getStartDay()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                header.getNameValues().addItem(dayOfWeekEntry(pattern.getStartDay(), position));
                break;
            }

            case 8:
            case 9:
            case 10: {
                header.getNameValues().clear();
                header.getNameValues().addItem(dayOfWeekEntry(pattern.getStartDay(), 0));
                if (pattern.getStartPosition() > -1) {
                    header.getPositions().addItem((pattern.getStartPosition() == 5) ? -1 : pattern.getStartPosition());
                }
                break;
            }
            }
        }

        if ((pattern.getStartOffset() > 0) && (pattern.getStartOffset() <= 31)) {
            header.getMonthDays().addItem(pattern.getStartOffset());
        }

        // set comment for wkst.
        header.setComment(dayOfWeekEntry(pattern.getWeekStart(), 0).getText());

        rule = new RecurrenceBuilder(header);

        return rule;
    }

    static RecurrenceBuilder toMonthlyRule(MonthlyRecurrencePattern pattern) {
        RecurrenceBuilder rule;

        // Create header of pattern properties. 
        ParameterizedHeader header = new ParameterizedHeader(ParameterizedHeader.MONTHLY, pattern.getOccurs());

        if (DateTime.op_GreaterThan(pattern.getEndDateTime(), DateTime.MinValue)) {
            header.setStartDate(new DateValue(pattern.getEndDateTime().Clone(), true));
        }

        if (pattern.getInterval() > -1) {
            header.setMaxAge(pattern.getInterval());
        }

        pattern.setWeekStart(1);

        // check if the offset is a valid day of the month
        if ((pattern.getStartOffset() > 0) && (pattern.getStartOffset() <= 31)) {
            header.getMonthDays().addItem(pattern.getStartOffset());
        }

        // week start is stored as the rule comment.
        header.setComment(dayOfWeekEntry(pattern.getWeekStart(), 0).getText());

        // create Rule object.
        rule = new RecurrenceBuilder(header);

        if (pattern.getByDay() <= -1) {
            return rule;
        }

        // create dayofweek header parameters 
        int position = 0;

        if (pattern.getStartPosition() > -1) {
            position = (pattern.getStartPosition() == 5) ? -1 : pattern.getStartPosition();
        }

        switch (pattern.getStartDay()) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7: {
            header.getNameValues().addItem(dayOfWeekEntry(pattern.getStartDay(), position));
            break;
        }

        case 8:
        case 9:
        case 10: {
            header.getNameValues().clear();
            header.getNameValues().addItem(dayOfWeekEntry(pattern.getStartDay(), 0));

            if (pattern.getStartPosition() > -1) {
                header.getPositions().addItem((pattern.getStartPosition() == 5) ? -1 : pattern.getStartPosition());
            }
            break;
        }
        }

        // return rule object.
        return rule;
    }

    static RecurrenceBuilder toWeeklyRule(WeeklyRecurrencePattern pattern) {
        RecurrenceBuilder rule;

        // Create header of pattern properties. 
        ParameterizedHeader header = new ParameterizedHeader(ParameterizedHeader.WEEKLY, pattern.getOccurs());

        if (DateTime.op_GreaterThan(pattern.getEndDateTime(), DateTime.MinValue)) {
            header.setStartDate(new DateValue(pattern.getEndDateTime().Clone(), true));
        }

        if (pattern.getInterval() > -1) {
            header.setMaxAge(pattern.getInterval());
        }

        if ((pattern.getStartDays() != null) && (pattern.getStartDays().length > 0)) {
            for (int i = 0; i < pattern.getStartDays().length; i++) {
                switch (pattern.getStartDays()[i]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7: {
                    header.getNameValues().addItem(dayOfWeekEntry(pattern.getStartDays()[i], 0));
                    break;
                }

                case 8:
                case 9:
                case 10: {
                    header.getNameValues().clear();
                    header.getNameValues().addItem(dayOfWeekEntry(pattern.getStartDays()[i], 0));
                    break;
                }
                }
            }
        }

        // week start is stored as the rule comment.
        header.setComment(dayOfWeekEntry(pattern.getWeekStart(), 0).getText());

        // create Rule object.
        rule = new RecurrenceBuilder(header);

        // return rule object.
        return rule;
    }

    static RecurrenceBuilder toDailyRule(DailyRecurrencePattern pattern) {
        RecurrenceBuilder rule;

        // Create header of pattern properties. 
        ParameterizedHeader header = new ParameterizedHeader(ParameterizedHeader.DAILY, pattern.getOccurs());
        header.setMaxAge(ParameterizedHeader.DAILY);

        if (DateTime.op_Inequality(pattern.getEndDateTime(), DateTime.MinValue)) {
            header.setStartDate(new DateValue(pattern.getEndDateTime().Clone(), true));
        }

        if (pattern.getInterval() > -1) {
            header.setMaxAge(pattern.getInterval());
        }

        // week start is stored as the rule comment.
        header.setComment(dayOfWeekEntry(pattern.getWeekStart(), 0).getText());

        // create Rule object.
        rule = new RecurrenceBuilder(header);

        return rule;
    }

    private static LevelCode dayOfWeekEntry(int day, int position) {
        switch (day) {
        case 1:
            return new LevelCode("", position);
        case 2:
            return new LevelCode("", position);
        case 3:
            return new LevelCode("", position);
        case 4:
            return new LevelCode("", position);
        case 5:
            return new LevelCode("", position);
        case 6:
            return new LevelCode("", position);
        case 7:
            return new LevelCode("", position);
        case 8:
            return new LevelCode(StringDecoder.decode(new byte[]{}), position);
        case 9:
            return new LevelCode(StringDecoder.decode(new byte[]{}), position);
        case 10:
            return new LevelCode(StringDecoder.decode(new byte[]{}), position);
        }

        return null;
    }

    @Override
    public String toString() {
        return AppointmentConverterBase.convert(this).getRecurrence().toString();
    }

    public static RecurrencePattern to_RecurrencePattern(String recurrenceString) {
        RecurrencePattern result = null;
        if (recurrenceString != null && !StringHelper.isEqual(StringHelper.trim(recurrenceString),StringHelper.EMPTY)) {
            RecurrenceBuilder rec = new RecurrenceBuilder();
            rec.parse(recurrenceString);
            result = RecurrenceBuilder.toPattern(rec);
        }
        return result;
    }
}
