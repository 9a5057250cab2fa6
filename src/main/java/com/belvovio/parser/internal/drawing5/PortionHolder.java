/*
 * Holds one Portion with its text and effective format, serves the text through TextPortion2, and
 * carries an index that callers set after construction.
 */
package com.belvovio.parser.internal.drawing5;

final class PortionHolder implements TextPortion2
{
    public final Portion portion;

    public final String text;
    public final EffectivePortionFormat2 format;
    /**
     * Stays 0 until setIndex is called; any int is accepted.
     */
    private int index;

    public final int getIndex()
    {
        return this.index;
    }

    public final void setIndex(int value)
    {
        this.index = value;
    }

    PortionHolder( Portion portion, String text, EffectivePortionFormat2 format)
    {
        this.portion = portion;
        this.text = text;
        this.format = format;
    }

    @Override
    public final String getText()
    {
        return text;
    }
}
