package com.belvovio.parser.internal.djvu.raster;

/**
 * The ways to store layers: as single files or as one multilayered file.
 */
public final class LayerMode extends com.belvovio.parser.internal.c.a.i.system.Enum {

    /**
     * Single files
     */
    public static final int SINGLE_FILES = 0;

    /**
     * Multilayered file
     */
    public static final int MULTILAYERED_FILE = 1;

    static {
        // Registers the name-to-value mapping so the Enum base class can convert LayerMode
        // constants to and from their names.
        register(new LayerMode.Constants());
    }

    private LayerMode() {
    }

    private static final class Constants extends com.belvovio.parser.internal.c.a.i.system.Enum.SimpleEnum {
        Constants() {
            super(LayerMode.class, Integer.class);
            // The registered names "SingleFiles" and "MultilayeredFile" are what the Enum base
            // uses for name lookups, so renaming them changes that text form.
            Constants.this.addConstant("SingleFiles", LayerMode.SINGLE_FILES);
            Constants.this.addConstant("MultilayeredFile", LayerMode.MULTILAYERED_FILE);
        }
    }
}
