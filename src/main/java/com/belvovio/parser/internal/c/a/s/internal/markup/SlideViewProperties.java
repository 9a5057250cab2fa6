/*
 * Wraps a common slide view properties child and an optional extension list. The reader
 * constructor sets whichever of the two children appear, while the no-arg constructor creates
 * empty common properties. writeTo always writes cSldViewPr, then extLst when present, both under
 * the "p" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlReader;

public class SlideViewProperties extends OoxmlHelper {
    // <common_slide_view_properties> ::= 'cSldViewPr' &<p_common_slide_view_properties>
    private CommonSlideViewProperties viewProperties;

    // <extension_list> ::= 'extLst' &<p_ext_list>
    private ExtensionList extensionList;


    // Constructors

    public SlideViewProperties(XmlReader reader) {
        // Read child elements
        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader node) {
                // Unrecognised child names return false; a repeated child replaces the earlier
                // one.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: // common_slide_view_properties
                        viewProperties = new CommonSlideViewProperties(reader);
                        return true;

                    case 1: // extension_list
                        extensionList = new ExtensionList(reader);
                        return true;

                    default:
                        return false;
                }
            }

        });
    }

    public SlideViewProperties() {
        // Created here because writeTo calls it without a null check. The reader constructor sets
        // it only when a cSldViewPr child is present.
        viewProperties = new CommonSlideViewProperties();
    }


    //  Serializing

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Start element
        writer.writeStartElement(prefix, localName, null);

        // common_slide_view_properties
        viewProperties.writeTo("p", writer, "cSldViewPr");

        // extension_list
        if (extensionList != null) {
            // The extension list is optional and written last.
            extensionList.writeTo("p", writer, "extLst");
        }

        // End element
        writer.writeEndElement();
    }


    // Fields

    // <common_slide_view_properties> ::= 'cSldViewPr' &<p_common_slide_view_properties>
    public final CommonSlideViewProperties getViewProperties() {
        // Null after reading if the source had no cSldViewPr child.
        return viewProperties;
    }


    // Scope

    private static final NameTable childNames = new NameTable("cSldViewPr", "extLst");
}
