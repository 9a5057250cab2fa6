package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadenums.CadConstants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CellStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CellStyleMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgTableEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.HandleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectReferenceList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RasterVariables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SectionViewStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.StyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.Settings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.IblBackgroundObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.RenderEnvironmentObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.DisplaySettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.VisualStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeCheck;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.CodeArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * DWG object writer.
 */
public class DwgObjectWriter implements DwgEntityWriter {
    /**
     * Each write method below emits its fields in a fixed order, usually ending with the owner
     * handle. The order is part of the output layout, so reordering, adding or removing a call
     * shifts every later field.
     */
    private final DataStream writer;
    private final Layout context;

    /**
     * Render environment fields are written first, then the subclass marker, then the remaining
     * fields, and the owner handle comes last. Fields before the marker and fields after it belong
     * to different sections, so no call may move across the marker.
     */
    private void writeAnnotScaleObjectContextWithValues(RenderEnvironmentObject env, DwgOutputStream writer) {
        writeValue(writer, env.getSunHandle());
        writeValue(writer, env.getSunName());
        writeValue(writer, env.getShadowValue());
        writeValue(writer, env.getAmbientValue());
        writeValue(writer, env.getDiffuseValue());
        writeValue(writer, env.getSpecularValue());
        writeValue(writer, env.getHorizonName());
        writeValue(writer, env.getGroundName());
        writeValue(writer, env.getSkyHandle());
        writeValue(writer, env.getFogValue());
        // This subclass marker splits the sequence into two parts. The fields above it are always
        // written before it, and the fields below it after it.
        writeNamedString(writer, "100", "AcDbRapidRTRenderSettings");
        writeValue(writer, env.getCameraHandle());
        writeValue(writer, env.getTimeValue());
        writeValue(writer, env.getEnvironmentHandle());
        writeValue(writer, env.getLightHandle());
        writeValue(writer, env.getSunAngle());
        writeValue(writer, env.getSkyAngle());
        writeValue(writer, env.getFogDensity());
        writeValue(writer, env.getFogRange());
        writeValue(writer, env.getShadowValue());
        writeValue(writer, env.getOwnerHandle());
    }

    /**
     * Writes the visual style fields in a fixed order, ending with the owner handle.
     */
    private void writeBlockAlignmentGrip(VisualStyleObject style, DwgOutputStream writer) {
        writeValue(writer, style.getFaceHandle());
        writeValue(writer, style.getEdgeHandle());
        writeValue(writer, style.getHatchHandle());
        writeValue(writer, style.getFlagValue());
        writeValue(writer, style.getStyleName());
        writeValue(writer, style.getShadowHandle());
        writeValue(writer, style.getLightHandle());
        writeValue(writer, style.getFadeValue());
        writeValue(writer, style.getFringeValue());
        writeValue(writer, style.getOwnerHandle());
    }

    /**
     * Writes the display settings fields in a fixed order, ending with the owner handle.
     */
    private void writeBlockActionWithBasePoint(DisplaySettingsObject settings, DwgOutputStream writer) {
        writeValue(writer, settings.getViewHandle());
        writeValue(writer, settings.getGridValue());
        writeValue(writer, settings.getSnapValue());
        writeValue(writer, settings.getEdgeWidth());
        writeValue(writer, settings.getEdgeOffset());
        writeValue(writer, settings.getEdgeScale());
        writeValue(writer, settings.getOpacity());
        writeValue(writer, settings.getBrightness());
        writeValue(writer, settings.getContrast());
        writeValue(writer, settings.getSaturation());
        writeValue(writer, settings.getSilhouetteValue());
        writeValue(writer, settings.getStyleName());
        writeValue(writer, settings.getOwnerHandle());
    }

