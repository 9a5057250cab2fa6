package com.belvovio.parser.internal.chart.layout;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.Ole10Native;
import org.apache.poi.poifs.filesystem.Ole10NativeException;
import org.apache.poi.ss.usermodel.ObjectData;
import org.apache.poi.xssf.usermodel.XSSFObjectData;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTOleObject;

/**
 * Stand-in for the spreadsheet engine's OleObject over an Apache POI embedded object. A packaged file
 * (OLE10 native) gives its own bytes and file name; any other object gives the embedded data.
 */
public class OleObject {
    private final ObjectData object;
    private final String name;
    private boolean link;
    private boolean read;
    private byte[] objectData;
    private String objectSourceFullName;
    private int fileFormatType = 255;

    OleObject(ObjectData object) {
        this.object = object;
        name = object.getShapeName();
        if (object instanceof XSSFObjectData) {
            CTOleObject oleObject = ((XSSFObjectData) object).getOleObject();
            link = oleObject != null && oleObject.isSetLink();
        }
    }

    // The embedded data is read on first use
    private void read() {
        if (read || link)
            return;
        try {
            if (object instanceof XSSFObjectData)
                fileFormatType = formatOfContentType(((XSSFObjectData) object).getObjectPart().getContentType());
            objectData = object.getObjectData();
            if (object.hasDirectoryEntry()) {
                try {
                    Ole10Native nativeData = Ole10Native.createFromEmbeddedOleObject((DirectoryNode) object.getDirectory());
                    objectData = nativeData.getDataBuffer();
                    objectSourceFullName = nativeData.getFileName();
                    fileFormatType = 35;
                } catch (Ole10NativeException e) {
                    // not a packaged file: the embedded data stays as it is
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        read = true;
    }

    public String getName() {
        return name;
    }

    public boolean isLink() {
        return link;
    }

    public byte[] getObjectData() {
        read();
        return objectData;
    }

    public String getObjectSourceFullName() {
        read();
        return objectSourceFullName;
    }

    // The engine's format codes: 6 XLSX, 26 PPTX, 27 DOCX, 35 OLE10 native, 255 unknown
    public int getFileFormatType() {
        read();
        return fileFormatType;
    }

    private static int formatOfContentType(String contentType) {
        switch (contentType) {
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return 6;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                return 26;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                return 27;
            default:
                return 255;
        }
    }
}
