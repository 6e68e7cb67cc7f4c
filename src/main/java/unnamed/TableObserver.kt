/*
 * Builds a b54 tracker from an OpenHelperFactory database, two lookup maps and the table names,
 * and keeps an observer map, a lock and two q01 actions beside it. Because fields and init blocks
 * run in declaration order, the later init block sets tracker.k only after tracker exists.
 * observeSuspending hands a suspend lambda to tracker.g, unless the database is in compatibility
 * mode and not open.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Intent
import java.util.Collections
import java.util.IdentityHashMap
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class TableObserver(
    @JvmField val database: OpenHelperFactory,
    tableIdLookup: LinkedHashMap<*, *>,
    view2Tables: LinkedHashMap<*, *>,
    @JvmField vararg val tableNames: String
) {

    @JvmField var intent: Intent? = null
    @JvmField var connection: ei2? = null

    // The last argument is a reference to notifyInvalidatedObservers(Set)
    @JvmField val tracker = b54(
        database, tableIdLookup, view2Tables, tableNames,
        database.`getUseTempTrackingTable$room_runtime_release`(),
        of1(1, this, TableObserver::class.java, "notifyInvalidatedObservers",
            "notifyInvalidatedObservers(Ljava/util/Set;)V", 0, 0)
    )
    @JvmField val observers = LinkedHashMap<Any, Any>()
    @JvmField val lock = ReentrantLock()

    @JvmField val refreshAction = q01(this, 11)
    @JvmField val notifyAction = q01(this, 12)

    init {
        Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
    }

    @JvmField val monitor = Any()

    init {
        // Must follow the tracker's declaration; placed earlier, it would find tracker still
        // unset.
        tracker.k = iq0(this, 7)
    }

    fun observeSuspending(lambda: SuspendLambda): Any? {
        val database = database
        if (
            database.`inCompatibilityMode$room_runtime_release`() &&
                !database.isOpenInternal()
        ) {
            // In compatibility mode with the database closed, the tracker is not called.
            return Unit
        }
        val result = tracker.g(lambda)
        // COROUTINE_SUSPENDED is passed back so the caller suspends; any other result from
        // tracker.g is reported as Unit.
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }

}
