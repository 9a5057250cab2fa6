/*
 * Guards one lock/unlock cycle over a single bitmap. lockBitmap, under lockObject, refuses a
 * second lock, records a LockRegion and returns the Context built by the pixel converter.
 * unlockBitmap hands that Context, together with the stored region, to the raster writer and then
 * clears the flag. The writer uses the region saved by the last lock, so calls must alternate lock
 * then unlock.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.locking;

import com.belvovio.parser.internal.c.a.b.internal.bitmap.RasterFactory;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ExternalException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.ColorModelFactory;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.Finishable;
import com.belvovio.parser.internal.shared.drawing.awt.internal.pixelencode.FontCharset;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class BitmapLocker {
	private final Object lockObject = new Object();
    /**
     * Boxed flag that is set only inside lockBitmap and cleared only inside unlockBitmap, both
     * while holding lockObject.
     */
    private Boolean locked = false;
    private Bitmap2 bitmapSource;
    private LockRegion lockRegion;    
    private FontCharset pixelConverter = new FontCharset();
    private RasterFactory pixelWriter = new RasterFactory();
    
    public BitmapLocker(Bitmap2 bitmap) {
        this.bitmapSource = bitmap;
    }
    
    public Context lockBitmap(Rectangle2 i_bitmap, int i_mode, int i_pixelFormat, boolean i_buffer)
    {        
    	Context colorModel;
    	synchronized (lockObject)    	{    		    		
        if (isLocked()) {
            throw new InvalidOperationException2("Bitmap is already locked");
        }
        
        LockRegion ls = new LockRegion(i_bitmap.copy(), i_mode, i_pixelFormat);
        // The flag and lockRegion change only after createColorModel returns, so if conversion
        // throws, the bitmap stays unlocked and the previous region is kept.
        colorModel = createConverter(this.bitmapSource, ls).createColorModel(i_buffer);
        setLocked();
        lockRegion = ls;
    	}
        return colorModel;
    }
    
    public void unlockBitmap(Context i_data)
    {
        // Checked before the monitor is taken, so a null argument is rejected even when no lock is
        // held.
        if (i_data  == null)
        {
        	throw new ArgumentException2("Parameter is not valid");
        }

        synchronized (lockObject)
        {
            if (!isLocked())
            {
                throw new ExternalException2("Image is not locked");
            }

            // Write-back happens before the flag is cleared, so if flush3 throws, the bitmap stays
            // locked.
            createWriter(i_data).flush3();

            clearLocked();
        }
    }
    
    public boolean isLocked()
    {
        return this.locked;
    }
    
    private void setLocked()
    {
        this.locked = true;
    }

    private void clearLocked()
    {
        this.locked = false;
    }
       
    private ColorModelFactory createConverter(Bitmap2 bitmapSource, LockRegion lockRegion) 
    {
    	return this.pixelConverter.createConverter(bitmapSource, lockRegion);
    }

    private Finishable createWriter(Context i_data)
    {
        return this.pixelWriter.createRaster(this.bitmapSource, this.lockRegion, i_data);
    }
}
