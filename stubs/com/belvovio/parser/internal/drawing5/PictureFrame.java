package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.PictureShape;

/**
 * Stand-in for the presentation engine's picture frame: wraps an Apache POI picture shape. The
 * picture format, picture and image of the engine are the nested classes below, all handing on to
 * the shape's POI picture data.
 */
public class PictureFrame extends Shape {
    private final PictureFillFormat pictureFormat;

    PictureFrame(PictureShape<?, ?> shape, org.apache.poi.sl.usermodel.GroupShape<?, ?> group) {
        super(shape, group);
        pictureFormat = new PictureFillFormat(shape.getPictureData());
    }

    public final PictureFillFormat getPictureFormat() {
        return pictureFormat;
    }

    public static final class PictureFillFormat {
        private final SlidesPicture picture;

        PictureFillFormat(PictureData data) {
            picture = new SlidesPicture(new PPImage(data));
        }

        public SlidesPicture getPicture() {
            return picture;
        }
    }

    public static final class SlidesPicture {
        private final PPImage image;

        SlidesPicture(PPImage image) {
            this.image = image;
        }

        public PPImage getImage() {
            return image;
        }
    }

    public static final class PPImage {
        private final PictureData data;

        PPImage(PictureData data) {
            this.data = data;
        }

        public byte[] getBinaryData() {
            return data.getData();
        }

        public String getContentType() {
            return data.getContentType();
        }
    }
}
