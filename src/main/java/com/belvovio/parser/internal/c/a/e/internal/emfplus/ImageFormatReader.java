/*
 * Reads a float opacity and a 32-bit flag into a Layer; only a positive flag marks it visible, so
 * zero and negative values mean hidden.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.Layer;

public class ImageFormatReader {
    public static Layer read(StreamReader2 reader) {
        Layer layer = new Layer();
        layer.setOpacity(reader.readFloat());
        layer.setVisible(reader.readInt32() > 0);
        return layer;
    }
}
