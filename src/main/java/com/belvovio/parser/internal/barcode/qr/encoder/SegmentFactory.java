package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeMode;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.System.Text.Encoding2;

import java.util.ArrayList;
import java.util.List;

/// Factory of segments.
class SegmentFactory {
    /// Creates list of segments for specified text and eci-number.
    /// @param mode">The mode.
    /// @param encoding">The encoding.
    /// @param eci">The eci.
    /// @param text">The text.
    /// @return Segments.
    public static SegmentList create(QREncodeMode mode, Encoding2 encoding, int eci, String text) {
        SegmentList result;
        // Each mode builds its raw segments, and all of them go through splitByCharType so that
        // plain Data segments get a char type.
        switch (mode) {
            case ECI_ENCODING:
                result = createEciSegment(eci, text);
                break;
            case UTF_8_BOM:
                result = createBomSegment(Encoding2.getUTF8(), text);
                break;
            case UTF_16_BEBOM:
                result = createBomSegment(Encoding2.getBigEndianUnicode(), text);
                break;
            case BYTES:
                result = createBytesSegment(text);
                break;
            case EXTENDED_CODETEXT:
                result = createExtendedCodeText(encoding, text);
                break;
            default:
                result = createDataSegment(encoding, text);
                break;
        }
        return splitByCharType(result);
    }

    /// Creates list of segments for specified extended code text.
    /// @param defaultEncoding">The default encoding.
    /// @param text">The text.
    /// @return Segments.
    protected static SegmentList createExtendedCodeText(Encoding2 defaultEncoding, String text) {
        return createCodeTextSegments(defaultEncoding, text);
    }

    /// Creates list of segments for specified extended code text.
    /// @param defaultEncoding">The default encoding.
    /// @param text">The text.
    /// @return Segments.
    protected static SegmentList createCodeTextSegments(Encoding2 defaultEncoding, String text) {
        SegmentList result = new SegmentList();

        List<Segment2> eciSegList = SegmentParser.parseEciSegments(text);

        for (int i = 0; i < eciSegList.size(); i++) {
            Segment2 segment = eciSegList.get(i);
            String t = segment.text;

            // Indexes at or above ECI_THRESHOLD become a header, data and terminator triple, and
            // lower ones are parsed as plain text with FNC1 markers.
            if (SegmentParser.ECI_THRESHOLD <= segment.index) {
                result.getSegments().add(new Segment(segment.index));
                // A doubled backslash is read as a literal backslash only after the ECI escapes
                // have been found.
                t = t.replace("\\\\", "\\");
                result.getSegments().add(new Segment(SegmentType.EciData, t, new EciSegmentEncoder(segment.index)));
                result.getSegments().add(new Segment(SegmentType.EciTerminator));
            } else {
                List<SegmentPart> fnc1Parts = SegmentParser.splitFnc1(t);
                for (int i1 = 0; i1 < fnc1Parts.size(); i1++) {
                    SegmentPart part = fnc1Parts.get(i1);
                    if (part.isFnc1) {
                        if (StringUtils.isNullOrEmpty(part.value)) {
                            result.getSegments().add(new Segment(SegmentType.FNC1_FirstPos));
                        } else {
                            result.getSegments().add(new Segment(SegmentType.FNC1_SecondPos, part.value, new PatternTable()));
                        }
                    } else {
                        // Escaped markers are restored to literal "<FNC1>" text only after
                        // splitFnc1 has run, so they never start an FNC1 item.
                        part.value = part.value.replace(SegmentParser.FNC1_ESCAPED_MARKER, SegmentParser.FNC1_MARKER).replace("\\\\", "\\");
                        result.getSegments().addAll(splitByCharType(createDataSegment(defaultEncoding, part.value)).getSegments());
                    }
                }
            }
        }

        // This runs after the whole list is built, so the escaping covers segments that come from
        // every ECI section.
        escapeFnc1Percent(result);

        return result;
    }

    /// When FNC1 items are present, doubles percent signs in alphanumeric segments
    /// and replaces single GS characters with a percent segment.
    protected static void escapeFnc1Percent(SegmentList segments) {
        boolean isFnc1 = false;
        for (int i = 0; i < segments.getSegments().size(); i++) {
            if (segments.getSegments().get(i).getType() == SegmentType.FNC1_FirstPos || segments.getSegments().get(i).getType() == SegmentType.FNC1_SecondPos) {
                isFnc1 = true;
                break;
            }
        }

        if (!isFnc1) {
            return;
        }

        // Percent signs are doubled before the GS pass so that the "%" segments added there are
        // not doubled again.
        for (int i = 0; i < segments.getSegments().size(); i++) {
            Segment s = segments.getSegments().get(i);
            if (s.getCharType() == EncodeMode.AlphaNumeric) {
                s.setData(s.getData().replace("%", "%%"));
            }
        }
        for (int i = 0; i < segments.getSegments().size(); i++) {
            Segment s = segments.getSegments().get(i);
            // Char 29 is the GS char, and it is swapped only when it is a segment's entire data.
            if (s.getData() != null && s.getData().length() == 1 && s.getData().charAt(0) == 29) {
                segments.getSegments().remove(i);
                segments.getSegments().add(i, new Segment(SegmentType.Data, "%", new PatternTable(), EncodeMode.AlphaNumeric));
            }
        }
    }

