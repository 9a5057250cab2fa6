/*
 * Walks and edits a PDF number or name tree built from dictionaries, where inner nodes list child
 * dictionaries under Kids and leaves hold flat key/value pairs under Nums or Names. Enumeration
 * recurses through Kids and reports each leaf pair to a callback, with the key converted to a Java
 * Integer or String. Insertion descends through Kids by each kid's Limits array, repairing a
 * malformed Limits first, and places the pair in key order within a leaf. Both paths share the
 * same key conversions, toJavaValue and toPdfObject, and the same Kids, then Nums, then Names
 * order of checks.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

class PdfTree {
    /**
     * Both paths start here, and insert changes the arrays reachable from this node in place.
     */
    private PdfDictionary2 root;

    public PdfTree(PdfDictionary2 root) {
        this.root = root;
    }

    /**
     * The state object is passed unchanged to every callback.
     */
    public void enumerate(IPdfTreeEnumerator enumerator, Object state) {
        enumerateNode(root, enumerator, state);
    }

    /**
     * Only one key is followed per node, in the order Kids, Nums, Names; kids that are not
     * dictionaries are skipped.
     */
    private void enumerateNode(PdfDictionary2 node, IPdfTreeEnumerator enumerator, Object state) {
        if (node.containsKey("Kids") && node.get("Kids").getArray() != null) {
            for (PdfObject2 pdfObject : node.get("Kids").getArray()) {
                if (pdfObject.getDictionary() != null) enumerateNode(pdfObject.getDictionary(), enumerator, state);
            }
        } else if (node.containsKey("Nums") && node.get("Nums").getArray() != null) {
            enumerateEntries(node.get("Nums").getArray(), enumerator, state);
        } else if (node.containsKey("Names") && node.get("Names").getArray() != null) {
            enumerateEntries(node.get("Names").getArray(), enumerator, state);
        }
    }

    private void enumerateEntries(PdfArray3 entries, IPdfTreeEnumerator enumerator, Object state) {
        // The index moves by two per pass, so an odd-length array leaves its last key without a
        // value and it is skipped; for [k0, v0, k1] only the k0 pair is reported.
        for (int i = 0; i < entries.size();) {
            PdfObject2 key = entries.get(i);
            PdfObject2 value = null;
            if (++i < entries.size()) {
                value = entries.get(i);
            }
            ++i;
            if (value != null) {
                // A value that is neither an object nor an array produces no callback.
                if (value.getObject() != null) {
                    enumerator.onNextPdfTreeElement(toJavaValue(key), value.getObject(), state);
                } else if (value.getArray() != null) {
                    enumerator.onNextPdfTreeElement(toJavaValue(key), value.getArray(), state);
                }
            }
        }
    }

    public interface IPdfTreeEnumerator {
        void onNextPdfTreeElement(Object key, PdfObject value, Object state);

        void onNextPdfTreeElement(Object key, PdfArray3 array, Object state);
    }

    public void insert(Object key, PdfObject value) {
        insertNode(root, key, value);
    }

    /**
     * Mixed types, or a key that converted to null, count as equal, which in insertIntoLeaf places
     * the new key after such keys.
     */
    private int compareKeys(Object key1, Object key2) {
        // Try to compare supported types; otherwise equal
        if (key1 instanceof Integer && key2 instanceof Integer) {
            return ((Integer) key1).compareTo((Integer) key2);
        }
        if (key1 instanceof String && key2 instanceof String) {
            return StringHelper.compare((String) key1, (String) key2);
        }
        return 0;
    }

    private void insertNode(PdfDictionary2 node, Object key, PdfObject value) {
        if (node.containsKey("Kids") && node.get("Kids").getArray() != null) {
            insertIntoLimitedChild(node.get("Kids").getArray(), key, value);
        } else if (node.containsKey("Nums") && node.get("Nums").getArray() != null) {
            insertIntoLeaf(node.get("Nums").getArray(), key, value);
        } else if (node.containsKey("Names") && node.get("Names").getArray() != null) {
            insertIntoLeaf(node.get("Names").getArray(), key, value);
        }
    }

    /**
     * Numbers are reduced with intValue and booleans become their string form; any other key type
     * gives null.
     */
    private Object toJavaValue(PdfObject2 obj) {
        if (obj.getNumber() != null) {
            return obj.getNumber().intValue();
        } else if (obj.getString() != null) {
            return obj.getString().getValue();
        } else if (obj.getBoolean() != null) {
            return obj.getBoolean().toString();
        }
        return null;
    }

    /**
     * Integer keys become a PdfReal and String keys a PdfStreamObject; other types give null.
     */
    private PdfObject2 toPdfObject(Object obj) {
        if (obj instanceof Integer) {
            return new PdfReal(((Integer) obj).intValue());
        } else if (obj instanceof String) {
            return new PdfStreamObject(TypeHelper.getTypeOf(root, FontMetrics2.class), (String) obj);
        }
        return null;
    }

    private void insertIntoLeaf(PdfArray3 leaf, Object key, PdfObject value) {
        int insertIndex = 0;
        // The scan stops at the first existing key strictly greater than the new key, so
        // duplicates are kept and go after their equals; with keys [1, 5, 9] and key 5 the loop
        // stops at index 4, giving keys 1, 5, 5, 9.
        for (insertIndex = 0; insertIndex < leaf.size(); insertIndex += 2) {
            Object existingKey = toJavaValue(leaf.get(insertIndex));
            if (compareKeys(key, existingKey) < 0) break;
        }

        PdfObject2 keyObj = toPdfObject(key);

        if (insertIndex >= leaf.size()) {
            leaf.add(keyObj);
            leaf.add(value);
        } else {
            leaf.insert(keyObj, insertIndex);
            leaf.insert(value, insertIndex + 1);
        }
    }

    private void insertIntoLimitedChild(PdfArray3 kids, Object key, PdfObject value) {
        // The key goes into the first kid with a Limits array whose upper limit is not below it,
        // or else into the last such kid. If no kid has Limits, nothing is inserted.
        PdfDictionary2 lastKid = null;
        PdfArray3 lastLimits = null;
        for (int i = 0; i < kids.size(); i++) {
            PdfDictionary2 kid = kids.get(i).getDictionary();
            if (kid != null && kid.containsKey("Limits") && kid.get("Limits").getArray() != null) {
                PdfArray3 limits = kid.get("Limits").getArray();
                // Repairing the limits first guarantees that the reads at indexes 0 and 1 below
                // find two entries.
                updateLimits(kid, limits);
                Object left = toJavaValue(limits.get(0));
                Object right = toJavaValue(limits.get(1));

                // With key 7 and kids limited to [3, 5] and [10, 20], the first kid gives cmpRight
                // > 0 and is remembered, and the second gives cmpLeft < 0, so the key goes there
                // and that left limit becomes 7.
                int cmpLeft = compareKeys(key, left);
                int cmpRight = compareKeys(key, right);

                // If the key is below the limits, it is still inserted into this kid, and the
                // left limit is widened to the key afterwards.
                if (cmpLeft >= 0 && cmpRight <= 0) {
                    insertNode(kid, key, value);
                    return;
                } else if (cmpLeft < 0) {
                    // Insert, then extend the left limit
                    insertNode(kid, key, value);
                    limits.set(0, toPdfObject(key));
                    return;
                }
                // The key lies past this kid's upper limit; a later limited kid may take it
                lastKid = kid;
                lastLimits = limits;
            }
        }
        // The key lies past the upper limit of the last limited kid: insert, then extend its right
        // limit
        if (lastKid != null) {
            insertNode(lastKid, key, value);
            lastLimits.set(1, toPdfObject(key));
        }
    }

    /**
     * An array of two entries is left as it is; a one-entry array is emptied and rebuilt from the
     * node's first and last keys.
     */
    private void updateLimits(PdfDictionary2 node, PdfArray3 limits) {
        if (limits.size() == 2) {
            return;
        } else if (limits.size() == 1) {
            limits.removeAt(0);
        }

        PdfObject2 first = findEdgeElement(node, false);
        if (first == null) {
            // With no first key found, both limits become the integer 0, sharing one object.
            PdfObject2 zero = toPdfObject(0);
            limits.addRange(new PdfObject2[]{ zero, zero });
            return;
        }

        PdfObject2 last = findEdgeElement(node, true);
        if (last == null) {
            limits.addRange(new PdfObject2[]{ first, first });
            return;
        }

        limits.add(first);
        limits.add(last);
    }

    /**
     * Nums is checked before Kids, and Names leaves are not searched, so a node with only Names
     * yields null; through Kids the first or last kid is followed down to a leaf.
     */
    private PdfObject2 findEdgeElement(PdfDictionary2 node, boolean last) {
        if (node.containsKey("Nums") && node.get("Nums").getArray() != null) {
            PdfArray3 nums = node.get("Nums").getArray();
            if (nums.size() == 0) return null;
            // Keys sit at even indexes, so the last key is two before the end: for [1, a, 4, b] it
            // is index 2, key 4.
            int index = last ? nums.size() - 2 : 0;
            return nums.get(index);
        }

        if (node.containsKey("Kids") && node.get("Kids").getArray() != null) {
            PdfArray3 kids = node.get("Kids").getArray();
            if (kids.size() == 0) return null;
            int index = last ? kids.size() - 1 : 0;
            PdfDictionary2 childDict = kids.get(index).getDictionary();
            if (childDict == null) return null;
            return findEdgeElement(childDict, last);
        }

        return null;
    }
}
