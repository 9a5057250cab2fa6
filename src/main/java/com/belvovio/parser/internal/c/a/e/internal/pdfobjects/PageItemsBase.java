/*
 * Exposes the inherited item slots 0, 1 and 2 as initial, main and trailing item arrays. It also
 * holds an enabled flag that starts true and a dirty flag that can be set but is not read here.
 */
package com.belvovio.parser.internal.c.a.e.internal.pdfobjects;

import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;

public class PageItemsBase extends BinaryRecordBase {
    private boolean enabled = true;
    private boolean dirty;

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public TiffDataType2[] getInitialItems() { return getItems(0); }

    public void setInitialItems(TiffDataType2[] value) { setItems(0, value); }

    public TiffDataType2[] getMainItems() { return getItems(1); }

    public void setMainItems(TiffDataType2[] value) { setItems(1, value); }

    public TiffDataType2[] getTrailingItems() { return getItems(2); }

    public void setTrailingItems(TiffDataType2[] value) { setItems(2, value); }
}
