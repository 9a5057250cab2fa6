/*
 * Reads and writes a list of animation effects, each stored as a NamedObject pairing one of six
 * element names with the object parsed for it. The reading constructor walks the reader's child
 * elements and uses the position of each element's local name in effectNames to choose which class
 * parses it. writeContent later uses the stored name's position the same way to cast the value
 * back and write it under that name. The name table is the only link between parsing and writing,
 * so its order must match both switches.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * List of named animation effects (show, hide, dim and play).
 */
public class AnimationEffectList extends OoxmlHelper
{
	/**
	 * Effects in the order they were read; created by initialize in both constructors.
	 */
	private List<NamedObject> effects;
    /**
     * A name added here needs a matching case in both switches, or reading rejects it and writing
     * emits nothing for it.
     */
    private static final NameTable effectNames = new NameTable(
            "show-shape",
            "show-text",
            "hide-shape",
            "hide-text",
            "dim",
            "play"
    );

	/**
	 * Reads the effects from the child elements of the reader.
	 * 
	 * @param reader
	 */
	public AnimationEffectList(XmlReader2 reader)
	{
		// Must run before readChildren, because the handler adds to effects.
		initialize();
        // The handler reads the name from this captured reader rather than from its element
        // argument.
        final XmlReader2 xr = reader;
        readChildren(xr, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // A local name not in the table yields an index that matches no case and falls to
                // default.
                switch (effectNames.indexOf(xr.getLocalName())) {
                    case 0: {
                        SlideTransition slideTransition = new SlideTransition(xr);
                        effects.addItem(new NamedObject("show-shape", slideTransition));
                        break;
                    }
                    case 1: {
                        ShapeTransition2 spt = new ShapeTransition2(xr);
                        effects.addItem(new NamedObject("show-text", spt));
                        break;
                    }
                    case 2: {
                        SlideTransitionElement st = new SlideTransitionElement(xr);
                        effects.addItem(new NamedObject("hide-shape", st));
                        break;
                    }
                    case 3: {
                        PresentationAnimation pa = new PresentationAnimation(xr);
                        effects.addItem(new NamedObject("hide-text", pa));
                        break;
                    }
                    case 4: {
                        DrawShapeElement2 ac = new DrawShapeElement2(xr);
                        effects.addItem(new NamedObject("dim", ac));
                        break;
                    }
                    case 5: {
                        ShapeTransition spt = new ShapeTransition(xr);
                        effects.addItem(new NamedObject("play", spt));
                        break;
                    }
                    // Unknown elements are not added to the list and report false to readChildren.
                    default:
                        return false;
                }

                // Reports the element as handled once its class has read it.
                return true;

            }
        });
    }

    public AnimationEffectList()
	{
		// Creates an empty list; writeContent then writes only the wrapper element.
		initialize();
	}

	private void initialize()
	{
		effects = new List<NamedObject>();
	}

	@Override
	public void writeContent(String defaultNamespace, TransitionalUriWriter xw, String elementName)
	{
		// Writes elementName as a wrapper in defaultNamespace; each effect is then written inside
		// it in list order, passing "presentation" as its namespace argument and its stored name
		// as its element name.
		xw.writeStartElement(defaultNamespace, elementName, null);
		Iterator<NamedObject> et = effects.iterator();
        try {
            while (et.hasNext()) {
                NamedObject e = et.next();
                // The cast in each case must match the class the reader built for that name; an
                // entry whose name is not in effectNames is skipped without output.
                switch (effectNames.indexOf(e.getName())) {
                    case 0:
                        ((SlideTransition) e.getValue())
                                .writeContent("presentation", xw, e.getName());
                        break;

                    case 1:
                        ((ShapeTransition2) e.getValue())
                                .writeContent("presentation", xw, e.getName());
                        break;

                    case 2:
                        ((SlideTransitionElement) e.getValue())
                                .writeContent("presentation", xw, e.getName());
                        break;

                    case 3:
                        ((PresentationAnimation) e.getValue())
                                .writeContent("presentation", xw, e.getName());
                        break;

                    case 4:
                        ((DrawShapeElement2) e.getValue())
                                .writeContent("presentation", xw, e.getName());
                        break;

                    case 5:
                        ((ShapeTransition) e.getValue())
                                .writeContent("presentation", xw, e.getName());
                        break;
                }
            }
        } finally {
            // Runs even if a write throws and disposes the iterator only if it implements
            // IDisposable; after such a throw writeEndElement is not reached.
            if (ObjectCasts.isCastable(et, IDisposable.class)) {
                ((IDisposable) et).dispose();
            }
        }
        xw.writeEndElement();
	}

}
