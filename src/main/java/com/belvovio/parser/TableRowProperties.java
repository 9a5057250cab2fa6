package com.belvovio.parser;

/**
 * Represents the properties of a table row.
 */
public final class TableRowProperties extends StructuredElementProperties
{
    /**
     * Initializes a new instance of the {@code TableRowProperties} class.
     */
    public TableRowProperties()
    {
        // With no argument the row index is 0.
        this(0);
    }

    /**
     * Initializes a new instance of the {@code TableRowProperties} class.
     * 
     * @param index
     *            The index of the table row.
     */
    public TableRowProperties(int index)
    {
        // The value 8 passed to the base class is a fixed constant for every table row.
        super(8);
        setIndex(index);
    }

    /**
     * Gets the index of the table row.
     */
    public int getIndex()
    {
        return index;
    }

    private void setIndex(int value)
    {
        index = value;
    }

    private int index;

}
