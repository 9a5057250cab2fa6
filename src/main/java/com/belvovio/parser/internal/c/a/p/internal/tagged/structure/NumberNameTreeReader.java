/*
 * Reads PDF number trees and name trees into flat key/value maps. For a dictionary entry that
 * holds such a tree, it either keeps the stored tree or rebuilds it as a fresh tree with a single
 * root. Reading descends through an indirect root via buildHelpIcon or buildCommentIcon nodes,
 * through the Kids arrays of direct dictionaries, and finally into Nums or Names pair arrays,
 * where a later pair replaces an earlier one with the same key. The resolve methods call the
 * collect methods with a list that receives the replaced root object, and remove that object from
 * the metrics' object registry once its entries are copied into the new tree.
 */
package com.belvovio.parser.internal.c.a.p.internal.tagged.structure;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.buildCommentIcon;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.buildCrossIcon;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTextConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class NumberNameTreeReader {
    /**
     * Returns the number tree stored under keyName, creating one when the key is absent. A missing
     * key leaves entries null, so the new tree starts empty. A stored tree that fails the shape
     * check is flattened, and its pairs are re-added in the order the collected map yields them.
     */
    public static buildHelpIcon resolveFunction(PdfDictionary2 dictionary, String keyName, FontMetrics2 metrics) {
        buildHelpIcon function = null;
        Iterable entries = null;
        GenericList<PdfObject> indirects = null;
        if (dictionary.hasKey(keyName)) {
            // When toPdfObject yields null, function stays null, so the check below always sends
            // the entry to the rebuild branch.
            PdfObject indirect = dictionary.get(keyName).toPdfObject();
            if (indirect != null) {
                function = new buildHelpIcon(indirect);
            }
            // The stored tree is reused only when it has a single kid; otherwise its entries are collected for a new tree
            if (function == null || function.getKids() == null || function.getKids().length != 1 || function.getKids()[0].getLimits() == null) {
                function = null;
                indirects = new GenericList<>();
                entries = collectNumberTree(dictionary.get(keyName), indirects);
            }
        }
        if (function == null) {
            function = new buildHelpIcon(metrics);
            // The old entries were already read into a map, so replacing the value under keyName
            // here loses none of them.
            dictionary.set(keyName, function);
            buildParagraphIcon node = function.getRoot();
            if (entries != null) {
                for (DictionaryEntry2 obj : (Iterable<DictionaryEntry2>) entries) {
                    PdfObject2 value = (PdfObject2) obj.getValue();
                    // Values other than numbers and indirect objects are wrapped as new indirect
                    // objects, numbered by getNextObjectNumber with generation 0. A null value
                    // passes through unwrapped.
                    if (value != null && !value.isNumber() && !value.isIndirect()) {
                        value = com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory.createIndirect(metrics, metrics.getObjectRegistry().getNextObjectNumber(), 0, value);
                    }
                    // Keys were collected as Integer and become PdfReal keys in the root node; for
                    // example, a key of 3 with a direct dictionary value is added as key 3 paired
                    // with a new indirect object.
                    node.add(new PdfReal(((Integer) obj.getKey()).intValue()), value);
                }
            }
        }
        // Only the top-level indirect object of a replaced tree is ever recorded, so this removes
        // at most one registry object, and none when the stored tree was reused or the key was
        // absent.
        if (indirects != null) {
            for (PdfObject indirect : indirects) {
                metrics.getObjectRegistry().remove(indirect);
            }
        }
        return function;
    }

    /**
     * Same flow as resolveFunction, but for name trees: string keys become PdfStreamObject keys
     * built with the metrics, and values that are neither strings nor indirect objects are made
     * indirect.
     */
    public static buildCommentIcon resolveNamedFunction(PdfDictionary2 dictionary, String keyName, FontMetrics2 metrics) {
        buildCommentIcon function = null;
        Iterable entries = null;
        GenericList<PdfObject> indirects = null;
        if (dictionary.hasKey(keyName)) {
            PdfObject indirect = dictionary.get(keyName).toPdfObject();
            if (indirect != null) {
                function = new buildCommentIcon(indirect);
            }
            // The stored tree is reused only when it has a single kid; otherwise its entries are collected for a new tree
            if (function == null || function.getKids() == null || function.getKids().length != 1 || function.getKids()[0].getLimits() == null) {
                function = null;
                indirects = new GenericList<>();
                entries = collectNameTree(dictionary.get(keyName), indirects);
            }
        }
        if (function == null) {
            function = new buildCommentIcon(metrics);
            dictionary.set(keyName, function);
            buildParagraphIcon node = function.getRoot();
            if (entries != null) {
                for (DictionaryEntry2 obj : (Iterable<DictionaryEntry2>) entries) {
                    PdfObject2 value = (PdfObject2) obj.getValue();
                    if (value != null && !value.isString() && !value.isIndirect()) {
                        value = com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory.createIndirect(metrics, metrics.getObjectRegistry().getNextObjectNumber(), 0, value);
                    }
                    node.add(new PdfStreamObject(metrics, (String) obj.getKey()), value);
                }
            }
        }
        if (indirects != null) {
            for (PdfObject indirect : indirects) {
                metrics.getObjectRegistry().remove(indirect);
            }
        }
        return function;
    }

    /**
     * Flattens a tree for reading only; passing null means no object is recorded for removal.
     */
    static Dictionary2<Integer, PdfObject2> getNumberTree(PdfObject2 obj) {
        return collectNumberTree(obj, null);
    }

    /**
     * Picks one source in this order: an indirect root, then a direct dictionary's Kids, then its
     * Nums. When a direct dictionary has both Kids and Nums, only Kids is read, and any other
     * object yields an empty map. obj must be non-null.
     */
    static Dictionary2<Integer, PdfObject2> collectNumberTree(PdfObject2 obj, GenericList<PdfObject> indirects) {
        Dictionary2<Integer, PdfObject2> dictionary = new Dictionary2<Integer, PdfObject2>();

        PdfObject indirectObj = obj.toPdfObject();
        PdfDictionary2 dict = obj.toDictionary();

        if (indirectObj != null) {
            if (indirects != null) {
                // Only this top-level object is recorded; kids reached further down are never
                // added to the list.
                indirects.addItem(indirectObj);
            }
            addNumberNodeEntries(dictionary, new buildHelpIcon(indirectObj));
        } else if (dict != null && dict.get("Kids") != null) {
            addNumberKidsEntries(dictionary, dict.get("Kids").toArray());
        } else if (dict != null && dict.get("Nums") != null) {
            addNumsEntries(dictionary, dict.get("Nums").toArray());
        }

        return dictionary;
    }

    /**
     * Walks wrapped nodes recursively. A node with kids is descended, a leaf copies its entries
     * with integer keys, and a node with neither falls back to its raw Kids array. A null node
     * adds nothing.
     */
    private static void addNumberNodeEntries(Dictionary2<Integer, PdfObject2> dictionary, buildParagraphIcon node) {
        if (node == null) {
            return;
        }

        buildParagraphIcon[] kids = node.getKids();
        if (kids != null) {
            for (buildParagraphIcon kid : kids) {
                addNumberNodeEntries(dictionary, kid);
            }
        } else {
            buildCrossIcon[] items = node.getEntries();
            if (items != null) {
                for (buildCrossIcon item : items) {
                    // Leaf entries go through addItem directly, unlike addNumsEntries, which
                    // replaces an existing key with set.
                    dictionary.addItem(item.getKey().toNumber().toInt(), item.getValue());
                }
            } else {
                PdfDictionary2 dict = node.toDictionary();
                PdfArray3 kidsArray = dict != null && dict.get("Kids") != null ? dict.get("Kids").toArray() : null;

                if (kidsArray != null) {
                    addNumberKidsEntries(dictionary, kidsArray);
                }
            }
        }
    }

    /**
     * Each direct dictionary in kids contributes its Nums pairs, or recurses into its own Kids
     * when it has no Nums; items that are not dictionaries are skipped. This checks Nums before
     * Kids, the reverse of collectNumberTree.
     */
    private static void addNumberKidsEntries(Dictionary2<Integer, PdfObject2> dictionary, PdfArray3 kids) {
        if (kids == null) {
            return;
        }

        for (PdfObject2 item : kids) {
            PdfDictionary2 dict = item.toDictionary();
            if (dict != null) {
                if (dict.get("Nums") != null) {
                    addNumsEntries(dictionary, dict.get("Nums").toArray());
                } else if (dict.get("Kids") != null) {
                    addNumberKidsEntries(dictionary, dict.get("Kids").toArray());
                }
            }
        }
    }

    private static void addNumsEntries(Dictionary2<Integer, PdfObject2> dictionary, PdfArray3 nums) {
        // An odd-length array is ignored as a whole rather than read up to its last full pair, so
        // a five-element Nums array adds nothing.
        if (nums == null || nums.size() % 2 == 1) {
            return;
        }

        // With an even size, the bound size - 1 still visits every pair: size 6 gives i = 0, 2 and
        // 4.
        for (int i = 0; i < nums.size() - 1; i += 2) {
            GlyphEntry keyObject = nums.get(i).toNumber();
            PdfObject2 value = nums.get(i + 1);

            // Pairs whose key is not a number or whose value is null are dropped. A repeated key
            // keeps the later value, so [1, a, 3, b, 1, c] yields 1 mapped to c and 3 mapped to b.
            if (keyObject != null && value != null) {
                int key = keyObject.toInt();
                if (dictionary.containsKey(key)) {
                    dictionary.set(key, value);
                } else {
                    dictionary.addItem(key, value);
                }
            }
        }
    }

    /**
     * Name-tree counterpart of getNumberTree; it records nothing for removal.
     */
    static Dictionary2<String, PdfObject2> getNameTree(PdfObject2 obj) {
        return collectNameTree(obj, null);
    }

    /**
     * Uses the same source order as collectNumberTree: an indirect root, then Kids, then Names.
     */
    static Dictionary2<String, PdfObject2> collectNameTree(PdfObject2 obj, GenericList<PdfObject> indirects) {
        Dictionary2<String, PdfObject2> dictionary = new Dictionary2<String, PdfObject2>();

        PdfObject indirectObj = obj.toPdfObject();
        PdfDictionary2 dict = obj.toDictionary();

        if (indirectObj != null) {
            if (indirects != null) {
                indirects.addItem(indirectObj);
            }
            addNameNodeEntries(dictionary, new buildCommentIcon(indirectObj));
        } else if (dict != null && dict.get("Kids") != null) {
            addNameKidsEntries(dictionary, dict.get("Kids").toArray());
        } else if (dict != null && dict.get("Names") != null) {
            addNamesEntries(dictionary, dict.get("Names").toArray());
        }

        return dictionary;
    }

    /**
     * Name-tree walk matching addNumberNodeEntries, except that leaf keys are turned into strings
     * with PdfTextConverter.toText.
     */
    private static void addNameNodeEntries(Dictionary2<String, PdfObject2> dictionary, buildParagraphIcon node) {
        if (node == null) {
            return;
        }

        if (node.getKids() != null) {
            buildParagraphIcon[] kids = node.getKids();
            for (buildParagraphIcon kid : kids) {
                addNameNodeEntries(dictionary, kid);
            }
        } else if (node.getEntries() != null) {
            for (buildCrossIcon item : node.getEntries()) {
                dictionary.addItem(PdfTextConverter.toText(item.getKey()), item.getValue());
            }
        } else {
            PdfDictionary2 dict = node.toDictionary();
            PdfArray3 kidsArray = dict != null && dict.get("Kids") != null ? dict.get("Kids").toArray() : null;

            if (kidsArray != null) {
                addNameKidsEntries(dictionary, kidsArray);
            }
        }
    }

    /**
     * On each child dictionary, Names is preferred over Kids, and items that are not dictionaries
     * are skipped.
     */
    private static void addNameKidsEntries(Dictionary2<String, PdfObject2> dictionary, PdfArray3 kids) {
        if (kids == null) {
            return;
        }

        for (PdfObject2 item : kids) {
            PdfDictionary2 dict = item.toDictionary();
            if (dict != null) {
                if (dict.get("Names") != null) {
                    addNamesEntries(dictionary, dict.get("Names").toArray());
                } else if (dict.get("Kids") != null) {
                    addNameKidsEntries(dictionary, dict.get("Kids").toArray());
                }
            }
        }
    }

    /**
     * An odd-length Names array is dropped whole. Keys that convert to null text and null values
     * are skipped, and a repeated name keeps its last value, so ["a", x, "a", y] maps a to y.
     */
    private static void addNamesEntries(Dictionary2<String, PdfObject2> dictionary, PdfArray3 names) {
        if (names == null || names.size() % 2 == 1) {
            return;
        }

        String key;
        PdfObject2 value;
        for (int i = 0; i < names.size() - 1; i += 2) {
            key = PdfTextConverter.toText(names.get(i));
            value = names.get(i + 1);

            if (key != null && value != null) {
                if (dictionary.containsKey(key)) {
                    dictionary.set(key, value);
                } else {
                    dictionary.addItem(key, value);
                }
            }
        }
    }
}
