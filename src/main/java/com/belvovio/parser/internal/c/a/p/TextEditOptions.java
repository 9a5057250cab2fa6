/*
 * Carries option values for text editing; each constructor sets one of them and leaves the rest at
 * their defaults. Two setter pairs keep fields in step: setting or clearing the replacement font
 * also switches the no-character action, and the language-transformation flag and behavior update
 * each other. The nested enums carry fixed int values exposed through getValue.
 */
package com.belvovio.parser.internal.c.a.p;

public final class TextEditOptions extends TextOptions
{
	/**
	 * UseStandardFont unless a constructor or setter changes it.
	 */
	private TextEditOptions.NoCharacterAction noCharacterBehavior = NoCharacterAction.UseStandardFont;//default
	private Font replacementFont;
	/**
	 * spacingMode and fontReplaceBehavior stay null unless their constructor or setter assigns
	 * them.
	 */
	private SpacingMode spacingMode;
	private FontReplace fontReplaceBehavior;
	private LanguageTransformation languageTransformationBehavior = LanguageTransformation.Default;
	private TextEditOptions.ClippingPathsProcessingMode clippingPathsProcessing = ClippingPathsProcessingMode.KeepIntact;
	private boolean allowLanguageTransformation = true;
	private boolean attemptUnderlineFromSource = false;
	
	public TextEditOptions() 
	{ 
	}
	
	public TextEditOptions(TextEditOptions.NoCharacterAction option) 
	{ 
		this.noCharacterBehavior = option; 
	}
	
	public TextEditOptions(SpacingMode option)
	{
		this.spacingMode = option; 
	}

	public TextEditOptions(FontReplace option)
	{
		this.fontReplaceBehavior = option; 
	}

	/**
	 * Assigns the field directly, so allowLanguageTransformation keeps its default of true.
	 */
	public TextEditOptions(TextEditOptions.LanguageTransformation option) 
	{ 
		this.languageTransformationBehavior = option; 
	}
	
	/**
	 * Sets only the flag; languageTransformationBehavior keeps its default of Default even when
	 * false is passed.
	 */
	public TextEditOptions(boolean allowLanguageTransformation) 
	{ 
		this.allowLanguageTransformation = allowLanguageTransformation; 
	}
	
	public final Font getReplacementFont() 
	{ 
		return replacementFont; 
	}

	/**
	 * A non-null font switches noCharacterBehavior to UseCustomReplacementFont and null switches
	 * it to UseStandardFont, overwriting any action set earlier, such as ThrowException.
	 */
	public final void setReplacementFont(Font value)
	{
        replacementFont = value;

		if (replacementFont != null) 
		{ 
			setNoCharacterBehavior(TextEditOptions.NoCharacterAction.UseCustomReplacementFont); 
		} 
		else 
		{ 
			setNoCharacterBehavior(TextEditOptions.NoCharacterAction.UseStandardFont); 
		}		
	}
	
	
	public NoCharacterAction getNoCharacterBehavior() 
	{ 
		return noCharacterBehavior; 
	}
	
	public void setNoCharacterBehavior(NoCharacterAction value) 
	{ 
		noCharacterBehavior = value; 
	}
	
	
	SpacingMode getSpacingMode()
	{
		return spacingMode; 
	}
	void setSpacingMode(SpacingMode value)
	{
		this.spacingMode = value;		
	}
	
	public FontReplace getFontReplaceBehavior() 
	{ 
		return fontReplaceBehavior; 
	}
	public void setFontReplaceBehavior(FontReplace value) 
	{ 
		fontReplaceBehavior = value; 
	}

	
	public boolean getAllowLanguageTransformation()
	{
		return allowLanguageTransformation;
	}
	
	public void setAllowLanguageTransformation(boolean value)
	{ 
		allowLanguageTransformation = value; 

		// Passing false forces the behavior to None; passing true leaves the behavior as it was.
		if (!allowLanguageTransformation)
		{
			setLanguageTransformationBehavior(LanguageTransformation.None);
		}
	}
	
	public LanguageTransformation getLanguageTransformationBehavior() 
	{ 
		return languageTransformationBehavior; 
	}
	
	public void setLanguageTransformationBehavior(LanguageTransformation value)
	{
		// Any value other than None turns the flag on; setting None leaves the flag as it was.
		languageTransformationBehavior = value; 

		// keep the allow flag in sync
		if (languageTransformationBehavior != LanguageTransformation.None) {
			allowLanguageTransformation = true;
		}
	}

	public final TextEditOptions.ClippingPathsProcessingMode getClippingPathsProcessing()
	{
		return this.clippingPathsProcessing;
	}
	public final void setClippingPathsProcessing(TextEditOptions.ClippingPathsProcessingMode value)
	{
		this.clippingPathsProcessing = value;
	}

	public boolean getToAttemptGetUnderlineFromSource()
	{
		return this.attemptUnderlineFromSource;
	}
	public void setToAttemptGetUnderlineFromSource(boolean value)
	{
		this.attemptUnderlineFromSource = value;
	}
	
	public enum LanguageTransformation
	{
		/**
		 * getValue returns these fixed numbers, not the ordinal, so None gives 3 although it is
		 * the third constant.
		 */
		Default(0),
		ExactlyAsISee(1),
		None(3);


		private final int value;
		LanguageTransformation(int newValue)
		{
			value = newValue;
		}

		public int getValue() { return value; }
	}
	 
	public enum FontReplace
	{
		Default(0),
		RemoveUnusedFonts(1);

		private final int value;

		FontReplace(int newValue)
		{
			value = newValue;
		}

		public int getValue()
		{
			return value;
		}
	}

	public enum ClippingPathsProcessingMode
	{
		KeepIntact(0),
		Expand(1),
		Remove(2);

		private final int value;

		ClippingPathsProcessingMode(int newValue)
		{
			value = newValue;
		}

		public int getValue() { return value; }
	}
	
	public enum NoCharacterAction
	{
		ThrowException(0),
		UseStandardFont(1),
		ReplaceAnyway(2),
		UseCustomReplacementFont(3);

		private final int value;

		NoCharacterAction(int newValue)
		{
			value = newValue;
		}

		public int getValue() { return value; }
	}

    /**
     * Package-private option, false by default.
     */
    private boolean clipGlyphs = false;

    boolean getClipGlyphs()
    {
        return clipGlyphs;
    }

    void setClipGlyphs(boolean value)
    {
        clipGlyphs = value;
    }

    enum SpacingMode
    {
        None(0),
        Auto(1);

        private final int value;

        SpacingMode(int value1)
        {
            value = value1;
        }

        public int getValue()
        {
            return value;
        }

        public static SpacingMode[] getValues()
        {
            // Returns a separate array on each call.
            return SpacingMode.values().clone();
        }

        public static SpacingMode parse(String value)
        {
            // Case-sensitive lookup by constant name; Enum.valueOf throws IllegalArgumentException
            // for an unknown name and NullPointerException for null.
            return Enum.valueOf(SpacingMode.class, value);
        }
    }
}
