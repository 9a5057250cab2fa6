/*
 * Loads a color table file and derives from its color policies a map of adjusted RGB colors per
 * ACI index. The constructor skips a fixed header and reads the rest line by line. It keeps simple
 * name=value entries per instance and hands the aci_table, plot_style and custom_lineweight_table
 * blocks to helpers, which consume lines up to each block's closing brace. Only after the file is
 * closed does it build colorMap from colorPolicies. aciTable, colorPolicies, colorMap and
 * foregroundColor are static, so each new ColorTable overwrites what earlier ones set.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.AciPalette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextNormalizer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.SegmentCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;

import java.util.Iterator;

/**
 * Color table of an AutoCAD document.
 */
public class ColorTable {
    /// <summary>
    /// ACI color table values, keyed by color index.
    /// </summary>
    public static TextRenderer<String> aciTable = new TextRenderer<String>();

    /// <summary>
    /// Color policies keyed by ACI color index; each one holds a screen value
    /// and a color policy value.
    /// </summary>
    public static TextRenderer<ColorPolicy> colorPolicies = new TextRenderer<ColorPolicy>();

    /**
     * Per instance, unlike aciTable; it is reassigned only when the file has a
     * custom_lineweight_table block.
     */
    private TextRenderer<String> customLineweights = new TextRenderer<String>();
    /**
     * Holds scalar entries such as description and scale_factor as raw, unparsed strings.
     */
    private final DictionaryMap<String, String> properties = new DictionaryMap<String, String>();

    public static final KeyIndex propertyNames = new KeyIndex("description",
            "aci_table_available", "scale_factor", "apply_factor",
            "custom_lineweight_display_units", "aci_table", "plot_style",
            "custom_lineweight_table");

    /**
     * Rebuilt at the end of every constructor call from whatever colorPolicies holds at that
     * moment.
     */
    public static SegmentCache<byte[]> colorMap;
    /**
     * Set only when index 7 has policy 1 or 3; otherwise it keeps its earlier value, which is null
     * before any table sets it.
     */
    public static byte[] foregroundColor;

    /**
     * Initializes a new instance of the {@link ColorTable} class.
     *
     * @param sourcePath The color table file path
     */
    public ColorTable(String sourcePath) {
        FileStream2 input = DateStringValidator.open(sourcePath, 3, 1);
        try {
            // Skip the 60-byte header.
            input.seek(60L, 0);
            DxfRecord record = new DxfRecord(input, 1);
            try {
                StreamReader2 reader = new StreamReader2(record);
                try {
                    while (!reader.isEndOfStream()) {
                        String[] split = StringUtils.split(reader.readLine(),
                                new String[]{"=", "{"}, 1);
                        // Empty results are skipped, so reading split[0] below cannot go out of
                        // bounds.
                        if (split.length == 0) {
                            continue;
                        }
                        String name = split[0];
                        // The name is not trimmed here, so it must match a propertyNames entry
                        // exactly; names that match nothing fall through, and their lines are
                        // ignored.
                        switch (propertyNames.indexOf(name)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // An entry is kept only when the split yields exactly a name and a
                                // value.
                                if (split.length == 2) {
                                    properties.addItem(name, split[1]);
                                }
                                break;
                            case 5:
                                // The helper consumes the block's lines through its closing brace,
                                // so the outer loop resumes after the block.
                                aciTable = readStringTable(reader, 256);
                                break;
                            case 6:
                                // Replaces the static colorPolicies; when a file has no plot_style
                                // block, colorMap is built from the map an earlier table left or
                                // from the empty initial one.
                                readColorPolicies(reader);
                                break;
                            case 7:
                                customLineweights = readStringTable(reader, 27);
                                break;
                        }
                    }
                } finally {
                    // Released innermost first: reader, then record, then file stream, each in its
                    // own finally, so an exception part way through still releases all three.
                    reader.dispose();
                }
            } finally {
                record.dispose();
            }
        } finally {
            if (input != null) {
                input.dispose();
            }
        }
        // Runs only after the whole file is read, because the map depends on the colorPolicies
        // just loaded.
        colorMap = buildColorMap();
    }

