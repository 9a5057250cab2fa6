/*
 * Builds a tree of ModelNode objects from the structured-document callbacks. onStartElement
 * creates a node under the current one and makes it current, onEndElement moves back to its
 * parent, and onText adds a node under the current one. The first node created, whether element or
 * text, becomes the root.
 */
package com.belvovio.parser.legacy;

/**
 * Represents the structured document handler to build model node.
 */
public class ModelStructuredHandler extends StructuredHandler {

    private ModelNode rootNode;
    private ModelNode currentNode = null;

    /**
     * Initializes a new instance of the {@link ModelStructuredHandler}.
     */
    public ModelStructuredHandler() {
        setRootNode(null);
    }

    /**
     * Gets root model node.
     */
    public ModelNode getRootNode() {
        return rootNode;
    }

    private void setRootNode(ModelNode value) {
        this.rootNode = value;
    }

    @Override
    protected void onStartElement(StructuredElementProperties properties) {
        super.onStartElement(properties);
        if (properties.getSkipElement()) {
            return;
        }

        // The new node gets the current node as its parent and then becomes current, so later
        // elements and text nest inside it.
        this.currentNode = new ModelNode(properties, null, currentNode);

        if (getRootNode() == null) {
            setRootNode(currentNode);
        }
    }

    @Override
    protected void onEndElement() {
        super.onEndElement();

        if (currentNode != null) {
            currentNode = currentNode.getParentNode();
        }
    }

    @Override
    protected void onText(TextProperties properties, String text) {
        super.onText(properties, text);

        // A text node never becomes current, so the elements and text that follow still attach to
        // the enclosing element.
        ModelNode node = new ModelNode(properties, text, currentNode);
        if (getRootNode() == null) {
            setRootNode(node);
        }
    }
}
