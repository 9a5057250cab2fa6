/*
 * Implements a push-button form field: it keeps button captions and icons in the field's MK
 * dictionary and edits the matching appearance forms so they show them. The caption setters write
 * MK first and then patch the text operators of the normal, rollover or down form. The icon
 * setters swap the MK entry, and the normal icon is also registered and drawn in the normal form.
 * Images are encoded to JPEG, placed with a computed rectangle and drawn into the N and D forms of
 * the field or of each child widget. buildAppearanceOperators produces the background, border and
 * caption operators, and configureAppearance uses them to rebuild the down ("D") form.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetDash;
import com.belvovio.parser.internal.c.a.p.operators.SetGray;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Represents button field of PDF document.
 */
public class ButtonField extends Field {
    /**
     * Receives exceptions raised while encoding images and while measuring caption text, logged at
     * INFO level.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ButtonField.class.getName());

    /*Returns the value stored under [key] in the MK dictionary, or null if there is none.*/
    private String getMkValue(String key) {
        // A missing MK entry and a null cast result both give null; when MK is a dictionary,
        // EngineDictReader.readString decides what a missing key returns.
        if (getEngineDict().containsKey("MK")) {
            //get MK from dictionary
            PdfDictionary2 mk = TypeHelper.cast(getEngineDict().get("MK"), PdfDictionary2.class);
            if (mk != null)
                return EngineDictReader.readString(mk, key);
            else
                return null;
        } else {
            return null;
        }
    }

    /*Stores the [value] under [key] in the MK dictionary.*/
    private void setMkValue(String key, String value) {
        // The MK dictionary is ensured before it is read, so the lookup below can find it on a
        // field that had none; the string is stored wrapped in a PdfStreamObject tied to this
        // field's engine object.
        Characteristics.ensureCharacteristics(getEngineObj());
        //get MK from dictionary
        PdfDictionary2 mk = TypeHelper.cast(getEngineDict().get("MK"), PdfDictionary2.class);
        if (mk != null)
            mk.put(key, new PdfStreamObject(TypeHelper.cast(getEngineObj(), FontMetrics2.class), value));
    }

    /*Returns the icon stored under [key] in the MK dictionary, or null if there is none.*/
    private XForm getMkIcon(String key) {
        // An icon is returned only when the entry is a PdfObject; each call wraps it in a new
        // XForm.
        if (getEngineDict().containsKey("MK")) {
            PdfDictionary2 mk = TypeHelper.cast(getEngineDict().get("MK"), PdfDictionary2.class);
            if (mk != null && mk.containsKey(key) && (mk.get(key) instanceof PdfObject))
                return new XForm(TypeHelper.cast(mk.get(key), PdfObject.class));
            else
                return null;
        } else {
            return null;
        }
    }

    /*Replaces [oldIcon] with [newIcon] under [key] in the MK dictionary.*/
    private void applyIcon(XForm oldIcon, String key, XForm newIcon) {
        // The replaced icon's object is removed from the collection, so it is not left behind once
        // MK points at the new one.
        if (oldIcon != null)
            getEngineObj().getObjectCollection().remove(oldIcon.getEngineObj());
        Characteristics.ensureCharacteristics(getEngineObj());

        PdfDictionary2 mk = TypeHelper.cast(getEngineDict().get("MK"), PdfDictionary2.class);
        if (mk != null)
            mk.put(key, newIcon.getEngineObj());

        // Only the normal icon ("I") is drawn into the N appearance; "RI" and "IX" are only stored
        // in MK.
        if ("I".equals(key)) {
            int index = 0;
            String name = "";
            // find the first free form name
            while (getStates().get_Item("N").getResources().getForms().get_Item(name = StringHelper.format("FRM{0}", Integer.valueOf(index++))) != null)
                ;
            newIcon.setName(name);
            getStates().get_Item("N").getResources().getForms().add(newIcon);
            // The draw is inserted at index 1 by default, or at the first BT operator so the icon
            // is painted before the text; GSave/GRestore keep the translation from affecting the
            // operators that follow.
            int startOp = 1;
            OperatorSelector selector = new OperatorSelector(new BT());
            getStates().get_Item("N").getContents().accept(selector);
            if (selector.getSelected().size() > 0)
                startOp = TypeHelper.cast(selector.getSelected().get(0), Operator.class).getIndex();
            getStates().get_Item("N").getContents().insert(startOp,
                    new Operator[]{new GSave(), new ConcatenateMatrix(1, 0, 0, 1, 31.9, 15.2),
                            new Do(name), new GRestore()});
        }
        // Every icon change sets the caption position to 2, whichever key was replaced.
        setICPosition(2);
    }

