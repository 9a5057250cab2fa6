/*
 * Turns an ODF element name into a new node object by looking the name up in a fixed table of tag
 * strings to node type tags, which is filled only in the static initializer. createHandler passes
 * the given GuideItem to the new node's constructor and returns null for names not in the table.
 * The node types produced here are among those that NodeReaderMapper and NodeConverterMapper are
 * keyed on when they pick a reader and a writer for a node.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Activator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GuideItem;
import com.belvovio.parser.internal.c.a.p.internal.elements.Page2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Measure;
import com.belvovio.parser.internal.c.a.p.internal.elements.Image2;
import com.belvovio.parser.internal.c.a.p.internal.elements.List2;
import com.belvovio.parser.internal.c.a.p.internal.elements.Line2;
import com.belvovio.parser.internal.c.a.p.internal.elements.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.elements.Path2;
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

public final class OdfNodeFactory {

    // Maps ODF element names to the node types created for them.
    private static final DictionaryMap<String, EnumTagValue> handlersByTag = new DictionaryMap<>();

    static {
        // Keys are the full prefixed names, such as draw:page or text:p, so callers must pass an
        // element name with its namespace prefix exactly as it is written here.
        handlersByTag.addItem("draw:page", TypeUtils.getTypeTag(Page2.class));
        handlersByTag.addItem("draw:custom-shape", TypeUtils.getTypeTag(CustomShape.class));
        handlersByTag.addItem("draw:enhanced-geometry", TypeUtils.getTypeTag(EnhancedGeometry.class));
        handlersByTag.addItem("draw:line", TypeUtils.getTypeTag(Line2.class));
        handlersByTag.addItem("draw:ellipse", TypeUtils.getTypeTag(Ellipse2.class));
        handlersByTag.addItem("draw:circle", TypeUtils.getTypeTag(Circle2.class));
        handlersByTag.addItem("draw:path", TypeUtils.getTypeTag(Path2.class));
        handlersByTag.addItem("draw:image", TypeUtils.getTypeTag(Image2.class));
        handlersByTag.addItem("draw:frame", TypeUtils.getTypeTag(Frame.class));
        handlersByTag.addItem("draw:text-box", TypeUtils.getTypeTag(TextBox.class));
        handlersByTag.addItem("text:p", TypeUtils.getTypeTag(Paragraph2.class));
        handlersByTag.addItem("text:span", TypeUtils.getTypeTag(Span.class));
        // text:span, text:s and text:a all produce a Span node. The type-keyed tables in
        // NodeReaderMapper and NodeConverterMapper therefore give all three SpanReader and
        // SpanWriter alike.
        handlersByTag.addItem("text:s", TypeUtils.getTypeTag(Span.class));
        handlersByTag.addItem("text:a", TypeUtils.getTypeTag(Span.class));
        // draw:equation yields an Equation node, which NodeConverterMapper has a writer for but
        // NodeReaderMapper does not list.
        handlersByTag.addItem("draw:equation", TypeUtils.getTypeTag(Equation.class));
        handlersByTag.addItem("draw:connector", TypeUtils.getTypeTag(Connector.class));
        handlersByTag.addItem("draw:rect", TypeUtils.getTypeTag(Rectangle2.class));
        handlersByTag.addItem("draw:g", TypeUtils.getTypeTag(Group2.class));
        handlersByTag.addItem("text:list", TypeUtils.getTypeTag(List2.class));
        handlersByTag.addItem("text:list-item", TypeUtils.getTypeTag(ListItem.class));
        // draw:measure and text:measure yield distinct node types, Measure and TextMeasure, each
        // with its own entries in the reader and writer tables.
        handlersByTag.addItem("draw:measure", TypeUtils.getTypeTag(Measure.class));
        handlersByTag.addItem("text:measure", TypeUtils.getTypeTag(TextMeasure.class));
        handlersByTag.addItem("draw:polygon", TypeUtils.getTypeTag(Polygon.class));
        handlersByTag.addItem("draw:polyline", TypeUtils.getTypeTag(Polyline.class));

    }

    /**
     * Private so that no instance can be made outside this class.
     */
    private OdfNodeFactory() {
    }

    /**
     * nestedMode is the element name looked up in the table, and guideItem becomes the new node's
     * constructor argument. Example: createHandler("draw:circle", item) builds a Circle2 from
     * item, while an unlisted name returns null.
     */
    public static GuideItem createHandler(String nestedMode, GuideItem guideItem) {
        // An unlisted name returns null here, without creating anything.
        if (!handlersByTag.containsKey(nestedMode)) {
            return null;
        }

        // The argument array carries guideItem, and the type array names GuideItem as the
        // constructor parameter type. Every node type registered above therefore needs a
        // constructor that Activator can match to a single GuideItem parameter.
        return (GuideItem) Activator.createInstance(handlersByTag.get_Item(nestedMode),
                new Object[]{guideItem}, new EnumTagValue[]{TypeUtils.getTypeTag(GuideItem.class)});
    }

}
