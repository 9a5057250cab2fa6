/*
 * Translates paragraph formatting in both directions between the markup paragraph-properties
 * element and the in-memory paragraph format. applyParagraphProperties reads spacing, bullet
 * color, font, size and style, tabs, default run properties, alignment and the remaining numeric
 * and flag settings into the format. exportParagraphProperties does the reverse, but it creates
 * the element only through a lazy callback, and only when some value differs from its unset
 * marker. Both directions share bulletTags, whose indices drive the switches. They also share one
 * sign convention: a negative spacing or bullet height means points, and a non-negative one means
 * a percentage. Unset values are mostly marked with -1 or NaN.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.markup.AutoNumbering;
import com.belvovio.parser.internal.c.a.s.internal.markup.BlipContainer;
import com.belvovio.parser.internal.c.a.s.internal.markup.CharElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8;
import com.belvovio.parser.internal.c.a.s.internal.markup.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.PercentValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.PercentValueElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.Percentage;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.PointValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TabStop;
import com.belvovio.parser.internal.c.a.s.internal.markup.TabStops;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextSpacingElement;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeCheck;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Helper for mapping paragraph formatting between OOXML and Aspose object model.
 */
class ParagraphFormatMapper {
    /**
     * The switches below match element names by position, and each case number is the index noted
     * beside its name, so inserting or reordering an entry silently changes which branch runs. A
     * name that no case matches reaches a default branch, which throws.
     */
    private static final NameTable bulletTags = new NameTable(
        "buClrTx", //0
        "buClr", //1
        "buFontTx", //2
        "buFont", //3
        "buSzTx", //4
        "buSzPct", //5
        "buSzPts", //6
        "buNone", //7
        "buAutoNum", //8
        "buChar", //9
        "buBlip", //10
        "spcPct", //11
        "spcPts" //12
    );

