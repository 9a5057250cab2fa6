/*
 * Reads a 4-byte type tag and then the matching content: types 1 to 5 go to an indexed reader,
 * 268435456 reads a rectangle as bounds, and 268435457 reads a document record stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.internal.layout2.ListBounds;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ListContent;
import com.belvovio.parser.internal.layout2.ListItem;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

class RecordReader {
    public static ListItem readRecord(StreamReader2 reader) {
        ListItem item = new ListItem();
        item.setLength(reader.readInt32());
        ListContent content = null;
        switch (item.getLength()) {
            case 1:
                // The indexed reader gets the type minus one, so types 1 to 5 map to 0 to 4.
                content = (new IndexedRecordReader(0)).read(reader);
                break;
            case 2:
                content = (new IndexedRecordReader(1)).read(reader);
                break;
            case 3:
                content = (new IndexedRecordReader(2)).read(reader);
                break;
            case 4:
                content = (new IndexedRecordReader(3)).read(reader);
                break;
            case 5:
                content = (new IndexedRecordReader(4)).read(reader);
                break;
            case 268435456: {
                ListBounds bounds = new ListBounds();
                bounds.setBounds(RectangleReader.readRectangle(reader));
                content = bounds;
                break;
            }
            case 268435457:
                content = DocumentRecordStream.read(reader);
                break;
            // Any other tag leaves the content null and reads nothing past the tag.
            default:
                break;
        }

        item.setContent(content);
        return item;
    }
}
