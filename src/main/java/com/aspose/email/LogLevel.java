package com.aspose.email;

/**
 * The log level.
 */
public class LogLevel {
    /**
    Logs the application launch messages or exit broadcasts.
    */
    public static final LogLevel Trace = new LogLevel(StringDecoder.decode(new byte[]{}), 0);
    
    /**
    Logs the diagnostics info for developers.
    */
    public static final LogLevel Debug = new LogLevel(StringDecoder.decode(new byte[]{}), 1);

    /**
    Logs various purpose info, that is considered mandatory for tracking state case of live.
    */
    public static final LogLevel Information = new LogLevel(StringDecoder.decode(new byte[]{}), 2);

    /**
    Logs the warnings, do not stopping the execution process (however sometimes may be helpful to debug the problem).
    */
    public static final LogLevel Warning = new LogLevel(StringDecoder.decode(new byte[]{}), 3);

    /**
    Logs the functionality process errors, usually, does not stopping the system execution (if does - then does tryouts to recover).
    */
    public static final LogLevel Error = new LogLevel(StringDecoder.decode(new byte[]{}), 4);

    /**
    Logs the critical errors, completely stopping the application execution.
    */
    public static final LogLevel Fatal = new LogLevel(StringDecoder.decode(new byte[]{}), 5);
    
    private static final LogLevel[] values;
    
    static final LogLevel minimum;

    static final LogLevel maximum;

    static 
    {
        values = new LogLevel[] { Trace, Debug, Information, Warning, Error, Fatal };
        minimum = values[0];
        maximum = values[values.length - 1];
    }

    private final String name;

    private final int ordinal;
    
    private LogLevel(String value, int ordinal1) 
    {
        this.name = value;
        this.ordinal = ordinal1;
    }
    
    final int getOrdinal() 
    {
      return ordinal;
    }

    public static boolean op_LessThanOrEqual(LogLevel level1, LogLevel level2)
    {
        return level1.getOrdinal() <= level2.getOrdinal();
    }

    public static boolean op_GreaterThanOrEqual(LogLevel level1, LogLevel level2)
    {
        return level1.getOrdinal() >= level2.getOrdinal();
    }

    public static boolean op_LessThan(LogLevel level1, LogLevel level2)
    {
        return level1.getOrdinal() < level2.getOrdinal();
    }

    public static boolean op_GreaterThan(LogLevel level1, LogLevel level2)
    {
        return level1.getOrdinal() > level2.getOrdinal();
    }

    @Override
    public String toString()
    {
        return name;
    }

    public final int compareTo(Object obj)
    {
        LogLevel objLevel = (LogLevel)obj;
        return this.getOrdinal() - objLevel.getOrdinal();
        }
	}
