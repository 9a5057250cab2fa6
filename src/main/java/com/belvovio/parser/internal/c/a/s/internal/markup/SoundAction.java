/*
 * Holds a choice between two sound-action child elements, "stSnd" backed by SoundSettings and
 * "endSnd" backed by AllSlides, stored as one NamedObject pairing the element name with its value.
 * The reader constructor or parseLong fills that single slot. writeTo uses the stored name to cast
 * the value back to its type and write it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SoundAction extends OoxmlHelper {
    /**
     * Its name must be "stSnd" or "endSnd", because writeTo casts the value based on that name.
     */
    private NamedObject action;
    private static final NameTable ELEMENT_NAMES = new NameTable("stSnd", "endSnd");

    public SoundAction(XmlReader2 reader) {
        OoxmlHelper.ElementHandler ElementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A later matching child replaces an earlier one, so only the last one read is
                // kept.
                switch(ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    action = new NamedObject("stSnd", new SoundSettings(reader));
                    break;
                case 1:
                    action = new NamedObject("endSnd", new AllSlides(reader));
                    break;
                default:
                    return false;
                }

                return true;
            }
        };
        this.readChildren(reader, ElementHandler);
    }

    public SoundAction() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, (String)null);
        // An empty instance writes just the empty wrapper element.
        if (this.action != null) {
            // The stored name selects the cast: index 0 casts to SoundSettings and index 1 to
            // AllSlides.
            switch(ELEMENT_NAMES.indexOf(this.action.getName())) {
            case 0:
                ((SoundSettings)this.action.getValue()).writeTo("p", writer, this.action.getName());
                break;
            case 1:
                ((AllSlides)this.action.getValue()).writeTo("p", writer, this.action.getName());
                break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty action of the named kind and returns it; it throws if an action already
     * exists or if the name is neither "stSnd" nor "endSnd".
     */
    public final NamedObject parseLong(String elementName) {
        if (this.action != null) {
            throw new Exception("Action already is initialized.");
        } else {
            switch(ELEMENT_NAMES.indexOf(elementName)) {
            case 0:
                this.action = new NamedObject("stSnd", new SoundSettings());
                break;
            case 1:
                this.action = new NamedObject("endSnd", new AllSlides());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }

            return this.action;
        }
    }

    public final NamedObject getAction() {
        return this.action;
    }
}
