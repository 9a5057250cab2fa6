/*
 * Reads the computed style properties of one DOM object for one page-resource variant. The
 * constructor gets the cascade engine from the object's owner and turns the variant key into a
 * name, which is null for the default. It then fetches the object's property cache under that
 * name, computing it and storing it on the object when none is there. Each typed getter maps a
 * property key to an engine index, resolves it through getPropertyValue and wraps the result.
 * Other variants come from new readers over the same object. Nested classes test or walk the
 * cached slots without the reader.
 */
package com.belvovio.parser.internal.engine.common.core.internal.propertyaccess;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.css.converters.HandlerRegistry;
import com.belvovio.parser.internal.engine.common.core.internal.dom.DomObject;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.engine.common.core.internal.helpers.BxView;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.AlignItems;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.BHKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.BJKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.BreakValue;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.CBKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.CFKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.CVKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.Clear;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.ContinuousMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.DKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.DpKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.EBKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.ENKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.ETKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.ExKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.FKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.GBKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.GRKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.GXKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.GdKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.HpKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.INMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.IRKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.InKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.IpKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.JKeyword;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.ResizeMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.RubyPosition;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.SpeakCapitalsMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.SpeakHeaderMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.SpeakNumeralMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.SpeakPunctuationMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.TableLayoutMode;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.TextOrientation;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.TextTransform;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.TransformStyle;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.UnicodeBidi;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.Visibility;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.Visibility2;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.WhiteSpace;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.WhiteSpaceCollapse;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.WordBreak;
import com.belvovio.parser.internal.engine.common.core.internal.keywords.WordWrap;
import com.belvovio.parser.internal.engine.common.core.internal.lang.TypeUtils;
import com.belvovio.parser.internal.engine.common.core.internal.model.EngineProvider;
import com.belvovio.parser.internal.engine.common.core.internal.model.PropertyCacheHolder;
import com.belvovio.parser.internal.engine.common.core.internal.model.PropertyValue;
import com.belvovio.parser.internal.engine.common.core.internal.storage.PropertyCache;
import com.belvovio.parser.internal.engine.common.core.internal.util.ThreadStatic;
import com.belvovio.parser.internal.engine.common.core.internal.values.AbValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.BBValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.BFValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.BNValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.BigFValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.CDValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.CTValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.ClValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.CrValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.CvValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.CzValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.DrValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.EHValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.ELValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.ERValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.EVValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.FJValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.FRValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.GfValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.HHPropertyValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.HValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.HhValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.HjValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.HnValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.HrValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.IVValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.IXValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.IdValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.IhValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.IrValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.JDValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.JFValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.JHValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.JTValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.JzValue;
import com.belvovio.parser.internal.engine.common.core.internal.values.NumericValue;
import com.belvovio.parser.internal.engine.common.core.internal.views.AcView;
import com.belvovio.parser.internal.engine.common.core.internal.views.AdView;
import com.belvovio.parser.internal.engine.common.core.internal.views.AfView;
import com.belvovio.parser.internal.engine.common.core.internal.views.AjView;
import com.belvovio.parser.internal.engine.common.core.internal.views.AoView;
import com.belvovio.parser.internal.engine.common.core.internal.views.ApView;
import com.belvovio.parser.internal.engine.common.core.internal.views.AyView;
import com.belvovio.parser.internal.engine.common.core.internal.views.BmView;
import com.belvovio.parser.internal.engine.common.core.internal.views.GView;
import com.belvovio.parser.internal.engine.common.core.internal.views.NView;
import com.belvovio.parser.internal.engine.common.core.internal.views.SView;
import com.belvovio.parser.internal.engine.common.core.internal.views.UView;
import com.belvovio.parser.internal.engine.common.core.internal.views.UpperAcView;
import com.belvovio.parser.internal.engine.common.core.internal.views.UpperAdView;
import com.belvovio.parser.internal.engine.common.core.internal.views.UpperAyView;
import com.belvovio.parser.internal.engine.common.core.internal.views.XView;
import com.belvovio.parser.internal.engine.common.core.internal.views.YView;
import com.belvovio.parser.internal.engine.common.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.engine.common.core.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.engine.common.core.system.collections.Generic.IGenericList;

