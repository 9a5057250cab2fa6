/*
 * Resolves named system UI fonts into FontObject values, taking face names and sizes from the
 * Windows registry WindowMetrics key where it can. getFontByName sends a fixed set of names to
 * per-font getters. Most of those call loadFont, which maps the name to a registry value and reads
 * it through readMetric, and use a hard-coded face and size when that yields nothing. DefaultFont
 * and DialogFont never consult the registry.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.export.html.internal.platform.RegistryConfig;

public final class SystemFonts {
    /**
     * Every registry lookup in this class reads a value under this one key.
     */
    private static final String WINDOW_METRICS_KEY = "HKCU\\Control Panel\\Desktop\\WindowMetrics";

    private SystemFonts() {
    }

    /**
     * Names are matched exactly and case-sensitively; an unknown name or null returns null.
     */
    public static FontObject getFontByName(String name) {
        if ("CaptionFont".equals(name)) {
            return getCaptionFont();
        } else if ("DefaultFont".equals(name)) {
            return getDefaultFont();
        } else if ("DialogFont".equals(name)) {
            return getDialogFont();
        } else if ("IconTitleFont".equals(name)) {
            return getIconTitleFont();
        } else if ("MenuFont".equals(name)) {
            return getMenuFont();
        } else if ("MessageBoxFont".equals(name)) {
            return getMessageBoxFont();
        } else if ("SmallCaptionFont".equals(name)) {
            return getSmallCaptionFont();
        } else if ("StatusFont".equals(name)) {
            return getStatusFont();
        }

        return null;
    }

    public static FontObject getCaptionFont() {
        FontObject font = loadFont("CaptionFont");
        if (font != null) return font;
        return new FontObject("Microsoft Sans Serif", 11, "CaptionFont");
    }

    public static FontObject getDefaultFont() {
        return new FontObject("Microsoft Sans Serif", 8.25f, "DefaultFont");
    }

    public static FontObject getDialogFont() {
        return new FontObject("Tahoma", 8, "DialogFont");
    }

    public static FontObject getIconTitleFont() {
        FontObject font = loadFont("IconTitleFont");
        if (font != null) return font;
        return new FontObject("Microsoft Sans Serif", 11, "IconTitleFont");
    }

    public static FontObject getMenuFont() {
        FontObject font = loadFont("MenuFont");
        if (font != null) return font;
        return new FontObject("Microsoft Sans Serif", 11, "MenuFont");
    }

    public static FontObject getMessageBoxFont() {
        FontObject font = loadFont("MessageBoxFont");
        if (font != null) return font;
        return new FontObject("Microsoft Sans Serif", 11, "MessageBoxFont");
    }

    public static FontObject getSmallCaptionFont() {
        FontObject font = loadFont("SmallCaptionFont");
        if (font != null) return font;
        return new FontObject("Microsoft Sans Serif", 11, "SmallCaptionFont");
    }

    public static FontObject getStatusFont() {
        FontObject font = loadFont("StatusFont");
        if (font != null) return font;
        return new FontObject("Microsoft Sans Serif", 11, "StatusFont");
    }

    // Maps the font name to its registry value name, e.g. "SmallCaptionFont" -> "smCaptionFont".
    private static FontObject loadFont(String keyName) {
        // More examples of the mapping: IconTitleFont becomes IconFont and MessageBoxFont becomes
        // MessageFont. CaptionFont, MenuFont and StatusFont stay unchanged.
        RegistryValue v = readMetric(keyName.replace("Small", "sm")
                .replace("Title", "")
                .replace("Box", ""));
        // A result counts only with a non-empty face name and a size above 0. Anything else
        // returns null, so the getter uses its fallback. The FontObject is labelled with the
        // public name, not the registry value name.
        if (((v != null) && (v.getFontName() != null) && !v.getFontName().isEmpty()) && (v.getFontSize() > 0))
            return new FontObject(v.getFontName(), v.getFontSize(), keyName);

        return null;
    }

    private static RegistryValue readMetric(String name) {
        // When the registry is flagged unavailable, nothing is read. Any exception during the read
        // is swallowed, so a missing value and a failed read both give null.
        if (RegistryConfig.registryAvailable) {
            try {
                RegistryKey key = new RegistryKey(WINDOW_METRICS_KEY, name);
                return new RegistryValue(key.readValue());
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
