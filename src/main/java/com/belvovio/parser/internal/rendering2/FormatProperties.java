/*
 * Bundles outline, fill, shadow, border, pattern, glow, soft-edge and hidden settings into a value
 * object whose equality and hash cover all eight fields. Instances come only from create, which
 * fills a private instance through setters guarded by ensureMutable and then shares it. When all
 * seven format parts are null, the frozen EMPTY instance is returned. Otherwise an equal instance
 * already cached in the parent's context takes the place of the new one.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.document.words.internal.*;

final class FormatProperties extends BorderFormatBase {
    private LineFormat outline;
    private FillFormat fill;
    private ShadowFormat shadow;
    private BorderSet border;
    private PatternFormat pattern;
    private ExtrusionSettings glow;
    private RenderFlags softEdge;
    private boolean hidden;
    /**
     * Shared result for calls with no format parts; the static initializer builds it with no
     * parent and freezes it.
     */
    static FormatProperties EMPTY;

    private FormatProperties(BorderParent parent) { super(parent); }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        // isSameKind must reject other objects before the cast on the next line can run.
        if (!isSameKind(other)) return false;
        FormatProperties typed = (FormatProperties) other;
        return (NodeUtils.areEqual(outline, typed.outline))
            && NodeUtils.areEqual(fill, typed.fill)
            && NodeUtils.areEqual(shadow, typed.shadow)
            && (NodeUtils.areEqual(border, typed.border))
            && NodeUtils.areEqual(pattern, typed.pattern)
            && (NodeUtils.areEqual(glow, typed.glow))
            && NodeUtils.areEqual(softEdge, typed.softEdge)
            && hidden == typed.hidden;
    }

    @Override
    protected final void appendHashParts() {
        appendHashPart(outline);
        appendHashPart(fill);
        appendHashPart(shadow);
        appendHashPart(border);
        appendHashPart(pattern);
        appendHashPart(glow);
        appendHashPart(softEdge);
        appendHashFlag(hidden);
    }

    final LineFormat getOutline() { return outline; }

    private void setOutline(LineFormat value) {
        ensureMutable();
        outline = value;
    }

    final FillFormat getFill() { return fill; }

    private void setFill(FillFormat value) {
        ensureMutable();
        fill = value;
    }

    final ShadowFormat getShadow() { return shadow; }

    private void setShadow(ShadowFormat value) {
        ensureMutable();
        shadow = value;
    }

    final BorderSet getBorder() { return border; }

    private void setBorder(BorderSet value) {
        ensureMutable();
        border = value;
    }

    final PatternFormat getPattern() { return pattern; }

    private void setPattern(PatternFormat value) {
        ensureMutable();
        pattern = value;
    }

    final ExtrusionSettings getGlow() { return glow; }

    private void setGlow(ExtrusionSettings value) {
        ensureMutable();
        glow = value;
    }

    final RenderFlags getSoftEdge() { return softEdge; }

    private void setSoftEdge(RenderFlags value) {
        ensureMutable();
        softEdge = value;
    }

    final boolean isHidden() { return hidden; }

    private void setHidden(boolean value) {
        ensureMutable();
        hidden = value;
    }

    /**
     * Only outline, fill, shadow, border and pattern count here; glow, soft edge and the hidden
     * flag do not make this return true.
     */
    final boolean hasAnyFormat() { return outline != null || fill != null || shadow != null || border != null || pattern != null; }

    static FormatProperties create(BorderParent parent, LineFormat outline, FillFormat fill, ShadowFormat effect, BorderSet border, PatternFormat geometry, ExtrusionSettings scene, RenderFlags bevel, boolean hidden) {
        // The hidden flag is not part of this test, so a call with all seven parts null returns
        // EMPTY whatever hidden is.
        if (outline == null && fill == null && effect == null && border == null
                && geometry == null && scene == null && bevel == null) return EMPTY;
        // Each setter calls ensureMutable, so all of them have to run on the fresh instance before
        // anything freezes it.
        FormatProperties created = new FormatProperties(parent);
        created.setOutline(outline);
        created.setFill(fill);
        created.setShadow(effect);
        created.setBorder(border);
        created.setPattern(geometry);
        created.setGlow(scene);
        created.setSoftEdge(bevel);
        created.setHidden(hidden);
        return intern(created);
    }

    // Returns an equal cached instance when one exists, otherwise caches this one.
    private static FormatProperties intern(FormatProperties value) {
        // An instance with no context has no cache to use, and a frozen one is handed back
        // unchanged.
        if (value.getContext() == null || value.isFrozen()) return value;
        // The lookup finds an existing entry through equals and the hash from appendHashParts; the
        // first instance stored for a set of values is the one later callers receive.
        FormatProperties existing = NodeUtils.getCached(value.getContext().cache, value);
        if (existing != null) return existing;
        NodeUtils.putCached(value.getContext().cache, value, value);
        return value;
    }

    static {
        EMPTY = new FormatProperties(null);
        EMPTY.freeze();
    }
}
