/*
 * Holds at most one of two alternative children, "dgm" or "chart", kept as a NamedObject so that
 * writeTo can tell which one it is. The reading constructor maps "dgm" to BuildParagraph and
 * "chart" to BuildStep. createChoice does the same for a new, empty instance and refuses a second
 * choice. writeTo emits an empty wrapper when no choice was made.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class GraphicChoice extends ElementBase {

    private NamedObject choice;
    private static final NameTable ELEMENT_NAMES = new NameTable(
        "dgm",
        "chart"
    );

    public GraphicChoice(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
                         @Override
                         public boolean handle(XmlReader2 element) {
                             // Matching uses the local name, so any prefix on the child is
                             // ignored; if both children occur, the later one replaces the
                             // earlier.
                             switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                                 case 0:
                                     choice = new NamedObject("dgm", new BuildParagraph(reader));
                                     break;
                                 case 1:
                                     choice = new NamedObject("chart", new BuildStep(reader));
                                     break;
                                 default:
                                     return false;
                             }
                             return true;
                         }
                     }
        );
    }

    public GraphicChoice() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (choice != null) {
            // The stored name picks the cast, and the child is written under the "a" prefix
            // whatever prefix it was read with.
            switch (ELEMENT_NAMES.indexOf(choice.getName())) {
                case 0:
                    ((BuildParagraph) choice.getValue()).writeTo("a", writer, choice.getName());
                    break;
                case 1:
                    ((BuildStep) choice.getValue()).writeTo("a", writer, choice.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    /**
     * Throws when a choice already exists or when choiceName is neither "dgm" nor "chart";
     * otherwise stores and returns the new NamedObject so the caller can fill its value.
     */
    public final NamedObject createChoice(String choiceName) {
        if (choice != null) {
            throw new Exception("Animation already is initialized.");
        }
        switch (ELEMENT_NAMES.indexOf(choiceName)) {
            case 0:
                choice = new NamedObject("dgm", new BuildParagraph());
                break;
            case 1:
                choice = new NamedObject("chart", new BuildStep());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", choiceName}));
        }
        return choice;
    }
    
}
