package com.belvovio.parser.internal.c.a.p.internal.drawing;

import com.belvovio.parser.internal.core.engine.render.internal.factory.FontFactory;
import com.belvovio.parser.internal.core.engine.render.internal.graphics.PlatformColor;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.latex.LatexHelper;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.core.engine.render.internal.latexfonts.byteWriter;
import com.belvovio.parser.internal.core.engine.render.internal.ms.System.Convert2;
import com.belvovio.parser.internal.core.engine.render.internal.ms.System.IO.FileSource;
import com.belvovio.parser.internal.core.engine.render.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.core.engine.render.internal.ms.System.IO.UnknownImageException;
import com.belvovio.parser.internal.core.engine.render.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Box;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.BrushOperator;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Color2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.ColoredNode;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Font2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.GlyphInfo;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Group2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Label2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.NodeList2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.NodeSequence;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.PaintBrush;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Path2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Point2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Polygon2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Positioned2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Quad2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.RenderingContext;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.Size2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.SolidBrush2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.TextBlock2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.TextRun2;
import com.belvovio.parser.internal.core.engine.render.internal.nodes.options;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;

import java.io.IOException;
import java.util.List;

/**
 * Factory for low-level elements.
 */
public final class ElementFactory implements FontFactory
{
    /**
     * Single shared instance. The factory keeps no state of its own, so every caller can use this
     * one object.
     */
    private static final ElementFactory instance = new ElementFactory();

    /**
     * Private so that getInstance is the only way to obtain the factory.
     */
    private ElementFactory()
    {
    }

    public static ElementFactory getInstance()
    {
        return instance;
    }

    /**
     * Creates Image for the specified bounds and the image data read from a file.
     *
     * @param x    Left coordinate of the image bounds
     * @param y    Top coordinate of the image bounds
     * @param w    Width of the image bounds
     * @param h    Height of the image bounds
     * @param file File with the encoded image data
     * @return ImageNode
     */
    public GlyphInfo createImageFromFile(float x, float y, float w, float h, FileSource file)
    {
        // Checks the argument before the path is read, so a missing file source is reported as a
        // bad "file" argument rather than failing later inside the read.
        byteWriter.validate(file, "file");

        byte[] file_bytes = null;

        try
        {
            // The whole file is read into memory at once. The bytes are kept as they are,
            // undecoded, and handed to the image node.
            file_bytes = readFileBytes(file);
        }
        catch (UnknownImageException e)
        {
            // The caller sees an unreadable image as a bad argument that names the path, not as
            // the underlying image exception.
            throw new IllegalArgumentException("Specified file has unknown image: " + file.getPath());
        }
        catch (OutOfMemoryError ome)
        {
            // A file too large to hold in memory is reported with the same message as an unknown
            // image. This keeps the method to a single kind of failure.
            throw new IllegalArgumentException("Specified file has unknown image: " + file.getPath());
        }

        return new GlyphInfo(new Point2(x, y), new Size2(w, h), file_bytes);
    }

    /**
     * Creates Image for the specified bounds and image data.
     *
     * @param x         Left coordinate of the image bounds
     * @param y         Top coordinate of the image bounds
     * @param w         Width of the image bounds
     * @param h         Height of the image bounds
     * @param imageData Encoded image data
     * @return ImageNode
     */
    public GlyphInfo createImage(float x, float y, float w, float h, byte[] imageData) throws IOException
    {
        // Only the reference is checked here. The bytes are passed on as they are, with no
        // decoding or size check.
        byteWriter.validate(imageData, "imageData");
        return new GlyphInfo(new Point2(x, y), new Size2(w, h), imageData);
    }

