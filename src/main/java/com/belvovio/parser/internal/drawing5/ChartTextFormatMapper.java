/*
 * Copies chart text formatting in both directions between parsed text body elements and the
 * chart's text format objects. When reading, applyTextStructure fills the block, paragraph and
 * portion formats from the body properties, the first paragraph and that paragraph's default run
 * properties. When writing, the applyText* entry points first check whether any part differs from
 * its default, then get a TextBody from a factory or callback, and applyTextContent fills its
 * body, paragraph and run properties. Every switch over child element names depends on the order
 * of the static elementNames table. Spacing uses a shared sign convention: negative means points
 * and positive means percent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NormAutofit;
import com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.PercentValue;
import com.belvovio.parser.internal.c.a.s.internal.xmlparser.SpacingPoints;
import com.belvovio.parser.internal.c.a.s.internal.markup.TabStop;
import com.belvovio.parser.internal.c.a.s.internal.markup.TabStops;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBodyProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextSpacingElement;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ChartTextFormatMapper {
    /**
     * Each switch in this class matches on a name's index here: 0-2 are autofit choices, 3-4 are
     * spacing kinds, 5-6 are underline line choices and 7-8 are underline fill choices. Reordering
     * or inserting a name shifts those indices and silently changes every mapping. A name whose
     * index matches no case reaches a default branch that throws.
     */
    private static final NameTable elementNames = new NameTable("noAutofit", "normAutofit", "spAutoFit", "spcPct", "spcPts", "uLnTx", "uLn", "uFillTx", "uFill");



    /**
     * A null body leaves the format untouched. Only paragraph 0 is read, so the body is expected
     * to hold at least one paragraph. Body properties go to the text block format, that
     * paragraph's properties go to the paragraph format, and its default run properties go to the
     * portion format.
     */
    public static void applyTextStructure(
        IChartTextFormat format,
        TextBody textBody,
        XmlWriterOptions options) {
        if (textBody == null) {
            return;
        }

        applyBodyProperties(format.getTextBlockFormat(), textBody.getBodyProperties());

        // Indexing with [0] assumes the paragraph array is non-empty; an empty array throws here.
        Paragraph3 paragraph = textBody.getParagraphs()[0];
        applyParagraphProperties(format.getParagraphFormat(), paragraph);
        if (paragraph.getParagraphProperties() != null) {
            // Default run properties live inside the paragraph properties, so without them the
            // portion format keeps its current values. End-paragraph run properties are handled
            // separately in applyParagraphProperties.
            applyRunProperties(format.getPortionFormat(), paragraph.getParagraphProperties().getDefaultRunProperties(), options);
        }
    }

    /**
     * The block format must really be a TextFrameFormat, or the cast throws. Plain attributes are
     * copied directly, and the wrap and autofit choices are translated into the frame's own codes.
     */
    static void applyBodyProperties(IChartTextBlockFormat format, TextBodyProperties bodyProps) {
        TextFrameFormat frameFormat = (TextFrameFormat)format;
        frameFormat.setTextVerticalType(bodyProps.getVert());
        frameFormat.setAnchoringType(bodyProps.getAnchor());
        frameFormat.setCenterText(bodyProps.getAnchorCenter());
        frameFormat.setMargins(new Margins(bodyProps.getLeftInset(), bodyProps.getTopInset(), bodyProps.getRightInset(), bodyProps.getBottomInset()));
        // A wrap value of 0 means unset and leaves the frame's wrap as it was. A value of 2 stores
        // 1, and any other non-zero value stores 0; for example, 1 stores 0. writeBodyProperties
        // reverses this: 1 is written as 2, and every other value except -1 is written as 1.
        if (bodyProps.getWrap() != 0) {
            frameFormat.setWrapText(bodyProps.getWrap() == 2 ? (byte) 1 : (byte) 0);
        }
        frameFormat.setRotationAngle(bodyProps.getRotation());
        frameFormat.setCenterFlag(bodyProps.getHorzOverflow());
        frameFormat.setVerticalFlag(bodyProps.getSpcFirstLastPara());
        frameFormat.setAutofitFlag(bodyProps.getVertOverflow());
        frameFormat.setTextVerticalFlag(bodyProps.getForceAA());
        frameFormat.setUnderlineFlag(bodyProps.getCompatLnSpc());

        // The autofit child's name selects the flag by its table index: noAutofit gives 0,
        // normAutofit gives 1 and spAutoFit gives 2. No child at all leaves the flag unchanged.
        if (bodyProps.getAutofit() != null) {
            switch (elementNames.indexOf(bodyProps.getAutofit().getName())) {
                case 0:
                    frameFormat.setWrapTextFlag((byte) 0);
                    break;

                case 1:
                    frameFormat.setWrapTextFlag((byte) 1);
                    break;

                case 2:
                    frameFormat.setWrapTextFlag((byte) 2);
                    break;

                default:
                    throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", bodyProps.getAutofit().getName(), "\""}));
            }
        }

        // The body's extension list is kept on the shadow format object; writeBodyProperties reads
        // from that same shadow format when it writes the 3D shape back.
        frameFormat.getShadowFormat().setExtLst(bodyProps.getExtLst());
    }

    /**
     * Copies spacing, tabs, alignment, margins, indent and line-break flags from the paragraph
     * properties. It also stores the paragraph's end-paragraph run properties on the paragraph
     * defaults, so writeParagraphProperties can put them back. Missing paragraph properties leave
     * the format unchanged.
     */
    private static void applyParagraphProperties(IChartParagraphFormat format, Paragraph3 paragraph) {
        ParagraphProperties paragraphProps = paragraph.getParagraphProperties();
        if (paragraph == null || paragraphProps == null) {
            return;
        }

        // readSpacing returns NaN for spacing that is absent, and writeSpacing skips NaN values.
        // Unset spacing therefore survives a read and write without an element being created.
        format.setSpaceWithin(readSpacing(paragraphProps.getLineSpacing()));
        format.setSpaceBefore(readSpacing(paragraphProps.getSpaceBefore()));
        format.setSpaceAfter(readSpacing(paragraphProps.getSpaceAfter()));
       
        // Tabs are appended to the existing collection rather than replacing it, so applying the
        // same paragraph twice adds each tab twice. A NaN position is stored as 0.0.
        if (paragraphProps.getTabList() != null) {
            for (TabStop tabStop : paragraphProps.getTabList().getTabs()) {
                format.getTabs().add(DoubleHelper.isNaN(tabStop.getPosition()) ? 0.0 : tabStop.getPosition(), tabStop.getAlignment());
            }
        }
        
        // Source codes 2 to 6 shift down by one to 1 to 5, code 0 becomes -1, and code 1 or
        // anything unknown becomes 0. For example, source 4 is stored as 3.
        // writeParagraphProperties applies the inverse, so codes survive a round trip.
        switch (paragraphProps.getAlignment()) {
            case 0:
                format.setAlignment(-1); 
                break;

            case 2:
                format.setAlignment(1); 
                break;

            case 3:
                format.setAlignment(2); 
                break;

            case 4:
                format.setAlignment(3); 
                break;

            case 5:
                format.setAlignment(4); 
                break;

            case 6:
                format.setAlignment(5); 
                break;

            default:
                format.setAlignment(0);
                break;
        }

        // Margin, indent and tab size values are cast to float before they are stored, so any
        // precision beyond float is dropped.
        format.setMarginLeft((float)paragraphProps.getMarginLeft());
        format.setMarginRight((float)paragraphProps.getMarginRight());
        format.setIndent((float)paragraphProps.getIndent());
        format.setDefaultTabSize((float)paragraphProps.getDefaultTabSize());
        format.setFontAlignment(paragraphProps.getFontAlignment());
        format.setRightToLeft(paragraphProps.getRtl());
        format.setEastAsianLineBreak(paragraphProps.getEaLineBreak());
        format.setLatinLineBreak(paragraphProps.getLatinLineBreak());
        format.setHangingPunctuation(paragraphProps.getHangingPunctuation());
        ((ParagraphFormat)format).getParagraphDefaults().setRunProperties(paragraph.getEndParagraphRunProperties());
    }

    // Spacing in points is returned as a negative value, a percentage as a positive one.
    private static float readSpacing(TextSpacingElement spacingElement) {
        // Returns NaN when no spacing element or spacing choice is present, which the rest of the
        // class treats as "not set".
        if (spacingElement == null || spacingElement.getSpacing() == null) {
            return Float.NaN;
        }

        NamedObject spacingChoice = spacingElement.getSpacing();
        // spcPct (index 3) returns its percentage as a positive number, defaulting to 100 when the
        // value is NaN. spcPts (index 4) returns the points negated, defaulting to -12. For
        // example, spcPts 6 gives -6, and writeSpacing turns -6 back into spcPts 6.
        switch (elementNames.indexOf(spacingChoice.getName())) {
            case 3: {
                PercentValue percentValue = (PercentValue)spacingChoice.getElement(); 
                return !FloatHelper.isNaN(percentValue.getValue()) ? percentValue.getValue() : 100.0f; 
            }

            case 4:  {
                SpacingPoints spacingPoints = (SpacingPoints)spacingChoice.getElement(); 
                return !FloatHelper.isNaN(spacingPoints.getPoints()) ? -spacingPoints.getPoints() : -12.0f; 
            }

            default:
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", spacingChoice.getName(), "\""}));      
        }
    }

    /**
     * Null run properties leave the portion format untouched. Line, fill, effect and highlight are
     * delegated to their converters. The two underline choices are stored as tri-state bytes, and
     * each font is replaced only when its element is present.
     */
    static void applyRunProperties(IChartPortionFormat format, TextRunProperties runProps, XmlWriterOptions options) {
        if (runProps == null) {
            return;
        }

        LineFormatConverter.applyLineFormat(format.getLineFormat(), runProps.getLine());
        FillFormatApplier2.applyFillFormat(format.getFillFormat(), runProps.getFillProperties(), options);
        EffectListConverter.applyEffectList(format.getEffectFormat(), runProps.getEffectProperties(), options);
        ColorWriter.applyHighlight(format.getHighlightColor(), runProps.getHighlight());

        // The byte cast of 0xFF is -1, which means the underline line is not set.
        // writeRunProperties checks for -1 and then writes no underline line element. The value is
        // reset before the switch, so an absent element always ends as -1.
        format.setHardUnderlineLine((byte) 0xFF); 
        if (runProps.getUnderlineLine() != null) {
            // uLnTx (index 5) stores 0. uLn (index 6) copies its line properties into the
            // underline line format and stores 1.
            switch (elementNames.indexOf(runProps.getUnderlineLine().getName())) {
                case 5:
                    format.setHardUnderlineLine((byte) 0); 
                    break;

                case 6:
                    LineProperties2 lineProps = (LineProperties2)runProps.getUnderlineLine().getElement(); 
                    LineFormatConverter.applyLineFormat(format.getUnderlineLineFormat(), lineProps);
                    format.setHardUnderlineLine((byte) 1); 
                    break;

                default:
                    throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", runProps.getUnderlineLine().getName(), "\""}));
            }
        }

        // The same tri-state scheme as the underline line: -1 means unset, uFillTx (index 7)
        // stores 0, and uFill (index 8) copies its fill into the underline fill format and stores
        // 1.
        format.setHardUnderlineFill((byte) 0xFF); 
        if (runProps.getUnderlineFill() != null) {
            switch (elementNames.indexOf(runProps.getUnderlineFill().getName())) {
                case 7:
                    format.setHardUnderlineFill((byte) 0); 
                    break;

                case 8:
                    FillProperties fillProps = (FillProperties)runProps.getUnderlineFill().getElement(); 
                    FillFormatApplier2.applyFillFormat(format.getUnderlineFillFormat(), fillProps.getFill(), options);
                    format.setHardUnderlineFill((byte) 1); 
                    break;

                default:
                    throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", runProps.getUnderlineFill().getName(), "\""}));
            }
        }

        format.setKumimoji(runProps.getKumimoji());
        format.setLanguageId(runProps.getLang());
        format.setAlternativeLanguageId(runProps.getAltLang());
        format.setFontHeight(runProps.getFontSize());
        format.setFontBold(runProps.getBold());
        format.setFontItalic(runProps.getItalic());
        format.setFontUnderline(runProps.getUnderline());
        format.setStrikethroughType(runProps.getStrikeThrough());
        format.setKerningMinimalSize(runProps.getKerning());
        format.setTextCapType(runProps.getCapitals());
        format.setSpacing(runProps.getSpacing());
        format.setNormaliseHeight(runProps.getNormalizeHeight());
        format.setEscapement(runProps.getBaseline());
        format.setProofDisabled(runProps.getNoProof());

        // The id is compared as an unsigned 32-bit value. Zero means no smart tag and leaves the
        // extras unchanged, while any other id is stored on the concrete ChartPortionFormat's
        // extras.
        if ((runProps.getSmartTagId() & 0xFFFFFFFFL) != 0) {
            ((ChartPortionFormat)format).getExtras().setSmartTagId(runProps.getSmartTagId());
        }

        // Each font is converted only when present, so an absent font element keeps whatever font
        // the format already holds.
        if (runProps.getLatinFont() != null) {
            format.setLatinFont(FontHelper2.toFontInfo(runProps.getLatinFont()));
        }
        if (runProps.getEastAsianFont() != null) {
            format.setEastAsianFont(FontHelper2.toFontInfo(runProps.getEastAsianFont()));
        }
        if (runProps.getComplexScriptFont() != null) {
            format.setComplexScriptFont(FontHelper2.toFontInfo(runProps.getComplexScriptFont()));
        }
        if (runProps.getSymbolFont() != null) {
            format.setSymbolFont(FontHelper2.toFontInfo(runProps.getSymbolFont()));
        }
    }

    /**
     * When every part of the format is default, nothing is created. Otherwise the factory creates
     * the named element, and the TextBody it wraps is filled.
     */
    public static void applyTextStyle(IChartTextFormat format, NamedObject.NameFactory nodeFactory, String elementName, WriterContext context) {
        if (!hasTextFormatting(format)) {
            return;
        }

        // The created element's content is cast to TextBody, so the factory must produce an
        // element whose content is a text body.
        applyTextContent(format, (TextBody)nodeFactory.create(elementName).getElement(), context);
    }

    /**
     * Writes the override text's own format, not the format argument. The callback is invoked only
     * when there is something to write: an override frame with a set vertical type, or non-default
     * formatting. This avoids creating an empty text body.
     */
    public static void applyOverridableText(IChartTextFormat format, DelegateCallback<TextBody> textSource, WriterContext context, IOverridableText text) {
        if (text == null) {
            return;
        }

        if (hasOverridableTextFrame(text) || hasTextFormatting(text.getTextFormat())) {
            TextBody textBody = textSource.invoke(); 
            applyTextContent(text.getTextFormat(), textBody, context);
        }
    }

    /**
     * Same as applyTextSourceDirect, but skips the callback entirely when all parts of the format
     * are default.
     */
    public static void applyTextSource(IChartTextFormat format, DelegateCallback<TextBody> textSource, WriterContext context) {
        if (!hasTextFormatting(format)) {
            return;
        }

        applyTextSourceDirect(format, textSource, context);
    }

    /**
     * Always invokes the callback, so a text body element is created even when every part of the
     * format is default.
     */
    public static void applyTextSourceDirect(IChartTextFormat format, DelegateCallback<TextBody> textSource, WriterContext context) {
        TextBody textBody = textSource.invoke(); 
        applyTextContent(format, textBody, context);
    }

    /**
     * Order matters here. Body properties come first, then a new paragraph is appended and
     * receives the paragraph properties, and then writeRunProperties works on paragraph 0. On an
     * empty body, the paragraph added here is paragraph 0, so both steps target the same
     * paragraph.
     */
    private static void applyTextContent(IChartTextFormat format, TextBody textBody, WriterContext context) {
        writeBodyProperties(format.getTextBlockFormat(), textBody.getBodyProperties());
        writeParagraphProperties(format.getParagraphFormat(), textBody.addParagraph());
        writeRunProperties(format.getPortionFormat(), textBody, context);
    }

    /**
     * The block format must be a TextFrameFormat. Frame attributes go back onto the body
     * properties, the frame's wrap and autofit codes are turned into the body's values or child
     * elements, and the margins are converted with getNativeFormat before they are written as
     * insets.
     */
    private static void writeBodyProperties(IChartTextBlockFormat format, TextBodyProperties bodyProps) {
        TextFrameFormat frameFormat = (TextFrameFormat)format;
        bodyProps.setVert(frameFormat.getTextVerticalType());
        bodyProps.setAnchor(frameFormat.getAnchoringType());
        bodyProps.setAnchorCenter(frameFormat.getCenterText());
        bodyProps.setRotation(frameFormat.getRotationAngle());
        bodyProps.setHorzOverflow(frameFormat.getAnchoringFlag());
        bodyProps.setSpcFirstLastPara(frameFormat.getCenterFlag());
        bodyProps.setVertOverflow(frameFormat.getVerticalFlag());
        bodyProps.setForceAA(frameFormat.getTransformFlag());
        bodyProps.setCompatLnSpc(frameFormat.getTextVerticalFlag());

        // -1 means unset and writes no wrap value. 1 becomes 2, and any other value becomes 1.
        if (frameFormat.getWrapText() != -1) {  
            bodyProps.setWrap(frameFormat.getWrapText() == 1 ? 2 : 1);
        }

        // Autofit type 0, 1 or 2 creates the noAutofit, normAutofit or spAutoFit child, matching
        // the order in elementNames. Any other value writes no autofit child.
        switch (frameFormat.getAutofitType()) {
            case 0:
                bodyProps.setAutofit("noAutofit");
                break;

            case 1:
                NormAutofit normAutofit = (NormAutofit)bodyProps.setAutofit("normAutofit").getElement(); 
                break;

            case 2:
                bodyProps.setAutofit("spAutoFit");
                break;
            default:
                break;
        }

        bodyProps.setVert(frameFormat.getTextVerticalType());

        // The margins are taken in their native form, so the insets are written in that form and
        // not in the frame's public units.
        Margins margins = frameFormat.getMargins().getNativeFormat();

        bodyProps.setLeftInset(margins.left);
        bodyProps.setTopInset(margins.top);
        bodyProps.setRightInset(margins.right);
        bodyProps.setBottomInset(margins.bottom);

        // The 3D shape comes from the same shadow format object that applyBodyProperties used to
        // store the extension list.
        bodyProps.setShape3d(((TextFrameFormat)format).getShadowFormat().getShape3d());
    }

    /**
     * Writes the paragraph defaults' run properties as the paragraph's end-paragraph properties.
     * It then adds paragraph properties only when the paragraph format differs from its default.
     */
    private static void writeParagraphProperties(IChartParagraphFormat format, final Paragraph3 paragraph) {
        ParagraphDefaults defaults = ((ParagraphFormat)format).getParagraphDefaults();
        // When both the paragraph format and its end-paragraph run properties are default, the
        // paragraph is left with no child elements.
        if (!hasParagraphProperties(format) && defaults.getRunProperties() == null) {
            return;
        }

        // End-paragraph run properties are written even when the paragraph format itself is
        // default. In that case the method returns just below, before any paragraph properties
        // element is created.
        paragraph.setEndParagraphRunProperties(defaults.getRunProperties());

        if (!hasParagraphProperties(format)) {
            return;
        }

        // The paragraph properties element is created only past this point, so a default paragraph
        // format never produces an empty one.
        final ParagraphProperties paragraphProps = paragraph.addParagraphProperties();
        {

            // Each callback creates its spacing child only when invoked. writeSpacing invokes it
            // only for a non-NaN value, so unset spacing adds no element. The delegate id combines
            // the identity hash of paragraphProps with a fixed label, so ids from different
            // paragraph elements differ.
            writeSpacing(format.getSpaceWithin(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(paragraphProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddLnSpc()";
                }
                public TextSpacingElement lineSpacing() {
                    return paragraphProps.addLineSpacing();
                }
                @Override
                public Object invoke() {
                    return lineSpacing();
                }
            });
        }
        {
            writeSpacing(format.getSpaceBefore(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(paragraphProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcBef()";
                }
                public TextSpacingElement spaceBefore() {
                    return paragraphProps.addSpaceBefore();
                }
                @Override
                public Object invoke() {
                    return spaceBefore();
                }
            });
        }
        {
            writeSpacing(format.getSpaceAfter(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(paragraphProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcAft()";
                }
                public TextSpacingElement spaceAfter() {
                    return paragraphProps.addSpaceAfter();
                }
                @Override
                public Object invoke() {
                    return spaceAfter();
                }
            });
        }


        // The tab list element is created only when at least one tab exists. The iterator is
        // disposed in the finally block when it implements IDisposable, even if copying a tab
        // throws.
        if (((ParagraphFormat)format).getTabCount() > 0) {
            TabStops tabStops = paragraphProps.addTabList();
            Iterator iterator = format.getTabs().iterator();
            try {
                while (iterator.hasNext()) {
                    ITab tab = (ITab)iterator.next();

                    TabStop tabStop = tabStops.addTab();
                    tabStop.setAlignment(tab.getAlignment());
                    tabStop.setPosition(tab.getPosition());
                }
            }
            finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                    ((IDisposable)iterator).dispose();
            }
        }

        // The inverse of the read mapping: -1 becomes 0, 1 to 5 become 2 to 6, and 0 or any other
        // value becomes 1. For example, format alignment 3 is written as 4.
        switch (format.getAlignment()) {
            case -1:  
                paragraphProps.setAlignment(0); 
                break;

            case 1:  
                paragraphProps.setAlignment(2); 
                break;

            case 2: 
                paragraphProps.setAlignment(3); 
                break;

            case 3: 
                paragraphProps.setAlignment(4); 
                break;

            case 4: 
                paragraphProps.setAlignment(5); 
                break;

            case 5: 
                paragraphProps.setAlignment(6); 
                break;

            default:
                paragraphProps.setAlignment(1);
                break;
        }

        // These values are copied without conversion; the float casts applied when reading are not
        // reversed here.
        paragraphProps.setMarginLeft(format.getMarginLeft());
        paragraphProps.setMarginRight(format.getMarginRight());
        paragraphProps.setIndent(format.getIndent());
        paragraphProps.setDefaultTabSize(format.getDefaultTabSize());
        paragraphProps.setFontAlignment(format.getFontAlignment());
        paragraphProps.setRtl(format.getRightToLeft());
        paragraphProps.setEaLineBreak(format.getEastAsianLineBreak());
        paragraphProps.setLatinLineBreak(format.getLatinLineBreak());
        paragraphProps.setHangingPunctuation(format.getHangingPunctuation());
    }

    // Negative values are written as spacing in points, others as a percentage.
    private static void writeSpacing(float spacing, DelegateCallback<TextSpacingElement> creator) {
        // NaN means unset, and it returns before the creator runs, so no spacing element is
        // created.
        if (FloatHelper.isNaN(spacing)) {
            return; 
        }

        TextSpacingElement spacingElement = creator.invoke();

        // A negative value is written as spcPts with the sign removed, and any other value as
        // spcPct. For example, -12 becomes spcPts 12, and 150 becomes spcPct 150.
        if (spacing < 0) {
            ((SpacingPoints)spacingElement.setSpacing("spcPts").getElement()).setPoints(-spacing); 
        }
        else {
            ((PercentValue)spacingElement.setSpacing("spcPct").getElement()).setValue(spacing); 
        }
    }

    /**
     * Makes sure paragraph 0 exists and has paragraph properties, then adds default run properties
     * to it. When the portion format is non-default, it fills those run properties and sets the
     * same object as paragraph 0's end-paragraph run properties.
     */
    private static void writeRunProperties(IChartPortionFormat format, TextBody textBody, WriterContext context) {
        ChartPortionExtras extras = ((ChartPortionFormat)format).getExtras();

        // applyTextContent has already appended a paragraph, but this guard keeps the [0] lookups
        // valid when the method is called on an empty body.
        if (textBody.getParagraphs().length == 0) {
            textBody.addParagraph();
        }

        if (textBody.getParagraphs()[0].getParagraphProperties() == null) {
            textBody.getParagraphs()[0].addParagraphProperties();
        }
        // The default run properties element is added before the default check. A default portion
        // format therefore still leaves an empty element behind, but skips everything below.
        final TextRunProperties runProps = textBody.getParagraphs()[0].getParagraphProperties().addDefaultRunProperties();
        if (!hasPortionProperties(format)) {
            return;
        }

        // Line, fill, effect and highlight elements are created lazily through callbacks. Each
        // converter decides whether to invoke its callback, and the ids combine runProps' identity
        // hash with a fixed label.
        LineFormatConverter.exportLineFormatSupplied(format.getLineFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLn()";
            }

            public LineProperties2 lineProperties() {
                return runProps.addLine();
            }
            @Override
            public Object invoke() {
                return lineProperties();
            }
        });

        FillFormatApplier2.writeFillFormat(format.getFillFormat(), new NamedObject.NameFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public NamedObject create(String name) {
                return runProps.setFillProperties(name);
            }
        }, context);

        EffectListConverter.applyEffectListElement(format.getEffectFormat(), new NamedObject.NameFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public NamedObject create(String name) {
                return runProps.setEffectProperties(name);
            }
        }, context);

        ColorWriter.writeHighlight(format.getHighlightColor(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHighlight()";
            }
            public ColorChoice8 highlight() {
                return runProps.addHighlight();
            }
            @Override
            public Object invoke() {
                return highlight();
            }
        });

        // -1 writes no underline line. 1 writes uLn filled from the underline line format, and any
        // other value writes uLnTx.
        if (format.isHardUnderlineLine() != -1) {
            if (format.isHardUnderlineLine() == 1) {
                LineProperties2 lineProps = (LineProperties2)runProps.setUnderlineLine("uLn").getElement(); 
                LineFormatConverter.exportLineFormat(format.getUnderlineLineFormat(), lineProps);
            }
            else {
                runProps.setUnderlineLine("uLnTx");
            }
        }

        // -1 writes no underline fill. 1 writes uFill, whose own fill child is created lazily from
        // the underline fill format, and any other value writes uFillTx.
        if (format.isHardUnderlineFill() != -1) {
            if (format.isHardUnderlineFill() == 1) {
                final FillProperties underlineFillProps = (FillProperties)runProps.setUnderlineFill("uFill").getElement(); 
                FillFormatApplier2.writeFillFormat(format.getUnderlineFillFormat(), new NamedObject.NameFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(underlineFillProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextUnderlineFillGroupWrapperElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public NamedObject create(String name) {
                        return underlineFillProps.setFill(name);
                    }
                }, context);
            }
            else {
                runProps.setUnderlineFill("uFillTx");
            }
        }

        runProps.setKumimoji(format.getKumimoji());
        runProps.setLang(format.getLanguageId());
        runProps.setAltLang(format.getAlternativeLanguageId());
        runProps.setFontSize(format.getFontHeight());
        runProps.setBold(format.getFontBold());
        runProps.setItalic(format.getFontItalic());
        runProps.setUnderline(format.getFontUnderline());
        runProps.setStrikeThrough(format.getStrikethroughType());
        runProps.setKerning(format.getKerningMinimalSize());
        runProps.setCapitals(format.getTextCapType());
        runProps.setSpacing(format.getSpacing());
        runProps.setNormalizeHeight(format.getNormaliseHeight());
        runProps.setBaseline(format.getEscapement());
        runProps.setNoProof(format.getProofDisabled());

        // The smart tag id is always written here, including zero. The reader, by contrast, copies
        // only non-zero ids into the extras.
        runProps.setSmartTagId(extras.getSmartTagId());

        // Each font element is created through its callback only if FontHelper2 decides to write
        // that font.
        FontHelper2.writeFont(format.getLatinFont(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLatin()";
            }
            public FontFace latinFont() {
                return runProps.addLatinFont();
            }
            @Override
            public Object invoke() {
                return latinFont();
            }
        });

        FontHelper2.writeFont(format.getEastAsianFont(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEa()";
            }
            public FontFace eaFont() {
                return runProps.addEastAsianFont();
            }
            @Override
            public Object invoke() {
                return eaFont();
            }
        });

        FontHelper2.writeFont(format.getComplexScriptFont(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddCs()";
            }
            public FontFace complexScriptFont() {
                return runProps.addComplexScriptFont();
            }
            @Override
            public Object invoke() {
                return complexScriptFont();
            }
        });

        FontHelper2.writeFont(format.getSymbolFont(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddSym()";
            }
            public FontFace symbolFont() {
                return runProps.addSymbolFont();
            }
            @Override
            public Object invoke() {
                return symbolFont();
            }
        });

        // Paragraph 0's end-paragraph run properties become the same object as its default run
        // properties. This replaces any value writeParagraphProperties set earlier, but only when
        // the portion format is non-default, because the default case returned above.
        textBody.getParagraphs()[0].setEndParagraphRunProperties(runProps);
    }

    /**
     * True only when the text has an override text frame whose vertical type is not -1. A null
     * text or a missing frame gives false.
     */
    static boolean hasOverridableTextFrame(IOverridableText text)
    {
        return (text != null) && (
            (text.getTextFrameForOverriding() != null) && (text.getTextFrameForOverriding().getTextFrameFormat().getTextVerticalType()) != -1);
    }

    /**
     * A null format gives false. Any non-default block, paragraph or portion format, or
     * end-paragraph run properties on the paragraph defaults, gives true.
     */
    static boolean hasTextFormatting(IChartTextFormat format) {
        if (format == null) {
            return false;
        }

        return
            hasBodyProperties(format.getTextBlockFormat()) ||
            hasParagraphProperties(format.getParagraphFormat()) ||
            hasPortionProperties(format.getPortionFormat()) ||
            ((ParagraphFormat)format.getParagraphFormat()).getParagraphDefaults().getRunProperties() != null;
    }

    /**
     * Casts to the concrete class, so any other implementation of the interface throws
     * ClassCastException here; the same applies to the two checks below.
     */
    static boolean hasBodyProperties(IChartTextBlockFormat format) {
        return !((TextFrameFormat)format).isDefaultFormat();
    }

    static boolean hasParagraphProperties(IChartParagraphFormat format) {
        return !((ParagraphFormat)format).isDefault();
    }

    static boolean hasPortionProperties(IChartPortionFormat format) {
        return !((ChartPortionFormat)format).isDefault();
    }
}
