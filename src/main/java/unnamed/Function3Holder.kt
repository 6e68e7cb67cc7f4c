/*
 * Exposes one shared Function3Impl, cast to an untyped Function3, as a static field.
 */
package unnamed

import kotlin.jvm.functions.Function3

abstract class Function3Holder {
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val function3: Function3<Any?, Any?, Any?, Any?> = Function3Impl as Function3<Any?, Any?, Any?, Any?>
    }
}
