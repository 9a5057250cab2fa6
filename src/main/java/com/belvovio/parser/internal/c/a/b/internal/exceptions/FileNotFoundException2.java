/*
 * Reports a missing file as an IoBaseException that can also carry the file's name. When no
 * message was given but a name was, getMessage builds one from the name. toString renders a
 * multi-line report from getMessage, the name, the cause's message and the stack trace. The
 * fileName field is set only by the two constructors that take it, so getFileName returns null for
 * the others.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.compat.net.runtime.internal.ms.System.Text.BitStringBuilder;

@Marker
public class FileNotFoundException2 extends IoBaseException {
    //region ##### Constructors

	public FileNotFoundException2() {
        super("Unable to find the specified file.");
    }

    public FileNotFoundException2(String message) {
        super(message);
    }

    public FileNotFoundException2(String message, Throwable cause) {
        super(message, cause);
    }

    //endregion

    //region ##### Private Fields

    private String fileName;

    //endregion

    //region ##### Constructors

    public FileNotFoundException2(String message, String fileName, Throwable cause) {
        super(message, cause);
        this.fileName = fileName;
    }

    public FileNotFoundException2(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    //endregion

    //region ##### Public Methods

    /**
     * Gets the name of the file that cannot be found.
     *
     * @return The name of the file.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets a message that describes the current exception.
     */
    @Override
    public String getMessage() {
        // The name-based text only replaces a null base message. For example, new
        // FileNotFoundException2(null, "a.txt") puts a.txt in place of {0}, while any non-null
        // message, even an empty one, is returned unchanged.
        if (super.getMessage() == null && fileName != null) {
            return StringUtils.format(
                    CultureInfo2.getCurrentCulture(),
                    StringUtils.concat(
                            "Could not load file or assembly '{0}' or one of",
                            " its dependencies. The system cannot find the",
                            " file specified."),
                    fileName);
        }
        return super.getMessage();
    }

    /**
     * Creates and returns a string representation of the current exception.
     */
    @Override
    public String toString() {
        BitStringBuilder builder = new BitStringBuilder("com.belvovio.parser.internal.c.a.b.internal.Exceptions.FileNotFoundException");
        builder.append(": {0}", getMessage());
        // The file name line is skipped when the name is null or empty.
        if (this.fileName != null && this.fileName.length() > 0)
        {
            builder.append(Environment2.lineSeparator);
            builder.append("File name: '{0}'", this.fileName);
        }
        if (this.getCause() != null)
        {
            // Only the cause's message is appended, not its type or stack trace.
            builder.append(" ---> {0}", this.getCause().getMessage());
        }
        if (this.getStackTrace() != null)
        {
            // Each stack frame goes on its own line after a line separator.
            for (StackTraceElement element : this.getStackTrace())
            {
                builder.append(Environment2.lineSeparator);
                builder.append(element.toString());
            }
        }

        return builder.toString();
    }

    //endregion
}
