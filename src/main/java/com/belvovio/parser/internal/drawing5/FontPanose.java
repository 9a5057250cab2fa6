/*
 * Holds a ten-byte PANOSE font classification, exposes each byte as an unsigned 0–255 value, and
 * compares it with other classifications. matchesPanose treats a zero on either side as a
 * wildcard. findNearestName first filters a name dictionary on the proportion byte and then
 * returns the name with the smallest weighted Euclidean distance. toString renders every byte in
 * hex together with its enum name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class FontPanose
{
	/**
	 * Always ten bytes long, and all zeros until setPanose succeeds, which isUnspecified reports
	 * as unspecified.
	 */
	private byte[] panoseBytes = new byte[10];

	FontPanose()
	{
	}

	FontPanose(byte[] panoseBytes)
	{
		this();
		setPanose(panoseBytes);
	}

	/**
	 * Input that is null or not exactly ten bytes long is ignored without error, and the stored
	 * bytes keep their previous values.
	 */
	final void setPanose(byte[] panoseBytes)
	{
		if (panoseBytes != null && panoseBytes.length == 10)
		{
			ArrayExtensions.wrap(panoseBytes).copyTo(ArrayExtensions.wrap(this.panoseBytes),0);
		}
	}

	final int getFamilyKind()
	{
		// Masking with 0xff reads the signed Java byte as unsigned, so 0x80 gives 128 rather than
		// -128. Every getter below does the same.
		return panoseBytes[0] & 0xff;
	}

	final int getSerifStyle()
	{
		return panoseBytes[1] & 0xff;
	}

	final int getWeight()
	{
		return panoseBytes[2] & 0xff;
	}

	final int getProportion()
	{
		return panoseBytes[3] & 0xff;
	}

	final int getContrast()
	{
		return panoseBytes[4] & 0xff;
	}

	final int getStrokeVariation()
	{
		return panoseBytes[5] & 0xff;
	}

	final int getArmStyle()
	{
		return panoseBytes[6] & 0xff;
	}

	final int getLetterForm()
	{
		return panoseBytes[7] & 0xff;
	}

	final int getMidline()
	{
		return panoseBytes[8] & 0xff;
	}

	final int getXHeight()
	{
		return panoseBytes[9] & 0xff;
	}

	/**
	 * True only when all ten bytes are zero.
	 */
	final boolean isUnspecified()
	{
		for (int i = 0; i < 10; i++)
		{
			if ((panoseBytes[i] & 0xff) != 0)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * A position is compared only when both sides are nonzero. For example, weight 0 against
	 * weight 5 still matches, but family 2 against family 3 fails.
	 */
	public final boolean matchesPanose(FontPanose otherPanose)
	{
		for (int i = 0; i < 10; i++)
		{
			if ((panoseBytes[i] & 0xff) != 0 && (otherPanose.panoseBytes[i] & 0xff) != 0)
			{
				if ((panoseBytes[i] & 0xff) != (otherPanose.panoseBytes[i] & 0xff))
				{
					return false;
				}
			}
		}

		return true;
	}

	public final String findNearestName(Dictionary<byte[], String> panoseDictionary)
	{
		Dictionary<byte[], String> similarityDictionary = new Dictionary<byte[], String > ();
		// Per-position weights for the distance: serif style counts one hundredth, while
		// proportion and stroke variation count ten times.
		double[] densityFactor = new double[] { 1.0, 0.01, 1.0, 10.0, 1.0, 10.0, 1.0, 1.0, 1.0, 1.0 };

		double minDistance = Double.MAX_VALUE;
		// Stays empty only when the dictionary is empty, because any finite distance beats
		// MAX_VALUE.
		String nearest = "";

		// Entries with proportion value 9 are only candidates when this panose has proportion 9 as well
		Iterator iterator = panoseDictionary.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<byte[], String> entry = (KeyValuePair<byte[], String>) iterator.next();
				// When this panose has proportion 9, both branches accept every entry, so
				// filtering only happens for other proportions.
				if ((panoseBytes[3] & 0xff) == 9 && (entry.getKey()[3] & 0xff) == 9)
				{
					similarityDictionary.addItem(entry.getKey(), entry.getValue());
				}
				else if ((entry.getKey()[3] & 0xff) != 9)
				{
					similarityDictionary.addItem(entry.getKey(), entry.getValue());
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		// If filtering removed every entry, for example when all entries have proportion 9 and
		// this one does not, the full dictionary is searched instead.
		if (similarityDictionary.size() == 0)
		{
			similarityDictionary = new Dictionary<byte[], String > (panoseDictionary);
		}

		Iterator similarIterator = similarityDictionary.iterator();
		try
		{
			while (similarIterator.hasNext())
			{
				KeyValuePair<byte[], String> entry = (KeyValuePair<byte[], String>) similarIterator.next();
				double distance = 0.0;

				for (int i = 0; i < 10; i++)
				{
					// Only positions that are set on this side count. For example, weight 6
					// against 8 adds (−2·1)² = 4, and proportion 3 against 4 adds (−1·10)² = 100.
					if ((panoseBytes[i] & 0xff) != 0)
					{
						distance += MathHelper.pow((((panoseBytes[i] & 0xff) - (entry.getKey()[i] & 0xff)) * densityFactor[i]), 2.0);
					}
				}

				distance = MathHelper.sqrt(distance);

				// The strict comparison keeps the first entry reached when distances tie.
				if (distance < minDistance)
				{
					minDistance = distance;
					nearest = entry.getValue();
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(similarIterator, IDisposable.class))
			{
				((IDisposable) similarIterator).dispose();
			}
		}

		return nearest;
	}

	@Override
	public String toString()
	{
		// Each segment shows the raw byte as two hex digits followed by the enum name formatted
		// from the unsigned getter value.
		return StringExtensions.concat(StringExtensions.concat(StringExtensions.concat(StringExtensions.concat(StringExtensions.concat(
			StringExtensions.concat(StringExtensions.concat(StringExtensions.concat(StringExtensions.concat(StringExtensions.concat("FontPanose: ",
			StringExtensions.concat(new String[] { "FamilyKind: [0x",
			UByteHexFormatter.format(panoseBytes[0], "X2"), "]", EnumHelper.format(PanoseFamilyKind.class, getFamilyKind())
		})), StringExtensions.concat(new String[] { " * SerifStyle: [0x", UByteHexFormatter.format(panoseBytes[1], "X2"), "]",
			EnumHelper.format(ShapeEdgeStyle.class, getSerifStyle())
		})), StringExtensions.concat(new String[] { " * Weight: [0x", UByteHexFormatter.format(panoseBytes[2], "X2"), "]",
			EnumHelper.format(FontWeight.class, getWeight())
		})), StringExtensions.concat(new String[] { " * Proportion: [0x", UByteHexFormatter.format(panoseBytes[3], "X2"), "]",
			EnumHelper.format(PanoseProportion.class, getProportion())
		})), StringExtensions.concat(new String[] { " * Contrast: [0x", UByteHexFormatter.format(panoseBytes[4], "X2"), "]",
			EnumHelper.format(QualityLevel.class, getContrast())
		})), StringExtensions.concat(new String[] { " * StrokeVariation: [0x", UByteHexFormatter.format(panoseBytes[5], "X2"), "]",
			EnumHelper.format(PanoseStrokeVariation.class, getStrokeVariation())
		})), StringExtensions.concat(new String[] { " * ArmStyle: [0x", UByteHexFormatter.format(panoseBytes[6], "X2"), "]",
			EnumHelper.format(ArmFitMode.class, getArmStyle())
		})), StringExtensions.concat(new String[] { " * LetterForm: [0x", UByteHexFormatter.format(panoseBytes[7], "X2"), "]",
			EnumHelper.format(PanoseLetterForm.class, getLetterForm())
		})), StringExtensions.concat(new String[] { " * Midline: [0x", UByteHexFormatter.format(panoseBytes[8], "X2"), "]",
			EnumHelper.format(TextFitType.class, getMidline())
		})), StringExtensions.concat(new String[] { " * Xheight: [0x", UByteHexFormatter.format(panoseBytes[9], "X2"), "]",
			EnumHelper.format(PanoseXHeight.class, getXHeight())
		}));
	}
}
