/*
 * Expands a border-radius shorthand into four corner longhand declarations. The value's tokens are
 * split at the first type-4 token into a first list and an optional second list. A second type-4
 * token is rejected. Both lists pass through copyAs before any corner is read. Each corner then
 * takes the token at the same index from each list, in the order top-left, top-right,
 * bottom-right, bottom-left. The important flag is passed to every declaration.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css;

import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors2.ShorthandPropertyHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.ValueToken;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.ValueTokens;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayHelper2;

import java.util.Iterator;

public class BorderRadiusHandler extends ShorthandPropertyHandler {

    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public PropertyId getValueType() {
        return PropertyId.BORDER_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expandBorderRadius(StyleResolver styleResolver, DeclarationBlock block, ValueToken token, boolean important) {
        ElementList list = new ObjectList();
        ElementList rlist = new ObjectList();

        // values after the separator token (type 4) go to the second list
        ElementList current = list;
        Iterator iterator = ValueTokens.collect(token).iterator();
        while (iterator.hasNext()) {
            ValueToken value = (ValueToken) iterator.next();
            if (value.getType() == 4) {
                // Only one split is allowed. Once current already points at the second list,
                // another separator throws invalidValue with that token's type.
                if (current == rlist) {
                    throw invalidValue(value.getType());
                }
                current = rlist;
                continue;
            }

            current.addItem(value);
        }

        list = copyAs(list, ValueToken.class);
        // The second list is copied only when it is non-empty, so an empty one keeps its size of
        // zero for the branch test below.
        if (rlist.size() != 0) {
            rlist = copyAs(rlist, ValueToken.class);
        }

        // With a separator, each corner gets a two-token value. For example, with four tokens on
        // each side, top-right pairs first-list item 1 with second-list item 1.
        if (rlist.size() != 0) {
            addDeclaration(block, "border-top-left-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(0), (ValueToken) rlist.get_Item(0)}), important);
            addDeclaration(block, "border-top-right-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(1), (ValueToken) rlist.get_Item(1)}), important);
            addDeclaration(block, "border-bottom-right-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(2), (ValueToken) rlist.get_Item(2)}), important);
            addDeclaration(block, "border-bottom-left-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(3), (ValueToken) rlist.get_Item(3)}), important);
        } else {
            addDeclaration(block, "border-top-left-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(0)}), important);
            addDeclaration(block, "border-top-right-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(1)}), important);
            addDeclaration(block, "border-bottom-right-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(2)}), important);
            addDeclaration(block, "border-bottom-left-radius", ArrayHelper2.toValue(new ValueToken[]{(ValueToken) list.get_Item(3)}), important);
        }
    }
}
