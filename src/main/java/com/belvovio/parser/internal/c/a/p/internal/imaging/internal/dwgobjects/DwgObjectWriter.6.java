package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.core.cad.port.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.AlignedDimensionObjectContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.AnnotScaleObjectContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.AnnotScaleValuesContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.ObjectContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.dxf.GroupCodes;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.dynamicblocks.BlockAlignmentParameter;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.dynamicblocks.BlockMoveAction;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.export.ObjectExporter;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.fields.FieldChild;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.fields.FieldObject;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.objects.VbaProject;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.objects.WipeoutVariables;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.runtime.TypeChecks;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sections.SectionGeometrySettings;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sections.SectionManager;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sections.SectionTypeSettings;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sunstudy.SunStudy;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sunstudy.SunStudyDatePair;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.underlays.UnderlayDefinition;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.values.BooleanGroupValue;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.values.GroupValue;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.values.StringGroupValue;
import com.belvovio.parser.internal.core.cad.port.internal.io.TextStreamWriter;
import com.belvovio.parser.internal.core.cad.port.internal.lang.Disposable;
import com.belvovio.parser.internal.core.cad.port.internal.output.OutputWriter;

import java.util.Iterator;

/**
 * DWG object writer.
 */
public class DwgObjectWriter implements ObjectExporter {
    private final OutputWriter writer;
    private final WriterContext context;
    private final int version;

    private void writeSectionDefinition(SectionTypeSettings settings, TextStreamWriter stream) {
        writeValue(stream, settings.getStartMarker());
        writeValue(stream, settings.getSectionType());
        writeValue(stream, settings.getGenerationOptions());
        writeValue(stream, settings.getSourceObjectCount());
        // Source objects are written as code 330 entries after the count, so the count written
        // just before should match the number of items in the list.
        Iterator iterator = settings.getSourceObjects().iterator();
        try {
            while (iterator.hasNext()) {
                StringGroupValue item = (StringGroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(330), formatValue(item));
            }
        } finally {
            // Iterators that hold resources are released once the loop ends
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, settings.getDestinationBlock());
        writeValue(stream, settings.getDestinationFile());
        writeValue(stream, settings.getGeometrySettingsCount());
        writeValue(stream, settings.getGeometrySettingsMarker());
        // Geometry settings go after their count and marker and before the end marker, so the
        // section definition stays enclosed by its start and end markers.
        writeGeometrySettings(settings.getGeometrySettings(), stream);
        writeValue(stream, settings.getEndMarker());
    }

    private void writeSectionProperties(SectionGeometrySettings settings, TextStreamWriter stream) {
        writeValue(stream, settings.getSectionType());
        writeValue(stream, settings.getGeometryCount());
        writeValue(stream, settings.getBitFlags());
        writeValue(stream, settings.getColor());
        writeValue(stream, settings.getLayerName());
        writeValue(stream, settings.getLinetypeName());
        writeValue(stream, settings.getLinetypeScale());
        writeValue(stream, settings.getPlotStyleName());
        writeValue(stream, settings.getLineWeight());
        writeValue(stream, settings.getFaceTransparency());
        writeValue(stream, settings.getEdgeTransparency());
        writeValue(stream, settings.getHatchPatternType());
        writeValue(stream, settings.getHatchPatternName());
        writeValue(stream, settings.getHatchAngle());
        writeValue(stream, settings.getHatchScale());
        writeValue(stream, settings.getHatchSpacing());
        writeValue(stream, settings.getEndMarker());
    }

