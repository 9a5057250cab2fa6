/*
 * Loads chart user shapes from a userShapes drawing part into the chart's user-shapes group, and
 * writes that group back out as a userShapes drawing. On load, each anchor's fractional corners
 * are scaled by the chart size into absolute bounds, a shape of the matching kind is created in
 * the group, and the group is then aligned with the chart's own placement. On save, the reverse
 * happens: computeAnchor turns each shape's absolute bounds into fractions of the chart size.
 * Shapes turned a quarter round have their bounds rotated by 90 degrees on the way in and on the
 * way out.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.markup.AbstractChartProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDrawing;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectionShapeGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingShapesElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureFrameProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeElementBase;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ChartUserShapesLoader extends XmlReaderBase {
    /**
     * One name table serves both switches: indexes 0 and 1 are anchor kinds and 2 to 6 are shape
     * kinds. Each switch throws on any index outside its own range, so an anchor name found in the
     * shape position is rejected.
     */
    private static final NameTable shapeKinds = new NameTable("relSizeAnchor", "absSizeAnchor", "sp", "grpSp", "cxnSp", "pic", "graphicFrame");

    public ChartUserShapesLoader(RelatedPart part, MathContext options) {
        super(part, options);
    }

    public ChartUserShapesLoader(RelatedPart part, WriterContext context) {
        super(part, context);
    }

    /**
     * Scans the whole reader and handles every node of type 1 named userShapes. Each such element
     * adds its shapes to the same user-shapes group of the chart. The reader is closed only after
     * the scan has finished.
     */
    final void loadUserShapes(IChart chart, SlideComponentRegistry registry) {
        openReader();
        while (getReader().read()) {
            if (getReader().getNodeType() == 1 && "userShapes".equals(getReader().getLocalName())) {
                ChartDrawing drawing = new ChartDrawing(getReader());

                ElementPlacement chartPlacement = ((Chart) chart).getPlacement();
                // The size is copied, so later writes through chartSize cannot change the chart.
                PointD2 chartSize = ((Chart) chart).getSize().copy();

                GroupShape tempShape = (GroupShape) chart.getUserShapes();
                ShapeCollection shapes = (ShapeCollection) tempShape.getShapes();
                Iterator anchorEnumerator = drawing.getAnchors().iterator();
                try {
                    while (anchorEnumerator.hasNext()) {
                        NamedObject shape;
                        float shapeX, shapeY, shapeWidth, shapeHeight;

                        NamedObject output = (NamedObject) anchorEnumerator.next();
                        // Each anchor sets the four bounds before the shape switch below runs. An
                        // anchor name outside the first two table entries throws and ends the
                        // load.
                        switch (shapeKinds.indexOf(output.getName())) {
                            case 0: // relSizeAnchor
                                ConnectionShapeGroup connectionGroup = (ConnectionShapeGroup) output.getElement();
                                shape = connectionGroup.getShape();

                                // From and to are fractions of the chart size, rounded to 2
                                // decimals. For example, a chart 400 wide with from.x 0.25 and
                                // to.x 0.75 gives shapeX 100 and shapeWidth 300 - 100 = 200.
                                shapeX = (float) MathHelper.round(chartSize.X * connectionGroup.getFrom().getX(), 2);
                                shapeY = (float) MathHelper.round(chartSize.Y * connectionGroup.getFrom().getY(), 2);
                                shapeWidth = (float) MathHelper.round(chartSize.X * connectionGroup.getTo().getX() - shapeX, 2);
                                shapeHeight = (float) MathHelper.round(chartSize.Y * connectionGroup.getTo().getY() - shapeY, 2);
                                // A to corner that lies before the from corner would give a
                                // negative size, so the size is clamped to zero.
                                if (shapeHeight < 0) {
                                    shapeHeight = 0;
                                }
                                if (shapeWidth < 0) {
                                    shapeWidth = 0;
                                }
                                break;
                            case 1: // absSizeAnchor
                                shape = ((DrawingShapesElement) output.getElement()).getShape();

                                shapeX = (float) ((chart.getWidth()) * 0.7);
                                shapeY = (float) (chart.getHeight() * 0.5);
                                shapeWidth = (float) (chart.getWidth() * 0.1);
                                shapeHeight = (float) (chart.getHeight() * 0.5);

                                registry.getContext().log(StringHelper.concat(new String[]{"Chart UserShapes shapeX, shapeY, shapeWidth, shapeHeight loading is ", "not implemented yet for absSizeAnchor case."}), 2);
                                break;
                            default:
                                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", output.getName(), "\""}));
                        }

                        // An anchor that holds no shape adds nothing to the collection.
                        if (shape == null) {
                            continue;
                        }

                        // Create shapes depending on their type
                        AbstractChartProperties chartProperties;
                        GroupShapeProperties groupElement;
                        ShapeElementBase connectorElement;
                        PictureElement pictureElement;

                        switch (shapeKinds.indexOf(shape.getName())) {
                            case 2: // sp
                                chartProperties = (AbstractChartProperties) shape.getElement();
                                AutoShape autoShape = shapes.createEmptyAutoShape();
                                // applyAnchorBounds reads isQuarterRotated from the shape, so it
                                // runs only after the properties have been applied to it.
                                AutoShapeProperties.applyToShape(autoShape, chartProperties, registry);
                                applyAnchorBounds(autoShape, shapeX, shapeY, shapeWidth, shapeHeight);
                                break;
                            case 3: // grpSp
                                groupElement = (GroupShapeProperties) shape.getElement();
                                // A group shape takes no anchor bounds here; only its own written
                                // content places it.
                                SlideShapeWriter.writeGroupShape(shapes.createGroupShape(), groupElement, registry);
                                break;
                            case 4: // cxnSp
                                connectorElement = (ShapeElementBase) shape.getElement();
                                Connector connector = shapes.createConnector();
                                ConnectorPartParser.loadConnector(connector, connectorElement, registry);
                                applyAnchorBounds(connector, shapeX, shapeY, shapeWidth, shapeHeight);
                                break;
                            case 5: // pic
                                pictureElement = (PictureElement) shape.getElement();
                                PictureFrame frame = shapes.createPictureFrameEmpty();
                                PictureFrameWriter.applyPictureFrame(frame, pictureElement, registry);
                                applyAnchorBounds(frame, shapeX, shapeY, shapeWidth, shapeHeight);
                                break;
                            case 6: // graphicFrame
                                registry.getContext().log("graphicFrame Chart UserShapes loading is not implemented yet.", 1);
                                break;
                            default:
                                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", shape.getName(), "\""}));
                        }
                    }
                } finally {
                    // The enumerator is disposed even when an unknown element throws partway
                    // through the anchors.
                    if (ObjectCasts.isOfType(anchorEnumerator, IDisposable.class))
                        ((IDisposable) anchorEnumerator).dispose();
                }

                // After all shapes are added, the group takes the chart's location, rotation and
                // alignment. It also gets a zero origin and the chart size as both position and
                // group offset, which puts it over the chart.
                ElementPlacement shapePlacement = tempShape.getPlacement();
                shapePlacement.copyLocationTo(chartPlacement.getLocation().copy());
                tempShape.setPosition(chartSize.copy());
                shapePlacement.setAll(chartPlacement.getRotation(), chartPlacement.getHorizontalAlign(), chartPlacement.getVerticalAlign());
                tempShape.setOrigin(PointD2.ZERO.copy());
                tempShape.setGroupOffset(chartSize.copy());
            }
        }
        closeReader();
    }

    /**
     * Places a shape at the given absolute bounds. For a quarter-turned shape, the stored frame is
     * the unrotated box, so the width and height are swapped about the same centre.
     */
    private static void applyAnchorBounds(Shape targetShape, float shapeX, float shapeY, float shapeWidth, float shapeHeight) {
        // Quarter-turned shapes take their location and size from the corner points rotated back by 90 degrees
        ElementPlacement placement = targetShape.getPlacement();
        if (targetShape.isQuarterRotated()) {
            PointF2[] points = new PointF2[]{
                    new PointF2(shapeX, shapeY),
                    new PointF2(shapeX + shapeWidth, shapeY),
                    new PointF2(shapeX + shapeWidth, shapeY + shapeHeight)};

            Matrix2 matrix = new Matrix2();
            // Three corners are rotated by -90 degrees around the box centre. For example, a 200
            // by 100 box centred at (100, 50) becomes a 100 by 200 box around that centre.
            matrix.rotateAt(-90, new PointF2(shapeX + shapeWidth / 2, shapeY + shapeHeight / 2));
            matrix.transformPoints(points);

            // Width is taken from the corners that were the right edge before the turn, and height
            // from those that were the top edge.
            double finalWidth = MathHelper.abs(points[2].getX() - points[1].getX());
            double finalHeight = MathHelper.abs(points[0].getY() - points[1].getY());

            // The new location is where the rotated second corner lands.
            placement.copyLocationTo(new PointD2(points[1].getX(), points[1].getY()));
            targetShape.setFrameSize(finalWidth, finalHeight);
        } else {
            placement.copyLocationTo(new PointD2(shapeX, shapeY));
            targetShape.setFrameSize((double) shapeWidth, (double) shapeHeight);
        }
    }

    /**
     * Builds a fresh drawing with one relSizeAnchor per user shape, in collection order, and
     * writes it as a userShapes element. The type checks run in a fixed order, so a shape matching
     * several interfaces takes the first branch. A shape of any other type makes the method throw.
     */
    final void saveUserShapes(IChart chart, ChartWriteContext context) {
        openWriter();

        ChartDrawing drawing = new ChartDrawing();

        IGroupShape userShapes = chart.getUserShapes();
        WriterContext writerContext = context.getParentContext().getWriterContext();
        Iterator userShapesEnumerator = userShapes.getShapes().iterator();
        try {
            ConnectionShapeGroup connectionGroup;
            while (userShapesEnumerator.hasNext()) {
                Shape userShape = (Shape) userShapesEnumerator.next();
                // A new anchor element is made for every shape, and the nested element below is
                // then created inside it.
                connectionGroup = (ConnectionShapeGroup) drawing.parseLong("relSizeAnchor").getElement();

                computeAnchor(connectionGroup, userShape, chart.getWidth(), chart.getHeight());

                // Fill the anchor
                if (ObjectCasts.isInstanceOf(userShape, IAutoShape.class)) {
                    AbstractChartProperties autoShapeProperties = (AbstractChartProperties) connectionGroup.parseLong("sp").getElement();
                    IAutoShape autoShape = (IAutoShape) userShape;
                    // A default font height of 11 is written as unset (NaN)
                    if (autoShape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().getDefaultPortionFormat().getFontHeight() == 11) {
                        // The font height is changed on the shape itself, so NaN stays set on it
                        // after the save. Only the first paragraph is checked.
                        autoShape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().getDefaultPortionFormat().setFontHeight(Float.NaN);
                    }

                    AutoShapeProperties.fillFromShape(autoShape, autoShapeProperties, context.getParentContext(), context);
                } else if (ObjectCasts.isInstanceOf(userShape, IGroupShape.class)) {
                    GroupShapeProperties groupShapeProperties = (GroupShapeProperties) connectionGroup.parseLong("grpSp").getElement();
                    SlideShapeWriter.writeGroupShapeContent((IGroupShape) userShape, groupShapeProperties, context.getParentContext(), context);
                } else if (ObjectCasts.isInstanceOf(userShape, IConnector.class)) {
                    ConnectorProperties connectorProperties = (ConnectorProperties) connectionGroup.parseLong("cxnSp").getElement();
                    ConnectorPartParser.saveConnector((IConnector) userShape, connectorProperties, writerContext);
                } else if (ObjectCasts.isInstanceOf(userShape, IPictureFrame.class)) {
                    PictureFrameProperties pictureFrameProperties = (PictureFrameProperties) connectionGroup.parseLong("pic").getElement();
                    PictureFrameWriter.writePictureFrame((IPictureFrame) userShape, pictureFrameProperties, writerContext);
                } else {
                    throw new NotImplementedException();
                }
            }
        } finally {
            if (ObjectCasts.isOfType(userShapesEnumerator, IDisposable.class))
                ((IDisposable) userShapesEnumerator).dispose();
        }

        // The writer is only given the drawing after every shape has been added. The writer is
        // closed after writing.
        drawing.write(null, getWriter(), "userShapes");
        closeWriter();
    }

    /**
     * Inverse of the load mapping: absolute bounds become from and to fractions of the chart width
     * and height. A zero chart width or height gives infinite or NaN fractions.
     */
    private static void computeAnchor(ConnectionShapeGroup connectionGroup, Shape userShape, float width, float height) {
        PointD2 shapeLocation = userShape.getPlacement().getLocation().copy();
        PointD2 shapeSize = userShape.getSize().copy();

        if (userShape.isQuarterRotated()) {
            PointF2[] points = new PointF2[]{
                    new PointF2((float) shapeLocation.X, (float) shapeLocation.Y),
                    new PointF2((float) (shapeLocation.X + shapeSize.X), (float) shapeLocation.Y),
                    new PointF2((float) shapeLocation.X, (float) (shapeLocation.Y + shapeSize.Y))};

            Matrix2 matrix = new Matrix2();
            // Turning by +90 degrees about the centre undoes the -90 turn used in
            // applyAnchorBounds, so width and height swap back.
            matrix.rotateAt(90, new PointF2((float) (shapeLocation.X + shapeSize.X / 2.0), (float) (shapeLocation.Y + shapeSize.Y / 2.0)));
            matrix.transformPoints(points);

            // The location comes from the rotated third corner, and the size comes from the spread
            // of the rotated corners.
            shapeLocation.X = points[2].getX();
            shapeLocation.Y = points[2].getY();
            shapeSize.X = MathHelper.abs(points[2].getX() - points[0].getX());
            shapeSize.Y = MathHelper.abs(points[1].getY() - points[0].getY());
        }

        // Fractions are rounded to 5 decimals. For example, a 400 by 300 chart with a shape at
        // (100, 60) sized 200 by 90 gives from (0.25, 0.2) and to (0.75, 0.5).
        connectionGroup.getFrom().setX(MathHelper.round(shapeLocation.X / width, 5));
        connectionGroup.getFrom().setY(MathHelper.round(shapeLocation.Y / height, 5));
        connectionGroup.getTo().setX(MathHelper.round((shapeLocation.X + shapeSize.X) / width, 5));
        connectionGroup.getTo().setY(MathHelper.round((shapeLocation.Y + shapeSize.Y) / height, 5));
    }
}
