/*
 * Narrows a list of decoded barcode candidates down to the ones worth reporting.
 * filterDecodedBarcodes runs the stages in a fixed order: symbology-specific checks for
 * pharmacodes and patch codes, then, unless refinement is skipped, supplement checks, a quality
 * threshold, an optional size threshold and finally BestCandidateSelector through
 * ResultFilterBase. The pharmacode, patch-code and supplement stages share one number, the highest
 * category in the input, where category 4 means at least one candidate is not a pharmacode, patch
 * code or supplement. BestCandidateSelector reduces any non-empty list it is given to a single
 * winner, ranked by category, score, index and checksum mode.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BarcodeResultFilter {
    protected static final int ONE = 1;
    protected static final int TWO = 2;
    protected static final int THREE = 3;
    protected static final int FOUR = 4;

    /**
     * maxCategory is computed once from the unfiltered input and passed unchanged to the
     * pharmacode, patch-code and supplement stages. The abort check is polled before every stage
     * so a long chain can be stopped between stages. The caller always receives a new list, even
     * when no stage removed anything.
     */
    public static List<DecodeCandidate> filterDecodedBarcodes(List<DecodeCandidate> data, BaseDecodeType decodeType1, ByteBitmap2 bitmap, DecodeContext configuration) {
        configuration.abortCheck.checkAbort(true);
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();
        int maxCategory = BarcodeResultFilter.getMaxCategory(data);
        List<DecodeCandidate> intermediate = data;
        configuration.abortCheck.checkAbort(true);
        intermediate = BarcodeResultFilter.filterPharmacodes(intermediate, maxCategory);
        configuration.abortCheck.checkAbort(true);
        intermediate = BarcodeResultFilter.filterPatchCodes(intermediate, maxCategory);
        if (!configuration.skipRefinement) {
            configuration.abortCheck.checkAbort(true);
            intermediate = BarcodeResultFilter.filterSupplements(intermediate, maxCategory);
            configuration.abortCheck.checkAbort(true);
            // Arguments are minimumHeight then minimumWidth, so height must reach 0.64 and width
            // 0.72.
            intermediate = BarcodeResultFilter.filterByQuality(intermediate, .64f, .72f);
            if (!configuration.skipSizeFilter) {
                configuration.abortCheck.checkAbort(true);
                // The bitmap's pixel count is the denominator of the area ratio tested in
                // filterByModuleSize.
                intermediate = BarcodeResultFilter.filterByModuleSize(intermediate, bitmap.height * bitmap.width);
            }

            configuration.abortCheck.checkAbort(true);
            // Runs last, so it only ever sees candidates that passed every earlier stage.
            intermediate = ResultFilterBase.filterWith(intermediate, new BarcodeResultFilter.BestCandidateSelector(), configuration.abortCheck);
        }

        configuration.abortCheck.checkAbort(true);
        items.addAll(intermediate);
        return items;
    }

    /**
     * Keeps candidates whose score is at least minimumConfidence and that pass two extra
     * plausibility checks; input order is kept and the input list is not changed.
     */
    public static List<DecodeCandidate> filterByConfidence(List<DecodeCandidate> data, float minimumConfidence, AbortCheck abortCheck) {
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();

        for(int i = 0; i < data.size(); ++i) {
            DecodeCandidate decodeData = (DecodeCandidate)data.get(i);
            // Shorter of the left and right edge lengths of the candidate's quadrangle.
            double minimumWidth = Math.min(GeometryUtils.distance(decodeData.pattern.topLeft, decodeData.pattern.bottomLeft), GeometryUtils.distance(decodeData.pattern.topRight, decodeData.pattern.bottomRight));
            if (!((double)decodeData.score < (double)minimumConfidence)) {
                // short, weakly checked or low-quality results are dropped
                if (decodeData.checksumMode < 2 && decodeData.text.length() < 4 && ((double)decodeData.height < 0.9D || (double)decodeData.width < 0.9D) || (double)decodeData.height < 0.95D && minimumWidth / (double)decodeData.score < 4.0D) {
                    // Because && binds tighter than ||, a candidate is skipped either when
                    // checksumMode is below 2, the text has under 4 characters and height or width
                    // is below 0.9, or when height is below 0.95 and the shorter edge divided by
                    // score is under 4. Example: edges 30 and 40 with score 10 give 30 / 10 = 3,
                    // so a height of 0.94 drops it.
                    continue;
                }

                items.add(decodeData);
            }
        }

        return items;
    }

    /**
     * Returns a sorted copy and leaves the input order untouched; PositionComparator orders by
     * centre Y, then centre X.
     */
    public static List<DecodeCandidate> sortedCopy(List<DecodeCandidate> data) {
        List<DecodeCandidate> sortedData = new ArrayList<DecodeCandidate>();
        sortedData.addAll(data);
        Collections.sort(sortedData, new BarcodeResultFilter.PositionComparator());
        return sortedData;
    }

    /**
     * Changes the candidates in place: extraData becomes an empty string for each one whose type
     * matches isSpecialCodeType.
     */
    public static void clearTextForSpecialTypes(List<DecodeCandidate> data) {
        for(int i = 0; i < data.size(); ++i) {
            DecodeCandidate extended = (DecodeCandidate)data.get(i);
            if (BarcodeResultFilter.isSpecialCodeType(extended.decodeType)) {
                extended.extraData = "";
            }
        }

    }

    /**
     * True when the type contains any of the ten listed symbologies; containsAny also matches
     * composite types that include one of them.
     */
    protected static boolean isSpecialCodeType(SingleDecodeType decodeType) {
        return decodeType.containsAny(new SingleDecodeType[]{DecodeType.DATABAR_EXPANDED, DecodeType.DATABAR_EXPANDED_STACKED, DecodeType.CODABLOCK_F, DecodeType.CODE_16_K, DecodeType.SUPPLEMENT, DecodeType.PATCH_CODE, DecodeType.PHARMACODE, DecodeType.CODABAR, DecodeType.CODE_32, DecodeType.DATA_LOGIC_2_OF_5});
    }

    protected static List<DecodeCandidate> filterByModuleSize(List<DecodeCandidate> data, int imageArea) {
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();

        for(int i = 0; i < data.size(); ++i) {
            DecodeCandidate decodeData = (DecodeCandidate)data.get(i);
            // Despite its name, this is the fraction of the image covered by the candidate's
            // quadrangle, not a module size.
            double moduleSize = (double)GeometryUtils.quadrilateralArea(decodeData.pattern) / (double)imageArea;
            // The threshold is strict. In a 1000 x 1000 image the quadrangle must exceed 600
            // square pixels, but supplements are kept whatever their size.
            if (moduleSize > 0.0006D || decodeData.decodeType == DecodeType.SUPPLEMENT) {
                items.add(decodeData);
            }
        }

        return items;
    }

    protected static List<DecodeCandidate> filterByQuality(List<DecodeCandidate> data, float minimumHeight, float minimumWidth) {
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();

        for(int i = 0; i < data.size(); ++i) {
            DecodeCandidate decodeData = (DecodeCandidate)data.get(i);
            // Both bounds are inclusive, so a width of exactly minimumWidth passes.
            if (minimumWidth <= decodeData.width && minimumHeight <= decodeData.height) {
                items.add(decodeData);
            }
        }

        return items;
    }

    /**
     * Non-patch candidates always pass. A patch code is kept when any one of three geometric rules
     * holds, so the rules form an OR.
     */
    protected static List<DecodeCandidate> filterPatchCodes(List<DecodeCandidate> data, int maxCategory) {
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();

        for(int i = 0; i < data.size(); ++i) {
            if (!data.get(i).decodeType.containsAny(DecodeType.PATCH_CODE)) {
                items.add((DecodeCandidate)data.get(i));
            } else {
                DecodeCandidate decodeData = (DecodeCandidate)data.get(i);
                // height is the mean of the left and right edge lengths, capacityWidth the mean of
                // the top and bottom edge lengths.
                double height = MathUtil.averageOf(GeometryUtils.distance(decodeData.pattern.topLeft, decodeData.pattern.bottomLeft), GeometryUtils.distance(decodeData.pattern.topRight, decodeData.pattern.bottomRight));
                double capacityWidth = MathUtil.averageOf(GeometryUtils.distance(decodeData.pattern.topLeft, decodeData.pattern.topRight), GeometryUtils.distance(decodeData.pattern.bottomLeft, decodeData.pattern.bottomRight));
                // maxCategory below 4 means every candidate is a pharmacode, patch code or
                // supplement, so a tall patch code needs no other evidence.
                if (4 > maxCategory && 50.0D < height) {
                    items.add(decodeData);
                } else if (50.0D < height && .9D < (double)decodeData.width) {
                    items.add(decodeData);
                } else if (!(height / capacityWidth < 1.5D) && !(capacityWidth < 30.0D) && !(capacityWidth < 70.0D)) {
                    items.add(decodeData);
                }
            }
        }

        return items;
    }

    /**
     * Same scheme as filterPatchCodes with smaller pixel limits. Non-pharmacodes always pass, and
     * a pharmacode needs one of two rules.
     */
    protected static List<DecodeCandidate> filterPharmacodes(List<DecodeCandidate> data, int maxCategory) {
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();

        for(int i = 0; i < data.size(); ++i) {
            if (!data.get(i).decodeType.containsAny(DecodeType.PHARMACODE)) {
                items.add((DecodeCandidate)data.get(i));
            } else {
                DecodeCandidate decodeData = (DecodeCandidate)data.get(i);
                double height = MathUtil.averageOf(GeometryUtils.distance(decodeData.pattern.topLeft, decodeData.pattern.bottomLeft), GeometryUtils.distance(decodeData.pattern.topRight, decodeData.pattern.bottomRight));
                double capacityWidth = MathUtil.averageOf(GeometryUtils.distance(decodeData.pattern.topLeft, decodeData.pattern.topRight), GeometryUtils.distance(decodeData.pattern.bottomLeft, decodeData.pattern.bottomRight));
                // With no ordinary codes present, any height above 10 pixels is enough.
                if (4 > maxCategory && 10.0D < height) {
                    items.add(decodeData);
                } else if (15.0D < height && .85D < (double)decodeData.width && 30.0D < capacityWidth) {
                    items.add(decodeData);
                }
            }
        }

        return items;
    }

    /**
     * Non-supplements always pass, and supplements are judged by their edge length, their text
     * length and their position next to a retail code.
     */
    protected static List<DecodeCandidate> filterSupplements(List<DecodeCandidate> data, int maxCategory) {
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();
        boolean hasSupplements = false;

        for(int i = 0; i < data.size(); ++i) {
            if (((DecodeCandidate)data.get(i)).decodeType.containsAny(DecodeType.SUPPLEMENT)) {
                hasSupplements = true;
                break;
            }
        }

        // The first loop stops at the first supplement; with none, the input is copied unchanged
        // and retail codes are never collected.
        if (!hasSupplements) {
            items.addAll(data);
            return items;
        } else {
            // Only UPC, EAN and ISBN/ISMN/ISSN candidates can vouch for a supplement in
            // hasNearbyOverlap.
            List<DecodeCandidate> retailCodes = BarcodeResultFilter.filterRetailCodes(data);

            for(int i = 0; i < data.size(); ++i) {
                if (!((DecodeCandidate)data.get(i)).decodeType.containsAny(DecodeType.SUPPLEMENT)) {
                    items.add((DecodeCandidate)data.get(i));
                } else {
                    DecodeCandidate supplement = (DecodeCandidate)data.get(i);
                    // Here capacityWidth is the mean of the left and right edges, the measure the
                    // other filters call height.
                    double capacityWidth = MathUtil.averageOf(GeometryUtils.distance(supplement.pattern.topLeft, supplement.pattern.bottomLeft), GeometryUtils.distance(supplement.pattern.topRight, supplement.pattern.bottomRight));
                    // Longer supplements need only 10 pixels. A 2-character supplement needs more
                    // than 25 because it is easier to misread.
                    if (2 < supplement.text.length() && 10.0D < capacityWidth) {
                        items.add(supplement);
                    } else if (2 == supplement.text.length() && 25.0D < capacityWidth) {
                        items.add(supplement);
                    } else if (4 > maxCategory && 20.0D < capacityWidth) {
                        items.add(supplement);
                    } else if (BarcodeResultFilter.hasNearbyOverlap(retailCodes, supplement)) {
                        items.add(supplement);
                    }
                }
            }

            return items;
        }
    }

    /**
     * Returns true on the first code in items that faces roughly the same way as entry and sits
     * close to it; false when items is empty or none qualifies.
     */
    protected static boolean hasNearbyOverlap(List<DecodeCandidate> items, DecodeCandidate entry) {
        for(int i = 0; i < items.size(); ++i) {
            DecodeCandidate other = (DecodeCandidate)items.get(i);
            // only codes whose top edges are within 60 degrees of each other
            if (!(1.0471975511965976D < MathUtil.normalizeAngle(GeometryUtils.angleAfterTranslation(other.pattern.topLeft, other.pattern.topRight, entry.pattern.topLeft, entry.pattern.topRight)))) {
                // midpoints of the right edges
                IntPoint rightBottom1 = new IntPoint((other.pattern.topRight.getX() + other.pattern.bottomRight.getX()) / 2, (other.pattern.topRight.getY() + other.pattern.bottomRight.getY()) / 2);
                IntPoint rightBottom2 = new IntPoint((entry.pattern.topRight.getX() + entry.pattern.bottomRight.getX()) / 2, (entry.pattern.topRight.getY() + entry.pattern.bottomRight.getY()) / 2);
                // Close means the distance between the two right-edge midpoints is at most the
                // other code's top-edge length. Example: a retail code 200 pixels wide with a
                // supplement whose right midpoint lies 150 pixels from its own qualifies.
                if (!(GeometryUtils.distance(other.pattern.topLeft, other.pattern.topRight) < GeometryUtils.distance(rightBottom1, rightBottom2))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps candidates whose type contains any of the six retail symbologies, in input order.
     */
    protected static List<DecodeCandidate> filterRetailCodes(List<DecodeCandidate> data) {
        List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();

        for(int i = 0; i < data.size(); ++i) {
            if (((DecodeCandidate)data.get(i)).decodeType.containsAny(new SingleDecodeType[]{DecodeType.UPCE, DecodeType.EAN_13, DecodeType.UPCA, DecodeType.ISBN, DecodeType.ISMN, DecodeType.ISSN})) {
                items.add((DecodeCandidate)data.get(i));
            }
        }

        return items;
    }

    /**
     * Highest checksumMode in the list. Because the running maximum starts at 0, an empty list or
     * one with only negative modes yields 0.
     */
    protected static int getMaxGroup(List<DecodeCandidate> data) {
        if (data.size() <= 0) {
            return 0;
        } else {
            int maxGroup = 0;

            for(int i = 0; i < data.size(); ++i) {
                int currentGroup = ((DecodeCandidate)data.get(i)).checksumMode;
                if (maxGroup < currentGroup) {
                    maxGroup = currentGroup;
                }
            }

            return maxGroup;
        }
    }

    /**
     * Highest value from getCategory, from 1 to 4, or 0 for an empty list; callers compare it
     * against 4 to tell whether any ordinary code is present.
     */
    protected static int getMaxCategory(List<DecodeCandidate> data) {
        if (data.size() <= 0) {
            return 0;
        } else {
            int maxCategory = BarcodeResultFilter.getCategory((DecodeCandidate)data.get(0));

            for(int i = 0; i < data.size(); ++i) {
                int currentCategory = BarcodeResultFilter.getCategory((DecodeCandidate)data.get(i));
                if (maxCategory < currentCategory) {
                    maxCategory = currentCategory;
                }
            }

            return maxCategory;
        }
    }

    /**
     * The three checks run in turn, so a composite type takes the last match: supplement (3) beats
     * patch code (2), which beats pharmacode (1). Any type with none of the three is 4.
     */
    protected static int getCategory(DecodeCandidate result) {
        int category = 0;
        if (result.decodeType.containsAny(new SingleDecodeType[]{DecodeType.PHARMACODE, DecodeType.PATCH_CODE, DecodeType.SUPPLEMENT})) {
            if (result.decodeType.containsAny(DecodeType.PHARMACODE)) {
                category = 1;
            }

            if (result.decodeType.containsAny(DecodeType.PATCH_CODE)) {
                category = 2;
            }

            if (result.decodeType.containsAny(DecodeType.SUPPLEMENT)) {
                category = 3;
            }
        } else {
            category = 4;
        }

        return category;
    }

    /**
     * Raw Comparator over DecodeCandidate, used by sortedCopy to order results top to bottom, then
     * left to right.
     */
    protected static class PositionComparator implements Comparator {
        protected static IntPoint centerOf(Quadrangle quad) {
            int sumX = quad.topLeft.getX() + quad.topRight.getX() + quad.bottomRight.getX() + quad.bottomLeft.getX();
            int sumY = quad.topLeft.getY() + quad.topRight.getY() + quad.bottomRight.getY() + quad.bottomLeft.getY();
            // Integer division truncates, so the centre can be off by up to one pixel from the
            // exact mean of the four corners.
            int x = sumX / 4;
            int y = sumY / 4;
            return new IntPoint(x, y);
        }

        /**
         * Candidates whose truncated centres coincide compare as equal, and Collections.sort then
         * keeps them in their original relative order.
         */
        public int comparePosition(DecodeCandidate x, DecodeCandidate y) {
            IntPoint xc = centerOf(x.pattern);
            IntPoint yc = centerOf(y.pattern);
            if (xc.getY() != yc.getY()) {
                return IntFormatter.compare(xc.getY(), yc.getY());
            } else {
                return xc.getX() != yc.getX() ? IntFormatter.compare(xc.getX(), yc.getX()) : 0;
            }
        }

        @Override
        public int compare(Object x, Object y) {
            return this.comparePosition((DecodeCandidate)x, (DecodeCandidate)y);
        }
    }

    /**
     * Reduces any non-empty list to exactly one candidate and returns an empty list for empty
     * input.
     */
    static class BestCandidateSelector implements ResultFilterBase.BarcodeFilter {
        /**
         * Gathers candidates with an index no larger than the reference's that pass isCompatible,
         * then keeps only those whose index equals the greatest common divisor of all gathered
         * indices. With nothing gathered, the whole input is returned as a copy.
         */
        protected static List<DecodeCandidate> selectCompatible(DecodeCandidate candidate, List<DecodeCandidate> data, boolean allowSymbologyOverlap, float areaTolerance, float heightTolerance, float widthTolerance) {
            List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
            List<DecodeCandidate> compatibleValues = new ArrayList<DecodeCandidate>();

            for(int i = 0; i < data.size(); ++i) {
                DecodeCandidate other = (DecodeCandidate)data.get(i);
                if (candidate.index >= other.index && isCompatible(candidate, other, allowSymbologyOverlap, areaTolerance, heightTolerance, widthTolerance)) {
                    compatibleValues.add(other);
                }
            }

            if (compatibleValues.size() <= 0) {
                result.addAll(data);
                return result;
            } else {
                int commonIndex = ((DecodeCandidate)compatibleValues.get(0)).index;

                int i;
                for(i = 0; i < compatibleValues.size(); ++i) {
                    commonIndex = MathUtil.gcd(commonIndex, ((DecodeCandidate)compatibleValues.get(i)).index);
                }

                // Example: gathered indices 6, 4 and 2 give a gcd of 2, so only index 2 survives,
                // while 6 and 4 alone give 2 and leave an empty list. Removal runs backwards so
                // later positions stay valid.
                for(i = compatibleValues.size() - 1; i >= 0; --i) {
                    if (((DecodeCandidate)compatibleValues.get(i)).index != commonIndex) {
                        compatibleValues.remove(i);
                    }
                }

                return compatibleValues;
            }
        }

        /**
         * Only lower bounds are checked: gcd2 may be larger, taller or wider than gcd1 by any
         * amount but not smaller beyond the tolerances.
         */
        protected static boolean isCompatible(DecodeCandidate gcd1, DecodeCandidate gcd2, boolean allowSymbologyOverlap, float areaTolerance, float heightTolerance, float widthTolerance) {
            // With overlap allowed, a candidate carrying fewer values than the reference is
            // rejected before any geometry is compared.
            if (allowSymbologyOverlap && gcd2.values.length < gcd1.values.length) {
                return false;
            } else {
                double toleranceFactor = GeometryUtils.quadrilateralArea(gcd1.pattern);
                // Area bound is relative: the reference area scaled down by the tolerance factor.
                // Height and width bounds below are absolute offsets.
                double lowerBound = toleranceFactor * (1.0D - (double) MathUtil.toleranceFactor(areaTolerance));
                double currentArea = GeometryUtils.quadrilateralArea(gcd2.pattern);
                if (currentArea < lowerBound) {
                    return false;
                } else {
                    float heightSign = gcd1.height - MathUtil.toleranceFactor(heightTolerance);
                    if (gcd2.height < heightSign) {
                        return false;
                    } else {
                        float lowerBoundWidth = gcd1.width - MathUtil.toleranceFactor(widthTolerance);
                        return !(gcd2.width < lowerBoundWidth);
                    }
                }
            }
        }

        /**
         * Keeps only candidates carrying the highest checksumMode in the list; an empty list stays
         * empty.
         */
        protected static List<DecodeCandidate> filterByMaxGroup(List<DecodeCandidate> data) {
            List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();
            int maxGroup = BarcodeResultFilter.getMaxGroup(data);

            for(int i = 0; i < data.size(); ++i) {
                DecodeCandidate decodeData = (DecodeCandidate)data.get(i);
                if (decodeData.checksumMode == maxGroup) {
                    items.add(decodeData);
                }
            }

            return items;
        }

        protected static List<DecodeCandidate> filterByType(List<DecodeCandidate> data, BaseDecodeType decodeType) {
            List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();
            // Decoders are built for the best candidate's type, and a candidate survives if any of
            // them supports its type; the break stops it being added twice.
            List<DecoderFactoryBase> processors = DecoderFactoryBase.createProcessors(decodeType, null, null);

            for(int i = 0; i < data.size(); ++i) {
                DecodeCandidate value = (DecodeCandidate)data.get(i);

                for(int k = 0; k < processors.size(); ++k) {
                    if (((DecoderFactoryBase)processors.get(k)).supportsType(value.decodeType)) {
                        items.add(value);
                        break;
                    }
                }
            }

            return items;
        }

        /**
         * Requires a non-empty list. The comparison is strict, so on a tie the earliest candidate
         * wins.
         */
        protected static DecodeCandidate findHighestScore(List<DecodeCandidate> gcd) {
            DecodeCandidate best = (DecodeCandidate)gcd.get(0);
            double maxScore = BarcodeResultFilter.BestCandidateSelector.scoreOf(best);

            for(int i = 0; i < gcd.size(); ++i) {
                DecodeCandidate other = (DecodeCandidate)gcd.get(i);
                double currentScore = BarcodeResultFilter.BestCandidateSelector.scoreOf(other);
                if (maxScore < currentScore) {
                    maxScore = currentScore;
                    best = other;
                }
            }

            return best;
        }

        protected static List<DecodeCandidate> filterByCategory(List<DecodeCandidate> data, int category) {
            List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();

            for(int i = 0; i < data.size(); ++i) {
                DecodeCandidate value = (DecodeCandidate)data.get(i);
                if (BarcodeResultFilter.getCategory(value) == category) {
                    items.add(value);
                }
            }

            return items;
        }

        /**
         * Area weighted by how far width and height exceed 0.6. Example: area 1000, width 0.8,
         * height 0.9 give 1000 × 0.2 × 0.3 = 60.
         */
        protected static double scoreOf(DecodeCandidate data) {
            return GeometryUtils.quadrilateralArea(data.pattern) * (data.width - 0.6) * (data.height - 0.6);
        }

        @Override
        public List<DecodeCandidate> filter(List<DecodeCandidate> data) {
            List<DecodeCandidate> list = new ArrayList<DecodeCandidate>();
            if (data.size() <= 0) {
                return list;
            }

            // A list made only of checked Standard or IATA 2 of 5 codes short-circuits to its
            // largest member.
            DecodeCandidate dominant = findSingleDominant(data);
            if (null != dominant) {
                list.add(dominant);
                return list;
            }

            // Only candidates of the top category compete, so ordinary codes outrank supplements,
            // patch codes and pharmacodes.
            int maxCategory = BarcodeResultFilter.getMaxCategory(data);
            List<DecodeCandidate> categoryFiltered = filterByCategory(data, maxCategory);

            DecodeCandidate bestCandidate = findHighestScore(categoryFiltered);

            // The first argument (false) ignores value counts; the last three are the area, height
            // and width tolerances.
            List<DecodeCandidate> deduplicated = selectCompatible(bestCandidate, categoryFiltered, false, .1f, .07f, .07f);
            List<DecodeCandidate> compatible = filterByType(deduplicated, bestCandidate.decodeType);
            List<DecodeCandidate> finalCandidates = filterByMaxGroup(ListUtils.distinctOf(compatible));
            // The later steps can leave nothing, for example when the gcd step keeps no index;
            // then the highest-scoring candidate of the top category is returned.
            if (0 < finalCandidates.size()) {
                bestCandidate = findHighestScore(finalCandidates);
            }

            list.add(bestCandidate);
            return list;
        }

        /**
         * Returns null unless every candidate is Standard or IATA 2 of 5 with checksumMode of at
         * least 2. Otherwise returns the one with the largest area, the earliest on ties.
         */
        protected static DecodeCandidate findSingleDominant(List<DecodeCandidate> data) {
            if (data.size() <= 0) {
                return null;
            } else {
                DecodeCandidate dominant = (DecodeCandidate)data.get(0);
                double largestArea = (double) GeometryUtils.quadrilateralArea(((DecodeCandidate)data.get(0)).pattern);

                for(int i = 0; i < data.size(); ++i) {
                    DecodeCandidate gcd = (DecodeCandidate)data.get(i);
                    if (!gcd.decodeType.containsAny(DecodeType.STANDARD_2_OF_5, DecodeType.IATA_2_OF_5)) {
                        return null;
                    }

                    if (gcd.checksumMode < 2) {
                        return null;
                    }

                    double currentArea = (double) GeometryUtils.quadrilateralArea(((DecodeCandidate)data.get(i)).pattern);
                    if (largestArea < currentArea) {
                        largestArea = currentArea;
                        dominant = gcd;
                    }
                }

                return dominant;
            }
        }
    }
}
