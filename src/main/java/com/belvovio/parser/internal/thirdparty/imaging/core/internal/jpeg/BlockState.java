/*
 * Holds the mutable context for working through JPEG blocks: the DC and AC Huffman tables, the
 * quantization table, the frame header, the encode parameters, the MCU row and column, the
 * component index, the restart counter and a list of data blocks. The only logic is getBlock,
 * which reads the block at the public index, and hasHeader. Every setter stores the caller's
 * reference as is.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg;

import com.belvovio.parser.internal.tiff.options.JpegEncodeParams;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.Generic.List;

public class BlockState
{
	/**
	 * Position in blocks that getBlock reads. It is public, so callers move it directly. It starts
	 * at 0, while the list starts empty.
	 */
	public int								index			= 0;
	private int								lastBlock;
	private int								blocksPerLine;
	/**
	 * Keyed by a byte table id, like huffmanAc.
	 */
	private Dictionary<Byte, HuffmanDcTable>	huffmanDc;
	private int								scanIndex;
	private FileHeader						fileHeader;
	private JpegEncodeParams				encodeParams;
	private int								mcuRow;
	private int								mcuColumn;
	private Dictionary<Byte, HuffmanAcTable>	huffmanAc;
	private QuantizationTable				quantTable;
	private int								componentIndex;
	private List<DataBlock>					blocks			= new List<DataBlock>();
	private int								restartCounter;

	public int getLastBlock()
	{
		return lastBlock;
	}

	public void setLastBlock(int value)
	{
		lastBlock = value;
	}

	/**
	 * Needs index to lie inside the current blocks list. That list is empty until blocks are added
	 * or setBlocks replaces it.
	 */
	public DataBlock getBlock()
	{
		return blocks.get_Item(this.index);
	}

	public int getBlocksPerLine()
	{
		return blocksPerLine;
	}

	public void setBlocksPerLine(int value)
	{
		blocksPerLine = value;
	}

	public Dictionary<Byte, HuffmanDcTable> getHuffmanDc()
	{
		return huffmanDc;
	}

	public void setHuffmanDc(Dictionary<Byte, HuffmanDcTable> value)
	{
		huffmanDc = value;
	}

	public int getScanIndex()
	{
		return scanIndex;
	}

	public void setScanIndex(int value)
	{
		scanIndex = value;
	}

	public FileHeader getFileHeader()
	{
		return fileHeader;
	}

	public void setFileHeader(FileHeader value)
	{
		fileHeader = value;
	}

	public JpegEncodeParams getEncodeParams()
	{
		return encodeParams;
	}

	public void setEncodeParams(JpegEncodeParams value)
	{
		encodeParams = value;
	}

	public int getMcuColumn()
	{
		return mcuColumn;
	}

	public void setMcuColumn(int value)
	{
		mcuColumn = value;
	}

	public int getMcuRow()
	{
		return mcuRow;
	}

	public void setMcuRow(int value)
	{
		mcuRow = value;
	}

	public Dictionary<Byte, HuffmanAcTable> getHuffmanAc()
	{
		return huffmanAc;
	}

	public void setHuffmanAc(Dictionary<Byte, HuffmanAcTable> value)
	{
		huffmanAc = value;
	}

	public QuantizationTable getQuantTable()
	{
		return quantTable;
	}

	public void setQuantTable(QuantizationTable value)
	{
		quantTable = value;
	}

	public int getComponentIndex()
	{
		return componentIndex;
	}

	public void setComponentIndex(int value)
	{
		componentIndex = value;
	}

	public List<DataBlock> getBlocks()
	{
		return blocks;
	}

	/**
	 * Swaps the list reference but leaves index unchanged, so getBlock then reads the new list at
	 * the old position.
	 */
	public void setBlocks(List<DataBlock> value)
	{
		blocks = value;
	}

	/**
	 * True only when a header is set and componentIndex is nonzero. At componentIndex 0 it returns
	 * false even if a header is present.
	 */
	public boolean hasHeader()
	{
		return getFileHeader() != null && getComponentIndex() != 0;
	}

	public int getRestartCounter()
	{
		return restartCounter;
	}

	public void setRestartCounter(int value)
	{
		restartCounter = value;
	}
}
