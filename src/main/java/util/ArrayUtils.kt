/*
 * Helpers for creating typed arrays and checking an end index against a size.
 */
package util

fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> {
    @Suppress("UNCHECKED_CAST")
    val array = java.lang.reflect.Array.newInstance(reference.javaClass.getComponentType(), size) as Array<T>
    return array
}

fun checkToIndex(toIndex: Int, size: Int) {
// A toIndex equal to size passes.
if (toIndex > size)
throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
}
