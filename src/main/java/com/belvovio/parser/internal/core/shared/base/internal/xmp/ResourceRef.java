/*
 * Models an XMP ResourceRef element: the constructor fixes the stRef prefix and its namespace, and
 * each property is a getter and setter pair over the inherited attributes object, keyed by the
 * qualified names in ResourceRefKeys. Setters store values as given and getters read them back by
 * cast.
 */
package com.belvovio.parser.internal.core.shared.base.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.xmlwriter.XmlNamespaceElement;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class ResourceRef extends XmlNamespaceElement {
    public ResourceRef() {
        // The prefix comes from ResourceRefPrefix, the same one the attribute keys are built from.
        super(ResourceRefPrefix.prefix, "http://ns.adobe.com/xap/1.0/sType/ResourceRef#");
    }

    public final String[] getAlternatePaths() {
        // Read back through TypeUtils.cast to String[], the type setAlternatePaths stores.
        return TypeUtils.cast(attributes.getAttribute(ResourceRefKeys.alternatePathsKey), String[].class);
    }

    public final void setAlternatePaths(String[] value) {
        attributes.setAttribute(ResourceRefKeys.alternatePathsKey, (Object) value);
    }

    public final String getDocumentId() {
        // A stored value of another type makes this cast throw ClassCastException; a null value
        // comes back as null.
        return (String) attributes.getAttribute(ResourceRefKeys.documentIdKey);
    }

    public final void setDocumentId(String value) {
        attributes.setAttribute(ResourceRefKeys.documentIdKey, value);
    }

    public final String getFilePath() {
        return (String) attributes.getAttribute(ResourceRefKeys.filePathKey);
    }

    public final void setFilePath(String value) {
        attributes.setAttribute(ResourceRefKeys.filePathKey, value);
    }

    public final String getFromPart() {
        return (String) attributes.getAttribute(ResourceRefKeys.fromPartKey);
    }

    public final void setFromPart(String value) {
        attributes.setAttribute(ResourceRefKeys.fromPartKey, value);
    }
}
