/*
 * Turns a list of QR segments into one flat bit sequence and picks the symbol family and version
 * that sequence fits. encode first derives a minimum symbol band from the requested type, error
 * level and segment kinds. For automatic versions it then re-optimizes a fresh copy of the
 * segments for the current band and climbs bands until the estimated length fits that band's
 * largest capacity. The optimizer merges neighboring segments whenever one combined mode costs no
 * more bits. Each bit estimator mirrors its encoder, so estimates match output length, and
 * buildResult maps the final bit count to the smallest fitting version through the shared capacity
 * table.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.core.api.barcode.BarCodeException;
import com.belvovio.parser.internal.core.api.barcode.InvalidCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QREncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRErrorLevel;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRVersion;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QrStructuredAppendParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BitConversion;
import com.belvovio.parser.internal.core.api.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Convert2;

import java.util.List;

/**
 * Encodes QR Code and MicroQR segment lists into bit sequences.
 */
class QrEncoder2 {
    /**
     * Groups symbol versions into bands, and bits is an ordering key, not a bit count. Micro bands
     * use 1 to 4 and full QR bands 11 to 13, so maxLevel always prefers any full QR band over any
     * Micro band. Header widths are chosen per band by the bit estimators and encoders below.
     */
    enum QrSymbolLevel {
        /// <summary>
        /// MicroQR 1
        /// </summary>
        M1(1),
        /// <summary>
        /// MicroQR 2
        /// </summary>
        M2(2),
        /// <summary>
        /// MicroQR 3
        /// </summary>
        M3(3),
        /// <summary>
        /// MicroQR 4
        /// </summary>
        M4(4),
        /// <summary>
        /// QR Code Model2 1-9
        /// </summary>
        QR1_9(11),
        /// <summary>
        /// QR Code Model2 10-26
        /// </summary>
        QR10_26(12),
        /// <summary>
        /// QR Code Model2 27-40
        /// </summary>
        QR27_40(13);

        // #####################################################################
        // Static Methods
        // #####################################################################

        /// <summary>
        /// Copy of all symbol levels
        /// </summary>
        public static QrSymbolLevel[] allLevels() {
            // Returns the constants in declaration order, and fromBits relies on that order when
            // it scans for a match.
            return (QrSymbolLevel[]) values().clone();
        }

        /// <summary>
        /// Symbol level by its constant name
        /// </summary>
        public static QrSymbolLevel fromName(String name) {
            // Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
            // NullPointerException for null.
            return Enum.valueOf(QrSymbolLevel.class, name);
        }

        // #####################################################################
        // Private Fields
        // #####################################################################
        private int bits;

        // #####################################################################
        // Constructor
        // #####################################################################
        QrSymbolLevel(int bits ) {
            // Set once per constant, and no two constants share a value, so fromBits finds at most
            // one match.
            this.bits = bits;
        }

        // #####################################################################
        // Properties
        // #####################################################################
        public int getBits() {
            return bits;
        }

        // #####################################################################
        // Public Static Methods
        // #####################################################################
        public static QrSymbolLevel fromBits(int bits) {
            // A linear scan over all constants, so for example 12 returns QR10_26.
            for (QrSymbolLevel sl : allLevels())
                if (sl.getBits() == bits)
                    return sl;
            // Reached only for a value no constant carries, such as 5 or 14. maxLevel never
            // reaches this line because it always passes the larger of two existing values.
            throw new IllegalArgumentException();
        }
    }

    // #####################################################################
    // Encoder
    // #####################################################################

    /// <summary>
    /// Encoding string on codestream
    /// </summary>
    /// <param name="segList">Segment List</param>
    /// <param name="type">force QR Code</param>
    /// <param name="version">Micro QR version (optional)</param>
    /// <param name="level">Error level</param>
    /// <returns>Symbol and version information</returns>
    public static QrMatrixEncoder.EncodeParams encode(SegmentList segList, QREncodeType type, QRVersion version, QRErrorLevel level) {
        QrSymbolLevel symLevel = null;
        // Level selection works on a copy, so the caller's list stays as given. The result is only
        // a lower bound, and it is raised below if the data does not fit.
        symLevel = chooseLevel(new SegmentList(segList), type, level);

        SegmentList optList;
        // In automatic sizing, each pass re-copies the original list before optimizing, because
        // merge decisions depend on the band's character count widths. Each pass compares the
        // total against the capacity of the band's largest version. nextLevel throws once QR27_40
        // is exceeded, which ends the loop when nothing fits.
        if (version == QRVersion.AUTO) {
            for (;;) {
                optList = new SegmentList(segList);
                optimizeSegments(optList, symLevel);
                int capBits = getCapacityBits(symLevel, level);

                // For example, if M3 data totals more bits than M3 holds, the loop retries with
                // M4, then QR1_9, and so on upward.
                if (totalBits(optList, symLevel) <= capBits)
                    break;
                symLevel = nextLevel(symLevel);
            }
        }
        else {
            // With a fixed version, the band comes straight from the version and no capacity check
            // happens here. buildResult then reports -1 as the version if the bits do not fit.
            symLevel = levelForVersion(version);
            optList = new SegmentList(segList);
            optimizeSegments(optList, symLevel);

        }

        // Encoding uses the same band as the last estimate, so the list length lines up with
        // totalBits of the final optimized list.
        ObjectList<Byte> bitList = encodeSegments(optList, symLevel);
        // The length of the bit list is what buildResult compares against capacities, so each
        // element counts as one bit.
        QrMatrixEncoder.EncodeParams ret = buildResult(symLevel, version, level, bitList.size());
        ret.bits = bitList;
        return ret;
    }

    /// <summary>
    /// Get symbol level for QR Version
    /// </summary>
    /// <param name="ver"></param>
    /// <returns></returns>
    protected static QrSymbolLevel levelForVersion(QRVersion ver) {
        // AUTO and any constant not listed below keep the QR1_9 default.
        QrSymbolLevel level = QrSymbolLevel.QR1_9;
        switch (ver) {
            case VERSION_M1:
                level = QrSymbolLevel.M1;
                break;
            case VERSION_M2:
                level = QrSymbolLevel.M2;
                break;
            case VERSION_M3:
                level = QrSymbolLevel.M3;
                break;
            case VERSION_M4:
                level = QrSymbolLevel.M4;
                break;
            case VERSION_01:
            case VERSION_02:
            case VERSION_03:
            case VERSION_04:
            case VERSION_05:
            case VERSION_06:
            case VERSION_07:
            case VERSION_08:
            case VERSION_09:
                level = QrSymbolLevel.QR1_9;
                break;
            case VERSION_10:
            case VERSION_11:
            case VERSION_12:
            case VERSION_13:
            case VERSION_14:
            case VERSION_15:
            case VERSION_16:
            case VERSION_17:
            case VERSION_18:
            case VERSION_19:
            case VERSION_20:
            case VERSION_21:
            case VERSION_22:
            case VERSION_23:
            case VERSION_24:
            case VERSION_25:
            case VERSION_26:
                level = QrSymbolLevel.QR10_26;
                break;
            case VERSION_27:
            case VERSION_28:
            case VERSION_29:
            case VERSION_30:
            case VERSION_31:
            case VERSION_32:
            case VERSION_33:
            case VERSION_34:
            case VERSION_35:
            case VERSION_36:
            case VERSION_37:
            case VERSION_38:
            case VERSION_39:
            case VERSION_40:
                level = QrSymbolLevel.QR27_40;
                break;
        }
        return level;
    }

