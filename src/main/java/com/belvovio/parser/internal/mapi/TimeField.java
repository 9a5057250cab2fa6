/*
 * Typed item using closeAll. It is built empty, from a string, from attributes plus a string, or
 * from a DateTime that setValue receives together with a true flag.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.DateTime;

class TimeField extends TypedItemBase {
    public TimeField()
    {
        super(closeAll);
    }
    
    public TimeField(String value)
    {
        super(closeAll);
        this.setValue(value);
    }
    
    public TimeField(AttributeCollection attributes, String value)
    {
        super(closeAll, attributes);
        this.setValue(value);
    }
    
    public TimeField(DateTime value)
    {
        super(closeAll);
        this.setValue(value.Clone(), true);
    }
}
