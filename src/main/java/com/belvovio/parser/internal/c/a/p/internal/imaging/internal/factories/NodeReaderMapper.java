/*
 * Chooses and builds the model or reader object for a node, using a fixed table from node type
 * tags to reader type tags that is filled only in the static initializer. createModel derives a
 * key from the node, checks the table, and has Activator build the registered type with no
 * arguments, returning it as a ShapeModel. Like the table in NodeConverterMapper, this one is
 * keyed by node type, but it covers a different set. It adds Header, Footer, Sheet, Cell2, Table2,
 * Bookmark2, Note, Tab, Annotation2 and ContentBase, and has no entry for Equation or
 * DocumentProperties. A node whose key has no entry yields null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.LineReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.ConnectorReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.GroupReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.SheetReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.CustomShapeReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.BookmarkReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.AnnotationReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.EnhancedGeometryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.PolylineReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.ImageReaderAlt;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TabReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.ValueReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TextBlockReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TextRunReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TableReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.MeasureReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.FooterReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.NoteReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.HeaderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.PathReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.PolygonReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.CellReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.ParagraphReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.FigureReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.SpanReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.FrameReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.ContentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.CellElementReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TextBoxReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TextMeasureReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.models.PageModel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.models.ShapeModel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Activator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GuideItem;
import com.belvovio.parser.internal.c.a.p.internal.elements.Page2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Measure;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextEffect;
import com.belvovio.parser.internal.c.a.p.internal.elements.Table2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Image2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Note;
import com.belvovio.parser.internal.c.a.p.internal.elements.List2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Line2;
import com.belvovio.parser.internal.c.a.p.internal.elements.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.elements.Header;
import com.belvovio.parser.internal.c.a.p.internal.elements.Footer;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.elements.Path2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Figure2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Span;
import com.belvovio.parser.internal.c.a.p.internal.elements.Polyline;
import com.belvovio.parser.internal.c.a.p.internal.elements.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Cell2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Polygon;
import com.belvovio.parser.internal.c.a.p.internal.elements.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextMeasure;
import com.belvovio.parser.internal.c.a.p.internal.elements.Connector;
import com.belvovio.parser.internal.c.a.p.internal.elements.Group2;
import com.belvovio.parser.internal.c.a.p.internal.elements.CustomShape;
import com.belvovio.parser.internal.c.a.p.internal.elements.ContentBase;
import com.belvovio.parser.internal.c.a.p.internal.elements.Bookmark2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Circle2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Ellipse2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Annotation2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Tab;
import com.belvovio.parser.internal.c.a.p.internal.elements.Sheet;
import com.belvovio.parser.internal.c.a.p.internal.elements.EnhancedGeometry;
import com.belvovio.parser.internal.c.a.p.internal.elements.Frame;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public final class NodeReaderMapper {
    // Maps node types to the model types that read them.
    private static final DictionaryMap<EnumTagValue, EnumTagValue> readersByType = new DictionaryMap<>();

    static {
        // Page2 is the only key here paired with a type from the models package; every other key
        // maps to a type from the readers package. The pairings are set one by one below and do
        // not follow the class names, so look up a node's own entry rather than inferring its
        // reader from its name.
        readersByType.addItem(TypeUtils.getTypeTag(Page2.class),
                TypeUtils.getTypeTag(PageModel.class));
        readersByType.addItem(TypeUtils.getTypeTag(CustomShape.class),
                TypeUtils.getTypeTag(CustomShapeReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Path2.class),
                TypeUtils.getTypeTag(PathReader.class));
        // Header is read by ValueReader, while HeaderReader is used for Table2 further down.
        readersByType.addItem(TypeUtils.getTypeTag(Header.class),
                TypeUtils.getTypeTag(ValueReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Footer.class),
                TypeUtils.getTypeTag(FooterReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Sheet.class),
                TypeUtils.getTypeTag(SheetReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Cell2.class),
                TypeUtils.getTypeTag(CellElementReader.class));
        // Ellipse2 and Circle2 are both paired with FrameReader, so both node types get the same
        // reader type. NodeConverterMapper gives them separate writers, EllipseWriter and
        // CircleWriter.
        readersByType.addItem(TypeUtils.getTypeTag(Ellipse2.class),
                TypeUtils.getTypeTag(FrameReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Bookmark2.class),
                TypeUtils.getTypeTag(BookmarkReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Circle2.class),
                TypeUtils.getTypeTag(FrameReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Table2.class),
                TypeUtils.getTypeTag(HeaderReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(ContentBase.class),
                TypeUtils.getTypeTag(ContentReader.class));
        // Tab is paired with LineReader, and Line2, further down, with TabReader.
        readersByType.addItem(TypeUtils.getTypeTag(Tab.class),
                TypeUtils.getTypeTag(LineReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Annotation2.class),
                TypeUtils.getTypeTag(AnnotationReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(EnhancedGeometry.class),
                TypeUtils.getTypeTag(EnhancedGeometryReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Note.class),
                TypeUtils.getTypeTag(NoteReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Line2.class),
                TypeUtils.getTypeTag(TabReader.class));
        // Frame is read by PolylineReader. Polyline itself goes to PolygonReader, and Polygon goes
        // to RectangleReader, so trace each node type through its own entry.
        readersByType.addItem(TypeUtils.getTypeTag(Frame.class),
                TypeUtils.getTypeTag(PolylineReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Image2.class),
                TypeUtils.getTypeTag(ImageReaderAlt.class));
        readersByType.addItem(TypeUtils.getTypeTag(TextBox.class),
                TypeUtils.getTypeTag(TextBoxReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Paragraph2.class),
                TypeUtils.getTypeTag(ParagraphReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Span.class),
                TypeUtils.getTypeTag(SpanReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Connector.class),
                TypeUtils.getTypeTag(ConnectorReader.class));
        // TextEffect is read by TableReader, and Rectangle2, next, by CellReader.
        readersByType.addItem(TypeUtils.getTypeTag(TextEffect.class),
                TypeUtils.getTypeTag(TableReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Rectangle2.class),
                TypeUtils.getTypeTag(CellReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Group2.class),
                TypeUtils.getTypeTag(GroupReader.class));
        // List2 is read by TextRunReader, and ListItem, next, by TextBlockReader.
        readersByType.addItem(TypeUtils.getTypeTag(List2.class),
                TypeUtils.getTypeTag(TextRunReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(ListItem.class),
                TypeUtils.getTypeTag(TextBlockReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Measure.class),
                TypeUtils.getTypeTag(MeasureReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(TextMeasure.class),
                TypeUtils.getTypeTag(TextMeasureReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Polygon.class),
                TypeUtils.getTypeTag(RectangleReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Polyline.class),
                TypeUtils.getTypeTag(PolygonReader.class));
        readersByType.addItem(TypeUtils.getTypeTag(Figure2.class),
                TypeUtils.getTypeTag(FigureReader.class));
    }

    /**
     * Private so that no instance can be made outside this class.
     */
    private NodeReaderMapper() {
    }

    /**
     * Returns a new reader or model for guideItem, or null when its key is not registered.
     * Example: if keyOf(guideItem) gives the tag registered for Circle2, the lookup yields
     * FrameReader's tag and a new FrameReader is returned as a ShapeModel. An Equation node has no
     * entry here, so it gets null even though NodeConverterMapper has a writer for it.
     */
    public static ShapeModel createModel(GuideItem guideItem) {
        // The presence check comes before get_Item so an unregistered type returns null instead of
        // reaching the fetch. The key is computed twice, and both calls must agree for the check
        // to guard the fetch.
        if (!readersByType.containsKey(ObjectUtils.keyOf(guideItem))) {
            return null;
        }

        // An empty argument array is passed, so each registered type is built without constructor
        // arguments, and a new object is made on every call. The cast throws ClassCastException
        // for any registered type whose instance is not a ShapeModel.
        return (ShapeModel) Activator.createInstance(readersByType.get_Item(ObjectUtils.keyOf(guideItem)),
                new Object[0]);
    }

}
