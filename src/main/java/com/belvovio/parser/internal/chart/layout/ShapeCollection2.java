/*
 * Holds AxisElement entries in the inherited InnerList, plus start and end markers, primary and
 * secondary item lists, and group arrays that callers set and read. Items made by createItem are
 * numbered by the count at creation time; addElement appends an element as is. The lookups scan
 * linearly and filter by group together with type or the active flag. The sorted views sort a copy
 * with ShapeComparer and leave InnerList order untouched. The child lists flatten every element's
 * children, optionally split on isSecondary.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.collections.ListHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ShapeCollection2 extends CollectionBase implements ContainerCollection {
    private ChartDefinition definition;
    /**
     * Created once and never reassigned here, so every caller of getAuxiliaryItems works on this
     * same list.
     */
    private ArrayList auxiliaryItems = new ArrayList();
    /**
     * Both group arrays stay null until their setters run, so their getters can return null.
     */
    private ArrayList[] primaryGroups;
    private ArrayList[] secondaryGroups;
    private Marker startMarker;
    private Marker endMarker;
    private ArrayList primaryItems;
    private ArrayList secondaryItems;
    boolean primaryFlag = false;
    boolean secondaryFlag = false;

    ShapeCollection2(ChartDefinition definition) {
        this.definition = definition;
        // Both markers are built once, and their getters return the same instances on every call.
        this.startMarker = new Marker(null);
        this.endMarker = new Marker(null);
        this.primaryItems = new ArrayList();
        this.secondaryItems = new ArrayList();
    }

    @Override
    public ListItem getStartMarker() {
        return this.startMarker;
    }

    @Override
    public ListItem getEndMarker() {
        return this.endMarker;
    }

    ArrayList getPrimaryItems() {
        return this.primaryItems;
    }

    void setPrimaryItems(ArrayList primaryItems) {
        this.primaryItems = primaryItems;
    }

    ArrayList getSecondaryItems() {
        return this.secondaryItems;
    }

    void setSecondaryItems(ArrayList secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    ArrayList[] getPrimaryGroups() {
        return this.primaryGroups;
    }

    void setPrimaryGroups(ArrayList[] primaryGroups) {
        this.primaryGroups = primaryGroups;
    }

    ArrayList getAuxiliaryItems() {
        return this.auxiliaryItems;
    }

    ArrayList[] getSecondaryGroups() {
        return this.secondaryGroups;
    }

    void setSecondaryGroups(ArrayList[] secondaryGroups) {
        this.secondaryGroups = secondaryGroups;
    }

    @Override
    public CollectionItem getItemAt(int i) {
        return (CollectionItem) InnerList.get(i);
    }

    AxisElement getElement(int i) {
        return (AxisElement) InnerList.get(i);
    }

    @Override
    public CollectionItem createItem(int i) {
        // Index, plot order and display order all take the count before the add, so the first item
        // gets 0 and the second 1; the argument i only goes to the AxisElement constructor.
        AxisElement element = new AxisElement(this.definition, this, i);
        element.setIndex(getCount());
        element.setPlotOrder(getCount());
        element.setDisplayOrder(getCount());
        ListHelper.add(InnerList, element);
        return element;
    }

    /**
     * Unlike createItem, this assigns no index or order, so the element keeps whatever numbering
     * the caller gave it.
     */
    void addElement(AxisElement element) {
        ListHelper.add(InnerList, element);
    }

    /**
     * Returns the largest point count of any item, or 0 when the collection is empty.
     */
    int getMaxPointCount() {
        int i;
        new ArrayList();
        int maxElement = 0;
        for (int i2 = 0; i2 < getCount(); i2++) {
            i = getItemAt(i2).getPoints().getCount();
            maxElement = Math.max(maxElement, i);
        }
        return maxElement;
    }

    /**
     * Returns the first element in iteration order that is active and belongs to group i, or null
     * if none does.
     */
    AxisElement findActive(int i) {
        Iterator it = iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            AxisElement element = (AxisElement) it.next();
            if (element.isActive() && element.getGroup() == i) {
                return element;
            }
        }
    }

    int countActive(int i) {
        int i2 = 0;
        Iterator it = iterator();
        while (true) {
            if (!it.hasNext()) {
                return i2;
            }
            AxisElement element = (AxisElement) it.next();
            if (element.isActive()) {
                if (i == element.getGroup()) {
                    i2++;
                }
            }
        }
    }

    /**
     * Takes the group first and the type second; returns the first element with that exact type in
     * the group, or null.
     */
    AxisElement findByType(int i, int i2) {
        Iterator it = iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            AxisElement element = (AxisElement) it.next();
            if (element.getType() == i2 && i == element.getGroup()) {
                return element;
            }
        }
    }

    int countByType(int i, int i2) {
        int i3 = 0;
        Iterator it = iterator();
        while (true) {
            if (!it.hasNext()) {
                return i3;
            }
            AxisElement element = (AxisElement) it.next();
            if (element.getType() == i2) {
                if (i == element.getGroup()) {
                    i3++;
                }
            }
        }
    }

    List getInnerList() {
        return InnerList;
    }

    ArrayList getSortedItems() {
        // Sorting a copy keeps InnerList in insertion order, and Collections.sort is stable, so
        // ties keep that order.
        ArrayList arrayList = new ArrayList();
        ListHelper.addAll(arrayList, this.InnerList);
        Collections.sort(arrayList, new ShapeComparer());
        return arrayList;
    }

    ArrayList getOrderedItems() {
        return orderBySortKey(getSortedItems());
    }

    // Insertion by sort key: each element goes before the first one with a larger key
    private ArrayList orderBySortKey(ArrayList arrayList) {
        // An element is inserted only before a strictly larger key, so equal keys keep their
        // ShapeComparer order; keys 3,1,3 give [3], then [1,3], then [1,3,3].
        ArrayList arrayList2 = new ArrayList();
        if (arrayList.size() > 0) {
            ListHelper.add(arrayList2, arrayList.get(0));
        }
        for (int i = 1; i < arrayList.size(); i++) {
            AxisElement element = (AxisElement) arrayList.get(i);
            boolean inserted = false;
            int i2 = 0;
            while (true) {
                if (i2 >= arrayList2.size()) {
                    break;
                }
                AxisElement placed = (AxisElement) arrayList2.get(i2);
                if (element.getSortKey() < placed.getSortKey()) {
                    arrayList2.add(i2, element);
                    inserted = true;
                    break;
                }
                i2++;
            }
            if (!inserted) {
                ListHelper.add(arrayList2, element);
            }
        }
        return arrayList2;
    }

    /**
     * Results are in ShapeComparer order and include group-i elements for which matchesAnyType
     * accepts the types array.
     */
    List getItemsOfTypes(int i, int[] types) {
        Iterable sorted = getSortedItems();
        ArrayList arrayList = new ArrayList();
        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            AxisElement element = (AxisElement) it.next();
            if (element.matchesAnyType(types) && element.getGroup() == i) {
                ListHelper.add(arrayList, element);
            }
        }
        return arrayList;
    }

    /**
     * This filter uses matchesType, while countByType and findByType compare getType with ==.
     */
    List getItemsOfType(int i, int i2) {
        Iterable sorted = getSortedItems();
        ArrayList arrayList = new ArrayList();
        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            AxisElement element = (AxisElement) it.next();
            if (element.matchesType(i2) && element.getGroup() == i) {
                ListHelper.add(arrayList, element);
            }
        }
        return arrayList;
    }

    /**
     * Takes the position first, then the group and type; with two matches, position 2 gives null.
     */
    AxisElement getItemOfType(int i, int i2, int i3) {
        List items = getItemsOfType(i2, i3);
        return items.size() > i ? (AxisElement) items.get(i) : null;
    }

    /**
     * Gives the element's zero-based position among group-i elements whose type is in types,
     * sorted by ShapeComparer and matched with equals; returns -1 when it is not among them.
     */
    int indexAmongTypes(AxisElement element, int i, int[] types) {
        ArrayList arrayList = new ArrayList();
        Iterator it = iterator();
        while (it.hasNext()) {
            AxisElement candidate = (AxisElement) it.next();
            for (int type : types) {
                if (candidate.getType() == type && candidate.getGroup() == i) {
                    ListHelper.add(arrayList, candidate);
                    // The break stops the element from being added twice when types lists the same
                    // value more than once.
                    break;
                }
            }
        }
        if (arrayList.size() > 0) {
            Collections.sort(arrayList, new ShapeComparer());
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                if (element.equals((AxisElement) arrayList.get(i2))) {
                    return i2;
                }
            }
        }
        return -1;
    }

    /**
     * Same as indexAmongTypes but for a single type; returns -1 when nothing matches or the
     * element is absent.
     */
    int indexAmongType(AxisElement element, int i, int i2) {
        ArrayList arrayList = new ArrayList();
        Iterator it = iterator();
        while (it.hasNext()) {
            AxisElement candidate = (AxisElement) it.next();
            if (candidate.getType() == i2 && candidate.getGroup() == i) {
                ListHelper.add(arrayList, candidate);
            }
        }
        if (arrayList.size() > 0) {
            Collections.sort(arrayList, new ShapeComparer());
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                if (element.equals((AxisElement) arrayList.get(i3))) {
                    return i3;
                }
            }
        }
        return -1;
    }

    /**
     * Children are listed element by element in InnerList order, then in each element's own child
     * order.
     */
    ArrayList getAllChildren() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < InnerList.size(); i++) {
            AxisElement element = getElement(i);
            for (int i2 = 0; i2 < element.getChildren().getCount(); i2++) {
                ListHelper.add(arrayList, element.getChildren().getItemAt(i2));
            }
        }
        return arrayList;
    }

    ArrayList getPrimaryChildren() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < InnerList.size(); i++) {
            AxisElement element = getElement(i);
            // Primary means any element for which isSecondary is false.
            if (!element.isSecondary()) {
                for (int i2 = 0; i2 < element.getChildren().getCount(); i2++) {
                    ListHelper.add(arrayList, element.getChildren().getItemAt(i2));
                }
            }
        }
        return arrayList;
    }

    ArrayList getSecondaryChildren() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < InnerList.size(); i++) {
            AxisElement element = getElement(i);
            if (element.isSecondary()) {
                for (int i2 = 0; i2 < element.getChildren().getCount(); i2++) {
                    ListHelper.add(arrayList, element.getChildren().getItemAt(i2));
                }
            }
        }
        return arrayList;
    }

    /**
     * Builds the full child list just to test whether it is empty.
     */
    boolean hasChildren() {
        return getAllChildren().size() != 0;
    }

    /**
     * Starts from the element count and raises it to the highest index plus one; type 75 elements
     * also raise it to their linked index plus one. Three elements with indices 0, 1 and 5 give 6.
     */
    int getSlotCount() {
        int count = InnerList.size();
        Iterator it = InnerList.iterator();
        while (it.hasNext()) {
            AxisElement element = (AxisElement) it.next();
            if (element.getIndex() + 1 > count) {
                count = element.getIndex() + 1;
            }
            if (element.getType() == 75 && count < element.getLinkedIndex() + 1) {
                count = element.getLinkedIndex() + 1;
            }
        }
        return count;
    }

    /**
     * Updates run in InnerList order; an exception from one element stops the elements after it
     * from being updated.
     */
    void updateAll() throws Exception {
        Iterator it = InnerList.iterator();
        while (it.hasNext()) {
            ((AxisElement) it.next()).update();
        }
    }

    /**
     * Delegates to getItemAt, so the generic accessor and the typed one return the same object.
     */
    @Override
    public Object get(int i) {
        return getItemAt(i);
    }
}
