/*
 * Base converter for form fields. writeElement writes the shared properties (name, enabled state,
 * action, custom-draw flag, rotation), then the subclass's writeProperties, an optional CustomDraw
 * subtree, the origin and finally writeExtras. readElement starts from createState, applies each
 * shared property that is present, then runs readExtras for the drawing and readProperties for the
 * subclass part.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.ChildElements;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CustomDrawElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.FormElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.CustomDrawInfo;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public abstract class FieldHandler extends Converter {
    /**
     * Writes the subclass's own properties, placed after RotateAngle and before any CustomDraw
     * subtree.
     */
    protected abstract void writeProperties(FormElement element, ExportContext ctx);

    /**
     * Called last, after Origin; an implementation may write nothing.
     */
    protected abstract void writeExtras(FormElement element, ExportContext ctx);

    protected abstract void readProperties(FormElement element, PropertyReader reader);

    /**
     * Returns the fresh element that readElement fills; readProperties in the same subclass casts
     * it, so the two must agree on its type.
     */
    protected abstract FormElement createState();

    @Override
    protected void writeElement(Element2 element, ExportContext ctx) {
        FormElement e = TypeHelper.cast(element, FormElement.class);
        ctx.getWriter().writeString("Name", e.getName());
        ctx.getWriter().writeBoolean("IsEnabled", e.isEnabled());
        ctx.getWriter().writeString("Action", e.getAction());
        ctx.getWriter().writeBoolean("UseCustomDraw", e.isUseCustomDraw());
        ctx.getWriter().writeFloat("RotateAngle", e.getRotateAngle());
        writeProperties(e, ctx);
        // The subtree is written only when the flag is on and a drawing is set; the flag itself is
        // written either way.
        if (e.isUseCustomDraw() && e.getCustomDraw() != null) {
            ctx.getWriter().startElement("CustomDraw");
            writeNode(TypeHelper.cast(e.getCustomDraw(), Element2.class), ctx);
            ctx.getWriter().endElement();
        }
        ctx.getWriter().writePoint("Origin", e.getOrigin().getPoint());
        writeExtras(e, ctx);
    }

    /**
     * Writes one node recursively: the converter found for it writes its content, the children of
     * a ChildElements container follow, and endElement closes it, so the drawing nests inside
     * CustomDraw.
     */
    protected void writeNode(Element2 element, ExportContext ctx) {
        ctx.findConverter(element).writeContent(element, ctx);
        ChildElements container = TypeHelper.cast(element, ChildElements.class);
        if (container != null) {
            writeChildren(container, ctx);
        }
        ctx.getWriter().endElement();
    }

    private void writeChildren(ChildElements container, ExportContext ctx) {
        for (int i = 0; i < container.getCount(); i++) {
            writeNode(container.get(i), ctx);
        }
    }

    public void readExtras(FormElement element, PropertyReader reader) {
        CustomDrawInfo[] readResultCustomDraw = {null};
        boolean found = reader.tryFindNode("CustomDraw", readResultCustomDraw);
        CustomDrawInfo custom_draw = readResultCustomDraw[0];
        // found is checked first, so custom_draw is dereferenced only when the node was located;
        // an invalid CustomDrawInfo leaves the element's drawing unchanged.
        if (found && custom_draw.isValid()) {
            element.setCustomDraw(TypeHelper.cast(custom_draw.getElement(), CustomDrawElement.class));
        }
    }

    @Override
    protected Element2 readElement(PropertyReader reader) {
        FormElement e = createState();
        // each read fills the one-element array and reports whether the property was present
        String[] readResultName = {null};
        boolean foundName = reader.readString("Name", readResultName);
        String name = readResultName[0];
        if (foundName) {
            e.setName(name);
        }

        boolean[] readResultEnabled = {false};
        boolean foundEnabled = reader.readBoolean("IsEnabled", readResultEnabled);
        boolean enabled = readResultEnabled[0];
        if (foundEnabled) {
            e.setEnabled(enabled);
        }

        String[] readResultItem1 = {null};
        boolean foundAction = reader.readString("Action", readResultItem1);
        String action = readResultItem1[0];
        if (foundAction) {
            e.setAction(action);
        }

        float[] readResultDegree = {0.0F};
        boolean foundDegree = reader.readFloat("RotateAngle", readResultDegree);
        float degree = readResultDegree[0];
        if (foundDegree) {
            e.setRotateAngle(degree);
        }
        PointF2 origin = new PointF2();
        PointF2[] readResultOrigin = {origin};
        boolean foundOrigin = reader.readPoint("Origin", readResultOrigin);
        readResultOrigin[0].copyTo(origin);
        if (foundOrigin) {
            e.setOrigin(origin.toPoint());
        }
        // Shared properties are set before the drawing and the subclass properties, so
        // readProperties sees an element that is already named and positioned.
        readExtras(e, reader);
        readProperties(e, reader);
        // Never null: a record with none of the properties still yields the createState element
        // with its defaults.
        return e;
    }
}
