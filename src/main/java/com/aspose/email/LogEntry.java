package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.impl.text.TextBuilder;
import com.belvovio.parser.internal.compat.platform.runtime.impl.text.TextEncoding;
import com.belvovio.parser.internal.compat.platform.runtime.impl.helpers.Environment;
import com.belvovio.parser.internal.compat.platform.runtime.system.DateTime;
import com.belvovio.parser.internal.compat.platform.runtime.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.compat.platform.runtime.system.collections.generic.IDictionary;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The log entry represents the single log message.
 */
public class LogEntry {
    private TextEncoding messageEncoding;
    private final TextEncoding defaultEncoding = TextEncoding.
            getDefault();
    private byte[] binaryData;
    private String message;
    private String title;
    private String category;
    private int eventId;
    private LogLevel severity;
    private String machineName;
    private DateTime timeStamp = DateTime.DEFAULT_VALUE.copy();
    private int sequenceId;
    private TextBuilder errorMessages;
    private IDictionary<String, String> contextualProperties;
    private String threadName;
    private String appDomainName;
    private Throwable innerException;
    static final AtomicInteger sequenceCounter = new AtomicInteger(0);
    final Dictionary<Formatter, String> formatters = new Dictionary<Formatter, String>();

    /**
     * Creates an empty log entry.
     */
    public LogEntry()
    {
        this((String)null, LogLevel.Information, null, 0, null, null);
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     */
    public LogEntry(String message)
    {
        this(message, LogLevel.Information, null, 0, null, null);
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     * @param timeStamp The time stamp when the message has raised.
     */
    public LogEntry(String message, Date timeStamp)
    {
        this(message, DateTime.fromDate(timeStamp));
    }
 
    LogEntry(String message, DateTime timeStamp)
    {
        this(message, LogLevel.Information, null, 0, null, null); 
        timeStamp.copyTo(this.timeStamp);  
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     * @param exception The inner exception instance.
     */
    public LogEntry(String message, Throwable exception)
    {
        this(message, exception, LogLevel.Information, null, 0, null, null);
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     * @param severity The log entry severity (level) value.
     */
     public LogEntry(String message, LogLevel severity)
     {
          this(message, severity, null, 0, null, null);
     }

    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     * @param exception The inner exception instance.
     * @param severity The log entry severity (level) value.
     */
     public LogEntry(String message, Throwable exception, LogLevel severity)
     {
          this(message, exception, severity, null, 0, null, null);
     }

    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     * @param contextualProperties Additional contextual properties.
     */
    public LogEntry(String message, IDictionary<String, String> contextualProperties)
    {
        this(message, (Throwable)null, LogLevel.Information, null, 0, null, contextualProperties);
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param binaryDataMessage The message in the binary format.
     */
    public LogEntry(byte[] binaryDataMessage)
    {
        this(binaryDataMessage, (TextEncoding)null, null);
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param binaryDataMessage The message in the binary format.
     * @param encoding The character encoding.
     */
    public LogEntry(byte[] binaryDataMessage, Charset encoding)
    {
        this(binaryDataMessage, TextEncoding.fromCharset(encoding));
    }
 
    LogEntry(byte[] binaryDataMessage, TextEncoding encoding)
    {
        this(binaryDataMessage, encoding, null);
    }


    /**
     * Creates a new instance of the log entry.
     *
     * @param binaryMessage The message in the binary format.
     * @param contextualProperties Additional contextual properties.
     */
    public LogEntry(byte[] binaryMessage, IDictionary<String, String> contextualProperties)
    {
        this(binaryMessage, (TextEncoding)null, contextualProperties);
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param binaryMessage The message in the binary format.
     * @param encoding The character encoding.
     * @param contextualProperties Additional contextual properties.
     */
    public LogEntry(byte[] binaryMessage, Charset encoding, IDictionary<String, String> contextualProperties)
    {
        this(binaryMessage, TextEncoding.fromCharset(encoding), contextualProperties);
    }

    LogEntry(byte[] binaryMessage, TextEncoding encoding, IDictionary<String, String> contextualProperties)
    {
        this((String)null, (Throwable)null, LogLevel.Information, null, 0, null, contextualProperties);
        binaryData = binaryMessage;
        messageEncoding = encoding;
    }
 
    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     * @param severity The log entry severity (level) value.
     * @param category The log record category.
     * @param eventId The log entry event id value.
     * @param title The log entry title.
     * @param contextualProperties Any additional contextual properties.
     */
    public LogEntry(String message, LogLevel severity, String category, int eventId, String title,
            IDictionary<String, String> contextualProperties)
    {
        this(message, (Throwable)null, severity, category, eventId, title, contextualProperties);
    }

    /**
     * Creates a new instance of the log entry.
     *
     * @param message The log entry message.
     * @param exception The inner exception instance.
     * @param severity The log entry severity (level) value.
     * @param category The log record category.
     * @param eventId The log entry event id value.
     * @param title The log entry title.
     * @param contextualProperties Any additional contextual properties.
     */
    public LogEntry(String message, Throwable exception, LogLevel severity, String category, int eventId, String title,
            IDictionary<String, String> contextualProperties)
    {
        this.message = message;
        this.innerException = exception;
        com.belvovio.parser.internal.compat.platform.runtime.system.DateTime.getNow() .copyTo(this.timeStamp);
        this.category = category;
        this.eventId = eventId;
        this.severity = severity;
        this.title = title;
        this.contextualProperties = contextualProperties;
        this.sequenceId = sequenceCounter.incrementAndGet();
    }

    /**
     * Return the log entry message.
     *
     * @return <b>(unicode)</b> The log entry message, if it is a text message; null otherwise.
     */
    public final String getMessage()
    {
        if (message != null)
        {
            return message;
        }
        else if (binaryData != null)
        {
            com.belvovio.parser.internal.compat.platform.runtime.impl.text.TextEncoding messageEncoding = this.messageEncoding != null ? this.messageEncoding
                    : defaultEncoding;
            return messageEncoding.getString(binaryData);
        }
        else
        {
            return null;
        }
    }
    /**
     * Sets the log entry message.
     * <p> 
     * 
     * @param value <b>(unicode)</b> The log entry message.
     */
    public final void setMessage(String value)
    {
        message = value;
    }

    /** Returns the message in raw binary format.

        @return get binary data message.
     */
    public final byte[] getBinaryDataMessage()
    {
        return binaryData;
    }

    /**
     * Sets the log entry message in binary format.
     * 
     * @param value The log entry message.
     */
    public final void setBinaryDataMessage(byte[] value)
    {
        binaryData  = value;
    }


    /**
     * Returns the message encoding: .NET Charset is used to process text messages in case binary or non-unicode input is used.
     * 
     * @return The message encoding.
     */
    public final Charset getMessageEncoding()
    {
        return EncodingConverter.toCharset(getEncoding());
    }
    
    TextEncoding getEncoding()
    {
        return messageEncoding;
    }

    /**
     * Sets the message encoding: .NET Charset is used to process text messages in case binary or non-unicode input is used.
     *  
     * @param value The message encoding to set.
     */
    public final void setMessageEncoding(Charset value)
    {
        setEncoding(TextEncoding.fromCharset(value));
    }
    
    void setEncoding(TextEncoding value)
    {
        messageEncoding = value;
    }

    /**
     * Gets the log entry category.
     *
     * @return get the log entry category.
     */
    public final String getCategory()
    {
        return category;
    }
    /**
     * Sets the log entry category.
     *
     * @param value The log entry category.
     */
    public final void setCategory(String value)
    {
        category = value;
    }

    /**
     * Gets the log entry event id in case this entry represents an event.
     * 
     * @return the log entry event id.
     */
    public final int getEventId()
    {
        return eventId;
    }
    /**
     * Sets the log entry event id that defines the log entry.
     *
     * @param value The log entry event id.
     */
    public final void setEventId(int value)
    {
        eventId = value;
    }

    /**
     * Gets the log entry severity (level) value.
     *
     * @return get the log entry severity.
     */
    public final LogLevel getSeverity()
    {
        return severity;
    }
    /**
     * Sets the log entry severity (level) value.
     *
     * @param value The log entry severity.
     */
    public final void setSeverity(LogLevel value)
    {
        severity = value;
    }

    /**
     * Gets the log entry title if any.
     * <p><p style="color:#7d8890;">Returns the title that defined the event.</p></p>
     * 
     * @return the log entry title.
     */
    public final String getTitle()
    {
        return title;
    }
    /**
     * Sets the log entry title.
     *
     * @param value The log entry title.
     */
    public final void setTitle(String value)
    {
        title = value;
    }

    /**
     * Gets the log entry time stamp (when the entry has been created).
     * <p><p style="color:#7d8890;">This is time when the log entry has been created, or when entry is
     * dispatched to the appenders.</p></p>
     * 
     * @return the the log entry time stamp.
     */
    public final Date getTimeStamp()
    {
        return DateTime.toDate(getTimeStampData());
    }
    
    DateTime getTimeStampData()
    {
        return timeStamp;
    }
    
    /**
     * Sets the log entry time stamp.
     *
     * @param value The log entry time stamp.
     */
    public final void setTimeStamp(Date value)
    {
        applyTimeStamp(DateTime.fromDate(value));
    }
    
    void applyTimeStamp(DateTime value)
    {
        value.copyTo(timeStamp);
    }

    /**
     * Gets the name of the machine that runs the logger.
     * 
     * @return the name of the machine that runs the logger.
     */
    public final String getMachineName()
    {
        return machineName;
    }
    /**
     * Sets the name of the machine on that the logger is running.
     *
     * @param value The name of the machine that runs the logger.
     */
    public final void setMachineName(String value)
    {
        machineName = value;
    }

    /** 
     * Returns the name of the application domain created for the logger.
     * 
     * @return the name of the application domain created for the logger.
     */
    public final String getAppDomainName()
    {
        return appDomainName;
    }
    /**
     * Sets the application domain that created the logging context.
     *
     * @param value The name of the application domain created for the logger.
     */
    public final void setAppDomainName(String value)
    {
        appDomainName = value;
    }


    /**
     * Gets the name of the thread that has created log entry.
     * 
     * @return the name of the thread that has created log entry.
     */
    public final String getThreadName()
    {
        return threadName;
    }
    /**
     * Sets the name of the thread that is responsible for logging process.
     *
     * @param value The name of the thread that has created log entry.
     */
    public final void setThreadName(String value)
    {
        threadName = value;
    }

    /**
     * Gets any additional contextual properties.
     * <p><p style="color:#7d8890;">Logging framework may attach any number of additional properties / key-value pairs to the logging context. Returns any additional contextual properties.</p></p>
     *   
     * @return any additional contextual properties.
     */
    public final IDictionary<String, String> getContextualProperties()
    {
        return contextualProperties;
    }
    /**
     * Sets any additional contextual properties.
     *   
     * @param value Any additional contextual properties.
     */
    public final void setContextualProperties(IDictionary<String, String> value)
    {
        contextualProperties = value;
    }

    /**
     * Creates a deep clone of the log entry instance.
     *   
     * @return Returns the deep copy of the instance.
     */
    public final LogEntry deepClone()
    {
        LogEntry entry = new LogEntry();        
        entry.message = message;
        entry.category = category;
        entry.eventId = eventId;
        entry.title = title;
        entry.severity = severity;
        timeStamp.copyTo(entry.timeStamp);
        entry.machineName = machineName;
        entry.appDomainName = appDomainName;
        entry.sequenceId = sequenceId;
        entry.threadName = threadName; 
        if (contextualProperties != null)
        {
            entry.setContextualProperties(new Dictionary<String, String>(contextualProperties));
        }
        return entry;
    }

    /**
     * @hidden
     *        
     * Add the error message if any has occured during the logging process.
     *              
     * @param error The error message to set.
     */
    public void addErrorMessage(String error)
    {
        if (errorMessages == null)
        {
            errorMessages = new TextBuilder();
        }
        errorMessages.insert(0, Environment.getNewLine());
        errorMessages.insert(0, Environment.getNewLine());
        errorMessages.insert(0, error);
    }

    /**
     * @hidden
     *        
     * Returns error messages.
     *        
     * @return The error messages.
     */
    public final String getErrorMessages()
    {
        return errorMessages == null ? null : errorMessages.toString();
    }

    /** 
     * @hidden 
     * Returns  identifier of the entry in the sequence.
            Gets the sequence identifier that defines the current entry log entry in the sequence of the generated messages.
        @return Get the identifier of the entry in the sequence.
    */
    public final int getSequenceId()
    {
        return sequenceId;
    }

    /**
     *       @hidden 
     * Returns the internal exception.
            Gets the inner exception passed by the caller.
        @return get the inner exception, or null.
     */
    public final Throwable getInnerException()
    {
        return innerException;
    }


    /**
     * @hidden
     * Sets the inner exception.
          Stores the exception passed by the caller.
        @param value The internal exception value to set.
     */
    public final void setInnerException(Throwable value)
    {
        innerException = value;
    }

    /**
     * Converts the value of this instance to its equivalent string representation.
     * <p>
     * <b>(unicode)</b> The string representation of the value of this object.
     * 
     * @return the message.
     */    
    @Override

    public String toString()
    {
        return message;
    }
}
