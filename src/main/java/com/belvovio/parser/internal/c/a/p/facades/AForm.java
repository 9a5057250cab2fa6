/*
 * Provides a form-editing facade over a PDF document that works with both AcroForm fields and XFA
 * data. It binds a source, reads and writes field values, flattens fields, and moves values in and
 * out through FDF, XFDF and XML. Most operations look a field up by full name through
 * document.getForm() and fall back to the XFA model when no AcroForm field matches. Successful
 * edits set the shared modified flag. Each import clears importResults and then records one
 * FormImportResult per name. Binding a source starts cached XFA updates, and save, save(String)
 * and writeTo end them before anything is written.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.ButtonField;
import com.belvovio.parser.internal.c.a.p.CheckboxField;
import com.belvovio.parser.internal.c.a.p.ChoiceField;
import com.belvovio.parser.internal.c.a.p.ComboBoxField;
import com.belvovio.parser.internal.c.a.p.DefaultAppearance;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FormType;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.ListBoxField;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Option;
import com.belvovio.parser.internal.c.a.p.OptionCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.PdfSaveOptions;
import com.belvovio.parser.internal.c.a.p.RadioButtonField;
import com.belvovio.parser.internal.c.a.p.RichTextBoxField;
import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.SignatureField;
import com.belvovio.parser.internal.c.a.p.SubmitFormAction;
import com.belvovio.parser.internal.c.a.p.TextBoxField;
import com.belvovio.parser.internal.c.a.p.WidgetAnnotation;
import com.belvovio.parser.internal.c.a.p.XFA;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.XfdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.NumberTreeRoot;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.NumberTreeNode;
import com.belvovio.parser.internal.c.a.p.internal.util.InternalUtils;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNamespaceManager;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.XpsNodeList;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader2;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfOwner;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.CryptoPairException;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNumber;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.helpers.StringSwitchMap;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.collections.OrderedDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.fdf.FdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.fdf.FdfReader;
import com.belvovio.parser.internal.c.a.p.internal.xfaxml.XfaXmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.BMC;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Shared base of the form facades. It works on the document field inherited from SaveableFacade
 * and adds the optional destination, conversion settings and the results of the last import.
 */
abstract class AForm extends SaveableFacade implements IForm {


    private static final Logger logger = LoggerFactory.getLogger(AForm.class.getName());


    /**
     * Source the document was read from. It is set by setSrcStream, the stream bindPdf and the
     * two-file constructor, and dropped by releaseSourceStream, which closes it only when
     * srcFileName is also set.
     */
    protected InputStream srcStream = null;

    /**
     * Destination used by save(). When it is null, save() writes nothing and only closes the
     * facade.
     */
    protected OutputStream destStream = null;

    // true when destStream was opened by this facade and must be closed by it
    private boolean destStreamOwned = false;
    /**
     * Set to true by successful edits, imports and flattening. A lookup that finds no matching
     * field leaves it unchanged.
     */
    protected boolean modified = false;


    /**
     * File name of the source, kept only when the facade opened the file itself. Its presence
     * tells releaseSourceStream to close srcStream, and the save paths compare it with the
     * destination to detect overwriting the source.
     */
    protected String srcFileName = null;

    /**
     * Destination file name. It is compared case-insensitively with srcFileName so that save() and
     * writeTo buffer the whole output when both name the same file.
     */
    protected String destFileName = null;

    /**
     * Target format for the conversion step of the save paths; it takes effect only after
     * setConvertTo has turned convertEnabled on.
     */
    protected PdfFormat convertFormat = PdfFormat.v_1_7;

    /**
     * When true, each save path first runs convertInternal into a scratch memory stream and throws
     * if the conversion reports failure.
     */
    protected boolean convertEnabled = false;

    /**
     * Held only for getContentDisposition and setContentDisposition; nothing else in this class
     * reads it.
     */
    protected int contentDisposition = 0;

    /**
     * Starts as PDF save options and is exposed through getSaveOptions and setSaveOptions.
     */
    protected SaveOptions saveOptions = new PdfSaveOptions();

    /**
     * Default attachment name, exposed through the attachment name accessors.
     */
    protected String attachmentName = "result.pdf";


    /**
     * Results of the most recent import. importFdf, importXmlData and importXfdfData each clear it
     * before adding entries, so results from two imports are never mixed.
     */
    private GenericList<FormImportResult> importResults = new GenericList<FormImportResult>();

    // XFA ui element names; the index is mapped to a FieldType in getFieldType
    private static final StringSwitchMap XFA_UI_TYPES = new StringSwitchMap("textEdit", "choiceList", "choiceList_open",
            "checkButton", "button", "exclGroup", "numericEdit", "dateTimeEdit", "signature");

    /**
     * Copies the recorded results into a new array in the order they were added. The array is
     * empty when the last import recorded nothing or no import has run.
     */
    public FormImportResult[] getImportResult() {
        FormImportResult[] importResult = new FormImportResult[importResults.size()];
        for (int i = 0; i < importResults.size(); i++) {
            importResult[i] = (FormImportResult) TypeHelper.cast(importResults.get_Item(i), FormImportResult.class);
        }
        return importResult;
    }


    /**
     * One entry per imported name. Status 0 means a matching field or XFA template was found, and
     * 1 means the name matched nothing, so the value could not be applied through a field.
     */
    public static class FormImportResult {

        public int getStatus() {
            return status;
        }


        public String getFieldName() {
            return fieldName;
        }


        private String fieldName;

        FormImportResult(String name, int status) {
            fieldName = name;
            this.status = status;
        }

        private int status; //import status
    }


    @Override
    @Deprecated
    public String getSrcFileName() {
        return srcFileName;
    }

    @Override
    @Deprecated
    public void setSrcFileName(String value) {
        // The stream is opened first because setSrcStream clears srcFileName. Assigning the name
        // afterwards keeps it, which marks the stream as facade-owned so that releaseSourceStream
        // will close it.
        setSrcStream(new FileStream2(value, 3, 1, 1).toInputStream());
        srcFileName = value;
    }


    @Override
    public void setConvertTo(PdfFormat value) {
        // Only records the target format. The conversion itself runs on the next save,
        // save(String) or writeTo.
        convertEnabled = true;
        convertFormat = value;
    }

    @Override
    @Deprecated
    public String getDestFileName() {
        return destFileName;
    }

    @Override
    @Deprecated
    public void setDestFileName(String value) {
        // setDestStream resets destStreamOwned to false, so the flag must be set after that call.
        // The FileOutputStream creates or truncates the file right away, and a file that cannot be
        // opened surfaces as a RuntimeException wrapping the FileNotFoundException.
        try {
            destFileName = value;
            setDestStream(new FileOutputStream(destFileName));
            destStreamOwned = true;
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }


    @Override
    public InputStream getSrcStream() {
        return srcStream;
    }

    @Override
    public void setSrcStream(InputStream value) {
        // Replaces the bound document with one parsed from value and, for XFA forms, starts cached
        // updates that the save paths end before writing. srcFileName is cleared so that a
        // caller's stream is not closed by releaseSourceStream.
        srcStream = value;
        srcFileName = null;
        document = new Document(srcStream);
        if (document.getForm().getXFA() != null) {
            document.getForm().getXFA().beginCachedUpdates();
        }
    }

    @Override
    @Deprecated
    public OutputStream getDestStream() {
        return destStream;
    }

    @Override
    @Deprecated
    public void setDestStream(OutputStream value) {
        // A stream supplied here belongs to the caller, so dispose will not close it.
        destStreamOwned = false;
        destStream = value;
    }

    @Override
    void bindStream(Stream stream, String password) {
        super.bindStream(stream, password);
    }

    @Override
    public void bindPdf(InputStream srcStream, String password) {
        // The stream is bound first and only then kept in srcStream. srcFileName is left as it
        // was, so releaseSourceStream decides from its earlier value whether to close.
        bindStream(Stream.fromJava(srcStream), password);
        this.srcStream = srcStream;
    }

    @Override
    public void bindPdf(String srcFile, String password) {
        // The file name is recorded after binding, which makes releaseSourceStream close srcStream
        // whenever one is set.
        super.bindPdf(srcFile, password);
        srcFileName = srcFile;
    }

    @Override
    public String[] getFieldNames() {
        // Full names come from collectFields in form order and cover leaves only; a group
        // "address" with a kid "city" yields "address.city".
        @SuppressWarnings("PMD.UseDiamondOperator")
        OrderedDictionary<String, Field> fieldNames = new OrderedDictionary<String, Field>();
        collectFields(getDocument().getForm(), StringHelper.EMPTY, fieldNames);
        String[] list = new String[fieldNames.getKeys().size()];
        int fieldNameIndex = 0;
        Iterator iterator = fieldNames.getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            list[fieldNameIndex++] = key;
        }
        // For a Dynamic form, the AcroForm names gathered above are discarded and the XFA model's
        // field names are returned instead.
        if (document.getForm().getType() == FormType.Dynamic) {
            list = new String[document.getForm().getXFA().getFieldNames().length];
            int xfaNameIndex = 0;
            for (String name : document.getForm().getXFA().getFieldNames()) {
                list[xfaNameIndex++] = name;
            }
        }
        return list;
    }


