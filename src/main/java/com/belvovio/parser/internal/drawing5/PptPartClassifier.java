/*
 * Classifies presentation package part names by matching them against path patterns for charts,
 * diagrams, notes, layouts, masters and slides. A match yields a byte type code and the part
 * number taken from the file name. Slide and slide-layout relationship part names are also parsed
 * into their numbers. Results come back through one-element arrays used as out parameters, and the
 * boolean return says whether anything matched.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class PptPartClassifier
{
	/**
	 * Group 1 captures the digits together with ".xml"; tryGetPartType trims the extension later.
	 */
	private static final RegexSplitter chartPattern;

	static
	{
		chartPattern = new RegexSplitter("ppt\\/charts\\/chart(\\d+?\\.xml)", 0);
	}

	private static final RegexSplitter diagramPattern;

	static
	{
		diagramPattern = new RegexSplitter("ppt\\/diagrams\\/data(\\d+?\\.xml)", 0);
	}

	private static final RegexSplitter notesMasterPattern;
	
	static
	{
		notesMasterPattern = new RegexSplitter("ppt\\/notesMasters\\/notesMaster(\\d+?\\.xml)", 0);
	}

	private static final RegexSplitter notesSlidePattern;
	
	static
	{
		notesSlidePattern = new RegexSplitter("ppt\\/notesSlides\\/notesSlide(\\d+?\\.xml)", 0);
	}

	private static final RegexSplitter slideLayoutPattern;
	
	static
	{
		slideLayoutPattern = new RegexSplitter("ppt\\/slideLayouts\\/slideLayout(\\d+?\\.xml)", 0);
	}

	private static final RegexSplitter slideMasterPattern;
	
	static
	{
		slideMasterPattern = new RegexSplitter("ppt\\/slideMasters\\/slideMaster(\\d+?\\.xml)", 0);
	}

	private static final RegexSplitter slidePattern;
	
	static
	{
		slidePattern = new RegexSplitter("ppt\\/slides\\/slide(\\d+\\.xml)");
	}

	/**
	 * Maps each registered pattern to the type code written to nodeType: slide 1, diagram 2, slide
	 * master 3, slide layout 4, notes slide 5, chart 6.
	 */
	private static final Dictionary<RegexSplitter, Byte> partTypeByPattern;
	
	static
	{
		partTypeByPattern = new Dictionary<RegexSplitter, Byte>();
		partTypeByPattern.addItem(chartPattern, (byte) 6);
		partTypeByPattern.addItem(diagramPattern, (byte) 2);
		partTypeByPattern.addItem(notesSlidePattern, (byte) 5);
		partTypeByPattern.addItem(slideLayoutPattern, (byte) 4);
		partTypeByPattern.addItem(slideMasterPattern, (byte) 3);
		partTypeByPattern.addItem(slidePattern, (byte) 1);
	}

	/**
	 * Tries the registered patterns until one matches, then writes the part number and type code.
	 * For "ppt/charts/chart3.xml", group 1 is "3.xml"; removing its last four characters leaves
	 * "3", so partNumber becomes 3 and nodeType becomes 6. If nothing matches, the outputs are set
	 * to -1 and 0 and false is returned.
	 */
	public static boolean tryGetPartType(String partName, int[] partNumber, byte[] nodeType)
	{
		Iterator iterator = partTypeByPattern.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair pair = (KeyValuePair) iterator.next();
				RegexMatch match = ((RegexSplitter) pair.getKey()).match(partName);
				if (match.isSuccess())
				{
					// drop the trailing ".xml" to keep only the number
					partNumber[0] = (Int32.parse(StringHelper.remove(match.getGroups().getItem(1).getValue(),
							match.getGroups().getItem(1).getValue().length() - 4, 4)));
					nodeType[0] = (Byte) pair.getValue();
					return true;
				}
			}
		}
		finally
		{
			// Disposes the dictionary iterator if it is disposable, including after the early
			// return on a match.
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		partNumber[0] = (-1);
		nodeType[0] = 0;
		return false;
	}

	/**
	 * A slide relationship part gives the slide number and isSlide true. A slide-layout
	 * relationship part gives the layout number and isSlide false. Anything else gives -1 and
	 * false. For "ppt/slides/_rels/slide12.xml.rels", reading starts at index 22 (the prefix
	 * length) and stops at the next dot, giving 12.
	 */
	public static boolean tryGetSlideRelationship(String partName, int[] number, boolean[] isSlide)
	{
		if (StringHelper.startsWith(partName, "ppt/slides/_rels/slide"))
		{
			number[0] = (parseSlideNumber("ppt/slides/_rels/slide".length(), partName));
			isSlide[0] = (true);
			return true;
		}
		if (isSlideLayoutRelationship(partName))
		{
			number[0] = (parseSlideLayoutNumber(partName));
			isSlide[0] = (false);
			return true;
		}
		number[0] = (-1);
		isSlide[0] = (false);
		return false;
	}

	public static boolean isSlideLayoutRelationship(String partName)
	{
		if (StringHelper.startsWith(partName, "ppt/slideLayouts/_rels/slideLayout"))
			return true;
		return false;
	}

	/**
	 * Parses the text from startIndex up to the first dot at or after it. The length passed is the
	 * dot's index minus startIndex.
	 */
	public static int parseSlideNumber(int startIndex, String partName)
	{
		return Int32.parse(StringHelper.substring(partName, startIndex,
				StringHelper.indexOf(partName, '.',	startIndex) - startIndex));
	}

	/**
	 * Does the same extraction as parseSlideNumber, starting after the slide-layout relationship
	 * prefix. For example, "ppt/slideLayouts/_rels/slideLayout7.xml.rels" gives 7.
	 */
	public static int parseSlideLayoutNumber(String partName)
	{
		int endIndex = StringHelper.indexOf(partName, '.', "ppt/slideLayouts/_rels/slideLayout".length());
		return Int32.parse(StringHelper.substring(partName, "ppt/slideLayouts/_rels/slideLayout".length(),
				endIndex - "ppt/slideLayouts/_rels/slideLayout".length()));
	}
}
