/*
 * Expands an SVG use element into a g wrapper around a g clip. The clip carries the use element's
 * own attributes and holds the referenced content. The referenced node is looked up by id in a
 * StyleRegistry and placed according to its type: wrapped in a nested svg for LayoutRecordBase,
 * inserted directly for SvgRootElement, or under a translate transform otherwise. Width and height
 * default to 100% rather than 0. The use's x, y, width and height go to the content rather than
 * the clip.
 */
package com.belvovio.parser.internal.svg3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg.dom.SvgElementFactory;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svgvalues.PreserveAspectRatio;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * &lt;use&gt; element
 */
public class SvgUseElement extends SvgStyle {
    public SvgUseElement() {
        this.tagName = "use";
    }

    /**
     * The x attribute, 0 by default.
     */
    public final SvgLength getX() {
        return SvgLength.parseOrDefault(attributes.getValue("x"), SvgLength.ofNumber(0));
    }

    /**
     * Sets the x attribute.
     */
    public final void setX(SvgLength X) {
        attributes.set("x", X.toString());
    }

    /**
     * The y attribute, 0 by default.
     */
    public final SvgLength getY() {
        return SvgLength.parseOrDefault(attributes.getValue("y"), SvgLength.ofNumber(0));
    }

    /**
     * Sets the y attribute.
     */
    public final void setY(SvgLength Y) {
        attributes.set("y", Y.toString());
    }

    /**
     * The width attribute, 100% by default.
     */
    public final SvgLength getWidth() {
        return SvgLength.parseOrDefault(attributes.getValue("width"), SvgLength.ofPercent(100));
    }

    /**
     * Sets the width attribute.
     */
    public final void setWidth(SvgLength width) {
        attributes.set("width", width.toString());
    }

    /**
     * The height attribute, 100% by default.
     */
    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(attributes.getValue("height"), SvgLength.ofPercent(100));
    }

    /**
     * Sets the height attribute.
     */
    public final void setHeight(SvgLength height) {
        attributes.set("height", height.toString());
    }

    /**
     * Reference to the used element
     */
    public final String getHref() {
        return attributes.getAttribute("xlink:href");
    }

    /**
     * Reference to the used element
     */
    public final void setHref(String href) {
        attributes.set("xlink:href", href);
    }

    /**
     * Indicates how to scale an SVG image to the viewport.
     */
    public final void setPreserveAspectRatio(PreserveAspectRatio preserveAspectRatio) {
        attributes.set("preserveAspectRatio", preserveAspectRatio.toString());
    }

    /**
     * Returns the new group, whose parent is set to this element's parent so it can stand in for
     * it; the group is not inserted into that parent's children here. When the href does not
     * resolve, an empty clip with no attributes is returned instead of a group.
     */
    public final SvgNode resolveUse(StyleRegistry styles) {
        final SvgNode group = SvgElementFactory.create("g");
        final SvgNode clip = SvgElementFactory.create("g");

        final SvgNode useReference = styles.getStyle(SvgHelper.extractUrlId(getHref()));
        if (useReference == null) {
            return clip;
        }

        // copy attributes avoiding useless
        final List<String> ignoredAttribs = new List<String>();
        ignoredAttribs.addItem("id");
        ignoredAttribs.addItem("x");
        ignoredAttribs.addItem("y");
        ignoredAttribs.addItem("width");
        ignoredAttribs.addItem("height");
        ignoredAttribs.addItem("xlink:href");
        Iterator<KeyValuePair<String, String>> attrIterator = attributes.iterator();
        try {
            while (attrIterator.hasNext()) {
                KeyValuePair<String, String> attr = attrIterator.next();
                if (!ignoredAttribs.containsItem(attr.getKey())) {
                    clip.attributes.add(attr.getKey(), attr.getValue());
                }
            }
        } finally {
            // Each iterator is disposed when it implements IDisposable, on every exit path.
            if (ObjectCasts.isOfType(attrIterator, IDisposable.class)) {
                ((IDisposable) attrIterator).dispose();
            }
        }

        // The reference's attributes are copied, then x, y, width and height are overwritten with
        // this element's values. Its children are added to the new svg under the same keys and
        // reparented to it, while they stay in the reference's own child list.
        if (ObjectCasts.isInstanceOf(useReference, LayoutRecordBase.class)) {
            // wrap with nested svg
            final SvgNode svg = SvgElementFactory.create("svg");
            Iterator<KeyValuePair<String, String>> refAttrIterator = useReference.attributes.iterator();
            try {
                while (refAttrIterator.hasNext()) {
                    KeyValuePair<String, String> refAttr = refAttrIterator.next();
                    svg.attributes.set(refAttr.getKey(), refAttr.getValue());
                }
            } finally {
                if (ObjectCasts.isOfType(refAttrIterator, IDisposable.class)) {
                    ((IDisposable) refAttrIterator).dispose();
                }
            }
            svg.attributes.set("x", getX().toString());
            svg.attributes.set("y", getY().toString());
            svg.attributes.set("width", getWidth().toString());
            svg.attributes.set("height", getHeight().toString());

            Iterator<KeyValuePair<Integer, SvgNode>> childIterator = useReference.getChildren().iterator();
            try {
                while (childIterator.hasNext()) {
                    KeyValuePair<Integer, SvgNode> child = childIterator.next();
                    svg.getChildren().add(child.getKey(), child.getValue());
                    child.getValue().parent = svg;
                }
            } finally {
                if (ObjectCasts.isOfType(childIterator, IDisposable.class)) {
                    ((IDisposable) childIterator).dispose();
                }
            }

            clip.getChildren().insert(0, svg);
            svg.parent = clip;
        } else if (ObjectCasts.isInstanceOf(useReference, SvgRootElement.class)) {
            // move inner root to the clip
            useReference.attributes.set("x", getX().toString());
            useReference.attributes.set("y", getY().toString());
            useReference.attributes.set("width", getWidth().toString());
            useReference.attributes.set("height", getHeight().toString());
            // The shared referenced root itself, not a copy, now carries this use's geometry and
            // is reparented to the clip.
            clip.getChildren().insert(0, useReference);
            useReference.parent = clip;
        } else {
            // set translate matrix
            final String translate = StringHelper.format("translate({0}, {1})", new Object[]{getX(), getY()});
            if (StringHelper.isNullOrEmpty(clip.attributes.getValue("transform"))) {
                clip.attributes.add("transform", translate);
            } else {
                final String[] concat = {clip.attributes.getValue("transform"), " ", translate};
                clip.attributes.set("transform", StringHelper.concat(concat));
            }
            // Here too the referenced node is moved under the clip rather than copied.
            clip.getChildren().insert(0, useReference);
            useReference.parent = clip;
        }
        clip.parent = group;
        group.parent = parent;
        group.getChildren().insert(0, clip);

        // if the source is referenced don't forget to update link
        // for example: <g id="a"><use href="#b"/></g><g id="b"></g>
        if (!StringHelper.isNullOrEmpty(getId()) && styles.getStyles().containsKey(getId())) {
            // Only an id already in the registry is replaced. It maps to the clip, not the group,
            // so later lookups of this id get the expanded content with the copied attributes.
            styles.getStyles().set_Item(getId(), clip);
        }

        return group;
    }
}