/**
 * Provides access to an object's properties.
 * <p/>
 * An instance of this class is tied to a particular object instance and, optionally, to a page-resource-association.
 */
public class PropertyReader extends ByteOrderBits {
    /**
     * Per-thread counter read and written through getLevel and setLevel. It is static, so every
     * reader on the same thread sees and changes one shared value, while threads never see each
     * other's value.
     */
    @ThreadStatic
    private static final ThreadLocal<Integer> level = new ThreadLocal<Integer>() {
        // Supplies the starting value of 0 that each thread sees before its first setLevel call.
        protected Integer defaultLevel() {
            return 0;
        }

        @Override
        protected Integer initialValue() {
            // Runs once per thread on that thread's first get, so a fresh thread starts at level 0
            // even after another thread has changed its own level.
            return defaultLevel();
        }
    };
    /**
     * Object whose properties are read. The constructor and getPropertyValue require it to also be
     * a PropertyCacheHolder, or the casts to that type fail.
     */
    private final DomObject source;
    /**
     * Owner of the source, cast to EngineProvider. It is kept so getChecker can hand it to
     * PropertyChecker.
     */
    private final EngineProvider services;
    /**
     * Engine that maps property keys to slot indexes and back, computes a variant's properties and
     * resolves single values. It is shared by every reader, checker and iterator built from this
     * reader.
     */
    private final CascadeEngine reader;
    /**
     * Variant name used as the cache key and passed to the engine when resolving values. It is
     * null for the default association and otherwise the handler's string form of the key.
     */
    private final String variant;
    /**
     * Per-variant property slots fetched from, or computed and stored on, the source in the
     * constructor. hasProperty, the checker and the iterator test these slots for null.
     */
    private PropertyCache cache;
    /**
     * Lazily built reader for the Next association. It stays null until the first getNextReader
     * call and is then reused for this reader's lifetime.
     */
    private PropertyReader nextReader = null;
    /**
     * Lazily built reader for the Parent association. It stays null until the first
     * getParentReader call and is then reused.
     */
    private PropertyReader parentReader = null;
    /**
     * Memo for getPropCl. It stays null until the first call, after which that call's combined
     * value is returned every time.
     */
    private ClValue cachedTable = null;

    /**
     * Creates new instance of the <code>PropertyReader</code> with default page-resource-association.
     *
     * @param source The <code>PropertyReader</code> instance's source object.
     */
    public PropertyReader(DomObject source) {
        // Delegates with the Default key, so the variant name becomes null and the default cache
        // slot of the source is used.
        this(source, getPageResources.Default);
    }

    /**
     * Creates new instance of the <code>PropertyReader</code>.
     *
     * @param source          The <code>PropertyReader</code> instance's source object.
     * @param pageResourceKey Page resource association key.
     */
    public PropertyReader(DomObject source, getPageResources pageResourceKey) {
        // The source must be non-null, since its owner is read on the next line.
        this.source = source;
        services = TypeUtils.castTo(source.getOwner(), EngineProvider.class);
        // Plain Java cast, so an engine of any other type fails here with a ClassCastException
        // rather than later.
        reader = (CascadeEngine) services.getEngine();
        // pageResourceKey must be non-null because equals is called on it. The Default key maps to
        // a null variant name, and every other key maps to the name produced by the registered
        // handler.
        if (pageResourceKey.equals(getPageResources.Default)) {
            variant = null;
        } else {
            // The converted name also serves as the key under which the source stores this
            // variant's cache. Two keys that convert to the same string would therefore share one
            // cache.
            variant = HandlerRegistry.getSynchronizedHandler(getPageResources.class).convertToString(pageResourceKey);
        }
        // Checks the source's stored cache first, so building a second reader for the same object
        // and variant does not recompute properties when the holder returns the earlier cache.
        cache = ((PropertyCacheHolder) source).getCachedProperties(variant);
        if (cache == null) {
            // Computes the variant's properties only when nothing is stored, then saves them on
            // the source so later readers find them on the line above.
            cache = reader.computeProperties(source, variant);
            ((PropertyCacheHolder) source).setCachedProperties(variant, cache);
        }
    }

