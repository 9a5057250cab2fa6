package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.system.Action;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * JSON writer helper methods.
 */
class JsonWriterHelper {
    
    /**
     * Writes the JSON-formatted block.
     *
     * @param sb             The string builder.
     * @param indent         The indent.
     * @param propertyName   The property name.
     * @param typeName       The type name.
     * @param writeDelegate  The writing delegate.
     */
    public final void writeBlock(TextBuilder2 sb, int indent, String propertyName, String typeName, Action<Integer> writeDelegate) {
        writeBlock(sb, indent, true, propertyName, typeName, writeDelegate);
    }
    
    /**
     * Writes the JSON-formatted block.
     *
     * @param sb             The string builder.
     * @param indent         The indent.
     * @param comma          Whether to write the separator first.
     * @param propertyName   The property name.
     * @param typeName       The type name.
     * @param writeDelegate  The writing delegate.
     */
    public final void writeBlock(TextBuilder2 sb, int indent, boolean comma, String propertyName, String typeName, Action<Integer> writeDelegate) {
        if (comma) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }
        int whitespace = 2 * indent;
        sb.appendFormat(StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), IntConverter.formatInt(whitespace + propertyName.length()), StringDecoder.decode(new byte[]{})}), new Object[]{propertyName});
        writeDelegate.invoke(indent + 1);
        sb.appendFormat(StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), IntConverter.formatInt(whitespace + typeName.length()), "}"}), new Object[]{typeName});
    }
    
    /**
     * Writes JSON-formatted block closing.
     *
     * @param sb              The string builder.
     * @param indent          The indent.
     * @param comma           Whether to write the separator first.
     * @param typeName        The type name.
     */
    public final void writeClosing(TextBuilder2 sb, int indent, boolean comma, String typeName) {
        if (comma) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }
        sb.appendFormat(StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), IntConverter.formatInt(2 * indent + typeName.length()), "}"}), new Object[]{typeName});
    }
    
    /**
     * Writes property.
     *
     * @param sb              The string builder.
     * @param indent          The indent.
     * @param name            The name of the property.
     * @param value           The value of the property.
     */
    public final void writeProperty(TextBuilder2 sb, int indent, String name, String value) {
        writeProperty(sb, indent, true, name, value);
    }
    
    /**
     * Writes property.
     *
     * @param sb              The string builder.
     * @param indent          The indent.
     * @param comma           Whether to write the separator first.
     * @param name            The name of the property.
     * @param value           The value of the property.
     */
    public final void writeProperty(TextBuilder2 sb, int indent, boolean comma, String name, String value) {
        String elem;
        if (value == null) {
            elem = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{name});
        } else {
            TextBuilder2 builder = new TextBuilder2();
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                switch (ch) {
                    case '\"': {
                        builder.append(StringDecoder.decode(new byte[]{}));
                        break;
                    }
                    case '\\': {
                        builder.append(StringDecoder.decode(new byte[]{}));
                        break;
                    }
                    case '\f': {
                        builder.append(StringDecoder.decode(new byte[]{}));
                        break;
                    }
                    case '\n': {
                        builder.append(StringDecoder.decode(new byte[]{}));
                        break;
                    }
                    case '\r': {
                        builder.append(StringDecoder.decode(new byte[]{}));
                        break;
                    }
                    case '\t': {
                        builder.append(StringDecoder.decode(new byte[]{}));
                        break;
                    }
                    default: {
                        builder.append(ch);
                        break;
                    }
                }
            }
            elem = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{name, builder});
        }
        writeClosing(sb, indent, comma, elem);
    }
    
    /**
     * Writes property.
     *
     * @param sb             The string builder.
     * @param indent         The indent.
     * @param name           The name of the property.
     * @param value          The value of the property.
     */
    public final void writeProperty(TextBuilder2 sb, int indent, String name, boolean value) {
        writeProperty(sb, indent, true, name, value);
    }
    
    /**
     * Writes property.
     *
     * @param sb             The string builder.
     * @param indent         The indent.
     * @param comma          Whether to write the separator first.
     * @param name           The name of the property.
     * @param value          The value of the property.
     */
    public final void writeProperty(TextBuilder2 sb, int indent, boolean comma, String name, boolean value) {
        writeClosing(sb, indent, comma, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{name, Boolean.valueOf(value)}));
    }
    
    /**
     * Writes property.
     *
     * @param sb             The string builder.
     * @param indent         The indent.
     * @param name           The name of the property.
     * @param value          The value of the property.
     */
    public final void writeProperty(TextBuilder2 sb, int indent, String name, int value) {
        writeProperty(sb, indent, true, name, value);
    }
    
    /**
     * Writes property.
     *
     * @param sb              The string builder.
     * @param indent          The indent.
     * @param comma           Whether to write the separator first.
     * @param name            The name of the property.
     * @param value           The value of the property.
     */
    public final void writeProperty(TextBuilder2 sb, int indent, boolean comma, String name, int value) {
        writeClosing(sb, indent, comma, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{name, Integer.valueOf(value)}));
    }
}
