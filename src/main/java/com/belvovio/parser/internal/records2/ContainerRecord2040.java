/*
 * Container record with header type 2040 whose allowed child types list 2041; it exposes the
 * children that are DrawingContainer instances as an array.
 */
package com.belvovio.parser.internal.records2;

public class ContainerRecord2040 extends OfficeArtContainer {
    public ContainerRecord2040() {
        getHeader().setType(2040);
    }

    public final DrawingContainer[] getDrawingContainers() {
        // With no children at all this returns null, but with children and none of them a
        // DrawingContainer it returns an empty array.
        if (getChildren().size() > 0) {
            int count = 0;
            for (int i = 0; i < getChildren().size(); i++) {
                if (getChildren().get_Item(i) instanceof DrawingContainer) {
                    count += 1;
                }
            }
            // The first pass counts matches so the array is sized exactly and the second pass
            // fills every slot in child order.
            DrawingContainer[] result = new DrawingContainer[count];
            int t = 0;
            for (int i = 0; i < getChildren().size(); i++) {
                if (getChildren().get_Item(i) instanceof DrawingContainer) {
                    result[t] = (DrawingContainer) getChildren().get_Item(i);
                    t += 1;
                }
            }
            return result;
        }
        return null;
    }

    private static final int[] allowedChildTypes = {2041, Integer.MAX_VALUE};

    @Override
    protected int[] getAllowedChildTypes() {
        return allowedChildTypes;
    }
}
