/*
 * Represents a PDF form field. A field keeps its names and value in Java fields while it has no
 * engine object, and reads and writes its PDF field dictionary once one exists. createField reads
 * a field dictionary's type, flags and Kids to choose the concrete subclass, which can be a group,
 * radio, button, text, choice or signature field. Child widgets are kept in a list that starts as
 * indirect references and is filled with wrapper objects on first indexed access. A name cache
 * speeds up lookups by partial name. Writing a value updates the V entry and the appearances,
 * mirrors the value into XFA data for static forms, and passes it along a chain of linked shared
 * fields. Calculation scripts can derive the value, and the per-thread font-size settings are used
 * for text fitting.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.collections.HashDictionary;
import com.belvovio.parser.internal.c.a.p.internal.common.LoggerProvider;
import com.belvovio.parser.internal.c.a.p.internal.common.PdfHelper;
import com.belvovio.parser.internal.c.a.p.internal.encoding.PdfEncodings;
import com.belvovio.parser.internal.c.a.p.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.p.internal.filters.Filter;
import com.belvovio.parser.internal.c.a.p.internal.filters.FilterFactory;
import com.belvovio.parser.internal.c.a.p.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleFormatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.objects.ArrayObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.DictionaryObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.IndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.NameObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.NumberObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.objects.StreamObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.StringObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.ValueObject;
import com.belvovio.parser.internal.c.a.p.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptEngine;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptException;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptResult;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptRuntimeException;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNamespaceManager;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides functionality for field manipulation.
 */
public class Field extends WidgetAnnotation implements Cloneable, Iterable<WidgetAnnotation> {
    /**
     * Used only by recalculate, which logs script failures at INFO level.
     */
    private static final Logger logger = LoggerProvider.getLogger(Field.class.getName());
    /**
     * This object is what getSyncRoot returns. Nothing in this class locks on it.
     */
    private Object syncRoot = new Object();

    /**
     * Each mask is tested with & against the integer that getFieldFlags returns. The trailing
     * comments use the PDF numbering, which counts bits from 1, so "bit 16" is 1 << 15 = 32768.
     */
    static final int FLAG_NO_TOGGLE_TO_OFF = 1 << 14; // bit 15
    static final int FLAG_RADIO = 1 << 15; // bit 16
    static final int FLAG_PUSH_BUTTON = 1 << 16; // bit 17
    static final int FLAG_RICH_TEXT = 1 << 25;
    static final int FLAG_MULTILINE = 1 << 12; // bit 13
    /**
     * These two public masks are checked in createField before the rich-text mask. A Tx field with
     * the password bit becomes a password box even if other bits are set.
     */
    public static final int _Password = 1 << 13;
    public static final int _FileSelect = 1 << 20;
    static final int FLAG_DO_NOT_SPELL_CHECK_4M = 1 << 22;
    static final int FLAG_COMB = 1 << 23;
    static final int FLAG_RADIOS_IN_UNISON = 1 << 24;
    static final int FLAG_DO_NOT_SCROLL_33M = 1 << 25;
    /**
     * createField uses this mask to tell a Ch field apart. When it is set the field is a combo
     * box, and when it is clear the field is a list box.
     */
    static final int FLAG_COMBO = 1 << 17;
    static final int FLAG_EDIT = 1 << 18; // bit 19
    static final int FLAG_DO_NOT_SPELL_CHECK = 1 << 19;
    static final int FLAG_DO_NOT_SCROLL = 1 << 21;
    static final int FLAG_COMMIT_ON_SEL_CHANGE = 1 << 26;

    /**
     * The three name fields are only the storage while no engine object exists. writeFieldEntries
     * copies them into T, TU and TM when the dictionary is created.
     */
    private String partialName;
    private String alternateName;
    private String mappingName;
    /**
     * This is a reentrancy guard for recalculate. It is cleared while a calculation script runs
     * and set back in a finally block.
     */
    private boolean recalcEnabled = true;
    /**
     * Holds the cached field value. For a detached field this is the only place the value is kept.
     * For an engine-backed field, getValue prefers it over V only when a calculation action
     * exists.
     */
    String value;

    /**
     * A null value means the binding has not been computed yet. An empty string means it was
     * computed and no bind reference was found.
     */
    private String xfaBinding = null;
    /**
     * Points to the next field in the shared-value chain that linkSharedField builds.
     * setValueInternal forwards every written value to it.
     */
    private Field sharedFieldTarget = null;
    private XmlNamespaceManager xfaNamespaceManager = null;
    private boolean sharedField = false;
    /**
     * This text is prepended to every calculation script, so that scripts calling AFMakeNumber or
     * touching an event object can evaluate in the bare engine.
     */
    private static final String FORMAT_SCRIPT_PREFIX =
            "function AFMakeNumber(value) { return Number(value); }\n" +
                    "var event = new Object();";
    /**
     * The text-fitting settings are kept per thread. A thread that has never set one gets the
     * default on its first read, through the getters below.
     */
    private static final ThreadLocal<Boolean> fitIntoRectangle = new ThreadLocal<Boolean>();
    private static final ThreadLocal<Double> maxFontSize = new ThreadLocal<Double>();
    private static final ThreadLocal<Double> minFontSize = new ThreadLocal<Double>();
    /**
     * -1 is the accepted "no limit" marker. The setters allow it alongside strictly positive
     * sizes.
     */
    private static final double UNSET_FONT_SIZE = -1.0;
    private static final double DEFAULT_MAX_FONT_SIZE = 12.0;
    /**
     * Each entry is either a raw indirect reference to a kid or a WidgetAnnotation that was
     * created from it. getFieldByIndex replaces a reference with its widget the first time that
     * index is read.
     */
    private GenericList<Object> children;

    static void resetThreadLocals() {
        // This clears only the calling thread's values. The next getter call on that thread stores
        // the default again, which is true for fitting, 12.0 for the maximum and -1 for the
        // minimum.
        fitIntoRectangle.remove();
        maxFontSize.remove();
        minFontSize.remove();
    }

    boolean valueEquals(String value) {
        // Compares through getValue, so a field with a calculation action may run its script here.
        // setValueInternal uses the result to avoid rewriting XFA data that already matches.
        return StringHelper.equals(getValue(), value);
    }

    protected String normalizeValue(String value) {
        // Hook for subclasses to change the value before it is written into XFA data. The base
        // version returns its argument unchanged.
        return value;
    }

    /// <summary>
    /// Gets partial name of the field;
    /// </summary>
    public String getPartialName() {
        // With no engine object the field is detached, so the locally stored name is returned.
        if (this.getEngineObj() == null) {
            return this.partialName;
        }
        // Reads the T entry of the field dictionary, which holds the partial name.
        return PdfHelper.readText(this.getEngineDict(), "T");
    }

    /// <summary>
    /// Sets partial name of the field;
    /// </summary>
    public void setPartialName(String value) {
        // Before the dictionary exists the name is stored locally, and writeFieldEntries later
        // writes it out as T.
        if (this.getEngineObj() == null) {
            this.partialName = value;
        } else {
            // Replaces T in place, using a string object owned by this field's engine object.
            this.getEngineDict().addEntry("T", new StringObject(this.getEngineObj(), value));
        }
    }

    /// <summary>
    /// Get name.
    /// </summary>
    public String getAlternateName() {
        if (this.getEngineObj() == null) {
            return alternateName;
        }
        // The alternate name lives in the TU entry.
        return PdfHelper.readText(this.getEngineDict(), "TU");
    }

    /// <summary>
    /// Set name.
    /// </summary>
    public void setAlternateName(String value) {
        if (this.getEngineObj() == null) {
            this.alternateName = value;
        } else {
            this.getEngineDict().addEntry("TU", new StringObject(this.getEngineObj(), value));
        }
    }

    /// <summary>
    /// Get mapping name.
    /// </summary>
    public String getMappingName() {
        if (this.getEngineObj() == null) {
            return mappingName;
        }
        // The mapping name lives in the TM entry.
        return PdfHelper.readText(this.getEngineDict(), "TM");
    }

