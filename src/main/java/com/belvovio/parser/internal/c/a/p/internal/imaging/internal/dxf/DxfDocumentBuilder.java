/*
 * Assembles a DXF context from a set of image references and a group's size, filling its tables
 * and header in a fixed order. The instance counter nextHandle is shared by every step: the
 * named-object dictionary step consumes handles first, then the counter jumps past the range
 * claimed by the last image reference, and only then is the resulting value written into the
 * header as the next free handle. Line-type and viewport tables are added last, and the viewport
 * takes its centre and aspect ratio from the group. The counter is never reset, so reusing one
 * builder continues the numbering from where the previous build stopped.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LayerTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.RegAppTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.AppIdTable;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.dwgobjects.DxfContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.LineTypeTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.NamedObjectDictionary;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.dwgobjects.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.TextStyleTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.ViewportTable;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.values.DoubleValue;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.values.DwgHandleRef;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.values.ShortProperty;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.values.TagFactory;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.collections.ResourceMap;
import com.belvovio.parser.internal.imaging.internal.cad.constants.AcadVersion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.shaded.vendor.core.internal.config.options;
import com.belvovio.parser.internal.shaded.vendor.core.internal.enums.EnumNames;
import com.belvovio.parser.internal.shaded.vendor.core.internal.lists.ObjectList;

public class DxfDocumentBuilder
{
    /**
     * Next handle number to hand out; it starts at 1 and only grows, and each writeHandle call
     * consumes one value.
     */
    private int nextHandle = 1;

    public final DxfContext build(TextStyle[] imageRefs, Group2 group, options options)
    {
        // Stays true until every step has succeeded, so any exception below leaves the finally
        // block to close the half-built context; on a normal return the caller receives the open
        // context.
        boolean suppress = true;
        DxfContext dxfContext = new DxfContext();
        try
        {
            dxfContext.setEntities(new CadElement[0]);

            // Must run before the header is written: on a fresh builder its two writeHandle calls
            // take handles 1 and 2, moving the counter to 3.
            dxfContext.setViewSettings(createLayerTable(imageRefs));
            dxfContext.setPlotSettings(createTextStyleTable(imageRefs));
            dxfContext.imageRefs = imageRefs;
            dxfContext.setSections(createAppIdTable());

            // Only the last element is consulted; with an empty array this stays null and the
            // counter is left where the dictionary step put it.
            TextStyle maxOffsetImage = null;
            if (imageRefs.length > 0)
            {
                maxOffsetImage = imageRefs[imageRefs.length - 1];
            }

            // Skip the handles already taken by the image references
            if (maxOffsetImage != null)
            {
                // Example: with the counter at 3 and a last reference with offset 10 and handle
                // count 4, the counter becomes 3 + 4 + 10 = 17.
                nextHandle += maxOffsetImage.getHandleCount() + maxOffsetImage.getOffset();
            }

            // Runs after the skip so that the header's next-handle entry records the value past
            // all claimed handles, 17 in the example above.
            writeTagEntries(dxfContext.getHeader().getTagMap());
            dxfContext.setLayers(createLineTypeTable());
            dxfContext.setLinetypes(createViewportTable(group));

            suppress = false;
            return dxfContext;
        }
        finally
        {
            if (suppress)
            {
                dxfContext.close();
            }
        }
    }


    /**
     * Writes the current counter formatted with the X2 pattern and then advances it, so
     * consecutive calls give distinct, increasing handles.
     */
    protected final void writeHandle(DxfStreamWriter writer)
    {
        writer.write(GroupCodeFactory.create(nextHandle, "X2"));
        nextHandle++;
    }

    private void writeTagEntries(ResourceMap<ObjectList<DwgHandleRef>> tagMap)
    {
        //DXF Version
        ObjectList<DwgHandleRef> handles = new ObjectList<DwgHandleRef>();
        // The version entry is built from the AcadVersion item at index 2 with group code 1 and
        // stored as a one-element list under key 1.
        DwgHandleRef tag = TagFactory.create(1, EnumNames.getEnumItem(AcadVersion.class, 2), "");
        handles.addItem(tag);
        tagMap.put(1, handles);

        //Next Handle
        handles = new ObjectList<DwgHandleRef>();
        // Reads nextHandle without advancing it, so the header names the first unused handle
        // instead of consuming one; the tag uses group code 5 and is stored under key 152.
        tag = TagFactory.create(5, GroupCodeFactory.create(nextHandle, "X2"), "");
        handles.addItem(tag);
        tagMap.put(152, handles);
    }

    private static AppIdTable createAppIdTable()
    {
        // Holds a single application registration named ACAD, keyed by that same name.
        AppIdTable appIdTable = new AppIdTable();
        RegAppTableRecord regApp = new RegAppTableRecord();
        regApp.setName("ACAD");
        appIdTable.addEntry("ACAD", regApp);
        return appIdTable;
    }

    private static LineTypeTable createLineTypeTable()
    {
        // One layer record named 0 with colour index 7 and the CONTINUOUS line type that the
        // dictionary step defines.
        LayerTableRecord defaultLayer = new LayerTableRecord();
        defaultLayer.setName("0");
        defaultLayer.setColorIndex((short) 7);
        defaultLayer.setLineTypeName("CONTINUOUS");
        LineTypeTable lineTypeTable = new LineTypeTable();
        lineTypeTable.addItem(defaultLayer);
        return lineTypeTable;
    }

    private static ViewportTable createViewportTable(Group2 group)
    {
        DoubleValue topGraphHeight = new DoubleValue();
        topGraphHeight.setValue((double) group.getHeight());

        DoubleValue viewRatio = new DoubleValue();
        // The cast applies to the width before dividing, so this is floating-point division: 200
        // by 100 gives 2.0, and a height of 0 yields infinity or NaN instead of an exception.
        viewRatio.setValue((double) group.getWidth() / group.getHeight());

        ShortProperty renderMode = new ShortProperty();
        renderMode.setValue((short)100);

        DoubleValue lensLength = new DoubleValue();
        lensLength.setValue(50.0);

        StringValue viewName = new StringValue();
        viewName.setValue("*ACTIVE");

        ViewportTableRecord viewportTableRecord = new ViewportTableRecord();
        // Centres the view on the group: a 200 by 100 group gives a centre of (100, 50).
        viewportTableRecord.setCenter(new CoordinatePoint((float)group.getWidth() / 2, (float)group.getHeight() / 2));
        viewportTableRecord.setHeight(topGraphHeight);
        viewportTableRecord.setAspectRatio(viewRatio);
        viewportTableRecord.setRenderMode(renderMode);
        viewportTableRecord.setLensLength(lensLength);
        viewportTableRecord.setViewName(viewName);
        viewportTableRecord.setLabel("1");
        // The remaining fields are fixed constants; only the centre, height and aspect ratio
        // depend on the group.
        viewportTableRecord.getLowerLeft().getXValue().setValue(0.0);
        viewportTableRecord.getLowerLeft().getYValue().setValue(0.0);
        viewportTableRecord.getUpperRight().getXValue().setValue(1.0);
        viewportTableRecord.getUpperRight().getYValue().setValue(1.0);
        viewportTableRecord.getSnapBase().getXValue().setValue(0.0);
        viewportTableRecord.getSnapBase().getYValue().setValue(0.0);
        viewportTableRecord.getSnapSpacing().getXValue().setValue(1.0);
        viewportTableRecord.getSnapSpacing().getYValue().setValue(1.0);
        viewportTableRecord.getGridSpacing().getXValue().setValue(0.0);
        viewportTableRecord.getGridSpacing().getYValue().setValue(0.0);
        viewportTableRecord.getViewDirection().getXValue().setValue(0.0);
        viewportTableRecord.getViewDirection().getYValue().setValue(0.0);
        viewportTableRecord.getViewDirection().getZValue().setValue(1.0);
        viewportTableRecord.getViewTarget().getXValue().setValue(0.0);
        viewportTableRecord.getViewTarget().getYValue().setValue(0.0);
        viewportTableRecord.getViewTarget().getZValue().setValue(1.0);
        viewportTableRecord.getFrontClip().setValue(0.0);
        viewportTableRecord.getBackClip().setValue(0.0);

        viewportTableRecord.getUcsIcon().setValue((short)0);
        viewportTableRecord.getFastZoom().setValue((short)1);
        viewportTableRecord.getSnapMode().setValue((short)0);
        viewportTableRecord.getSnapIsopair().setValue((short)1);
        viewportTableRecord.getCircleZoom().setValue((short)0);
        viewportTableRecord.getGridOn().setValue((short)0);
        viewportTableRecord.getUcsVisible().setValue((short)0);

        viewportTableRecord.getViewTwist().setValue(0.0);
        viewportTableRecord.getViewHeight().setValue(0.0);

        ViewportTable viewportTable = new ViewportTable();
        viewportTable.addItem(viewportTableRecord);

        return viewportTable;
    }

    //Other tables
    private static TextStyleTable createTextStyleTable(TextStyle[] imageRefs)
    {
        TextStyleTable textStyleTable = new TextStyleTable();

        // The Standard style is added before any reference, so it is always the first entry; each
        // reference then adds its own entries through registerIn.
        TextStyleTableRecord defaultTextStyle = new TextStyleTableRecord();
        defaultTextStyle.setFontName("txt");
        defaultTextStyle.setName("Standard");
        textStyleTable.addItem(defaultTextStyle);

        for (TextStyle imageRef : imageRefs)
        {
            imageRef.registerIn(textStyleTable);
        }

        return textStyleTable;
    }

    private NamedObjectDictionary createLayerTable(TextStyle[] imageRefs)
    {
        NamedObjectDictionary namedObjectDictionary = new NamedObjectDictionary();
        // The dictionary's extras get their handle before the line-type record does, so a fresh
        // builder assigns 1 here and 2 to the record.
        namedObjectDictionary.getExtras().setOwnerName("0");
        writeHandle(namedObjectDictionary.getExtras());

        LinetypeTableRecord lineStyleRecord = new LinetypeTableRecord();
        lineStyleRecord.setName("CONTINUOUS");
        lineStyleRecord.setDescription("Solid line");
        lineStyleRecord.setAlignment((short)65);
        lineStyleRecord.setDashCount((short)0);
        lineStyleRecord.setPatternLength(0);
        // Passes the list held by the dictionary's extras to the record's shape names.
        lineStyleRecord.setShapeNames(namedObjectDictionary.getExtras().getList());
        writeHandle(lineStyleRecord);

        // Keyed by the record's own name, CONTINUOUS, which matches the line type named by the
        // default layer.
        namedObjectDictionary.addEntry(lineStyleRecord.getName(), lineStyleRecord);

        for (TextStyle imageRef : imageRefs)
        {
            // References register after CONTINUOUS, so that entry comes before theirs.
            imageRef.registerIn(namedObjectDictionary);
        }

        return namedObjectDictionary;
    }
}
