package com.belvovio.parser.internal.linecap;

// NoLineCap draws nothing at start/end points of line.
public class NoLineCap implements LineCap {
    @Override
    public void buildPath(){}

    @Override
    public void drawCaps(){}

    @Override
    public void drawOutline(){}
}
