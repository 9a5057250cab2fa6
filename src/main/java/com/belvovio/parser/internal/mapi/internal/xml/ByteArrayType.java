/*
 * A schema type whose parsed value is the normalized string wrapped in a BinaryString;
 * parseValueType boxes that same object in a BinaryStringValue.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.mapi.system.ValueType;

class ByteArrayType extends BinaryTypeBase {
    @Override
    public int getTokenizedType() {
        return 0;
    }

    @Override
    public int getTypeCode() {
        return 28;
    }

    @Override
    public Object parseValue(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
        return new BinaryString(normalize(str));
    }

    @Override
    ValueType parseValueType(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
        // The cast holds because parseValue here returns a BinaryString.
        return new BinaryStringValue((BinaryString) parseValue(str, attributes, typeInfo));
    }
}