    /**
     * For cases, where you need to test object has some property,
     * but you don't want it hold thru the whole lifetime of the object.
     */
    public PropertyChecker getChecker() {
        // The checker gets only the cache and the engine provider. Holding it does not keep this
        // reader, its memoized parent or next readers, or its cached table alive.
        return new PropertyChecker(cache, services);
    }

    public PropertyReader getVariantD() {
        // Like the other getVariant methods, this builds a new reader on every call with no memo.
        // Callers that need it repeatedly should keep the result, though the source-level cache
        // still spares recomputation.
        return withVariant(getPageResources.VariantD);
    }

    public static int getLevel() {
        // Returns the calling thread's value, which is 0 until that thread calls setLevel.
        return level.get();
    }

    public static void setLevel(int value) {
        // Changes only the calling thread's level. Other threads keep their own values.
        level.set(value);
    }

    public PropertyReader getParentReader() {
        // Built on the first call and then returned unchanged. Each reader keeps its own parent
        // reader, so calling getParentReader on that parent yields a further reader rather than
        // this one.
        if (parentReader == null) {
            PropertyReader reader = withVariant(getPageResources.Parent);
            parentReader = reader;
            return reader;
        } else {
            return parentReader;
        }
    }

    public PropertyReader getNextReader() {
        // Same lazy memo as getParentReader, using the Next association key.
        if (nextReader == null) {
            PropertyReader reader = withVariant(getPageResources.Next);
            nextReader = reader;
            return reader;
        } else {
            return nextReader;
        }
    }

    /**
     * Creates new instance of the <code>PropertyReader</code>.
     */
    public PropertyReader getVariantF() {
        // Despite the javadoc, the work is done by withVariant, which runs the full constructor
        // for the VariantF key.
        return withVariant(getPageResources.VariantF);
    }

    public PropertyReader getVariantT() {
        return withVariant(getPageResources.VariantT);
    }

    public PropertyReader getVariantBigD() {
        return withVariant(getPageResources.VariantBigD);
    }

    public PropertyReader getVariantV() {
        return withVariant(getPageResources.VariantV);
    }

    public PropertyReader getVariantZ() {
        return withVariant(getPageResources.VariantZ);
    }

    public PropertyReader getVariantBigF() {
        return withVariant(getPageResources.VariantBigF);
    }

    public PropertyReader getVariantBigH() {
        return withVariant(getPageResources.VariantBigH);
    }

    public PropertyReader getVariantL() {
        return withVariant(getPageResources.VariantL);
    }

    public NView viewN() {
        // View methods hand this reader to a newly built view on every call. Nothing is memoized,
        // so each call returns a distinct view object.
        return new NView(this);
    }

    public DKeyword getPropD() {
        // Keyword getters pass the key and the expected keyword class to the inherited
        // getPropertyAs. Value getters like getPropH instead wrap getPropertyValue with the value
        // class's from factory.
        return getPropertyAs(getCssWriter.D, DKeyword.class);
    }

    public HValue getPropH() {
        // Resolves the H slot for this reader's variant and lets HValue.from build the typed
        // result from the raw PropertyValue.
        return HValue.from(getPropertyValue(getCssWriter.H));
    }

    public JKeyword getPropJ() {
        return getPropertyAs(getCssWriter.J, JKeyword.class);
    }

    public FKeyword getPropF() {
        return getPropertyAs(getCssWriter.F, FKeyword.class);
    }

    public FKeyword getPropL() {
        // Reads a different key (L) than getPropF, but converts it to the same FKeyword type.
        return getPropertyAs(getCssWriter.L, FKeyword.class);
    }

    public BigFValue getPropBigF() {
        return BigFValue.from(getPropertyValue(getCssWriter.BigF));
    }

    public UView viewU() {
        return new UView(this);
    }

    public AbValue getPropAb() {
        return AbValue.from(getPropertyValue(getCssWriter.Ab));
    }

    public Visibility2 getPropBigH() {
        return getPropertyAs(getCssWriter.BigH, Visibility2.class);
    }

