/*
 * Builds an Item by reading an int count and then a path through PathReader, in that fixed order
 * from one reader.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Item;
import com.belvovio.parser.internal.io.streams.ContextReader;

class BlobReader {

    public static Item readBlob(ContextReader reader) {
        Item blob = new Item();
        blob.setCount(reader.readInt());
        blob.setContent(PathReader.readPath(reader));

        return blob;
    }
}
