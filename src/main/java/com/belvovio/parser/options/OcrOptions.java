package com.belvovio.parser.options;

import com.belvovio.parser.data.Rectangle;

/**
 * Options of text recognition: the page area to recognize and a handler that the OCR connector
 * receives unchanged.
 */
public final class OcrOptions {
    private final Rectangle rectangle;
    private final Object handler;

    /**
     * Without a handler, the connector receives null.
     */
    public OcrOptions(Rectangle rectangle) {
        this(rectangle, null);
    }

    public OcrOptions(Rectangle rectangle, Object handler) {
        this.rectangle = rectangle;
        this.handler = handler;
    }

    /**
     * Null for the whole page.
     */
    public Rectangle getRectangle() {
        return rectangle;
    }

    public Object getHandler() {
        return handler;
    }
}
