package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

import java.util.Iterator;

class WpfTextBoxObject implements IXamlElement {
    private int alignment;

    public final int getAlignment3() {
        return this.alignment;
    }

    private void setAlignment(int value) {
        this.alignment = value;
    }

    private List<HyperlinkSettings> runs;

    public final List<HyperlinkSettings> getRuns() {
        return this.runs;
    }

    private void setRuns(List<HyperlinkSettings> value) {
        this.runs = value;
    }

    private boolean bulleted;

    public final boolean isBulleted() {
        return this.bulleted;
    }

    private void setBulleted(boolean value) {
        this.bulleted = value;
    }

    private float marginLeft;

    public final float getMarginLeft() {
        return this.marginLeft;
    }

    private void setMarginLeft(float value) {
        this.marginLeft = value;
    }

    private float marginTop;

    public final float getMarginTop() {
        return this.marginTop;
    }

    private void setMarginTop(float value) {
        this.marginTop = value;
    }

    private float width;

    public final float getWidth() {
        return this.width;
    }

    private void setWidth(float value) {
        this.width = value;
    }

    private float height;

    public final float getHeight() {
        return this.height;
    }

    private void setHeight(float value) {
        this.height = value;
    }

    private String bulletText;
    private XamlOptions options;

    @Override
    public String toString() {
        return this.buildTextBlock();
    }

    public WpfTextBoxObject(IParagraph paragraph, XamlOptions options) {
        if (paragraph == null) {
            throw new ExportException(StringHelper.format(
                    "In the '{0}' class was put a parameter '{1}' equal 'null'.",
                    new Object[]
                    {
                            "WpfTextBoxObject",
                            "paragraph"
                    }));
        }
        if (options == null) {
            throw new ExportException(StringHelper.format(
                    "In the '{0}' class was put a parameter '{1}' equal 'null'.",
                    new Object[]
                    {
                            "WpfTextBoxObject",
                            "options"
                    }));
        }
        setMarginLeft(0);
        setMarginTop(0);
        bulletText = "&#x2022; ";
        this.setRuns(new List<>());
        this.options = options;
        applyParagraph(paragraph);
    }

