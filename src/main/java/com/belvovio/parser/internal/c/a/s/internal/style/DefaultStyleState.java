/*
 * Holds the text, initial value, value and PageSettings style that StyleState exposes. The
 * constructor builds the style through createDefaultStyle, text and initial value start empty, and
 * value starts null.
 */
package com.belvovio.parser.internal.c.a.s.internal.style;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ResolutionDefaults;
import com.belvovio.parser.internal.page.PageSettings;

public class DefaultStyleState implements StyleState
{
	private String text = StringHelper.EMPTY;
	@Override
	public final String getText()
	{
		return this.text;
	}
	public final void setText(String value)
	{
		this.text = value;
	}
	/**
	 * The field is private and has no setter, so it stays empty for every instance.
	 */
	private String initialValue = StringHelper.EMPTY;
	@Override
	public final String getInitialValue()
	{
		return this.initialValue;
	}
	private String value;
	@Override
	public final String getValue()
	{
		return this.value;
	}
	@Override
	public final void setValue(String value)
	{
		this.value = value;
	}
	private PageSettings style;
	@Override
	public final PageSettings getStyle()
	{
		return this.style;
	}
	@Override
	public final void setStyle(PageSettings value)
	{
		this.style = value;
	}
	private static PageSettings createDefaultStyle()
	{
		PageSettings result = new PageSettings();
		result.setUnit(7);
		result.setResolution(ResolutionDefaults.getDefault().getResolution());
		result.setDpi(result.getPageSize().getDpi());
		// Stores 1 when the page size is at least as wide as it is tall and 0 otherwise; for
		// example, 800 by 600 gives 1.
		result.setDpiy(result.getPageSize().getWidth() >= result.getPageSize().getHeight() ? 1 : 0);
		return result;
	}
	public DefaultStyleState()
	{
		this.style = createDefaultStyle();
	}
}
