/*
 * Holds a text element whose content takes one of two forms, a string reference or a rich text
 * body. It is stored as a NamedObject whose name records which form it is. Reading fills it from a
 * strRef or rich child, and parseLong creates an empty form by name for building output. writeTo
 * switches on the stored name to cast the value back and write it under the "c" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextElement extends OoxmlHelper
{
    //#region ctor

    public TextElement(XmlReader2 reader)
    {
        // If both children appear, the later one replaces the earlier one, so only one form is
        // kept.
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (textTypeNames.indexOf(reader.getLocalName()))
                {
                    case StrRef:
                        text = new NamedObject("strRef", new SeriesNameReference(reader));
                        break;
                    case Rich:
                        text = new NamedObject("rich", new TextBody(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TextElement()
    {
    }

    private NamedObject text; // string reference or rich text body

    //#endregion

    //#region Write

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName)
    {
        writer.writeStartElement(prefix, qualifiedName, null);

        if (this.text != null)
        {
            // The stored name selects the cast. A name outside textTypeNames matches no case, and
            // nothing is written between the start and end tags.
            switch (textTypeNames.indexOf(this.text.getName()))
            {
                case StrRef:
                    ((SeriesNameReference)this.text.getValue()).writeTo("c", writer, this.text.getName());
                    break;
                case Rich:
                    ((TextBody)this.text.getValue()).writeTo("c", writer, this.text.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    //#endregion Write

    //#region Properties

    public final NamedObject parseLong(String name)
    {
        // Each element holds one form only, so calling this after a read or after an earlier call
        // throws.
        if (this.text != null) {throw new Exception("Text already is initialized.");}

        switch (textTypeNames.indexOf(name))
        {
            case StrRef:
                this.text = new NamedObject("strRef", new SeriesNameReference());
                break;
            case Rich:
                this.text = new NamedObject("rich", new TextBody());
                break;
            default:
                // Any name other than strRef or rich throws with that name in the message and
                // leaves text unset.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        return this.text;
    }

    public final NamedObject getText() { return this.text; }

    //#endregion Properties

    //#region Inner Types

    private static final NameTable textTypeNames = new NameTable("strRef", "rich");

    /**
     * These indices follow textTypeNames, and the constructor, writeTo and parseLong all rely on
     * that order.
     */
    private static final int StrRef = 0;
    private static final int Rich = 1;

    //#endregion
}
