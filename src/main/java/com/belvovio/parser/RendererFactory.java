/*
 * Renders plain strings through the inherited renderer by wrapping them in a chain of plain,
 * unlinked runs. joinText concatenates several pieces and renders them with default options.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

abstract class RendererFactory extends AbstractRenderer<FormattedRun>
{
	// protected constructors

	protected RendererFactory()
	{
	}

	// public methods

	public final String formatText(String text, RenderOptions format)
	{
		return super.render(new FormattedRun(text), format);
	}

	public final String joinText(String... text)
	{
		if(text == null || text.length == 0)
		{
			return StringExtensions.Empty;
		}

		// A null first piece becomes empty so the chain always has a head; later null or empty
		// pieces are skipped. Example: {"a", null, "b"} yields "a" followed by "b".
		FormattedRun first = new FormattedRun(text[0] == null ? StringExtensions.Empty : text[0]);
		FormattedRun last = first;

		for(int i = 1; i < text.length; i++)
		{
			if(StringExtensions.isNullOrEmpty(text[i]))
			{
				continue;
			}

			last = last.appendText(text[i]);
		}

		return super.render(first, RenderOptions.DEFAULT);
	}
}
