package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.helpers.lang.IntParser;
import com.belvovio.parser.internal.core.port.runtime.helpers.text.TextBuilder;
import com.belvovio.parser.internal.core.port.runtime.system.DateTime;
import com.belvovio.parser.internal.core.port.runtime.system.exceptions.ArgumentNullException;

import java.util.Date;

/**
 Provides the Simple format template with fixed-width fields.
 Will contain fields delimited with tabulation.
 
 */
public final class SimpleFormatter extends Formatter {
    /**
     Constructor
     
    */
    public SimpleFormatter() {
        super();
    }

    /**
     Constructor
     
     * @param header as header string
     * @param footer as footer string
     */
    public SimpleFormatter(String header, String footer) {
        this();
        if (null == header) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (null == footer) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        initHeader(header);
        initFooter(footer);
    }

    /**
     Format log entry as string
     
     * @param logEntry takes logEntry
     * @return a string carrying LogEntry data.
     */
    @Override
    public String format(LogEntry logEntry) {
        // Reuse the text already formatted by this formatter for the entry
        if (logEntry.formatCache.containsKey(this)) {
            return logEntry.formatCache.get_Item(this);
        }
        TextBuilder sb = new TextBuilder(128);

        sb.append(getHeader());
        int year = logEntry.getDateTime().getYear();
        if (year < getYearStrings().length) {
            sb.append(getYearStrings()[year]).appendChar('-');
        } else {
            sb.append(IntParser.toString(year)).appendChar('-');
        }

        sb.append(getTwoDigitNumbers()[logEntry.getDateTime().getMonth()]).appendChar('-');
        sb.append(getTwoDigitNumbers()[logEntry.getDateTime().getDay()]).appendChar(' ');
        sb.append(getTwoDigitNumbers()[logEntry.getDateTime().getHour()]).appendChar(':');
        sb.append(getTwoDigitNumbers()[logEntry.getDateTime().getMinute()]).appendChar(':');
        sb.append(getTwoDigitNumbers()[logEntry.getDateTime().getSecond()]).appendChar('.');
        sb.append(getThreeDigitNumbers()[logEntry.getDateTime().getMillisecond()]);

        if (logEntry.getMessage() != null) {
            sb.append(delimiter).append(logEntry.getMessage()).append(delimiter);
        }

        if (logEntry.getInnerException() != null) {
            sb.append(delimiter).append(logEntry.getInnerException().toString()).append(delimiter);
        }

        sb.append(getFooter());
        String logText = sb.toString();
        logEntry.formatCache.addItem(this, logText);
        return logText;
    }

    /**
     Format DateTime as string
     
     * @param datatime takes DateTime object
     * @return a string characterizing datetime argument
     */
    @Override
    public String format(Date datatime) {
        return formatDate(DateTime.fromJava(datatime));
    }

    /**
     Format the DateTime argument
     
     * @param datatime DateTime object takes DateTime object
     * @return string representing the DateTime object passed to be argument
     */
    @Override
    String formatDate(DateTime datatime) {
        TextBuilder sb = new TextBuilder(50);

        int year = datatime.getYear();
        if (year < getYearStrings().length) {
            sb.append(getYearStrings()[year]).appendChar('-');
        } else {
            sb.append(IntParser.toString(year)).appendChar('-');
        }

        sb.append(getTwoDigitNumbers()[datatime.getMonth()]).appendChar('-');
        sb.append(getTwoDigitNumbers()[datatime.getDay()]).appendChar(' ');
        sb.append(getTwoDigitNumbers()[datatime.getHour()]).appendChar(':');
        sb.append(getTwoDigitNumbers()[datatime.getMinute()]).appendChar(':');
        sb.append(getTwoDigitNumbers()[datatime.getSecond()]).appendChar('.');
        sb.append(getThreeDigitNumbers()[datatime.getMillisecond()]);
        return sb.toString();
    }

}