    /**
     * The sampling and depth fields come before the marker, and everything after the marker
     * follows it in this exact order. The owner handle is always the last field.
     */
    private void writeBlockParameter(Settings settings, DwgOutputStream writer) {
        writeValue(writer, settings.getSamplingMin());
        writeValue(writer, settings.getSamplingMax());
        writeValue(writer, settings.getSamplingFilter());
        writeValue(writer, settings.getMaxReflectionDepth());
        writeValue(writer, settings.getMaxRayDepth());
        writeValue(writer, settings.getMaxShadowDepth());
        writeValue(writer, settings.getFilterWidth());
        writeValue(writer, settings.getShadowSamples());
        writeValue(writer, settings.getMaxRefractionDepth());
        // This subclass marker separates the leading sampling and depth fields from the rest. Keep
        // each getter on the same side of the marker.
        writeNamedString(writer, "100", "AcDbMentalRayRenderSettings");
        writeValue(writer, settings.getGammaValue());
        writeValue(writer, settings.getSceneScale());
        writeValue(writer, settings.getFinalGatherValue());
        writeValue(writer, settings.getFinalGatherRays());
        writeValue(writer, settings.getFinalGatherDepth());
        writeValue(writer, settings.getPhotonSearch());
        writeValue(writer, settings.getPhotonMode());
        writeValue(writer, settings.getCausticsValue());
        writeValue(writer, settings.getGlobalIllumValue());
        writeValue(writer, settings.getImageFormat());
        writeValue(writer, settings.getOutputWidth());
        writeValue(writer, settings.getOutputHeight());
        writeValue(writer, settings.getPixelAspect());
        writeValue(writer, settings.getAspectRatio());
        writeValue(writer, settings.getEnvironmentFlag());
        writeValue(writer, settings.getShadowFlag());
        writeValue(writer, settings.getDitherFlag());
        writeValue(writer, settings.getMotionBlur());
        writeValue(writer, settings.getFieldRender());
        writeValue(writer, settings.getBucketSize());
        writeValue(writer, settings.getGeometryTolerance());
        writeValue(writer, settings.getThreadCount());
        writeValue(writer, settings.getMemoryLimit());
        writeValue(writer, settings.getProgressInterval());
        writeValue(writer, settings.getCacheSize());
        writeValue(writer, settings.getTileOrder());
        writeValue(writer, settings.getPassCount());
        writeValue(writer, settings.getDenoiseValue());
        writeValue(writer, settings.getExposureValue());
        writeValue(writer, settings.getToneMapping());
        writeValue(writer, settings.getSaturationLevel());
        writeValue(writer, settings.getContrastLevel());
        writeValue(writer, settings.getWhitePoint());
        writeValue(writer, settings.getBlackPoint());
        writeValue(writer, settings.getLensShift());
        writeValue(writer, settings.getFocalLength());
        writeValue(writer, settings.getCameraBlur());
        writeValue(writer, settings.getDepthOfField());
        writeValue(writer, settings.getAperture());
        writeValue(writer, settings.getShutterSpeed());
        writeValue(writer, settings.getIsoValue());
        writeValue(writer, settings.getColorProfile());
        writeValue(writer, settings.getRenderRegion());
        writeValue(writer, settings.getRegionBounds());
        writeValue(writer, settings.getOwnerHandle());
    }

    /**
     * Writes the background fields in a fixed order, ending with the owner handle.
     */
    private void writeAnnotScaleObjectContext(IblBackgroundObject ibl, DwgOutputStream writer) {
        writeValue(writer, ibl.getBackgroundHandle());
        writeValue(writer, ibl.getLightingValue());
        writeValue(writer, ibl.getBackgroundName());
        writeValue(writer, ibl.getIntensity());
        writeValue(writer, ibl.getRotationValue());
        writeValue(writer, ibl.getTextureValue());
        writeValue(writer, ibl.getOwnerHandle());
    }

    /**
     * Display mode and print mode are each written as the same triple: owner handle, source name,
     * then value. Both getters are called without a null check, so a style missing either mode
     * fails here.
     */
    private void writeStyleEntry(StyleEntry style, DwgOutputStream writer) {
        writeValue(writer, style.getName());
        writeValue(writer, style.getDescription());
        writeValue(writer, style.getDisplayMode().getOwnerHandle());
        writeValue(writer, style.getDisplayMode().getSourceName());
        writeValue(writer, style.getDisplayMode().getValue());
        writeValue(writer, style.getPrintMode().getOwnerHandle());
        writeValue(writer, style.getPrintMode().getSourceName());
        writeValue(writer, style.getPrintMode().getValue());
        writeValue(writer, style.getFlags());
        writeValue(writer, style.getOwnerHandle());
    }

