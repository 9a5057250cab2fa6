/*
 * Turns parsed page content into slide shapes: text runs become one borderless auto-shape text
 * box, decoded images become picture frames, and filled or stroked paths are drawn into a bitmap
 * that is then placed as a picture. drawTextBlock builds one portion per run through createPortion
 * and can swap a portion's Latin font through isFontSuitable and resolveFont. drawImage and
 * rasterizePicture both write the color space to a memory stream, decode those bytes as a bitmap,
 * and can rebuild alpha from the image node's mask with remapBitmap. drawPatternShape prepares a
 * context with configureGraphics, then applyFill picks a gradient, path-gradient, texture or solid
 * brush and applyStroke draws the outline. Most streams, bitmaps, contexts, brushes and pens are
 * released in finally blocks once used.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.RasterImageElement;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.path.FontInfo;
import com.belvovio.parser.internal.c.a.s.internal.path.PaintState;
import com.belvovio.parser.internal.c.a.s.internal.path.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.path.PathCollection;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;

/**
 * Holds only static helpers and no fields, so calls share no state beyond the slide and builders
 * passed in.
 */
class SlideContentWriter {

    /**
     * Adds the text runs of the collection to the slide as a borderless text box around their bounds.
     */
    public static void drawTextBlock(ISlide slide, PathCollection fonts) {
        // The box is placed above the text bounds by their height plus a 5.4 pad; for bounds y=100
        // and height 12 this gives 100 - 12 - 5.4 = 82.6.
        float y = fonts.unionBounds().getY() - fonts.unionBounds().getHeight() - 5.3999996f;

        // The box width adds 28.8 to the bounds width, so a 200-wide run set gets a 228.8-wide
        // box.
        float x = fonts.unionBounds().getWidth() + 28.8f;

        // Height adds the top and bottom margins set below (3.6 each), so a height of 12 becomes
        // 19.2.
        float height = fonts.unionBounds().getHeight() + 3.6f + 3.6f;

        // A negative width or height, which only happens for bounds with a large negative extent,
        // adds no shape at all.
        if (x < 0 || height < 0) {
            return;
        }

        // The left edge is moved 3.96 left of the text bounds so the text sits inside the left
        // margin.
        IAutoShape shape = slide.getShapes().addAutoShape(5, fonts.unionBounds().getX() - 3.96f, y, x, height);
        // The same fill type value is set for the body and for the outline, and with a zero line
        // width this gives the borderless box.
        shape.getFillFormat().setFillType((byte) 0);
        shape.getLineFormat().getFillFormat().setFillType((byte) 0);
        shape.getLineFormat().setWidth(0);
        // These four 3.6 margins are the same 3.6 that was added twice to the height above.
        shape.getTextFrame().getTextFrameFormat().setMarginBottom(3.6f);
        shape.getTextFrame().getTextFrameFormat().setMarginTop(3.6f);
        shape.getTextFrame().getTextFrameFormat().setMarginRight(3.6f);
        shape.getTextFrame().getTextFrameFormat().setMarginLeft(3.6f);

        // All runs go into this single paragraph; its default portions are cleared and its side
        // margins zeroed so runs start flush with the text frame.
        Paragraph paragraph = new Paragraph();
        paragraph.getPortions().clear();
        paragraph.getParagraphFormat().setMarginLeft(0);
        paragraph.getParagraphFormat().setMarginRight(0);

        // Each FontInfo becomes one portion, added in collection order.
        for (FontInfo font : fonts.toArray()) {
            IPortion portion = createPortion(font);
            // font style flags used to look up the font face
            int fontType = 0;
            // Only the first matching flag counts, so a run that is both bold and italic is looked
            // up with style 8 alone; no flag leaves style 0.
            if (font.isBold()) {
                fontType = 8;
            } else if (font.isItalic()) {
                fontType = 4;
            } else if (font.isHeavy()) {
                fontType = 1;
            } else if (font.hasSize()) {
                fontType = 2;
            }
            // When no face is created the portion keeps the display-name font from createPortion.
            OpenTypeFont fontObj = FontSettings.getInstance().createFontFace(font.getDisplayName(), fontType);
            // The suitability check uses the run text (font.getName(), which createPortion also
            // uses as the portion text), so the font is replaced only when the face lacks a glyph
            // for one of its characters.
            if (fontObj != null && !isFontSuitable(fontObj, font.getName())) {
                portion.getPortionFormat().setLatinFont(resolveFont((Presentation) slide.getPresentation(), portion.getPortionFormat().getLatinFont()));
            }
            paragraph.getPortions().add(portion);
        }

        // Existing paragraphs are cleared first so the shape holds only the paragraph built here.
        shape.getTextFrame().getParagraphs().clear();
        shape.getTextFrame().getParagraphs().add(paragraph);
    }

