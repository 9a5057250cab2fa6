/*
 * A schema 32-bit integer type: text is normalized, converted with XmlConvert.toInt32 and boxed in
 * a ValueBox, which parseValue also returns.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.mapi.internal.annotations.ValueBox;
import com.belvovio.parser.internal.mapi.system.ValueType;

class Int32Type extends ValueTypeBase {
    Int32Type() {
        whitespace = 2;
    }

    @Override
    int getFlags() {
        return maskLow;
    }

    @Override
    public int getTokenizedType() {
        // The result follows the global compatibilityMode flag on each call, so changing that flag
        // changes what later callers see.
        if (SchemaDatatypeSettings.compatibilityMode) {
            return 12;
        } else {
            return 0;
        }
    }

    @Override
    public int getTypeCode() {
        return 13;
    }

    @Override
    public Object parseValue(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
        return parseValueType(str, attributes, typeInfo);
    }

    @Override
    ValueType parseValueType(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
        return new ValueBox<>(
                XmlConvert.toInt32(
                        normalize(str)));
    }
}