    @Override
    public String[] getFormSubmitButtonNames() {
        // Gathers the full names of buttons whose activation action is a SubmitFormAction. It
        // returns null, not an empty array, when there are none.
        @SuppressWarnings("PMD.UseDiamondOperator")
        OrderedDictionary<String, Field> fieldNames = new OrderedDictionary<String, Field>();
        collectFields(getDocument().getForm(), StringHelper.EMPTY, fieldNames);
        final GenericList<String> submittingFields = new GenericList<String>();
        Iterator iterator = fieldNames.getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ButtonField btn = TypeHelper.cast(fieldNames.get(key), ButtonField.class);
            if (btn != null && btn.getOnActivated() != null && (btn.getOnActivated() instanceof SubmitFormAction)) {
                submittingFields.addItem(key);
            }
        }
        if (submittingFields.size() > 0) {
            String[] list = new String[submittingFields.size()];
            for (int i = 0; i < submittingFields.size(); i++) {
                list[i] = (String) submittingFields.get_Item(i);
            }

            return list;
        }
        return null;
    }


    @Override
    public FormFieldFacade getFieldFacade(String fieldName) {
        // An unknown name throws instead of returning null.
        WidgetAnnotation field = document.getForm().get(fieldName);
        if (field == null) {
            throw new ArgumentException3("The form field cannot be found");
        }
        FormFieldFacade fieldFacade = new FormFieldFacade();
        fieldFacade.setPageNumber(TypeHelper.cast(field, Field.class).getPageIndex());
        // Slot 0 holds 1. Slots 1 to 4 hold the rectangle's lower-left x, lower-left y,
        // upper-right x and upper-right y.
        fieldFacade.setPosition(new float[5]);
        fieldFacade.getPosition()[0] = 1f;
        fieldFacade.getPosition()[1] = (float) field.getRect().getLLX();
        fieldFacade.getPosition()[2] = (float) field.getRect().getLLY();
        fieldFacade.getPosition()[3] = (float) field.getRect().getURX();
        fieldFacade.getPosition()[4] = (float) field.getRect().getURY();
        // Values are truncated to integers: a rectangle from (10.7, 20.2) to (110.9, 40.2) gives a
        // box at x 10 and y 20, with width 100 and height 20.
        fieldFacade.setBox(new Rectangle((int) (fieldFacade.getPosition()[1]), (int) (fieldFacade.getPosition()[2]),
                (int) field.getRect().getWidth(), (int) field.getRect().getHeight()));
        fieldFacade.setCaption(field.getName());

        // Without a name, the caption falls back in order, each later hit replacing the earlier
        // one: first the alternate name, then the XFA template's caption value, then text from the
        // field's marked content.
        if (fieldFacade.getCaption() == null) {
            fieldFacade.setCaption(TypeHelper.cast(field, Field.class).getAlternateName());
            if (document.getForm().hasXfa() && document.getForm().getXFA().getTemplate() != null) {
                XmlNode caption = getXfaFieldTemplate(fieldName);
                if (caption != null) {
                    // The tpl prefix is bound to the XFA template namespace by
                    // createXfaTemplateNamespaces.
                    caption = caption.selectSingleNode("tpl:caption/tpl:value",
                            createXfaTemplateNamespaces());
                    if (caption != null) {
                        fieldFacade.setCaption(caption.getInnerText());
                    }
                }
            }

            // caption from the marked content of the field's structure element
            if (field.getEngineDict().hasEntry("StructParent")) {
                String structName = StringHelper.EMPTY;
                PdfNumber node = null;
                // The StructParent number is a key into the structure parent tree.
                // findCaptionStructNode turns it into an MCID, and collectCaptionOperators returns
                // the matching Caption sequence from the contents of the widget's page.
                if ((node = findCaptionStructNode(field.getEngineDict().findEntry("StructParent").getNumber().intValue())) != null) {
                    Iterator iterator = collectCaptionOperators(document.getPages()
                            .get_Item(TypeHelper.cast(field, Field.class).getPageIndex(field)).getContents(),
                            node.intValue()).iterator();
                    while (iterator.hasNext()) {
                        Operator operator = (Operator) iterator.next();
                        // Only text-showing operators contribute, and their strings are joined in
                        // content order.
                        if (operator instanceof TextShowOperator) {
                            structName = StringHelper.concat(structName, TypeHelper.cast(operator, TextShowOperator.class).getText());
                        }
                    }
                }
                // An empty result keeps the caption found earlier.
                if (structName.length() > 0) {
                    fieldFacade.setCaption(structName);
                }
            }
        }

        // The annotation color is set here first. The default-appearance text color set further
        // down replaces it.
        if (field.getColor() != null) {
            fieldFacade.setTextColor(field.getColor().toRgb());
        }

        fieldFacade.setRotation(0);
        if (field.getCharacteristics() != null) {
            // Rotate codes 1, 2 and 3 become 90, 180 and 270 degrees. Any other code leaves the
            // rotation at 0.
            switch (field.getCharacteristics().getRotate()) {
                case 1:
                    fieldFacade.setRotation(90);
                    break;
                case 2:
                    fieldFacade.setRotation(180);
                    break;
                case 3:
                    fieldFacade.setRotation(270);
                    break;
                default:
                    break;
            }
            // A color with zero alpha counts as unset and is not copied, so the facade keeps its
            // own default.
            if ((field.getCharacteristics().getBackground().getAlpha() & 0xFF) != 0) {
                fieldFacade.setBackgroundColor(field.getCharacteristics().getBackground());
            }
            if ((field.getCharacteristics().getBorder().getAlpha() & 0xFF) != 0) {
                fieldFacade.setBorderColor(field.getCharacteristics().getBorder());
            }
        }

        if (field.getBorder() != null) {
            fieldFacade.setBorderWidth(field.getBorder().getWidth());

            // Styles 0 through 4 are copied as the same number. Any other value leaves the
            // facade's border style untouched.
            switch (field.getBorder().getStyle()) {
                case 0:
                    fieldFacade.setBorderStyle(0);
                    break;
                case 1:
                    fieldFacade.setBorderStyle(1);
                    break;
                case 2:
                    fieldFacade.setBorderStyle(2);
                    break;
                case 3:
                    fieldFacade.setBorderStyle(3);
                    break;
                case 4:
                    fieldFacade.setBorderStyle(4);
                    break;
                default:
                    break;
            }
        }

        // Left, Center and Right map to 0, 1 and 2. Any other alignment leaves the facade default.
        switch (field.getHorizontalAlignment_Annotation_New()) {
            case Left:
                fieldFacade.setAlignment(0);
                break;
            case Center:
                fieldFacade.setAlignment(1);
                break;
            case Right:
                fieldFacade.setAlignment(2);
                break;
            default:
                break;
        }

        DefaultAppearance defApp = field.getDefaultAppearance();
        fieldFacade.setFontSize((float) defApp.getFontSize());

        // The font is looked up by its default-appearance name, first in the form's default
        // resources and then in the normal appearance's resources. Lookup errors are logged and
        // reported but never stop the method.
        Font font = null;
        try {
            String fontName = defApp.getFontName();
            if (getDocument().getForm().getDefaultResources() != null) {
                try {
                    font = getDocument().getForm().getDefaultResources().getFonts().get_Item(fontName);
                } catch (RuntimeException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    InternalUtils.reportError(e);
                }
            }
            if (font == null && field.getAppearance().get_Item("N") != null &&
                    field.getAppearance().get_Item("N").getResources() != null) {
                font = field.getAppearance().get_Item("N").getResources().getFonts().get_Item(fontName);
            }
            if (font != null) {
                fieldFacade.customFont = font.getIPdfFont().getFontProgram();
                fieldFacade.customFontSet = false;
            }
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            InternalUtils.reportError(e);
        }

        // This runs whether or not a font object was found, so the facade always carries the
        // default-appearance font name and text color.
        fieldFacade.setFontByName(defApp.getFontName());
        fieldFacade.setTextColor(defApp.getTextColor());

        // For buttons and checkboxes, the first character of the normal caption becomes the button
        // style. A null or empty caption leaves the style unset.
        if (field instanceof ButtonField) {
            String caption = TypeHelper.cast(field, ButtonField.class).getNormalCaption();
            if (caption != null && caption.length() > 0) {
                fieldFacade.setButtonStyle(caption.charAt(0));
            }
        }

        if (field instanceof CheckboxField) {
            String caption = TypeHelper.cast(field, CheckboxField.class).getNormalCaption();
            if (caption != null && caption.length() > 0) {
                fieldFacade.setButtonStyle(caption.charAt(0));
            }
        }

        // The list that gets filled depends on the option at index 1. If it has an export value,
        // value/name pairs go to exportItems and items is cleared; otherwise only the values go to
        // items and exportItems is cleared.
        if (field instanceof ChoiceField) {
            OptionCollection options = TypeHelper.cast(field, ChoiceField.class).getOptions();
            if (options != null && options.size() > 0) {
                if (options.get_Item(1).hasExportValue()) {
                    fieldFacade.setExportItems(getOptionPairs(options));
                    fieldFacade.setItems(null);
                } else {
                    fieldFacade.setItems(getOptionValues(options));
                    fieldFacade.setExportItems((String[][]) null);
                }
            }
        }
        return fieldFacade;
    }

    @Deprecated
    public AForm(InputStream srcStream, OutputStream destStream) {
        // Binds the source before recording the caller's destination, which save() later writes
        // to.
        setSrcStream(srcStream);
        setDestStream(destStream);
    }


    public AForm() {
    }


    @Override
    public boolean fillField(String fieldName, String fieldValue) {
        // The AcroForm field takes precedence. The XFA model is used only when no AcroForm field
        // has this name and the form type is Dynamic or Static.
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        boolean result = false;
        if (field != null) {
            field.setValue(fieldValue);
            result = true;
        } else if (document.getForm().getType() == FormType.Dynamic || document.getForm().getType() == FormType.Static) {
            // An XFA value is written only when the name has a field template or already has an
            // XFA value, so unknown names return false.
            if (getXfaFieldTemplate(fieldName) != null ||
                    (document.getForm().getXFA().get_Item(fieldName) != null)) {
                document.getForm().getXFA().set_Item(fieldName, fieldValue);
                result = true;
            }
        }
        if (result) {
            modified = true;
        }

        return result;
    }


    @Override
    public boolean fillField(String fieldName, int index) {
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        boolean result = false;

        // Only choice fields accept an index. It is passed on as index + 1, so a caller's 0
        // becomes setSelected(1). Other types and unknown names return false and change nothing.
        if (field instanceof ChoiceField) {
            ChoiceField selfield = TypeHelper.cast(field, ChoiceField.class);
            selfield.setSelected(index + 1);
            result = true;
        }
        if (result) {
            modified = true;
        }
        return result;
    }


    /**
     * Fills text fields in a copy of the document and writes the copy's bytes to output; the bound
     * document is not edited. The return value is that of fillTextFields.
     */
    public final boolean fillFields(String[] fieldNames, String[] fieldValues, OutputStream output) throws IOException {
        MemoryStream2[] result = new MemoryStream2[1];
        boolean fillp = fillTextFields(fieldNames, fieldValues, result);

        if (result[0] != null) {
            output.write(result[0].toByteArray());
        }
        return fillp;
    }

    // fills text fields of a copy of the document; result[0] receives the saved copy
    boolean fillTextFields(String[] fieldNames, String[] fieldValues, MemoryStream2[] result) {

        // Both arrays must be non-null and of equal length. These checks run before anything is
        // copied.
        if (fieldNames == null) {
            throw new ArgumentNullException2("fieldNames can't be null");
        }
        if (fieldValues == null) {
            throw new ArgumentNullException2("fieldValues can't be null");
        }
        if (fieldNames.length != fieldValues.length) {
            throw new ArgumentException3(StringHelper.format("Length of {0} and {1} must be equal.",
                    new Object[]{"fieldNames", "fieldValues"}));
        }
        result[0] = new MemoryStream2();
        // The raw bytes of the bound document are copied into result[0], and docCopy is opened
        // over that stream, so every edit touches only the copy.
        InternalUtils.copyStream(getDocument().getEngineDoc().getRawStream(), result[0]);
        Document docCopy = new Document(result[0]);
        try {
            for (int i = 0; i < fieldNames.length; i++) {
                // A null name is checked inside the try block, so the copy is still disposed when
                // this throws.
                if (fieldNames[i] == null) {
                    throw new ArgumentNullException2("fieldNames values can't be null");
                }
                Field field = TypeHelper.cast(docCopy.getForm().get(fieldNames[i]), Field.class);
                // The first name that does not resolve to a text box ends the loop with false. The
                // finally block still disposes the copy, and docCopy.save() is not reached.
                if (!TypeHelper.isInstance(field, TextBoxField.class)) {
                    return false;
                } else {
                    ((TextBoxField) field).setValue(fieldValues[i]);
                }
            }

            docCopy.save();
        } finally {
            if (docCopy != null) {
                docCopy.dispose();
            }
        }

        return true;
    }


    @Override
    public boolean fillField(String fieldName, boolean beChecked) {
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        boolean result = false;

        // Only checkbox fields are changed. Any other type or an unknown name returns false and
        // leaves modified alone.
        if (field instanceof CheckboxField) {
            ((CheckboxField) field).setChecked(beChecked);
            result = true;
        }
        if (result) {
            modified = true;
        }
        return result;

    }


    @Override
    public String getButtonOptionCurrentValue(String fieldName) {
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);

        // Unknown names fail here too, because a null field is neither a checkbox nor a choice
        // field.
        if (!(field instanceof CheckboxField) && !(field instanceof ChoiceField)) {
            throw new ArgumentException3("Option field was not found.");
        }
        // The value is returned in PDF name style with a leading slash, so "Yes" becomes "/Yes".
        return StringHelper.concat(new String[]{"/", field.getValue()});
    }


    @Override
    public Dictionary2<String, String> getButtonOptionValuesInternal(String fieldName) {
        Dictionary2<String, String> choiceRawValues =
                new Dictionary2<String, String>();
        WidgetAnnotation field = document.getForm().get(fieldName);
        // For a choice field with options, keys are widget names and values are export values.
        // When that yields nothing, or the field is of another kind, the appearance state names
        // are used instead.
        if (field instanceof ChoiceField &&
                TypeHelper.cast(field, ChoiceField.class).getOptions().size() > 0) {
            choiceRawValues =
                    getChoiceExportValues(TypeHelper.cast(field, ChoiceField.class));
        }
        // no export values from the options: take the appearance state names instead
        if (choiceRawValues.getKeys().size() == 0) {
            choiceRawValues = getCheckedStateValues(TypeHelper.cast(field, Field.class));
        }
        return choiceRawValues;
    }

    @Override
    public Hashtable<String, String> getButtonOptionValues(String fieldName) {
        // Copies the entries of the internal map into a Hashtable for the public API. Hashtable
        // iteration does not keep the original order.
        Hashtable<String, String> choiceRawValues = new Hashtable<String, String>();
        Iterator iterator = getButtonOptionValuesInternal(fieldName).getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            choiceRawValues.put(key, getButtonOptionValuesInternal(fieldName).get_Item(key));
        }
        return choiceRawValues;
    }


    @Override
    public String getField(String fieldName) {
        // Never returns null. The AcroForm value comes first, then the XFA value for any form that
        // is not Standard, and an empty string when both are null.
        String fieldValue = null;

        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        if (field != null) {
            fieldValue = field.getValue();
        }

        if (fieldValue == null && document.getForm().getType() != FormType.Standard) {
            fieldValue = document.getForm().getXFA().get_Item(fieldName);
        }
        if (fieldValue == null) {
            fieldValue = StringHelper.EMPTY;
        }
        return fieldValue;
    }


    @Override
    public String getFullFieldName(String fieldName) {
        // Returns the full name of the first field, in collectFields order, whose partial name
        // equals fieldName; "city" under the group "address" gives "address.city". When nothing
        // matches, the input is returned unchanged.
        String fullFieldName = fieldName;

        OrderedDictionary<String, Field> formFields = new OrderedDictionary<String, Field>();
        collectFields(document.getForm(), StringHelper.EMPTY, formFields);
        Iterator iterator = formFields.getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Field field = TypeHelper.cast((WidgetAnnotation) TypeHelper.cast(formFields.get(key), WidgetAnnotation.class), Field.class);
            if (StringHelper.equals(field.getPartialName(), fieldName)) {
                fullFieldName = key;
                break;
            }
        }
        return fullFieldName;
    }

    @Override
    public int getFieldLimit(String fieldName) {
        // 0 is returned when the name is unknown or the field is not a text box.
        int limit = 0;
        WidgetAnnotation field = document.getForm().get(fieldName);
        if (field instanceof TextBoxField) {
            limit = TypeHelper.cast(field, TextBoxField.class).getMaxLen();
        }
        return limit;
    }


    // closes the source stream when this facade opened it from a file name
    protected void releaseSourceStream() {
        if (getSrcStream() != null) {
            // A stream the facade did not open itself is left open; only the references to it are
            // dropped below.
            if (getSrcFileName() != null) {
                try {
                    getSrcStream().close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
            srcStream = null;
            srcFileName = null;
        }
    }

    /**
     * Always returns false, so importXmlFields writes every attribute value that differs from the
     * dataset node's value.
     */
    private boolean isAttributeUpdateSkipped() {
        return false;
    }


    @Override
    public void save() {
        // Pending cached XFA updates are committed before the document is written.
        if (document.getForm().getXFA() != null) {
            document.getForm().getXFA().endCachedUpdates();
        }

        // A conversion that reports failure throws before anything is written.
        if (convertEnabled) {
            MemoryStream2 tempStore = new MemoryStream2();
            if (!document.convertInternal(tempStore, convertFormat, 1)) {
                throw new ArgumentException3("File could not be converted into specified format");
            }
        }

        // With no destination stream, nothing is written and the facade is only closed.
        if (destStream != null) {
            // When the destination file is the source file, the document is first saved into
            // memory and then written in one step. The destination stream is then closed and both
            // destination fields are cleared.
            if (destFileName != null && srcFileName != null && destFileName.equalsIgnoreCase(srcFileName)) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                document.save(os);
                try {
                    destStream.write(os.toByteArray());
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    throw new RuntimeException(e.getMessage());
                }

                try {
                    destStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
                destStream = null;
                destFileName = null;
            } else {
                document.save(destStream);
            }
        }

        // close() disposes the document and sets it to null, so later calls need a newly bound
        // source.
        close();
    }


    @Override
    public void save(String destFile) {
        ensureNotDisposed();
        if (getDocument().getForm().getXFA() != null) {
            getDocument().getForm().getXFA().endCachedUpdates();
        }

        if (convertEnabled) {
            MemoryStream2 tempStore = new MemoryStream2();
            if (!getDocument().convertInternal(tempStore, convertFormat, 1)) {
                throw new ArgumentException3("File could not be converted into specified format");
            }
        }

        // When the target is the source file, the document is saved to a buffer before the file is
        // reopened. Opening a FileOutputStream truncates the file, so this order truncates it only
        // after the whole document has been produced.
        if (destFile != null && srcFileName != null && destFile.equalsIgnoreCase(srcFileName)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            getDocument().save(os);
            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(destFile);
                fs.write(os.toByteArray());
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new RuntimeException(e.getMessage());
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
                fs = null;
            }
            destFileName = null;
        } else {
            // Any other target file is written directly by the document.
            getDocument().save(destFile);
        }

        close();
    }

    @Override
    void writeTo(Stream newStream) {
        ensureNotDisposed();
        if (getDocument().getForm().getXFA() != null) {
            getDocument().getForm().getXFA().endCachedUpdates();
        }

        if (convertEnabled) {
            MemoryStream2 tempStore = new MemoryStream2();
            if (!getDocument().convertInternal(tempStore, convertFormat, 1)) {
                throw new ArgumentException3("File could not be converted into specified format");
            }
        }

        // In the same-file case the whole document goes through a buffer, newStream is closed and
        // destFileName is cleared. Otherwise InternalHelper.saveToStream writes the document, and
        // newStream is not closed by this method.
        if (destFileName != null && srcFileName != null && destFileName.equalsIgnoreCase(srcFileName)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            getDocument().save(os);
            newStream.write(os.toByteArray(), 0, os.size());
            newStream.close();
            destFileName = null;
        } else {
            InternalHelper.saveToStream(getDocument(), newStream);
        }
    }

    @Override
    public void save(OutputStream destStream) {
        // The document is written to memory first, then copied to destStream in a single write. A
        // write failure is logged and rethrown.
        MemoryStream2 ms2 = new MemoryStream2();
        // writeTo commits XFA updates and runs the conversion step but does not call close(),
        // unlike save() and save(String), so the facade stays bound.
        writeTo(ms2);
        try {
            destStream.write(ms2.toBytes());
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            ms2.close();
        }
    }

    @Override
    @Deprecated
    public void dispose() {
        // The source is released first. The destination is closed only when setDestFileName opened
        // it. The document is then disposed and set to null, so a second call skips it.
        releaseSourceStream();
        if (destStream != null && destStreamOwned) {
            try {
                destStream.close();
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
            destStream = null;
        }
        if (document != null) {
            document.dispose();
        }
        document = null;
    }

    @Override
    public void close() {
        dispose();
    }


    @Override
    public void flattenAllFields() {
        // startOperation and endOperation bracket the whole flattening, and the finally block ends
        // the operation even when flattening throws.
        Document.startOperation();
        try {
            ensureNotDisposed();
            com.belvovio.parser.internal.c.a.p.Form.FlattenSettings flattenSettings =
                    new com.belvovio.parser.internal.c.a.p.Form.FlattenSettings();
            flattenSettings.setCallEvents(true);
            getDocument().flatten(flattenSettings);
            // XFA field templates are flattened one at a time inside a cached-update block, which
            // the inner finally always ends.
            if (document.getForm().getXFA() != null && document.getForm().getXFA().getTemplate() != null) {
                document.getForm().getXFA().beginCachedUpdates();
                try {
                    for (XmlNode fieldTemplate : (Iterable<XmlNode>) document.getForm().getXFA().getFieldTemplates()) {
                        java.lang.System.currentTimeMillis();
                        XFA.flattenXfaField(fieldTemplate);
                    }
                } finally {
                    document.getForm().getXFA().endCachedUpdates();
                }
            }
            modified = true;
        } finally {
            Document.endOperation();
        }
    }


    @Override
    public void flattenField(String fieldName) {
        ensureNotDisposed();
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        XmlNode fieldTemplate = getXfaFieldTemplate(fieldName);
        // A name that matches neither an AcroForm field nor an XFA template throws. When both
        // match, both are flattened.
        if (field == null && fieldTemplate == null) {
            throw new CryptoPairException(
                    StringHelper.format("Provided field name '{0}' doesn't designate form field.", new Object[]{fieldName}));
        }
        if (field != null) {
            ((Field) field).flatten();
        }
        if (fieldTemplate != null) {
            XFA.flattenXfaField(fieldTemplate);
        }
        modified = true;
    }


    @Override
    public boolean fillBarcodeField(String fieldName, String data) {
        ensureNotDisposed();
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        // Only text boxes can hold a barcode. Any other type or an unknown name returns false
        // without setting modified.
        if (!(field instanceof TextBoxField)) {
            return false;
        }
        TypeHelper.cast(field, TextBoxField.class).addBarcode(data);
        modified = true;
        return true;

    }


    @Override
    public void importFdf(InputStream inputFdfStream) {
        // Automatic recalculation is off during the import and is switched back on in the finally
        // block, even when the import throws.
        getDocument().getForm().setAutoRecalculate(false);
        try {
            importResults.clear();
            // The FDF trailer's root field array is walked from the top with a null base name, so
            // top-level names carry no prefix.
            importAcroFieldTree(new FdfReader(Stream.fromJava(inputFdfStream)).getTrailer().getRoot().getFields().getArray(),
                    (Iterable) document.getForm(), (String) null);
            modified = true;
        } finally {
            getDocument().getForm().setAutoRecalculate(true);
        }
    }


    @Override
    public void exportFdf(OutputStream outputFdfStream) {
        FdfDocument fdf = PdfObjectFactory.createDocument(2);
        IPdfDictionary fdfRoot = TypeHelper.cast(fdf.getTrailer().getRoot(), PdfObject2.class).getDictionary();

        // XFA forms are exported from the template tree with indexed names such as "form1[0]" and
        // kids below. Other forms are exported from the AcroForm tree with plain partial names.
        if (document.getForm().hasXfa()) {
            buildXfaAcroFields(TypeHelper.cast(fdfRoot, PdfOwner.class),
                    getDocument().getForm().get_xfa().getTemplate().getChildNodes(),
                    fdf.getTrailer().getRoot().getFields().getArray(), StringHelper.EMPTY);
        } else {
            buildAcroFields(TypeHelper.cast(fdfRoot, PdfOwner.class), document.getForm(),
                    fdf.getTrailer().getRoot().getFields().getArray());
        }
        MemoryStream2 outputStream = new MemoryStream2();
        fdf.save(outputStream);
        // The memory stream is rewound before its bytes are copied to the caller's stream. A write
        // failure is logged and rethrown as a RuntimeException.
        outputStream.seek(0L, 0);

        try {
            outputFdfStream.write(outputStream.toBytes());
            outputStream.seek(0L, 0);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        }

    }

    /**
     * Removes every carriage return and line feed and keeps the other characters in order, so "a",
     * CR, LF, "b" becomes "ab".
     */
    private String stripLineBreaks(String text) {
        TextBuilder2 st = new TextBuilder2();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != '\n' && ch != '\r') {
                st.append(ch);
            }
        }
        return st.toString();
    }

    // returns null for the "fields" format, otherwise the xfa:data node or the document root
    private XmlNode findXfaDataNode(XmlDocumentFactory xmlDocument) {
        XmlNamespaceManager nsmgr = new XmlNamespaceManager(xmlDocument.getNameTable());
        // The xfa prefix is bound only for this lookup.
        nsmgr.addNamespace("xfa", "http://www.xfa.org/schema/xfa-data/1.0/");
        XmlNode xfaData = xmlDocument.selectSingleNode("//xfa:data", nsmgr);
        // Without an xfa:data element, a top-level node named "fields" marks the flat format and
        // yields null. Any other document is read from its root.
        if (xfaData == null) {
            Iterator iterator = xmlDocument.getChildNodes().iterator();
            while (iterator.hasNext()) {
                if ("fields".equals(((XmlNode) iterator.next()).getName())) {
                    return null;
                }
            }
            xfaData = xmlDocument.selectSingleNode("/");
        }
        return xfaData;
    }


    /**
     * Walks nested field elements and joins their names with dots. A field "a" whose fields child
     * holds a field "b" with value "1" adds "a.b" = "1". A field without a name attribute is
     * skipped with its children, and a fields child takes precedence over a value child.
     */
    private void collectXmlFields(String baseName, XpsNodeList xmlDataNodes,
                                  OrderedDictionary<String, String> fieldTexts) {

        for (XmlNode node : (Iterable<XmlNode>) xmlDataNodes) {
            if ("field".equals(node.getName())) {
                XmlNode value = node.selectSingleNode("value");
                XmlNode subfields = node.selectSingleNode("fields");
                XmlAttribute nameAttribute = (XmlAttribute) node.selectSingleNode("@name");
                if (nameAttribute != null) {
                    String attrName = nameAttribute.getValue();
                    if (baseName != null) {
                        attrName = StringHelper.concat(new String[]{baseName, ".", attrName});
                    }

                    if (subfields != null) {
                        collectXmlFields(attrName, subfields.getChildNodes(), fieldTexts);
                    } else if (value != null) {
                        fieldTexts.add(attrName, value.getInnerText());
                    }
                }
            }
        }
    }


    /**
     * Reads the flat "fields" format, starting from top-level field elements whose names carry no
     * prefix.
     */
    private OrderedDictionary<String, String> collectXmlFieldValues(XmlDocumentFactory xmlDocument) {
        OrderedDictionary<String, String> fieldDictionary = new OrderedDictionary<String, String>();
        collectXmlFields(null, xmlDocument.selectNodes("/fields/field"), fieldDictionary);
        return fieldDictionary;
    }


    /**
     * Turns an XML data tree into dotted name/value pairs. For data holding x with a child y
     * containing text 5, the text node adds "x.y" = "5". An element without children adds its name
     * with an empty value, and other node types are ignored.
     */
    private void collectFdfFieldValues(String baseName,
                                       XpsNodeList childNode, OrderedDictionary<String, String> result) {
        for (XmlNode node : (Iterable<XmlNode>) childNode) {
            String nodeName = node.getName();
            // 3: text node, 1: element
            if (node.getNodeType() == 3) {
                result.add(baseName, node.getValue());
            } else if (node.getNodeType() == 1) {
                if (baseName != null) {
                    nodeName = StringHelper.concat(new String[]{baseName, ".", nodeName});
                }

                if (node.getChildNodes().getCount() == 0) {
                    result.add(nodeName, StringHelper.EMPTY);
                } else {
                    collectFdfFieldValues(nodeName, node.getChildNodes(), result);
                }
            }
        }
    }

    private OrderedDictionary<String, String> readFieldValues(XmlNode xfaData) {
        OrderedDictionary<String, String> fieldValues = new OrderedDictionary<String, String>();
        // The walk starts below xfaData with no prefix.
        collectFdfFieldValues(null, xfaData.getChildNodes(), fieldValues);
        return fieldValues;
    }

    public void importXml(String inputXml) {
        // Opens the file as a stream, imports it and then closes it.
        Stream stream = new FileStream2(inputXml, 3, 1);
        importXmlData(stream);
        stream.close();
    }

    @Override
    public void importXml(InputStream inputXmlStream) {
        importXmlData(Stream.fromJava(inputXmlStream));
    }

    void importXmlData(Stream stream) {
        ensureNotDisposed();
        // A seekable stream is rewound, so a stream the caller has already read is imported from
        // its start.
        if (stream.canSeek()) {
            stream.seek(0L, 0);
        }
        importResults.clear();
        XfaXmlDocument xmlDocument = new XfaXmlDocument();
        xmlDocument.load(stream);
        XmlNode xfaData = findXfaDataNode(xmlDocument);
        // The XFA path needs both an XFA form and a data node. When the data node has no children,
        // the document's root element is imported instead.
        if (getDocument().getForm().hasXfa() && xfaData != null) {
            XpsNodeList importNodes = xfaData.getChildNodes();
            if (importNodes.getCount() == 0) {
                importNodes = xmlDocument.selectNodes("/*");
            }
            importXmlFields(importNodes, getDocument().getForm(), null);
        } else {
            // Otherwise values come from the data node's tree or, for the flat format, from the
            // field elements, and each name is applied through the AcroForm.
            OrderedDictionary<String, String> fieldValues;
            if (xfaData != null) {
                fieldValues = readFieldValues(xfaData);
            } else {
                fieldValues = collectXmlFieldValues(xmlDocument);
            }
            Iterator iterator = fieldValues.getKeys().iterator();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                String value = (String) fieldValues.get(name);
                Field field = TypeHelper.cast(getDocument().getForm().get(name), Field.class);
                // Status 1 records a name that has no field; its value is not applied.
                if (field == null) {
                    importResults.addItem(new FormImportResult(name, 1));
                } else {
                    importResults.addItem(new FormImportResult(name, 0));
                }
                if (field != null) {
                    // A plain checkbox is checked unless its trimmed value is "Off".
                    if (field instanceof CheckboxField && isPlainCheckbox(field)) {
                        TypeHelper.cast(field, CheckboxField.class)
                                .setChecked(!"Off".equals(StringHelper.trim(value)));
                        continue;
                    }
                    // Multiline text boxes keep line breaks. Every other field gets the value with
                    // CR and LF removed.
                    if (field instanceof TextBoxField && TypeHelper.cast(field, TextBoxField.class).getMultiline()) {
                        field.setValue(value);
                        continue;
                    }
                    field.setValue(stripLineBreaks(value));
                }
            }
        }
        modified = true;
    }

    /**
     * Writes the XFA data tree by walking the template. A named field, subform or exclGroup
     * becomes an element with its own name, and instance names are built as, for example,
     * "form1[0].name[0]". Other nodes add nothing and pass the current name on to their children.
     */
    private void writeXfaNode(XmlNode node, HtmlWriter htmlWriter,
                              String currentFieldName) {

        if ("field".equals(node.getName()) ||
                "subform".equals(node.getName()) ||
                "exclGroup".equals(node.getName())) {
            int index = 0;
            int limit = 1000; // upper bound on repeated instances
            String fieldName = null;
            if (node.getAttributes() != null && node.getAttributes().getNamedItem("name") != null) {
                fieldName = node.getAttributes().getNamedItem("name").getValue();
            }
            // Instance 0 is always written. Indices 1 and up continue only while the XFA model
            // contains that indexed name, and never beyond limit instances; an unnamed node stops
            // after one pass.
            do {
                String newFieldName = currentFieldName;
                if (fieldName != null) {
                    if (StringHelper.equals(currentFieldName, StringHelper.EMPTY) || currentFieldName == null) {
                        newFieldName = StringHelper.concat(new String[]{fieldName, "[", IntParser.toString(index), "]"});
                    } else {

                        newFieldName = StringHelper.concat(new String[]{currentFieldName, ".", fieldName, "[", IntParser.toString(index), "]"});
                    }
                }
                if (index > 0) {
                    // further instances are written only if they exist
                    if (fieldName == null || !InternalHelper.containsField(
                            getDocument().getForm().getXFA(), newFieldName)) {
                        break;
                    }
                }

                if (fieldName != null) {
                    htmlWriter.writeStartElement(fieldName);
                }
                if ("subform".equals(node.getName())) {
                    Iterator iterator = node.getChildNodes().iterator();
                    while (iterator.hasNext()) {
                        writeXfaNode((XmlNode) iterator.next(), htmlWriter, newFieldName);
                    }
                } else if ("field".equals(node.getName()) || "exclGroup".equals(node.getName())) {
                    // A field or exclGroup writes its XFA value as the element text.
                    if (newFieldName != null) {
                        htmlWriter.writeString(getDocument().getForm().getXFA().get_Item(newFieldName));
                    }
                }

                if (fieldName != null) {
                    htmlWriter.writeEndElement();
                }
                index++;
            } while (index < limit);
        } else {
            Iterator iterator = node.getChildNodes().iterator();
            while (iterator.hasNext()) {
                writeXfaNode((XmlNode) iterator.next(), htmlWriter, currentFieldName);
            }
        }
    }

    private void writeXfaTemplate(HtmlWriter htmlWriter) {
        // The walk starts at the template root with an empty name, so top-level names carry no
        // prefix.
        writeXfaNode(getDocument().getForm().getXFA().getTemplate(), htmlWriter, StringHelper.EMPTY);
    }

    private boolean isXfaDataEmpty(Document targetDocument) {
        XmlNode dataNode = null;
        if (getDocument().getForm().getXFA().getDatasets() != null) {
            dataNode = getDocument().getForm().getXFA().getDatasets()
                    .selectSingleNode("//data:datasets/data:data", getDocument().getForm().getXFA().getNamespaceManager());
        }
        return dataNode == null || dataNode.getChildNodes().getCount() == 0;
    }

    @Override
    public void exportXml(OutputStream outputXmlStream) {
        MemoryStream2 outputStream = new MemoryStream2();
        ensureNotDisposed();
        HtmlWriter htmlWriter = new HtmlWriter(outputStream, EncodingHelper.getUtf8());
        htmlWriter.setFormatting(1);
        htmlWriter.writeStartDocument();
        // XFA forms produce an xfa:data root filled from the template walk. Other forms produce a
        // fields root with one field element per non-button field.
        if (document.getForm().hasXfa()) {
            htmlWriter.writeStartElement("xfa", "data", "http://www.xfa.org/schema/xfa-data/1.0/");
            writeXfaTemplate(htmlWriter);
            htmlWriter.writeEndElement();
        } else {
            htmlWriter.writeStartElement("fields");
            writeFieldElements(getDocument().getForm(), htmlWriter);
            htmlWriter.writeEndElement();
        }
        htmlWriter.flush();
        outputStream.seek(0L, 0);
        try {
            outputXmlStream.write(outputStream.toBytes());
            outputStream.seek(0L, 0);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Copies the contents of the datasets' xfa:data node under a new xfa:data root. For a form
     * without XFA, no xfa:data element is written.
     */
    public void extractXfaData(OutputStream outputXmlStream) {
        MemoryStream2 outputStream = new MemoryStream2();
        ensureNotDisposed();
        HtmlWriter htmlWriter = new HtmlWriter(outputStream, EncodingHelper.getUtf8());
        htmlWriter.setFormatting(1);
        htmlWriter.writeStartDocument();
        if (getDocument().getForm().hasXfa()) {
            htmlWriter.writeStartElement("xfa", "data", "http://www.xfa.org/schema/xfa-data/1.0/");
            if (getDocument().getForm().getXFA().getDatasets().getChild("xfa:data") != null) {
                getDocument().getForm().getXFA().getDatasets().getChild("xfa:data").writeContentTo(htmlWriter);
            }
            htmlWriter.writeEndElement();
        }
        htmlWriter.flush();
        try {
            outputXmlStream.write(outputStream.toBytes());
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    void replaceXfaData(Stream stream) {
        ensureNotDisposed();
        XfaXmlDocument xmlDocument = new XfaXmlDocument();
        XmlReader2 reader = new XmlReader2(stream);
        reader.setNormalization(true);
        xmlDocument.load(reader);
        // The target is the data:data child of data:datasets in the form's XDP, found through the
        // XFA namespace manager. The input's data:data is found through a separate manager that
        // binds the data prefix to the same namespace.
        XmlNode dataNode = getDocument().getForm().get_xfa().getXDP()
                .selectSingleNode("//data:datasets", getDocument().getForm().getXFA().getNamespaceManager())
                .selectSingleNode("data:data", getDocument().getForm().getXFA().getNamespaceManager());
        XmlNamespaceManager nsmgr = new XmlNamespaceManager(xmlDocument.getNameTable());
        nsmgr.addNamespace("data", "http://www.xfa.org/schema/xfa-data/1.0/");
        // Only the inner XML is replaced, so the target element and its attributes stay as they
        // are.
        dataNode.setInnerXml(xmlDocument.selectSingleNode("//data:data", nsmgr).getInnerXml());
        // Static forms then have each of their values applied again.
        refreshStaticXfaFields();
    }

    // re-assigns the values of a static XFA form so that the fields are updated
    private void refreshStaticXfaFields() {
        // Only Static forms are refreshed. Names whose value is null are skipped.
        if (getDocument().getForm().getType() == FormType.Static) {
            for (String name : getDocument().getForm().getXFA().getFieldNames()) {
                String value = getDocument().getForm().getXFA().get_Item(name);
                if (value != null) {
                    getDocument().getForm().getXFA().set_Item(name, value);
                }
            }
        }
    }

    public void setXfaData(InputStream inputXmlStream) {
        replaceXfaData(Stream.fromJava(inputXmlStream));
    }

    @Override
    public void importXfdf(InputStream inputXfdfStream) {
        importXfdfData(Stream.fromJava(inputXfdfStream));
    }

    void importXfdfData(Stream stream) {
        ensureNotDisposed();
        importResults.clear();
        GenericList<String> importedNames = new GenericList<String>();
        GenericList<String> missingNames = new GenericList<String>();
        // InternalHelper.importXfdf applies the values and fills the two name lists.
        InternalHelper.importXfdf(stream, getDocument(), importedNames, missingNames);
        // Found names are recorded first with status 0, then missing names with status 1, so the
        // results are grouped rather than kept in file order.
        Iterator iterator = importedNames.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            importResults.addItem(new FormImportResult(name, 0));
        }
        Iterator iterator1 = missingNames.iterator();
        while (iterator1.hasNext()) {
            String name = (String) iterator1.next();
            importResults.addItem(new FormImportResult(name, 1));
        }
        modified = true;
    }

    @Override
    public void exportXfdf(OutputStream outputXfdfStream) {
        MemoryStream2 outputStream = new MemoryStream2();
        exportXfdfData(outputStream);
        try {
            outputXfdfStream.write(outputStream.toBytes());
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    void exportXfdfData(Stream stream) {
        ensureNotDisposed();
        XfdfWriter.writeFields(stream, getDocument());
        // The stream is rewound after writing so that it can be read from the start.
        stream.seek(0L, 0);
    }

    @Override
    public void fillField(String fieldName, String[] fieldValues) {
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        if (field instanceof ChoiceField) {
            ChoiceField choiceField = TypeHelper.cast(field, ChoiceField.class);
            // A null array selects nothing but still marks the document modified.
            if (fieldValues != null) {
                int[] indices = new int[fieldValues.length];
                for (int i = 0; i < fieldValues.length; i++) {
                    // Every value must name an existing option. The first unknown value throws
                    // before any selection is made.
                    Option option = choiceField.getOptions().get_Item(fieldValues[i]);
                    if (option == null) {
                        throw new ArgumentException3(StringHelper.concat(new String[]{"The following option was not found: ",
                                fieldValues[i]}));
                    }
                    indices[i] = option.getIndex();
                }
                // Selecting more than one value turns on multi-select before the indices are
                // applied.
                if (indices != null && indices.length > 1) {
                    choiceField.setMultiSelect(true);
                }
                choiceField.setSelectedItems(indices);
            }
            modified = true;
        }
    }

    @Override
    public void renameField(String fieldName, String newFieldName) {
        // Only the last name segment changes: a field "a.b" renamed to "c" is collected as "a.c".
        // Unknown names are ignored without error.
        Field field = TypeHelper.cast(getDocument().getForm().get(fieldName), Field.class);
        if (field != null) {
            field.setPartialName(newFieldName);
            modified = true;
        }
    }

    @Override
    public String getRichText(String fieldName) {
        // Unknown names throw. Fields that are not rich text boxes give an empty string.
        Field field = TypeHelper.cast(getDocument().getForm().get(fieldName), Field.class);
        if (field == null) {
            throw new ArgumentException3("Field not found");
        }
        String richText = StringHelper.EMPTY;
        if (field instanceof RichTextBoxField) {
            richText = TypeHelper.cast(field, RichTextBoxField.class).getRichTextValue();
        }
        return richText;
    }

    @Override
    public SubmitFormFlag getSubmitFlags(String fieldName) {
        Field field = TypeHelper.cast(getDocument().getForm().get(fieldName), Field.class);
        SubmitFormFlag flag = SubmitFormFlag.Fdf;
        if (field instanceof ButtonField) {
            if (field.getOnActivated() != null && field.getOnActivated() instanceof SubmitFormAction) {
                // Only these exact flag values are mapped. Any other combination, such as 36,
                // keeps Fdf.
                switch (TypeHelper.cast(field.getOnActivated(), SubmitFormAction.class).getFlags()) {
                    case 0:
                        flag = SubmitFormFlag.Fdf;
                        break;
                    case 4:
                        flag = SubmitFormFlag.Html;
                        break;
                    case 32:
                        flag = SubmitFormFlag.Xfdf;
                        break;
                    case 128:
                        flag = SubmitFormFlag.FdfWithComments;
                        break;
                    case 160:
                        flag = SubmitFormFlag.XfdfWithComments;
                        break;
                    case 256:
                        flag = SubmitFormFlag.Pdf;
                        break;
                    default:
                        break;
                }
            }
            return flag;
        }
        // Names that are not buttons, including unknown names, throw.
        throw new ArgumentException3("Invalid field type");
    }

    public AForm(String srcFileName) {
        // The file name is kept, so the facade will close the stream it opens.
        setSrcFileName(srcFileName);
    }

    public AForm(InputStream srcStream) {
        setSrcStream(srcStream);
    }

    @Deprecated
    public AForm(String srcFileName, String destFileName) {
        // The paths are compared after full-path resolution and lowercasing, so two spellings that
        // differ only in case or relative form count as the same file.
        if (StringHelper.equals(StringHelper.toLowerInvariant(PathHelper.getFullPath(srcFileName)),
                StringHelper.toLowerInvariant(PathHelper.getFullPath(destFileName)))) {
            // same file: read it into memory first so that it can be overwritten
            this.srcFileName = srcFileName;
            this.destFileName = destFileName;
            Stream stream = new FileStream2(srcFileName, 3, 1);
            // The whole file is read into memory and bound from there before the destination is
            // opened over the same file.
            byte[] bs = new byte[(int) stream.getLength()];
            stream.read(bs, 0, (int) stream.getLength());
            stream.close();
            ByteArrayInputStream memoryStream = new ByteArrayInputStream(bs);
            srcStream = memoryStream;
            bindPdf(memoryStream);
            destStream = new FileStream2(srcFileName, 2, 2).toOutputStream();
        } else {
            setDestFileName(destFileName);
            setSrcFileName(srcFileName);
        }
    }

    @Deprecated
    public AForm(String srcFileName, OutputStream destStream) {
        setSrcFileName(srcFileName);
        setDestStream(destStream);
    }

    @Deprecated
    public AForm(InputStream srcStream, String destFileName) {
        setSrcStream(srcStream);
        setDestFileName(destFileName);
    }

    @Override
    public FieldType getFieldType(String fieldName) {
        // For XFA forms, the type comes from the ui element name of the XFA field, looked up in
        // XFA_UI_TYPES. Any name outside that list gives InvalidNameOrType instead of an
        // exception.
        if (getDocument().getForm().hasXfa()) {
            String typeName = InternalHelper.getXfaFieldTypeName(getDocument().getForm().getXFA().getXfaField(fieldName));
            FieldType type = FieldType.InvalidNameOrType;
            switch (XFA_UI_TYPES.indexOf(typeName)) {
                case 0:
                    type = FieldType.Text;
                    break;
                case 1:
                    type = FieldType.ComboBox;
                    break;
                case 2:
                    type = FieldType.ListBox;
                    break;
                case 3:
                    type = FieldType.CheckBox;
                    break;
                case 4:
                    type = FieldType.PushButton;
                    break;
                case 5:
                    type = FieldType.Radio;
                    break;
                case 6:
                    type = FieldType.Numeric;
                    break;
                case 7:
                    type = FieldType.DateTime;
                    break;
                case 8:
                    type = FieldType.Signature;
                    break;
                default:
                    break;
            }
            return type;
        }
        // AcroForm forms throw for unknown names and otherwise classify the widget with
        // getAnnotationFieldType.
        FieldType type = FieldType.InvalidNameOrType;
        WidgetAnnotation annotation = getDocument().getForm().get(fieldName);
        if (annotation == null) {
            throw new ArgumentException3("Field not found");
        }
        return getAnnotationFieldType(annotation);
    }

    public boolean isRequiredField(String fieldName) {
        // Unknown names throw instead of returning false.
        WidgetAnnotation annotation = getDocument().getForm().get(fieldName);
        if (annotation == null) {
            throw new ArgumentException3("Field not found");
        }
        return annotation.getRequired();
    }

    @Override
    public int getFieldFlag(String fieldName) {
        // The checks run in priority order: read-only gives 0, else required gives 1, else
        // non-exportable gives 2, else 3. A field that is both read-only and required therefore
        // reports 0.
        int flag = 3;
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        if (field.getReadOnly()) {
            flag = 0;
        } else if (field.getRequired()) {
            flag = 1;
        } else if (!field.getExportable()) {
            flag = 2;
        }
        return flag;
    }

    @Override
    public void fillImageField(String fieldName, String imageFileName) {
        FileInputStream stream = null;
        // Opens the file, delegates to the stream overload and closes the file in every case. A
        // missing file becomes a RuntimeException.
        try {
            stream = new FileInputStream(imageFileName);
            fillImageField(fieldName, stream);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
        modified = true;
    }

    @Override
    public void fillImageField(String fieldName, InputStream imageStream) {
        byte[] bs = null;
        try {
            // The whole stream is read into memory. When nothing is read, the method returns
            // without changing the field.
            bs = imageStream.readAllBytes();
            if (bs.length == 0) {
                return;
            }
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        // The bytes are wrapped once, and each use reads them again through a new input stream.
        MemoryStream2 imageData = new MemoryStream2(bs);
        ensureNotDisposed();
        Field field = TypeHelper.cast(document.getForm().get(fieldName), Field.class);
        try {
            // Text boxes and buttons get a decoded image, and signature fields get the raw bytes.
            // Any other type throws unless the form has XFA.
            if (field instanceof TextBoxField) {
                TypeHelper.cast(field, TextBoxField.class).addImage(ImageIO.read(imageData.toInputStream()));
            } else if (field instanceof ButtonField) {
                TypeHelper.cast(field, ButtonField.class).addImage(ImageIO.read(imageData.toInputStream()));
            } else if (TypeHelper.isInstance(field, SignatureField.class)) {
                InternalHelper.setSignatureImage(TypeHelper.cast(field, SignatureField.class), imageData);
            } else if (!getDocument().getForm().hasXfa()) {
                throw new ArgumentException3(StringHelper.format("Field name '{0}' doesn't represent valid text or button field.",
                        new Object[]{fieldName}));
            }
            // XFA forms also receive the image under this name, whichever AcroForm field matched.
            if (getDocument().getForm().hasXfa()) {
                getDocument().getForm().getXFA().setFieldImageInternal(fieldName, imageData);
            }
            modified = true;
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public AForm(IDocument document) {
        // Wraps a document that is already open. No source stream or file name is recorded, so
        // releaseSourceStream has nothing to close.
        this.document = document;
    }

    @Deprecated
    public AForm(IDocument document, String destFileName) {
        this.document = document;
        setDestFileName(destFileName);
    }

    @Deprecated
    public AForm(IDocument document, OutputStream destStream) {
        this.document = document;
        setDestStream(destStream);
    }

    // collects terminal fields by their full dotted names
    private void collectFields(Iterable<WidgetAnnotation> fields, String baseName,
                               OrderedDictionary<String, Field> result) {
        // A null or empty base adds no prefix. Any other base gets a trailing dot, so the group
        // "address" with the kid "city" yields "address.city".
        if (baseName == null) {
            baseName = StringHelper.EMPTY;
        }
        if (!StringHelper.equals(baseName, StringHelper.EMPTY)) {
            baseName = StringHelper.concat(baseName, ".");
        }
        for (Object o : fields) {
            Field field = null;
            // Entries that are not Field instances are skipped.
            if (o instanceof Field) {
                field = TypeHelper.cast(o, Field.class);
            }
            if (field == null) {
                continue;
            }
            String fullName = StringHelper.concat(new String[]{baseName, field.getPartialName()});
            // Groups are not recorded themselves; only their leaves are added, under full dotted
            // names.
            if (field.isGroup()) {
                collectFields(field, fullName, result);
                continue;
            }
            result.add(fullName, field);
        }
    }

    private int findPageNumber(Field field) {
        for (int i = 1; i <= getDocument().getPages().size(); i++) {
            Page page = getDocument().getPages().get_Item(i);
            for (int j = 1; j <= page.getAnnotations().size(); j++) {
                if (StringHelper.equals(page.getAnnotations().get_Item(j).getFullName(), field.getFullName())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private String[] getOptionValues(OptionCollection collection) {
        String[] values = new String[collection.size()];
        int i = 0;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Option option = (Option) iterator.next();
            values[i++] = option.getValue();
        }
        return values;
    }

    private String[][] getOptionPairs(OptionCollection collection) {
        String[][] pairs = new String[collection.size()][];
        int i = 0;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Option option = (Option) iterator.next();
            pairs[i] = new String[2];
            pairs[i][0] = option.getValue();
            pairs[i][1] = option.getName();
            i++;
        }
        return pairs;
    }

    /**
     * Pairs the i-th widget with the i-th option for positions 1 up to the smaller of the two
     * counts. Widgets with no name are skipped together with their options.
     */
    private OrderedDictionary<String, String> getChoiceExportValues(ChoiceField field) {
        OrderedDictionary<String, String> values = new OrderedDictionary<String, String>();
        for (int i = 1; i <= MathHelper.min(field.size(), field.getOptions().size()); i++) {
            WidgetAnnotation annotation = field.get_Item(i);
            Option option = field.getOptions().get_Item(i);
            if (annotation.getName() != null && !StringHelper.equals(annotation.getName(), StringHelper.EMPTY)) {
                values.add(annotation.getName(), option.getValue());
            }
        }
        return values;
    }

    // first non-"Off" appearance state of each widget, taken from /D or else /N
    private OrderedDictionary<String, String> getCheckedStateValues(Field field) {
        OrderedDictionary<String, String> values = new OrderedDictionary<String, String>();
        for (int i = 1; i <= field.size(); i++) {
            WidgetAnnotation annotation = field.get_Item(i);
            if (annotation.getStates() != null) {
                PdfObject2 states = annotation.getStates().getDict().findEntry("D");
                if (states == null) {
                    states = annotation.getStates().getDict().findEntry("N");
                }
                if (states != null && states.isDictionary()) {
                    Iterator iterator = states.getDictionary().getKeys().iterator();
                    while (iterator.hasNext()) {
                        String state = (String) iterator.next();
                        // Only the first non-Off state of each widget is kept, as both key and
                        // value; states Off and Yes give Yes = Yes.
                        if (!"Off".equals(state)) {
                            values.add(state, state);
                            break;
                        }
                    }
                }
            }
        }
        return values;
    }

    // true when the normal appearance of the widget or one of its kids draws an image
    static boolean hasImageAppearance(WidgetAnnotation annotation) {
        boolean result = false;
        // Kids are checked first, and the first kid with an image answers true.
        if (annotation instanceof Field) {
            for (WidgetAnnotation kid : (Iterable<WidgetAnnotation>) (Iterable) annotation) {
                if (hasImageAppearance(kid)) {
                    return true;
                }
            }
        }
        XForm form = annotation.getAppearance().get_Item("N");
        // A normal appearance whose resources hold no images cannot draw one, so its operators are
        // not scanned.
        if (form != null && form.getResources().getImages().size() == 0) {
            return false;
        }
        if (form != null) {
            Iterator iterator = form.getContents().iterator();
            while (iterator.hasNext()) {
                Operator operator = (Operator) iterator.next();
                // An image counts only when a Do operator names an image found in the resources. A
                // failed lookup is treated as no image.
                if (operator instanceof Do) {
                    String name = TypeHelper.cast(operator, Do.class).getName();
                    XImage image;
                    try {
                        image = form.getResources().getImages().get_Item(name);
                    } catch (RuntimeException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                        image = null;
                    }
                    if (image != null) {
                        return true;
                    }
                }
            }
            return result;
        }
        return result;
    }

    /**
     * The checks are not exclusive: each match overwrites the type, so the last matching test
     * wins. Text boxes are split further: a PMD entry means Barcode, else multiline text, else an
     * image appearance, else plain text.
     */
    static FieldType getAnnotationFieldType(WidgetAnnotation annotation) {
        FieldType type = FieldType.InvalidNameOrType;
        if (annotation instanceof TextBoxField) {
            if (annotation.getEngineDict().hasEntry("PMD")) {
                type = FieldType.Barcode;
            } else if (TypeHelper.cast(annotation, TextBoxField.class).getMultiline()) {
                type = FieldType.MultiLineText;
            } else if (hasImageAppearance(annotation)) {
                type = FieldType.Image;
            } else {
                type = FieldType.Text;
            }
        }
        if (annotation instanceof CheckboxField) {
            type = FieldType.CheckBox;
        }
        if (annotation instanceof RadioButtonField) {
            type = FieldType.Radio;
        }
        if (annotation instanceof ComboBoxField) {
            type = FieldType.ComboBox;
        }
        if (annotation instanceof ButtonField) {
            if (hasImageAppearance(annotation)) {
                type = FieldType.Image;
            } else {
                type = FieldType.PushButton;
            }
        }
        if (annotation instanceof ListBoxField) {
            type = FieldType.ListBox;
        }
        if (annotation instanceof SignatureField) {
            type = FieldType.Signature;
        }
        return type;
    }


    // a checkbox without kids whose dictionary carries a /Type entry
    private boolean isPlainCheckbox(Field field) {
        boolean isPlain = false;
        if (field instanceof CheckboxField &&
                !field.getEngineDict().hasEntry("Kids") &&
                field.getEngineDict().hasEntry("Type")) {
            isPlain = true;
        }
        return isPlain;
    }

    /**
     * Plain checkboxes export "Yes" or "Off" from their checked state. A null value becomes an
     * empty string, so the result is never null.
     */
    private String getFieldValueText(Field field) {
        String fieldValueText = field.getValue();
        if (field instanceof CheckboxField && isPlainCheckbox(field)) {
            fieldValueText = TypeHelper.cast(field, CheckboxField.class).getChecked() ? "Yes" : "Off";
        }
        if (fieldValueText == null) {
            fieldValueText = StringHelper.EMPTY;
        }
        return fieldValueText;
    }

    /**
     * Mirrors the AcroForm tree into FDF field dictionaries. Each field gets T with its partial
     * name; groups get Kids built recursively, and leaves get V from getFieldValueText.
     */
    @SuppressWarnings("PMD.UseDiamondOperator")
    private void buildAcroFields(PdfOwner fdfRoot,
                                 Iterable<WidgetAnnotation> fieldList,
                                 PdfArray3 dictList) {

        for (final WidgetAnnotation field : fieldList) {
            if (field instanceof Field) {
                Field pdfField = (Field) field;
                IPdfDictionary fieldDict = new PdfDictionary(fdfRoot);
                fieldDict.setEntry("T", new PdfStreamObject(fdfRoot, pdfField.getPartialName()));
                if (pdfField.isGroup()) {
                    PdfArray2 dictArray = new PdfArray2(fdfRoot);
                    buildAcroFields(fdfRoot, pdfField, dictArray);
                    fieldDict.setEntry("Kids", dictArray);
                } else {
                    fieldDict.setEntry("V", new PdfStreamObject(fdfRoot, getFieldValueText(pdfField)));
                }
                dictList.add(fieldDict);
            }
        }
    }

    /**
     * True when at least one child is an element (node type 1). Nodes with only text children
     * count as leaves.
     */
    private boolean hasElementChildren(XmlNode node) {
        if (node.hasChildNodes()) {
            Iterator iterator = node.getChildNodes().iterator();
            while (iterator.hasNext()) {
                if (((XmlNode) iterator.next()).getNodeType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Builds FDF fields from the XFA template. Nodes other than field and subform add nothing and
     * pass their children through. A named field or subform gets one dictionary per instance,
     * titled like "name[0]", and the full dotted indexed name is used to read values.
     */
    private void buildXfaAcroFields(PdfOwner fdfRoot,
                                    XpsNodeList templateNode,
                                    PdfArray3 fieldsList,
                                    String baseName) {

        for (XmlNode node : (Iterable<XmlNode>) templateNode) {
            if (node.getNodeType() == 1) {
                int index = 0;
                int limit = 1000; // upper bound on repeated instances
                String fieldName = null;
                String newName = null;
                String newBaseName = baseName;
                if (!"field".equals(node.getName()) && !"subform".equals(node.getName())) {
                    buildXfaAcroFields(fdfRoot, node.getChildNodes(), fieldsList, newBaseName);
                } else {
                    if (node.getAttributes() != null && node.getAttributes().getNamedItem("name") != null) {
                        fieldName = node.getAttributes().getNamedItem("name").getValue();
                    }
                    // Instance 0 is always produced. Later instances are produced only while the
                    // XFA model holds that indexed name, and at most limit of them.
                    do {

                        IPdfDictionary fieldDict2 = null;

                        if (fieldName != null) {
                            newName = StringHelper.format("{0}[{1}]", new Object[]{fieldName, Integer.valueOf(index)});
                            if (StringHelper.equals(baseName, StringHelper.EMPTY) || baseName == null) {
                                newBaseName = newName;
                            } else {

                                newBaseName = StringHelper.concat(new String[]{baseName, ".", newName});
                            }
                        }
                        if (index > 0) {
                            // further instances are exported only if they exist
                            if (fieldName == null || !InternalHelper.containsField(
                                    getDocument().getForm().getXFA(), newBaseName)) {
                                break;
                            }
                        }

                        if (fieldName != null) {
                            fieldDict2 = new PdfDictionary(fdfRoot);
                            fieldDict2.setEntry("T", new PdfStreamObject(fdfRoot, newName));
                            fieldsList.add(fieldDict2);
                        }

                        // A named subform nests its children under Kids. An unnamed one adds them
                        // to the current list.
                        if ("subform".equals(node.getName())) {
                            if (fieldDict2 != null) {
                                PdfArray2 kids = new PdfArray2(fdfRoot);
                                fieldDict2.setEntry("Kids", kids);
                                buildXfaAcroFields(fdfRoot, node.getChildNodes(), kids, newBaseName);
                            } else {
                                buildXfaAcroFields(fdfRoot, node.getChildNodes(), fieldsList, newBaseName);
                            }
                        } else if ("field".equals(node.getName()) && fieldDict2 != null) {
                            String value = getDocument().getForm().getXFA().get_Item(newBaseName);
                            if (!StringHelper.equals(value, StringHelper.EMPTY) && value != null) {
                                fieldDict2.setEntry("V", new PdfStreamObject(fdfRoot, value));
                            }
                        }

                        index++;
                    } while (index < limit);
                }
            }
        }
    }

    @SuppressWarnings({"ConstantConditions", "PMD.UseDiamondOperator"})
    private void buildIndexedFields(PdfOwner fdfRoot,
                                    XpsNodeList childNodes,
                                    PdfArray3 dictList) {

        Dictionary2<String, Integer> list = new Dictionary2<String, Integer>();
        for (XmlNode childNode : (Iterable<XmlNode>) childNodes) {
            if (childNode.getNodeType() == 1) {
                int index = 0;
                if (list.containsKey(childNode.getName())) {
                    index = list.get_Item(childNode.getName());
                }
                IPdfDictionary fieldDict = new PdfDictionary(fdfRoot);
                fieldDict.setEntry("T", new PdfStreamObject(fdfRoot,
                        StringHelper.format("{0}[{1}]", new Object[]{childNode.getName(), Integer.valueOf(index)})));
                list.set_Item(childNode.getName(), index + 1);
                if (hasElementChildren(childNode)) {
                    PdfArray2 dictArray = new PdfArray2(fdfRoot);
                    buildIndexedFields(fdfRoot, childNode.getChildNodes(), dictArray);
                    fieldDict.setEntry("Kids", dictArray);
                } else {
                    String value = StringHelper.EMPTY;
                    if (childNode.getFirstChild() != null && childNode.getChildNodes().getCount() != 0) {
                        value = childNode.getFirstChild().getInnerText();
                        fieldDict.setEntry("V", new PdfStreamObject(fdfRoot, value));
                    }
                }
                dictList.add(fieldDict);
            }
        }
    }

    private void writeNamedFieldElements(IGenericCollection<WidgetAnnotation> fields, HtmlWriter htmlWriter) {
        Iterator iterator = fields.iterator();
        while (iterator.hasNext()) {
            WidgetAnnotation annotation = (WidgetAnnotation) iterator.next();
            if (annotation instanceof Field) {
                Field field = (Field) annotation;
                if (!(field instanceof ButtonField)) {
                    htmlWriter.writeStartElement(field.getPartialName());
                    if (field.isGroup()) {
                        writeNamedFieldElements((IGenericCollection) field, htmlWriter);
                    } else {
                        htmlWriter.writeString(field.getValue());
                    }
                    htmlWriter.writeEndElement();
                }
            }
        }
    }

    /**
     * Writes one field element with a name attribute per field. Groups nest their kids, leaves get
     * a value element from getFieldValueText, and buttons are left out.
     */
    private void writeFieldElements(Iterable<WidgetAnnotation> fields, HtmlWriter htmlWriter) {
        for (WidgetAnnotation annotation : fields) {
            if (annotation instanceof Field) {
                Field field = (Field) annotation;
                if (!(field instanceof ButtonField)) {
                    htmlWriter.writeStartElement("field");
                    htmlWriter.writeAttributeString("name", field.getPartialName());
                    if (field.isGroup()) {
                        writeFieldElements(field, htmlWriter);
                    } else {
                        htmlWriter.writeStartElement("value");
                        htmlWriter.writeString(getFieldValueText(field));
                        htmlWriter.writeEndElement();
                    }
                    htmlWriter.writeEndElement();
                }
            }
        }
    }

    /**
     * True only when the template's textEdit ui has multiLine equal to "1". A field without a
     * template counts as single-line.
     */
    private boolean isMultilineField(String fieldName) {
        boolean result = false;
        XmlNode fieldTemplate = getDocument().getForm().getXFA().getFieldTemplate(fieldName);
        if (fieldTemplate != null) {
            XmlNode textEdit = fieldTemplate.selectSingleNode("tpl:ui/tpl:textEdit",
                    getDocument().getForm().getXFA().getNamespaceManager());
            if (textEdit != null) {
                XmlAttribute multiLine = textEdit.getAttributes().getNamedItem("multiLine");
                if (multiLine != null && "1".equals(multiLine.getValue())) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Applies an XFA-style XML data tree to the form, matching elements to fields by indexed name
     * and recording a result for each leaf.
     */
    @SuppressWarnings({"PMD.UseDiamondOperator"})
    private void importXmlFields(XpsNodeList importNodes,
                                 Iterable<WidgetAnnotation> fieldList,
                                 String baseName) {
        // Counts siblings per element name, so two item elements become item[0] and item[1].
        Dictionary2<String, Integer> childs = new Dictionary2<String, Integer>();
        for (XmlNode importNode : (Iterable<XmlNode>) importNodes) {
            if (importNode.getNodeType() != 1)
                continue;

            int index = 0;
            if (childs.containsKey(importNode.getName())) {
                index = childs.get_Item(importNode.getName());
            }
            String childName = StringHelper.format("{0}[{1}]", new Object[]{importNode.getLocalName(), Integer.valueOf(index)});

            String fullName = baseName == null ? childName
                    : StringHelper.concat(new String[]{baseName, ".", childName});

            // The lookup uses only the indexed local name within the current field list. The full
            // dotted name is used for the XFA model and for the results.
            Field field = findFieldByName(fieldList, childName);
            childs.set_Item(importNode.getName(), index + 1);

            // Elements with element children recurse with the matched field as the new list. A
            // null field gives no AcroForm matches further down, so those leaves go to the XFA
            // model.
            if (hasElementChildren(importNode)) {
                importXmlFields(importNode.getChildNodes(), field, fullName);
            } else {
                String value = StringHelper.EMPTY;
                // 3: text node, 4: CDATA section
                if (importNode.getFirstChild() != null &&
                        (importNode.getFirstChild().getNodeType() == 3 ||
                                importNode.getFirstChild().getNodeType() == 4)) {
                    value = importNode.getFirstChild().getInnerText();
                    // Line breaks are kept only for XFA multiline fields.
                    if (!isMultilineField(fullName)) {
                        value = stripLineBreaks(value);
                    }
                }
                // Dynamic forms judge existence by the XFA template, and other forms by the
                // AcroForm field.
                boolean exists = false;
                if (getDocument().getForm().getType() == FormType.Dynamic) {
                    exists = getDocument().getForm().getXFA().getFieldTemplate(fullName) != null;
                } else {
                    exists = field != null;
                }
                if (exists) {
                    importResults.addItem(new FormImportResult(fullName, 0));
                } else {
                    importResults.addItem(new FormImportResult(fullName, 1));
                }
                if (field != null) {
                    if (field instanceof CheckboxField) {
                        // A checkbox is checked unless its value is "Off" or "0", so an empty
                        // value checks it.
                        TypeHelper.cast(field, CheckboxField.class).setChecked(!"Off".equals(value) && !"0".equals(value));
                    } else {
                        field.setValue(value);
                        // base64 image content
                        if (importNode.getAttributes().getNamedItem("xfa:contentType") != null
                                && StringHelper.contains(importNode.getAttributes().getNamedItem("xfa:contentType").getValue(), "image")
                                && (field instanceof ButtonField ||
                                        field instanceof TextBoxField)) {
                            try {
                                // The value is decoded from base64 and read as an image. Any
                                // failure is rethrown as a RuntimeException.
                                BufferedImage bmp = ImageIO.read(new ByteArrayInputStream(Convert2.fromBase64String(value)));
                                if (field instanceof TextBoxField) {
                                    TypeHelper.cast(field, TextBoxField.class).addImage(bmp);
                                } else if (field instanceof ButtonField) {
                                    TypeHelper.cast(field, ButtonField.class).addImage(bmp);
                                }
                            } catch (Exception e) {
                                logger.log(Level.INFO, "Exception occur", e);
                                throw new RuntimeException(e.getMessage());
                            }
                        }
                    }
                } else {
                    // Without an AcroForm field, the value goes to the XFA model under the full
                    // dotted name.
                    getDocument().getForm().getXFA().set_Item(fullName, value);
                }

            }
            // copy the imported node attributes to the matching dataset node
            if (importNode.getAttributes().size() != 0 && getDocument().getForm().getXFA().getDatasets() != null) {
                XmlNode dataNode = findDatasetNode(fullName);
                if (dataNode != null) {
                    for (XmlAttribute attribute : (Iterable<XmlAttribute>) importNode.getAttributes()) {
                        // Namespace declarations are not copied. Missing attributes are created on
                        // the dataset node, and only differing values are written.
                        if (StringHelper.contains(attribute.getName(), "xmlns")) {
                            continue;
                        }
                        XmlAttribute dataAttribute =
                                dataNode.getAttributes().getNamedItem(attribute.getName());
                        if (dataAttribute == null) {
                            dataAttribute = dataNode.getOwnerDocument()
                                    .createAttribute(attribute.getName());
                            dataNode.getAttributes().setNamedItem(dataAttribute);
                        }
                        if (dataAttribute != null &&
                                !StringHelper.equals(dataAttribute.getValue(), attribute.getValue()) &&
                                !isAttributeUpdateSkipped()) {
                            dataAttribute.setValue(attribute.getValue());
                        }
                    }
                }
            }
        }
    }

    // name may be a dotted path; the first part is matched here, the rest among the kids
    private Field findFieldByName(Iterable<WidgetAnnotation> fieldList, String name) {
        String head = name;
        String tail = StringHelper.EMPTY;
        int dotIndex = StringHelper.indexOf(name, ".");
        // "a[0].b[1]" splits into the head "a[0]" and the tail "b[1]". A name without a dot is its
        // own head, with an empty tail.
        if (dotIndex != -1) {
            head = StringHelper.substring(name, 0, dotIndex);
            tail = StringHelper.substring(name, dotIndex + 1, name.length() - dotIndex - 1);
        }
        Field result = null;
        if (fieldList != null) {
            for (WidgetAnnotation annotation : fieldList) {
                if (annotation instanceof Field) {
                    Field candidate = (Field) annotation;
                    String partialName = candidate.getPartialName();
                    // A trailing backslash is dropped from the partial name, and only for the head
                    // comparison.
                    if (StringHelper.endsWith(partialName, "\\")) {
                        partialName = StringHelper.remove(partialName, partialName.length() - 1, 1);
                    }
                    // An exact match of the whole name returns at once.
                    if (StringHelper.equals(candidate.getPartialName(), name)) {
                        return candidate;
                    }
                    // A head match returns the candidate or, when there is a tail, the result of
                    // searching its kids, which may be null.
                    if (StringHelper.equals(partialName, head)) {
                        result = candidate;
                        if (!StringHelper.equals(tail, StringHelper.EMPTY)) {
                            result = findFieldByName(candidate, tail);
                        }
                        return result;
                    }
                    // Candidates whose partial name contains "#" are searched with the whole name
                    // before the loop moves on.
                    if (StringHelper.contains(candidate.getPartialName(), "#")) {
                        result = findFieldByName(candidate, name);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Applies the V of one FDF field. Only string and name values are accepted, and anything else
     * throws. A checkbox without kids is checked when the value equals its on-state; other fields
     * take the value as given. Unmatched names go to the XFA model when the form has XFA.
     */
    private void importAcroFieldValue(IPdfDictionary fieldDict, Field field, String partialName) {
        if (fieldDict.hasEntry("V")) {
            String value = StringHelper.EMPTY;
            PdfObject2 valueObject = fieldDict.findEntry("V");
            if (valueObject.isString()) {
                value = valueObject.getString().toString();
            } else if (valueObject.isName()) {
                value = valueObject.getName().getText();
            } else {
                throw new ArgumentException3("Unsupported type of value");
            }
            boolean exists = false;
            if (getDocument().getForm().getType() == FormType.Dynamic) {
                exists = getDocument().getForm().getXFA().getFieldTemplate(partialName) != null;
            } else {
                exists = field != null;
            }
            // Every value is recorded, whether or not it was found.
            importResults.addItem(new FormImportResult(partialName, exists ? 0 : 1));
            if (field != null) {
                if (TypeHelper.isInstance(field, CheckboxField.class) && field.size() == 0) {
                    TypeHelper.cast(field, CheckboxField.class).setChecked(StringHelper.equals(value,
                            TypeHelper.cast(field, CheckboxField.class).getOnState()));

                } else {
                    field.setValue(value);
                }
            } else if (getDocument().getForm().hasXfa()) {
                getDocument().getForm().getXFA().set_Item(partialName, value);
            }
        }
    }

    /**
     * T may be a string or a name. Kids recurse with the matched field, so lookups stay within
     * that branch. A leaf without V is skipped and gets no result entry.
     */
    private void importAcroFieldTree(PdfArray3 kidsArray, Iterable<WidgetAnnotation> fieldList,
                                     String baseName) {
        for (PdfObject2 kidsObject : kidsArray) {
            IPdfDictionary kidDict = kidsObject.getDictionary();
            PdfObject2 tObject = kidDict.findEntry("T");
            String tString = tObject.isString() ? tObject.getString().toString() : tObject.getName().getValue();
            String newBaseName = null;
            if (baseName == null) {
                newBaseName = tString;
            } else {
                newBaseName = StringHelper.concat(new String[]{baseName, ".", tString});
            }
            Field field = findFieldByName(fieldList, tString);
            if (kidDict.hasEntry("Kids")) {
                importAcroFieldTree(kidDict.findEntry("Kids").getArray(), field, newBaseName);
            } else if (kidDict.hasEntry("V")) {
                importAcroFieldValue(kidDict, field, newBaseName);
            }
        }
    }

    /**
     * Returns the first template node anywhere whose name attribute equals name. Forms without XFA
     * give null.
     */
    XmlNode findTemplateNodeByName(String name) {
        if (getDocument().getForm().hasXfa()) {
            return getDocument().getForm().getXFA().getTemplate()
                    .selectSingleNode(StringHelper.format("//*[@name='{0}']", new Object[]{name}));
        }
        return null;
    }

    /**
     * Binds the tpl prefix to the XFA template namespace used by the caption lookup.
     */
    private XmlNamespaceManager createXfaTemplateNamespaces() {
        XmlNamespaceManager nsmgr = new XmlNamespaceManager(document.getForm().getXFA().getTemplate().getOwnerDocument().getNameTable());
        nsmgr.addNamespace("tpl", "http://www.xfa.org/schema/xfa-template/2.6/");
        return nsmgr;
    }

    /**
     * Binds the data prefix to the XFA data namespace used by findDatasetNode.
     */
    private XmlNamespaceManager createXfaDataNamespaces() {
        XmlNamespaceManager nsmgr = new XmlNamespaceManager(document.getForm().getXFA().getDatasets().getOwnerDocument().getNameTable());
        nsmgr.addNamespace("data", "http://www.xfa.org/schema/xfa-data/1.0/");
        return nsmgr;
    }

    private GenericList<Integer> skipFirst(GenericList<Integer> list) {
        GenericList<Integer> result = new GenericList<Integer>();
        for (int i = 1; i < list.size(); i++) {
            result.addItem(list.get_Item(i));
        }
        return result;
    }

    /**
     * Returns null when the form has no XFA model, so callers can test for a template without
     * checking the form type.
     */
    private XmlNode getXfaFieldTemplate(String fieldName) {
        if (document.getForm().getXFA() == null) {
            return null;
        }
        return document.getForm().getXFA().getFieldTemplate(fieldName);
    }

    // turns "a[0].b[1]" into an XPath over the dataset nodes
    private XmlNode findDatasetNode(String fieldName) {
        String path = StringHelper.EMPTY;
        for (String part : StringHelper.split(fieldName, new char[]{'.'})) {
            int bracket = StringHelper.indexOfChar(part, '[');
            int index = 0;
            String nodeName = part;
            if (bracket != -1) {
                nodeName = StringHelper.substring(part, 0, bracket);
                bracket++;
                String digits = StringHelper.EMPTY;
                // Digits up to the closing bracket are collected, and other characters are
                // skipped.
                for (; bracket < part.length(); bracket++) {
                    char ch = part.charAt(bracket);
                    if (ch >= '0' && ch <= '9') {
                        digits = StringHelper.appendChar(digits, ch);
                    }
                    if (ch == ']') {
                        break;
                    }
                }
                index = Convert2.toInt32(digits);
            }
            path = StringHelper.concat(path, StringHelper.format("/*[local-name() = '{0}'][{1}]",
                    new Object[]{nodeName, Integer.valueOf(index + 1)}));
        }
        String xpath = StringHelper.concat(new String[]{"/", path});
        XmlNamespaceManager nsmgr = createXfaDataNamespaces();
        return getDocument().getForm().getXFA().getDatasets().selectSingleNode(xpath, nsmgr);
    }

    /**
     * Looks up key in a number tree. An intermediate node descends into the kid whose limits
     * contain the key. A leaf indexes its nums array by the key minus its low limit, so limits 10
     * to 14 and key 12 give nums[2]. A leaf without limits covers 0 up to its length minus one.
     */
    private PdfIndirectObject findParentTreeEntry(NumberTreeNode node, int key) {
        if (node.getKids() != null) {
            for (NumberTreeNode kid : node.getKids()) {
                int low = kid.getLimits().get(0).getNumber().intValue();
                int high = kid.getLimits().get(1).getNumber().intValue();
                if (key >= low && key <= high) {
                    return findParentTreeEntry(kid, key);
                }
            }
        } else {
            int low = 0;
            int high = node.getNums().length - 1;
            if (node.getLimits() != null) {
                low = node.getLimits().get(0).getNumber().intValue();
                high = node.getLimits().get(1).getNumber().intValue();
            }
            if (key >= low && key <= high && key - low < node.getNums().length) {
                return node.getNums()[key - low].getValue().getIndirectObject();
            }
        }
        // Returns null when no kid's range or leaf entry covers the key.
        return null;
    }

    /**
     * Resolves a StructParent key through the ParentTree of the catalog's structure tree. Returns
     * null when there is no structure tree, no ParentTree or no entry for the key.
     */
    private IPdfDictionary findStructParent(int key) {
        IPdfDictionary result = null;
        if (getDocument().getEngineDoc().getCatalog().getStructTreeRoot() != null) {
            IPdfDictionary structTreeRoot = getDocument().getEngineDoc().getCatalog().getStructTreeRoot().getDictionary();
            if (structTreeRoot != null && structTreeRoot.hasEntry("ParentTree")) {
                PdfIndirectObject entry = findParentTreeEntry(
                        new NumberTreeRoot(structTreeRoot.findEntry("ParentTree").getIndirectObject()), key);
                if (entry != null) {
                    result = entry.getDictionary();
                }
            }
        }
        return result;
    }

    // marked content id of the first kid of the structure parent
    private PdfNumber findCaptionStructNode(int key) {
        IPdfDictionary structParent = findStructParent(key);
        if (structParent != null && structParent.hasEntry("P")) {
            IPdfDictionary parent = structParent.findEntry("P").getDictionary();
            // Only a K array is followed, and only its first kid; that kid's own K is the number
            // returned.
            if (parent.hasEntry("K") && parent.findEntry("K").isArray()) {
                IPdfDictionary kid = parent.findEntry("K").getArray().get(0).getDictionary();
                if (kid != null && kid.hasEntry("K")) {
                    return kid.findEntry("K").getNumber();
                }
            }
        }
        return null;
    }

    // operators of the "Caption" marked content sequence with the given MCID
    private GenericList<Operator> collectCaptionOperators(OperatorCollection collection, int mcid) {
        GenericList<Operator> result = new GenericList<Operator>();
        int depth = 0;
        boolean collecting = false;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Operator operator = (Operator) iterator.next();
            // The sequence starts at a BDC tagged Caption whose property dictionary has a numeric
            // MCID equal to mcid.
            if (!collecting && operator instanceof BDC && operator.getCommand().getOperandCount() >= 2
                    && operator.getCommand().getOperand(0).getValue() instanceof IPdfName
                    && operator.getCommand().getOperand(1).getValue() instanceof IPdfDictionary) {
                String tag = TypeHelper.cast(operator.getCommand().getOperand(0).getValue(), IPdfName.class).getName();
                IPdfDictionary properties = TypeHelper.cast(operator.getCommand().getOperand(1).getValue(),
                        IPdfDictionary.class);
                if (properties.hasEntry("MCID") && properties.findEntry("MCID").isNumber()
                        && StringHelper.equals(tag, "Caption")
                        && properties.findEntry("MCID").getNumber().intValue() == mcid) {
                    collecting = true;
                }
            }
            if (!collecting) {
                continue;
            }
            // Every operator from the opening BDC to its matching EMC is returned, both ends
            // included. Nested BDC and BMC raise the depth: BDC, Tj, BMC, EMC, EMC takes the depth
            // through 1, 2, 1 and 0 and stops at the last EMC.
            result.addItem(operator);
            if (operator instanceof BDC || operator instanceof BMC) {
                depth++;
                continue;
            }
            if (operator instanceof EMC && --depth == 0) {
                break;
            }
        }
        return result;
    }

    void importXmlIgnoringTemplate(Stream xmlStream, boolean ignoreFormTemplateChanges) {
        importXmlData(xmlStream);
    }

    @Override
    public void importXml(InputStream inputXmlStream, boolean IgnoreFormTemplateChanges) {
        importXmlIgnoringTemplate(Stream.fromJava(inputXmlStream), IgnoreFormTemplateChanges);
    }

    @Override
    @SuppressWarnings("PMD.UnusedFormalParameter")
    public boolean fillField(String fieldName, String value, boolean fitFontSize) {
        return fillField(fieldName, value);
    }


    @Override
    public int getContentDisposition() {
        return contentDisposition;
    }

    @Override
    public void setContentDisposition(int contentDisposition) {
        this.contentDisposition = contentDisposition;
    }


    @Override
    public SaveOptions getSaveOptions() {
        return saveOptions;
    }

    @Override
    public void setSaveOptions(SaveOptions saveOptions) {
        this.saveOptions = saveOptions;
    }

    @Override
    public String getAttachmentName() {
        return attachmentName;
    }

    @Override
    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }
}
