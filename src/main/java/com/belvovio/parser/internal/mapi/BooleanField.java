/*
 * Boolean value field over ValueField, with every constructor passing displayStyle. The
 * no-argument form starts with a true JsonBooleanNode, and another form sets a string value with
 * attributes.
 */
package com.belvovio.parser.internal.mapi;

class BooleanField extends ValueField {
    public BooleanField()
    {
        super(displayStyle);
        JsonBooleanNode booleanNode = new JsonBooleanNode(true);
        this.setNode(booleanNode);
    }
    
    public BooleanField(CookieInfo id)
    {
        super(displayStyle, id);
    }
    
    public BooleanField(AttributeCollection attributes, String value)
    {
        super(displayStyle, attributes);
        this.setValue(value);
    }
}
