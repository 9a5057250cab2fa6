/*
 * Renders layout groups as application/X-fop-ex-aps output and builds interactive shapes from
 * attribute codes on the groups. render divides stored coordinates by 1000, opens an element for
 * the group's structure tag and, when attribute 0x2e names a shape type, creates the matching
 * shape through createElement in the current group. Groups with attribute 0x32 equal to 149 then
 * fill that shape with text joined from their text-line children, and attribute 0x33 equal to 149
 * selects or fills it. The fields current and elementType carry the active shape from one render
 * call to the next, so the groups that create a shape and the groups that fill it are matched by
 * the order in which they are rendered.
 */
package com.belvovio.parser.internal.fop;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.chartdata.ChartSource;
import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.GroupElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.NamedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.tagging.TaggedNode;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class FopApsElement extends ApsRenderer {
    /**
     * Shape built by the latest shape-creating group. It is null when none is active or after type
     * 39 resets it.
     */
    private NamedShape current = null;
    /**
     * Type code of the latest shape request. It picks which branch fills current with text, and it
     * is set even when createElement leaves current null.
     */
    private int elementType = 39;

    public FopApsElement(RenderSettings settings, List<AnchoredPoint> anchors, boolean flag) {
        super(settings, anchors, flag);
    }

    @Override
    public String getMimeType() {
        return "application/X-fop-ex-aps";
    }

    private PointF2 buildTransform() {
        // Same origin as the bounds in render before the baseline shift. createElement uses only
        // its x.
        return new PointF2(this.pageWidth / 1000.0F, this.pageBounds.getY() / 1000.0F);
    }

    private static SizeF2 readSize(GroupElement element) {
        // Width and height come from attributes 0x30 and 0x31 scaled by 1/1000, so 12000 becomes
        // 12.0.
        int width = ObjectCasts.requireNonNull(element.getAttribute(0x30), int.class).intValue();
        int height = ObjectCasts.requireNonNull(element.getAttribute(0x31), int.class).intValue();
        return new SizeF2(width / 1000.0F, height / 1000.0F);
    }

    private ChartSeries readBorder(GroupElement element) {
        // Without attribute 0x3 no series is built, and null reaches setFont.
        if (element.hasAttribute(0x3)) {
            ChartSource source = (ChartSource) element.getAttribute(0x3);
            int size = ObjectCasts.requireNonNull(element.getAttribute(0x4), int.class).intValue();
            // The series is built from the source in attribute 0x3, the count in attribute 0x4 and
            // the source's own style.
            return ListElement2.buildSeries(source, size, source.getStyle()).getResult();
        } else {
            return null;
        }
    }

    private void createElement(int type, PointF2 position, SizeF2 size, ChartSeries series, String name, float centerY) {
        // Records the type first, so later text routing follows this request even if no shape
        // results.
        this.elementType = type;
        // The shape is centred vertically on centerY: with centerY 50 and height 10, the origin y
        // is 45.
        PointF2 origin = new PointF2(position.getX(), centerY - size.getHeight() / 2.0F);
        TextElement2 textElement2;
        ListElement2 listElement;
        switch (type) {
            case 39:
                this.current = null;
                break;
            case 207:
                TextElement textElement = new TextElement(origin.copy(), name, size.copy(), false);
                textElement.setFont(series);
                this.current = textElement;
                break;
            case 208:
                this.current = new StrokedShape(origin.copy(), name, 10.0F);
                break;
            case 209:
                this.current = new GeometryRect(origin.copy(), name, 10.0F);
                break;
            case 210:
                listElement = new ListElement2(origin.copy(), name, new List<String>(), 0);
                listElement.setFont(series);
                listElement.copyMarginTo(size.copy());
                this.current = listElement;
                break;
            case 212:
                // A zero-height request for type 212 yields no shape.
                if (size.getHeight() == 0.0F) {
                    this.current = null;
                } else {
                    textElement2 = new TextElement2(origin.copy(), name, size.copy());
                    textElement2.setFont(series);
                    this.current = textElement2;
                }
        }

        if (this.current != null) {
            this.currentGroup().add(this.current);
        }

    }

    private static String joinText(List<LayoutElement> elements) {
        TextBuilder2 builder = new TextBuilder2();
        Iterator iterator = elements.iterator();

        try {
            // Text of each TextLine child is appended with no separator, other children are
            // skipped, and an empty list gives an empty string.
            while (iterator.hasNext()) {
                TextLine line = ObjectCasts.castTo((LayoutElement) iterator.next(), TextLine.class);
                if (line != null) {
                    builder.append(line.getText());
                }
            }
        } finally {
            // The iterator is disposed in finally even when the loop throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        return builder.toString();
    }

    private static boolean hasFlag(GroupElement element) {
        // True only when attribute 0x33 exists and equals 149.
        return element.hasAttribute(0x33) && (Integer) element.getAttribute(0x33) == 149;
    }

    @Override
    protected void render(GroupElement element) {
        String tag = this.getStructureTag((TaggedNode) element);
        new RectangleF2();
        // The bounds use the same x and y as buildTransform plus the group's width and height, all
        // divided by 1000.
        RectangleF2 bounds = new RectangleF2(this.pageWidth / 1000.0F, this.pageBounds.getY() / 1000.0F, element.getWidth() / 1000.0F, element.getHeight() / 1000.0F);
        Matrix2 matrix = new Matrix2();
        // The translation adds the baseline offset to y, so an offset of 2000 adds 2.0.
        matrix.translate(0.0F, element.getBaselineOffset() / 1000.0F);
        matrix.transform(bounds.copy()).copyTo(bounds);
        // Example: y 10 and height 4 give centerY 12.
        float centerY = bounds.getY() + bounds.getHeight() / 2.0F;
        this.beginElement(tag, bounds.copy());

        try {
            if (element.hasAttribute(0x2e)) {
                int type = (Integer) element.getAttribute(0x2e);
                // Type 39 ends the active shape without building a new one.
                if (type == 39) {
                    this.current = null;
                    this.elementType = type;
                } else if (type != 214 && (this.current == null || !StringHelper.areEqual(this.current.getName(), tag))) {
                    // A new shape is built only when none is active or the active one's name
                    // differs from this group's tag. Groups sharing a tag therefore feed the same
                    // shape, and type 214 never builds one.
                    this.createElement(type, this.buildTransform().copy(), readSize(element).copy(), this.readBorder(element), this.getStructureTag((TaggedNode) element), centerY);
                    if (this.current != null) {
                        // Naming the shape after the tag lets the next group with that tag reuse
                        // it rather than build another.
                        this.current.setName(tag);
                    }
                }
            }

            // Text goes into the active shape by elementType. Each branch checks that current is
            // of the expected class before using it and does nothing otherwise.
            if (element.hasAttribute(0x32) && (Integer) element.getAttribute(0x32) == 149) {
                switch (this.elementType) {
                    case 207:
                        TextElement textElement = ObjectCasts.castTo(this.current, TextElement.class);
                        if (textElement == null) {
                            break;
                        }

                        if (StringHelper.isNullOrEmpty(textElement.getText())) {
                            textElement.setText(joinText(element.children));
                        } else {
                            // Later text is joined with a newline, so existing a and new b give a,
                            // newline, b.
                            textElement.setText(StringHelper.concat(new String[]{textElement.getText(), StringHelper.concat(new Object[]{Character.valueOf('\n'), joinText(element.children)})}));
                        }
                        break;
                    case 209:
                        GeometryRect geometryRect = ObjectCasts.castTo(this.current, GeometryRect.class);
                        if (geometryRect != null) {
                            geometryRect.setText(joinText(element.children));
                        }
                        break;
                    case 210:
                        ListElement2 listElement = ObjectCasts.castTo(this.current, ListElement2.class);
                        if (listElement != null) {
                            if (listElement.getItems() == null) {
                                listElement.setItems(new List<String>());
                            }
                            String value = joinText(element.children);
                            // A child text equal to @{EMPTY_VALUE} is stored as an empty item.
                            if (StringHelper.areEqual(value, "@{EMPTY_VALUE}")) {
                                value = StringHelper.Empty;
                            }
                            listElement.getItems().addItem(value);
                            if (hasFlag(element)) {
                                // With the flag, the item just added becomes the selection: after
                                // a third item the index is 2.
                                listElement.setSelectedIndex(listElement.getItems().size() - 1);
                            }
                        }
                        break;
                    case 212:
                        TextElement2 textElement2 = ObjectCasts.castTo(this.current, TextElement2.class);
                        if (textElement2 != null) {
                            textElement2.setText(joinText(element.children));
                        }
                        break;
                    default:
                        break;
                }
            }

            // The 0x33 flag fills a type 208 shape and marks a type 209 shape selected. Other
            // types ignore it.
            if (hasFlag(element)) {
                StrokedShape strokedShape;
                switch (this.elementType) {
                    case 208:
                        strokedShape = ObjectCasts.castTo(this.current, StrokedShape.class);
                        if (strokedShape != null) {
                            strokedShape.setFilled(true);
                        }
                        break;
                    case 209:
                        GeometryRect geometryRect = ObjectCasts.castTo(this.current, GeometryRect.class);
                        if (geometryRect != null) {
                            geometryRect.setSelected(true);
                        }
                }
            }

            // For type 214 the children are rendered inside a new group, and the group takes the
            // clip path of current. Without an active shape the children are rendered directly.
            if (element.hasAttribute(0x2e) && ObjectCasts.requireNonNull(element.getAttribute(0x2e), int.class).intValue() == 214 && this.current != null) {
                this.beginGroup();
                super.render(element);
                // A child may clear current, so it is checked again here.
                if (this.current != null) {
                    this.current.attachTo(this.currentGroup());
                    this.currentGroup().setClipPath(this.current.getClipPath());
                }
                this.endGroup();
            } else {
                super.render(element);
            }

        } finally {
            // Runs even when rendering throws, so every beginElement call in render is closed.
            this.endElement();
        }
    }
}