    /*Applies the [caption] to the appearance state [key] (normal, rollover and down)*/
    private void applyCaption(String key, String caption) {
        // A missing state form is created empty, after the appearance states themselves are
        // ensured.
        if (getStates().get_Item(key) == null) {
            ensureAppearanceStates();
            getStates().set_Item(key, XForm.createNewForm(TypeHelper.cast(getEngineObj(), FontMetrics2.class)));
        }

        XForm normalForm = TypeHelper.cast(getStates().get_Item("N"), XForm.class);
        if (normalForm != null) {
            // An empty target form is filled from the normal form: dictionary entries it lacks are
            // copied and existing ones kept, then the normal form's operators are copied in order.
            if ((TypeHelper.cast(getStates().get_Item(key), XForm.class)).getContents().size() == 0) {
                Iterator iterator = normalForm.getEngineObj().getDictionary().getKeys().iterator();
                while (iterator.hasNext()) {
                    String objKey = (String) iterator.next();
                    if (!(TypeHelper.cast(getStates().get_Item(key), XForm.class)).getEngineObj().getDictionary().containsKey(objKey)) {
                        (TypeHelper.cast(getStates().get_Item(key), XForm.class)).getEngineObj().getDictionary().add(objKey, normalForm.getEngineObj().getDictionary().get(objKey));
                    }
                }
                int index = 0;
                Operator[] newOps = new Operator[normalForm.getContents().size()];
                for (Object op : normalForm.getContents()) {
                    // Each ShowText becomes a new operator with the caption and the same index, so
                    // it keeps its place; other operators are the same objects as in the normal
                    // form.
                    if (op instanceof ShowText) {
                        ShowText set = new ShowText(caption);
                        set.setIndex(((Operator) op).getIndex());
                        newOps[index++] = set;
                    } else {
                        newOps[index++] = (Operator) op;
                    }
                }
                (TypeHelper.cast(getStates().get_Item(key), XForm.class)).getContents().add(newOps);
            } else {
                // A form that already has content keeps it, and only its first ShowText gets the
                // caption; with no ShowText nothing changes.
                OperatorSelector selector = new OperatorSelector(new ShowText());
                (TypeHelper.cast(getStates().get_Item(key), XForm.class)).getContents().accept(selector);
                Object set = selector.getSelected().size() > 0 ? selector.getSelected().get(0) : null;
                if (set != null) {
                    ShowText set2 = new ShowText(caption);
                    set2.setIndex(((ShowText) set).getIndex());
                    (TypeHelper.cast(getStates().get_Item(key), XForm.class)).getContents().replace(new Operator[]{set2});
                }
            }
        }
    }

    /**
     * Gets the caption of button on normal state.
     *
     * @return Captions value.
     */
    public String getNormalCaption() {
        return getMkValue("CA");
    }

    /**
     * Sets the caption of button on normal state.
     *
     * @param value Captions value.
     */
    public void setNormalCaption(String value) {
        // MK is written first, then the N form is patched, then the appearances are regenerated;
        // only the normal caption setter calls updateAppearances.
        setMkValue("CA", value);
        applyCaption("N", value);
        updateAppearances();
    }

    /**
     * Gets the caption of button on rollover state.
     *
     * @return Captions value.
     */
    public String getRolloverCaption() {
        return getMkValue("RC");
    }

