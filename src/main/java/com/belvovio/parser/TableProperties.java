package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.U;

/**
 * Represents table properties.
 */
public final class TableProperties extends StructuredElementProperties {
    private String name;

    /**
     * Initializes a new instance of the {@link TableProperties} class.
     */
    public TableProperties() {
        this(U.Empty);
    }

    /**
     * Initializes a new instance of the {@link TableProperties} class.
     *
     * @param name The table name.
     */
    public TableProperties(String name) {
        // Passes the fixed element kind code for a table to the base class.
        super(7);

        String value = name;
        // A null name is stored as empty, so getName never returns null.
        if (value == null) {
            value = U.Empty;
        }

        setName(value);
    }

    /**
     * Gets the table name.
     *
     * @return The table name.
     */
    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        this.name = value;
    }
}
