/*
 * Keeps a document's interactive form in step across three views: the AcroForm dictionary (with
 * its "Fields", "DR", "DA", "CO", "SigFlags" and "XFA" entries), the "Annots" arrays of the pages,
 * and the in-memory indexes fieldList, fieldsByName, fieldsByObjectNumber and fieldCache. Entries
 * in fieldList start as raw engine objects and are replaced by Field wrappers the first time
 * get(int) or FieldIterator reaches them, so every reader of fieldList must tolerate both kinds.
 * Most public readers call ensureAcroFormLoaded first, which can rebuild a missing AcroForm from
 * page widgets once per Form. getType classifies the form as Standard, Static or Dynamic from the
 * XFA config and the "NeedsRendering" entry. setType drives the one-way conversions between those
 * types, including rendering dynamic XFA into new static pages.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.c.a.p.internal.l69n.l46v;
import com.belvovio.parser.internal.c.a.p.internal.l89k.lb;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Uri;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A collection of form fields in a PDF document.
 * The fields in the collection can be enumerated both by field number and by field name.
 */
public final class Form implements Iterable<WidgetAnnotation> {
    /**
     * Used only by findXfaImageStream, which logs lookup failures at INFO level and then returns
     * null.
     */
    private static final Logger logger = com.belvovio.parser.internal.c.a.p.internal.l2p.lu
            .lI(Form.class.getName());

    /**
     * A lock object used for synchronization issues.
     */
    private Object syncLock = new Object();

    /**
     * The resources for default appearance.
     */
    private Resources resources = null;

    /**
     * The default appearance for the Form's fields.
     */
    private volatile DefaultAppearance defaultAppearance = null;

    /**
     * The document having the form.
     */
    IDocument document;

    /**
     * XFA form description
     */
    XFA xfa;

    /**
     * Lock used for the lazy creation of the default appearance.
     */
    private final Object appearanceLock = new Object();

    /**
     * The dictionary of fields, which references their partial names.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t> fieldsByName = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

    /**
     * The dictionary of fields, which references their object numbers.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t> fieldsByObjectNumber = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

    /**
     * The list of fields.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Object> fieldList;

    /**
     * The dictionary of fields, which are
     * partially resolved.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, Object> fieldCache;

    /**
     * Specifies whether form should recalculate automatically.
     */
    private boolean autoRecalculate = true;

    /**
     * Specifies whether form should be restored when its fields are accessed.
     */
    private boolean autoRestoreForm = true;
    /**
     * Set once ensureAcroFormLoaded has rebuilt the form, so a later call never rebuilds again
     * even when "AcroForm" is missing again; it stays false if createAcroForm throws.
     */
    private boolean formRestored = false;

    /**
     * Filename of opened file
     */
    String fileName = null;

    /**
     * Filepath of opened file
     */
    String filePath = null;

    /**
     * File extension of opened file
     */
    String fileExtension = null;

    /**
     * Passed unchanged, with fileName, filePath and fileExtension, to ApsUsingConverter.lI when a
     * dynamic form is rendered to static pages.
     */
    int fileFlags = 0;

    /**
     * Handed to the page writer through apsWriter.lI during the dynamic-to-static conversion.
     */
    boolean preserveFields = false;

    /**
     * Only the value RenderFormAsSigned (1) changes behaviour: isRenderingSigned then reports true
     * for both the XFA parser options and the page writer; the default 0 is RenderFormAsUnsigned.
     */
    private int signDependentRenderingMode = 0;

    /**
     * When true, getType and convertDynamicToStatic treat the form as needing rendering without
     * reading the "NeedsRendering" entry at all.
     */
    private boolean ignoreNeedsRendering;

    /**
     * When true, the "Perms" entry is removed after the converted pages have been written.
     */
    private boolean removePermission;

    /**
     * Copied into XfaParserOptions via setEmulateRequierdGroups before the XFA content is parsed.
     */
    private boolean emulateRequiredGroups;

    /**
     * Passed by setType into convertDynamicToStatic together with fileName and filePath.
     */
    String fallbackText = null;

    /**
     * Bit masks for the "SigFlags" entry, combined with | and & ~ by the flag helpers; both bits
     * together give 3, the value add() writes for the first SignatureField.
     */
    private static int signaturesExistFlag = 1;
    private static int signaturesAppendOnlyFlag = 2;

    /**
     * Returns the rendering mode of sign dependent elements used on conversion.
     */
    public int getSignDependentElementsRenderingModeWhenConverted() {
        return signDependentRenderingMode;
    }

    /**
     * Sets the rendering mode of sign dependent elements used on conversion.
     * @param signDependentElementsRenderingModeWhenConverted The new value of the property.
     */
    public void setSignDependentElementsRenderingModeWhenConverted(int signDependentElementsRenderingModeWhenConverted) {
        // No range check is made; any int is stored, but only 1 is treated as signed rendering.
        signDependentRenderingMode = signDependentElementsRenderingModeWhenConverted;
    }