    public XView viewX() {
        return new XView(this);
    }

    public YView viewY() {
        return new YView(this);
    }

    public BBValue getPropBB() {
        return BBValue.from(getPropertyValue(getCssWriter.BB));
    }

    public BJKeyword getPropBJ() {
        return getPropertyAs(getCssWriter.BJ, BJKeyword.class);
    }

    public Clear getPropBL() {
        return getPropertyAs(getCssWriter.BL, Clear.class);
    }

    public BNValue getPropBN() {
        return BNValue.from(getPropertyValue(getCssWriter.BN));
    }

    public CrValue getPropCr() {
        return CrValue.from(getPropertyValue(getCssWriter.Cr));
    }

    public Color2 getPropBP() {
        // Colour properties go through the inherited getColor instead of a value class factory.
        return getColor(getCssWriter.BP);
    }

    public ClValue getPropCl() {
        // Computed once per reader. Later calls return the same object without resolving Cl or Hr
        // again.
        if (cachedTable == null) {
            ClValue table = ClValue.from(getPropertyValue(getCssWriter.Cl),
                    getPropertyValue(getCssWriter.Hr, (String) null));
            cachedTable = table;
            return table;
        } else {
            return cachedTable;
        }
    }

    public GView viewG() {
        return new GView(this);
    }

    public CvValue getPropCv() {
        return CvValue.from(getPropertyValue(getCssWriter.Cv));
    }

    public CvValue getPropCx() {
        return CvValue.from(getPropertyValue(getCssWriter.Cx));
    }

    public CzValue getPropCz() {
        return CzValue.from(getPropertyValue(getCssWriter.Cz));
    }

    public BFValue getPropBF() {
        return BFValue.from(getPropertyValue(getCssWriter.BF));
    }

    public BHKeyword getPropBH() {
        return getPropertyAs(getCssWriter.BH, BHKeyword.class);
    }

    public BreakValue getPropKl() {
        return getPropertyAs(getCssWriter.Kl, BreakValue.class);
    }

    public BreakValue getPropKn() {
        return getPropertyAs(getCssWriter.Kn, BreakValue.class);
    }

    public BreakValue getPropKp() {
        return getPropertyAs(getCssWriter.Kp, BreakValue.class);
    }

    public CBKeyword getPropCB() {
        return getPropertyAs(getCssWriter.CB, CBKeyword.class);
    }

    public CDValue getPropCD() {
        return CDValue.from(getPropertyValue(getCssWriter.CD));
    }

    public CFKeyword getPropCF() {
        return getPropertyAs(getCssWriter.CF, CFKeyword.class);
    }

    public SView viewS() {
        return new SView(this);
    }

    public CvValue getPropED() {
        return CvValue.from(getPropertyValue(getCssWriter.ED));
    }

    public initPage getPropEF() {
        // Measure properties use the inherited getMeasureValue, whose result is returned here as
        // initPage.
        return getMeasureValue(getCssWriter.EF);
    }

    public EHValue getPropEH() {
        return EHValue.from(getPropertyValue(getCssWriter.EH));
    }

    public assignPageIds getPropEJ() {
        return getPropertyAs(getCssWriter.EJ, assignPageIds.class);
    }

    public ELValue getPropEL() {
        return ELValue.from(getPropertyValue(getCssWriter.EL));
    }

    public CTValue getPropCT() {
        return CTValue.from(getPropertyValue(getCssWriter.CT));
    }

    public CVKeyword getPropCV() {
        return getPropertyAs(getCssWriter.CV, CVKeyword.class);
    }

    public DpKeyword getPropDp() {
        return getPropertyAs(getCssWriter.Dp, DpKeyword.class);
    }

    public DrValue getPropDr() {
        return DrValue.from(getPropertyValue(getCssWriter.Dr));
    }

    public AcView viewAc() {
        return new AcView(this);
    }

    public AdView viewAd() {
        return new AdView(this);
    }

    public ENKeyword getPropEN() {
        return getPropertyAs(getCssWriter.EN, ENKeyword.class);
    }

    public AfView viewAf() {
        return new AfView(this);
    }