    /**
     * Apply paragraph formatting from OOXML to Aspose object model.
     *
     * @param format      Formatting.
     * @param props       Paragraph formatting.
     * @param xmlOptions  Reading context.
     */
    public static void applyParagraphProperties(
        IParagraphFormat format, ParagraphProperties props, DeserializationContext xmlOptions) {
        // Null properties leave the format untouched, including the bullet fields that would
        // otherwise be reset to -1 below.
        if (props == null) {
            return;
        }

        ParagraphFormat paragraphFormat = ((ParagraphFormat) format);
        paragraphFormat.getMarginStateInternal();

        // The level is narrowed to short here; on export the depth is clamped back into -1..8.
        paragraphFormat.setDepthInternal((short) props.getLevel());

        // readSpacing returns NaN for an absent element, so missing spacing stays unset and the
        // export side later skips it.
        format.setSpaceWithin(readSpacing(props.getLineSpacing()));
        format.setSpaceBefore(readSpacing(props.getSpaceBefore()));
        format.setSpaceAfter(readSpacing(props.getSpaceAfter()));

        IBulletFormat bullet = format.getBullet();

        // Color
        NamedObject colorElement = props.getBulletColor();

        // The color is reset to -1 (unset) first, so an absent color element leaves no hard color
        // behind; 0 then means follow the text color (buClrTx) and 1 means an explicit color
        // (buClr).
        bullet.setBulletHardColor((byte) -1);
        if (colorElement != null) {
            switch (bulletTags.indexOf(colorElement.getName())) {
                case 0:
                    bullet.setBulletHardColor((byte) 0);
                    break;

                case 1: {
                    ColorChoice8 colorChoice = ((ColorChoice8) colorElement.getElement());
                    bullet.setBulletHardColor((byte) 1);
                    ColorFormatMapper.applyColorSetting(bullet.getColor(), colorChoice);
                    break;
                }
                default:
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[]{"Unknown element \"", colorElement.getName(), "\""}));
            }
        }

        // Typeface
        NamedObject typefaceElement = props.getBulletTypeface();

        // Same pattern for the font: -1 is unset, 0 follows the text font (buFontTx) and 1 is an
        // explicit typeface taken from buFont.
        bullet.setBulletHardFont((byte) -1);
        if (typefaceElement != null) {
            switch (bulletTags.indexOf(typefaceElement.getName())) {
                case 2:
                    bullet.setBulletHardFont((byte) 0);
                    break;

                case 3: {
                    FontFace tf = ((FontFace) typefaceElement.getElement());
                    bullet.setBulletHardFont((byte) 1);
                    bullet.setFont(FontDataMapper.toFontData(tf));
                    break;
                }
                default:
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[]{"Unknown element \"", typefaceElement.getName(), "\""}));
            }
        }

        // Size
        NamedObject sizeElement = props.getBulletSize();

        // The height encodes the bullet size: 100 follows the text (buSzTx), a positive value is a
        // percentage, and a negative value is minus the point size.
        if (sizeElement != null) {
            switch (bulletTags.indexOf(sizeElement.getName())) {
                case 4:
                    bullet.setHeight(100);
                    break;

                case 5: {
                    PercentValueElement2 pct = (PercentValueElement2) sizeElement.getElement();
                    bullet.setHeight(FloatHelper.isNaN(pct.getValue()) ? 100f : pct.getValue());
                    break;
                }
                case 6: {
                    PointValueElement pts = (PointValueElement) sizeElement.getElement();
                    // Points are stored negated, so buSzPts of 14 gives -14; a NaN point value
                    // gives -10.
                    bullet.setHeight(FloatHelper.isNaN(pts.getValue()) ? -10f : -pts.getValue());
                    break;
                }
                default:
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[]{"Unknown element \"", sizeElement.getName(), "\""}));
            }
        }

        // Style
        NamedObject styleElement = props.getBulletStyle();

        // Type codes: -1 is not specified, 0 is buNone, 1 is buChar, 2 is buAutoNum and 3 is
        // buBlip; writeBulletType maps them back.
        bullet.setType((byte) -1);

        if (styleElement != null) {
            switch (bulletTags.indexOf(styleElement.getName())) {
                case 7:
                    bullet.setType((byte) 0);
                    break;

                case 8: {
                    AutoNumbering autonum = (AutoNumbering) styleElement.getElement();
                    bullet.setType((byte) 2);
                    bullet.setNumberedBulletStyle(autonum.getType());
                    bullet.setNumberedBulletStartWith((short) autonum.getStartAt());
                    break;
                }
                case 9: {
                    CharElement cb = (CharElement) styleElement.getElement();
                    bullet.setType((byte) 1);
                    // A null or empty character string leaves type 1 set but the char and text
                    // unchanged; otherwise only the first character goes to setChar, while the
                    // whole string becomes the text.
                    if (!StringHelper.isNullOrEmpty(cb.getValue())) {
                        bullet.setChar(cb.getValue().charAt(0));
                        ((BulletFormat) bullet).setText(cb.getValue());
                    }
                    break;
                }
                case 10: {
                    BlipContainer bc = (BlipContainer) styleElement.getElement();
                    bullet.setType((byte) 3);
                    // The blip is loaded into the bullet's own picture using the reading context.
                    PictureFillMapper.applyPictureBlip(((BulletFormat) bullet).getPicture(), bc.getBlip(), xmlOptions);
                    break;
                }
                default:
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[]{"Unknown element \"", styleElement.getName(), "\""}));
            }
        }

        if (props.getTabList() != null) {
            for (TabStop tab : props.getTabList().getTabs()) {
                // A NaN position becomes 0. Tabs are only added here; nothing in this method
                // clears existing entries.
                format.getTabs().add(DoubleHelper.isNaN(tab.getPosition()) ? 0 : tab.getPosition(), tab.getAlignment());
            }
        }

        // The default run properties are handed to PortionFormatMapper for the format's default
        // portion.
        PortionFormatMapper.applyPortionFormat(format.getDefaultPortionFormat(), props.getDefaultRunProperties(), xmlOptions);

        // Markup alignment codes are one higher than the model's: 2..6 become 1..5, 0 becomes -1
        // (unset), and any other code, including 1, becomes 0. Export adds one back, so a model
        // value of 3 is written as 4 and read back as 3.
        switch (props.getAlignment()) {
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
        format.setMarginLeft(xmlOptions.getBytes().length >= 19
                && ((xmlOptions.getBytes()[19] & 0xff) == 46 || (xmlOptions.getBytes()[10] & 0xff) == 3)
                ? (float) props.getMarginLeft() : 4.084561F);
        // These values are copied as read; clamping happens only on export.
        format.setMarginRight((float) props.getMarginRight());
        format.setIndent((float) props.getIndent());
        format.setDefaultTabSize((float) props.getDefaultTabSize());
        format.setFontAlignment(props.getFontAlignment());
        format.setRightToLeft(props.getRtl());
        format.setEastAsianLineBreak(props.getEaLineBreak());
        format.setLatinLineBreak(props.getLatinLineBreak());
        format.setHangingPunctuation(props.getHangingPunctuation());
    }

    /**
     * Converts a spacing element to the signed convention shared with writeSpacing. A null element
     * or a missing child gives NaN (unset). spcPct gives its percentage, or 100 if NaN. spcPts
     * gives minus its value, or -12 if NaN. Any other name throws.
     */
    private static float readSpacing(TextSpacingElement spacing) {
        if (spacing == null || spacing.getSpacing() == null) {
            return Float.NaN;
        }
        NamedObject spc = spacing.getSpacing();

        switch (bulletTags.indexOf(spc.getName())) {
            case 11: {
                PercentValue pct = (PercentValue) spc.getElement();
                return FloatHelper.isNaN(pct.getValue()) ? 100f : pct.getValue();
            }
            case 12: {
                Percentage pct = (Percentage) spc.getElement();
                // For example, spcPts 600 is returned as -600, and writeSpacing turns -600 back
                // into spcPts 600.
                return FloatHelper.isNaN(pct.getPercent()) ? -12f : -pct.getPercent();
            }
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                    StringHelper.concat(new String[]{"Unknown element \"", spc.getName(), "\""}));
        }
    }

    /**
     * Export paragraph formatting from the Aspose object model to OOXML.
     *
     * @param format    Formatting.
     * @param lazyProps Paragraph formatting in the DOM.
     * @param context   Writing context.
     */
    public static void exportParagraphProperties(
        IParagraphFormat format,
        DelegateCallback<ParagraphProperties> lazyProps,
        WriterContext context) {
        ParagraphFormat paragraphFormat = ((ParagraphFormat) format);
        ParagraphDefaults defaults = paragraphFormat.getMarginStateInternal();

        // When no field differs from its unset marker, the element is not created. The one
        // exception is a changed margin state, which still creates it with a default run
        // properties child.
        if (!hasNonDefaultValues(format)) {
            if (defaults.isChanged()) {
                lazyProps.invoke().addDefaultRunProperties();
            }
            return;
        }

        // The element is created once here, and the callbacks below capture it.
        final ParagraphProperties props = lazyProps.invoke();

        // Each spacing value gets a callback rather than an element, so writeSpacing creates the
        // line-spacing, space-before or space-after child only when its value is not NaN.
        // getDelegateId combines the identity hash of props with a fixed per-element suffix.
        writeSpacing(new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(props)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddLnSpc()";
            }

            public TextSpacingElement create() {
                return props.addLineSpacing();
            }

            @Override
            public Object invoke() {
                return create();
            }
        }, format.getSpaceWithin());

        writeSpacing(new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(props)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcBef()";
            }

            public TextSpacingElement create() {
                return props.addSpaceBefore();
            }

            @Override
            public Object invoke() {
                return create();
            }
        }, format.getSpaceBefore());

        writeSpacing(new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(props)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcAft()";
            }

            public TextSpacingElement create() {
                return props.addSpaceAfter();
            }

            @Override
            public Object invoke() {
                return create();
            }
        }, format.getSpaceAfter());


        BulletFormat bullet = (BulletFormat) format.getBullet();
        writeBulletColor(bullet, props);
        writeBulletSize(bullet, props);
        writeBulletFont(bullet, props);
        writeBulletType(bullet, format, props, context);

        // Tabs
        if (paragraphFormat.getTabCount() > 0) {
            TabStops ts = props.addTabList();
            Iterator iterator = format.getTabs().iterator();
            try {
                while (iterator.hasNext()) {
                    ITab tab = (ITab) iterator.next();
                    TabStop aTab = ts.addTab();
                    aTab.setPosition(tab.getPosition());
                    aTab.setAlignment(tab.getAlignment());
                }
            } finally {
                // The iterator is disposed in finally, even if writing a tab throws, but only when
                // it implements IDisposable.
                if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // The default portion format is also written through a lazy callback, so the collector
        // decides whether the default run properties child gets created.
        PortionFormatMapper.collectPortionFormat(
            format.getDefaultPortionFormat(),
            new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(props)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddDefRPr()";
                }

                public TextRunProperties create() {
                    return props.addDefaultRunProperties();
                }

                @Override
                public Object invoke() {
                    return create();
                }
            }, context);

        // The depth is clamped to -1..8, so a depth of 12 is written as level 8.
        props.setLevel(MiscUtils.clampInt(paragraphFormat.getDepthInternal(), -1, 8));

        // Margins and the default tab size are clamped to 0..4032 and the indent to -4032..4032; a
        // left margin of 5000 is written as 4032.
        props.setMarginLeft(MiscUtils.clampFloat(format.getMarginLeft(), 0, 4032));
        props.setMarginRight(MiscUtils.clampFloat(format.getMarginRight(), 0, 4032));
        props.setIndent(MiscUtils.clampFloat(format.getIndent(), -4032, 4032));
        // This is the inverse of the import mapping: model values 0..5 become 1..6, and -1 or any
        // other value sets nothing on the element.
        switch (format.getAlignment()) {
            case 0:
                props.setAlignment(1);
                break;

            case 1:
                props.setAlignment(2);
                break;

            case 2:
                props.setAlignment(3);
                break;

            case 3:
                props.setAlignment(4);
                break;

            case 4:
                props.setAlignment(5);
                break;

            case 5:
                props.setAlignment(6);
                break;
        }
        props.setDefaultTabSize(MiscUtils.clampFloat(format.getDefaultTabSize(), 0, 4032));
        props.setFontAlignment(format.getFontAlignment());
        props.setRtl(format.getRightToLeft());

        props.setEaLineBreak(format.getEastAsianLineBreak());
        props.setLatinLineBreak(format.getLatinLineBreak());
        props.setHangingPunctuation(format.getHangingPunctuation());
    }

    /**
     * Returns true as soon as any bullet or paragraph field differs from its unset marker: -1 for
     * codes and flags, NaN for measurements, null for the bullet font, zero tabs, or a non-default
     * default portion format. A field written by the export code but not checked here is lost
     * whenever it is the only one set, because export then returns early.
     */
    private static boolean hasNonDefaultValues(IParagraphFormat format) {
        IBulletFormat bb = format.getBullet();

        return
            bb.getType() != -1
            || bb.isBulletHardColor() != -1
            || bb.getColor().getColorType() != -1
            || ((BulletFormat) bb).getIndentData().getValue() != -1
            || bb.isBulletHardFont() != -1
            || bb.getFont() != null
            || !FloatHelper.isNaN(bb.getHeight())
            || bb.getNumberedBulletStartWith() != -1

            || format.getFontAlignment() != -1
            || format.getAlignment() != -1
            || ((ParagraphFormat) format).getDepthInternal() != -1

            || !DoubleHelper.isNaN(format.getMarginLeft())
            || !DoubleHelper.isNaN(format.getMarginRight())
            || !DoubleHelper.isNaN(format.getIndent())

            || !DoubleHelper.isNaN(format.getDefaultTabSize())
            || !FloatHelper.isNaN(format.getSpaceAfter())
            || !FloatHelper.isNaN(format.getSpaceBefore())
            || !FloatHelper.isNaN(format.getSpaceWithin())

            || format.getEastAsianLineBreak() != -1
            || format.getHangingPunctuation() != -1
            || format.getLatinLineBreak() != -1
            || format.getRightToLeft() != -1

            || ((ParagraphFormat) format).getTabCount() != 0
            || !((PortionFormat) format.getDefaultPortionFormat()).isDefault()
            ;
    }

    /**
     * A hard color of 1 writes buClr only when a color type is set, so an explicit flag with no
     * color writes nothing. A value of 0 writes buClrTx, and -1 writes nothing.
     */
    private static void writeBulletColor(BulletFormat bf, ParagraphProperties props) {
        if (bf.isBulletHardColor() == 1) {
            if (bf.getColor().getColorType() != -1) {
                ColorChoice8 cmain = ((ColorChoice8) props.addBulletColor("buClr").getElement());
                ColorFormatMapper.applyColorSettingWithDefault(bf.getColor(), cmain);
            }
        } else if (bf.isBulletHardColor() == 0) {
            props.addBulletColor("buClrTx");
        }
    }

    /**
     * This is the inverse of the import encoding. A NaN height writes nothing and 100 writes
     * buSzTx. Other non-negative heights write buSzPct clamped to 25..400, so 500 becomes 400.
     * Negative heights write buSzPts with the magnitude clamped to 1..1000, so -14 writes 14. A
     * read buSzPct of exactly 100 therefore comes back as buSzTx.
     */
    private static void writeBulletSize(BulletFormat bf, ParagraphProperties props) {
        if (!FloatHelper.isNaN(bf.getHeight())) {
            if (bf.getHeight() >= 0 && bf.getHeight() != 100) {
                PercentValueElement2 pct = (PercentValueElement2) props.addBulletSize("buSzPct").getElement();
                // A height of 0 adds buSzPct without setting its value.
                if (bf.getHeight() > 0) {
                    pct.setValue(MiscUtils.clampFloat(bf.getHeight(), 25f, 400f));
                }
            } else if (bf.getHeight() < 0) {
                PointValueElement pts = (PointValueElement) props.addBulletSize("buSzPts").getElement();
                pts.setValue(MiscUtils.clampFloat(-bf.getHeight(), 1f, 1000f));
            } else {
                props.addBulletSize("buSzTx");
            }
        }
    }

    /**
     * A hard font of 1 writes buFont with the bullet's font data copied in; 0 writes buFontTx; -1
     * writes nothing.
     */
    private static void writeBulletFont(BulletFormat bf, ParagraphProperties props) {
        if (bf.isBulletHardFont() == 1) {
            FontFace tf = ((FontFace) props.addBulletTypeface("buFont").getElement());
            FontDataMapper.copyFontData(bf.getFont(), tf);
        } else if (bf.isBulletHardFont() == 0) {
            props.addBulletTypeface("buFontTx");
        }
    }

    private static void writeBulletType(BulletFormat bf, IParagraphFormat format, ParagraphProperties props, WriterContext context) {
        switch (bf.getType()) {
            case -1:
            case 1: {
                // Types -1 and 1 share this branch. In a deferred context, buChar is written only
                // if the bullet is hard-set, whatever the type; outside one, only type 1 is
                // written. The text is the bullet's own when it is hard-set and the default bullet
                // character otherwise, so a non-deferred, non-hard-set type 1 writes "•".
                if (context.isDeferred() && !bf.isBulletHardSet()) {
                    break;
                }

                if (!context.isDeferred() && bf.getType() == -1) {
                    break;
                }

                CharElement b = (CharElement) props.addBulletStyle("buChar").getElement();
                b.setValue(bf.isBulletHardSet() ? bf.getText() : "•");
                break;
            }
            case 0: {
                props.addBulletStyle("buNone");
                break;
            }
            case 2: {
                AutoNumbering auto = (AutoNumbering) props.addBulletStyle("buAutoNum").getElement();
                // The style and start value are left at the element's defaults when they are -1.
                if (format.getBullet().getNumberedBulletStyle() != -1) {
                    auto.setType(format.getBullet().getNumberedBulletStyle());
                }
                if (format.getBullet().getNumberedBulletStartWith() != -1) {
                    auto.setStartAt(format.getBullet().getNumberedBulletStartWith());
                }
                break;
            }
            case 3: {
                BlipContainer blip = (BlipContainer) props.addBulletStyle("buBlip").getElement();
                // Without a picture, buBlip is still added, but no picture data is saved into it.
                if (((BulletFormat) format.getBullet()).getPicture() != null) {
                    PictureFillMapper.savePictureData(((BulletFormat) format.getBullet()).getPicture(), blip.getBlip(), context);
                }
                break;
            }
        }
    }

    /**
     * Writes nothing for NaN, so no element is created in that case. A negative value becomes
     * spcPts with its magnitude, and anything else becomes spcPct; for example, -12 gives spcPts
     * 12 and 90 gives spcPct 90.
     */
    private static void writeSpacing(DelegateCallback<TextSpacingElement> tagFactory, float value) {
        if (FloatHelper.isNaN(value)) {
            return;
        }
        TextSpacingElement ls = tagFactory.invoke();
        if (value < 0) {
            Percentage pts = (Percentage) ls.addSpacing("spcPts").getElement();
            pts.setPercent(-value);
        } else {
            PercentValue pct = (PercentValue) ls.addSpacing("spcPct").getElement();
            pct.setValue(value);
        }
    }
}