    /// <summary>
    /// Set mapping name.
    /// </summary>
    public void setMappingName(String value) {
        if (this.getEngineObj() == null) {
            this.mappingName = value;
        } else {
            this.getEngineDict().addEntry("TM", new StringObject(this.getEngineObj(), value));
        }
    }

    private boolean isStringOrNumber(String type) {
        // Only string or number results count as a usable field value. Objects, booleans and
        // undefined are rejected by evaluateScript.
        return "string".equals(type) || "number".equals(type);
    }

    private String evaluateScript(String script) {
        // Gets the document's script engine, so every field of the same document evaluates against
        // that engine.
        ScriptEngine engine = JavascriptAction.getEngine(this.document);
        ScriptResult scriptObject = null;
        // The fixed prefix is placed before the field's own script in a single evaluation.
        script = StringHelper.concatAll(new String[] {FORMAT_SCRIPT_PREFIX, script});
        try {
            // A ScriptException is swallowed here and leaves scriptObject null, so the method
            // returns null and the caller sees "no new value".
            scriptObject = engine.evaluate(script);
        } catch (ScriptException e) {
            // an evaluation error leaves no result
        }
        // Returns null when there is no result, when the result holds a null value, or when its
        // type is neither string nor number. In that case recalculate leaves the field unchanged.
        if ((scriptObject == null) || (scriptObject.getValue() == null) ||
                !isStringOrNumber(scriptObject.getTypeName())) {
            return null;
        }
        return scriptObject.toString();
    }

    /// <summary>
    /// Recalculates field value by special calculated-value javascript function from it's values.
    /// </summary>
    /// <returns>
    /// Returns <c>true</c> if field value was changed, otherwise <c>false</c>.
    /// </returns>
    public boolean recalculate() {
        boolean changed = false;
        // A nested call that arrives while a calculation on this field is still running returns
        // false at once. This stops a chain of scripts that leads back to this field from
        // recursing.
        if (!recalcEnabled) {
            return changed;
        }
        recalcEnabled = false;
        try {
            // The early return is still inside the try block, so the finally block restores
            // recalcEnabled.
            if (getAnnotationActions() == null) {
                return false;
            }
            // Only the C entry of the additional-actions dictionary is used, and only when that
            // action carries a JS entry.
            if (getAnnotationActions().getAction("C") != null) {
                PdfAction recalcAction = getAnnotationActions().getAction("C");
                if ((recalcAction != null) && recalcAction.getActionDictionary().hasEntry("JS")) {
                    String script = null;
                    // The JS entry can be a string object or a stream. Each branch below turns it
                    // into Java text.
                    PdfPrimitive jsObj = recalcAction.getActionDictionary().getEntry("JS");
                    if (jsObj.getString() != null) {
                        script = jsObj.getString().getValue();
                    } else if (jsObj.getStream() != null) {
                        // The raw stream is read here rather than the decoded one. It is rewound
                        // to offset 0 so that the whole script is read even if an earlier read
                        // moved the position.
                        Stream jsStream = jsObj.getStream().getStreamAccessor().getRawStream();
                        MemoryStream outStream = new MemoryStream();
                        jsStream.seek((long) 0, (int) 0);
                        byte[] buffer = new byte[1024];
                        int bytes = 0;
                        // Copies the stream in 1024-byte chunks until a read returns 0 or less, so
                        // a script of any length ends up in outStream.
                        while ((bytes = jsStream.read(buffer, 0,
                                SystemArray.wrap(buffer).getLength())) > 0) {
                            outStream.write(buffer, 0, bytes);
                        }
                        byte[] data = outStream.toByteArray();
                        // a leading FE FF byte order mark marks UTF-16 text
                        if ((data.length >= 2) &&
                                (Operators.toUnsigned(data[0], 6) == 0xFE) &&
                                (Operators.toUnsigned(data[1], 6) == 0xFF)) {
                            // Strips the two BOM bytes before decoding, so the mark does not turn
                            // into a leading character of the script.
                            byte[] unicodeData = new byte[data.length - 2];
                            System.arraycopy(data, 2, unicodeData, 0,
                                    unicodeData.length);
                            // A zero first byte after the BOM selects big-endian, and anything
                            // else selects little-endian. For example, the bytes FE FF 00 41 leave
                            // 00 41, which decodes as UTF-16BE to "A".
                            if ((unicodeData.length > 0) && (Operators.toUnsigned(unicodeData[0], 6) == 0)) {
                                script = TextEncoding.getUtf16Be().getString(unicodeData);
                            } else {
                                script = TextEncoding.getUtf16Le().getString(unicodeData);
                            }
                        } else {
                            // Without a BOM the bytes are decoded as PDFDocEncoding.
                            script = PdfEncodings.getPdfDocEncoding().getString(
                                    outStream.toByteArray());
                        }
                    }
                    // Empty or whitespace-only scripts are skipped, so they never replace the
                    // current value.
                    if ((script != null) && (StringHelper.trim(script).length() > 0)) {
                        try {
                            String newValue = evaluateScript(script);
                            // The value is written, and changed set to true, only when the script
                            // gives a non-null result that differs from the cached value. For
                            // example, a result of "10" for a field already holding "10" returns
                            // false.
                            if ((newValue != null) &&
                                    !StringHelper.equals(this.value, newValue)) {
                                changed = true;
                                setValueInternal(newValue);
                            }
                        } catch (ScriptRuntimeException e) {
                            // When evaluation throws, the failure is logged and the cached value
                            // becomes empty. The V entry is not touched, so getValue then returns
                            // "" while a calculation action exists.
                            logger.log(Level.INFO, "Exception occur", e);
                            this.value = StringHelper.EMPTY;
                        } catch (ScriptException e) {
                            logger.log(Level.INFO, "Exception occur", e);
                            this.value = StringHelper.EMPTY;
                        }
                    }
                }
            }
        } finally {
            // Re-enables recalculation on every exit path, including early returns and exceptions,
            // so that a failed script does not block later calculations of this field.
            recalcEnabled = true;
        }
        return changed;
    }

    boolean hasCalculationAction() {
        // A field counts as calculated only when its additional-actions dictionary holds a C
        // action. getValue and setValue both branch on this.
        if (getAnnotationActions() == null) {
            return false;
        }
        return getAnnotationActions().getAction("C") != null;
    }

    /**
     * Gets or sets a value of the field. Setting the value updates the associated appearance streams.
     */
    public String getValue() {
        // A detached field has only the cached value to return.
        if (getEngineObj() == null) {
            return value;
        }
        if (hasCalculationAction()) {
            // A calculated field with no cached value runs its script first. If the script yields
            // nothing, the value is read from the V entry below.
            if (value == null) {
                recalculate();
            }
            if (value != null) {
                return value;
            }
        }

        // V is read as text first. If that yields null it is read as a name, which covers button
        // fields whose V is a name such as /Yes.
        String result = PdfHelper.readText(this.getEngineDict(), "V");
        if (result == null) {
            result = PdfHelper.readName(this.getEngineDict(), "V");
        }
        return result;
    }

    public void setValue(String value) {
        // Writes the value first. Then, if the form auto-recalculates, every calculated field is
        // recomputed. The recomputation is skipped when this field is itself calculated.
        this.setValueInternal(value);
        if (!hasCalculationAction() && ((document != null) &&
                this.document.getForm().getAutoRecalculate())) {
            document.getForm().recalculateAll();
        }
    }

    /**
     * Returns whether access to the collection is synchronized (thread safe). Always returns false.
     */
    public boolean isSynchronized() {
        // Always false, so callers that need thread safety must lock on getSyncRoot themselves.
        return false;
    }

