/*
 * Keeps a store's named-property mapping as three byte streams: 8-byte entries, 16-byte GUID
 * records and length-prefixed names. Bucket properties sit beside the streams, and all of them
 * live in one properties collection that is saved back to the store. A caller either runs create()
 * to build a fresh mapping from a fixed list, or runs initialize() to load the existing streams
 * and other properties, then mapNamedProperties() to give named properties tags, then write() to
 * save. Every registration goes through addNamedProperty. It gets the property-set index from
 * encodingIndex, appends an entry to the entry stream and adds the entry's bytes to a bucket
 * property chosen by EntryStream.addEntry. Tags given to properties are 32768 plus the entry's
 * position in the entry stream.
 */
package com.belvovio.parser.internal.lib.email.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.lib.email.mapi.system.Array;
import com.belvovio.parser.internal.lib.email.mapi.system.BitConverter;
import com.belvovio.parser.internal.lib.email.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.lib.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.lib.email.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.email.mapi.system.exceptions.ArgumentNullException;

import java.util.Iterator;

/**
 * An instance has no streams until create() or initialize() runs. mapNamedProperties() and write()
 * read the streams and the properties collection, so one of those two methods must be called
 * first.
 */
class NamedPropertyWriter {

    /**
     * Store the streams are read from and saved to; the constructor guarantees it is not null.
     */
    private final PropertyStore store;
    private NamedPropertyWriter.EntryStream entryStream;
    private NamedPropertyWriter.GuidStream guidStream;
    private NamedPropertyWriter.StringStream stringStream;
    /**
     * Holds the non-stream properties read from the store together with the bucket properties
     * built by addOrAppend; write() and create() add the stream properties to it just before
     * saving.
     */
    private MapiPropertyCollection properties;
    /**
     * Property sets found at positions 0, 1 and 2 of this table get the fixed GUID indices 0, 1
     * and 2 from encodingIndex, so they are never appended to the GUID stream.
     */
    private static final GuidTable GUID_TABLE = new GuidTable(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * A null store is rejected at once; the streams are left unset until create() or initialize().
     */
    public NamedPropertyWriter(PropertyStore store) {
        if (store == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        this.store = store;
    }

    /**
     * Gives each MapiNamedProperty in the collection a tag taken from its entry's position. It
     * reuses an entry that matches by number or by name, or registers a new one. Names of string
     * entries are first filled in from the string stream so the name comparison below has
     * something to compare.
     */
    public final void mapNamedProperties(MapiPropertyCollection properties) {
        // Entries are 8 bytes each, so a 40-byte stream gives 5 and the first new entry gets
        // position 5.
        int nextIndex = this.entryStream.getData().length / 8;
        List<MapiNamedProperty> entries = this.entryStream.readEntries();
        this.stringStream.resolveNames(entries);
        // Collected into a separate list first so the collection is not changed while its values
        // are being iterated.
        List<MapiNamedProperty> namedProperties = new List<>();
        Iterator iterator = properties.getValues().iterator();
        while (iterator.hasNext()) {
            // Properties that are not named properties give null and stay in the collection
            // untouched.
            MapiNamedProperty property = TypeHelper.castOrNull((MapiProperty) iterator.next(), MapiNamedProperty.class);
            if (property != null) {
                namedProperties.addItem(property);
            }
        }

        // Each is removed under its old tag because it is re-added under a new tag below;
        // otherwise one property would sit under two tags.
        Iterator removeIterator = namedProperties.iterator();
        while (removeIterator.hasNext()) {
            properties.remove(((MapiNamedProperty) removeIterator.next()).getTag());
        }

        for (MapiNamedProperty property : namedProperties) {
            boolean found = false;
            for (MapiNamedProperty entry : entries) {
                // Numeric match: same number, a kind-0 entry, and the GUID stored at the entry's
                // GUID index equal to the property's GUID.
                if (entry.nameIdentifier == property.nameIdentifier && entry.getKind() == 0
                        && Guid.areEqual(this.guidStream.getGuid(entry.guidIndex), property.getGuid())) {
                    // Because + binds before &, this is (32768 + position) & 0xffff; position 5
                    // gives 32773, which is passed to makeTag with the property's data type.
                    long tag = ByteArrays.makeTag(32768 + (entry.propertyIndex & 0xffff) & 0xffff, property.getDataType() & 0xffff)
                            & 0xffffffffL;
                    property.setTag(tag);
                    properties.add(tag, property);
                    found = true;
                    break;
                }
                // String match: a kind-1 entry whose resolved name equals the property's name and
                // whose GUID index is not 0; the GUID itself is not compared in this branch.
                if (entry.getKind() != 1 || !StringHelper.areEqual(entry.getNameId(), property.getNameId()) || entry.guidIndex == 0) {
                    continue;
                }
                long tag = ByteArrays.makeTag(32768 + (entry.propertyIndex & 0xffff) & 0xffff, property.getDataType() & 0xffff)
                        & 0xffffffffL;
                property.setTag(tag);
                properties.add(tag, property);
                found = true;
                break;
            }

            if (!found) {
                // Nothing matched, so a new entry is registered at nextIndex; kind 0 registers a
                // numeric id and any other kind registers the name.
                if (property.getKind() == 0) {
                    long[] parsed = new long[]{0L};
                    // The name id is parsed as an unsigned 32-bit number with style 512 and the
                    // invariant culture; text that fails to parse registers id 0.
                    boolean failed = !NumberFormatter.tryParseUInt32(property.getNameId(), 512, CultureInfo2.getInvariantCulture(), parsed);
                    long nameId = parsed[0];
                    if (failed) {
                        nameId = 0L;
                    }

                    // The GUID goes in as a string so encodingIndex can check the fixed table
                    // before the GUID stream.
                    this.addNamedProperty(nameId, property.getGuid().toString(), nextIndex);
                } else {
                    this.addNamedProperty(property.getNameId(), property.getGuid().toString(), nextIndex);
                }

                // Re-reading the entries lets later properties in this same call match the entry
                // just added instead of registering it again.
                entries = this.entryStream.readEntries();
                // Unlike the match branches, the position is not masked here; position 7 gives
                // 32775.
                long tag = ByteArrays.makeTag(32768 + nextIndex, property.getDataType()) & 0xffffffffL;
                property.setTag(tag);
                properties.add(tag, property);
                // Advanced only for new registrations, so it keeps pointing one past the last
                // entry.
                nextIndex++;
            }
        }
    }

    /**
     * Loads the streams, then every other property stored under the same key; on an existing store
     * this must run before mapNamedProperties() and write().
     */
    public final void initialize() {
        this.loadStores();
        this.properties = this.readRemainingProperties();
    }

    /**
     * Adds the three streams' current bytes and a fixed number under fixed tags, then saves the
     * whole collection. Run it after mapNamedProperties() so the streams hold any entries that
     * call registered.
     */
    public final void write() {
        this.properties.add(65539L, MapiProperty.createMapiPropertyFromLong(65539L, 251L));
        this.properties.add(196866L, new MapiProperty(196866L, this.entryStream.getData()));
        this.properties.add(131330L, new MapiProperty(131330L, this.guidStream.getData()));
        this.properties.add(262402L, new MapiProperty(262402L, this.stringStream.getData()));
        this.store.saveProperties(this.properties, new PackedIndex(97L));
    }

    /**
     * Builds a mapping from empty streams. It resets the collection, registers a fixed list of
     * numeric and named properties in order, then adds the stream properties and passes everything
     * to the store with addProperties.
     */
    public final void create() {
        String propertySet0 = StringDecoder.decode(new byte[]{});
        String propertySet1 = StringDecoder.decode(new byte[]{});
        String propertySet2 = StringDecoder.decode(new byte[]{});
        String propertySet3 = StringDecoder.decode(new byte[]{});
        String propertySet4 = StringDecoder.decode(new byte[]{});
        String propertySet5 = StringDecoder.decode(new byte[]{});
        String propertySet6 = StringDecoder.decode(new byte[]{});
        String propertySet7 = StringDecoder.decode(new byte[]{});
        String propertySet8 = StringDecoder.decode(new byte[]{});
        String propertySet9 = StringDecoder.decode(new byte[]{});
        this.entryStream = new NamedPropertyWriter.EntryStream();
        this.guidStream = new NamedPropertyWriter.GuidStream();
        this.stringStream = new NamedPropertyWriter.StringStream();
        this.properties = new MapiPropertyCollection();
        // Position written into each entry; index++ gives the first registration 0, the second 1,
        // and so on.
        int index = 0;
        this.addNamedProperty(33285L, propertySet0, index++);
        this.addNamedProperty(33315L, propertySet0, index++);
        this.addNamedProperty(33329L, propertySet0, index++);
        this.addNamedProperty(33302L, propertySet0, index++);
        this.addNamedProperty(33293L, propertySet0, index++);
        this.addNamedProperty(33294L, propertySet0, index++);
        this.addNamedProperty(33333L, propertySet0, index++);
        this.addNamedProperty(33334L, propertySet0, index++);
        this.addNamedProperty(33331L, propertySet0, index++);
        // Named registrations append to the string stream as well as to the entry stream.
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet1, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet9, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet1, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet1, index++);
        this.addNamedProperty(34176L, propertySet2, index++);
        this.addNamedProperty(34177L, propertySet2, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet9, index++);
        this.addNamedProperty(34064L, propertySet2, index++);
        this.addNamedProperty(34168L, propertySet2, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet9, index++);
        this.addNamedProperty(36613L, propertySet3, index++);
        this.addNamedProperty(34068L, propertySet2, index++);
        this.addNamedProperty(36615L, propertySet3, index++);
        this.addNamedProperty(34051L, propertySet2, index++);
        this.addNamedProperty(34216L, propertySet2, index++);
        this.addNamedProperty(34050L, propertySet2, index++);
        this.addNamedProperty(33028L, propertySet4, index++);
        this.addNamedProperty(33029L, propertySet4, index++);
        this.addNamedProperty(33052L, propertySet4, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet1, index++);
        this.addNamedProperty(34160L, propertySet2, index++);
        this.addNamedProperty(33025L, propertySet4, index++);
        this.addNamedProperty(34130L, propertySet2, index++);
        this.addNamedProperty(34049L, propertySet2, index++);
        this.addNamedProperty(34132L, propertySet2, index++);
        this.addNamedProperty(34054L, propertySet2, index++);
        this.addNamedProperty(34062L, propertySet2, index++);
        this.addNamedProperty(34072L, propertySet2, index++);
        this.addNamedProperty(34178L, propertySet2, index++);
        this.addNamedProperty(36609L, propertySet3, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet1, index++);
        this.addNamedProperty(33026L, propertySet4, index++);
        this.addNamedProperty(33040L, propertySet4, index++);
        this.addNamedProperty(33041L, propertySet4, index++);
        this.addNamedProperty(33039L, propertySet4, index++);
        this.addNamedProperty(33032L, propertySet4, index++);
        this.addNamedProperty(33031L, propertySet4, index++);
        this.addNamedProperty(33056L, propertySet4, index++);
        this.addNamedProperty(33051L, propertySet4, index++);
        this.addNamedProperty(33049L, propertySet4, index++);
        this.addNamedProperty(33033L, propertySet4, index++);
        this.addNamedProperty(33060L, propertySet4, index++);
        this.addNamedProperty(33068L, propertySet4, index++);
        this.addNamedProperty(33065L, propertySet4, index++);
        this.addNamedProperty(33066L, propertySet4, index++);
        this.addNamedProperty(33050L, propertySet4, index++);
        this.addNamedProperty(33045L, propertySet4, index++);
        this.addNamedProperty(33058L, propertySet4, index++);
        this.addNamedProperty(33061L, propertySet4, index++);
        this.addNamedProperty(33063L, propertySet4, index++);
        this.addNamedProperty(33067L, propertySet4, index++);
        this.addNamedProperty(33071L, propertySet4, index++);
        this.addNamedProperty(33079L, propertySet4, index++);
        this.addNamedProperty(33080L, propertySet4, index++);
        this.addNamedProperty(33081L, propertySet4, index++);
        this.addNamedProperty(33074L, propertySet4, index++);
        this.addNamedProperty(33076L, propertySet4, index++);
        this.addNamedProperty(33042L, propertySet4, index++);
        this.addNamedProperty(33043L, propertySet4, index++);
        this.addNamedProperty(33047L, propertySet4, index++);
        this.addNamedProperty(33046L, propertySet4, index++);
        this.addNamedProperty(33053L, propertySet4, index++);
        this.addNamedProperty(33057L, propertySet4, index++);
        this.addNamedProperty(33055L, propertySet4, index++);
        this.addNamedProperty(33054L, propertySet4, index++);
        this.addNamedProperty(33027L, propertySet4, index++);
        this.addNamedProperty(33059L, propertySet4, index++);
        this.addNamedProperty(33062L, propertySet4, index++);
        this.addNamedProperty(34128L, propertySet2, index++);
        this.addNamedProperty(34129L, propertySet2, index++);
        this.addNamedProperty(34144L, propertySet2, index++);
        this.addNamedProperty(34070L, propertySet2, index++);
        this.addNamedProperty(34071L, propertySet2, index++);
        this.addNamedProperty(34076L, propertySet2, index++);
        this.addNamedProperty(34077L, propertySet2, index++);
        this.addNamedProperty(34078L, propertySet2, index++);
        this.addNamedProperty(34079L, propertySet2, index++);
        this.addNamedProperty(34065L, propertySet2, index++);
        this.addNamedProperty(34069L, propertySet2, index++);
        this.addNamedProperty(34073L, propertySet2, index++);
        this.addNamedProperty(34114L, propertySet2, index++);
        this.addNamedProperty(34063L, propertySet2, index++);
        this.addNamedProperty(34075L, propertySet2, index++);
        this.addNamedProperty(34067L, propertySet2, index++);
        this.addNamedProperty(34080L, propertySet2, index++);
        this.addNamedProperty(34112L, propertySet2, index++);
        this.addNamedProperty(34113L, propertySet2, index++);
        this.addNamedProperty(34084L, propertySet2, index++);
        this.addNamedProperty(34100L, propertySet2, index++);
        this.addNamedProperty(34101L, propertySet2, index++);
        this.addNamedProperty(34105L, propertySet2, index++);
        this.addNamedProperty(34106L, propertySet2, index++);
        this.addNamedProperty(34096L, propertySet2, index++);
        this.addNamedProperty(34074L, propertySet2, index++);
        this.addNamedProperty(34102L, propertySet2, index++);
        this.addNamedProperty(34103L, propertySet2, index++);
        this.addNamedProperty(34104L, propertySet2, index++);
        this.addNamedProperty(34115L, propertySet2, index++);
        this.addNamedProperty(34116L, propertySet2, index++);
        this.addNamedProperty(34117L, propertySet2, index++);
        this.addNamedProperty(34121L, propertySet2, index++);
        this.addNamedProperty(34179L, propertySet2, index++);
        this.addNamedProperty(34182L, propertySet2, index++);
        this.addNamedProperty(34181L, propertySet2, index++);
        this.addNamedProperty(34180L, propertySet2, index++);
        this.addNamedProperty(34188L, propertySet2, index++);
        this.addNamedProperty(34190L, propertySet2, index++);
        this.addNamedProperty(34195L, propertySet2, index++);
        this.addNamedProperty(34192L, propertySet2, index++);
        this.addNamedProperty(34197L, propertySet2, index++);
        this.addNamedProperty(34199L, propertySet2, index++);
        this.addNamedProperty(34193L, propertySet2, index++);
        this.addNamedProperty(34198L, propertySet2, index++);
        this.addNamedProperty(34203L, propertySet2, index++);
        this.addNamedProperty(34204L, propertySet2, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet9, index++);
        this.addNamedProperty(34208L, propertySet2, index++);
        this.addNamedProperty(34209L, propertySet2, index++);
        this.addNamedProperty(34212L, propertySet2, index++);
        this.addNamedProperty(34207L, propertySet2, index++);
        this.addNamedProperty(34225L, propertySet2, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet9, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet9, index++);
        this.addNamedProperty(34226L, propertySet2, index++);
        this.addNamedProperty(34227L, propertySet2, index++);
        this.addNamedProperty(34229L, propertySet2, index++);
        this.addNamedProperty(34230L, propertySet2, index++);
        this.addNamedProperty(34231L, propertySet2, index++);
        this.addNamedProperty(34232L, propertySet2, index++);
        this.addNamedProperty(34233L, propertySet2, index++);
        this.addNamedProperty(34234L, propertySet2, index++);
        this.addNamedProperty(34236L, propertySet2, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet9, index++);
        this.addNamedProperty(34237L, propertySet2, index++);
        this.addNamedProperty(34238L, propertySet2, index++);
        this.addNamedProperty(34239L, propertySet2, index++);
        this.addNamedProperty(34240L, propertySet2, index++);
        this.addNamedProperty(34241L, propertySet2, index++);
        this.addNamedProperty(34242L, propertySet2, index++);
        this.addNamedProperty(34243L, propertySet2, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet1, index++);
        this.addNamedProperty(1L, propertySet5, index++);
        this.addNamedProperty(3L, propertySet5, index++);
        this.addNamedProperty(21L, propertySet5, index++);
        this.addNamedProperty(34246L, propertySet2, index++);
        this.addNamedProperty(34247L, propertySet2, index++);
        this.addNamedProperty(34248L, propertySet2, index++);
        this.addNamedProperty(34249L, propertySet2, index++);
        this.addNamedProperty(34250L, propertySet2, index++);
        this.addNamedProperty(34251L, propertySet2, index++);
        this.addNamedProperty(34254L, propertySet2, index++);
        this.addNamedProperty(34264L, propertySet2, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet6, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}), propertySet6, index++);
        this.addNamedProperty(StringDecoder.decode(new byte[]{}),
                propertySet6, index++);
        this.addNamedProperty(35356L, propertySet7, index);
        this.addNamedProperty(34824L, propertySet8, index);
        this.addNamedProperty(34825L, propertySet8, index);
        // Added only after every registration, because each stream property takes that stream's
        // bytes as they stand at this point.
        this.properties.add(65539L, MapiProperty.createMapiPropertyFromLong(65539L, 251L));
        this.properties.add(196866L, new MapiProperty(196866L, this.entryStream.getData()));
        this.properties.add(131330L, new MapiProperty(131330L, this.guidStream.getData()));
        this.properties.add(262402L, new MapiProperty(262402L, this.stringStream.getData()));
        this.store.addProperties(this.properties, 97L, 0L);
    }

    /**
     * Reads the streams from the store's properties under 97, the value create() and write() also
     * use. It does this only while the string or entry stream is still missing, so a second call
     * does not reload them.
     */
    private void loadStores() {
        if (this.stringStream == null || this.entryStream == null) {
            IGenericEnumerator enumerator = this.store.enumerateProperties(97L, false);

            while (enumerator.hasNext()) {
                PropertyValue value = (PropertyValue) enumerator.next();
                if (value == null) {
                    continue;
                }
                // Property ids 2, 3 and 4 hold the GUID, entry and string streams.
                switch (value.getPropertyId()) {
                    case 1:
                        BitConverter.toInt32(value.getData(), 0);
                        break;
                    case 2:
                        this.guidStream = new NamedPropertyWriter.GuidStream(value.getData());
                        break;
                    case 3:
                        this.entryStream = new NamedPropertyWriter.EntryStream(value.getData());
                        break;
                    case 4:
                        this.stringStream = new NamedPropertyWriter.StringStream(value.getData());
                        break;
                    default:
                        break;
                }

                // Stops enumerating as soon as all three streams have been found.
                if (this.stringStream != null && this.entryStream != null && this.guidStream != null) {
                    break;
                }
            }

            // A store holding none of the streams starts with empty ones, so later appends have
            // arrays to build on.
            if (this.stringStream == null && this.entryStream == null && this.guidStream == null) {
                this.entryStream = new NamedPropertyWriter.EntryStream();
                this.guidStream = new NamedPropertyWriter.GuidStream();
                this.stringStream = new NamedPropertyWriter.StringStream();
            }
        }
    }

    /**
     * Copies every property under the same key except ids 1 through 4. Those are either held by
     * the streams or supplied again by write(). Each kept value is converted with
     * toDefaultProperty and stored under its own tag.
     */
    private MapiPropertyCollection readRemainingProperties() {
        MapiPropertyCollection collection = new MapiPropertyCollection();
        IGenericEnumerator enumerator = this.store.enumerateProperties(97L, false);

        while (enumerator.hasNext()) {
            PropertyValue value = (PropertyValue) enumerator.next();
            if (value != null) {
                switch (value.getPropertyId()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    default:
                        collection.add(value.getTag(), value.toDefaultProperty());
                }
            }
        }

        return collection;
    }

    /**
     * Bucket properties collect entries: when a second entry maps to a tag already present, its 8
     * bytes are appended after the first entry's, giving 16 bytes for two entries.
     */
    private void addOrAppend(long tag, byte[] entry) {
        if (this.properties.containsKey(tag)) {
            byte[] combined = ByteArrays.concat(this.properties.get_Item(tag).getData(), entry);
            // The existing property keeps its tag and only its data is replaced with the combined
            // bytes.
            this.properties.get_Item(tag).setDataCopy(combined);
        } else {
            this.properties.add(tag, new MapiProperty(tag, entry));
        }
    }

    /**
     * Registers a numeric (kind 0) entry; the same 8 bytes go into the entry stream and into the
     * bucket chosen from those bytes.
     */
    private void addNamedProperty(long id, String propertySet, int index) {
        int guidIndex = this.encodingIndex(propertySet);
        this.addOrAppend(this.entryStream.addEntry(id, 0, guidIndex), this.entryStream.buildEntry(id, 0, guidIndex, index));
    }

    /**
     * Registers a named (kind 1) entry. The stream entry stores the name's offset in the string
     * stream, while the bucket copy stores the name's hash, and the bucket is chosen from the
     * bucket copy's bytes.
     */
    private void addNamedProperty(String name, String propertySet, int index) {
        int guidIndex = this.encodingIndex(propertySet);
        // The name is appended before the entry is built so that the offset points at this name's
        // length prefix.
        long offset = this.stringStream.append(name);
        byte[] entry = this.entryStream.buildEntry(this.stringStream.hash(name), 1, guidIndex, index);
        this.addOrAppend(this.entryStream.addEntry(offset, 1, guidIndex, entry), entry);
    }

    /**
     * Maps a property-set GUID string to the index stored in entries. Positions 0 to 2 of the
     * fixed table map to themselves; any other set gets 3 plus the position of its record in the
     * GUID stream, and a new record is appended when the GUID is not there yet.
     */
    private int encodingIndex(String propertySet) {
        switch (GUID_TABLE.indexOf(propertySet)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return this.guidStream.indexOf(new Guid(propertySet));
        }
    }

    /**
     * Holds property names as records of a 4-byte length followed by the encoded name, each padded
     * to a multiple of 4 bytes; entries refer to a record by its byte offset.
     */
    private static class StringStream {
        private byte[] data;

        public StringStream(byte[] data) {
            this.data = data;
        }

        public StringStream() {
            this.data = new byte[0];
        }

        public final byte[] getData() {
            return this.data;
        }

        /**
         * Hash of the name's encoded bytes; it is stored as the id in the bucket copy of a named
         * entry.
         */
        public final long hash(String name) {
            return ByteArrays.computeHash(TextEncoding.getUnicode().getBytes(name));
        }

        /**
         * Appends one record and returns the offset where it starts; that offset becomes the id of
         * the stream entry.
         */
        public final long append(String name) {
            byte[] bytes = TextEncoding.getUnicode().getBytes(name);
            // length prefix plus name, rounded up to a multiple of 4 bytes
            int padding = DecimalHelper.toInt(DecimalHelper.multiply(MathHelper.ceiling(DecimalHelper.divide(DecimalHelper.fromInt(4
                    + Array.boxing(bytes).getLength()), new DecimalHelper("4")).copy()),
                    DecimalHelper.fromInt(4))) - (4 + Array.boxing(bytes).getLength());
            // Example: a 6-byte name gives 4 + 6 = 10; the ceiling of 10 / 4 is 3, and 3 * 4 = 12,
            // so 2 zero bytes of padding.
            byte[] paddingBytes = new byte[padding];
            // A null array is treated as empty, so the first record starts at offset 0.
            int offset = this.data != null ? this.data.length : 0;
            // A new array holds the old bytes, the prefix, the name and the padding; data is
            // replaced at the end, so an array returned earlier by getData() keeps its old
            // contents.
            byte[] result = new byte[4 + bytes.length + padding + offset];
            if (this.data != null) {
                Array.copy(Array.boxing(this.data), Array.boxing(result), this.data.length);
            }

            Array.copy(Array.boxing(BitConverter.getBytesInt32(bytes.length)), 0, Array.boxing(result), offset, 4);
            Array.copy(Array.boxing(bytes), 0, Array.boxing(result), offset + 4, bytes.length);
            if (paddingBytes.length != 0) {
                Array.copy(Array.boxing(paddingBytes), 0, Array.boxing(result), offset + 4 + bytes.length, paddingBytes.length);
            }

            this.data = result;
            return offset;
        }

        /**
         * Fills in names for kind-1 entries, whose id is an offset into this stream. Entries whose
         * offset or length runs past the end are skipped and get no name.
         */
        public final void resolveNames(List<MapiNamedProperty> entries) {
            for (MapiNamedProperty property : entries) {
                if (property.getKind() == 1) {
                    long nameOffset = property.nameIdentifier & 0xffffffffL;
                    // The offset must leave room for the 4-byte prefix; with 20 bytes of data, 16
                    // is the largest offset accepted.
                    if (nameOffset > this.data.length - 4L) {
                        continue;
                    }
                    long length = BitConverter.toUInt32(this.data, (int) nameOffset);
                    // The stored length must fit in the bytes after the prefix; at offset 8 in 20
                    // bytes, at most 8.
                    if ((length & 0xffffffffL) > this.data.length - nameOffset - 4L) {
                        continue;
                    }
                    byte[] bytes = new byte[(int) (length & 0xffffffffL)];
                    Array.copy(Array.boxing(this.data), nameOffset + 4L, Array.boxing(bytes), 0L,
                            (int) (length & 0xffffffffL));
                    String name = TextEncoding.getUnicode().getString(bytes);
                    // Names that decode to an empty string are not set.
                    if (!StringHelper.isNullOrEmpty(name)) {
                        property.setName(name);
                    }
                }
            }
        }
    }

    /**
     * Holds 16-byte GUID records for property sets beyond the three fixed indices; an index n of 3
     * or more refers to the record at byte (n - 3) * 16.
     */
    private static class GuidStream {
        private byte[] data;

        public GuidStream(byte[] data) {
            this.data = data;
        }

        public GuidStream() {
            this.data = new byte[0];
        }

        public final byte[] getData() {
            return this.data;
        }

        /**
         * Index 0 gives the empty GUID and indices 1 and 2 give fixed GUIDs. Index 4 reads the
         * record at byte 16, and an index whose offset lies past the data gives the empty GUID.
         */
        public final Guid getGuid(int index) {
            switch (index) {
                case 0:
                    return Guid.EMPTY;
                case 1:
                    return new Guid(StringDecoder.decode(new byte[]{}));
                case 2:
                    return new Guid(StringDecoder.decode(new byte[]{}));
                default:
                    int offset = (index - 3) * 16;
                    if (offset < this.data.length) {
                        byte[] bytes = new byte[16];
                        ArrayCopier.copy(Array.boxing(this.data), offset, Array.boxing(bytes), 0, bytes.length);
                        return new Guid(bytes);
                    }
                    return Guid.EMPTY;
            }
        }

        /**
         * Returns 3 plus the position of an equal record, or appends the GUID and returns its new
         * index. With 32 bytes and no match, the new index is (32 >> 4) + 3 = 5.
         */
        public final int indexOf(Guid guid) {
            int count = this.data.length / 16;
            byte[] bytes = new byte[16];

            for (int i = 0; i < count; ++i) {
                ArrayCopier.copy(Array.boxing(this.data), i * 16, Array.boxing(bytes), 0, bytes.length);
                if (Guid.areEqual(new Guid(bytes), guid)) {
                    return i + 3;
                }
            }

            byte[] guidBytes = guid.toByteArray();
            int length = this.data != null ? this.data.length : 0;
            this.data = ByteArrays.concat(this.data, guidBytes);
            return (length >> 4) + 3;
        }
    }

    /**
     * Holds 8-byte entries in registration order; an entry's position, its byte offset divided by
     * 8, is what property tags are built from.
     */
    private static class EntryStream {
        private byte[] data;

        public EntryStream(byte[] data) {
            this.data = data;
        }

        public EntryStream() {
            this.data = new byte[0];
        }

        public final byte[] getData() {
            return this.data;
        }

        /**
         * Parses each full 8-byte slot with MapiNamedProperty.load; an empty stream gives an empty
         * list, and trailing bytes too short for a full slot are ignored.
         */
        public final List<MapiNamedProperty> readEntries() {
            List<MapiNamedProperty> entries = new List<>();
            if (this.data.length == 0) {
                return entries;
            }
            int count = this.getData().length / 8;

            for (int i = 0; i < count; ++i) {
                entries.addItem(this.entryAt(i));
            }

            return entries;
        }

        private MapiNamedProperty readEntry(int offset) {
            if (this.data.length == 0) {
                return null;
            }
            // Offsets outside 0 through the data length throw ArgumentException; entryAt only
            // passes offsets below the length.
            if (offset >= 0 && offset <= this.getData().length) {
                MapiNamedProperty property = new MapiNamedProperty();
                property.load(this.getData(), offset);
                return property;
            }
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        private MapiNamedProperty entryAt(int index) {
            int offset = index * 8;
            return offset < this.getData().length ? this.readEntry(offset) : null;
        }

        /**
         * Works like the other overload except that the bucket is chosen from the given bytes
         * instead of the appended entry; named registrations use it so the bucket follows the
         * hashed copy.
         */
        public final long addEntry(long id, int kind, int guidIndex, byte[] hashEntry) {
            byte[] entry = this.buildEntry(id, kind, guidIndex, this.getData().length / 8);
            long low = BitConverter.toUInt32(hashEntry, 0);
            long high = BitConverter.toUInt32(hashEntry, 4);
            this.data = ByteArrays.concat(this.data, entry);
            return ByteArrays.makeTag((int) (4096L + (low & 0xffffffffL ^ high & 0xffffffffL & 0xffffL) % 251L), 258)
                    & 0xffffffffL;
        }

        /**
         * Appends an entry at the next position and picks its bucket as (low 4 bytes XOR the low
         * 16 bits of the high 4 bytes) modulo 251, plus 4096, which makes 4096 to 4346, passed
         * with 258 to makeTag. Example: low 10 and high 7 give 10 ^ 7 = 13, so 4109.
         */
        public final long addEntry(long id, int kind, int guidIndex) {
            byte[] entry = this.buildEntry(id, kind, guidIndex, this.getData().length / 8);
            long low = BitConverter.toUInt32(entry, 0);
            long high = BitConverter.toUInt32(entry, 4);
            this.data = ByteArrays.concat(this.data, entry);
            // tag of the hash bucket property this entry belongs to
            return ByteArrays.makeTag((int) (4096L + (low & 0xffffffffL ^ high & 0xffffffffL & 0xffffL) % 251L), 258)
                    & 0xffffffffL;
        }

        /**
         * Example: GUID index 3 and kind 1 give 3 << 1 | 1 = 7 in bytes 4–5; only the first two
         * bytes of the index's encoding are copied into bytes 6–7.
         */
        public final byte[] buildEntry(long id, int kind, int guidIndex, int index) {
            // 4 bytes id or string offset, 2 bytes guid index and kind, 2 bytes property index
            byte[] entry = new byte[8];
            ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(id)), 0, Array.boxing(entry), 0, 4);
            ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(index)), 0, Array.boxing(entry), 6, 2);
            ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt16(guidIndex << 1 | kind)), 0, Array.boxing(entry), 4, 2);
            return entry;
        }
    }
}
