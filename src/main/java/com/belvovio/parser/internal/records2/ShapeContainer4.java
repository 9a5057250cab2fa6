/*
 * A container record of type 1033 whose finder methods scan its direct children in order. Each
 * finder returns the first child of the kinds it handles whose identifying record matches shapeId,
 * or null if none does. Each finder reads the id through a different accessor, and none of them
 * looks inside nested children.
 */
package com.belvovio.parser.internal.records2;

public class ShapeContainer4 extends OfficeArtContainer
{

    public ShapeContainer4()
    {
        // Fixes the header's record type after the superclass constructor has run.
        getHeader().setRecordType(1033);
    }

    public FlagRecord getOptions()
    {
        // The child found by type 0x40a is cast to FlagRecord, so a child of that type with
        // another class throws ClassCastException.
        return (FlagRecord) getChildByType(0x40a);
    }

    public ContainerMarker findShapeIdRecord(long shapeId)
    {
        for (int i = 0; i < getChildren().size(); i++)
        {
            // Children that are not ContainerMarker, or that have no shape info, become null and
            // are skipped.
            ContainerMarker record = getChildren().get_Item(i) instanceof ContainerMarker ? (ContainerMarker) getChildren().get_Item(i) : null;
            if (record != null && record.getShapeInfo() != null && record.getShapeInfo().getShapeId() == shapeId)
            {
                return record;
            }

        }

        return null;
    }

    public ShapeProperties findShapeInfo(long shapeId)
    {
        for (int i = 0; i < getChildren().size(); i++)
        {
            ShapeProperties info = null;
            // Each of the three classes reaches its ShapeProperties through a different getter;
            // SlideListContainer uses getEnvironmentRecord. A null info or a missing properties
            // record moves on to the next child.
            if (getChildren().get_Item(i) instanceof ChildListRecord4103 || getChildren().get_Item(i) instanceof PictureShape || getChildren().get_Item(i) instanceof SlideListContainer)
            {
                if (getChildren().get_Item(i) instanceof ChildListRecord4103)
                {
                    info = ((ChildListRecord4103) getChildren().get_Item(i)).getShapeProperties();
                }
                else if (getChildren().get_Item(i) instanceof PictureShape)
                {
                    info = ((PictureShape) getChildren().get_Item(i)).getShapeProperties();
                }
                else if (getChildren().get_Item(i) instanceof SlideListContainer)
                {
                    info = ((SlideListContainer) getChildren().get_Item(i)).getEnvironmentRecord();
                }

                if (info != null)
                {
                    AnchorRecord p = info.getProperties();
                    if (p != null && p.getShapeId() == shapeId)
                    {
                        return info;
                    }
                }
            }
        }

        return null;
    }

    public OfficeArtContainer findChildShape(long shapeId)
    {
        for (int i = 0; i < getChildren().size(); i++)
        {
            // SeriesRecordContainer children are matched through getSeriesItem and OleShape
            // children through getAnchor. Whichever class comes first in child order wins.
            if (getChildren().get_Item(i) instanceof SeriesRecordContainer)
            {
                SeriesRecordContainer chartShape = (SeriesRecordContainer) getChildren().get_Item(i);
                AnchorRecord p = chartShape.getSeriesItem();
                if (p != null && p.getShapeId() == shapeId)
                {
                    return chartShape;
                }
            }
            else if (getChildren().get_Item(i) instanceof OleShape)
            {
                OleShape oleShape = (OleShape) getChildren().get_Item(i);
                AnchorRecord p = oleShape.getAnchor();
                if (p != null && p.getShapeId() == shapeId)
                {
                    return oleShape;
                }
            }
        }

        return null;
    }

    public OfficeArtContainer findTextBox(long shapeId)
    {
        for (int i = 0; i < getChildren().size(); i++)
        {
            // Only ShapeBlip children are considered, matched through their anchor's shape id.
            if (getChildren().get_Item(i) instanceof ShapeBlip)
            {
                ShapeBlip blipShape = (ShapeBlip) getChildren().get_Item(i);
                AnchorRecord p = blipShape.getAnchor();
                if (p != null && p.getShapeId() == shapeId)
                {
                    return blipShape;
                }
            }
        }

        return null;
    }

    public OfficeArtContainer findTextRecord(long shapeId)
    {
        for (int i = 0; i < getChildren().size(); i++)
        {
            // Only ExternalHeaderContainer children are considered, matched through
            // getAnchorRecord.
            if (getChildren().get_Item(i) instanceof ExternalHeaderContainer)
            {
                ExternalHeaderContainer textContainer = (ExternalHeaderContainer) getChildren().get_Item(i);
                AnchorRecord p = textContainer.getAnchorRecord();
                if (p != null && p.getShapeId() == shapeId)
                {
                    return textContainer;
                }
            }
        }

        return null;
    }

    public ShapeInfoRecord findOptionRecord(long shapeId)
    {
        for (int i = 0; i < getChildren().size(); i++)
        {
            ShapeInfoRecord record = getChildren().get_Item(i) instanceof ShapeInfoRecord ? (ShapeInfoRecord) getChildren().get_Item(i) : null;
            // Unlike the other finders, the match is against the value returned by
            // getShapeOptions().getProperties(), and children without shape options are skipped.
            if (record != null && record.getShapeOptions() != null && record.getShapeOptions().getProperties() == shapeId)
            {
                return record;
            }

        }

        return null;
    }
}
