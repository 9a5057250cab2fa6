package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

/**
 * Integer item.
 */
class IntItem
    extends BaseItem
{
    /**
     * int value
     */
    private int intValue;

    public int getValue()
    {
        return intValue;
    }
    
    /**
     * Initializes a new instance of the <code>IntItem</code> class
     * with default values of the fields.
     */
    public IntItem()
    {
        super(INTEGER_TYPE);
    }

    /**
     * Initializes a new instance of the <code>IntItem</code> class.
     * 
     * @param attributes The attributes.
     * @param value The value
     */
    public IntItem(AttributeList attributes, String value)
    {
        super(INTEGER_TYPE, attributes);
        this.setItemText(value);
    }

    /**
     * Initializes a new instance of the <code>IntItem</code> class.
     * 
     * @param value The value to set
     */
    public IntItem(int value)
    {
        super(INTEGER_TYPE);
        this.intValue = value;
    }

    /**
     * Assigns value from text description.
     * 
     * @param value The text description
     */
    @Override
    protected void setItemText(String value)
    {
        this.intValue = IntConverter.parseInt(value);
    }

    /**
     * Returns string representation of this object.
     * 
     * @return A string that represents the item.
     */
    @Override
    protected String getItemText()
    {
        return ValueConverter
            .intToStringDefault(Integer.valueOf(this.getValue()));
    }
}