    /**
     * Writes the map header, then one block per cell style. Each cell style may contain a nested
     * border block, which in turn may contain optional text-style and data-style blocks and a
     * numbered entry list. Every block opens with a BEGIN marker and closes with a matching END
     * marker built from the same name, so the two must be changed together.
     */
    private void writeCellStyleMap(CellStyleMap styleMap, String key, DwgOutputStream writer)
    {
        // The header value is always written, even when the map holds no cell styles.
        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5A), formatValue(styleMap.dictionary.get_Item("AcDbCellStyleMap").getValue(0x5A)));
        // With no cell styles, only the header above is written.
        if (styleMap.getCellStyles().size() > 0)
        {
            Iterator iterator = styleMap.getCellStyles().iterator();
            // The finally block disposes the iterator even when a write throws partway through the
            // styles.
            try
            {
                while (iterator.hasNext())
                {
                    CellStyle style = (CellStyle) iterator.next();
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12c), EnumNames.getName(CadConstants.class, 0x5cL));
                    // A cell style without a border style skips the whole border block. Its own
                    // BEGIN/END block below is still written.
                    if (style.getBorderStyle() != null)
                    {
                        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x57L), "BEGIN" }));
                        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(style.getBorderStyle().dictionary.get_Item("").getValue(0x5a)), 0, 3, 6);
                        // The border dictionary is written in slices chosen by code lists, here,
                        // at the 0xab and 0x5e calls below, and interleaved with the nested
                        // blocks. Which code sits in which slice decides where that field lands
                        // relative to the nested blocks.
                        writeTableEntries(writer, style.getBorderStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 170, 0x5b, 0x5c, 0x3e, 0x5d })));
                        // The text-style block sits between the first two slices of border fields
                        // and is omitted entirely when there is no text style.
                        if (style.getBorderStyle().getTextStyle() != null)
                        {
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12c), EnumNames.getName(CadConstants.class, 0x58L));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x58L), "BEGIN" }));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(style.getBorderStyle().getTextStyle().dictionary.get_Item("").getValue(0x5a)), 0, 3, 6);
                            // Only entries whose codes are in this list are written from the
                            // text-style dictionary.
                            writeTableEntries(writer, style.getBorderStyle().getTextStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 90, 0x5b, 0x5c, 0x5d, 300, 40, 140, 0x5e, 0x3e, 340, 0x90 })));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x58L), "END" }));
                        }
                        writeTableEntries(writer, style.getBorderStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0xab })));
                        // The data-style block is omitted when there is no data style. Otherwise
                        // its tags are copied through one by one, in iteration order, with their
                        // own codes.
                        if (style.getBorderStyle().getDataStyle() != null)
                        {
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12d), EnumNames.getName(CadConstants.class, 0x59L));
                            // The END marker below uses the same name as this BEGIN, so the pair
                            // matches.
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5bL), "BEGIN" }));
                            Iterator tagIterator = style.getBorderStyle().getDataStyle().getTags().iterator();
                            try
                            {
                                while (tagIterator.hasNext())
                                {
                                    DxfTag tag = (DxfTag) tagIterator.next();
                                    writeNonEmptyString(writer, GroupCodeFactory.getCode(tag.getCode()), tag.getValue());
                                }
                            }
                            finally
                            {
                                if (TypeCheck.isInstance(tagIterator, Disposable.class))
                                {
                                    ((Disposable) tagIterator).dispose();
                                }
                            }
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5bL), "END" }));
                        }
                        writeTableEntries(writer, style.getBorderStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0x5e })));
                        // A fresh counter is created for each cell style, so entry numbering
                        // restarts at 1 for every style.
                        IntProperty flag = new IntProperty();
                        flag.setValue(1);
                        ObjectList entries = style.getBorderStyle().getEntries();
                        // Each border entry is preceded by its counter value. For three entries,
                        // the values 1, 2 and 4 are written before the first, second and third
                        // entries.
                        for (int i = 0; i < entries.size(); i++)
                        {
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5f), formatValue(flag));
                            DwgTableEntry entry = (DwgTableEntry) entries.get_Item(i);
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12e), EnumNames.getName(CadConstants.class, 90L));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 90L), "BEGIN" }));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(entry.dictionary.get_Item("").getValue(0x5a)), 0, 3, 6);
                            writeTableEntries(writer, entry.dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0x5b, 0x3e, 0x5c, 340, 0x5d, 40 })));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 90L), "END" }));
                            // Each following entry gets the next power of two as its flag
                            flag.setValue(flag.getValue() * 2);
                        }
                        // Closes the border block opened with the same name at the start of this
                        // branch.
                        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x57L), "END" }));
                    }
                    // The cell style's own block always follows its border block, if one was
                    // written.
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5cL), "BEGIN" }));
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(style.dictionary.get_Item("").getValue(0x5a)));
                    writeTableEntries(writer, style.dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0x5b, 300 })));
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5cL), "END" }));
                }
            }
            finally
            {
                // Disposal runs only when the iterator implements Disposable. Plain iterators are
                // left as they are.
                if (TypeCheck.isInstance(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Writes every value stored under the key in iteration order, then the owner handle last.
     */
    private void writeObjectReferences(ObjectReferenceList references, String key, DwgOutputStream stream) {
        Iterator iterator = references.dictionary.get_Item(key).iterator();
        try {
            while (iterator.hasNext()) {
                writeValue(stream, (PropertyValue) ((CollectionEntry) iterator.next()).getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeValue(stream, references.getOwnerHandle());
    }

    /**
     * Each entry's key is used as its group code and must be an Integer, or the cast throws.
     * Entries are written in iteration order, followed by the owner handle.
     */
    private void writeHandleList(HandleList handles, DwgOutputStream stream)
    {
        Iterator iterator = handles.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                CollectionEntry entry = (CollectionEntry) iterator.next();
                // The key cast assumes Integer keys. Any other key type throws ClassCastException
                // here.
                writeNonEmptyString(stream, GroupCodeFactory.getCode(((Integer) entry.getKey()).intValue()), formatValue((PropertyValue) entry.getValue()));
            }
        }
        finally
        {
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        writeValue(stream, handles.getOwnerHandle());
    }

    /**
     * Handles stored under the key come first, then the subclass marker, then the coded entries,
     * and the owner handle last.
     */
    private void writeSectionViewStyle(SectionViewStyle style, String key, DwgOutputStream stream) {
        Iterator iterator = style.dictionary.get_Item(key).iterator();
        try {
            while (iterator.hasNext()) {
                writeValue(stream, (PropertyValue) ((ResourceMap.Entry) iterator.next()).getHandle());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The marker must come after the handle list and before the coded entries.
        writeNamedString(stream, "100", "AcDbSectionViewStyle");

        Iterator entryIterator = style.getEntries().iterator();
        try
        {
            while (entryIterator.hasNext())
            {
                CollectionEntry entry = (CollectionEntry) entryIterator.next();
                // As with handle lists, each entry's key is used as its group code and must be an
                // Integer.
                writeNonEmptyString(stream, GroupCodeFactory.getCode(((Integer) entry.getKey()).intValue()), formatValue((PropertyValue) entry.getValue()));
            }
        }
        finally
        {
            if (TypeCheck.isInstance(entryIterator, Disposable.class))
            {
                ((Disposable) entryIterator).dispose();
            }
        }

        writeValue(stream, style.getOwnerHandle());
    }

    /**
     * The version is formatted as an int, and the next three fields as shorts. Each field has its
     * own fixed code, and the owner handle comes last.
     */
    private void writeIntegerFields(RasterVariables vars, DwgOutputStream stream) {
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x5a), formatInt(vars.getVersion()));
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x46), formatShort(vars.getDisplayFlags()));
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x47), formatShort(vars.getImageQuality()));
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x48), formatShort(vars.getUnits()));
        writeValue(stream, vars.getOwnerHandle());
    }

    /**
     * Writes every value stored under the key in iteration order, then the owner handle.
     */
    private void writeReferenceList(BaseSettings settings, String key, DwgOutputStream stream) {
        Iterator iterator = settings.values.get_Item(key).iterator();
        try {
            while (iterator.hasNext()) {
                writeValue(stream, (PropertyValue) ((CollectionEntry) iterator.next()).getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, settings.getOwnerHandle());
    }
}
