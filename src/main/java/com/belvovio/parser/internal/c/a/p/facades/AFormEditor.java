/*
 * Edits the interactive form of one bound PDF document and writes the result out. The constructors
 * or setSrcStream bind a document, and the destination stream must be set before save. addField
 * builds a field of the requested type and lays out its options from the editor's items,
 * exportItems and radio layout settings, or from the facade's lists when the editor has none.
 * decorateAnnotation copies the FormFieldFacade's colors, font, border, alignment and caption onto
 * a widget; addField and the decorateField overloads call it before rebuilding appearances.
 * Several edits change both the AcroForm field and the matching XFA template node. save writes the
 * document, closes only the streams the editor opened from file names, and disposes source
 * documents kept open by copyOuterField.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.BarcodeField;
import com.belvovio.parser.internal.c.a.p.Border;
import com.belvovio.parser.internal.c.a.p.ButtonField;
import com.belvovio.parser.internal.c.a.p.CheckboxField;
import com.belvovio.parser.internal.c.a.p.ChoiceField;
import com.belvovio.parser.internal.c.a.p.ComboBoxField;
import com.belvovio.parser.internal.c.a.p.Dash;
import com.belvovio.parser.internal.c.a.p.DefaultAppearance;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontRepository;
import com.belvovio.parser.internal.c.a.p.HorizontalAlignment;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.JavascriptAction;
import com.belvovio.parser.internal.c.a.p.ListBoxField;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfAction;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.PdfSaveOptions;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.RadioButtonField;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.SignatureField;
import com.belvovio.parser.internal.c.a.p.SubmitFormAction;
import com.belvovio.parser.internal.c.a.p.TextBoxField;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.WidgetAnnotation;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfArgumentException;
import com.belvovio.parser.internal.scriptdetection.lu;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.lk;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ld;
import com.belvovio.parser.internal.c.a.p.internal.l69n.l24if;
import com.belvovio.parser.internal.c.a.p.internal.l69n.l28l;
import com.belvovio.parser.internal.c.a.p.internal.l69n.l30p;
import com.belvovio.parser.internal.c.a.p.internal.l69n.l30y;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.l0y;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.l2if;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0h;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0t;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0v;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l1l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1y;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5if;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.lh;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base implementation of the form editor facade: adds, moves, copies, decorates and removes
 * form fields of the bound document and saves the result.
 */
abstract class AFormEditor extends SaveableFacade implements IFormEditor {
    private static final Logger logger = lu.lI(AFormEditor.class.getName());
    /**
     * Non-null only while the editor itself opened srcStream from this name; closeSrcStream uses
     * that to decide whether it owns the stream.
     */
    protected String srcFileName;
    /**
     * Set only when the editor opened destStream from this name, so closeDestStream closes just
     * those streams and leaves a caller's stream open.
     */
    protected String destFileName;
    protected InputStream srcStream;
    protected OutputStream destStream;
    private FormFieldFacade facade;
    /**
     * Option texts used by addField for choice and radio fields. setItems and setExportItems clear
     * each other, so at most one of the two lists is set at a time.
     */
    private String[] items;
    /**
     * Pairs of display text and export value. addField throws "Invalid ExportItems" when an inner
     * array does not have exactly two entries.
     */
    private String[][] exportItems;
    /**
     * Space in page units between neighbouring radio options (default 50). It is added after each
     * option's size when the next option's corner is computed.
     */
    private double radioGap;
    /**
     * True places radio options left to right; false places them top to bottom.
     */
    private boolean radioHoriz;
    /**
     * Format used by setSubmitUrl when it creates a new submit action; toFlagValue turns it into
     * the action's flag number (Html, the default, gives 4).
     */
    private SubmitFormFlag submitFlag;
    protected PdfFormat convertToFormat;
    /**
     * Set only by setConvertTo; save reads it together with convertToFormat before writing.
     */
    protected boolean convertFlag;
    protected int contentDisposition;
    protected SaveOptions saveOptions;
    protected String attachmentName;
    /**
     * Side length of each square radio option widget, 16 by default. The setter rejects zero and
     * negative values.
     */
    private double radioButtonItemSize;
    /**
     * Source documents opened by the copyOuterField overloads that do not dispose them at once;
     * save disposes every non-null entry after writing.
     */
    private ArrayList<IDocument> tempDocuments;

    @Override
    @Deprecated
    public String getSrcFileName() {
        return this.srcFileName;
    }

    @Override
    @Deprecated
    public void setSrcFileName(String value) {
        // Opens a stream for the file and passes it to setSrcStream, which binds a new Document
        // and clears srcFileName. The name is stored afterwards, so the editor then treats this
        // stream as its own to close.
        Stream stream = new l1t(value, 3, 1, 3);
        setSrcStream(stream.toInputStream());
        this.srcFileName = value;
    }

    @Override
    @Deprecated
    public String getDestFileName() {
        return this.destFileName;
    }

    @Override
    @Deprecated
    public void setDestFileName(String value) {
        // The output stream is opened as soon as the name is set. setDestStream clears
        // destFileName, so the name is assigned after that call to mark the stream as owned.
        Stream stream = new l1t(value, 2, 3);
        setDestStream(stream.toOutputStream());
        this.destFileName = value;
    }

    @Override
    public InputStream getSrcStream() {
        return this.srcStream;
    }

    @Override
    public void setSrcStream(InputStream value) {
        // The stream is parsed into a new Document at once, replacing any document bound before.
        // Clearing srcFileName keeps closeSrcStream from closing a stream the caller supplied.
        this.srcStream = value;
        this.srcFileName = null;
        bindPdf(new Document(this.srcStream));
    }

    @Override
    public void setConvertTo(PdfFormat value) {
        // Only records the request. save checks convertFlag and aborts with an exception if
        // conversion to this format fails.
        this.convertFlag = true;
        this.convertToFormat = value;
    }

    @Override
    public OutputStream getDestStream() {
        return this.destStream;
    }

    @Override
    public void setDestStream(OutputStream value) {
        // With the name cleared, closeDestStream leaves this stream open; the caller who supplied
        // it is responsible for closing it.
        this.destFileName = null;
        this.destStream = value;
    }

    @Override
    public String[] getItems() {
        return this.items;
    }

    @Override
    public void setItems(String[] value) {
        // Dropping the export pairs keeps the two option lists exclusive, so addField takes plain
        // option texts from the editor.
        this.items = value;
        this.exportItems = null;
    }

    @Override
    public String[][] getExportItems() {
        return this.exportItems;
    }

    @Override
    public void setExportItems(String[][] value) {
        // Dropping the plain items makes addField use these pairs, with each first entry as
        // display text and each second as export value.
        this.exportItems = value;
        this.items = null;
    }

    @Override
    public FormFieldFacade getFacade() {
        return this.facade;
    }

    @Override
    public void setFacade(FormFieldFacade value) {
        this.facade = value;
    }

    @Override
    public float getRadioGap() {
        // Stored as a double and narrowed back to float when read.
        return (float) this.radioGap;
    }

    @Override
    public void setRadioGap(float value) {
        this.radioGap = value;
    }

    @Override
    public boolean getRadioHoriz() {
        return this.radioHoriz;
    }

    @Override
    public void setRadioHoriz(boolean value) {
        this.radioHoriz = value;
    }

    @Override
    public double getRadioButtonItemSize() {
        return this.radioButtonItemSize;
    }

    @Override
    public void setRadioButtonItemSize(double value) {
        // Zero and negative sizes throw. A positive size becomes the width and height of every
        // radio option square that addField creates afterwards.
        if (value <= 0.0) {
            throw new lh("Invalid value of radio button size");
        }
        this.radioButtonItemSize = value;
    }