    public ExKeyword getPropEx() {
        return getPropertyAs(getCssWriter.Ex, ExKeyword.class);
    }

    public BBValue getPropEz() {
        return BBValue.from(getPropertyValue(getCssWriter.Ez));
    }

    public EBKeyword getPropEB() {
        return getPropertyAs(getCssWriter.EB, EBKeyword.class);
    }

    public AjView viewAj() {
        return new AjView(this);
    }

    public BBValue getPropEP() {
        return BBValue.from(getPropertyValue(getCssWriter.EP));
    }

    public ERValue getPropER() {
        return ERValue.from(getPropertyValue(getCssWriter.ER));
    }

    public ETKeyword getPropET() {
        return getPropertyAs(getCssWriter.ET, ETKeyword.class);
    }

    public EVValue getPropEV() {
        return EVValue.from(getPropertyValue(getCssWriter.EV));
    }

    public AoView viewAo() {
        return new AoView(this);
    }

    public ApView viewAp() {
        return new ApView(this);
    }

    public AqView viewAq() {
        return new AqView(this);
    }

    public FJValue getPropFJ() {
        return FJValue.from(getPropertyValue(getCssWriter.FJ));
    }

    public FJValue getPropFL() {
        return FJValue.from(getPropertyValue(getCssWriter.FL));
    }

    public FJValue getPropFN() {
        return FJValue.from(getPropertyValue(getCssWriter.FN));
    }

    public FJValue getPropFP() {
        return FJValue.from(getPropertyValue(getCssWriter.FP));
    }

    public FRValue getPropFR() {
        return FRValue.from(getPropertyValue(getCssWriter.FR));
    }

    public GdKeyword getGd() {
        return getPropertyAs(getCssWriter.Gd, GdKeyword.class);
    }

    public GfValue getPropGf() {
        return GfValue.from(getPropertyValue(getCssWriter.Gf));
    }

    public AyView viewAy() {
        return new AyView(this);
    }

    public float getPropGh() {
        // Returns only the numeric part of the measure, as a float, dropping whatever else the
        // measure object carries.
        return getMeasureValue(getCssWriter.Gh).getValue();
    }

    public int getPropGl() {
        // Converts the float measure to an int through TypeUtils.toInt. getPropGj and getPropJX
        // follow the same path for their keys.
        return TypeUtils.toInt(getMeasureValue(getCssWriter.Gl).getValue());
    }

    public int getPropGj() {
        return TypeUtils.toInt(getMeasureValue(getCssWriter.Gj).getValue());
    }

    public UpperAcView viewAC() {
        return new UpperAcView(this);
    }

    public UpperAdView viewAD() {
        return new UpperAdView(this);
    }

    public GBKeyword getPropGB() {
        return getPropertyAs(getCssWriter.GB, GBKeyword.class);
    }

    public getMeasurer viewAF() {
        return new getMeasurer(this);
    }

    public GRKeyword getPropGR() {
        return getPropertyAs(getCssWriter.GR, GRKeyword.class);
    }

    public GRKeyword getPropGT() {
        return getPropertyAs(getCssWriter.GT, GRKeyword.class);
    }

    public GRKeyword getPropGV() {
        return getPropertyAs(getCssWriter.GV, GRKeyword.class);
    }

    public GXKeyword getPropGX() {
        return getPropertyAs(getCssWriter.GX, GXKeyword.class);
    }

    public ArrayHandler viewAK() {
        return new ArrayHandler(this);
    }

    public initPage getPropHl() {
        return getMeasureValue(getCssWriter.Hl);
    }

    public HjValue getPropHj() {
        return HjValue.from(getPropertyValue(getCssWriter.Hj));
    }

    public HnValue getPropHn() {
        return HnValue.from(getPropertyValue(getCssWriter.Hn));
    }

    public HpKeyword getPropHp() {
        return getPropertyAs(getCssWriter.Hp, HpKeyword.class);
    }

    public NumericValue getPropHn2() {
        // Reads the same Hn key as getPropHn but returns it as a measure instead of through
        // HnValue.from. Both getters give two views of one stored value.
        return getMeasureValue(getCssWriter.Hn);
    }

