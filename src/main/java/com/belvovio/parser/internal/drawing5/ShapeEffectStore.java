/*
 * Collects per-shape drawing data keyed by integer: paths, fills, shadows and their effect
 * variants. When a key is added for the first time, the object given is stored. Later adds under
 * the same key merge into the stored object, so the first object stays in the dictionary and
 * absorbs the later ones. The getters hand out the live dictionaries, so changes a caller makes to
 * them show up in this store.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

class ShapeEffectStore
{
    /**
     * The path dictionaries are never added to by this class's own methods; callers fill them
     * through the getters.
     */
    private Dictionary<Integer, PathData> paths = new Dictionary<>();
    private final Dictionary<Integer, TextBuilder2> fills = new Dictionary<>();
    private Dictionary<Integer, PathData> outlinePaths = new Dictionary<>();
    private final Dictionary<Integer, TextBuilder2> outlineFills = new Dictionary<>();
    private Dictionary<Integer, PathData> shadowPaths = new Dictionary<>();
    private final Dictionary<Integer, ShadowData> shadows = new Dictionary<>();
    private Dictionary<Integer, PathData> effectPaths = new Dictionary<>();
    private final Dictionary<Integer, ShadowData> effectShadows = new Dictionary<>();
    private Dictionary<Integer, PathData> effectOutlinePaths = new Dictionary<>();
    private final Dictionary<Integer, TextBuilder2> effectFills = new Dictionary<>();

    public final Dictionary<Integer, PathData> getPaths()
    {
        return paths;
    }

    public final Dictionary<Integer, TextBuilder2> getFills()
    {
        return fills;
    }

    public final Dictionary<Integer, PathData> getShadowPaths()
    {
        return shadowPaths;
    }

    public final Dictionary<Integer, ShadowData> getShadows()
    {
        return shadows;
    }

    public final Dictionary<Integer, PathData> getEffectPaths()
    {
        return effectPaths;
    }

    public final Dictionary<Integer, ShadowData> getEffectShadows()
    {
        return effectShadows;
    }

    public final void addEffectShadowPoints(int key, List<TextLayoutNode> points)
    {
        // Expects an effect shadow already added under the key by addEffectShadow. The points
        // given replace the stored shadow's points; they are not merged.
        effectShadows.get_Item(key).setPoints(points);
    }

    public final void addShadowPoints(int key, List<TextLayoutNode> points)
    {
        shadows.get_Item(key).setPoints(points);
    }

    public final Dictionary<Integer, PathData> getEffectOutlinePaths()
    {
        return effectOutlinePaths;
    }

    public final Dictionary<Integer, TextBuilder2> getEffectFills()
    {
        return effectFills;
    }

    public final void addFill(int key, TextBuilder2 fill)
    {
        // The first fill for a key is stored as it is; later fills are merged into it, so the
        // stored object changes.
        if(!fills.containsKey(Integer.valueOf(key)))
            fills.addItem(Integer.valueOf(key), fill);
        else
            fills.get_Item(Integer.valueOf(key)).merge((Object)fill);
    }

    public final void addOutlineFill(int key, TextBuilder2 fill)
    {
        if(!outlineFills.containsKey(Integer.valueOf(key)))
            outlineFills.addItem(Integer.valueOf(key), fill);
        else
            outlineFills.get_Item(Integer.valueOf(key)).merge((Object)fill);
    }

    public final void addShadow(int key, ShadowData shadow)
    {
        // On a repeated key only the new shadow's path is merged into the stored shadow's path.
        // Any other settings of the later shadow are dropped.
        if(!shadows.containsKey(Integer.valueOf(key)))
            shadows.addItem(Integer.valueOf(key), shadow);
        else
            shadows.get_Item(Integer.valueOf(key)).getShadowData().getPath().merge((Object)shadow.getShadowData().getPath());
    }

    public final void addEffectShadow(int key, ShadowData shadow)
    {
        // Same merge rule as addShadow: a repeated key keeps the first shadow and adds only the
        // new path to it.
        if(!effectShadows.containsKey(Integer.valueOf(key)))
            effectShadows.addItem(Integer.valueOf(key), shadow);
        else
            effectShadows.get_Item(Integer.valueOf(key)).getShadowData().getPath().merge((Object)shadow.getShadowData().getPath());
    }

    public final void addEffectFill(int key, TextBuilder2 fill)
    {
        if(!effectFills.containsKey(Integer.valueOf(key)))
            effectFills.addItem(Integer.valueOf(key), fill);
        else
            effectFills.get_Item(Integer.valueOf(key)).merge((Object)fill);
    }
}
