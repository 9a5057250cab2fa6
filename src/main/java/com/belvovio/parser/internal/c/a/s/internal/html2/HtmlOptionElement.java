/*
 * Models an option element whose attributes are read and written as strings or flags. Its form is
 * found by walking up the ancestors, and its text comes from the element's content. The default
 * selected state is captured lazily: the first call to setSelected or isDefaultSelected records
 * the current selected flag. Later changes do not alter that default unless setDefaultSelected
 * overrides it.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlOptionElement extends StyledElement
{
	/**
	 * Guards the one-time capture so that defaultSelected keeps the first observed value.
	 */
	private boolean defaultSelectedInitialized;
	private boolean defaultSelected;

	public HtmlOptionElement(XmlQualifiedName name , XmlDocument2 document)
	{
		super(name, document);
	}

	public final FormElement2 getForm()
	{
		return findAncestorOfType(FormElement2.class);
	}

	public final boolean isSelected()
	{
		return getBooleanAttribute("selected");
	}

	public final void setSelected(boolean value)
	{
		// Must run before the flag changes, otherwise the captured default would be the new value
		// rather than the original one.
		initSelected();
		setClassPresent("selected", value);
	}

	// Remembers the initial selected state as the default one before it is first changed.
	private void initSelected()
	{
		if (defaultSelectedInitialized)
		{
			return;
		}
		defaultSelected = isSelected();
		defaultSelectedInitialized = true;
	}

	public final String getOptionText()
	{
		return getText();
	}

	public final int getIndex()
	{
		return 0;
	}

	public final boolean isDisabled()
	{
		return getBooleanAttribute("disabled");
	}

	public final void setDisabled(boolean value)
	{
		setClassPresent("disabled", value);
	}

	public final String getLabel()
	{
		return getStringAttribute("label", StringExtensions.Empty);
	}

	public final void setLabel(String value)
	{
		setStringAttribute("label", value);
	}

	public final boolean isDefaultSelected()
	{
		initSelected();
		return defaultSelected;
	}

	/**
	 * Sets the default explicitly and marks it initialized, so a later setSelected will not
	 * replace it with the current state.
	 */
	public final void setDefaultSelected(boolean value)
	{
		defaultSelected = value;
		defaultSelectedInitialized = true;
	}

	public final String getValue()
	{
		return getStringAttribute("value", StringExtensions.Empty);
	}

	public final void setValue(String value)
	{
		setStringAttribute("value", value);
	}

	@Override
	public void accept(NodeVisitor v)
	{
		v.visit(this);
		acceptChildren(v);
		v.leave(this);
	}
}