    /// <summary>
    /// Get symbol level by current level
    /// </summary>
    /// <param name="level">Current level</param>
    /// <returns>Symbol level</returns>
    protected static QrSymbolLevel nextLevel(QrSymbolLevel level) {
        // Bands escalate from M1 to M4, then to QR1_9, QR10_26 and QR27_40. Moving past QR27_40
        // throws InvalidCodeException, and that exception is how encode learns the data cannot
        // fit.
        switch (level) {
            case QR1_9:
                level = QrSymbolLevel.QR10_26;
                break;
            case QR10_26:
                level = QrSymbolLevel.QR27_40;
                break;
            case QR27_40:
                throw (new InvalidCodeException("Impossible to encode current data to the QR 40"));
            case M1:
                level = QrSymbolLevel.M2;
                break;
            case M2:
                level = QrSymbolLevel.M3;
                break;
            case M3:
                level = QrSymbolLevel.M4;
                break;
            case M4:
                level = QrSymbolLevel.QR1_9;
                break;
            default:
                // Reached only for a constant added to the enum without a case here.
                throw (new BarCodeException("Unknown encoding level"));
        }
        return level;
    }

    /// <summary>
    /// Get encoding parameters by symbol level and capacity bits
    /// </summary>
    /// <param name="symLevel">Symbol level</param>
    /// <param name="version"></param>
    /// <param name="capBits">capacity bits</param>
    /// <returns>Encoding parameters</returns>
    protected static QrMatrixEncoder.EncodeParams buildResult(QrSymbolLevel symLevel, QRVersion version, QRErrorLevel errorLevel, int capBits){
        // capBits is the encoded bit length, not a capacity. The version searches below compare it
        // against capacities read from the table.
        CharTables.QrCapacityTable table = CharTables.QrCapacityTable.getInstance();
        CharTables.CapacityInfo info = null;
        boolean isQR = true;
        int ver = 0;

        // For an automatic version, the search stays inside the band that encode settled on. Each
        // Micro band covers a single version, so its min and max are equal. Full QR bands are
        // searched from their top version down.
        if (version == QRVersion.AUTO) {
            switch (symLevel) {
                case M1:
                    ver = findVersionInRange(1, 1, false, errorLevel, capBits);
                    isQR = false;
                    break;
                case M2:
                    ver = findVersionInRange(2, 2, false, errorLevel, capBits);
                    isQR = false;
                    break;
                case M3:
                    ver = findVersionInRange(3, 3, false, errorLevel, capBits);
                    isQR = false;
                    break;
                case M4:
                    ver = findVersionInRange(4, 4, false, errorLevel, capBits);
                    isQR = false;
                    break;
                case QR1_9:
                    ver = findVersion(9, 1, errorLevel, capBits);
                    break;
                case QR10_26:
                    ver = findVersion(26, 10, errorLevel, capBits);
                    break;
                case QR27_40:
                    ver = findVersion(40, 27, errorLevel, capBits);
                    break;
                default:
                    throw (new BarCodeException("Unknown capability bits"));
            }


        }
        else {
            // Constants ordered before VERSION_M1 are full QR versions whose getValue() is used
            // directly as the version number, so the search range is that single version.
            if (version.getValue() < QRVersion.VERSION_M1.getValue()) {
                ver = findVersion(version.getValue(), version.getValue(), errorLevel, capBits);
            }
            else {
                // Micro constants map to Micro versions 1 to 4 and clear the QR flag.
                switch (version) {
                    case VERSION_M1:
                        ver = findVersionInRange(1, 1, false, errorLevel, capBits);
                        isQR = false;
                        break;
                    case VERSION_M2:
                        ver = findVersionInRange(2, 2, false, errorLevel, capBits);
                        isQR = false;
                        break;
                    case VERSION_M3:
                        ver = findVersionInRange(3, 3, false, errorLevel, capBits);
                        isQR = false;
                        break;
                    case VERSION_M4:
                        ver = findVersionInRange(4, 4, false, errorLevel, capBits);
                        isQR = false;
                        break;
                }
            }
        }
        // isQR tells the matrix encoder which symbol family to build. ver is -1 when no searched
        // version holds the bits.
        QrMatrixEncoder.EncodeParams eparms = new QrMatrixEncoder.EncodeParams(isQR, ver, errorLevel);
        return eparms;
    }

    /// <summary>
    /// Find version in range from max to min
    /// </summary>
    /// <param name="max">Max</param>
    /// <param name="min">Min</param>
    /// <param name="errorLevel">Error level</param>
    /// <param name="capBits">Capacity bits</param>
    /// <returns>Version</returns>
    protected static int findVersion(int max, int min, QRErrorLevel errorLevel, int capBits) {
        // Full QR variant of findVersionInRange, with the QR flag fixed to true.
        return findVersionInRange(max, min, true, errorLevel, capBits);
    }

    /// <summary>
    /// Find version in range from max to min
    /// </summary>
    /// <param name="max">Max</param>
    /// <param name="min">Min</param>
    /// <param name="isQR"></param>
    /// <param name="errorLevel">Error level</param>
    /// <param name="capBits">Capacity bits</param>
    /// <returns>Version</returns>
    protected static int findVersionInRange(int max, int min, boolean isQR, QRErrorLevel errorLevel, int capBits) {
        // Walks versions downward from max and stops at the first one whose capacity is below
        // capBits. It returns the smallest version reached without a gap, or -1 if even max is too
        // small. Suppose version 9 holds 1000 bits and version 8 holds 900. Then 950 bits gives 9,
        // and 850 bits continues down to 8 and below.
        int ver = -1;
        CharTables.QrCapacityTable table = CharTables.QrCapacityTable.getInstance();
        for (int i = max; min <= i; --i) {
            if (table.capacityInfo(isQR, i, errorLevel).getCapacity() < capBits)
                break;
            ver = i;
        }
        return ver;
    }

