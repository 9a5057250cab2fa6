package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.impl.helpers.StringHelper;
import com.belvovio.parser.internal.compat.platform.runtime.impl.types.TypeHelper;
import com.belvovio.parser.internal.compat.platform.runtime.system.ArrayHelper;
import com.belvovio.parser.internal.compat.platform.runtime.system.IDisposable;

/** 
 The logger. The interface is similar to mainstream logging libraries.
 The logger provides the methods that controls the process of logging.<br>
 Example 1, create logger and log object :<br>
 <pre><code>
Logger logger = LoggerManager.createLogger("logger_name");
 Customer customer = new Customer("First", "Last");
 logger.writeLine(customer);
 </code></pre>
 Example 2, create logger with file appender and log object:<br>
 <pre><code>
Appender appender = new FileAppender("fileName.txt");
Logger logger = LoggerManager.createLogger("logger_name",appender);
Customer customer = new Customer("First", "Last");
logger.writeLine(customer);</code></pre><br>
 */
public final class Logger implements IDisposable
{
    /**
     * Returns the standard debug logger.
     * 
     * @return Returns the standard debug logger.
     */
    public static Logger getDebug()
    {
        return debugInstance;
    }
    private static final Logger debugInstance = null;
    private AppenderCollection appenders = new AppenderCollection();
    private LogLevel isEnabledLevel;
    private final String name;

    /**
     * @hidden
     * Creates an instance of the Logger class with Debug appender with Debug severity.
     */
     Logger()
    {
        this(StringDecoder.decode(new byte[]{}), LogLevel.Debug, new DebugAppender());
    }

    /**
     * @hidden
     * Creates an instance of the Logger class.
     *
     * @param name The name of the logger.
     * @param level The severity level of the logger.
     * @param appenders1 Appenders attached to logger.
     */
     Logger(String name, LogLevel level, IAppender... appenders1)
    {
        IAppender[] appenders = appenders1;
        if (appenders == null)
        {
            appenders = new IAppender[] { };
        }
        this.appenders.addRange(ArrayHelper.toList(appenders));
        this.name = name;
        this.isEnabledLevel = level;
        for (IAppender appenderItem : this.appenders)
        {
            try
            {
                appenderItem.appendHeader();
            }
            catch (RuntimeException ex)
            {
            }
        }
    }


    /**
     * Gets the severity level of the logger.
     *
     * @return get the severity level of the logger.
     */
    public final LogLevel getSeverity()
    {
        return isEnabledLevel;
    }
    /**
     * Sets the severity level of the logger.
     *
     * @param value The severity level of the logger that has to be set.
     */
    public final void setSeverity(LogLevel value)
    {
        isEnabledLevel = value;
    }

    /**
     * Returns the name of the logger.
        @return Gets the name of the logger.
     * 
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Returns the list of appenders.
     *  
     * @return The appenders collection.
     */
    public final AppenderCollection getAppenders()
    {
        return appenders;
    }
    /**
     * Sets the list of appenders.
     * 
     * @param value The appenders collection.
     */
    public final void setAppenders(AppenderCollection value)
    {
        appenders = value;
    }

    /**
     * Determines whether the specified log level is enabled. Recommended method to be used prior logging messages to improve performance. 
     *  
     * @param required The log level to check against.
     * @return A value indicating whether the specified log level is enabled by the logger.
     */
    public final boolean isEnabled(LogLevel required)
    {
        return LogLevel.op_GreaterThanOrEqual(required, isEnabledLevel);
    }

    /**
     * Writes an empty line.
     */
    public final void writeLine()
    {
        writeLine("");
    }

    /**
     * Writes a message line with the logger severity.
     *   
     * @param message the message.
     */
    public final void writeLine(String message)
    {
        write(StringHelper.concat(new String[]{message, StringDecoder.decode(new byte[]{})}), null, isEnabledLevel);
    }

