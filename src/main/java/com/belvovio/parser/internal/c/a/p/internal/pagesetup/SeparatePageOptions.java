/*
 * Writes left and right margin sets into the page setup, using the setup's any-page for both left
 * and right page lookups. When the two sets match, the any-page margin is edited in place.
 * Otherwise a left and right page pair is built, and the first page is handled last.
 */
package com.belvovio.parser.internal.c.a.p.internal.pagesetup;

import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Margin;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Page;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingOptions;

public class SeparatePageOptions extends PageMarginsBase
{
	public SeparatePageOptions(RenderingOptions options)
	{
		super(options);
	}

	@Override
	protected Page getRightPage2()
	{
		return options.getPageSetup().getAnyPage();
	}

	@Override
	protected Page getLeftPage2()
	{
		return options.getPageSetup().getAnyPage();
	}

	@Override
	public RenderingOptions applyMarginsOption()
	{
		if (getLeftMargins().isEnabled() || getRightMargins().isEnabled())
		{
			if (hasSameMargins())
			{
				// Matching sets edit the shared any-page margin directly, so no separate left and
				// right pages are made.
				applyMargins(options.getPageSetup().getAnyPage().getMargin(), getRightMargins());
			}
			else
			{
				// The left page gets a deep clone of the margin. The right page edits the
				// any-page's own margin object, so changes to it also show on the any-page.
				Margin lm = options.getPageSetup().getAnyPage().getMargin().deepClone();
				Margin rm = options.getPageSetup().getAnyPage().getMargin();
				if (getLeftMargins().isEnabled())
				{
					lm = applyMargins(lm, getLeftMargins());
				}

				if (getRightMargins().isEnabled())
				{
					rm = applyMargins(rm, getRightMargins());
				}

				// The left page shares the any-page's size object, while the right page gets a
				// cloned size.
				options.getPageSetup().setLeftRightPage(
						new Page(
								options.getPageSetup().getAnyPage().getSize(),
								lm),
						new Page(
								options.getPageSetup().getAnyPage().getSize().deepClone(),
								rm));
			}
		}

		// First-page margins are filled in only when a first page already exists.
		return applyToFirstPage();
	}

	@Override
	public RenderingOptions overrideMarginsOption()
	{
		if (getLeftMargins().isEnabled() || getRightMargins().isEnabled())
		{
			if (hasSameMargins())
			{
				// Sides with a value overwrite the shared any-page margin, even sides that are not
				// auto.
				overrideMargins(options.getPageSetup().getAnyPage().getMargin(), getRightMargins());
			}
			else
			{
				Margin lm = options.getPageSetup().getAnyPage().getMargin().deepClone();
				Margin rm = options.getPageSetup().getAnyPage().getMargin();
				if (getLeftMargins().isEnabled())
				{
					lm = overrideMargins(lm, getLeftMargins());
				}

				if (getRightMargins().isEnabled())
				{
					rm = overrideMargins(rm, getRightMargins());
				}

				options.getPageSetup().setLeftRightPage(
						new Page(
								options.getPageSetup().getAnyPage().getSize(),
								lm),
						new Page(
								options.getPageSetup().getAnyPage().getSize().deepClone(),
								rm));
			}
		}

		// Unlike `applyMarginsOption`, this path can create a first page when none exists.
		return ensureFirstPage();
	}
}
