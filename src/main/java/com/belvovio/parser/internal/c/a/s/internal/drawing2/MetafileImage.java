/*
 * Base type for metafile images, whose picture data lives in one ItemList. readImage tries the EMF
 * reader first and then the WMF reader on the same stream, and returns the first one that
 * recognizes it. Equality requires the same runtime type and equal data lists, and hashCode is
 * taken from that list alone. After dispose the list is null, so hashCode returns 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.metafile4.EmfReader;
import com.belvovio.parser.internal.c.a.s.internal.metafile4.WmfReader;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public abstract class MetafileImage extends Image2 {
    private ItemList data = new ItemList();

    public abstract int getType();

    public abstract Rectangle2 getHeader();

    protected MetafileImage() {
    }

    /**
     * The EMF check runs before the WMF check; if neither isEmf nor isWmf holds, the caller gets
     * an ArgumentException instead of null.
     */
    public static MetafileImage readImage(SeekableStream stream) {
        EmfReader emfReader = new EmfReader(stream);
        if (emfReader.isEmf()) {
            return emfReader.readMetafile();
        }
        WmfReader wmfReader = new WmfReader(stream);
        if (wmfReader.isWmf()) {
            return wmfReader.readMetafile();
        }
        throw new ArgumentException("Unable to read Metafile.");
    }

    public MetafileImage(int descriptorSize, int descriptor2) {
    }

    public final ItemList getData() {
        return this.data;
    }

    protected final boolean equalsData(MetafileImage other) {
        return ObjectUtils.referenceOrEquals(this.data, other.data);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so a subclass instance never equals an instance of
        // another subclass even when both data lists are equal.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsData((MetafileImage) obj);
    }

    @Override
    public int hashCode() {
        // The null branch covers an image whose dispose has already run.
        return this.data != null ? this.data.hashCode() : 0;
    }

    @Override
    public Bitmap2 getSize() {
        // The size comes from the default render size of the transformed render helper, not from
        // getHeader.
        return RenderHelper.applyTransform(this).getDefaultRenderSize();
    }

    @Override
    public void dispose() {
        this.data = null;
    }
}
