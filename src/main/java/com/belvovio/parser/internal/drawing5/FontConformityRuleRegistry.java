/*
 * Stores font conformity rule lists keyed by normalized font name and also registers every added
 * list with the owning FontCache. Lookup by name first resolves the name through that cache to a
 * FontName and then searches by its normalized name, returning null when either step finds
 * nothing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class FontConformityRuleRegistry {
    private FontCache owner = null;
    private Dictionary<String, ItemList> rulesByKey = null;

    FontConformityRuleRegistry(FontCache owner) {
        this.owner = owner;
        this.rulesByKey = new Dictionary<String, ItemList>();
    }

    final void addRule(ItemList sourceFontConformityRule) {
        if (sourceFontConformityRule == null) {
            // A null rule is rejected before anything is registered with the owner.
            throw new ArgumentNullException("sourceFontConformityRule",
                    "The source rule for adding doesn't specified!");
        }
        this.owner.addRules(sourceFontConformityRule);
        String key = StringHelper.normalize(sourceFontConformityRule.getName());
        // A duplicate key merges the new rules into the list already stored, so that list object
        // is mutated and the new one is not kept.
        if (rulesByKey.containsKey(key)) {
            rulesByKey.get_Item(key).addAll(sourceFontConformityRule, true);
        } else {
            rulesByKey.addItem(key, sourceFontConformityRule);
        }
    }

    final ItemList getRuleByName(String name) {
        FontName fontName = this.owner.getFont(name);
        return findRule(fontName);
    }

    final ItemList findRule(FontName fontName) {
        if (fontName == null) {
            return null;
        }
        String name = StringHelper.normalize(fontName.getName());
        if (rulesByKey.containsKey(name)) {
            return rulesByKey.get_Item(name);
        }
        return null;
    }

}
