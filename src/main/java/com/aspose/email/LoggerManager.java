package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.impl.types.TypeHelper;
import com.belvovio.parser.internal.compat.platform.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.platform.runtime.system.exceptions.EmptyPathException;

/**
 The logger manager. Holds one or multiple instances of the logger.
 <p><p style="color:#7d8890;">The logger manager is entry point for setting up the various logging options.<br>
 For example, save logs to file :<br>
 Appender fileAppender = new FileAppender("fileName.txt");<br>
 Logger newLogger = LoggerManager.createLogger("LogsForTest", fileAppender);<br>
 newLogger.write("logging info", null, LogLevel.Debug);<br>
 For example, saving log objects to list of appenders(file appender and console appender):
 <pre><code>
 Appender fileAppender = new FileAppender("fileName.txt");<br>
 Appender consoleAppender = new ConsoleAppender();<br>
 Logger newLogger = LoggerManager.createLogger("LoggerName", fileAppender, consoleAppender);
 newLogger.write("logging info", null, LogLevel.Debug);</code></pre>
</p></p>
 */
public class LoggerManager
{

    private static final LoggerDictionary loggers = new LoggerDictionary();
    private static final Object lock = new Object();

    /**
        Gets logger instance with specified name.
        @param name Name of the logger.
        @return The logger instance.
     */
    public static Logger getLogger(String name)
    {
        return loggers.get_Item(name);
    }

    /**
     * Associates a Logger with a key, if no logger is registered under that key yet.
     *
     * @param key The key against which addedLogger will (conditionally) be added.
     * @param addedLogger The Logger to be added if no logger is registered under the key.
     */
    public static void addLogger(String key, Logger addedLogger)
    {
        if (key == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (key.length() == 0)
        {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        if (addedLogger == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        synchronized (lock)
        {
            if (!loggers.containsKey(key))
            {
                loggers.addItem(key, addedLogger);
            }
        }
    }

    /**
     * Deletes a logger from a context, by name.
     *
     * @param name The name of the logger to delete.
     */
    public static void removeLogger(String name)
    {
        if (name == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (name.length() == 0)
        {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        synchronized (lock)
        {
            if (loggers.containsKey(name))
            {
                loggers.removeItemByKey(name);
            }
        }
    }

    /**
     * Determines whether the context logger pool contains a matching given logger name.
     *
     * @param key The key value.
     * @return A value indicating whether the cache contains a corresponding logger.
     */
    public static boolean containsLogger(String key)
    {
        return loggers.containsKey(key);
    }

    /**
     * @param name Identifier of the logger.
     * @param appender An appender attached to logger.
     * @return Returns a newly created Logger instance which is added in logging context,
     * replacing any logger with the same name.
     */
    public static Logger createLogger(String name, Appender appender)
    {
        return createLogger(name, LogLevel.Debug, appender);
    }

    /**
     * @param name Identifier of the logger.
     * @param appenders One or more appenders to be attached to logger.
     * @return Returns a newly created Logger instance which is added in logging context,
     * replacing any logger with the same name.
     */
    public static Logger createLogger(String name, Appender... appenders)
    {
        return createLogger(name, LogLevel.Debug, appenders);
    }

    /**
     * @param name Identifier of the logger.
     * @param severity The severity that defines what messages are supposed to be stored to log.
     * @param appender An appender attached to logger.
     * @return Returns a newly created Logger instance which is added in logging context,
     * replacing any logger with the same name.
     */
    public static Logger createLogger(String name, LogLevel severity, Appender appender)
    {
        if (appender == null)
        {
            return createLogger(name, severity, TypeHelper.cast(null, Appender[].class));
        }
        else
        {
            return createLogger(name, severity, new Appender[] { appender });
        }
    }

    /**
     * @param name Identifier of the logger.
     * @param severity The severity that defines what messages are supposed to be stored to log.
     * @param appenders One or more appenders to be attached to logger.
     * @return Returns a newly created Logger instance which is added in logging context,
     * replacing any logger with the same name.
     */
    public static Logger createLogger(String name, LogLevel severity, Appender... appenders)
    {
        if (name == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (name.length() == 0)
        {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }

        Logger result;
        if (appenders != null && appenders.length != 0)
        {
            result = new Logger(name, severity, appenders);
        }
        else
        {
            result = new Logger(name, severity, new DebugAppender());
        }
        loggers.set_Item(name, result);
        return result;
    }
}
