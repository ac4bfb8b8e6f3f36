/*
 * Saves and restores the thread-local state of ThreadContextElement entries around coroutine
 * execution. The state passed between the two calls has three shapes: the NO_THREAD_ELEMENTS
 * marker, a single element's saved value, or a ThreadStateSnapshot when there are several
 * elements. updateThreadContext chooses the shape, and restoreThreadContext has to receive the
 * value that update returned.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

/**
 * Invokes [restoreThreadContext] on all [ThreadContextElement] in the current context.
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadStateSnapshot) {
        oldState.restore(context)
        return
    }

    // The non-snapshot case means there is exactly one element, so the first ThreadContextElement
    // found by the fold is that element.
    @Suppress("UNCHECKED_CAST")
    val element = context.fold(null, findElement) as ThreadContextElement<Any?>
    element.restoreThreadContext(context, oldState)
}

/**
 * Does copy-on-write [updateThreadContext] for all [ThreadContextElement] in the current context.
 */
@PublishedApi
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // With no state supplied, the count fold decides the shape. It yields 0 for no elements, the
    // element itself for one, and a count for two or more.
    val state = oldState ?: findInitialState(context)
    if (state === 0) return NO_THREAD_ELEMENTS
    @Suppress("UNCHECKED_CAST")
    return when {
        // For two or more elements, a snapshot sized to the count is filled by updating each
        // element in fold order.
        state is Int -> context.fold(ThreadStateSnapshot(context, state), updateState)
        else -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

internal fun findInitialState(context: CoroutineContext): Any = context.fold(0, countFold)!!

@JvmField
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

// Counts the thread context elements; a single element is returned as is
private val countFold = { accumulator: Any?, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        // Worked case: with the fold starting at 0, the first element replaces the accumulator.
        // The second finds a non-Int value, treats it as 1 and yields 2. A third yields 3.
        val accInt = accumulator as? Int ?: 1
        when (accInt) {
            0 -> element
            else -> accInt + 1
        }
    } else accumulator
}

/**
 * Keeps the first ThreadContextElement met and ignores the ones after it.
 */
private val findElement = { accumulator: ThreadContextElement<*>?, element: CoroutineContext.Element ->
    accumulator ?: element as? ThreadContextElement<*>
}

/**
 * Updates each element against the snapshot's context and records the element together with its
 * returned old value.
 */
private val updateState = { state: ThreadStateSnapshot, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        @Suppress("UNCHECKED_CAST")
        element as ThreadContextElement<Any?>
        state.push(element, element.updateThreadContext(state.context))
    }
    state
}
