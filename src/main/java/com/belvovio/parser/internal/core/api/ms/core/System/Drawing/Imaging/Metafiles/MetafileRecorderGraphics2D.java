package com.belvovio.parser.internal.core.api.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/// <summary>
/// Allows to record drawing operations to metafile using <i>Graphics2D</i> API.
/// </summary>
abstract class MetafileRecorderGraphics2D extends Graphics2D {
    private static final int[] primeNumbers =
    {
        2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97
    };

    private static final int SHAPE_TYPE_NONE = 0;
    private static final int SHAPE_TYPE_RECTANGLE = 1;
    private static final int SHAPE_TYPE_POLYRECT = 2;
    private static final int SHAPE_TYPE_POLYLINE = 3;
    private static final int SHAPE_TYPE_POLYPOLYLINE = 4;
    private static final int SHAPE_TYPE_POLYGON = 5;
    private static final int SHAPE_TYPE_POLYPOLYGON = 6;
    private static final int SHAPE_TYPE_FREEFORM = 7;
    private AffineTransform m_affineTransform = null;
    private GraphicObjectConverter[] m_converters;

    GdiDeviceContext m_dc;
    private Paint m_paint = null;
    private Stroke m_stroke = null;
    private Area m_clip;
    private Composite m_composite;
    private int m_rop2 = -1;
    private Font m_font;
    private RenderingHints m_renderingHints = new RenderingHints(null);
    private Color m_background;
    private Color m_xorMode;
    private Color m_color;
    private int m_penSelected = -2;
    private int m_brushSelected = -2;
    private int m_fontSelected = -2;
    private int m_rop2Applied = -2;
    private int m_affineTransformSet = 0; //-1 - changed, 0 - not set, 1 - non-identity set
    private int m_clipSet = 0; //-1 - changed, 0 - not set, 1 - set
    private int m_fillModeSet = -1; //-1 - not set, n > 0 - set, where n=1 means alternate, n=2 - winding

    /// <summary>
    /// Creates instance of class.
    /// </summary>
    /// <param name="dc">Base graphics device context to work with.</param>
    /// <param name="converter">Custom object converter, which provides additional convertion capabilities between user-defined graphics objects and GDI objects.</param>
    MetafileRecorderGraphics2D(GdiDeviceContext dc, GraphicObjectConverter converter) {
        // The built-in converter is always last, so a custom converter only overrides the
        // conversions it handles.
        m_dc = dc;
        if (converter == null)
            m_converters = new GraphicObjectConverter[]
                           {
                               BuiltinGraphicObjectConverter.Instance
                           };
        else
            m_converters = new GraphicObjectConverter[]
                           {
                               converter,
                               BuiltinGraphicObjectConverter.Instance
                           };
    }

    /// <summary>
    /// Adds a set of rendering hints to the existing hints.
    /// </summary>
    /// <param name="hints">The rendering hints to be added.</param>
    @Override
    public void addRenderingHints(Map hints) {
        m_renderingHints.add(new RenderingHints(hints));
    }

    /// <summary>
    /// Intersects the current clip with the interior of the specified shape.
    /// </summary>
    /// <param name="clip">The shape to be intersected with the current clip.</param>
    @Override
    public void clip(Shape clip) {
        if (m_clip == null)
            m_clip = new Area(clip);
        else
            m_clip.intersect(new Area(clip));

        impInvalidateClip();
    }

    /// <summary>
    /// Strokes the outline of a Shape using the settings of the Graphics2D context.
    /// </summary>
    /// <param name="shapeToDraw">The Shape to be rendered.</param>
    @Override
    public void draw(Shape shapeToDraw) {
        // transforms receives the shape-to-texture mapping [0] and the device transform to use
        // instead of the current one [1]; both stay null for plain brushes.
        AffineTransform[] transforms = new AffineTransform[2];
        Object brush = convertPaintToBrush(m_paint, shapeToDraw, transforms);
        Shape shape = shapeToDraw;
        if (transforms[0] != null)
            shape = transforms[0].createTransformedShape(shape);
        BrushData brushData;
        // Only solid or hatched brushes can be used for a pen; texture brushes are replaced by
        // black.
        if (brush instanceof BrushData)
            brushData = (BrushData) brush;
        else
            brushData = new BrushData(Color.black);

        PenData pen;
        // Without device capability 0, or when the stroke cannot be converted, the stroke outline
        // is filled instead of drawn with a pen.
        if (m_dc.getDeviceCap(0))
            pen = convertStrokeToPen(m_stroke, brushData);
        else
            pen = null;

        if (pen != null) {
            int penhandle = m_dc.registerGdiObject(pen);
            impSelectPen(penhandle);
            switch (getShapeType(shape)) {
                case SHAPE_TYPE_NONE:
                    // Rectangles and polyrects have no case here and fall to the poly-polyline
                    // default.
                    break; // do nothing

                case SHAPE_TYPE_POLYLINE:
                case SHAPE_TYPE_POLYGON:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    m_dc.drawPolyLine(convertShapeToPolyLine(shape));

                    break;

                case SHAPE_TYPE_FREEFORM:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    impCreatePath(shape);
                    m_dc.strokePath();

                    break;

                default:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    m_dc.drawPolyPolyLine(convertShapeToPolyPolyline(shape));

                    break;
            }

            impReleasePen(penhandle);
        } else {
            // The outline of a stroked shape is always closed, so the open line kinds below draw
            // nothing.
            shape = m_stroke.createStrokedShape(shape);

            int type = getShapeType(shape);
            int brushhandle = m_dc.registerGdiObject(brushData);

            switch (type) {
                case SHAPE_TYPE_NONE:
                case SHAPE_TYPE_POLYLINE:
                case SHAPE_TYPE_POLYPOLYLINE:
                    break;

                case SHAPE_TYPE_RECTANGLE:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    m_dc.fillRect(convertShapeToRectangle(shape), brushhandle);

                    break;

                case SHAPE_TYPE_POLYRECT:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    m_dc.fillRegion(convertShapeToRegion(shape), brushhandle);

                    break;

                case SHAPE_TYPE_POLYGON:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    impSelectBrush(brushhandle);
                    // The null pen keeps GDI from adding an outline around the filled outline of
                    // the stroke.
                    impSelectNullPen();
                    m_dc.drawPolygon(convertShapeToPolygon(shape));
                    impReleaseNullPen();

                    break;

                case SHAPE_TYPE_POLYPOLYGON:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    impSelectBrush(brushhandle);
                    impSelectNullPen();
                    m_dc.drawPolyPolygon(convertShapeToPolyPolygon(shape));
                    impReleaseNullPen();

                    break;

                default:
                    if (transforms[1] != null)
                        impApplyTransform(transforms[1]);
                    else
                        impApplyCurrentClipAndTransform();

                    impSelectBrush(brushhandle);
                    impCreatePath(shape);
                    m_dc.fillPath();

                    break;
            }

            impReleaseBrush(brushhandle);
        }
    }

    /// <summary>
    /// Renders the text of the specified GlyphVector by filling its outline using the Graphics context's rendering attributes.
    /// </summary>
    /// <param name="glyphVector">The GlyphVector to be rendered.</param>
    /// <param name="x">The position in User Space where the glyphs should be rendered.</param>
    /// <param name="y">The position in User Space where the glyphs should be rendered.</param>
    @Override
    public void drawGlyphVector(GlyphVector glyphVector, float x, float y) {
        Shape glyphOutline = glyphVector.getOutline(x, y);

        fill(glyphOutline);
    }

    /// <summary>
    /// Draws an image, applying a transform from image space into user space before drawing.
    /// </summary>
    /// <param name="image">The specified image to be drawn. This method does nothing if image is null.</param>
    /// <param name="transform">The transformation from image space into user space.</param>
    /// <param name="observer">The ImageObserver to be notified as more of the image is converted.</param>
    @Override
    public boolean drawImage(Image image, AffineTransform transform, ImageObserver observer) {
        if (image == null)
            return true;

        BufferedImage bufImage = null;
        if (image instanceof BufferedImage)
            bufImage = (BufferedImage) image;
        else if (image instanceof RenderedImage) {
            RenderedImage rsImg = (RenderedImage) image;
            bufImage = new BufferedImage(rsImg.getColorModel(), rsImg.copyData(null), false, null);
        } else {
            Graphics g = null;
            try {
                // Size comes from the observer-based getters; an image not yet loaded reports -1,
                // which the BufferedImage constructor rejects.
                bufImage = new BufferedImage(image.getWidth(observer), image.getHeight(observer), BufferedImage.TYPE_4BYTE_ABGR);
                g = bufImage.getGraphics();
                g.drawImage(image, 0, 0, observer);
            } finally {
                if (g != null)
                    g.dispose();
            }
        }

        if (bufImage == null)
            return false;

        // The image is blitted 1:1 at the origin, and placement and scaling come entirely from the
        // device transform.
        impApplyPreTransform(transform);
        Rectangle rc = new Rectangle(0, 0, bufImage.getWidth(), bufImage.getHeight());
        m_dc.stretchBlt(bufImage, rc, rc);

        return true;
    }

