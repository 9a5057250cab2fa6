/*
 * Static helpers that move values from layer-effect items into dictionary fill models. Each helper
 * reads getters on the source and writes setters on the target one at a time. `copyRenderOptions`
 * also writes one value in the opposite direction, into the source. Font strings are normalized to
 * end with a NUL character before they are stored in the pattern fill and the thumbnail.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill;

import com.belvovio.parser.internal.imaging.internal.layereffects.DoubleArrayItem;
import com.belvovio.parser.internal.imaging.internal.layereffects.ListItem;
import com.belvovio.parser.internal.imaging.internal.layereffects.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PatternFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SolidColorFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ThumbnailResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.OffsetHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

/**
 * Utility class for copying settings between model objects.
 */
public final class SettingsCopier {
    /**
     * The private constructor blocks instantiation; only the static methods are meant to be used.
     */
    private SettingsCopier() {}

    /**
     * Copies the color of the item to the solid color fill.
     */
    public static void copyTransform(ListItem source, SolidColorFill target) {
        target.setColor(source.getColor());
    }

    /**
     * Copies render options to gradient settings; the transform of the options
     * is taken from the color of the settings.
     */
    public static void copyRenderOptions(DoubleArrayItem source, GradientSettings target) {
        target.setAngle(source.getAngle());
        source.setTransform(target.getColor());
        target.setColorStops(source.getEffects());
        target.setTransparencyStops(source.getLayers());
        target.setReverse(source.isHinted());
        target.setDither(source.isClipped());
        target.setAligned(source.isMirrored());
        // The interval is always forced to 4096.0; the source carries no interval value.
        target.setInterval(4096.0);
        // The scale passes through without the 1–1000 check that `RenderOptionsAdapter.setScale`
        // applies.
        target.setScale(source.getScale());

        OffsetHelper offset = target.getOffset();
        // When the target has no offset object, the source's left and top values are silently
        // dropped.
        if (offset != null) {
            offset.setOffsetX(source.getLeft());
            offset.setOffsetY(source.getTop());
        }
    }

    /**
     * Copies text style to pattern fill and thumbnail.
     */
    public static void copyTextStyle(TextLine source, PatternFill target, ThumbnailResource thumbnail) {
        target.setId(source.getId());
        target.setOrigin(new Point2(source.getX(), source.getY()));
        target.setFontName(ensureNullTerminated(source.getFontName()));
        target.setFontFamily(ensureNullTerminated(source.getFontFamily()));
        target.setFill(source.getFill());

        // The thumbnail receives the same normalized strings, but in the opposite order (family
        // before name) from the pattern fill.
        thumbnail.setFontFamily(ensureNullTerminated(source.getFontFamily()));
        thumbnail.setFontName(ensureNullTerminated(source.getFontName()));
        // The text rectangle is anchored at the origin and uses the source's width and height, for
        // example (0,0,120,30) for a 120x30 line.
        thumbnail.setText(source.getText(), new Rectangle2(0, 0, source.getWidth(), source.getHeight()));
    }

    /**
     * Ensures string is not empty and is null-terminated.
     */
    private static String ensureNullTerminated(String text) {
        // An empty string becomes a one-character NUL string. A null string throws
        // `NullPointerException` here.
        if (text.isEmpty()) {
            return "\0";
        }

        // Only the last character is checked, so "Arial" becomes "Arial\0", while "Arial\0" is
        // returned unchanged without gaining a second terminator.
        if (text.charAt(text.length() - 1) != '\0') {
            text = StringUtils.append(text, '\0');
        }

        return text;
    }
}
