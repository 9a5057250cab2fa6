/*
 * Maps the window-target keywords current, root, parent, new and modal to WindowTargetMode
 * constants and back as a CssEnumConverter. tryParse goes from normalized text through its table
 * index to a constant, and format goes from the value's number to a literal, in the same 0 to 4
 * order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.WindowTargetMode;

class WindowTargetConverter extends CssEnumConverter<WindowTargetMode>
{
	/**
	 * The case numbers in tryParse are these positions; for example "new" at index 3 maps to
	 * WindowTargetMode.NEW.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"current",
		"root",
		"parent",
		"new",
		"modal");

	@Override
	public String format(final WindowTargetMode value)
	{
		// Numbers outside 0 to 4 throw ArgumentException, and a null value fails on getValue
		// before the switch.
		switch (value.getValue())
		{
			case 0:
				return "current";
			case 1:
				return "root";
			case 2:
				return "parent";
			case 3:
				return "new";
			case 4:
				return "modal";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final WindowTargetMode[] result)
	{
		// result must have at least one element. A miss returns false without touching it.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = WindowTargetMode.CURRENT;
				return true;
			case 1:
				result[0] = WindowTargetMode.ROOT;
				return true;
			case 2:
				result[0] = WindowTargetMode.PARENT;
				return true;
			case 3:
				result[0] = WindowTargetMode.NEW;
				return true;
			case 4:
				result[0] = WindowTargetMode.MODAL;
				return true;
		}
		return false;
	}
}