    public HhValue getPropHh() {
        return HhValue.from(getPropertyValue(getCssWriter.Hh));
    }

    public IGenericList<HrValue.Item> getPropHr() {
        // Returns only the items list of the parsed HrValue, so callers cannot reach the wrapper
        // itself.
        return HrValue.from(getPropertyValue(getCssWriter.Hr)).getItems();
    }

    public ResizeMode getPropHt() {
        return getPropertyAs(getCssWriter.Ht, ResizeMode.class);
    }

    public closeAll viewAT() {
        return new closeAll(this);
    }

    public initPage getPropHB() {
        return getMeasureValue(getCssWriter.HB);
    }

    public BBValue getPropHD() {
        return BBValue.from(getPropertyValue(getCssWriter.HD));
    }

    public initPage getPropHF() {
        return getMeasureValue(getCssWriter.HF);
    }

    public HHPropertyValue getPropHH() {
        return HHPropertyValue.from(getPropertyValue(getCssWriter.HH));
    }

    public UpperAyView viewAY() {
        return new UpperAyView(this);
    }

    public SpeakHeaderMode getPropHX() {
        return getPropertyAs(getCssWriter.HX, SpeakHeaderMode.class);
    }

    public ContinuousMode getPropHZ() {
        return getPropertyAs(getCssWriter.HZ, ContinuousMode.class);
    }

    public SpeakCapitalsMode getPropHT() {
        return getPropertyAs(getCssWriter.HT, SpeakCapitalsMode.class);
    }

    public SpeakNumeralMode getPropHV() {
        return getPropertyAs(getCssWriter.HV, SpeakNumeralMode.class);
    }

    public initPage getPropIf2() {
        return getMeasureValue(getCssWriter.If2);
    }

    public IhValue getPropIh() {
        return IhValue.from(getPropertyValue(getCssWriter.Ih));
    }

    public IdValue getPropId() {
        return IdValue.from(getPropertyValue(getCssWriter.Id));
    }

    public SpeakPunctuationMode getPropIb() {
        return getPropertyAs(getCssWriter.Ib, SpeakPunctuationMode.class);
    }

    public initPage getPropIl() {
        return getMeasureValue(getCssWriter.Il);
    }

    public TableLayoutMode getPropIj() {
        return getPropertyAs(getCssWriter.Ij, TableLayoutMode.class);
    }

    public InKeyword getPropIn() {
        return getPropertyAs(getCssWriter.In, InKeyword.class);
    }

    public IpKeyword getPropIp() {
        return getPropertyAs(getCssWriter.Ip, IpKeyword.class);
    }

    public IrValue getPropIr() {
        return IrValue.from(getPropertyValue(getCssWriter.Ir));
    }

    public BmView viewBm() {
        return new BmView(this);
    }

    public nestedMode viewBn() {
        return new nestedMode(this);
    }

    public initPage getPropIP() {
        return getMeasureValue(getCssWriter.IP);
    }

    public IRKeyword getPropIR() {
        return getPropertyAs(getCssWriter.IR, IRKeyword.class);
    }

    public INMode getPropIN() {
        return getPropertyAs(getCssWriter.IN, INMode.class);
    }

    public TextOrientation getPropIT() {
        return getPropertyAs(getCssWriter.IT, TextOrientation.class);
    }

    public IVValue getPropIV() {
        return IVValue.from(getPropertyValue(getCssWriter.IV));
    }

    public IXValue getPropIX() {
        return IXValue.from(getPropertyValue(getCssWriter.IX));
    }

    public WhiteSpaceCollapse getPropIZ() {
        return getPropertyAs(getCssWriter.IZ, WhiteSpaceCollapse.class);
    }

    public TextTransform getPropJb() {
        return getPropertyAs(getCssWriter.Jb, TextTransform.class);
    }

    public RubyPosition getPropJd() {
        return getPropertyAs(getCssWriter.Jd, RubyPosition.class);
    }

    public BxView viewBx() {
        // Unlike the other view methods, this one does not pass this reader, so the BxView it
        // returns has no link to this object's properties.
        return new BxView();
    }