    /// Creates simple data segment.
    /// @param text">Text to encode.
    /// @return Data segment.
    protected static SegmentList createBytesSegment(String text) {
        SegmentList result = new SegmentList();

        // The BYTES mode takes the text as a single segment, and its preset Bytes char type keeps
        // splitByCharType from splitting it.
        Segment dataSeg = new Segment(SegmentType.Data, text, new WideCharEncoder(), EncodeMode.Bytes);
        result.getSegments().add(dataSeg);
        return result;
    }


    /// Creates data segment with BOM header.
    /// @param encoding">The encoding.
    /// @param text">Text to encode.
    /// @return Data segment.
    protected static SegmentList createBomSegment(Encoding2 encoding, String text) {
        SegmentList result = new SegmentList();

        result.getSegments().add(new Segment(encoding));

        result.getSegments().add(new Segment(SegmentType.Data, text, new ByteSequenceEncoder(encoding), EncodeMode.Bytes));
        return result;
    }

    /// Creates segment for extended channel interpretation.
    /// @param eci">The eci.
    /// @param text">The text to encode.
    /// @return Data segment.
    protected static SegmentList createEciSegment(int eci, String text) {
        SegmentList result = new SegmentList();
        result.getSegments().add(new Segment(eci));

        result.getSegments().add(new Segment(SegmentType.EciData, text, new EciSegmentEncoder(eci)));
        return result;
    }

    /// Creates simple data segment.
    /// @param encoding">The encoding.
    /// @param text">The text to encode.
    /// @return Data segment.
    protected static SegmentList createDataSegment(Encoding2 encoding, String text) {
        SegmentList result = new SegmentList();

        result.getSegments().add(new Segment(SegmentType.Data, text, new ExplicitEncodingEncoder(encoding)));
        return result;
    }

    /// Decodes eci segments where possible.
    /// @param segments">Segments to decode.
    /// @return Segments.
    protected static SegmentList decodeEciSegments(SegmentList segments) {
        // The loop runs backward so that replacing the item at k leaves the indexes still to be
        // visited unchanged.
        for (int k = segments.getSegments().size() - 1; 0 <= k; k--) {
            Segment seg = segments.getSegments().get(k);
            if (seg.getType() == SegmentType.EciData) {
                List<Byte> bytes = seg.getBytes();
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte is masked to its unsigned value, so 0x80..0xFF become chars
                    // 128..255.
                    sb.append((char) (b & 0xFF));
                }
                Segment dataSeg = new Segment(SegmentType.Data, sb.toString(), new PatternTable());
                segments.getSegments().remove(k);
                segments.getSegments().add(k, dataSeg);
            }
        }
        return segments;
    }

    /// Splits the segments by character types.
    /// @param segments">The segments to process.
    /// @return Segments.
    protected static SegmentList splitByCharType(SegmentList segments) {
        SegmentList result = decodeEciSegments(segments);

        // The walk goes backward because one segment can grow into several items at index k.
        for (int k = result.getSegments().size() - 1; 0 <= k; k--) {
            Segment seg = result.getSegments().get(k);
            if ((seg.getType() == SegmentType.Data) && (seg.getCharType() == EncodeMode.None)) {
                String s = seg.getData();

                List<Segment> items = new ArrayList<Segment>();
                EncodeMode type = EncodeMode.None;
                StringBuilder sb = new StringBuilder();

                for (char c : s.toCharArray()) {
                    EncodeMode t = SegmentParser.classifyChar(c);

                    // A new piece starts at every change of class, so "12AB" gives a Numeric piece
                    // "12" and an AlphaNumeric piece "AB".
                    if ((type != EncodeMode.None) && (type != t)) {
                        items.add(new Segment(SegmentType.Data, sb.toString(), (type == EncodeMode.Kanji) ? new KanjiEncoder() : seg.encoder, type));
                        sb = new StringBuilder();
                    }

                    type = t;
                    sb.append(c);
                }

                // The last piece is added after the loop, and it is never empty because Data
                // segments reject empty text.
                items.add(new Segment(SegmentType.Data, sb.toString(), (type == EncodeMode.Kanji) ? new KanjiEncoder() : seg.encoder, type));

                result.getSegments().remove(k);
                result.getSegments().addAll(k, items);
            }
        }

        return result;
    }
}