    /**
     * Creates a curve for the specified three points.
     *
     * @param x1     x-coordinate of the first point
     * @param y1     y-coordinate of the first point
     * @param x2     x-coordinate of the second point
     * @param y2     y-coordinate of the second point
     * @param x3     x-coordinate of the third point
     * @param y3     y-coordinate of the third point
     * @param stroke Color of the stroke
     * @return Curve
     */
    public Polygon2 createPolygon(float x1, float y1, float x2, float y2, float x3, float y3, Color2 stroke)
    {
        Point2 points[];
        points = new Point2[3];
        points[0] = new Point2(x1, y1);
        points[1] = new Point2(x2, y2);
        points[2] = new Point2(x3, y3);

        // The three points are not stored directly. The helper turns them into a cubic Bézier
        // polygon, so the result has the four-point quad shape that isDefault inspects.
        return LatexHelper.toCubicBezier(points, stroke);
    }

    /**
     * Creates Polyline for the specified Points.
     *
     * @param stroke Color of the stroke
     * @param points Array of the point [x,y,x,y,...]
     * @return Polyline
     */
    public Path2 createPolyline(Color2 stroke, float... points)
    {
        // The flat array is read as x,y pairs. For example, {0,0,0,0} gives two points, which is
        // the shape createDefault builds and isDefault looks for.
        return new Path2(points, stroke);
    }

    /**
     * Creates Polyline for the specified array of Points.
     *
     * @param stroke Color of the stroke
     * @param points Array of the points
     * @return Polyline
     */
    public Path2 createPolylineFromPoints(Color2 stroke, Point2... points)
    {
        return new Path2(points, stroke);
    }

    /**
     * Creates a marker-point Label
     *
     * @param name Name of the label.
     * @return Label
     */
    public Label2 createLabel(String name, float x, float y)
    {
        byteWriter.validate((Object) name, "name");
        return new Label2(new Point2(x, y), name);
    }

    /**
     * Creates Text for the specified string.
     *
     * @param s         Text of the string
     * @param fill      Color of fill (if not specified = default color)
     * @param x         Left coordinate of the text bounds
     * @param y         Top coordinate of the text bounds
     * @param fontname  Name of the font
     * @param fontsize  FontSize
     * @param leading   Leading
     * @return Text
     */
    public options createText(String s, Color2 fill, float x, float y, String fontname, int fontsize, float leading)
    {
        // Text without an explicit coordinate system uses Decartes. Use createScreenText or the
        // overload that takes a mode to get Screen coordinates.
        return createText(s, fill, x, y, fontname, fontsize, leading, LatexTextUtils.CoordinateSystem.Decartes);
    }

    public options createText(String s, Color2 fill, float x, float y, String fontname, int fontsize, float leading,
                              LatexTextUtils.CoordinateSystem mode)
    {
        byteWriter.validate((Object) s, "text");
        byteWriter.validate((Object) fontname, "fontName");
        Font2 font = createFont(fontname, leading, fontsize);
        // The bounds come from measuring the string with the font that was just built, so the size
        // always matches the font and text passed in.
        Size2 size = new Size2(font.measure(s));

        // A null fill falls back to Color2.DEFAULT, so a text node never carries a null color.
        Color2 fillColor = (fill != null) ? fill : Color2.DEFAULT;

        return new options(font, fillColor, new Point2(x, y), s, size, mode);
    }

    /**
     * Creates Text with CoordinateSystem.Screen wrapped into a rendering context.
     */
    public RenderingContext createScreenText(String s, Color2 fill, float x, float y, String fontname,
                                            int fontsize, float leading)
    {
        byteWriter.validate((Object) s, "text");
        byteWriter.validate((Object) fontname, "fontName");
        // Same text node as createText, but fixed to Screen coordinates and wrapped in its own
        // rendering context.
        RenderingContext rc = new RenderingContext();
        Font2 font = createFont(fontname, leading, fontsize);
        Size2 size = new Size2(font.measure(s));

        Color2 fillColor = (fill != null) ? fill : Color2.DEFAULT;
        rc.add(new options(font, fillColor, new Point2(x, y), s, size,
                LatexTextUtils.CoordinateSystem.Screen));
        return rc;
    }

