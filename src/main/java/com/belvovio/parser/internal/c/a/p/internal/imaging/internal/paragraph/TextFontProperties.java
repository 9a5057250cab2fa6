package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphOps;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Stores text font properties
 */
public class TextFontProperties extends PropertyDictionary implements GraphicsState2
{
    /**
     * Initializes a new instance of the {@link TextFontProperties} class
     *
     * @param dictionary The dictionary
     */
    public TextFontProperties(DictionaryMap<String, Object> dictionary)
    {
        // Defaults are applied only to the default keys that the passed dictionary does not
        // already hold, so parsed values are kept.
        super(dictionary);
        initDefaults();
    }

    /**
     * Initializes a new instance of the {@link TextFontProperties} class
     *
     * @param skipDefaults Whether setting the default values is skipped
     */
    public TextFontProperties(boolean skipDefaults) {
        // Passing true leaves the dictionary without any keys, so every getter reads a key that
        // has not been set until a setter or copy fills it.
        if (skipDefaults) {
            return;
        }
        initDefaults();
    }

    /**
     * Only these nine keys get defaults; keys such as Font, Leading, Tracking, FillColor and the
     * faux, underline and ligature-variant flags stay unset until assigned.
     */
    private void initDefaults()
    {
        DictionaryMap<String, Object> dictionary= getDictionary();
        // Numeric defaults are boxed with the type their getter asks for: Double for size and
        // scales, Integer for kerning and language.
        setDefault(dictionary, "FontSize", 50.0);
        setDefault(dictionary, "AutoKerning", true);
        setDefault(dictionary, "Kerning", 0);
        // Language defaults to index 14 in the language array.
        setDefault(dictionary, "Language", 14);
        setDefault(dictionary, "HindiNumbers", false);
        setDefault(dictionary, "AutoLeading", true);
        setDefault(dictionary, "Ligatures", true);
        // Scales of 1.0 mean unscaled text in both directions.
        setDefault(dictionary, "VerticalScale", 1.0);
        setDefault(dictionary, "HorizontalScale", 1.0);
    }

    private static void setDefault(DictionaryMap<String, Object> dictionary, String key, Object value)
    {
        if (!dictionary.containsKey(key))
        {
            dictionary.set_Item(key, value);
        }
    }

    /**
     * Gets or sets the size of the font
     */
    @Override
    public final double getFontSize()
    {
        // The key is read as a Double, so anything stored under it must be a Double rather than an
        // Integer.
        return (double)getValue(Double.class, "FontSize");
    }
    @Override
    public final void setFontSize(double value)
    {
        setValue("FontSize", value);
    }

    /**
     * Gets the index of the font in font array
     */
    @Override
    public final int getFont()
    {
        // Font has no default, so this reads a key that is absent unless setFontIndex, setFont or
        // a supplied dictionary provided it.
        return (int)getValue(Integer.class, "Font");
    }

    /**
     * Sets the index of the font in font array
     *
     * @param value The new value
     */
    public final void setFontIndex(int value)
    {
        setValue("Font", value);
    }

    /**
     * Gets or sets a value indicating whether automatic leading is used
     */
    @Override
    public final boolean getAutoLeading()
    {
        return (boolean)getValue(Boolean.class, "AutoLeading");
    }
    @Override
    public final void setAutoLeading(boolean value)
    {
        setValue("AutoLeading", value);
    }

    /**
     * Gets or sets the leading
     */
    @Override
    public final double getLeading()
    {
        return (double)getValue(Double.class, "Leading");
    }
    @Override
    public final void setLeading(double value)
    {
        setValue("Leading", value);
    }

    /**
     * Gets or sets the tracking
     */
    @Override
    public final int getTracking()
    {
        return (int)getValue(Integer.class, "Tracking");
    }
    @Override
    public final void setTracking(int value)
    {
        setValue("Tracking", value);
    }

    /**
     * Gets or sets a value indicating whether automatic kerning is used
     */
    @Override
    public final int getAutoKerning()
    {
        // The flag is stored as a Boolean but exposed through the interface as an int: 1 for true,
        // 0 for false.
        return (boolean)getValue(Boolean.class, "AutoKerning") ? 1 : 0;
    }
    @Override
    public final void setAutoKerning(int value)
    {
        // Any nonzero value, including negatives, is stored as true.
        setValue("AutoKerning", value != 0);
    }

