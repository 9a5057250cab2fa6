/*
 * Keeps static lookup tables that turn numeric type codes and type-name strings into CAD entity,
 * object and header instances by handing the work to registered factory objects. A static
 * initializer fills all five tables when the class loads. Each lookup method checks one table and
 * returns what the matching factory's create() returns, or null when the key is absent. The
 * name-based entry points first turn a name into a numeric code through the EntityType or
 * ObjectType enums, with three aliases for entities, and return null on any runtime failure. Some
 * methods rebuild tables they find empty, and each register method clears its table before filling
 * it, so a rebuild replaces entries rather than adding duplicates.
 */
package com.belvovio.parser.internal.cad.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.imaging.internal.cad.constants.EntityType;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.enums.ObjectType;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.AlignedDimensionFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.CodedEntityFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.CodedObjectFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.DiametricDimensionFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType10Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType11Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType12Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType14Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType15Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType18Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType19Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType1Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType20Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType21Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType22Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType24Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType25Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType26Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType27Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType28Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType29Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType2Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType30Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType31Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType32Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType33Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType34Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType36Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType37Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType38Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType3Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType40Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType41Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType47Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType48Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType49Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType4Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType50Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType51Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType52Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType53Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType54Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType55Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType56Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType57Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType58Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType5Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType6Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType7Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType8Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.EntityType9Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.FaceRecordFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.HeaderFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.HeaderSection1Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.HeaderSection2Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.HeaderSection3Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.LayoutFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType10Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType11Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType12Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType13Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType14Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType15Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType16Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType17Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType18Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType19Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType1Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType20Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType21Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType22Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType23Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType24Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType25Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType26Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType27Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType28Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType29Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType2Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType30Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType31Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType32Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType33Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType34Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType35Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType36Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType37Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType38Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType39Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType3Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType43Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType44Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType45Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType46Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType47Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType48Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType49Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType4Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType50Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType51Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType52Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType53Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType54Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType55Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType57Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType58Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType59Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType5Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType60Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType62Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType63Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType64Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType65Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType66Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType67Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType68Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType69Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType6Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType71Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType72Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType73Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType74Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType75Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType77Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType78Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType79Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType7Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType80Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType81Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType82Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType83Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType84Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType85Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType86Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType8Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType93Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType94Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType95Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ObjectType9Factory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.OrdinateDimensionFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.PlotSettingsFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.PolyFaceMeshFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.PolyFaceMeshVertexFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.PolygonMeshFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.PolygonMeshVertexFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.Polyline2dFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.Polyline3dFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.Polyline3dVertexFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.RadialDimensionFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.RasterImageFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.RotatedDimensionFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.ThreePointAngularDimensionFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.TwoLineAngularDimensionFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.Vertex2dFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.VertexFactory;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.factories.WipeoutFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.model.CadHeader;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.model.LayoutObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.CadEntityHelper;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.util.KeyIndex;
import com.belvovio.parser.internal.cad.api.core.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.cad.api.core.internal.system.EnumBase;
import com.belvovio.parser.internal.cad.api.core.internal.system.EnumNames;

/**
 * A final class with a private constructor and only static members, so it is used purely as a
 * namespace for these shared tables and factory calls.
 */
public final class CadObjectRegistry {
    /**
     * Maps an integer entity code to an EntityFactory. The key is autoboxed on put and on lookup,
     * and createEntity casts the value back to EntityFactory. The field is public and not final,
     * so outside code can replace or empty it; that is why some lookups check size() before use.
     */
    public static FontDictionary entityFactories = new FontDictionary();
    /**
     * Maps an integer object code to an ObjectFactory, read by createObject. A value that is not
     * an ObjectFactory would fail with a ClassCastException at lookup time, not when it is put.
     */
    public static FontDictionary objectFactories = new FontDictionary();
    /**
     * Maps subclass-style type names, such as the dimension, vertex and polyline names, to an
     * EntityFactory. It is read by createEntityByName and isKnownType.
     */
    public static FontDictionary entityFactoriesByName = new FontDictionary();
    /**
     * Maps type names to an ObjectFactory, read by createObjectByName and isKnownType.
     * registerObjectNames also puts two integer keys into it, so a String lookup cannot reach
     * those two entries.
     */
    public static FontDictionary objectFactoriesByName = new FontDictionary();
    /**
     * Maps a header section number (1, 2 or 3) to a HeaderFactory, read by createHeader.
     */
    public static FontDictionary headerFactories = new FontDictionary();

