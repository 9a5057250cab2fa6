/*
 * Typed item using stringType. The JsonBooleanNode constructor sets the node's value to true
 * before passing it to setNode.
 */
package com.belvovio.parser.internal.mapi;

class StringField extends TypedItemBase {
    public StringField()
    {
        super(stringType);
    }
    
    public StringField(JsonBooleanNode node)
    {
        super(stringType);
        node.setValue(true);
        this.setNode((JsonDateTimeNode) node);
    }
    
    public StringField(AttributeCollection attributes, String value)
    {
        super(stringType, attributes);
        this.setValue(value);
    }
}
