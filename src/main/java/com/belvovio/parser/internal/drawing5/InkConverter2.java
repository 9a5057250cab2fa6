/*
 * Copies ink part properties in both directions between an AltChunk markup element and a PartInfo,
 * including the list of child identifiers held as item values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.AltChunk;
import com.belvovio.parser.internal.c.a.s.internal.markup.AltChunkItem;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class InkConverter2 {
    /**
     * A null chunk leaves partInfo unchanged. Otherwise type goes to name, encoding to path and
     * href to content type, and each child value is appended, so children already in partInfo are
     * kept.
     */
    public static void readInkProperties(Ink ink, PartInfo partInfo, AltChunk altChunk) {
        if (altChunk == null) {
            return;
        }
        partInfo.setName(altChunk.getType());
        partInfo.setPath(altChunk.getEncoding());
        partInfo.setContentType(altChunk.getHref());
        if (altChunk.getChildren() != null && altChunk.getChildren().length > 0) {
            for (AltChunkItem chunk : altChunk.getChildren()) {
                String puid = chunk.getValue();
                partInfo.getChildren().addItem(puid);
            }
        }
    }

    /**
     * Applies the same mapping in reverse. New items are added after any children already on the
     * chunk, and the iterator is disposed in the finally block when it implements IDisposable,
     * even if a cast fails partway.
     */
    public static void writeInkProperties(PartInfo partInfo, AltChunk altChunk) {
        altChunk.setType(partInfo.getName());
        altChunk.setEncoding(partInfo.getPath());
        altChunk.setHref(partInfo.getContentType());
        if (partInfo.getChildren().size() > 0) {
            Iterator enumerator = partInfo.getChildren().iterator();
            try {
                while (enumerator.hasNext()) {
                    String puid = (String) enumerator.next();
                    AltChunkItem chunk = new AltChunkItem();
                    chunk.setValue(puid);
                    altChunk.addChild(chunk);
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }
}