    /// <summary>
    /// Draws the specified image, optionally filtered by the given operation, with its top-left corner at (x, y).
    /// </summary>
    /// <param name="image">The image to be drawn.</param>
    /// <param name="op">The image filter to be applied to the image before drawing. Can be <i>null</i>.</param>
    /// <param name="x">The <i>x</i> coordinate.</param>
    /// <param name="y">The <i>y</i> coordinate.</param>
    @Override
    public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y) {
        if (image == null)
            return;

        if (op != null)
            image = op.filter(image, null);

        AffineTransform transform = new AffineTransform(1f, 0f, 0f, 1f, x, y);
        drawImage(image, transform, null);
    }

    /// <summary>
    /// Draws the image that is the result of rendering a given RenderableImage with the current transform.
    /// </summary>
    /// <param name="image">The image to be rendered.</param>
    /// <param name="xform">The transformation from the RenderableImage's coordinate space to user space.</param>
    @Override
    public void drawRenderableImage(RenderableImage image, AffineTransform xform) {
        if (image == null)
            return;

        AffineTransform transform = null;
        // When both transforms are non-identity, xform is concatenated to a copy of the current
        // one.
        if (m_affineTransform == null || m_affineTransform.isIdentity())
            transform = xform;
        else if (xform == null || xform.isIdentity())
            transform = m_affineTransform;
        else {
            transform = (AffineTransform) m_affineTransform.clone();
            transform.concatenate(xform);
        }
        RenderableImage img = (RenderableImage) image;
        RenderedImage rsImage = img.createRendering(new RenderContext(transform));

        // The rendering already includes the transform, so it is blitted in untransformed device
        // space.
        impApplyNullTransform();

        BufferedImage bufImage = null;
        if (rsImage instanceof BufferedImage)
            bufImage = (BufferedImage) rsImage;
        else
            bufImage = new BufferedImage(rsImage.getColorModel(), rsImage.copyData(null), false, null);

        if (bufImage == null)
            return;

        Rectangle rc = new Rectangle(0, 0, bufImage.getWidth(), bufImage.getHeight());
        m_dc.stretchBlt(bufImage, rc, rc);
    }

    /// <summary>
    /// Draws a RenderedImage with the given AffineTransform applied to it.
    /// </summary>
    /// <param name="image">The image to be rendered.</param>
    /// <param name="xform">The transformation from RenderedImage space to user space.</param>
    @Override
    public void drawRenderedImage(RenderedImage image, AffineTransform xform) {
        if (image == null)
            return;

        BufferedImage bufImage = null;
        if (image instanceof BufferedImage)
            bufImage = (BufferedImage) image;
        else
            bufImage = new BufferedImage(image.getColorModel(), image.copyData(null), false, null);

        if (bufImage == null)
            return;

        impApplyPreTransform(xform);
        Rectangle rc = new Rectangle(0, 0, bufImage.getWidth(), bufImage.getHeight());
        m_dc.stretchBlt(bufImage, rc, rc);
    }

    /// <summary>
    /// Renders the specified String using the current font and paint. The baseline of the first character is at position (x, y) in the User Space.
    /// </summary>
    /// <param name="str">The String to be rendered.</param>
    /// <param name="x">The x coordinate of the location where the String should be rendered.</param>
    /// <param name="y">The y coordinate of the location where the String should be rendered.</param>
    @Override
    public void drawString(String str, int x, int y) {
        BrushInfo brush = convertPaint(m_paint);
        // Plain brushes of type 0 are drawn as native text in the brush colour, and type 1 draws
        // nothing; all other paints draw the glyph outlines as filled shapes.
        if (brush != null && brush.advancedType == 0 && brush.brushType < 2)
            if (brush.brushType == 1)
                return;
            else {
                m_dc.setTextColor(brush.color);

                int handle = m_dc.registerGdiObject(new FontData(m_font));
                impApplyCurrentClipAndTransform();
                impSelectFont(handle);
                m_dc.textOut(str, new Point(x, y), getFontRenderContext());
                impReleaseFont(handle);
            }
        else {
            GlyphVector gv = m_font.createGlyphVector(getFontRenderContext(), str);
            Shape glyphOutline = gv.getOutline(x, y);
            fill(glyphOutline);
        }

    }

    /// <summary>
    /// Renders the specified String at the rounded position (x, y) in User Space.
    /// </summary>
    /// <param name="str">The String to be rendered.</param>
    /// <param name="x">The x coordinate of the location where the String should be rendered.</param>
    /// <param name="y">The y coordinate of the location where the String should be rendered.</param>
    @Override
    public void drawString(String str, float x, float y) {
        drawString(str, Math.round(x), Math.round(y));
    }

    /// <summary>
    /// Renders the text of the specified iterator run by run, using the font given by each run's attributes. The baseline of the first character is at position (x, y) in the User Space.
    /// </summary>
    /// <param name="iterator">The iterator whose text is to be rendered.</param>
    /// <param name="startX">The x coordinate where the iterator's text should be rendered.</param>
    /// <param name="y">The y coordinate where the iterator's text should be rendered.</param>
    @Override
    public void drawString(AttributedCharacterIterator iterator, int startX, int y) {
        float x = startX;
        StringBuffer sb = new StringBuffer();
        Font font = getFont();
        // Each attribute run is drawn with its own font, and x advances by the run's rounded
        // width. The caller's font is restored afterwards.
        for (iterator.getIndex(); iterator.current() != CharacterIterator.DONE; ) {
            int end = iterator.getRunLimit();
            Map atts = iterator.getAttributes();
            sb.setLength(0);
            sb.ensureCapacity(end - iterator.getIndex());
            while (iterator.getIndex() < end) {
                sb.append(iterator.current());
                iterator.next();
            }
            String str = sb.toString();
            Font subFont = new Font(atts);
            setFont(subFont);

            drawString(sb.toString(), Math.round(x), y);
            x += Math.round(getFontMetrics().getStringBounds(str, 0, str.length(), this).getWidth());
        }

        setFont(font);
    }

    /// <summary>
    /// Renders the text of the specified iterator at the rounded position (x, y) in User Space.
    /// </summary>
    /// <param name="iterator">The iterator whose text is to be rendered.</param>
    /// <param name="x">The x coordinate where the iterator's text should be rendered.</param>
    /// <param name="y">The y coordinate where the iterator's text should be rendered.</param>
    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        drawString(iterator, Math.round(x), Math.round(y));
    }

    /// <summary>
    /// Fills the interior of a Shape using the settings of the Graphics2D context.
    /// </summary>
    /// <param name="shapeToFill">The Shape to be filled.</param>
    @Override
    public void fill(Shape shapeToFill) {
        // The type is taken from the untransformed shape, while conversion uses the shape after
        // the texture mapping.
        int type = getShapeType(shapeToFill);
        AffineTransform[] transforms = new AffineTransform[2];
        Object brush = convertPaintToBrush(m_paint, shapeToFill, transforms);
        Shape shape = shapeToFill;
        if (transforms[0] != null)
            shape = transforms[0].createTransformedShape(shape);

        int brushhandle = m_dc.registerGdiObject(brush);
        switch (type) {
            case SHAPE_TYPE_NONE:
            case SHAPE_TYPE_POLYLINE:
            case SHAPE_TYPE_POLYPOLYLINE:
                break;

            case SHAPE_TYPE_RECTANGLE:
                if (transforms[1] != null) {
                    impApplyTransform(transforms[1]);
                    // The brush origin follows the texture translation so the pattern lines up
                    // with the mapped shape.
                    m_dc.setBrushOrg((int) Math.round(transforms[1].getTranslateX()), (int) Math.round(transforms[1].getTranslateY()));
                } else
                    impApplyCurrentClipAndTransform();

                m_dc.fillRect(convertShapeToRectangle(shape), brushhandle);
                break;

            case SHAPE_TYPE_POLYRECT:
                if (transforms[1] != null) {
                    impApplyTransform(transforms[1]);
                    m_dc.setBrushOrg((int) Math.round(transforms[1].getTranslateX()), (int) Math.round(transforms[1].getTranslateY()));
                } else
                    impApplyCurrentClipAndTransform();

                m_dc.fillRegion(convertShapeToRegion(shape), brushhandle);
                break;

            case SHAPE_TYPE_POLYGON:
                if (transforms[1] != null) {
                    impApplyTransform(transforms[1]);
                    m_dc.setBrushOrg((int) Math.round(transforms[1].getTranslateX()), (int) Math.round(transforms[1].getTranslateY()));
                } else
                    impApplyCurrentClipAndTransform();

                impSelectBrush(brushhandle);
                impSelectNullPen();
                m_dc.drawPolygon(convertShapeToPolygon(shape));
                impReleaseNullPen();

                break;

            case SHAPE_TYPE_POLYPOLYGON:
                if (transforms[1] != null) {
                    impApplyTransform(transforms[1]);
                    m_dc.setBrushOrg((int) Math.round(transforms[1].getTranslateX()), (int) Math.round(transforms[1].getTranslateY()));
                } else
                    impApplyCurrentClipAndTransform();

                impSelectBrush(brushhandle);
                impSelectNullPen();
                m_dc.drawPolyPolygon(convertShapeToPolyPolygon(shape));
                impReleaseNullPen();

                break;

            default:
                if (transforms[1] != null) {
                    impApplyTransform(transforms[1]);
                    m_dc.setBrushOrg((int) Math.round(transforms[1].getTranslateX()), (int) Math.round(transforms[1].getTranslateY()));
                } else
                    impApplyCurrentClipAndTransform();

                impSelectBrush(brushhandle);
                impCreatePath(shape);
                m_dc.fillPath();

                break;
        }
        impReleaseBrush(brushhandle);
    }

    /// <summary>
    /// Returns the background color used for clearing a region.
    /// </summary>
    /// <returns>the background color</returns>
    @Override
    public Color getBackground() {
        return m_background;
    }

    /// <summary>
    /// Returns the current Composite in use by this graphics context.
    /// </summary>
    /// <returns>the composite</returns>
    @Override
    public Composite getComposite() {
        return m_composite;
    }

    /// <summary>
    /// Returns the default configuration of the default screen device.
    /// </summary>
    /// <returns>the device configuration</returns>
    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /// <summary>
    /// Returns a FontRenderContext built from the text antialiasing and fractional metrics rendering hints.
    /// </summary>
    /// <returns>the font render context</returns>
    @Override
    public FontRenderContext getFontRenderContext() {
        Object aaHint = m_renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        Object fmHint = m_renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS);

        return new FontRenderContext(
                null,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(aaHint),
                RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fmHint));
    }

    /// <summary>
    /// Returns the current Paint of the Graphics2D context.
    /// </summary>
    /// <returns>the paint</returns>
    @Override
    public Paint getPaint() {
        return m_paint;
    }

    /// <summary>
    /// Returns the value of a single preference for the rendering algorithms.
    /// </summary>
    /// <param name="hintKey">The key corresponding to the hint to get.</param>
    /// <returns>an object representing the value for the specified hint key.</returns>
    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return m_renderingHints.get(hintKey);
    }

    /// <summary>
    /// Gets the preferences for the rendering algorithms.
    /// </summary>
    /// <returns>all rendering hints</returns>
    @Override
    public RenderingHints getRenderingHints() {
        return m_renderingHints;
    }

    /// <summary>
    /// Returns the current Stroke in the Graphics2D context.
    /// </summary>
    /// <returns>the stroke</returns>
    @Override
    public Stroke getStroke() {
        return m_stroke;
    }

    /// <summary>
    /// Gets a copy of the Transform in the Graphics2D context.
    /// </summary>
    /// <returns>the transform, or null if none is set</returns>
    @Override
    public AffineTransform getTransform() {
        return m_affineTransform != null ? (AffineTransform) m_affineTransform.clone() : null;
    }

    /// <summary>
    /// Hit testing is not supported; always reports no intersection.
    /// </summary>
    /// <param name="rect">The specified Rectangle in device space.</param>
    /// <param name="s">The Shape to be checked for intersection with a Rectangle.</param>
    /// <param name="onStroke">flag used to choose between testing the stroked or the filled shape.</param>
    /// <returns>always false</returns>
    @Override
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return false;
    }

    /// <summary>
    /// Concatenates the current Graphics2D Transform with a rotation transform.
    /// </summary>
    /// <param name="theta">The angle of rotation in radians.</param>
    @Override
    public void rotate(double theta) {
        if (m_affineTransform == null)
            m_affineTransform = AffineTransform.getRotateInstance(theta);
        else
            m_affineTransform.rotate(theta);
        impInvalidateTransform();
    }

    /// <summary>
    /// Concatenates the current Graphics2D Transform with a rotation transform around the specified point.
    /// </summary>
    /// <param name="theta">The angle of rotation in radians.</param>
    /// <param name="x">The x coordinate of the origin of the rotation</param>
    /// <param name="y">The y coordinate of the origin of the rotation</param>
    @Override
    public void rotate(double theta, double x, double y) {
        if (m_affineTransform == null)
            m_affineTransform = AffineTransform.getRotateInstance(theta, x, y);
        else
            m_affineTransform.rotate(theta, x, y);
        impInvalidateTransform();
    }

    /// <summary>
    /// Concatenates the current Graphics2D Transform with a scaling transformation.
    /// </summary>
    /// <param name="sx">The amount by which X coordinates in subsequent rendering operations are multiplied relative to previous rendering operations.</param>
    /// <param name="sy">The amount by which Y coordinates in subsequent rendering operations are multiplied relative to previous rendering operations.</param>
    @Override
    public void scale(double sx, double sy) {
        if (m_affineTransform == null)
            m_affineTransform = AffineTransform.getScaleInstance(sx, sy);
        else
            m_affineTransform.scale(sx, sy);
        impInvalidateTransform();
    }

    /// <summary>
    /// Sets the background color for the Graphics2D context. The background color is used for clearing a region.
    /// </summary>
    /// <param name="color">The background color that is used in subsequent calls to clearRect.</param>
    @Override
    public void setBackground(Color color) {
        m_background = color;
    }

    /// <summary>
    /// Sets the Composite for the Graphics2D context and converts it to the raster operation used for drawing.
    /// </summary>
    /// <param name="comp">The Composite object to be used for rendering.</param>
    @Override
    public void setComposite(Composite comp) {
        m_composite = comp;

        Rop2 rop2 = convertComposite(comp);
        // Composites that no converter recognises fall back to plain copy.
        m_rop2 = rop2 != null ? rop2.intValue() : Rop2.COPY_PEN.intValue();
    }

    /// <summary>
    /// Sets the Paint attribute for the Graphics2D context.
    /// </summary>
    /// <param name="paint">The Paint object used to generate color in the rendering process, or null.</param>
    @Override
    public void setPaint(Paint paint) {
        m_paint = paint;
    }

    /// <summary>
    /// Sets the value of a single preference for the rendering algorithms.
    /// </summary>
    /// <param name="hintKey">The key of the hint to be set.</param>
    /// <param name="hintValue">The value indicating preferences for the specified hint category.</param>
    @Override
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        m_renderingHints.put(hintKey, hintValue);
    }

    /// <summary>
    /// Replaces the rendering preferences for rendering algorithms.
    /// </summary>
    /// <param name="hints">the rendering hints to be set</param>
    @Override
    public void setRenderingHints(Map hints) {
        m_renderingHints = new RenderingHints(hints);
    }

    /// <summary>
    /// Sets the Stroke for the Graphics2D context.
    /// </summary>
    /// <param name="s">The Stroke object to be used to stroke a Shape during the rendering process</param>
    @Override
    public void setStroke(Stroke s) {
        m_stroke = s;
    }

    /// <summary>
    /// Overwrites the Transform in the Graphics2D context with a copy of the given one.
    /// </summary>
    /// <param name="tx">The AffineTransform to be used to replace the current transformation. If tx is null, the transformation is cleared.</param>
    @Override
    public void setTransform(AffineTransform tx) {
        if (tx != null)
            m_affineTransform = (AffineTransform) tx.clone();
        else
            m_affineTransform = null;
        impInvalidateTransform();
    }

    /// <summary>
    /// Concatenates the current Graphics2D Transform with a shearing transform.
    /// </summary>
    /// <param name="shx">The multiplier by which coordinates are shifted in the positive X axis direction as a function of their Y coordinate</param>
    /// <param name="shy">The multiplier by which coordinates are shifted in the positive Y axis direction as a function of their X coordinate</param>
    @Override
    public void shear(double shx, double shy) {
        if (m_affineTransform != null)
            m_affineTransform.shear(shx, shy);
        else
            m_affineTransform = AffineTransform.getShearInstance(shx, shy);
        impInvalidateTransform();
    }

    /// <summary>
    /// Composes an AffineTransform object with the Transform in this Graphics2D according to the rule last-specified-first-applied.
    /// </summary>
    /// <param name="tx">The AffineTransform object to be composed with the current Transform</param>
    @Override
    public void transform(AffineTransform tx) {
        if (tx == null)
            return;
        if (m_affineTransform != null)
            m_affineTransform.concatenate(tx);
        else
            m_affineTransform = (AffineTransform) tx.clone();
        impInvalidateTransform();
    }

    /// <summary>
    /// Translates the origin of the Graphics2D context to the point (x, y) in the current coordinate system.
    /// </summary>
    /// <param name="x">the x coordinate of the new origin.</param>
    /// <param name="y">the y coordinate of the new origin.</param>
    @Override
    public void translate(int x, int y) {
        if (m_affineTransform != null)
            m_affineTransform.translate(x, y);
        else
            m_affineTransform = AffineTransform.getTranslateInstance(x, y);
        impInvalidateTransform();
    }

    /// <summary>
    /// Concatenates the current Graphics2D Transform with a translation transform.
    /// </summary>
    /// <param name="tx">The distance to translate along the x-axis.</param>
    /// <param name="ty">The distance to translate along the y-axis.</param>
    @Override
    public void translate(double tx, double ty) {
        if (m_affineTransform != null)
            m_affineTransform.translate(tx, ty);
        else
            m_affineTransform = AffineTransform.getTranslateInstance(tx, ty);
        impInvalidateTransform();
    }

    /// <summary>
    /// Clears the specified rectangle by filling it with the background color.
    /// </summary>
    /// <param name="x">The x coordinate of the rectangle to be cleared.</param>
    /// <param name="y">The y coordinate of the rectangle to be cleared.</param>
    /// <param name="width">The width of the rectangle to be cleared.</param>
    /// <param name="height">The height of the rectangle to be cleared.</param>
    @Override
    public void clearRect(int x, int y, int width, int height) {
        int brushhandle = m_dc.registerGdiObject(new BrushData(m_background));
        m_dc.fillRegion(new RegionData(new Rectangle(x, y, width, height)), brushhandle);
        impReleaseBrush(brushhandle);
    }

    /// <summary>
    /// Intersects the current clip with the rectangle specified by the given coordinates.
    /// </summary>
    /// <param name="x">The x coordinate of the clip rectangle.</param>
    /// <param name="y">The y coordinate of the clip rectangle.</param>
    /// <param name="width">The width of the clip rectangle.</param>
    /// <param name="height">The height of the clip rectangle.</param>
    @Override
    public void clipRect(int x, int y, int width, int height) {
        Area clip = new Area(new Rectangle(x, y, width, height));
        if (m_clip != null)
            m_clip.intersect(clip);
        else
            m_clip = clip;
        impInvalidateClip();
    }

    /// <summary>
    /// Not supported; does nothing.
    /// </summary>
    /// <param name="x">The x coordinate of the source rectangle.</param>
    /// <param name="y">The y coordinate of the source rectangle.</param>
    /// <param name="width">The width of the source rectangle.</param>
    /// <param name="height">The height of the source rectangle.</param>
    /// <param name="dx">The horizontal distance to copy the pixels.</param>
    /// <param name="dy">The vertical distance to copy the pixels.</param>
    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    /// <summary>
    /// Copying this graphics context is not supported.
    /// </summary>
    /// <returns>always null</returns>
    @Override
    public Graphics create() {
        return null;
    }

    /// <summary>
    /// Does nothing.
    /// </summary>
    @Override
    public void dispose() {
    }

    /// <summary>
    /// Draws the outline of the specified arc, which is defined by the specified rectangle and start angle and angular extent.
    /// </summary>
    /// <param name="x">The x coordinate of the upper-left corner of the arc to be drawn.</param>
    /// <param name="y">The y coordinate of the upper-left corner of the arc to be drawn.</param>
    /// <param name="width">The width of the arc to be drawn.</param>
    /// <param name="height">The height of the arc to be drawn.</param>
    /// <param name="startAngle">The beginning angle.</param>
    /// <param name="arcAngle">The angular extent of the arc, relative to the start angle.</param>
    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        Shape shape = new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN);
        draw(shape);
    }

    /// <summary>
    /// Draws the specified image with its top-left corner at (x, y).
    /// </summary>
    /// <param name="img">The specified image to be drawn. This method does nothing if img is null.</param>
    /// <param name="x">The x coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="y">The y coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="observer">Object to be notified about the progress of the color conversion. Can be null.</param>
    /// <returns>true if the image was drawn, false otherwise.</returns>
    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    /// <summary>
    /// Draws the specified image with its top-left corner at (x, y). The background color is ignored.
    /// </summary>
    /// <param name="img">The specified image to be drawn. This method does nothing if img is null.</param>
    /// <param name="x">The x coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="y">The y coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="bgcolor">The background color to draw transparent pixels; ignored.</param>
    /// <param name="observer">Object to be notified about the progress of the color conversion. Can be null.</param>
    /// <returns>true if the image was drawn, false otherwise.</returns>
    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    /// <summary>
    /// Draws the specified image scaled to fit inside the specified rectangle.
    /// </summary>
    /// <param name="img">The specified image to be drawn.</param>
    /// <param name="x">The x coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="y">The y coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="width">The width of the destination rectangle.</param>
    /// <param name="height">The height of the destination rectangle.</param>
    /// <param name="observer">Object to be notified about the progress of the color conversion. Can be null.</param>
    /// <returns>true if the image was drawn, false otherwise.</returns>
    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
        // The scale is the target size over the image size, so an image that reports 0 gives an
        // infinite scale.
        transform.concatenate(AffineTransform.getScaleInstance(width / (double) img.getWidth(observer), height / (double) img.getHeight(observer)));
        return drawImage(img, transform, observer);
    }

    /// <summary>
    /// Draws the specified image scaled to fit inside the specified rectangle. The background color is ignored.
    /// </summary>
    /// <param name="img">The specified image to be drawn.</param>
    /// <param name="x">The x coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="y">The y coordinate of the upper-left corner of the destination rectangle.</param>
    /// <param name="width">The width of the destination rectangle.</param>
    /// <param name="height">The height of the destination rectangle.</param>
    /// <param name="bgcolor">The background color to draw transparent pixels; ignored.</param>
    /// <param name="observer">Object to be notified about the progress of the color conversion. Can be null.</param>
    /// <returns>true if the image was drawn, false otherwise.</returns>
    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
        transform.concatenate(AffineTransform.getScaleInstance(width / (double) img.getWidth(observer), height / (double) img.getHeight(observer)));
        return drawImage(img, transform, observer);
    }

    /// <summary>
    /// Draws the portion of the specified image from the source rectangle into the specified destination rectangle.
    /// Only BufferedImage sources are supported.
    /// </summary>
    /// <param name="img">The specified image to be drawn.</param>
    /// <param name="dx1">The x coordinate of the first corner of the destination rectangle.</param>
    /// <param name="dy1">The y coordinate of the first corner of the destination rectangle.</param>
    /// <param name="dx2">The x coordinate of the second corner of the destination rectangle.</param>
    /// <param name="dy2">The y coordinate of the second corner of the destination rectangle.</param>
    /// <param name="sx1">The x coordinate of the first corner of the source rectangle.</param>
    /// <param name="sy1">The y coordinate of the first corner of the source rectangle.</param>
    /// <param name="sx2">The x coordinate of the second corner of the source rectangle.</param>
    /// <param name="sy2">The y coordinate of the second corner of the source rectangle.</param>
    /// <param name="observer">object to be notified as more of the image is scaled and converted.</param>
    /// <returns>true if the image was drawn, false otherwise.</returns>
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        BufferedImage bufSubImg = null;
        if (img instanceof BufferedImage) {
            BufferedImage bufImg = (BufferedImage) img;
            // Corners may come in either order; min and abs normalise them. Non-BufferedImage
            // sources return false.
            bufSubImg = bufImg.getSubimage(Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1), Math.abs(sy2 - sy1));
        }

        if (bufSubImg != null)
            return drawImage(bufSubImg, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), observer);

        return false;
    }

    /// <summary>
    /// Draws the portion of the specified image from the source rectangle into the specified destination rectangle. The background color is ignored.
    /// </summary>
    /// <param name="img">The specified image to be drawn.</param>
    /// <param name="dx1">The x coordinate of the first corner of the destination rectangle.</param>
    /// <param name="dy1">The y coordinate of the first corner of the destination rectangle.</param>
    /// <param name="dx2">The x coordinate of the second corner of the destination rectangle.</param>
    /// <param name="dy2">The y coordinate of the second corner of the destination rectangle.</param>
    /// <param name="sx1">The x coordinate of the first corner of the source rectangle.</param>
    /// <param name="sy1">The y coordinate of the first corner of the source rectangle.</param>
    /// <param name="sx2">The x coordinate of the second corner of the source rectangle.</param>
    /// <param name="sy2">The y coordinate of the second corner of the source rectangle.</param>
    /// <param name="bgcolor">The background color to paint under the non-opaque portions of the image; ignored.</param>
    /// <param name="observer">object to be notified as more of the image is scaled and converted.</param>
    /// <returns>true if the image was drawn, false otherwise.</returns>
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    /// <summary>
    /// Draws a line between the points (x1, y1) and (x2, y2) in this graphics context's coordinate system.
    /// </summary>
    /// <param name="x1">The first point's x coordinate.</param>
    /// <param name="y1">The first point's y coordinate.</param>
    /// <param name="x2">The second point's x coordinate.</param>
    /// <param name="y2">The second point's y coordinate.</param>
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        Shape shape = new Line2D.Double(x1, y1, x2, y2);
        draw(shape);
    }

    /// <summary>
    /// Draws the outline of an oval that fits within the rectangle specified by the x, y, width, and height arguments.
    /// </summary>
    /// <param name="x">The x coordinate of the upper left corner of the oval to be drawn.</param>
    /// <param name="y">The y coordinate of the upper left corner of the oval to be drawn.</param>
    /// <param name="width">The width of the oval to be drawn.</param>
    /// <param name="height">The height of the oval to be drawn.</param>
    @Override
    public void drawOval(int x, int y, int width, int height) {
        Shape shape = new Ellipse2D.Double(x, y, width, height);
        draw(shape);
    }

    /// <summary>
    /// Draws a closed polygon defined by arrays of x and y coordinates.
    /// </summary>
    /// <param name="xPoints">an array of x coordinates.</param>
    /// <param name="yPoints">an array of y coordinates.</param>
    /// <param name="nPoints">the total number of points.</param>
    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        // Only nPoints == 0 returns early; the arrays must hold at least nPoints entries.
        if (nPoints == 0)
            return;

        GeneralPath shape = new GeneralPath();
        shape.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++)
            shape.lineTo(xPoints[i], yPoints[i]);

        shape.closePath();
        draw(shape);
    }

    /// <summary>
    /// Draws a sequence of connected lines defined by arrays of x and y coordinates. The figure is not closed.
    /// </summary>
    /// <param name="xPoints">an array of x coordinates.</param>
    /// <param name="yPoints">an array of y coordinates.</param>
    /// <param name="nPoints">the total number of points.</param>
    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        if (nPoints == 0)
            return;

        GeneralPath shape = new GeneralPath();
        shape.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++)
            shape.lineTo(xPoints[i], yPoints[i]);

        draw(shape);
    }

    /// <summary>
    /// Draws an outlined round-cornered rectangle.
    /// </summary>
    /// <param name="x">the x coordinate of the rectangle to be drawn.</param>
    /// <param name="y">the y coordinate of the rectangle to be drawn.</param>
    /// <param name="width">the width of the rectangle to be drawn.</param>
    /// <param name="height">the height of the rectangle to be drawn.</param>
    /// <param name="arcWidth">the horizontal diameter of the arc at the four corners.</param>
    /// <param name="arcHeight">the vertical diameter of the arc at the four corners.</param>
    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        Shape shape = new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight);
        draw(shape);
    }

    /// <summary>
    /// Fills a pie-shaped arc defined by the specified rectangle, start angle and angular extent.
    /// </summary>
    /// <param name="x">the x coordinate of the upper-left corner of the arc to be filled.</param>
    /// <param name="y">the y coordinate of the upper-left corner of the arc to be filled.</param>
    /// <param name="width">the width of the arc to be filled.</param>
    /// <param name="height">the height of the arc to be filled.</param>
    /// <param name="startAngle">the beginning angle.</param>
    /// <param name="arcAngle">the angular extent of the arc, relative to the start angle.</param>
    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        Shape shape = new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE);
        fill(shape);
    }

    /// <summary>
    /// Fills an oval bounded by the specified rectangle.
    /// </summary>
    /// <param name="x">the x coordinate of the upper left corner of the oval to be filled.</param>
    /// <param name="y">the y coordinate of the upper left corner of the oval to be filled.</param>
    /// <param name="width">the width of the oval to be filled.</param>
    /// <param name="height">the height of the oval to be filled.</param>
    @Override
    public void fillOval(int x, int y, int width, int height) {
        Shape shape = new Ellipse2D.Float(x, y, width, height);
        fill(shape);
    }

    /// <summary>
    /// Not supported; does nothing.
    /// </summary>
    /// <param name="xPoints">an array of x coordinates.</param>
    /// <param name="yPoints">an array of y coordinates.</param>
    /// <param name="nPoints">the total number of points.</param>
    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    }

    /// <summary>
    /// Fills the specified rectangle.
    /// </summary>
    /// <param name="x">the x coordinate of the rectangle to be filled.</param>
    /// <param name="y">the y coordinate of the rectangle to be filled.</param>
    /// <param name="width">the width of the rectangle to be filled.</param>
    /// <param name="height">the height of the rectangle to be filled.</param>
    @Override
    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle(x, y, width, height));
    }

    /// <summary>
    /// Fills the specified rounded corner rectangle.
    /// </summary>
    /// <param name="x">the x coordinate of the rectangle to be filled.</param>
    /// <param name="y">the y coordinate of the rectangle to be filled.</param>
    /// <param name="width">the width of the rectangle to be filled.</param>
    /// <param name="height">the height of the rectangle to be filled.</param>
    /// <param name="arcWidth">the horizontal diameter of the arc at the four corners.</param>
    /// <param name="arcHeight">the vertical diameter of the arc at the four corners.</param>
    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        Shape shape = new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight);
        fill(shape);
    }

    /// <summary>
    /// Gets the current clipping area.
    /// </summary>
    /// <returns>a copy of the current clipping area, or null if no clip is set.</returns>
    @Override
    public Shape getClip() {
        return m_clip != null ? (Shape) m_clip.clone() : null;
    }

    /// <summary>
    /// Returns the bounding rectangle of the current clipping area.
    /// </summary>
    /// <returns>the bounding rectangle of the current clipping area or null if no clip is set.</returns>
    @Override
    public Rectangle getClipBounds() {
        return m_clip != null ? m_clip.getBounds() : null;
    }

    /// <summary>
    /// Gets this graphics context's current color.
    /// </summary>
    /// <returns>this graphics context's current color.</returns>
    @Override
    public Color getColor() {
        return m_color;
    }

    /// <summary>
    /// Gets the current font.
    /// </summary>
    /// <returns>this graphics context's current font.</returns>
    @Override
    public Font getFont() {
        return m_font;
    }

    /// <summary>
    /// Gets the font metrics for the specified font.
    /// </summary>
    /// <param name="f">the specified font</param>
    /// <returns>the font metrics for the specified font.</returns>
    @Override
    public FontMetrics getFontMetrics(Font f) {
        return Toolkit.getDefaultToolkit().getFontMetrics(f);
    }

    /// <summary>
    /// Sets the current clip to the specified shape.
    /// </summary>
    /// <param name="clip">the Shape to use to set the clip. If null is specified, the clip is cleared.</param>
    @Override
    public void setClip(Shape clip) {
        m_clip = clip != null ? new Area(clip) : null;
        impInvalidateClip();
    }

    /// <summary>
    /// Sets the current clip to the rectangle specified by the given coordinates.
    /// </summary>
    /// <param name="x">the x coordinate of the new clip rectangle.</param>
    /// <param name="y">the y coordinate of the new clip rectangle.</param>
    /// <param name="width">the width of the new clip rectangle.</param>
    /// <param name="height">the height of the new clip rectangle.</param>
    @Override
    public void setClip(int x, int y, int width, int height) {
        m_clip = new Area(new Rectangle(x, y, width, height));
        impInvalidateClip();
    }

    /// <summary>
    /// Sets this graphics context's current color to the specified color.
    /// </summary>
    /// <param name="color">the new rendering color.</param>
    @Override
    public void setColor(Color color) {
        m_color = color;
    }

    /// <summary>
    /// Sets this graphics context's font to the specified font.
    /// </summary>
    /// <param name="font">the font.</param>
    @Override
    public void setFont(java.awt.Font font) {
        m_font = font;
    }

    /// <summary>
    /// Does nothing.
    /// </summary>
    @Override
    public void setPaintMode() {
    }

    /// <summary>
    /// Stores the XOR alternation color.
    /// </summary>
    /// <param name="color">the XOR alternation color</param>
    @Override
    public void setXORMode(Color color) {
        m_xorMode = color;
    }

    private TextureBrushData convertPaintToTexture(Paint paint, AffineTransform worldToDeviceTransform, Shape shapeToFill, Rectangle[] deviceCoordinates) throws MetafilesException {
        Shape shape = worldToDeviceTransform != null ? worldToDeviceTransform.createTransformedShape(shapeToFill) : shapeToFill;

        PaintContext pc = null;
        try {
            Rectangle rc = shape.getBounds();

            if (!m_dc.getDeviceCap(1)) {
                // When the device lacks capability 1, the texture rectangle is extended toward the
                // origin by a fraction of its offset modulo its size. For x = 250 and width 100,
                // dx = round(50 / 3) = 17. The width and height grow by the same amount, so the
                // far edge stays where it was. A zero-width or zero-height bounds would make this
                // divide by zero.
                int dx = Math.round((float) (rc.x % rc.width) / ((int) (rc.x / rc.width + 1)));
                int dy = Math.round((float) (rc.y % rc.height) / ((int) (rc.y / rc.height + 1)));

                rc.x -= dx;
                rc.y -= dy;
                rc.width += dx;
                rc.height += dy;
            }

            deviceCoordinates[0] = rc;
            // The paint is rendered in device space over the enlarged rectangle, and its user
            // bounds come from the untransformed shape. The resulting raster is copied into a
            // writable one so the BufferedImage does not share the context's raster, which is
            // disposed in the finally block.
            pc = paint.createContext(ColorModel.getRGBdefault(), rc, shapeToFill.getBounds2D(), worldToDeviceTransform != null ? worldToDeviceTransform : new AffineTransform(), m_renderingHints);

            ColorModel cm = pc.getColorModel();
            Raster raster = pc.getRaster(rc.x, rc.y, rc.width, rc.height);
            WritableRaster copyRaster = raster.createCompatibleWritableRaster();
            copyRaster.setDataElements(0, 0, raster);
            BufferedImage image = new BufferedImage(cm, copyRaster, false, null);

            int[] usage = new int[1];
            return new TextureBrushData((short) 6, (short) 0, new BitmapData(image, false, usage));
        } finally {
            if (pc != null)
                pc.dispose();
        }
    }

    private static boolean convertTransformToWindowAndViewport(AffineTransform affineTransform, Rectangle[] rectangle) {
        // A null or identity transform maps to a 1:1 window and viewport at the origin.
        if (affineTransform == null || affineTransform.isIdentity()) {
            rectangle[0] = new Rectangle(0, 0, 1, 1);
            rectangle[1] = new Rectangle(0, 0, 1, 1);
            return true;
        }

        double scaleX = affineTransform.getScaleX();
        double scaleY = affineTransform.getScaleY();
        double shearX = affineTransform.getShearX();
        double shearY = affineTransform.getShearY();

        double norm = Math.abs(scaleX) + Math.abs(scaleY) + Math.abs(shearX) + Math.abs(shearY);
        // The transform maps to a window/viewport pair only when the shear part is under 0.01% of
        // the total coefficient magnitude; otherwise it returns false and rectangle is left
        // unchanged.
        if ((Math.abs(shearX) + Math.abs(shearY)) / norm < 0.0001) {
            long fracX = convertFloatToFraction(scaleX, 0x7fff);
            long fracY = convertFloatToFraction(scaleY, 0x7fff);
            // The window extents take the denominators (low dwords) of the scale fractions, and
            // the viewport extents take the numerators (high dwords), so viewport/window equals
            // the scale. The translation becomes the viewport origin.
            rectangle[0] = new Rectangle(0, 0, (int) (fracX & 0xffffffffL), (int) (fracY & 0xffffffffL));
            rectangle[1] = new Rectangle((int) (Math.round(affineTransform.getTranslateX())), (int) (Math.round(affineTransform.getTranslateY())), (int) (fracX >> 32), (int) (fracY >> 32));
            return true;
        }

        return false;
    }

    /// <summary>
    /// Converts float to fraction, not exceeding the specified limit.
    /// </summary>
    /// <param name="num">Number to convert.</param>
    /// <param name="l">Limit, upper was not exceed</param>
    /// <returns>Return fraction. Numerator is a high dword, denominator - low dword</returns>
    public static long convertFloatToFraction(double num, int l) {
        int sign = 1;
        if (num < 0) {
            sign = -1;
            num = -num;
        }

        // grow the power-of-two denominator while the scaled numerator still fits
        long z = 1;
        // Doubles the power-of-two denominator z while num*z stays below about 4.6e18, so the
        // rounded numerator fits in a long; for num = 0.75 the loop ends with z = 2^62 and n = 3 *
        // 2^60.
        while (z <= 4611686018427387903l && num * z <= 4611686018427388E3)
            z <<= 1;

        long n = Math.round(num * z);
        // Strips common factors of 16 and then of 2 from numerator and denominator; 0.75 reduces
        // to n = 3, z = 4 before any prime search runs.
        while ((n & 0xf) == 0 && (z & 0xf) == 0) {
            n >>= 4;
            z >>= 4;
        }
        while ((n & 1) == 0 && (z & 1) == 0) {
            n >>= 1;
            z >>= 1;
        }

        // Until both parts fit the limit, each pass divides numerator and denominator by the prime
        // from the table whose nearest multiples (rounded down or up) give the quotient closest to
        // num. Each pass shrinks both by at least a factor of 2, so the loop ends.
        while (n > l || z > l) {
            double min = Double.MAX_VALUE;
            int np = 0, zp = 0, pr = 0;

            for (int i = primeNumbers.length - 1; i >= 0; i--) {
                int p = primeNumbers[i];
                int nm = (int) (n % p);
                int zm = (int) (z % p);
                double k;
                // Candidate with both parts rounded down to a multiple of p; the other three
                // candidates round the numerator, the denominator or both up instead.
                k = Math.abs((((double) n) - nm) / (z - zm) - num) ;
                if (k < min) {
                    min = k;
                    pr = p;
                    np = -nm;
                    zp = -zm;
                }

                k = Math.abs((((double) n) + p - nm) / (z - zm) - num) ;
                if (k < min) {
                    min = k;
                    pr = p;
                    np = p - nm;
                    zp = -zm;
                }

                k = Math.abs((((double) n) - nm) / (z + p - zm) - num) ;
                if (k < min) {
                    min = k;
                    pr = p;
                    np = -nm;
                    zp = p - zm;
                }

                k = Math.abs((((double) n) + p - nm) / (z + p - zm) - num) ;
                if (k < min) {
                    min = k;
                    pr = p;
                    np = p - nm;
                    zp = p - zm;
                }
            }
            // np and zp make n + np and z + zp exact multiples of pr, so these divisions leave no
            // remainder.
            n = (n + np) / pr;
            z = (z + zp) / pr;
        }

        // The sign is applied after reduction; the result holds the signed numerator in the high
        // 32 bits and the denominator in the low 32 bits. With limit 0x7fff, for example, 0.75 is
        // returned as (3 << 32) | 4.
        n *= sign;
        return (n << 32 & 0xffffffff00000000L) | (int) z;
    }

    /// <summary>
    /// Retrieves the type of the subpath starting at the iterator's current position.
    /// </summary>
    private static int getSubpathType(PathIterator subpath) {
        float[] c = new float[6];
        int pointCount = 0;
        int lastType = 0;
        float x1 = 0, y1 = 0;
        float x0 = 0, y0 = 0;
        boolean containsCurve = false;
        boolean containsLine = false;
        boolean closed = false;

        // Consumes one subpath: it stops at the next MOVETO and leaves it unread, so getShapeType
        // can call this repeatedly until the iterator is done.
        loop:
        for (; !subpath.isDone(); subpath.next()) {
            lastType = subpath.currentSegment(c);
            pointCount++;

            switch (lastType) {
                case PathIterator.SEG_MOVETO:
                    // the next subpath starts here; leave it for the next call
                    if (pointCount > 1)
                        break loop;

                    x0 = x1 = c[0];
                    y0 = y1 = c[1];
                    break;

                // CLOSE falls through to LINETO as a segment back to the subpath's start point.
                case PathIterator.SEG_CLOSE:
                    c[0] = x0;
                    c[1] = y0;
                case PathIterator.SEG_LINETO:
                    // A segment that moves on both axes at once marks the subpath as a general
                    // line. A segment back onto the same point is not counted, so pointCount
                    // measures distinct axis-aligned vertices; fewer than 6 (move, three or four
                    // edges, close) is treated as a single rectangle.
                    if (x1 != c[0] && y1 != c[1] )
                        containsLine = true;
                    else if (x1 == c[0] && y1 == c[1] )
                        pointCount--;
                    x1 = c[0];
                    y1 = c[1];
                    break;

                case PathIterator.SEG_QUADTO:
                    containsCurve = true;
                    x1 = c[2];
                    y1 = c[3];
                    break;

                case PathIterator.SEG_CUBICTO:
                    containsCurve = true;
                    x1 = c[4];
                    y1 = c[5];
                    break;
            }
        }

        // A subpath counts as closed only if its final segment was CLOSE.
        closed = lastType == PathIterator.SEG_CLOSE;
        int ret = SHAPE_TYPE_NONE;
        if (containsCurve)
            ret = SHAPE_TYPE_FREEFORM;
        else if (containsLine)
            ret = closed ? SHAPE_TYPE_POLYGON : SHAPE_TYPE_POLYLINE;
        else if (closed)
            ret = pointCount < 6 ? SHAPE_TYPE_RECTANGLE : SHAPE_TYPE_POLYRECT;
        else
            ret = SHAPE_TYPE_POLYLINE;

        return ret;
    }

    /**
     * Combines subpath kinds: rectangles plus rectangles give POLYRECT, open lines give
     * POLYPOLYLINE, and polygons give POLYPOLYGON. Mixing open and closed kinds, or any curve,
     * yields FREEFORM. Mixing rectangles with polygons yields POLYPOLYGON. An empty path stays
     * NONE.
     */
    private static int getShapeType(Shape shape) {
        int ret = SHAPE_TYPE_NONE;

        PathIterator it = shape.getPathIterator(null);
        while (!it.isDone()) {
            int st = getSubpathType(it);
            switch (st) {
                case SHAPE_TYPE_RECTANGLE:
                case SHAPE_TYPE_POLYRECT:
                    if (ret == SHAPE_TYPE_NONE)
                        ret = st;
                    else if (ret == SHAPE_TYPE_RECTANGLE || ret == SHAPE_TYPE_POLYRECT)
                        ret = SHAPE_TYPE_POLYRECT;
                    else if (ret == SHAPE_TYPE_POLYLINE)
                        ret = SHAPE_TYPE_FREEFORM;
                    else
                        ret = SHAPE_TYPE_POLYPOLYGON;

                    break;

                case SHAPE_TYPE_POLYLINE:
                    if (ret == SHAPE_TYPE_NONE)
                        ret = st;
                    else if (ret == SHAPE_TYPE_POLYLINE || ret == SHAPE_TYPE_POLYPOLYLINE)
                        ret = SHAPE_TYPE_POLYPOLYLINE;
                    else
                        ret = SHAPE_TYPE_FREEFORM;

                    break;

                case SHAPE_TYPE_POLYGON:
                    if (ret == SHAPE_TYPE_NONE)
                        ret = SHAPE_TYPE_POLYGON;
                    else if (ret == SHAPE_TYPE_POLYGON || ret == SHAPE_TYPE_POLYPOLYGON)
                        ret = SHAPE_TYPE_POLYPOLYGON;
                    else
                        ret = SHAPE_TYPE_FREEFORM;

                    break;

                case SHAPE_TYPE_FREEFORM:
                    // A curve anywhere forces a GDI path, so the remaining subpaths need not be
                    // examined.
                    return SHAPE_TYPE_FREEFORM;
            }
        }

        return ret;
    }

    private static Rectangle convertShapeToRectangle(Shape shapeToFill) {
        return shapeToFill.getBounds();
    }

    /**
     * Builds a region from axis-aligned shapes. Distinct vertex coordinates split the plane into a
     * grid, each cell's centre is tested with shape.contains, and consecutive inside cells in a
     * row are merged into one rectangle. This yields only approximate rectangles for
     * non-rectilinear input, and curves are rejected outright.
     */
    private static RegionData convertShapeToRegion(Shape shape) {
        java.util.List<Rectangle> regionRectes = new ArrayList<Rectangle>();
        java.util.TreeSet<java.lang.Float> xCoords = new java.util.TreeSet<java.lang.Float>();
        java.util.TreeSet<java.lang.Float> yCoords = new java.util.TreeSet<java.lang.Float>();

        PathIterator it = shape.getPathIterator(null);
        while (!it.isDone()) {
            float[] c = new float[6];
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    xCoords.add(new java.lang.Float(c[0]));
                    yCoords.add(new java.lang.Float(c[1]));
                    break;

                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    throw new AssertionError("Can\'t convert curves to GDI region.");
            }

            it.next();
        }

        java.util.Iterator<java.lang.Float> yIt = yCoords.iterator();
        java.util.Iterator<java.lang.Float> xIt = xCoords.iterator();
        // A path without vertices becomes an empty region rather than no region.
        if (!xIt.hasNext() || !yIt.hasNext())
            return new RegionData(new Rectangle(0, 0, 0, 0));

        float oldY = yIt.next();
        while (yIt.hasNext()) {
            float curY = yIt.next();
            int rY;
            // Bands that collapse to the same integer row are skipped, but oldY stays put, so the
            // next band starts from the earlier edge.
            if ((rY = Math.round(oldY)) == (Math.round(curY)))
                continue;

            Iterator<java.lang.Float> xItLocal = xCoords.iterator();

            float oldX = xItLocal.next();
            float startX = Float.NaN;

            float localY = (oldY + curY) / 2f;

            while (xItLocal.hasNext()) {
                float curX = xItLocal.next();

                if (shape.contains((oldX + curX) / 2f, localY)) {
                    if (Float.isNaN(startX))
                        startX = oldX;
                } else if (!Float.isNaN(startX)) {
                    int lX = Math.round(startX);
                    int localWidth = Math.round(oldX) - lX;
                    regionRectes.add(new Rectangle(lX, rY, localWidth, Math.round(curY) - rY));

                    startX = Float.NaN;
                }

                oldX = curX;
            }

            // Closes a run of inside cells that reaches the last x coordinate.
            if (!Float.isNaN(startX)) {
                int lX = Math.round(startX);
                int localWidth = Math.round(oldX) - lX;
                regionRectes.add(new Rectangle(lX, rY, localWidth, Math.round(curY) - rY));

                startX = Float.NaN;
            }

            oldY = curY;
        }

        return new RegionData(regionRectes.toArray(new Rectangle[regionRectes.size()]));
    }

    private void impSetClipRegion(RegionData region) {
        m_dc.selectClipRegion(region);
    }

    private void impSetClipPath(Shape clip) {
        impCreatePath(clip);
        m_dc.selectClipPath();
    }

    private void impCreatePath(Shape shape) {
        // Java's non-zero winding maps to fill mode 2 (winding) and even-odd maps to 1
        // (alternate). The mode is sent only when it changes from the last value set.
        int fillMode = shape.getPathIterator(null).getWindingRule() == PathIterator.WIND_NON_ZERO ? 2 : 1;
        if (fillMode != m_fillModeSet) {
            m_dc.setFillMode(fillMode);
            m_fillModeSet = fillMode;
        }

        m_dc.setPath(shape);
    }

    private Point[] convertShapeToPolygon(Shape shape) {
        java.util.ArrayList<Point> pts = new java.util.ArrayList<Point>();

        float[] c = new float[6];
        PathIterator pi = shape.getPathIterator(null);
        int segment;
        while (!pi.isDone()) {
            segment = pi.currentSegment(c);
            switch (segment) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    pts.add(new Point(Math.round(c[0]), Math.round(c[1])));
                    break;

                case PathIterator.SEG_CLOSE:
                    break;

                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }
            pi.next();
        }

        return pts.toArray(new Point[pts.size()]);
    }

    private Point[][] convertShapeToPolyPolygon(Shape shape) {
        java.util.ArrayList<Point[]> polygons = new java.util.ArrayList<Point[]>();
        java.util.ArrayList<Point> pts = new java.util.ArrayList<Point>();

        float[] c = new float[6];
        PathIterator pi = shape.getPathIterator(null);
        int segment;
        while (!pi.isDone()) {
            segment = pi.currentSegment(c);
            switch (segment) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    pts.add(new Point(Math.round(c[0]), Math.round(c[1])));
                    break;

                case PathIterator.SEG_CLOSE:
                    polygons.add(pts.toArray(new Point[pts.size()]));
                    pts.clear();
                    break;

                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }
            pi.next();
        }

        return polygons.toArray(new Point[polygons.size()][]);
    }

    private Point[] convertShapeToPolyLine(Shape shape) {
        java.util.ArrayList<Point> pts = new java.util.ArrayList<Point>();

        float[] c = new float[6];
        float xB = 0, yB = 0;

        PathIterator pi = shape.getPathIterator(null);
        int segment;
        while (!pi.isDone()) {
            segment = pi.currentSegment(c);
            switch (segment) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    pts.add(new Point(Math.round(c[0]), Math.round(c[1])));
                    break;

                case PathIterator.SEG_CLOSE:
                    // CLOSE repeats the first point so the stroked outline returns to its start;
                    // with several subpaths this is the first point of the whole path.
                    pts.add((Point) pts.get(0).clone());
                    break;

                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polyline");
            }
            pi.next();
        }

        return pts.toArray(new Point[pts.size()]);
    }

    private Point[][] convertShapeToPolyPolyline(Shape shape) {
        java.util.ArrayList<Point[]> polylines = new java.util.ArrayList<Point[]>();
        java.util.ArrayList<Point> pts = new java.util.ArrayList<Point>();

        float[] c = new float[6];
        PathIterator pi = shape.getPathIterator(null);
        int segment;
        while (!pi.isDone()) {
            segment = pi.currentSegment(c);
            switch (segment) {
                case PathIterator.SEG_MOVETO:
                    // Each MOVETO after the first flushes the collected points as one polyline,
                    // then falls through to start the next one with this point.
                    if (pts.size() != 0) {
                        polylines.add(pts.toArray(new Point[pts.size()]));
                        pts.clear();
                    }
                case PathIterator.SEG_LINETO:
                    pts.add(new Point(Math.round(c[0]), Math.round(c[1])));
                    break;

                case PathIterator.SEG_CLOSE:
                    pts.add((Point) pts.get(0).clone());
                    break;

                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polypolyline");
            }
            pi.next();
        }

        if (pts.size() != 0)
            polylines.add(pts.toArray(new Point[pts.size()]));

        return polylines.toArray(new Point[polylines.size()][]);
    }

    /// <summary>
    /// Converts given Paint directly to BrushData object, if can, else to TextureBrushData object, else to BrushData object
    /// </summary>
    private Object convertPaintToBrush(Paint paint, Shape shapeToFill, AffineTransform[] pre_local) {
        BrushInfo info = convertPaint(paint);
        // Only simple brushes (advancedType 0) convert directly. Brush type 5 carries an image,
        // and it becomes a texture brush only when the tile matches the image size and the device
        // reports capability 1; every other case falls through to rendering the paint.
        if (info != null && info.advancedType != 1 && info.advancedType == 0)
            if (info.brushType != 5) {
                BrushData brush = new BrushData();
                brush.color = info.color;
                brush.style = info.brushType;
                brush.hatch = info.hatchStyle != null ? info.hatchStyle.intValue() : 0;

                return brush;
            } else {
                try {
                    int[] usage = new int[1];
                    Rectangle mappingIntegerBounds = new Rectangle(0, 0, info.image.getWidth(), info.image.getHeight());
                    if (info.tile.width == mappingIntegerBounds.width
                            && info.tile.height == mappingIntegerBounds.height
                            && m_dc.getDeviceCap(1)) {
                        // pre_local[0] maps the shape into tile space, and pre_local[1] maps from
                        // there back to device space including the current transform, so callers
                        // draw the transformed shape under the second transform and get the same
                        // placement.
                        if (pre_local != null) {
                            pre_local[1] = Util.createMappingTransform(mappingIntegerBounds, info.tile);
                            if (m_affineTransform != null)
                                pre_local[1].preConcatenate(m_affineTransform);

                            pre_local[0] = Util.createMappingTransform(info.tile, mappingIntegerBounds);
                        }
                        return new TextureBrushData((short) 6, (short) 0, new BitmapData(info.image, false, usage));
                    }
                }
                // fall back to the PaintContext based conversion below
                catch (MetafilesException ex) {
                }
            }

        // create TextureBrushData via PaintContext
        try {
            Rectangle[] mappingDeviceBounds = new Rectangle[1];
            TextureBrushData texBrush = convertPaintToTexture(paint, m_affineTransform, shapeToFill, mappingDeviceBounds);
            if (pre_local != null) {
                Rectangle mappingIntegerBounds = new Rectangle(0, 0, texBrush.texture.image.getWidth(), texBrush.texture.image.getHeight());
                // Here the texture already lives in device space. pre_local[0] takes user space
                // through the current transform into texture pixels, and pre_local[1] maps those
                // pixels back onto the device rectangle.
                pre_local[1] = Util.createMappingTransform(mappingIntegerBounds, mappingDeviceBounds[0]);
                pre_local[0] = Util.createMappingTransform(mappingDeviceBounds[0], mappingIntegerBounds);
                if (m_affineTransform != null)
                    pre_local[0].concatenate(m_affineTransform);
            }

            return texBrush;
        }
        // if creation failed, create gray colored BrushData
        catch (MetafilesException ex) {
            // If texture creation fails, the fill falls back to gray rather than skipping the
            // draw.
            return new BrushData(Color.gray);
        }
    }

    private PenData convertStrokeToPen(Stroke stroke, BrushData brush) {
        PenInfo info = convertStroke(stroke);
        if (info != null) {
            PenData pen = new PenData();

            pen.Brush = brush;
            // Bit 0x10000 is always added to the converted pen style.
            pen.PenStyle = info.penStyle | 0x10000;
            pen.Width = info.penWidth;
            pen.Dashes = info.customDash;

            return pen;
        }

        return null;
    }

    private void impSelectBrush(int brushHandle) {
        if (m_brushSelected != brushHandle) {
            m_brushSelected = brushHandle;
            m_dc.selectObject(brushHandle);
        }
    }

    private void impReleaseBrush(int brushHandle) {
        m_dc.releaseGdiObject(brushHandle);
    }

    private void impSelectCurrentBrush(Shape shape) {
        Object brush = convertPaintToBrush(m_paint, shape, null);
        if (brush != null) {
            int brushHandle = m_dc.registerGdiObject(brush);
            if (m_brushSelected != brushHandle) {
                // The handle is stored in m_penSelected, not m_brushSelected.
                m_penSelected = brushHandle;
                m_dc.selectObject(brushHandle);
            }
        }
    }

    private void impReleaseCurrentBrush(Shape shape) {
        Object brush = convertPaintToBrush(m_paint, shape, null);
        if (brush != null) {
            int brushHandle = m_dc.registerGdiObject(brush);
            if (m_brushSelected != brushHandle)
                m_dc.releaseGdiObject(brushHandle);
        }
    }

    private void impSelectNullBrush() {
        if (m_brushSelected == -1)
            return;

        m_brushSelected = -1;
        m_dc.selectObject(m_dc.registerGdiObject(BrushData.NULL_BRUSH));
    }

    private void impSelectPen(int penHandle) {
        if (m_penSelected == penHandle)
            return;

        m_penSelected = penHandle;
        m_dc.selectObject(penHandle);
    }

    private void impReleasePen(int penHandle) {
        m_dc.releaseGdiObject(penHandle);
    }

    private void impSelectFont(int fontHandle) {
        if (m_fontSelected != fontHandle) {
            m_dc.selectObject(fontHandle);
            m_fontSelected = fontHandle;
        }
    }

    private void impReleaseFont(int fontHandle) {
        m_dc.releaseGdiObject(fontHandle);
    }

    private int impSelectCurrentFont() {
        int fontHandle = m_dc.registerGdiObject(new FontData(m_font));
        impSelectFont(fontHandle);

        return fontHandle;
    }

    /// <summary>
    /// Applies the current transform if it has changed or is not yet set, then the clip and raster operation
    /// </summary>
    private void impApplyCurrentClipAndTransform() {
        // The transform is re-sent when it was marked changed (-1) or when none was set and a
        // non-identity one now exists. Sending it invalidates a clip that was already set, because
        // the clip is emitted in transformed coordinates.
        boolean notIdentity = m_affineTransform != null && !m_affineTransform.isIdentity();
        if (m_affineTransformSet < 0 || (m_affineTransformSet == 0 && notIdentity)) {
            m_dc.setTransform(m_affineTransform);
            m_affineTransformSet = notIdentity ? 1 : 0;
            if (m_clipSet > 0)
                m_clipSet = -1;
        }

        impApplyClip(m_affineTransform);

        // The raster operation is sent only when one has been chosen by setComposite (m_rop2
        // starts at -1).
        if (m_rop2 != m_rop2Applied && m_rop2 >= 0)
            m_dc.setRop2(m_rop2);
    }

    private void impApplyClip(AffineTransform affineTransform) {
        boolean notIdentity = affineTransform != null && !affineTransform.isIdentity();
        // The clip is emitted when marked changed, or when none was emitted and one now exists.
        // Rectilinear clips become regions in transformed coordinates; any other clip becomes a
        // path from the untransformed area.
        if (m_clipSet < 0 || (m_clipSet == 0 && m_clip != null))
            if (m_clip == null) {
                m_dc.resetClip();
                m_clipSet = 0;
            } else {
                Shape transedShape = notIdentity ? affineTransform.createTransformedShape(m_clip) : m_clip;
                int type = getShapeType(transedShape);
                if (type == SHAPE_TYPE_RECTANGLE || type == SHAPE_TYPE_POLYRECT)
                    m_dc.selectClipRegion(convertShapeToRegion(transedShape));
                else {
                    impCreatePath(m_clip);
                    m_dc.selectClipPath();
                }
                m_clipSet = 1;
            }
    }

    private void impApplyTransform(AffineTransform affineTransform) {
        m_dc.setTransform(affineTransform);
        // A non-identity temporary transform is marked -1 (changed), so the next
        // impApplyCurrentClipAndTransform restores the current transform.
        m_affineTransformSet = (affineTransform != null && !affineTransform.isIdentity()) ? -1 : 0;
        impInvalidateClip();
        impApplyClip(affineTransform);

        if (m_rop2 != m_rop2Applied && m_rop2 >= 0)
            m_dc.setRop2(m_rop2);
    }

    /**
     * Composes the current transform with a per-call image transform. When either is identity the
     * other is sent alone; only the composed case uses a clone, so m_affineTransform itself is
     * never modified.
     */
    private void impApplyPreTransform(AffineTransform affineTransform) {
        if (m_affineTransform == null || m_affineTransform.isIdentity()) {
            m_dc.setTransform(affineTransform);
            m_affineTransformSet = (affineTransform != null && !affineTransform.isIdentity()) ? -1 : 0;
            impInvalidateClip();
            impApplyClip(affineTransform);
        } else if (affineTransform == null || affineTransform.isIdentity()) {
            m_dc.setTransform(m_affineTransform);
            m_affineTransformSet = (m_affineTransform != null && !m_affineTransform.isIdentity()) ? 1 : 0;
            impInvalidateClip();
            impApplyClip(m_affineTransform);
        } else {
            AffineTransform appliedAT = (AffineTransform) m_affineTransform.clone();
            appliedAT.concatenate(affineTransform);
            m_dc.setTransform(appliedAT);
            m_affineTransformSet = (appliedAT != null && !appliedAT.isIdentity()) ? -1 : 0;
            impInvalidateClip();
            impApplyClip(appliedAT);
        }

        if (m_rop2 != m_rop2Applied && m_rop2 >= 0)
            m_dc.setRop2(m_rop2);
    }

    /**
     * Device space is used for images already rendered with the current transform, so no transform
     * is sent at all.
     */
    private void impApplyNullTransform() {
        if (m_affineTransformSet != 0) {
            m_dc.setTransform(null);
            m_affineTransformSet = 0;
            impInvalidateClip();
            impApplyClip(null);
        }

        if (m_rop2 != m_rop2Applied && m_rop2 >= 0)
            m_dc.setRop2(m_rop2);
    }

    private void impInvalidateClip() {
        if (m_clipSet > 0)
            m_clipSet = -1;
    }

    private void impInvalidateTransform() {
        if (m_affineTransformSet > 0)
            m_affineTransformSet = -1;
        if (m_clipSet > 0)
            m_clipSet = -1;
    }

    private void impSelectCurrentPen(Shape shape) {
        Object brush = convertPaintToBrush(m_paint, shape, null);
        BrushData brushData;
        if (brush != null && brush instanceof BrushData)
            brushData = (BrushData) brush;
        else
            brushData = new BrushData(Color.BLACK);

        PenData pen = convertStrokeToPen(m_stroke, brushData);
        if (pen != null) {
            int penHandle = m_dc.registerGdiObject(pen);
            if (m_penSelected != penHandle) {
                m_penSelected = penHandle;
                m_dc.selectObject(penHandle);
            }
        }
    }

    private void impReleaseCurrentPen(Shape shape) {
        Object brush = convertPaintToBrush(m_paint, shape, null);
        BrushData brushData;
        if (brush != null && brush instanceof BrushData)
            brushData = (BrushData) brush;
        else
            brushData = new BrushData(Color.BLACK);

        PenData pen = convertStrokeToPen(m_stroke, brushData);
        if (pen != null) {
            int penHandle = m_dc.registerGdiObject(pen);
            m_dc.releaseGdiObject(penHandle);
        }
    }

    /**
     * -1 marks the stock null pen as selected, so repeated selections are skipped.
     */
    private void impSelectNullPen() {
        if (m_penSelected == -1)
            return;

        m_penSelected = -1;
        m_dc.selectObject(m_dc.registerGdiObject(PenData.NULL_PEN));
    }

    private void impReleaseNullPen() {
        m_dc.releaseGdiObject(m_dc.registerGdiObject(PenData.NULL_PEN));
    }

    /**
     * Converters are tried in order, with the custom converter ahead of the built-in one; the
     * first non-null result wins.
     */
    private BrushInfo convertPaint(Paint paint) {
        BrushInfo ret = null;
        for (int i = 0; i < m_converters.length; i++) {
            ret = m_converters[i].paintToBrush(paint);
            if (ret != null)
                break;
        }
        return ret;
    }

    private PenInfo convertStroke(Stroke stroke) {
        PenInfo ret = null;
        for (int i = 0; i < m_converters.length; i++) {
            ret = m_converters[i].strokeToPen(stroke);
            if (ret != null)
                break;
        }
        return ret;
    }

    private Rop2 convertComposite(Composite comp) {
        Rop2 ret = null;
        for (int i = 0; i < m_converters.length; i++) {
            ret = m_converters[i].compositeToRop(comp);
            if (ret != null)
                break;
        }
        return ret;
    }
}
