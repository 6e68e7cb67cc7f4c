/*
 * Builds pairs of cubic curves that let one polygon outline morph into another. Both polygons are
 * measured around their centres, their corner features are matched by outline progress, and the
 * matched progress pairs form a FloatPairCurve that maps start progress to end progress. The end
 * outline is rotated so its beginning lines up with start progress 0. Both outlines are then
 * walked together and cut at shared progress points, so each step yields one start cubic and one
 * end cubic, collected in morphCubics.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public final class PolygonMorph {
    /**
     * Each element is a Pair of a start cubic and an end cubic covering the same stretch of
     * progress; only the constructor fills it.
     */
    public final ArrayList morphCubics;

    public PolygonMorph(ShapePolygon start, ShapePolygon end) {
        PolygonMeasurement measuredStart = Assertions.measurePolygon(new CenterMeasurer(start.centerX, start.centerY), start);
        PolygonMeasurement measuredEnd = Assertions.measurePolygon(new CenterMeasurer(end.centerX, end.centerY), end);
        List startFeatures = measuredStart.features;
        List endFeatures = measuredEnd.features;
        // Only corner features take part in the matching
        List startCornersBuilder = CollectionsKt.createListBuilder();
        int startFeatureCount = startFeatures.size();
        for (int i = 0; i < startFeatureCount; i++) {
            if (((FeatureProgress) startFeatures.get(i)).feature instanceof CornerFeature) {
                startCornersBuilder.add(startFeatures.get(i));
            }
        }
        List startCorners = CollectionsKt.build(startCornersBuilder);
        List endCornersBuilder = CollectionsKt.createListBuilder();
        int endFeatureCount = endFeatures.size();
        for (int i = 0; i < endFeatureCount; i++) {
            if (((FeatureProgress) endFeatures.get(i)).feature instanceof CornerFeature) {
                endCornersBuilder.add(endFeatures.get(i));
            }
        }
        List endCorners = CollectionsKt.build(endCornersBuilder);
        Pair matched;
        // The shorter corner list is kept whole on its own side, and the longer list is replaced
        // by match's result against it; 3 start corners and 5 end corners keep all 3 start
        // corners.
        if (startCorners.size() > endCorners.size()) {
            matched = TuplesKt.to(FeatureMatcher.match(endCorners, startCorners), endCorners);
        } else {
            matched = TuplesKt.to(startCorners, FeatureMatcher.match(startCorners, endCorners));
        }
        List startMatched = (List) matched.component1();
        List endMatched = (List) matched.component2();
        List progressPairsBuilder = CollectionsKt.createListBuilder();
        int matchedCount = startMatched.size();
        // Stops at whichever matched list runs out first, so extra entries on either side are
        // dropped.
        for (int i = 0; i < matchedCount && i != endMatched.size(); i++) {
            progressPairsBuilder.add(TuplesKt.to(Float.valueOf(((FeatureProgress) startMatched.get(i)).progress),
                    Float.valueOf(((FeatureProgress) endMatched.get(i)).progress)));
        }
        Collection progressPairs = CollectionsKt.build(progressPairsBuilder);
        Pair[] pairs = (Pair[]) progressPairs.toArray(new Pair[0]);
        FloatPairCurve floatPairCurve = new FloatPairCurve(Arrays.copyOf(pairs, pairs.length));
        FloatArrayList xValues = floatPairCurve.xValues;
        FloatArrayList yValues = floatPairCurve.yValues;
        // cut is the end progress that corresponds to start progress 0; if it falls outside [0,
        // 1], construction does not complete.
        float cut = LinearMapping.map(xValues, yValues, 0.0F);
        ArrayList endCubics = measuredEnd.cubics;
        if (!(0.0F <= cut) || !(cut <= 1.0F)) {
            qu0.n("Cutting point is expected to be between 0 and 1");
            throw null;
        }
        // A cut below 0.0001 is treated as 0, and the end outline is kept unrotated.
        if (!(cut < 0.0001F)) {
            // Rotate the end outline so that it starts at the cutting point
            int cubicCount = endCubics.size();
            int cutIndex = 0;
            int index = 0;
            // A linear search for the first end segment whose [startProgress, endProgress] range
            // contains cut; cutIndex counts the segments passed over before it.
            while (true) {
                if (index >= cubicCount) {
                    cutIndex = -1;
                    break;
                }
                OutlineSegment segment = (OutlineSegment) endCubics.get(index);
                index++;
                float startProgress = segment.startProgress;
                if (cut <= segment.endProgress && startProgress <= cut) {
                    break;
                }
                cutIndex++;
            }
            Pair split = ((OutlineSegment) endCubics.get(cutIndex)).cutAtProgress(cut);
            OutlineSegment before = (OutlineSegment) split.component1();
            // The rotated outline starts with the part of the cut segment after cut, continues
            // with the other segments in order with wrap-around, and ends with the part before
            // cut; 4 segments cut in segment 2 give after-part of 2, then 3, 0, 1, then
            // before-part of 2.
            List newCubics = CollectionsKt.mutableListOf(new CubicCurve[] {((OutlineSegment) split.component2()).cubic});
            int segmentCount = endCubics.size();
            for (int i = 1; i < segmentCount; i++) {
                newCubics.add(((OutlineSegment) endCubics.get((i + cutIndex) % endCubics.size())).cubic);
            }
            newCubics.add(before.cubic);
            // The n+1 rotated cubics need n+2 progress boundaries: 0 first, 1 last, and between
            // them each original segment's end progress shifted back by cut and wrapped into [0,
            // 1); with cut 0.25, a segment ending at 0.1 maps to 0.85.
            FloatArrayList outlineProgress = new FloatArrayList(endCubics.size() + 2);
            int progressCount = endCubics.size() + 2;
            for (int i = 0; i < progressCount; i++) {
                outlineProgress.add(i == 0 ? 0.0F
                        : i == endCubics.size() + 1 ? 1.0F
                        : FloatModulo.positiveModulo(((OutlineSegment) endCubics.get((cutIndex + i - 1) % endCubics.size())).endProgress - cut, 1.0F));
            }
            List shiftedFeaturesBuilder = CollectionsKt.createListBuilder();
            int featureCount = endFeatures.size();
            // Feature positions are shifted by the same cut, so they stay aligned with the rotated
            // cubics.
            for (int i = 0; i < featureCount; i++) {
                shiftedFeaturesBuilder.add(new FeatureProgress(
                        FloatModulo.positiveModulo(((FeatureProgress) endFeatures.get(i)).progress - cut, 1.0F),
                        ((FeatureProgress) endFeatures.get(i)).feature));
            }
            List shiftedFeatures = CollectionsKt.build(shiftedFeaturesBuilder);
            measuredEnd = new PolygonMeasurement(measuredEnd.measurer, shiftedFeatures, newCubics, outlineProgress);
        }
        ArrayList result = new ArrayList<>();
        // current and currentEnd hold the unconsumed remainder of the segment being worked on for
        // each outline; startIndex and endIndex point to the next segment to fetch.
        OutlineSegment current = (OutlineSegment) CollectionsKt.getOrNull(measuredStart, 0);
        OutlineSegment currentEnd = (OutlineSegment) CollectionsKt.getOrNull(measuredEnd, 0);
        int endIndex = 1;
        int startIndex = 1;
        // Split both outlines at the same progress so that their cubics pair up
        while (current != null && currentEnd != null) {
            float startBound;
            // On the last segment the bound is forced to 1, so the final piece reaches the end of
            // the outline whatever its stored endProgress.
            if (startIndex == measuredStart.size()) {
                startBound = 1.0F;
            } else {
                startBound = current.endProgress;
            }
            float endBound;
            if (endIndex == measuredEnd.size()) {
                endBound = 1.0F;
            } else {
                // The end segment's boundary is moved back into the unrotated frame by adding cut,
                // then mapped through the curve from y to x, so both bounds are compared in start
                // progress.
                endBound = LinearMapping.map(yValues, xValues, FloatModulo.positiveModulo(currentEnd.endProgress + cut, 1.0F));
            }
            float min = Math.min(startBound, endBound);
            // A bound within 1e-6 of the smaller one counts as reached: that side takes its whole
            // segment and fetches the next instead of cutting off a near-empty piece; with bounds
            // 0.5 and 0.5000005, both segments are taken whole.
            float limit = 1e-06F + min;
            Pair startSplit;
            if (startBound > limit) {
                startSplit = current.cutAtProgress(min);
            } else {
                startSplit = TuplesKt.to(current, CollectionsKt.getOrNull(measuredStart, startIndex));
                startIndex++;
            }
            OutlineSegment startPart = (OutlineSegment) startSplit.component1();
            current = (OutlineSegment) startSplit.component2();
            Pair endSplit;
            if (endBound > limit) {
                // The shared point min is mapped forward to end progress and shifted by cut into
                // the rotated outline's frame before cutting.
                endSplit = currentEnd.cutAtProgress(FloatModulo.positiveModulo(LinearMapping.map(xValues, yValues, min) - cut, 1.0F));
            } else {
                endSplit = TuplesKt.to(currentEnd, CollectionsKt.getOrNull(measuredEnd, endIndex));
                endIndex++;
            }
            OutlineSegment endPart = (OutlineSegment) endSplit.component1();
            currentEnd = (OutlineSegment) endSplit.component2();
            result.add(TuplesKt.to(startPart.cubic, endPart.cubic));
        }
        // After the loop at least one side is null; a leftover on the other side means the
        // outlines did not pair up fully, and construction ends with an error.
        if (current != null || currentEnd != null) {
            qu0.n("Expected both Polygon's Cubic to be fully matched");
            throw null;
        }
        this.morphCubics = result;
    }
}
