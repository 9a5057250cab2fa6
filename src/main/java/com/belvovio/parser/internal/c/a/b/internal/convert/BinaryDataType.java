/*
 * Parses text into a byte array for a schema datatype and compares such values. parse runs in
 * three stages, and any of them can stop it: the validator first checks the text and may rewrite
 * it, Convert2 turns the text into bytes, and the validator then checks the bytes against the
 * facets. Failures are returned as an exception object rather than thrown, and the parsed value
 * comes back through the caller's output array.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.common.ported.framework.internal.util.TypeUtils;
import com.belvovio.parser.internal.common.ported.framework.internal.xml.XmlContext;
import com.belvovio.parser.internal.xml.validation.XmlNameTable;

public class BinaryDataType extends SchemaDatatype
{
    private static final MetaType BYTE_TYPE = TypeUtils.getMetaType(byte[].class);

    private static final MetaType BYTE_ARRAY_TYPE = TypeUtils.getMetaType(byte[][].class);

    @Override
    public ValueConverter getConverter(XmlSource source)
    {
        return ConverterFactory.create(source);
    }

    @Override
    public ByteImageRaster getRaster()
    {
        return this.validator;
    }

    @Override
    public int getTypeCode()
    {
        return 27;
    }

    @Override
    public MetaType getByteType()
    {
        return BYTE_TYPE;
    }

    @Override
    public MetaType getByteArrayType()
    {
        return BYTE_ARRAY_TYPE;
    }

    @Override
    public int getElementSize()
    {
        return 2;
    }

    @Override
    public int getFlags()
    {
        return 63;
    }

    @Override
    public int compare(Object value1, Object value2)
    {
        // Both arguments are cast to byte[] and ordered by the inherited compareBytes.
        return this.compareBytes(TypeUtils.<byte[]>cast(value1, byte[].class), TypeUtils.<byte[]>cast(value2, byte[].class));
    }

    @Override
    public RuntimeException parse(String text, XmlNameTable nameTable, XmlContext context, Object[] output)
    {
        // Cleared first so that on every failure path the caller finds null rather than a stale
        // value.
        output[0] = null;
        // The text goes in a one-element array so validateString can hand back a changed string,
        // which is then read into text3.
        String[] text2 = new String[1];
        text2[0] = text;
        RuntimeException nex = this.validator.validateString(text2, this);
        String text3 = text2[0];
        if (nex != null)
        {
            return nex;
        }

        Object result = null;
        byte[] value0 = null;
        try
        {
            value0 = Convert2.getBytesFromString(text3);
        }
        catch (ArgumentException2 ex)
        {
            return ex;
        }
        catch (InvalidItemFormatException ex)
        {
            return ex;
        }

        // The byte facets are only checked once the text has passed its own validation and
        // converted cleanly.
        nex = this.validator.validate(value0, this);
        if (nex != null)
        {
            return nex;
        }

        output[0] = value0;
        return null;
    }
}
