package com.belvovio.parser.options;

import java.nio.charset.Charset;

/**
 * How a document is loaded: its format when known beforehand, its password, the charset of a text
 * document.
 */
public final class LoadOptions {
    private final FileFormat fileFormat;
    private final String password;
    private final Charset charset;

    /**
     * A literal null argument is ambiguous between this constructor and the password constructor,
     * so it needs a cast.
     */
    public LoadOptions(FileFormat fileFormat) {
        this(fileFormat, null, null);
    }

    /**
     * The format is left Unknown, so the parser detects it, and the charset is left null.
     */
    public LoadOptions(String password) {
        this(FileFormat.Unknown, password, null);
    }

    public LoadOptions(FileFormat fileFormat, String password) {
        this(fileFormat, password, null);
    }

    public LoadOptions(FileFormat fileFormat, String password, Charset charset) {
        this.fileFormat = fileFormat;
        this.password = password;
        this.charset = charset;
    }

    /**
     * Unknown lets the parser detect the format.
     */
    public FileFormat getFileFormat() {
        return fileFormat;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Null lets the parser choose.
     */
    public Charset getCharset() {
        return charset;
    }
}
