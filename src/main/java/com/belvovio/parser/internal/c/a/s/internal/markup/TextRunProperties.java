/*
 * Holds the character formatting of a text run: scalar settings read from XML attributes, and
 * nested parts (line, fill, effect, highlight, underline, font, hyperlink and extension elements)
 * read from child elements. The reading constructor and writeElement both dispatch through one
 * name table, where a name's index picks the switch case, so the table order and the case numbers
 * must stay in step. After reset, unset scalars are marked by -1 or NaN and are left out on
 * writing. The three boolean flags are written only when they differ from their reset values.
 * Parts with alternative element kinds are kept as NamedObject pairs of element name and value,
 * and the add methods and the name-based creators each create a part only once, throwing if it
 * already exists.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextRunProperties extends OoxmlHelper
{
    /**
     * Three-state flag: -1 means unset. writeElement writes "1" when the value is exactly 1 and
     * "0" for any other value that is not -1. bold, italic, normalizeHeight and noProof follow the
     * same rule.
     */
    private byte kumimoji;
    public final byte getKumimoji()
    {
        return kumimoji;
    }

    public final void setKumimoji(byte value)
    {
        kumimoji = value;
    }

    private String lang;
    public final String getLang()
    {
        return lang;
    }

    public final void setLang(String value)
    {
        lang = value;
    }

    private String altLang;
    public final String getAltLang()
    {
        return altLang;
    }

    public final void setAltLang(String value)
    {
        altLang = value;
    }

    /**
     * Holds the sz attribute divided by 100, or NaN when unset. For example, sz="1800" gives 18.0,
     * and writeElement turns it back into round(18.0 * 100) = 1800.
     */
    private float fontSize;
    public final float getFontSize()
    {
        return fontSize;
    }

    public final void setFontSize(float value)
    {
        fontSize = value;
    }

    private byte bold;
    public final byte getBold()
    {
        return bold;
    }

    public final void setBold(byte value)
    {
        bold = value;
    }

    private byte italic;
    public final byte getItalic()
    {
        return italic;
    }

    public final void setItalic(byte value)
    {
        italic = value;
    }

    /**
     * Underline style code produced by UnderlineStyleConverter and turned back into text by it
     * when writing. -1 means unset.
     */
    private byte underline;
    public final byte getUnderline()
    {
        return underline;
    }

    public final void setUnderline(byte value)
    {
        underline = value;
    }

    /**
     * Code from StrikeThroughConverter, with -1 for unset. capitals uses CapTypeConverter in the
     * same way.
     */
    private byte strikeThrough;
    public final byte getStrikeThrough()
    {
        return strikeThrough;
    }

    public final void setStrikeThrough(byte value)
    {
        strikeThrough = value;
    }

    /**
     * Holds the kern attribute divided by 100, or NaN when unset. For example, kern="1200" gives
     * 12.0.
     */
    private float kerning;
    public final float getKerning()
    {
        return kerning;
    }

    public final void setKerning(float value)
    {
        kerning = value;
    }

    private byte capitals;
    public final byte getCapitals()
    {
        return capitals;
    }

    public final void setCapitals(byte value)
    {
        capitals = value;
    }

    /**
     * Holds the spc attribute divided by 100, so it can be negative. For example, spc="-50" gives
     * -0.5, which is written back as -50.
     */
    private float spacing;
    public final float getSpacing()
    {
        return spacing;
    }

    public final void setSpacing(float value)
    {
        spacing = value;
    }

    private byte normalizeHeight;
    public final byte getNormalizeHeight()
    {
        return normalizeHeight;
    }

    public final void setNormalizeHeight(byte value)
    {
        normalizeHeight = value;
    }

    /**
     * Baseline as a percentage value, or NaN when unset. Both input forms end as the same number,
     * and writeElement chooses the output form.
     */
    private float baseline;
    public final float getBaseline()
    {
        return baseline;
    }

    public final void setBaseline(float value)
    {
        baseline = value;
    }

    private byte noProof;
    public final byte getNoProof()
    {
        return noProof;
    }

    public final void setNoProof(byte value)
    {
        noProof = value;
    }

    /**
     * Starts true after reset and is written only when false.
     */
    private boolean dirty;
    public final void setDirty(boolean value)
    {
        dirty = value;
    }

    private boolean error;
    public final boolean isError()
    {
        return error;
    }

    public final void setError(boolean value)
    {
        error = value;
    }

    private boolean smartTagClean;
    public final boolean isSmartTagClean()
    {
        return smartTagClean;
    }

    public final void setSmartTagClean(boolean value)
    {
        smartTagClean = value;
    }

    /**
     * Kept in a long so an unsigned 32-bit id from parseUnsignedInt fits. Zero means none, and
     * zero is not written.
     */
    private long smartTagId;
    public final long getSmartTagId()
    {
        return smartTagId;
    }

    public final void setSmartTagId(long value)
    {
        smartTagId = value;
    }

    private String bookmark;
    public final String getBookmark()
    {
        return bookmark;
    }

    public final void setBookmark(String value)
    {
        bookmark = value;
    }

    /**
     * The ln child element, or null. It comes from reading or from addLine.
     */
    private LineProperties2 line;
    public final LineProperties2 getLine()
    {
        return line;
    }

    /**
     * One of six fill kinds, named noFill, solidFill, gradFill, blipFill, pattFill or grpFill. The
     * name decides the value's type and the element written back.
     */
    private NamedObject fillProperties;
    public final NamedObject getFillProperties()
    {
        return fillProperties;
    }

    /**
     * Either an effectLst or an effectDag part, told apart by the stored name.
     */
    private NamedObject effectProperties;
    public final NamedObject getEffectProperties()
    {
        return effectProperties;
    }

    private ColorChoice8 highlight;
    public final ColorChoice8 getHighlight()
    {
        return highlight;
    }

    /**
     * Either uLnTx or uLn. Only the uLn form carries its own LineProperties2.
     */
    private NamedObject underlineLine;
    public final NamedObject getUnderlineLine()
    {
        return underlineLine;
    }

    /**
     * Either uFillTx or uFill, set by reading or by setUnderlineFill.
     */
    private NamedObject underlineFill;
    public final NamedObject getUnderlineFill()
    {
        return underlineFill;
    }

    private FontFace latinFont;
    public final FontFace getLatinFont()
    {
        return latinFont;
    }

    private FontFace eastAsianFont;
    public final FontFace getEastAsianFont()
    {
        return eastAsianFont;
    }

    private FontFace complexScriptFont;
    public final FontFace getComplexScriptFont()
    {
        return complexScriptFont;
    }

    private FontFace symbolFont;
    public final FontFace getSymbolFont()
    {
        return symbolFont;
    }

    private HyperlinkInfo hyperlinkClick;
    public final HyperlinkInfo getHyperlinkClick()
    {
        return hyperlinkClick;
    }

    private HyperlinkInfo hyperlinkMouseOver;
    public final HyperlinkInfo getHyperlinkMouseOver()
    {
        return hyperlinkMouseOver;
    }

    /**
     * The extLst child, kept so that writeElement can emit it again. It is read and written, but
     * no method here changes it.
     */
    private ExtensionList2 extensionList;
    /**
     * Entries 0 to 18 are attribute names and entries 20 to 39 are child element names. Entry 19
     * (ln) is also read as a child element. Every switch in this class uses these positions as
     * case numbers.
     */
    private static final NameTable propertyNames = new NameTable(
            "kumimoji", 
            "lang", 
            "altLang", 
            "sz", 
            "b", 
            "i", 
            "u", 
            "strike", 
            "kern", 
            "cap", 
            "spc", 
            "normalizeH", 
            "baseline", 
            "noProof", 
            "dirty", 
            "err", 
            "smtClean", 
            "smtId", 
            "bmk", 
            "ln", 
            "noFill", 
            "solidFill", 
            "gradFill", 
            "blipFill", 
            "pattFill", 
            "grpFill", 
            "effectLst", 
            "effectDag", 
            "highlight", 
            "uLnTx", 
            "uLn", 
            "uFillTx", 
            "uFill", 
            "latin", 
            "ea", 
            "cs", 
            "sym", 
            "hlinkClick", 
            "hlinkMouseOver", 
            "extLst");

    /**
     * Runs reset first, so that any attribute missing from the XML keeps its unset marker instead
     * of Java's zero default. It then reads the attributes, then the child elements.
     */
    public TextRunProperties(final XmlReader2 reader)
    {
        reset();
        readAttributes(reader, new AttributeHandler(){
            @Override
            public boolean handle(String name, String value)
            {
                // Only names at indexes 0 to 18 match here. Child element names that arrive as
                // attribute names fall to the default case.
                switch (propertyNames.indexOf(name))
                {
                    case 0:
                        kumimoji = parseBoolean(value);
                        return true;
                    case 1:
                        lang = value;
                        return true;
                    case 2:
                        altLang = value;
                        return true;
                    case 3:
                        // Integer parse, then division by 100. For example, "2400" gives 24.0.
                        fontSize = XmlConvert.toInt32(value) / 100.0F;
                        return true;
                    case 4:
                        bold = parseBoolean(value);
                        return true;
                    case 5:
                        italic = parseBoolean(value);
                        return true;
                    case 6:
                        // The converters map the text value to a byte code. The same converter
                        // formats the code again when writing.
                        underline = UnderlineStyleConverter.parseUnderline(value);
                        return true;
                    case 7:
                        strikeThrough = StrikeThroughConverter.parseStrike(value);
                        return true;
                    case 8:
                        kerning = XmlConvert.toInt32(value) / 100.0F;
                        return true;
                    case 9:
                        capitals = CapTypeConverter.parseCap(value);
                        return true;
                    case 10:
                        spacing = XmlConvert.toInt32(value) / 100.0F;
                        return true;
                    case 11:
                        normalizeHeight = parseBoolean(value);
                        return true;
                    // "30%" gives 30.0 from the digits before the sign. "30000" gives 30000 / 1000
                    // = 30.0.
                    case 12:
                        // Either a percentage ("30%") or thousandths of a percent
                        baseline = value.charAt(value.length() - 1) == '%'
                            ? (float)XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1))
                            : XmlConvert.toInt64(value) / 1000.0F;
                        return true;
                    case 13:
                        noProof = parseBoolean(value);
                        return true;
                    // These three are parsed with XmlConvert.toBoolean into plain booleans, not
                    // into the -1/0/1 byte form used by the other flags.
                    case 14:
                        dirty = XmlConvert.toBoolean(value);
                        return true;
                    case 15:
                        error = XmlConvert.toBoolean(value);
                        return true;
                    case 16:
                        smartTagClean = XmlConvert.toBoolean(value);
                        return true;
                    case 17:
                        // The id is parsed as unsigned and stored in the long field.
                        smartTagId = parseUnsignedInt(value);
                        return true;
                    case 18:
                        bookmark = value;
                        return true;
                    // Returning false leaves attributes that are not in the table to
                    // readAttributes.
                    default:
                        return false;
                }
            }
        });

        // Child elements are read after all attributes, from the same reader.
        readChildren(reader, new ElementHandler(){
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Only indexes 19 to 39 are handled. Attribute names arriving as element names
                // return false.
                switch (propertyNames.indexOf(reader.getLocalName()))
                {
                    case 19:
                        line = new LineProperties2(reader);
                        break;
                    case 20:
                        // Each fill child overwrites any earlier one, so when several fill
                        // elements appear, the last one is kept. The effect and underline groups
                        // behave the same way.
                        fillProperties = new NamedObject("noFill", new DrawingMlMain(reader));
                        break;
                    case 21:
                        fillProperties = new NamedObject("solidFill", new ColorChoice(reader));
                        break;
                    case 22:
                        fillProperties = new NamedObject("gradFill", new GradientFillElement(reader));
                        break;
                    case 23:
                        fillProperties = new NamedObject("blipFill", new BlipFillProperties(reader));
                        break;
                    case 24:
                        fillProperties = new NamedObject("pattFill", new PatternFill2(reader));
                        break;
                    case 25:
                        fillProperties = new NamedObject("grpFill", new GroupFill(reader));
                        break;
                    case 26:
                        effectProperties = new NamedObject("effectLst", new EffectList(reader));
                        break;
                    case 27:
                        effectProperties = new NamedObject("effectDag", new EffectContainer(reader));
                        break;
                    case 28:
                        highlight = new ColorChoice8(reader);
                        break;
                    case 29:
                        // uLnTx and uLn share the underlineLine slot, so they are alternatives.
                        underlineLine = new NamedObject("uLnTx", new UnderlineLineFollowText(reader));
                        break;
                    case 30:
                        underlineLine = new NamedObject("uLn", new LineProperties2(reader));
                        break;
                    case 31:
                        underlineFill = new NamedObject("uFillTx", new UnderlineFillFollowText(reader));
                        break;
                    case 32:
                        underlineFill = new NamedObject("uFill", new FillProperties(reader));
                        break;
                    case 33:
                        // The four font slots all use FontFace, and only the element name decides
                        // which slot is filled.
                        latinFont = new FontFace(reader);
                        break;
                    case 34:
                        eastAsianFont = new FontFace(reader);
                        break;
                    case 35:
                        complexScriptFont = new FontFace(reader);
                        break;
                    case 36:
                        symbolFont = new FontFace(reader);
                        break;
                    case 37:
                        hyperlinkClick = new HyperlinkInfo(reader);
                        break;
                    case 38:
                        hyperlinkMouseOver = new HyperlinkInfo(reader);
                        break;
                    case 39:
                        extensionList = new ExtensionList2(reader);
                        break;
                    // Unknown children return false, leaving them to readChildren.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty run with every scalar unset and every part null, ready for the add and set
     * methods.
     */
    public TextRunProperties()
    {
        reset();
    }

    // -1 and NaN mark attributes that are not set
    private void reset()
    {
        // -1 marks the byte flags and the byte codes as unset. writeElement skips any field still
        // holding it.
        kumimoji = -1;
        // NaN marks the float values as unset. writeElement checks it with FloatHelper.isNaN.
        fontSize = Float.NaN;
        bold = -1;
        italic = -1;
        underline = -1;
        strikeThrough = -1;
        kerning = Float.NaN;
        capitals = -1;
        spacing = Float.NaN;
        normalizeHeight = -1;
        baseline = Float.NaN;
        noProof = -1;
        // dirty and smartTagClean start true and error starts false. writeElement emits each of
        // them only when it differs from these starting values.
        dirty = true;
        error = false;
        smartTagClean = true;
        // An id of 0 counts as absent and is not written.
        smartTagId = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // Attributes are written in table order, then the child elements in a fixed order. The
        // output order does not depend on the order in the input.
        writer.writeStartElement(prefix, localName, null);

        // Skipped while unset, so only flags that were read or set explicitly appear in the
        // output.
        if (kumimoji != -1)
        {
            writer.writeMappedAttribute("kumimoji", kumimoji == 1 ? "1" : "0");
        }

        if (lang != null)
        {
            writer.writeMappedAttribute("lang", lang);
        }

        if (altLang != null)
        {
            writer.writeMappedAttribute("altLang", altLang);
        }

        if (!FloatHelper.isNaN(fontSize))
        {
            // Rounds fontSize times 100 to undo the division done on reading. For example, 10.5
            // becomes 1050.
            writer.writeMappedAttribute("sz", XmlConvert.toString(ObjectCasts.changeType(Double.valueOf(MathHelper.round(fontSize * 100.0F)), 14)));
        }

        if (bold != -1)
        {
            writer.writeMappedAttribute("b", bold == 1 ? "1" : "0");
        }

        if (italic != -1)
        {
            writer.writeMappedAttribute("i", italic == 1 ? "1" : "0");
        }

        if (underline != -1)
        {
            writer.writeMappedAttribute("u", UnderlineStyleConverter.formatUnderline(underline));
        }

        if (strikeThrough != -1)
        {
            writer.writeMappedAttribute("strike", StrikeThroughConverter.formatStrike(strikeThrough));
        }

        if (!FloatHelper.isNaN(kerning))
        {
            // Same reverse scaling as sz. For example, kerning 12.0 becomes 1200.
            writer.writeMappedAttribute("kern", XmlConvert.toString(ObjectCasts.changeType(Double.valueOf(MathHelper.round(kerning * 100.0F)), 14)));
        }

        if (capitals != -1)
        {
            writer.writeMappedAttribute("cap", CapTypeConverter.formatCap(capitals));
        }

        if (!FloatHelper.isNaN(spacing))
        {
            // For example, spacing -0.5 becomes round(-50.0), which is -50.
            writer.writeMappedAttribute("spc", XmlConvert.toString(ObjectCasts.changeType(Double.valueOf(MathHelper.round(spacing * 100.0F)), 14)));
        }

        if (normalizeHeight != -1)
        {
            writer.writeMappedAttribute("normalizeH", normalizeHeight == 1 ? "1" : "0");
        }

        if (!FloatHelper.isNaN(baseline))
        {
            // The writer's useTransitional flag picks the form. A baseline of 30.0 is written as
            // "30%" when it is set, and as round(30.0 * 1000) = 30000 otherwise.
            if (writer.useTransitional)
            {
                writer.writeMappedAttribute("baseline", StringHelper.concat(new String[] { XmlConvert.toString(baseline), "%" }));
            }
            else
            {
                writer.writeMappedAttribute("baseline", XmlConvert.toString(ObjectCasts.changeType(Double.valueOf(MathHelper.round(baseline * 1000.0F)), 14)));
            }
        }

        if (noProof != -1)
        {
            writer.writeMappedAttribute("noProof", noProof == 1 ? "1" : "0");
        }

        // Written only when dirty is false, so the value emitted here is always "0".
        if (!dirty)
        {
            writer.writeMappedAttribute("dirty", dirty ? "1" : "0");
        }

        // Written only when error is true, so this always writes "1".
        if (error)
        {
            writer.writeMappedAttribute("err", error ? "1" : "0");
        }

        // Written only when smartTagClean is false, which emits "0".
        if (!smartTagClean)
        {
            writer.writeMappedAttribute("smtClean", smartTagClean ? "1" : "0");
        }

        // Only the low 32 bits are tested, and the id is written as an unsigned number.
        if ((smartTagId & 0xffffffffL) != 0)
        {
            writer.writeMappedAttribute("smtId", XmlConvert.toUnsignedString(smartTagId));
        }

        if (bookmark != null)
        {
            writer.writeMappedAttribute("bmk", bookmark);
        }

        // Each child part is written with the "a" prefix and its fixed element name.
        if (line != null)
        {
            line.writeElement("a", writer, "ln");
        }

        if (fillProperties != null)
        {
            // The stored name is looked up again to recover the concrete type for the cast. Some
            // types are written through writeTo and others through writeElement. A name outside
            // indexes 20 to 25 writes nothing.
            switch (propertyNames.indexOf(fillProperties.getName()))
            {
                case 20:
                    ((DrawingMlMain)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                case 21:
                    ((ColorChoice)fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
                case 22:
                    ((GradientFillElement)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                case 23:
                    ((BlipFillProperties)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                case 24:
                    ((PatternFill2)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                case 25:
                    ((GroupFill)fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
            }
        }

        if (effectProperties != null)
        {
            // Only indexes 26 (effectLst) and 27 (effectDag) are written. Any other stored name is
            // skipped.
            switch (propertyNames.indexOf(effectProperties.getName()))
            {
                case 26:
                    ((EffectList)effectProperties.getValue()).writeElement("a", writer, effectProperties.getName());
                    break;
                case 27:
                    ((EffectContainer)effectProperties.getValue()).writeTo("a", writer, effectProperties.getName());
                    break;
            }
        }

        if (highlight != null)
        {
            highlight.writeElement("a", writer, "highlight");
        }

        if (underlineLine != null)
        {
            // uLnTx and uLn each write their own part type under the stored name.
            switch (propertyNames.indexOf(underlineLine.getName()))
            {
                case 29:
                    ((UnderlineLineFollowText)underlineLine.getValue()).writeElement("a", writer, underlineLine.getName());
                    break;
                case 30:
                    ((LineProperties2)underlineLine.getValue()).writeElement("a", writer, underlineLine.getName());
                    break;
            }
        }

        if (underlineFill != null)
        {
            // uFillTx writes through writeElement and uFill through writeTo, both under the stored
            // name.
            switch (propertyNames.indexOf(underlineFill.getName()))
            {
                case 31:
                    ((UnderlineFillFollowText)underlineFill.getValue()).writeElement("a", writer, underlineFill.getName());
                    break;
                case 32:
                    ((FillProperties)underlineFill.getValue()).writeTo("a", writer, underlineFill.getName());
                    break;
            }
        }

        // The fonts follow the group parts, in the order latin, ea, cs, sym.
        if (latinFont != null)
        {
            latinFont.writeElement("a", writer, "latin");
        }

        if (eastAsianFont != null)
        {
            eastAsianFont.writeElement("a", writer, "ea");
        }

        if (complexScriptFont != null)
        {
            complexScriptFont.writeElement("a", writer, "cs");
        }

        if (symbolFont != null)
        {
            symbolFont.writeElement("a", writer, "sym");
        }

        if (hyperlinkClick != null)
        {
            hyperlinkClick.writeElement("a", writer, "hlinkClick");
        }

        if (hyperlinkMouseOver != null)
        {
            hyperlinkMouseOver.writeElement("a", writer, "hlinkMouseOver");
        }

        if (extensionList != null)
        {
            extensionList.writeElement("a", writer, "extLst");
        }

        // Closes the element after all attributes and children have been written.
        writer.writeEndElement();
    }

    /**
     * Creates an empty ln part and returns it for the caller to fill. It throws if a line already
     * exists, whether read from XML or added earlier.
     */
    public final LineProperties2 addLine()
    {
        if (line != null)
        {
            throw new Exception("Only one <ln> element can be added.");
        }
        line = new LineProperties2();
        return line;
    }

    /**
     * Same single-creation rule, here for the highlight color.
     */
    public final ColorChoice8 addHighlight()
    {
        if (highlight != null)
        {
            throw new Exception("Only one <highlight> element can be added.");
        }
        highlight = new ColorChoice8();
        return highlight;
    }

    /**
     * The four font add methods follow the same rule, each for its own slot. For example, calling
     * addLatinFont twice throws on the second call.
     */
    public final FontFace addLatinFont()
    {
        if (latinFont != null)
        {
            throw new Exception("Only one <latin> element can be added.");
        }
        latinFont = new FontFace();
        return latinFont;
    }

    public final FontFace addEastAsianFont()
    {
        if (eastAsianFont != null)
        {
            throw new Exception("Only one <ea> element can be added.");
        }
        eastAsianFont = new FontFace();
        return eastAsianFont;
    }

    public final FontFace addComplexScriptFont()
    {
        if (complexScriptFont != null)
        {
            throw new Exception("Only one <cs> element can be added.");
        }
        complexScriptFont = new FontFace();
        return complexScriptFont;
    }

    public final FontFace addSymbolFont()
    {
        if (symbolFont != null)
        {
            throw new Exception("Only one <sym> element can be added.");
        }
        symbolFont = new FontFace();
        return symbolFont;
    }

    /**
     * Each hyperlink slot can be added only once. A click link and a mouse-over link can both
     * exist.
     */
    public final HyperlinkInfo addHyperlinkClick()
    {
        if (hyperlinkClick != null)
        {
            throw new Exception("Only one <hlinkClick> element can be added.");
        }
        hyperlinkClick = new HyperlinkInfo();
        return hyperlinkClick;
    }

    public final HyperlinkInfo addHyperlinkMouseOver()
    {
        if (hyperlinkMouseOver != null)
        {
            throw new Exception("Only one <hlinkMouseOver> element can be added.");
        }
        hyperlinkMouseOver = new HyperlinkInfo();
        return hyperlinkMouseOver;
    }

    /**
     * Creates an empty effect part from its element name and returns the NamedObject holding it.
     * It throws if an effect part already exists, or if the name is anything other than effectLst
     * or effectDag.
     */
    public final NamedObject parseLong(String name)
    {
        if (effectProperties != null)
        {
            throw new Exception("EffectProperties already is initialized.");
        }

        switch (propertyNames.indexOf(name))
        {
            case 26:
                effectProperties = new NamedObject("effectLst", new EffectList());
                break;
            case 27:
                effectProperties = new NamedObject("effectDag", new EffectContainer());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }

        return effectProperties;
    }

    /**
     * Creates an empty fill part from one of the six fill element names, such as "solidFill". It
     * throws if a fill is already present or the name is not a fill name.
     */
    public final NamedObject setFill(String name)
    {
        if (fillProperties != null)
        {
            throw new Exception("FillProperties already is initialized.");
        }

        switch (propertyNames.indexOf(name))
        {
            case 20:
                fillProperties = new NamedObject("noFill", new DrawingMlMain());
                break;
            case 21:
                fillProperties = new NamedObject("solidFill", new ColorChoice());
                break;
            case 22:
                fillProperties = new NamedObject("gradFill", new GradientFillElement());
                break;
            case 23:
                fillProperties = new NamedObject("blipFill", new BlipFillProperties());
                break;
            case 24:
                fillProperties = new NamedObject("pattFill", new PatternFill2());
                break;
            case 25:
                fillProperties = new NamedObject("grpFill", new GroupFill());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }

        return fillProperties;
    }

    /**
     * Accepts only uFillTx or uFill. It throws if an underline fill is already present.
     */
    public final NamedObject setUnderlineFill(String name)
    {
        if (underlineFill != null)
        {
            throw new Exception("TextUnderlineFill already is initialized.");
        }

        switch (propertyNames.indexOf(name))
        {
            case 31:
                underlineFill = new NamedObject("uFillTx", new UnderlineFillFollowText());
                break;
            case 32:
                underlineFill = new NamedObject("uFill", new FillProperties());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }

        return underlineFill;
    }

    /**
     * Accepts only uLnTx or uLn. It throws if an underline line is already present, and returns
     * the new NamedObject.
     */
    public final NamedObject setUnderlineLine(String name)
    {
        if (underlineLine != null)
        {
            throw new Exception("TextUnderlineLine already is initialized.");
        }

        switch (propertyNames.indexOf(name))
        {
            case 29:
                underlineLine = new NamedObject("uLnTx", new UnderlineLineFollowText());
                break;
            case 30:
                underlineLine = new NamedObject("uLn", new LineProperties2());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }

        return underlineLine;
    }
}
