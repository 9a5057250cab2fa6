package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's OLE object frame.
 */
public interface IOleObjectFrame extends IShape {
    boolean isObjectLink();

    String getEmbeddedFileName();

    OleObjectFrame.OleEmbeddedDataInfo getEmbeddedData();
}
