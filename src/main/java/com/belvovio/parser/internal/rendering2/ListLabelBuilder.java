/*
 * Turns navigation points into list labels positioned in a stream of entries, then prepares them
 * for layout. The constructor fixes the order: buildItems locates each point and measures its
 * indent, expandLevels inserts placeholder labels for skipped levels, filterByLevel picks the
 * labels to expose, and computeLayout fills indents, positions, parent and sibling links and a
 * shared number width. computeLayout must run last because it reads levelItems, and items and
 * levelItems may be the same list when no level limit is given.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Builds list labels.
 */
final class ListLabelBuilder
{
    /**
     * All labels in document order, including placeholders added by expandLevels; every layout
     * lookup walks this list.
     */
    private java.util.ArrayList<ListItemLabel> items;

    /**
     * Labels returned to callers; this is the same list object as items when the requested level
     * is 0 or less, and otherwise a new list grouped by level.
     */
    private java.util.ArrayList<ListItemLabel> levelItems;

    /**
     * Initializes a new instance of the {@link ListLabelBuilder} class.
     *
     * @param navigationPoints The nav points.
     * @param htmlParts        The html parts.
     * @param streamEntries    The stream entries.
     * @param metrics          The text metrics.
     * @param level            The list level to extract.
     * @param startIndent      Numbering format start indent.
     */
    ListLabelBuilder(
        java.util.ArrayList<NavPoint> navigationPoints,
        java.util.ArrayList<HtmlPart> htmlParts,
        java.util.ArrayList<StreamEntry> streamEntries,
        com.belvovio.parser.internal.chart.render.internal.ResourceHelper metrics,
        int level,
        int startIndent)
    {
        this.items = buildItems(navigationPoints, htmlParts, streamEntries, metrics);
        this.expandLevels(metrics);
        this.levelItems = this.filterByLevel(level);
        this.computeLayout(startIndent);
    }

    /**
     * Gets the labels.
     */
    final java.util.ArrayList<ListItemLabel> getLevelItems()
    {
        return this.levelItems;
    }

