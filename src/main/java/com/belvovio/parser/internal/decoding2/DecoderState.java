/*
 * Holds the mutable state of one decoding run. It keeps table dictionaries keyed by Integer, a
 * byte reader, the current tables and scan header, the width and height, an int pixel grid, a
 * position and a limit, and the JpegStream2 the input is read through. It runs no logic of its
 * own: every member is a plain getter or setter, and the constructor only wraps the given
 * ImageStream. Every field except the two dictionaries and the stream starts as null, zero or
 * false until it is set.
 */
package com.belvovio.parser.internal.decoding2;

import com.belvovio.parser.internal.export.html.internal.decodeoptions.DecodeOptions;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.export.html.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.export.html.system.collections.Generic.Dictionary;

public class DecoderState
{
    /**
     * Created together with the object, so getSegments returns an empty dictionary, not null,
     * unless setSegments replaces it.
     */
    private Dictionary<Integer, HuffmanTable> segments = new Dictionary<Integer, HuffmanTable>();

    public Dictionary<Integer, HuffmanTable> getSegments()
    {
        return segments;
    }

    public void setSegments(Dictionary<Integer, HuffmanTable> value)
    {
        segments = value;
    }

    private boolean finished;

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean value)
    {
        finished = value;
    }

    private MemoryStream2 reader;

    public MemoryStream2 getReader()
    {
        return reader;
    }

    public void setReader(MemoryStream2 value)
    {
        reader = value;
    }

    private boolean reverse;

    public boolean isReverse()
    {
        return reverse;
    }

    public void setReverse(boolean value)
    {
        reverse = value;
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

    private DecodeOptions palette;

    public DecodeOptions getPalette()
    {
        return palette;
    }

    public void setPalette(DecodeOptions value)
    {
        palette = value;
    }

    private ScanHeader state;

    public ScanHeader getState()
    {
        return state;
    }

    public void setState(ScanHeader value)
    {
        state = value;
    }

    private int width;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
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

    private int[][] pixels;

    public int[][] getPixels()
    {
        return pixels;
    }

    public void setPixels(int[][] value)
    {
        pixels = value;
    }

    /**
     * Keyed by Integer like segments, and likewise created empty together with the object.
     */
    private Dictionary<Integer, QuantTable> tables = new Dictionary<Integer, QuantTable>();

    public Dictionary<Integer, QuantTable> getTables()
    {
        return tables;
    }

    public void setTables(Dictionary<Integer, QuantTable> value)
    {
        tables = value;
    }

    private nestedMode header;

    public nestedMode getHeader()
    {
        return header;
    }

    public void setHeader(nestedMode value)
    {
        header = value;
    }

    private JpegStream2 stream;

    public JpegStream2 getStream()
    {
        return stream;
    }

    public void setStream(JpegStream2 value)
    {
        stream = value;
    }

    private int position;

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int value)
    {
        position = value;
    }

    private int limit;

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int value)
    {
        limit = value;
    }

    public DecoderState(ImageStream stream)
    {
        // The given ImageStream is reached only through this new JpegStream2, which setStream can
        // later replace.
        this.stream = new JpegStream2(stream);
    }
}
