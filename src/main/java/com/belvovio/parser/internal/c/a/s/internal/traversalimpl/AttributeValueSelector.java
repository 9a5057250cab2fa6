/*
 * Adds attribute-value checks on top of the name filter. A node must first pass the name test;
 * then the expected attribute name/value pairs listed for its name are checked against the node's
 * attributes. Mode 0 accepts if any pair is satisfied, and mode 1 accepts only if all are. A node
 * whose name has no entry in the table is accepted once its name matches.
 */
package com.belvovio.parser.internal.c.a.s.internal.traversalimpl;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class AttributeValueSelector extends AttributeSelector {
    private IGenericDictionary<String, IGenericEnumerable<KeyValuePair<String, String>>> valueFilters;
    private int mode;
    private IGenericDictionary<KeyValuePair<String, String>, IGenericEnumerable<KeyValuePair<String, String>>> pairFilters;

    protected AttributeValueSelector() {
    }

    public static AttributeValueSelector create(IGenericDictionary<String, IGenericEnumerable<KeyValuePair<String, String>>> values, int mode, String populatingName) {
        // initNames returns the selector it was given, so the cast holds. The dictionary's keys
        // become the name list.
        AttributeValueSelector selector = (AttributeValueSelector) initNames(new AttributeValueSelector(), values.getKeys(), populatingName);
        selector.pairFilters = null;
        selector.valueFilters = new Dictionary<String, IGenericEnumerable<KeyValuePair<String, String>>>(values);
        selector.mode = mode;
        return selector;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter#select(Element2)
     */
    @Override
    public short select(Element2 node) {
        short subResult = super.select(node);
        if (subResult != 1) {
            return subResult;
        }

        IGenericEnumerable<KeyValuePair<String, String>> nameValues = null;
        if (this.valueFilters != null && this.valueFilters.containsKey(node.getName())) {
            nameValues = this.valueFilters.get_Item(node.getName());
        } else if (this.pairFilters != null) {
            KeyValuePair<String, String> pair = new KeyValuePair<String, String>(node.getNamespace(), node.getLocalName());
            if (this.pairFilters.containsKey(pair.Clone())) {
                nameValues = pairFilters.get_Item(pair.Clone());
            }
        }

        if (nameValues == null) {
            return 1;
        }

        Iterator<KeyValuePair<String, String>> nameValuesIterator = nameValues.iterator();
        try {
            while (nameValuesIterator.hasNext()) {
                KeyValuePair<String, String> nameValue = nameValuesIterator.next();
                // A pair is satisfied when the attribute exists and either the expected value is
                // null or empty, or the stored value is non-null and equals it under comparison
                // mode 5. In mode 0 the first satisfied pair accepts; in mode 1 the first
                // unsatisfied pair rejects with 3.
                if (node.getDocument().contains(nameValue.getKey())) {
                    if (!StringHelper.isNullOrEmpty(nameValue.getValue())) {
                        String vResult = node.getDocument().get(nameValue.getKey()).getValue();
                        if (vResult != null && StringHelper.equalsWithComparison(vResult, nameValue.getValue(), (short) 5)) {
                            if (this.mode == 0) {
                                return 1;
                            }
                        } else if (this.mode == 1) {
                            return 3;
                        }
                    } else if (this.mode == 0) {
                        return 1;
                    }
                } else if (this.mode == 1) {
                    return 3;
                }
            }
        } finally {
            // Runs on every exit, including the early returns, so a disposable iterator is
            // released each time.
            if (ObjectCasts.isDisposable(nameValuesIterator, IDisposable.class)) {
                ((IDisposable) nameValuesIterator).dispose();
            }
        }

        // Reached only when no early return fired: in mode 0 no pair was satisfied, so the node is
        // rejected; in mode 1 none failed, so it is accepted. An empty pair list gives 3 in mode 0
        // and 1 in mode 1, and any other mode value gives 3.
        return (this.mode == 1) ? (short) 1 : (short) 3;
    }
}
