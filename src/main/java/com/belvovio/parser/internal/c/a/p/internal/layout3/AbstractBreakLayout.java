/*
 * Lays out a break source as one bordered, padded box element. layoutCells turns the context's
 * start position into an index and builds the box for that index with buildBreak. It then lets the
 * base layout produce its cell list and appends a zero-sized glue wrapping this layout to the
 * first element list. createElement and getPropertyValue expose the source's alignment,
 * identifiers and layout height to the rest of the engine. Subclasses supply the container style
 * through createStyle.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.c.a.p.internal.borders.CellMargins;
import com.belvovio.parser.internal.linebreak.ElementList;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.breaking.NodeWrapper;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.c.a.p.internal.core.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.p.internal.elements.BoxElement;
import com.belvovio.parser.internal.c.a.p.internal.model.ContainerBox;
import com.belvovio.parser.internal.c.a.p.internal.model.ModelElement;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BreakSource;
import com.belvovio.parser.internal.c.a.p.internal.layout2.PropertyOwner;

abstract class AbstractBreakLayout extends BaseLayout {

    public AbstractBreakLayout(BreakSource source) {
        super(source);
    }

    /**
     * Sizes the box from the source's width and height at index last and starts from the line
     * builder's bounds. The area is moved down by the side-0 border plus padding and grows by the
     * border plus padding of side 3 or side 2.
     */
    private BoxElement buildBreak(int last) {
        BreakSource source = (BreakSource) node;
        SizeF size = new SizeF(source.getWidth(last), source.getHeight(last));

        // The flags value is also passed to the BoxElement constructor below. A value of -1 counts
        // as no flags and takes the side-2 branch.
        int targetLine = source.getFlags();
        LineBuilder boxBuilder = new LineBuilder(source, this, size.getWidth());
        RectangleF2 area = boxBuilder.getBox().getBounds();
        CellMargins cellMargins = source.getMargins();
        applyMargins(cellMargins);
        int top = cellMargins.getBorder(0, false, this) + cellMargins.getPadding(0, false);
        // Example: a side-0 border of 2 and padding of 3 move the area's Y down by 5.
        area.setY(area.getY() + top);

        // Only odd flag values other than -1 add side 3. Flags 5 add side 3, while flags 4 or -1
        // add side 2.
        if (targetLine != -1 && (targetLine & 1) != 0) {
            int bottom = cellMargins.getBorder(3, false, this) + cellMargins.getPadding(3, false);
            area.setHeight(area.getHeight() + bottom);
        } else {
            int bottom = cellMargins.getBorder(2, false, this) + cellMargins.getPadding(2, false);
            area.setHeight(area.getHeight() + bottom);
        }

        // The subclass style gets the source's tagging and annotations and is attached before the
        // box element that wraps it is created.
        ContainerBox style = createStyle();
        ParagraphPropertiesWriter.applyTagging(style, source.getTagging());
        ParagraphPropertiesWriter.applyAnnotations(style, source.getAnnotations());
        attach((ModelElement) style);

        BoxElement result = new BoxElement(style, targetLine);
        ParagraphPropertiesWriter.applyLanguage(result, source.getLanguage());
        ParagraphPropertiesWriter.applyTagging(result, source.getTagging());
        ParagraphPropertiesWriter.applyAnnotations(result, source.getAnnotations());
        // Width and height come from the line builder's size, while the bounds come from the
        // margin-adjusted area, so the two can differ by the added border and padding.
        result.setWidth(boxBuilder.getSize().getWidth());
        result.setHeight(boxBuilder.getSize().getHeight());
        result.setBounds(area.toRectangle());
        result.setContent(boxBuilder.getContent());
        result.setOffset(0);
        ParagraphPropertiesWriter.applyBorders(result, cellMargins, false, false, false, false, this);
        ParagraphPropertiesWriter.applyBorderStyles(result, cellMargins, false, false, false, false, this);
        ParagraphPropertiesWriter.applyBackground(result, cellMargins, this);

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GenericList<CellLayout> layoutCells(LayoutContext context, int maxHeight) {
        // Integer division maps the start position to a break index, so 2500 gives index 2. The
        // box is set before delegating to the base layout.
        int deltaT = context.getStartPosition() / 1000;
        setBox(buildBreak(deltaT));

        GenericList result = super.layoutCells(context, maxHeight);
        // The first item of the base result is cast to an ElementList. A zero-sized glue that
        // wraps this layout, with a null second argument, is appended to its end.
        ElementList prv = (ElementList) result.get_Item(0);
        prv.addItem(new Glue(0, 0, 0, new NodeWrapper(this, null), false));

        return result;
    }

    @Override
    protected BrowsingContext createElement(LayoutContext context) {
        // Calls buildLayout on every call to take its ascent, so each element creation lays the
        // source out again.
        BreakSource source = (BreakSource) node;
        return new BrowsingContext(
                buildLayout(context).getAscent(),
                source.getAlignment(),
                source.getTextMode(),
                source.getDirection(),
                source.getLineHeight(),
                context.getPageNumber());
    }

    @Override
    public int getPropertyValue(int scope, PropertyOwner target) {
        // Scopes 7 and 8 cast target to BreakSource and read its ids, so any other target type
        // throws ClassCastException. Scope 12 builds the layout with a null context and returns
        // its height. All other scopes go to the base layout.
        switch (scope) {
            case 7:
                return ((BreakSource) target).getId();
            case 8:
                return ((BreakSource) target).getParentId();
            case 12:
                return buildLayout(null).getHeight();
            default:
                return super.getPropertyValue(scope, target);
        }
    }

    /**
     * Subclass hook called once on each buildBreak, and so on every layoutCells call.
     */
    protected abstract ContainerBox createStyle();
}
