/*
 * Represents one node of the SVG DOM: its attributes, default values, style maps, parent link and
 * ordered children. resolveStyles fills in missing presentation attributes from the defaults and
 * the inline style attribute. cloneNode deep-copies a node through SvgElementFactory, so the
 * copy's class follows its tagName. ChildNodeList keeps the child order and parent links, and id,
 * transform, clip-path and the fill and clip rules are read from or written to the attributes map.
 */
package com.belvovio.parser.internal.svg.dom;

import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.porting.runtime.internal.rules.FillRules;
import com.belvovio.parser.internal.core.porting.runtime.internal.structure.SvgDefs;
import com.belvovio.parser.internal.core.porting.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.core.porting.runtime.ms.System.StringHelper;

import java.util.Iterator;

public class SvgNode {
    private ChildNodeList children;
    public SvgNode parent = null;
    public SvgAttributes2 attributes = new SvgAttributes2();
    /**
     * Fallback values that resolveStyles applies for any key the node does not set itself; both
     * constructors seed stroke-width "0" and fill "black".
     */
    public Dictionary<String, String> defaultAttributes = new Dictionary<String, String>();
    public Dictionary<String, String> inlineStyles = new Dictionary<String, String>();
    public Dictionary<String, String> cssProperties = new Dictionary<String, String>();
    public String tagName = StringHelper.EMPTY;
    public int documentIndex = -1;

    /**
     * Uses the given attributes object instead of a fresh one, and records parent without adding
     * this node to the parent's children.
     */
    public SvgNode(String tagName, SvgAttributes2 attributes, SvgNode parent) {
        this.tagName = tagName;
        this.parent = parent;
        this.attributes = attributes;
        initDefaults();
        children = new ChildNodeList(this);
    }

    public SvgNode() {
        initDefaults();
        children = new ChildNodeList(this);
    }

    private void initDefaults() {
        defaultAttributes.addItem("stroke-width", "0");
        defaultAttributes.addItem("fill", "black");
    }

