/*
 * Expands the 'border-right' shorthand into 'border-right-color', 'border-right-style' and
 * 'border-right-width' declarations. Each component value is routed by its type: one range of
 * types counts as width, type 27 as color, identifiers as whichever parts list them as keywords,
 * and type 12 as all three. Parts that receive nothing are set to 'initial' before the three
 * declarations are added with the shorthand's importance flag.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.ported.html.engine.internal.maps.KeywordMap;
import com.belvovio.parser.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.html.engine.internal.color.KeywordProperty;
import com.belvovio.parser.internal.ported.html.engine.internal.color.LengthProperty;
import com.belvovio.parser.internal.ported.html.engine.internal.color.ShorthandProperty;
import com.belvovio.parser.internal.ported.html.engine.internal.propertyaccess.PropertyId;
import com.belvovio.parser.internal.ported.html.engine.internal.util.StringUtils;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.ComponentValue;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.ComponentValues;
import com.belvovio.parser.internal.ported.html.engine.internal.parsing.DeclarationSink;
import com.belvovio.parser.internal.ported.html.engine.system.collections.Generic.List;

/**
 * The 'border-right' shorthand; splits its values into color, style and width.
 */
public class BorderRight extends ShorthandProperty
{
    @Override
    public String getName()
    {
        return "border-right";
    }

    @Override
    public PropertyId getPropertyId()
    {
        return PropertyId.BORDER_RIGHT;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expand(CascadeEngine engine, DeclarationSink sourceDeclaration, ComponentValue value, boolean important)
    {
        // The three keyword tables are read from the top-side definitions registered in the
        // engine. If those definitions are not KeywordProperty and LengthProperty instances, the
        // casts throw ClassCastException.
        KeywordMap<CssValue> keywordsBorderColor = ((KeywordProperty) engine.getDefinitionByKey(PropertyId.BORDER_TOP_COLOR)).getKeywords();
        KeywordMap<CssValue> keywordsBorderStyle = ((KeywordProperty) engine.getDefinitionByKey(PropertyId.BORDER_TOP_STYLE)).getKeywords();
        KeywordMap<CssValue> keywordsBorderWidth = ((LengthProperty) engine.getDefinitionByKey(PropertyId.BORDER_TOP_WIDTH)).getKeywords();

        List<ComponentValue> borderColor = new List<ComponentValue>();
        List<ComponentValue> borderStyle = new List<ComponentValue>();
        List<ComponentValue> borderWidth = new List<ComponentValue>();

        // Components of any type without a case below are silently skipped.
        for (ComponentValue component : ComponentValues.toList(value))
        {
            switch (component.getType())
            {
                // types 13 to 23 only count as a width
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23: {
                    borderWidth.addItem(component);
                    break;
                }

                // A type 27 component is treated only as a color.
                case 27: {
                    borderColor.addItem(component);
                    break;
                }

                // identifiers go to every part whose keywords know them
                case 35: {
                    // The identifier's normalized text is checked against each table separately. A
                    // word known to several tables is added to several lists, and a word known to
                    // none is lost.
                    String ident = StringUtils.normalize(component.getText());

                    if (keywordsBorderColor.get(ident) != null) {
                        borderColor.addItem(component);
                    }
                    if (keywordsBorderStyle.get(ident) != null) {
                        borderStyle.addItem(component);
                    }
                    if (keywordsBorderWidth.get(ident) != null) {
                        borderWidth.addItem(component);
                    }
                    break;
                }

                // A type 12 component cannot be placed by type alone, so a copy of the reference
                // goes into every list.
                case 12: {
                    borderWidth.addItem(component);
                    borderStyle.addItem(component);
                    borderColor.addItem(component);
                    break;
                }
            }
        }

        // Every side part is always declared. For example, a value naming only a color leaves the
        // style and width lists empty, so each of them is filled with an 'initial' component.
        if (borderColor.isEmpty()) {
            borderColor.addItem(ComponentValues.create(null, "initial"));
        }

        if (borderStyle.isEmpty()) {
            borderStyle.addItem(ComponentValues.create(null, "initial"));
        }

        if (borderWidth.isEmpty()) {
            borderWidth.addItem(ComponentValues.create(null, "initial"));
        }

        // The color, style and width declarations are added in that order, all sharing the
        // shorthand's important flag.
        addDeclaration(sourceDeclaration, "border-right-color", borderColor, important);
        addDeclaration(sourceDeclaration, "border-right-style", borderStyle, important);
        addDeclaration(sourceDeclaration, "border-right-width", borderWidth, important);
    }
}
