/*
 * Runs bit lists through a bank of shift registers: state has rows registers of columns bits each,
 * and generators choose which register bits feed each of outputCount parity outputs. encode starts
 * from zeroed state and, for each group of rows input bits, shifts one bit into each register and
 * emits one parity bit per output. appendTo snapshots the inputs, outputs and state so that decode
 * can restore that state and carry on past the saved input.
 */
package com.belvovio.parser.internal.blockcodec;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

import java.util.ArrayList;
import java.util.List;

public class ConvolutionalEncoder
{
	private int rows;
	private int columns;
	private List<Byte> inputBits;
	private List<Byte> outputBits;
	/**
	 * Read as generators.get(row).get(output).get(column) by computeOutputBit.
	 */
	private List<List<List<Byte>>> generators = new ArrayList<List<List<Byte>>>(); // row - output - column
	private byte[][] state;
	private byte[][] savedState;

	protected byte[][] getState()
	{
		return this.state;
	}

	protected void setState(byte[][] value)
	{
		this.state = value;
	}

	private int outputCount;

	public int getOutputCount()
	{
		return this.outputCount;
	}

	public void setOutputCount(int value)
	{
		this.outputCount = value;
	}

	public int getRows()
	{
		return this.rows;
	}

	public void setRows(int value)
	{
		this.rows = value;
	}

	public int getColumns()
	{
		return this.columns;
	}

	public void setColumns(int value)
	{
		this.columns = value;
	}

	public List<List<List<Byte>>> getGenerators()
	{
		return this.generators;
	}

	/**
	 * Side starts at 5 and grows by 2 while its square is too small, then zeros are appended; 30
	 * bits gives side 7 and 19 added zeros, 49 in all.
	 */
	public void padToSquare(List<Byte> bits)
	{
		int side = 5;
		while (side * side != bits.size())
		{
			if (side * side < bits.size())
			{
				side += 2;
			}
			else
			{
				bits.add((byte) 0);
			}
		}
	}

	public List<Byte> encode(List<Byte> bits)
	{
		List<Byte> encodedBits = new ArrayList<Byte>();
		encodedBits.addAll(bits);
		List<Byte> outputBits = new ArrayList<Byte>();

		allocateState(this.getColumns(), this.getRows());

		// With rows 2 and 5 bits, steps at 0, 2 and 4 emit 3 × outputCount bits, and the missing
		// sixth input is read as 0.
		for (int shift = 0; shift < encodedBits.size(); shift += this.getRows())
		{
			shiftIn(shift, encodedBits);

			for (int i = 0; i < this.getOutputCount(); i++)
			{
				outputBits.add(computeOutputBit(i));
			}
		}

		return outputBits;
	}

	public List<Byte> decode(List<Byte> bits)
	{
		List<Byte> encodedBits = new ArrayList<Byte>(bits);
		// The first inputBits.size() entries of bits are skipped, and new parity bits follow the
		// outputs saved by appendTo, which must run first.
		List<Byte> outputBits = new ArrayList<Byte>(this.outputBits);

		for (int i = 0; i < savedState.length; i++)
		{
			for (int j = 0; j < savedState[i].length; j++)
			{
				getState()[i][j] = savedState[i][j];
			}
		}

		for (int shift = inputBits.size(); shift < encodedBits.size(); shift += this.getRows())
		{
			shiftIn(shift, encodedBits);

			for (int i = 0; i < this.getOutputCount(); i++)
			{
				outputBits.add(computeOutputBit(i));
			}
		}

		return outputBits;
	}

	public void appendTo(List<Byte> inputBits, List<Byte> outputBits)
	{
		this.inputBits = new ArrayList<Byte>(inputBits);
		this.outputBits = new ArrayList<Byte>(outputBits);

		this.savedState = new byte[getState().length][];
		for (int i = 0; i < getState().length; i++)
		{
			this.savedState[i] = new byte[getState()[i].length];
			for (int j = 0; j < getState()[i].length; j++)
			{
				this.savedState[i][j] = getState()[i][j];
			}
		}
	}

	public List<Byte> createPrefix()
	{
		throw new NotImplementedException2("Heirs must override CreatePrefix method");
	}

	public void prependPrefix(List<Byte> bits)
	{
		List<Byte> prefix = createPrefix();
		bits.addAll(0, prefix);
	}

	protected void allocateState(int columns, int rows)
	{
		setState(new byte[rows][]);
		for (int y = 0; y < rows; y++)
		{
			getState()[y] = new byte[columns];
			for (int x = 0; x < columns; x++)
			{
				getState()[y][x] = 0;
			}
		}
	}

	// Parity of the state bits selected by the generator for this output
	protected byte computeOutputBit(int index)
	{
		// Bytes are masked to unsigned; three selected 1 bits give 3, and 3 % 2 gives 1.
		int result = 0;

		for (int y = 0; y < getRows(); y++)
		{
			for (int x = 0; x < this.getColumns(); x++)
			{
				result += (getState()[y][x] & 0xFF) * (this.generators.get(y).get(index).get(x) & 0xFF);
			}
		}

		return (byte) (result % 2);
	}

	protected void shiftIn(int startIndex, List<Byte> bits)
	{
		for (int y = 0; y < this.getRows(); y++)
		{
			// Walks from the last column down so each bit is copied before it is overwritten; the
			// last column's bit is dropped.
			for (int x = this.getColumns() - 1; x > 0; x--)
			{
				getState()[y][x] = getState()[y][x - 1];
			}

			if ((startIndex + y) < bits.size())
			{
				getState()[y][0] = bits.get(startIndex + y);
			}
			else
			{
				getState()[y][0] = 0;
			}
		}
	}
}
