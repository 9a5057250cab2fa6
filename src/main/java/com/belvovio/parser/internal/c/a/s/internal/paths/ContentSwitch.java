/*
 * Presents one of two backing images through the Image2 interface, forwarding size, resolution,
 * drawing and output calls to the image chosen by the integer mode. Each forwarding method
 * switches on mode, sending 0 to the BitmapWrapper and 1 to the RasterImage, and throws
 * ArgumentOutOfRangeException for any other value. The constructor checks the mode and allocates
 * the raster, and dispose releases each backing object that is non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Graphics2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.raster.RasterImage;

public class ContentSwitch extends Image2 {

    // 0 - secondaryImage,
    // 1 - primaryImage
    private int mode;

    /**
     * Raster backing for mode 1, allocated by the constructor at the requested pixel size.
     */
    private RasterImage primary = null;

    private BitmapWrapper secondary = null;
    /**
     * Buffer that loadOptions copies out in mode 0; like the two images it is released by dispose
     * when non-null.
     */
    private MemoryStream2 output;
    /**
     * The accessors below share one shape: the mode picks the backing image, and a mode other than
     * 0 or 1 raises ArgumentOutOfRangeException instead of returning a default.
     */
    @Override
    public int getPixelWidth() {
         switch (this.mode){
             case 0:
                 return  this.secondary.getPixelWidth();
             case 1:
                 return  this.primary.getPixelWidth();
             default:
                 throw new ArgumentOutOfRangeException();
         }
    }

    @Override
    public int getPixelHeight() {
        switch (this.mode){
            case 0:
                return  this.secondary.getPixelHeight();
            case 1:
                return  this.primary.getPixelHeight();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public int getWidth() {
        switch (this.mode){
            case 0:
                return  this.secondary.getWidth();
            case 1:
                return  this.primary.getWidth();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public int getHeight() {
        switch (this.mode){
            case 0:
                return  this.secondary.getHeight();
            case 1:
                return  this.primary.getHeight();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public float getDpiX() {
        switch (this.mode){
            case 0:
                return  this.secondary.getDpiX();
            case 1:
                return  this.primary.getDpiX();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public float getDpiY() {
        switch (this.mode){
            case 0:
                return  this.secondary.getDpiY();
            case 1:
                return  this.primary.getDpiY();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public Bitmap2 getSize() {
        switch (this.mode){
            case 0:
                return  this.secondary.getSize();
            case 1:
                return  this.primary.getSize();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Both accepted modes finish with mode set to 1 and a new w-by-h RasterImage, so
     * ContentSwitch(0, 10, 5) ends up in the same state as ContentSwitch(1, 10, 5); any other mode
     * throws before anything is allocated.
     */
    public ContentSwitch (int mode, int w, int h){
        this.mode = mode;
        switch (this.mode) {
            case 0:
                this.mode = 1;
                this.primary = new RasterImage(w, h);
                break;
            case 1:
                this.primary = new RasterImage(w, h);
                break;
            default: throw new ArgumentOutOfRangeException();
        }
    }
    /**
     * Builds a new drawing context over the selected image on each call; the renderer in this
     * package disposes the context it gets before writing the image out.
     */
    @Override
    public Graphics2 getGraphics(){
        switch (this.mode){
            case 0:
                return Graphics2.fromImage(this.secondary);
            case 1:
                return Graphics2.fromImage(this.primary);
            default: throw new ArgumentOutOfRangeException();
        }
    }
    @Override
    public void dispose(){
        // Each release is guarded by a null check, so dispose works on an instance where some of
        // the three objects were never created.
        if (this.primary != null)
            this.primary.dispose();
        if (this.secondary != null)
            this.secondary.dispose();
        if (this.output != null)
            this.output.dispose();
    }

    /**
     * Mode 0 copies the output buffer into the given stream and mode 1 passes the stream to the
     * raster; the renderer calls this on a fresh MemoryStream2 and rewinds it afterwards before
     * returning it.
     */
    @Override
    public void loadOptions(SeekableStream stream) {
        switch (this.mode){
            case 0:
                this.output.writeTo(stream);
                break;
            case 1:
                primary.loadOptions(stream);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
