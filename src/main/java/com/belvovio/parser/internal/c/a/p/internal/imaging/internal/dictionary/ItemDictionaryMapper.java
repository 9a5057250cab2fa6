/*
 * Reads and rewrites a dictionary-structured text record stored as raw bytes in an ItemDictionary,
 * using key names and template bytes taken from a DwgObject that is built once from the first
 * dictionary parsed. On the write path, saveItem parses the bytes, replaces one item's text, style
 * runs and paragraph runs, serializes the dictionary and stores the result back. On the read path,
 * readStyles, readParagraphs and the readDefault methods turn parsed dictionaries into TextStyle
 * and ParagraphFormat objects through fillStyle and fillLayer. A set of static search helpers
 * walks nested dictionaries and lists and builds dotted key paths to values whose text equals a
 * search value. Every instance method that calls getKeys needs load or saveItem to have run first,
 * because keys stays null until then.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.collections.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.collections.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeyValuePair;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.TextConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.engine.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.engine.DictionaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphFormat;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.engine.TextStyleBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.ArrayHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.IntegerHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.EngineDataSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.Pair;
import com.belvovio.parser.internal.imaging.internal.rotation.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typing.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

import java.util.Iterator;
import java.util.List;

/**
 * Holds one piece of state, the keys object, so an instance stays tied to the key set of the first
 * dictionary it parsed.
 */
public class ItemDictionaryMapper {

    /**
     * Supplies every key name and template byte array used below; null until initKeys runs, and
     * never replaced once set.
     */
    private DwgObject keys;

    public final DwgObject getKeys() {
        return keys;
    }

    private void setKeys(DwgObject value) {
        keys = value;
    }

    /**
     * Parses the item's bytes only to build the keys; the parsed dictionary is not kept, and a
     * second call leaves the existing keys unchanged.
     */
    public final void load(ItemDictionary itemDictionary) {
        initKeys(parse(itemDictionary));
    }

