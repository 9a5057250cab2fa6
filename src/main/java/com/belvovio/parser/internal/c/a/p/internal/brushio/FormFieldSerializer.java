package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.reading.ReaderContext;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ContentElement;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;

/**
 * An abstract form field serializer. Serializes common attributes, and delegates the rest of the work to the derived
 * classes.
 */
public abstract class FormFieldSerializer extends NodeSerializer {
    /**
     * Write properties specific for the form field.
     *
     * @param element The content element.
     * @param context The serialization context.
     */
    protected abstract void writeProperties(ContentElement element, SerializationContext context);

    /**
     * Write additional data specific for the form field after the common attributes.
     *
     * @param element The content element.
     * @param context The serialization context.
     */
    protected abstract void writeExtras(ContentElement element, SerializationContext context);

    /**
     * Writes the attributes shared by all form fields in a fixed order: the common values, the
     * subclass properties, the custom draw tree, the origin, and then the extras.
     */
    @Override
    protected void writeNode(ApsNode node, SerializationContext context) {
        ContentElement element = (ContentElement) TypeHelper.cast(node, ContentElement.class);
        context.getElementWriter().writeValue("Name", element.getName());
        // The stored names do not match the members they come from. "IsEnabled" holds isVisible,
        // "Action" holds getTag, "UseCustomDraw" holds hasOwner and "RotateAngle" holds getWidth.
        // readNode maps them back the same way, so both sides must change together.
        context.getElementWriter().writeProperty("IsEnabled", element.isVisible());
        context.getElementWriter().writeValue("Action", element.getTag());
        context.getElementWriter().writeProperty("UseCustomDraw", element.hasOwner());
        context.getElementWriter().writeProperty("RotateAngle", element.getWidth());

        writeProperties(element, context);

        // The custom draw subtree is written only when the element has an owner and a container.
        if (element.hasOwner() && (element.getContainer() != null)) {
            context.getElementWriter().openElement("CustomDraw");
            writeNodeTree((ApsNode) TypeHelper.cast(element.getContainer(), ApsNode.class), context);
            context.getElementWriter().writeEndElement();
        }

        context.getElementWriter().writeProperty("Origin", element.getTransform().toPoint());
        writeExtras(element, context);
    }

    /**
     * Writes a node tree to output.
     *
     * @param node    The node.
     * @param context The serialization context.
     */
    protected void writeNodeTree(ApsNode node, SerializationContext context) {
        (((SerializerRegistry) context).findSerializer(node)).write(node, context);
        // This mirrors ApsWriter.writeNode: the element is written, then its children recursively,
        // and only then closed.
        ChildCollector children = (ChildCollector) TypeHelper.cast(node, ChildCollector.class);
        if (children != null)
            writeChildren(children, context);
        context.getElementWriter().writeEndElement();
    }

    private void writeChildren(ChildCollector children, SerializationContext context) {
        for (int i = 0; i < children.getCount(); i++)
            writeNodeTree(children.getChild(i), context);
    }

    /**
     * Read properties specific to the form field.
     *
     * @param contentElement The content element.
     * @param objectReader   The object reader.
     */
    protected abstract void readProperties(ContentElement contentElement, ObjectReader objectReader);

    /**
     * Read the custom draw content of the element from reader.
     *
     * @param element      The content element.
     * @param objectReader The object reader.
     */
    public void readCustomDraw(ContentElement element, ObjectReader objectReader) {
        ReaderContext context = null;
        ReaderContext[] refContext = {context};
        // The container is replaced only when a "CustomDraw" context exists and marks itself as
        // custom draw. Otherwise the element keeps its default container.
        boolean hasContext = objectReader.readContext("CustomDraw", refContext);
        context = refContext[0];
        if (hasContext && context.isCustomDraw())
            element.setContainer((RenderNodeList) TypeHelper.cast(context.getNode(), RenderNodeList.class));
    }

    /**
     * Create a node instance.
     *
     * @return The node instance.
     */
    protected abstract ContentElement createNode();

    @Override
    protected ApsNode readNode(ObjectReader apsReader) {
        // The subclass creates the node first. Each common attribute is then applied only when it
        // is present, so missing values keep the node's defaults.
        ContentElement element = createNode();
        String name = null;
        String[] refName = {name};
        boolean hasName = apsReader.readString("Name", refName);
        name = refName[0];
        if (hasName)
            element.setName(name);

        boolean isVisible = false;
        boolean[] refIsVisible = {isVisible};
        boolean hasIsVisible = apsReader.readBoolean("IsEnabled", refIsVisible);
        isVisible = refIsVisible[0];
        if (hasIsVisible)
            element.setVisible(isVisible);

        String action = null;
        String[] refAction = {action};
        boolean hasAction = apsReader.readString("Action", refAction);
        action = refAction[0];
        if (hasAction)
            element.setTag(action);

        float rotateAngle = 0.0f;
        float[] refRotateAngle = {rotateAngle};
        boolean hasRotateAngle = apsReader.readFloat("RotateAngle", refRotateAngle);
        rotateAngle = refRotateAngle[0];
        if (hasRotateAngle)
            element.setWidth(rotateAngle);

        PointF2 origin = new PointF2();
        PointF2[] refOrigin = {origin};
        boolean hasOrigin = apsReader.readPoint("Origin", refOrigin);
        // copy the value read back into the local instance
        refOrigin[0].assign(origin);
        if (hasOrigin)
            element.applyTransform(origin.toPoint());

        // Custom draw is read before the subclass properties. Unlike the bookmark and image
        // readers, this reader always returns a node, even when no attributes were present.
        readCustomDraw(element, apsReader);
        readProperties(element, apsReader);

        return element;
    }
}
