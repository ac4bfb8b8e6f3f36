/*
 * Holds the ThreadContextElement entries and their saved values in parallel arrays, filled in fold
 * order by push. restore undoes them in reverse order.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadStateSnapshot(
    @JvmField val context: CoroutineContext,
    count: Int
) {
    private var size = 0
    private val values: Array<Any?> = arrayOfNulls(count)
    private val elements: Array<ThreadContextElement<Any?>?> = arrayOfNulls(count)

    fun push(element: ThreadContextElement<Any?>, value: Any?) {
        values[size] = value
        elements[size++] = element
    }

    fun restore(context: CoroutineContext) {
        // Elements are restored last-to-first, the reverse of the order in which they were
        // updated.
        for (index in elements.indices.reversed()) {
            elements[index]!!.restoreThreadContext(context, values[index])
        }
    }
}
