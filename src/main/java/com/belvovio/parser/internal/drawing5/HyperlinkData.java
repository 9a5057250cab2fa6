/*
 * Stores the click and hover settings of a hyperlink, such as target frame, tooltip, sound and
 * highlight flags, next to the Hyperlink that owns them. Parent lookups are delegated to that
 * owner, and the presentation component is cached once a search finds it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class HyperlinkData implements Versioned {
    private final Hyperlink hyperlink;
    private String targetFrame = null;
    private String tooltip = null;
    /**
     * history starts as true. The other flags start as false, the strings as null and colorSource
     * as 0.
     */
    private boolean history = true;
    private boolean highlightClick = false;
    private boolean stopSoundOnClick = false;
    private int colorSource = 0;
    private String action = null;
    private boolean actionEnabled = false;
    private IAudio sound;
    private IPresentationComponent parentComponent;

    public HyperlinkData(Hyperlink owner) {
        this.hyperlink = owner;
    }

    public final String getTargetFrame() {
        return targetFrame;
    }

    public final void setTargetFrame(String targetFrame) {
        this.targetFrame = targetFrame;
    }

    public final String getTooltip() {
        return tooltip;
    }

    public final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public final boolean getHistory() {
        return history;
    }

    public final void setHistory(boolean history) {
        this.history = history;
    }

    public final boolean getHighlightClick() {
        return highlightClick;
    }

    public final void setHighlightClick(boolean highlightClick) {
        this.highlightClick = highlightClick;
    }

    public final boolean getStopSoundOnClick() {
        return stopSoundOnClick;
    }

    public final void setStopSoundOnClick(boolean stopSoundOnClick) {
        this.stopSoundOnClick = stopSoundOnClick;
    }

    public final IAudio getSound() {
        return sound;
    }

    public final void setSound(IAudio sound) {
        this.sound = sound;
    }

    public final int getColorSource() {
        return colorSource;
    }

    public final void setColorSource(int colorSource) {
        this.colorSource = colorSource;
    }

    public final boolean getActionEnabled() {
        return actionEnabled;
    }

    public final void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    /**
     * Equality is checked against a Hyperlink object. The cast gives null for any other type, and
     * the result is then false.
     */
    @Override
    public boolean equals(Object object) {
        Hyperlink hyperlink = ObjectCasts.castTo(object, Hyperlink.class);
        return hyperlink != null && matches(hyperlink);
    }

    /**
     * Compares the two strings with null-aware equality, the flags and colorSource by value, and
     * the sound by reference. action and actionEnabled take no part, so settings that differ only
     * there still match.
     */
    private boolean matches(Hyperlink info) {
        return StringHelper.areEqual(this.getTargetFrame(), info.getTargetFrame())
                && StringHelper.areEqual(this.getTooltip(), info.getTooltip())
                && this.getHistory() == info.getHistory()
                && this.getHighlightClick() == info.getHighlightClick()
                && this.getStopSoundOnClick() == info.getStopSoundOnClick()
                && this.getColorSource() == info.getColorSource()
                && this.getSound() == info.getSound();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Reports version 1 no matter which setters have run.
     */
    @Override
    public final long getVersion() {
        return 1;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return this.hyperlink.getParent_Immediate();
    }

    /**
     * Lazily resolved: the one-element array carries the current cache into AncestorFinder and
     * brings back its result, which is then stored. While the search finds nothing the field stays
     * null, so the search runs again on the next call.
     */
    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        if (parentComponent == null) {
            IPresentationComponent[] r = new IPresentationComponent[]{parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.hyperlink, r);
            parentComponent = r[0];
        }
        return parentComponent;
    }
}
