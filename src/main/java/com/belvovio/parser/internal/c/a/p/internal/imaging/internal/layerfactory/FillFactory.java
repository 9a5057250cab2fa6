/*
 * Builds the resource blocks for a fill item: a fill-style block chosen by the padding code, a
 * named item with an empty name, then ItemFactory's eight standard items. The fill style is
 * created first, so an unsupported code throws before any other block is built.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.internal.layereffects.FillType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SolidColorFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.BaseAdjustment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PatternFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumNames;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class FillFactory {
    /**
     * The result holds ten blocks in this order. The standard items get 0 rather than padding, so
     * their leading LongItem is 0 whatever fill code is passed; for padding 1 the array is
     * GradientSettings, the named item, then LongItem(0) and the rest.
     */
    public static ResourceBlock[] createFillItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addItem(createFillStyle(padding));
        blocks.addItem(ItemFactory.createNamedItem(StringUtils.EMPTY));
        blocks.addRange(ItemFactory.buildStandardItems(0));
        return blocks.toArray(new ResourceBlock[0]);
    }

    /**
     * Code 0 gives a SolidColorFill with black, 1 a default GradientSettings and 2 a PatternFill
     * with two empty strings.
     */
    private static BaseAdjustment createFillStyle(int padding) {
        BaseAdjustment adjustment;
        if (padding == 0) {
            adjustment = new SolidColorFill(Color2.getBlack().Clone());
        } else if (padding == 1) {
            adjustment = new GradientSettings();
        } else if (padding == 2) {
            adjustment = new PatternFill(StringUtils.EMPTY, StringUtils.EMPTY);
        } else {
            // Any other code, negatives included, throws; the message wraps the FillType name
            // EnumNames reports for the code.
            throw new ArgumentOutOfRangeException2(
                    StringUtils.concat(
                            new String[]{
                                    "FillType '", EnumNames.getName(FillType.class, padding),
                                    "' is not supported."
                            }));
        }

        return adjustment;
    }
}
