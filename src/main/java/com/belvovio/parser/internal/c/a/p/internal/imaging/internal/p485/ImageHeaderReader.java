/*
 * Finds the tag on the outermost container of an Image2 and, if it is a DescriptorItem whose
 * stored checksum equals its hashCode XORed with a key computed from a local int array, reports
 * that descriptor's kind or builds an ImageHeader from its values. readImageHeader(Image2) chains
 * findRootValue and readFlagValue and falls back to NO_VENTURE. readImageHeader(Object) uses a
 * different key, accepts only EVALUATION descriptors with well-typed values, and returns null on
 * any failed check.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;

public final class ImageHeaderReader {
    // Walks up to the outermost container and returns its tag.
    public static Object findRootValue(Image2 imageHandler) {
        // Stays null when imageHandler is null; otherwise it becomes the tag of the topmost
        // container, or of the handler itself if it has no container.
        Object tag = null;
        if (imageHandler != null) {

            // The walk stops only when some container reports no parent of its own.
            while (imageHandler.getContainer() != null) {
                if (imageHandler.getContainer() != null) {
                    imageHandler = imageHandler.getContainer();
                }
            }
            tag = imageHandler.getTag();
        }
        return tag;
    }

    public static int readImageHeader(Image2 imageHandler) {
        Object value = findRootValue(imageHandler);

        // Kept when the root tag is absent or is not a DescriptorItem.
        int licenseType = (int) LicenseType.NO_VENTURE;
        if (TypeUtils.isType(value, DescriptorItem.class)) {
            licenseType = readFlagValue(value);
        }
        return licenseType;
    }

    public static int readFlagValue(Object descriptorObject) {
        int licenseType = LicenseType.NO_VENTURE;
        DescriptorItem descriptorItem = TypeUtils.asType(descriptorObject, DescriptorItem.class);
        if (descriptorItem != null) {
            int[] data;
            data = new int[]{75211, 258, 75157, 19088815, 33379411, 135771144, 2};

            // The key is rebuilt on every call with int arithmetic; products and sums wrap on
            // overflow and the division truncates.
            int checksum = (data[0] * data[1]) - data[2];
            checksum ^= (data[3] + data[4]);
            checksum ^= (data[5] / data[6]);

            // A descriptor whose checksum does not match keeps the NO_VENTURE result.
            if (!((descriptorItem.hashCode() ^ checksum) == descriptorItem.checksum)) {
                licenseType = LicenseType.NO_VENTURE;
            } else {
                // kind is returned as stored, with no check that it is one of the LicenseType
                // constants.
                licenseType = descriptorItem.kind;

            }
        }
        return licenseType;
    }

    /**
     * Takes the tag directly, so it skips the container walk that readImageHeader(Image2)
     * performs.
     */
    public static ImageHeader readImageHeader(Object descriptorObject) {
        ImageHeader imageHeader = null;
        DescriptorItem descriptorItem = TypeUtils.asType(descriptorObject, DescriptorItem.class);
        if (descriptorItem != null) {
            int[] data;
            data = new int[]{154634248, 8, 607530, 7606189, 44254507, 10142, 6693, 5166};

            // Built like the key in readFlagValue but from different values, so the two methods
            // compare checksums against different keys.
            int checksum = data[0] / data[1];
            checksum ^= data[2] + data[3] + data[4];
            checksum ^= data[5] * data[6] + data[7];

            if (!((descriptorItem.hashCode() ^ checksum) == descriptorItem.checksum)) {
                imageHeader = null;
            } else {
                Object[] metadata = TypeUtils.asType(descriptorItem.values, Object[].class);
                int licenseType = descriptorItem.kind;
                // Expected layout of values: [0] byte[] data, [1] Float scale, [2] Integer width,
                // [3] Integer height, then optional [4] byte[] table, [5] Integer stride and [6]
                // Integer frameCount.
                if ((metadata != null) && (metadata.length > 3) && (licenseType == LicenseType.EVALUATION)) {
                    if (TypeUtils.isType(metadata[0], byte[].class) && TypeUtils.isType(metadata[1], Float.class) && TypeUtils.isType(metadata[2], Integer.class) && TypeUtils.isType(metadata[3], Integer.class)) {
                        byte[] data1 = TypeUtils.castType(metadata[0], byte[].class);
                        float scale = TypeUtils.convertType(metadata[1], float.class);
                        int width = TypeUtils.convertType(metadata[2], int.class);
                        int height = TypeUtils.convertType(metadata[3], int.class);
                        // The negated comparison also rejects a NaN scale, since NaN > 0.0F is
                        // false; a scale of 0.0F or any width or height of 0 gives null as well.
                        if ((data1 == null) || (data1.length <= 0) || !(scale > 0.0F) || (width <= 0) || (height <= 0)) {
                            imageHeader = null;
                        } else {
                            // Default table, used unless values holds a byte[] at index 4.
                            byte[] table = new byte[]{-32, -45, -56, -64, -51};
                            // Optional entries default to 1 and are taken as given when present;
                            // with six values and Integer 3 at [5], stride is 3 and frameCount
                            // stays 1.
                            int stride = 1;
                            int frameCount = 1;

                            if (metadata.length >= 5 && TypeUtils.isType(metadata[4], byte[].class)) {
                                table = TypeUtils.castType(metadata[4], byte[].class);
                            }

                            if (metadata.length >= 6 && TypeUtils.isType(metadata[5], Integer.class)) {
                                stride = TypeUtils.convertType(metadata[5], int.class);
                            }

                            if (metadata.length >= 7 && TypeUtils.isType(metadata[6], Integer.class)) {
                                frameCount = TypeUtils.convertType(metadata[6], int.class);
                            }

                            // Fields are set directly because they are protected and this class is
                            // in the same package.
                            imageHeader = new ImageHeader();
                            imageHeader.stride = stride;
                            imageHeader.frameCount = frameCount;
                            imageHeader.data = data1;
                            imageHeader.width = width;
                            imageHeader.height = height;
                            imageHeader.scale = scale;
                            imageHeader.table = table;
                        }
                    } else {
                        imageHeader = null;
                    }
                } else {
                    imageHeader = null;
                }
            }
        } else {
            imageHeader = null;
        }
        return imageHeader;
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ImageHeaderReader() {
    }
}
