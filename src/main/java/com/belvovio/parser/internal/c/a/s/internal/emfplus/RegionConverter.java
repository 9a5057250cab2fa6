/*
 * Builds a Brush2 region from a tree of region nodes. convertRegion unions the regions of all
 * top-level items into a Brush2 made by the no-argument constructor. convertRecord dispatches on
 * each node's getLength value: codes 1 to 5 are combining nodes whose two children are converted
 * recursively and then combined, and three large codes give a rectangle, a path or an infinite
 * region. Stack depth grows with the nesting of combining nodes. Any other code gives a Brush2
 * from the no-argument constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.layout2.ElementArray;
import com.belvovio.parser.internal.layout2.ListItem;
import com.belvovio.parser.internal.layout2.NodePair;
import com.belvovio.parser.internal.c.a.s.internal.layout2.PathRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout2.RecordPayload;
import com.belvovio.parser.internal.c.a.s.internal.layout2.Rgba;

public class RegionConverter
{
    public static Brush2 convertRegion(ElementArray element)
    {
        Brush2 result = new Brush2();

        // With no items the freshly constructed Brush2 is returned unchanged.
        for (ListItem item : element.getItems())
        {
            result.union(convertRecord(item));
        }

        return result;
    }

    private static Brush2 convertRecord(ListItem record)
    {
        // The operation code is read from getLength. The payload is cast to the class that code
        // expects, so a mismatched payload throws ClassCastException.
        int operation = record.getLength();
        RecordPayload data = record.getContent();

        switch (operation)
        {
            case 1:
                return convertReplace((NodePair) data);
            case 2:
                return convertUnion((NodePair) data);
            case 3:
                return convertIntersect((NodePair) data);
            case 4:
                return convertExclude((NodePair) data);
            case 5:
                return convertXor((NodePair) data);
            // 0x10000000 converts the record's rectangle, 0x10000001 turns its record into a path
            // through FontConverter, and 0x10000002 makes a fresh region infinite.
            case 0x10000000:
            {
                PathRecord brushPath = (PathRecord)data;
                return new Brush2(PathConverter.convertRectangle(brushPath.getRect()));
            }
            case 0x10000001:
            {
                Rgba text = (Rgba)data;
                return new Brush2(FontConverter.convertFont(text.getRecord()));
            }
            case 0x10000002:
            {
                Brush2 infRegion = new Brush2();
                infRegion.makeInfinite();
                return infRegion;
            }
            default:
                return new Brush2();
        }
    }

    /**
     * Each combining helper converts the left child first and then applies the operation with the
     * right child's region to it, so the left region is the one modified and returned. Order
     * matters for exclude: the right region is removed from the left one.
     */
    private static Brush2 convertReplace(NodePair pairs)
    {
        ListItem first = pairs.getLeft();
        ListItem second = pairs.getRight();

        Brush2 result = convertRecord(first);
        result.replace(convertRecord(second));

        return result;
    }

    private static Brush2 convertUnion(NodePair pairs)
    {
        ListItem first = pairs.getLeft();
        ListItem second = pairs.getRight();

        Brush2 result = convertRecord(first);
        result.union(convertRecord(second));

        return result;
    }

    private static Brush2 convertIntersect(NodePair pairs)
    {
        ListItem first = pairs.getLeft();
        ListItem second = pairs.getRight();

        Brush2 result = convertRecord(first);
        result.intersect(convertRecord(second));

        return result;
    }

    private static Brush2 convertExclude(NodePair pairs)
    {
        ListItem first = pairs.getLeft();
        ListItem second = pairs.getRight();

        Brush2 result = convertRecord(first);
        result.exclude(convertRecord(second));

        return result;
    }

    private static Brush2 convertXor(NodePair pairs)
    {
        ListItem first = pairs.getLeft();
        ListItem second = pairs.getRight();

        Brush2 result = convertRecord(first);
        result.xor(convertRecord(second));

        return result;
    }
}
