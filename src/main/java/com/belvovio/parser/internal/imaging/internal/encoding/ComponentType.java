/*
 * Declares six component kinds, Loaders through Renderers, as plain int constants 0 to 5 on an
 * EnumBase subclass whose private constructor means no instances exist.
 */
package com.belvovio.parser.internal.imaging.internal.encoding;

public final class ComponentType extends com.belvovio.parser.internal.core.ported.platform.internal.lang.EnumBase {

    private ComponentType() {
    }
    public static final int Loaders = 0;

    public static final int Exporters = 1;

    public static final int Writers = 2;

    public static final int CadEntityExporters = 3;

    public static final int ImageSizeEstimators = 4;

    public static final int Renderers = 5;

    /**
     * Pairs each constant's name with its value widened to long; the static block passes it to
     * register when the class initializes, so a new constant must be added here as well as
     * declared.
     */
    private static final class ComponentTypeRegistration extends com.belvovio.parser.internal.core.ported.platform.internal.lang.EnumBase.EnumRegistration {
        public ComponentTypeRegistration() {
            super(ComponentType.class, Integer.class);
            this.addConstant("Loaders", (long) ComponentType.Loaders);
            this.addConstant("Exporters", (long) ComponentType.Exporters);
            this.addConstant("Writers", (long) ComponentType.Writers);
            this.addConstant("CadEntityExporters", (long) ComponentType.CadEntityExporters);
            this.addConstant("ImageSizeEstimators", (long) ComponentType.ImageSizeEstimators);
            this.addConstant("Renderers", (long) ComponentType.Renderers);
        }
    }

    static {
        register(new ComponentType.ComponentTypeRegistration());
    }
}
