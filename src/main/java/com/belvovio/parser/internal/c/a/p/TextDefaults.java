/*
 * Holds process-wide static text defaults: the font strategy, a predefined font, a font list and a
 * default size. Setting the strategy or the font list also passes it on to FontHelper2, and
 * getDefaultFontForText starts from getDefaultFont and lets FontHelper2 swap in another font for
 * the given text.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.fonts4.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

import java.util.List;

public class TextDefaults
{
	/**
	 * Starts at SystemFont; because the field is static, a change affects every caller.
	 */
	private static int defaultFontStrategy = TextDefaults.DefaultFontStrategy.SystemFont;
	
	public static int getDefaultFontStrategy() 
	{ 
		return defaultFontStrategy; 
	}
	
	public static void setDefaultFontStrategy(int value) 
	{
		defaultFontStrategy = value; 
		FontHelper2.setFontMode(value);			
	}
	
	static Font predefinedFont = null;
	public static Font getDefaultFont()
	{ 
		Font font; 
		// PredefinedFont and ListOfFonts use predefinedFont when it is set and Helvetica
		// otherwise; SystemFont and TheFirstSuitableFoundFont always get Helvetica.
		if (getDefaultFontStrategy() == DefaultFontStrategy.PredefinedFont || getDefaultFontStrategy() == TextDefaults.DefaultFontStrategy.ListOfFonts) 
		{ 
			font = getPredefinedFont() != null ? getPredefinedFont() : FontRepository.findFont("Helvetica");
		} 
		else 
		{ 
			font = FontRepository.findFont("Helvetica"); 
		} 
		
		return font; 
	}
	
	public static Font getPredefinedFont() 
	{ 
		return predefinedFont; 
	}
	
	public static void setPredefinedFont(Font value) 
	{ 
		predefinedFont = value; 
	}
	
	public static void setDefaultFonts(List<Font> value)
	{
        FontHelper2.setFonts(value);
	}
	public static List<Font> getDefaultFonts()
	{
       return  FontHelper2.getFonts();
	}
	public static Font getDefaultFontForText(String text)
	{
		Font font1 = getDefaultFont();

        // The one-element array acts as an out parameter; if resolveFont does not replace its
        // element, the default font is returned.
        Font[] font2 = new Font[] {font1};

        FontHelper2.resolveFont(text, font1, font2);
        
		return font2[0];
	}
    
	/**
	 * 10 unless changed through the package-private setter.
	 */
	private static float defaultFontSize = 10;

	static float getDefaultFontSize(){
	    return defaultFontSize;
    }

    static void setDefaultFontSize(float value) { 
	    defaultFontSize = value; 
    }


	
	public static class DefaultFontStrategy extends EnumBase
	{
		public static final int SystemFont = 0;
		public static final int PredefinedFont = 1;
		public static final int ListOfFonts = 2;
		public static final int TheFirstSuitableFoundFont = 3;

		private DefaultFontStrategy()
		{
		}
		
		/**
		 * Registers each int constant with EnumBase under its name.
		 */
		static
		{
			EnumBase.register(new EnumBase.EnumRegistration(DefaultFontStrategy.class, Integer.class) {{
				addValue("SystemFont", DefaultFontStrategy.SystemFont);
				addValue("PredefinedFont", DefaultFontStrategy.PredefinedFont);
				addValue("ListOfFonts", DefaultFontStrategy.ListOfFonts);
				addValue("TheFirstSuitableFoundFont", DefaultFontStrategy.TheFirstSuitableFoundFont);
			}});
		}
	}
}
