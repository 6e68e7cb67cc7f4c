/*
 * List block handler that keeps its marker character and decides, for each new line, from
 * indentation and constraints whether the block goes on. The markers -, * and + map to t63.e in d,
 * and any other marker maps to t63.f. The handler only accepts positions whose b is -1: e checks
 * that, and c throws for any other position.
 */
package unnamed;

public final class ListMarkerParser extends la2 {
    public final char marker;

    public ListMarkerParser(z82 constraints, i31 holder, char marker) {
        super(constraints, holder);
        this.marker = marker;
    }

    @Override
    public final boolean a() {
        return true;
    }

    @Override
    public final int b(uq1 position) {
        Integer offset = position.b();
        if (offset != null) {
            return offset.intValue();
        }
        return -1;
    }

    @Override
    public final ka2 c(uq1 position, z82 currentConstraints) {
        if (position.b == -1) {
            // checks are made against this block's own constraints
            z82 constraints = this.a;
            int indent = ba2.a(position, constraints);
            // An indent of 3 or more returns f at once. Below that, the position is advanced past
            // the indent, and a null result also gives f.
            if (indent < 3) {
                uq1 next = ba2.b(position, indent);
                if (next == null) {
                    return ka2.f;
                }
                i60 lineConstraints = id2.u(next, constraints);
                char[] types = ((i60) constraints).b;
                // An empty type array is reported through qu0.n, and c returns null in place of a
                // result.
                if (!(types.length != 0)) {
                    qu0.n("List constraints should contain at least one item");
                    return null;
                }
                // Returns d only when h holds against the block's constraints and c is false for
                // the last type index. Every other path gives f.
                if (lineConstraints.h(constraints) && !lineConstraints.c(types.length - 1)) {
                    return ka2.d;
                }
                return ka2.f;
            }
            return ka2.f;
        }
        throw new sb1("");
    }

    @Override
    public final ma1 d() {
        char c = this.marker;
        if (c == '-' || c == '*' || c == '+') {
            return t63.e;
        }
        return t63.f;
    }

    @Override
    public final boolean e(uq1 position) {
        return position.b == -1;
    }
}
