/*
 * Builds a PostScript function body mapping an interpolation value t to red, green and blue
 * between two colors, each divided by 255.
 */
package com.belvovio.parser.internal.c.a.p.internal.patterns;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;

public class GradientFunction implements PostScriptFunction
{
	private Color2 startColor;
	private Color2 endColor;

	public GradientFunction()
	{
	}

	public GradientFunction(Color2 startColor, Color2 endColor)
	{
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public String toPostScript()
	{
		String function = StringHelper.concat(
			" {1} {0} sub",
			" mul",
			" {0} add 255 div");

		String code = StringHelper.concat(
			" pop dup", StringHelper.format(function, startColor.getRed(), endColor.getRed()),
			" exch dup", StringHelper.format(function, startColor.getGreen(), endColor.getGreen()),
			" exch", StringHelper.format(function, startColor.getBlue(), endColor.getBlue()));

		// If either top operand is below 0 or above 1, both are popped and 256 256 256 is pushed.
		// Example: red 0 to 255 at t = 0.5 gives 127.5 / 255 = 0.5.
		code = StringHelper.concat(
			"2 copy 0 lt exch 0 lt or",
			" { pop pop 256 256 256 }",
			" { ", code, " } ifelse");

		code = StringHelper.concat(
			"2 copy 1 gt exch 1 gt or",
			" { pop pop 256 256 256 }",
			" { ", code, " } ifelse ");

		return code;
	}
}
