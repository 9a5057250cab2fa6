/*
 * Holds the entries of a TIFF-style main image directory and its Exif and GPS sub-directories,
 * gives typed get/set access to single tags, and serializes everything to bytes. Each getter reads
 * through the base class by an ExifTag number, and each setter writes through setValue with that
 * same number. toByteArray works on copies of the image and Exif entries: it adds defaults for a
 * few tags that are absent, then writes a header and the main directory. When an encryptor image
 * is set, it also writes a second directory and, at a four-byte-aligned offset after it, the bytes
 * that image saves.
 */
package com.belvovio.parser.internal.imaging.tiff.exif.internal.tags;

import com.belvovio.parser.internal.tiff.values2.ByteArrayValue;
import com.belvovio.parser.internal.tiff.values2.RationalArrayValue;
import com.belvovio.parser.internal.tiff.values2.UnsignedLongArrayValue;
import com.belvovio.parser.internal.tiff.values2.UnsignedShortArrayValue;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage3;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;
import com.belvovio.parser.internal.tiff2.ImageFileDirectory;
import com.belvovio.parser.internal.tiff2.Rational;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.streams.DataStream;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.util.ArrayUtils;
import com.belvovio.parser.internal.imaging.tiff.exif.system.collections.Generic.List;
import com.belvovio.parser.internal.imaging.tiff.exif.system.io.MemoryStream;

public final class ExifDirectory extends ExifDirectoryBase {

    public static final int MaxSegmentLength = 65528;

    /**
     * Starts with no entries supplied; the base class's no-argument constructor sets the initial
     * contents.
     */
    public ExifDirectory() {
    }

    /**
     * Supplies only main-directory entries; the Exif and GPS entries come from the base class.
     */
    public ExifDirectory(DirectoryEntry[] imageEntries)
    {
        super(imageEntries);
    }

    /**
     * Passes all three entry groups to the base class; toByteArray later reads them back through
     * getImageEntries, getExifEntries and getGpsEntries.
     */
    public ExifDirectory(DirectoryEntry[] imageEntries, DirectoryEntry[] exifEntries, DirectoryEntry [] gpsEntries)
    {
        super(imageEntries, exifEntries, gpsEntries);
    }

    public String getArtist()
    {
        return getStringValue(ExifTag.Artist);
    }
    public void setArtist(String value)
    {
        setValue(ExifTag.Artist, value, -1);
    }

    public int[] getBitsPerSample()
    {
        return getIntArrayValue(ExifTag.BitsPerSample);
    }
    public void setBitsPerSample(int[] value)
    {
        setValue(ExifTag.BitsPerSample, value, -1);
    }

    /**
     * An absent Compression tag reads as 0, and so do PhotometricInterpretation,
     * PlanarConfiguration and SamplesPerPixel below; none of these results is masked.
     */
    public int getCompression()
    {
        return getIntValue(ExifTag.Compression, 0);
    }
    public void setCompression(int value)
    {
        setValue(ExifTag.Compression, value, -1);
    }

    public String getCopyright()
    {
        return getStringValue(ExifTag.Copyright);
    }
    public void setCopyright(String value)
    {
        setValue(ExifTag.Copyright, value, -1);
    }

    public String getDateTime()
    {
        return getStringValue(ExifTag.DateTime);
    }
    public void setDateTime(String value)
    {
        setValue(ExifTag.DateTime, value, -1);
    }

    public String getImageDescription()
    {
        return getStringValue(ExifTag.ImageDescription);
    }
    public void setImageDescription(String value)
    {
        setValue(ExifTag.ImageDescription, value, -1);
    }

    public long getImageLength()
    {
        return getLongValue(ExifTag.ImageLength);
    }
    public void setImageLength(long value)
    {
        setValue(ExifTag.ImageLength, value, -1);
    }

    public long getImageWidth()
    {
        return getLongValue(ExifTag.ImageWidth);
    }
    public void setImageWidth(long value)
    {
        setValue(ExifTag.ImageWidth, value, -1);
    }

    public String getMake()
    {
        return getStringValue(ExifTag.Make);
    }
    public void setMake(String value)
    {
        setValue(ExifTag.Make, value, -1);
    }

    public String getModel()
    {
        return getStringValue(ExifTag.Model);
    }
    public void setModel(String value)
    {
        setValue(ExifTag.Model, value, -1);
    }