    /** 
        Logs the object as separate log entry.

        @param value a generic object to be logged in the log.
     */
    public final void writeLine(Object value)
    {
        if (value == null) return;

        LogEntry entry = TypeHelper.safeCast(value, LogEntry.class);
        if (entry != null)
        {
            if (appenders != null)
            {
                for (IAppender appender : appenders)
                {
                    try
                    {
                        appender.append(entry);
                    }
                    catch (RuntimeException ex)
                    {
                    }
                }
            }
            writeLine();
        }
        else
        {
            write(StringHelper.concat(new String[]{value.toString(), StringDecoder.decode(new byte[]{})}), null, isEnabledLevel);
        }
    }

    /** 
        Writes formatted line using specified format and parameters.

        @param format The format.
        @param args Arguments list.
     */
    public final void writeFormat(String format, Object... args)
    {
        try
        {
            write(StringHelper.format(format, args));
        }
        catch (RuntimeException ex)
        {
        }
    }

    /** 
        Writes the message with the logger severity.

        @param messageFormat The message format.
     */
    public final void write(String messageFormat)
    {
        write(messageFormat, null, isEnabledLevel);
    }

    /**
     * Writes the message and the exception with the logger severity.
     *
     * @param messageFormat The message.
     * @param exception The exception.
     */
    public final void write(String messageFormat, Exception exception)
    {
        write(messageFormat, exception, isEnabledLevel);
    }

    /**
     * Writes the message with specified severity level to all appenders.
     *
     * @param messageFormat The message. Null or empty messages are ignored.
     * @param ex The exception.
     * @param severity The severity.
     */
    public final void write(String messageFormat, Exception ex, LogLevel severity)
    {
        if (StringHelper.isNullOrEmpty(messageFormat)) return;

        try
        {
            if (appenders != null)
            {
                for (IAppender appender : appenders)
                {
                    try
                    {
                        appender.append(new LogEntry(messageFormat, ex, severity));
                    }
                    catch (RuntimeException ae)
                    {
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
        }
    }

    /** 
        Logs the object as separate log entry with the logger severity.

        @param message A generic object.
     */
    public final void write(Object message)
    {
        write(message.toString(), null, isEnabledLevel);
    }

    /** 
        Writes the message with the logger severity if condition is true.

        @param condition The condition.
        @param messageFormat The message.
     */
    public final void writeIf(boolean condition, String messageFormat)
    {
        if (condition)
        {
            write(messageFormat, null, isEnabledLevel);
        }
    }

    /** 
        Logs the object as separate log entry if condition is true.

        @param condition The condition for write.
        @param message A generic object.
     */
    public final void writeIf(boolean condition, Object message)
    {
        writeIf(condition, message, null);
    }

    /** 
        Logs the object as separate log entry if condition is true and the object is not null.

        @param condition The condition for write (for example use args==null || args.length==0).
        @param message A generic object.
        @param exception Optional throwable exception.
     */
    public final void writeIf(boolean condition, Object message, Exception exception)
    {
        if (condition && message != null)
        {
            write(message.toString(), exception, isEnabledLevel);
        }
    }

    /** 
        Writes the message if the specified severity level is enabled by the logger.

        @param severity The severity.
        @param messageFormat The message.
     */
    public final void writeIf(LogLevel severity, String messageFormat)
    {
        writeIf(severity, messageFormat, null);
    }

    /** 
        Writes the message if the specified severity level is enabled by the logger.

        @param severity The severity.
        @param messageFormat The message.
        @param exception An exception.
     */
    public final void writeIf(LogLevel severity, String messageFormat, Exception exception)
    {
        if (isEnabled(severity))
        {
            write(messageFormat, exception, severity);
        }
    }

    /**
    Disposes the logger, disposing and removing the appenders.
    */
    @Override
    public final void dispose()
    {
        if (appenders != null)
        {
            for (IAppender appender : appenders)
            {
                ((Appender)appender).dispose();
            }
            appenders.clear();
            appenders = null;
        }
    }
}
