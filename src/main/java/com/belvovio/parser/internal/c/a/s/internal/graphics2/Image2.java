/*
 * Defines an abstract image type, extending Item, that reports pixel and logical sizes and DPI,
 * supplies a Graphics2 for drawing onto it, and loads options from a SeekableStream.
 * Graphics2.fromImage relies on getGraphics, and Cell2 relies on getWidth and getHeight.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public abstract class Image2 extends Item implements IDisposable
{
    protected Image2()
    {
    }

    public abstract int getPixelWidth();
    public abstract int getPixelHeight();
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract float getDpiX();
    public abstract float getDpiY();
    public abstract Graphics2 getGraphics();
    @Override
    public abstract void dispose();    
    public abstract void loadOptions(SeekableStream stream);
    public abstract Bitmap2 getSize();
}
