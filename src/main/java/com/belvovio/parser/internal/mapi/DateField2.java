/*
 * Date field over ValueField, with each constructor passing currentStyleClass. It is created
 * empty, from a DateTime clone, around an existing JsonDateTimeNode, or from attributes plus a
 * string value.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.DateTime;

class DateField2 extends ValueField {
    public DateField2()
    {
        super(currentStyleClass);
    }
    
    public DateField2(DateTime dateTime)
    {
        super(currentStyleClass);
        this.setValue(dateTime.Clone());
    }
    
    public DateField2(JsonDateTimeNode node)
    {
        super(currentStyleClass);
        this.setNode(node);
    }
    
    public DateField2(AttributeCollection attributes, String value)
    {
        super(currentStyleClass, attributes);
        this.setValue(value);
    }
}
