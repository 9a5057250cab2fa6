/*
 * Builds the visible appearance of a PDF signature field, signs it, and reads back an existing
 * signature, its image and its certificate. Signing runs in applySignature, which builds up to
 * four nested forms: image form n0, text form n2, container FRM, and an outer form. The outer form
 * is stored as the field's N appearance before the Signature object signs. The constructor reads
 * an existing V dictionary into a Signature subclass chosen by its SubFilter. The signature field
 * holds that object and is shared by all accessors, which return null or fall back to the
 * appearance streams when it is unset.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.MoveToNextLine;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetTextLeading;
import com.belvovio.parser.internal.c.a.p.operators.SetTextMatrix;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.DocumentAccess;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.ResourceKey;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.signature.SignatureFieldLock;
import com.belvovio.parser.internal.crypto.Pkcs7Signature;
import com.belvovio.parser.internal.c.a.p.internal.crypto.SignatureContents;
import com.belvovio.parser.internal.c.a.p.internal.crypto.SignedDataReader;
import com.belvovio.parser.internal.c.a.p.internal.certificates.CertificateHolder;
import com.belvovio.parser.internal.c.a.p.internal.certificates.CertificateList;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemException;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Represents a signature field
 */
public final class SignatureField extends Field {

    /**
     * Written to only by the constructor, at INFO level, when an existing signature dictionary
     * cannot be parsed.
     */
    private static final Logger logger = LoggerFactory.getLogger(SignatureField.class.getName());

    /**
     * Set by the constructor from an existing V dictionary or by applySignature, and set to null
     * by clear; stays null for a field that was never signed.
     */
    private Signature signature;

    /**
     Gets the signature related to this signature field
     */
    public Signature getSignature() {
        return signature;
    }

    /**
     Signs the signature field.
     */
    public void sign(Signature signature, InputStream pfx, String pass) {
        // Wraps the Java stream and delegates; pass is the password of the certificate file that
        // pfx holds.
        applySignature(signature, Stream.fromJava(pfx), pass);
    }

