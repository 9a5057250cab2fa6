package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.common.system.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tree node with a name, ordered children, attributes and a set of registered names.
 */
class ElementNode2 {
    ValueNode part;
    int index = 0;
    private int level;
    private String name;
    private ArrayList children;
    private ArrayList attributes;
    private HashMap names;

    ElementNode2(int level) {
        this.level = level;
        this.children = new ArrayList();
        this.names = new HashMap();
        this.attributes = new ArrayList();
    }

    /// <summary>
    /// Gets or sets the level of the node.
    /// </summary>
    /// <value>The level.</value>
    int getLevel() {
        return level;
    }

    void setLevel(int value) {
        level = value;
    }

    /// <summary>
    /// Gets or sets the name of the node.
    /// </summary>
    /// <value>The name.</value>
    String getName() {
        return name;
    }

    void setName(String value) {
        name = value;
    }

    /// <summary>
    /// Gets the children.
    /// </summary>
    /// <value>The children.</value>
    ArrayList getChildren() {
        // Returns the node's own list, so changes made through it change this node.
        return children;
    }

    /// <summary>
    /// Adds the child node.
    /// </summary>
    /// <param name="child">The child node.</param>
    void addChild(ElementNode2 child) {
        children.add(child);
    }

    void addName(String name) {
        // The map serves as a set. The value 1 is only a marker, and duplicate names collapse into
        // one entry.
        names.put(name, 1);
    }

    /**
     * True only for names passed to addName.
     */
    boolean hasName(String name) {
        return names.get(name) != null;
    }

    /**
     * Linear search in insertion order. Returns the first child with this name, or null.
     */
    ElementNode2 findChild(String name) {
        ElementNode2 part;
        for (int i = 0, length = children.size(); i < length; i++) {
            part = (ElementNode2) children.get(i);
            if (StringHelper.equals(name, part.getName()))
                return part;
        }
        return null;
    }

    void addAttribute(ValueNode valueNode) {
        attributes.add(valueNode);
    }

    ArrayList getAttributes() {
        return attributes;
    }
}