    public HhValue getPropJj() {
        return HhValue.from(getPropertyValue(getCssWriter.Jj));
    }

    public BzView viewBz() {
        return new BzView(this);
    }

    public TransformStyle getPropJl() {
        return getPropertyAs(getCssWriter.Jl, TransformStyle.class);
    }

    public BBValue getPropJf() {
        return BBValue.from(getPropertyValue(getCssWriter.Jf));
    }

    public UnicodeBidi getPropJx() {
        return getPropertyAs(getCssWriter.Jx, UnicodeBidi.class);
    }

    public JzValue getPropJz() {
        return JzValue.from(getPropertyValue(getCssWriter.Jz));
    }

    public Visibility getPropJB() {
        return getPropertyAs(getCssWriter.JB, Visibility.class);
    }

    public JTValue getPropJT() {
        return JTValue.from(getPropertyValue(getCssWriter.JT));
    }

    public JDValue getPropJD() {
        return JDValue.from(getPropertyValue(getCssWriter.JD));
    }

    public JFValue getPropJF() {
        return JFValue.from(getPropertyValue(getCssWriter.JF));
    }

    public IGenericList<JHValue.Item> getPropJH() {
        // As with getPropHr, only the items of the parsed value are returned.
        return JHValue.from(getPropertyValue(getCssWriter.JH)).getItems();
    }

    public WhiteSpace getPropJV() {
        return getPropertyAs(getCssWriter.JV, WhiteSpace.class);
    }

    public int getPropJX() {
        return TypeUtils.toInt(getMeasureValue(getCssWriter.JX).getValue());
    }

    public BBValue getPropJZ() {
        return BBValue.from(getPropertyValue(getCssWriter.JZ));
    }

    public ERValue getPropKd() {
        return ERValue.from(getPropertyValue(getCssWriter.Kd));
    }

    public WordBreak getPropKb() {
        return getPropertyAs(getCssWriter.Kb, WordBreak.class);
    }

    public WordWrap getPropKj() {
        return getPropertyAs(getCssWriter.Kj, WordWrap.class);
    }

    public AlignItems getPropKf() {
        return getPropertyAs(getCssWriter.Kf, AlignItems.class);
    }

    public BBValue getPropKh() {
        return BBValue.from(getPropertyValue(getCssWriter.Kh));
    }

    Color2 getPropBP2() {
        // Package-private duplicate of getPropBP that reads the same BP key through getColor.
        return getColor(getCssWriter.BP);
    }

    public static PropertyReader of(DomObject source) {
        // Static shorthand for the one-argument constructor, so the result always uses the default
        // association.
        return new PropertyReader(source);
    }

    /**
     * Checks to see if a property is present.
     *
     * @param index The key of the property.
     * @return True if the current instance has the property.
     */
    public boolean hasProperty(getCssWriter index) {
        // The engine translates the key into the slot index that the cache is organized by.
        int propertyIndex = reader.getIndexByKey(index);
        // Tests only whether this variant's cache holds the slot. It does not go through
        // resolvePropertyValue as getPropertyValue does, so it reports what was computed for this
        // variant.
        return cache.get(propertyIndex) != null;
    }

    @Override
    public PropertyValue getPropertyValue(getCssWriter index) {
        // All typed getters reach the engine through this method. Each call looks up the index
        // again and resolves under this reader's variant name.
        int propertyIndex = reader.getIndexByKey(index);
        // The engine receives the source as a PropertyCacheHolder together with the variant name,
        // so it can look up the cache stored on the object in the constructor.
        return reader.resolvePropertyValue(TypeUtils.castTo(source, PropertyCacheHolder.class), variant,
                propertyIndex);
    }

    @Override
    public PropertyValue getPropertyValue(getCssWriter index, String variantName) {
        // Same lookup as the one-argument overload, but resolves under the given variant name
        // instead of this reader's. getPropCl uses it with null to read the default variant's Hr.
        int propertyIndex = reader.getIndexByKey(index);
        return reader.resolvePropertyValue(TypeUtils.castTo(source, PropertyCacheHolder.class), variantName,
                propertyIndex);
    }

