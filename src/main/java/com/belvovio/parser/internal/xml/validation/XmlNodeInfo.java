/*
 * Holds a node's prefix, local name, value and annotations in public fields; reset restores empty
 * names, a null value and empty annotations so one instance can be reused.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.core.net.framework.internal.convert.AnnotationList;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class XmlNodeInfo {
    public String prefix;
    public String localName;
    public Object value;
    public AnnotationList annotations = new AnnotationList();

    public final void reset() {
        this.value = null;
        this.prefix = StringUtils.EMPTY;
        this.localName = StringUtils.EMPTY;
        this.annotations.clear();
    }
}
