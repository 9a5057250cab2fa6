package com.belvovio.parser.internal.chart.layout;

import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.ss.usermodel.PictureData;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;

/**
 * Stand-in for the spreadsheet engine's Picture: the data, image type, rotation and place (pixels from
 * the sheet's top-left corner) of an Apache POI picture.
 */
public class Picture {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final PictureData pictureData;
    private final int imageType;
    private final double rotationAngle;

    Picture(org.apache.poi.ss.usermodel.Picture picture, double[] place) {
        x = (int) Math.round(place[0]);
        y = (int) Math.round(place[1]);
        width = (int) Math.round(place[2]);
        height = (int) Math.round(place[3]);
        pictureData = picture.getPictureData();
        imageType = imageTypeOf(pictureData.getPictureType());
        if (picture instanceof HSSFPicture) {
            rotationAngle = ((HSSFPicture) picture).getRotationDegree();
        } else {
            CTShapeProperties properties = ((XSSFPicture) picture).getCTPicture().getSpPr();
            rotationAngle = properties != null && properties.isSetXfrm() && properties.getXfrm().isSetRot()
                    ? properties.getXfrm().getRot() / 60000.0 : 0;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // Read when asked for: listing a sheet's drawing for its shapes or OLE objects reads no image
    public byte[] getData() {
        return pictureData.getData();
    }

    // The engine's image type codes: 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 BMP, 66 GIF, 67 TIFF
    public int getImageType() {
        return imageType;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    // POI's codes 2 to 7 are the same; XLSX adds 8 GIF, 9 TIFF and 11 BMP
    private static int imageTypeOf(int poiType) {
        switch (poiType) {
            case 8:
                return 66;
            case 9:
                return 67;
            case 11:
                return 7;
            default:
                return poiType;
        }
    }
}
