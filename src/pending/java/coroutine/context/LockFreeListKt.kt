/*
 * A shared sentinel symbol, and a helper that unwraps a Removed marker to its node or casts the
 * value directly.
 */
package coroutine.context

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Removed
import kotlinx.coroutines.internal.Symbol

internal val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

internal fun Any.asLockFreeNode(): LockFreeLinkedListNode {
    return (this as? Removed)?.ref ?: this as LockFreeLinkedListNode
}