    /**
     * Builds the mapping list items to document elements.
     *
     * @param navPoints   The nav points.
     * @param htmlParts   The html parts.
     * @param entries     The stream entries.
     * @param resourceHelper The text metrics.
     */
    private static java.util.ArrayList<ListItemLabel> buildItems(
        java.util.ArrayList<NavPoint> navPoints,
        java.util.ArrayList<HtmlPart> htmlParts,
        java.util.ArrayList<StreamEntry> entries,
        com.belvovio.parser.internal.chart.render.internal.ResourceHelper resourceHelper)
    {
        java.util.ArrayList<ListItemLabel> result = new java.util.ArrayList<ListItemLabel>();
        for (int index = 0; index < navPoints.size(); index++)
        {
            NavPoint navPoint;
            // A point with an id is matched by text search in entry names. A point without an id
            // but with an href uses the html part at the same index, so htmlParts is read in
            // parallel with navPoints. Points with neither add nothing.
            if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue((navPoint = navPoints.get(index)).id))
            {
                String id = "id=\"" + navPoint.id + "\"";
                for (StreamEntry entry : entries)
                {
                    int i, j;
                    if ((i = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.indexOf(entry.getName(), id, com.belvovio.parser.internal.chart.render.internal.StringComparison.ORDINAL)) >= 0)
                    {
                        // The indent text is the entry name up to the first '<' at or after the id
                        // match; if there is none, the entry still ends the search but adds no
                        // label.
                        if ((j = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.indexOf(entry.getName(), "<", i, com.belvovio.parser.internal.chart.render.internal.StringComparison.ORDINAL)) >= 0)
                        {
                            // Get html tag indent.
                            String indentText = entry.getName().substring(0, 0 + j);

                            // Get text indent.
                            int wsWidth = resourceHelper.measure(indentText);

                            // The label start is the entry's type id shifted by the measured
                            // indent width, and that width is also kept as the prefix length.
                            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(
                                result,
                                new ListItemLabel(
                                    entry.getTypeId() + wsWidth,
                                    entry.getSize(),
                                    wsWidth,
                                    navPoint.level,
                                    navPoint.text,
                                    resourceHelper));
                        }

                        // Only the first entry containing the id is used.
                        break;
                    }
                }
            }
            else if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue(navPoint.href))
            {
                HtmlPart part;
                if ((part = htmlParts.get(index)).getEntries().size() != 0)
                {
                    // Only the first entry of the part is used; its label gets no indent shift and
                    // a prefix length of 0.
                    StreamEntry entry = (StreamEntry) part.getEntries().get(0);
                    com.belvovio.parser.internal.chart.render.internal.ListHelper.add(
                        result,
                        new ListItemLabel(
                            entry.getTypeId(),
                            entry.getSize(),
                            0,
                            navPoint.level,
                            navPoint.text,
                            resourceHelper));
                }
            }
        }

        return result;
    }

    /**
     * Expands several levels.
     *
     * @param metrics The text metrics.
     */
    private void expandLevels(com.belvovio.parser.internal.chart.render.internal.ResourceHelper metrics)
    {
        int level = 0;
        for (int index = 0; index < this.items.size(); index++)
        {
            ListItemLabel item = this.items.get(index);
            // Example: levels 1 then 3 insert one level-2 placeholder with text "**" before the
            // level-3 label, copying its start, size and prefix length. The index is advanced past
            // each insert, so the loop resumes on the real label. A drop in level inserts nothing.
            for (++level; level < item.getLevel(); level++)
            {
                this.items.add(
                    index++, new ListItemLabel(
                        item.getStart(),
                        item.getSize(),
                        item.getPrefixLength(),
                        level,
                        com.belvovio.parser.internal.chart.render.internal.MessageFormatter.repeat('*', level),
                        metrics));
            }

            level = item.getLevel();
        }
    }

    /**
     * Filters items by specified level.
     *
     * @param level The level.
     */
    private java.util.ArrayList<ListItemLabel> filterByLevel(int level)
    {
        if (level <= 0)
        {
            // Returns the list itself, not a copy, so changes made through either reference affect
            // both.
            return this.items;
        }

        java.util.ArrayList<ListItemLabel> result = new java.util.ArrayList<ListItemLabel>();

        // Доб-ть в список элементы нужного уровня и всех более высоких уровней (меньших значений).
        for (int requestedLevel = 1; requestedLevel <= level; requestedLevel++)
        {
            // The result is grouped by level rather than kept in document order: labels at levels
            // 1, 2, 1 with limit 2 come back as the two level-1 labels followed by the level-2
            // one.
            for (ListItemLabel label : this.items)
            {
                if (label.getLevel() == requestedLevel)
                {
                    com.belvovio.parser.internal.chart.render.internal.ListHelper.add(result, label);
                }
            }
        }

        return result;
    }

    private void computeLayout(int startIndent)
    {
        for (ListItemLabel item : this.items)
        {
            item.setIndent(computeIndent(item, startIndent));
        }

        for (ListItemLabel item : this.items)
        {
            item.setIndex(this.items.indexOf(item));
            // The level index comes from levelItems, so a label excluded by filterByLevel gets -1
            // from indexOf.
            item.setLevelIndex(this.levelItems.indexOf(item));
        }

        for (ListItemLabel item : this.items)
        {
            // Parents are linked only after every index is set, because the backward search starts
            // at each label's own index.
            item.setParentIndex(findParentPosition(item));
        }

        for (ListItemLabel label : this.items)
        {
            label.setNextSibling(findNextSibling(label));
            label.setPreviousSibling(findPreviousSibling(label));
        }

        int maxPosition = 0;

        for (ListItemLabel label : this.items)
        {
            maxPosition = Math.max(maxPosition, label.getIndex());
        }

        // Width is the formatted length of the largest label index, but never below 2; for
        // example, if the largest index formats as "123" the width is 3.
        int maxNumberWidth =
            Math.max(
                2,
                com.belvovio.parser.internal.chart.render.internal.NumberFormatter.format(maxPosition).length());

        for (ListItemLabel label : this.items)
        {
            label.setNumberWidth(maxNumberWidth);
        }
    }

    /**
     * Computes item indent.
     *
     * @param item       The item.
     * @param startIndent The default indent.
     */
    private int computeIndent(ListItemLabel item, int startIndent)
    {
        int result = startIndent;

        // For each level up to the item's own, use the start of the next following item of that level.
        for (int level = item.getLevel(); level > 0; level--)
        {
            // The indent is the closest following start at the item's level or any higher level,
            // capped at startIndent and measured from the item's start. Example: start 200,
            // startIndent 1000, next later level-2 start 350 and level-1 start 500 give a minimum
            // of 350 and an indent of 150; with no later starts the indent is 800.
            result =
                Math.min(
                    result,
                    findNextPosition((item.getIndex() + 1), level, item.getStart(), startIndent));
        }

        return result - item.getStart();
    }

    private int findNextPosition(int startIndex, int level, int start, int startIndent)
    {
        for (int index = startIndex; index < this.items.size(); index++)
        {
            ListItemLabel item;
            if ((item = this.items.get(index)).getLevel() == level && item.getStart() > start)
            {
                // Only later labels at exactly that level that start after the given start count;
                // the first such label wins, and otherwise startIndent is the fallback.
                return item.getStart();
            }
        }

        return startIndent;
    }

    private int findParentPosition(ListItemLabel label)
    {
        for (int index = label.getIndex() - 1; index >= 0; index--)
        {
            ListItemLabel parent;
            if ((parent = this.items.get(index)).getLevel() == label.getLevel() - 1)
            {
                // Nearest earlier label one level up; top-level labels and labels with no such
                // predecessor get -1.
                return parent.getId();
            }
        }

        return -1;
    }

    private int findNextSibling(ListItemLabel item)
    {
        for (int index = item.getIndex() + 1; index < this.items.size(); index++)
        {
            ListItemLabel sibling;
            if ((sibling = this.items.get(index)).getParentId() == item.getParentId())
            {
                return sibling.getId();
            }
        }

        // -1 when no later label shares this label's parent.
        return -1;
    }

    private int findPreviousSibling(ListItemLabel item)
    {
        for (int index = item.getIndex() - 1; index >= 0; index--)
        {
            ListItemLabel sibling;
            if ((sibling = this.items.get(index)).getParentId() == item.getParentId())
            {
                return sibling.getId();
            }
        }

        // -1 when no earlier label shares this label's parent.
        return -1;
    }
}
