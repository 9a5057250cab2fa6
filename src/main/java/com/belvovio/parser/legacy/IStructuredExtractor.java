package com.belvovio.parser.legacy;

public interface IStructuredExtractor
{
    /**
     * Reports document structure to the given handler.
     */
    void extractStructured(StructuredHandler handler);
}
