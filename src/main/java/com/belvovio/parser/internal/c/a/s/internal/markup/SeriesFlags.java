package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Series label flags; -1 means the attribute is not set.
 */
public class SeriesFlags extends ElementBase {
    /**
     Initializes a new instance of the {@link SeriesFlags} class.
    
     @param reader The reader.
     */
    public SeriesFlags(XmlReader2 reader) {
        // Each attribute defaults to -1, which means "absent"; attributes missing from the input
        // stay -1.
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        seriesName = ElementBase.parseBooleanByte(value);
                        return true;
                    case 1:
                        categoryName = ElementBase.parseBooleanByte(value);
                        return true;
                    case 2:
                        // The qualified name is needed because the lambda parameter value hides
                        // the field.
                        SeriesFlags.this.value = ElementBase.parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Child content is skipped; only the attributes are kept.
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the {@link SeriesFlags} class.
     */
    public SeriesFlags() {
        this.reset();
    }

    private void reset() {
        seriesName = -1;
        categoryName = -1;
        value = -1;
    }

    private byte seriesName;
    private byte categoryName;
    private byte value;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Any stored value other than 1 (besides -1) is written as "0". For example, 2 is written
        // as "0".
        if (seriesName != -1)
            writer.writeMappedAttribute("seriesName", ((seriesName & 0xFF) == 1 ? "1" : "0"));

        if (categoryName != -1)
            writer.writeMappedAttribute("categoryName", ((categoryName & 0xFF) == 1 ? "1" : "0"));

        if (value != -1)
            writer.writeMappedAttribute("value", ((value & 0xFF) == 1 ? "1" : "0"));

        writer.writeEndElement();
    }

    /**
     Gets show series name ({@code seriesName} attribute). Available attribute values are: Boolean values 0, 1.
    
     @return Show series name.
     */
    public final byte getSeriesName() {
        // Returns -1 when the attribute is not set, otherwise the parsed byte.
        return seriesName;
    }

    /**
     Sets show series name ({@code seriesName} attribute). Available attribute values are: Boolean values 0, 1.
    
     @param value Show series name.
     */
    public final void setSeriesName(byte value) {
        seriesName = value;
    }

    /**
     Gets show category name ({@code categoryName} attribute). Available attribute values are: Boolean values 0, 1.
    
     @return Show category name.
     */
    public final byte getCategoryName() {
        return categoryName;
    }

    /**
     Sets show category name ({@code categoryName} attribute). Available attribute values are: Boolean values 0, 1.
    
     @param value Show category name.
     */
    public final void setCategoryName(byte value) {
        categoryName = value;
    }

    /**
     Gets show value ({@code value} attribute). Available attribute values are: Boolean values 0, 1.
    
     @return Show value.
     */
    public final byte getValue() {
        return value;
    }

    /**
     Sets show value ({@code value} attribute). Available attribute values are: Boolean values 0, 1.
    
     @param value Show value.
     */
    public final void setValue(byte value) {
        this.value = value;
    }

    private static final NameTable nameTable = new NameTable("seriesName", "categoryName", "value");
}