    /**
     * Creates sequence for the block of text.
     *
     * @param nodes     Nodes of the text.
     * @param x         Left coordinate of the text bounds
     * @param y         Top coordinate of the text bounds
     * @param fontname  Name of the font
     * @param fontsize  FontSize
     * @param leading   Leading
     * @return RenderingContext holding the nodes
     */
    public RenderingContext createTextSequence(List<Box> nodes, float x, float y,
                                                  String fontname, int fontsize, float leading)
    {
        byteWriter.validate(nodes, "nodes");
        // The font name is checked for presence even though this method builds no font from it.
        byteWriter.validate((Object) fontname, "fontName");

        RenderingContext rc = new RenderingContext();

        // Each node is first added to the context and then asked to append its own content to it.
        // The node therefore sits in the context before its contents, and the list order is kept.
        for (Box node : nodes)
        {
            rc.add(node);
            node.appendTo(rc);
        }
        return rc;
    }

    /**
     * Creates TextBlock for the specified string.
     *
     * @param s         Text of the string
     * @param fill      Color of fill (if not specified = default color)
     * @param x         Left coordinate of the text bounds
     * @param y         Top coordinate of the text bounds
     * @param fontname  Name of the font
     * @param fontsize  FontSize
     * @param leading   Leading
     * @return TextBlock
     */
    public TextBlock2 createTextBlock(String s, Color2 fill, float x, float y,
                                             String fontname, int fontsize, float leading)
    {
        byteWriter.validate((Object) s, "text");
        byteWriter.validate((Object) fontname, "fontName");
        Font2 font = createFont(fontname, leading, fontsize);
        Size2 size = new Size2(font.measure(s));
        Color2 fillColor = (fill != null) ? fill : Color2.DEFAULT;

        return new TextBlock2(font, fillColor, new Point2(x, y), s, size);
    }

    /**
     * Creates TextRun for the specified string.
     *
     * @param s         Text of the string
     * @param fill      Color of fill (if not specified = default color)
     * @param x         Left coordinate of the text bounds
     * @param y         Top coordinate of the text bounds
     * @param fontname  Name of the font
     * @param fontsize  FontSize
     * @param leading   Leading
     * @return TextRun
     */
    public TextRun2 createTextRun(String s, Color2 fill, float x, float y,
                                         String fontname, int fontsize, float leading)
    {
        return createTextRun(s, fill, x, y, fontname, fontsize, leading, LatexTextUtils.CoordinateSystem.Decartes);
    }

    public TextRun2 createTextRun(String s, Color2 fill, float x, float y,
                                         String fontname, int fontsize, float leading,
                                         LatexTextUtils.CoordinateSystem coordinateSystem)
    {
        byteWriter.validate((Object) s, "text");
        byteWriter.validate((Object) fontname, "fontName");
        Font2 font = createFont(fontname, leading, fontsize);
        Size2 size = new Size2(font.measure(s));
        Color2 fillColor = (fill != null) ? fill : Color2.DEFAULT;

        return new TextRun2(font, fillColor, new Point2(x, y), s, size);
    }

    /**
     * Constructor Sequence as sequence of boxes. Puts the sequence of boxes to the line from left side of the line
     * with vertical align.
     *
     * @param nodes Children nodes
     * @return Compound
     */
    public NodeSequence createSequence(Box... nodes)
    {
        NodeSequence hboxes = new NodeSequence();
        // Children keep the order in which they are passed in.
        hboxes.addChildren(nodes);
        return hboxes;
    }

    /**
     * Constructor Compound with specified offset and size. Puts the list of children nodes to the line from
     * left side of the line with vertical align (VBox).
     *
     * @param offset Offset of the compound
     * @param size   Size of the compound
     * @param nodes  Children nodes
     * @return Compound
     */
    public NodeSequence createCompoundAt(Point2 offset, SizeF2 size, Box... nodes)
    {
        // A new point is built from the offset's coordinates, so the sequence does not share the
        // caller's Point2 object.
        NodeSequence vb = new NodeSequence(new Point2(offset.x, offset.y), size.getSize());
        vb.addChildren(nodes);
        return vb;
    }

