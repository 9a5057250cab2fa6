package com.belvovio.parser.internal.c.a.p.internal.truetype;

/**
 * Mutable settings bag for a signature. Only info is set by the constructor; every other field
 * keeps its Java default until a setter runs.
 */
class SignatureOptions {
    private PdfSignatureInfo info;
    private String name;
    private String reason;
    private String location;
    private PdfSignatureInfo certificate;
    private int pageIndex;
    private double[] position;
    private double[] size;
    private double[] margins;
    private double[] bounds;
    private double scale;
    private int rotation;
    private int borderWidth;
    private String fontName;
    private String fontFile;
    private String author;
    private String title;
    private boolean visible;
    private int priority;
    private int index;
    private int count;
    private String description;
    private boolean enabled;

    public SignatureOptions() {
        // The certificate field is separate from info and stays null until setCertificate is
        // called.
        this.info = new PdfSignatureInfo();
    }

    public PdfSignatureInfo getInfo() {
        return info;
    }

    public void setInfo(PdfSignatureInfo value) {
        info = value;
    }

    public PdfSignatureInfo getCertificate() {
        return certificate;
    }

    public void setCertificate(PdfSignatureInfo value) {
        certificate = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        location = value;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int value) {
        pageIndex = value;
    }

    /**
     * The array getters and setters share references and do not copy, so changes made by the
     * caller show up in these options.
     */
    public double[] getPosition() {
        return position;
    }

    /**
     * A null position, size, margins or bounds array is stored as given; nothing here checks array
     * length.
     */
    public void setPosition(double[] value) {
        position = value;
    }

    public double[] getSize() {
        return size;
    }

    public void setSize(double[] value) {
        size = value;
    }

    public double[] getMargins() {
        return margins;
    }

    public void setMargins(double[] value) {
        margins = value;
    }

    public double[] getBounds() {
        return bounds;
    }

    public void setBounds(double[] value) {
        bounds = value;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double value) {
        scale = value;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int value) {
        rotation = value;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int value) {
        borderWidth = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String value) {
        fontFile = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    /**
     * Visible and enabled both default to false, so a new instance is hidden and disabled until
     * they are set.
     */
    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
