/*
 * Turns XML property nodes into element values and tracks which elements own those values.
 * loadProperty finds a named property as an attribute or child element and resolves a
 * {StaticResource key} reference through the document context. Otherwise it builds a transform,
 * path, brush or visual from the node's name. setProperty replaces a value in code, and
 * releaseProperty hands a value to a reader. Each of the three updates the wrapped value's owner
 * list and attached flag, and loadProperty and setProperty take the wrapper in a one-element array
 * so they can replace it.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

class ResourceContext {

    private XpsDocumentContext documentContext;
    /**
     * The same pattern loadProperty matches inline; group 1 captures the resource key.
     */
    private static final Regex staticResourcePattern = new Regex("[\\p{Blank}]*\\{[\\p{Blank}]*StaticResource[\\p{Blank}]*(.*)?[\\p{Blank}]*\\}", 66);
    private static final AttributeNames elementNames = new AttributeNames("Transform", "RenderTransform", "Clip", "Data", "Stroke", "Fill", "OpacityMask", "Visual");

    ResourceContext(XpsDocumentContext documentContext) {
        this.documentContext = documentContext;
    }

    private <T extends XpsBaseElement> void attachProperty(XpsBaseElement owner, XpsPropertyValue<T> property) {
        updateAttachment(owner, property, true);
    }

    private <T extends XpsBaseElement> void updateAttachment(XpsBaseElement owner, XpsPropertyValue<T> property, boolean attach) {
        if (property == null) {
            return;
        }

        // Only element, visual brush and visual element values track owners and an attached flag;
        // any other value type is left untouched.
        if ((property.getValue() instanceof XpsElement) ||
                (property.getValue() instanceof VisualBrush) ||
                (property.getValue() instanceof VisualElement)) {
            if (attach) {
                // Attaching with a null owner still sets the flag but records no owner, and an
                // owner already listed is not added again.
                if (owner != null && !(property.getValue().getOwnerCollection().containsItem(owner))) {
                    property.getValue().getOwnerCollection().addItem(owner);
                }
            }

            property.getValue().setAttached(attach);

            // On detach the flag is cleared first, then the owner is removed from the value's
            // list.
            if (!attach) {
                if (owner != null && property.getValue().getOwnerCollection().containsItem(owner)) {
                    property.getValue().getOwnerCollection().removeItem(owner);
                }
            }
        }
    }

    <T extends XpsBaseElement> void loadProperty(XpsBaseElement parent, XmlElement containerElement, XpsPropertyValue<T>[] property, String propertyName) {
        XpsBaseElement value = null;

        XmlNode propertyNode = XpsUtils.findResourceElement(documentContext, containerElement, propertyName);
        // When no matching node exists, the caller's array slot is left unchanged.
        if (propertyNode == null) {
            return;
        }

        if (TypeHelper.isInstance(propertyNode, XmlAttribute.class)) {
            if (propertyNode.getValue().contains("StaticResource")) {
                // For an attribute value such as "{StaticResource Brush1}", group 1 is "Brush1",
                // which is looked up from the parent; if nothing is found, the node goes to
                // createElement instead.
                RegexMatch match = Regex.match(propertyNode.getValue(), "[\\p{Blank}]*\\{[\\p{Blank}]*StaticResource[\\p{Blank}]*(.*)?[\\p{Blank}]*\\}", 66);
                if (match.isSuccess()) {
                    value = documentContext.findResource((XpsResourceOwner) parent, match.getGroups().get(1).getValue());
                }
            }
        }

        if (value == null) {
            value = createElement(propertyNode);
        }

        // If createElement also returned null, the wrapper constructor throws
        // IllegalArgumentException.
        property[0] = new XpsPropertyValue<>(propertyName, (T) value);
        attachProperty(parent, property[0]);
    }

    <T extends XpsBaseElement> T releaseProperty(XpsPropertyValue<T> property) {
        if (property != null) {
            property.prepareForWrite();
        }

        // Passing a null owner marks the value attached without recording any owner for it.
        attachProperty(null, property);

        return property != null ? property.getValue() : null;
    }

    private XpsBaseElement createElement(XmlNode propertyNode) {
        String typeName = propertyNode.getLocalName();

        // Property elements are named "Owner.Property"; keep only the property part
        if (StringHelper.contains(typeName, ".")) {
            // For example "Path.Data" becomes "Data", which maps to case 3 and builds an XpsPath;
            // a plain attribute name like "Fill" is used unchanged.
            typeName = StringHelper.substring(typeName, StringHelper.indexOf(typeName, ".") + 1);
        }

        switch (elementNames.indexOf(typeName)) {
            case 0: // Transform
            case 1: // RenderTransform
                return new XpsTransform(propertyNode, documentContext);
            case 2: // Clip
            case 3: // Data
                return new XpsPath(propertyNode, documentContext);
            case 4: // Stroke
            case 5: // Fill
            case 6: // OpacityMask
                return XpsBrush.createFromProperty(propertyNode, documentContext);
            case 7: // Visual
                return new VisualElement((XmlElement) propertyNode, documentContext);
            default:
                // Unknown names yield null, which makes the wrapper constructor in loadProperty
                // throw.
                return null;
        }
    }

    <T extends XpsBaseElement> void setProperty(XpsBaseElement parent, XpsPropertyValue<T>[] property, String propertyName, T value) {
        parent.prepareForWrite();

        if (property[0] != null) {
            property[0].prepareForWrite();
        }

        // The old value is detached from this parent before the replacement is wrapped and
        // attached.
        updateAttachment(parent, property[0], false);
        // A value whose context differs from this one is deep-duplicated into this context, a
        // value from this context is wrapped as is, and null clears the property.
        property[0] = value == null ? null : new XpsPropertyValue<>(propertyName, documentContext == value.BrowsingContext ? value : (T) value.duplicate(true, documentContext));
        attachProperty(parent, property[0]);
    }
}
