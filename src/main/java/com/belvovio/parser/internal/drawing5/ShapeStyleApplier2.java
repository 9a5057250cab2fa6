/*
 * Applies the property groups of an ODF style to presentation model objects: line, fill, effect,
 * paragraph, portion and picture formats. Each method finds the element it needs in
 * style.getPropertyElements() through CssValueHelper.findNamedObject. When the element is present,
 * the method hands it to ShapeFormatWriter2 or ParagraphStyleApplier; when it is absent, the
 * target is left untouched. applyPictureStyle and applyTextProperties read values directly: crop,
 * opacity and flip for pictures, and colour, fonts, position, size, spacing and weight for a
 * paragraph's default portion. applyParagraphStyle reuses applyTextProperties for text properties.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class ShapeStyleApplier2
{
    /**
     * A null format or style throws ArgumentNullException. Line and fill both come from the same
     * graphic-properties element, and a style without that element changes nothing.
     */
    public static void applyLineAndFillStyle(ILineFormat lineFormat, IFillFormat fillFormat, OdfStyle style, SlideStyleIndex styleIndex)
    {
        if (lineFormat == null)
            throw new ArgumentNullException("lineFormat");

        if (fillFormat == null)
            throw new ArgumentNullException("fillFormat");

        if (style == null)
            throw new ArgumentNullException("style");

        GraphicProperties gp = (GraphicProperties)CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", style.getPropertyElements());
        if (gp != null)
            ShapeFormatWriter2.applyLineAndFill(lineFormat, fillFormat, gp, styleIndex);
    }

    public static void applyLineStyle(ILineFormat lineFormat, OdfStyle style, SlideStyleIndex styleIndex)
    {
        if (lineFormat == null)
            throw new ArgumentNullException("lineFormat");

        if (style == null)
            throw new ArgumentNullException("style");

        GraphicProperties gp = (GraphicProperties)CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", style.getPropertyElements());
        if (gp != null)
            ShapeFormatWriter2.applyLine(lineFormat, gp, styleIndex);
    }

    /**
     * Fill comes from two sources applied in order: graphic-properties first, then
     * drawing-page-properties.
     */
    public static void applyFillStyle(IFillFormat fillFormat, OdfStyle style, SlideStyleIndex styleIndex)
    {
        if (fillFormat == null)
            throw new ArgumentNullException("fillFormat");

        if (style == null)
            throw new ArgumentNullException("style");

        GraphicProperties gp = (GraphicProperties)CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", style.getPropertyElements());
        if (gp != null)
            ShapeFormatWriter2.applyFill(fillFormat, gp, styleIndex);

        DrawingStyle dsp = (DrawingStyle)CssValueHelper.findNamedObject(DrawingStyle.class, "drawing-page-properties", style.getPropertyElements());
        if (dsp != null)
        {
            ShapeFormatWriter2.applyFillPageProperties(fillFormat, dsp, styleIndex);

            // This applies only when the fill's immediate parent is a Background owned by a
            // LayoutSlide. A non-zero background-objects-visible value turns master shapes on, and
            // zero turns them off. The casts require fillFormat to be a FillFormat.
            if (ObjectCasts.isInstanceOf(((FillFormat)fillFormat).getParent_Immediate(), Background.class) && ObjectCasts.isInstanceOf(((FillFormat)fillFormat).getParent_Immediate().getParent_Immediate(), LayoutSlide.class))
                ((LayoutSlide)((FillFormat)fillFormat).getParent_Immediate().getParent_Immediate()).setShowMasterShapes(dsp.getBackgroundObjectsVisible() != 0);
        }
    }

    /**
     * Effect settings come only from graphic-properties.
     */
    public static void applyEffectStyle(IEffectFormat effectFormat, OdfStyle style, SlideStyleIndex styleIndex)
    {
        if (effectFormat == null)
            throw new ArgumentNullException("effectFormat");

        if (style == null)
            throw new ArgumentNullException("style");

        GraphicProperties gp = (GraphicProperties)CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", style.getPropertyElements());
        if (gp != null)
            ShapeFormatWriter2.applyEffect(effectFormat, gp, styleIndex);
    }

    /**
     * Paragraph properties go to whichever of the two targets is non-null, and graphic properties
     * affect only the text frame. Text properties go both to the text frame's default paragraph
     * format and to paragraphFormat. Either target may be null and is then skipped, but style is
     * read without a check, so it must be non-null.
     */
    public static void applyParagraphStyle(ParagraphFormat paragraphFormat, TextFrameFormat textFrameFormat, OdfStyle style, SlideStyleIndex styleIndex)
    {
        ParagraphProperties2 p = (ParagraphProperties2)CssValueHelper.findNamedObject(ParagraphProperties2.class, "paragraph-properties", style.getPropertyElements());
        if (p != null)
        {
            if (paragraphFormat != null)
                ParagraphStyleApplier.apply(paragraphFormat, p, styleIndex);
            if (textFrameFormat != null)
                ParagraphStyleApplier.apply(textFrameFormat, p, styleIndex);
        }

        GraphicProperties gp = (GraphicProperties)CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", style.getPropertyElements());
        if (gp != null)
            if (textFrameFormat != null)
                ParagraphStyleApplier.apply(textFrameFormat, gp, styleIndex);

        TextProperties tp = (TextProperties)CssValueHelper.findNamedObject(TextProperties.class, "text-properties", style.getPropertyElements());
        if (tp != null)
        {
            // For the text frame, text properties land on its style's default paragraph format,
            // which is cast to ParagraphFormat.
            if (textFrameFormat != null)
                applyTextProperties((ParagraphFormat)textFrameFormat.getStyle().getDefaultParagraphFormat(), tp, styleIndex);
            if (paragraphFormat != null)
                applyTextProperties(paragraphFormat, tp, styleIndex);
        }
    }

    /**
     * Delegates entirely to PortionFormatApplier, with no argument checks here.
     */
    public static void applyPortionStyle(PortionFormat portionFormat, OdfStyle style, SlideStyleIndex styleIndex)
    {
        PortionFormatApplier.applyStyle(portionFormat, style, styleIndex);
    }

    /**
     * Handles three independent graphic properties in order: crop, opacity and flip. A null
     * pictureFrame or style throws ArgumentNullException.
     */
    public static void applyPictureStyle(PictureFrame pictureFrame, DrawImage drawImageStyle, OdfStyle style, SlideStyleIndex styleIndex)
    {
        if (pictureFrame == null)
            throw new ArgumentNullException("pictureFrame");

        if (style == null)
            throw new ArgumentNullException("style");

        GraphicProperties gp = (GraphicProperties)CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", style.getPropertyElements());
        if (gp != null)
        {
            // Crop image
            if (CssValueHelper.hasValue(gp.getCropMargins()))
            {
                // Empty margins skip cropping entirely.
                PageMarginsParser margins = new PageMarginsParser(gp.getCropMargins());
                if (!margins.isEmpty())
                {
                    PictureFillFormat imgFormat = (PictureFillFormat)pictureFrame.getPictureFormat();
                    // A picture known only by a link has no image yet. It is loaded from the long
                    // link path through the presentation's ImageCollection, so that its pixel size
                    // and resolution can be measured.
                    if (imgFormat.getPicture().getImage() == null && !StringExtensions.isNullOrEmpty(imgFormat.getPicture().getLinkPathLong()))
                        imgFormat.getPicture().setImage(((ImageCollection)imgFormat.getPicture().getPresentation().getImages()).loadImage(pictureFrame.getPictureFormat().getPicture().getLinkPathLong(), null));

                    PPImage img = ObjectCasts.castTo(imgFormat.getPicture().getImage(), PPImage.class);
                    // If there is still no PPImage, for example because there is no link path
                    // either, cropping is skipped without any error.
                    if (img != null)
                    {
                        // insetRectangle subtracts left plus right from the width, and top plus
                        // bottom from the height. For a 100-wide image with left 30 and right 80,
                        // the cropped width is -10, so the check below ignores the crop. Margins
                        // that make the crop larger than the image are rejected in the same way.
                        Rectangle2 imgRect = new Rectangle2(0,0,img.getWidth(), img.getHeight());
                        Rectangle2 imgRectCrop = insetRectangle(imgRect.Clone(), margins).Clone();
                        // The image extent is pixels divided by resolution; it is used below to
                        // normalise the margins.
                        SizeF2 imgSize = new SizeF2(img.getWidth() / img.getResolution().getHorizontal(), img.getHeight() / img.getResolution().getVertical());

                        if (imgRect.getHeight() < imgRectCrop.getHeight() ||
                                imgRect.getWidth() < imgRectCrop.getWidth() ||
                                imgRectCrop.getHeight() <= 0 ||
                                imgRectCrop.getWidth() <= 0)
                        {
                            // Incoming value is incorrect
                            // We need to ignore this <draw:image><draw:crop crop:top=... crop:left=... crop:right=... crop:bottom=... />
                        }
                        else
                        {
                            // Each side is divided by the image extent along its axis, times 2.54
                            // when that margin is not in inches. For example, take a scaled left
                            // value of 50, an inch margin and a width extent of 2: left becomes 50
                            // / (2 * 1) = 25. With the same numbers in non-inch units, left
                            // becomes 50 / 5.08, about 9.84.
                            CropMargins marginsInUnits = CropMargins.scaled(new CropMargins((float)margins.getMarginLeft(), (float)margins.getMarginTop(), (float)margins.getMarginRight(), (float)margins.getMarginBottom()), 100).Clone();
                            marginsInUnits.left = marginsInUnits.left / (imgSize.getWidth() * (margins.isLeftInches() ? 1f : 2.54f));
                            marginsInUnits.top = marginsInUnits.top / (imgSize.getHeight() * (margins.isTopInches() ? 1f : 2.54f));
                            marginsInUnits.right = marginsInUnits.right / (imgSize.getWidth() * (margins.isRightInches() ? 1f : 2.54f));
                            marginsInUnits.bottom = marginsInUnits.bottom / (imgSize.getHeight() * (margins.isBottomInches() ? 1f : 2.54f));
                            imgFormat.setCrop(marginsInUnits.Clone());
                        }
                    }
                }
            }

            // The opacity string is parsed as an integer and added as an alpha-modulate-fixed
            // effect on the picture's image transform.
            if (CssValueHelper.hasValue(gp.getOpacity()))
            {
                int alpha = CssValueHelper.parseInt(gp.getOpacity());
                pictureFrame.pictureFormat.getPicture().getImageTransform().addAlphaModulateFixedEffect(alpha);
            }

            if (CssValueHelper.hasValue(gp.getFlip()))
            {
                // The value -1 marks an axis that the flip value leaves unset; 0 and 1 are
                // explicit off and on. The value "none" sets both axes to 0.
                int flipH = -1, flipV = -1;

                if (StringExtensions.isEqual("none", gp.getFlip()))
                {
                    flipH = 0;
                    flipV = 0;
                }
                else
                {
                    // slideNum is 1 for an even slide number and 0 for an odd one. It is -1 when
                    // the frame's slide is not an ISlide, and then neither the on-odd token nor
                    // the on-even token can match.
                    int slideNum = -1;
                    ISlide slideSupports = ObjectCasts.castTo(pictureFrame.getSlide(), ISlide.class);

                    if (slideSupports != null)
                        slideNum = (slideSupports.getSlideNumber() % 2 == 0) ? 1 : 0;

                    // Tokens are split on spaces and commas and read left to right; unknown tokens
                    // are ignored.
                    String[] flips = StringExtensions.split(gp.getFlip(), ' ', ',');

                    for (String flip : flips)
                    {
                        // A plain horizontal or vertical token also sets the other axis to 0 if it
                        // is still unset. So "vertical" alone gives flipH 0 and flipV 1, while
                        // "horizontal vertical" gives 1 and 1.
                        if (StringExtensions.isEqual("horizontal", flip))
                        {
                            flipH = 1;
                            if (flipV == -1)
                                flipV = 0;
                            continue;
                        }

                        if (StringExtensions.isEqual("vertical", flip))
                        {
                            flipV = 1;
                            if (flipH == -1)
                                flipH = 0;
                            continue;
                        }

                        // The page-parity tokens set only flipH and leave flipV as it was,
                        // possibly -1. On slide 3, "horizontal-on-odd" gives flipH 1.
                        if (StringExtensions.isEqual("horizontal-on-odd", flip) && slideNum == 0 || StringExtensions.isEqual("horizontal-on-even", flip) && slideNum == 1)
                            flipH = 1;
                    }
                }

                IShapeFrame sf = pictureFrame.getFrame();
                // The frame is rebuilt only when an axis that was set differs from the current
                // frame; position, size and rotation are kept. If neither axis was set, nothing
                // changes. An axis still at -1 is passed on as (byte)-1.
                if ((flipH != -1 && sf.getFlipH() != flipH) || (flipV != -1 && sf.getFlipV() != flipV))
                {
                    pictureFrame.setFrame(new ShapeFrame(sf.getX(), sf.getY(), sf.getWidth(), sf.getHeight(),
                            (byte)flipH, (byte)flipV, sf.getRotation()));
                }
            }
        }
    }

    /**
     * Writes onto the paragraph's default portion format. Each attribute is applied only when
     * present, except font weight: it is always set from ShapeStyleHelper.fontWeights, looked up
     * by the raw weight value.
     */
    public static void applyTextProperties(IParagraphFormat paragraphFormat, TextProperties textProperties, SlideStyleIndex styleIndex)
    {
        if (paragraphFormat == null)
            throw new ArgumentNullException("paragraphFormat");

        if (textProperties == null)
            throw new ArgumentNullException("textProperties");

        //Fill text color
        if (CssValueHelper.hasValue(textProperties.getColor()))
        {
            // Fill type 1 is set together with the solid fill colour, which is parsed by
            // parseColorOrDefault.
            paragraphFormat.getDefaultPortionFormat().getFillFormat().setFillType((byte)1);
            ((ColorFormat)paragraphFormat.getDefaultPortionFormat().getFillFormat().getSolidFillColor()).setColor(CssValueHelper.parseColorOrDefault(textProperties.getColor()).toColor());
        }
        //Fill font
        if (CssValueHelper.hasValue(textProperties.getFontFamily()))
        {
            // Single quotes are stripped from family names, so 'My Font' becomes My Font. The
            // Asian and complex families below are treated the same way.
            String font_name = StringExtensions.replace(textProperties.getFontFamily(), "'", "");
            paragraphFormat.getDefaultPortionFormat().setLatinFont(new FontData(font_name));
            // The symbol font reuses the Latin name only if the presentation's fonts manager finds
            // that font; otherwise it falls back to FontCache2.defaultFont. styleIndex must have
            // an owner whose presentation is a Presentation.
            if (ObjectCasts.castTo(styleIndex.getOwner().getPresentation(), Presentation.class).getFontsManager().findFont(font_name, (byte)2, 0, 18.0F, 0, false).isFound())
                paragraphFormat.getDefaultPortionFormat().setSymbolFont(new FontData(font_name));
            else
                paragraphFormat.getDefaultPortionFormat().setSymbolFont(FontCache2.defaultFont);
        }
        if (CssValueHelper.hasValue(textProperties.getFontFamilyAsian()))
            paragraphFormat.getDefaultPortionFormat().setEastAsianFont(new FontData(StringExtensions.replace(textProperties.getFontFamilyAsian(), "'", "")));
        if (CssValueHelper.hasValue(textProperties.getFontFamilyComplex()))
            paragraphFormat.getDefaultPortionFormat().setComplexScriptFont(new FontData(StringExtensions.replace(textProperties.getFontFamilyComplex(), "'", "")));
        //Fill text position
        if (CssValueHelper.hasValue(textProperties.getTextPosition()))
            paragraphFormat.getDefaultPortionFormat().setEscapement(CssValueHelper.parseBaselineOffset(textProperties.getTextPosition()));
        //Fill font size
        if (CssValueHelper.hasValue((textProperties.getFontSize())))
            paragraphFormat.getDefaultPortionFormat().setFontHeight((float)CssValueHelper.parseScaledLength(textProperties.getFontSize()));
        //Fill letter spacing
        if (CssValueHelper.hasValue(textProperties.getLetterSpacing()))
        {
            // The value "normal" means a spacing of 0; any other value is parsed as a unit length.
            if (StringExtensions.isEqual("normal", textProperties.getLetterSpacing()))
                paragraphFormat.getDefaultPortionFormat().setSpacing(0);
            else
                paragraphFormat.getDefaultPortionFormat().setSpacing((float)CssValueHelper.parseUnitLength(textProperties.getLetterSpacing()));
        }
        //Fill font weight
        paragraphFormat.getDefaultPortionFormat().setFontBold(ShapeStyleHelper.fontWeights.get_Item(textProperties.getFontWeight()));
    }

    /**
     * Builds an integer rectangle inset by the margins. Its x and y are the left and top margins,
     * and its width and height shrink by left plus right and top plus bottom. Each value is
     * converted with ObjectCasts.toInt32, and the input rectangle's own x and y are not used.
     */
    private static Rectangle2 insetRectangle(Rectangle2 rectangle, PageMarginsParser margins)
    {
        Rectangle2 result = new Rectangle2(ObjectCasts.toInt32(Double.valueOf(margins.getMarginLeft()), 14), ObjectCasts.toInt32(Double.valueOf(margins.getMarginTop()), 14), ObjectCasts.toInt32(Double.valueOf(rectangle.getWidth() - (margins.getMarginRight() + margins.getMarginLeft())), 14), ObjectCasts.toInt32(Double.valueOf(rectangle.getHeight() - (margins.getMarginTop() + margins.getMarginBottom())), 14));
        return result;
    }
}