    /**
     * Returns false at the first character whose cmap glyph equals the default glyph, meaning the
     * face has no mapping for it; an empty string returns true.
     */
    private static boolean isFontSuitable(OpenTypeFont font, String name) {
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (font.getCmap().getGlyph(ch).equals(font.getCmap().getDefaultGlyph())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks a default font for the script type of the current font name and keeps the original
     * fontData whenever the candidate is not found or the fonts manager cast gives null.
     */
    private static IFontData resolveFont(Presentation presentation, IFontData fontData) {
        IFontData result = null;

        final int type = FontCache2.getScriptType(fontData.getFontName());

        String fontName = null;
        final LoadOptions loadOptions = presentation.getLoadOptions();
        if (loadOptions != null) {
        	// Script types 0 and 2 take the regular default and type 1 the Asian default; any
        	// other type, or missing load options, leaves fontName null.
        	switch (type) {
        		case 0: fontName = loadOptions.getDefaultRegularFont(); break;
        		case 1: fontName = loadOptions.getDefaultAsianFont(); break;
        		case 2: fontName = loadOptions.getDefaultRegularFont(); break;
        	}
        }

        // An unset or empty default falls back to a fixed font name, which still has to pass the
        // lookup below.
        if (StringHelper.isNullOrEmpty(fontName)) {
            fontName = "Times New Roman";
        }

        FontData fd = new FontData(fontName);

        FontsManager fontsManager = ObjectCasts.castTo(presentation.getFontsManager(), FontsManager.class);
        // The candidate is used only when the fonts manager reports it as found.
        if ((fontsManager != null) && fontsManager.findFont(fd).isFound()) {
            result = fd;
        }

        if (result == null) {
            result = fontData;
        }

        return result;
    }

    /**
     * Builds a portion whose text is font.getName(), with the display name as Latin font and the
     * run size as font height.
     */
    private static IPortion createPortion(FontInfo font) {
        IPortion portion = new Portion(font.getName());
        portion.getPortionFormat().setLatinFont(new FontData(font.getDisplayName()));
        portion.getPortionFormat().setFontHeight(font.getSize());
        // The four run flags go, in order, to strikethrough, underline, bold and italic, each as a
        // 1/0 or 2/0 byte value.
        portion.getPortionFormat().setStrikethroughType(font.isBold() ? (byte) 1 : (byte) 0);
        portion.getPortionFormat().setFontUnderline(font.isItalic() ? (byte) 2 : (byte) 0);
        portion.getPortionFormat().setFontBold(font.isHeavy() ? (byte) 1 : (byte) 0);
        portion.getPortionFormat().setFontItalic(font.hasSize() ? (byte) 1 : (byte) 0);
        portion.getPortionFormat().getFillFormat().setFillType((byte) 1);
        ((ColorFormat) portion.getPortionFormat().getFillFormat().getSolidFillColor()).setColor(font.getTransform().toColor());
        return portion;
    }

    /**
     * Adds the image of the given state to the slide as a picture frame.
     */
    public static void drawImage(ISlide slide, PaintState state) {
        // The color space is first written to a memory stream, and those bytes are reread below as
        // a Bitmap2.
        MemoryStream2 imageMemory = new MemoryStream2();
        try {
            state.getColorSpace().writeTo(imageMemory);
            imageMemory.flush();
            byte[] imageData = imageMemory.toArray();
            // An empty stream means there is no image data, and the method adds nothing.
            if (imageMemory.getLength() > 0) {
                MemoryStream2 memoryStream = new MemoryStream2(imageData);
                try {
                    Bitmap2 image = new Bitmap2(memoryStream);
                    try {
                        ImageNode node = state.getColorSpace().getImageNode();
                        IPPImage pptImage;
                        // Mask remapping is done only for color spaces that are not
                        // RasterImageElement and do have an image node; otherwise the decoded
                        // bitmap is added as it is.
                        if (!(ObjectCasts.isInstanceOf(state.getColorSpace(), RasterImageElement.class)) && (node != null)) {
                            pptImage = renderImage(slide, node, image);
                        } else {
                            pptImage = ((ImageCollection) slide.getPresentation().getImages()).createFromBitmap(image);
                        }

                        // The picture frame is placed at the transform's current bounds.
                        RectangleF2 finalBounds = state.getTransform().getBounds();
                        if (state.getOwner() != null) {
                        }

                        // When the weight rounds to a nonzero integer, these bounds are written
                        // back to the transform before the frame is placed.
                        if (ObjectCasts.toInt32(MathHelper.round(state.getWeight()), 14) != 0) {
                            state.getTransform().setBounds(finalBounds);
                        }

                        IPictureFrame pictureFrame = slide.getShapes().addPictureFrame(5, finalBounds.getX(), finalBounds.getY(), finalBounds.getWidth(), finalBounds.getHeight(), pptImage);
                        // The frame is rebuilt with the same rectangle plus the enabled and locked
                        // flags as 1/0 bytes and the weight as the last argument.
                        pictureFrame.setFrame(new ShapeFrame(finalBounds.getX(), finalBounds.getY(), finalBounds.getWidth(), finalBounds.getHeight(), state.isEnabled() ? (byte) 1 : (byte) 0,
                        		state.isLocked() ? (byte) 1 : (byte) 0, state.getWeight()));
                        PictureFillFormat fillFormat = (PictureFillFormat) pictureFrame.getPictureFormat();
                        RectangleF2 originalBounds = state.getTransform().getBounds();

                        // Each crop margin is the offset between matching edges of the two
                        // rectangles, in percent of one side of originalBounds; the result goes to
                        // setTransparency through toStruct.
                        CropMargins margins = new CropMargins();

                        margins.left = (originalBounds.getLeft() - finalBounds.getLeft()) / originalBounds.getHeight() * 100;
                        margins.top = (finalBounds.getTop() - originalBounds.getTop()) / originalBounds.getHeight() * 100;
                        margins.right = (originalBounds.getRight() - finalBounds.getRight()) / originalBounds.getWidth() * 100;
                        margins.bottom = (finalBounds.getBottom() - originalBounds.getBottom()) / originalBounds.getWidth() * 100;

                        fillFormat.setTransparency(margins.toStruct());
                    } finally {
                        if (image != null) {
                            image.dispose();
                        }
                    }

                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            }
        } finally {
            if (imageMemory != null) {
                imageMemory.dispose();
            }
        }
    }

    /**
     * Renders the fill and stroke of the shape into a bitmap and adds it to the slide as a picture.
     */
    public static void drawPatternShape(ISlide slide, PathBuilder shape) {
        // Filled shapes are skipped, and so is a closed, unclipped shape whose fill alpha is zero,
        // because only a transparent fill would be drawn.
        if (shape.isFilled() || (shape.isClosed() && ((shape.getInverseTransform().getAlpha() & 0xff) == 0) && !shape.isClipped())) {
            return;
        }

        // One extra pixel is added to each bitmap dimension and the same amount to the frame size,
        // so bitmap and frame keep the same scale.
        int initialSize = 1;
        RectangleF2 patternclip = shape.buildGeometry().getPath().getBounds();
        // 2498570: 32 bpp ARGB pixel format
        Bitmap2 patternBitmap = new Bitmap2(ObjectCasts.toInt32(patternclip.getWidth(), 13) + initialSize, ObjectCasts.toInt32(patternclip.getHeight(), 13) + initialSize, 2498570);
        try {
            GraphicsContext patternContext = GraphicsContext.fromBitmap(patternBitmap);
            try {
                configureGraphics(patternContext);
                Matrix2 transform = new Matrix2();
                // Translating by minus the bounds origin moves the geometry to the bitmap origin;
                // bounds at (50,30) put that point at pixel (0,0).
                transform.translate10(-patternclip.getX(), -patternclip.getY());
                // The translation is applied before the geometry is built again for the fill and
                // stroke calls below.
                shape.applyClip(transform);
                if (shape.isClosed()) {
                    // Closed shapes are filled first and clipped shapes stroked after, so the
                    // outline is drawn over the fill.
                    applyFill(shape, patternContext, shape.buildGeometry());
                }

                if (shape.isClipped()) {
                    applyStroke(shape, patternContext, shape.buildGeometry());
                }

                IPPImage image = ((ImageCollection) slide.getPresentation().getImages()).createFromBitmap(patternBitmap);
                // The frame goes back at the original bounds origin, sized to the bitmap.
                slide.getShapes().addPictureFrame(5, patternclip.getX(), patternclip.getY(), patternclip.getWidth() + initialSize, patternclip.getHeight() + initialSize, image);
            } finally {
                if (patternContext != null) {
                    patternContext.dispose();
                }
            }
        } finally {
            if (patternBitmap != null) {
                patternBitmap.dispose();
            }
        }
    }

    /**
     * The remapped copy is disposed after it is added; the original bitmap stays owned and
     * disposed by the caller.
     */
    private static IPPImage renderImage(ISlide slide, ImageNode node, Bitmap2 bitmap) {
        Bitmap2 remapped = remapBitmap(node, bitmap);
        try {
            return ((ImageCollection) slide.getPresentation().getImages()).createFromBitmap(remapped);
        } finally {
            if (remapped != null) {
                remapped.dispose();
            }
        }
    }

    // copies the bitmap, taking each pixel's alpha from the node's mask
    private static Bitmap2 remapBitmap(ImageNode node, Bitmap2 bitmap) {
        // The loop bounds come from the node's frame index and page number, while the new bitmap
        // takes the source bitmap's size.
        int width = node.getFrameIndex();
        int height = node.getPageNumber();
        byte[] mask = node.getWrapper().getData();
        Bitmap2 remapped = new Bitmap2(bitmap.getWidth(), bitmap.getHeight(), 2498570);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                Color2 c = bitmap.getPixel(x, y).toColor();
                // The mask is read row-major with width as the stride; with width 4, pixel (1,2)
                // reads mask[9].
                byte alpha = mask[x + y * width];
                // Red, green and blue are kept from the source pixel and only alpha comes from the
                // mask, read as unsigned.
                Color2 cm = Color2.fromArgb(alpha & 0xff, c.getRed() & 0xff, c.getGreen() & 0xff, c.getBlue() & 0xff).toColor();
                Color2 b = cm.toColor();
                remapped.setPixel(x, y, b);
            }
        }

        return remapped;
    }

    /**
     * Picks the brush by priority: curve gives a linear gradient, pen gives a path gradient, color
     * space gives a texture, and anything else gives a solid color.
     */
    private static void applyFill(PathBuilder builder, GraphicsContext context, GraphicsPath2 path) {
        Paint2 brush;
        if (builder.getCurve() != null) {
            ArrayBuffer blend = new ArrayBuffer();
            blend.setValues(builder.getCurve().getPositions());
            blend.setItems(builder.getCurve().getColors());
            // The gradient is made with transparent end colors, and the blend set next supplies
            // its real colors and positions.
            brush = new LinearGradientBrush(builder.getCurve().getStartPoint().getX(), builder.getCurve().getEndPoint().getX(), Color2.transparent().toColor(), Color2.transparent().toColor());
            ((LinearGradientBrush) brush).setColorBlend(blend);
        } else if (builder.getPen() != null) {
            brush = buildPath(builder);
        } else {

            if (builder.getColorSpace() != null) {
                brush = rasterizePicture(builder);
            } else {
                // Solid alpha comes from the inverse transform unless a pattern is set, in which
                // case the pattern color is also set on the context and its alpha is used.
                int alpha = builder.getInverseTransform().getAlpha() & 0xff;
                if (builder.getPattern() != null) {
                    context.setColor(builder.getPattern().getColor().toColor());
                    alpha = ObjectCasts.toInt32(builder.getPattern().getColor().getAlpha(), 13);
                }

                Color2 fill = Color2.fromArgb(alpha, builder.getInverseTransform().getRed() & 0xff, builder.getInverseTransform().getGreen() & 0xff, builder.getInverseTransform().getBlue() & 0xff).toColor();
                brush = new SolidBrush2(fill.toColor());
            }
        }

        // The null check covers rasterizePicture returning null when the image stream is empty.
        try {
            context.drawPathAt(brush, path);
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    /**
     * Builds a path gradient over the square that bounds the pen's circle; center (10,20) with
     * radius 5 gives the rectangle (5,15,10,10).
     */
    private static Drawing buildPath(PathBuilder builder) {
        GraphicsPath2 contour = new GraphicsPath2();
        try {
            float cx = builder.getPen().getCenter().getX();
            float cy = builder.getPen().getCenter().getY();
            float r = builder.getPen().getRadius();

            contour.addRectangle((cx - r), (cy - r), (2 * r), (2 * r));
            // The target array is allocated with the pen's color count, then filled in reverse, so
            // with three colors transforms[0] gets colors[2].
            Color2[] transforms = (Color2[]) ArrayHelper2.cloneArray(ArrayHelper2.createArray(ObjectCasts.typeOf(Color2.class), builder.getPen().getColors().length));

            // colors are stored in reverse order
            for (int i = 0; i < builder.getPen().getColors().length; i++) {
                int j = builder.getPen().getColors().length - 1 - i;
                builder.getPen().getColors()[j].copyTo(transforms[i]);
            }

            ArrayBuffer blend = new ArrayBuffer();
            blend.setItems(transforms);
            blend.setValues(builder.getPen().getPositions());
            Drawing brush = new Drawing(contour);
            // The focus scale takes only the x value of the pen's focus point.
            brush.setFocusScale(builder.getPen().getFocusPoint().getX());
            brush.setColorBlend(blend);
            return brush;
        } finally {
            // The contour is disposed once the Drawing has been built from it.
            if (contour != null) {
                contour.dispose();
            }
        }
    }

    /**
     * Texture size follows the geometry bounds; the result stays null when the color space writes
     * no bytes.
     */
    private static TextureBrush rasterizePicture(PathBuilder builder) {
        TextureBrush result = null;
        RectangleF2 patternclip = builder.buildGeometry().getPath().getBounds();

        Size2 textureSize = new Size2(ObjectCasts.toInt32(patternclip.getWidth(), 13), ObjectCasts.toInt32(patternclip.getHeight(), 13));

        MemoryStream2 imageMemory = new MemoryStream2();
        try {
            builder.getColorSpace().writeTo(imageMemory);
            imageMemory.flush();
            byte[] imageData = imageMemory.toArray();

            if (imageMemory.getLength() > 0) {
                MemoryStream2 memoryStream = new MemoryStream2(imageData);
                try {
                    Bitmap2 image = new Bitmap2(memoryStream);

                    try {
                        ImageNode node = builder.getColorSpace().getImageNode();
                        if (node != null) {
                            Bitmap2 remapped = remapBitmap(node, image);
                            try {
                                // A copy of the size is passed because renderToBitmap can change
                                // zero dimensions to 1.
                                result = renderToBitmap(remapped, textureSize.copy());
                            } finally {
                                if (remapped != null) {
                                    remapped.dispose();
                                }
                            }
                        } else {
                            result = renderToBitmap(image, textureSize.copy());
                        }
                    } finally {
                        if (image != null) {
                            image.dispose();
                        }
                    }
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            }
        } finally {
            if (imageMemory != null) {
                imageMemory.dispose();
            }
        }
        return result;

    }

    /**
     * A zero width or height is raised to 1 so the texture bitmap has a positive size; 0x20
     * becomes 1x20.
     */
    private static TextureBrush renderToBitmap(Bitmap2 image, Size2 textureSize) {

        if (textureSize.getWidth() == 0) {
            textureSize.setWidth(1);
        }
        if (textureSize.getHeight() == 0) {
            textureSize.setHeight(1);
        }
        RectangleF2 textureRect = new RectangleF2(0, 0, textureSize.getWidth(), textureSize.getHeight());

        // The texture keeps the source image's pixel format.
        Bitmap2 texture = new Bitmap2(textureSize.getWidth(), textureSize.getHeight(), image.getPixelFormat());
        TextureBrush brush;
        try {
            // indexed and 16 bpp ARGB1555 / gray scale pixel formats are drawn on a separate copy
            if (image.getPixelFormat() == 196865 || image.getPixelFormat() == 197634 || image.getPixelFormat() == 198659 || image.getPixelFormat() == 0 || image.getPixelFormat() == 0 || image.getPixelFormat() == 397319 || image.getPixelFormat() == 1052676) {
                // In this branch the brush wraps a separate copy, and the return happens before
                // the outer finally disposes the original texture.
                Bitmap2 newTexture = new Bitmap2(texture);
                GraphicsContext g = GraphicsContext.fromBitmap(newTexture);
                try {
                    g.setOpacity(7);
                    g.setTop(2);
                    g.setPenWidth(2);
                    g.drawBitmap(image, textureRect.getBounds());
                    return new TextureBrush(newTexture, 4);
                } finally {
                    if (g != null) {
                        g.dispose();
                    }
                }
            }

            GraphicsContext g = GraphicsContext.fromBitmap(texture);
            try {
                // Same context settings as the copy branch, then the image is drawn to fill the
                // whole texture rectangle.
                g.setOpacity(7);
                g.setTop(2);
                g.setPenWidth(2);
                g.drawBitmap(image, textureRect.getBounds());
                brush = new TextureBrush(texture, 4);
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (texture != null) {
                texture.dispose();
            }
        }
        return brush;
    }

    /**
     * Sets the context options and a white color before any fill or stroke; the setHeight call
     * runs only when MiscUtils.isNotOpenJdk8 returns true.
     */
    private static void configureGraphics(GraphicsContext context) {
        context.setOpacity(6);
        if (MiscUtils.isNotOpenJdk8()) {
            context.setHeight(2);
        }
        context.setTop(2);
        context.setPenWidth(4);
        context.setColor(Color2.white().toColor());
    }

    private static void applyStroke(PathBuilder builder, GraphicsContext context, GraphicsPath2 path) {
        // Stroke color uses the transform, while the fill uses the inverse transform; a pattern
        // again replaces the alpha and sets the context color.
        int alpha = builder.getTransform().getAlpha() & 0xff;
        if (builder.getPattern() != null) {
            context.setColor(builder.getPattern().getColor().toColor());
            alpha = ObjectCasts.toInt32(builder.getPattern().getColor().getAlpha(), 13);
        }

        Color2 stroke = Color2.fromArgb(alpha, builder.getTransform().getRed() & 0xff, builder.getTransform().getGreen() & 0xff, builder.getTransform().getBlue() & 0xff).toColor();

        // configure stroke according to transformed line width
        float xScale = MatrixHelper.getScaleX(builder.getClip());
        float yScale = MatrixHelper.getScaleY(builder.getClip());
        // The line width is multiplied by MathHelper.magnitude of the clip matrix's x and y scale
        // factors.
        float lw = builder.getLineWidth() * MathHelper.magnitude(xScale, yScale);

        Pen2 pen = new Pen2(stroke.toColor(), lw);
        try {
            // Dash settings are applied only when the flatness value is exactly 1, and that same
            // value becomes the dash style.
            if (builder.getFlatness() == 1) {
                pen.setDashStyle(builder.getFlatness());
                pen.setDashOffset(builder.getMiterLimit());
                pen.setDashPattern(builder.getDashArray());
            }

            // Miter limit, line join and caps are set on every stroke from the builder values
            // passed here, with the line cap used for both the start and the end cap.
            pen.setMiterLimit(builder.getDashPhase());
            pen.setLineJoin(builder.getFillRule());
            pen.setCaps(builder.getLineCap(), builder.getLineCap(), builder.getLineJoin());
            context.drawPath(pen, path);

        } finally {
            if (pen != null) {
                pen.dispose();
            }
        }
    }
}