    static {
        // Static initializers run in textual order, so this call sees the five dictionaries
        // already created above it. If this block moved above those declarations, registerAll
        // would meet null fields and class loading would fail. entityNameIndex below is assigned
        // only after this call returns, which is harmless because no register method reads it.
        registerAll();
    }

    /**
     * The position of each name is what the switch in createEntityFromName matches on: "3DSOLID"
     * is 0, "3DFACE" is 1 and "MLEADER" is 2. Reordering or inserting names here silently changes
     * which entity code each alias maps to.
     */
    public static final KeyIndex entityNameIndex = new KeyIndex("3DSOLID", "3DFACE", "MLEADER");

    /**
     * Looks up the factory for an integer entity code and returns what its create() returns. Codes
     * with no registered factory return null. For example, 13 returns null while 2 goes to
     * EntityType2Factory. The lookup does not refill an emptied table.
     */
    public static CadEntity createEntity(int entityType) {
        // containsKey is checked before get so that an unknown code gives null instead of reaching
        // the cast with a missing value.
        if (entityFactories.containsKey(entityType)) {
            return ((EntityFactory) entityFactories.get(entityType)).create();
        }
        return null;
    }

    /**
     * Gives CadEntityHelper.createEntity the first chance to build the entity for this code, and
     * uses this registry only when the helper yields null. A code both sources can handle
     * therefore always gets the helper's entity.
     */
    public static CadEntity resolveEntity(int entityType) {
        // A non-null result here short-circuits the method, so the registry factory for the same
        // code is not consulted.
        CadEntity cadEntity = CadEntityHelper.createEntity(entityType);
        if (cadEntity != null) return cadEntity;
        return createEntity(entityType);
    }

    /**
     * Same pattern as createEntity but over objectFactories. Codes 70 and 87 through 92, and
     * anything outside 1 to 95, have no entry and give null.
     */
    public static BaseSettings createObject(int objectType) {
        return objectFactories.containsKey(objectType) ? ((ObjectFactory) objectFactories.get(objectType)).create() : null;
    }

    /**
     * Only header sections 1, 2 and 3 are registered, so any other section number, including 0,
     * returns null.
     */
    public static CadHeader createHeader(int headerSection) {
        return headerFactories.containsKey(headerSection) ? ((HeaderFactory) headerFactories.get(headerSection)).create() : null;
    }

    /**
     * Turns a type name into an entity. Three aliases are first rewritten to enum names, then the
     * name is parsed into an EntityType code and passed to createEntity. A name the parse rejects,
     * or any other RuntimeException on the way, gives null instead of propagating.
     */
    public static CadEntity createEntityFromName(String typeName) {
        try {
            // Map the listed names to the entity type names they stand for
            switch (entityNameIndex.indexOf(typeName)) {
                // "3DSOLID" is replaced by the EntityType name for value 2. The parse below then
                // works on that name rather than the original alias. Names at any other index fall
                // through the switch unchanged.
                case 0:
                    typeName = EnumNames.getName(EntityType.class, 2L);
                    break;
                case 1:
                    typeName = EnumNames.getName(EntityType.class, 1L);
                    break;
                case 2:
                    typeName = EnumNames.getName(EntityType.class, 25L);
                    break;
            }

            // EnumBase.parse returns a numeric value that is narrowed to int before the lookup. An
            // alias whose replacement name parses back to 2, 1 or 25 reaches the factories stored
            // under those keys in registerEntityFactories.
            return createEntity((int) EnumBase.parse(TypeUtils.getType(EntityType.class), typeName));
        } catch (RuntimeException ignored) {
            // Any RuntimeException from indexOf, getName, parse or the factory's create() ends up
            // here. That includes an unknown name as well as a failure inside create(), and both
            // look the same to the caller.
            return null;
        }
    }

    /**
     * Parses the name as an ObjectType value and delegates to createObject, with no alias step. A
     * name that fails to parse, or any other runtime failure, yields null.
     */
    public static BaseSettings createObjectFromName(String typeName) {
        try {
            // The parsed value is cast to int. A parsed value outside 1 to 95, or one of the
            // unregistered codes, still ends in null from createObject.
            return createObject((int) EnumBase.parse(TypeUtils.getType(ObjectType.class), typeName));
        } catch (RuntimeException ignored) {
            // The exception is discarded, so callers cannot tell an unparseable name from a
            // create() failure.
            return null;
        }
    }

