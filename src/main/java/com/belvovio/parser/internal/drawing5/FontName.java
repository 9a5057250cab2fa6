/*
 * Holds one validated font name with a FontPanose entry, a lock flag and a sorted Long-to-Long
 * list. The constructor enforces the name rules, starts the font unlocked and creates a new panose
 * entry and an empty list. After that, only the lock flag can change.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.Collections.Generic.SortedList;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.office.presentation.slides.exceptions.ArgumentException;
import com.belvovio.parser.internal.office.presentation.slides.exceptions.ArgumentNullException;

class FontName
{
	private String name;
	private FontPanose fontEntry = null;
	private boolean locked;
	private SortedList<Long, Long> ranges;

	/**
	 * A null name throws ArgumentNullException. The name is then trimmed, so "  Body Font " is
	 * stored as "Body Font". Blank input throws ArgumentException, because it trims to empty.
	 */
	FontName(String fontName)
	{
		if (fontName == null)
		{
			throw new ArgumentNullException("Font's name doesn't specified!");
		}
		this.name = StringHelper.trim(fontName);
		if (StringHelper.isNullOrEmpty(this.name))
		{
			throw new ArgumentException("Input font-name can't be empty!");
		}
		// Only a single family is allowed, so a comma list such as "Body Font, Heading Font"
		// throws ArgumentException.
		if (StringHelper.indexOf(this.name, ',') >= 0)
		{
			throw new ArgumentException("Single font name can't contains a comma delimiter!");
		}
		this.setLocked(false);
		this.fontEntry = new FontPanose();
		this.ranges = new SortedList<Long, Long>();
	}

	final String getName()
	{
		return name;
	}

	final FontPanose getFontEntry()
	{
		return fontEntry;
	}

	final boolean isLocked()
	{
		return locked;
	}

	final void setLocked(boolean value)
	{
		locked = value;
	}
}
