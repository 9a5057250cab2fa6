/*
 * Implements the NOTATION datatype, whose values are qualified names. parseValue rejects empty
 * text, normalizes through the facets, resolves any prefix against the namespace context, and then
 * checks the name against the facets. validateNotationFacets walks the derivation chain and
 * requires that the first definition carrying the tested flag lists only declared notations. If no
 * definition in the chain carries that flag, it throws.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.compat.runtime.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.compat.runtime.base.internal.validation.FilterParams;
import com.belvovio.parser.internal.compat.runtime.base.internal.xml.QualifiedName;
import com.belvovio.parser.internal.compat.runtime.base.internal.xml.XmlContext;
import com.belvovio.parser.internal.xml.validation.XmlNameTable;

public class NotationType extends SimpleDatatype {
    private static final MetaType NOTATION_TYPE = TypeUtils.getType(QualifiedName.class);
    private static final MetaType NOTATION_ARRAY_TYPE = TypeUtils.getType(QualifiedName[].class);

    @Override
    public ValueConverter createReader(NodeReader reader) {
        return ConverterFactory.create(reader);
    }

    @Override
    public ByteImageRaster getFacets() {
        return facets;
    }

    @Override
    public int getTypeCode() {
        return 30;
    }

    @Override
    public int getMinLength() {
        return 8;
    }

    @Override
    public int getMaxLength() {
        return 63;
    }

    @Override
    public MetaType getClassType() {
        return NOTATION_TYPE;
    }

    @Override
    public MetaType getArrayClassType() {
        return NOTATION_ARRAY_TYPE;
    }

    @Override
    public int getVariety() {
        return 2;
    }

    @Override
    public RuntimeException parseValue(String s, XmlNameTable nameTable, XmlContext nsmgr, Object[] parseResult) {
        // Cleared first so that a caller never sees a stale value when an exception is returned.
        parseResult[0] = null;
        // Null and empty text are both rejected before normalization with the same message.
        if ((s == null) || (s.length() == 0))
            return new FilterParams("The attribute value cannot be empty.", StringUtils.EMPTY);
        String[] tmp0 = new String[]{s};
        // The normalized text replaces s through the one-element array.
        RuntimeException exception = this.facets.normalizeValue(tmp0, this);
        s = tmp0[0];

        if (exception != null)
            return exception;

        QualifiedName qname;
        try {
            String[] tmp1 = new String[]{null};
            // Resolving the prefix through nsmgr can fail with either ArgumentException2 or
            // XmlException2. Both are returned rather than thrown.
            qname = QualifiedName.parse(s, nsmgr, tmp1);
            String prefix = tmp1[0];
        } catch (ArgumentException2 ex) {
            return ex;
        } catch (XmlException2 ex) {
            return ex;
        }

        // The facets check the resolved name, not the raw text.
        SystemException3 ex1 = this.facets.checkQualifiedName(qname, this);
        if (ex1 != null)
            return ex1;

        parseResult[0] = qname;
        return null;
    }

    @Override
    public void validateNotationFacets(ElementMap notations, SchemaObject caller) {
        // Walks from this type up through its parents, casting each parent to NotationType.
        for (NotationType x = this; x != null; x = (NotationType) x.getParent()) {
            // Only the first definition in the chain with bit 0x10 set in its flags is checked.
            // Each of its values must be a key in notations.
            if (x.getDefinition() != null && (x.getDefinition().flags & 0x10) != 0) {
                for (int i = 0; i < x.getDefinition().values.size(); i++) {
                    if (!notations.containsKey((QualifiedName) x.getDefinition().values.get(i)))
                        throw new FilterParams("NOTATION cannot be used directly in a Schema; only data types derived from NOTATION by specifying an enumeration value can be used in a Schema. All enumeration facet values must match the name of a notation declared in the current Schema.", caller);
                }
                // Once that definition passes, the walk stops and types further up are not
                // examined.
                return;
            }
        }

        // Reached only when no definition in the chain has that flag set.
        throw new FilterParams("NOTATION cannot be used directly in a Schema; only data types derived from NOTATION by specifying an enumeration value can be used in a Schema. All enumeration facet values must match the name of a notation declared in the current Schema.", caller);
    }

}