    /**
     * Builds a string key from the EntityType name for suggestedEntityCode followed by objectName,
     * and creates an entity from the factory stored under that key. When no entry has that exact
     * key, it returns null.
     */
    public static CadEntity createEntityByCodeAndName(int suggestedEntityCode, String objectName) {
        // An emptied entity table is rebuilt before lookup. Only entityFactories is refilled here,
        // not the name tables.
        if (entityFactories.size() == 0) {
            registerEntityFactories();
        }

        // StringUtils.concat joins the two strings, and the same key is computed twice, once for
        // containsKey and once for get. A null objectName or an unknown code feeds straight into
        // getName and concat here, with no guard.
        return entityFactories.containsKey(StringUtils.concat(new String[]{EnumNames.getName(EntityType.class, suggestedEntityCode), objectName})) ? ((EntityFactory) entityFactories.get(StringUtils.concat(new String[]{EnumNames.getName(EntityType.class, suggestedEntityCode), objectName}))).create() : null;
    }

    /**
     * Returns a new LayoutObject only when entity code 2 is registered, and null otherwise. The
     * factory stored under 2 is only tested for presence and is never called.
     */
    public static LayoutObject createLayoutObject() {
        // Unlike the other refill checks, this one reruns registerAll. All five tables, including
        // the object and header tables, are cleared and rebuilt whenever entityFactories has been
        // emptied.
        if (entityFactories.size() == 0) {
            registerAll();
        }
        // The presence of key 2 acts as the gate. After registerAll this key is always present, so
        // null can only come from an entry removed after the refill.
        if (entityFactories.containsKey(2)) {
            return new LayoutObject();
        }
        return null;
    }

    /**
     * Looks a type name up directly in entityFactoriesByName, without parsing it through the enum.
     * For example, "AcDb2dVertex" goes to Vertex2dFactory and an unlisted name gives null.
     */
    public static CadEntity createEntityByName(String name) {
        if (entityFactoriesByName.size() == 0) {
            registerEntityFactories();
        }

        // containsKey is checked before get, so a name that is absent returns null instead of
        // reaching the EntityFactory cast.
        return entityFactoriesByName.containsKey(name) ? ((EntityFactory) entityFactoriesByName.get(name)).create() : null;
    }

    /**
     * Direct name lookup in objectFactoriesByName with no refill step. Only "AcDbPlotSettings" and
     * "AcDbLayout" are String keys there, so only those two names produce an object.
     */
    public static BaseSettings createObjectByName(String name) {
        return objectFactoriesByName.containsKey(name) ? ((ObjectFactory) objectFactoriesByName.get(name)).create() : null;
    }

    /**
     * Reports whether a name is registered in either name table with a non-null factory. The
     * integer-keyed tables and the aliases in entityNameIndex are not consulted.
     */
    public static boolean isKnownType(String typeName) {
        boolean result = false;
        // The entity table takes priority. If the name is a key there, the result depends only on
        // that entry, and the object table is skipped even when the entity entry is null.
        if (entityFactoriesByName.containsKey(typeName)) {
            result = entityFactoriesByName.get(typeName) != null;
        }
        else if (objectFactoriesByName.containsKey(typeName)) {
            result = objectFactoriesByName.get(typeName) != null;
        }
        // Stays false when neither table holds the name, for example an empty string or any name
        // not listed in the two register methods.
        return result;
    }

    /**
     * Fills the tables in a fixed order: entity codes, entity names, object codes, object names,
     * headers. No register method reads another table, so the order affects only when each table
     * becomes populated.
     */
    private static void registerAll() {
        // Each register method below starts with clear(), so calling registerAll again leaves
        // exactly one set of entries, not duplicates.
        registerEntityFactories();
        registerEntityNames();
        registerObjectFactories();
        registerObjectNames();
        registerHeaderFactories();
    }

