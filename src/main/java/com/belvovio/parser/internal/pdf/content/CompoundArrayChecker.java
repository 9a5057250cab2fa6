/*
 * Checks a pen for PDF output: a non-empty compound array returns false with a RenderingException
 * in exception[0], while a null or empty array returns true and sets that slot to null.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderingException;

public class CompoundArrayChecker 
{
	public final boolean checkCompoundArray(Pen2 pen, RenderingException[] exception)
	{
		if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0)
		{
			exception[0] = new RenderingException("The property DrPen.CompoundArray is not supported during rendering to the PDF document.");
			return false;
		}
		exception[0] = null;
		return true;
	}
}
