package com.belvovio.parser.internal.drawing5;

/**
* The font selection implementation class.
*/
class FontSelection
{
	//
	//	The font cache that owns the selection.
	//
	private final FontCache2 owner;
	//
	//	Identifies the font selection among the selections added to the FontCache2 object.
	//
	private final int index;
	//
	//	The base font.
	//
	private final IFontData baseFont;
	//
	//	Identifies the object to notify about the FontSelection change.
	//
	private final com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Integer> changeNotifier = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Integer>();
	//
	//	The override font.
	//
	private IFontData override;
	//
	//	The flag value.
	//
	private boolean flag;
	//
	//	The substitute font.
	//
	private IFontData substitute;
	//
	//	The font selection mode.
	//
	private int mode = 1;


	/**
	* Initializes a new instance of the FontSelection class.
	*
	* @param owner The font cache2.
	* @param index The font index.
	* @param baseFont The base font.
	* @param changeNotifier Identifies the object to notify about the FontSelection change.
	* @param flag The flag.
	*/
	public FontSelection(FontCache2 owner, int index, IFontData baseFont, com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Integer> changeNotifier, boolean flag)
	{
		this.owner = owner;
		this.index = index;
		this.baseFont = baseFont;
		// The caller's nullable value is copied into this selection's own holder, so later changes
		// to the argument are not seen here.
		changeNotifier.copyTo(this.changeNotifier);
		this.flag = flag;
	}

	/**
	* Gets the selection index.
	*/
	public final int getIndex()
	{
		return this.index;
	}

	/**
	* Resolves the font for the selection.
	* In mode 1 the substitute font is used whenever it is set; in mode 0 only when the
	* owner's manager reports non-empty font info for the base font.
	* Otherwise the override font is used if set, else the base font.
	*/
	public final IFontData resolveFont()
	{
		// The substitute wins over the override only in modes 1 and 0; any other mode value falls
		// through to the override or base font.
		if (hasSubstitute())
		{
			switch (this.mode)
			{
				case 1:
				{
					return this.substitute;
				}
				case 0:
				{
					// Mode 0 needs a manager and non-empty font info for the base font; the base
					// font is cast to FontData, so a different IFontData implementation throws
					// ClassCastException.
					if ((this.owner.getManager() != null) && (this.owner.getManager().getFontInfo((FontData) this.baseFont).isEmpty() == false))
					{
						return this.substitute;
					}
					// Leaving the switch here falls back to the override, then the base font.
					break;
				}
            }
        }

        if (hasOverride())
        {
            return this.override;
        }
        return this.baseFont;
    }

	/**
	* Gets the object to notify about the FontSelection change.
	*/
	public final com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Integer> getChangeNotifier()
	{
		return this.changeNotifier;
	}

	/**
	* Gets a value indicating whether the FontSelection object has an override font to apply.
	*/
	public final boolean hasOverride()
	{
		return this.override != null;
	}

	/**
	* Gets a value indicating whether the FontSelection object has a substitute font to apply.
	*/
	public final boolean hasSubstitute()
	{
		return this.substitute != null;
	}

	/** @type void
	 */
	public final void setOverride(IFontData value)
	{
		this.override = value;
	}

	/** @type void
	 */
	public final void setSubstitute(IFontData value)
	{
		this.substitute = value;
	}

	/** @type void
	 */
	public final void setMode(int value)
	{
		this.mode = value;
	}

	/**
	* Resets the override font.
	*/
	public final void clearOverride()
	{
		this.override = null;
	}

	/**
	* Gets a value indicating whether the base font name starts with "+mn".
	*/
	public final boolean isMinorFont()
	{
		// Only the "+mn" prefix is tested; a null font name depends on how StringHelper.startsWith
		// treats it.
		return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.startsWith(this.baseFont.getFontName(), "+mn");
	}

	public final boolean getFlag()
	{
		return this.flag;
	}

	public final void setFlag(boolean value)
	{
		this.flag = value;
	}
}
