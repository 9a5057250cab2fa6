package com.belvovio.parser.options;

/**
 * Told of each page before it is rendered.
 */
public interface IPreviewPageRender {
    /**
     * The page number in pageRenderInfo counts from 1.
     */
    void previewPageRender(PageRenderInfo pageRenderInfo);
}
