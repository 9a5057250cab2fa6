/*
 * Defines the template element named "keep". Its "intact", "next" and "previous" attributes
 * default to SpanType.DEFAULT, and "use" and "usehref" default to empty strings. The typed getters
 * cast the stored attribute values back to SpanType; "previous" is registered but has no getter
 * here.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

// The "keep" template element.
class PageInfo2 extends DocumentElement2
{
    // Initializes a new instance of the <see cref="PageInfo2"/> class.
    public PageInfo2()
    {
        // attributes
        PropertyRegistry.register(this, "intact", TypeHelper.box(AttributeValueParser.SpanType.DEFAULT));
        PropertyRegistry.register(this, "next", TypeHelper.box(AttributeValueParser.SpanType.DEFAULT));
        PropertyRegistry.register(this, "previous", TypeHelper.box(AttributeValueParser.SpanType.DEFAULT));
        PropertyRegistry.register(this, "use", StringHelper.EMPTY);
        PropertyRegistry.register(this, "usehref", StringHelper.EMPTY);
    }

    public AttributeValueParser.SpanType getIntact()
    {
        return (AttributeValueParser.SpanType) getAttribute("intact").getValue();
    }

    public AttributeValueParser.SpanType getNext()
    {
        return (AttributeValueParser.SpanType) getAttribute("next").getValue();
    }

    @Override
    Anchor createCopy()
    {
        return new PageInfo2();
    }

    static String getKeepName()
    {
        return "keep";
    }

    @Override
    String getTypeName()
    {
        return getKeepName();
    }

    @Override
    String[] getTypeNames()
    {
        // The single entry comes from ExtrasTemplate.getExtrasType, so it is the string "extras".
        return new String[] { ExtrasTemplate.getExtrasType() };
    }
}
