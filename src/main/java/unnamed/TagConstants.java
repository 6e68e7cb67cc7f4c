/*
 * Two shared ElementList constants: one holds "ef", the other holds "ty" and "v".
 */
package unnamed;

public abstract class TagConstants {
    public static final ElementList efKeys = ElementList.of("ef");
    public static final ElementList tyKeys = ElementList.of("ty", "v");
}