    /// <summary>
    /// Get bits capacity by symbol and Error Level
    /// </summary>
    /// <param name="symLevel"></param>
    /// <param name="eccLevel"></param>
    /// <returns></returns>
    protected static int getCapacityBits(QrSymbolLevel symLevel, QRErrorLevel eccLevel) {
        // Returns the capacity of the largest version in the band, which encode uses as the fit
        // test for the whole band. Each Micro band has a single version.
        int capBits = 0;
        CharTables.QrCapacityTable table = CharTables.QrCapacityTable.getInstance();
        CharTables.CapacityInfo info = null;
        switch (symLevel) {
            case M1:
                info = table.capacityInfo(false, 1, eccLevel);
                break;
            case M2:
                info = table.capacityInfo(false, 2, eccLevel);
                break;
            case M3:
                info = table.capacityInfo(false, 3, eccLevel);
                break;
            case M4:
                info = table.capacityInfo(false, 4, eccLevel);
                break;
            case QR1_9:
                info = table.capacityInfo(true, 9, eccLevel);
                break;
            case QR10_26:
                info = table.capacityInfo(true, 26, eccLevel);
                break;
            case QR27_40:
                info = table.capacityInfo(true, 40, eccLevel);
                break;
            default:
                throw (new BarCodeException("Unknown capability bits"));
        }
        capBits = info.getCapacity();
        return capBits;
    }

    /// <summary>
    /// Choose encoding level by SegmentList and ecc level
    /// </summary>
    /// <param name="list">Segment list</param>
    /// <param name="type">force qr</param>
    /// <param name="errorLevel">Error correction level</param>
    /// <returns>Encoding level</returns>
    protected static QrSymbolLevel chooseLevel(SegmentList list, QREncodeType type, QRErrorLevel errorLevel){
        // QR1 M1-L
        QrSymbolLevel level = QrSymbolLevel.M1;
        // Starts from M1, and each requirement can only raise the level through maxLevel, so the
        // result is the smallest band that meets every constraint. FORCE_QR rules out Micro
        // symbols entirely.
        if (type == QREncodeType.FORCE_QR) {
            // force QR Code
            level = maxLevel(level, QrSymbolLevel.QR1_9);
        }
        // Ecc level
        switch (errorLevel) {
            // Error levels without a case add no requirement. LEVEL_H pushes the level to full QR,
            // so it never yields a Micro symbol.
            case LEVEL_M:
                level = maxLevel(level, QrSymbolLevel.M2);
                break;
            case LEVEL_Q:
                level = maxLevel(level, QrSymbolLevel.M4);
                break;
            case LEVEL_H:
                level = maxLevel(level, QrSymbolLevel.QR1_9);
                break;
        }
        // Segment Type
        for (int i = 0; i < list.getSegments().size(); ++i) {
            // Structured append, FNC1 and ECI segments can only be encoded in full QR, and the
            // encoders below enforce this by throwing for M1 to M4. UTF BOM headers need at least
            // M3.
            Segment seg = (Segment) list.getSegments().get(i);
            switch (seg.getType()) {
                case StructuredAppendHeader:
                    level = maxLevel(level, QrSymbolLevel.QR1_9);
                    break;
                case FNC1_FirstPos:
                    level = maxLevel(level, QrSymbolLevel.QR1_9);
                    break;
                case FNC1_SecondPos:
                    level = maxLevel(level, QrSymbolLevel.QR1_9);
                    break;
                case EciHeader:
                    level = maxLevel(level, QrSymbolLevel.QR1_9);
                    break;
                case UtfWithBomHeader:
                    level = maxLevel(level, QrSymbolLevel.M3);
                    break;
            }
            // Segment Char Type
            if (seg.getType() == SegmentType.Data) {
                // Data modes raise the floor to the lowest band whose encoder accepts them.
                // Alphanumeric throws for M1, and bytes and Kanji throw for M1 and M2. Numeric
                // data fits any band.
                switch (seg.getCharType()) {
                    case AlphaNumeric:
                        level = maxLevel(level, QrSymbolLevel.M2);
                        break;
                    case Bytes:
                    case Kanji:
                        level = maxLevel(level, QrSymbolLevel.M3);
                        break;
                }
            }
        }
        return level;
    }

    /// <summary>
    /// Get max qr level
    /// </summary>
    /// <param name="level1"></param>
    /// <param name="level2"></param>
    /// <returns>Max qr level</returns>
    protected static QrSymbolLevel maxLevel(QrSymbolLevel level1, QrSymbolLevel level2) {
        // Compares the ordering keys. For example, M3 (3) against QR1_9 (11) gives 11, so QR1_9 is
        // returned.
        int bits = Math.max(level1.getBits(), level2.getBits());
        return QrSymbolLevel.fromBits(bits);
    }

    /// <summary>
    /// Optimize segments for encoding
    /// </summary>
    /// <param name="list">Segment list</param>
    /// <param name="symLevel">Encoding level</param>
    protected static void optimizeSegments(SegmentList list, QrSymbolLevel symLevel) {
        // Computed once up front. Merges and ECI removals never add or drop FNC1 segments, so the
        // flag stays valid through the whole loop.
        boolean hasFNC1 = hasFnc1(list);
        for (int i = 0; i < list.getSegments().size() - 1;) {
            Segment seg1 = (Segment) list.getSegments().get(i);
            Segment seg2 = (Segment) list.getSegments().get(i + 1);
            // Only adjacent compactable segments that share an encoder are merged. bits1 is the
            // cost of keeping both segments with separate headers, and bits2 is the cost of one
            // segment in the wider mode. Take numeric 123 and alphanumeric AB merged as
            // alphanumeric: bits2 is one alphanumeric header plus 28 bits, while bits1 is both
            // headers plus 10 and 11 bits. Merging therefore pays off when the numeric header is
            // at least 7 bits.
            if (isCompactable(seg1.getCharType(), hasFNC1) && isCompactable(seg2.getCharType(), hasFNC1) && seg1.isSameEncoder(seg2)) {
                int bits1 = estimateBits(list, symLevel, i, 2);
                SegmentMode newMode = combinedMode(list, i, 2);
                int bits2 = estimateBitsForMode(list, symLevel, newMode, i, 2);
                if (bits2 <= bits1) {
                    // Concat Segment, then check the merged one again
                    mergeSegments(list, i, 2);
                    // The index is not advanced, so the merged segment is compared with its new
                    // right neighbor. Ties count as a merge because of the less-or-equal test.
                    continue;
                }
            }
            else if (seg1.getType() == SegmentType.EciTerminator && seg2.getType() == SegmentType.EciHeader) {
                // Remove unused terminate of ECI
                list.getSegments().remove(i);
            }
            // This line also runs after an ECI terminator is dropped, so the ECI header that slid
            // into position i is not tried as a left partner.
            ++i;
        }

        // compact runs of compatible segments
        mergeAlphanumeric(list, symLevel);
    }

