package com.belvovio.parser.internal.drawing5;

import org.apache.poi.hslf.usermodel.HSLFObjectShape;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.Ole10Native;
import org.apache.poi.poifs.filesystem.Ole10NativeException;
import org.apache.poi.sl.usermodel.ObjectData;
import org.apache.poi.sl.usermodel.ObjectShape;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xslf.usermodel.XSLFObjectShape;
import org.apache.tika.config.TikaConfig;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MimeTypeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for the presentation engine's OLE object frame: wraps an Apache POI object shape. A
 * file packed as an OLE 1.0 native object gives its own name and bytes; any other object gives
 * the data that POI reads out of it (ObjectShape.readObjectData), with the extension of the
 * embedded part or, where that says nothing, of the type Apache Tika detects.
 */
public class OleObjectFrame extends Shape implements IOleObjectFrame {
    OleObjectFrame(ObjectShape<?, ?> shape, org.apache.poi.sl.usermodel.GroupShape<?, ?> group) {
        super(shape, group);
    }

    @Override
    public final boolean isObjectLink() {
        if (shape instanceof XSLFObjectShape)
            return ((XSLFObjectShape) shape).getCTOleObject().isSetLink();
        return shape instanceof HSLFObjectShape && ((HSLFObjectShape) shape).getExEmbed() == null;
    }

    @Override
    public final String getEmbeddedFileName() {
        Ole10Native nativeData = readNative();
        return nativeData == null ? null : nativeData.getFileName();
    }

    @Override
    public final OleEmbeddedDataInfo getEmbeddedData() {
        try {
            Ole10Native nativeData = readNative();
            if (nativeData != null)
                return new OleEmbeddedDataInfo(nativeData.getDataBuffer(), extensionOf(nativeData.getFileName()));
            ObjectShape<?, ?> objectShape = (ObjectShape<?, ?>) shape;
            byte[] data;
            try (InputStream in = objectShape.readObjectData()) {
                data = IOUtils.toByteArray(in);
            }
            String extension = extensionOf(objectShape.getObjectData().getFileName());
            return new OleEmbeddedDataInfo(data, ".bin".equals(extension) ? detectExtension(data) : extension);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The extension of the data's type as Apache Tika detects it; ".bin" when Tika knows none.
     */
    private static String detectExtension(byte[] data) throws IOException {
        TikaConfig tika = DefaultTika.CONFIG;
        try (TikaInputStream in = TikaInputStream.get(data)) {
            String extension = tika.getMimeRepository().forName(tika.getDetector().detect(in, new Metadata()).toString()).getExtension();
            return extension.isEmpty() ? ".bin" : extension;
        } catch (MimeTypeException e) {
            return ".bin";
        }
    }

    /**
     * Tika's default configuration, built once on first use (each TikaConfig.getDefaultConfig() builds
     * a new one).
     */
    private static final class DefaultTika {
        static final TikaConfig CONFIG = TikaConfig.getDefaultConfig();
    }

    private Ole10Native readNative() {
        try {
            ObjectData data = ((ObjectShape<?, ?>) shape).getObjectData();
            if (data == null || !data.hasDirectoryEntry())
                return null;
            DirectoryEntry dir = data.getDirectory();
            return dir.hasEntry(Ole10Native.OLE10_NATIVE) ? Ole10Native.createFromEmbeddedOleObject((DirectoryNode) dir) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Ole10NativeException e) {
            return null;
        }
    }

    private static String extensionOf(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 || dot < Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) ? ".bin" : fileName.substring(dot);
    }

    /**
     * The engine's embedded data of an OLE object: its bytes and file extension (with the dot;
     * ".bin" when the object names none).
     */
    public static final class OleEmbeddedDataInfo {
        private final byte[] data;
        private final String extension;

        OleEmbeddedDataInfo(byte[] data, String extension) {
            this.data = data;
            this.extension = extension;
        }

        public byte[] getEmbeddedFileData() {
            return data;
        }

        public String getEmbeddedFileExtension() {
            return extension;
        }
    }
}
