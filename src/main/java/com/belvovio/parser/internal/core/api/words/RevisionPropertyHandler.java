/*
 * Routes revision-related element names to revision handling. pPrChange arrives as a run property
 * and goes to the injected RevisionHandler. ins and numberingChange arrive as attributes and go to
 * static RevisionHandler methods. Any other name returns false.
 */
package com.belvovio.parser.internal.core.api.words;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class RevisionPropertyHandler extends HandlerBase
{
	private static final NameIndex NAMES = new NameIndex("pPrChange", "ins", "numberingChange");
	
	private RevisionHandler revisionHandler;
	
	RevisionPropertyHandler(ParentContext parent, Registry registry)
	{
		super(parent, registry);
	}
	
	@Override
	protected final boolean applyRunProperty(String name, RunContext context, ParagraphProperties p, RunAttributes attributes) throws Exception
	{
		// setRevisionHandler must be called before a pPrChange run arrives, because the field is
		// used without a check.
		switch (NAMES.indexOf(name))
		{
			case 0:
				this.revisionHandler.applyRun(context, p, attributes);
				return true;
			default:
				return false;
		}
	}
	
	@Override
	protected final boolean applyAttribute(String name, XmlAttributeReader reader, ParagraphProperties p)
	{
		// pPrChange has index 0 and falls to the default here, so the attribute path returns false
		// for it.
		switch (NAMES.indexOf(name))
		{
			case 1:
				RevisionHandler.readRevision(reader, p);
				return true;
			case 2:
				RevisionHandler.writeRevision(reader, p);
				return true;
			default:
				return false;
		}
	}
	
	final void setRevisionHandler(RevisionHandler value)
	{
		this.revisionHandler = value;
	}
}