    /**
     * Picks the SegmentMode with the highest getValue() in the run, relying on getValue() being a
     * valid index into copyValues(). For two segments, the result is whichever mode ranks later.
     */
    protected static SegmentMode combinedMode(SegmentList list, int top, int length) {
        SegmentMode mode = ((Segment) list.getSegments().get(top)).getCharType();
        for (int i = 1; i < length; ++i) {
            final Segment seg = (Segment) list.getSegments().get(top + i);
            mode = (SegmentMode) SegmentMode.copyValues()[Math.max(mode.getValue(), seg.getCharType().getValue())];
        }
        return mode;
    }

    /// <summary>
    /// Estimate Bits of Segment List
    /// </summary>
    /// <param name="list">Segment list</param>
    /// <param name="symLevel">Encoding level</param>
    /// <param name="top">Top index</param>
    /// <param name="length">Length</param>
    /// <returns></returns>
    protected static int estimateBits(SegmentList list, QrSymbolLevel symLevel, int top, int length) {
        // Cost of the run as it stands, with each segment priced in its own mode and with its own
        // header.
        int bitsLength = 0;
        for (int i = 0; i < length; ++i) {
            Segment seg = (Segment) list.getSegments().get( top + i);
            bitsLength += bitsForMode(symLevel, seg.getCharType(), seg.getBytes().size());
        }
        return bitsLength;
    }

    protected static int estimateBitsForMode(SegmentList list, QrSymbolLevel symLevel, SegmentMode mode, int top, int length) {
        // Cost of the run as one segment. Byte counts are summed and priced once in the given
        // mode, so only one header is counted.
        int byteLength = 0;
        for (int i = 0; i < length; ++i) {
            Segment seg;
            seg = (Segment) list.getSegments().get(top + i);
            byteLength += seg.getBytes().size();
        }
        return bitsForMode(symLevel, mode, byteLength);
    }


    protected static void mergeSegments(SegmentList list, int top, int length) {
        // Folds segments top+1 onward into the first one through concat. It then removes length
        // entries at top, with each removal shifting the next entry into place, and inserts the
        // result. The list shrinks by length minus one.
        Segment merged = (Segment) list.getSegments().get(top);
        for (int i = 1; i < length; ++i) {
            Segment seg = (Segment) list.getSegments().get(top + i);
            merged = merged.concat(seg);
        }
        for (int i = 0; i < length; ++i)
            list.getSegments().remove(top);
        list.getSegments().add(top, merged);
    }

    protected static void mergeAlphanumeric(SegmentList list, QrSymbolLevel symLevel) {
        // A byte budget of 20 for the forward scan. Once the bytes of the scanned segments after i
        // exceed it, the run stops growing.
        int len = 45 - 25;
        boolean hasFNC1 = hasFnc1(list);
        // For each start i, extends the run to j while segments stay compactable and share seg1's
        // encoder. It stops at the first j where pricing i to j as one segment costs no more than
        // pricing them separately, and that run is merged and i is retried. If no such j appears
        // before the run breaks or the budget is spent, i moves on.
        for (int i = 0; i < list.getSegments().size() - 1;) {
            Segment seg1 = (Segment) list.getSegments().get(i);
            int maxLen = 0;
            int alnumTop = -1;
            if (isCompactable(seg1.getCharType(), hasFNC1)) {
                for (int j = i + 1; j < list.getSegments().size(); ++j) {
                    Segment seg = (Segment) list.getSegments().get(j);
                    if (!(isCompactable(seg.getCharType(), hasFNC1) && seg1.isSameEncoder(seg)))
                        break;
                    int bits1 = estimateBits(list, symLevel, i, j - i + 1);
                    SegmentMode newMode = combinedMode(list, i, j - i + 1);
                    int bits2 = estimateBitsForMode(list, symLevel, newMode, i, j - i + 1);
                    if (bits2 <= bits1) {
                        maxLen = 0;
                        alnumTop = j;
                        break;
                    }
                    // Counts only the segments after i, so seg1's own bytes never count against
                    // the budget.
                    maxLen += seg.getBytes().size();
                    if (len < (long) maxLen)
                        break;
                }
            }
            // alnumTop is only ever set to some j greater than i, so a positive value means a
            // merge was found. The index stays put afterwards, so the merged segment can grow
            // further.
            if (0 < alnumTop)
                mergeSegments(list, i, alnumTop - i + 1);
            else
                ++i;
        }
    }

    /**
     * Kanji and non-data modes never merge. Bytes is excluded whenever the list has an FNC1
     * segment, which keeps byte data in its own segments in that case.
     */
    protected static boolean isCompactable(SegmentMode mode, boolean hasFNC1) {
        boolean ret = false;
        if (mode == SegmentMode.Numeric || mode == SegmentMode.AlphaNumeric || mode == SegmentMode.Bytes)
            ret = true;
        if (mode == SegmentMode.Bytes && hasFNC1)
            ret = false;
        return ret;
    }

    /**
     * Only the three compactable modes have a price here, and any other mode throws. Callers
     * therefore pass only modes that come from isCompactable runs.
     */
    protected static int bitsForMode(QrSymbolLevel symLevel, SegmentMode mode, int args) {
        int bits = 0;
        switch (mode) {
            case Numeric:
                bits = numericBits(symLevel, args);
                break;
            case AlphaNumeric:
                bits = alphanumericBits(symLevel, args);
                break;
            case Bytes:
                bits = byteBits(symLevel, args);
                break;
            default:
                throw new BarCodeException("Size of appended items cannot be detected");
        }
        return bits;
    }

    /**
     * Estimated length of the whole list for one band, which is the value encode tests against
     * capacity. It uses the same per-segment rules as encodeSegment.
     */
    protected static int totalBits(SegmentList list, QrSymbolLevel symLevel) {
        int bits = 0;
        for (int i = 0; i < list.getSegments().size(); ++i)
            bits += segmentBits(symLevel, (Segment) list.getSegments().get(i));

        return bits;
    }

    /**
     * Concatenates each segment's bits in list order. The list must already be optimized for
     * symLevel, since header widths depend on the band.
     */
    protected static ObjectList<Byte> encodeSegments(SegmentList list, QrSymbolLevel symLevel) {
        ObjectList<Byte> seq = new ObjectList<Byte>();
        for (int i = 0; i < list.getSegments().size(); ++i)
            seq.addRange(encodeSegment(symLevel, (Segment) list.getSegments().get(i)));
        return seq;
    }