    /**
     * Gets or sets the kerning
     */
    @Override
    public final int getKerning()
    {
        return (int)getValue(Integer.class, "Kerning");
    }
    @Override
    public final void setKerning(int value)
    {
        setValue("Kerning", value);
    }

    /**
     * Gets or sets the fill color of the text
     */
    @Override
    public final Color2 getFillColor()
    {
        // The stored form is a nested dictionary with Type and Values entries, as written by
        // colorToDictionary.
        return readColor((DictionaryMap<String, Object>)getValue(DictionaryMap.class, "FillColor"));
    }
    @Override
    public final void setFillColor(Color2 value)
    {
        // The color is cloned before conversion so the stored components do not depend on the
        // caller's instance.
        setValue("FillColor", colorToDictionary(value.Clone()));
    }

    /**
     * Gets or sets the color of the stroke of the text
     */
    @Override
    public final Color2 getStrokeColor()
    {
        return readColor((DictionaryMap<String, Object>)getValue(DictionaryMap.class, "StrokeColor"));
    }
    @Override
    public final void setStrokeColor(Color2 value)
    {
        setValue("StrokeColor", colorToDictionary(value.Clone()));
    }

    /**
     * Gets the index of the language in language array
     */
    @Override
    public final int getLanguage()
    {
        return (int)getValue(Integer.class, "Language");
    }

    /**
     * Sets the index of language in language array
     *
     * @param value The new value
     */
    public final void setLanguageIndex(int value)
    {
        setValue("Language", value);
    }

    /**
     * Gets or sets a value indicating whether hindi numbers are used for numeral shape
     */
    @Override
    public final boolean getHindiNumbers()
    {
        return (boolean)getValue(Boolean.class, "HindiNumbers");
    }
    @Override
    public final void setHindiNumbers(boolean value)
    {
        setValue("HindiNumbers", value);
    }

    /**
     * Gets or sets a value indicating whether faux bold is used
     */
    @Override
    public final boolean getFauxBold()
    {
        return (boolean)getValue(Boolean.class, "FauxBold");
    }
    @Override
    public final void setFauxBold(boolean value)
    {
        setValue("FauxBold", value);
    }

    /**
     * Gets or sets a value indicating whether faux italic is used
     */
    @Override
    public final boolean getFauxItalic()
    {
        return (boolean)getValue(Boolean.class, "FauxItalic");
    }
    @Override
    public final void setFauxItalic(boolean value)
    {
        setValue("FauxItalic", value);
    }

    /**
     * Gets or sets a value indicating whether underline is used
     */
    @Override
    public final boolean getUnderline()
    {
        return (boolean)getValue(Boolean.class, "Underline");
    }
    @Override
    public final void setUnderline(boolean value)
    {
        setValue("Underline", value);
    }

    /**
     * Gets or sets a value indicating whether strikethrough is used
     */
    @Override
    public final boolean getStrikethrough()
    {
        return (boolean)getValue(Boolean.class, "Strikethrough");
    }
    @Override
    public final void setStrikethrough(boolean value)
    {
        setValue("Strikethrough", value);
    }

    /**
     * Gets or sets the font baseline
     */
    @Override
    public final int getFontBaseline()
    {
        return (int)getValue(Integer.class, "FontBaseline");
    }
    @Override
    public final void setFontBaseline(int value)
    {
        setValue("FontBaseline", value);
    }

    /**
     * Gets or sets the baseline shift
     */
    @Override
    public final double getBaselineShift()
    {
        return (double)getValue(Double.class, "BaselineShift");
    }
    @Override
    public final void setBaselineShift(double value)
    {
        setValue("BaselineShift", value);
    }

    /**
     * Gets or sets the font caps
     */
    @Override
    public final int getFontCaps()
    {
        return (int)getValue(Integer.class, "FontCaps");
    }
    @Override
    public final void setFontCaps(int value)
    {
        setValue("FontCaps", value);
    }

