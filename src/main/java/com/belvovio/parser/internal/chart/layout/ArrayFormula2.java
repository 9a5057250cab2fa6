/*
 * Holds an array constant as rows of formula nodes and carries it through parsing, byte encoding,
 * evaluation and text output. setOperand builds the rows from a parsed operand, measure reserves
 * space, write emits the bytes, and evaluate turns the rows into a vector or a matrix. measure and
 * write must agree byte for byte. The token itself takes a fixed stretch at buffer.position (8
 * bytes in legacy format, 15 otherwise), while the dimensions and each constant go to the data
 * area at buffer.dataPosition. Elements of token type -1 are resolved and replaced in place during
 * measure and write, so the rows change as they are processed.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.binary.ValueConverter;
import com.belvovio.parser.internal.chart.layout.runtime.system.Graphics2;
import com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper;
import java.util.ArrayList;

class ArrayFormula2 implements FormulaNode
{
	/**
	 * Row-major grid; null until the one-argument constructor or setOperand sets it.
	 * transformChildren, measure, write and evaluate use it without a null check.
	 */
	private FormulaNode[][] elements;

	public ArrayFormula2()
	{
	}

	public ArrayFormula2(FormulaNode[][] elements)
	{
		this.elements = elements;
	}

	public FormulaNode[][] getElements()
	{
		return this.elements;
	}

	@Override
	public byte getTokenType()
	{
		return 32;
	}

	@Override
	public boolean isReference()
	{
		return false;
	}

	/**
	 * Completeness only means that rows exist; their contents are not checked.
	 */
	@Override
	public boolean isComplete()
	{
		return this.elements != null;
	}

	@Override
	public boolean isFunction()
	{
		return false;
	}

	@Override
	public int getDefaultClass()
	{
		return 96;
	}

	/**
	 * A null operand is reported and rejected with false. Any other operand yields exactly one
	 * row, so arrays built here never have more than one row.
	 */
	@Override
	public boolean setOperand(FormulaNode node, FormulaContext context)
	{
		if (node == null)
		{
			context.reportError("Array cannot be empty");
			return false;
		}
		// A chain of type-16 operators becomes one row of its operands, so (a,(b,c)) gives
		// [[a,b,c]]; any other node becomes a one-element row.
		if (node.getTokenType() == 16)
		{
			this.elements = new FormulaNode[][] { flatten((BinaryOperatorNode)node) };
		}
		else
		{
			FormulaNode[] row = { node };
			this.elements = new FormulaNode[][] { row };
		}
		return true;
	}

	// Collects the operands of a chain of list operators (token type 16) in order.
	static FormulaNode[] flatten(BinaryOperatorNode node)
	{
		ArrayList list = new ArrayList();
		// Walks down the right side only. For (a,(b,c)) it adds a, then b, then finds that c is
		// not type 16 and adds it, giving [a,b,c]. Left operands are added as they are, even when
		// they are type-16 nodes themselves.
		while (true)
		{
			ListHelper.add(list, node.getLeft());
			FormulaNode next = node.getRight();
			if (next.getTokenType() != 16)
			{
				ListHelper.add(list, next);
				FormulaNode[] elements = new FormulaNode[list.size()];
				for (int index = 0; index < elements.length; ++index)
				{
					elements[index] = (FormulaNode)list.get(index);
				}
				return elements;
			}
			node = (BinaryOperatorNode)next;
		}
	}

	/**
	 * Returns itself; elements of type -1 are resolved one by one later, inside measure and write.
	 */
	@Override
	public FormulaNode resolve(char[] chars, FormulaContext context)
	{
		return this;
	}

	/**
	 * Each element is replaced in place, so callers holding getElements see the new nodes.
	 */
	@Override
	public void transformChildren(NodeTransformer transformer)
	{
		for (FormulaNode[] row : this.elements)
		{
			for (int index = 0; index < row.length; index++)
			{
				row[index] = transformer.transform(row[index]);
			}
		}
	}

	// Advances the buffer positions by the size the array token and its constant data will take.
	@Override
	public FormulaNode measure(char[] chars, FormulaContext context, TokenBuffer buffer)
	{
		// Legacy layout: 8 token bytes, plus 3 data bytes for the one-byte column count and the
		// two-byte row count that write emits.
		if (context.legacyFormat)
		{
			buffer.position += 8;
			buffer.dataPosition += 3;
			for (FormulaNode[] row : this.elements)
			{
				for (int index = 0; index < row.length; index++)
				{
					// The element's own measure advances buffer.position. That growth, plus one
					// marker byte, is moved onto dataPosition and position is rolled back, because
					// the element's bytes go into the data area.
					if (row[index].getTokenType() == 23)
					{
						int savedOffset = buffer.position;
						row[index] = row[index].measure(chars, context, buffer);
						buffer.dataPosition += 1 + buffer.position - savedOffset;
						buffer.position = savedOffset;
					}
					else
					{
						// Every other element reserves 9 bytes: one marker byte and eight value
						// bytes, as legacy write emits for booleans, errors and numbers alike.
						// Type -1 elements are not resolved in this branch.
						buffer.dataPosition += 9;
					}
				}
			}
		}
		else
		{
			// Current layout: 15 token bytes, plus 8 data bytes for the two 32-bit dimension
			// counts.
			buffer.position += 15;
			buffer.dataPosition += 8;
			for (FormulaNode[] row : this.elements)
			{
				int index = 0;
				while (index < row.length)
				{
					switch (row[index].getTokenType())
					{
						case -1:
						{
							// Storing the resolved node in the row lets write find it directly; a
							// null result stops measuring with null.
							FormulaNode resolved = row[index].resolve(chars, context);
							if (resolved == null)
							{
								return null;
							}
							row[index] = resolved;
							// Only resolutions to type 29 (2 bytes) or type 28 (5 bytes) are
							// accepted; anything else breaks out to the error report below.
							if (resolved.getTokenType() == 29)
							{
								buffer.dataPosition += 2;
								index++;
								continue;
							}
							if (resolved.getTokenType() == 28)
							{
								buffer.dataPosition += 5;
								index++;
								continue;
							}
							break;
						}
						case 23:
						{
							int savedOffset = buffer.position;
							row[index] = row[index].measure(chars, context, buffer);
							// Unlike the legacy branch, no marker byte is added, because write
							// stores its marker over the first byte of the element's own output.
							buffer.dataPosition += buffer.position - savedOffset;
							buffer.position = savedOffset;
							index++;
							continue;
						}
						case 28:
						{
							buffer.dataPosition += 5;
							index++;
							continue;
						}
						case 29:
						{
							buffer.dataPosition += 2;
							index++;
							continue;
						}
						case 30:
						case 31:
						{
							buffer.dataPosition += 9;
							index++;
							continue;
						}
						default:
							break;
					}
					// Reached only through a break from the switch. The element's formula text
					// goes into the message, and null stops the caller.
					StringBuilder builder = new StringBuilder();
					builder.append("Unsupported token for Array: ");
					row[index].appendFormula(chars, context, builder);
					context.reportError(builder);
					return null;
				}
			}
		}
		return this;
	}

	// Writes the token class byte, then the array dimensions and every constant value.
	@Override
	public FormulaNode write(char[] chars, FormulaContext context, TokenBuffer buffer)
	{
		// The class byte goes at the token's start before position advances. An explicit
		// tokenClass is masked to its 0x60 bits (0x7F gives 0x60); otherwise 64 is written when
		// the default class is 64 and not locked, else 96.
		if (context.tokenClass != -1)
		{
			buffer.data[buffer.position] = (byte)(context.tokenClass & 255 & 96);
		}
		else if (!context.classLocked && context.defaultClass == 64)
		{
			buffer.data[buffer.position] = 64;
		}
		else
		{
			buffer.data[buffer.position] = 96;
		}
		if (context.legacyFormat)
		{
			// Legacy header: the column count minus one as one byte, then the row count minus one
			// as 16 bits. Two rows of three write 2, then 1.
			buffer.position += 8;
			buffer.data[buffer.dataPosition++] = (byte)(this.elements[0].length - 1);
			buffer.dataPosition += ValueConverter.writeInt16(buffer.data, buffer.dataPosition, (short)(this.elements.length - 1));
			for (FormulaNode[] row : this.elements)
			{
				int index = 0;
				while (index < row.length)
				{
					switch (row[index].getTokenType())
					{
						case -1:
						{
							FormulaNode resolved = row[index].resolve(chars, context);
							if (resolved == null)
							{
								return null;
							}
							row[index] = resolved;
							if (resolved.getTokenType() == 29)
							{
								// Legacy boolean slot: marker 4, then 1 only for NullNode.TRUE and
								// 0 otherwise, then 7 skipped bytes, filling the 9 bytes measure
								// reserved.
								buffer.data[buffer.dataPosition++] = 4;
								if (resolved == NullNode.TRUE)
								{
									buffer.data[buffer.dataPosition++] = 1;
								}
								else
								{
									buffer.data[buffer.dataPosition++] = 0;
								}
								buffer.dataPosition += 7;
								index++;
								continue;
							}
							if (resolved.getTokenType() == 28)
							{
								// Legacy error slot: marker 16, the error code and 7 skipped
								// bytes.
								buffer.data[buffer.dataPosition++] = 16;
								buffer.data[buffer.dataPosition++] = ((ErrorValue)resolved).getCode();
								buffer.dataPosition += 7;
								index++;
								continue;
							}
							break;
						}
						case 23:
						{
							// After marker 2, position is pointed at the data area, so the string
							// node's ordinary write lands there. Its 16-bit length is then stored
							// at the start of that output, dataPosition moves to where the output
							// ended, and the token position is restored.
							buffer.data[buffer.dataPosition++] = 2;
							int savedOffset = buffer.position;
							buffer.position = buffer.dataPosition;
							row[index] = row[index].write(chars, context, buffer);
							ValueConverter.writeInt16(buffer.data, buffer.dataPosition, (short)((StringNode)row[index]).getLength());
							buffer.dataPosition = buffer.position;
							buffer.position = savedOffset;
							index++;
							continue;
						}
						case 28:
						{
							buffer.data[buffer.dataPosition++] = 16;
							buffer.data[buffer.dataPosition++] = ((ErrorValue)row[index]).getCode();
							buffer.dataPosition += 7;
							index++;
							continue;
						}
						case 29:
						{
							buffer.data[buffer.dataPosition++] = 4;
							if (row[index] == NullNode.TRUE)
							{
								buffer.data[buffer.dataPosition++] = 1;
							}
							else
							{
								buffer.data[buffer.dataPosition++] = 0;
							}
							buffer.dataPosition += 7;
							index++;
							continue;
						}
						case 30:
						case 31:
						{
							// Types 30 and 31 are numbers: marker 1 followed by the double, 9
							// bytes in all.
							buffer.data[buffer.dataPosition++] = 1;
							buffer.dataPosition += ValueConverter.writeDouble(buffer.data, buffer.dataPosition, ((NumberNode)row[index]).getValue());
							index++;
							continue;
						}
						default:
							break;
					}
					StringBuilder builder = new StringBuilder();
					builder.append("Unsupported token for Array: ");
					row[index].appendFormula(chars, context, builder);
					context.reportError(builder);
					return null;
				}
			}
		}
		else
		{
			buffer.position += 15;
			// Current header: the row count, then the first row's length (0 when there are no
			// rows), each as 32 bits. This is the reverse of the legacy order.
			buffer.dataPosition += ValueConverter.writeInt32(buffer.data, buffer.dataPosition, this.elements.length);
			buffer.dataPosition += ValueConverter.writeInt32(buffer.data, buffer.dataPosition, this.elements.length > 0 ? this.elements[0].length : 0);
			for (FormulaNode[] row : this.elements)
			{
				int index = 0;
				while (index < row.length)
				{
					switch (row[index].getTokenType())
					{
						case -1:
						{
							FormulaNode resolved = row[index].resolve(chars, context);
							if (resolved == null)
							{
								return null;
							}
							row[index] = resolved;
							// Current booleans take 2 bytes (marker 2, then 1 or 0); current
							// errors take 5 (marker 4, the code and 3 skipped bytes).
							if (resolved.getTokenType() == 29)
							{
								buffer.data[buffer.dataPosition++] = 2;
								if (resolved == NullNode.TRUE)
								{
									buffer.data[buffer.dataPosition++] = 1;
									index++;
									continue;
								}
								buffer.data[buffer.dataPosition++] = 0;
								index++;
								continue;
							}
							if (resolved.getTokenType() == 28)
							{
								buffer.data[buffer.dataPosition++] = 4;
								buffer.data[buffer.dataPosition++] = ((ErrorValue)resolved).getCode();
								buffer.dataPosition += 3;
								index++;
								continue;
							}
							break;
						}
						case 23:
						{
							int savedOffset = buffer.position;
							buffer.position = buffer.dataPosition;
							row[index] = row[index].write(chars, context, buffer);
							// Marker 1 overwrites the first byte that the string wrote at the old
							// dataPosition; dataPosition then jumps to where the string's write
							// ended.
							buffer.data[buffer.dataPosition] = 1;
							buffer.dataPosition = buffer.position;
							buffer.position = savedOffset;
							index++;
							continue;
						}
						case 28:
						{
							buffer.data[buffer.dataPosition++] = 4;
							buffer.data[buffer.dataPosition++] = ((ErrorValue)row[index]).getCode();
							buffer.dataPosition += 3;
							index++;
							continue;
						}
						case 29:
						{
							buffer.data[buffer.dataPosition++] = 2;
							if (row[index] == NullNode.TRUE)
							{
								buffer.data[buffer.dataPosition++] = 1;
								index++;
								continue;
							}
							buffer.data[buffer.dataPosition++] = 0;
							index++;
							continue;
						}
						case 30:
						case 31:
						{
							// Numbers here use marker 0 followed by the double, 9 bytes as
							// measured.
							buffer.data[buffer.dataPosition++] = 0;
							buffer.dataPosition += ValueConverter.writeDouble(buffer.data, buffer.dataPosition, ((NumberNode)row[index]).getValue());
							index++;
							continue;
						}
						default:
							break;
					}
					StringBuilder builder = new StringBuilder();
					builder.append("Unsupported token for Array: ");
					row[index].appendFormula(chars, context, builder);
					context.reportError(builder);
					return null;
				}
			}
		}
		// Success returns the node itself; every failure branch above returns null instead.
		return this;
	}

	@Override
	public CellState evaluate(char[] chars, FormulaContext context)
	{
		// A single row becomes a vector of all its elements with the flag false; {1,2,3} yields a
		// 3-element vector.
		if (this.elements.length == 1)
		{
			FormulaNode[] row = this.elements[0];
			CellState[] cellStates = new CellState[row.length];
			for (int index = 0; index < cellStates.length; ++index)
			{
				cellStates[index] = row[index].evaluate(chars, context);
			}
			return new PathData(CellValueResolver.createVector(cellStates, 0, cellStates.length, EmptyPath.EmptyResult), false, 0, cellStates.length, 0, 1, EmptyPath.EmptyResult);
		}
		// If the first row has length one, the array is read as a column: the first element of
		// each row is evaluated, so {1;2;3} gives a 3-element vector with the flag true.
		if (this.elements[0].length == 1)
		{
			CellState[] cellStates = new CellState[this.elements.length];
			for (int index = 0; index < cellStates.length; ++index)
			{
				cellStates[index] = this.elements[index][0].evaluate(chars, context);
			}
			return new PathData(CellValueResolver.createVector(cellStates, 0, cellStates.length, EmptyPath.EmptyResult), true, 0, cellStates.length, 0, 1, EmptyPath.EmptyResult);
		}
		// General case: each row is evaluated into its own vector, and the rows form a matrix.
		ValueVector[] rows = new ValueVector[this.elements.length];
		for (int index = 0; index < rows.length; ++index)
		{
			FormulaNode[] row = this.elements[index];
			CellState[] cellStates = new CellState[row.length];
			for (int index2 = 0; index2 < row.length; ++index2)
			{
				cellStates[index2] = row[index2].evaluate(chars, context);
			}
			rows[index] = CellValueResolver.createVector(cellStates, 0, cellStates.length, EmptyPath.EmptyResult);
		}
		return new MatrixState(new ValueMatrix(rows));
	}

	@Override
	public void appendFormula(char[] chars, FormulaContext context, StringBuilder builder)
	{
		// Each element is followed by a comma. A row's last comma becomes ';', and the final ';'
		// becomes '}', so rows [1,2] and [3] give {1,2;3}.
		if (this.elements == null || this.elements.length < 1)
		{
			builder.append("{}");
			return;
		}
		builder.append('{');
		for (FormulaNode[] row : this.elements)
		{
			for (FormulaNode node : row)
			{
				node.appendFormula(chars, context, builder);
				builder.append(',');
			}
			builder.setCharAt(builder.length() - 1, ';');
		}
		builder.setCharAt(builder.length() - 1, '}');
	}

	/**
	 * Same layout as appendFormula, but each element is rendered through its toString.
	 */
	@Override
	public void appendTo(StringBuilder builder)
	{
		if (this.elements == null || this.elements.length < 1)
		{
			builder.append("{}");
			return;
		}
		builder.append('{');
		for (FormulaNode[] row : this.elements)
		{
			for (FormulaNode node : row)
			{
				builder.append(node);
				builder.append(',');
			}
			builder.setCharAt(builder.length() - 1, ';');
		}
		builder.setCharAt(builder.length() - 1, '}');
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		appendTo(builder);
		return Graphics2.asString(builder);
	}
}