    /// <summary>
    /// Size of segment
    /// </summary>
    /// <param name="symLevel">Encoding level</param>
    /// <param name="seg">segment</param>
    /// <returns></returns>
    protected static int segmentBits(QrSymbolLevel symLevel, Segment seg) {
        // Kanji is priced by the character count of getData(), while the other data modes count
        // bytes. A data segment with an unlisted mode costs 0 bits. A terminator is priced as an
        // ECI header with designator 0, which comes to 12 bits.
        int bits = 0;
        switch (seg.getType()) {
            case Data:
                switch (seg.getCharType()) {
                    case Numeric:
                        bits = numericBits(symLevel, seg.getBytes().size());
                        break;
                    case AlphaNumeric:
                        bits = alphanumericBits(symLevel, seg.getBytes().size());
                        break;
                    case Kanji:
                        bits = kanjiBits(symLevel, seg.getData().length());
                        break;
                    case Bytes:
                        bits = byteBits(symLevel, seg.getBytes().size());
                        break;
                }
                break;
            case UtfWithBomHeader:
                bits = 0;
                break;
            case EciHeader:
                bits = eciHeaderBits(symLevel, seg.getEci());
                break;
            case EciTerminator:
                bits = eciHeaderBits(symLevel, 0);
                break;
            case StructuredAppendHeader:
                // Mode, sequence index, total count and parity, matching the 4+4+4+8 bits written
                // by encodeStructuredAppend.
                bits = 4 + 4 + 4 + 8;
                break;
            case FNC1_FirstPos:
                bits = fnc1FirstBits(symLevel);
                break;
            case FNC1_SecondPos:
                bits = fnc1SecondBits(symLevel);
                break;
            default:
                throw (new BarCodeException("Imposible to get item size"));
        }
        return bits;
    }

    /// <summary>
    /// Encoding segment item
    /// </summary>
    /// <param name="symLevel">Encoding level</param>
    /// <param name="seg">SegmentList item</param>
    /// <returns></returns>
    protected static ObjectList<Byte> encodeSegment(QrSymbolLevel symLevel, Segment seg){
        // The list starts empty, so any case that produces no output returns an empty list.
        ObjectList<Byte> seq = new ObjectList<Byte>();
        switch (seg.getType()) {
            case Data:
                switch (seg.getCharType()) {
                    case Numeric:
                        seq = encodeNumeric(symLevel, seg.getBytes());
                        break;
                    case AlphaNumeric:
                        seq = encodeAlphanumeric(symLevel, seg.getBytes());
                        break;
                    case Kanji:
                        seq = encodeKanji(symLevel, seg.getBytes());
                        break;
                    case Bytes:
                        seq = encodeBytes(symLevel, seg.getBytes());
                        break;
                }
                break;
            case UtfWithBomHeader:
                // Contributes no bits, consistent with the 0 that segmentBits reports for this
                // segment type.
                break;
            case EciHeader:
                seq = encodeEciHeader(symLevel, seg.getEci());
                break;
            case EciTerminator:
                seq = encodeEciHeader(symLevel, 0);
                break;
            case StructuredAppendHeader:
                seq = encodeStructuredAppend(symLevel, seg.getStructuredAppend());
                break;
            case FNC1_FirstPos:
                seq = encodeFnc1First(symLevel);
                break;
            case FNC1_SecondPos:
                seq = encodeFnc1Second(symLevel, seg.getBytes());
                break;
        }
        return seq;
    }

    protected static boolean hasFnc1(SegmentList list)
    {
        // Returns true as soon as either kind of FNC1 segment appears anywhere in the list.
        for (Segment seg : list.getSegments()) {
            if (seg.getType() == SegmentType.FNC1_FirstPos || seg.getType() == SegmentType.FNC1_SecondPos)
                return true;
        }
        return false;
    }

    protected static int eciIndicatorSize(int designator) {
        // Returns the number of bytes the ECI designator needs. Values 0 to 127 take 1 byte, 128
        // to 16383 take 2, and 16384 to 999999 take 3; negatives and values of a million or more
        // throw. For example, 26 needs 1 byte and 1000 needs 2.
        if (designator < 0)
            throw new BarCodeException("Impossible ECI ID:" + designator);
        if (1000000 <= designator)
            throw new BarCodeException("Impossible ECI ID:" + designator);
        if (designator < 128)
            return 1;
        else if (designator < 16384)
            return 2;
        else
            return 3;
    }

    protected static int numericBits(QrSymbolLevel symLevel, int symbolLength) {
        // Header bits come from the band's mode indicator and its numeric count width. After that,
        // every three digits cost 10 bits, and a remainder of one or two digits costs 4 or 7 bits.
        // Eight digits make two groups worth 20 bits, plus 7 for the last two digits, so 27 bits
        // follow the header.
        int numericBytes = 0;
        switch (symLevel) {
            case M1:
                numericBytes += CharTables.modeIndicatorBits[0] + CharTables.microCharCountBits[0][0];
                break;
            case M2:
                numericBytes += CharTables.modeIndicatorBits[1] + CharTables.microCharCountBits[1][0];
                break;
            case M3:
                numericBytes += CharTables.modeIndicatorBits[2] + CharTables.microCharCountBits[2][0];
                break;
            case M4:
                numericBytes += CharTables.modeIndicatorBits[3] + CharTables.microCharCountBits[3][0];
                break;
            case QR1_9:
                numericBytes += 4 + CharTables.qrCharCountBits[0][0];
                break;
            case QR10_26:
                numericBytes += 4 + CharTables.qrCharCountBits[1][0];
                break;
            case QR27_40:
                numericBytes += 4 + CharTables.qrCharCountBits[2][0];
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }
        int dataByte = symbolLength / 3;
        int lastChrSize = symbolLength % 3;
        numericBytes += dataByte * 10;
        if (lastChrSize == 1)
            numericBytes += 4;
        if (lastChrSize == 2)
            numericBytes += 7;
        return numericBytes;
    }

