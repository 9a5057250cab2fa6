/*
 * Declares the paint behind a stroke effect. MetricsHelper picks a subclass from the fill type,
 * loads it from the stroke descriptor or attaches it to a new one, and calls update after syncing
 * that descriptor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.layereffects.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

/** Fill used to paint a stroke effect. */
public abstract class StrokePaint {
    public abstract void fillPixels(int[] mask, Rectangle2 rectangle, int order, long blendMode, PsdLayer parent);

    /**
     * MetricsHelper passes the whole stroke descriptor here right after choosing the subclass from
     * its PntT entry.
     */
    public abstract void setValue(DescriptorItem value);

    public abstract void setDescriptor(ArrayBlock strokeRoot);
    public abstract int getType();

    public abstract void update();

    public abstract AsciiString getSurface();

    public abstract void setSurface(AsciiString value);
}