    /**
     * Sets the caption of button on rollover state.
     *
     * @param value Captions value.
     */
    public void setRolloverCaption(String value) {
        setMkValue("RC", value);
        // The rollover caption only updates MK and the "R" form, with no appearance regeneration.
        applyCaption("R", value);
    }

    /**
     * Gets the caption of button on down state.
     *
     * @return Captions value.
     */
    public String getAlternateCaption() {
        return getMkValue("AC");
    }

    /**
     * Sets the caption of button on down state.
     *
     * @param value Captions value.
     */
    public void setAlternateCaption(String value) {
        setMkValue("AC", value);
        // The down caption goes to MK "AC" and the "D" form, likewise without regenerating the
        // appearances.
        applyCaption("D", value);
    }

    /**
     * Gets the icon of button on normal state.
     *
     * @return Icons value.
     */
    public XForm getNormalIcon() {
        return getMkIcon("I");
    }

    /**
     * Sets the icon of button on normal state.
     *
     * @param value Icons value.
     */
    public void setNormalIcon(XForm value) {
        // The current icon is read first so applyIcon can remove its object before storing the new
        // one.
        applyIcon(getNormalIcon(), "I", value);
    }

    /**
     * Gets the icon of button on rollover state.
     *
     * @return Icons value.
     */
    public XForm getRolloverIcon() {
        return getMkIcon("RI");
    }

    /**
     * Sets the icon of button on rollover state.
     *
     * @param value Icons value.
     */
    public void setRolloverIcon(XForm value) {
        applyIcon(getRolloverIcon(), "RI", value);
    }

    /**
     * Gets the icon of button on down state.
     *
     * @return Icons value.
     */
    public XForm getAlternateIcon() {
        return getMkIcon("IX");
    }

    /**
     * Sets the icon of button on down state.
     *
     * @param value Icons value.
     */
    public void setAlternateIcon(XForm value) {
        applyIcon(getAlternateIcon(), "IX", value);
    }

    /**
     * Gets the icon fit settings of the button.
     *
     * @return Icon fit settings.
     */
    public IconFit getIconFit() {
        // Each call builds a fresh IconFit over this field's engine object.
        return new IconFit(this.getEngineObj());
    }

    /**
     * Gets the position of the caption relative to the icon.
     *
     * @return Caption position value.
     */
    public int getICPosition() {
        // A field without MK reports 0 and is not changed by reading.
        if (getEngineDict().containsKey("MK") == false)
            return 0;

        // A missing TP entry reads as 0 before decoding.
        return decodeIcPosition(EngineDictReader.readInt(
                getEngineDict().get("MK").getDictionary(), "TP", 0));
    }

    /**
     * Sets the position of the caption relative to the icon.
     *
     * @param value Caption position value.
     */
    public void setICPosition(int value) {
        // MK is ensured first, so the setter also works on a field that had no MK dictionary; the
        // position is stored as a PdfReal.
        Characteristics.ensureCharacteristics(getEngineObj());
        getEngineDict().get("MK").getDictionary().put("TP", new PdfReal(encodeIcPosition(value)));
    }

    /**
     * Initializes a ButtonField on top of an existing engine object.
     *
     * @param engineObj Engine object of the field.
     * @param document  Parent document.
     */
    ButtonField(PdfObject engineObj, IDocument document) {
        // Wraps an existing engine object, so no dictionary entries are initialized here.
        super(engineObj, document);
    }

    /**
     * Initializes a new instance of the ButtonField class.
     */
    public ButtonField() {
    }

