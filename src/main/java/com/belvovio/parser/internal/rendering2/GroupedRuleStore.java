/*
 * Groups selectors by level into rules that share one style, and serves them back per level.
 * splitByLevel makes one pass for each of levels 0, 1 and 2 and builds at most one CssRule per
 * level. Level-0 rules go to their own list, while higher levels go to a map created on first use.
 * getGroups and collectRules read this state, and INSTANCE is a static shared store, so additions
 * from any caller accumulate in it.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class GroupedRuleStore
{
    static GroupedRuleStore INSTANCE = new GroupedRuleStore();

    private ArrayList<CssRule> rootRules = new ArrayList<CssRule>();
    private HashMap<Integer, ArrayList<CssRule>> groupsByLevel;

    private static ArrayList<CssRule> emptyList = new ArrayList<CssRule>(0);

    /**
     * Example: selectors with levels 0, 0, 2 and 3 add one level-0 rule holding two selectors and
     * one level-2 rule. Level 3 is never grouped, and nothing is added for level 1.
     */
    final void splitByLevel(ArrayList<Selector2> selectorList, ShapeStyles style)
    {
        groupByLevel(0, selectorList, style);
        groupByLevel(1, selectorList, style);
        groupByLevel(2, selectorList, style);
    }

    final ArrayList<Selector2> collectRules(int currentLevel)
    {
        ArrayList<Selector2> result = new ArrayList<Selector2>();
        ArrayList<CssRule> rules;

        // only the root-level rules are collected; the level argument is not used
        if ((rules = getGroups(0)) != null)
        {
            for (CssRule r : rules)
            {
                for (Selector2 selector : r.getSelectors())
                {
                    result.add(selector);
                }
            }
        }

        return result;
    }

    /**
     * Returns the stored list itself, not a copy. A level with no rules gets the static emptyList,
     * which is shared by all instances, so callers must not add to it.
     */
    final ArrayList<CssRule> getGroups(int level)
    {
        ArrayList<CssRule> result;

        if (level == 0)
        {
            result = rootRules;
        }
        else
        {
            if (groupsByLevel == null || (result = com.belvovio.parser.internal.chart.render.internal.NodeUtils.tryGet((Map)groupsByLevel, level)) == null)
            {
                return emptyList;
            }
        }

        return result;
    }

    private void groupByLevel(int level, ArrayList<Selector2> selectorList, ShapeStyles style)
    {
        ArrayList<Selector2> levelSelectors = new ArrayList<Selector2>();

        for (Selector2 selector : selectorList)
        {
            if (selector.getLevel() == level)
            {
                com.belvovio.parser.internal.chart.render.internal.ListHelper.addItem(levelSelectors, selector);
            }
        }

        // An empty level adds no rule, so getGroups keeps returning emptyList for it.
        if (levelSelectors.size() > 0)
        {
            Selector2[] selectorArray = levelSelectors.toArray(new Selector2[0]);
            CssRule rule = new CssRule(selectorArray, style);
            addGroup(level, rule);
        }
    }

    private void addGroup(int level, CssRule rule)
    {
        if (level == 0)
        {
            com.belvovio.parser.internal.chart.render.internal.ListHelper.addItem(rootRules, rule);
            return;
        }

        ArrayList<CssRule> rules = null;

        if (groupsByLevel == null)
        {
            // The map is created only when the first rule above level 0 arrives; until then
            // getGroups answers every nonzero level from emptyList.
            groupsByLevel = new HashMap<Integer, ArrayList<CssRule>>();
        }

        if ((rules = com.belvovio.parser.internal.chart.render.internal.NodeUtils.tryGet((Map)groupsByLevel, level)) == null)
        {
            rules = new ArrayList<CssRule>();
            groupsByLevel.put(level, rules);
        }

        com.belvovio.parser.internal.chart.render.internal.ListHelper.addItem(rules, rule);
    }
}
