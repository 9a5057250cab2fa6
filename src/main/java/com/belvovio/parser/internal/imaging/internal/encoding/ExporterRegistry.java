package com.belvovio.parser.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.ExporterDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CodecInstance;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public final class ExporterRegistry {
    /**
     * The exporters
     */
    public static final ObjectList<ExporterDescriptor> exporters = new ObjectList<ExporterDescriptor>();

    /**
     * Gets the IDs of the registered exporters.
     *
     * @return The IDs.
     */
    public static ObjectList<Long> getExporterIds() {
        ObjectList<Long> ids = new ObjectList<Long>();
        // The iterator is disposed in finally if it is disposable, even when getIds throws partway
        // through.
        Iterator<ExporterDescriptor> iterator = exporters.iterator();
        try {
            while (iterator.hasNext()) {
                ids.addRange(iterator.next().getIds());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return ids;
    }

    /**
     * Gets the registered exporters.
     *
     * @return The exporters.
     */
    public static ExporterDescriptor[] getExporters() {
        return exporters.toArray(new ExporterDescriptor[0]);
    }

    /**
     * Finds the suitable exporter.
     *
     * @param img The image.
     * @param exportOptions The specific save options.
     * @return The suitable exporter.
     */
    public static ExporterDescriptor findExporter(ImageBase img, SaveOptions2 exportOptions) {
        // The search runs newest-registered first, so later registrations take precedence over
        // earlier ones for the same image and options.
        for (int i = exporters.size() - 1; i >= 0; i--) {
            ExporterDescriptor exporter = exporters.get_Item(i);

            if (exporter.canExport(img, exportOptions)) {
                return exporter;
            }
        }

        return null;
    }

    /**
     * Creates an exporter for the image and options.
     *
     * @param img The image.
     * @param exportOptions The specific save options.
     * @return The exporter, or {@code null} if no suitable exporter is registered.
     */
    public static CodecInstance findExportOptions(ImageBase img, SaveOptions2 exportOptions) {
        CodecInstance activator = null;
        ExporterDescriptor exporter = findExporter(img, exportOptions);
        if (exporter != null) {
            // A new exporter instance is created on each call; null means no exporter matched.
            activator = exporter.createExporter();
        }

        return activator;
    }

    /**
     * Registers the new exporter.
     *
     * @param exporterDescriptor The exporter descriptor.
     */
    public static void registerExporter(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new ArgumentNullException("exporterDescriptor");
        }

        // No duplicate check is made, so registering the same descriptor twice adds it twice.
        exporters.addItem(exporterDescriptor);
    }

    /**
     * Unregisters the exporter.
     *
     * @param exporterDescriptor The exporter descriptor.
     */
    public static void unregisterExporter(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new ArgumentNullException("exporterDescriptor");
        }

        // A descriptor that is not registered is passed straight to the list's removeItem.
        exporters.removeItem(exporterDescriptor);
    }

    private ExporterRegistry() {}
}