    /**
     * Scales the image proportionally and sets the coordinates of image. Coordinates are related to area.
     *
     * @param width  Width of input image.
     * @param height Height of input image.
     * @return Array of size 4: x and y offsets, width and height of the image
     * fitted into the button size.
     */
    private double[] computeFitRect(double width, double height) {
        double[] arr = {0, 0, 0, 0};
        double factorX = 0;
        double factorY = 0;
        double imageX = 0;
        double imageY = 0;
        Rectangle rect = getRectangle(true);

        // Zero or negative sizes for the image or the field give {0,0,0,0}, so the image is drawn
        // with no size.
        if (height <= 0 || rect.getHeight() <= 0 || width <= 0 || rect.getWidth() <= 0) {
            return arr;
        }

        double imageratio = width / height;
        double maxX = rect.getWidth();
        double maxY = rect.getHeight();
        double srcratio = maxX / maxY;

        // For a 200×100 image in a 100×100 field, ratio 2 > 1, so the width is 100 and the height
        // is 100/2 = 50; a 50×100 image instead gets height 100 and width 100×0.5 = 50.
        if (imageratio > srcratio) {
            factorY = rect.getWidth();
            factorX = factorY / imageratio;
        } else {
            factorX = rect.getHeight();
            factorY = factorX * imageratio;
        }

        // The leftover space is split evenly: the 100×50 case gives x = 0, y = (100−50)/2 = 25, so
        // the array is {0,25,100,50}.
        imageX = (rect.getWidth() - factorY) / 2;
        imageY = (rect.getHeight() - factorX) / 2;
        arr[0] = imageX;
        arr[1] = imageY;
        // factorY holds the fitted width and factorX the fitted height, so they go to slots 2 and
        // 3 in that order.
        arr[2] = factorY;
        arr[3] = factorX;
        return arr;
    }

    /**
     * Adds an image to ButtonField. Image will be placed into center of the button.
     *
     * @param image <code>BufferedImage</code> image.
     */
    public void addImage(BufferedImage image) {
        addImage(image, false);
    }

    /**
     * Adds an image to ButtonField. Image will be placed into center of the button.
     *
     * @param image Image object.
     */
    void applyImage(ImageBase image) {
        // The image is encoded as JPEG into memory and rewound, then placed in fit mode; it is
        // disposed afterwards, so the caller must not use it again.
        MemoryStream2 data = new MemoryStream2();
        image.saveAs(data, ImageFormat2.getJpeg());
        data.setPosition(0);
        applyImageData(data, false, image.getWidth(), image.getHeight());
        image.dispose();
        data.close();
    }

