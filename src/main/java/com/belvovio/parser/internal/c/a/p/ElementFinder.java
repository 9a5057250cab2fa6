package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * *
 * Helper class for searching all internal elements, which inherit  {@link NamedElement}.
 */
class ElementFinder {

    /** *
     * Find the  {@link LayoutElement} by name.
     *
     * @param container Layout container.
     * @param name Name.
     * @return List of layout elements with name.
     * 
     */
    public static GenericList<LayoutElement> findByName(LayoutBox container, String name) {
        // Searching an empty container yields an empty list. The container itself is never tested,
        // only its descendants.
        GenericList<LayoutElement> list = new GenericList<LayoutElement>();
        collectByName(container, name, list);
        return list;
    }

    /** *
     * Find the elements by name and add them to the list.
     *
     * @param container Layout container.
     * @param name Name.
     * @param list List of layout elements.
     * 
     */
    public static void collectByName(LayoutBox container, String name, GenericList<LayoutElement> list) {
        // Depth-first pre-order: a matching box is added before any matches inside it. A chained
        // item is searched through its layout box. Matches are appended to the list without
        // clearing it or removing duplicates.
        for (int i = 0; i < container.children.size(); i++) {
            LayoutElement child = container.children.get_Item(i);
            // The match uses the name of the source element behind the layout element, not
            // anything stored on the layout element itself.
            if (TypeHelper.isInstanceOf(child.getSourceElement(), NamedElement.class)
                    && StringHelper.areEqual(TypeHelper.cast(child.getSourceElement(), NamedElement.class).getName(), name)) {
                list.addItem(child);
            }
            if (TypeHelper.isInstanceOf(child, LayoutBox.class)) {
                collectByName(TypeHelper.cast(child, LayoutBox.class), name, list);
            }
            if (TypeHelper.isInstanceOf(child, ChainedItem.class)) {
                collectByName(TypeHelper.cast(child, ChainedItem.class).getLayoutBox(), name, list);
            }
        }
    }

    /** *
     * Find the  {@link NamedElement} by name.
     *
     * @param element XSL-FO element.
     * @param name Name.
     * @return List of named elements.
     * 
     */
    public static GenericList<NamedElement> findByName(Element2 element, String name) {
        GenericList<NamedElement> list = new GenericList<NamedElement>();
        collectByName(element, name, list);
        return list;
    }

    /** *
     * Find the nested elements by name and add them to the list.
     *
     * @param element XSL-FO element.
     * @param name Name.
     * @param list List of named elements.
     * 
     */
    public static void collectByName(Element2 element, String name, GenericList<NamedElement> list) {
        // Post-order, unlike the layout search: a child's descendants are added before the child
        // itself. The given element is not tested.
        for (int i = 0; i < element.getChildren().getCount(); ++i) {
            Element2 child = element.getChildren().get(i);
            collectByName(child, name, list);
            if (TypeHelper.isInstanceOf(child, NamedElement.class)
                    && StringHelper.areEqual(TypeHelper.cast(child, NamedElement.class).getName(), name)) {
                list.addItem(TypeHelper.cast(child, NamedElement.class));
            }
        }
    }
}