    /**
     * Example: style="stroke:red" with no stroke-width gives stroke-width "1", not the default
     * "0", and fill "black" is added because neither the attributes nor the style set fill.
     * Running it again right away adds nothing, since every key it would add is then present.
     */
    public final void resolveStyles() {
        Dictionary<String, String> styles = getStyleMap(this);
        // A stroke from either source, with no width from either source, gets width "1" as an
        // attribute, which also keeps the "0" default from being applied below.
        if ((attributes.hasAttribute("stroke") || styles.containsKey("stroke")) && !attributes.hasAttribute("stroke-width") && !styles.containsKey("stroke-width")) {
            attributes.addAttribute("stroke-width", "1");
        }

        Iterator<KeyValuePair<String, String>> iterator = defaultAttributes.iterator();
        try {
            KeyValuePair<String, String> defAttr;
            while (iterator.hasNext()) {
                defAttr = iterator.next();

                boolean hasDef = false;
                if (attributes.hasAttribute(defAttr.getKey())) {
                    hasDef = true;
                } else if (attributes.hasAttribute("style") && styles.containsKey(defAttr.getKey())) {
                    hasDef = true;
                }
                if (!hasDef) {
                    attributes.addAttribute(defAttr.getKey(), defAttr.getValue());
                }
            }
        } finally {
            // Runs in finally, and only when the iterator implements IDisposable, so the iterator
            // is released even if the loop throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // parses the "style" attribute into name/value pairs
    private static Dictionary<String, String> getStyleMap(SvgNode node) {
        Dictionary<String, String> result = new Dictionary<String, String>();
        if (!node.attributes.hasAttribute("style")) {
            return result;
        }

        // Splits on ";" and then each piece on ":", using the first two parts and trimming both.
        // Example: "fill: red ; stroke:blue" yields fill=red and stroke=blue, and a piece without
        // a colon is skipped.
        String[] styleDefs = StringHelper.split(node.attributes.getAttribute("style").toString(), new String[]{";"}, 1);
        for (String styleDef : styleDefs) {
            String[] parts = StringHelper.split(styleDef, new String[]{":"}, 1);
            if (parts.length >= 2) {
                result.addItem(StringHelper.trim(parts[0]), StringHelper.trim(parts[1]));
            }
        }

        return result;
    }

    public boolean hasChildren() {
        return children.getCount() > 0;
    }

    public final String getId() {
        return attributes.getAttribute("id");
    }

    public final void setId(String value) {
        attributes.setAttribute("id", value);
    }

    /**
     * True when this node or any ancestor is an SvgDefs, found by walking parent links up to a
     * node whose parent is null.
     */
    public final boolean isClipped() {
        if (ObjectCasts.isInstanceOf(this, SvgDefs.class)) {
            return true;
        }

        return parent == null ? false : parent.isClipped();
    }

    public SvgNode getParent() {
        return parent;
    }

    public final ChildNodeList getChildren() {
        return children;
    }

    public final void addChild(SvgNode node) {
        children.add(node);
    }

    /**
     * Both rule getters treat a missing attribute as "nonzero" before FillRules.parse maps the
     * text to an int.
     */
    public int getClipRule() {
        return FillRules.parse(attributes.getAttributeOrDefault("clip-rule", "nonzero"));
    }

    public int getFillRule() {
        return FillRules.parse(attributes.getAttributeOrDefault("fill-rule", "nonzero"));
    }

    public final void setClipPath(String value) {
        attributes.setAttribute("clip-path", value);
    }

    public final String getTransform() {
        return attributes.getAttribute("transform");
    }

    public final void setTransform(String value) {
        attributes.setAttribute("transform", value);
    }

    public final boolean hasTransform() {
        return attributes.hasAttribute("transform");
    }

    /**
     * Children are cloned recursively and stored under their original keys, so any gaps in the
     * keys are kept; the clone gets this node's parent but is not added to that parent's children.
     */
    public SvgNode cloneNode() {
        // The clone's class comes from tagName through the factory, not from this object's class.
        SvgNode cloned = SvgElementFactory.create(tagName);

        Iterator<KeyValuePair<String, String>> attributeIterator = attributes.iterator();
        try {
            KeyValuePair<String, String> attribKvp;
            while (attributeIterator.hasNext()) {
                KeyValuePair<String, String> attribKvp1 = attributeIterator.next();
                attribKvp = attribKvp1;
                // Keys the fresh node already holds from its constructor keep the fresh values
                // instead of the copied ones.
                if (!cloned.attributes.hasAttribute(attribKvp.getKey())) {
                    cloned.attributes.addAttribute(attribKvp.getKey(), attribKvp.getValue());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(attributeIterator, IDisposable.class)) {
                ((IDisposable) attributeIterator).dispose();
            }
        }

        Iterator<KeyValuePair<String, String>> defaultIterator = defaultAttributes.iterator();
        try {
            KeyValuePair<String, String> attribKvp;
            while (defaultIterator.hasNext()) {
                attribKvp = defaultIterator.next();
                // The fresh node already holds stroke-width and fill, added by initDefaults in its
                // constructor, so those two keep the clone's own values rather than this node's.
                if (!cloned.defaultAttributes.containsKey(attribKvp.getKey())) {
                    cloned.defaultAttributes.addItem(attribKvp.getKey(), attribKvp.getValue());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(defaultIterator, IDisposable.class)) {
                ((IDisposable) defaultIterator).dispose();
            }
        }

        Iterator<KeyValuePair<String, String>> inlineStyleIterator = inlineStyles.iterator();
        try {
            KeyValuePair<String, String> attribKvp;
            while (inlineStyleIterator.hasNext()) {
                attribKvp = inlineStyleIterator.next();
                if (!cloned.inlineStyles.containsKey(attribKvp.getKey())) {
                    cloned.inlineStyles.addItem(attribKvp.getKey(), attribKvp.getValue());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(inlineStyleIterator, IDisposable.class)) {
                ((IDisposable) inlineStyleIterator).dispose();
            }
        }

        Iterator<KeyValuePair<String, String>> cssIterator = cssProperties.iterator();
        try {
            KeyValuePair<String, String> attribKvp;
            while (cssIterator.hasNext()) {
                attribKvp = cssIterator.next();
                if (!cloned.cssProperties.containsKey(attribKvp.getKey())) {
                    cloned.cssProperties.addItem(attribKvp.getKey(), attribKvp.getValue());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(cssIterator, IDisposable.class)) {
                ((IDisposable) cssIterator).dispose();
            }
        }

        cloned.parent = this.parent;
        Iterator<KeyValuePair<Integer, SvgNode>> childIterator = children.iterator();
        try {
            while (childIterator.hasNext()) {
                KeyValuePair<Integer, SvgNode> attribKvp = childIterator.next();
                SvgNode clonedChild = attribKvp.getValue().cloneNode();
                clonedChild.parent = cloned;
                // insert also sets the child's parent to cloned, and the original key keeps each
                // child in the same position.
                cloned.getChildren().insert(attribKvp.getKey(), clonedChild);
            }
        } finally {
            if (ObjectCasts.isDisposable(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }

        return cloned;
    }
}
