/*
 * Base for link actions that write themselves through a PdfTokenWriter; create turns a LinkInfo
 * into the matching action.
 */
package com.belvovio.parser.internal.c.a.s.internal.actions;

import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;

public abstract class PdfAction2
{
	public abstract void write(PdfTokenWriter writer);

	public static PdfAction2 create(LinkInfo link)
	{
		// Category 0 picks a destination or a target action on the title by isPrefixed. Other
		// categories go by style: styles 4 and 6 both map to lastPage, and any unknown style
		// returns null.
		if (link.getCategory() == 0)
		{
			if (!link.isPrefixed())
			{
				return new DestinationLinkAction(link.getTitle());
			}
			return new TargetLinkAction(link.getTitle());
		}

		switch (link.getStyle())
		{
			case 0:
				return new TargetLinkAction(link.getTitle());
			case 1:
				return NamedAction.nextPage();
			case 2:
				return NamedAction.prevPage();
			case 3:
				return NamedAction.firstPage();
			case 4:
			case 6:
				return NamedAction.lastPage();
			case 5:
				return NamedAction.goBack();
			case 7:
				return new PageLinkAction(link.getIndex() + 1);
			default:
				return null;
		}
	}
}
