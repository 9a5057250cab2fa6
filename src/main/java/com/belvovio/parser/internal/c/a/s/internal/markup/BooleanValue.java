package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * This element holds a single "val" attribute and has no meaningful body. A missing "val" leaves
 * the value at true.
 */
public final class BooleanValue extends ElementBase {
    /// <summary>
    /// Specifies the value of the XML element. The default value is assumed to
    /// be <see langword="true"/>.
    /// </summary>
    private boolean value = true;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    /// <summary>
    /// Initializes a new instance of the <see cref="BooleanValue"/> class.
    /// </summary>
    /// <param name="reader">The <see cref="XmlReader"/> instance to read
    /// the element body from.</param>
   BooleanValue(XmlReader2 reader) {
        this();
        String ns = reader.getNamespace();
        // read attributes
        while (reader.moveToNextAttribute()) {
            // Namespace declarations are skipped so they are not reported as unknown attributes.
            if ("xmlns".equals(reader.getPrefix()) || "xmlns".equals(reader.getName())) {
                continue;
            }

            // An attribute in the element's own namespace is matched by its local name. Any other
            // attribute is matched by its qualified name, so a foreign "x:val" is rejected.
            String local_name = 
            		StringHelper.equals(
            				reader.lookupNamespace(reader.getPrefix()), ns)
                    ? reader.getLocalName()
                    : reader.getName();
            switch (ATTRIBUTE_NAMES.indexOf(local_name)) {
                case 0:
                    value = XmlConvert.toBoolean(reader.getValue());
                    break;
                default:
                    // Any attribute other than "val" makes the whole read fail instead of being
                    // ignored.
                    throw new Exception(StringHelper.concat(new String[]{"Unknown attribute \"", 
                    		reader.getName(), "\""}));
            }
        }
        // return to the element and skip its body
        reader.moveToElement();
        skipElement(reader);
        
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BooleanValue"/> class.
    /// </summary>
    BooleanValue() {
	}

	@Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
    	writer.writeStartElement(prefix, name, null);
    	// The value is written as "1" or "0", not "true" or "false". Reading accepts both forms
    	// through XmlConvert.toBoolean.
    	writer.writeMappedAttribute("val", this.value ? "1" : "0");
    	writer.writeEndElement();
    }

    /// <summary>
    /// Gets or sets the value of the XML element. The default value is assumed
    /// to be <see langword="true"/>.
    /// </summary>
    public final boolean getValue() {
        return value;
    }
    public final void setValue(boolean value) {
        this.value = value;
    }
}
