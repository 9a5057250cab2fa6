/*
 * Node filter that accepts an element either by its name, checked against a list of names, or by
 * its namespace and local name, checked against a list of pairs. The single-value factories wrap
 * their argument in a one-item list and delegate to the list factories. Those copy the input and
 * set one of the two lists, leaving the other null. If populatingName itself is in the chosen
 * list, every node is accepted.
 */
package com.belvovio.parser.internal.c.a.s.internal.traversalimpl;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;

public class AttributeSelector implements com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter {
    private IGenericList<String> names;
    private IGenericList<KeyValuePair<String, String>> pairs;
    private boolean nameFound;
    private boolean pairFound;

    protected AttributeSelector() {
    }

    public static AttributeSelector fromNames(IGenericEnumerable<String> names, String populatingName) {
        return initNames(new AttributeSelector(), names, populatingName);
    }

    public static AttributeSelector fromName(String name, String populatingName) {
        List<String> names = new List<String>();
        names.addItem(name);
        return fromNames(names, populatingName);
    }

    public static AttributeSelector fromPairs(IGenericEnumerable<KeyValuePair<String, String>> pairs, String populatingName) {
        return initPairs(new AttributeSelector(), pairs, populatingName);
    }

    public static AttributeSelector fromPair(String ns, String name, String populatingName) {
        List<KeyValuePair<String, String>> pairs = new List<KeyValuePair<String, String>>();
        pairs.addItem(new KeyValuePair<String, String>(ns, name));
        return fromPairs(pairs, populatingName);
    }

    protected static AttributeSelector initNames(AttributeSelector selector, IGenericEnumerable<String> names, String populatingName) {
        selector.names = new List<String>(names);
        selector.pairs = null;
        // A hit here makes select accept every node without checking its name.
        selector.nameFound = selector.names.containsItem(populatingName);
        return selector;
    }

    protected static AttributeSelector initPairs(AttributeSelector selector, IGenericEnumerable<KeyValuePair<String, String>> pairs, String populatingName) {
        selector.names = null;
        selector.pairs = new List<KeyValuePair<String, String>>(pairs);
        // The pair checked uses populatingName as both the namespace and the local name.
        selector.pairFound = selector.pairs.containsItem(new KeyValuePair<String, String>(populatingName, populatingName));
        return selector;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter#select(Element2)
     */
    @Override
    public short select(Element2 node) {
        // A null names list means the selector was built from pairs. 1 accepts the node and 3
        // rejects it.
        if (names != null) {
            if (nameFound || names.containsItem(node.getName())) {
                return 1;
            }
        } else {
            KeyValuePair<String, String> item = new KeyValuePair<String, String>(node.getNamespace(), node.getLocalName());
            // A match needs both the namespace and the local name to equal one stored pair.
            if (pairFound || pairs.containsItem(item.Clone())) {
                return 1;
            }
        }

        return 3;
    }
}
