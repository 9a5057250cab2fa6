/*
 * Picks and builds the writer object that converts a given node, using a fixed table from node
 * type tags to writer type tags. The table is private and is filled only in the static
 * initializer, so the entries below are the whole set of convertible node types. createConverter
 * derives a key from the node, checks the table, and passes the matching writer tag to Activator,
 * which builds a new instance on each call. A node whose key has no entry gets null instead of a
 * writer, so callers must handle a missing converter.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.content.ContentMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.LineWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.ListItemWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.ListWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.TextRunWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.MeasureWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.ShapeWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.PageWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.PathWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.PolylineWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.PolygonWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.RectangleWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.TextBoxWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.TextMeasureWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.ParagraphWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.FigureWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.SpanWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.CustomShapeWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.EnhancedGeometryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.EquationWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.FrameWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.EllipseWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.CircleWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.ConnectorWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.GroupWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Activator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.textstyle.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GuideItem;
import com.belvovio.parser.internal.c.a.p.internal.elements.Page2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Measure;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextEffect;
import com.belvovio.parser.internal.c.a.p.internal.elements.Image2;
import com.belvovio.parser.internal.c.a.p.internal.elements.List2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Line2;
import com.belvovio.parser.internal.c.a.p.internal.elements.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.elements.Path2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Figure2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Span;
import com.belvovio.parser.internal.c.a.p.internal.elements.Polyline;
import com.belvovio.parser.internal.c.a.p.internal.elements.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Polygon;
import com.belvovio.parser.internal.c.a.p.internal.elements.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextMeasure;
import com.belvovio.parser.internal.c.a.p.internal.elements.Connector;
import com.belvovio.parser.internal.c.a.p.internal.elements.Equation;
import com.belvovio.parser.internal.c.a.p.internal.elements.Group2;
import com.belvovio.parser.internal.c.a.p.internal.elements.CustomShape;
import com.belvovio.parser.internal.c.a.p.internal.elements.Circle2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Ellipse2;
import com.belvovio.parser.internal.c.a.p.internal.elements.EnhancedGeometry;
import com.belvovio.parser.internal.c.a.p.internal.elements.Frame;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

/**
 * Holds only static members: the final modifier and private constructor leave createConverter as
 * the only way in.
 */
public final class NodeConverterMapper {
    // Maps node types to the writer types that convert them.
    private static final DictionaryMap<EnumTagValue, EnumTagValue> convertersByType = new DictionaryMap<>();

    static {
        // Each entry pairs one node type tag with one writer type tag. Keys are type tags rather
        // than classes, so a lookup must use a key of the same kind, which createConverter gets
        // from ObjectUtils.keyOf. DocumentProperties comes from the textstyle package, unlike the
        // element keys below, and is paired with ContentMapper from the content package rather
        // than with a type from the writers package.
        convertersByType.addItem(TypeUtils.getTypeTag(DocumentProperties.class),
                TypeUtils.getTypeTag(ContentMapper.class));
        // Page2 has entries both here and in NodeReaderMapper, so a page node can get a writer and
        // a model chosen from its type alone.
        convertersByType.addItem(TypeUtils.getTypeTag(Page2.class),
                TypeUtils.getTypeTag(PageWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(CustomShape.class),
                TypeUtils.getTypeTag(CustomShapeWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Path2.class),
                TypeUtils.getTypeTag(PathWriter.class));
        // draw:enhanced-geometry produces its own EnhancedGeometry node in OdfNodeFactory, so that
        // node is looked up under its own key and gets an EnhancedGeometryWriter, separate from
        // the CustomShape entry above.
        convertersByType.addItem(TypeUtils.getTypeTag(EnhancedGeometry.class),
                TypeUtils.getTypeTag(EnhancedGeometryWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Line2.class),
                TypeUtils.getTypeTag(LineWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Frame.class),
                TypeUtils.getTypeTag(FrameWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Image2.class),
                TypeUtils.getTypeTag(ImageWriter2.class));
        convertersByType.addItem(TypeUtils.getTypeTag(TextBox.class),
                TypeUtils.getTypeTag(TextBoxWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Paragraph2.class),
                TypeUtils.getTypeTag(ParagraphWriter.class));
        // OdfNodeFactory turns text:span, text:s and text:a into the same Span type, and this
        // table is keyed by node type, so all three reach SpanWriter.
        convertersByType.addItem(TypeUtils.getTypeTag(Span.class),
                TypeUtils.getTypeTag(SpanWriter.class));
        // Equation has a writer here but no entry in NodeReaderMapper, so for an Equation node
        // createConverter returns an EquationWriter while createModel returns null.
        convertersByType.addItem(TypeUtils.getTypeTag(Equation.class),
                TypeUtils.getTypeTag(EquationWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Ellipse2.class),
                TypeUtils.getTypeTag(EllipseWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Circle2.class),
                TypeUtils.getTypeTag(CircleWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Connector.class),
                TypeUtils.getTypeTag(ConnectorWriter.class));
        // A writer's name need not match its node's name: TextEffect is paired with TextRunWriter,
        // so find a node's converter by its key in this table.
        convertersByType.addItem(TypeUtils.getTypeTag(TextEffect.class),
                TypeUtils.getTypeTag(TextRunWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Rectangle2.class),
                TypeUtils.getTypeTag(RectangleWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Group2.class),
                TypeUtils.getTypeTag(GroupWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(List2.class),
                TypeUtils.getTypeTag(ListWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(ListItem.class),
                TypeUtils.getTypeTag(ListItemWriter.class));
        // draw:measure and text:measure produce different node types in OdfNodeFactory, Measure
        // and TextMeasure, so the two tags reach different writers.
        convertersByType.addItem(TypeUtils.getTypeTag(Measure.class),
                TypeUtils.getTypeTag(MeasureWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(TextMeasure.class),
                TypeUtils.getTypeTag(TextMeasureWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Polygon.class),
                TypeUtils.getTypeTag(PolygonWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Polyline.class),
                TypeUtils.getTypeTag(PolylineWriter.class));
        convertersByType.addItem(TypeUtils.getTypeTag(Figure2.class),
                TypeUtils.getTypeTag(FigureWriter.class));
    }

    /**
     * Private so that no instance can be made outside this class.
     */
    private NodeConverterMapper() {
    }

    /**
     * Returns a new writer for guideItem, or null when its key is not registered. Example: if
     * keyOf(guideItem) gives the tag registered for Circle2, the lookup yields CircleWriter's tag
     * and a new CircleWriter is returned. If the key is absent, null comes back and Activator is
     * never reached.
     */
    public static ShapeWriter createConverter(GuideItem guideItem) {
        // The presence check comes before get_Item so an unregistered type returns null instead of
        // reaching the fetch with a missing key. keyOf is called here and again below, and both
        // calls must give the same key for this guard to hold.
        if (!convertersByType.containsKey(ObjectUtils.keyOf(guideItem))) {
            return null;
        }

        // Activator gets the writer's type tag and an empty argument array, so each registered
        // writer is built with no constructor arguments. Nothing here caches the result, so each
        // call makes a new writer. The cast throws ClassCastException for any registered type
        // whose instance is not a ShapeWriter.
        return (ShapeWriter) Activator.createInstance(convertersByType.get_Item(ObjectUtils.keyOf(guideItem)),
                new Object[0]);
    }
}
