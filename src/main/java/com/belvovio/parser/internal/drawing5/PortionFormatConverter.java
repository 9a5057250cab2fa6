/*
 * Converts between NamedObject elements and math text runs. parseTypedItem reads an element into a
 * MathNode, and createTypedItem turns a MathTextRun back into an "m:"-prefixed element using the
 * stored portion format. Index 0 of typeLookup, built from "t", is the only kind handled in either
 * direction, and anything else throws NotSupportedException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.XmlSpace;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;

class PortionFormatConverter
{
    private final IPortionFormat portionFormat;
    private static final NameTable typeLookup;

    static
    {
        typeLookup = new NameTable("t");
    }

    public PortionFormatConverter()
    {
        portionFormat = null;
    }

    public PortionFormatConverter(IPortionFormat portionFormat)
    {
        this.portionFormat = portionFormat;
    }

    public final MathNode parseTypedItem(NamedObject namedObject)
    {
        String name = namedObject.getName();
        // Only the part after the first ':' is looked up, so "m:t" and "t" resolve alike, while
        // the error message keeps the full name.
        int index = StringHelper.indexOf(namedObject.getName(), ':');
        if (index != -1)
        {
            name = StringHelper.substring(namedObject.getName(), index + 1);
        }

        switch (typeLookup.indexOf(name))
        {
            case 0:
                return MathTextRunSerializer.read((XmlSpace) namedObject.getValue());
            default:
                throw new NotSupportedException(StringHelper.format("The type {0} not yet supported",
                        new Object[]{namedObject.getName()}));
        }
    }

    public final NamedObject createTypedItem(MathNode item)
    {
        // The item is cast to MathTextRun, so any other MathNode fails with ClassCastException
        // before the lookup.
        String tag = MathElementTags.getTextTag((MathTextRun) item);
        switch (typeLookup.indexOf(tag))
        {
            case 0:
                return new NamedObject(StringHelper.format("m:{0}", new Object[]{tag}),
                        MathTextRunSerializer.write((MathTextRun) item, portionFormat));
            default:
                throw new NotSupportedException(StringHelper.format("The type {0} not yet supported", new Object[]{tag}));
        }
    }
}