    /**
     * Registers one factory per entity code. The codes run from 1 to 58, except that 13, 16, 17,
     * 23, 35, 39 and 42 have no entry, and createEntity returns null for those. Every key appears
     * once, so the put order does not change the result.
     */
    private static void registerEntityFactories() {
        // Without this clear, a refill triggered from createEntityByCodeAndName or
        // createLayoutObject would keep any entries other code had added.
        entityFactories.clear();

        entityFactories.put(49, new EntityType49Factory());
        entityFactories.put(51, new EntityType51Factory());
        entityFactories.put(4, new EntityType4Factory());
        entityFactories.put(7, new EntityType7Factory());
        entityFactories.put(3, new EntityType3Factory());
        entityFactories.put(32, new EntityType32Factory());
        entityFactories.put(24, new EntityType24Factory());
        // Codes 43, 44 and 45 share CodedEntityFactory, and each instance is given its own code.
        // The same class therefore serves three keys, with the code passed in to tell them apart.
        entityFactories.put(45, new CodedEntityFactory(45));
        entityFactories.put(44, new CodedEntityFactory(44));
        entityFactories.put(43, new CodedEntityFactory(43));
        entityFactories.put(48, new EntityType48Factory());
        entityFactories.put(38, new EntityType38Factory());
        entityFactories.put(30, new EntityType30Factory());
        // Code 46 uses VertexFactory, the same class registered by name as "AcDbVertex" in
        // registerEntityNames. The two entries are separate instances.
        entityFactories.put(46, new VertexFactory());
        entityFactories.put(10, new EntityType10Factory());
        entityFactories.put(41, new EntityType41Factory());
        entityFactories.put(26, new EntityType26Factory());
        entityFactories.put(31, new EntityType31Factory());
        entityFactories.put(33, new EntityType33Factory());
        entityFactories.put(29, new EntityType29Factory());
        entityFactories.put(28, new EntityType28Factory());
        entityFactories.put(50, new EntityType50Factory());
        entityFactories.put(34, new EntityType34Factory());
        entityFactories.put(20, new EntityType20Factory());
        entityFactories.put(19, new EntityType19Factory());
        entityFactories.put(12, new EntityType12Factory());
        entityFactories.put(37, new EntityType37Factory());
        // Code 2 is the key that createLayoutObject tests for, and the "3DSOLID" alias in
        // createEntityFromName is mapped to the EntityType name for this value.
        entityFactories.put(2, new EntityType2Factory());
        entityFactories.put(8, new EntityType8Factory());
        entityFactories.put(21, new EntityType21Factory());
        entityFactories.put(9, new EntityType9Factory());
        entityFactories.put(11, new EntityType11Factory());
        entityFactories.put(15, new EntityType15Factory());
        entityFactories.put(22, new EntityType22Factory());
        entityFactories.put(5, new EntityType5Factory());
        entityFactories.put(27, new EntityType27Factory());
        entityFactories.put(6, new EntityType6Factory());
        entityFactories.put(40, new EntityType40Factory());
        entityFactories.put(47, new EntityType47Factory());
        entityFactories.put(1, new EntityType1Factory());
        entityFactories.put(18, new EntityType18Factory());
        entityFactories.put(25, new EntityType25Factory());
        entityFactories.put(54, new EntityType54Factory());
        entityFactories.put(55, new EntityType55Factory());
        entityFactories.put(56, new EntityType56Factory());
        entityFactories.put(58, new EntityType58Factory());
        entityFactories.put(57, new EntityType57Factory());
        entityFactories.put(14, new EntityType14Factory());
        entityFactories.put(36, new EntityType36Factory());
        entityFactories.put(52, new EntityType52Factory());
        entityFactories.put(53, new EntityType53Factory());
    }

