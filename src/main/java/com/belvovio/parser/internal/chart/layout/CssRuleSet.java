/*
 * Keeps selector-to-declaration pairs parsed from style-sheet text and resolves a space-separated
 * class list to the concatenated declarations of matching class selectors. parseRules must run
 * first to populate the map that matchClassRules reads.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.StringConverter;
import com.belvovio.parser.internal.chart.layout.platform.system.StringHelper;

import java.util.HashMap;

class CssRuleSet {
    /**
     * Maps trimmed selector text to trimmed declaration body; the first body seen for a selector
     * is kept.
     */
    HashMap rules = new HashMap();

    void parseRules(String cssText) {
        String[] rules = StringHelper.split(cssText, new char[0]);
        for (String ruleText : rules) {
            String[] selRule = StringHelper.split(ruleText, new char[0]);
            // Parts with no body are dropped, and a repeated selector does not overwrite the
            // earlier one.
            if (selRule.length > 1 && !this.rules.containsKey(selRule[0].trim())) {
                this.rules.put(selRule[0].trim(), selRule[1].trim());
            }
        }
    }

    /**
     * Only keys starting with "." are considered, so a mixed key such as "p, .a" is skipped
     * entirely. For key ".a, .b" with body "color:red" and classes "b", the selector ".b" matches
     * and the result is "color:red;". Several matching classes append the body more than once.
     * Output order follows HashMap iteration.
     */
    String matchClassRules(String classNames) {
        String[] classes = StringHelper.split(classNames, ' ');
        String styles = "";
        for (Object key : this.rules.keySet()) {
            String selTokens = StringConverter.convert(key);
            String[] selectors = StringHelper.split(selTokens, ',');
            if (selTokens.startsWith(".")) {
                String[] classList = classes;
                int classCount = classList.length;
                int classIndex = 0;
                while (true) {
                    if (classIndex >= classCount) {
                        break;
                    }
                    String className = classList[classIndex];
                    String selector = StringHelper.format(".{0}", new Object[]{className.trim()});
                    String[] selectorList = selectors;
                    int selectorCount = selectorList.length;
                    for (int selectorIndex = 0; selectorIndex < selectorCount; selectorIndex++) {
                        String sel = selectorList[selectorIndex];
                        if (StringHelper.areEqual(StringHelper.replace(sel, ",", "").trim(), selector)) {
                            styles = styles + ((String) this.rules.get(key)) + ";";
                        }
                    }
                    classIndex++;
                }
            }
        }
        return styles;
    }
}
