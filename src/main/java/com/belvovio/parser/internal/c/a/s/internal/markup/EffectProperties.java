/*
 * Holds one effect definition, either an effect list ("effectLst", EffectList) or an effect
 * container ("effectDag", EffectContainer), stored with its element name in a NamedObject. It is
 * filled by parsing or by parseLong, which creates an empty one of the chosen kind. writeTo emits
 * the wrapper element with that single child under prefix "a".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class EffectProperties extends OoxmlHelper {
    private NamedObject effect;
    private static final NameTable CHILD_NAMES = new NameTable("effectLst", "effectDag");

    public EffectProperties(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        effect = new NamedObject("effectLst", new EffectList(reader));
                        break;
                    case 1:
                        // If both elements appear, the last one read wins, because each case
                        // overwrites effect.
                        effect = new NamedObject("effectDag", new EffectContainer(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public EffectProperties() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // With no effect set, the output is an empty wrapper element.
        if (effect != null) {
            switch (CHILD_NAMES.indexOf(effect.getName())) {
                case 0:
                    ((EffectList) effect.getValue()).writeTo("a", writer, effect.getName());
                    break;
                case 1:
                    ((EffectContainer) effect.getValue()).writeTo("a", writer, effect.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final NamedObject parseLong(String name) {
        // Allowed once per instance. A second call, or a call on a parsed instance that already
        // holds an effect, throws before anything changes.
        if (effect != null)
            throw new Exception("EffectProperties already is initialized.");
        switch (CHILD_NAMES.indexOf(name)) {
            case 0:
                effect = new NamedObject("effectLst", new EffectList());
                break;
            case 1:
                effect = new NamedObject("effectDag", new EffectContainer());
                break;
            default:
                // Any other name throws with the name appended to the message, for example "Wrong
                // element: foo".
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }
        // Returns the new pair so the caller can reach the empty EffectList or EffectContainer
        // through getValue and fill it.
        return effect;
    }

    public final NamedObject getEffect() {
        return effect;
    }
}