    /**
     * Registers entity factories keyed by the AcDb subclass names listed here. Names not in this
     * list, including plain type names, are not found by createEntityByName or isKnownType.
     */
    private static void registerEntityNames() {
        // Cleared first so that a second call leaves exactly the listed names.
        entityFactoriesByName.clear();

        // Seven dimension names are registered here, each with its own factory class. None of them
        // has an integer code in entityFactories, so these entities can be reached only by name.
        entityFactoriesByName.put("AcDb2LineAngularDimension", new TwoLineAngularDimensionFactory());
        entityFactoriesByName.put("AcDbAlignedDimension", new AlignedDimensionFactory());
        entityFactoriesByName.put("AcDbRotatedDimension", new RotatedDimensionFactory());
        entityFactoriesByName.put("AcDbRadialDimension", new RadialDimensionFactory());
        entityFactoriesByName.put("AcDbDiametricDimension", new DiametricDimensionFactory());
        entityFactoriesByName.put("AcDbOrdinateDimension", new OrdinateDimensionFactory());
        entityFactoriesByName.put("AcDb3PointAngularDimension", new ThreePointAngularDimensionFactory());

        // Vertex, polyline and mesh subclasses are registered by name.
        entityFactoriesByName.put("AcDbVertex", new VertexFactory());
        entityFactoriesByName.put("AcDb2dVertex", new Vertex2dFactory());
        entityFactoriesByName.put("AcDb3dPolylineVertex", new Polyline3dVertexFactory());
        entityFactoriesByName.put("AcDbPolyFaceMeshVertex", new PolyFaceMeshVertexFactory());
        entityFactoriesByName.put("AcDbFaceRecord", new FaceRecordFactory());
        entityFactoriesByName.put("AcDbPolygonMeshVertex", new PolygonMeshVertexFactory());
        entityFactoriesByName.put("AcDb2dPolyline", new Polyline2dFactory());
        entityFactoriesByName.put("AcDb3dPolyline", new Polyline3dFactory());
        entityFactoriesByName.put("AcDbPolyFaceMesh", new PolyFaceMeshFactory());
        entityFactoriesByName.put("AcDbPolygonMesh", new PolygonMeshFactory());

        // Wipeout and raster image complete the name table. No refill path fills this table again
        // once it has been emptied, apart from the static initializer.
        entityFactoriesByName.put("AcDbWipeout", new WipeoutFactory());
        entityFactoriesByName.put("AcDbRasterImage", new RasterImageFactory());
    }

