/*
 * Holds a mutable pair of values, a text form and an integer form. The setters store each part
 * independently, so nothing keeps the text and the number consistent with each other.
 */
package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase;

public final class IntegerValue extends NamedBase
{
    private String text;

    public final String getText()
    {
        return this.text;
    }

    public final void setText(String value)
    {
        this.text = value;
    }

    private int number;

    public final int getNumber()
    {
        return this.number;
    }

    public final void setNumber(int value)
    {
        this.number = value;
    }

    @Override
    public String getName()
    {
        throw new NotImplementedException2();
    }
}
