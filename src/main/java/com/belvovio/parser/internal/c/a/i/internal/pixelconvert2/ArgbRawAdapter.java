/*
 * Adapts a loader that takes raw bytes so it can be fed 32-bit ARGB ints. Each process call
 * converts the int pixels with the subclass's toRawBytes and forwards the resulting bytes, along
 * with the same rectangle and points, to the wrapped loader. When the wrapped loader yields a
 * ThreadScope, the forward runs after entering that scope.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.E.ThreadScope;
import com.belvovio.parser.internal.c.a.i.internal.om.TypeUtils;

public abstract class ArgbRawAdapter implements IPartialArgb32PixelLoader {
    /**
     * The raw-byte loader that receives every converted block.
     */
    private final IPartialRawDataLoader loader;
    private final ThreadScope scope;

    protected ArgbRawAdapter(IPartialRawDataLoader loader) {
        this.loader = loader;
        // Null when getFirstOfType finds no ThreadScope; process checks this to pick the path
        // without scope handling.
        this.scope = TypeUtils.getFirstOfType(loader, ThreadScope.class);
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point startLocation, Point pixelPos) {
        if(this.scope != null) {
            // the scope is only left here when processing fails
            Object token = this.scope.enter();
            // Set only after the forward returns normally, so the finally block can tell a normal
            // return from an exception.
            boolean successfull = false;
            try {
                this.loader.process(pixelsRectangle, this.toRawBytes(pixels), startLocation, pixelPos);
                successfull = true;
            }
            finally {
                if(!successfull) {
                    this.scope.exit(token);
                }
            }
        }
        else {
            this.loader.process(pixelsRectangle, this.toRawBytes(pixels), startLocation, pixelPos);
        }
    }


    /**
     * Subclasses choose the byte layout and how many bytes each pixel produces; the returned array
     * is passed to the loader unchanged.
     */
    protected abstract byte[] toRawBytes(int[] pixels);
}