    /**
     * Gets the number of elements contained in the collection.
     */
    public int size() {
        // children can be null for the constructors that do not create it, so in that case the
        // size is 0.
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * A field is a group not concerning with specific field type (i.e. CheckboxField, RadioField, TextBoxField etc) if:
     * <list type="bullet">
     * <item><description> Has Kids array.</description></item>
     * <item><description> There is a field in kids array that has FT and T keys.</description></item>
     * </list>
     * <returns>Returns true if field is group concerning with specific field type (CheckBox, RadioButton, etc), otherwise false.</returns>
     */
    public boolean isGroup() {
        // The group flag is set only by createField, when a dictionary passes isGroupField but is
        // not a radio group. Every other instance reports false.
        return group;
    }

    /**
     * Checks if specified annotation is a single radio group defined via widget annotation.
     * @param dict An annotation dictionary.
     * @return True if annotation contains a single radio widget.
     */
    private static boolean isRadioButtonWidget(PdfDictionary dict) {
        // A single radio widget must carry its own FT of Btn, must have the radio flag set, and
        // must have no Kids. An FT inherited from a parent does not count here.
        if (dict.hasEntry("FT")) {
            // check widget annotation
            if ("Btn".equals(dict.getEntry("FT").getKey().toString())) {
                int flags = Field.getFieldFlags((PdfPrimitive) dict);
                if ((flags & Field.FLAG_RADIO) != 0) {
                    // A radio dictionary that still has Kids is a group, not a single widget, so
                    // it is rejected.
                    boolean isChild = !dict.hasEntry("Kids");
                    return isChild;
                }
            }
        }
        return false;
    }

    /**
     * Checks if specified field dictionary is a radio group.
     * @param fieldDict A field dictionary.
     * @return True is field dictionary represents radio group (i.e. is composed of only radio button widgets).
     */
    private static boolean isRadioGroup(PdfDictionary fieldDict) {
        // A dictionary without Kids is never a radio group.
        if (fieldDict.hasEntry("Kids")) {
            PdfArray kids = fieldDict.getEntry("Kids").getArray();

            // Verify that all kids are radio button widgets
            int collectionLen = 0;
            // Non-dictionary kids are skipped in the loop, but the size check below still fails
            // for them. A single kid that is not a radio widget makes the method return false at
            // once.
            for (PdfPrimitive child : kids) {
                if (child.getDictionary() != null) {
                    if (isRadioButtonWidget(child.getDictionary())) {
                        collectionLen++;
                    } else {
                        return false;
                    }
                }
            }
            // For three kids that are all radio widgets the count is 3, which equals the size, so
            // the result is true. For two radio widgets plus one kid that is not a dictionary the
            // count is 2 against 3, so the result is false. An empty Kids array also gives false.
            return ((collectionLen > 0) && (collectionLen == kids.size()));
        }
        return false;
    }

    /// <summary>
    /// Creates the field based on it's parameters.
    /// </summary>
    /// <returns>
    /// Returns field corresponding to field type and flags.
    /// </returns>
    static WidgetAnnotation createField(PdfIndirectObject annot, IDocument document) {
        WidgetAnnotation field = null;
        // Returns null for a missing or plain (non-indirect) object and for an object without a
        // dictionary, so callers must handle a null result.
        if (annot == null || annot.isPlainObject()) return null;
        PdfDictionary annotDict = annot.getDictionary();

        if (annotDict == null) return null;
        // Group detection runs before any type or flag test. A radio group becomes
        // RadioButtonField, and any other group becomes a generic Field marked as a group.
        if (isGroupField(annotDict)) {
            if (isRadioGroup(annotDict)) {
                field = new RadioButtonField(annot, document);
            } else {
                field = new Field(annot, document);
                ((Field) field).group = true;
            }
            return field;
        }
        PdfDictionary parentDict = null;
        String fieldType = null;
        int parentFlags = 0;
        // Reads the parent's FT and flags only when the parent has an FT. The no-FT branch near
        // the end uses them to recognise radio options that inherit their type.
        if (annotDict.hasEntry("Parent") && (annotDict.getEntry("Parent").getDictionary() != null)) {
            parentDict = annotDict.getEntry("Parent").getReference().resolve().getDictionary();
            if (parentDict.hasEntry("FT")) {
                fieldType = parentDict.getEntry("FT").getKey().getText();
                parentFlags = getFieldFlags((PdfPrimitive) parentDict);
            }
        }

        PdfPrimitive ft = null;

        // The widget's own FT wins. The parent's FT is borrowed only when the widget has its own T
        // and the parent is not a radio field. A radio kid therefore falls through to the no-FT
        // branch.
        if (annotDict.hasEntry("FT")) {
            ft = annotDict.getItemByName("FT");
        } else if ((parentDict != null) && parentDict.hasEntry("FT") &&
                annotDict.hasEntry("T") && ((getFieldFlags((PdfPrimitive) parentDict) & FLAG_RADIO) == 0)) {
            // A widget annotation with its own T entry but without FT takes FT from the parent.
            ft = parentDict.getItemByName("FT");
        }

        if (ft != null) {
            // An FT that is not a name object throws an ArgumentException.
            if (!ft.isName())
                throw new ArgumentException("An attempt to create field " +
                        "using invalid dictionary.");
            String fieldTypeName = ft.getKey().getText();
            if ("Btn".equals(fieldTypeName)) {
                // The push-button bit is checked before the radio bit, so a Btn with both bits set
                // becomes a ButtonField. A Btn with neither bit becomes a CheckboxField.
                if ((getFieldFlags((PdfPrimitive) annot) & FLAG_PUSH_BUTTON) != 0) {
                    field = new ButtonField(annot, document);
                } else if ((getFieldFlags((PdfPrimitive) annot) & FLAG_RADIO) != 0) {
                    // Becomes a single radio option only when all of these hold: it has no Kids,
                    // its parent is a radio group, and it is a radio widget itself. Any other
                    // radio Btn is treated as a whole RadioButtonField.
                    if (!annotDict.hasEntry("Kids")
                            && (parentDict != null)
                            && isGroupField(parentDict)
                            && isRadioGroup(parentDict.getDictionary())
                            && isRadioButtonWidget(annotDict)) {
                        field = new RadioButtonOptionField(annot, document);
                    } else {
                        field = new RadioButtonField(annot, document);
                    }
                } else {
                    field = new CheckboxField(annot, document);
                }
            } else if ("Tx".equals(fieldTypeName)) {
                // Text fields are checked in this order: password, file select, rich text, then a
                // PMD entry for a barcode field. The plain text box is the fallback.
                if ((getFieldFlags((PdfPrimitive) annot) & _Password) != 0) {
                    field = new PasswordBoxField(annot, document);
                } else if ((getFieldFlags((PdfPrimitive) annot) & _FileSelect) != 0) {
                    field = new FileSelectBoxField(annot, document);
                } else if ((getFieldFlags((PdfPrimitive) annot) & FLAG_RICH_TEXT) != 0) {
                    field = new RichTextBoxField(annot, document);
                } else {
                    if (annotDict.hasEntry("PMD")) {
                        field = new BarcodeField(annot, document);
                    } else {
                        field = new TextBoxField(annot, document);
                    }
                }
            } else if ("Ch".equals(fieldTypeName)) {
                // A Ch field becomes a combo box when the combo bit is set and a list box
                // otherwise.
                if ((getFieldFlags((PdfPrimitive) annot) & FLAG_COMBO) != 0) {
                    field = new ComboBoxField(annot, document);
                } else {
                    field = new ListBoxField(annot, document);
                }
            } else if ("Sig".equals(fieldTypeName)) {
                // An FT name other than Btn, Tx, Ch or Sig leaves field null, so the method
                // returns null.
                field = new SignatureField(annot, document);
            }
        } else {
            // A kid without its own usable FT becomes a radio option when its parent is a Btn with
            // the radio bit. Otherwise it is a bare WidgetAnnotation if its Subtype is Widget, or
            // null.
            if ("Btn".equals(fieldType) && ((parentFlags & FLAG_RADIO) != 0)) {
                field = new RadioButtonOptionField(annot, document);
            } else {
                PdfPrimitive subType = annotDict.getItemByName("Subtype");
                if ((subType != null) && subType.isName() && "Widget".equals(subType.getKey().getText())) {
                    field = new WidgetAnnotation(annot, document);
                }
            }
        }

        return field;
    }

    /**
     * Initializes new instance of objects of class.
     * @param annot Annotation object.
     * @param document Document API.
     */
    Field(PdfIndirectObject annot, IDocument document) {
        super(annot, document);
        // The document is assigned again after the superclass constructor, so iteration and child
        // lookups use the document passed in here.
        this.document = document;
        this.children = new GenericList<Object>();

        // Only kids that are indirect references are recorded, and they are recorded unresolved.
        // getFieldByIndex builds the wrapper objects on demand.
        if (annot.getDictionary().hasEntry("Kids") && annot.getDictionary().getEntry("Kids").isArray()) {
            for (PdfPrimitive child : (Iterable<PdfPrimitive>) (Iterable) annot.getDictionary().getEntry("Kids")) {
                if (child.getReference() != null)
                    this.children.addItem(child.getReference());
            }
        }
        // Starts an empty cache of partial name to child field. findChildByPartialName,
        // getFieldByIndex and removeFieldByName fill and prune it.
        this.nameCache = new HashDictionary<String, Object>();
    }

    /**
     * Copies the fields to the specified array. <param name="array">An array.</param> <param name="index">The index from which to start copying.</param>
     */
    public void copyTo(Field[] array, int index) {
        // Walks the children through the iterator and writes only Field instances, advancing index
        // after each one. Non-field widgets neither take a slot nor leave a gap.
        for (WidgetAnnotation f : this) {
            if (f instanceof Field) {
                Field field = (Field) f;
                SystemArray.wrap((Object) array).setValue(field, index++);
            }
        }
        // After copying, the filled array is registered with the owning document through the field
        // dictionary's cross-reference table.
        Document.setFieldsArray((ADocument) this.getEngineDict().getXrefTable().getDocument(),
                SystemArray.wrap(array));
    }

    /**
     * Returns an iterator over the child annotations of this field.
     */
    @Override
    public Iterator<WidgetAnnotation> iterator() {
        return new Form.FieldIterator(this.document, this.children);
    }

    private WidgetAnnotation getFieldByName(String name) {
        // An empty name refers to this field itself. Any other name is resolved by Form.findField
        // against this field's name cache, after the cache is registered with the document.
        if (StringHelper.equals(name, StringHelper.EMPTY)) {
            return this;
        }
        Document.addNameCache(this.getEngineDict(), this.nameCache);
        WidgetAnnotation field = Form.findField(name, this.nameCache, this);
        if (field != null) {
            field.document = this.document;
        }
        return field;
    }

    private WidgetAnnotation getFieldByIndex(int index) {
        // The index is 1-based, so index 1 reads children slot 0. Values below 1 or above size()
        // throw ArgumentOutOfRangeException.
        if ((index > 0) && (index <= this.size())) {
            Document.selectField(this.getEngineDict(), index);
            // If the slot still holds a raw reference, the cast gives null and a field is built
            // from that reference. The new field is cached by partial name and stored back in the
            // slot, so later reads reuse the same object.
            WidgetAnnotation field = Operators.cast(this.children.get_Item(index - 1), WidgetAnnotation.class);
            if (field == null) {
                field = Field.createField(Operators.cast(this.children.get_Item(index - 1),
                        PdfIndirectObject.class), this.document);
                Field f = Operators.cast(field, Field.class);
                if ((f != null) && (f.getPartialName() != null)) {
                    this.nameCache.addItem(f.getPartialName(), field);
                }
                this.children.set_Item(index - 1, field);
            }
            field.document = this.document;
            return field;
        } else {
            throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the fields count.");
        }
    }

    @Override
    void createEngineObject(OwnedObject engineDoc, Rectangle rect) {
        // The superclass creates the dictionary first, because writeFieldEntries writes into
        // getEngineDict.
        super.createEngineObject(engineDoc, rect);
        this.writeFieldEntries(engineDoc);
    }

    void writeFieldEntries(OwnedObject xrefTable) {
        // Flushes the values that were set while the field was detached. Null properties are
        // skipped and leave the new dictionary without that key.
        if (this.partialName != null) {
            this.getEngineDict().setEntry("T", new StringObject(xrefTable, this.partialName));
        }
        if (this.alternateName != null) {
            this.getEngineDict().setEntry("TU", new StringObject(xrefTable, this.alternateName));
        }
        if (this.mappingName != null) {
            this.getEngineDict().setEntry("TM", new StringObject(xrefTable, this.mappingName));
        }
        if (this.value != null) {
            // A value starting with a slash is written as a name without the slash, so "/Yes"
            // becomes the name Yes. Any other value, including "", is written as a string.
            if ((this.value.length() > 0) && (this.value.charAt(0) == '/')) {
                this.getEngineDict().setEntry("V", new NameObject(StringHelper.substringFrom(this.value, 1)));
            } else {
                this.getEngineDict().setEntry("V", new StringObject(xrefTable, this.value));
            }
        }
    }

    /**
     * This constructor leaves children and nameCache null. size and addChild check for a null
     * children list.
     */
    Field() {
    }

    /**
     * Initializes new instance of field class.
     * @param document Document API.
     */
    public Field(IDocument document) {
        super(document);
    }

    Field(IDocument document, Rectangle rect) {
        super(document, rect);
        // A new field with a rectangle starts with an empty child list and an empty name cache.
        this.children = new GenericList<Object>();
        this.nameCache = new HashDictionary<String, Object>();
    }

    Field(Page page, Rectangle rect) {
        this(page, rect, false);
    }

    Field(Page page, Rectangle rect, boolean addToForm) {
        super(page, rect);
        this.children = new GenericList<Object>();
        this.nameCache = new HashDictionary<String, Object>();
        // Registers the field with the page's form only on request. The two-argument page
        // constructor passes false.
        if (addToForm) {
            page.document.getForm().add(this);
        }
    }

    /**
     * Draws field graphical content on the pages.
     */
    @Override
    public void flatten() {
        // Before drawing, a field with no page takes the page at its reported index. Index 0 means
        // that no page could be found.
        if (this.getPage() == null) {
            int i = this.getPageIndex();
            if (i > 0) {
                this.assignPage(this.document.getPages().get_Item(i));
            }
        }
        // Each child gets its page in the same way and is flattened before the field itself.
        for (WidgetAnnotation f : this) {
            if (f.getPage() == null) {
                int i = this.getPageIndex(f);
                if (i > 0) {
                    f.assignPage(this.document.getPages().get_Item(i));
                }
            }
            f.flatten();
        }
        if (this.getPage() == null) {
            // When the field still has no page and the document has several, the first page
            // holding a widget whose T equals this field's partial name is used. In a one-page
            // document the field is simply placed on page 1.
            if (this.document.getPages().size() != 1) {
                for (Page p : this.document.getPages()) {
                    Iterator iterator = p.getAnnotations().iterator();
                    while (iterator.hasNext()) {
                        Annotation a = (Annotation) iterator.next();
                        if (Operators.isInstanceOf(a, WidgetAnnotation.class) && a.getEngineDict().hasEntry("T") &&
                                StringHelper.equals(a.getEngineDict().getEntry("T").getString().getValue(),
                                        this.getPartialName())) {
                            this.assignPage(p);
                            break;
                        }
                    }
                    if (this.getPage() != null) {
                        break;
                    }
                }
            } else {
                this.assignPage(this.document.getPages().get_Item(1));
            }
        }
        // The parent is read before this field is deleted from the form, while it is still
        // reachable.
        Field parent = this.getParent();

        super.flatten();
        this.document.getForm().delete(this);
        // Walks up the ancestors and deletes every one whose Kids array has become empty. Each
        // ancestor is deleted only after the walk has moved past it, so the chain of parents is
        // still intact while moving up.
        while (parent != null) {
            Field parent2 = null;
            if (parent.getEngineDict().hasEntry("Kids") && (parent.getEngineDict().getEntry("Kids").getArray() != null) &&
                    (parent.getEngineDict().getEntry("Kids").getArray().size() == 0)) {
                parent2 = parent;
            }
            parent = parent.getParent();
            if (parent2 != null) {
                this.document.getForm().delete(parent2);
            }
        }
    }

    /**
     * Finds a child field by its full name (path relative to this field); partial names are separated by a period.
     * An empty name returns this field.
     * <param name="name">Full name of the field.</param>
     * <returns>Returns WidgetAnnotation that corresponds a full name of the field.</returns>
     */
    public WidgetAnnotation get_Item(String name) {
        return getFieldByName(name);
    }

    /**
     * Gets a child field by its 1-based index.
     * <param name="index">1-based index.</param>
     * <returns>Returns WidgetAnnotation that corresponds to the index.</returns>
     */
    public WidgetAnnotation get_Item(int index) {
        return getFieldByIndex(index);
    }

    private static boolean isWidgetAnnotation(PdfIndirectObject annot) {
        // A widget is recognised only by a Subtype name of Widget.
        PdfPrimitive subType = annot.getDictionary().getItemByName("Subtype");
        return (subType != null) && subType.isName() &&
                "Widget".equals(subType.getKey().getText());
    }

    private static boolean isGroupField(PdfDictionary dict) {
        // A dictionary is not a group when it has no Kids, when Kids is not an array, or when Kids
        // is empty but the dictionary has an FT.
        PdfDictionary fieldDict = dict.getDictionary();
        PdfPrimitive kids = fieldDict.getItemByName("Kids");
        if (kids == null)
            return false;
        if (!kids.isArray())
            return false;
        if ((kids.getArray().size() == 0) &&
                (fieldDict.getItemByName("FT") != null))
            return false;
        // A Kids array without an FT on the dictionary always marks a group, even when the array
        // is empty.
        if (fieldDict.getItemByName("FT") == null)
            return true;
        // With an FT present, only the first kid is examined. The dictionary is a group if that
        // kid is not a widget, or if the kid has both its own FT and T. A first kid that is not
        // indirect gives false.
        PdfIndirectObject t = Operators.cast(kids.getArray().
                get_Item(0), PdfIndirectObject.class);
        if ((t != null) && (!isWidgetAnnotation(t) ||
                ((t.getDictionary().getItemByName("FT") != null) &&
                        t.getDictionary().hasEntry("T"))))
            return true;
        return false;
    }

    /**
     * Maps a partial name to the child field or widget found for it. A removed child must also be
     * removed here, as removeFieldByName does.
     */
    private HashDictionary<String, Object> nameCache;
    private boolean group;

    Field findChildByPartialName(String name) {
        Field result = null;
        // A cache miss scans the children in order, and the first Field whose partial name matches
        // is cached and returned. A failed scan caches nothing and returns null.
        if (!this.nameCache.containsKey(name)) {
            for (WidgetAnnotation f : this) {
                if ((f != null) && (f instanceof Field)) {
                    Field field = (Field) f;
                    if (StringHelper.equals(field.getPartialName(), name)) {
                        nameCache.addItem(name, field);
                        result = field;
                        break;
                    }
                }
            }
        } else {
            result = Operators.cast(nameCache.get_Item(name), Field.class);
        }
        return result;
    }

    void addChild(WidgetAnnotation child) {
        // Creates an empty Kids array on first use. The child's engine object goes into Kids, and
        // the child object itself goes into children.
        if (!this.getEngineDict().hasEntry("Kids")) {
            this.getEngineDict().setEntry("Kids", new ArrayObject(this.getEngineDict()));
        }
        this.getEngineDict().getEntry("Kids").getArray().addItem(child.getEngineObj());
        if (this.children == null) {
            this.children = new GenericList<Object>();
        }
        this.children.addItem(child);
    }

    Field removeFieldByName(String name) {
        // Splits at the first dot. For "a.b" the separator is at 1, so the first part is "a" and
        // the rest is the substring from 2 with length 3 - 1 - 1 = 1, which is "b".
        String firstNamePart = name;
        String lastNamePart = StringHelper.EMPTY;
        int separatorIndex = StringHelper.indexOf(name, '.');
        if (separatorIndex != -1) {
            firstNamePart = StringHelper.substring(name, 0, separatorIndex);
            lastNamePart = StringHelper.substring(name, separatorIndex + 1, name.length() - separatorIndex - 1);
        }
        Field field = this.findChildByPartialName(firstNamePart);
        Field result = null;

        if (StringHelper.equals(lastNamePart, StringHelper.EMPTY)) {
            // With no remaining path, the cache entry is dropped whether or not a child was found.
            this.nameCache.removeItemByKey(firstNamePart);

            // The child is removed from Kids and from children. children is checked for both the
            // wrapper and the engine object, since either may be stored there.
            if (field != null) {
                // remove from the Kids array
                this.getEngineDict().getEntry("Kids").getArray().removeItem((PdfPrimitive) field.
                        getEngineObj());

                // remove from child collection
                if (this.children.containsItem(field)) {
                    this.children.removeItem(field);
                }

                // remove from child collection
                if (this.children.containsItem(field.getEngineObj())) {
                    this.children.removeItem(field.getEngineObj());
                }
            }

            result = field;
        } else {
            // With more path left, removal recurses into the named child. If that child is missing
            // the result is null.
            result = (field != null) ? field.removeFieldByName(lastNamePart) : null;
        }
        return result;
    }

    void setValueInternal(String value) {
        // The cached value is updated first, so a detached field stores the value and does nothing
        // else.
        this.value = value;
        if (this.getEngineObj() != null) {
            if (value != null) {
                // control or non-ASCII characters need a Unicode string
                boolean useByteString = false;
                // useByteString becomes true when any character is below 32 or above 127. For
                // example, "abc" stays false, while "café" or a value containing a newline sets
                // it.
                for (int i = 0; i < value.length(); i++) {
                    char ch = value.charAt(i);
                    if ((ch < 32) || (ch > 127)) {
                        useByteString = true;
                        break;
                    }
                }
                ValueObject valStr = null;

                // Radio fields store their value as a name. Other fields store a string, and the
                // form of the string depends on useByteString.
                if (Operators.isInstanceOf(this, RadioButtonField.class)) {
                    valStr = new NameObject(value);
                } else if (useByteString) {
                    valStr = new StringObject(Operators.cast(this.getEngineObj(), OwnedObject.class),
                            value, 6);
                } else {
                    valStr = new StringObject(Operators.cast(this.getEngineObj(), OwnedObject.class), value, false);
                }

                // A null value removes V instead of writing an empty entry.
                this.getEngineDict().addEntry("V", valStr);
            } else if (this.getEngineDict().hasEntry("V")) {
                this.getEngineDict().removeEntry("V");
            }
            // Appearances are rebuilt for every write, before any XFA or shared-field work.
            this.updateAppearances();

            // For static XFA forms, the XFA data is rewritten only when it differs from this
            // field's current value, and normalizeValue is applied to what gets written.
            if ((document != null) && (this.document.getForm().getType() == FormType.Static)) {
                if (!this.valueEquals(this.document.getForm().getXFA().get_Item(
                        this.getFullName()))) {
                    this.document.getForm().getXFA().set_Item(this.getFullName(),
                            this.normalizeValue(value));
                }
                // Removes a bind element with match='none' from the field's template, so that the
                // value just written is not left unbound in XFA.
                XmlNode fieldBindNode = this.document.getForm().getXFA().
                        getFieldTemplate(this.getFullName());
                if (fieldBindNode != null) {
                    XmlNode bindNode = fieldBindNode.selectNode(
                            "tpl:bind[@match='none']",
                            this.document.getForm().getXFA().getNamespaceManager_());
                    if (bindNode != null) {
                        fieldBindNode.removeChild(bindNode);
                    }
                }
            }

            // Forwards the value to the next linked field through setValue. That field passes it
            // further along the chain and may start form recalculation.
            if (this.sharedFieldTarget != null) {
                this.sharedFieldTarget.setValue(value);
            }
        }
    }

    /**
     * Sets position of the field.
     */
    public void setPosition(Point point) {
        // The point becomes the lower-left corner and the current size is kept. A 100 by 20 field
        // moved to (50, 60) gets the rectangle (50, 60, 150, 80).
        this.setRect(new Rectangle(point.getX(), point.getY(),
                point.getX() + this.getRect().getWidth(),
                point.getY() + this.getRect().getHeight()));
    }

    /**
     * Updates the field appereance streams.
     */
    @Override
    public void updateAppearances() {
        if (this.getEngineDict() == null) {
            return;
        }
        // A field with Kids redraws each child. A field without Kids is itself the widget.
        if (this.getEngineDict().hasEntry("Kids")) {
            for (WidgetAnnotation f : this) {
                this.updateAppearance((Annotation) f);
            }
        } else {
            this.updateAppearance((Annotation) this);
        }
    }

    String getXfaBinding() {
        // Computed once per instance. It is set to "" first, so a field with no template node
        // caches an empty binding.
        if (this.xfaBinding == null) {
            this.xfaBinding = StringHelper.EMPTY;
            XmlNode templateNode = this.findXfaTemplateNode();
            if (templateNode != null) {
                String binding = "$";
                XmlNamespaceManager xfaNSManager =
                        new XmlNamespaceManager(this.document.getForm().getXFA().getTemplate().getNameTable().
                                getNamespace());
                xfaNSManager.addNamespace("tpl", templateNode.getNamespaceUri());
                xfaNSManager.addNamespace("xfa",
                        "http://www.xfa.org/schema/xfa-data/1.0/");
                XmlNode current = templateNode;
                // Walks from the template node to the root and appends "$" plus the ref of each
                // bind element on the way, innermost first. A field with ref "b" inside a subform
                // with ref "a" gives "$$b$a".
                while (current != null) {
                    XmlNode node = current.selectNode("tpl:bind", xfaNSManager);
                    if ((node != null) && (node.getAttributes().getNamedItem("ref") != null)) {
                        binding =
                                StringHelper.concatThree(binding, "$", node.getAttributes().getNamedItem("ref").
                                        getValue());
                    }
                    current = current.getParentNode();
                }
                // A lone "$" means no bind element had a ref, so the binding is stored as "".
                if ("$".equals(binding)) {
                    binding = StringHelper.EMPTY;
                }
                this.xfaBinding = binding;
            }
        }
        return this.xfaBinding;
    }

    XmlNamespaceManager getXfaContextNamespaces() {
        // Built once and then reused. It maps the tpl prefix to the namespace of the XFA template.
        if (this.xfaNamespaceManager == null) {
            this.xfaNamespaceManager =
                    new XmlNamespaceManager(this.document.getForm().getXFA().getTemplate().getNameTable().
                            getNamespace());
            this.xfaNamespaceManager.addNamespace("tpl",
                    this.document.getForm().getXFA().getTemplate().getNamespaceUri());
        }
        return this.xfaNamespaceManager;
    }

    XmlNode findXfaTemplateNode() {
        // Returns null when the form has no XFA or no template.
        String fullName = this.getFullName();
        if (this.document.getForm().getXFA() == null) {
            return null;
        }

        if (this.document.getForm().getXFA().getTemplate() == null) {
            return null;
        }

        String xPath = StringHelper.EMPTY;
        String[] names = StringHelper.split(fullName, new char[] {'.'});
        // Each dotted part becomes a subform step, except the last, which becomes a field step.
        // Index suffixes such as "[0]" are dropped. "a[0].b[0]" becomes
        // "//tpl:subform[@name='a']/tpl:field[@name='b']".
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String realName = name;

            int arrayIdx = StringHelper.indexOf(name, '[');
            if (arrayIdx != -1) {
                realName = StringHelper.substring(name, 0, arrayIdx);
            }

            String tag = "subform";
            if (i == (names.length - 1)) {
                tag = "field";
            }

            // Parts starting with "#" become steps with no name test.
            if (StringHelper.startsWith(realName, "#")) {
                xPath = StringHelper.concat(xPath,
                        StringHelper.format("/tpl:{0}",
                                new Object[] {tag}));
            } else {
                xPath = StringHelper.concat(xPath,
                        StringHelper.format("/tpl:{0}[@name='{1}']",
                                new Object[] {tag, realName}));
            }
        }
        // The added "/" in front of the first "/tpl:" makes the path start with "//", which
        // searches the whole template.
        xPath = StringHelper.concatAll(new String[] {"/", xPath});

        return this.document.getForm().getXFA().getTemplate().selectNode(xPath,
                this.getXfaContextNamespaces());
    }

