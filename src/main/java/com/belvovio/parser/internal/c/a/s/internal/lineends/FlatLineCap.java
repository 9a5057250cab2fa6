/*
 * Every step is empty, so the stroke ends exactly where its path ends, with nothing added.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

public class FlatLineCap implements LineCap
{
    @Override
    public void prepare()
    {
    }

    @Override
    public void finish()
    {
    }

    @Override
    public void draw()
    {
    }
}
