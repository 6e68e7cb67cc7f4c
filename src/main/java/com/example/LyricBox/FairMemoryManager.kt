/*
 * Listens for two system broadcasts asking the app to trim its memory or to accept being killed,
 * and answers each one over a binder carried in the broadcast. initialize registers the receiver
 * once, on a dedicated HandlerThread, so onReceive runs off the main thread. Registered Callback
 * objects are notified on each broadcast. The outcome is sent back as a success or failure code
 * through ReplyChannel, which is closed right after the single reply.
 */
package com.example.LyricBox

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import java.util.concurrent.CopyOnWriteArraySet
import androidx.core.content.ContextCompat

object FairMemoryManager {
    private const val TAG = "FairMemoryManager"
    private const val ACTION_TRIM = "itgsa.intent.action.TRIM"
    private const val ACTION_KILL = "itgsa.intent.action.KILL"
    private const val BUNDLE_KEY_COMMON = "common"
    private const val BUNDLE_KEY_EXTRA = "extra"
    private const val KEY_NOTIFY_TYPE = "notifyType"
    private const val KEY_NOTIFY_ID = "notifyId"
    private const val KEY_CALLBACK = "callback"
    private const val RESULT_SUCCESS = 0
    private const val RESULT_FAILURE = 1
    private const val TRANSACTION_EXCEPTION_REPLY = 1

    /**
     * Copy-on-write, so broadcast iteration walks a snapshot even if callbacks are added or
     * removed meanwhile.
     */
    private val callbacks = CopyOnWriteArraySet<Callback>()
    private var receiverThread: HandlerThread? = null
    private var receiverHandler: Handler? = null
    /**
     * Read and written only under lock, so concurrent initialize calls register the receiver once.
     */
    private var initialized = false
    private val lock = Any()

    @Suppress("DEPRECATION")
    fun initialize(context: Context) {
        synchronized(lock) {
            // Later calls are no-ops, even with a different context.
            if (initialized) {
                return
            }
            val thread = HandlerThread(TAG).also(HandlerThread::start)
            receiverThread = thread
            val handler = Handler(thread.looper)
            receiverHandler = handler
            val filter = IntentFilter().apply {
                addAction(ACTION_TRIM)
                addAction(ACTION_KILL)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From TIRAMISU on, registration goes through ContextCompat; older releases
                // use the overload with no sender permission.
                ContextCompat.registerReceiver(context.applicationContext, receiver, filter, null, handler, ContextCompat.RECEIVER_EXPORTED)
            } else {
                context.applicationContext.registerReceiver(receiver, filter, null, handler)
            }
            initialized = true
        }
    }

    /**
     * A set, so registering the same callback twice has no extra effect.
     */
    fun registerCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /**
     * Also run for every kill broadcast, after the callbacks have answered.
     */
    fun trimMemory() {
        LibraryCoverImageLoader.clearMemoryCache()
        clearPlayerLyricPreviewPayloadCache()
    }

    interface Callback {
        fun onMemoryTrim() = Unit

        /**
         * Defaults to agreeing, so a callback that does not override this never blocks a kill.
         */
        fun onMemoryKill(): Boolean = true
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without extras or without the common bundle gets no reply at all.
            val bundle = intent.extras ?: return
            val common = bundle.getBundle(BUNDLE_KEY_COMMON) ?: return
            // Bundle.getInt yields 0 when the key is absent, so a missing type or id is echoed
            // back as 0.
            val notifyType = common.getInt(KEY_NOTIFY_TYPE)
            val notifyId = common.getInt(KEY_NOTIFY_ID)
            val replyChannel = common.getBinder(KEY_CALLBACK)?.let(::ReplyChannel)
            // Any exception from trimming or a callback makes the result false, so the sender
            // still gets a failure reply.
            val result = runCatching {
                when (intent.action) {
                    ACTION_TRIM -> {
                        trimMemory()
                        callbacks.forEach(Callback::onMemoryTrim)
                        true
                    }

                    ACTION_KILL -> {
                        var success = true
                        // Stops at the first callback that refuses the kill.
                        for (callback in callbacks) {
                            if (!callback.onMemoryKill()) {
                                success = false
                                break
                            }
                        }
                        trimMemory()
                        // Example: with callbacks A returning true and B returning false, B stops
                        // the loop, the cache trim still runs and the reply carries failure.
                        success
                    }

                    else -> true
                }
            }.getOrElse { false }
            replyChannel?.reply(
                notifyType = notifyType,
                notifyId = notifyId,
                result = if (result) RESULT_SUCCESS else RESULT_FAILURE,
                extra = Bundle(),
            )
            replyChannel?.close()
        }
    }

    class ReplyChannel(
        private val remote: IBinder,
    ) : IBinder.DeathRecipient {
        init {
            // A failed link, for example when the remote is already dead, is ignored and the reply
            // is still attempted.
            runCatching { remote.linkToDeath(this, 0) }
        }

        fun reply(notifyType: Int, notifyId: Int, result: Int, extra: Bundle) {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                // The sender reads the fields in this order: type, id, result code, then the extra
                // bundle.
                data.writeInt(notifyType)
                data.writeInt(notifyId)
                data.writeInt(result)
                data.writeBundle(extra)
                remote.transact(TRANSACTION_EXCEPTION_REPLY, data, reply, IBinder.FLAG_ONEWAY)
                // Remote and runtime errors are swallowed below, so a failed reply never escapes
                // onReceive.
                reply.readException()
            } catch (_: RemoteException) {
            } catch (_: RuntimeException) {
            } finally {
                // Both parcels are recycled on every path, including after a swallowed exception.
                reply.recycle()
                data.recycle()
            }
        }

        fun close() {
            runCatching { remote.unlinkToDeath(this, 0) }
        }

        override fun binderDied() = Unit
    }
}
