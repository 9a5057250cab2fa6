/*
 * Keeps two lookups: style nodes by id, read through findStyle, and SVG font rule collections
 * grouped by font family, filled by addRuleSet. addRuleSet sorts one style sheet's child nodes by
 * tag into a new TextRunCollection. It then files that collection under the family named by the
 * collection's font style. Sheets with the same family accumulate in one list, in call order.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FillStyle;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontStyle3;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.Glyph;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.StyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextRunCollection;
import com.belvovio.parser.internal.c.a.s.internal.render.SvgStyleUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Holds SVG font style definitions and named style rules.
 */
public class StyleRegistry
{
    /**
     * Font family to every rule collection added for it; a list exists only for families seen by
     * addRuleSet.
     */
    private final Dictionary<String, List<TextRunCollection>> groupedRules = new Dictionary<String, List<TextRunCollection>>();
    /**
     * Nothing here adds to it; callers fill it through getStyles.
     */
    private final Dictionary<String, SvgNode> styles = new Dictionary<String, SvgNode>();

    private static final NameTable elementNames = new NameTable(
            "font-face",
            "missing-glyph",
            "glyph",
            "hkern",
            "vkern");

    /**
     * Positions in elementNames; index 1, missing-glyph, is used as a bare literal in addRuleSet.
     */
    private static final int FontFaceIndex = 0;
    private static final int GlyphIndex = 2;
    private static final int HKernIndex = 3;
    private static final int VKernIndex = 4;

    public final Dictionary<String, List<TextRunCollection>> getGroupedRules() { return this.groupedRules; }

    public final Dictionary<String, SvgNode> getStyles() { return this.styles; }

    public final SvgNode getStyle(String id)
    {
        return this.findStyle(id, true);
    }

    /**
     * The id is first reduced with SvgHelper.extractUrlId, and a missing key returns null. The
     * stored node's clone() result is returned whatever the flag is; the flag only decides whether
     * a clipped clone has its styles resolved recursively.
     */
    public final SvgNode findStyle(String id, boolean clone)
    {
        String styleId = SvgHelper.extractUrlId(id);

        if (!this.getStyles().containsKey(styleId))
            return null;

        SvgNode style = ((SvgNode)this.getStyles().get_Item(styleId)).clone();

        if (clone && style != null && style.isClipped())
            SvgStyleUtils.resolveStylesRecursive(style, true);

        return style;
    }

    public final void addRuleSet(StyleSheet styleSheet)
    {
        TextRunCollection ruleCollection = new TextRunCollection();
        ruleCollection.setSource(styleSheet);

        Iterator iterator = styleSheet.getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                SvgNode node = (SvgNode)((KeyValuePair)iterator.next()).getValue();

                // Each cast assumes the node's class matches its tag, and a mismatch throws
                // ClassCastException. Tags not in the table are skipped.
                switch (elementNames.indexOf(node.tagName))
                {
                    case FontFaceIndex:
                        ruleCollection.addFontFace((FontFace)node);
                        break;
                    case 1:
                        ruleCollection.addFontStyle((FontStyle3)node);
                        break;
                    case GlyphIndex:
                        ruleCollection.runs.addItem((Glyph)node);
                        break;
                    case HKernIndex:
                        ruleCollection.lineRuns.addItem((FillStyle)node);
                        break;
                    case VKernIndex:
                        ruleCollection.wordRuns.addItem((FillStyle)node);
                        break;
                    default:
                        continue;
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable, even if a cast above
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        // The grouping key is the family of the collection's font style, and the first time a
        // family appears its list is created.
        String fontFamily = ruleCollection.getFontStyle().getFontFamily();

        if (!groupedRules.containsKey(fontFamily))
            groupedRules.addItem(fontFamily, new List<TextRunCollection>());

        groupedRules.get_Item(fontFamily).addItem(ruleCollection);
    }
}