    @Override
    public SubmitFormFlag getSubmitFlag() {
        return this.submitFlag;
    }

    @Override
    public void setSubmitFlag(SubmitFormFlag value) {
        this.submitFlag = value;
    }

    /**
     * All settings get their defaults before setSrcStream binds a Document read from srcStream.
     * Both stream setters clear the file-name fields, so the editor never closes the two streams
     * passed in.
     */
    public AFormEditor(InputStream srcStream, OutputStream destStream) {
        this.srcFileName = null;
        this.destFileName = null;
        this.srcStream = null;
        this.destStream = null;
        this.facade = new FormFieldFacade();
        this.items = null;
        this.exportItems = null;
        this.radioGap = 50.0d;
        this.radioHoriz = true;
        this.submitFlag = SubmitFormFlag.Html;
        this.convertToFormat = PdfFormat.v_1_7;
        this.convertFlag = false;
        this.contentDisposition = 0;
        this.saveOptions = new PdfSaveOptions();
        this.attachmentName = "result.pdf";
        this.radioButtonItemSize = 16.0d;
        this.tempDocuments = new ArrayList<>();
        setSrcStream(srcStream);
        setDestStream(destStream);
    }

    /**
     * Opens files by name. If both names point to one file, a single read/write stream serves as
     * source and destination; otherwise each file is opened through its own deprecated setter.
     */
    @Deprecated
    public AFormEditor(String srcFileName, String destFileName) {
        this.srcFileName = null;
        this.destFileName = null;
        this.srcStream = null;
        this.destStream = null;
        this.facade = new FormFieldFacade();
        this.items = null;
        this.exportItems = null;
        this.radioGap = 50.0d;
        this.radioHoriz = true;
        this.submitFlag = SubmitFormFlag.Html;
        this.convertToFormat = PdfFormat.v_1_7;
        this.convertFlag = false;
        this.contentDisposition = 0;
        this.saveOptions = new PdfSaveOptions();
        this.attachmentName = "result.pdf";
        this.radioButtonItemSize = 16.0d;
        this.tempDocuments = new ArrayList<>();
        // Source and destination are the same file: share one read/write stream.
        if (l10l.lb(l10l.lu(l1y.lj(srcFileName)), l10l.lu(l1y.lj(destFileName)))) {
            this.srcFileName = srcFileName;
            this.destFileName = destFileName;
            // Source and destination are two views of the same stream, so save must hold the whole
            // output in memory before writing it back.
            Stream stream = new l1t(srcFileName, 3, 3);
            this.srcStream = stream.toInputStream();
            this.destStream = stream.toOutputStream();
            // The document is bound directly from the shared stream rather than through
            // setSrcStream, which would clear srcFileName.
            bindPdf(stream.toInputStream());
            return;
        }
        // Different files: the deprecated setters open both streams and record both names, so
        // close and save will close them.
        setSrcFileName(srcFileName);
        setDestFileName(destFileName);
    }

    protected void closeSrcStream() {
        // Only a stream opened by the editor from a file name is closed. A stream passed in
        // through setSrcStream has srcFileName null and stays open.
        if (this.srcStream != null && this.srcFileName != null) {
            try {
                this.srcStream.close();
            } catch (IOException e) {
                // A failure to close is logged at INFO and swallowed, so closing never throws.
                logger.log(Level.INFO, "Exception occur", e);
            }
        }
    }

    protected void closeDestStream() {
        // Same ownership rule as closeSrcStream: a caller's destination stream is never closed
        // here.
        if (this.destStream != null && this.destFileName != null) {
            try {
                this.destStream.close();
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        }
    }

    /**
     * No document is bound and no streams are set. A destination must be supplied before save, or
     * checkDestination throws.
     */
    public AFormEditor() {
        this.srcFileName = null;
        this.destFileName = null;
        this.srcStream = null;
        this.destStream = null;
        this.facade = new FormFieldFacade();
        this.items = null;
        this.exportItems = null;
        this.radioGap = 50.0d;
        this.radioHoriz = true;
        this.submitFlag = SubmitFormFlag.Html;
        this.convertToFormat = PdfFormat.v_1_7;
        this.convertFlag = false;
        this.contentDisposition = 0;
        this.saveOptions = new PdfSaveOptions();
        this.attachmentName = "result.pdf";
        this.radioButtonItemSize = 16.0d;
        this.tempDocuments = new ArrayList<>();
    }

    @Override
    @Deprecated
    public void save() {
        // Throws when no destination stream was set, before any conversion or writing starts.
        checkDestination();
        if (this.convertFlag) {
            l1j convertedStream = new l1j();
            // A conversion that reports failure aborts save with an exception before anything is
            // written to the destination.
            if (!getDocument().convertInternal(convertedStream, this.convertToFormat, 1)) {
                throw new lh("File could not be converted into specified format");
            }
        }
        // The document is saved directly unless both names are set and equal ignoring case. That
        // happens when the editor opened the same file for both source and destination.
        if (this.srcFileName == null || this.destFileName == null || !this.srcFileName.equalsIgnoreCase(this.destFileName)) {
            getDocument().save(getDestStream());
        } else {
            // The document is rendered into memory first and then written in one call. Writing
            // straight into a stream that is also the source could overwrite bytes that have not
            // yet been read.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            getDocument().save(byteArrayOutputStream);
            try {
                this.destStream.write(byteArrayOutputStream.toByteArray());
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception occur", e);
                // Write failures are logged and rethrown unchecked, carrying only the message.
                throw new RuntimeException(e.getMessage());
            }
            try {
                this.srcStream.close();
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
            // Clearing both fields makes the closeDestStream call below skip the shared stream,
            // which was already closed through srcStream.
            this.destStream = null;
            this.destFileName = null;
        }
        closeDestStream();
        closeSrcStream();
        // Documents opened by copyOuterField(path, name) and copyOuterField(path, name, page, llx,
        // lly) stay open until save, because the copied field may still refer to them; they are
        // disposed only here, after the output is written.
        Iterator<IDocument> it = this.tempDocuments.iterator();
        while (it.hasNext()) {
            IDocument next = it.next();
            if (next != null) {
                next.dispose();
            }
        }
    }

    @Override
    public boolean setFieldAttribute(String fieldName, int attributeFlag) {
        // Flag 0 makes the field read-only, 1 required and 2 not exportable. Any other flag, or an
        // unknown field name, returns false and changes nothing. This method only switches
        // properties on and never clears them.
        lb();
        boolean result = false;
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            switch (attributeFlag) {
                case 0:
                    field.setReadOnly(true);
                    result = true;
                    break;
                case 1:
                    field.setRequired(true);
                    result = true;
                    break;
                case 2:
                    field.setExportable(false);
                    result = true;
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean setFieldAppearance(String fieldName, int attributeFlag) {
        // Unlike setFieldAttribute, this replaces the field's whole flag word with attributeFlag.
        // It returns false only when no field has that name.
        boolean result = false;
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            field.setFlags(attributeFlag);
            result = true;
        }
        return result;
    }

    public int getFieldAppearance(String fieldName) {
        // An unknown name throws "Field not found" rather than returning a sentinel flag value.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            return field.getFlags();
        }
        throw new lh(l10l.lI(new String[]{"Field not found: ", fieldName}));
    }

    @Override
    public boolean setSubmitFlag(String fieldName, SubmitFormFlag flag) {
        // Only a submit action set directly as the button's activation action is changed. A submit
        // action chained after another action is not found here, unlike in setSubmitUrl. The
        // mapping matches toFlagValue; for example, XfdfWithComments gives 160.
        lb();
        boolean result = false;
        ButtonField buttonField = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), ButtonField.class);
        if (buttonField != null && buttonField.getOnActivated() != null && (buttonField.getOnActivated() instanceof SubmitFormAction)) {
            SubmitFormAction submitFormAction = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(buttonField.getOnActivated(), SubmitFormAction.class);
            int flagValue = 0;
            switch (flag) {
                case Fdf:
                    flagValue = 0;
                    break;
                case Html:
                    flagValue = 4;
                    break;
                case Xfdf:
                    flagValue = 32;
                    break;
                case FdfWithComments:
                    flagValue = 128;
                    break;
                case XfdfWithComments:
                    flagValue = 160;
                    break;
                case Pdf:
                    flagValue = 256;
                    break;
            }
            submitFormAction.setFlags(flagValue);
            result = true;
        }
        return result;
    }

