/*
 * Parses a style table record into character styles. It reads, in a fixed order, keyed tables for
 * fills, brushes, colors, fonts and line metrics, and skips several sections it does not keep. It
 * then reads one entry per object whose fields are keys into those tables. Each entry is resolved
 * against the tables and against the fill styles, brushes and objects already in the context's
 * object table, and the result is stored in that table's character styles under the entry's key.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.DoubleKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.IntKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.ShortKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styles.StyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.shapes.BrushItem;
import com.belvovio.parser.internal.c.a.p.internal.shapes.CharacterStyle;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ColorItem;
import com.belvovio.parser.internal.c.a.p.internal.shapes.FillStyle;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class ObjectTableReader extends RecordParser {
    @Override
    protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int size) {
        CharacterStyle objectTableRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils.asType(record, CharacterStyle.class);
        if (objectTableRecord == null) {
            return;
        }
        DataStream stream = reader.getStream();
        // Kept so a failed version 800 read can restart from the table start.
        long startOffset = stream.getPosition();
        int objectsCount = reader.readInt32();
        // With zero objects nothing after the count is read and no styles are added.
        if (objectsCount == 0) {
            return;
        }
        int i;
        int count = reader.readInt32();
        // Each fill entry is a key, 4 skipped bytes and an index, plus 48 bytes from version 1300;
        // the count is capped so the entries fit in what remains, e.g. 600 bytes left at version
        // 1300 allow 10 entries of 60.
        int len = 12 + (context.getVersion() >= 1300 ? 48 : 0);
        if (count > reader.getRemainingLength() / ((long) len)) {
            count = (int) (reader.getRemainingLength() / ((long) len));
        }
        // Maps an entry key to a position in the context's fill styles, used when objects are
        // resolved.
        IntKeyMap FillIndices = new IntKeyMap();
        for (i = 0; i < count; i++) {
            int key = reader.readInt32();
            stream.seek(4, 1);
            FillIndices.put(key, reader.readInt32());
            if (context.getVersion() >= 1300) {
                stream.seek(48, 1);
            }
        }
        count = reader.readInt32();
        // Brush entries are always 12 bytes, so this cap uses a fixed divisor.
        if (((long) count) > reader.getRemainingLength() / 12) {
            count = (int) (reader.getRemainingLength() / 12);
        }
        IntKeyMap brushIndices = new IntKeyMap();
        for (i = 0; i < count; i++) {
            int key = reader.readInt32();
            stream.seek(4, 1);
            brushIndices.put(key, reader.readInt32());
        }
        count = reader.readInt32();
        // Divisor for the color cap; at 32-bit depth and version 1000 or later it is 16 + 4 + 40 =
        // 60.
        len = 16 + (context.getBitDepth() == 16 ? 2 : 4) + (2 * (context.getVersion() < 1000 ? 12 : 20));
        if (count > reader.getRemainingLength() / ((long) len)) {
            count = (int) (reader.getRemainingLength() / ((long) len));
        }
        IntKeyMap colorIndices = new IntKeyMap();
        ShortKeyMap colorValues = new ShortKeyMap();
        DoubleKeyMap colorWidths = new DoubleKeyMap();
        for (i = 0; i < count; i++) {
            int key = reader.readInt32();
            if (context.getVersion() < 1000) {
                stream.seek(12, 1);
            } else {
                stream.seek(20, 1);
            }
            // The first 16-bit value is a key into the object table's objects, whose entry is cast
            // to a color item; the second is a color used directly.
            colorIndices.put(key, reader.readInt16());
            colorValues.put(key, reader.readInt16());
            stream.seek(8, 1);
            if (context.getVersion() >= 1300) {
                int widthValue = reader.readInt32();
                // A width word of 42333 means the width follows as a scaled length; any other
                // value is itself the width divided by 254000, with 4 padding bytes after it.
                if (widthValue == 42333) {
                    colorWidths.put(key, reader.readScaledLength(context.getBitDepth()));
                } else {
                    colorWidths.put(key, widthValue / 254000.0f);
                    stream.seek(4, 1);
                }
            } else {
                colorWidths.put(key, reader.readScaledLength(context.getBitDepth()));
                stream.seek(4, 1);
            }
            if (context.getVersion() < 1000) {
                stream.seek(12, 1);
            } else {
                stream.seek(16, 1);
            }
        }
        count = reader.readInt32();
        if (((long) count) > reader.getRemainingLength() / 12) {
            count = (int) (reader.getRemainingLength() / 12);
        }
        // Font entries share the 12-byte brush layout and map a key to a font size.
        IntKeyMap fontIndices = new IntKeyMap();
        for (i = 0; i < count; i++) {
            int key = reader.readInt32();
            stream.seek(4, 1);
            fontIndices.put(key, reader.readInt32());
        }
        // Three sections are skipped whole, each a count times a fixed entry size of 52, 152 and
        // 784 bytes.
        stream.seek(((long) reader.readInt32()) * 52, 1);
        stream.seek(((long) reader.readInt32()) * 152, 1);
        stream.seek(((long) reader.readInt32()) * 784, 1);
        count = reader.readInt32();
        i = 0;
        // Entries here vary in length with version and with a flag word, so they are skipped one
        // by one, and the loop stops once fewer than 16 bytes remain.
        while (((long) i) < ((long) count) && reader.getRemainingLength() >= 16) {
            stream.seek(40, 1);
            if (context.getVersion() > 1300) {
                stream.seek(4, 1);
            }
            if (context.getVersion() >= 1300) {
                if (reader.readInt32() != 0) {
                    stream.seek(68, 1);
                } else {
                    stream.seek(12, 1);
                }
            } else {
                stream.seek(20, 1);
                if (context.getVersion() >= 1000) {
                    stream.seek(8, 1);
                }
                if (reader.readInt32() != 0) {
                    stream.seek(8, 1);
                }
                stream.seek(8, 1);
            }
            i++;
        }
        count = reader.readInt32();
        // Cap divisor for line entries: 4 bytes plus three scaled lengths of 2 or 4 bytes each.
        len = 4 + (3 * (context.getBitDepth() == 16 ? 2 : 4));
        if (count > reader.getRemainingLength() / ((long) len)) {
            count = (int) (reader.getRemainingLength() / ((long) len));
        }
        DoubleKeyMap lineValues = new DoubleKeyMap();
        DoubleKeyMap kWidths = new DoubleKeyMap();
        DoubleKeyMap lineKerning = new DoubleKeyMap();
        for (i = 0; i < count; i++) {
            int key = reader.readInt32();
            stream.seek(12, 1);
            // The three scaled lengths are later applied as font size, spacing and kerning to
            // objects that name this key.
            putValue(lineValues, key, reader.readScaledLength(context.getBitDepth()));
            putValue(kWidths, key, reader.readScaledLength(context.getBitDepth()));
            putValue(lineKerning, key, reader.readScaledLength(context.getBitDepth()));
        }
        count = reader.readInt32();
        long len2 = 32;
        if (context.getVersion() >= 1300) {
            len2 = 36;
        }
        // A skipped section larger than the whole record size ends the read with no styles added.
        if ((((long) count) * len2) > ((long) size)) {
            return;
        }
        stream.seek(((long) count) * len2, 1);
        count = reader.readInt32();
        long lRemain = reader.getRemainingLength();
        // A negative count, or one needing more than the remaining bytes, ends the read the same
        // way.
        if (count < 0 || ((long) count) > lRemain / 28) {
            return;
        }
        stream.seek(((long) count) * 28, 1);
        try {
            boolean b800 = false;
            // Layouts after version 800 carry an extra section of 12-byte entries and one more
            // field per object; b800 records the latter for the object loop.
            if (context.getVersion() > 800) {
                int objCount;
                b800 = true;
                objCount = reader.readInt32();
                lRemain = reader.getRemainingLength();
                long lCount = ((long) objCount) * 12;
                if (lCount < 0 || lRemain < lCount) {
                    return;
                }
                stream.seek(((long) objCount) * 12, 1);
            }
            ResourceMap objectRecords = new ResourceMap<>();
            for (i = 0; i < objectsCount; i++) {
                if (reader.getRemainingLength() < 32) {
                    break;
                }
                // The first word acts as a level: above 1 the color, font and following fields are
                // present, above 2 also the line index and the rest.
                int len3 = reader.readInt32();
                int objKey = reader.readInt32();
                StyleEntry objRec = new StyleEntry();
                objRec.setType(reader.readInt32());
                stream.seek(8, 1);
                int objLen = reader.readInt32();
                // The skipped length is doubled from version 1200.
                if (context.getVersion() >= 1200) {
                    objLen *= 2;
                }
                stream.seek(objLen, 1);
                objRec.setFillIndex(reader.readInt32());
                objRec.setBrushIndex(reader.readInt32());
                if (len3 > 1) {
                    objRec.setColorIndex(reader.readInt32());
                    objRec.setFontIndex(reader.readInt32());
                    objRec.setValue6(reader.readInt32());
                    objRec.setValue7(reader.readInt32());
                    if (b800) {
                        objRec.setValue8(reader.readInt32());
                    }
                }
                if (len3 > 2) {
                    objRec.setValue9(reader.readInt32());
                    objRec.setValue10(reader.readInt32());
                    objRec.setLineIndex(reader.readInt32());
                    objRec.setValue12(reader.readInt32());
                    objRec.setValue13(reader.readInt32());
                }
                objRec.setKey(objKey);
                objectRecords.put(objKey, objRec);
            }
            for (ResourceMap.Entry kvp : (Iterable<ResourceMap.Entry>) objectRecords) {
                CharacterStyle chRecord = new CharacterStyle();
                StyleEntry objRecord = (StyleEntry) kvp.getValue();
                int colorIndex = objRecord.getColorIndex();
                // A zero index means the field is unset. The color item lookup sets both color and
                // pen width, then direct color and width entries for the same key override them.
                if (colorIndex != 0) {
                    int i2;
                    if (colorIndices.containsKey(colorIndex)) {
                        i2 = colorIndices.get(colorIndex);
                        if (context.getObjectTable().getObjects().containsKey(i2)) {
                            ColorItem colorRecord = (ColorItem) context.getObjectTable().getObjects().get(i2);
                            chRecord.setColor(colorRecord.getColor());
                            chRecord.setPenWidth(colorRecord.getWidth());
                        }
                    }
                    if (colorValues.containsKey(colorIndex)) {
                        chRecord.setColor(colorValues.get(colorIndex));
                    }
                    if (colorWidths.containsKey(colorIndex)) {
                        chRecord.setPenWidth(colorWidths.get(colorIndex));
                    }
                }
                int fontIndex = objRecord.getFontIndex();
                if (fontIndex != 0 && fontIndices.containsKey(fontIndex)) {
                    chRecord.setFontSize(fontIndices.get(fontIndex));
                }
                int lineIndex = objRecord.getLineIndex();
                if (lineIndex != 0) {
                    // Applied after the font table, so a line entry's size replaces a font entry's
                    // size.
                    if (lineValues.containsKey(lineIndex)) {
                        chRecord.setFontSize(lineValues.get(lineIndex));
                    }
                    if (kWidths.containsKey(lineIndex)) {
                        chRecord.setSpacing(kWidths.get(lineIndex));
                    }
                    if (lineKerning.containsKey(lineIndex)) {
                        chRecord.setKerning(lineKerning.get(lineIndex));
                    }
                }
                int fillIndex = objRecord.getFillIndex();
                if (fillIndex != 0 && FillIndices.containsKey(fillIndex)) {
                    // The table value is a position in the context's fill styles; the brush lookup
                    // below works the same way on brushes.
                    chRecord.setFill((FillStyle) context.getObjectTable().getFillStyles().get_Item(FillIndices.get(fillIndex)));
                }
                int brushIndex = objRecord.getBrushIndex();
                if (brushIndex != 0 && brushIndices.containsKey(brushIndex)) {
                    chRecord.setBrush((BrushItem) context.getObjectTable().getBrushes().get_Item(brushIndices.get(brushIndex)));
                }
                int kernIndex = objRecord.getType();
                if (kernIndex != 0) {
                    chRecord.setSpacing(kernIndex);
                }
                chRecord.setKey(objRecord.getKey());
                context.getObjectTable().getCharacterStyles().put(chRecord.getKey(), chRecord);
            }
        } catch (RuntimeException e) {
            if (context.getVersion() != 800) {
                throw e;
            }
            // A failed version 800 read is retried from the table start with the version 801 layout.
            context.setVersion(801);
            stream.seek(startOffset, 0);
            parseRecord(reader, context, objectTableRecord, size);
        }
    }

    /**
     * Updates an existing key with set and adds a new one with put, so a key repeated in the line
     * table keeps its last value.
     */
    private static void putValue(DoubleKeyMap map, int key, double value) {
        if (map.containsKey(key)) {
            map.set(key, value);
        } else {
            map.put(key, value);
        }
    }
}