    /**
     * Looks for field in specified fields dict by real name.
     * This method is useful on search of descendant fields.
     * 
     * @param fields The fields dict which is used for search.
     * @param name The field name.
     * @return The field found or null if field was not found.
     */
    static WidgetAnnotation findCachedField(
            com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, Object> fields,
            String name) {
        // Null is returned when the key is absent, so a miss never reaches the l10l.lb check
        // below.
        WidgetAnnotation result = null;
        if (fields.containsKey(name)) {
            result = lb.lI(fields.lI(name), WidgetAnnotation.class);

            // findField also caches fields under keys other than their own partial name, such as a
            // parent name with trailing backslashes removed; a Field whose partial name fails the
            // l10l.lb comparison with the requested key is discarded here, so those extra keys do
            // not match.
            if (result instanceof Field
                    && !l10l.lb(lb.lI(result, Field.class).getPartialName(), name)) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Removes trailing backslashes from the field name.
     */
    private static String stripTrailingBackslashes(String fieldName) {
        // Trims one backslash per pass, so "name" followed by two backslashes becomes "name" after
        // two passes; a string made only of backslashes ends empty, where the length check stops
        // the loop, and a null argument throws NullPointerException at length().
        while (fieldName.length() > 0
                && fieldName.charAt(fieldName.length() - 1) == '\\') {
            fieldName = l10l.lI(fieldName, fieldName.length() - 1, 1);
        }
        return fieldName;
    }

    /**
     * Add it to dictionary if it doesn't exist, otherwise
     * copy data from this field.
     */
    private static void cacheField(
            com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, Object> fields,
            String name, Field fld) {
        // When the key already maps to another Field, that existing object absorbs the new one
        // through fld2.lI(fld) and keeps the mapping, so references already handed out stay valid;
        // the same object under the same key is left alone.
        if (fields.containsKey(name)) {
            Field fld2 = lb.lI(fields.lI(name), Field.class);
            if (fld2 != fld) {
                fld2.lI(fld);
            }
        } else {
            fields.lI(name, fld);
        }
    }

    /**
     * Looks for field in specified fields dict by real name.
     * 
     * @param name The field name.
     * @param fields The fields dict which is used for search.
     * @param fieldList The source to find a field for fields dict.
     * @return The field found or null if the field was not found.
     */
    static WidgetAnnotation findField(String name,
            com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, Object> fields,
            Iterable<WidgetAnnotation> fieldList) {
        // When l10l.lt finds no '.', it yields -1, the whole name counts as the parent and
        // childName stays l10l.lI, the value detachField also treats as "no child".
        String parentName = name;
        String childName = l10l.lI;
        int i = l10l.lt(name, '.');

        // The arguments i + 1 and name.length() - i - 1 select the characters after the dot: for
        // "addr.city", i is 4, giving start 5 and count 4.
        if (i != -1) {
            parentName = l10l.lf(name, 0, i);
            childName = l10l.lf(name, i + 1, name.length() - i - 1);
        }

        // The parent-then-child path runs first; a cached parent whose get_Item finds no such
        // child falls through to the lookup by the complete name.
        WidgetAnnotation widget = findCachedField(fields, parentName);
        if (widget != null && widget instanceof Field) {
            WidgetAnnotation child = lb.lI(widget, Field.class).get_Item(childName);
            if (child != null) {
                return child;
            }
        }

        // find by complete name
        widget = findCachedField(fields, name);
        if (widget != null) {
            return widget;
        }

        Field result = null;
        // Iterating the Form goes through FieldIterator, which turns every raw entry into a Field;
        // the loop runs to the end even after a match so that every field lands in the cache.
        for (WidgetAnnotation w : fieldList) {
            if (!lb.lf(w, Field.class)) {
                continue;
            }
            Field fld = lb.lI(w, Field.class);

            // Fields without a partial name are skipped entirely and are never cached.
            if (fld.getPartialName() != null) {
                // add all fields to cache
                cacheField(fields, fld.getPartialName(), fld);
                // Trailing backslashes are ignored on both sides here, so a field whose partial
                // name ends in backslashes still matches the parent part of the request and is
                // also cached under that parent name.
                if (l10l.lb(stripTrailingBackslashes(fld.getPartialName()),
                        stripTrailingBackslashes(parentName))) {
                    cacheField(fields, parentName, fld);

                    // Only the first candidate is kept; if its child lookup yields null, result
                    // stays null and a later field can still supply the match.
                    if (result == null) {
                        // pick match partial name
                        result = lb.lI(fld.get_Item(childName), Field.class);
                    }
                } else if (l10l.lb(fld.getPartialName(), name)) {
                    // Reached only when the parent test failed, so a field whose partial name
                    // equals the whole requested name (dots included) is taken as a complete
                    // match.
                    cacheField(fields, name, fld);

                    // this field is complete match. use it
                    if (result == null) {
                        result = fld;
                    }
                } else if (l10l.lf(fld.getPartialName(), "#")) {
                    // check fragmented fields (fragments separated by #)
                    Field fldFragment = lb.lI(fld.get_Item(name), Field.class);
                    // A fragment is taken only when nothing earlier in the scan matched, so direct
                    // matches found before it win.
                    if (fldFragment != null && result == null) {
                        result = fldFragment;
                    }
                }
            }
        }

        // Null means no field matched by parent/child, complete name or fragment, even after the
        // full scan.
        return result;
    }

    /**
     * Verifies that document has AcroForm entry in its root dictionary
     * and that the AcroForm has a Fields array.
     */
    private void ensureAcroForm() {
        // When this read yields null, a new dictionary is wrapped through l7y.lf.lI and stored
        // under "AcroForm", so the read below finds it.
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh acroFormDict = document.getEngineDoc().lf().lh();

        if (acroFormDict == null) {
            acroFormDict = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                    (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(document.getEngineDoc().lf(),
                            com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));

            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if acroFormObj = com.belvovio.parser.internal.c.a.p.internal.l7y.lf
                    .lI(lb.lI(document.getEngineDoc().lf(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class),
                            document.getEngineDoc().lf().l6if().lb(), 0, acroFormDict);
            document.getEngineDoc().lf().l5v().lf("AcroForm", acroFormObj);
        }

        // Reads "Fields" again through lf().lh() rather than acroFormDict, so a dictionary created
        // just above is seen the same way as an existing one.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t fieldsObj = document.getEngineDoc().lf().lh().lf("Fields");
        com.belvovio.parser.internal.c.a.p.internal.l7v.lb fieldList = null;

        if (fieldsObj != null) {
            // Two shapes are accepted: a value passing l4u() is used as is, and one passing l4y()
            // is resolved through l5h().l3k() and l5p().
            if (fieldsObj.l4u()) {
                fieldList = lb.lI(fieldsObj, com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class);
            }
            if (fieldsObj.l4y()) {
                fieldList = lb.lI(fieldsObj.l5h().l3k(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class)
                        .l5p();
            }
        }

        // When "Fields" is missing or passes neither check, a new empty l0n is written as the
        // "Fields" value, replacing whatever was stored there.
        if (fieldList == null) {
            acroFormDict.lf("Fields",
                    new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(
                            (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(document.getEngineDoc().lf(),
                                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class)));
        }
    }

    /**
     * Initializes the default resources with default values.
     */
    void initDefaultResources() {
        // Runs once per Form: after resources is set, later calls do nothing, even if "DR" is
        // later removed.
        if (this.resources == null) {
            ensureAcroForm();

            // ensureAcroForm has run, so the read through lf().lh() is backed by a dictionary; a
            // missing "DR" is created with an empty "Font" dictionary.
            if (!document.getEngineDoc().lf().lh().lt("DR")) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.lh dr = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                        (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(document.getEngineDoc().lf(),
                                com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
                dr.lf("Font",
                        new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                                (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(document.getEngineDoc().lf(),
                                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class)));
                document.getEngineDoc().lf().lh().lf("DR", dr);
            }

            // "Helv" mapped to "Helvetica" is added on every first initialization, so later
            // appearance code can rely on at least that entry.
            this.resources = Resources.getResourcesFor(this);

            // ensure that at least basic font is in resources
            this.resources.getFonts().add("Helv", "Helvetica");
        }
    }

    /**
     * Returns the document with form field collection.
     */
    public IDocument getDocument() {
        return document;
    }

    /**
     * Returns XFA part of the document.
     */
    public XFA get_xfa() {
        return xfa;
    }

    /**
     * Returns a value indicating whether access to the Form is synchronized (thread-safe).
     * Always false.
     */
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the Form.
     */
    public Object getSyncRoot() {
        return syncLock;
    }

    /**
     * Gets the value indicating whether form recalculations are made automatically.
     * The default value is true.
     */
    public final boolean getAutoRecalculate() {
        return this.autoRecalculate;
    }

    /**
     * Recalculation runs even when the flag was already true; passing false only stores it and
     * stops nothing that already ran.
     */
    public final void setAutoRecalculate(boolean value) {
        this.autoRecalculate = value;

        // recalculateAll does not read autoRecalculate itself, so this call is the only place
        // where the flag starts a recalculation.
        if (value) {
            this.recalculateAll();
        }
    }

    /**
     * Gets the value indicating whether form should be restored when
     * its fields are accessed for the first time.
     * The default value is true.
     */
    public final boolean getAutoRestoreForm() {
        return this.autoRestoreForm;
    }

    /**
     * Read only by ensureAcroFormLoaded; clearing it after a restore changes nothing, because
     * formRestored already blocks any further restore.
     */
    public final void setAutoRestoreForm(boolean value) {
        this.autoRestoreForm = value;
    }

    /**
     * Gets the number of fields contained in the form.
     */
    public final int size() {
        // Counts the entries of fieldList, which are top-level fields; getFields returns leaf
        // fields and can report a different number.
        ensureAcroFormLoaded();
        return fieldList.size();
    }

    /**
     * Returns the default resources associated with the collection.
     */
    public Resources getDefaultResources() {
        // Resources are built here only when "DR" already exists; this getter never creates "DR",
        // so it returns null for forms without one, and also when document is null.
        if (resources == null && document != null
                && document.getEngineDoc().lf().lh() != null
                && document.getEngineDoc().lf().lh().lt("DR")) {
            initDefaultResources();
        }
        return resources;
    }

    /**
     * Returns the default appearance associated with the collection.
     */
    public DefaultAppearance getDefaultAppearance() {
        // The first null test avoids locking on later calls; the second, inside the lock, keeps
        // two threads from both building the appearance.
        if (defaultAppearance == null) {
            synchronized (appearanceLock) {
                if (defaultAppearance == null) {
                    // Uses the stored "DA" string when present and a default DefaultAppearance
                    // otherwise, so a form without "DA" still gets a usable object.
                    if (document.getEngineDoc().lf().lh().l5v().lt("DA")) {
                        defaultAppearance = new DefaultAppearance(document.getEngineDoc().lf().lh().l5v().lf("DA"));
                    } else {
                        defaultAppearance = new DefaultAppearance();
                    }
                }
            }
        }
        return defaultAppearance;
    }

    /**
     * Sets the default appearance associated with the collection.
     */
    public void setDefaultAppearance(DefaultAppearance value) {
        // value.lI receives the dictionary read through lf().lh() and its result is stored as
        // "DA"; a null value throws NullPointerException here.
        document.getEngineDoc().lf().lh().l5v()
                .lI("DA", value.lI(document.getEngineDoc().lf().lh()));
        // Drops the cached object so the next getDefaultAppearance parses the value just stored
        // instead of returning the old one.
        defaultAppearance = null;
    }

    /**
     * Gets the XFA object.
     */
    public XFA getXFA() {
        return xfa;
    }

    /**
     * Copies one XML node into a fresh XML document and writes it into a new memory stream; the
     * XfaRenderData holder later rewinds that stream before anything reads it.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j serializeToStream(
            com.belvovio.parser.internal.c.a.p.internal.l69n.l30y node) {
        // A missing XFA part yields null, and getStreamsByIndex then carries that null under the
        // part's key.
        if (node == null) {
            return null;
        }
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j stream = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        com.belvovio.parser.internal.c.a.p.internal.l7u.lk doc = new com.belvovio.parser.internal.c.a.p.internal.l7u.lk();
        // The declaration gets the values "1.0", "UTF-8" and "yes" before the node is added, so it
        // appears at the start of the written document.
        com.belvovio.parser.internal.c.a.p.internal.l69n.l25f declaration = doc.lb("1.0", null, null);
        declaration.lb("UTF-8");
        declaration.ld("yes");
        // The node is imported with true as second argument and appended to the new document,
        // leaving the source XFA tree in place.
        doc.lI(doc.lI(node, true));
        doc.lf(stream);
        return stream;
    }

    /**
     * Renders dynamic XFA content into static pages and replaces all existing pages with them;
     * every step is skipped unless the form has XFA, a dynamicRender setting of "required" or
     * "forbidden", and a "NeedsRendering" state that allows it.
     */
    private void convertDynamicToStatic(String fileName, String filePath,
            String fallbackText) {
        if (hasXfa()) {
            com.belvovio.parser.internal.c.a.p.internal.l69n.l30y configNode = getXFA().getConfig();
            // The config node and its lh() value must both be present, since the namespace manager
            // below is built from getConfig().lh().l0f().
            if (configNode != null && getXFA().getConfig() != null
                    && getXFA().getConfig().lh() != null) {
                // Registers the "cfg" prefix with getConfig().ld() so the path
                // "cfg:acrobat/cfg:acrobat7/cfg:dynamicRender" can be resolved against the config.
                com.belvovio.parser.internal.c.a.p.internal.l69n.l30p nsManager = new com.belvovio.parser.internal.c.a.p.internal.l69n.l30p(
                        getXFA().getConfig().lh().l0f());
                nsManager.lj("cfg", getXFA().getConfig().ld());
                // The first page's MediaBox sets the size for all rendered pages; it is read
                // before any page is deleted further down.
                Page page = document.getPages().get_Item(1);
                com.belvovio.parser.internal.c.a.p.internal.l69n.l30y requiredDocumentElement = configNode
                        .lf("cfg:acrobat/cfg:acrobat7/cfg:dynamicRender", nsManager);
                // l10l.le returns -1 when the text does not contain the word, so either "required"
                // or "forbidden" in the element's lk() text lets conversion go on; getType uses
                // the same test.
                if (requiredDocumentElement != null
                        && (l10l.le(requiredDocumentElement.lk(), "required") != -1
                                || l10l.le(requiredDocumentElement.lk(), "forbidden") != -1)) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lh acroForm = document.getEngineDoc().lf().l5v();
                    // With ignoreNeedsRendering false, both the presence of "NeedsRendering" and
                    // l5j().lf() of its value must hold; getType checks only presence, so it can
                    // report Dynamic for a form this method leaves unchanged.
                    if ((getIgnoreNeedsRendering() || acroForm.lt("NeedsRendering"))
                            && (getIgnoreNeedsRendering()
                                    || acroForm.lj("NeedsRendering").l5j().lf())) {
                        // datasets, template and config are serialized as separate documents,
                        // while xdpData receives the whole XDP written by getXDP().lf.
                        XfaRenderData data = new XfaRenderData();
                        data.datasets = serializeToStream(getXFA().getDatasets());
                        data.template = serializeToStream(getXFA().getTemplate());
                        data.config = serializeToStream(getXFA().getConfig());
                        data.packetData = null;
                        // xdpData needs its own stream created here, because the XDP is written
                        // straight into it instead of going through serializeToStream.
                        data.xdpData = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
                        getXFA().getXDP().lf(data.xdpData);

                        // Clear the "NeedsRendering" flag.
                        if (acroForm.lt("NeedsRendering")) {
                            acroForm.lI("NeedsRendering",
                                    new com.belvovio.parser.internal.c.a.p.internal.l7v.l0k(false));
                        }
                        // Images are read from the "Names"/"XFAImages" name tree before parsing,
                        // so the parser gets their bytes without going back to the document.
                        data.images = collectXfaImages();
                        // Rewinds every serialized stream to position 0, which the parser needs
                        // because writing left each one at its end.
                        data.writeAllStreams();

                        com.belvovio.parser.internal.c.a.p.internal.l66y.l14p pageSize = new com.belvovio.parser.internal.c.a.p.internal.l66y.l14p(
                                (float) page.getMediaBox().getWidth(),
                                (float) page.getMediaBox().getHeight());
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf streams = data
                                .getStreamsByIndex();
                        // The parser options take their page size from pageSize.ld(), which is
                        // built from the first page's MediaBox width and height.
                        XfaParserOptions options = new XfaParserOptions(pageSize.ld());

                        // Computed once and used both for the parser options and for apsWriter.lt,
                        // so parsing and writing agree on signed rendering.
                        boolean isSigned = isRenderingSigned(this);
                        options.setSigned(isSigned);
                        options.setEmulateRequierdGroups(this.getEmulateRequierdGroups());
                        // Image requests from the parser are resolved by findXfaImageStream
                        // against the XFA image name tree, and font requests go to
                        // getXfaFontStream.
                        options.lI(new XfaResourceLoader(new XfaResourceLoader.XfaImageGetter() {
                            @Override
                            public Stream invoke(Uri uri, XfaParserOptions opts) {
                                return Form.this.findXfaImageStream(uri, opts);
                            }
                        }, new XfaResourceLoader.XfaFontGetter() {
                            @Override
                            public Stream invoke(String fontRef) {
                                return Form.this.getXfaFontStream(fontRef);
                            }
                        }, options));
                        // Sets the Uri built from XfaResourceLoader.lI_6 on the options;
                        // findXfaImageStream later resolves image names against options.lj().
                        options.lI(new Uri(XfaResourceLoader.lI_6));

                        // Parses the streams into rendered pages, mapping fonts through the "DR"
                        // fonts and the "DR" resource dictionary of this document.
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t pages = l31u.lI(
                                streams, options,
                                new l27f(getDefaultResources().getFonts(), getResourceDictionary(document)));

                        // Runs before any page is deleted, so the converter is handed the document
                        // in its original state.
                        ApsUsingConverter.lI(pages, this.fileName, this.filePath, fileExtension, false, null,
                                fileFlags, ApsUsingConverter.lI(document));

                        // Deletes from the last page to the first, so removing one page never
                        // shifts the numbers of pages still to be removed: with 3 pages the calls
                        // are delete(3), delete(2), delete(1).
                        int count = document.getPages().size();
                        while (count > 0) {
                            document.getPages().delete(count);
                            count--;
                        }

                        // The old XFA object is restored in the finally block even when writing
                        // throws, so the Form never ends up without its XFA reference after a
                        // failed conversion.
                        XFA currentXfa = this.xfa;
                        try {
                            this.xfa = null;

                            // One writer receives every rendered page in order and is finished by
                            // lc() after the loop, so the pages are appended as a batch.
                            l34y apsWriter = new l34y(document);

                            apsWriter.lh = true;
                            apsWriter.lI(preserveFields);
                            apsWriter.lf(true);
                            apsWriter.lt(isSigned);

                            Iterator it = pages.iterator();
                            while (it.hasNext()) {
                                com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y page2 = (com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y) it
                                        .next();

                                // Copy the page into one whose nodes are flipped vertically.
                                com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y flippedPage = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1y(
                                        page2.lf(), page2.lj());
                                com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv nodes = new com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv();

                                nodes.lI(new com.belvovio.parser.internal.c.a.p.internal.l22if.lv(1.0F, 0.0F, 0.0F,
                                        -1.0F, 0.0F, page2.lj()));
                                flippedPage.lI((ApsNode) nodes);

                                // Every child node of the rendered page moves under the transform
                                // node in its original order, so drawing order is kept.
                                for (int i = 0; i < page2.ly(); i++) {
                                    nodes.lI(page2.lt(i));
                                }
                                apsWriter.lI(flippedPage);
                            }

                            // Finishes writing only after all pages were added; the "Perms"
                            // removal that follows therefore acts on the final document.
                            apsWriter.lc();
                            if (getRemovePermission()) {
                                document.getEngineDoc().lf().l5v().lb("Perms");
                            }
                        } finally {
                            this.xfa = currentXfa;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the "DR" dictionary, or null when the dictionary read through lf().lh() is missing
     * or has no "DR" entry.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.l7v.lh getResourceDictionary(IDocument doc) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh formDictionary = doc.getEngineDoc().lf().lh();
        return formDictionary != null && formDictionary.lt("DR") ? formDictionary.lf("DR").l5v() : null;
    }

    /**
     * Null comes back when either "DR" or its "Font" entry is missing, so callers need only one
     * null check.
     */
    static com.belvovio.parser.internal.c.a.p.internal.l7v.lh getFontDictionary(IDocument doc) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh drDictionary = getResourceDictionary(doc);
        if (drDictionary == null) {
            return null;
        }
        return drDictionary.lt("Font") ? drDictionary.lf("Font").l5v() : null;
    }

    /**
     * Only an exact match with RenderFormAsSigned (1) counts; every other stored value renders as
     * unsigned.
     */
    private static boolean isRenderingSigned(Form form) {
        return form.getSignDependentElementsRenderingModeWhenConverted() == SignDependentElementsRenderingModes.RenderFormAsSigned;
    }

    /**
     * Returns an empty map when the "Names"/"XFAImages"/"Names" path cannot be followed, so
     * conversion goes on without images.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, byte[]> collectXfaImages() {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, byte[]> images = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t namesObj = document.getEngineDoc().lf().l5v()
                .lf("Names", "XFAImages", "Names");

        if (namesObj != null && namesObj.l5p() != null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb names = namesObj.l5p();

            // The array holds name/stream pairs, so the loop steps by 2 and stops at lv() - 2;
            // with 5 elements it reads pairs at 0 and 2 and ignores the trailing element.
            for (int i = 0; i <= names.lv() - 2; i += 2) {
                String name = names.lI(i).l5l().lu();
                com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j stream = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
                // Each image stream is copied into a memory stream and stored as bytes, so the map
                // no longer depends on the document's streams.
                com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lf(names.lI(i + 1).l5if().l1v().lI(), stream);
                images.addItem(name, stream.lt());
            }
        }
        return images;
    }

    /**
     * Looks up the stream for an image URI in the same name/stream pairs collectXfaImages reads,
     * resolving each stored name against options.lj() before comparing.
     */
    private Stream findXfaImageStream(Uri uri, XfaParserOptions options) {
        try {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb namesArray = document.getEngineDoc().lf().l5v()
                    .lf("Names").l5v()
                    .lf("XFAImages").l5v()
                    .lf("Names").l5p();

            // Steps over name/stream pairs exactly like collectXfaImages, so a trailing unpaired
            // element is never compared.
            for (int i = 0; i <= namesArray.lv() - 2; i += 2) {
                String name = namesArray.lI(i).l5l().lu();

                try {
                    // The first name whose resolved URI compares equal wins, and its stream is
                    // returned from the document directly, not copied.
                    if (Uri.compare(uri, options.lI().resolveUri(options.lj(), name), 52, 3, 5) == 0) {
                        return namesArray.lI(i + 1).l5if().l1v().lI();
                    }
                } catch (Exception e) {
                    // fall back to plain equality when the comparison fails
                    if (uri.equals(options.lI().resolveUri(options.lj(), name))) {
                        // In this fallback, reached when the comparison throws, the stream
                        // position is reset to 0 before it is returned.
                        Stream stream = namesArray.lI(i + 1).l5if().l1v().lI();
                        stream.setPosition(0L);
                        return stream;
                    }
                }
            }
            return null;
        } catch (RuntimeException e) {
            // Any RuntimeException from the lookup chain or the loop is logged and turned into
            // null, so the parser sees a missing image instead of an exception.
            logger.log(Level.INFO, "Exception occur", e);
            return null;
        }
    }

    private Stream getXfaFontStream(String ref) {
        return null;
    }

    /**
     * Removes the XFA entry from AcroForm, releasing the objects it references
     * when it is an array.
     */
    private void removeXfaEntries() {
        // Reads "XFA" through lf().lh(); the array branch below runs only when the value passes
        // l4u().
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t xfaObject = document.getEngineDoc().lf().lh().lf("XFA");

        if (xfaObject.l4u()) {
            // Always removes element 0 until the array is empty, so the loop never depends on
            // indexes that shift after a removal.
            while (xfaObject.l5p().lv() > 0) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj = xfaObject.l5p().lI(0).l5h();
                // For an indirect element the count from le().lI for its l3y() number is read
                // again after removal; at 1 or less the object is dropped through l6if().lj and
                // le().lf.
                if (obj != null) {
                    document.getEngineDoc().le().lI(obj.l3y());
                    xfaObject.l5p().lf(0);
                    if (document.getEngineDoc().le().lI(obj.l3y()) <= 1) {
                        obj.l6if().lj(obj);
                        document.getEngineDoc().le().lf(obj.l3y());
                    }
                    continue;
                }
                // Elements that are not indirect are simply removed from the array.
                xfaObject.l5p().lf(0);
            }
        }
        // The "XFA" key is removed in every case, array or not.
        document.getEngineDoc().lf().lh().lb("XFA");
    }

    public boolean getIgnoreNeedsRendering() {
        return ignoreNeedsRendering;
    }

    public void setIgnoreNeedsRendering(boolean value) {
        ignoreNeedsRendering = value;
    }

    public boolean getRemovePermission() {
        return removePermission;
    }

    public void setRemovePermission(boolean value) {
        this.removePermission = value;
    }

    public boolean getEmulateRequierdGroups() {
        return emulateRequiredGroups;
    }

    public void setEmulateRequierdGroups(boolean value) {
        this.emulateRequiredGroups = value;
    }

    /**
     * Decides the form type: no XFA or no XDP gives Standard; XFA with no fields, or a
     * dynamicRender setting of "required"/"forbidden" together with "NeedsRendering" (or
     * ignoreNeedsRendering), gives Dynamic; any other XFA form is Static.
     */
    public FormType getType() {
        if (xfa != null && xfa.getXDP() != null) {
            // size() calls ensureAcroFormLoaded, but xfa is non-null here, so no restore can start
            // inside this check.
            if (size() == 0) {
                return FormType.Dynamic;
            }
            if (xfa.getConfig() != null && xfa.getConfig().lh() != null) {
                com.belvovio.parser.internal.c.a.p.internal.l69n.l30p nsManager = new com.belvovio.parser.internal.c.a.p.internal.l69n.l30p(
                        getXFA().getConfig().lh().l0f());
                nsManager.lj("cfg", getXFA().getConfig().ld());
                com.belvovio.parser.internal.c.a.p.internal.l69n.l30y requiredSubdocElement = xfa.getConfig()
                        .lf("cfg:acrobat/cfg:acrobat7/cfg:dynamicRender", nsManager);
                if (requiredSubdocElement != null
                        && (l10l.le(requiredSubdocElement.lk(), "required") != -1
                                || l10l.le(requiredSubdocElement.lk(), "forbidden") != -1)) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lh acroForm = document.getEngineDoc().lf().l5v();
                    // Only the presence of "NeedsRendering" is tested, not its value.
                    if (getIgnoreNeedsRendering() || acroForm.lt("NeedsRendering")) {
                        return FormType.Dynamic;
                    }
                }
            }
            return FormType.Static;
        }
        return FormType.Standard;
    }

    /**
     * Each case calls getType again, so the type is worked out freshly, XDP and config included,
     * before every decision.
     */
    public void setType(FormType value) {
        switch (value) {
        // Standard from Dynamic renders the pages and then removes "XFA"; Standard from Static
        // only removes "XFA"; Standard from Standard does nothing.
        case Standard:
            if (getType() == FormType.Standard) {
                break;
            }
            if (getType() == FormType.Dynamic) {
                convertDynamicToStatic(fileName, filePath, fallbackText);
            }
            // Runs after the conversion, which still needs the XFA data in the document.
            removeXfaEntries();
            break;
        // Only Dynamic can become Static; a Standard form throws, and an already Static form is
        // left unchanged.
        case Static:
            if (getType() == FormType.Dynamic) {
                convertDynamicToStatic(fileName, filePath, fallbackText);
                break;
            }
            if (getType() == FormType.Standard) {
                throw new InvalidFormTypeOperationException(
                        "The 'static' form can't be converted into 'standard'");
            }
            break;
        // A Dynamic form is left unchanged, and every other type throws, since no conversion into
        // Dynamic exists.
        case Dynamic:
            if (getType() == FormType.Dynamic) {
                break;
            }
            if (getType() == FormType.Static) {
                throw new InvalidFormTypeOperationException(
                        "The 'static' form can't be converted into 'dynamic'");
            }
            if (getType() == FormType.Standard) {
                throw new InvalidFormTypeOperationException(
                        "The 'standard' form can't be converted into 'dynamic'");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Resets the field list and the field cache.
     */
    void initFieldCollections() {
        // Only these two collections are replaced; fieldsByName and fieldsByObjectNumber keep
        // their entries.
        fieldList = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        fieldCache = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
    }

    /**
     * Gets the field list from AcroForm.
     */
    private void loadFieldsFromAcroForm() {
        // Appends to fieldList without clearing it, so callers must start from empty collections,
        // as the constructor and ensureAcroFormLoaded do.
        if (document.getEngineDoc().lf().lh() != null) {
            // A "Fields" value for which l4h() holds is skipped, and the field collections stay
            // empty.
            if (document.getEngineDoc().lf().lh().lt("Fields")
                    && !document.getEngineDoc().lf().lh().lf("Fields").l4h()) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.lb acroFormFields = document.getEngineDoc().lf().lh()
                        .lf("Fields").l5p();
                if (acroFormFields != null && acroFormFields.lv() > 0) {
                    // Entries are stored raw; the Field wrappers are built later by get(int) or
                    // FieldIterator, so loading does not depend on the field types.
                    for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t field : acroFormFields) {
                        fieldList.addItem(field);

                        // Only indirect entries are indexed by number, and only dictionaries with
                        // "T" are indexed by name.
                        if (field.l5h() != null) {
                            fieldsByObjectNumber.set_Item(field.l5h().l3y(), field);
                        }
                        if (field.l5v() != null && field.l5v().lt("T")) {
                            fieldsByName.set_Item(field.l5v().lf("T").l5l().lu(), field);
                        }
                    }
                }
            }

            // Also initialize the resources
            if (document.getEngineDoc().lf().lh().lt("DR")) {
                // Resources are built from an existing "DR" only; nothing is created when it is
                // missing.
                resources = Resources.getResourcesFor(this);
            }
        }
    }

    /**
     * The collections must exist before loadFieldsFromAcroForm, which appends to them, and the XFA
     * object is created only when the read through lf().lh() yields a dictionary.
     */
    public Form(IDocument document) {
        this.document = document;

        fieldList = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        fieldCache = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();

        loadFieldsFromAcroForm();

        if (this.document.getEngineDoc().lf().lh() != null) {
            xfa = new XFA(this.document);
        }
    }

    /**
     * Copies the fields of the form to an array,
     * starting at a particular array index.
     */
    public void copyTo(Field[] array, int index) {
        // Enumerating the Form turns raw entries into Field objects; only Field instances are
        // written, starting at index, and an array too short throws
        // ArrayIndexOutOfBoundsException.
        for (WidgetAnnotation w : this) {
            if (w instanceof Field) {
                array[index++] = (Field) w;
            }
        }
        InternalHelper.lI((ADocument) document,
                com.belvovio.parser.internal.c.a.p.internal.ms.System.ly.lI(array));
    }

    /**
     * The iterator shares fieldList instead of copying it, so wrappers created while iterating are
     * stored back for later lookups.
     */
    com.belvovio.parser.internal.c.a.p.internal.l66t.l0t<WidgetAnnotation> createFieldIterator() {
        ensureAcroFormLoaded();
        return new FieldIterator(document, fieldList);
    }

    @Override
    public Iterator<WidgetAnnotation> iterator() {
        return createFieldIterator();
    }

    /**
     * Restores the form if needed, then searches with the Form itself as the source, so a cache
     * miss makes findField walk and cache every field.
     */
    public WidgetAnnotation get(String name) {
        InternalHelper.lI((ADocument) document, fieldCache);
        ensureAcroFormLoaded();
        return findField(name, fieldCache, this);
    }

    /**
     * Indexes are 1-based: with 3 fields, 1 through 3 map to positions 0 through 2, and 0 or 4
     * throw l6v.
     */
    public WidgetAnnotation get(int index) {
        ensureAcroFormLoaded();
        if (index > 0 && index <= size()) {
            InternalHelper.lf((ADocument) document, index);
            WidgetAnnotation field = lb.lI(fieldList.get_Item(index - 1), WidgetAnnotation.class);
            // A null from the lb.lI conversion means the entry is still a raw engine object, so a
            // Field is built from it and written back in place.
            if (field == null) {
                field = Field.lI(lb.lI(fieldList.get_Item(index - 1),
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class), document);

                Field fld = lb.lI(field, Field.class);
                // The new wrapper is cached under its partial name so name lookups find the same
                // object later.
                if (fld != null && fld.getPartialName() != null) {
                    fieldCache.lI(fld.getPartialName(), field);
                }

                fieldList.set_Item(index - 1, field);
            }
            return field;
        }
        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l6v(
                "Invalid index: index should be in the range [1..n] where n equals to the fields count.");
    }

    /**
     * Removes the field from the form.
     */
    public void delete(Field field) {
        // Radio button options are only removed from the page "Annots" arrays; they are not looked
        // up by name or removed from "Fields".
        if (field instanceof RadioButtonOptionField) {
            removeFieldFromPages(field);
        } else if (field.getPartialName() != null && this.get(field.getFullName()) != null) {
            // Fields without a partial name, or with a full name that get cannot resolve, are
            // silently left in place.
            fieldsByName.removeItemByKey(field.getPartialName());
            fieldsByObjectNumber.removeItemByKey(field.getEngineObj().l3y());
            delete(field.getFullName());
        }
    }

    /**
     * Removes the field from the form.
     */
    public void delete(String fieldName) {
        // ensureAcroForm runs first so that detachField finds a "Fields" entry to remove from.
        ensureAcroForm();
        Field field = detachField(fieldName);
        // A name that detachField cannot resolve throws l5if, so callers never get a silent no-op
        // here.
        if (field == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l5if("Field not found");
        }
        // The field and its child annotations are then removed from every page's "Annots".
        removeFieldFromPages(field);
    }

    /**
     * Flattens the fields to prevent further editing.
     */
    public void flatten() {
        // Fields are gathered into a separate list first, so Field.flatten runs only after the
        // iteration over fieldList has ended.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t fieldsWithoutParent = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        for (WidgetAnnotation w : this) {
            if (w instanceof Field) {
                Field f = (Field) w;
                if (f != null) {
                    fieldsWithoutParent.addItem(f);
                }
            }
        }

        Iterator iterator = fieldsWithoutParent.iterator();
        while (iterator.hasNext()) {
            ((Field) iterator.next()).flatten();
        }
    }

    /**
     * Returns true if XFA template item is a button item.
     */
    boolean hasButtonTemplate(com.belvovio.parser.internal.c.a.p.internal.l69n.l30y template) {
        // True when the template has a "tpl:ui/tpl:button" child, resolved with the XFA namespace
        // manager.
        return template.lf("tpl:ui/tpl:button", getXFA().getNamespaceManager()) != null;
    }

    /**
     * Converting XFA field to appearance
     */
    void flattenXfaFields(FlattenSettings flattenSettings) {
        // Does nothing without XFA or without a template; of the settings, only isHideButtons is
        // read here.
        if (getXFA() != null && getXFA().getTemplate() != null) {
            // Paired with endCachedUpdates in the finally block, so the cached update mode is
            // always ended even if flattening a field throws.
            getXFA().beginCachedUpdates();
            try {
                Iterator iterator = getXFA().getFieldTemplates().iterator();
                while (iterator.hasNext()) {
                    com.belvovio.parser.internal.c.a.p.internal.l69n.l30y field = (com.belvovio.parser.internal.c.a.p.internal.l69n.l30y) iterator
                            .next();
                    // Button templates get XFA.lI first when hiding is requested, and
                    // flattenXfaField still runs for them afterwards.
                    if (flattenSettings.isHideButtons() && hasButtonTemplate(field)) {
                        XFA.lI(field);
                    }

                    XFA.flattenXfaField(field);
                }
            } finally {
                getXFA().endCachedUpdates();
            }
        }
    }

    /**
     * Anything other than a Field throws l`lh`; a Field is passed to add(Field), which also
     * requires the field to have a page.
     */
    public boolean add(WidgetAnnotation field) {
        if (!lb.lf(field, Field.class)) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Only fields may be added to form");
        }

        add(lb.lI(field, Field.class));
        return true;
    }

    /**
     * Always throws l7k; fields must be removed one by one through delete.
     */
    public void clear() {
        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l7k("Use form.Delete in order to delete fields");
    }

    /**
     * Membership is tested against fieldList as stored, where entries not yet accessed are still
     * raw engine objects.
     */
    public boolean contains(WidgetAnnotation field) {
        return fieldList.containsItem(field);
    }

    public void copyTo(WidgetAnnotation[] array, int arrayIndex) {
        fieldList.copyToTArray(array, arrayIndex);
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Returns false without any change when fieldList does not hold the entry; otherwise removal
     * goes through delete(Field).
     */
    public boolean remove(WidgetAnnotation field) {
        if (fieldList.containsItem(field)) {
            delete(lb.lI(field, Field.class));
            return true;
        }
        return false;
    }

    /**
     * Unlike get(String), a missing field throws l`lh` with the field name in the message instead
     * of returning null.
     */
    public WidgetAnnotation get_Item(String name) {
        WidgetAnnotation widget = get(name);

        if (widget == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(l10l.lI(
                    new String[] { "Form field not found : ", name }));
        }
        return widget;
    }

    public WidgetAnnotation get_Item(int index) {
        return get(index);
    }

    /**
     * Search field in the field list by name.
     * 
     * @param name The field's name.
     * @return The found field or null.
     */
    Field findFieldByName(String name) {
        // The cache is tried first through findCachedField, so entries cached under a different
        // partial name are not returned here.
        Field result = lb.lI(findCachedField(fieldCache, name), Field.class);
        if (result == null) {
            // The fallback scan compares partial names only, so "addr.city" matches only a field
            // whose own partial name is that whole string.
            for (WidgetAnnotation w : this) {
                if (w instanceof Field) {
                    Field field = (Field) w;
                    if (l10l.lb(field.getPartialName(), name)) {
                        // cache for faster search
                        fieldCache.lI(name, field);
                        return field;
                    }
                }
            }
            // Null here means no field has that partial name.
            return result;
        }

        return result;
    }

    /**
     * Removes the field with the given name from the AcroForm fields,
     * or detaches the named child from its parent field.
     * 
     * @param fieldName The field name.
     * @return The detached field or null.
     */
    Field detachField(String fieldName) {
        // Resolves a name in up to three steps, parent part, whole name, then child part, and
        // either removes a top-level field from "Fields" or detaches a child from its parent.
        String parentName = fieldName;
        String childName = l10l.lI;

        // The split mirrors findField: for "addr.city" the parent is "addr" and the child "city";
        // with no dot, the child stays l10l.lI.
        int i = l10l.lt(fieldName, '.');

        if (i != -1) {
            // hierarchical name search
            parentName = l10l.lf(fieldName, 0, i);
            childName = l10l.lf(fieldName, i + 1, fieldName.length() - i - 1);
        }

        Field field = findFieldByName(parentName);
        // For "addr.city" without a field "addr", the whole string is tried as a partial name
        // next, and then "city"; each hit turns the found field into the top-level target with no
        // child.
        if (field == null) {
            // does not have parent/child relation
            field = findFieldByName(fieldName);

            if (field != null) {
                parentName = fieldName;
                childName = l10l.lI;
            }

            if (field == null) {
                field = findFieldByName(childName);
                if (field != null) {
                    parentName = childName;
                    childName = l10l.lI;
                }
            }
        }

        Field result = null;
        if (field != null) {
            // An empty child part means the found field itself is removed from the document rather
            // than one of its children.
            if (l10l.lb(childName, l10l.lI)) {
                // "Fields" must pass l5p(); otherwise the structure is rejected with PdfException
                // before anything changes.
                if (document.getEngineDoc().lf().lh().lf("Fields").l5p() == null) {
                    throw new PdfException(
                            "Document has invalid structure: Fields entry in AcroForm must be array, but isn't.");
                }
                document.getEngineDoc().lf().lh().lf("Fields").l5p()
                        .lf((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) field.getEngineObj());
                result = field;

                // Removing the cache entry keeps later lookups from returning the detached field.
                fieldCache.removeItemByKey(parentName);

                // fieldList may hold either the wrapper or the raw engine object, depending on
                // whether the entry was accessed, so both forms are removed.
                if (fieldList.containsItem(field)) {
                    fieldList.removeItem(field);
                }
                if (fieldList.containsItem(field.getEngineObj())) {
                    fieldList.removeItem(field.getEngineObj());
                }
            } else {
                // With a child part, the parent's lu handles the detach and its result is
                // returned, possibly null.
                result = field.lu(childName);
            }
        }
        return result;
    }

    /**
     * Builds baseName plus a counter starting at 1, raising it until no Field's partial name
     * equals the candidate; with "field_1" and "field_2" taken, "field_3" comes back.
     */
    private String generateUniqueName(String baseName) {
        int i = 0;
        boolean exist;

        // Null or empty names fall back to "field_", so the result is never just a bare number.
        if (baseName == null || l10l.lb(baseName, l10l.lI)) {
            baseName = "field_";
        }

        do {
            i++;
            exist = false;
            // Each candidate walks all fields again, so the cost grows with the number of fields
            // times the number of taken suffixes.
            for (WidgetAnnotation annot : this) {
                if (annot instanceof Field
                        && l10l.lb(((Field) annot).getPartialName(),
                                l10l.lI(new Object[] { baseName, Integer.valueOf(i) }))) {
                    exist = true;
                    break;
                }
            }
        } while (exist);

        return l10l.lI(new Object[] { baseName, Integer.valueOf(i) });
    }

    /**
     * Adds a field to the form.
     */
    public void add(Field field, int pageNumber) {
        // Passes null as partial name, so the field keeps its own name unless that name is empty
        // or taken.
        add(field, null, pageNumber);
    }

    /**
     * Adds a field to the form.
     */
    public void add(Field field) {
        // The field must already know its page; its page index becomes the target page.
        if (field.getPage() == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                    "Page was not specified at page creation");
        }
        add(field, null, field.getPageIndex());
    }

    /**
     * Adds a field to the form.
     * 
     * @return The added field.
     */
    public Field add(Field field, String partialName, int pageNumber) {
        // Page numbers are 1-based and checked against lj().lh().lf(); 0 or a number above it
        // throws l6v before the document is changed.
        if (pageNumber <= 0
                || pageNumber > document.getEngineDoc().lj().lh().lf()) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l6v(
                    "Invalid index: pageNumber should be in the range [1..n] where n equals to the pages count.");
        }

        ensureAcroForm();

        // A "Fields" value that fails l5p() is rejected with PdfException at the end of the
        // method.
        if (document.getEngineDoc().lf().lh().lf("Fields").l5p() != null) {
            Page page = document.getPages().get_Item(pageNumber);
            // A field with no page is placed on the target page, so the duplication test below
            // then finds the same page.
            if (field.getPage() == null) {
                field.lf(page);
            }

            // A field already placed on another page is duplicated, and the copy, not the caller's
            // object, is added and returned.
            if (!page.equals(field.getPage())) {
                // A field placed on another page is added as a separate copy.
                field = duplicateField(field);
                // The copy points its "P" entry at the target page, because duplicateField leaves
                // "P" out.
                field.getEngineDict().lI("P",
                        lb.lI(page.getEnginePage(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class));

                // Each radio option of the copy also gets the new "P" and is put into the page
                // "Annots", which are created when missing.
                if (field instanceof RadioButtonField) {
                    for (WidgetAnnotation wa : field) {
                        wa.getEngineDict().lI("P",
                                lb.lI(page.getEnginePage(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class));
                        if (page.getEnginePage().bb_().l0t() == null) {
                            page.getEnginePage().bb_()
                                    .lI(new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(
                                            (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(page.getEnginePage(),
                                                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class)));
                        }
                        page.getEnginePage().bb_().l0t().lI(wa.getEngineObj());
                    }
                }
            }

            // Assign partial name to our field if specified one.
            if (partialName != null) {
                // An explicit partial name replaces the field's own before the duplicate check, so
                // the check tests the new name.
                field.setPartialName(partialName);
            }

            // Check for duplicate names or empty field name.
            if (l10l.lb(field.getPartialName(), l10l.lI)
                    || field.getPartialName() == null
                    || this.get(field.getPartialName()) != null) {
                // Empty, null or already used names are replaced through generateUniqueName; a
                // taken "name" becomes "name1" if that one is free.
                field.setPartialName(generateUniqueName(field.getPartialName()));
            }

            // Add the field to Annots and AcroForm/Fields lists.
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if engineObj = field.getEngineObj();
            // A page without an "Annots" array gets an empty one before the engine object is
            // appended.
            if (page.getEnginePage().bb_().l0t() == null) {
                page.getEnginePage().bb_()
                        .lI(new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(page.getEnginePage()));
            }
            page.getEnginePage().bb_().l0t().lI(engineObj);

            // addFieldToAcroForm can still rename the field when its "T" collides with an indexed
            // name.
            addFieldToAcroForm(field);
            page.l0l();

            // "SigFlags" is written as 3, both signature bits, only when absent, so a value set
            // earlier is kept.
            if (field instanceof SignatureField && !document.getEngineDoc().lf().lh().lt("SigFlags")) {
                document.getEngineDoc().lf().lh()
                        .lI("SigFlags", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(3.0));
            }

            // Binds the field to this document before it is returned.
            field.ld_4 = document;
            return field;
        } else {
            throw new PdfException(
                    "Document has invalid structure: Fields entry in AcroForm must be array, but isn't.");
        }
    }

    /**
     * Adds an appearance of a field on the given page.
     */
    public void addFieldAppearance(Field field, int pageNumber, Rectangle rect) {
        // Same 1-based page range check as add(Field, String, int).
        if (pageNumber <= 0
                || pageNumber > document.getEngineDoc().lj().lh().lf()) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l6v(
                    "Invalid index: pageNumber should be in the range [1..n] where n equals to the pages count.");
        }

        ensureAcroForm();

        // The field must already be in the form under its full name; a hit whose object number
        // differs means a different field owns that name, and that also throws.
        Field newfield = findFieldByName(field.getFullName());

        if (newfield == null || field.getEngineObj() == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                    "Field with this name was not added on the form. Please add field to the form first with Add() method.");
        }
        if (newfield.getEngineObj().l3y() != field.getEngineObj().l3y()) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                    "Other field with the same name exists on the form.");
        }

        // When the field dictionary itself carries "P", its own look is moved into a separate
        // widget made from its current rectangle, so the field can then hold more than one widget.
        if (field.getEngineDict().lt("P")) {
            // Move the field's own appearance into a separate widget on its page.
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if apap = field.lI(field.getRect());
            // The new widget takes the field's page reference.
            apap.l5v().lI("P", field.getEngineDict().lf("P"));
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh apPageDict = field.getEngineDict().lf("P").l5v();
            // A page without "Annots" gets an indirect empty array, so the replace-or-append step
            // below always has an array.
            if (!apPageDict.lt("Annots")) {
                // The page has no annotations. create empty one.
                apPageDict.lI("Annots",
                        new com.belvovio.parser.internal.c.a.p.internal.l7v.l1j(
                                lb.lI(field.getEngineDict(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class),
                                lb.lI(field.getEngineDict(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class)
                                        .l6if().lb(),
                                0,
                                new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(
                                        (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(field.getEngineDict(),
                                                com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class))));
            }
            // The widget takes the place of the field's own entry in that page's "Annots"; if the
            // field is not listed there, it is appended.
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb annots = apPageDict.lf("Annots").l5p();
            int ind = -1;
            for (int i = 0; i < annots.lv(); i++) {
                if (annots.lI(i).l5h() != null
                        && annots.lI(i).l5h().l3y() == field.getEngineObj().l3y()) {
                    ind = i;
                    break;
                }
            }
            if (ind != -1) {
                annots.lI(ind, apap);
            } else {
                annots.lI(apap);
            }

            // With "P" and "Rect" removed, the field dictionary no longer acts as a widget on a
            // page.
            field.getEngineDict().lb("P");
            field.getEngineDict().lb("Rect");
        }

        // A widget for rect is created and placed on the target page, with "P" pointing to that
        // page.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if apSubtype = field.lI(rect);

        Page page = document.getPages().get_Item(pageNumber);
        if (page.getEnginePage().bb_().l0t() == null) {
            page.getEnginePage().bb_()
                    .lI(new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(
                            (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(page.getEnginePage(),
                                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class)));
        }
        page.getEnginePage().bb_().l0t().lI(apSubtype);

        apSubtype.l5v().lI("P",
                lb.lI(page.getEnginePage(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5h());
    }

    /**
     * Adds the field to AcroForm.
     */
    public void addFieldToAcroForm(Field field) {
        // Expects a "T" entry on the field; that name is the base for the uniqueness check.
        ensureAcroForm();

        com.belvovio.parser.internal.c.a.p.internal.l7v.lb fieldsArray = document.getEngineDoc().lf().lh()
                .lf("Fields").l5p();

        // the name stored in the field's T entry
        String fullName = field.getEngineDict().lf("T").l5l().lu();

        // check if field already in document, if so, do nothing
        if (fieldsByObjectNumber.containsKey(field.getEngineObj().l3y())) {
            // A field whose object number is already indexed is not appended again and keeps its
            // name.
            return;
        }

        int counter = 1;
        String fieldName = fullName;
        String post = l10l.lI;
        String pre = fullName;

        // Names with an index suffix keep it at the end: for "name[0]", pre is the part before the
        // first "[" and post "[0]", so the candidates are "name1[0]", "name2[0]" and so on;
        // without "[" post stays empty, giving "name1", "name2".
        int idxOfPost = l10l.le(fullName, "[");
        if (idxOfPost != -1) {
            post = l10l.lf(fullName, idxOfPost, fullName.length() - idxOfPost);
            pre = l10l.lf(fullName, 0, idxOfPost);
        }

        // The counter starts at 1 and rises until fieldsByName lacks the candidate, so the first
        // free candidate is used.
        while (fieldsByName.containsKey(fieldName)) {
            fieldName = l10l.lI(new String[] { pre,
                    com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lf(counter), post });
            counter++;
        }
        // "T" is rewritten only when a different name was chosen.
        if (!l10l.lb(fieldName, fullName)) {
            // the name is already taken, so change it.
            field.getEngineDict().lI("T",
                    new com.belvovio.parser.internal.c.a.p.internal.l7v.l2l(
                            lb.lI(field.getEngineDict(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class),
                            fieldName));
        }

        // We add the new field to AcroForm /Fields list.
        fieldsArray.lI(field.getEngineObj());

        // Add field to field collections, which are used for fast field search.
        if (field.getEngineDict().lt("T")) {
            // Both indexes store the engine object, the same value type loadFieldsFromAcroForm
            // stores.
            fieldsByName.set_Item(field.getEngineDict().lf("T").l5l().lu(), field.getEngineObj());
            fieldsByObjectNumber.set_Item(field.getEngineObj().l3y(), field.getEngineObj());
        }
        // Unlike loaded entries, the Field wrapper itself goes into fieldList.
        fieldList.addItem(field);
    }

    /**
     * Copies a field's dictionary into a new object, leaving out "P" and "Parent" so the copy is
     * bound to neither the original page nor the original parent.
     */
    Field duplicateField(Field field) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h pdfDoc = document.getEngineDoc().lf().l5h();
        Copier pdfCopier = new Copier(pdfDoc);
        pdfCopier.setRestrictedKeys(new String[] { "P", "Parent" });
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh clonedField = pdfCopier.duplicate(field.getEngineDict())
                .l5v();
        // create duplicated field with the same fully qualified name as
        // source field.
        Field duplicatedField = lb.lI(
                Field.lI(com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(pdfDoc, pdfDoc.l6if().lb(), 0,
                        clonedField), document), Field.class);
        // Radio options are re-parented to the copy, so they no longer refer to the source field.
        if (duplicatedField instanceof RadioButtonField) {
            for (WidgetAnnotation option : duplicatedField) {
                option.getEngineDict().lI("Parent", duplicatedField.getEngineObj());
            }
        }
        return duplicatedField;
    }

    void removeFieldFromPages(Field field) {
        // Walks every page from 1 to the count read through lj().lh().l5n().lf(), removing the
        // field's object from each "Annots" array; pages without one are skipped.
        for (int i = 1; i <= document.getEngineDoc().lj().lh().l5n().lf(); i++) {
            com.belvovio.parser.internal.c.a.p.internal.l2n.l0if page = document.getEngineDoc().lj().lI(i);

            if (page.bb_().l0t() != null) {
                page.bb_().l0t().lf((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) field.getEngineObj());
            }

            // Field contains annotations - remove them too.
            if (field.size() > 0 && page.bb_().l0t() != null) {
                // Child annotations are removed too, so no widget of the field stays on any page.
                for (Annotation annotation : field) {
                    page.bb_().l0t()
                            .lf((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) annotation.getEngineObj());
                }
            }
        }
    }

    /**
     * Needs both the XFA object and an "XFA" key under "AcroForm"; removing the key alone is
     * enough to turn this false.
     */
    public boolean hasXfa() {
        return xfa != null
                && document.getEngineDoc().lf().l5v().lf("AcroForm").l5v().lt("XFA");
    }

    /**
     * Create XFA for current form
     */
    public void assignXfa(com.belvovio.parser.internal.c.a.p.internal.l69n.l26l xml) {
        // Serializes the given XML into a memory stream, stores it as a new indirect stream under
        // "AcroForm"/"XFA" and builds a new XFA object from the document.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h pdfDoc = lb.lI(document.getEngineDoc().lf(),
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class);
        com.belvovio.parser.internal.c.a.p.internal.l7v.le stream = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(
                pdfDoc);
        com.belvovio.parser.internal.c.a.p.internal.l7n.le options = com.belvovio.parser.internal.c.a.p.internal.l7n.lj
                .lI(0);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l dict = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                pdfDoc);
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j ms = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        xml.lj(new l46v(ms, com.belvovio.parser.internal.c.a.p.internal.l69p.l0p.l0k()));
        // Rewinds the memory stream to position 0 so the content is read from its start rather
        // than from where writing ended.
        ms.seek(0L, 0);
        stream.l1v().lI(options, dict, ms);
        document.getEngineDoc().lf().l5v().lf("AcroForm").l5v()
                .lI("XFA", com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(pdfDoc, pdfDoc.l6if().lb(), 0, stream));
        // Rebuilt after the entry is stored, so the new XFA object reads the content just
        // assigned.
        xfa = new XFA(document);
    }

    /**
     * Depth-first: a field with child fields contributes only its descendants; for P with children
     * A (a leaf) and B (with child C), the list gets A then C.
     */
    private void collectLeafFields(Field field,
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Field> fields) {
        int countChildrenFields = 0;
        for (WidgetAnnotation wa : field) {
            if (wa instanceof Field) {
                collectLeafFields(lb.lI(wa, Field.class), fields);
                countChildrenFields++;
            }
        }

        // A field without child fields is a leaf.
        if (countChildrenFields == 0) {
            fields.addItem(field);
        }
    }

    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Field> collectLeafFieldList() {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Field> result = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        for (WidgetAnnotation w : this) {
            // Only top-level Field entries start a walk; children are reached through the
            // recursion.
            if (w instanceof Field && w != null) {
                collectLeafFields(lb.lI(w, Field.class), result);
            }
        }
        return result;
    }

    /**
     * Copies the list into an array of exactly its size, in list order.
     */
    private Field[] toFieldArray(
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Field> fields) {
        Field[] result = new Field[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            result[i] = lb.lI(fields.get_Item(i), Field.class);
        }
        return result;
    }

    public Field[] getFields() {
        return toFieldArray(collectLeafFieldList());
    }

    /**
     * Checks if the form has the given field.
     */
    public final boolean hasField(Field field) {
        // True if a leaf has the same object number, or if the field's partial name passes the
        // l10l.lf check and findFieldByName finds it; with no leaf fields the loop never runs and
        // the result is false.
        Field[] flds = getFields();

        for (Field f : flds) {
            if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lf(f.getEngineObj().l3y(),
                    field.getEngineObj().l3y())
                    || (!l10l.lf(field.getPartialName())
                            && findFieldByName(field.getPartialName()) != null)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets whether field with the specified name exists in the form.
     */
    public final boolean hasField(String fieldName) {
        // Only partial names are matched, through findFieldByName's cache and scan.
        if (findFieldByName(fieldName) != null) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when the computed left edge lies right of the right edge or the bottom lies
     * above the top, which means the two rectangles share no area.
     */
    private Rectangle intersectRectangles(Rectangle r1, Rectangle r2) {
        double minLeft = com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p.lj(r1.getLLX(), r2.getLLX());
        double maxLeft = com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p.lt(r1.getURX(), r2.getURX());
        double minBottom = com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p.lj(r1.getLLY(), r2.getLLY());
        double maxTop = com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p.lt(r1.getURY(), r2.getURY());
        if (minLeft > maxLeft || minBottom > maxTop) {
            return null;
        }
        return new Rectangle(minLeft, minBottom, maxLeft, maxTop);
    }

    /**
     * True only when the overlap of r1 and r2 equals r2 in all four coordinates, meaning r2 lies
     * inside r1; Double.compare treats 0.0 and -0.0 as different.
     */
    private boolean isRectangleContained(Rectangle r1, Rectangle r2) {
        Rectangle uniting = intersectRectangles(r1, r2);

        if (uniting == null) {
            return false;
        }

        return Double.compare(uniting.getLLX(), r2.getLLX()) == 0
                && Double.compare(uniting.getLLY(), r2.getLLY()) == 0
                && Double.compare(uniting.getURX(), r2.getURX()) == 0
                && Double.compare(uniting.getURY(), r2.getURY()) == 0;
    }

    /**
     * Returns the array of fields in given rectangle on page
     */
    public Field[] getFieldsInRect(Rectangle rect) {
        // Keeps leaf fields whose rectangles lie wholly inside rect; fields that only overlap rect
        // are left out.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t list = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        IGenericList fieldList = collectLeafFieldList();

        for (int i = 0; i < fieldList.size(); i++) {
            if (isRectangleContained(rect, ((Field) fieldList.get_Item(i)).getRect())) {
                list.addItem(fieldList.get_Item(i));
            }
        }

        return toFieldArray(list);
    }

    /**
     * Replaces the AcroForm default resources with an empty set and returns them.
     */
    Resources prepareResources() {
        // Replaces "DR" with a new dictionary holding only an empty "Font" entry, discarding any
        // previous default resources, and rebuilds resources from it.
        ensureAcroForm();

        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t fObj = lb.lI(document.getEngineDoc().lf(),
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v().lf("AcroForm");
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict = null;
        if (fObj != null) {
            dict = fObj.l5v();
        }
        // Without an "AcroForm" dictionary nothing is replaced, but resources is still rebuilt.
        if (dict != null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh dr = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                    (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(dict,
                            com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
            dr.lI("Font",
                    new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                            (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) lb.lI(dict,
                                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class)));
            dict.lI("DR", dr);
        }

        resources = Resources.getResourcesFor(this);

        return resources;
    }

    /**
     * Does nothing unless the form is Static; otherwise it erases the whole page content and
     * redraws only field frames and margin text.
     */
    void flattenPage(int pageIndex) {
        if (this.getType() != FormType.Static) {
            return;
        }

        Page page = document.getPages().get_Item(pageIndex);

        // clean all content
        page.getContents().clear();

        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t operatorCollection = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();

        // draw frames (and margin text) of the fields on the page
        Point pageShift = this.getXFA().lI(page);
        // Only leaf fields on the given page are drawn, each positioned from its XFA template.
        Iterator iterator = collectLeafFieldList().iterator();

        while (iterator.hasNext()) {
            Field field = (Field) iterator.next();
            if (field.getPageIndex() == pageIndex) {
                com.belvovio.parser.internal.c.a.p.internal.l69n.l30y template = this.getXFA()
                        .getFieldTemplate(field.getFullName());

                if (template != null) {
                    double leftMargin = 0.0;
                    XFA.lI marginText = new XFA.lI(page, template);
                    if (marginText != null) {
                        leftMargin = marginText.lI();
                    }

                    // The page shift and left margin move the frame right, and the width shrinks
                    // by the same margin, so the frame's right edge stays in place.
                    double x = new XFA.lf(page, template.l0if().lI("x").l0l()).lI()
                            + pageShift.getX() + leftMargin;
                    double y = new XFA.lf(page, template.l0if().lI("y").l0l()).lI()
                            + pageShift.getY();
                    double w = new XFA.lf(page, template.l0if().lI("w").l0l()).lI() - leftMargin;
                    double h = new XFA.lf(page, template.l0if().lI("h").l0l()).lI();
                    double pageHeight = page.getRect().getHeight();
                    // Turns the top-based XFA y into the bottom-based page y: with page height
                    // 792, y 100 and h 20, the frame starts at 672.
                    y = pageHeight - y - h;

                    // Each frame is a rectangle drawn with a stroke color set just before it, so
                    // it is outlined, not filled.
                    operatorCollection.addItem(new SetRGBColorStroke(
                            com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0f().l12if().lI()));
                    operatorCollection.addItem(new Re(x, y, w, h));
                    operatorCollection.addItem(new Stroke());

                    if (marginText != null) {
                        operatorCollection.addItem(new BT());

                        String text = marginText.lf();
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0v pdfFont = null;
                        com.belvovio.parser.internal.c.a.p.internal.l6u.l0y fontObj = null;
                        String fontName = l10l.lI;
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0v[] pdfFontArr = { pdfFont };
                        com.belvovio.parser.internal.c.a.p.internal.l6u.l0y[] fontObjArr = { fontObj };
                        String[] fontNameArr = { fontName };

                        // The single-element arrays receive the font, font object and font name
                        // chosen for the text.
                        com.belvovio.parser.internal.c.a.p.internal.l6h.lI.lI(text, page.getResources().lI(),
                                pdfFontArr, fontObjArr, fontNameArr);
                        pdfFont = pdfFontArr[0];
                        fontObj = fontObjArr[0];
                        fontName = fontNameArr[0];

                        double sz = 10.0;

                        // Text starts at the frame's left edge before the margin was added,
                        // centred vertically for size 10: with h 20 it sits 5 units above y.
                        operatorCollection.addItem(new MoveTextPosition(x - leftMargin, y + (h - sz) / 2.0));
                        operatorCollection.addItem(new SelectFont(fontName, sz));
                        operatorCollection.addItem(new ShowText(-1,
                                new com.belvovio.parser.internal.c.a.p.internal.l5l.lj(pdfFont)));
                        operatorCollection.addItem(new ET());
                    }
                }
            }
        }

        // All operators are added in one batch after the loop, so a page with no matching fields
        // ends with empty content.
        page.getContents().add(operatorCollection);
    }

    /**
     * Walks up the "Parent" chain, putting each "T" in front with a "." between; for T "city"
     * under "addr" under a dictionary without "T", the result is "addr.city".
     */
    private String buildQualifiedName(com.belvovio.parser.internal.c.a.p.internal.l7v.lh fieldDict) {
        String fullName = l10l.lI;
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh currentField = fieldDict;

        while (currentField != null) {
            if (currentField.lt("T")) {
                // The separator is added only once a name exists, so the result never starts or
                // ends with ".".
                if (!l10l.lb(fullName, l10l.lI)) {
                    fullName = l10l.lI(new String[] { ".", fullName });
                }
                fullName = l10l.lI(new String[] { currentField.lf("T").l5l().lu(), fullName });
            }

            currentField = currentField.lt("Parent") ? currentField.lf("Parent").l5v() : null;
        }

        return fullName;
    }

    /**
     * Recalculates all fields repeatedly until no field changes.
     */
    final void recalculateAll() {
        // Runs at most size() - 1 passes and stops at the first pass that changes nothing: with 4
        // fields at most 3 passes, with 0 or 1 fields none.
        for (int i = 1; i < document.getForm().size(); i++) {
            if (!recalculateOnce()) {
                break;
            }
        }
    }

    /**
     * Recalculates all fields of the calculation order once.
     */
    boolean recalculateOnce() {
        // Returns true if any field in the calculation order changed; all fields are recalculated
        // even after the first change.
        boolean result = false;

        // check whether the calculation order is present
        if (document.getEngineDoc().lf().lh().lt("CO")) {
            for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t calcFieldObj : document.getEngineDoc().lf()
                    .lh().lf("CO").l5p()) {
                // The field is found by its qualified name through get_Item, which throws when the
                // name cannot be resolved instead of returning null.
                Field field = lb.lI(get_Item(buildQualifiedName(calcFieldObj.l5v())), Field.class);

                if (field != null && field.recalculate()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Sets calculation order.
     */
    public void setCalculatedFields(List<Field> value) {
        // Builds a new "CO" array from the list order and stores it as a new indirect object,
        // replacing any previous order; an empty list gives an empty "CO" array.
        com.belvovio.parser.internal.c.a.p.internal.l7v.lb arr = new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(
                document.getEngineDoc().lf());
        for (Field item : value) {
            arr.lI(item.getEngineObj());
        }

        // create indirect object
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1j indirectObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1j(
                document.getEngineDoc().lf(), document.getEngineDoc().lf().l6if().lb(), 0, arr);
        document.getEngineDoc().lf().l5v().lf("AcroForm").l5v().lI("CO", indirectObj);
    }

    /**
     * Restores form on demand if it's missing
     */
    private void ensureAcroFormLoaded() {
        // Rebuilds only when "AcroForm" is missing, there is no XFA, auto restore is on and no
        // restore has yet happened.
        if (!document.getEngineDoc().lf().l5v().lt("AcroForm")
                && getXFA() == null
                && getAutoRestoreForm() && !formRestored) {
            // The collections are reset before loading because loadFieldsFromAcroForm appends to
            // them.
            createAcroForm();
            initFieldCollections();
            loadFieldsFromAcroForm();
            // Set only after the rebuild finished, so a failed attempt can be retried on the next
            // call.
            formRestored = true;
        }
    }

    /**
     * Creates AcroForm from the widget annotations of the pages.
     */
    private void createAcroForm() {
        // Creates a new indirect "AcroForm" dictionary with an empty "Fields" array, then fills
        // the array with the page widgets that carry a field type.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h pdfDoc = lb.lI(document.getEngineDoc().lf(),
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class);
        com.belvovio.parser.internal.c.a.p.internal.l2u.lb pdfResources = pdfDoc.l6if();
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh acroform = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                pdfDoc);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1j acroformIndirObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1j(
                pdfDoc, pdfResources.lb(), 0, acroform);
        com.belvovio.parser.internal.c.a.p.internal.l7v.lb arr = new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(
                pdfDoc);
        acroform.lI("Fields", arr);
        // Stored before the pages are scanned, so "Fields" is already in place while the array is
        // filled.
        document.getEngineDoc().lf().l5v().lI("AcroForm", acroformIndirObj);

        // collecting all fields from pages.
        for (Page page : document.getPages()) {
            Iterator iterator = page.getAnnotations().iterator();
            while (iterator.hasNext()) {
                Annotation annot = (Annotation) iterator.next();
                // Only annotations whose "Subtype" is "Widget" and whose dictionary has "FT" are
                // added to "Fields".
                if ("Widget".equals(annot.getEngineDict().lf("Subtype").l5t().lt())
                        && annot.getEngineDict().lt("FT")) {
                    arr.lI(annot.getEngineObj());
                }
            }
        }
    }

    private com.belvovio.parser.internal.c.a.p.internal.l7v.lh getAcroFormDict() {
        return document.getEngineDoc().lf().lh();
    }

    private int getSignatureFlags() {
        // Yields 0 when the AcroForm dictionary, the "SigFlags" entry or a numeric value for it is
        // missing.
        int value = 0;
        if (getAcroFormDict() != null && getAcroFormDict().lt("SigFlags")
                && getAcroFormDict().lf("SigFlags").l5n() != null) {
            value = getAcroFormDict().lf("SigFlags").l5n().lf();
        }
        return value;
    }

    private void setSignatureFlags(int value) {
        // Always writes a number, so clearing every bit stores 0 rather than removing "SigFlags".
        getAcroFormDict().lI("SigFlags", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(value));
    }

    private void addSignatureFlags(int flag) {
        // Sets one bit and keeps the others: 2 added to 1 gives 3.
        setSignatureFlags(getSignatureFlags() | flag);
    }

    private void removeSignatureFlags(int flag) {
        // Clears one bit and keeps the others: 2 removed from 3 gives 1.
        setSignatureFlags(getSignatureFlags() & ~flag);
    }

    private void updateSignatureFlags(boolean value, int flag) {
        if (value) {
            addSignatureFlags(flag);
        } else {
            removeSignatureFlags(flag);
        }
    }

    /**
     * True when the bit is set in the stored flags; with no "SigFlags" entry every bit reads as
     * unset.
     */
    private boolean hasSignatureFlags(int flag) {
        return (getSignatureFlags() & flag) != 0;
    }

    public final boolean getSignaturesExist() {
        return hasSignatureFlags(signaturesExistFlag);
    }

    public final void setSignaturesExist(boolean value) {
        updateSignatureFlags(value, signaturesExistFlag);
    }

    public final boolean getSignaturesAppendOnly() {
        return hasSignatureFlags(signaturesAppendOnlyFlag);
    }

    public final void setSignaturesAppendOnly(boolean value) {
        updateSignatureFlags(value, signaturesAppendOnlyFlag);
    }

    /**
     * Integer constants for signDependentRenderingMode; the private constructor keeps the class
     * from being created.
     */
    public static final class SignDependentElementsRenderingModes
            extends com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v {
        public static final int RenderFormAsUnsigned = 0;
        public static final int RenderFormAsSigned = 1;

        static {
            // Registers each constant's name with its value, RenderFormAsUnsigned with 0 and
            // RenderFormAsSigned with 1.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v.register(
                    new com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v.lb(
                            SignDependentElementsRenderingModes.class, Integer.class) {
                        {
                            lI("RenderFormAsUnsigned", 0L);
                            lI("RenderFormAsSigned", 1L);
                        }
                    });
        }

        private SignDependentElementsRenderingModes() {
        }
    }

    /**
     * Holds the serialized XFA parts and image bytes for one dynamic-to-static conversion.
     */
    private static class XfaRenderData {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j datasets;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j template;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j config;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j packetData;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j xdpData;
        l27f fontMap;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, byte[]> images = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

        void addNames(String type,
                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<String> pageList) {
        }

        private void writeStream(com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j stream,
                String fileName, com.belvovio.parser.internal.c.a.p.internal.l23u.l0f writer) {
            if (stream != null) {
                stream.setPosition(0L);
                writer.lI(fileName, stream);
            }
        }

        /**
         * Only rewinds the template, datasets, config and XDP streams to position 0; nothing is
         * written.
         */
        public void writeAllStreams() {
            rewindStream(template);
            rewindStream(datasets);
            rewindStream(config);
            rewindStream(xdpData);
        }

        /**
         * Null streams are skipped, since serializeToStream yields null for a missing XFA part.
         */
        private void rewindStream(com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j stream) {
            if (stream != null) {
                stream.seek(0L, 0);
            }
        }

        /**
         * Keys are fixed per part: 0 template, 1 datasets, 2 config, 3 always null, 4 XDP;
         * consumers look parts up by key, not by insertion order.
         */
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, Stream> getStreamsByIndex() {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf streams = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
            streams.addItem(Integer.valueOf(2), config);
            streams.addItem(Integer.valueOf(1), datasets);
            streams.addItem(Integer.valueOf(0), template);
            streams.addItem(Integer.valueOf(3), null);
            streams.addItem(Integer.valueOf(4), xdpData);
            return streams;
        }
    }

    /**
     * Walks fieldList by position and shares it with the Form, so wrappers made here replace raw
     * entries for every later reader.
     */
    static class FieldIterator extends com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t.lI {
        private IDocument document;
        private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Object> fieldList;
        /**
         * Starts at -1 because hasNext increments before comparing, putting the first element at
         * 0.
         */
        private int index = -1;

        public FieldIterator(IDocument document,
                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Object> fieldList) {
            this.document = document;
            this.fieldList = fieldList;
        }

        @Override
        public boolean hasNext() {
            // Each hasNext call advances the position, so next must follow every hasNext exactly
            // once; a second hasNext without next skips an element, and iteration also stops when
            // InternalHelper.lI returns true for index + 2.
            if (!InternalHelper.lI((ADocument) document, index + 2) && fieldList != null) {
                return ++index < fieldList.size();
            }
            return false;
        }

        /**
         * Resets the position so the next hasNext starts again at element 0.
         */
        @Override
        public void lI() {
            index = -1;
        }

        @Override
        public void dispose() {
        }

        public WidgetAnnotation nextField() {
            // index + 1 is the 1-based position, the same kind of value get(int) passes to
            // InternalHelper.lf.
            InternalHelper.lf((ADocument) document, index + 1);

            WidgetAnnotation field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(fieldList.get_Item(index),
                    WidgetAnnotation.class);
            // A null from the lb.lI conversion marks a raw entry; a Field is built from it and
            // written back, so a later visit returns the same object.
            if (field == null) {
                WidgetAnnotation created = Field.lI(
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(fieldList.get_Item(index),
                                com.belvovio.parser.internal.c.a.p.internal.l7v.l1j.class),
                        document);
                fieldList.set_Item(index, created);
                return created;
            }
            return field;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextField();
        }
    }

    /**
     * Options read when fields are flattened; the defaults leave buttons and appearances as they
     * are and turn events and redactions on.
     */
    public static class FlattenSettings {
        /**
         * Boolean value indicating if push buttons and button groups should be converted to static widgets.
         */
        private boolean hideButtons = false;
        /**
         * Boolean value indicating if appearances should be updated for fields.
         */
        private boolean updateAppearances = false;
        /**
         * Boolean value indicating if events should be processed before conversion to static appearance.
         */
        private boolean callEvents = true;
        /**
         * Boolean value indicating if redactions must be applied during flattening of form.
         */
        private boolean applyRedactions = true;

        public boolean getUpdateAppearances() {
            return updateAppearances;
        }

        public void setUpdateAppearances(boolean value) {
            this.updateAppearances = value;
        }

        public boolean getCallEvents() {
            return callEvents;
        }

        public void setCallEvents(boolean value) {
            this.callEvents = value;
        }

        /**
         * Boolean value indicating if push buttons and button groups should be converted to static widgets.
         */
        public boolean isHideButtons() {
            return hideButtons;
        }

        public void setHideButtons(boolean value) {
            hideButtons = value;
        }

        /**
         * Boolean value indicating if redactions must be applied during
         * flattening of form.
         */
        public final boolean getApplyRedactions() {
            return applyRedactions;
        }

        public final void setApplyRedactions(boolean value) {
            applyRedactions = value;
        }
    }
}
