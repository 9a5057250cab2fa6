/*
 * Translates animation element snapshots into effect settings using four static lookup tables
 * built once in the static initializer. The set, property and filter methods look up snapshot
 * names in those tables and write matches onto the given effect, while unknown names become level
 * 1 warnings through the slide lookup's context instead of exceptions. applyPoints builds points
 * from an Animation's semicolon-separated values and key times, rewriting attribute names with the
 * same property table.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.markup.Animation;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Maps an XML effect to a native effect
/// </summary>
class EffectMapper {
    private static final Dictionary<String, String> visibleNames;
    /**
     * Maps attribute names from the markup to behavior property names; it serves both property
     * lookup and the "#" substitutions in substituteAttributes.
     */
    private static final Dictionary<String, String> propertyNames;
    private static final Dictionary<String, Integer> filterTypes;
    private static final Dictionary<String, Integer> filterSubtypes;

    static {
        visibleNames = new Dictionary<String, String>();
        visibleNames.addItem("visible", "visible");

        propertyNames = new Dictionary<String, String>();
        propertyNames.addItem("visibility", "style.visibility");
        propertyNames.addItem("width", "ppt_w");
        propertyNames.addItem("height", "ppt_h");
        propertyNames.addItem("x", "ppt_x");
        propertyNames.addItem("y", "ppt_y");
        propertyNames.addItem("rotate", "r");
        propertyNames.addItem("skewX", "xshear");
        propertyNames.addItem("skewY", "yshear");

        filterTypes = new Dictionary<String, Integer>();
        filterTypes.addItem("", 0);
        filterTypes.addItem("blindsWipe", 2);
        filterTypes.addItem("irisWipe-rectangle", 3);
        filterTypes.addItem("checkerBoardWipe", 4);
        filterTypes.addItem("ellipseWipe", 5);
        filterTypes.addItem("irisWipe-diamond", 6);
        filterTypes.addItem("dissolve", 7);
        filterTypes.addItem("fade", 8);
        filterTypes.addItem("fourBoxWipe", 11);
        filterTypes.addItem("randomBarWipe", 12);
        filterTypes.addItem("waterfallWipe", 15);
        filterTypes.addItem("fanWipe", 16);
        filterTypes.addItem("pinWheelWipe", 17);
        filterTypes.addItem("barWipe", 18);

        // Several names share a value here: "down" and "topToBottom", "right" and "leftToRight",
        // and both two-blade names.
        filterSubtypes = new Dictionary<String, Integer>();
        filterSubtypes.addItem("", 0);
        filterSubtypes.addItem("horizontal", 9);
        filterSubtypes.addItem("vertical", 26);
        filterSubtypes.addItem("across", 1);
        filterSubtypes.addItem("up", 23);
        filterSubtypes.addItem("down", 2);
        filterSubtypes.addItem("left", 13);
        filterSubtypes.addItem("right", 17);
        filterSubtypes.addItem("cornersIn", 10);
        filterSubtypes.addItem("cornersOut", 14);
        filterSubtypes.addItem("horizontalRight", 3);
        filterSubtypes.addItem("horizontalLeft", 4);
        filterSubtypes.addItem("verticalRight", 24);
        filterSubtypes.addItem("verticalLeft", 25);
        filterSubtypes.addItem("topToBottom", 2);
        filterSubtypes.addItem("leftToRight", 17);
        filterSubtypes.addItem("oneBlade", 18);
        filterSubtypes.addItem("twoBladeHorizontal", 19);
        filterSubtypes.addItem("twoBladeVertical", 19);
        filterSubtypes.addItem("fourBlade", 21);
    }
    
    /**
     * The "to" value is set only when the style name is "visible"; the property is looked up
     * separately, so one half can succeed while the other warns.
     */
    public static void applySetEffect(ISetEffect effect, ElementSnapshot snapshot, SlideLookup slideLookup) {
        if (visibleNames.containsKey(snapshot.getStyleName())) {
            effect.setTo(visibleNames.get_Item(snapshot.getStyleName()));
        } else {
            slideLookup.getContext().getWarningCallback().warning(StringHelper.format("Unknown \"to\" effect: {0}", new Object[]{snapshot.getStyleName()}), 1);
        }

        if (propertyNames.containsKey(snapshot.getMasterName())) {
            BehaviorProperty property = BehaviorProperty.getOrCreateByValue(propertyNames.get_Item(snapshot.getMasterName()));
            effect.getProperties().addItem(property);
        } else {
            reportUnknownAttribute(snapshot.getMasterName(), slideLookup);
        }
    }

    public static void applyPropertyEffect(IPropertyEffect effect, ElementSnapshot snapshot, SlideLookup slideLookup) {
        if (propertyNames.containsKey(snapshot.getMasterName())) {
            BehaviorProperty property = BehaviorProperty.getOrCreateByValue(propertyNames.get_Item(snapshot.getMasterName()));
            effect.getProperties().addItem(property);
        } else {
            reportUnknownAttribute(snapshot.getMasterName(), slideLookup);
        }
    }

    public static void applyFilterEffect(IFilterEffect effect, ElementSnapshot snapshot, SlideLookup slideLookup) {
        String displayName = snapshot.getDisplayName();
        // An iris wipe needs its shape to pick a type, so a display name of "irisWipe" with parent
        // name "rectangle" becomes "irisWipe-rectangle" and maps to type 3.
        if (StringHelper.areEqual("irisWipe", displayName)) {
            displayName = StringHelper.concat(new String[]{displayName, "-", snapshot.getParentName()});
        }

        // Without a known type nothing is set on the effect; the warning then reports the master
        // name rather than the display name.
        if (CssValueHelper.hasValue(displayName) && filterTypes.containsKey(displayName)) {
            effect.setType(filterTypes.get_Item(displayName));

            // The parent name doubles as the subtype key; a missing or unknown one yields subtype
            // 0, which is what iris wipes get, since shapes like "rectangle" are not subtype keys.
            if (CssValueHelper.hasValue(snapshot.getParentName()) && filterSubtypes.containsKey(snapshot.getParentName())) {
                effect.setSubtype(filterSubtypes.get_Item(snapshot.getParentName()));
            } else {
                effect.setSubtype(0);
            }

            // Levels 1 and 2 pass through as the reveal value; every other level becomes -1.
            switch (snapshot.getLevel()) {
                case 1:
                    effect.setReveal(1);
                    break;
                case 2:
                    effect.setReveal(2);
                    break;
                default:
                    effect.setReveal(-1);
                    break;
            }
        } else {
            reportUnknownAttribute(snapshot.getMasterName(), slideLookup);
        }
    }

    public static void applyPoints(IPropertyEffect effect, Animation animation, SlideLookup slideLookup) {
        PointCollection points = (PointCollection)effect.getPoints();

        // A missing formula becomes an empty string so substituteAttributes and each Point receive
        // a string; hasValue decides what counts as missing.
        String pathData = CssValueHelper.hasValue(animation.getFormula()) ? animation.getFormula() : "";

        pathData = substituteAttributes(pathData);

        // Points are added only when both lists exist and split into the same count; otherwise the
        // collection is left as it was.
        if (animation.getValues() != null && animation.getKeyTimes() != null) {
            String[] values = StringHelper.split(animation.getValues(), ';');
            String[] keyTimes = StringHelper.split(animation.getKeyTimes(), ';');

            if (values.length == keyTimes.length) {
                for (int n = 0; n < values.length; n++) {
                    String value = values[n];
                    String keyTime = keyTimes[n];

                    value = substituteAttributes(value);

                    float keyTimeFloat = 0;

                    float[] keyTimeOut = {keyTimeFloat};

                    // Key times are parsed with the invariant culture, so "0.5" reads the same
                    // under any locale; one that fails to parse drops its value without stopping
                    // the rest.
                    boolean parsed = FloatHelper.tryParse(keyTime, 111, InvariantCulture.getInstance(), keyTimeOut);

                    keyTimeFloat = keyTimeOut[0];

                    if (parsed) {
                        // The key time is multiplied by 100, so 0.25 becomes 25.
                        points.add(new Point(keyTimeFloat * 100, value, pathData));
                    }
                }
            }
        }
    }

    /**
     * Rewrites every attribute key found in the text as "#" plus its mapped name, e.g. "x" becomes
     * "#ppt_x" and "rotate" becomes "#r".
     */
    private static String substituteAttributes(String pathData) {
        Iterator iterator = propertyNames.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair name = (KeyValuePair) iterator.next();
                // The match is a plain substring replacement, so a key is also replaced where it
                // sits inside a longer word.
                pathData = StringHelper.replace(pathData, (String) name.getKey(), StringHelper.format("#{0}", new Object[]{name.getValue()}));
            }
        } finally {
            // The iterator is disposed in finally so that happens even when a replacement throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return pathData;
    }

    /**
     * Shared by the set, property and filter methods for unknown attribute names; level 1 matches
     * the unknown "to" warning in applySetEffect.
     */
    private static void reportUnknownAttribute(String masterName, SlideLookup slideLookup) {
        slideLookup.getContext().getWarningCallback().warning(StringHelper.format("Unknown effect attribute: {0}", new Object[]{masterName}), 1);
    }
}