    /**
     * Returns the full dotted paths of all matches joined end to end; for example, a match at B
     * inside A, plus a top-level match at C, gives "A.B; C; ". The string that collectMatches
     * returns is ignored, and only the foundTexts list is used.
     */
    private static String concatenateMatchPaths(GenericDictionary<String, Object> dictionary, String path) {
        GenericList matches = new GenericList<>();
        collectMatches(dictionary, path, matches, "");
        String result = StringHelper.EMPTY;
        Iterator it = matches.iterator();
        try {
            while (it.hasNext()) {
                result = StringHelper.concat(result, (String) it.next());
            }
        } finally {
            // Disposes the iterator only when it implements Disposable; this runs even if a cast
            // in the loop throws.
            if (TypeHelper.implementsType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return result;
    }

    /**
     * Builds the keys from the given dictionary only on the first call, so later dictionaries with
     * different keys do not change them.
     */
    private void initKeys(GenericDictionary<String, Object> dictionary) {
        if (getKeys() == null) {
            setKeys(ItemDictionary.createKeys(dictionary));
        }
    }

    /**
     * Produces the nested key/value tree of the item; the cast assumes the reader returns a
     * GenericDictionary for input that starts with "<<".
     */
    public static GenericDictionary<String, Object> parse(ItemDictionary itemDictionary) {
        byte[] data = itemDictionary.getData();
        // Wrap the raw data in "<<" ... ">>" so it reads as a single dictionary.
        byte[] buffer = new byte[data.length + 4];
        // Example: 10 data bytes give a 14-byte buffer, with "<<" at 0 to 1, the data at 2 to 11
        // and ">>" at 12 to 13.
        buffer[0] = '<';
        buffer[1] = '<';
        buffer[buffer.length - 2] = '>';
        buffer[buffer.length - 1] = '>';
        // Copies the data into the middle of the buffer, between the two two-byte markers, without
        // touching the markers.
        ArrayHelper.copy(data, 0, buffer, 2, data.length);
        ByteStream reader = new ByteStream(buffer);
        DictionaryReader dictionaryReader = new DictionaryReader(reader);
        return (GenericDictionary) dictionaryReader.read();
    }

    /**
     * Does a full round trip: parse, make sure the keys exist, rewrite the item at index, then
     * replace the item's data with the new bytes. Parsing comes before initKeys so that the keys
     * can be built from this same dictionary when none exist yet.
     */
    public final void saveItem(ItemDictionary itemDictionary, int index, String text, Pair<TextFrame, Integer>[] frames, Pair<ParagraphProperties, Integer>[] selections) {
        GenericDictionary dictionary = parse(itemDictionary);
        initKeys(dictionary);
        byte[] data = serializeItem(dictionary, index, text, frames, selections);
        itemDictionary.setData(data);
    }

    /**
     * Changes the parsed tree in place and returns the serialized bytes without their outer
     * markers. The style and paragraph arrays decide how many runs the item will have after the
     * write.
     */
    private byte[] serializeItem(Object objects, int index, String text, Pair<TextFrame, Integer>[] frames, Pair<ParagraphProperties, Integer>[] selections) {
        // Converts the text, then encodes it into the byte form that the serializer stores under
        // the text key.
        byte[] text2 = EngineDataSerializer.encodeText(TextConverter.convert(text));

        // index picks one entry of the items list; only that entry is changed, and the other items
        // are written back as they were parsed.
        Object itemKey = DictionaryReader.getList(objects, getKeys().getItemsKey()).get_Item(index);
        DictionaryReader.setValue(itemKey, getKeys().getTextKey(), text2);
        // Style runs are written before paragraph runs, and each writer only touches its own list
        // under the item.
        writeStyleEntries(frames, itemKey);
        writeEntries(selections, itemKey);

        // Serializes the whole tree, including the changes made above, not just the edited item.
        byte[] itemDictionaryBytes = EngineDataSerializer.serialize(objects);
        // Strip the surrounding "<<" and ">>" added by parse.
        byte[] data = new byte[itemDictionaryBytes.length - 4];
        // Drops two bytes from each end, which undoes the wrapping added in parse. Example: 20
        // serialized bytes give 16, copied from offsets 2 to 17.
        System.arraycopy(itemDictionaryBytes, 2, data, 0, data.length);
        return data;
    }

    /**
     * Makes the paragraph-run list exactly as long as entries, then writes each entry's run length
     * and paragraph properties into the matching run dictionary.
     */
    private void writeEntries(Pair<ParagraphProperties, Integer>[] entries, Object itemObject) {
        GenericList entryList = DictionaryReader.getList(itemObject, getKeys().getParagraphRunsKey());
        // Trims extra runs from the end. removeRange receives a start and a count: 5 runs and 3
        // entries gives removeRange(3, 2), which drops runs 3 and 4.
        if (entryList.size() > entries.length) {
            entryList.removeRange(entries.length, entryList.size() - entries.length);
        }
        // Pads a short list. With 2 runs and 4 entries, two runs are appended, each parsed anew
        // from the template bytes.
        if (entryList.size() < entries.length) {
            for (int entryIndex = entryList.size(); entryIndex < entries.length; entryIndex++) {
                // Creates a new ByteStream on each pass, so each appended run is read from the
                // start of the template.
                ByteStream reader = new ByteStream(getKeys().getParagraphRunTemplate());
                entryList.addItem(new DictionaryReader(reader).read());
            }
        }
        // After the resize, the list size equals entries.length, so entries[entryIndex] stays in
        // range.
        for (int entryIndex = 0; entryIndex < entryList.size(); entryIndex++) {
            GenericDictionary entryItem = (GenericDictionary) entryList.get_Item(entryIndex);
            // When the sheet value is not a dictionary, it is set to the integer 1 and this run
            // gets no length or properties from its entry.
            if (TypeHelper.tryCast(DictionaryReader.getValue(entryItem, getKeys().getParagraphSheetKey()), GenericDictionary.class) == null) {
                DictionaryReader.setValue(entryItem, getKeys().getParagraphSheetKey(), Integer.valueOf(1));
            } else {
                // getSecond is stored as the run length, and getFirst supplies the property values
                // written below.
                DictionaryReader.setValue(entryItem, getKeys().getParagraphRunLengthKey(), entries[entryIndex].getSecond());
                GenericDictionary properties = DictionaryReader.getDictionary(entryItem, getKeys().getParagraphPropertiesKey());

                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(0), Integer.valueOf(entries[entryIndex].getFirst().getInt0()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(1), Double.valueOf(entries[entryIndex].getFirst().getDouble1()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(2), Double.valueOf(entries[entryIndex].getFirst().getDouble2()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(3), Double.valueOf(entries[entryIndex].getFirst().getDouble3()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(4), Double.valueOf(entries[entryIndex].getFirst().getDouble4()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(5), Double.valueOf(entries[entryIndex].getFirst().getDouble5()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(9), Boolean.valueOf(entries[entryIndex].getFirst().getFlag9()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(10), Integer.valueOf(entries[entryIndex].getFirst().getInt10()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(11), Integer.valueOf(entries[entryIndex].getFirst().getInt11()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(12), Integer.valueOf(entries[entryIndex].getFirst().getInt12()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(13), Integer.valueOf(entries[entryIndex].getFirst().getInt13()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(14), Double.valueOf(entries[entryIndex].getFirst().getDouble14()));
                // List-valued properties are written as a GenericList of Doubles that holds every
                // element of the array.
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(17), toList(entries[entryIndex].getFirst().getDoubles17()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(19), toList(entries[entryIndex].getFirst().getDoubles19()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(21), Boolean.valueOf(entries[entryIndex].getFirst().getFlag21()));
                DictionaryReader.setValue(properties, getKeys().getParagraphPropertyKey(29), Boolean.valueOf(entries[entryIndex].getFirst().getFlag29()));
            }
        }
    }

    /**
     * Boxes each double in array order. An empty array gives an empty list.
     */
    private static Object toList(double[] array) {
        GenericList list = new GenericList<>();
        for (double value : array) {
            list.addItem(Double.valueOf(value));
        }
        return list;
    }

    /**
     * Works like writeEntries for style runs: it resizes the style-run list to styles.length using
     * the style-run template, then writes each run's length and style properties.
     */
    private void writeStyleEntries(Pair<TextFrame, Integer>[] styles, Object itemObject) {
        GenericList styleList = DictionaryReader.getList(itemObject, getKeys().getStyleRunsKey());
        // Start-and-count removal: 6 runs and 4 styles gives removeRange(4, 2).
        if (styleList.size() > styles.length) {
            styleList.removeRange(styles.length, styleList.size() - styles.length);
        }
        if (styleList.size() < styles.length) {
            for (int styleIndex = styleList.size(); styleIndex < styles.length; styleIndex++) {
                ByteStream reader = new ByteStream(getKeys().getStyleRunTemplate());
                styleList.addItem(new DictionaryReader(reader).read());
            }
        }
        // Every run, including runs kept from the parsed data, has each listed property
        // overwritten, so values already in the record are replaced.
        for (int styleIndex = 0; styleIndex < styleList.size(); styleIndex++) {
            Object styleItem = styleList.get_Item(styleIndex);
            // The integer half of each pair becomes the run's length value.
            DictionaryReader.setValue(styleItem, getKeys().getStyleRunLengthKey(), styles[styleIndex].getSecond());
            GenericDictionary styleEntryDictionary = DictionaryReader.getDictionary(styleItem, getKeys().getStyleDataKey());
            TextFrame itemBounds = styles[styleIndex].getFirst();

            // Rounds to 9 decimal places before storing, so 12.0000000004 is written as 12.0.
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(1), Double.valueOf(MathHelper.round(itemBounds.getDouble1(), 9)));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(8), Integer.valueOf(itemBounds.getInt8()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(4), Boolean.valueOf(itemBounds.getFlag4()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(5), Double.valueOf(itemBounds.getDouble5()));
            // Each color is written as a full dictionary built from the color template, not as a
            // plain value.
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(53), toColorDictionary(itemBounds.getColor53()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(54), toColorDictionary(itemBounds.getColor54()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(70), Integer.valueOf(itemBounds.getInt70()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(88), Boolean.valueOf(itemBounds.getFlag88()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(2), Boolean.valueOf(itemBounds.getFlag2()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(3), Boolean.valueOf(itemBounds.getFlag3()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(13), Integer.valueOf(itemBounds.getInt13()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(9), Double.valueOf(itemBounds.getDouble9()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(12), Integer.valueOf(itemBounds.getInt12()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(11), Integer.valueOf(itemBounds.getInt11()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(0), Integer.valueOf(itemBounds.getInt0()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(18), Boolean.valueOf(itemBounds.getFlag18()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(19), Boolean.valueOf(itemBounds.getFlag19()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(20), Boolean.valueOf(itemBounds.getFlag20()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(38), Integer.valueOf(itemBounds.getInt38()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(7), Double.valueOf(itemBounds.getDouble7()));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(6), Double.valueOf(itemBounds.getDouble6()));
            // Stored as the integer 2 when set and 0 otherwise; fillStyle reads it back as true
            // only for 2, so a stored 1 reads as false.
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(16), Integer.valueOf(itemBounds.getFlag16() ? 2 : 0));
            // Stored as 1 or 0; fillStyle treats only 1 as true.
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(15), Integer.valueOf(itemBounds.getFlag15() ? 1 : 0));
            DictionaryReader.setValue(styleEntryDictionary, getKeys().getStylePropertyKey(23), Boolean.valueOf(itemBounds.getFlag23()));
        }
    }

    /**
     * Builds a color dictionary by parsing the color template and filling the first four slots of
     * its value list with alpha, red, green and blue, each scaled to the range 0 to 1. It assumes
     * the template has the color key, a values list under it and at least four values.
     */
    private Object toColorDictionary(Color color) {
        ByteStream reader = new ByteStream(getKeys().getColorTemplate());
        DictionaryReader dictionaryReader = new DictionaryReader(reader);
        GenericDictionary dictionary = (GenericDictionary) dictionaryReader.read();
        // Navigates template, then color key, then values key; both casts expect the template to
        // have that exact nesting.
        GenericDictionary colorDict2 = (GenericDictionary) dictionary.get_Item(getKeys().getColorKey());
        GenericList values = (GenericList) colorDict2.get_Item(getKeys().getColorValuesKey());
        // Alpha is not rounded: 128 gives 128/255 = 0.50196... Masking with 0xff keeps the low
        // eight bits, so a signed byte of -1 counts as 255 and maps to 1.0.
        values.set_Item(0, Double.valueOf((color.getA() & 0xff) / 255.0));
        // Red, green and blue are rounded to 2 places: 128 gives 0.50196..., which is stored as
        // 0.5.
        values.set_Item(1, Double.valueOf(MathHelper.round((color.getR() & 0xff) / 255.0, 2)));
        values.set_Item(2, Double.valueOf(MathHelper.round((color.getG() & 0xff) / 255.0, 2)));
        values.set_Item(3, Double.valueOf(MathHelper.round((color.getB() & 0xff) / 255.0, 2)));
        return dictionary;
    }

    /**
     * Starts a search at the root with an empty path and returns the path text gathered from this
     * map, as built by collectMatches.
     */
    protected static String findTextInMap(GenericDictionary<String, Object> map, Object findText, List<String> foundTexts) {
        return collectMatches(map, findText, GenericList.fromJava(foundTexts), "");
    }

    // Walks the map depth-first and stops at the first entry whose value matches findText.
    private static String collectMatches(GenericDictionary<String, Object> map, Object findText, GenericList<String> foundTexts, String mapPath) {
        // Nested dictionaries and lists are searched before each entry's own value is compared. A
        // nested match is added to returnText but does not end this level; only a direct match
        // here ends it. Example: with {A: {B: "x"}} and findText "x", the inner call adds "A.B; "
        // to foundTexts and returns "B; ", and the outer call then returns "A.B; ". Entries are
        // compared by toString, so any value whose text equals findText's text matches.
        String returnText = StringHelper.EMPTY;
        Iterator it = map.iterator();
        try {
            KeyValuePair item;
            do {
                if (!it.hasNext()) {
                    return returnText;
                }
                item = (KeyValuePair) it.next();
                Object value = item.getValue();
                if (TypeHelper.isInstance(value, GenericDictionary.class)) {
                    // The key plus "." is used twice: appended to mapPath so found paths are full,
                    // and put in front of the nested result so returnText holds paths relative to
                    // this map.
                    String mapKey = StringHelper.concatAll(new String[]{(String) item.getKey(), "."});
                    String nestedText = collectMatches((GenericDictionary) value, findText, foundTexts, StringHelper.concatAll(new String[]{mapPath, mapKey}));
                    if (!StringHelper.isNullOrEmpty(nestedText)) {
                        returnText = StringHelper.concat(returnText, StringHelper.concatAll(new String[]{mapKey, nestedText}));
                    }
                }
                if (TypeHelper.isInstance(value, GenericList.class)) {
                    String listKey = StringHelper.concatAll(new String[]{(String) item.getKey(), "."});
                    String nestedText = collectListMatches((GenericList) value, findText, foundTexts, StringHelper.concatAll(new String[]{mapPath, listKey}));
                    if (!StringHelper.isNullOrEmpty(nestedText)) {
                        returnText = StringHelper.concat(returnText, StringHelper.concatAll(new String[]{listKey, nestedText}));
                    }
                }
            } while (!StringHelper.areEqual(item.getValue().toString(), findText.toString()));
            // A direct match ends its path with "; ". foundTexts gets the full path, while the
            // caller gets the local path added to whatever nested paths came before.
            String fullKey = StringHelper.concatAll(new String[]{(String) item.getKey(), "; "});
            foundTexts.addItem(StringHelper.concatAll(new String[]{mapPath, fullKey}));
            return StringHelper.concatAll(new String[]{returnText, fullKey});
        } finally {
            if (TypeHelper.implementsType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * List counterpart of findTextInMap: it starts with an empty path and returns the path text
     * gathered from the list.
     */
    protected static String findTextInList(List<Object> list, Object findText, List<String> foundTexts) {
        return collectListMatches(GenericList.fromJava(list), findText, GenericList.fromJava(foundTexts), "");
    }

    // Walks the list depth-first and stops at the first item that matches findText.
    private static String collectListMatches(GenericList<Object> list, Object findText, GenericList<String> foundTexts, String listPath) {
        // Same walk as collectMatches, but path parts are made from the item index. Nested steps
        // are written "item=N." and a direct match ends with "Item=N; ". Because indexOf returns
        // the first equal item, duplicate items report the index of the first one.
        String returnText = StringHelper.EMPTY;
        Iterator it = list.iterator();
        try {
            Object item;
            do {
                if (!it.hasNext()) {
                    return returnText;
                }
                item = it.next();
                if (TypeHelper.isInstance(item, GenericDictionary.class)) {
                    // Example: a dictionary at position 2 gives the path part "item=2.".
                    String listKey = StringHelper.concatAll(new String[]{"item=", IntegerHelper.toText(list.indexOf(item)), "."});
                    String nestedText = collectMatches((GenericDictionary) item, findText, foundTexts, StringHelper.concatAll(new String[]{listPath, listKey}));
                    if (!StringHelper.isNullOrEmpty(nestedText)) {
                        returnText = StringHelper.concat(returnText, StringHelper.concatAll(new String[]{listKey, nestedText}));
                    }
                }
                if (TypeHelper.isInstance(item, GenericList.class)) {
                    String listKey = StringHelper.concatAll(new String[]{"item=", IntegerHelper.toText(list.indexOf(item)), "."});
                    String nestedText = collectListMatches((GenericList) item, findText, foundTexts, StringHelper.concatAll(new String[]{listPath, listKey}));
                    if (!StringHelper.isNullOrEmpty(nestedText)) {
                        returnText = StringHelper.concat(returnText, StringHelper.concatAll(new String[]{listKey, nestedText}));
                    }
                }
            } while (!StringHelper.areEqual(item.toString(), findText.toString()));
            // Example: a matching item at position 0 adds listPath + "Item=0; " to foundTexts.
            String listKey = StringHelper.concatAll(new String[]{"Item=", IntegerHelper.toText(list.indexOf(item)), "; "});
            foundTexts.addItem(StringHelper.concatAll(new String[]{listPath, listKey}));
            return StringHelper.concatAll(new String[]{returnText, listKey});
        } finally {
            if (TypeHelper.implementsType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Returns the object itself when it is an instance of type; otherwise it returns whatever
     * TypeHelper.getDefault gives for that class.
     */
    private static <T> T castTo(Class<T> type, Object object) {
        if (TypeHelper.isInstance(object, type)) {
            return (T) object;
        }
        return (T) TypeHelper.getDefault(type);
    }

    /**
     * Builds a jagged array with one row per entry of the items list and one ParagraphFormat per
     * paragraph run in that entry. Each ParagraphFormat gets paragraphProperties as its parent
     * before any values are read.
     */
    private ParagraphFormat[][] readParagraphs(GenericDictionary<String, Object> dictionary, ParagraphProperties paragraphProperties) {
        GenericList layerList = DictionaryReader.getList(dictionary, getKeys().getItemsKey());
        GenericList levels = new GenericList<>();
        for (int y = 0; y < layerList.size(); y++) {
            Object layerItem = layerList.get_Item(y);
            GenericList paragraphLevels = new GenericList<>();

            GenericList layers = DictionaryReader.getList(layerItem, getKeys().getParagraphRunsKey());
            for (int x = 0; x < layers.size(); x++) {
                ParagraphFormat formatting = new ParagraphFormat();

                formatting.setParent(paragraphProperties);
                GenericDictionary layerDictionary = (GenericDictionary) layers.get_Item(x);
                // Properties are read only when the sheet value is a dictionary; other runs keep
                // the default formatting.
                Object item = DictionaryReader.getValue(layerDictionary, getKeys().getSheetKey());
                if (TypeHelper.tryCast(item, GenericDictionary.class) != null) {
                    GenericDictionary tileDictionary = DictionaryReader.getDictionary(layerDictionary, getKeys().getSheetDataKey());
                    GenericDictionary properties = null;
                    // The main properties key wins when both keys are present; the fallback key is
                    // used only when the main key is missing.
                    if (tileDictionary.containsKey(getKeys().getPropertiesKey())) {
                        properties = TypeHelper.tryCast(DictionaryReader.getValue(tileDictionary, getKeys().getPropertiesKey()), GenericDictionary.class);
                    } else if (tileDictionary.containsKey(getKeys().getFallbackPropertiesKey())) {
                        properties = TypeHelper.tryCast(DictionaryReader.getValue(tileDictionary, getKeys().getFallbackPropertiesKey()), GenericDictionary.class);
                    }
                    // A properties value that does not cast to a dictionary leaves properties
                    // null, and the run keeps its defaults.
                    if (properties != null) {
                        fillLayer(formatting, properties);
                    }
                }
                // Every run adds one element, filled or not, so each row's length matches its run
                // count.
                paragraphLevels.addItem(formatting);
            }
            // Each row becomes its own array; rows can differ in length.
            levels.addItem(paragraphLevels.toArray(new ParagraphFormat[0]));
        }
        return (ParagraphFormat[][]) levels.toArray(new ParagraphFormat[0][0]);
    }

    /**
     * Builds a parentless TextStyle from the dictionary found under the default style key.
     */
    private TextFrame readDefaultStyle(GenericDictionary<String, Object> dictionary) {
        return createStyle(DictionaryReader.getDictionary(dictionary, getKeys().getDefaultStyleKey()));
    }

    /**
     * Builds a ParagraphFormat from the dictionary under the default paragraph key, or an unfilled
     * one when that value is not a dictionary.
     */
    private ParagraphFormat readDefaultParagraph(GenericDictionary<String, Object> dictionary) {
        return createParagraph(DictionaryReader.getDictionary(dictionary, getKeys().getDefaultParagraphKey()));
    }

    private ParagraphFormat createParagraph(GenericDictionary<String, Object> dictionary) {
        ParagraphFormat textProperty = new ParagraphFormat();
        // When the value does not cast to a dictionary, an unfilled ParagraphFormat is returned
        // and fillLayer is not called.
        if (TypeHelper.tryCast(dictionary, GenericDictionary.class) == null) {
            return textProperty;
        }
        fillLayer(textProperty, dictionary);
        return textProperty;
    }

    /**
     * Copies each paragraph property present in the dictionary onto the target; missing keys leave
     * the current values as they are. It reads the same numbered keys that writeEntries writes,
     * plus 18.
     */
    private void fillLayer(ParagraphProperties paragraphProperties, GenericDictionary<String, Object> dictionary) {
        String key = getKeys().getParagraphPropertyKey(0);
        // castTo keeps values of the expected boxed type; other values come back as
        // TypeHelper.getDefault(Integer.class) before intValue is called.
        if (dictionary.containsKey(key)) {
            paragraphProperties.setInt0(castTo(Integer.class, dictionary.get_Item(key)).intValue());
        }
        key = getKeys().getParagraphPropertyKey(1);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setDouble1(castTo(Double.class, dictionary.get_Item(key)).doubleValue());
        }
        key = getKeys().getParagraphPropertyKey(2);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setDouble2(castTo(Double.class, dictionary.get_Item(key)).doubleValue());
        }
        key = getKeys().getParagraphPropertyKey(3);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setDouble3(castTo(Double.class, dictionary.get_Item(key)).doubleValue());
        }
        key = getKeys().getParagraphPropertyKey(4);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setDouble4(castTo(Double.class, dictionary.get_Item(key)).doubleValue());
        }
        key = getKeys().getParagraphPropertyKey(5);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setDouble5(castTo(Double.class, dictionary.get_Item(key)).doubleValue());
        }
        key = getKeys().getParagraphPropertyKey(9);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setFlag9(castTo(Boolean.class, dictionary.get_Item(key)).booleanValue());
        }
        key = getKeys().getParagraphPropertyKey(10);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setInt10(castTo(Integer.class, dictionary.get_Item(key)).intValue());
        }
        key = getKeys().getParagraphPropertyKey(11);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setInt11(castTo(Integer.class, dictionary.get_Item(key)).intValue());
        }
        key = getKeys().getParagraphPropertyKey(12);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setInt12(castTo(Integer.class, dictionary.get_Item(key)).intValue());
        }
        key = getKeys().getParagraphPropertyKey(13);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setInt13(castTo(Integer.class, dictionary.get_Item(key)).intValue());
        }
        key = getKeys().getParagraphPropertyKey(14);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setDouble14(castTo(Double.class, dictionary.get_Item(key)).doubleValue());
        }
        key = getKeys().getParagraphPropertyKey(17);
        if (dictionary.containsKey(key)) {
            // List properties are kept only when the value is a GenericList, and only its first
            // three elements are read, unboxed as doubles; the list needs at least three elements.
            GenericList colorList = TypeHelper.tryCast(dictionary.get_Item(key), GenericList.class);
            if (colorList != null) {
                paragraphProperties.setDoubles17(new double[]{TypeHelper.unbox(colorList.get_Item(0), double.class).doubleValue(), TypeHelper.unbox(colorList.get_Item(1), double.class).doubleValue(), TypeHelper.unbox(colorList.get_Item(2), double.class).doubleValue()});
            }
        }
        key = getKeys().getParagraphPropertyKey(18);
        if (dictionary.containsKey(key)) {
            GenericList colorList = TypeHelper.tryCast(dictionary.get_Item(key), GenericList.class);
            if (colorList != null) {
                paragraphProperties.setDoubles18(new double[]{TypeHelper.unbox(colorList.get_Item(0), double.class).doubleValue(), TypeHelper.unbox(colorList.get_Item(1), double.class).doubleValue(), TypeHelper.unbox(colorList.get_Item(2), double.class).doubleValue()});
            }
        }
        key = getKeys().getParagraphPropertyKey(19);
        if (dictionary.containsKey(key)) {
            GenericList colorList = TypeHelper.tryCast(dictionary.get_Item(key), GenericList.class);
            if (colorList != null) {
                paragraphProperties.setDoubles19(new double[]{TypeHelper.unbox(colorList.get_Item(0), double.class).doubleValue(), TypeHelper.unbox(colorList.get_Item(1), double.class).doubleValue(), TypeHelper.unbox(colorList.get_Item(2), double.class).doubleValue()});
            }
        }
        key = getKeys().getParagraphPropertyKey(21);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setFlag21(castTo(Boolean.class, dictionary.get_Item(key)).booleanValue());
        }
        key = getKeys().getParagraphPropertyKey(29);
        if (dictionary.containsKey(key)) {
            paragraphProperties.setFlag29(castTo(Boolean.class, dictionary.get_Item(key)).booleanValue());
        }
    }

    /**
     * Mirror of readParagraphs for styles: one row per item and one TextStyle per style run. Each
     * TextStyle gets frameStyle as its parent and is filled from the run's style-data dictionary.
     */
    private TextStyle[][] readStyles(GenericDictionary<String, Object> dictionary, TextFrame frameStyle) {
        GenericList styleItemList = DictionaryReader.getList(dictionary, getKeys().getItemsKey());
        GenericList groups = new GenericList<>();
        for (int y = 0; y < styleItemList.size(); y++) {
            GenericList items = new GenericList<>();
            // Each item entry is read through the style-runs key, the same key writeStyleEntries
            // writes to.
            GenericList styles = DictionaryReader.getList(styleItemList.get_Item(y), getKeys().getStyleRunsKey());
            for (int x = 0; x < styles.size(); x++) {
                GenericDictionary styleDictionary = DictionaryReader.getDictionary(styles.get_Item(x), getKeys().getStyleDataKey());
                TextStyle style = new TextStyle();
                // The parent is set before fillStyle, so a run's own values are applied to a style
                // that is already linked to its frame.
                style.setParent(frameStyle);
                fillStyle(style, styleDictionary);
                items.addItem(style);
            }
            groups.addItem(items.toArray(new TextStyle[0]));
        }
        return (TextStyle[][]) groups.toArray(new TextStyle[0][0]);
    }

    /**
     * Builds a parentless TextStyle filled from the dictionary; the dictionary is used directly,
     * without a cast check.
     */
    private TextStyle createStyle(GenericDictionary<String, Object> dictionary) {
        TextStyle textStyle = new TextStyle();
        fillStyle(textStyle, dictionary);
        return textStyle;
    }

    /**
     * Copies each style property present in the dictionary onto graphicsState; missing keys leave
     * current values. It reads the numbered keys written by writeStyleEntries.
     */
    private void fillStyle(TextStyleBase graphicsState, GenericDictionary<String, Object> dictionary) {
        // Reads the field directly instead of calling getKeys; the result is the same object.
        DwgObject keys = this.keys;
        String key = keys.getStylePropertyKey(1);
        if (dictionary.containsKey(key)) {
            graphicsState.setDouble1(TypeHelper.unbox(dictionary.get_Item(key), double.class).doubleValue());
        }

        key = keys.getStylePropertyKey(8);
        if (dictionary.containsKey(key)) {
            graphicsState.setInt8(TypeHelper.unbox(dictionary.get_Item(key), int.class).intValue());
        }

        key = keys.getStylePropertyKey(4);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag4(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }

        key = keys.getStylePropertyKey(5);
        if (dictionary.containsKey(key)) {
            graphicsState.setDouble5(TypeHelper.unbox(dictionary.get_Item(key), double.class).doubleValue());
        }

        key = keys.getStylePropertyKey(53);
        if (dictionary.containsKey(key)) {
            graphicsState.setColor53(DictionaryReader.getColor(dictionary.get_Item(key), keys.getColorKey()).Clone());
        }

        key = keys.getStylePropertyKey(54);
        if (dictionary.containsKey(key)) {
            graphicsState.setColor54(DictionaryReader.getColor(dictionary.get_Item(key), keys.getColorKey()).Clone());
        }

        key = keys.getStylePropertyKey(70);
        if (dictionary.containsKey(key)) {
            graphicsState.setInt70(TypeHelper.unbox(dictionary.get_Item(key), int.class).intValue());
        }

        key = keys.getStylePropertyKey(88);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag88(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }

        key = keys.getStylePropertyKey(2);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag2(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }

        key = keys.getStylePropertyKey(3);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag3(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }

        // Cast straight to Integer, so the stored value must already be an Integer, unlike the
        // unbox calls used for the other keys.
        key = keys.getStylePropertyKey(13);
        if (dictionary.containsKey(key)) {
            graphicsState.setInt13(((Integer) dictionary.get_Item(key)).intValue());
        }

        key = keys.getStylePropertyKey(9);
        if (dictionary.containsKey(key)) {
            graphicsState.setDouble9(EngineDataSerializer.toDouble(dictionary.get_Item(key)));
        }

        key = keys.getStylePropertyKey(12);
        if (dictionary.containsKey(key)) {
            graphicsState.setInt12(((Integer) dictionary.get_Item(key)).intValue());
        }

        key = keys.getStylePropertyKey(11);
        if (dictionary.containsKey(key)) {
            graphicsState.setInt11(((Integer) dictionary.get_Item(key)).intValue());
        }

        key = keys.getStylePropertyKey(0);
        if (dictionary.containsKey(key)) {
            graphicsState.setInt0(TypeHelper.unbox(dictionary.get_Item(key), int.class).intValue());
        }

        key = keys.getStylePropertyKey(18);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag18(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }

        key = keys.getStylePropertyKey(20);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag20(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }

        key = keys.getStylePropertyKey(38);
        if (dictionary.containsKey(key)) {
            graphicsState.setInt38(TypeHelper.unbox(dictionary.get_Item(key), int.class).intValue());
        }

        key = keys.getStylePropertyKey(7);
        if (dictionary.containsKey(key)) {
            graphicsState.setDouble7(TypeHelper.unbox(dictionary.get_Item(key), double.class).doubleValue());
        }

        key = keys.getStylePropertyKey(6);
        if (dictionary.containsKey(key)) {
            graphicsState.setDouble6(TypeHelper.unbox(dictionary.get_Item(key), double.class).doubleValue());
        }

        key = keys.getStylePropertyKey(16);
        if (dictionary.containsKey(key)) {
            // An integer stored as a flag: only 2 means true, which matches the 2-or-0 encoding in
            // writeStyleEntries.
            graphicsState.setFlag16(TypeHelper.unbox(dictionary.get_Item(key), int.class).intValue() == 2);
        }

        key = keys.getStylePropertyKey(15);
        if (dictionary.containsKey(key)) {
            // Only 1 means true, which matches the 1-or-0 encoding in writeStyleEntries.
            graphicsState.setFlag15(TypeHelper.unbox(dictionary.get_Item(key), int.class).intValue() == 1);
        }

        key = keys.getStylePropertyKey(19);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag19(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }

        key = keys.getStylePropertyKey(23);
        if (dictionary.containsKey(key)) {
            graphicsState.setFlag23(TypeHelper.unbox(dictionary.get_Item(key), boolean.class).booleanValue());
        }
    }

}
