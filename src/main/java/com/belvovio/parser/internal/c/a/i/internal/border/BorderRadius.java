/*
 * Expands the 'border-radius' shorthand into the four corner radius longhands. The component
 * values are split at the first type 4 token: those before it form a horizontal list and those
 * after it a vertical list. A second such token raises the error from createError. Both lists pass
 * through convertList, and each corner then receives its item by position as one value or as a
 * horizontal and vertical pair.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.html.engine.internal.color.ShorthandProperty;
import com.belvovio.parser.internal.ported.html.engine.internal.propertyaccess.PropertyId;
import com.belvovio.parser.internal.ported.html.engine.internal.util.ArrayUtils;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.ComponentValue;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.ComponentValues;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.DeclarationSink;
import com.belvovio.parser.internal.ported.html.engine.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.ported.html.engine.system.collections.Generic.List;

/**
 * The 'border-radius' shorthand; splits its values into the four corner radii.
 */
public class BorderRadius extends ShorthandProperty
{
    @Override
    public String getName()
    {
        return "border-radius";
    }

    @Override
    public PropertyId getPropertyId()
    {
        return PropertyId.BORDER_RADIUS;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expand(CascadeEngine engine, DeclarationSink sourceDeclaration, ComponentValue value, boolean important)
    {
        IGenericList<ComponentValue> horizontal = new List<ComponentValue>();
        IGenericList<ComponentValue> vertical = new List<ComponentValue>();


        IGenericList<ComponentValue> temp = ComponentValues.toList(value);
        // current points at the list that receives the next component. It starts on horizontal and
        // is switched to vertical at most once.
        IGenericList<ComponentValue> current = horizontal;

        for (ComponentValue component : temp)
        {
            // a type 4 token switches from the horizontal to the vertical radii, only once
            if (component.getType() == 4)
            {
                if (current == vertical)
                {
                    // A second type 4 token would start a third group, so it is rejected. No
                    // declaration has been added yet at this point, so the sink is left untouched.
                    throw createError(component.getType());
                }
                else
                {
                    current = vertical;
                }
            }
            else
            {
                current.addItem(component);
            }
        }

        // The horizontal list is always converted, even when empty. The vertical list is converted
        // only when it holds something, so an empty vertical list leads to the single-value branch
        // below.
        temp = convertList(horizontal, ComponentValue.class);

        if (vertical.size() != 0) {
            vertical = convertList(vertical, ComponentValue.class);
        }

        if (vertical.size() != 0)
        {

            // Each corner reads the same index from both converted lists: 0 top-left, 1 top-right,
            // 2 bottom-right, 3 bottom-left. The horizontal item comes first in each pair.
            addDeclaration(sourceDeclaration, "border-top-left-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(0), vertical.get_Item(0)}), important);
            addDeclaration(sourceDeclaration, "border-top-right-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(1), vertical.get_Item(1)}), important);
            addDeclaration(sourceDeclaration, "border-bottom-right-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(2), vertical.get_Item(2)}), important);
            addDeclaration(sourceDeclaration, "border-bottom-left-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(3), vertical.get_Item(3)}), important);

        }
        else
        {
            // Without a vertical group, each corner gets a one-item list holding only its
            // horizontal radius at the same index.
            addDeclaration(sourceDeclaration, "border-top-left-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(0)}), important);
            addDeclaration(sourceDeclaration, "border-top-right-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(1)}), important);
            addDeclaration(sourceDeclaration, "border-bottom-right-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(2)}), important);
            addDeclaration(sourceDeclaration, "border-bottom-left-radius", ArrayUtils.asList(new ComponentValue[]{temp.get_Item(3)}), important);
        }
    }
}