    public int getOrientation()
    {
        // Defaults to 1 when the tag is absent. The & 0xffff mask turns a stored value that comes
        // back negative into its unsigned 16-bit form, so -1 becomes 65535, while 0..65535 pass
        // through unchanged.
        return getIntValue(ExifTag.Orientation, 1) & 0xffff;
    }
    public void setOrientation(int value)
    {
        setValue(ExifTag.Orientation, value, -1);
    }

    public int getPhotometricInterpretation()
    {
        return getIntValue(ExifTag.PhotometricInterpretation, 0);
    }
    public void setPhotometricInterpretation(int value)
    {
        setValue(ExifTag.PhotometricInterpretation, value, -1);
    }

    public int getPlanarConfiguration()
    {
        return getIntValue(ExifTag.PlanarConfiguration, 0);
    }
    public void setPlanarConfiguration(int value)
    {
        setValue(ExifTag.PlanarConfiguration, value, -1);
    }

    public Rational[] getPrimaryChromaticities()
    {
        return getRationalArrayValue(ExifTag.PrimaryChromaticities);
    }
    public void setPrimaryChromaticities(Rational[] value)
    {
        setValue(ExifTag.PrimaryChromaticities, value, -1);
    }

    public Rational[] getReferenceBlackWhite()
    {
        return getRationalArrayValue(ExifTag.ReferenceBlackWhite);
    }
    public void setReferenceBlackWhite(Rational[] value)
    {
        setValue(ExifTag.ReferenceBlackWhite, value, -1);
    }

    public int getResolutionUnit()
    {
        // Masked like getOrientation, with default 2, the same value that addMissingEntries and
        // the second directory in toByteArray write.
        return getIntValue(ExifTag.ResolutionUnit, 2) & 0xffff;
    }
    public void setResolutionUnit(int value)
    {
        setValue(ExifTag.ResolutionUnit, value, -1);
    }

    public int getSamplesPerPixel()
    {
        return getIntValue(ExifTag.SamplesPerPixel, 0);
    }
    public void setSamplesPerPixel(int value)
    {
        setValue(ExifTag.SamplesPerPixel, value, -1);
    }

    public String getSoftware()
    {
        return getStringValue(ExifTag.Software);
    }
    public void setSoftware(String value)
    {
        setValue(ExifTag.Software, value, -1);
    }

    public RasterImage3 getEncryptor()
    {
        return encryptor;
    }
    public void setEncryptor(RasterImage3 value)
    {
        encryptor = value;
    }
    /**
     * When this is non-null, toByteArray places the image's saved bytes after a second directory.
     * When it is null, the output ends after the main directory.
     */
    private RasterImage3 encryptor;

    public int[] getTransferFunction()
    {
        return getIntArrayValue(ExifTag.TransferFunction);
    }
    public void setTransferFunction(int[] value)
    {
        setValue(ExifTag.TransferFunction, value, -1);
    }

    public Rational getXResolution()
    {
        return getRationalValue(ExifTag.XResolution);
    }
    public void setXResolution(Rational value)
    {
        setValue(ExifTag.XResolution, value, -1);
    }

    public Rational[] getYCbCrCoefficients()
    {
        return getRationalArrayValue(ExifTag.YCbCrCoefficients);
    }
    public void setYCbCrCoefficients(Rational[] value)
    {
        setValue(ExifTag.YCbCrCoefficients, value, -1);
    }

    public int getYCbCrPositioning()
    {
        // The default of 1 matches the entry that addMissingEntries writes when the tag is absent.
        return getIntValue(ExifTag.YCbCrPositioning, 1) & 0xffff;
    }
    public void setYCbCrPositioning(int value)
    {
        setValue(ExifTag.YCbCrPositioning, value, -1);
    }

    public int[] getYCbCrSubSampling()
    {
        return getIntArrayValue(ExifTag.YCbCrSubSampling);
    }
    public void setYCbCrSubSampling(int[] value)
    {
        setValue(ExifTag.YCbCrSubSampling, value, -1);
    }

    public Rational getYResolution()
    {
        return getRationalValue(ExifTag.YResolution);
    }
    public void setYResolution(Rational value)
    {
        setValue(ExifTag.YResolution, value, -1);
    }

