/*
 * Base for parsed media features: it keeps the feature name as written plus an optional CSS value,
 * and renders them back as "(name)" or "(name: value)". Two static factories lower-case the name
 * with invariant rules and pick a concrete subclass by the name's position in FEATURE_NAMES.
 * createFeature serves the bare form and accepts only the first four names, while
 * createFeatureWithValue covers all 25. Both return null for any other index, so callers must
 * check the result.
 */
package com.belvovio.parser.internal.c.a.s.internal.mediaqueries;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.AspectRatioFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.ColorFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.ColorIndexFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.DeviceAspectRatioFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.DeviceHeightFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.GridFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.HeightFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MaxColorFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MaxDeviceHeightFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MaxDeviceWidthFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MaxWidthFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MinColorFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MinDeviceHeightFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MinDeviceWidthFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MinResolutionFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.MonochromeFeature;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.mediafeatures.ZebraPatternTable;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class MediaFeature extends MediaCondition {
    /**
     * Kept in the spelling the caller passed, because the factories lower-case only for the
     * lookup, and describe prints it unchanged.
     */
    private String featureName;
    /**
     * Null when the feature was built without a value, in which case describe leaves out the ":
     * value" part.
     */
    private Value featureValue;
    // The index of a name in this table selects the feature class created for it.
    private static final NameTable FEATURE_NAMES = new NameTable("color", "color-index", "monochrome", "grid", "width",
            "min-width", "max-width", "height", "min-height", "max-height", "device-width", "min-device-width",
            "max-device-width", "device-height", "min-device-height", "max-device-height", "orientation",
            "aspect-ratio", "device-aspect-ratio", "min-color", "max-color", "resolution", "min-resolution",
            "max-resolution", "scan");

    /**
     * Leaves featureValue null, which describe treats as a bare feature.
     */
    protected MediaFeature(String featureName) {
        this.featureName = featureName;
    }

    protected MediaFeature(String featureName, Value featureValue) {
        this(featureName);
        this.featureValue = featureValue;
    }

    // Only the first four features can be given without a value.
    public static MediaFeature createFeature(String featureName) {
        // The lower-cased name goes to the lookup but the original string goes to the constructor,
        // so "COLOR" resolves to index 0 and yields a ColorFeature named "COLOR". Any other index,
        // including that of names the table holds such as "width", returns null here.
        switch (FEATURE_NAMES.indexOf(StringHelper.toLowerInvariant(featureName))) {
            case 0:
                return new ColorFeature(featureName);
            case 1:
                return new ColorIndexFeature(featureName);
            case 2:
                return new MonochromeFeature(featureName);
            case 3:
                return new GridFeature(featureName);
            default:
                return null;
        }
    }

    public static MediaFeature createFeatureWithValue(String featureName, Value featureValue) {
        // The case labels must follow the FEATURE_NAMES order. Index 4 is "width", so "Width"
        // builds a FormatEntry, and reordering the table or inserting a name shifts every later
        // case onto a different class. Any index outside 0 to 24 returns null.
        switch (FEATURE_NAMES.indexOf(StringHelper.toLowerInvariant(featureName))) {
            case 0:
                return new ColorFeature(featureName, featureValue);
            case 1:
                return new ColorIndexFeature(featureName, featureValue);
            case 2:
                return new MonochromeFeature(featureName, featureValue);
            case 3:
                return new GridFeature(featureName, featureValue);
            case 4:
                return new FormatEntry(featureName, featureValue);
            case 5:
                return new DrawParams(featureName, featureValue);
            case 6:
                return new MaxWidthFeature(featureName, featureValue);
            case 7:
                return new HeightFeature(featureName, featureValue);
            case 8:
                return new ChartModel(featureName, featureValue);
            case 9:
                return new Cell2(featureName, featureValue);
            case 10:
                return new LayoutRecordBase(featureName, featureValue);
            case 11:
                return new MinDeviceWidthFeature(featureName, featureValue);
            case 12:
                return new MaxDeviceWidthFeature(featureName, featureValue);
            case 13:
                return new DeviceHeightFeature(featureName, featureValue);
            case 14:
                return new MinDeviceHeightFeature(featureName, featureValue);
            case 15:
                return new MaxDeviceHeightFeature(featureName, featureValue);
            case 16:
                return new DrawContext(featureName, featureValue);
            case 17:
                return new AspectRatioFeature(featureName, featureValue);
            case 18:
                return new DeviceAspectRatioFeature(featureName, featureValue);
            case 19:
                return new MinColorFeature(featureName, featureValue);
            case 20:
                return new MaxColorFeature(featureName, featureValue);
            case 21:
                return new ZebraPatternTable(featureName, featureValue);
            case 22:
                return new MinResolutionFeature(featureName, featureValue);
            case 23:
                return new ValueBuffer(featureName, featureValue);
            case 24:
                return new ColorPalette2(featureName, featureValue);
            default:
                return null;
        }
    }

    @Override
    public String describe() {
        // A feature named "width" whose value text is "100px" is described as "(width: 100px)",
        // and a bare "color" as "(color)". The value part comes from getText.
        TextBuilder2 text = new TextBuilder2();
        text.append("(");
        text.append(this.featureName);
        if (this.featureValue != null) {
            text.appendFormat(": {0}", new Object[]{this.featureValue.getText()});
        }
        text.append(")");
        return text.toString();
    }
}
