/*
 * Finds barcode regions in a grayscale bitmap entirely inside the constructor, and exposes the
 * result through getItems. The settings are validated and the image may be median filtered. Then
 * directional response maps are built for each requested window size and averaged onto the grid of
 * the first size. Regions are found per direction, either in parallel through DetectionTask or one
 * after another through RegionMerger when a DetectionSink is given. They are filtered by
 * likelihood and overlapping ones are merged. Each survivor is then scored against the feature
 * transform to get an angle and an image-space rectangle, and similar rectangles are combined into
 * the final Item list.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarcodeSvmDetectorSettings;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.MedianFilter;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.gradient.BarcodeDetector;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.gradient.ByteTransform;
import com.belvovio.parser.internal.c.a.b.internal.gradient.ImageFilters;
import com.belvovio.parser.internal.c.a.b.internal.gradient.Item;
import com.belvovio.parser.internal.c.a.b.internal.gradient.Orientation;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.models.SvmModels;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.graph.GraphEvaluator;
import com.belvovio.parser.internal.graph.NodeGraph;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.collections.IntQueue;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.collections.ObjectList;

import java.util.Iterator;
import java.util.List;

public class SvmBarcodeDetector implements BarcodeDetector {
	private static final int SCORE_LIMIT = 600;

	/**
	 * Filled once by the constructor; empty when nothing was found.
	 */
	private ObjectList<Item> regions;

	public ObjectList<Item> getRegions() {
		return regions;
	}

	private void setRegions(ObjectList<Item> value) {
		regions = value;
	}

	public SvmBarcodeDetector(ByteBitmap2 image, BarcodeSvmDetectorSettings settings, AbortCheck cancel) {
		this(image, settings, cancel, null);
	}

	/**
	 * A null debug sink selects the parallel buildRegions path; a non-null one runs the directions
	 * one after another and reports to the sink.
	 */
	public SvmBarcodeDetector(ByteBitmap2 image, BarcodeSvmDetectorSettings settings, AbortCheck cancel,
			DetectionSink debug) {
		validateSettings(settings);

		if (settings.getMedianFilterWindowSize() > 0) {
			image = MedianFilter.applyMedianWithProgress(image, settings.getMedianFilterWindowSize(), cancel);
		}
		// The first configured size is the reference: combined maps, the returned grid width and
		// the region scoring all use its grid.
		int scanWindowSize = settings.getScanWindowSizes().get(0);
		int width;

		// A one-element array carries the grid width out of buildResponseMaps, which sets it to
		// the scaled image width for the reference window size.
		int[] widthRef = new int[]{width = 0};
		DirectionalResponses featureMaps = buildResponseMaps(image, settings, scanWindowSize, cancel, widthRef);
		width = widthRef[0];
		cancel.checkAbort(true);

		ObjectList<BarcodeRegion> regions = debug == null ? buildRegions(featureMaps, settings, scanWindowSize, width, cancel) : collectRegionsWithSink(featureMaps, settings, scanWindowSize, width, cancel, debug);

		ObjectList<BarcodeRegion> filterRegions = RegionMerger.filterRegions(regions, settings.getRegionLikelihoodThresholdPercent());
		regions = RegionMerger.mergeOverlapping(filterRegions);
		cancel.checkAbort(true);

		Rectangle2 imageBounds = new Rectangle2(0, 0, image.width, image.height);
		// Passes image.width as the image size, which getScaledBounds then uses in its scaling
		// factor.
		setRegions(scoreRegions(regions, image.width, featureMaps.getFeatures(), scanWindowSize, imageBounds));
	}

	/**
	 * Rules: at least one window size, each one of 10, 15, 20, 25 or 30; median window 0 to 10,
	 * where 0 turns filtering off; likelihood threshold 0.05 to 0.9; similarity coefficient 0.5 to
	 * 0.9. For example, sizes {10, 20} pass and {12} throws ArgumentException2.
	 */
	private void validateSettings(BarcodeSvmDetectorSettings settings) {
		if (settings.getScanWindowSizes().size() == 0) {
			throw new ArgumentException2("SvmTileSizes can not be empty.");
		}

		ObjectList<Object> windowSizes = new ObjectList<Object>();
		windowSizes.addItem(10);
		windowSizes.addItem(15);
		windowSizes.addItem(20);
		windowSizes.addItem(25);
		windowSizes.addItem(30);

		Iterator iterator = settings.getScanWindowSizes().iterator();
		try {
			while (iterator.hasNext()) {
				// Each size is unboxed to int and looked up among the boxed allowed values.
				if (!windowSizes.containsItem(TypeUtils.cast(iterator.next(), int.class).intValue())) {
					throw new ArgumentException2("Wrong window size. Allowed sizes are 10, 15, 20, 25, 30.");
				}
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		if (settings.getMedianFilterWindowSize() < 0 || settings.getMedianFilterWindowSize() > 10) {
			throw new ArgumentException2("Median filter window size must be between [0, 10]");
		}

		if (settings.getRegionLikelihoodThresholdPercent() < 0.05f || settings.getRegionLikelihoodThresholdPercent() > 0.9f) {
			throw new ArgumentException2("Region likelihood threshold must be between [0.05, 0.9]");
		}

		if (settings.getSimilarityCoef() < 0.5f || settings.getSimilarityCoef() > 0.9f) {
			throw new ArgumentException2("Similarity coefficient must be between [0.5, 0.9]");
		}
	}

	/**
	 * Runs RegionMerger.detect one direction at a time with the reference grid width as canvas
	 * size: horizontal (0) and vertical (1), then diagonal (2) and anti-diagonal (3) unless
	 * diagonal search is skipped.
	 */
	private ObjectList<BarcodeRegion> collectRegionsWithSink(DirectionalResponses featureMaps, BarcodeSvmDetectorSettings settings, int scanWindowSize, int canvasSize, AbortCheck cancel, DetectionSink debug) {
		ObjectList<BarcodeRegion> regionCollection = new ObjectList<BarcodeRegion>();

		RegionMerger merger = new RegionMerger(settings.getSimilarityCoef(), settings.getRegionLikelihoodThresholdPercent());
		regionCollection.addRange((Iterable) merger.detect(featureMaps.getHorizontal(), scanWindowSize, canvasSize, 0, cancel, debug));
		regionCollection.addRange((Iterable) merger.detect(featureMaps.getVertical(), scanWindowSize, canvasSize, 1, cancel, debug));

		if (!settings.getSkipDiagonalSearch()) {
			regionCollection.addRange((Iterable) merger.detect(featureMaps.getDiagonal(), scanWindowSize, canvasSize, 2, cancel, debug));
			regionCollection.addRange((Iterable) merger.detect(featureMaps.getAntiDiagonal(), scanWindowSize, canvasSize, 3, cancel, debug));
		}

		return regionCollection;
	}

	/**
	 * The scan window size goes into the task's width setter and the grid width into its height
	 * setter. Seeds 0 and 1 are always queued, then 3 and 2 when diagonal search is on. runTasks
	 * is asked for as many tasks as there are queued seeds, two or four, and the shared result
	 * list is returned after it completes.
	 */
	private ObjectList<BarcodeRegion> buildRegions(DirectionalResponses featureMaps,
			BarcodeSvmDetectorSettings settings, int scanWindowSize, int canvasSize, AbortCheck cancel) {
		DetectionTask detectionTask = new DetectionTask();
		detectionTask.setSvmSettings(settings);
		detectionTask.setModel(featureMaps);
		detectionTask.setWidth(scanWindowSize);
		detectionTask.setHeight(canvasSize);
		detectionTask.setCancelToken(cancel);
		detectionTask.setResults(new ObjectList<BarcodeRegion>());

		detectionTask.setSeeds(new IntQueue<Integer>());
		detectionTask.getSeeds().enqueue(0);
		detectionTask.getSeeds().enqueue(1);

		if (!settings.getSkipDiagonalSearch()) {
			detectionTask.getSeeds().enqueue(3);
			detectionTask.getSeeds().enqueue(2);
		}

		ParallelRunner.defaultRunner.runTasks(detectionTask.getSeeds().size(), detectionTask);
		return detectionTask.getResults();
	}

	/**
	 * For each region, the four directional scores are summed and the strongest one is picked; an
	 * angle is derived from them, and the scaled bounds are grown by twice the window size on each
	 * axis and clipped to the image before being merged into the item list.
	 */
	private ObjectList<Item> scoreRegions(ObjectList<BarcodeRegion> regions,
			int imageSize, ByteTransform features, int scanWindowSize, Rectangle2 imageBounds) {
		ObjectList<Item> items = new ObjectList<Item>();
		Iterator iterator = regions.getEnumerator();
		while (iterator.hasNext()) {
			BarcodeRegion region = (BarcodeRegion) iterator.next();
			float[] scores = computeDirectionalScores(region, features);
			int topDirection = 0;
			float topScore = 0.0f;

			// A strict comparison keeps the first maximum, so ties go to the lower index, and
			// all-zero scores leave direction 0.
			for (int i = 0; i < scores.length; i++) {
				if (topScore < scores[i]) {
					topScore = scores[i];
					topDirection = i;
				}
			}

			if (topScore / region.getPoints().size() < SCORE_LIMIT) {
				// low-scoring regions are kept as well
			}

			float angle = computeAngle(scores, topDirection);
			Rectangle2 regionBounds = region.getScaledBounds(imageSize);

			regionBounds.inflate(scanWindowSize * 2, scanWindowSize * 2);
			regionBounds = Rectangle2.intersect(regionBounds, imageBounds);

			mergeRegion(items, new Item(regionBounds, angle));
		}

		return items;
	}

	/**
	 * An item whose score is within 1 of the current one absorbs it when their overlap is larger
	 * than the area they do not share. Two 10x10 boxes offset by 2 overlap 80 against 40 unshared,
	 * so they merge; offset by 6 they overlap 40 against 120, so they do not. A merge takes the
	 * union rectangle and the mean score and stops at the first match; otherwise the item is
	 * appended.
	 */
	private void mergeRegion(ObjectList<Item> items, Item current) {
		int currentArea = current.bounds.getHeight() * current.bounds.getWidth();
		Iterator iterator = items.getEnumerator();
		while (iterator.hasNext()) {
			Item existing = (Item) iterator.next();
			if (MathUtil.abs(existing.score - current.score) > 1) {
				continue;
			}

			Rectangle2 intersection = Rectangle2.intersect(existing.bounds, current.bounds);
			if (intersection.isEmpty()) {
				continue;
			}

			int existingArea = existing.bounds.getHeight() * existing.bounds.getWidth();
			int intersectionArea = intersection.getHeight() * intersection.getWidth();

			// The right side is the combined area of both boxes minus twice the overlap, that is,
			// the area covered by only one of them.
			if (intersectionArea > existingArea + currentArea - 2 * intersectionArea) {
				existing.bounds = GeometryUtils.unionRect(existing.bounds, current.bounds);
				existing.score = (existing.score + current.score) / 2;
				return;
			}
		}

		items.addItem(current);
	}

	/**
	 * The region must come from the same window size as the features or ArgumentException2 is
	 * thrown. Each point's start and length pick a cell in four feature planes, and the slot order
	 * is horizontal, 135 degrees, vertical, 45 degrees.
	 */
	private float[] computeDirectionalScores(BarcodeRegion barcode, ByteTransform features) {
		if (barcode.getWindowSize() != features.getWindowSize()) {
			throw new ArgumentException2("Wrong tile size");
		}

		float[] scores = new float[4];
		Iterator iterator = barcode.getPoints().getEnumerator();
		try {
			while (iterator.hasNext()) {
				Span p = (Span) iterator.next();
				scores[0] += features.getHorizontal().valueAt(p.getStart(), p.getLength());
				scores[1] += features.getAngle135().valueAt(p.getStart(), p.getLength());
				scores[2] += features.getVertical().valueAt(p.getStart(), p.getLength());
				scores[3] += features.getAngle45().valueAt(p.getStart(), p.getLength());
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return scores;
	}

	/**
	 * Ignores the chosen direction and its opposite, as given by ImageFilters.invertLowBits, and
	 * takes the strongest remaining direction. The gap between that direction and its own
	 * opposite, divided by the chosen score, scales an offset of up to pi/8. The base is 0, pi/4,
	 * pi/2 or -pi/4 depending on the orientation, and the sign is flipped for one specific
	 * neighbour. For example, a top score of 100, a neighbour of 40 and its opposite at 20 give an
	 * offset of pi/8 times 0.2, about 0.0785.
	 */
	private float computeAngle(float[] scores, int orientationIndex) {
		int oppositeDirection = ImageFilters.invertLowBits(orientationIndex);
		int maxDirection = 0;
		float maxScore = 0.0f;

		for (int i = 0; i < scores.length; i++) {
			if (i != orientationIndex && i != oppositeDirection && maxScore < scores[i]) {
				maxDirection = i;
				maxScore = scores[i];
			}
		}

		float angleDiff = MathUtil.abs(maxScore - scores[ImageFilters.invertLowBits(maxDirection)]);
		float sign = 1.0f;
		float baseAngle = 0.0f;

		Orientation orientation = Orientation.orientations()[orientationIndex];
		switch (orientation) {
			case Horizontal:
				if (3 == maxDirection) {
					sign = -1.0f;
				}
				baseAngle = 0.0f;
				break;
			case Angle45:
				if (0 == maxDirection) {
					sign = -1.0f;
				}
				baseAngle = 0.7853982f;
				break;
			case Vertical:
				if (1 == maxDirection) {
					sign = -1.0f;
				}
				baseAngle = 1.5707964f;
				break;
			case Angle135:
				if (2 == maxDirection) {
					sign = -1.0f;
				}
				baseAngle = -0.7853982f;
				break;
		}

		float offset = sign * (0.3926991f * (angleDiff / scores[orientationIndex]));
		return baseAngle + offset;
	}

	/**
	 * Keeps only model filters whose window size was requested, then for each size takes one graph
	 * per direction code; if several filters match, the last one wins. The graphs run over
	 * neighbourhood features built at that size to give one response map per direction, and each
	 * direction's maps are finally averaged onto the reference grid.
	 */
	private DirectionalResponses buildResponseMaps(ByteBitmap2 image, BarcodeSvmDetectorSettings settings,
			int scanWindowSize, AbortCheck cancel, int[] widthRef) {
		ObjectList<FilterBank> allFilters = new ObjectList<FilterBank>();
		Iterator iterator = SvmModels.filters.getEnumerator();
		while (iterator.hasNext()) {
			FilterBank filter = (FilterBank) iterator.next();
			if (settings.getScanWindowSizes().contains(filter.getWindowSize())) {
				allFilters.add(filter);
			}
		}

		widthRef[0] = 0;
		ObjectList<ResponseMap> horizontalMaps = new ObjectList<ResponseMap>();
		ObjectList<ResponseMap> verticalMaps = new ObjectList<ResponseMap>();
		ObjectList<ResponseMap> antiDiagonalMaps = new ObjectList<ResponseMap>();
		ObjectList<ResponseMap> diagonalMaps = new ObjectList<ResponseMap>();

		ByteTransform imageFeatures = null;
		for (int windowSize : settings.getScanWindowSizes()) {
			NodeGraph horizontalGraph = null;
			NodeGraph verticalGraph = null;
			NodeGraph antiDiagonalGraph = null;
			NodeGraph diagonalGraph = null;

			Iterator filterIterator = allFilters.getEnumerator();
			while (filterIterator.hasNext()) {
				FilterBank filter = (FilterBank) filterIterator.next();
				if (filter.getWindowSize() != windowSize) {
					continue;
				}

				switch (filter.getDirection()) {
					case 0:
						horizontalGraph = filter.getGraph();
						break;
					case 1:
						verticalGraph = filter.getGraph();
						break;
					case 2:
						diagonalGraph = filter.getGraph();
						break;
					case 3:
						antiDiagonalGraph = filter.getGraph();
						break;
				}
			}

			// The limit of the first matching filter is used as bit depth for every window size.
			int bitDepth = allFilters.get(0).getLimit();
			NeighborhoodFeatures neighborhoodFeatures = new NeighborhoodFeatures(image, windowSize, bitDepth, cancel);
			ObjectList neighbors = neighborhoodFeatures.getFeatures();
			widthRef[0] = neighborhoodFeatures.getWidth();
			// Because the reference size is listed first, the first pass stores its transform and
			// later sizes only replace it when they repeat the reference size.
			if (imageFeatures == null || windowSize == scanWindowSize) {
				imageFeatures = neighborhoodFeatures.getImage();
			}

			// Each direction is reduced by its perpendicular partner and floored at 0, so a cell
			// is positive in at most one of the pair; for example, h 0.7 and v 0.2 give 0.5 and 0.
			double[] horizontalResponse = new GraphEvaluator((horizontalGraph)).evaluate(neighbors, 0);
			double[] verticalResponse = new GraphEvaluator((verticalGraph)).evaluate(neighbors, 0);

			double[] horizontalValues = subtractClamped(horizontalResponse, verticalResponse);
			double[] verticalValues = subtractClamped(verticalResponse, horizontalResponse);

			horizontalMaps.add(new ResponseMap(windowSize, widthRef[0], horizontalValues));
			verticalMaps.add(new ResponseMap(windowSize, widthRef[0], verticalValues));

			// When diagonal search is skipped, the diagonal map lists stay empty, so their
			// combined arrays come back null.
			if (!settings.getSkipDiagonalSearch()) {
				double[] antiDiagonalResponse = new GraphEvaluator((antiDiagonalGraph)).evaluate(neighbors, 0);
				double[] diagonalResponse = new GraphEvaluator((diagonalGraph)).evaluate(neighbors, 0);

				double[] antiDiagonalValues = subtractClamped(antiDiagonalResponse, diagonalResponse);
				double[] diagonalValues = subtractClamped(diagonalResponse, antiDiagonalResponse);

				antiDiagonalMaps.add(new ResponseMap(windowSize, widthRef[0], antiDiagonalValues));
				diagonalMaps.add(new ResponseMap(windowSize, widthRef[0], diagonalValues));
			}

		}
		// Resets the width to the reference grid after the loop, because inside the loop it holds
		// the width of the last size processed.
		widthRef[0] = ImageTransforms.scaleDimension(image.width, scanWindowSize);

		double[] horizontal = combineResponseMaps(horizontalMaps, image.width, image.height, scanWindowSize);
		double[] vertical = combineResponseMaps(verticalMaps, image.width, image.height, scanWindowSize);
		double[] antiDiagonal = combineResponseMaps(antiDiagonalMaps, image.width, image.height, scanWindowSize);
		double[] diagonal = combineResponseMaps(diagonalMaps, image.width, image.height, scanWindowSize);

		return new DirectionalResponses(
				horizontal,
				vertical,
				antiDiagonal,
				diagonal,
				imageFeatures);
	}

	/**
	 * A single map is returned as is, without resampling or averaging, and an empty list gives
	 * null. Otherwise each reference cell takes the lower nearest cell of every map and averages
	 * them. For example, with a reference size of 10 and a map of size 20, reference x 5 reads map
	 * x 2.
	 */
	private double[] combineResponseMaps(ObjectList<ResponseMap> maps, int imageWidth, int imageHeight,
										 int scanWindowSize) {
		if (maps.size() == 1) {
			return maps.getItem(0).getValues();
		}

		if (maps.size() == 0) {
			return null;
		}

		int width = ImageTransforms.scaleDimension(imageWidth, scanWindowSize);
		int height = ImageTransforms.scaleDimension(imageHeight, scanWindowSize);
		int count = maps.size();
		double[] combined = new double[width * height];

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Iterator iterator = maps.getEnumerator();
				try {
					while (iterator.hasNext()) {
						ResponseMap map = (ResponseMap) iterator.next();
						int sourceX = x * scanWindowSize / map.getWindowSize();
						int sourceY = y * scanWindowSize / map.getWindowSize();
						// Each value is narrowed to float before it is added, so the average
						// carries float precision.
						double value = (float) map.getValues()[sourceX + sourceY * map.getWidth()];
						combined[x + y * width] += value;
					}
				} finally {
					if (TypeUtils.isInstance(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
				combined[x + y * width] /= count;
			}
		}

		return combined;
	}

	/**
	 * Subtracts element by element and floors the result at 0; subtract must be at least as long
	 * as values.
	 */
	private double[] subtractClamped(double[] values, double[] subtract) {
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			double value = values[i] - subtract[i];
			result[i] = value > 0 ? value : 0;
		}

		return result;
	}

    @Override
    public List getItems() {
        return getRegions();
    }
}
