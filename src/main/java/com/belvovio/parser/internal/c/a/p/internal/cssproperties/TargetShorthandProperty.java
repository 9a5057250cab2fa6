/*
 * Expands the target shorthand into target-name, target-new and target-position. It fetches each
 * longhand's keyword map from the resolver and sorts the value's tokens into three lists,
 * according to whether an identifier is a keyword of that longhand. String tokens go to
 * target-name. One declaration group is then added per longhand, and token order within each list
 * follows the source.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.maps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import java.util.Iterator;

public class TargetShorthandProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "target";
    }
    
    @Override
    public PropertyId getPropertyId() {
        return PropertyId.TARGET;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(StyleResolver resolver, CssDeclarationList target, CssToken token, boolean subpage) {
        KeywordMap<CSSValue> names;
        KeywordMap<CSSValue> newValues;
        KeywordMap<CSSValue> positions;

        // The casts require the resolver to hold KeywordProperty descriptors for all three ids.
        // The maps are fetched again on every expansion.
        names = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.TARGET_NAME)).getKeywords();
        newValues = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.TARGET_NEW)).getKeywords();
        positions = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.TARGET_POSITION)).getKeywords();

        GenericList<CssToken> targetName = new GenericList<CssToken>();
        GenericList<CssToken> targetNew = new GenericList<CssToken>();
        GenericList<CssToken> targetPosition = new GenericList<CssToken>();

        Iterator iterator = LexicalUnit.toList(token).iterator();
        try {
            while (iterator.hasNext()) {
                CssToken t = (CssToken) iterator.next();
                // Tokens of any other type are skipped without error.
                switch (t.getType()) {
                    case 35: // identifier
                        // Lookup uses the invariant lowercase form, so "TAB" matches the tab
                        // entry.
                        String v = StringHelper.toLowerInvariant(t.getStringValue());
                        // The three checks are independent of each other. An identifier that is a
                        // keyword of several longhands is therefore added to every matching list,
                        // not only the first.
                        if (names.get(v) != null) {
                            targetName.addItem(t);
                        }
                        if (newValues.get(v) != null) {
                            targetNew.addItem(t);
                        }
                        if (positions.get(v) != null) {
                            targetPosition.addItem(t);
                        }
                        break;
                    case 36: // string
                        targetName.addItem(t);
                        break;
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements IDisposable, so this cleanup
            // also runs if a cast or lookup throws.
            if (TypeHelper.instanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Groups are added in name, new, position order. A longhand whose list stayed empty still
        // goes through addDeclarations with that empty list.
        addDeclarations(target, "target-name", targetName, subpage);
        addDeclarations(target, "target-new", targetNew, subpage);
        addDeclarations(target, "target-position", targetPosition, subpage);
    }
}
