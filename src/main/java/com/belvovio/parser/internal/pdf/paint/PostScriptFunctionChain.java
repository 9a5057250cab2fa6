/*
 * Joins PostScript sources into one program that tries each function in turn, moving on to the
 * next whenever the result equals 256.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class PostScriptFunctionChain implements PostScriptSource
{
	private final PostScriptSource[] functions;

	public PostScriptFunctionChain(PostScriptSource[] functions)
	{
		this.functions = functions;
	}

	@Override
	public String toPostScript()
	{
		return this.buildPostScript(0);
	}

	/**
	 * Every function except the last runs on a copy of the top two stack values. If it yields 256,
	 * three values are popped and the rest of the chain runs. A 256 from the last function becomes
	 * 256 0 256. An empty array throws on index 0.
	 */
	private String buildPostScript(int index)
	{
		if (index < functions.length - 1)
		{
			return StringHelper.concat(new String[] { " 2 copy ", functions[index].toPostScript(),
					" dup 256 eq { pop pop pop ", this.buildPostScript(index + 1), " } if " });

		}
		else
		{
			return StringHelper.concat(new String[] { functions[index].toPostScript(),
					" dup 256 eq { pop pop pop 256 0 256 } if" });
		}
	}
}