    private void writeSectionManager(SectionManager manager, TextStreamWriter stream) {
        // Each writeMappedValue call takes its value from the given getter and files it under the
        // AcDbSectionManager subclass.
        writeMappedValue(manager.subclassValues, stream, 70, format(manager.getRequiresFullUpdate()), "AcDbSectionManager");
        writeMappedValue(manager.subclassValues, stream, 90, formatValue(manager.getSectionCount()), "AcDbSectionManager");
        Iterator iterator = manager.getSections().iterator();
        try {
            while (iterator.hasNext()) {
                StringGroupValue item = (StringGroupValue) iterator.next();
                // Section entries are written as raw values under code 330, not passed through
                // formatValue.
                writeNonEmptyString(stream, GroupCodes.groupCode(330), item.getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, manager.getTail());
    }

    private void writeSunStudy(SunStudy study, TextStreamWriter stream) {
        writeMappedValue(study.subclassValues, stream, 90, formatValue(study.getVersion()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 1, formatValue(study.getName()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 2, formatValue(study.getDescription()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 70, format(study.getEnabled()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 3, formatValue(study.getSheet()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 290, format(study.getShadows()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 4, formatValue(study.getPath()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 291, format(study.getDaylight()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 91, formatValue(study.getDate()), "AcDbSunStudy");
        Iterator iterator = study.getDates().iterator();
        try {
            while (iterator.hasNext()) {
                SunStudyDatePair item = (SunStudyDatePair) iterator.next();
                // Each date pair writes two entries, first then second, and each uses the code
                // stored with it.
                writeNonEmptyString(stream, GroupCodes.groupCode(item.getFirst().getCode()), item.getFirst().getValue());
                writeNonEmptyString(stream, GroupCodes.groupCode(item.getSecond().getCode()), item.getSecond().getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeMappedValue(study.subclassValues, stream, 292, format(study.getVisible()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 93, formatValue(study.getHours()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 94, formatValue(study.getMinutes()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 95, formatValue(study.getSeconds()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 73, format(study.getAnimated()), "AcDbSunStudy");
        Iterator flagIterator = study.getFlags().iterator();
        try {
            while (flagIterator.hasNext()) {
                BooleanGroupValue item = (BooleanGroupValue) flagIterator.next();
                // Each flag keeps its stored group code and is written as its unboxed boolean
                // value, so a null value here would throw.
                writeNonEmptyString(stream, GroupCodes.groupCode(item.getCode()), format(item.getValue().booleanValue()));
            }
        } finally {
            if (TypeChecks.isInstanceOf(flagIterator, Disposable.class)) {
                ((Disposable) flagIterator).dispose();
            }
        }
        writeMappedValue(study.subclassValues, stream, 340, formatValue(study.getSource()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 341, formatValue(study.getTarget()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 342, formatValue(study.getCamera()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 74, format(study.getLocked()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 75, format(study.getHidden()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 76, format(study.getFrozen()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 77, format(study.getPrinted()), "AcDbSunStudy");
        // Scale, width and height go through format() rather than formatValue(), as the boolean
        // fields do.
        writeMappedValue(study.subclassValues, stream, 40, format(study.getScale()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 293, format(study.getWidth()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 294, format(study.getHeight()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 343, formatValue(study.getOwner()), "AcDbSunStudy");
        // The tail is written last, after every field of the AcDbSunStudy subclass.
        writeValue(stream, study.getTail());
    }

    private void writeVbaProject(VbaProject project, TextStreamWriter stream) {
        writeMappedValue(project.subclassValues, stream, 90, format(project.getVersion()), "AcDbVbaProject");
        // Binary data sits between the version and the tail.
        writeBinaryData(project.getData(), stream);
        writeValue(stream, project.getTail());
    }

    private void writeWipeoutVariables(WipeoutVariables variables, TextStreamWriter stream) {
        writeMappedValue(variables.subclassValues, stream, 90, formatValue(variables.getDisplayFrame()), "AcDbWipeoutVariables");
        writeMappedValue(variables.subclassValues, stream, 70, format(variables.getClipping()), "AcDbWipeoutVariables");
        writeValue(stream, variables.getTail());
    }

    private void writeUnderlayDefinition(UnderlayDefinition underlay, TextStreamWriter stream) {
        // The file name and layer name are written as raw string values under codes 1 and 2.
        writeMappedValue(underlay.subclassValues, stream, 1, underlay.getFileName().getValue(), "AcDbUnderlayDefinition");
        writeMappedValue(underlay.subclassValues, stream, 2, underlay.getLayerName().getValue(), "AcDbUnderlayDefinition");
        writeValue(stream, underlay.getTail());
    }

    private void writeAnnotScaleObjectContext(AnnotScaleObjectContextData context, TextStreamWriter stream) {
        // The base context data goes out before the subclass marker and the scale values, as in
        // the other context data writers.
        writeObjectContextData(context, stream);
        writeNonEmptyString(stream, GroupCodes.groupCode(100), "AcDbAnnotScaleObjectContextData");
        Iterator iterator = context.getScales().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue scale = (GroupValue) iterator.next();
                // Each scale keeps its own group code, so the order and codes follow the list as
                // stored.
                writeNonEmptyString(stream, GroupCodes.groupCode(scale.getCode()), formatValue(scale));
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, context.getTail());
    }

    private void writeAnnotScaleObjectContextWithValues(AnnotScaleValuesContextData base, TextStreamWriter stream) {
        // The base context data is written first, ahead of the subclass marker, so its codes 70
        // and 290 lead the object.
        writeObjectContextData(base, stream);
        String sub = "AcDbAnnotScaleObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub);
        // Each value is read back from the AcDbAnnotScaleObjectContextData entry of subclassValues
        // and then written through the same map, so that entry must already exist before this
        // method runs.
        writeMappedValue(base.subclassValues, stream, 340, formatValue(base.subclassValues.get_Item(sub).getValue(340)), sub);
        writeMappedValue(base.subclassValues, stream, 70, formatValue(base.subclassValues.get_Item(sub).getValue(70)), sub);
        // Codes 10, 20 and 30, and then 11, 21 and 31, are written as X, Y, Z triples, so each
        // group stays together in that order.
        writeMappedValue(base.subclassValues, stream, 10, formatValue(base.subclassValues.get_Item(sub).getValue(10)), sub);
        writeMappedValue(base.subclassValues, stream, 20, formatValue(base.subclassValues.get_Item(sub).getValue(20)), sub);
        writeMappedValue(base.subclassValues, stream, 30, formatValue(base.subclassValues.get_Item(sub).getValue(30)), sub);
        writeMappedValue(base.subclassValues, stream, 11, formatValue(base.subclassValues.get_Item(sub).getValue(11)), sub);
        writeMappedValue(base.subclassValues, stream, 21, formatValue(base.subclassValues.get_Item(sub).getValue(21)), sub);
        writeMappedValue(base.subclassValues, stream, 31, formatValue(base.subclassValues.get_Item(sub).getValue(31)), sub);
        writeMappedValue(base.subclassValues, stream, 40, formatValue(base.subclassValues.get_Item(sub).getValue(40)), sub);
        writeMappedValue(base.subclassValues, stream, 41, formatValue(base.subclassValues.get_Item(sub).getValue(41)), sub);
        writeMappedValue(base.subclassValues, stream, 42, formatValue(base.subclassValues.get_Item(sub).getValue(42)), sub);
        writeMappedValue(base.subclassValues, stream, 43, formatValue(base.subclassValues.get_Item(sub).getValue(43)), sub);
        writeMappedValue(base.subclassValues, stream, 71, formatValue(base.subclassValues.get_Item(sub).getValue(71)), sub);
        writeValue(stream, base.getTail());
    }

    private void writeObjectContextData(ObjectContextData base, TextStreamWriter stream) {
        // Both values are read from the AcDbObjectContextData entry, so subclassValues must hold
        // that key for every context data object passed in.
        writeMappedValue(base.subclassValues, stream, 70, formatValue(base.subclassValues.get_Item("AcDbObjectContextData").getValue(70)), "AcDbObjectContextData");
        writeMappedValue(base.subclassValues, stream, 290, formatValue(base.subclassValues.get_Item("AcDbObjectContextData").getValue(290)), "AcDbObjectContextData");
    }

    private void writeDimensionObjectContext(AlignedDimensionObjectContextData contextData, TextStreamWriter stream) {
        writeObjectContextData(contextData, stream);
        // Three subclass markers follow one another here: AcDbAnnotScaleObjectContextData with
        // only code 340, then AcDbDimensionObjectContextData, then
        // AcDbAlignedDimensionObjectContextData, and each group is read from its own subclass
        // entry.
        String sub1 = "AcDbAnnotScaleObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub1);
        writeMappedValue(contextData.subclassValues, stream, 340, formatValue(contextData.subclassValues.get_Item(sub1).getValue(340)), sub1);
        String sub = "AcDbDimensionObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub);
        writeMappedValue(contextData.subclassValues, stream, 2, formatValue(contextData.subclassValues.get_Item(sub).getValue(2)), sub);
        writeMappedValue(contextData.subclassValues, stream, 293, formatValue(contextData.subclassValues.get_Item(sub).getValue(293)), sub);
        writeMappedValue(contextData.subclassValues, stream, 10, formatValue(contextData.subclassValues.get_Item(sub).getValue(10)), sub);
        writeMappedValue(contextData.subclassValues, stream, 20, formatValue(contextData.subclassValues.get_Item(sub).getValue(20)), sub);
        writeMappedValue(contextData.subclassValues, stream, 294, formatValue(contextData.subclassValues.get_Item(sub).getValue(294)), sub);
        writeMappedValue(contextData.subclassValues, stream, 140, formatValue(contextData.subclassValues.get_Item(sub).getValue(140)), sub);
        writeMappedValue(contextData.subclassValues, stream, 298, formatValue(contextData.subclassValues.get_Item(sub).getValue(298)), sub);
        writeMappedValue(contextData.subclassValues, stream, 291, formatValue(contextData.subclassValues.get_Item(sub).getValue(291)), sub);
        writeMappedValue(contextData.subclassValues, stream, 70, formatValue(contextData.subclassValues.get_Item(sub).getValue(70)), sub);
        writeMappedValue(contextData.subclassValues, stream, 292, formatValue(contextData.subclassValues.get_Item(sub).getValue(292)), sub);
        writeMappedValue(contextData.subclassValues, stream, 71, formatValue(contextData.subclassValues.get_Item(sub).getValue(71)), sub);
        writeMappedValue(contextData.subclassValues, stream, 280, formatValue(contextData.subclassValues.get_Item(sub).getValue(280)), sub);
        writeMappedValue(contextData.subclassValues, stream, 295, formatValue(contextData.subclassValues.get_Item(sub).getValue(295)), sub);
        writeMappedValue(contextData.subclassValues, stream, 296, formatValue(contextData.subclassValues.get_Item(sub).getValue(296)), sub);
        writeMappedValue(contextData.subclassValues, stream, 297, formatValue(contextData.subclassValues.get_Item(sub).getValue(297)), sub);
        String sub2 = "AcDbAlignedDimensionObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub2);
        // Codes 11, 21 and 31 are the X, Y and Z parts of one point, so they are written together
        // in that order.
        writeMappedValue(contextData.subclassValues, stream, 11, formatValue(contextData.subclassValues.get_Item(sub2).getValue(11)), sub2);
        writeMappedValue(contextData.subclassValues, stream, 21, formatValue(contextData.subclassValues.get_Item(sub2).getValue(21)), sub2);
        writeMappedValue(contextData.subclassValues, stream, 31, formatValue(contextData.subclassValues.get_Item(sub2).getValue(31)), sub2);
        writeValue(stream, contextData.getTail());
    }

    private void writeFieldEntity(FieldObject field, TextStreamWriter stream) {
        // The label is written straight to the stream under code 1 rather than through the
        // AcDbField subclass map, so it is not looked up in subclassValues.
        writeNonEmptyString(stream, GroupCodes.groupCode(1), field.getLabel().getValue());
        writeMappedValue(field.subclassValues, stream, 2, field.getCode().getValue(), "AcDbField");
        // Codes 2 and 3 both take the value from getCode(), so the same text is written twice
        // under two group codes.
        writeMappedValue(field.subclassValues, stream, 3, field.getCode().getValue(), "AcDbField");
        writeValue(stream, field.getFormat());
        Iterator iterator = field.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                StringGroupValue item = (StringGroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(360), item.getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The count under code 97 is written after the code 360 items and before the code 331
        // handles, so the order of these lists is fixed.
        writeMappedValue(field.subclassValues, stream, 97, formatValue(field.getCount()), "AcDbField");
        Iterator handleIterator = field.getHandles().iterator();
        try {
            while (handleIterator.hasNext()) {
                StringGroupValue handle = (StringGroupValue) handleIterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(331), handle.getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(handleIterator, Disposable.class)) {
                ((Disposable) handleIterator).dispose();
            }
        }
        writeValue(stream, field.getNotes());
        writeValue(stream, field.getOwnerHandle());
        writeValue(stream, field.getTextHandle());
        writeValue(stream, field.getValueHandle());
        writeValue(stream, field.getFlagHandle());
        writeValue(stream, field.getSizeHandle());
        // The value count under code 93 comes before the child records, and each child also writes
        // its own code 93 weight.
        writeMappedValue(field.subclassValues, stream, 93, formatValue(field.getValueCount()), "AcDbField");
        writeFieldChildren(field.getChildren(), stream);
        writeMappedValue(field.subclassValues, stream, 301, field.getEvaluator().getValue(), "AcDbField");
        writeMappedValue(field.subclassValues, stream, 9, field.getStatus().getValue(), "AcDbField");
        // The flags are unboxed to int, so a null flag value throws here.
        writeMappedValue(field.subclassValues, stream, 98, format(field.getFlags().getValue().intValue()), "AcDbField");
        writeValue(stream, field.getTail());
    }

    private void writeFieldChildren(ObjectList<FieldChild> items, TextStreamWriter stream) {
        // An empty list writes nothing here, and with one child that child is both first and last,
        // so it takes the code 7 branch.
        for (int i = 0; i < items.size(); i++) {
            // The last child is written under group code 7, the others under 6
            if (i == items.size() - 1) {
                writeNonEmptyString(stream, GroupCodes.groupCode(7), items.get_Item(i).getFlagRef().getValue());
            } else {
                writeNonEmptyString(stream, GroupCodes.groupCode(6), items.get_Item(i).getTextValue().getValue());
            }
            writeNonEmptyString(stream, GroupCodes.groupCode(93), format(items.get_Item(i).getWeight().getValue().intValue()));
            writeNonEmptyString(stream, GroupCodes.groupCode(90), format(items.get_Item(i).getHandleRef().getValue().intValue()));
            writeValue(stream, items.get_Item(i).getHandleA());
            writeValue(stream, items.get_Item(i).getHandleB());
            writeValue(stream, items.get_Item(i).getHandleC());
            writeValue(stream, items.get_Item(i).getHandleD());
            writeValue(stream, items.get_Item(i).getSizeRef());
            // Each child's binary data sits between its size reference and its key reference.
            writeBinaryData(items.get_Item(i).getBinaryData().getBytes(), stream);
            writeValue(stream, items.get_Item(i).getKeyRef());
            writeValue(stream, items.get_Item(i).getOwnerRef());
            writeValue(stream, items.get_Item(i).getFlagRef2());
            writeValue(stream, items.get_Item(i).getValueRef());
        }
    }

    private void writeBlockAlignmentParameter(BlockAlignmentParameter parameter, TextStreamWriter stream) {

        // The shared block parameter fields go first, and then the AcDbBlockAlignmentParameter
        // marker opens this subclass's values.
        writeBlockParameter(parameter, stream);

        writeNonEmptyString(stream, GroupCodes.groupCode(100), "AcDbBlockAlignmentParameter");
        Iterator iterator = parameter.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue parameterValue = (GroupValue) iterator.next();
                // Values keep their stored group codes and list order.
                writeNonEmptyString(stream, GroupCodes.groupCode(parameterValue.getCode()), formatValue(parameterValue));
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, parameter.getTail());
    }

    private void writeBlockMoveAction(BlockMoveAction action, TextStreamWriter stream) {
        // The shared block action fields go first, and then the AcDbBlockMoveAction marker opens
        // this subclass's values.
        writeBlockAction(action, stream);

        writeNonEmptyString(stream, GroupCodes.groupCode(100), "AcDbBlockMoveAction");
        Iterator iterator = action.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue parameterValue = (GroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(parameterValue.getCode()), formatValue(parameterValue));
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, action.getTail());
    }
}