    /**
     * Constructor Compound. Puts the list of children nodes to the line from left side of the line
     * with vertical align (VBox).
     *
     * @param nodes Children nodes
     * @return Compound
     */
    public NodeList2 createCompound(Box... nodes)
    {
        NodeList2 vbox = new NodeList2();
        vbox.addChildren(nodes);
        return vbox;
    }

    /**
     * Creates ZoneBox.
     * @param x X-coordinate of the leftTop point.
     * @param y Y-coordinate of the leftTop point.
     * @param children Children nodes.
     * @return ZoneBox.
     */
    public Positioned2 createPositioned(float x, float y, Box... children)
    {
        Positioned2 zb = new Positioned2(x, y);
        zb.addChildren(children);
        return zb;
    }

    /**
     * Creates translated box.
     *
     * @param x The x-coordinate of box.
     * @param y The y-coordinate of box.
     * @param tx Horizontal shift
     * @param ty Vertical shift
     * @param children Children nodes.
     * @return ZoneBox.
     */
    public Positioned2 createTranslated(float x, float y, float tx, float ty, Box... children)
    {
        Positioned2 pos = new Positioned2(x, y);
        NodeSequence g = new NodeSequence();
        // The matrix leaves scale and rotation unchanged and only shifts by (tx, ty). For example,
        // a child point at (2, 3) with tx=5 and ty=-1 is drawn at (7, 2), relative to the position
        // (x, y).
        g.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, tx, ty));
        // The transform lives on the inner sequence, not on the positioned box, so the shift
        // applies only to the children placed inside it.
        pos.addChildren(g);
        g.addChildren(children);
        return pos;
    }

    /**
     * Creates colored box.
     *
     * @param color Color of the children.
     * @param children Children nodes.
     * @return ColoredBox.
     */
    public ColoredNode createColored(Color2 color, Box... children)
    {
        ColoredNode cb = new ColoredNode();
        cb.addChildren(children);
        // The brush operator is added after the children, so it is always the last child of the
        // node.
        cb.addChildren(new BrushOperator(color));
        return cb;
    }

    /**
     * Creates layer.
     *
     * @param children Children nodes.
     * @return Layer.
     */
    public Group2 createLayer(Box... children)
    {
        Group2 layer = new Group2();
        layer.addChildren(children);
        return layer;
    }

    public Box createDefault(Class<? extends Box> defaultClass)
    {
        // Only Polygon2 and Path2 have a default form. Any other class is rejected with an
        // IllegalArgumentException.
        if (defaultClass == Polygon2.class)
            return createPolygon(0, 0, 0, 0, 0, 0, null);
        else if (defaultClass == Path2.class)
            return createPolyline(null, new float[] { 0, 0, 0, 0 });
        else
            throw new IllegalArgumentException("Specified Class argument haven't implemented yet");
    }

    /**
     * Checks whether a node matches the form produced by createDefault, or by createDefaultText
     * for options. A node of the wrong type returns false rather than throwing.
     */
    public boolean isDefault(Box node, Class<? extends Box> defaultClass)
    {
        if (defaultClass == Polygon2.class)
        {
            if (!(node instanceof Polygon2))
                return false;
            Polygon2 polygon = (Polygon2) node;
            Quad2 q = polygon.getQuad();

            // A polygon counts as default only when it has no stroke and all four quad corners lie
            // at the origin.
            Point2 p = new Point2(0, 0);
            return polygon.getStroke() == null &&
                    q.getP1().equals(q.getP2()) &&
                    q.getP2().equals(q.getP3()) &&
                    q.getP3().equals(q.getP4()) &&
                    q.getP4().equals(p);
        }
        else if (defaultClass == Path2.class)
        {
            if (!(node instanceof Path2))
                return false;
            Path2 path = (Path2) node;
            List<Point2> points = path.getPoints();

            // A path counts as default only when it has exactly two points and both are at the
            // origin. A longer all-zero path does not count.
            return points.size() == 2 &&
                    points.get(0).x == 0 && points.get(0).y == 0 &&
                    points.get(1).x == 0 && points.get(1).y == 0;
        }
        else if (defaultClass == options.class)
        {
            if (!(node instanceof options))
                return false;

            return "\uFFFF".equals(((options) node).getText());
        }
        else
            throw new IllegalArgumentException("Specified Class argument haven't implemented yet");
    }

    public options createDefaultText(String name, int style, float size, float x, float y)
    {
        return createText("\uFFFF", Color2.DEFAULT, x, y, name, style, size);
    }

    /**
     * Creates quad for the specified coordinates.
     *
     * @param x1     x-coordinate of the first point
     * @param y1     y-coordinate of the first point
     * @param x2     x-coordinate of the second point
     * @param y2     y-coordinate of the second point
     * @param x3     x-coordinate of the third point
     * @param y3     y-coordinate of the third point
     * @param x4     x-coordinate of the fourth point
     * @param y4     y-coordinate of the fourth point
     * @param stroke Color of the stroke
     * @return Curve
     */
    public Polygon2 createQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Color2 stroke)
    {
        Point2 p1 = new Point2(x1, y1);
        Point2 p2 = new Point2(x2, y2);
        Point2 p3 = new Point2(x3, y3);
        Point2 p4 = new Point2(x4, y4);

        Point2[] points = { p1, p2, p3, p4 };
        // Unlike createPolygon, the four points are stored as given and not converted to a curve.
        return new Polygon2(points, stroke);
    }

    /**
     * Creates new PlatformColor.
     */
    public PlatformColor createPalette(int index, int r, int g)
    {
        return PlatformColor.createPalette(index, r, g);
    }

    public Polygon2 createPolygonFromPoints(Point2[] points, Color2 stroke)
    {
        return new Polygon2(points, stroke);
    }

    @Override
    public BrushOperator createBrushWithOpacity(PaintBrush brush, float opacity)
    {
        return new BrushOperator(brush, opacity);
    }

    public PaintBrush createBrush(PaintBrush.BrushType brushType, Color2 color2)
    {
        switch (brushType)
        {
            case Solid:
                return new SolidBrush2(color2);

            default:
                // Only solid brushes can be built. Any other brush type raises an
                // IllegalArgumentException that names the type.
                throw new IllegalArgumentException(StringHelper.format(new Object[] { "Invalid paramter: ", brushType }));
        }
    }

    private static byte[] readFileBytes(FileSource file)
    {
        byte[] file_bytes = null;
        FileStream2 fs = null;

        try
        {
            fs = new FileStream2(file.getPath(), 3);

            // The array is sized from the stream length cast to int, and the same length is
            // converted again for the read count.
            file_bytes = new byte[(int) fs.getLength()];
            fs.read(file_bytes, 0, Convert2.toInt32(fs.getLength()));
        }
        finally
        {
            // The stream is closed even when opening succeeded but the read failed. It is skipped
            // only when the open itself threw.
            if(fs != null)
                fs.close();
        }

        return file_bytes;
    }

    @Override
    public Color2 createColorFromFloats(float r, float g, float b)
    {
        // Components are expected in 0..1 and scaled to 0..255 by truncation, for example 0.5
        // gives 127. Values outside that range are not clamped here.
        return new Color2((int)(r * 255), (int)(g * 255), (int)(b * 255));
    }

    @Override
    public Color2 createColor(int color, int comp0, int comp1, int comp2)
    {
        return new Color2(color, comp0, comp1, comp2);
    }

    @Override
    public Font2 createFont(String name, float size, int style)
    {
        return new Font2(name, size, style);
    }

    @Override
    public Point2 createPoint(float x, float y)
    {
        return new Point2(x, y);
    }
}
