package com.belvovio.parser.internal.mapi;

interface PropertyWriter {
    void writeProperties(MapiPropertyContainer container, PropertyStream stream, PropertyStreamMap streamMap);

    long getLength();
}
