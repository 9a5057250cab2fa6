/*
 * Static helpers over PDF object graphs: turning a primitive into its reference, resolving a
 * reference into its target, and telling whether a serialization context is still in use, which is
 * true only when it is active and not finished. The lazy stream uses that check to decide on
 * encryption. collectObjects gathers every indirect object reachable from a root through
 * dictionaries, streams and arrays, using the result set both as output and as the visited set.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.HashSet;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationContext;

import java.util.Iterator;

public class PdfObjectTraverser {
    /**
     * An indirect primitive yields its indirect document; a direct one yields its value.
     */
    public static PdfObject toReference(IPdfPrimitive primitive) {
        if (primitive.isIndirect())
            return primitive.getIndirectDocument();
        return primitive.getValue();
    }

    /**
     * Only PdfObject instances are resolved, through their indirect document's target; any other
     * primitive is returned unchanged.
     */
    public static IPdfPrimitive dereference(IPdfPrimitive primitive) {
        IPdfPrimitive result = primitive;
        if (result instanceof PdfObject)
            result = ((PdfObject) result).getIndirectDocument().getReferenced();
        return result;
    }

    public static boolean isValid(PdfSerializationContext context) {
        if (context.isFinished())
            return false;
        return context.isActive();
    }

    /**
     * The root itself is included only if it is indirect.
     */
    public static HashSet<IPdfPrimitive> collectObjects(IPdfPrimitive main) {
        if (main == null) throw new ArgumentNullException("main");

        HashSet<IPdfPrimitive> result = new HashSet<IPdfPrimitive>();
        PdfObjectTraverser.collectObjectsInto(main, result);
        return result;
    }

    // Walks dictionaries, streams and arrays, collecting every indirect object reachable from main.
    private static void collectObjectsInto(IPdfPrimitive main, HashSet<IPdfPrimitive> result) {
        if (main == null) throw new ArgumentNullException("main");

        IPdfPrimitive target = dereference(main);
        // Only indirect objects go into the set; the check keeps each entry once.
        if (main.isIndirect() && !result.contains(main))
            result.add(main);
        if (target != null) {
            if (target.isDictionary() || target.isStream()) {
                IPdfDictionary dictionary = target.getDictionary();
                Iterator iterator = dictionary.getKeys().iterator();
                while (iterator.hasNext())
                    PdfObjectTraverser.collectReferencedInto(dictionary.getItemOrNull((String) iterator.next()), result);
            } else if (target.isArray()) {
                for (IPdfPrimitive item : target.getArrayItems())
                    PdfObjectTraverser.collectReferencedInto(item, result);
            }
        }
    }

    /**
     * Only indirect items are followed, so a direct nested dictionary or array is not walked. An
     * item already in the set is not walked again, which stops reference cycles.
     */
    private static void collectReferencedInto(IPdfPrimitive item, HashSet<IPdfPrimitive> result) {
        if (item.isIndirect()) {
            PdfObject referenced = item.getIndirectDocument();
            if (!result.contains(referenced))
                PdfObjectTraverser.collectObjectsInto(referenced, result);
        }
    }
}
