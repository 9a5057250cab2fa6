/*
 * Holds the rectangle, lock mode and pixel format of one lock. The fields are private with no
 * setters and the constructor is package-private, so instances are created inside this package and
 * their field references are fixed after construction.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.locking;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public class LockRegion {
    private Rectangle2 bitmap;
    private int getLockMode;
    private int getPixelFormat;
    
    LockRegion(Rectangle2 bitmap, int mode, int pixelFormat)
    {
        this.bitmap = bitmap;
        getLockMode = mode;
        getPixelFormat = pixelFormat;
    }
    
    public Rectangle2 getBitmap()
    {
        return this.bitmap;
    }    
    
    public int getLockMode()
    {
        return this.getLockMode;
    }

    public int getPixelFormat()
    {
        return this.getPixelFormat;
    }
}