    /**
     * Returns the button's activation action if it is a submit action, otherwise the first
     * submit action in its chain of following actions, or null.
     */
    private SubmitFormAction findSubmitAction(ButtonField buttonField) {
        SubmitFormAction submitFormAction = null;
        // Precondition: the activation action is non-null. setSubmitUrl checks this before
        // calling.
        if (!(buttonField.getOnActivated() instanceof SubmitFormAction)) {
            // Only the direct next-list of the activation action is scanned, and the first submit
            // action found is returned. An empty list gives null.
            Iterator it = buttonField.getOnActivated().getNext().iterator();
            while (true) {
                if (it.hasNext()) {
                    PdfAction next = (PdfAction) it.next();
                    if (next instanceof SubmitFormAction) {
                        submitFormAction = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(next, SubmitFormAction.class);
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            submitFormAction = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(buttonField.getOnActivated(), SubmitFormAction.class);
        }
        return submitFormAction;
    }

    @Override
    public boolean setSubmitUrl(String fieldName, String submitUrl) {
        lb();
        // There are three cases. An existing submit action, direct or chained, gets the new URL.
        // Otherwise a new action using submitFlag is appended after the current activation action,
        // or becomes the activation action when there is none.
        boolean result = false;
        ButtonField buttonField = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), ButtonField.class);
        if (buttonField != null) {
            FileSpecification fileSpecification = new FileSpecification();
            // The file specification's file system is set to URL, so its name is taken as a URL.
            fileSpecification.setFileSystem("URL");
            fileSpecification.setName(submitUrl);
            if (buttonField.getOnActivated() != null) {
                SubmitFormAction existingAction = findSubmitAction(buttonField);
                if (existingAction != null) {
                    existingAction.setUrl(fileSpecification);
                    result = true;
                } else {
                    SubmitFormAction submitFormAction = new SubmitFormAction();
                    submitFormAction.setUrl(fileSpecification);
                    submitFormAction.setFlags(toFlagValue(this.submitFlag));
                    buttonField.getOnActivated().getNext().add(submitFormAction);
                    result = true;
                }
            } else {
                SubmitFormAction submitFormAction = new SubmitFormAction();
                submitFormAction.setUrl(fileSpecification);
                submitFormAction.setFlags(toFlagValue(this.submitFlag));
                buttonField.setOnActivated(submitFormAction);
                result = true;
            }
        }
        // The XFA template is updated whether or not an AcroForm button was found. The target of
        // an existing submit event is overwritten, but no event is created, and the return value
        // reflects only the AcroForm part.
        if (getDocument().getForm().hasXfa()) {
            l30p namespaceManager = createNamespaceManager();
            l30y xfaNode = findXfaNode(fieldName);
            if (xfaNode != null) {
                l30y submitNode = xfaNode.lf("tpl:event/tpl:submit", namespaceManager);
                if (submitNode != null) {
                    submitNode.l0if().lI("target").lt(submitUrl);
                }
            }
        }
        return result;
    }

    @Override
    public boolean setFieldLimit(String fieldName, int limit) {
        lb();
        // Only text boxes take a maximum length. Other field types and unknown names return false.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        boolean result = false;
        if (field instanceof TextBoxField) {
            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, TextBoxField.class).setMaxLen(limit);
            result = true;
        }
        return result;
    }

