/*
 * Finds an IntArray's last index and its largest element, null if empty.
 */
package app.arrays

fun IntArray.lastIndex() = size - 1

fun IntArray.maxOrNull(): Int? {
    if (isEmpty()) return null
    var max = this[0]
    for (i in 1..lastIndex) {
        val e = this[i]
        if (max < e) max = e
    }
    return max
}
