/*
 * Holds an Effects collection that grows through addPath and is handed out by getPath as the
 * clipping path used by NativeGraphics.drawImage and by Cell2's texture brushes. dispose releases
 * that collection, and deepClone gives the copy its own cloned collection.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.imaging7.ColorMatrix;
import com.belvovio.parser.internal.imaging7.Effects;

public class Clipping implements IDisposable, ErrorLogger
{
    private int mode;
    private Color2 size = new Color2();
    private Effects path;

    public Clipping()
    {
        this.path = new Effects();
    }

    @Override
    public final void dispose() 
    {
        this.path.dispose();
    }
    
    @Override
    public final Object deepClone() 
    {
        Clipping clipping = new Clipping();
        clipping.path = (Effects) this.path.deepClone();
        
        return clipping;
    }

    /**
     * Each call adds one more entry to this object's Effects collection.
     */
    public final void addPath(ColorMatrix path) 
    {
        this.path.add(path);
    }

    public final int getMode() 
    {
        return mode;
    }

    public final Color2 getSize() 
    {
        return this.size;
    }
    
    public final Effects getPath() 
    {
        return path;
    }    
}
