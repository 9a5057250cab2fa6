/*
 * Turns a structure element's kid entry into a list of typed Destination objects, each created
 * with the caller's parent. getDestinations accepts an array, a stream or a dictionary and tests
 * them in that order. Arrays go through collectDestinations, streams through wrapStreamDestination
 * and dictionaries through createDestination. createDestination picks the concrete class from the
 * dictionary's Type key first, and otherwise from its S role as resolved and classified by
 * TagClassifier.
 */
package com.belvovio.parser.internal.c.a.p.internal.annotations;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.structure.FigureDestination;
import com.belvovio.parser.internal.c.a.p.internal.structure.ObjrDestination;
import com.belvovio.parser.internal.c.a.p.internal.structure.ParagraphDestination;
import com.belvovio.parser.internal.c.a.p.internal.structure.SpanDestination;
import com.belvovio.parser.internal.c.a.p.internal.structure.Destination;
import com.belvovio.parser.internal.c.a.p.internal.structure.McrDestination;
import com.belvovio.parser.internal.c.a.p.internal.structure.TableDestination;
import com.belvovio.parser.internal.c.a.p.internal.structure.AbstractDestination;
import com.belvovio.parser.internal.c.a.p.internal.structure.GenericDestination;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class DestinationFactory2 {

    /**
     * Returns an empty list, never null, when kidObj is null or is none of array, stream or
     * dictionary. When getArray is non-null the array path is taken even if the object also yields
     * a stream or dictionary.
     */
    public static GenericList<Destination> getDestinations(PdfObject2 kidObj, Destination parent) {
        GenericList<Destination> destinations = new GenericList<Destination>();
        if (kidObj != null) {
            PdfArray3 arr = kidObj.getArray();
            if (arr != null) {
                destinations.addRange(collectDestinations(arr, parent));
            } else {
                GlyphEntry stream = kidObj.getStream();
                if (stream != null) {
                    destinations.addItem(wrapStreamDestination(stream, parent));
                } else {
                    PdfDictionary2 dict = kidObj.getDictionary();
                    if (dict != null)
                        destinations.addItem(createDestination(kidObj, parent));
                }
            }
        }
        return destinations;
    }

    /**
     * Keeps array order and skips elements that are neither dictionaries nor streams. For example,
     * [dictionary, number, stream] yields two destinations: the first from createDestination and
     * the second an McrDestination. The dictionary test comes first, so an element offering both
     * becomes a dictionary-based destination.
     */
    private static GenericList<Destination> collectDestinations(PdfArray3 arr, Destination parent) {
        GenericList<Destination> destinations = new GenericList<Destination>();
        for (int i = 0; i < arr.size(); i++) {
            PdfDictionary2 dict = arr.get(i).getDictionary();
            if (dict != null) {
                destinations.addItem(createDestination(arr.get(i), parent));
            } else {
                GlyphEntry stream = arr.get(i).getStream();
                if (stream != null)
                    destinations.addItem(wrapStreamDestination(stream, parent));
            }
        }
        return destinations;
    }

    private static Destination createDestination(PdfObject2 object, Destination parent) {
        AbstractDestination destination = null;
        PdfDictionary2 dict = object.getDictionary();

        // Type MCR and OBJR are checked before any role, so those dictionaries never reach
        // TagClassifier and their S entry is ignored.
        if (dict.containsKey("Type") && "MCR".equals(dict.get("Type").toString())) {
            destination = new McrDestination(object, parent);
        } else if (dict.containsKey("Type") && "OBJR".equals(dict.get("Type").toString())) {
            destination = new ObjrDestination(object, parent);
        } else {
            // A missing S key passes a null role into resolveRole. This branch reads
            // parent.getRoleMap(), so parent must be non-null here, while the MCR and OBJR paths
            // only hand parent to a constructor.
            String role = dict.containsKey("S") ? dict.getValue("S").toString() : null;
            role = TagClassifier.resolveRole(role, parent.getRoleMap().getStandardNamespace());

            // The predicates run in a fixed order, so a role accepted by more than one of them
            // gets the first matching class; any role matched by none becomes a
            // GenericDestination.
            if (TagClassifier.isParagraph(role))
                destination = new ParagraphDestination(object, parent);
            else if (TagClassifier.isSpan(role))
                destination = new SpanDestination(object, parent);
            else if (TagClassifier.isFigure(role))
                destination = new FigureDestination(object, parent);
            else if (TagClassifier.isTable(role))
                destination = new TableDestination(object, parent);
            else
                destination = new GenericDestination(object, parent);
        }

        return destination;
    }

    /**
     * A bare stream kid is always represented as a marked-content destination built from the
     * stream itself rather than from a dictionary.
     */
    private static Destination wrapStreamDestination(GlyphEntry stream, Destination parent) {
        return new McrDestination(stream, parent);
    }
}
