package version.order

/**
 * Compares objects in *natural order* as specified by [Comparable]. See: [Comparable.compareTo].
 *
 * @see Comparator.naturalOrder
 * @see ReverseOrderComparator
 */
internal object NaturalOrderComparator : Comparator<Comparable<Any?>> {
    /**
     * Throws if a cannot be compared with b.
     */
    fun compareAscending(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = compareAscending(a, b)

    /**
     * Returns the shared reverse singleton, so reversing twice gives this object back.
     */
    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrderComparator
}
