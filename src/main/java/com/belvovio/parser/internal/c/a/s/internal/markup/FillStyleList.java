/*
 * Holds an ordered list of fill definitions, each stored as a NamedObject that pairs its tag name
 * with the parsed element. The reader constructor turns every recognised child into such a pair,
 * parseLong appends an empty one by name, and write replays the list in order, using each stored
 * name to choose the cast and the local name. fillNames is the shared key for all three, so a
 * name's position there picks the element type both when reading and when writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FillStyleList extends ElementBase {

    public FillStyleList(final XmlReader2 reader) {
        initialize();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The child's local name is looked up in fillNames; its index picks the element
                // class, and the matching tag name is stored with it so write can recover the
                // type. An unknown child returns false and is not added.
                switch (FillStyleList.fillNames.indexOf(reader.getLocalName())) {
                    case 0:
                        DrawingMlMain drawingMl = new DrawingMlMain(reader);

                        FillStyleList.this.items.addItem(new NamedObject("noFill", drawingMl));
                        break;
                    case 1:
                        ColorChoice colorChoice = new ColorChoice(reader);

                        FillStyleList.this.items.addItem(new NamedObject("solidFill", colorChoice));
                        break;
                    case 2:
                        GradientFillElement gradientFill = new GradientFillElement(reader);

                        FillStyleList.this.items.addItem(new NamedObject("gradFill", gradientFill));
                        break;
                    case 3:
                        BlipFillProperties blipFill = new BlipFillProperties(reader);

                        FillStyleList.this.items.addItem(new NamedObject("blipFill", blipFill));
                        break;
                    case 4:
                        PatternFill2 patternFill = new PatternFill2(reader);

                        FillStyleList.this.items.addItem(new NamedObject("pattFill", patternFill));
                        break;
                    case 5:
                        GroupFill groupFill = new GroupFill(reader);

                        FillStyleList.this.items.addItem(new NamedObject("grpFill", groupFill));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public FillStyleList() {
        initialize();
    }

    private List<NamedObject> items;

    private void initialize() {
        items = new List<>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter jb1, String localName) {
        jb1.writeStartElement(prefix, localName, null);

        // Entries are written in insertion order, so the output keeps the order of the source
        // children and of parseLong calls.
        Iterator iterator = items.iterator();

        try {
            while (iterator.hasNext()) {
                NamedObject x = (NamedObject) iterator.next();

                // The cast in each case relies on the stored name matching the value's type, which
                // every add in this class keeps; a name outside fillNames writes nothing. Solid
                // fills go through writeElement and the others through writeTo, all with prefix a.
                switch (FillStyleList.fillNames.indexOf(x.getName())) {
                    case 0:
                        ((DrawingMlMain) x.getValue()).writeTo("a", jb1, x.getName());
                        break;
                    case 1:
                        ((ColorChoice) x.getValue()).writeElement("a", jb1, x.getName());
                        break;
                    case 2:
                        ((GradientFillElement) x.getValue()).writeTo("a", jb1, x.getName());
                        break;
                    case 3:
                        ((BlipFillProperties) x.getValue()).writeTo("a", jb1, x.getName());
                        break;
                    case 4:
                        ((PatternFill2) x.getValue()).writeTo("a", jb1, x.getName());
                        break;
                    case 5:
                        ((GroupFill) x.getValue()).writeTo("a", jb1, x.getName());
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements IDisposable, so this happens
            // even if writing a fill throws.
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        jb1.writeEndElement();
    }

    private static final NameTable fillNames = new NameTable("noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill");

    /**
     * Creates an empty element for the given fill name, appends it and returns the pair so the
     * caller can fill in the element. For example, token pattFill gives index 4 and a new
     * PatternFill2 under the name pattFill; a token such as fooFill matches no case and throws
     * with the message Wrong element: fooFill, leaving the list unchanged.
     */
    public final NamedObject parseLong(String token) {
        NamedObject x;

        switch (fillNames.indexOf(token)) {
            case 0:
                x = new NamedObject("noFill", new DrawingMlMain());
                break;
            case 1:
                x = new NamedObject("solidFill", new ColorChoice());
                break;
            case 2:
                x = new NamedObject("gradFill", new GradientFillElement());
                break;
            case 3:
                x = new NamedObject("blipFill", new BlipFillProperties());
                break;
            case 4:
                x = new NamedObject("pattFill", new PatternFill2());
                break;
            case 5:
                x = new NamedObject("grpFill", new GroupFill());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", token}));
        }

        items.addItem(x);

        return x;
    }

    /**
     * Returns the list field itself, so changes made through it are what write later emits.
     */
    public final List<NamedObject> getFills() {
        return items;
    }
}