    void setXfaImage(Stream value) {
        // The image is stored in the template's value/image node when one exists, and otherwise in
        // the field's XFA data node.
        XmlNode fldTemplate = this.findXfaTemplateNode();
        XmlNode imageNode = null;
        if (fldTemplate != null) {
            imageNode = fldTemplate.selectNode("tpl:value/tpl:image",
                    this.getXfaContextNamespaces());
        }
        // The stream is rewound and read to its end in 1024-byte chunks, then Base64-encoded.
        value.seek((long) 0, (int) 0);
        MemoryStream imageBytes = new MemoryStream();
        byte[] array = new byte[1024];
        int bytesRead = -1;
        while ((bytesRead = value.read(array, 0, array.length)) > 0) {
            imageBytes.write(array, 0, bytesRead);
        }
        String imageString = Convert.toBase64String(imageBytes.toByteArray());
        if (imageNode != null) {
            imageNode.setInnerText(imageString);
        } else {
            // When the template has no image node, the data node gets an xfa:contentType attribute
            // and the Base64 text. The attribute is created if it is missing.
            XmlNode dNode = this.document.getForm().getXFA().findNode(this.getFullName());
            XmlAttribute contentType = dNode.getAttributes().getNamedItem("xfa:contentType");
            if (contentType == null) {
                contentType = this.document.getForm().getXFA().getXDP().
                        createAttribute("xfa:contentType");
                dNode.getAttributes().setNamedItem(contentType);
            }
            contentType.setInnerText("image/jpg");
            dNode.setInnerText(imageString);
        }
    }

