package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.document.model.MetafileVersion;

/// <summary>
/// The color record class.
/// </summary>
public class ColorRecord extends BaseRecordD {

    /// <summary>
    /// The value
    /// </summary>
    private int value;

    /// <summary>
    /// The red component
    /// </summary>
    private int red;

    /// <summary>
    /// The green component
    /// </summary>
    private int green;

    /// <summary>
    /// The image
    /// </summary>
    private MetafileVersion image;

    /// <summary>
    /// Initializes a new instance of the <see cref="ColorRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public ColorRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is set.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is set; otherwise, <c>false</c>.
    /// </value>
    public final boolean isSet() {
        // Tests bit 0 of the flags; for example flags 0x0001 gives true.
        return hasFlag(0);
    }

    /// <summary>
    /// Sets the value.
    /// </summary>
    /// <value>
    /// The value.
    /// </value>
    public final void setValue(int value) {
        // The value has no getter in this class.
        this.value = value;
    }

    /// <summary>
    /// Gets or sets the red component.
    /// </summary>
    /// <value>
    /// The red.
    /// </value>
    public final int getRed() {
        return red;
    }

    public final void setRed(int value) {
        red = value;
    }

    /// <summary>
    /// Gets or sets the green component.
    /// </summary>
    /// <value>
    /// The green.
    /// </value>
    public final int getGreen() {
        return green;
    }

    public final void setGreen(int value) {
        green = value;
    }

    /// <summary>
    /// Gets or sets the image.
    /// </summary>
    /// <value>
    /// The image.
    /// </value>
    public final MetafileVersion getImage() {
        return image;
    }

    public final void setImage(MetafileVersion value) {
        image = value;
    }
}
