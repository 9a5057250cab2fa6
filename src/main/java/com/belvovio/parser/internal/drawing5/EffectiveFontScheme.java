/*
 * Builds the effective view of a font scheme: a name, major and minor font sets, and copied
 * extension data. The constructor takes these from an optional scheme. assign later rebinds the
 * same objects to a parent effective scheme and an overriding scheme, so callers keep the
 * instances returned by getMajor and getMinor.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class EffectiveFontScheme implements IFontSchemeEffectiveData, Copyable {
    /**
     * Final, so assign rewires these through setParent instead of replacing them.
     */
    private final InheritedFonts majorFonts;
    private final InheritedFonts minorFonts;
    private String schemeName;
    final ExtensionData extensions;

    EffectiveFontScheme() {
        this(null);
    }

    EffectiveFontScheme(FontScheme scheme) {
        this.schemeName = null;
        Fonts major = null;
        Fonts minor = null;
        if (scheme != null) {
            // An empty name counts as missing, which leaves the name null.
            if (!StringHelper.isNullOrEmpty(scheme.getName())) {
                this.schemeName = scheme.getName();
            }
            major = (Fonts) scheme.getMajor();
            minor = (Fonts) scheme.getMinor();
            this.extensions = new ExtensionData();
            this.extensions.copyFrom(scheme.getExtensionData());
        } else {
            this.extensions = new ExtensionData();
        }
        this.majorFonts = new InheritedFonts(major);
        this.minorFonts = new InheritedFonts(minor);
    }

    @Override
    public final IFontsEffectiveData getMinor() {
        return this.minorFonts;
    }

    @Override
    public final IFontsEffectiveData getMajor() {
        return this.majorFonts;
    }

    @Override
    public final String getName() {
        return this.schemeName;
    }

    /**
     * The source supplies the fallback name and font parents, and a non-empty name in value then
     * overrides that name. Extensions come from value when it is given, else from source. With
     * both null, the fonts lose their parents while the name and extensions keep their current
     * values.
     */
    final void assign(EffectiveFontScheme source, FontScheme value) {
        InheritedFonts majorSource = null;
        InheritedFonts minorSource = null;
        if (source != null) {
            majorSource = source.majorFonts;
            minorSource = source.minorFonts;
            this.schemeName = source.schemeName;
        }
        Fonts major = null;
        Fonts minor = null;
        if (value != null) {
            if (!StringHelper.isNullOrEmpty(value.getName())) {
                this.schemeName = value.getName();
            }
            major = (Fonts) value.getMajor();
            minor = (Fonts) value.getMinor();
        }
        this.majorFonts.setParent(majorSource, major);
        this.minorFonts.setParent(minorSource, minor);
        if (value != null) {
            this.extensions.copyFrom(value.getExtensionData());
        } else if (source != null) {
            this.extensions.copyFrom(source.extensions);
        }
    }
}
