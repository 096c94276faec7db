package util

object ListUtils {
    /**
     * A new list with the same elements, so later changes to the source do not reach it.
     */
    @JvmStatic
    fun <T> copyOf(list: List<T>): List<T> = ArrayList(list)
}
