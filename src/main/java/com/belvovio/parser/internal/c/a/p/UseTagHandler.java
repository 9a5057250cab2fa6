/*
 * Registers the "use" and "usehref" tags, both with value 3, as UseElement handlers. It reports
 * UseElement's type info for the tags and TagTypes.DEFAULT as the default type.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.TypeInfo2;
import com.belvovio.parser.internal.core.engine.pdf.internal.util.TypeHelper;

class UseTagHandler extends TagHandler
{
    static final TypeInfo2 elementType = TypeHelper.getTypeInfo(UseElement.class);

    @Override
    public void registerTags()
    {
        registerTag("use", 3);
        registerTag("usehref", 3);
    }

    @Override
    public TypeInfo2 getType()
    {
        return elementType;
    }

    @Override
    protected TypeInfo2 getDefaultType()
    {
        return TagTypes.DEFAULT;
    }
}
