/*
 * Carries the state of one JPEG decode: DC and AC Huffman tables keyed by int, the frame header,
 * color model, palette block, size, row buffers, image layer, a memory stream, loaded and ended
 * flags, and an offset and count. The constructor creates only the segment reader. Every other
 * reference stays null, and every number and flag stays 0 or false, until its setter runs. The
 * setters replace references and do not copy them.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg;

import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.io.MemoryStream;

public class DecoderState
{
	/**
	 * Starts as an empty dictionary, so getPages never returns null unless setPages is given null.
	 */
	private Dictionary<Integer, HuffmanDcTable> pages = new Dictionary<Integer, HuffmanDcTable>();
	private boolean isLoaded;
	private MemoryStream stream;
	private boolean isEnded;
	private FileHeader header;
	private com.belvovio.parser.internal.thirdparty.imaging.core.internal.color.ColorModel colorModel;
	private DataBlock palette;
	private int width;
	private int height;
	/**
	 * Null until setRows assigns an array; no row length is checked.
	 */
	private int[][] rows;
	/**
	 * Also starts empty. It holds AC tables, while pages holds DC tables.
	 */
	private Dictionary<Integer, HuffmanAcTable> tables = new Dictionary<Integer, HuffmanAcTable>();
	private ImageLayer layer;
	private SegmentReader reader;
	private int offset;
	private int count;

	/**
	 * The reader wraps the given segment. The separate MemoryStream field is not derived from it
	 * and stays null here.
	 */
	public DecoderState(StreamSegment stream)
	{
		reader = new SegmentReader(stream);
	}

	public Dictionary<Integer, HuffmanDcTable> getPages()
	{
		return pages;
	}

	public void setPages(Dictionary<Integer, HuffmanDcTable> pages)
	{
		this.pages = pages;
	}

	public boolean isLoaded()
	{
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded)
	{
		this.isLoaded = isLoaded;
	}

	public MemoryStream getStream()
	{
		return stream;
	}

	public void setStream(MemoryStream stream)
	{
		this.stream = stream;
	}

	public boolean isEnded()
	{
		return isEnded;
	}

	public void setEnded(boolean isEnded)
	{
		this.isEnded = isEnded;
	}

	public FileHeader getHeader()
	{
		return header;
	}

	public void setHeader(FileHeader header)
	{
		this.header = header;
	}

	public com.belvovio.parser.internal.thirdparty.imaging.core.internal.color.ColorModel getColorModel()
	{
		return colorModel;
	}

	public void setColorModel(com.belvovio.parser.internal.thirdparty.imaging.core.internal.color.ColorModel colorModel)
	{
		this.colorModel = colorModel;
	}

	public DataBlock getPalette()
	{
		return palette;
	}

	public void setPalette(DataBlock palette)
	{
		this.palette = palette;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int[][] getRows()
	{
		return rows;
	}

	public void setRows(int[][] rows)
	{
		this.rows = rows;
	}

	public Dictionary<Integer, HuffmanAcTable> getTables()
	{
		return tables;
	}

	public void setTables(Dictionary<Integer, HuffmanAcTable> tables)
	{
		this.tables = tables;
	}

	public ImageLayer getLayer()
	{
		return layer;
	}

	public void setLayer(ImageLayer image)
	{
		this.layer = image;
	}

	public SegmentReader getReader()
	{
		return reader;
	}

	/**
	 * Replacing the reader drops the one built from the constructor's segment.
	 */
	public void setReader(SegmentReader reader)
	{
		this.reader = reader;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}
}
