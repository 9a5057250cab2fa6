/*
 * A mutable holder, built on BaseEffect, for a mode byte, a name, a title and an IEffect.
 */
package com.belvovio.parser.internal.drawing5;

class EffectReference extends BaseEffect {
    /**
     * mode starts at -1 and keeps that value until setMode is called.
     */
    private byte mode = -1;
    private String name;
    private String title;
    private IEffect effect;

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte value) {
        mode = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    /**
     * The effect can be stored here, but this class has no getter for it.
     */
    public final void setEffect(IEffect value) {
        effect = value;
    }
}
