/*
 * Adds a linked slide, a markup extension element and a title to BaseEffect, with plain accessors
 * and no checks. The slide starts as null explicitly, and the other two fields start null by Java
 * default.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;

class SlideLink extends BaseEffect {
    private ISlide slide = null;

    private ExtensionBase data;

    public final ISlide getSlide() {
        return slide;
    }

    public final void setSlide(ISlide value) {
        slide = value;
    }

    public final ExtensionBase getData() {
        return data;
    }

    public final void setData(ExtensionBase value) {
        data = value;
    }

    private String title;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }
}
