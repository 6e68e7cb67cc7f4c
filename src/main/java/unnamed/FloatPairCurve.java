/*
 * Builds a curve from (x, y) float pairs by splitting them into two parallel lists, so index i of
 * each list holds pair i's coordinates, and then validates both lists.
 */
package unnamed;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class FloatPairCurve {
    public final FloatArrayList xValues;
    public final FloatArrayList yValues;

    static {
        new FloatPairCurve(TuplesKt.to(0.0f, 0.0f), TuplesKt.to(0.5f, 0.5f));
    }

    public FloatPairCurve(Pair<Float, Float>... pairArr) {
        this.xValues = new FloatArrayList(pairArr.length);
        this.yValues = new FloatArrayList(pairArr.length);
        // Each component is read through Number.floatValue, so a null component throws here.
        for (Pair<Float, Float> pair : pairArr) {
            this.xValues.add(((Number) pair.component1()).floatValue());
            this.yValues.add(((Number) pair.component2()).floatValue());
        }
        FloatListChecks.validate(this.xValues);
        FloatListChecks.validate(this.yValues);
    }
}
