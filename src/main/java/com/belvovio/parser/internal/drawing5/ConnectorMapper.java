/*
 * Builds a connector shape from parsed connector data, adds it to the given collection, then
 * styles it and glues its ends to named shapes. The two parsed end points become a frame whose
 * origin is the smaller corner and whose size is the absolute difference, with flip flags
 * recording the original direction. Styling goes through StyleApplier. End shapes are looked up by
 * name in the style index's shape map, so they must already be registered there.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.elements.ConnectorShapeData;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ConnectorMapper {

    public static Shape createConnector(ShapeCollection collection, ConnectorShapeData cxnSpElement, SlideStyleIndex styleIndex) {
        int type;
        // Unknown types fall through default into case 1, so any value outside 2 to 4 yields the
        // same shape type as 1 and 2.
        switch (cxnSpElement.getType()) {
            default:
            case 1:
                type = 98;
                break;
            case 2:
                type = 98;
                break;
            case 3:
                type = 96;
                break;
            case 4:
                type = 102;
                break;
        }
        float x1 = (float) CssValueHelper.parseLength(cxnSpElement.getX1());
        float y1 = (float) CssValueHelper.parseLength(cxnSpElement.getY1());
        float x2 = (float) CssValueHelper.parseLength(cxnSpElement.getX2());
        float y2 = (float) CssValueHelper.parseLength(cxnSpElement.getY2());
        float cx = x2 - x1;
        float cy = y2 - y1;
        int flipH = 0;
        int flipV = 0;
        // A negative extent means the line runs leftwards, so the origin moves to the smaller x
        // and the flip records the direction. For x1 = 10 and x2 = 4, cx is -6, so x1 becomes 4,
        // the width is 6 and flipH is 1.
        if (cx < 0.0f) {
            x1 += cx;
            flipH = 1;
        }
        if (cy < 0.0f) {
            y1 += cy;
            flipV = 1;
        }
        Connector connector = (Connector) collection.addConnector(type, x1, y1, MathHelper.abs(cx), MathHelper.abs(cy));
        // The frame is rebuilt only when a flip is set, copying position, size and rotation from
        // the frame that addConnector created.
        if (flipH == 1 || flipV == 1) {
            IShapeFrame shapeFrame = connector.getFrame();
            connector.setFrame(new ShapeFrame(shapeFrame.getX(), shapeFrame.getY(), shapeFrame.getWidth(), shapeFrame.getHeight(), (byte) flipH, (byte) flipV, shapeFrame.getRotation()));
        }
        StyleApplier.applyToConnector(connector, cxnSpElement.getStyleName(), styleIndex);
        // A start shape that is absent from the map or has no connection sites leaves that end
        // unconnected.
        if (!StringHelper.isNullOrEmpty(cxnSpElement.getStartShape()) && styleIndex.getShapesByName().containsKey(cxnSpElement.getStartShape())) {
            Shape startShape = (Shape) styleIndex.getShapesByName().get_Item(cxnSpElement.getStartShape());
            if (startShape.getConnectionSiteCount() > 0) {
                connector.setStartShapeConnectedTo(startShape);
                long startIndex = cxnSpElement.getStartGluePoint();
                // The glue point is read as an unsigned 32-bit value. Zero, or a value not below
                // the site count, still connects the shape but leaves the site index unset.
                if ((startIndex & 4294967295L) > 0 && (startIndex & 4294967295L) < startShape.getConnectionSiteCount()) {
                    // The stored index counts back from the site count: with 4 sites and glue
                    // point 1, the index is 3.
                    connector.setStartShapeConnectionSiteIndex(((startShape.getConnectionSiteCount() & 4294967295L) - (4294967295L & startIndex)) & 4294967295L);
                }
            }
        }
        // The end shape follows the same lookup and index rule as the start shape.
        if (!StringHelper.isNullOrEmpty(cxnSpElement.getEndShape()) && styleIndex.getShapesByName().containsKey(cxnSpElement.getEndShape())) {
            Shape endShape = (Shape) styleIndex.getShapesByName().get_Item(cxnSpElement.getEndShape());
            if (endShape.getConnectionSiteCount() > 0) {
                connector.setEndShapeConnectedTo(endShape);
                long endIndex = cxnSpElement.getEndGluePoint();
                if ((endIndex & 4294967295L) > 0 && (endIndex & 4294967295L) < endShape.getConnectionSiteCount()) {
                    connector.setEndShapeConnectionSiteIndex(((endShape.getConnectionSiteCount() & 4294967295L) - (4294967295L & endIndex)) & 4294967295L);
                }
            }
        }
        return connector;
    }
}