    private PropertyReader withVariant(getPageResources pageResourceKey) {
        // Always a full constructor run for the same source. The source-level cache, not this
        // reader, decides whether the variant's properties are recomputed.
        return new PropertyReader(source, pageResourceKey);
    }

    /**
     * @return Property Enumerable
     */
    public PropertyIterable getEnumerable() {
        // The iterable shares this reader's cache and engine. Each iterator it returns walks the
        // slots as they are when it runs.
        return new PropertyIterable(cache, reader);
    }

    /**
     * Lightweight presence test over one variant's cache that does not keep the PropertyReader
     * that made it.
     */
    public static class PropertyChecker {
        private final CascadeEngine engine;
        private final PropertyCache cache;

        PropertyChecker(PropertyCache cache, EngineProvider services) {
            this.cache = cache;
            // Takes the engine from the provider again with TypeUtils.castTo, rather than reusing
            // the reader's engine field.
            this.engine = TypeUtils.castTo(services.getEngine(),
                    CascadeEngine.class);
        }

        public boolean hasProperty(getCssWriter index) {
            // Same test as PropertyReader.hasProperty: the key is mapped to an index and the cache
            // slot is checked for null.
            return cache.get(engine.getIndexByKey(index)) != null;
        }
    }

    /**
     * Enumerates the keys of the properties present in one variant's cache, in ascending slot
     * index order.
     */
    public static class PropertyIterable implements IGenericEnumerable<getCssWriter> {
        private final CascadeEngine engine;
        private final PropertyCache cache;

        PropertyIterable(PropertyCache cache, CascadeEngine engine) {
            this.cache = cache;
            this.engine = engine;
        }

        @Override
        public IGenericEnumerator<getCssWriter> iterator() {
            return new PropertyReader.PropertyIterator(this.cache, this.engine);
        }
    }

    /**
     * The advancing happens in hasNext, and next only returns the key that hasNext stored. Each
     * next call must follow exactly one true hasNext call, because two hasNext calls in a row skip
     * a key.
     */
    private static class PropertyIterator implements IGenericEnumerator {
        /**
         * Slot count captured from the engine once at construction, so the scan covers indexes 0
         * to count - 1 of the cache.
         */
        private final int count;
        private CascadeEngine engine;
        private int index = 0;
        private PropertyCache cache;
        /**
         * Starts as a fresh key object, so calling next before any hasNext returns that object
         * rather than a property key.
         */
        private getCssWriter current = new getCssWriter();

        public PropertyIterator(PropertyCache cache, CascadeEngine engine) {
            this.cache = cache;
            this.engine = engine;
            this.count = engine.getPropertyCount();
        }

        @Override
        public void remove() {
            // Removal is not supported, so the cache cannot be changed through an iterator.
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose() {
            // Drops the references to the cache and engine. hasNext must not be called afterwards
            // while slots remain, since it dereferences both.
            this.cache = null;
            this.engine = null;
        }

        @Override
        public boolean hasNext() {
            // Skips empty slots until it finds a filled one or runs out. With count 5 and only
            // slots 1 and 3 filled, the first call stops at 1 and leaves index at 2. The second
            // call stops at 3 and leaves index at 4, and the third moves index to 5 and returns
            // false.
            while (this.index < count) {
                if (cache.get(this.index) != null) {
                    // Stores the key before moving index past the slot, so index always points
                    // just after the key that next will return.
                    this.current = this.engine.getKeyByIndex(this.index);
                    this.index++;
                    return true;
                } else {
                    this.index++;
                }
            }
            // Reached once index equals count. Further calls return false at once until reset.
            return false;
        }

        @Override
        public void reset() {
            // Rewinds the scan to slot 0 but leaves current as it was. A next call right after
            // reset still returns the previous key until hasNext runs again.
            this.index = 0;
        }

        public getCssWriter getCurrent() {
            // The scan never sets index to -1. It starts at 0, only grows, and reset returns it to
            // 0.
            if (this.index == -1) {
                return getCssWriter.Empty;
            }
            return this.current;
        }

        @Override
        public Object next() {
            // Returns the key chosen by the last hasNext call without advancing, so repeated next
            // calls return the same key.
            return getCurrent();
        }
    }
}