    private void applyParagraph(IParagraph paragraph) {
        this.setAlignment(paragraph.getParagraphFormat().getAlignment());
        if (paragraph.getParagraphFormat().getBullet().getType() == 1) {
            this.setBulleted(true);
        }

        RectangleF2 rectangle = ((Paragraph) paragraph).getLayout().getSlideComponent();
        if (rectangle != null) {
            if (this.isBulleted()) {
                this.setMarginLeft(MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(),
                        ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getWidth(), rectangle.getX())
                        - 40f);
            }
            else {
                this.setMarginLeft(MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(),
                        ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getWidth(),
                        rectangle.getX()));
            }
            this.setMarginLeft((float) MathHelper.round(this.getMarginLeft(), 2));
            this.setMarginTop(MarginCalculator.computeScaledSize(this.options,
                    this.options.getStyleSettings().getWidth(), ((SlideSize) paragraph.getPresentation().getSlideSize())
                            .toInternalSize().getWidth(), rectangle.getY()));
            this.setMarginTop((float) MathHelper.round((double) this.getMarginTop(), 2));
            if (this.isBulleted()) {
                this.setWidth(
                        MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(),
                                ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getWidth(),
                                rectangle.getWidth())
                                + 1f + 40f);
            }
            else {
                this.setWidth(MarginCalculator.computeScaledSize(this.options,
                        this.options.getStyleSettings().getWidth(), ((SlideSize) paragraph.getPresentation().getSlideSize())
                                .toInternalSize().getWidth(), rectangle.getWidth()) + 1f);
            }
            this.setWidth((float) MathHelper.round((double) this.getWidth(), 2));
            this.setHeight(MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(),
                    ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getWidth(),
                    rectangle.getHeight()));
            this.setHeight((float) MathHelper.round((double) this.getHeight(), 2));
        }

        Iterator iterator = paragraph.getPortions().iterator();
        try {
            while (iterator.hasNext()) {
                IPortion portion = (IPortion) iterator.next();
                IPortionFormatEffectiveData ef = portion.getPortionFormat().getEffective();
                String text = escapeXml(portion.getText());
                Color2 primaryColor = ((ColorSource) ef.getFillFormat()).hasFontSchemeChanged()
                        .copy();
                Color2 secondaryColor = ((EffectivePortionFormat2) ef).getHighlightColor()
                        .copy();
                // 13 is the type code the scaled font height is converted to before rounding
                float fontSize = (float) MathHelper
                        .round(
                                (double) (float) ObjectCasts.changeType(Float.valueOf(MarginCalculator.computeScaledSize(this.options,
                                        this.options.getStyleSettings().getWidth(),
                                        ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize()
                                                .getWidth(),
                                        ef.getFontHeight())), 13),
                                2);
                String latinFontName = (ef.getLatinFont() != null) ? ef.getLatinFont().getFontName()
                        : StringHelper.EMPTY;
                boolean isUnderline = (ef.getFontUnderline() != 0)
                        && (ef.getFontUnderline() != -1);
                if (ef.getHyperlinkClick() != null) {
                    if (ef.getHyperlinkClick().getColorSource() == 0) {
                        ((ColorFormat) paragraph.getPresentation().getMasterTheme().getColorScheme()
                                .getHyperlink()).getComputedColor()
                                .copyTo(primaryColor);
                        isUnderline = true;
                    }
                }

                HyperlinkOwner owner = new HyperlinkOwner();
                owner.setText(latinFontName);
                owner.setEnabled(ef.getFontBold());
                owner.setSize(fontSize);
                owner.setVisible(ef.getFontItalic());
                owner.setLocked(isUnderline);

                HyperlinkSettings run = new HyperlinkSettings();
                run.setAddress(text);
                run.setPrimaryFormat(primaryColor.copy());
                run.setSecondaryFormat(secondaryColor.copy());
                run.setOwner(owner);
                run.setHyperlink(ef.getHyperlinkClick());
                this.getRuns().addItem(run);
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private String escapeXml(String text) {
        return StringHelper.replace(
                StringHelper.replace(
                        StringHelper.replace(
                                StringHelper.replace(
                                        StringHelper.replace(
                                                StringHelper.replace(text, "&", "&amp;"),
                                                "\"", "&quot;"),
                                        "<", "&lt;"),
                                ">", "&gt;"),
                        "'", "&apos;"),
                "\u000b", "");
    }

    private String buildTextBlock() {
        if (this.getRuns().size() < 1) {
            return StringHelper.EMPTY;
        }
        String p0 = this.buildHorizontalAlignment();
        String p1 = this.buildMargin();
        String p2 = this.buildSize();
        String xaml = StringHelper.format("<TextBlock TextWrapping=\"Wrap\"{0}{1}{2}>", new Object[]
                {
                        p1,
                        p2,
                        p0
                });
        if (this.isBulleted()) {
            String f = this.buildFontFamily(this.getRuns().get_Item(0).getOwner().getText());
            String fs = this.buildFontSize(this.getRuns().get_Item(0).getOwner().getSize());
            String c = this.buildColor(this.getRuns().get_Item(0).getPrimaryFormat().copy(),
                    "Foreground");
            xaml = StringHelper.concat(xaml, StringHelper.format("<Run Text=\"{0}\"{1}{2}{3}/>", new Object[]
                    {
                            this.bulletText,
                            f,
                            fs,
                            c
                    }));
        }
        Iterator iterator = this.getRuns().iterator();
        try {
            while (iterator.hasNext()) {
                HyperlinkSettings r = (HyperlinkSettings) iterator.next();
                String f = this.buildFontFamily(r.getOwner().getText());
                String fs = this.buildFontSize(r.getOwner().getSize());
                String c = this.buildColor(r.getPrimaryFormat().copy(), "Foreground");
                String b = this.buildBoldAttr(r.getOwner());
                String i = this.buildItalicAttr(r.getOwner());
                String u = this.buildUnderlineAttr(r.getOwner());
                String bg = this.buildColor(r.getSecondaryFormat().copy(), "Background");

                if (r.getHyperlink() != null) {
                    xaml = StringHelper.concat(xaml,
                            StringHelper.format("<Hyperlink NavigateUri=\"{0}\"><Run Text=\"{1}\"{2}{3}{4}{5}{6}{7}{8}/></Hyperlink>", new Object[]
                                    {
                                            r.getHyperlink().getExternalUrl() != null
                                                    ? escapeXml(r.getHyperlink().getExternalUrl())
                                                    : null,
                                            r.getAddress(),
                                            f,
                                            fs,
                                            c,
                                            b,
                                            i,
                                            u,
                                            bg
                                    }));
                }
                else {
                    xaml = StringHelper.concat(xaml,
                            StringHelper.format("<Run Text=\"{0}\"{1}{2}{3}{4}{5}{6}{7}/>", new Object[]
                                    {
                                            r.getAddress(),
                                            f,
                                            fs,
                                            c,
                                            b,
                                            i,
                                            u,
                                            bg
                                    }));
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        xaml = StringHelper.concat(xaml, "</TextBlock>");
        return xaml;
    }

    private String buildMargin() {
        return StringHelper.format(" Margin=\"{0}, {1}\"", new Object[]
                {
                        FloatHelper
                                .toString((float) this.getMarginLeft(), Cultures.getInvariantCulture()),
                        FloatHelper.toString((float) this.getMarginTop(),
                                Cultures.getInvariantCulture())
                });
    }

    private String buildSize() {
        return StringHelper.format(" Width=\"{0}\" Height=\"{1}\"", new Object[]
                {
                        FloatHelper.toString((float) this.getWidth(), Cultures.getInvariantCulture()),
                        FloatHelper.toString((float) this.getHeight(), Cultures.getInvariantCulture())
                });
    }

    private String buildFontFamily(String fontFamily) {
        if (StringHelper.isNullOrEmpty(fontFamily)) {
            return StringHelper.EMPTY;
        }
        return StringHelper.format(" FontFamily=\"{0}\"", new Object[]
                {
                        escapeXml(fontFamily)
                });
    }

    private String buildFontSize(float fontSize) {
        if (FloatHelper.isNaN(fontSize)) {
            return StringHelper.EMPTY;
        }
        return StringHelper.format(" FontSize=\"{0}\"", new Object[]
                {
                        FloatHelper.toString(fontSize, Cultures.getInvariantCulture())
                });
    }

    private String buildColor(Color2 color, String attrName) {
        if ((color == null) || Color2.areEqual(color, Color2.EMPTY)) {
            return StringHelper.EMPTY;
        }
        return StringHelper
                .format(
                        " {0}=\"#{1}{2}{3}{4}\"",
                        new Object[]
                                {
                                        attrName,
                                        UByteHexFormatter.toString(color.getA(), "X2"),
                                        UByteHexFormatter.toString(color.getR(), "X2"),
                                        UByteHexFormatter.toString(color.getG(), "X2"),
                                        UByteHexFormatter.toString(color.getB(), "X2")
                                });
    }

    private String buildBoldAttr(HyperlinkOwner owner) {
        if (owner == null) {
            return StringHelper.EMPTY;
        }
        return owner.getEnabled() ? " FontWeight=\"Bold\"" : StringHelper.EMPTY;
    }

    private String buildItalicAttr(HyperlinkOwner owner) {
        if (owner == null) {
            return StringHelper.EMPTY;
        }
        return owner.getVisible() ? " FontStyle=\"Italic\"" : StringHelper.EMPTY;
    }

    private String buildUnderlineAttr(HyperlinkOwner owner) {
        if (owner == null) {
            return StringHelper.EMPTY;
        }
        return owner.getLocked() ? " TextDecorations=\"Underline\"" : StringHelper.EMPTY;
    }

    private String buildHorizontalAlignment() {
        String alignStr = alignmentName(this.getAlignment3());
        return StringHelper.format(" HorizontalAlignment=\"{0}\" VerticalAlignment=\"Top\"", new Object[]
                {
                        alignStr
                });
    }

    private String alignmentName(int alignment) {
        switch (alignment) {
            case 0:
                return "Left";
            case 1:
                return "Center";
            case 2:
                return "Right";
            default:
                return "Left";
        }
    }
}
