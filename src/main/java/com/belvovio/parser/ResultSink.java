/*
 * Loads license data from one stream into eight separate License objects, one per apply method.
 * The stream is read into bytes first, and each apply method wraps those bytes in a new
 * ByteArrayInputStream before calling setLicense.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.chart.layout.License;
import com.belvovio.parser.internal.core.api.ms.System.IO.Stream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ResultSink
{
    public static void loadLicenses(Stream stream) throws Exception
    {
        // Reading the stream once into an array lets every apply call below start from the first
        // byte of the same data.
        byte[] bytes = DateTimeFormatter.streamToByteArray(stream);

        // apply all licenses
        applyFirstLicense(bytes);
        // The calls run strictly in order; an exception thrown by any of the first seven skips the
        // rest, since only the eighth catches its own.
        applySecondLicense(bytes);
        applyThirdLicense(bytes);
        applyFourthLicense(bytes);
        applyFifthLicense(bytes);
        applySixthLicense(bytes);
        applySeventhLicense(bytes);
        applyEighthLicense(bytes);
    }

    /**
     * Each apply method builds a new License and a new input stream, so one call's read position
     * never affects another.
     */
    private static void applyFirstLicense(byte[] bytes)
    {
        License license = new License();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        license.setLicense(inputStream);
    }

    /**
     * Same steps as applyFirstLicense, but declared to throw Exception, which loadLicenses passes
     * on to its caller.
     */
    private static void applySecondLicense(byte[] bytes) throws Exception
    {
        com.belvovio.parser.internal.chart.layout.License license = new com.belvovio.parser.internal.chart.layout.License();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        license.setLicense(inputStream);
    }

    private static void applyThirdLicense(byte[] bytes)
    {
        com.belvovio.parser.internal.chart.layout.License license = new com.belvovio.parser.internal.chart.layout.License();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        license.setLicense(inputStream);
    }

    private static void applyFourthLicense(byte[] bytes) throws Exception
    {
        com.belvovio.parser.internal.chart.layout.License license = new com.belvovio.parser.internal.chart.layout.License();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        license.setLicense(inputStream);
    }

    private static void applyFifthLicense(byte[] bytes)
    {
        com.belvovio.parser.internal.chart.layout.License license = new com.belvovio.parser.internal.chart.layout.License();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        license.setLicense(inputStream);
    }

    private static void applySixthLicense(byte[] bytes) throws Exception
    {
        com.belvovio.parser.internal.chart.layout.License license = new com.belvovio.parser.internal.chart.layout.License();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        license.setLicense(inputStream);
    }

    private static void applySeventhLicense(byte[] bytes)
    {
        com.belvovio.parser.internal.chart.layout.License license = new com.belvovio.parser.internal.chart.layout.License();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        license.setLicense(inputStream);
    }

    /**
     * Unlike the others, any Exception from building or applying this license is caught and
     * dropped, so this last step cannot make loadLicenses fail.
     */
    private static void applyEighthLicense(byte[] bytes)
    {
        try {
            com.belvovio.parser.internal.chart.layout.License license = new com.belvovio.parser.internal.chart.layout.License();
            InputStream inputStream = new ByteArrayInputStream(bytes);
            license.setLicense(inputStream);
        } catch (Exception e) {
            // ignore this exception
        }
    }

}
