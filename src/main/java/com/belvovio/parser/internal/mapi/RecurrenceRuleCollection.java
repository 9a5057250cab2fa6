package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.collections.objectmodel.Collection;

/**
 * Represents an collection of RecurrenceRule.
 */
public class RecurrenceRuleCollection extends Collection<RecurrenceRule> {
    /**
     * Initializes a new instance of the RecurrenceRuleCollection class.
     * 
     */
    RecurrenceRuleCollection() {
    }

    /**
     * Initializes a new instance of the RecurrenceRuleCollection class.
     * 
     * @param rules A recurrance rule collection.
     */
    RecurrenceRuleCollection(RecurrenceRuleCollection rules) {
        // copy the rules of the given collection
        for (RecurrenceRule rule : rules) {
            get_Items().addItem(rule);
        }
    }

    public final RecurrenceRule add() {
        RecurrenceRule attachment = new RecurrenceRule();
        add(attachment);
        return attachment;
    }

    public final int add(RecurrenceRule attachment) {
        get_Items().addItem(attachment);
        return get_Items().indexOfItem(attachment);
    }

    public RecurrenceRule get(int index) {
        return get_Item(index);
    }

    public void set(int index, RecurrenceRule value) {
        set_Item(index, value);
    }

    /**
     * Determines whether the specified RecurrenceRuleCollection is equal to the current collection.
     * 
     * <code>true</code> if the specified object is equal to the current object; otherwise, <code>false</code>.
     * @param other The RecurrenceRuleCollection to compare with the current RecurrenceRuleCollection.
     */
    public boolean equals(RecurrenceRuleCollection other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        if (size() != other.size()) {
            return false;
        }

        RecurrenceRuleCollection copy = new RecurrenceRuleCollection(other);

        // remove matched pairs from the copy while comparing
        for (int i = 0; i < size(); i++) {
            boolean found = false;
            for (int j = 0; j < copy.size(); j++) {
                if (get_Item(i).equals(copy.get_Item(j))) {
                    found = true;
                    copy.removeAt(j);
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * 
     * <code>true</code> if the specified object is equal to the current object; otherwise, <code>false</code>.
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != TypeHelper.getType(RecurrenceRuleCollection.class)) {
            return false;
        }

        return equals((RecurrenceRuleCollection) obj);
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
