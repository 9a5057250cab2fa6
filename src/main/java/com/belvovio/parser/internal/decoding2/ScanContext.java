/*
 * Carries the settings and tables shared while one scan is processed. It holds the width and
 * height, column and row counts, table dictionaries keyed by Byte, the current table and marker
 * segment, image options and a depth. It also keeps a list of ScanHeader objects, and a public
 * index selects the current one. Only getCurrentSegment and isReady compute anything; every other
 * member stores or returns a value as set.
 */
package com.belvovio.parser.internal.decoding2;

import com.belvovio.parser.internal.export.html.internal.imageoptions.ImageOptions;
import com.belvovio.parser.internal.export.html.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

public class ScanContext
{
    private int width;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    public ScanHeader getCurrentSegment()
    {
        // Looks up widgets at the public index, so index must lie within the list before this is
        // called. index starts at 0 and the list starts empty.
        return widgets.get_Item(index);
    }

    private int height;

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    /**
     * Unlike widgets, this dictionary and the tables dictionary are null until their setters are
     * called.
     */
    private Dictionary<Byte, HuffmanTable> entries;

    public Dictionary<Byte, HuffmanTable> getEntries()
    {
        return entries;
    }

    public void setEntries(Dictionary<Byte, HuffmanTable> value)
    {
        entries = value;
    }

    private int offset;

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int value)
    {
        offset = value;
    }

    private HuffmanTable2 table;

    public HuffmanTable2 getTable()
    {
        return table;
    }

    public void setTable(HuffmanTable2 value)
    {
        table = value;
    }

    private ImageOptions imageOptions;

    public ImageOptions getImageOptions()
    {
        return imageOptions;
    }

    public void setImageOptions(ImageOptions value)
    {
        imageOptions = value;
    }

    private int columnCount;

    public int getColumnCount()
    {
        return columnCount;
    }

    public void setColumnCount(int value)
    {
        columnCount = value;
    }

    private int rowCount;

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRowCount(int value)
    {
        rowCount = value;
    }

    private Dictionary<Byte, QuantTable> tables;

    public Dictionary<Byte, QuantTable> getTables()
    {
        return tables;
    }

    public void setTables(Dictionary<Byte, QuantTable> value)
    {
        tables = value;
    }

    private MarkerSegment cursor;

    public MarkerSegment getCursor()
    {
        return cursor;
    }

    public void setCursor(MarkerSegment value)
    {
        cursor = value;
    }

    private int depth;

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int value)
    {
        depth = value;
    }
    public int index = 0;

    private List<ScanHeader> widgets = new List<ScanHeader>();

    public List<ScanHeader> getWidgets()
    {
        return widgets;
    }

    public void setWidgets(List<ScanHeader> value)
    {
        widgets = value;
    }

    /**
     * True only when a table is set and depth is non-zero, so a depth of 0 counts as not ready
     * even when a table is present.
     */
    public boolean isReady()
    {
        return getTable() != null && getDepth() != 0;
    }

    private int count;

    public int getCount()
    {
        return count;
    }

    public void setCount(int value)
    {
        count = value;
    }
}