    byte[] getXfaImageBytes() {
        // Returns null when there is no template node or image node. Otherwise it returns the
        // decoded Base64 text of the image node.
        XmlNode fldTemplate = this.findXfaTemplateNode();
        XmlNode imageNode = null;
        byte[] result = null;
        if (fldTemplate != null) {
            imageNode = fldTemplate.selectNode("tpl:value/tpl:image",
                    this.getXfaContextNamespaces());
        }
        if (imageNode != null) {
            result = Convert.fromBase64String(imageNode.getInnerText());
        }
        return result;
    }

    /**
     * Gets the ordering index of annotation on the page.
     */
    public int getAnnotationIndex() {
        // Returns the 1-based position among the page's annotations, matched by object number, or
        // -1 if this field is not on that page.
        int page = this.getPageIndex(this);
        Page p = this.document.getPages().get_Item(page);
        for (int i = 1; i <= p.getAnnotations().size(); i++) {
            if (p.getAnnotations().get_Item(i).getEngineObj().getObjectNumber() ==
                    this.getEngineObj().getObjectNumber()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sets the ordering index of annotation on the page.
     */
    public void setAnnotationIndex(int value) {
        // Swaps this annotation with the one at the 1-based position value. For example, at
        // position 2 with value 5, Annots slots 1 and 4 trade places and nothing else moves.
        int currPage = this.getPageIndex(this);

        PdfArray annotations = Operators.cast(this.document.getPages().get_Item(currPage).getEnginePage(),
                PdfPrimitive.class).getDictionary().getEntry("Annots").getArray();
        int annotationIndex = this.getAnnotationIndex();
        PdfPrimitive tempAnn = annotations.
                get_Item(annotationIndex - 1);
        annotations.set_Item(annotationIndex - 1, annotations.get_Item(value - 1));
        annotations.set_Item(value - 1, tempAnn);
    }

    void linkSharedField(Field value) {
        // Linking a field to itself is ignored. When a target already exists, the new field is
        // handed down the chain, so repeated links form a list along which setValueInternal
        // forwards values.
        if (value == this) {
            return;
        }
        if (this.sharedFieldTarget == null) {
            this.sharedFieldTarget = value;
        } else {
            this.sharedFieldTarget.linkSharedField(value);
        }
    }

    /**
     * Gets the 1-based index of the first annotation's page.
     */
    @Override
    public int getPageIndex() {
        // A field with no page of its own reports the first positive page index among its
        // children, or 0 if none is found.
        int result = this.getPageIndex(this);
        if ((result == 0) && (this.size() > 0)) {
            for (WidgetAnnotation f : this) {
                result = f.getPageIndex();
                if (result > 0) {
                    break;
                }
            }
        }
        return result;
    }

    private Rectangle computeBoundingBox(int pageNumber) {
        // All four bounds start at zero and are overwritten by the first matching rectangle. With
        // no matching kid the result is (0, 0, 0, 0).
        double xLlMin = 0;
        double yLlMin = 0;
        double xUrMax = 0;
        double yUrMax = 0;

        boolean firstTime = true;
        for (WidgetAnnotation field : this) {
            if (field.getEngineDict().hasEntry("Rect")) {
                // A pageNumber of 0 takes kids on every page. The union of (0, 0, 10, 10) and (5,
                // -2, 20, 8) is (0, -2, 20, 10).
                if (pageNumber == 0 || field.getPageIndex() == pageNumber) {
                    Rectangle currRect = field.getRect();
                    if (firstTime) {
                        xLlMin = currRect.getLLX();
                        yLlMin = currRect.getLLY();
                        xUrMax = currRect.getURX();
                        yUrMax = currRect.getURY();
                        firstTime = false;
                    } else {
                        xLlMin = MathHelper.min(xLlMin, currRect.getLLX());
                        yLlMin = MathHelper.min(yLlMin, currRect.getLLY());
                        xUrMax = MathHelper.max(xUrMax, currRect.getURX());
                        yUrMax = MathHelper.max(yUrMax, currRect.getURY());
                    }
                }
            }
        }
        return new Rectangle(xLlMin, yLlMin, xUrMax, yUrMax);
    }

    /**
     * Gets or sets the annotation's rectangle.
     */
    @Override
    public Rectangle getRect() {
        if (this.getEngineDict() == null) {
            return super.getRect();
        }
        // The field's own Rect wins. Without one, a field with kids reports the union of their
        // rectangles.
        if (this.getEngineDict().hasEntry("Rect")) {
            return super.getRect();
        } else if (size() > 0) {
            return computeBoundingBox(0);
        }
        return super.getRect();
    }

    @Override
    public void setRect(Rectangle value) {
        // The rectangle is stored first. The document-dependent updates run only when a document
        // is attached.
        super.setRect(value);
        if (this.document != null) {
            int page = this.getPageIndex(this);
            // Standard forms redraw appearances. Static XFA forms update the template geometry
            // instead and re-flatten the page.
            if (this.document.getForm().getType() == FormType.Standard) {
                this.updateAppearances();
            }
            if (this.document.getForm().getType() == FormType.Static) {
                XmlNode fieldBindNode = this.document.getForm().getXFA().
                        getFieldTemplate(this.getFullName());
                if (fieldBindNode != null) {
                    Page p = this.document.getPages().get_Item(page);
                    Point pageOrigin = this.document.getForm().getXFA().getPageOrigin(p);
                    XFA.Margin margin = new XFA.Margin(p, fieldBindNode);
                    // x is measured from the page origin minus the margin, and the width is
                    // widened by the margin.
                    double x = value.getLLX() - pageOrigin.getX() - margin.getValue();
                    double width = value.getURX() - value.getLLX() + margin.getValue();
                    double height = value.getURY() - value.getLLY();
                    // Converts PDF's bottom-up y to XFA's top-down y. On an 800-high page with LLY
                    // 100, URY 150 and origin y 0, the height is 50 and y = 800 - 100 - 50 = 650.
                    double y = p.getRect().getHeight() -
                            (value.getLLY() + pageOrigin.getY()) - height;
                    // Values are written with at most three decimals in the invariant culture,
                    // followed by "px", for example "650px".
                    fieldBindNode.getAttributes().getNamedItem("x").
                            setValue(StringHelper.concatAll(new String[] {DoubleFormatter.format(x, "#.###",
                                    CultureInfo.getInvariant()), "px"}));
                    fieldBindNode.getAttributes().getNamedItem("y").
                            setValue(StringHelper.concatAll(new String[] {DoubleFormatter.format(y, "#.###",
                                    CultureInfo.getInvariant()), "px"}));
                    fieldBindNode.getAttributes().getNamedItem("w").
                            setValue(StringHelper.concatAll(new String[] {DoubleFormatter.format(width, "#.###",
                                    CultureInfo.getInvariant()), "px"}));
                    fieldBindNode.getAttributes().getNamedItem("h").
                            setValue(StringHelper.concatAll(new String[] {DoubleFormatter.format(height, "#.###",
                                    CultureInfo.getInvariant()), "px"}));
                }
                // The page is flattened again, so it reflects the new geometry.
                this.document.getForm().flattenPage(page);
            }
        }
    }

    private PdfPrimitive copyPdfObject(PdfPrimitive obj) {
        // A reference is copied as a new indirect object numbered with the current object count,
        // wrapping a recursive copy of its target.
        if (obj.getReference() != null) {
            return new IndirectObject(Operators.cast(obj, OwnedObject.class),
                    Operators.cast(obj, OwnedObject.class).
                            getXrefTable().getObjectCount(),
                    0,
                    this.copyPdfObject((PdfPrimitive) Operators.cast(obj.getReference().resolve(),
                            PdfPrimitive.class)));
        }
        // A stream is copied from its decoded data and re-encoded on write with the source's
        // Filter, or with FilterFactory.fromType(0) when it has none. Its dictionary keys are
        // copied recursively.
        if (obj.getStream() != null) {
            PdfStream stream =
                    new StreamObject((OwnedObject) Operators.cast(obj, OwnedObject.class));
            Filter compressionFilter = null;
            if (obj.getStream().hasEntry("Filter")) {
                compressionFilter = FilterFactory.fromEntry(obj.getStream().getEntry("Filter"));
            } else {
                compressionFilter = FilterFactory.fromType(0);
            }
            DictionaryObject parameters =
                    new DictionaryObject((OwnedObject) Operators.cast(obj, OwnedObject.class));
            Stream decodedStream = obj.getStream().getStreamAccessor().getDecodedStream();
            stream.getStreamAccessor().setPendingData(
                    compressionFilter,
                    parameters,
                    decodedStream
            );
            Iterator iterator = obj.getStream().getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                stream.addEntry(key, this.copyPdfObject(obj.getStream().getEntry(key)));
            }
            return stream;
        }
        // Dictionaries and arrays are copied element by element, so nested containers are new
        // objects as well.
        if (obj.getDictionary() != null) {
            PdfDictionary dict =
                    new DictionaryObject((OwnedObject) Operators.cast(obj, OwnedObject.class));
            Iterator iterator = obj.getDictionary().getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                dict.addEntry(key, this.copyPdfObject(obj.getDictionary().getEntry(key)));
            }
            return dict;
        }
        if (obj.getArray() != null) {
            PdfArray arr =
                    new ArrayObject((OwnedObject) Operators.cast(obj, OwnedObject.class));
            for (PdfPrimitive o : obj.getArray()) {
                arr.addItem(this.copyPdfObject(o));
            }
            return arr;
        }
        // Anything else, such as a number, name or string, is returned as the same object rather
        // than copied.
        return obj;
    }

    PdfIndirectObject createWidget(Rectangle r) {
        // The first kid, when there is one, serves as the template for the new widget. Otherwise
        // the field dictionary itself does.
        PdfDictionary dict = this.getEngineDict();
        if (this.getEngineDict().hasEntry("Kids") && (this.getEngineDict().getEntry("Kids").getArray() != null) &&
                (this.getEngineDict().getEntry("Kids").getArray().size() > 0)) {
            dict = this.getEngineDict().getEntry("Kids").getArray().get_Item(0).getDictionary();
        }
        DictionaryObject widgetDict =
                new DictionaryObject((OwnedObject) Operators.cast(this.getEngineDict(), OwnedObject.class));
        PdfIndirectObject result =
                new IndirectObject(Operators.cast(this.getEngineDict(), OwnedObject.class),
                        Operators.cast(this.getEngineDict(), OwnedObject.class).
                                getXrefTable().getObjectCount(),
                        0,
                        widgetDict);
        // F is copied unconditionally, while MK and AS are copied only when present. The new
        // widget points to this field as its Parent.
        result.getDictionary().addEntry("F", dict.getEntry("F"));
        if (dict.hasEntry("MK")) {
            result.getDictionary().addEntry("MK", dict.getEntry("MK"));
        }
        result.getDictionary().addEntry("Parent", this.getEngineObj());
        result.getDictionary().addEntry("Subtype", new NameObject("Widget"));
        result.getDictionary().addEntry("Type", new NameObject("Annot"));
        if (dict.hasEntry("AS")) {
            result.getDictionary().addEntry("AS", dict.getEntry("AS"));
        }
        result.getDictionary().addEntry("Rect",
                new ArrayObject(Operators.cast(this.getEngineDict(),
                        OwnedObject.class),
                        new PdfPrimitive[] {new NumberObject(r.getLLX()), new NumberObject(r.getLLY()),
                                new NumberObject(r.getURX()), new NumberObject(r.getURY())}));

        if (!this.getEngineDict().hasEntry("Kids")) {
            this.getEngineDict().addEntry("Kids",
                    new ArrayObject((OwnedObject) Operators.cast(this.getEngineDict(),
                            OwnedObject.class)));
        }
        // AP is deep-copied into the widget and then removed from the field itself, so the
        // appearance stays only with the widgets.
        if (dict.hasEntry("AP")) {
            result.getDictionary().addEntry("AP", this.copyPdfObject(dict.getEntry("AP")));
        }
        if (getEngineDict().hasEntry("AP")) {
            getEngineDict().removeEntry("AP");
        }
        // The widget is added both to Kids and to children, so indexing and iteration see it at
        // once.
        this.getEngineDict().getEntry("Kids").getArray().addItem(result);
        if (this.children == null) {
            this.children = new GenericList<Object>();
        }
        this.children.addItem(result);
        return result;
    }

    Field getParentField() {
        // Returns a clone of this field made through cloneObject, cast to Field.
        return (Field) this.cloneObject();
    }

    /**
     * Indicates whether this form field is shared among multiple form widgets.
     */
    public boolean isSharedField() {
        // Only stores the flag. Nothing in this class reads it.
        return sharedField;
    }

    public void setSharedField(boolean value) {
        this.sharedField = value;
    }

    /**
     * Determines whether text value should fit rectangle.
     */
    public synchronized static boolean isFitIntoRectangle() {
        // A thread that has never set the value gets true, which is then stored for that thread.
        if (fitIntoRectangle.get() == null) {
            fitIntoRectangle.set(Boolean.TRUE);
        }
        return fitIntoRectangle.get().booleanValue();
    }

    public synchronized static void setFitIntoRectangle(boolean value) {
        fitIntoRectangle.set(value);
    }

    /**
     * Gets or sets maximal font size used for automatic text fitting. Default is 12.0.
     */
    public synchronized static double getMaxFontSize() {
        // The default of 12.0 is stored for the calling thread on its first read.
        if (maxFontSize.get() == null) {
            maxFontSize.set(DEFAULT_MAX_FONT_SIZE);
        }
        return maxFontSize.get().doubleValue();
    }

    public synchronized static void setMaxFontSize(double value) {
        // Accepts -1, within a tolerance of 1E-4, or any size above zero. For example, 0 or -5
        // throws, while -1.00005 is accepted as -1.
        if (!PdfHelper.isEqual(value, UNSET_FONT_SIZE, 1E-4) && (Double.compare(value, 0.0) <= 0))
            throw new ArgumentException(
                    StringHelper.
                            format(
                                    "{0} font size should be greater then " +
                                            "zero or equal to -1 (but assigned {1}).",
                                    new Object[] {"Maximal", value}));
        maxFontSize.set(value);
    }

    /**
     * Gets or sets minimal font size used for automatic text fitting. Default is -1.0 meaning that there is
     * no explicit limit.
     */
    public static double getMinFontSize() {
        // The default of -1 is stored for the calling thread on its first read.
        if (minFontSize.get() == null) {
            minFontSize.set(new Double(UNSET_FONT_SIZE));
        }
        return minFontSize.get().doubleValue();
    }

    public static void setMinFontSize(double value) {
        // Uses the same rule as the maximum: -1, or a value greater than zero.
        if (!PdfHelper.isEqual(value, UNSET_FONT_SIZE, 1E-4) && (value <= 0.0))
            throw new ArgumentException(
                    StringHelper.
                            format(
                                    "{0} font size should be greater then " +
                                            "zero or equal to -1 (but assigned {1}).",
                                    new Object[] {"Minimal", value}));
        minFontSize.set(new Double(value));
    }

    @Override
    boolean isAppearanceUpdateNeeded() {
        return this.isNeedsAppearanceUpdate();
    }

    String getMkEntry(String key) {
        // Returns null when MK is absent or is not a dictionary. Otherwise it returns the text
        // stored under key.
        if (this.getEngineDict().hasEntry("MK")) {
            PdfDictionary mkDict = Operators.cast(
                    this.getEngineDict().getEntry("MK"), PdfDictionary.class);
            if (mkDict != null) {
                return PdfHelper.readText(mkDict, key);
            }
            return null;
        }
        return null;
    }

    static void applyMkEntry(Annotation annotation, String key, String value) {
        // Creates an empty MK dictionary when missing, before the entry is written into it.
        if (!annotation.getEngineDict().hasEntry("MK")) {
            DictionaryObject mkDict =
                    new DictionaryObject((OwnedObject) Operators.cast(annotation.getEngineDict(), OwnedObject.class));
            annotation.getEngineDict().setEntry("MK", mkDict);
        }
        annotation.getEngineDict().getEntry("MK").getDictionary().addEntry(key,
                new StringObject(annotation.getEngineDict(), value));
        // For a Field, the same entry is written into every child in turn, recursively.
        if (Operators.isInstanceOf(annotation, Field.class)) {
            for (WidgetAnnotation a : Operators.cast(annotation, Field.class)) {
                Field.applyMkEntry(a, key, value);
            }
        }
    }

    /**
     * Sets the mk entry for the field and all it's kids if present.
     * @param key Key of the entry in MK dictionary.
     * @param value Value of the entry in MK dictionary.
     */
    void setMkEntry(String key, String value) {
        Field.applyMkEntry(this, key, value);
    }

    /**
     * Gets the tab order of the widget on page.
     */
    public int getTabOrder() {
        // Looks on the page from getPageIndex, which can fall back to a child's page, and returns
        // the 1-based position there by object number, or -1.
        Page p = this.document.getPages().get_Item(this.getPageIndex());
        for (int i = 1; i <= p.getAnnotations().size(); i++) {
            if (p.getAnnotations().get_Item(i).getEngineObj().getObjectNumber() ==
                    this.getEngineObj().getObjectNumber()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the tab order of the widget on page.
     */
    public void setTabOrder(int value) {
        Page p = this.document.getPages().get_Item(this.getPageIndex());
        int index = -1;

        // value is 1-based, so tab order 1 inserts at Annots slot 0.
        int newIndex = value - 1;
        PdfArray annots = Operators.cast(p.getEnginePage(),
                PdfPrimitive.class).getDictionary().getEntry("Annots").getArray();

        for (int i = 0; i < annots.size(); i++) {
            if (annots.get_Item(i).getReference().getObjectNumber() ==
                    this.getEngineObj().getObjectNumber()) {
                index = i;
                break;
            }
        }

        // Nothing changes when the field is already at the requested slot.
        if (index == newIndex) {
            return;
        }
        // Moves the field instead of swapping it. In [A, B, C, D] with this field as B and value
        // 4, removing B gives [A, C, D], and inserting at 3 gives [A, C, D, B]. A field not found
        // is only inserted.
        if (index != -1) {
            annots.removeAt(index);
        }
        annots.insertItem(this.getEngineObj(), newIndex);
    }

    public void add(WidgetAnnotation item) {
        // Children can only be changed through the form, so add, clear and remove always throw
        // InvalidOperationException.
        throw new InvalidOperationException("Field can not be added to group. Use Form.add method.");
    }

    public void clear() {
        throw new InvalidOperationException("Fields can not be removed from group. Use Form.delete.");
    }

    public boolean contains(WidgetAnnotation item) {
        // Checks children for the item's engine object, so a match needs that entry to still be a
        // raw reference.
        return this.children.containsItem(item.getEngineObj());
    }

    public void copyTo(WidgetAnnotation[] array, int arrayIndex) {
        // Copies the raw children entries starting at arrayIndex.
        this.children.copyToTArray(array, arrayIndex);
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean remove(WidgetAnnotation item) {
        throw new InvalidOperationException("Field can not be deleted from group; please use Form.delete.");
    }

    Object cloneObject() {
        try {
            // The superclass clone is wrapped here, and CloneNotSupportedException is turned into
            // an IllegalStateException.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Impossible
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to the superclass clone unchanged.
        return super.clone();
    }
}
