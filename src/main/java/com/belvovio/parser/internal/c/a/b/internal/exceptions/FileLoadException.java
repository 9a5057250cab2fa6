package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.lib.port.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * The exception that is thrown when a file cannot be loaded.
 */
@Marker
public class FileLoadException extends IoBaseException {
    /**
     * Initializes a new instance of the FileLoadException class.
     */
    public FileLoadException()
    {
        super("Could not load the specified file.");

    }
    
    /**
     * Initializes a new instance of the FileLoadException class with a specified error message.
     * 
     * @param message The message that describes the error.
     */
    public FileLoadException(String message)
    {
        super(message);

    }

    public FileLoadException(String message, String fileName)
    {   super(message);
        // May be null; toString then leaves out the file part.
        this.fileName = fileName;
    }

    /**
     * Initializes a new instance of the FileLoadException class with a specified error message and a
     * reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public FileLoadException(String message, Throwable cause)
    {
        super(message, cause);

    }
    
    /**
     * The file name is stored after the parent has set the message and cause.
     */
    public FileLoadException(String message, String fileName, Throwable cause)
    {
        super(message, cause);
        this.fileName = fileName;
    }


    /**
     * Gets the name of the file that causes the exception.
     * 
     * @return The name of the file that causes the exception.
     */
    public String getFileName()
    {
        // May be null.
        return fileName;
    }
    


    /**
     * Represents the name of the file that causes the exception.
     */
    private String fileName;
    
    /**
     * Retrieves a string representation of the FileLoadException frame.
     */
    public String toString()
    {
        // The header is a fixed name, not getClass(), so subclasses print the same name.
        BitStringBuilder text = new BitStringBuilder("com.belvovio.parser.internal.c.a.b.internal.Exceptions.FileLoadException");

        text.appendFormat(": {0}", new Object[]{this.getMessage()});

        // The file name is added only when it is non-null; an empty name still adds " : ".
        if (fileName != null)
            text.appendFormat(" : {0}", new Object[]{this.fileName});

        // Only the cause's message is shown, not its type or frames.
        if (this.getCause() != null)
            text.appendFormat(" ----> {0}", new Object[]{this.getCause().getMessage()});

        // One stack frame is added per line.
        if (this.getStackTrace() != null)
            for (StackTraceElement frame : this.getStackTrace())
            {
                text.append(Environment2.lineSeparator);
                text.append(frame.toString());
            }
        return text.toString();
    }
}