    @Override
    public boolean setFieldCombNumber(String fieldName, int width) {
        lb();
        boolean result = false;
        TextBoxField textBoxField = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), TextBoxField.class);
        if (textBoxField != null) {
            // A text box that is multiline or has either of these flag bits set throws an
            // exception instead of returning false.
            if ((textBoxField.getFlags() & 8192) != 0 || textBoxField.getMultiline() || (textBoxField.getFlags() & 1048576) != 0) {
                throw new lh("The specified field cannot have Comb set");
            }
            // The comb count is also the maximum length, so a width of 5 limits the field to five
            // characters as well as forcing comb layout.
            textBoxField.setMaxLen(width);
            textBoxField.setForceCombs(true);
            result = true;
        }
        return result;
    }

    @Override
    public boolean moveField(String fieldName, float llx, float lly, float urx, float ury) {
        // Replaces the field's rectangle with the given corners on its current page. Returns false
        // only for an unknown name.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        boolean result = false;
        if (field != null) {
            field.setRect(new Rectangle(llx, lly, urx, ury));
            result = true;
        }
        return result;
    }

    @Override
    public boolean addField(FieldType fieldType, String fieldName, int pageNum, float llx, float lly, float urx, float ury) {
        // Same as the full overload with no initial value, so no option is preselected and text
        // fields start empty.
        return addField(fieldType, fieldName, null, pageNum, llx, lly, urx, ury);
    }

    @Override
    public boolean addField(FieldType fieldType, String fieldName, String initValue, int pageNum, float llx, float lly, float urx, float ury) {
        WidgetAnnotation widgetAnnotation;
        int optionCount;
        Field field = null;
        // The page is resolved before the field type is checked, so an invalid page number fails
        // even for a supported type.
        Page page = getDocument().getPages().get_Item(pageNum);
        Rectangle rectangle = new Rectangle(llx, lly, urx, ury);
        // Text and MultiLineText share TextBoxField; PushButton and Image share ButtonField. Any
        // type not listed throws "This field type is not supported".
        switch (fieldType) {
            case Text:
            case MultiLineText:
                TextBoxField textBoxField = new TextBoxField(page, rectangle);
                if (fieldType == FieldType.MultiLineText) {
                    textBoxField.setMultiline(true);
                }
                field = textBoxField;
                break;
            case Radio:
                field = new RadioButtonField(page, rectangle);
                break;
            case CheckBox:
                field = new CheckboxField(page, rectangle);
                break;
            case ComboBox:
                field = new ComboBoxField(page, rectangle);
                break;
            case ListBox:
                field = new ListBoxField(page, rectangle);
                break;
            case PushButton:
            case Image:
                field = new ButtonField(page, rectangle);
                break;
            case Signature:
                field = new SignatureField(page, rectangle);
                break;
            case Barcode:
                field = new BarcodeField(page, rectangle);
                break;
            default:
                throw new lh("This field type is not supported");
        }
        if (field != null) {
            field.setPartialName(fieldName);
            getDocument().getForm().add(field, pageNum);
            // Push buttons get a centered caption, a background color and, when initValue is
            // given, that text as their normal caption.
            if (fieldType == FieldType.PushButton) {
                field.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Center);
                widgetAnnotation = field;
                widgetAnnotation.getCharacteristics().setBackground(ld.l6if().l12if().lI());
                if (initValue != null) {
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ButtonField.class).setNormalCaption(initValue);
                }
            } else {
                widgetAnnotation = field;
            }
            // The new widget starts from the form-wide default appearance, which
            // decorateAnnotation may override later.
            widgetAnnotation.setDefaultAppearance(getDocument().getForm().getDefaultAppearance());
            // A raw bit pattern of zero means the size is exactly +0.0. The widget then gets size
            // 12 with the form's font name and text color. A size of -0.0 does not match this
            // test.
            if (Double.doubleToRawLongBits(widgetAnnotation.getDefaultAppearance().getFontSize()) == 0L) {
                widgetAnnotation.setDefaultAppearance(new DefaultAppearance(getDocument().getForm().getDefaultAppearance().getFontName(), 12.0d, getDocument().getForm().getDefaultAppearance().getTextColor()));
            }
            // The editor's own lists take priority. Only when both are unset does the method fall
            // back to the facade's lists, and it may take both from there, in which case the loop
            // below uses items first.
            String[] items = getItems();
            String[][] exportItems = getExportItems();
            if (this.items == null && this.exportItems == null && getFacade() != null) {
                if (getFacade().getItems() != null) {
                    items = getFacade().getItems();
                }
                if (getFacade().getExportItems() != null) {
                    exportItems = getFacade().getExportItems();
                }
            }
            // initValue becomes the value of text boxes and buttons. Barcode fields also get a
            // barcode built from the same text.
            if (((field instanceof TextBoxField) || (field instanceof ButtonField)) && initValue != null) {
                field.setValue(initValue);
                if (field instanceof BarcodeField) {
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, TextBoxField.class).addBarcode(initValue);
                }
            }
            if (field instanceof ChoiceField) {
                int selectedIndex = -1;
                // The facade's lists are also copied into the editor fields, so later addField
                // calls reuse them. Because each setter clears the other list, a facade holding
                // both lists leaves only exportItems stored.
                if (getItems() == null && getExportItems() == null) {
                    if (getFacade().getItems() != null) {
                        setItems(getFacade().getItems());
                    }
                    if (getFacade().getExportItems() != null) {
                        setExportItems(getFacade().getExportItems());
                    }
                }
                // A radio group needs at least one option from either list, or the method throws
                // before any option is created.
                if ((field instanceof RadioButtonField) && ((items == null || items.length == 0) && (exportItems == null || exportItems.length == 0))) {
                    throw new lh("Need at least one option. Please set Items or ExportedItems property. ");
                }
                if (items != null || exportItems != null) {
                    double radioButtonItemSize = getRadioButtonItemSize();
                    double optionLlx = field.getRect().getLLX();
                    // Options start at the field's left edge with their tops flush with the
                    // field's top. For a field (100,200,300,400) and size 16, the first option is
                    // (100,384,116,400).
                    double optionLly = field.getRect().getURY() - radioButtonItemSize;
                    if (items != null) {
                        optionCount = items.length;
                    } else {
                        optionCount = exportItems != null ? exportItems.length : 0;
                    }
                    // When both lists are set, items wins. For exportItems, each entry must hold
                    // exactly two strings, or the loop throws part-way through, leaving the
                    // options added so far.
                    for (int index = 0; index < optionCount; index++) {
                        String optionName = null;
                        String exportValue = null;
                        if (items != null) {
                            optionName = items[index];
                        } else if (exportItems != null) {
                            if (exportItems[index].length == 2) {
                                optionName = exportItems[index][0];
                                exportValue = exportItems[index][1];
                            } else {
                                throw new lh("Invalid ExportItems");
                            }
                        }
                        // selectedIndex is 1-based: a match on items[1] passes 2 to setSelected.
                        // If two options have the same text, the later one is selected.
                        if (initValue != null && l10l.lb(initValue, optionName)) {
                            selectedIndex = index + 1;
                        }
                        if (field instanceof RadioButtonField) {
                            // Radio options are laid out in a row or a column starting at the top-left corner.
                            Rectangle optionRect = new Rectangle(optionLlx, optionLly, optionLlx + radioButtonItemSize, optionLly + radioButtonItemSize);
                            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, RadioButtonField.class).addOption(optionName, optionRect);
                            // With the defaults, horizontal layout puts the next option at llx
                            // 100+16+50 = 166, and vertical layout puts it at lly 384-66 = 318.
                            // Options are not clipped to the field rectangle.
                            if (getRadioHoriz()) {
                                optionLlx += radioButtonItemSize + getRadioGap();
                            } else {
                                optionLly -= radioButtonItemSize + getRadioGap();
                            }
                        } else if (exportValue == null) {
                            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ChoiceField.class).addOption(optionName);
                        } else {
                            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ChoiceField.class).addOption(optionName, exportValue);
                        }
                    }
                }
                if (selectedIndex != -1) {
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ChoiceField.class).setSelected(selectedIndex);
                }
            }
            // Styling comes before the appearance rebuild so that the generated appearance shows
            // the facade's colors and fonts.
            decorateAnnotation(field);
            // Image buttons skip the normal appearance rebuild and instead receive a 1x1 white RGB
            // image as their content.
            if (fieldType != FieldType.Image) {
                field.updateAppearances();
            }
            if ((field instanceof ButtonField) && fieldType == FieldType.Image) {
                BufferedImage bufferedImage = new BufferedImage(1, 1, 1);
                bufferedImage.setRGB(0, 0, Color.WHITE.getRGB());
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ButtonField.class).addImage(bufferedImage, true);
            }
        }
        return field != null;
    }

    @Override
    public void removeField(String fieldName) {
        // Unknown names are ignored silently; nothing is thrown.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            getDocument().getForm().delete(field);
        }
    }

    @Override
    public void resetFacade() {
        // A fresh facade drops every styling setting, so later decorations and added fields keep
        // the form defaults.
        setFacade(new FormFieldFacade());
    }

    @Override
    public void resetInnerFacade() {
    }

    @Override
    public void copyInnerField(String fieldName, String newName, int destPageNumber) {
        lb();
        // The copy keeps the original's lower-left corner. For radio groups that is the minimum
        // over all option widgets.
        Point position = getFieldPosition(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class));
        copyInnerField(fieldName, newName, destPageNumber, (float) position.getX(), (float) position.getY());
    }

    @Override
    public void copyInnerField(String fieldName, String newName, int destPageNumber, float llx, float lly) {
        lb();
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            // The copy is added to the same document under newName; the original is left
            // unchanged.
            copyField(field, newName, destPageNumber, llx, lly);
            return;
        }
        throw new lh("Field not found");
    }

    @Override
    public void copyOuterField(String sourceFilePath, String fieldName) {
        lb();
        // The copy keeps the source field's name, page index and lower-left position. The source
        // document stays open in tempDocuments until save.
        Document document = new Document(sourceFilePath);
        this.tempDocuments.add(document);
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(document.getForm().get(fieldName), Field.class);
        if (field != null) {
            Point position = getFieldPosition(field);
            copyField(field, fieldName, field.getPageIndex(), position.getX(), position.getY());
            return;
        }
        throw new lh("Field not found");
    }

    @Override
    public void copyOuterField(String sourceFilePath, String fieldName, int destPageNumber) {
        lb();
        Document document = new Document(sourceFilePath);
        try {
            Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(document.getForm().get(fieldName), Field.class);
            if (field != null) {
                Point position = getFieldPosition(field);
                // Only the destination page changes; the position is still taken from the source
                // field.
                copyField(field, fieldName, destPageNumber, position.getX(), position.getY());
            } else {
                throw new lh("Field not found");
            }
        } finally {
            // This overload disposes the source document before returning, even when the field is
            // missing, instead of holding it in tempDocuments until save.
            document.dispose();
        }
    }

    @Override
    public void copyOuterField(String sourceFilePath, String fieldName, int destPageNumber, float llx, float lly) {
        lb();
        Document document = new Document(sourceFilePath);
        this.tempDocuments.add(document);
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(document.getForm().get(fieldName), Field.class);
        if (field != null) {
            // The field keeps its source name and is placed with its lower-left corner at (llx,
            // lly).
            copyField(field, fieldName, destPageNumber, llx, lly);
            return;
        }
        throw new lh("Field not found");
    }

    @Override
    public void decorateField(String fieldName) {
        lb();
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        // Applies the current facade settings, then rebuilds the appearance so the change becomes
        // visible.
        decorateAnnotation(field);
        field.updateAppearances();
    }

    @Override
    public void decorateField(FieldType fieldType) {
        lb();
        // Walks every widget in the form. Widgets that are not fields are skipped, and the type
        // filter is applied to each remaining field.
        for (WidgetAnnotation widgetAnnotation : getDocument().getForm()) {
            if (widgetAnnotation instanceof Field) {
                Field field = (Field) widgetAnnotation;
                if (Form.lf(field) == fieldType) {
                    decorateAnnotation(field);
                    field.updateAppearances();
                }
            }
        }
    }

    @Override
    public void decorateField() {
        lb();
        // Applies the current facade to every field in the form and redraws each one. Child fields
        // are also reached through the recursion in decorateAnnotation.
        for (WidgetAnnotation widgetAnnotation : getDocument().getForm()) {
            if (widgetAnnotation instanceof Field) {
                Field field = (Field) widgetAnnotation;
                decorateAnnotation(field);
                field.updateAppearances();
            }
        }
    }

    @Override
    public void renameField(String oldName, String newName) {
        lb();
        // Only the partial name changes. An unknown oldName is ignored without error.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(oldName), Field.class);
        if (field != null) {
            field.setPartialName(newName);
        }
    }

    @Override
    public void removeFieldAction(String fieldName) {
        lb();
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            // Clears both the activation action and the annotation's action set. An unknown name
            // does nothing.
            field.setOnActivated(null);
            if (field.getAnnotationActions() != null) {
                field.getAnnotationActions().removeActions();
            }
        }
    }

    @Override
    public void addSubmitBtn(String fieldName, int pageNum, String caption, String submitUrl, float llx, float lly, float urx, float ury) {
        lb();
        // Unlike setSubmitUrl, the flags are fixed at 4, the Html value of toFlagValue, regardless
        // of submitFlag. The caption is used both as the field value and as the normal caption.
        Page page = getDocument().getPages().get_Item(pageNum);
        ButtonField buttonField = new ButtonField(page, new Rectangle(llx, lly, urx, ury));
        getDocument().getForm().add(buttonField, pageNum);
        buttonField.setPartialName(fieldName);
        buttonField.setValue(caption);
        buttonField.setNormalCaption(caption);
        SubmitFormAction submitFormAction = new SubmitFormAction();
        FileSpecification fileSpecification = new FileSpecification();
        fileSpecification.setName(submitUrl);
        fileSpecification.setFileSystem("URL");
        submitFormAction.setUrl(fileSpecification);
        submitFormAction.setFlags(4);
        buttonField.setOnActivated(submitFormAction);
    }

    @Override
    public void addListItem(String fieldName, String listName) {
        // One-element arrays act as out-parameters; resolveField fills them with the AcroForm
        // field and the XFA template node.
        Field[] fieldResult = {null};
        l30y[] templateResult = {null};
        resolveField(fieldName, fieldResult, templateResult);
        Field field = fieldResult[0];
        l30y templateNode = templateResult[0];
        // The XFA template and the AcroForm field are updated independently; either may be
        // missing. Radio buttons are excluded from the AcroForm update even though they are choice
        // fields.
        if (templateNode != null) {
            addItemNode(templateNode, listName);
        }
        if ((field instanceof ChoiceField) && !(field instanceof RadioButtonField)) {
            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ChoiceField.class).addOption(listName);
            field.updateAppearances();
        }
    }

    @Override
    public void addListItem(String fieldName, String[] listExport) {
        // An empty array adds an item with empty text and no export value. Entries after the
        // second are ignored.
        String itemName = "";
        String exportValue = null;
        if (listExport.length > 0) {
            itemName = listExport[0];
        }
        if (listExport.length > 1) {
            exportValue = listExport[1];
        }
        Field[] fieldResult = {null};
        l30y[] templateResult = {null};
        resolveField(fieldName, fieldResult, templateResult);
        Field field = fieldResult[0];
        l30y templateNode = templateResult[0];
        // The AcroForm option gets the export value only when one was supplied; the XFA node is
        // updated afterwards in the same way.
        if ((field instanceof ChoiceField) && !(field instanceof RadioButtonField)) {
            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ChoiceField.class).addOption(itemName, exportValue);
            field.updateAppearances();
        }
        if (templateNode != null) {
            addItemNode(templateNode, itemName, exportValue);
        }
    }

    @Override
    public void delListItem(String fieldName, String deleteVal) {
        // Only choice fields are touched. Unknown names and other field types are ignored, and the
        // appearance is redrawn after the option is removed.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field instanceof ChoiceField) {
            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, ChoiceField.class).getOptions().deleteOption(deleteVal);
            field.updateAppearances();
        }
    }

    @Override
    public boolean setFieldScript(String fieldName, String script) {
        lb();
        // Replaces any existing activation action, including a chain of actions, with a single
        // JavaScript action.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            field.setOnActivated(new JavascriptAction(script));
            return true;
        }
        return false;
    }

    public boolean addFieldScript(String fieldName, String script) {
        lb();
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            // Unlike setFieldScript, an existing activation action is kept and the script is
            // appended to its next-list, so it runs after the existing action.
            if (field.getOnActivated() != null) {
                field.getOnActivated().getNext().add(new JavascriptAction(script));
            } else {
                field.setOnActivated(new JavascriptAction(script));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean single2Multiple(String fieldName) {
        boolean result = false;
        // Only text boxes are switched to multiline; the method returns false for other types or
        // unknown names.
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null && (field instanceof TextBoxField)) {
            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, TextBoxField.class).setMultiline(true);
            result = true;
        }
        return result;
    }

    @Override
    public boolean setFieldAlignment(String fieldName, int alignment) {
        lb();
        boolean result = false;
        Field field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            // Alignment 0 is left, 1 center and 2 right. Any other value keeps the current
            // alignment but still returns true.
            HorizontalAlignment horizontalAlignment_Annotation_New = field.getHorizontalAlignment_Annotation_New();
            switch (alignment) {
                case 0:
                    horizontalAlignment_Annotation_New = HorizontalAlignment.Left;
                    break;
                case 1:
                    horizontalAlignment_Annotation_New = HorizontalAlignment.Center;
                    break;
                case 2:
                    horizontalAlignment_Annotation_New = HorizontalAlignment.Right;
                    break;
            }
            field.setHorizontalAlignment_Annotation_New(horizontalAlignment_Annotation_New);
            result = true;
        }
        return result;
    }

    @Override
    public boolean setFieldAlignmentV(String fieldName, int verticalAlignment) {
        lb();
        boolean result = false;
        // Works only on the XFA template; a form without XFA returns false without touching
        // AcroForm fields.
        if (getDocument().getForm().hasXfa()) {
            l30y xfaNode = findXfaNode(fieldName);
            if (xfaNode != null) {
                l28l paraElement = (l28l) xfaNode.lf("tpl:para", createNamespaceManager());
                if (paraElement == null) {
                    // A missing para element is created in the fixed template namespace and
                    // appended to the field node.
                    paraElement = xfaNode.lh().lf("para", "http://www.xfa.org/schema/xfa-template/2.6/");
                    xfaNode.lI(paraElement);
                }
                // 0 gives top, 1 middle and 2 bottom; any other value falls back to top.
                switch (verticalAlignment) {
                    case 0:
                        paraElement.lu("vAlign", "top");
                        break;
                    case 1:
                        paraElement.lu("vAlign", "middle");
                        break;
                    case 2:
                        paraElement.lu("vAlign", "bottom");
                        break;
                    default:
                        paraElement.lu("vAlign", "top");
                        break;
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Binds an already loaded document. No source stream is involved, so closeSrcStream has
     * nothing to close.
     */
    public AFormEditor(IDocument doc) {
        super(doc);
        this.srcFileName = null;
        this.destFileName = null;
        this.srcStream = null;
        this.destStream = null;
        this.facade = new FormFieldFacade();
        this.items = null;
        this.exportItems = null;
        this.radioGap = 50.0d;
        this.radioHoriz = true;
        this.submitFlag = SubmitFormFlag.Html;
        this.convertToFormat = PdfFormat.v_1_7;
        this.convertFlag = false;
        this.contentDisposition = 0;
        this.saveOptions = new PdfSaveOptions();
        this.attachmentName = "result.pdf";
        this.radioButtonItemSize = 16.0d;
        this.tempDocuments = new ArrayList<>();
    }

    @Deprecated
    public AFormEditor(IDocument doc, String destFileName) {
        // The document is given directly, and the destination file is opened by name, which makes
        // the editor responsible for closing that stream.
        super(doc);
        this.srcFileName = null;
        this.destFileName = null;
        this.srcStream = null;
        this.destStream = null;
        this.facade = new FormFieldFacade();
        this.items = null;
        this.exportItems = null;
        this.radioGap = 50.0d;
        this.radioHoriz = true;
        this.submitFlag = SubmitFormFlag.Html;
        this.convertToFormat = PdfFormat.v_1_7;
        this.convertFlag = false;
        this.contentDisposition = 0;
        this.saveOptions = new PdfSaveOptions();
        this.attachmentName = "result.pdf";
        this.radioButtonItemSize = 16.0d;
        this.tempDocuments = new ArrayList<>();
        setDestFileName(destFileName);
    }

    public AFormEditor(IDocument doc, OutputStream destStream) {
        // The caller keeps ownership of destStream; close leaves it open.
        super(doc);
        this.srcFileName = null;
        this.destFileName = null;
        this.srcStream = null;
        this.destStream = null;
        this.facade = new FormFieldFacade();
        this.items = null;
        this.exportItems = null;
        this.radioGap = 50.0d;
        this.radioHoriz = true;
        this.submitFlag = SubmitFormFlag.Html;
        this.convertToFormat = PdfFormat.v_1_7;
        this.convertFlag = false;
        this.contentDisposition = 0;
        this.saveOptions = new PdfSaveOptions();
        this.attachmentName = "result.pdf";
        this.radioButtonItemSize = 16.0d;
        this.tempDocuments = new ArrayList<>();
        setDestStream(destStream);
    }

    protected void checkDestination() {
        // Called at the start of save so that a missing destination fails before any conversion or
        // writing.
        if (this.destStream == null) {
            throw new lh("Destination file was not specified");
        }
    }

    /**
     * Lower-left corner of the field; for radio buttons the minimum over all option widgets.
     */
    private Point getFieldPosition(Field field) {
        // Example: radio options at (100,384) and (166,318) give (100,318). x and y are minimized
        // separately and may come from different widgets. A radio field with no widgets yields
        // (0,0).
        double x = 0.0;
        double y = 0.0;
        if (field instanceof RadioButtonField) {
            int index = 0;
            for (WidgetAnnotation widget : field) {
                if (index == 0) {
                    x = widget.getRect().getLLX();
                    y = widget.getRect().getLLY();
                } else {
                    if (x > widget.getRect().getLLX()) {
                        x = widget.getRect().getLLX();
                    }
                    if (y > widget.getRect().getLLY()) {
                        y = widget.getRect().getLLY();
                    }
                }
                index++;
            }
        } else {
            x = field.getRect().getLLX();
            y = field.getRect().getLLY();
        }
        return new Point(x, y);
    }

    private void copyField(Field field, String newName, int pageNum, double x, double y) {
        // The form adds a copy of the field under newName on pageNum. The copy's position is then
        // set to (x, y).
        getDocument().getForm().add(field, newName, pageNum).setPosition(new Point(x, y));
    }

    /**
     * Registers one of the standard fonts for the annotation and returns its resource name,
     * or null when it cannot be registered.
     */
    private String registerStandardFont(WidgetAnnotation widgetAnnotation, FontStyle fontStyle) {
        // Checkboxes return null before any font work, so the caller keeps the annotation's
        // current font name.
        if (widgetAnnotation instanceof CheckboxField) {
            return null;
        }
        // Any style not listed in the switch falls back to index 2, the same index as Courier.
        int fontIndex = 2;
        switch (fontStyle) {
            case TimesRoman:
                fontIndex = 0;
                break;
            case TimesItalic:
                fontIndex = 8;
                break;
            case TimesBold:
                fontIndex = 4;
                break;
            case TimesBoldItalic:
                fontIndex = 11;
                break;
            case Helvetica:
                fontIndex = 1;
                break;
            case Courier:
                fontIndex = 2;
                break;
            case Symbol:
                fontIndex = 3;
                break;
            case ZapfDingbats:
                fontIndex = 7;
                break;
            case HelveticaBold:
                fontIndex = 5;
                break;
            case HelveticaBoldOblique:
                fontIndex = 12;
                break;
            case HelveticaOblique:
                fontIndex = 9;
                break;
            case CourierBold:
                fontIndex = 6;
                break;
            case CourierBoldOblique:
                fontIndex = 13;
                break;
            case CourierOblique:
                fontIndex = 10;
                break;
        }
        // One font entry is built from the annotation's engine dictionary and the chosen index,
        // then passed to the font lookup below.
        com.belvovio.parser.internal.c.a.p.internal.l6j.lj[] fontEntries = {
                new com.belvovio.parser.internal.c.a.p.internal.l6j.lt(com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(widgetAnnotation.getEngineDict(), l0h.class), fontIndex))};
        lk resourcesContext;
        // Font resources come from the form's default resources, or else from the normal
        // appearance's resources. If neither exists, nothing is registered.
        if (getDocument().getForm().getDefaultResources() != null) {
            resourcesContext = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(InternalHelper.lt(getDocument().getForm().getDefaultResources()));
        } else {
            if (widgetAnnotation.getAppearance().get_Item("N").getResources() == null) {
                return null;
            }
            resourcesContext = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(InternalHelper.lt(widgetAnnotation.getAppearance().get_Item("N").getResources()));
        }
        // The field's current value, when there is one, replaces the default letters and digits as
        // the sample text handed to the font lookup.
        String sampleText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        if ((widgetAnnotation instanceof Field) && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(widgetAnnotation, Field.class).getValue() != null) {
            sampleText = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(widgetAnnotation, Field.class).getValue();
        }
        // One-element arrays receive the lookup's results; only the font object and its resource
        // name are used afterwards.
        l0v[] fontInfoResult = {null};
        l0y[] fontObjectResult = {null};
        String[] fontNameResult = {null};
        com.belvovio.parser.internal.c.a.p.internal.l6h.lI.lI(fontEntries, sampleText, resourcesContext, TextEditOptions.NoCharacterAction.UseStandardFont, true, true, fontInfoResult, fontObjectResult, fontNameResult);
        l0y fontObject = fontObjectResult[0];
        String fontName = fontNameResult[0];
        // Without default resources, create AcroForm /DR /Font entries to hold the new font.
        if (getDocument().getForm().getDefaultResources() == null && fontObject != null && fontName != null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh catalog = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getEngineDoc().lf(), l0t.class).l5v();
            if (catalog != null) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.lh acroForm = catalog.lf("AcroForm").l5v();
                if (acroForm != null) {
                    // Two new dictionaries are created: the first becomes the AcroForm's DR entry
                    // and the second its Font entry, which stores the font under fontName. If the
                    // catalog or the AcroForm is missing, this step is skipped but the name is
                    // still returned.
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lh resources = new l1l(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(catalog, l0h.class));
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lh fonts = new l1l(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(catalog, l0h.class));
                    acroForm.lI("DR", com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(catalog, catalog.l6if().lb(), 0, resources));
                    resources.lI("Font", com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(catalog, catalog.l6if().lb(), 0, fonts));
                    fonts.lI(fontName, fontObject);
                }
            }
        }
        // May be null when the lookup produced no name; the caller then keeps the previous font
        // name.
        return fontName;
    }

    /**
     * Registers the CJK font under a unique resource name and returns that name,
     * or null when the font or resources are not available.
     */
    private String registerCjkFont(WidgetAnnotation widgetAnnotation) {
        try {
            // If the bundled font file cannot be located, the method returns null and the
            // annotation keeps its font.
            String fontPath = com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lj("Cybercjk.ttf");
            if (l10l.lf(fontPath)) {
                return null;
            }
            l2if cjkFont = new l2if(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(widgetAnnotation.getEngineDict(), l0h.class), fontPath);
            Resources resources;
            if (getDocument().getForm().getDefaultResources() != null) {
                resources = getDocument().getForm().getDefaultResources();
            } else {
                if (widgetAnnotation.getAppearance().get_Item("N").getResources() == null) {
                    return null;
                }
                resources = widgetAnnotation.getAppearance().get_Item("N").getResources();
            }
            String baseName = "CyberCjk";
            int i = 1;
            String suffix = l10l.lI;
            // If the first candidate name is taken, _1, _2 and so on are appended. For example,
            // when the first candidate and CyberCjk_1 already exist, the font is added as
            // CyberCjk_2.
            while (resources.getFonts().contains(l10l.lI(new String[]{baseName, suffix}))) {
                suffix = l10l.lI(new Object[]{"_", Integer.valueOf(i)});
                i++;
            }
            String fontName = l10l.lI(baseName, suffix);
            resources.getFonts().add(fontName, cjkFont);
            return fontName;
        } catch (l5if e) {
            logger.log(Level.INFO, "Exception occur", e);
            return null;
        }
    }

    /**
     * Applies the current facade settings (colors, font, border, alignment, style, caption)
     * to the annotation and to its child fields.
     */
    private void decorateAnnotation(WidgetAnnotation annotation) {
        // The helper flag is set for the whole decoration and reset in finally, even when font
        // loading throws.
        InternalHelper.lf(annotation, true);
        try {
            // A getRGB value of 0 is fully transparent black and counts as not set. Opaque black
            // is 0xFF000000, which is nonzero, so it is applied.
            if (getFacade().getBackgroundColor().getRGB() != 0) {
                annotation.getCharacteristics().setBackground(getFacade().getBackgroundColor());
            }
            if (getFacade().getTextColor().getRGB() != 0) {
                annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(getFacade().getTextColor()));
            }
            if (getFacade().getBorderColor().getRGB() != 0) {
                annotation.getCharacteristics().setBorder(getFacade().getBorderColor());
            }
            // The font branch runs when a custom font is pending, a font style is chosen, or a
            // positive size is set. Otherwise the default appearance is left alone.
            if ((getFacade().getCustomFont() != null && getFacade().lI) || getFacade().getFont() != FontStyle.Unknown || getFacade().getFontSize() > 0.0f) {
                String fontName = annotation.getDefaultAppearance().getFontName();
                double fontSize = annotation.getDefaultAppearance().getFontSize();
                annotation.getDefaultAppearance().getTextColor();
                // A custom font is looked up by name. Both a lookup exception and a null result
                // become PdfArgumentException naming the font.
                if (getFacade().getCustomFont() != null && getFacade().lI) {
                    Font font = null;
                    try {
                        font = FontRepository.findFont(getFacade().getCustomFont());
                    } catch (l5if e) {
                        throw new PdfArgumentException("Could not load specified font : " + getFacade().getCustomFont(), e);
                    }
                    if (font == null) {
                        throw new PdfArgumentException("Could not load specified font : " + getFacade().getCustomFont());
                    }
                    // A positive facade size overrides the annotation's current size; otherwise
                    // the current size is kept.
                    if (getFacade().getFontSize() > 0.0f) {
                        fontSize = getFacade().getFontSize();
                    }
                    java.awt.Color color = new java.awt.Color(getFacade().getTextColor().getRGB());
                    annotation.setDefaultAppearance(new DefaultAppearance(font, fontSize, color));
                    // The pending flag is cleared after one use. Child fields decorated below, and
                    // later decorations, take the other branch unless the facade sets a custom
                    // font again.
                    getFacade().lI = false;
                } else {
                    if (getFacade().getFont() != FontStyle.Unknown) {
                        // The CJK style and the standard styles register fonts in different ways.
                        // A null result keeps the annotation's current font name.
                        String registeredName = getFacade().getFont() == FontStyle.CjkFont ? registerCjkFont(annotation) : registerStandardFont(annotation, getFacade().getFont());
                        if (registeredName != null) {
                            fontName = registeredName;
                        }
                    }
                    if (getFacade().getFontSize() > 0.0f) {
                        fontSize = getFacade().getFontSize();
                    }
                    java.awt.Color textColor2 = getFacade().getTextColor();
                    annotation.setDefaultAppearance(new DefaultAppearance(fontName, fontSize, textColor2));
                }
            }
            // Style 5 leaves the border untouched. Styles 1 to 4 are passed through, and any other
            // value only ensures that a border exists.
            if (getFacade().getBorderStyle() != 5) {
                if (annotation.getBorder() == null) {
                    annotation.setBorder(new Border(annotation));
                }
                switch (getFacade().getBorderStyle()) {
                    case 1:
                        annotation.getBorder().setStyle(1);
                        break;
                    case 2:
                        annotation.getBorder().setStyle(2);
                        break;
                    case 3:
                        annotation.getBorder().setStyle(3);
                        break;
                    case 4:
                        annotation.getBorder().setStyle(4);
                        break;
                }
            }
            // A width of -1 means not set. Any other width is truncated to int, so 1.7 becomes 1,
            // and a Dash(3, 3) pattern is also installed whatever style was set above.
            if (getFacade().getBorderWidth() != -1.0f) {
                if (annotation.getBorder() == null) {
                    annotation.setBorder(new Border(annotation));
                }
                annotation.getBorder().setWidth((int) getFacade().getBorderWidth());
                annotation.getBorder().setDash(new Dash(3, 3));
            }
            // Value 4 justifies text boxes only; 0, 1 and 2 set left, center and right. Other
            // values leave the alignment unchanged.
            switch (getFacade().getAlignment()) {
                case 4:
                    if (annotation instanceof TextBoxField) {
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(annotation, TextBoxField.class).setJustification(true);
                        break;
                    }
                    break;
                case 0:
                    annotation.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Left);
                    break;
                case 1:
                    annotation.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Center);
                    break;
                case 2:
                    annotation.setHorizontalAlignment_Annotation_New(HorizontalAlignment.Right);
                    break;
            }
            // Checkbox style is changed only when the facade's button style differs from 32. The
            // new style is converted through getFacade().lI().
            if ((getFacade().getButtonStyle() != 32) && (annotation instanceof CheckboxField)) {
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(annotation, CheckboxField.class).setStyle(getFacade().lI());
            }
            if ((annotation instanceof ButtonField) && getFacade().getCaption() != null) {
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(annotation, ButtonField.class).setNormalCaption(getFacade().getCaption());
            }
            // Child widgets that are fields are decorated recursively with the same facade, which
            // mainly affects radio and grouped fields.
            if (annotation instanceof Field) {
                for (WidgetAnnotation widgetAnnotation : (Iterable<WidgetAnnotation>) (Iterable) annotation) {
                    if (widgetAnnotation instanceof Field) {
                        decorateAnnotation(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(widgetAnnotation, Field.class));
                    }
                }
            }
        } finally {
            InternalHelper.lf(annotation, false);
        }
    }

    private int toFlagValue(SubmitFormFlag value) {
        // Maps each submit format to its flag number: Fdf 0, Html 4, Xfdf 32, FdfWithComments 128,
        // XfdfWithComments 160, Pdf 256. Note that 160 equals 32 plus 128.
        int flagValue = 0;
        switch (value) {
            case Fdf:
                flagValue = 0;
                break;
            case Html:
                flagValue = 4;
                break;
            case Xfdf:
                flagValue = 32;
                break;
            case FdfWithComments:
                flagValue = 128;
                break;
            case XfdfWithComments:
                flagValue = 160;
                break;
            case Pdf:
                flagValue = 256;
                break;
        }
        return flagValue;
    }

    private l30p createNamespaceManager() {
        // Binds the prefix tpl to the template's own namespace, so XPath such as
        // tpl:event/tpl:submit resolves against it.
        l30p namespaceManager = new l30p(getDocument().getForm().getXFA().getTemplate().lh().l0f());
        namespaceManager.lj("tpl", getDocument().getForm().getXFA().getTemplate().ld());
        return namespaceManager;
    }

    /**
     * Finds the XFA template node of a dotted field name: every part but the last is a subform,
     * the last is the field; index suffixes like "[0]" are ignored.
     */
    private l30y findXfaNode(String fieldName) {
        String path = l10l.lI;
        // For "form1[0].Name[0]", each part drops its bracket suffix and adds a segment built from
        // /tpl:{0}[@name='{1}']: subform form1 first, then field Name last. A leading slash is
        // then prepended.
        String[] parts = l10l.ld(fieldName, new char[]{'.'});
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            String name = part;
            int bracketIndex = l10l.lt(part, '[');
            if (bracketIndex != -1) {
                name = l10l.lf(part, 0, bracketIndex);
            }
            String nodeType = "subform";
            if (i == parts.length - 1) {
                nodeType = "field";
            }
            path = l10l.lI(path, l10l.lI("/tpl:{0}[@name='{1}']", new Object[]{nodeType, name}));
        }
        String xpath = l10l.lI(new String[]{"/", path});
        l30p namespaceManager = createNamespaceManager();
        return getDocument().getForm().getXFA().getTemplate().lf(xpath, namespaceManager);
    }

    /**
     * Without an export value, an existing export list receives the display text as the export
     * entry.
     */
    private void addItemNode(l30y item, String value) {
        addItemNode(item, value, null);
    }

    /**
     * True for the hidden items node that holds export values (save="1", presence="hidden").
     */
    private boolean isExportItemsNode(l30y itemsNode) {
        // Both attributes are checked for null before their values are compared, so a node missing
        // either one is treated as a display list.
        return itemsNode.l0if().lI("save") != null && "1".equals(itemsNode.l0if().lI("save").l0l())
                && itemsNode.l0if().lI("presence") != null && "hidden".equals(itemsNode.l0if().lI("presence").l0l());
    }

    /**
     * Returns the AcroForm field and the XFA template node through one-element arrays. It throws
     * "Field not found" only when both are missing.
     */
    private void resolveField(String fieldName, Field[] ff, l30y[] xn) {
        ff[0] = null;
        xn[0] = null;
        // The field lookup is bracketed by startOperation and endOperation, and endOperation runs
        // even if the lookup throws.
        Document.startOperation();
        try {
            ff[0] = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getDocument().getForm().get(fieldName), Field.class);
        } finally {
            Document.endOperation();
        }
        // The template node is looked up only when the form has XFA; otherwise the second slot
        // stays null.
        if (getDocument().getForm().getXFA() != null) {
            xn[0] = getDocument().getForm().getXFA().getFieldTemplate(fieldName);
        }
        if (ff[0] == null && xn[0] == null) {
            throw new lh(l10l.lI(new String[]{"Field not found: ", fieldName}));
        }
    }

    /**
     * Appends an item to the XFA field template. Display texts go to the visible items node;
     * export values go to the hidden one, which is created from the existing texts when needed.
     */
    private void addItemNode(l30y item, String value, String export) {
        // New elements use the item's own namespace URI, so they match the template they are
        // inserted into.
        String namespaceUri = item.ld();
        l30p namespaceManager = new l30p(item.lh().l0f());
        namespaceManager.lj("tpl", namespaceUri);
        l30y eventNode = item.lf("tpl:event", namespaceManager);
        // The event node is detached before new items are appended and attached again after them.
        if (eventNode != null) {
            item.lj(eventNode);
        }
        l30y displayItems = null;
        l30y exportItems = null;
        // The hidden export list is identified by isExportItemsNode. The last other items node
        // becomes the display list.
        for (l30y itemsNode : (Iterable<l30y>) item.lI("tpl:items", namespaceManager)) {
            if (isExportItemsNode(itemsNode)) {
                exportItems = itemsNode;
                continue;
            }
            displayItems = itemsNode;
        }
        // A field with no display list gets a new items node appended before any text is added.
        if (displayItems == null) {
            displayItems = item.lh().lf("items", namespaceUri);
            item.lI(displayItems);
        }
        // The export list is created lazily on the first export value and filled with copies of
        // every existing display text, keeping both lists aligned by index. For example, display
        // A, B plus new C with export c gives export A, B, c.
        if (exportItems == null && export != null) {
            exportItems = item.lh().lf("items", namespaceUri);
            item.lI(exportItems);
            l24if saveAttribute = item.lh().lb("save");
            l24if presenceAttribute = item.lh().lb("presence");
            saveAttribute.lt("1");
            presenceAttribute.lt("hidden");
            exportItems.l0if().lI(saveAttribute);
            exportItems.l0if().lI(presenceAttribute);
            for (l30y existingText : (Iterable<l30y>) displayItems.l1u()) {
                l30y exportText = item.lh().lf("text", namespaceUri);
                exportText.lI(item.lh().lv(existingText.lk()));
                exportItems.lI(exportText);
            }
        }
        l30y displayText = item.lh().lf("text", namespaceUri);
        displayItems.lI(displayText);
        displayText.lI(item.lh().lv(value));
        // Once an export list exists, every new item gets an export entry, and the display text is
        // used when no export value is given.
        if (exportItems != null) {
            if (export == null) {
                export = value;
            }
            l30y exportText = item.lh().lf("text", namespaceUri);
            exportItems.lI(exportText);
            exportText.lI(item.lh().lv(export));
        }
        // Re-attaching the event node after the new items keeps it after them in the field.
        if (eventNode != null) {
            item.lI(eventNode);
        }
    }

    @Override
    public int getContentDisposition() {
        return this.contentDisposition;
    }

    @Override
    public void setContentDisposition(int value) {
        this.contentDisposition = value;
    }

    @Override
    public SaveOptions getSaveOptions() {
        return this.saveOptions;
    }

    @Override
    public void setSaveOptions(SaveOptions value) {
        this.saveOptions = value;
    }

    @Override
    public String getAttachmentName() {
        return this.attachmentName;
    }

    @Override
    public void setAttachmentName(String value) {
        this.attachmentName = value;
    }

    @Override
    public void close() {
        // The base class closes first; then only the streams this editor opened from file names
        // are closed.
        super.close();
        closeSrcStream();
        closeDestStream();
    }

    @Override
    @Deprecated
    public void dispose() {
        // Same as close; kept for callers of the older API.
        close();
    }
}