    /**
     * Gets or sets a value indicating whether ligatures are used
     */
    @Override
    public final boolean getLigatures()
    {
        return (boolean)getValue(Boolean.class, "Ligatures");
    }
    @Override
    public final void setLigatures(boolean value)
    {
        setValue("Ligatures", value);
    }

    /**
     * Gets or sets a value indicating whether discretionary ligatures are used
     */
    @Override
    public final boolean getDLigatures()
    {
        return (boolean)getValue(Boolean.class, "DLigatures");
    }
    @Override
    public final void setDLigatures(boolean value)
    {
        setValue("DLigatures", value);
    }

    /**
     * Gets or sets a value indicating whether fractions are used
     */
    @Override
    public final boolean getFractions()
    {
        return (boolean)getValue(Boolean.class, "Fractions");
    }
    @Override
    public final void setFractions(boolean value)
    {
        setValue("Fractions", value);
    }

    /**
     * Gets or sets a value indicating whether contextual alternates are used
     */
    @Override
    public final boolean getContextualAlternates()
    {
        return (boolean)getValue(Boolean.class, "ContextualAlternates");
    }
    @Override
    public final void setContextualAlternates(boolean value)
    {
        setValue("ContextualAlternates", value);
    }

    /**
     * Gets or sets the vertical scale of the text
     */
    @Override
    public final double getVerticalScale()
    {
        return (double)getValue(Double.class, "VerticalScale");
    }
    @Override
    public final void setVerticalScale(double value)
    {
        setValue("VerticalScale", value);
    }

    /**
     * Gets or sets the horizontal scale of the text
     */
    @Override
    public final double getHorizontalScale()
    {
        return (double)getValue(Double.class, "HorizontalScale");
    }
    @Override
    public final void setHorizontalScale(double value)
    {
        setValue("HorizontalScale", value);
    }

    /**
     * Copies the frame to current frame
     *
     * @param textFrame The text frame
     */
    @Override
    public final void copyFrom(TextFrame textFrame)
    {
        // The frame is cast to GraphicsState2, so a frame that does not implement it fails here
        // with a ClassCastException.
        ParagraphOps.copyGraphicsState(this, (GraphicsState2)textFrame);
    }

    /**
     * Compares the frame with current frame
     *
     * @param textFrame The text frame
     *
     * @return {@code true} if frames are the same
     */
    @Override
    public final boolean matches(TextFrame textFrame)
    {
        return ParagraphOps.framesEqual(this, textFrame);
    }

    @Override
    public final void setFont(int value)
    {
        // The interface setter delegates to the index setter so both write the same Font key.
        setFontIndex(value);
    }

    @Override
    public final void setLanguage(int value)
    {
        // The interface setter delegates to the index setter so both write the same Language key.
        setLanguageIndex(value);
    }

    private static Color2 readColor(DictionaryMap<String, Object> dictionary)
    {
        // A color dictionary without a Type entry reads as black instead of failing.
        if (!dictionary.containsKey("Type"))
        {
            return Color2.getBlack();
        }

        // Type is converted to int and Values is passed as the component list; their meaning is
        // left to ColorFactory.
        return ColorFactory.create(TypeUtils.<Integer>cast((dictionary.get_Item("Type")), int.class).intValue(), (ObjectList<Double>)dictionary.get_Item("Values"));
    }

    // Stores the color as a type entry and its A, R, G, B components scaled to 0..1
    private static DictionaryMap<String, Object> colorToDictionary(Color2 color)
    {
        DictionaryMap<String, Object> dictionary= new DictionaryMap<String, Object>();
        ObjectList<Double> values= new ObjectList<Double>();
        // The mask reads the component as unsigned 0..255 before scaling; for example 128 becomes
        // 128 / 255.0, about 0.502.
        values.addItem((color.getA() & 0xFF) / 255.0);
        values.addItem((color.getR() & 0xFF) / 255.0);
        values.addItem((color.getG() & 0xFF) / 255.0);
        values.addItem((color.getB() & 0xFF) / 255.0);

        // Type 1 goes with the four A, R, G, B values in this order; readColor hands both back to
        // ColorFactory.
        dictionary.addItem("Type", 1);
        dictionary.addItem("Values", values);
        return dictionary;
    }
}