    /**
     * Builds the whole output in a memory stream. The second directory is written only after the
     * image it describes, by seeking back into the space left for it. The lists are local to each
     * call, so a later call starts again from the current entries.
     */
    public final byte[] toByteArray()
    {
        final DataStream stream = new DataStream(new MemoryStream());

        // The entries are copied into lists so that defaults can be appended for this output
        // without calling setValue.
        final List<DirectoryEntry> imageEntries = new List<DirectoryEntry>(ArrayUtils.toEnumerable(getImageEntries()));
        final List<DirectoryEntry> exifEntries = new List<DirectoryEntry>(ArrayUtils.toEnumerable(getExifEntries()));
        final DirectoryEntry[] gpsEntries = getGpsEntries();

        // This must run before the ImageFileDirectory is built, because that directory is made
        // from these lists.
        addMissingEntries(imageEntries, exifEntries);

        final ImageFileDirectory directory = new ImageFileDirectory(
                imageEntries.toArray(new DirectoryEntry[0]), 
                exifEntries.toArray(new DirectoryEntry[0]), 
                gpsEntries);
        // The header is written first so that stream.getPosition() in the next call already counts
        // its bytes.
        ImageFileDirectory.writeHeader(stream);

        final long firstIfdOffset = directory.getLength();
        // Apart from the TypeUtils conversions, the offset passed is the position after the header
        // plus this directory's length, which is the first byte after the directory. The final
        // argument is true only when no embedded image follows.
        directory.write(
                stream,
                TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(stream.getPosition(), 11), 10)
                        + TypeUtils.toLong(firstIfdOffset, 10), 10),
                encryptor == null);
        
        if (encryptor != null)
        {
            // Second directory describing the embedded JPEG data
            final DirectoryEntry[] tmpEntries = new DirectoryEntry[6];
            
            final UnsignedShortArrayValue entryCompression = new UnsignedShortArrayValue(ExifTag.Compression);
            // 6 is the TIFF Compression value for JPEG data.
            entryCompression.setValues(new int[]{6});
            tmpEntries[0] = entryCompression;
            
            final RationalArrayValue entryXResolution = new RationalArrayValue(ExifTag.XResolution);
            // The embedded image is described at 72/1 per resolution unit 2 (inches in TIFF),
            // whereas addMissingEntries uses 96 for the main directory.
            entryXResolution.setValues(new Rational[]{new Rational(72, 1)});
            tmpEntries[1] = entryXResolution;
            
            final RationalArrayValue entryYResolution = new RationalArrayValue(ExifTag.YResolution);
            entryYResolution.setValues(new Rational[]{new Rational(72, 1)});
            tmpEntries[2] = entryYResolution;
            
            final UnsignedShortArrayValue entryResolutionUnit = new UnsignedShortArrayValue(ExifTag.ResolutionUnit);
            entryResolutionUnit.setValues(new int[]{2});
            tmpEntries[3] = entryResolutionUnit;
            
            final UnsignedLongArrayValue entryJPEGInterchangeFormat = new UnsignedLongArrayValue(ExifTag.JPEGInterchangeFormat);
            entryJPEGInterchangeFormat.setValues(new long[]{0});
            tmpEntries[4] = entryJPEGInterchangeFormat;
            
            final UnsignedLongArrayValue entryJPEGInterchangeFormatLength = new UnsignedLongArrayValue(ExifTag.JPEGInterchangeFormatLength);
            entryJPEGInterchangeFormatLength.setValues(new long[]{0});
            tmpEntries[5] = entryJPEGInterchangeFormatLength;
            
            final ImageFileDirectory tmpDirectory = new ImageFileDirectory(tmpEntries, null, null);

            // This length is the space left in the stream for the second directory before the
            // image data begins.
            long tmpLength = tmpDirectory.getLength();

            // The second directory starts right after the main directory, at the current stream
            // position.
            final long offset = TypeUtils.toLong(stream.getPosition(), 11);
            long endOffset = TypeUtils.toLong(TypeUtils.toLong(offset, 10) + TypeUtils.toLong(tmpLength, 10), 10);
            // Align the JPEG data to a four-byte boundary
            final long gap = 4 - TypeUtils.toLong(TypeUtils.toLong(endOffset, 10) % 4, 10);
            // For example, endOffset 190 gives 190 % 4 = 2 and gap 2, so the image starts at 192.
            // An endOffset of 192 gives gap 4, which means no padding is needed, so that case is
            // skipped.
            if (TypeUtils.toLong(gap, 10) != 4)
            {
                endOffset = TypeUtils.toLong(TypeUtils.toLong(endOffset, 10) + TypeUtils.toLong(gap, 10), 10);
            }
            
            // The mask keeps the seek target within the unsigned 32-bit range. The seek skips over
            // the directory area, which is filled in later.
            stream.seek(endOffset & 0xffffffffL, 0);
            
            // The encryptor writes its data starting at the aligned endOffset.
            encryptor.save(StreamSegment.fromStream(stream));
            
            // This is the number of bytes the save added. For example, a position of 5192 after
            // starting at 192 gives 5000.
            final long length = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(stream.getPosition(), 11), 10)
                    - TypeUtils.toLong(endOffset, 10), 10);

            // The 0 placeholders are replaced, and each entry keeps a single value as before.
            entryJPEGInterchangeFormat.setValues(new long[]{endOffset});
            entryJPEGInterchangeFormatLength.setValues(new long[]{length});

            // This is the first byte after the image data, and it is passed to the second
            // directory as its following offset.
            final long headerOffset = TypeUtils.toLong(TypeUtils.toLong(endOffset, 10) + TypeUtils.toLong(length, 10), 10);

            stream.seek(offset & 0xffffffffL, 0);
            // The stream returns to the area left before the image and writes the directory there
            // with the flag true, as the main directory is written when no image follows.
            tmpDirectory.write(stream, headerOffset, true);
        }

        return stream.toByteArray();
    }
    
    /**
     * For each listed tag that containsTag reports absent, adds a default entry. Image-level
     * defaults go to imageEntries and Exif-level ones go to exifEntries, so each is written to its
     * own directory. Tags that are already present keep their values.
     */
    private void addMissingEntries(
        final List<DirectoryEntry> imageEntries, 
        final List<DirectoryEntry> exifEntries) {

        if (!containsTag(ExifTag.XResolution)) {
            final RationalArrayValue entryXResolutionValue = new RationalArrayValue(ExifTag.XResolution);
            entryXResolutionValue.setValues(new Rational[]{
                new Rational(96)});
            imageEntries.addItem(entryXResolutionValue);
        }
        if (!containsTag(ExifTag.YResolution)) {
            final RationalArrayValue entryYResolutionValue = new RationalArrayValue(ExifTag.YResolution);
            entryYResolutionValue.setValues(new Rational[]{
                new Rational(96)});
            imageEntries.addItem(entryYResolutionValue);
        }
        if (!containsTag(ExifTag.ResolutionUnit)) {
            final UnsignedShortArrayValue entryResolutionUnitValue = new UnsignedShortArrayValue(ExifTag.ResolutionUnit);
            entryResolutionUnitValue.setValues(new int[]{2});
            imageEntries.addItem(entryResolutionUnitValue);
        }
        if (!containsTag(ExifTag.YCbCrPositioning)) {
            final UnsignedShortArrayValue entryYCbCrPositioningValue = new UnsignedShortArrayValue(ExifTag.YCbCrPositioning);
            entryYCbCrPositioningValue.setValues(new int[]{1});
            imageEntries.addItem(entryYCbCrPositioningValue);
        }
        if (!containsTag(ExifTag.ExifVersion)) {
            final ByteArrayValue entryExifVersion = new ByteArrayValue(ExifTag.ExifVersion);
            // ExifVersion is added with an empty byte array, so the entry carries no bytes;
            // ComponentsConfiguration below is handled the same way.
            entryExifVersion.setValues(new byte[]{});
            exifEntries.addItem(entryExifVersion);
        }
        if (!containsTag(ExifTag.ComponentsConfiguration)) {
            final ByteArrayValue entryComponentsConfiguration = new ByteArrayValue(ExifTag.ComponentsConfiguration);
            entryComponentsConfiguration.setValues(new byte[]{});
            exifEntries.addItem(entryComponentsConfiguration);
        }
        if (!containsTag(ExifTag.ColorSpace)) {
            final UnsignedShortArrayValue entryColorSpace = new UnsignedShortArrayValue(ExifTag.ColorSpace);
            // ColorSpace defaults to 1 in the Exif list.
            entryColorSpace.setValues(new int[]{1});
            exifEntries.addItem(entryColorSpace);
        }

    }
}