    /**
     * Order matters: prepare and preSave run before startOperation, and endOperation runs in the
     * finally block, so the operation is closed even when building the appearance or signing
     * throws.
     */
    void applySignature(Signature signature, Stream stream, String password) {
        prepare();
        Document.preSave(document.getPages(), null);
        Document.startOperation();
        try {
            DocumentAccess access = document.getEngineDoc().getDocumentAccess();
            // Every form here gets a bounding box from the origin with the field's width and
            // height, so drawing happens in the field's local coordinates rather than page
            // coordinates.
            XForm frm = XForm.createNewForm(access);
            frm.setMatrix(new Matrix());
            frm.setBBox(new Rectangle(0, 0, getRect().getWidth(), getRect().getHeight()));

            XForm images = null;
            // The image form exists only when the signature carries an image; the stream is
            // rewound when possible so the image is read from its first byte even if it was read
            // before.
            if (signature.imageStream != null) {
                images = XForm.createNewForm(access);
                if (signature.imageStream.canSeek())
                    signature.imageStream.seek(0, 0);

                images.getResources().getImages().add(signature.imageStream);
                images.setMatrix(new Matrix());
                images.setBBox(new Rectangle(0, 0, getRect().getWidth(), getRect().getHeight()));

                // The cm operator scales the image's unit square to the full field size, so a 200
                // by 50 field stretches the image to 200 by 50 without keeping its aspect ratio;
                // Do draws the resource named Im0, so the image added above must be registered
                // under that name.
                images.getContents().add(new Operator[]{
                        new GSave(),
                        new ConcatenateMatrix(getRect().getWidth(), 0, 0, getRect().getHeight(), 0, 0),
                        new Do("Im0"),
                        new GRestore()
                });
                // This name must match the Do("n0") that the container form issues further down.
                images.setName("n0");
            }

            XForm textForm = XForm.createNewForm(access);
            textForm.setMatrix(new Matrix());
            textForm.setBBox(new Rectangle(0, 0, getRect().getWidth(), getRect().getHeight()));

            String sSigningTime;

            boolean isLocalTime = false;
            // set signing time
            if (DateTime2.equals(DateTime2.of(signature.getDate()), DateTime2.MIN_VALUE.toDate())) {
                signature.setDate(DateTime2.normalize(DateTime2.now().toDate()));
                if (DateTime2.now().getKind() == 2L) {
                    isLocalTime = true;
                }
            } else {
                if (DateTime2.now().getKind() == 2L) {
                    isLocalTime = true;
                }
            }

            //create appearance
            if (signature.isShowProperties()) {
                // The font is picked to cover the reason, contact and location text, and is
                // embedded whole rather than subset.
                Font fontInfo = createAppearanceFont(signature);

                fontInfo.setEmbedded(true);
                fontInfo.setSubset(false);

                String[] fontInfoName = {null};
                // The one-element array is an out parameter that receives the resource key under
                // which the font was registered; SelectFont needs that key.
                textForm.getResources().getFonts().add(fontInfo, fontInfoName);
                String fontInfoKey = fontInfoName[0];

                // The local-time branch uses the format with the zzz zone suffix by default; a
                // custom appearance supplies both the format and the culture instead.
                if (isLocalTime || DateTime2.of(signature.getDate()).getKind() == 2L) {
                    sSigningTime = DateTime2.of(signature.getDate()).format(signature.getCustomAppearance() != null ? signature.getCustomAppearance().getDateTimeLocalFormat() : "yyyy.MM.dd HH:mm:ss zzz", signature.getCustomAppearance() != null ? signature.getCustomAppearance().getCulture() : Culture.getDefault());
                } else {
                    sSigningTime = DateTime2.of(signature.getDate()).format(signature.getCustomAppearance() != null ? signature.getCustomAppearance().getDateTimeFormat() : "yyyy.MM.dd HH:mm:ss", signature.getCustomAppearance() != null ? signature.getCustomAppearance().getCulture() : Culture.getDefault());
                }

                // Non-null only when the signature is an ExternalSignature; this decides where the
                // authority name is read from.
                ExternalSignature externalSignature = TypeHelper.cast(signature, ExternalSignature.class);

                // The default size is 10 points when no custom appearance is given.
                double fontSize = signature.getCustomAppearance() != null ? signature.getCustomAppearance().getFontSize() : 10.0;
                Matrix textRotation = new Matrix(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
                // The rotation matrix turns the text by the negative of the field's rotation
                // angle. If that moves the far corner (width, height) to a negative x, for example
                // -200, E grows by 200 so the rotated text lands back inside the box; F is treated
                // the same way for y.
                if (signature.getCustomAppearance() != null) {
                    getCharacteristics().setRotate(signature.getCustomAppearance().getRotation());
                    textRotation = Matrix.rotation(-Matrix.getAngle(getCharacteristics().getRotate()));
                    Point pt = textRotation.transform(new Point(getRect().getWidth(), getRect().getHeight()));

                    if (pt.getX() < 0) {
                        textRotation.setE(textRotation.getE() - pt.getX());
                    }

                    if (pt.getY() < 0) {
                        textRotation.setF(textRotation.getF() - pt.getY());
                    }

                    // The background is painted as one filled rectangle over the whole box, and
                    // only when its color is not transparent. The foreground color is set after
                    // the fill so the text does not take the background color.
                    if (Color.op_Inequality(signature.getCustomAppearance().getBackgroundColor(), Color.getTransparent())) {
                        textForm.getContents().add(new Re(0, 0, getRect().getWidth(), getRect().getHeight()));
                        textForm.getContents().add(new SetRGBColor(signature.getCustomAppearance().getBackgroundColor().toSystemColor().toArgb()));
                        textForm.getContents().add(new Fill());
                    }
                    textForm.getContents().add(new SetRGBColor(signature.getCustomAppearance().getForegroundColor().toSystemColor().toArgb()));
                } else {
                    textForm.getContents().add(new SetRGBColor(GeometryHelper.defaultColor.toRgb()));
                }

                // The text matrix puts the first baseline 10 units below the top, and a leading of
                // 12 lowers each later line by 12. For a 50-high field the lines sit at 40, 28, 16
                // and 4.
                textForm.getContents().add(new Operator[]{
                        new GSave(),
                        new ConcatenateMatrix(textRotation),
                        new BT(),
                        new SetTextMatrix(1.0, 0.0, 0.0, 1.0, 0.0, getRect().getHeight() - 10.0),
                        new SetTextLeading(12.0),
                        new SetRGBColorStroke(0.3, 0.5, 1.0),
                        new SelectFont(fontInfoKey, fontSize)
                });

                IGenericList signatureProperties = new GenericList();
                // Without an external signature, the subject of the first certificate in the
                // signing file is read using the password; the same stream is later passed to
                // signature.sign.
                String authority = externalSignature != null ? externalSignature.getCertificate().getSubject() : new SignedDataReader(stream, password).getCertificates().get(0).getSubject();
                if (signature.getCustomAppearance() != null) {
                    if (signature.getCustomAppearance().isUseDigitalSubjectFormat()) {
                        authority = SubjectFormatter.format(authority, signature.getCustomAppearance().getDigitalSubjectFormat());
                    }

                    // With a custom appearance the label and the formatting culture both come from
                    // it; otherwise the English label and default formatting are used.
                    signatureProperties.addItem(new ShowText(StringHelper.format(signature.getCustomAppearance().getCulture(), "{0} '{1}'", new Object[]{signature.getCustomAppearance().getDigitalSignedLabel(), authority}), fontInfo));
                } else {
                    signatureProperties.addItem(new ShowText(StringHelper.format("{0} '{1}'", new Object[]{"Digitally signed by", authority}), fontInfo));
                }
                signatureProperties.addItem(new MoveToNextLine());
                textForm.getContents().add(signatureProperties);

                // The date line is always written, unlike the reason, location and contact lines
                // below.
                signatureProperties = new GenericList();
                if (signature.getCustomAppearance() != null) {
                    signatureProperties.addItem(new ShowText(StringHelper.format(signature.getCustomAppearance().getCulture(), "{0}: {1}", new Object[]{signature.getCustomAppearance().getDateSignedAtLabel(), sSigningTime}), fontInfo));
                } else {
                    signatureProperties.addItem(new ShowText(StringHelper.format("Date: {0}", new Object[]{sSigningTime}), fontInfo));
                }
                signatureProperties.addItem(new MoveToNextLine());
                textForm.getContents().add(signatureProperties);

                // With a custom appearance the reason line depends only on isShowReason, even when
                // the reason is empty; without one it appears only for a non-empty reason.
                signatureProperties = new GenericList();
                if (signature.getCustomAppearance() != null) {
                    if (signature.getCustomAppearance().isShowReason()) {
                        signatureProperties.addItem(new ShowText(StringHelper.format(signature.getCustomAppearance().getCulture(), "{0}: {1}", new Object[]{signature.getCustomAppearance().getReasonLabel(), signature.getReason()}), fontInfo));
                    }
                } else if (!StringHelper.isEmpty(signature.getReason())) {
                    signatureProperties.addItem(new ShowText(StringHelper.format("Reason: {0}", new Object[]{signature.getReason() == null ? "undefined" : signature.getReason()}), fontInfo));
                }
                // A group is added only when it holds text, so a hidden line does not leave an
                // empty MoveToNextLine gap in the block.
                if (signatureProperties.size() > 0) {
                    signatureProperties.addItem(new MoveToNextLine());
                    textForm.getContents().add(signatureProperties);
                }

                signatureProperties = new GenericList();
                if (signature.getCustomAppearance() != null) {
                    if (signature.getCustomAppearance().isShowLocation()) {
                        signatureProperties.addItem(new ShowText(StringHelper.format(signature.getCustomAppearance().getCulture(), "{0}: {1}", new Object[]{signature.getCustomAppearance().getLocationLabel(), signature.getLocation()}), fontInfo));
                    }
                } else if (!StringHelper.isEmpty(signature.getLocation())) {
                    signatureProperties.addItem(new ShowText(StringHelper.format("Location: {0}", new Object[]{signature.getLocation() == null ? "undefined" : signature.getLocation()}), fontInfo));
                }
                if (signatureProperties.size() > 0) {
                    signatureProperties.addItem(new MoveToNextLine());
                    textForm.getContents().add(signatureProperties);
                }

                signatureProperties = new GenericList();
                if (signature.getCustomAppearance() != null) {
                    if (signature.getCustomAppearance().isShowContactInfo()) {
                        signatureProperties.addItem(new ShowText(StringHelper.format(signature.getCustomAppearance().getCulture(), "{0}: {1}", new Object[]{signature.getCustomAppearance().getContactInfoLabel(), signature.getContactInfo()}), fontInfo));
                    }
                } else if (!StringHelper.isEmpty(signature.getContactInfo())) {
                    signatureProperties.addItem(new ShowText(StringHelper.format("Contact: {0}", new Object[]{signature.getContactInfo() == null ? "undefined" : signature.getContactInfo()}), fontInfo));
                }
                if (signatureProperties.size() > 0) {
                    signatureProperties.addItem(new MoveToNextLine());
                    textForm.getContents().add(signatureProperties);
                }

                // These close the BT and GSave opened before the properties were written, and must
                // stay paired with them.
                textForm.getContents().add(new ET());
                textForm.getContents().add(new GRestore());
            } else {
                // Without shown properties the text form still gets a balanced save and restore
                // pair, so n2 always has content for the container to draw.
                textForm.getContents().add(new Operator[]{
                        new GSave(),
                        new GRestore()
                });
            }

            // This name must match the Do("n2") calls in the container form.
            textForm.setName("n2");

            // When an image is present it is drawn before the text, so the text paints over it;
            // both use identity cm operators inside their own save and restore.
            if (images != null) {
                frm.getResources().getForms().add(images);
                frm.getContents().add(new Operator[]{
                        new GSave(),
                        new ConcatenateMatrix(1, 0, 0, 1, 0, 0),
                        new Do("n0"),
                        new GRestore(),
                        new GSave(),
                        new ConcatenateMatrix(1, 0, 0, 1, 0, 0),
                        new Do("n2"),
                        new GRestore()
                });

            } else {
                frm.getContents().add(new Operator[]{
                        new GSave(),
                        new ConcatenateMatrix(1, 0, 0, 1, 0, 0),
                        new Do("n2"),
                        new GRestore()
                });
            }
            // The text form is registered in both branches, but the image form only when it
            // exists, so FRM never names a missing n0.
            frm.getResources().getForms().add(textForm);
            frm.setName("FRM");

            // The outer form draws FRM and becomes the normal appearance, which gives the nesting
            // outer form, FRM, then n0 and n2; getImageStream walks this same nesting.
            XForm form = XForm.createNewForm(access);
            form.setMatrix(new Matrix());
            form.setBBox(new Rectangle(0, 0, getRect().getWidth(), getRect().getHeight()));
            form.getContents().add(new Operator[]{
                            new GSave(),
                            new ConcatenateMatrix(1, 0, 0, 1, 0, 0),
                            new Do("FRM"),
                            new GRestore()
                    }
            );
            form.getResources().getForms().add(frm);

            // An existing N appearance is replaced in place; otherwise a new entry is added.
            if (getStates().get_Item("N") != null) {
                getStates().set_Item("N", form);
            } else {
                getStates().addItem("N", form);
            }

            // The signature is stored and bound to the engine document before sign runs. The
            // field's partial name tells sign which field it is signing.
            this.signature = signature;
            this.signature.engineDocument = document.getEngineDoc();
            this.signature.sign(getPartialName(), stream, password);
        } finally {
            Document.endOperation();
        }
    }

    /**
     * An existing field is read here. The V entry's SubFilter selects PKCS1, PKCS7 or
     * PKCS7Detached. When parsing throws a SystemException, an empty instance of the same type,
     * bound to the engine document, is used instead. Any other or missing SubFilter yields an
     * empty PKCS7Detached.
     */
    SignatureField(PdfObject annotation, IDocument document) {
        super(annotation, document);
        PdfDictionary2 dict = annotation.asDictionary();
        if (dict.containsKey("V")) {

            PdfDictionary2 sig = annotation.asDictionary().get("V").asDictionary();
            if (sig != null) {
                String subfilter = null;
                if (sig.containsKey("SubFilter")) {
                    subfilter = sig.get("SubFilter").asName().getText();
                }
                if ("adbe.x509.rsa_sha1".equals(subfilter)) {
                    try {
                        signature = new PKCS1(sig, this.document.getEngineDoc());
                    } catch (SystemException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                        signature = new PKCS1();
                        signature.engineDocument = this.document.getEngineDoc();
                    }
                } else if ("adbe.pkcs7.sha1".equals(subfilter) || "ETSI.RFC3161".equals(subfilter)) {
                    try {
                        signature = new PKCS7(sig, this.document.getEngineDoc());
                    } catch (SystemException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                        signature = new PKCS7();
                        signature.engineDocument = this.document.getEngineDoc();
                    }
                } else if ("adbe.pkcs7.detached".equals(subfilter)) {
                    try {
                        signature = new PKCS7Detached(sig, this.document.getEngineDoc());
                    } catch (SystemException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                        signature = new PKCS7Detached();
                        signature.engineDocument = this.document.getEngineDoc();
                    }
                } else if ("ETSI.CAdES.detached".equals(subfilter)) {
                    // This branch falls back to the same empty instance as the others, but does
                    // not log the exception.
                    try {
                        signature = new PKCS7Detached(sig, this.document.getEngineDoc());
                    } catch (SystemException ex) {
                        signature = new PKCS7Detached();
                        signature.engineDocument = this.document.getEngineDoc();
                    }
                } else {
                    signature = new PKCS7Detached();
                }
                // The descriptive entries are optional and copied only when present; M holds the
                // signing date as a PDF string, which is parsed here.
                if (sig.containsKey("Name")) {
                    signature.setAuthority(sig.get("Name").asString().getValue());
                }

                if (sig.containsKey("Reason")) {
                    signature.setReason(sig.get("Reason").asString().getValue());
                }

                if (sig.containsKey("ContactInfo")) {
                    signature.setContactInfo(sig.get("ContactInfo").asString().getValue());
                }

                if (sig.containsKey("Location")) {
                    signature.setLocation(sig.get("Location").asString().getValue());
                }

                if (sig.containsKey("M")) {
                    signature.setDateInternal(new ResourceKey(sig.get("M").asString()).parse().toDate());
                }

                if (sig.containsKey("Reference")) {
                    signature.setReferences(sig.get("Reference").asArray());

                    // The Lock entry of the field dictionary is read only when the signature
                    // dictionary has a Reference entry.
                    if (dict.containsKey("Lock")) {
                        signature.setLock(SignatureFieldLock.parse(dict.get("Lock").asDictionary()));
                    }
                }

                if (sig.containsKey("ByteRange")) {
                    // The array gets one slot per entry. Only GlyphEntry values are copied, so any
                    // other entry keeps 0, and i advances for every entry so the positions stay
                    // aligned. For example [0 840 960 240] becomes {0, 840, 960, 240}.
                    signature.byteRange = new int[sig.get("ByteRange").asArray().size()];
                    int i = 0;
                    for (PdfObject2 pdfObject : sig.get("ByteRange").asArray()) {
                        if (pdfObject instanceof GlyphEntry) {
                            GlyphEntry entry = (GlyphEntry) pdfObject;
                            signature.byteRange[i] = entry.getValue();
                        }
                        i++;
                    }
                }
                // The partial name is set for every parsed signature, including the fallback
                // instances.
                signature.partialName = getPartialName();
            }
        }
    }

    @Override
    void fillDictionary(FontMetrics2 dictionary) {
        // After the base entries, the field type is set to Sig and the annotation flag F to 4,
        // written as a real number.
        super.fillDictionary(dictionary);
        getEngineDict().put("FT", new PdfName("Sig"));
        getEngineDict().put("F", new PdfReal(4.0));
    }

    /**
     Creates a new signature field at the specified page and at the specified coordinates of the bounding rectangle.
     */
    public SignatureField(Page page, Rectangle rect) {
        super(page, rect);
    }

    /**
     Creates a new signature field in the specified document at the specified coordinates of the bounding rectangle.
     */
    public SignatureField(IDocument doc, Rectangle rect) {
        super(doc, rect);
    }

    /**
     * Checks that the signature has a certificate source: a plain signature needs
     * certificateStream, and an external one needs a certificate object. Otherwise it throws a
     * PdfException before any appearance is built, then signs with the signature's own stream and
     * password.
     */
    public void sign(Signature signature) {
        ExternalSignature externalSignature = TypeHelper.cast(signature, ExternalSignature.class);
        if ((externalSignature == null && signature.certificateStream == null) ||
                (externalSignature != null && externalSignature.getCertificate() == null)) {
            throw new PdfException("Certificate file was not provided.");
        } else {
            this.applySignature(signature, signature.certificateStream, signature.certificatePassword);
        }
    }

    @Override
    public void clear() {
        // A certified document refuses the change. Otherwise the signature is closed and dropped,
        // so the image and certificate accessors return null afterwards.
        if (((ADocument) this.document).isCertified())
            throw new PdfException("You cannot change this document because it is certified.");
        signature.close();
        signature = null;
    }

    Stream getDefaultImageStream() {
        return getImageStream(ImageFormat2.getJpeg());
    }


    public InputStream extractImage(ImageType format) {
        // Converts the public image type to the internal format and hands back the stream as a
        // Java InputStream.
        return Stream.toJava(getImageStream(format.toImageFormat()));
    }

    Stream getImageStream(ImageFormat2 format) {
        // The order of lookups is: no signature gives null, an image stored on the signature wins,
        // and no N appearance gives null. For JPEG only, the nested forms are searched before
        // falling back to the base class's appearance image.
        if (signature == null) return null;

        if (signature.getImageInternal() != null) {
            return signature.getImageInternal();
        } else if (!getStates().containsKey("N")) {
            return null;
        }

        if (format.equals(ImageFormat2.getJpeg())) {
            Resources res = getStates().get_Item("N").getResources();
            // The N appearance's first form is searched, which is FRM for appearances built by
            // applySignature. Among its child forms, such as n0, the first one with an image
            // yields that image.
            if (res != null && res.getForms().size() > 0) {
                XForm imageform = res.getForms().get_Item(1);
                if (imageform.getResources() != null) {
                    if (imageform.getResources().getForms() != null) {
                        for (XForm form : imageform.getResources().getForms()) {
                            if (form.getResources() != null && form.getResources().getImages() != null && form.getResources().getImages().size() > 0) {
                                XImage image = form.getResources().getImages().get_Item(1);
                                if (image != null) {
                                    // The image is copied into a new memory stream and rewound, so
                                    // the caller reads from the start and does not share the image
                                    // object's data.
                                    MemoryStream2 memory = new MemoryStream2();
                                    image.writeTo(memory);
                                    memory.setPosition(0);
                                    return memory;
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.getAppearanceImageStream(format);
    }


    public InputStream extractImage() {
        // The default format is JPEG; the stream is rewound when seekable so the caller reads the
        // whole image.
        Stream ms = getDefaultImageStream();
        if (ms != null && ms.canSeek()) {
            ms.seek(0, 0);
        }
        return Stream.toJava(ms);
    }

    Stream getCertificateStream() {
        // No signature or no contents means there is no certificate to return.
        if (signature == null)
            return null;

        if (signature.getContents() == null) {
            return null;
        }

        // Two content types are handled: SignatureContents gives its source bytes, and a
        // PpkLiteHandler gives its raw bytes, with null or empty bytes giving null.
        SignatureContents contents = TypeHelper.cast(signature.getContents(), SignatureContents.class);

        if (contents != null) {
            CertificateHolder certificate = parseCertificate(contents.getSource());
            // Parses the first certificate and returns a new memory stream over its bytes.
            return new MemoryStream2(certificate.getBytes(1));
        }

        Pkcs7Signature.PpkLiteHandler handler = TypeHelper.cast(signature.getContents(), Pkcs7Signature.PpkLiteHandler.class);
        if (handler != null) {
            byte[] bytes = handler.getContents();
            if (bytes != null && SystemArray.wrap(bytes).getLength() > 0) {
                CertificateHolder certificate = parseCertificate(bytes);

                return new MemoryStream2(certificate.getBytes(1));
            }
        }
        return null;
    }

    private static CertificateHolder parseCertificate(byte[] value) {
        // When the engine reader is not supported, the raw bytes are wrapped as one certificate
        // without parsing; otherwise the first parsed certificate is returned, and an empty list
        // throws a SystemException.
        if (!EngineDictReader.isSupported()) {
            return new CertificateHolder(value);
        }

        CertificateList certificates = new CertificateList();
        certificates.parse(value);
        if (certificates.size() > 0) {
            return certificates.get(0);
        }
        throw new SystemException("No certificate found.");
    }

    public InputStream extractCertificate() {
        // Returns the Java form of the certificate stream, which is null when there is no
        // signature, no contents or no bytes.
        return Stream.toJava(getCertificateStream());
    }

    void setImageStream(Stream image) {
        // There are three cases. With a signature, the image is stored on it. With appearance
        // states, the first image in the N appearance's nested forms is replaced. Without either,
        // the image is decoded, re-encoded as PNG and drawn into the N and D appearances.
        if (signature != null) {
            signature.setImageInternal(image);
        } else if (getStates() != null) {
            Resources imageres = getStates().get_Item("N").getResources();
            if (imageres != null && imageres.getForms().size() > 0) {
                XForm imageform = imageres.getForms().get_Item(1);
                if (imageform.getResources() != null) {
                    if (imageform.getResources().getForms() != null) {
                        for (XForm form : imageform.getResources().getForms()) {
                            if (form.getResources() != null && form.getResources().getImages() != null) {
                                XImage image1 = form.getResources().getImages().get_Item(1);
                                if (image1 != null) {
                                    // The input is rewound when possible so the replacement reads
                                    // the whole image.
                                    if (image.canSeek()) image.seek(0, 0);
                                    image1.replace(image.toInputStream());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The bitmap and its PNG copy are disposed in the finally blocks even if adding to an
            // appearance throws.
            ImageBase bitmap = ImageBase.openStream(image);
            try {
                MemoryStream2 memory = new MemoryStream2();
                try {
                    bitmap.saveAs(memory, ImageFormat2.getPng());
                    // The box is computed once from the decoded pixel size and reused for every
                    // appearance the image is added to.
                    double[] box = computeImageBox(bitmap.getImageWidth(), bitmap.getImageHeight());
                    // A field with Kids draws the image into the N and D appearances of each
                    // widget; otherwise the field's own appearances are used.
                    if (getEngineDict().containsKey("Kids")) {
                        for (WidgetAnnotation annotation : this) {
                            addImageToForm(getAppearance("N", annotation), memory, box);
                            addImageToForm(getAppearance("D", annotation), memory, box);
                        }
                    } else {
                        addImageToForm(getAppearance("N", this), memory, box);
                        addImageToForm(getAppearance("D", this), memory, box);
                    }
                } finally {
                    if (memory != null)
                        memory.dispose();
                }
            } finally {
                if (bitmap != null)
                    bitmap.dispose();
            }
        }
    }

    private void addImageToForm(XForm appearance, Stream image, double[] box) {
        // The same stream is added to several appearances in turn, so it is rewound before each
        // add.
        image.seek(0, 0);
        int count = appearance.getResources().getImages().size();
        appearance.getResources().getImages().add(image);
        // The size taken before the add plus one is the index of the image just added, so that
        // index fetches its generated resource name.
        String imageName = appearance.getResources().getImages().get_Item(count + 1).getName();
        // The cm operator scales the unit image to the box's width and height and moves it to the
        // box's x and y.
        appearance.getContents().add(new Operator[]{
                new GSave(),
                new ConcatenateMatrix(box[2], 0, 0, box[3], box[0], box[1]),
                new Do(imageName),
                new GRestore()
        });
    }

    // Fits the image into the field rectangle keeping its aspect ratio and centers it: {x, y, width, height}
    private double[] computeImageBox(double imageWidth, double imageHeight) {
        // Example: a 200 by 100 field and a 400 by 100 image give an aspect ratio of 4, which is
        // above 2, so w is 200, h is 50, x is 0 and y is 25. Any zero or negative size leaves all
        // four values 0, which draws nothing.
        double x = 0, y = 0, w = 0, h = 0;
        double[] result = new double[]{0.0, 0.0, 0.0, 0.0};

        // The box is relative to the field rectangle returned by getRectangle(true).
        Rectangle res = getRectangle(true);

        if (imageHeight > 0.0 && res.getHeight() > 0.0) {
            if (imageWidth > 0.0) {
                if (res.getWidth() > 0.0) {
                    double aspectRatio = imageWidth / imageHeight;
                    if (aspectRatio > (res.getWidth() / res.getHeight())) {
                        w = res.getWidth();
                        h = w / aspectRatio;
                    } else {
                        h = res.getHeight();
                        w = h * aspectRatio;
                    }
                    x = ((res.getWidth() - w) / 2.0);
                    y = ((res.getHeight() - h) / 2.0);
                    result[0] = x;
                    result[1] = y;
                    result[2] = w;
                    result[3] = h;
                }
            }
        }
        return result;
    }

    private Font createAppearanceFont(Signature signature) {
        // Reason, contact and location are gathered so the font can be resolved against the
        // characters they contain; null values are skipped.
        TextBuilder2 builder = new TextBuilder2();
        if (signature.getReason() != null)
            builder.append(signature.getReason());
        if (signature.getContactInfo() != null)
            builder.append(signature.getContactInfo());
        if (signature.getLocation() != null)
            builder.append(signature.getLocation());

        // Arial is used unless a custom appearance names a different family.
        String fontFamilyName = "Arial";

        if (signature.getCustomAppearance() != null) {
            if (!StringHelper.equals(signature.getCustomAppearance().getFontFamilyName(), fontFamilyName)) {
                fontFamilyName = signature.getCustomAppearance().getFontFamilyName();
            }
        }

        Font font = FontRepository.findFont(fontFamilyName);

        Font[] f = {font};
        // resolve receives the collected text and writes the chosen font into the one-element
        // array, which may replace the font that was found.
        FontHelper.resolve(builder.toString(), f[0], f);
        return f[0];
    }
}
