/*
 * Recognises package part paths for diagram data, slide layouts, slide masters and notes slides,
 * and pulls out the number that follows the matched folder-and-file prefix. Each public matcher
 * writes that number, or -1 when the prefix is absent, into element 0 of the caller's array and
 * returns whether a match was found.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PartPathMatcher
{
	public static boolean matchDiagramData(String partPath, int[] outDataNo)
	{
		outDataNo[0] = indexOfPart("diagrams/data", "diagrams/data".length(), partPath);
		return outDataNo[0] != -1;
	}

	public static boolean matchSlideLayout(String partPath, int[] outSlideNo)
	{
		outSlideNo[0] = indexOfPart("slideLayouts/slideLayout", "slideLayouts/slideLayout".length(), partPath);
		return outSlideNo[0] != -1;
	}

	public static boolean matchSlideMaster(String partPath, int[] outSlideNo)
	{
		outSlideNo[0] = indexOfPart("slideMasters/slideMaster", "slideMasters/slideMaster".length(), partPath);
		return outSlideNo[0] != -1;
	}

	public static boolean matchNotesSlide(String partPath, int[] outSlideNo)
	{
		outSlideNo[0] = indexOfPart("notesSlides/notesSlide", "notesSlides/notesSlide".length(), partPath);
		return outSlideNo[0] != -1;
	}

	private static int indexOfPart(String s, int length, String partPath)
	{
		int num = StringHelper.indexOf(partPath, s, (short) 4);
		if (num == -1)
		{
			return -1;
		}

		return extractPartName(partPath, length, num);
	}

	// Parses the number between the matched prefix and the following '.'
	private static int extractPartName(String s, int length, int num)
	{
		// For "ppt/slideLayouts/slideLayout3.xml" the prefix is found at 4, so num becomes 28, and
		// the text from there up to the '.' at 29 is "3", which gives 3.
		num += length;
		return Int32.parse(StringHelper.substring(s, num, StringHelper.indexOfChar(s, '.', num) - num));
	}
}