    /**
     * Expects ASCII digits, which are converted by masking to unsigned and subtracting '0'. The
     * count field holds the digit count. For 12345 the groups are 123 in 10 bits and 45 in 7 bits.
     */
    protected static ObjectList<Byte> encodeNumeric(QrSymbolLevel symLevel,  List<Byte> content) {
        ObjectList<Byte> blob = new ObjectList<Byte>();
        switch (symLevel) {
            case M1:
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[0][0])));
                break;
            case M2:
                // Micro numeric writes indicator value 0 at the band's indicator width, while full
                // QR writes 1 in 4 bits.
                blob.addRange(toByteList(BitConversion.toBitArray(0, CharTables.modeIndicatorBits[1])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[1][0])));
                break;
            case M3:
                blob.addRange(toByteList(BitConversion.toBitArray(0, CharTables.modeIndicatorBits[2])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[2][0])));
                break;
            case M4:
                blob.addRange(toByteList(BitConversion.toBitArray(0, CharTables.modeIndicatorBits[3])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[3][0])));
                break;
            case QR1_9:
                blob.addRange(toByteList(BitConversion.toBitArray(1, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[0][0])));
                break;
            case QR10_26:
                blob.addRange(toByteList(BitConversion.toBitArray(1, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[1][0])));
                break;
            case QR27_40:
                blob.addRange(toByteList(BitConversion.toBitArray(1, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[2][0])));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }

        int block = content.size() / 3;
        int lastChr = content.size() % 3;
        for (int i = 0; i < block; ++i) {
            int encodeInt = ((content.get(i * 3) & 0xff) - '0') * 100 + ((content.get(i * 3 + 1) & 0xff) - '0') * 10 + ((content.get(i * 3 + 2) & 0xff) - '0');
            //Encode 10bit
            blob.addRange(toByteList(BitConversion.toBitArray(encodeInt, 10)));
        }

        if (lastChr == 2) {
            int lastInt = ((content.get(block * 3) & 0xff) - '0') * 10 + ((content.get(block * 3 + 1) & 0xff) - '0');
            //Encode 7bit;
            blob.addRange(toByteList(BitConversion.toBitArray(lastInt, 7)));
        }

        if (lastChr == 1) {
            int lastInt = (content.get(block * 3) & 0xff) - '0';
            // Encode 4bit;
            blob.addRange(toByteList(BitConversion.toBitArray(lastInt, 4)));
        }
        return blob;
    }

    /**
     * Each pair of characters costs 11 bits and a leftover character costs 6, plus the band's
     * header. M1 cannot hold alphanumeric data and throws. Five characters make two pairs worth 22
     * bits plus one leftover worth 6, so 28 bits follow the header.
     */
    protected static int alphanumericBits(QrSymbolLevel symLevel, int symbolLength) {
        int alphaNumericBytes = 0;

        switch (symLevel) {
            case M1:
                throw (new BarCodeException("Impossible to Encode MicroQR1 as alphanumeric."));
            case M2:
                alphaNumericBytes += CharTables.modeIndicatorBits[1] + CharTables.microCharCountBits[1][1];
                break;
            case M3:
                alphaNumericBytes += CharTables.modeIndicatorBits[2] + CharTables.microCharCountBits[2][1];
                break;
            case M4:
                alphaNumericBytes += CharTables.modeIndicatorBits[3] + CharTables.microCharCountBits[3][1];
                break;
            case QR1_9:
                alphaNumericBytes += 4 + CharTables.qrCharCountBits[0][1];
                break;
            case QR10_26:
                alphaNumericBytes += 4 + CharTables.qrCharCountBits[1][1];
                break;
            case QR27_40:
                alphaNumericBytes += 4 + CharTables.qrCharCountBits[2][1];
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }

        int dataBlock = symbolLength / 2;
        int lastChr = symbolLength % 2;
        alphaNumericBytes += dataBlock * 11;
        if (lastChr == 1)
            alphaNumericBytes += 6;
        return alphaNumericBytes;
    }

    protected static ObjectList<Byte> encodeAlphanumeric(QrSymbolLevel symLevel, List<Byte> content) {
        ObjectList<Byte> blob = new ObjectList<Byte>();
        switch (symLevel) {
            case M1:
                throw (new BarCodeException("Impossible to Encode MicroQR1 as alphanumeric."));
            case M2:
                // Indicator value 1 at Micro widths, or 2 in 4 bits for full QR. The count field
                // is the character count.
                blob.addRange(toByteList(BitConversion.toBitArray(1, CharTables.modeIndicatorBits[1])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[1][1])));
                break;
            case M3:
                blob.addRange(toByteList(BitConversion.toBitArray(1, CharTables.modeIndicatorBits[2])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[2][1])));
                break;
            case M4:
                blob.addRange(toByteList(BitConversion.toBitArray(1, CharTables.modeIndicatorBits[3])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[3][1])));
                break;
            case QR1_9:
                blob.addRange(toByteList(BitConversion.toBitArray(2, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[0][1])));
                break;
            case QR10_26:
                blob.addRange(toByteList(BitConversion.toBitArray(2, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[1][1])));
                break;
            case QR27_40:
                blob.addRange(toByteList(BitConversion.toBitArray(2, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[2][1])));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));

        }

        int block = content.size() / 2;
        int lastChr = content.size() % 2;
        for (int i = 0; i < block; ++i) {
            // Each pair becomes first*45+second, using alphanumericValues indexed by the raw byte
            // value, so bytes must be non-negative valid indices. Values 10 and 11 give 461.
            // Values below 45 keep any pair under 2048, which is inside 11 bits.
            int encodeInt = CharTables.alphanumericValues[content.get(i * 2)] * 45 + CharTables.alphanumericValues[content.get(i * 2 + 1)];
            blob.addRange(toByteList(BitConversion.toBitArray(encodeInt, 11)));
        }
        if (lastChr == 1) {
            int lastInt = CharTables.alphanumericValues[content.get(block * 2)];
            blob.addRange(toByteList(BitConversion.toBitArray(lastInt, 6)));
        }
        return blob;
    }

    /**
     * Eight bits per byte plus the header. M1 and M2 cannot hold byte data and throw. Three bytes
     * under QR1_9 cost 4 bits plus the count width plus 24.
     */
    protected static int byteBits(QrSymbolLevel symLevel, int symbolLength) {
        int symbolSize = 0;

        switch (symLevel) {
            case M1:
                throw (new BarCodeException("Impossible to Encode MicroQR1 as bytes."));
            case M2:
                throw (new BarCodeException("Impossible to Encode MicroQR2 as bytes."));
            case M3:
                symbolSize += CharTables.modeIndicatorBits[2] + CharTables.microCharCountBits[2][2];
                break;
            case M4:
                symbolSize += CharTables.modeIndicatorBits[3] + CharTables.microCharCountBits[3][2];
                break;
            case QR1_9:
                symbolSize += 4 + CharTables.qrCharCountBits[0][2];
                break;
            case QR10_26:
                symbolSize += 4 + CharTables.qrCharCountBits[1][2];
                break;
            case QR27_40:
                symbolSize += 4 + CharTables.qrCharCountBits[2][2];
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }

        symbolSize += symbolLength * 8;
        return symbolSize;
    }

    protected static ObjectList<Byte> encodeBytes(QrSymbolLevel symLevel,  List<Byte> content) {
        // The capacity hint is eight entries per byte, one for each payload bit.
        ObjectList<Byte> blob = new ObjectList<Byte>(content.size() * 8);
        switch (symLevel) {
            case M1:
                throw (new BarCodeException("Impossible to Encode MicroQR1 as bytes."));
            case M2:
                throw (new BarCodeException("Impossible to Encode MicroQR2 as bytes."));
            case M3:
                // Micro byte mode writes indicator 2 at the band width, while full QR writes 4 in
                // 4 bits. The count field is the byte count.
                blob.addRange(toByteList(BitConversion.toBitArray(2, CharTables.modeIndicatorBits[2])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[2][2])));
                break;
            case M4:
                blob.addRange(toByteList(BitConversion.toBitArray(2, CharTables.modeIndicatorBits[3])));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.microCharCountBits[3][2])));
                break;
            case QR1_9:
                blob.addRange(toByteList(BitConversion.toBitArray(4, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[0][2])));
                break;
            case QR10_26:
                blob.addRange(toByteList(BitConversion.toBitArray(4, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[1][2])));
                break;
            case QR27_40:
                blob.addRange(toByteList(BitConversion.toBitArray(4, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(content.size(), CharTables.qrCharCountBits[2][2])));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }

        // Each byte is written as 8 bits after the header, in input order.
        for (int j = 0; j < content.size(); ++j) {
            blob.addRange(toByteList(BitConversion.toBitArray(content.get(j).byteValue(), 8)));
        }

        return blob;
    }

    /**
     * Only the low 8 bits of each char survive the byte cast, so the string is expected to be
     * single-byte text.
     */
    protected static ObjectList<Byte> stringToBytes(String content) {
        ObjectList<Byte> blob = new ObjectList<Byte>(content.length());
        for (int j = 0; j < content.length(); ++j) {
            blob.add((byte)(content.charAt(j)));
        }
        return blob;
    }

    /**
     * Byte-mode encoding of a string, built on stringToBytes.
     */
    protected static ObjectList<Byte> encodeString(QrSymbolLevel symLevel, String content) {
        ObjectList<Byte> charList = stringToBytes(content);
        return encodeBytes(symLevel, charList);
    }

    /**
     * Thirteen bits per Kanji character plus the header. M1 and M2 throw.
     */
    protected static int kanjiBits(QrSymbolLevel symLevel, int symbolLength) {
        int symbolSize = 0;

        switch (symLevel) {
            case M1:
                throw (new BarCodeException("Impossible to Encode MicroQR1 as Kanji."));
            case M2:
                throw (new BarCodeException("Impossible to Encode MicroQR2 as Kanji."));
            case M3:
                symbolSize += CharTables.modeIndicatorBits[2] + CharTables.microCharCountBits[2][3];
                break;
            case M4:
                symbolSize += CharTables.modeIndicatorBits[3] + CharTables.microCharCountBits[3][3];
                break;
            case QR1_9:
                symbolSize += 4 + CharTables.qrCharCountBits[0][3];
                break;
            case QR10_26:
                symbolSize += 4 + CharTables.qrCharCountBits[1][3];
                break;
            case QR27_40:
                symbolSize += 4 + CharTables.qrCharCountBits[2][3];
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }

        symbolSize += symbolLength * 13;
        return symbolSize;
    }

    protected static ObjectList<Byte> encodeKanji(QrSymbolLevel symLevel,  List<Byte> content) {
        // Content holds two bytes per character, so the count field is half the byte length and
        // the input needs an even length.
        int symLength = content.size() / 2;
        ObjectList<Byte> blob = new ObjectList<Byte>(symLength * 13);
        switch (symLevel) {
            case M1:
                throw (new BarCodeException("Impossible to Encode MicroQR2 as Kanji."));
            case M2:
                throw (new BarCodeException("Impossible to Encode MicroQR2 as Kanji."));
            case M3:
                // Indicator 3 at Micro widths, or 8 in 4 bits for full QR.
                blob.addRange(toByteList(BitConversion.toBitArray(3, CharTables.modeIndicatorBits[2])));
                blob.addRange(toByteList(BitConversion.toBitArray(symLength, CharTables.microCharCountBits[2][3])));
                break;
            case M4:
                blob.addRange(toByteList(BitConversion.toBitArray(3, CharTables.modeIndicatorBits[3])));
                blob.addRange(toByteList(BitConversion.toBitArray(symLength, CharTables.microCharCountBits[3][3])));
                break;
            case QR1_9:
                blob.addRange(toByteList(BitConversion.toBitArray(8, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(symLength, CharTables.qrCharCountBits[0][3])));
                break;
            case QR10_26:
                blob.addRange(toByteList(BitConversion.toBitArray(8, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(symLength, CharTables.qrCharCountBits[1][3])));
                break;
            case QR27_40:
                blob.addRange(toByteList(BitConversion.toBitArray(8, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(symLength, CharTables.qrCharCountBits[2][3])));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));

        }
        // Each pair forms a 16-bit value that must fall in one of the two Kanji ranges, or the
        // method throws. The range base is subtracted, and then the high byte times 0xC0 plus the
        // low byte gives a 13-bit code. If 0x935F lies in the first range, 0x935F minus 0x8140 is
        // 0x121F, and 0x12*0xC0+0x1F = 18*192+31 = 3487.
        for (int i = 0; i < content.size(); i += 2) {
            int encodeInt = ((content.get(i) & 0xff) << 8) + (content.get(i + 1) & 0xff);
            if ((CharTables.kanjiRange1[0] <= encodeInt && encodeInt <= CharTables.kanjiRange1[1]) || (CharTables.kanjiRange2[0] <= encodeInt && encodeInt <= CharTables.kanjiRange2[1])) {
                if (CharTables.kanjiRange1[0] <= encodeInt && encodeInt <= CharTables.kanjiRange1[1])
                    encodeInt -= 0x8140;
                else
                    encodeInt -= 0xC140;
                int intCode = ((encodeInt >> 8) & 0xff) * 0xC0 + (encodeInt & 0xff);
                blob.addRange(toByteList(BitConversion.toBitArray(intCode, 13)));
            }
            else
                throw (new BarCodeException("Non Kanji Character"));
        }

        return blob;
    }

    /**
     * ECI exists only in full QR bands. It costs 4 mode bits plus the designator bytes from
     * eciIndicatorSize, for example 12 bits for designator 0 or 26.
     */
    protected static int eciBits(QrSymbolLevel symLevel, int designator) {
        int size = 0;
        switch (symLevel) {
            case M1:
            case M2:
            case M3:
            case M4:
                throw (new BarCodeException("Impossible to Encode MicroQR as ECI designator."));
            case QR1_9:
            case QR10_26:
            case QR27_40:
                size += 4;
                size += eciIndicatorSize(designator) * 8;
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }
        return size;
    }

    protected static ObjectList<Byte> encodeEci(QrSymbolLevel symLevel, int designator) {
        ObjectList<Byte> blob = new ObjectList<Byte>();
        // Encode Type;
        switch (symLevel) {
            case M1:
            case M2:
            case M3:
            case M4:
                throw (new BarCodeException("Impossible to Encode MicroQR as ECI designator."));
            case QR1_9:
            case QR10_26:
            case QR27_40:
                // Mode value 7 is written first, in 4 bits.
                blob.addRange(toByteList(BitConversion.toBitArray(7, 4)));
                // Encode Designator
                int eciIndicator = eciIndicatorSize(designator);
                // The designator carries a length prefix in its top bits: a clear top bit for 1
                // byte, binary 10 for 2 bytes (0x8000), and 110 for 3 bytes (0xC00000). Designator
                // 1000 takes 2 bytes; 1000 is 0x3E8, so 0x83E8 is written as 16 bits.
                int encodeVal = designator;
                switch (eciIndicator) {
                    case 1:
                        encodeVal = encodeVal& 0x7F;
                        break;
                    case 2:
                        encodeVal = encodeVal& 0x3FFF | 0x8000;
                        break;
                    case 3:
                        encodeVal = encodeVal& 0x1FFFFF | 0xC00000;
                        break;
                    default:
                        throw (new BarCodeException("Unknown ECI Size"));
                }
                blob.addRange(toByteList(BitConversion.toBitArray(encodeVal, eciIndicator * 8)));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }
        return blob;
    }

    protected static int eciHeaderBits(QrSymbolLevel symLevel, int designator) {
        // ECI headers and terminators share this pricing, with a terminator passing designator 0.
        return eciBits(symLevel, designator);
    }

    protected static ObjectList<Byte> encodeEciHeader(QrSymbolLevel symLevel, int designator){
        // Returns the ECI bits in a fresh list, mirroring eciHeaderBits.
        ObjectList<Byte> blob = new ObjectList<Byte>();
        blob.addRange(encodeEci(symLevel, designator));
        return blob;
    }

    protected static int fnc1FirstBits(QrSymbolLevel symLevel) {
        // FNC1 in first position is just the 4-bit mode value and carries no data. Only full QR
        // bands accept it.
        int size = 0;

        switch (symLevel) {
            case M1:
            case M2:
            case M3:
            case M4:
                throw (new BarCodeException("Impossible to Encode MicroQR as FNC1 First Position."));
            case QR1_9:
            case QR10_26:
            case QR27_40:
                size += 4;
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }

        return size;
    }

    protected static ObjectList<Byte> encodeFnc1First(QrSymbolLevel symLevel) {
        ObjectList<Byte> blob = new ObjectList<Byte>();
        switch (symLevel) {
            case M1:
            case M2:
            case M3:
            case M4:
                throw (new BarCodeException("Impossible to Encode MicroQR as as FNC1 First Position."));
            case QR1_9:
            case QR10_26:
            case QR27_40:
                // Mode value 5 in 4 bits, matching the size from fnc1FirstBits.
                blob.addRange(toByteList(BitConversion.toBitArray(5, 4)));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }
        return blob;
    }

    protected static int fnc1SecondBits(QrSymbolLevel symLevel) {
        // Second-position FNC1 costs 4 mode bits plus an 8-bit application value, 12 bits in all.
        int size = 0;

        switch (symLevel) {
            case M1:
            case M2:
            case M3:
            case M4:
                throw (new BarCodeException("Impossible to Encode MicroQR as FNC1 First Position."));
            case QR1_9:
            case QR10_26:
            case QR27_40:
                size += 4 + 8;
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }

        return size;
    }

    protected static ObjectList<Byte> encodeFnc1Second(QrSymbolLevel symLevel,  List<Byte> content) {
        ObjectList<Byte> blob = new ObjectList<Byte>();
        switch (symLevel) {
            case M1:
            case M2:
            case M3:
            case M4:
                throw (new BarCodeException("Impossible to Encode MicroQR as as FNC1 First Position."));
            case QR1_9:
            case QR10_26:
            case QR27_40:
                blob.addRange(toByteList(BitConversion.toBitArray(9, 4)));
                // The application value follows mode value 9. A single letter is sent as its
                // character code plus 100, so 'A' (65) gives 165. Anything else is parsed as a
                // number that must not exceed 99, so 37 gives 37. The size check runs first, which
                // also keeps bytesToString from returning null here.
                if (content.size() < 1)
                    throw (new BarCodeException("FNC1 data must be at least one symbol."));
                int encData = 0;
                if (((content.get(0) >= 'a' && content.get(0) <= 'z') || (content.get(0) >= 'A' && content.get(0) <= 'Z')) && content.size() == 1)
                    encData = content.get(0) + 100;
                else {
                    encData = Convert2.toInt32(bytesToString(content));
                    if (99 < encData)
                        throw (new BarCodeException("FNC1 numbers must be at less then 100."));
                }
                blob.addRange(toByteList(BitConversion.toBitArray(encData, 8)));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));
        }
        return blob;
    }

    protected static ObjectList<Byte> encodeStructuredAppend(QrSymbolLevel symLevel, QrStructuredAppendParameters param) {
        ObjectList<Byte> blob = new ObjectList<Byte>();

        switch (symLevel) {
            case M1:
            case M2:
            case M3:
            case M4:
                throw (new BarCodeException("Impossible to Encode MicroQR with structured appned."));
            case QR1_9:
            case QR10_26:
            case QR27_40:
                // Writes mode 3, the 4-bit sequence index, and the total count minus one, so
                // counts of 1 to 16 fit in 4 bits (a count of 3 is written as 2). The 8-bit parity
                // byte follows, for 20 bits in all, matching segmentBits.
                blob.addRange(toByteList(BitConversion.toBitArray(3, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(param.getSequenceIndicator(), 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(param.getTotalCount() - 1, 4)));
                blob.addRange(toByteList(BitConversion.toBitArray(param.getParityByte(), 8)));
                break;
            default:
                throw (new BarCodeException("Unknown encoding level"));

        }
        return blob;
    }

    private static ObjectList<Byte> toByteList(byte[] bytes) {
        // Boxes each element of the bit array into a list, so the encoders can append it with
        // addRange.
        ObjectList<Byte> byteList = new ObjectList<Byte>();
        for (int i = 0; i < bytes.length; i++)
            byteList.add(bytes[i]);
        return byteList;
    }

    private static String bytesToString(List<Byte> bytes) {
        // Returns null for null or empty input. Each byte is cast to char, so digit bytes map back
        // to their characters, while negative bytes widen to chars above 0xFF7F.
        if (bytes == null || bytes.size() == 0) {
            return null;
        }
        String result = "";
        for (int i = 0; i < bytes.size(); i++)
            result += (char)bytes.get(i).byteValue();
        return result;
    }
}
