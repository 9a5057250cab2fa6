/*
 * Describes a 3D render mode as an integer subtype code (0 to 13 for the named constants) together
 * with opacity, crease value, face color and auxiliary color settings. An instance can be built
 * from a code, from a subtype name found in the static name table, or from a render mode
 * dictionary. The dictionary constructor first resolves the Subtype name through the name
 * constructor, then reads the optional O, CV, FC and AC entries and uses defaults for any that are
 * absent. Setters return the same instance, so calls can be chained.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.core.engine.pdf.internal.helpers.StringSwitchMap;
import com.belvovio.parser.internal.core.engine.pdf.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfArray;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfDictionary;
import com.belvovio.parser.internal.core.engine.pdf.internal.objects.PdfNameValue;

public class PDF3DRenderMode {
    private int type;

    public static final PDF3DRenderMode Solid = new PDF3DRenderMode(0);

    public static final PDF3DRenderMode SolidWireframe = new PDF3DRenderMode(1);

    public static final PDF3DRenderMode Transparent = new PDF3DRenderMode(2);

    public static final PDF3DRenderMode TransparentWareFrame = new PDF3DRenderMode(3);

    public static final PDF3DRenderMode BoundingBox = new PDF3DRenderMode(4);

    public static final PDF3DRenderMode TransparentBoundingBox = new PDF3DRenderMode(5);

    public static final PDF3DRenderMode TransparentBoundingBoxOutline = new PDF3DRenderMode(6);

    public static final PDF3DRenderMode Wireframe = new PDF3DRenderMode(7);

    public static final PDF3DRenderMode ShadedWireframe = new PDF3DRenderMode(8);

    public static final PDF3DRenderMode Vertices = new PDF3DRenderMode(9);

    public static final PDF3DRenderMode ShadedVertices = new PDF3DRenderMode(10);

    public static final PDF3DRenderMode Illustration = new PDF3DRenderMode(11);

    public static final PDF3DRenderMode SolidOutline = new PDF3DRenderMode(12);

    public static final PDF3DRenderMode ShadedIllustration = new PDF3DRenderMode(13);

    /**
     * Null for instances built from a code or a name; the dictionary constructor sets it to black
     * when AC is absent.
     */
    Color auxiliaryColor;

    /**
     * Holds a Color or the string "BG", and stays null unless it is set, so callers of
     * getFaceColor must check its type.
     */
    Object faceColor = null;

    /**
     * Default opacity; the dictionary constructor also falls back to 0.5 when O is missing.
     */
    double opacity = 0.5D;
    /**
     * Subtype names in code order; the name constructor depends on this order.
     */
    private static final StringSwitchMap typeNames;

    /**
     * Default crease value, which the dictionary constructor reuses when CV is missing.
     */
    double creaseValue = 45.0D;

    /**
     * Stores the code as given without a range check, leaving both colors null.
     */
    public PDF3DRenderMode(int subtype) {
        this.type = subtype;
    }

    /**
     * The dictionary must contain a Subtype name listed in the name table, otherwise the delegated
     * name constructor throws before any other entry is read.
     */
    PDF3DRenderMode(PdfDictionary rmPdfDictionary) {
        this(rmPdfDictionary.getItemOrNull("Subtype").getKey().getText());

        // Initialize Opacity
        if (rmPdfDictionary.getItemOrNull("O") != null)
            opacity = rmPdfDictionary.getItemOrNull("O").getInteger().getValue();
        else
            opacity = 0.5;

        // Initialize crease value
        if (rmPdfDictionary.getItemOrNull("CV") != null)
            creaseValue = rmPdfDictionary.getItemOrNull("CV").getInteger().getValue();
        else
            creaseValue = 45.0;

        // Initialize face color; "BG" stands for the background color
        if (rmPdfDictionary.getItemOrNull("FC") != null) {
            // An FC array becomes a Color built from positions 1, 2 and 3, and position 0 is left
            // unread; if getNullValue yields null, or if FC is neither an array nor a name,
            // faceColor stays null.
            if (TypeHelper.isInstance(rmPdfDictionary.getItemOrNull("FC"), PdfArray.class)) {
                PdfArray faceColorArray = rmPdfDictionary.getItemOrNull("FC").getNullValue();
                if (faceColorArray != null)
                    faceColor = new Color(new double[]{
                            faceColorArray.get(1).getInteger().getValue(),
                            faceColorArray.get(2).getInteger().getValue(),
                            faceColorArray.get(3).getInteger().getValue()
                    });
            } else if (TypeHelper.isInstance(rmPdfDictionary.getItemOrNull("FC"), PdfNameValue.class))
                faceColor = "BG";
        } else
            faceColor = "BG";

        // A present AC entry is treated as an array with no type check, so it must contain at
        // least four elements.
        if (rmPdfDictionary.getItemOrNull("AC") != null) {
            PdfArray auxColorArray = rmPdfDictionary.getItemOrNull("AC").getNullValue();
            // Like the face color, the auxiliary color uses positions 1 to 3 of the array.
            auxiliaryColor = new Color(new double[]{
                    auxColorArray.get(1).getInteger().getValue(),
                    auxColorArray.get(2).getInteger().getValue(),
                    auxColorArray.get(3).getInteger().getValue()
            });
        } else
            auxiliaryColor = Color.getBlack();
    }

    /**
     * The table position becomes the code: "Wireframe" is at position 7 and gives type 7, the same
     * code as the Wireframe constant.
     */
    public PDF3DRenderMode(String typeName) {
        switch (typeNames.indexOf(typeName)) {
            case 0:
                this.type = 0;
                break;
            case 1:
                this.type = 1;
                break;
            case 2:
                this.type = 2;
                break;
            case 3:
                this.type = 3;
                break;
            case 4:
                this.type = 4;
                break;
            case 5:
                this.type = 5;
                break;
            case 6:
                this.type = 6;
                break;
            case 7:
                this.type = 7;
                break;
            case 8:
                this.type = 8;
                break;
            case 9:
                this.type = 9;
                break;
            case 10:
                this.type = 10;
                break;
            case 11:
                this.type = 11;
                break;
            case 12:
                this.type = 12;
                break;
            case 13:
                this.type = 13;
                break;
            default:
                throw new ArgumentException("Unknown a render mode type argument");
        }
    }

    public Color getAuxiliaryColour() {
        return auxiliaryColor;
    }

    public PDF3DRenderMode setAuxiliaryColour(Color color) {
        auxiliaryColor = color;
        return this;
    }

    /**
     * Returns a Color, the string "BG" for the background, or null.
     */
    public Object getFaceColor() {
        return faceColor;
    }

    /**
     * Only accepts a Color, so after this call a "BG" value read from a dictionary is replaced.
     */
    public PDF3DRenderMode setFaceColor(Color color) {
        faceColor = color;
        return this;
    }

    public double getOpacity() {
        return opacity;
    }

    public PDF3DRenderMode setOpacity(double opacity) {
        this.opacity = opacity;
        return this;
    }

    public PDF3DRenderMode setCreaseValue(double creaseValue) {
        this.creaseValue = creaseValue;
        return this;
    }

    public double getCreaseValue() {
        return creaseValue;
    }


    public int getType() {
        return type;
    }

    static {
        // The order must match the constants' codes, and any new name also needs its own case in
        // the string constructor's switch.
        typeNames = new StringSwitchMap("Solid",
                "SolidWireframe",
                "Transparent",
                "TransparentWareFrame",
                "BoundingBox",
                "TransparentBoundingBox",
                "TransparentBoundingBoxOutline",
                "Wireframe",
                "ShadedWireframe",
                "Vertices",
                "ShadedVertices",
                "Illustration",
                "SolidOutline",
                "ShadedIllustration");
    }
}
