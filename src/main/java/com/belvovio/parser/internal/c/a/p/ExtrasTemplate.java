/*
 * Defines the template element whose type name is "extras". It registers empty "use" and "usehref"
 * attributes and reports a fixed list of type names through getTypeNames, its own name among them.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

// The "extras" template element.
class ExtrasTemplate extends DocumentElement2
{
    // Initializes a new instance of the <see cref="ExtrasTemplate"/> class.
    public ExtrasTemplate()
    {
        // attributes
        PropertyRegistry.register(this, "use", StringHelper.EMPTY);
        PropertyRegistry.register(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Anchor createCopy()
    {
        return new ExtrasTemplate();
    }

    static String getExtrasType()
    {
        return "extras";
    }

    @Override
    String getTypeName()
    {
        return getExtrasType();
    }

    @Override
    String[] getTypeNames()
    {
        // The eleven names are in alphabetical order, so the element's own name sits between
        // "exData" and "float".
        return new String[] {"boolean", "date", "dateTime", "decimal", "exData", getExtrasType(), "float",
                "image", "integer", "text", "time"};
    }
}
