/*
 * Date-and-time field over ValueField. All six constructors pass ArrayHandler and differ only in
 * the starting content: none, a CookieInfo, a JsonDateTimeNode, attributes with a string, a
 * DateTime clone, or a bare string.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.DateTime;

class DateTimeField extends ValueField {
    public DateTimeField()
    {
        super(ArrayHandler);
    }
    
    public DateTimeField(CookieInfo value)
    {
        super(ArrayHandler, value);
    }
    
    public DateTimeField(JsonDateTimeNode node)
    {
        super(ArrayHandler);
        this.setNode(node);
    }
    
    public DateTimeField(AttributeCollection attributes, String value)
    {
        super(ArrayHandler, attributes);
        this.setValue(value);
    }
    
    public DateTimeField(DateTime value)
    {
        super(ArrayHandler);
        this.setValue(value.Clone());
    }
    
    public DateTimeField(String value)
    {
        super(ArrayHandler);
        this.setValue(value);
    }
}