    /**
     * Adds an image to ButtonField.
     *
     * @param image    <code>BufferedImage</code> image.
     * @param fillArea Determines whether image must fill the field area (field's box).
     */
    public void addImage(BufferedImage image, boolean fillArea) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            // ImageIO.write returns false when no writer accepts this image for "jpg"; the Bitmap3
            // route then produces the JPEG instead.
            if (!ImageIO.write(image, "jpg", memoryStream.toOutputStream())) {
                Bitmap3 bmp = Bitmap3.fromBufferedImage(image);
                bmp.saveAs(memoryStream, ImageFormat2.getJpeg());
                bmp.dispose();
            }
            // The stream is rewound so the bytes are read from the start.
            memoryStream.setPosition(0);
        } catch (IOException e) {
            LOG.log(Level.INFO, "Exception occur", e);
            // The IOException is rethrown unchecked with only its message.
            throw new RuntimeException(e.getMessage());
        }

        // The encoded bytes are drawn into the forms, then the memory stream is closed.
        applyImageData(memoryStream, fillArea, image.getWidth(), image.getHeight());
        memoryStream.close();
    }

    /**
     * Adds an image to ButtonField. Image will be placed into center of the button.
     *
     * @param data   {@link MemoryStream2} with image data.
     * @param fill   Determines whether image must fill the field area (field's box).
     * @param width  Width of input image
     * @param height Height of input image
     */
    void applyImageData(MemoryStream2 data, boolean fill, int width, int height) {
        double[] rect = null;
        Rectangle oldSize = getRectangle(true);
        // Fill mode stretches the image over the whole field, ignoring its aspect ratio; otherwise
        // computeFitRect keeps the ratio and centers it.
        if (fill) {
            rect = new double[]{0, 0, oldSize.getWidth(), oldSize.getHeight()};
        } else {
            rect = computeFitRect(width, height);
        }

        // With Kids, each widget annotation's N and D forms get the image; otherwise the field's
        // own N and D forms do.
        if (getEngineDict().containsKey("Kids")) {
            for (WidgetAnnotation annotation : this) {
                // A new ByteArrayInputStream is made for each form because adding the image reads
                // the stream.
                appendImageStream(getAppearanceForm("N", annotation), new ByteArrayInputStream(data.toArray()), rect);
                appendImageStream(getAppearanceForm("D", annotation), new ByteArrayInputStream(data.toArray()), rect);
            }
        } else {
            XForm form = getAppearanceForm("N", this);
            appendImageStream(form, new ByteArrayInputStream(data.toArray()), rect);
            form = getAppearanceForm("D", this);
            appendImageStream(form, new ByteArrayInputStream(data.toArray()), rect);
        }
    }

    /* Maps the stored TP [value] to a caption position; unknown values map to 0.*/
    private int decodeIcPosition(int value) {
        // Values 0 to 6 pass through unchanged and any other value becomes 0; for example a stored
        // 9 reads as 0.
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            default:
                return 0;
        }
    }

    @Override
    void configureAppearance(Annotation dest) {
        // The rebuild is bracketed by start and end operation calls, and the finally block makes
        // sure the end runs even if building throws.
        Document.startOperation();
        try {
            super.configureAppearance(dest);
            AppearanceDictionary appearance = dest.getAppearance();

            // An existing down form is reused; a new one is created only when the appearance has
            // none.
            XForm form = appearance.get_Item("D");
            if (form == null) {
                form = XForm.createNewForm(this.getEngineObj());
                appearance.set_Item("D", form);
            }

            // "Helv" is mapped to Helvetica in the form's resources, so the default font name used
            // by buildAppearanceOperators resolves there.
            form.getResources().getFonts().add("Helv", "Helvetica");
            // The box starts at the origin with the field's size and an identity matrix; clearing
            // first makes repeated calls replace the content instead of stacking it.
            form.setBBox(new Rectangle(0, 0, getRect().getWidth(), getRect().getHeight()));
            form.setMatrix(new Matrix());
            form.getContents().clear();
            form.getContents().add(buildAppearanceOperators(new Annotation.AnnotationState2("D"), dest));
        } finally {
            Document.endOperation();
        }
    }

    @Override
    void initializeDictionary(FontMetrics2 container) {
        super.initializeDictionary(container);
        // In PDF terms this makes a button field (Btn) with field flag 65536, the pushbutton bit,
        // annotation flag 4 (print) and push highlighting (H = P).
        getEngineDict().add("FT", new PdfName("Btn"));
        getEngineDict().add("Ff", new PdfReal(65536.0));
        getEngineDict().add("F", new PdfReal(4.0));
        getEngineDict().add("H", new PdfName("P"));
    }

    /**
     * Scales the red, green and blue channels by factor with truncation and keeps alpha;
     * (200,100,50) at 0.85 becomes (170,85,42). The result must stay within 0–255, and the callers
     * here pass 0.85 or 0.5.
     */
    private java.awt.Color scaleColor(java.awt.Color color, double factor) {
        return new java.awt.Color(
                (int) ((color.getRed() & 0xFF) * factor),
                (int) ((color.getGreen() & 0xFF) * factor),
                (int) ((color.getBlue() & 0xFF) * factor),
                (int) (color.getAlpha() & 0xFF));
    }

    @Override
    boolean hasCustomAppearance() {
        // Always true for buttons, so their appearance comes from buildAppearanceOperators.
        return true;
    }

    @Override
    List<Operator> buildAppearanceOperators(Annotation.AnnotationState2 state, Annotation dest) {
        // The caption falls back to the field value when it is null or empty, and then to an empty
        // string.
        String text = getNormalCaption();
        if (text == null || StringHelper.isEqual(text, StringHelper.EMPTY))
            text = getValue();
        if (text == null)
            text = StringHelper.EMPTY;

        // The font size is half the field height, capped at 14: a 20-unit-high button gets 10, a
        // 40-unit one gets 14.
        double fontSize = (getRect().getHeight() / 2);
        if (fontSize > 14)
            fontSize = 14;

        String fontName = "Helv";
        // A default appearance overrides the size only when it is positive and the font name only
        // when it is non-empty and non-null.
        if (getDefaultAppearance() != null) {
            if (getDefaultAppearance().getFontSize() > 0)
                fontSize = getDefaultAppearance().getFontSize();
            if (StringHelper.isEqual(getDefaultAppearance().getFontName(), StringHelper.EMPTY) == false &&
                    getDefaultAppearance().getFontName() != null)
                fontName = getDefaultAppearance().getFontName();
        }

        List<Operator> buffer = new ArrayList<Operator>();

        // The background is white unless the characteristics background has a nonzero alpha.
        java.awt.Color bg = Color2.getPalette().getDefaultPalette().getWhite();
        if ((getCharacteristics().getBackground().getAlpha() & 0x000000FF) != 0)
            bg = getCharacteristics().getBackground();
        java.awt.Color border = java.awt.Color.BLACK;
        java.awt.Color lightCol = java.awt.Color.WHITE;
        java.awt.Color darkCol = getCharacteristics().getBorder();
        java.awt.Color textCol = java.awt.Color.BLACK;

        if ((getCharacteristics().getBorder().getAlpha() & 0x000000FF) != 0)
        {
            scaleColor(scaleColor(darkCol, 0.85), 0.5);
        }

        if (getColor() != null) {
            textCol = getColor().toRgb();
        }

        // The down state darkens the background and text by 0.85; white 255 becomes 216.
        if ("D".equals(state.getState())) {
            bg = scaleColor(bg, 0.85);
            textCol = scaleColor(textCol, 0.85);
        }

        // The whole field is filled with the background first, so the border and text paint over
        // it.
        buffer.add(new SetRGBColor(bg));
        buffer.add(new Re(0, 0, getRect().getWidth(), getRect().getHeight()));
        buffer.add(new Fill());

        if (getBorder() != null) {
            // Border style codes 0 to 4 each draw something; any other value draws no border.
            switch (getBorder().getStyle()) {
                case 0: {
                    buffer.add(new SetRGBColorStroke(darkCol));
                    buffer.add(new SetLineWidth(getBorder().getWidth()));
                    // The rectangle is inset by half the line width, so the stroke centered on it
                    // ends at the field edge: width 2 on a 100×20 field gives (1,1,98,18).
                    buffer.add(new Re(
                            getBorder().getWidth() / 2,
                            getBorder().getWidth() / 2,
                            getRect().getWidth() - getBorder().getWidth(),
                            getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new ClosePathStroke());
                    break;
                }
                case 1: {
                    buffer.add(new SetRGBColorStroke(darkCol));
                    buffer.add(new SetLineWidth(getBorder().getWidth()));
                    // Dash array [3] with phase 0 gives 3-unit dashes and 3-unit gaps.
                    buffer.add(new SetDash(new int[]{3}, 0));
                    buffer.add(new Re(
                            getBorder().getWidth() / 2,
                            getBorder().getWidth() / 2,
                            getRect().getWidth() - getBorder().getWidth(),
                            getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new Stroke());
                    break;
                }
                case 2: {
                    // The band along the left and top edges, between the lines at w and 2w from
                    // the border, is filled with gray 1 (white).
                    buffer.add(new SetGray(1));
                    buffer.add(new MoveTo(getBorder().getWidth(), getBorder().getWidth()));
                    buffer.add(new LineTo(getBorder().getWidth(), getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth(), getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth() * 2, getRect().getHeight() - getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getBorder().getWidth() * 2, getRect().getHeight() - getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getBorder().getWidth() * 2, getBorder().getWidth() * 2));
                    buffer.add(new Fill());

                    // The band along the right and bottom edges is filled with the background
                    // darkened by 0.85, then the outline is stroked over both bands.
                    java.awt.Color col = scaleColor(bg, 0.85);
                    buffer.add(new SetRGBColor(col));
                    buffer.add(new MoveTo(getRect().getWidth() - getBorder().getWidth(), getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth(), getBorder().getWidth()));
                    buffer.add(new LineTo(getBorder().getWidth(), getBorder().getWidth()));
                    buffer.add(new LineTo(getBorder().getWidth() * 2, getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth() * 2, getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth() * 2, getRect().getHeight() - getBorder().getWidth() * 2));
                    buffer.add(new Fill());

                    buffer.add(new SetRGBColorStroke(darkCol));
                    buffer.add(new SetLineWidth(getBorder().getWidth()));
                    buffer.add(new Re(
                            getBorder().getWidth() / 2,
                            getBorder().getWidth() / 2,
                            getRect().getWidth() - getBorder().getWidth(),
                            getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new ClosePathStroke());
                    break;
                }
                case 3: {
                    // Same two bands as the case above, but shaded with the system gray at 0.5
                    // (left and top) and 0.85 (right and bottom).
                    buffer.add(new SetRGBColor(scaleColor(Color2.getSystemPalette().getGray(), 0.5)));
                    buffer.add(new MoveTo(getBorder().getWidth(), getBorder().getWidth()));
                    buffer.add(new LineTo(getBorder().getWidth(), getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth(), getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth() * 2, getRect().getHeight() - getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getBorder().getWidth() * 2, getRect().getHeight() - getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getBorder().getWidth() * 2, getBorder().getWidth() * 2));
                    buffer.add(new Fill());

                    java.awt.Color col = scaleColor(Color2.getSystemPalette().getGray(), 0.85);
                    buffer.add(new SetRGBColor(col));
                    buffer.add(new MoveTo(getRect().getWidth() - getBorder().getWidth(), getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth(), getBorder().getWidth()));
                    buffer.add(new LineTo(getBorder().getWidth(), getBorder().getWidth()));
                    buffer.add(new LineTo(getBorder().getWidth() * 2, getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth() * 2, getBorder().getWidth() * 2));
                    buffer.add(new LineTo(getRect().getWidth() - getBorder().getWidth() * 2, getRect().getHeight() - getBorder().getWidth() * 2));
                    buffer.add(new Fill());

                    buffer.add(new SetRGBColorStroke(darkCol));
                    buffer.add(new SetLineWidth(getBorder().getWidth()));
                    buffer.add(new Re(
                            getBorder().getWidth() / 2,
                            getBorder().getWidth() / 2,
                            getRect().getWidth() - getBorder().getWidth(),
                            getRect().getHeight() - getBorder().getWidth()));
                    buffer.add(new Stroke());
                    break;
                }
                case 4: {
                    buffer.add(new SetRGBColorStroke(darkCol));
                    buffer.add(new SetLineWidth(getBorder().getWidth()));
                    // A single line across the full width at height w/2, so its lower edge lies on
                    // the field bottom.
                    buffer.add(new MoveTo(0, getBorder().getWidth() / 2));
                    buffer.add(new LineTo(getRect().getWidth(), getBorder().getWidth() / 2));
                    buffer.add(new ClosePathStroke());
                    break;
                }
            }
        }

        double x;
        double y;

        // The text baseline is centered vertically: height 20 and font size 10 give y = 1 +
        // (20−10−2)/2 = 5.
        y = 1 + ((getRect().getHeight() - fontSize - 2) / 2);
        x = 2;
        // When no font is found, width minus height serves as the text width used for alignment.
        double w = getRect().getWidth() - getRect().getHeight();

        // look up the font to measure the caption width
        Font f = null;
        // The font is looked up first in the current state's form resources, then in the form's
        // default resources.
        if (getStates() != null) {
            FontCollection dr = getStates().get_Item(state.getState()).getResources().getFonts();
            if (!(dr == null) && dr.contains(fontName))
                f = dr.get_Item(fontName);
            else if (formHolder.getForm().getDefaultResources() != null && formHolder.getForm().getDefaultResources().getFonts().contains(fontName))
                f = formHolder.getForm().getDefaultResources().getFonts().get_Item(fontName);
        }

        if (f != null) {
            try {
                // If measuring fails, the failure is logged and the fallback width stays in use.
                w = f.getIPdfFont().measureString(text, fontSize);
            } catch (Exception e) {
                LOG.log(Level.INFO, "Exception occur", e);
            }
        }

        double offset = 0;
        if (getBorder() != null) {
            offset = getBorder().getWidth();
        }

        TextAlignment alignment = TextAlignment.Center;
        // Without a Q entry the text is centered.
        if (getEngineDict().containsKey("Q"))
            alignment = getAlignment();
        switch (alignment) {
            // Left alignment leaves twice the border width plus one unit.
            case Left: {
                x = (offset * 2) + 1;
                break;
            }
            case Center: {
                // Center: width 100 and text width 40 give x = 1 + (100−40−2)/2 = 30.
                x = 1 + ((getRect().getWidth() - w - 2) / 2);
                break;
            }
            case Right: {
                // Right: width 100, border 1 and text 40 give x = 100−1−40−1 = 58.
                x = getRect().getWidth() - offset - w - 1;
                break;
            }
        }

        // In the down state the text is moved one unit right and one unit down.
        if ("D".equals(state.getState())) {
            x += 1;
            y -= 1;
        }

        // The text is drawn last, between BT and ET, in the chosen color, font and position.
        buffer.add(new BT());
        buffer.add(new SetRGBColor(textCol));
        buffer.add(new SelectFont(fontName, fontSize));
        buffer.add(new MoveTextPosition(x, y));
        buffer.add(new ShowText(text));
        buffer.add(new ET());

        return buffer;
    }

    /**
     * Initializes a new instance of the ButtonField class.
     *
     * @param page Parent <code>Page</code> object.
     * @param rect Button field's bounds.
     */
    public ButtonField(Page page, Rectangle rect) {
        super(page, rect);
    }

    /**
     * Initializes a new instance of the ButtonField class.
     *
     * @param doc  Parent <code>Document</code> object (for hierarchical field).
     * @param rect Button field's bounds.
     */
    public ButtonField(IDocument doc, Rectangle rect) {
        super(doc, rect);
    }

    /* Maps a caption position to the stored TP value; unknown values map to 0.*/
    private int encodeIcPosition(int value) {
        // Caption positions 0 to 6 are stored unchanged, and any other value is stored as 0.
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            default:
                return 0;
        }
    }

    /*Returns the text shown by the normal appearance, or an empty string.*/
    private String getShownText() {
        // Returns the text of the first text-showing operator in the normal appearance, or "" when
        // there is none.
        for (Object op : getNormalAppearance().getContents()) {
            if (op instanceof TextShowOperator)
                return TypeHelper.cast(op, TextShowOperator.class).getText();
        }
        return "";
    }

    private void appendImageStream(XForm xForm, InputStream data, double[] rect) {
        if (xForm != null) {
            // The new image is read back at position size+1, which relies on the images collection
            // being indexed from one.
            int imageIndex = xForm.getResources().getImages().size() + 1;
            xForm.getResources().getImages().add(data);
            String imageName = xForm.getResources().getImages().get_Item(imageIndex).getName();
            // scale the image to the target size and move it to the target lower-left corner
            xForm.getContents().add(new Operator[]{
                    new GSave(),
                    new ConcatenateMatrix(rect[2],
                            0, 0, rect[3],
                            rect[0],
                            rect[1]),
                    new Do(imageName),
                    new GRestore()
            });
        }
    }
}