    /**
     * Each entry line has the form "<index>{"; the part before the brace is parsed as the key, and
     * a ColorPolicy parses the following lines up to its own closing brace. The loop stops at an
     * exact "}" line or after 256 iterations, whichever comes first.
     */
    private static void readColorPolicies(StreamReader2 reader) {
        colorPolicies = new TextRenderer<ColorPolicy>();
        int index = 0;
        while (index < 256) {
            index++;
            String str = reader.readLine();
            if (StringUtils.isEqual(str, "}")) {
                break;
            }

            String[] strArr = StringUtils.split(str, new String[]{"{"}, 1);
            colorPolicies.put(TextNormalizer.parseInt(strArr[0]), new ColorPolicy(reader));
        }
    }

    /**
     * Reads "<index>=<value>" lines into a new map keyed by the parsed index. The counter runs
     * from 1 to capacity + 1, so at most capacity + 1 lines are read, for example 257 for the
     * 256-entry ACI table. An exact "}" line ends the loop early, and lines without exactly two
     * parts are skipped but still counted.
     */
    private static TextRenderer<String> readStringTable(StreamReader2 reader, int capacity) {
        TextRenderer<String> result = new TextRenderer<String>();
        int index = 0;
        while (index <= capacity) {
            index++;
            String str = reader.readLine();
            if (StringUtils.isEqual(str, "}")) {
                break;
            }

            String[] strArr = StringUtils.split(str, new String[]{"="}, 1);
            if (strArr.length != 2) {
                continue;
            }
            result.put(TextNormalizer.parseInt(strArr[0]), strArr[1]);
        }
        return result;
    }

    // Policy 1 blends the palette color towards white by the screen percentage,
    // policy 3 turns it into gray.
    private static SegmentCache<byte[]> buildColorMap() {
        SegmentCache<byte[]> colorMap = new SegmentCache<byte[]>();
        // Only the static AciPalette.colors is read below; this instance is not kept.
        new AciPalette();
        Iterator iterator = colorPolicies.iterator();
        try {
            while (iterator.hasNext()) {
                TextRenderer.Entry de = (TextRenderer.Entry) iterator.next();
                // Policy keys are shifted by one to give the ACI index, so key 6 yields index 7;
                // the byte cast wraps keys of 127 and above to negative values.
                byte colorIndex = (byte) (de.getKey() + 1);
                byte[] color = AciPalette.colors.get(colorIndex);
                ColorPolicy colorPolicy = (ColorPolicy) de.getValue();
                if (colorPolicy.getColorPolicy() == 1) {
                    // v is the complement of the screen percentage: screen 40 gives v = 0.6, so a
                    // channel of 0 becomes 0 + 0.6 × 255 = 153 and a channel of 255 stays 255.
                    // Screen 100 leaves the color unchanged, and screen 0 makes it white.
                    double v = (100 - colorPolicy.getScreen()) * 0.01;
                    byte r = TypeUtils.toClampedByte((color[0] & 255) + v * (255 - (color[0] & 255)));
                    byte g = TypeUtils.toClampedByte((color[1] & 255) + v * (255 - (color[1] & 255)));
                    byte b = TypeUtils.toClampedByte((color[2] & 255) + v * (255 - (color[2] & 255)));
                    colorMap.put(colorIndex, new byte[]{r, g, b});
                    // The mask compares the index as unsigned; for index 7 the foreground is a
                    // gray of level v × 255, so screen 40 gives 153 on each channel and screen 100
                    // gives black.
                    if ((colorIndex & 0xFF) == 7) {
                        byte l = TypeUtils.toClampedByte(v * 255);
                        foregroundColor = new byte[]{l, l, l};
                    }
                }
                // Checked separately from policy 1; a policy other than 1 or 3 adds no entry, so
                // colorMap has no color for that index.
                if (colorPolicy.getColorPolicy() == 3) {
                    // The luma weights sum to about 1, so white (255, 255, 255) maps to about 255
                    // and pure red to about 76.
                    byte gray = TypeUtils.toClampedByte((0.2989 * (color[0] & 255) + 0.5870 * (color[1] & 255) + 0.1140 * (color[2] & 255)));
                    colorMap.put(colorIndex, new byte[]{gray, gray, gray});
                    if ((colorIndex & 0xFF) == 7) {
                        // Under policy 3 the foreground for index 7 is black whatever the screen
                        // value.
                        foregroundColor = new byte[]{0, 0, 0};
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; otherwise nothing is
            // released.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return colorMap;
    }
}