    /**
     * Registers object factories under integer codes 1 to 95, except 70 and 87 through 92. Each
     * key is put once, so the listing order does not matter.
     */
    private static void registerObjectFactories() {
        // Cleared first so that a rebuild through registerAll replaces earlier entries.
        objectFactories.clear();

        // Codes 56 and 61 share PlotSettingsFactory, and each instance is given its code.
        // registerObjectNames also registers a PlotSettingsFactory made with no code under
        // "AcDbPlotSettings".
        objectFactories.put(56, new PlotSettingsFactory(56));
        objectFactories.put(61, new PlotSettingsFactory(61));
        objectFactories.put(93, new ObjectType93Factory());
        objectFactories.put(52, new ObjectType52Factory());
        objectFactories.put(53, new ObjectType53Factory());
        objectFactories.put(45, new ObjectType45Factory());
        objectFactories.put(43, new ObjectType43Factory());
        objectFactories.put(44, new ObjectType44Factory());
        objectFactories.put(73, new ObjectType73Factory());
        objectFactories.put(62, new ObjectType62Factory());
        objectFactories.put(85, new ObjectType85Factory());
        objectFactories.put(27, new ObjectType27Factory());
        objectFactories.put(78, new ObjectType78Factory());
        objectFactories.put(58, new ObjectType58Factory());
        objectFactories.put(4, new ObjectType4Factory());
        objectFactories.put(66, new ObjectType66Factory());
        objectFactories.put(59, new ObjectType59Factory());
        objectFactories.put(29, new ObjectType29Factory());
        objectFactories.put(94, new ObjectType94Factory());
        objectFactories.put(95, new ObjectType95Factory());
        objectFactories.put(75, new ObjectType75Factory());
        objectFactories.put(77, new ObjectType77Factory());
        objectFactories.put(86, new ObjectType86Factory());
        objectFactories.put(3, new ObjectType3Factory());
        objectFactories.put(38, new ObjectType38Factory());
        objectFactories.put(67, new ObjectType67Factory());
        objectFactories.put(64, new ObjectType64Factory());
        objectFactories.put(63, new ObjectType63Factory());
        objectFactories.put(65, new ObjectType65Factory());
        objectFactories.put(83, new ObjectType83Factory());
        objectFactories.put(82, new ObjectType82Factory());
        objectFactories.put(84, new ObjectType84Factory());
        objectFactories.put(5, new ObjectType5Factory());
        objectFactories.put(72, new ObjectType72Factory());
        objectFactories.put(49, new ObjectType49Factory());
        objectFactories.put(69, new ObjectType69Factory());
        objectFactories.put(68, new ObjectType68Factory());
        objectFactories.put(81, new ObjectType81Factory());
        objectFactories.put(79, new ObjectType79Factory());
        // Codes 76, 40, 41 and 42 share CodedObjectFactory, and each instance carries its own
        // code, in the same way as CodedEntityFactory in the entity table.
        objectFactories.put(76, new CodedObjectFactory(76));
        objectFactories.put(40, new CodedObjectFactory(40));
        objectFactories.put(41, new CodedObjectFactory(41));
        objectFactories.put(42, new CodedObjectFactory(42));
        objectFactories.put(80, new ObjectType80Factory());
        objectFactories.put(7, new ObjectType7Factory());
        objectFactories.put(1, new ObjectType1Factory());
        objectFactories.put(2, new ObjectType2Factory());
        objectFactories.put(74, new ObjectType74Factory());
        objectFactories.put(8, new ObjectType8Factory());
        objectFactories.put(9, new ObjectType9Factory());
        objectFactories.put(47, new ObjectType47Factory());
        objectFactories.put(17, new ObjectType17Factory());
        objectFactories.put(20, new ObjectType20Factory());
        objectFactories.put(14, new ObjectType14Factory());
        objectFactories.put(37, new ObjectType37Factory());
        objectFactories.put(36, new ObjectType36Factory());
        objectFactories.put(23, new ObjectType23Factory());
        objectFactories.put(33, new ObjectType33Factory());
        objectFactories.put(34, new ObjectType34Factory());
        objectFactories.put(22, new ObjectType22Factory());
        objectFactories.put(19, new ObjectType19Factory());
        objectFactories.put(71, new ObjectType71Factory());
        objectFactories.put(60, new ObjectType60Factory());
        objectFactories.put(57, new ObjectType57Factory());
        objectFactories.put(55, new ObjectType55Factory());
        objectFactories.put(50, new ObjectType50Factory());
        objectFactories.put(6, new ObjectType6Factory());
        objectFactories.put(21, new ObjectType21Factory());
        objectFactories.put(15, new ObjectType15Factory());
        objectFactories.put(13, new ObjectType13Factory());
        objectFactories.put(32, new ObjectType32Factory());
        objectFactories.put(18, new ObjectType18Factory());
        objectFactories.put(35, new ObjectType35Factory());
        objectFactories.put(31, new ObjectType31Factory());
        objectFactories.put(12, new ObjectType12Factory());
        objectFactories.put(16, new ObjectType16Factory());
        objectFactories.put(46, new ObjectType46Factory());
        objectFactories.put(30, new ObjectType30Factory());
        objectFactories.put(11, new ObjectType11Factory());
        objectFactories.put(28, new ObjectType28Factory());
        objectFactories.put(24, new ObjectType24Factory());
        objectFactories.put(25, new ObjectType25Factory());
        objectFactories.put(26, new ObjectType26Factory());
        objectFactories.put(39, new ObjectType39Factory());
        objectFactories.put(10, new ObjectType10Factory());
        objectFactories.put(48, new ObjectType48Factory());
        objectFactories.put(54, new ObjectType54Factory());
        objectFactories.put(51, new ObjectType51Factory());
    }

    /**
     * Fills the object name table with two String keys and two Integer keys. Only the String
     * entries can be matched by the String parameters of createObjectByName and isKnownType.
     */
    private static void registerObjectNames() {
        objectFactoriesByName.clear();

        // "AcDbPlotSettings" uses the no-argument PlotSettingsFactory, unlike the coded instances
        // stored under 56 and 61 in objectFactories.
        objectFactoriesByName.put("AcDbPlotSettings", new PlotSettingsFactory());
        objectFactoriesByName.put("AcDbLayout", new LayoutFactory());
        // These two keys are autoboxed Integers. Their factories are separate instances from the
        // ones stored under 45 and 43 in objectFactories.
        objectFactoriesByName.put(45, new ObjectType45Factory());
        objectFactoriesByName.put(43, new ObjectType43Factory());
    }

    /**
     * Registers the three header section factories. createHeader returns null for every other
     * section number.
     */
    private static void registerHeaderFactories() {
        headerFactories.clear();

        // Section keys start at 1, so a zero-based section number of 0 finds no factory.
        headerFactories.put(1, new HeaderSection1Factory());
        headerFactories.put(2, new HeaderSection2Factory());
        headerFactories.put(3, new HeaderSection3Factory());
    }

    /**
     * Blocks instantiation, since all state and behaviour are static and shared across the whole
     * process.
     */
    private CadObjectRegistry() {}
}
