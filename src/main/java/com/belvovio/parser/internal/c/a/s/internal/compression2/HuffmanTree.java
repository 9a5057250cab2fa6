/*
 * Adaptive Huffman coder stored as an array tree of 2*numSymbols slots. The root is slot 1,
 * internal nodes are slots 1 to numSymbols-1 with children at 2i and 2i+1, and the leaf for symbol
 * i starts at slot numSymbols+i. writeCode sends the current root-to-leaf path to the BitSink and
 * then raises that leaf's weight. So each symbol's code depends on every symbol written before it.
 * symbolNodes tracks where each leaf currently sits, because swaps move leaves between slots.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

public class HuffmanTree
{
	private final com.belvovio.parser.internal.c.a.s.internal.compression2.BitSink writer;
	private final int symbolCount;
	private final HuffmanNode[] nodes;
	private final short[] symbolNodes;
	private final int extraBits;

	public HuffmanTree(com.belvovio.parser.internal.c.a.s.internal.compression2.BitSink bitWriter, int numSymbols)
	{
		this.writer = bitWriter;
		this.symbolCount = numSymbols;

		int distanceBits = highestBitIndex(numSymbols - 1);

		// Only for 257 to 511 symbols; in that range highestBitIndex returns at least 1, so
		// extraBits is nonzero exactly then.
		if (numSymbols > 256 && numSymbols < 512)
		{
			this.extraBits = highestBitIndex(numSymbols - 257);
		}
		else
		{
			this.extraBits = 0;
		}

		this.symbolNodes = new short[numSymbols];

		int totalNodes = 2 * numSymbols;
		this.nodes = new HuffmanNode[totalNodes];
		for (int i = 0; i < nodes.length; i++)
		{
			this.nodes[i] = new HuffmanNode();
		}

		for (int i = 2; i < totalNodes; i++)
		{
			this.nodes[i].parent = (short)(i / 2);
			// Every non-root slot starts at weight 1; internal weights are recomputed below.
			this.nodes[i].weight = 1;
		}

		for (int i = 1; i < numSymbols; i++)
		{
			this.nodes[i].left = (short)(2 * i);
			this.nodes[i].right = (short)(2 * i + 1);
		}

		for (int i = 0; i < numSymbols; i++)
		{
			this.nodes[i].symbol = -1;
			this.nodes[numSymbols + i].symbol = (short)i;
			this.nodes[numSymbols + i].left = -1;
			this.nodes[numSymbols + i].right = -1;
			this.symbolNodes[i] = (short)(numSymbols + i);
		}

		// Sums the leaf weights upward, so the root starts at numSymbols.
		calcWeight(1);

		// Seeding: in the 257–511 range, symbols 256 and 257 get one extra count each, symbol
		// numSymbols-3 gets 12 and numSymbols-2 gets 6, which gives them shorter starting codes.
		// Otherwise every symbol is bumped twice, which keeps the tree even. The numSymbols > 257
		// check keeps index 257 in range.
		if (this.extraBits != 0)
		{
			adjustWeight(this.symbolNodes[256]);
			if (numSymbols > 257)
			{
				adjustWeight(this.symbolNodes[257]);
			}
			for (int i = 0; i < 12; i++)
			{
				adjustWeight(this.symbolNodes[numSymbols - 3]);
			}
			for (int i = 0; i < 6; i++)
			{
				adjustWeight(this.symbolNodes[numSymbols - 2]);
			}
		}
		else
		{
			for (int i = 0; i < 2; i++)
			{
				for (int x = 0; x < numSymbols; x++)
				{
					adjustWeight(this.symbolNodes[x]);
				}
			}
		}
	}

	/**
	 * Leaves keep their own weight. An internal node's weight is the recursive sum of both
	 * subtrees.
	 */
	private int calcWeight(int idx)
	{
		if (this.nodes[idx].symbol < 0)
		{
			this.nodes[idx].weight = calcWeight(this.nodes[idx].left) + calcWeight(this.nodes[idx].right);
		}
		return this.nodes[idx].weight;
	}

	/**
	 * Increments a node and each ancestor up to the root. Before each increment, the node moves to
	 * the lowest slot of its run of equal weights, but never into slot 1. After the increment its
	 * weight is still no larger than the slot before it, which keeps weights non-increasing by
	 * slot index.
	 */
	private void adjustWeight(int currIdx)
	{
		while (currIdx != 1)
		{
			int currWeight = this.nodes[currIdx].weight;
			int firstIdx = currIdx - 1;
			if (this.nodes[firstIdx].weight == currWeight)
			{
				do
				{
					firstIdx--;
				} while (this.nodes[firstIdx].weight == currWeight);

				firstIdx++;
				// move the node to the front of its equal-weight block before incrementing
				if (firstIdx > 1)
				{
					swapNodes(currIdx, firstIdx);
					currIdx = firstIdx;
				}
			}
			currWeight++;
			this.nodes[currIdx].weight = currWeight;
			currIdx = this.nodes[currIdx].parent;
		}
		// The root is excluded from the loop and incremented here.
		this.nodes[currIdx].weight++;
	}

	/**
	 * Exchanges the node objects but leaves each slot's parent link in place. It then repoints the
	 * children of a moved internal node, or the symbolNodes entry of a moved leaf, to the new
	 * slot.
	 */
	private void swapNodes(int node1, int node2)
	{
		short parent1 = this.nodes[node1].parent;
		short parent2 = this.nodes[node2].parent;

		HuffmanNode temp = this.nodes[node1];
		this.nodes[node1] = this.nodes[node2];
		this.nodes[node2] = temp;

		this.nodes[node1].parent = parent1;
		this.nodes[node2].parent = parent2;

		int symbol = this.nodes[node1].symbol;
		if (symbol < 0)
		{
			this.nodes[this.nodes[node1].left].parent = (short)node1;
			this.nodes[this.nodes[node1].right].parent = (short)node1;
		}
		else
		{
			this.symbolNodes[symbol] = (short)node1;
		}

		symbol = this.nodes[node2].symbol;
		if (symbol < 0)
		{
			this.nodes[this.nodes[node2].left].parent = (short)node2;
			this.nodes[this.nodes[node2].right].parent = (short)node2;
		}
		else
		{
			this.symbolNodes[symbol] = (short)node2;
		}
	}

	/**
	 * Counts the edges from the leaf to the root and returns the count shifted left by 16, so
	 * depth 5 returns 327680.
	 */
	public final int getCodeLength(int symbol)
	{
		short currNode = this.symbolNodes[symbol];
		int depth = 0;
		do
		{
			depth++;
			currNode = this.nodes[currNode].parent;
		} while (currNode != 1);

		return depth << 16;
	}

	public final void writeCode(int symbol)
	{
		short currNode = this.symbolNodes[symbol];
		short startNode = currNode;
		// The path is gathered leaf to root in a fixed 50-entry array, so the tree depth must stay
		// at or below 50.
		boolean[] bits = new boolean[50];
		int bitsIdx = 0;

		do
		{
			short parentNode = this.nodes[currNode].parent;
			// A true bit means the node is its parent's right child.
			bits[bitsIdx++] = this.nodes[parentNode].right == currNode;
			currNode = parentNode;
		} while (currNode != 1);

		// Emitted in reverse, so the bit nearest the root goes out first.
		do
		{
			this.writer.writeBit(bits[--bitsIdx]);
		} while (bitsIdx > 0);

		// The update comes after emitting, so the bits just written reflect the tree before this
		// symbol was counted.
		adjustWeight(startNode);
	}

	/**
	 * 1-based position of the highest set bit, scanning down from bit 32. Example: 5 gives 3, both
	 * 0 and 1 give 1, and any negative value gives 32.
	 */
	public static int highestBitIndex(int value)
	{
		int i = 32;
		while (i > 1 && (value & (1 << (i - 1))) == 0)
		{
			i--;
		}

		return i;
	}

	/**
	 * parent, left and right are slot indices into nodes. symbol is -1 for internal nodes and the
	 * symbol number for leaves.
	 */
	private static class HuffmanNode
	{
		public short parent;
		public int weight;
		public short left;
		public short right;
		public short symbol;
	}
}
