package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.IDisposable;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;

/**
 * Represents fast BGR color lookup table.
 */
public class PaletteIndex 
{
	private final ColorTree tree;

	/**
	 * Initializes a new instance of the {@link PaletteIndex} class.
	 */
	public PaletteIndex(int[] entries) 
	{
		// An empty palette is rejected because the tree search needs at least one entry.
		if (entries == null)
			throw new ArgumentNullException("entries");

		if (entries.length == 0)
			throw new ArgumentOutOfRangeException("entries",
					"At least one palette entry should be specified.");

		this.tree = new ColorTree();
		this.tree.build(entries);
	}

	/**
	 * Finds opaque index in palette that holds the nearest RGB color value.
	 *
	 * @param color
	 *            8-bit pixel value to match.
	 * @return opaque index in palette that holds the nearest RGB color value.
	 */
	public int findNearest(int color) 
	{
		return tree.findNearest(color);
	}

	// Represents an eight-way tree for fast nearest color search in RGB palette.
	private static class ColorTree 
	{
		// Root of color search tree.
		private final ColorTree.ColorTreeNode root = new ColorTree.ColorTreeNode();

		/**
		 * Initializes a new instance of the {@link ColorTree} class.
		 */
		public ColorTree() 
		{
		}

		/**
		 * Builds the search tree.
		 *
		 * @param entries
		 *            Palette entries.
		 */
		public void build(int[] entries) 
		{
			for (int index = 0; index < entries.length; index++) 
			{
				// Every color is added at all depths, so each node's bucket holds every entry
				// whose path passes through it.
				this.root.add(entries[index], index, 0);
			}
		}

		/**
		 * Finds the nearest palette index for specified color.
		 *
		 * @param color
		 *            RGB color to match.
		 * @return Index of the nearest color in palette.
		 */
		public int findNearest(int color) 
		{
			int r = (color >> 16) & 0xFF;
			int g = (color >> 8) & 0xFF;
			int b = (color >> 0) & 0xFF;

			// Descends as far as the color's path exists; only the deepest matching bucket is
			// searched, so the closest color overall can be missed.
			Dictionary<Integer, Integer> entries = root
					.candidates(color, 0);

			// Larger than the largest possible distance, 3 × 255, so the first candidate always
			// wins. A tie keeps the earlier one in iteration order.
			int leastDiff = 3 * 256;
			int bestColor = -1;

			Iterator<KeyValuePair<Integer, Integer>> enumerator = entries
					.iterator();

			try 
			{
				while (enumerator.hasNext()) 
				{
					KeyValuePair<Integer, Integer> entry = enumerator.next();
					int diff = MathHelper.abs(r - ((entry.getValue() >> 16) & 0xFF))
							+ MathHelper.abs(g - ((entry.getValue() >> 8) & 0xFF))
							+ MathHelper.abs(b - ((entry.getValue() >> 0) & 0xFF));

					// Has better match beeen found?
					if (diff < leastDiff) 
					{
						leastDiff = diff;
						bestColor = entry.getKey();
					}
				}
			} finally 
			{

				if (TypeHelper.isInstance(enumerator, IDisposable.class)) 
				{
					((IDisposable) enumerator).dispose();
				}
			}

			return bestColor;
		}

		// Represents single color node.
		private static class ColorTreeNode 
		{
			// Bit masks for RGB components.
			private static final byte[] masks = new byte[] { (byte) 0x80,
					(byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08,
					(byte) 0x04, (byte) 0x02, (byte) 0x01 };

			// Bucket that holds colors of particular node.
			private final Dictionary<Integer, Integer> bucket;

			// Child nodes that split bucket further.
			private final ColorTree.ColorTreeNode[] children;

			/**
			 * Initializes a new instance of the {@link ColorTreeNode} class.
			 */
			public ColorTreeNode() 
			{
				this.children = new ColorTree.ColorTreeNode[8];
				this.bucket = new Dictionary<Integer, Integer>();
			}

			/**
			 * Adds specified color to search tree.
			 *
			 * @param color
			 *            Color to add.
			 * @param code
			 *            Color code.
			 * @param depth
			 *            Indicates the depth of tree.
			 */
			public void add(int color, int code, int depth) 
			{
				// Keyed by index, so duplicate colors keep separate indices. Adding the same index
				// twice throws, as it does with any such dictionary.
				this.bucket.addItem(code, color);

				// There is one tree level per bit of a component, giving eight levels in all.
				if (depth < 8) 
				{
					int idx = childIndex(color, depth);
					if (this.children[idx] == null) 
					{
						this.children[idx] = new ColorTreeNode();
					}

					this.children[idx].add(color, code, depth + 1);
				}
			}

			/**
			 * Gets subset of nearest colors.
			 *
			 * @param color
			 *            Reference color to match.
			 * @param depth
			 *            Indicates the depth of tree.
			 * @return Subset of nearest colors.
			 */
			public Dictionary<Integer, Integer> candidates(int color,
					int depth) 
			{
				Dictionary<Integer, Integer> subset = this.bucket;

				if (depth < 8) 
				{
					int idx = childIndex(color, depth);

					if (this.children[idx] != null) 
					{
						subset = this.children[idx]
								.candidates(color, depth + 1);
					}
				}

				return subset;
			}

			private static int childIndex(int color, int level) 
			{
				// Child number from the current bit of each component: red gives 4, green 2, blue
				// 1. For example, at depth 0 the color 0x80FF00 gives 6.
				return (((color >> 16) & masks[level] & 0xFF) == (masks[level] & 0xFF) ? 4
						: 0)
						| (((color >> 8) & masks[level] & 0xFF) == (masks[level] & 0xFF) ? 2
								: 0)
						| (((color >> 0) & masks[level] & 0xFF) == (masks[level] & 0xFF) ? 1
								: 0);
			}
		}
	}
}
