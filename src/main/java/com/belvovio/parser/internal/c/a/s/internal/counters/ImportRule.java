package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.bundled.documents.engine.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.bundled.documents.engine.internal.stylemodel.ICssImportRule;
import com.belvovio.parser.internal.bundled.documents.engine.internal.stylemodel.ValueRecordBase;
import com.belvovio.parser.internal.bundled.documents.engine.ms.System.StringHelper;

/**
 * Represents a CSS @import rule.
 */
public class ImportRule extends CounterBase implements ICssImportRule
{
	private String url;
	private CssRuleSet parent;
	private RuleCollection mediaList = new RuleCollection();

	public ImportRule(CssContext context
		, CssRule parentRule)
	{
		// Rule type code 3 is passed to the base.
		super(context, parentRule, (short) 3);
	}


	@Override
	public String getCssText()
	{
		// Only the URL is written; the media list is not included in the text.
		return StringHelper.format("@import url({0});", new Object[]{getUrl()});
	}


	@Override
	public void setCssText(String value)
	{
		// The text cannot be set, so the URL and media can only be changed through their setters.
		throw new NotImplementedException();
	}

	/**
	 * Gets url of \'selected\' style sheet
	 * @return Returns Url of Css.
	 */
	@Override
	public final String getUrl()
	{
		return url;
	}
	/**
	 * Sets url of \'selected\' style sheet
	 */
	public final void setUrl(String value)
	{
		url = value;
	}

	/**
	 * Returns media list collection.
	 * @return Returns a List of media list collection.
	 */
	@Override
	public final ValueRecordBase getMedia()
	{
		// Returns the same collection as getMediaList, so changes through either are shared.
		return mediaList;
	}

	/**
	 * Gets the media list collection.
	 * @return Returns the media list collection.
	 */
	public final RuleCollection getMediaList()
	{
		return mediaList;
	}

	/**
	 * Gets a reference to the parent rule set
	 * @return Returns a reference to the parent rule set
	 */
	@Override
	public final CssRuleSet getParent()
	{
		return parent;
	}
	/**
	 * Sets a reference to the parent rule set
	 */
	public final void setParent(CssRuleSet value)
	{
		parent = value;
	}
}
