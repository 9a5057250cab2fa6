package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.util.lang.StringHelper;

/**
 *
 *  Represents a timeout exception.
 *  
 *
 */
public class TimeoutException extends AsposeException {
    /**
     *
     *  Initializes a new instance of the {@link TimeoutException} class.
     *  
     * @param message The exception message.
     * 
     */
    public TimeoutException(String message) {
        super(message);
    }
    /**
     *
     *  Initializes a new instance of the {@link TimeoutException} class.
     *  
     * @param format The string that contains formatting items.
     * @param args An array of objects to format.
     * 
     */
    public TimeoutException(String format, Object ... args) {
        super(StringHelper.format(format, args));
    }
    /**
     *
     *  Initializes a new instance of the {@link TimeoutException} class.
     *  
     * @param format The string that contains formatting items.
     * @param timeout The timeout.
     * 
     */
    public TimeoutException(String format, int timeout) {
        super(StringHelper.format(format, new Object[] {Integer.valueOf(timeout)}));
    }
    /**
     *
     *  Initializes a new instance of the {@link TimeoutException} class.
     *  
     * @param format The string that contains formatting items.
     * @param command The command.
     * @param timeout The timeout.
     * 
     */
    public TimeoutException(String format, String command, int timeout) {
        super(StringHelper.format(format, new Object[] {command, Integer.valueOf(timeout)}));
    }
    /**
     *
     *  Initializes a new instance of the {@link TimeoutException} class.
     *  
     * 
     */
    public TimeoutException() {
        this("The operation terminated. Timeout has been reached.");
    }

}
