package version.order

/**
 * Compares objects in *reverse of natural order* as specified by [Comparable]. See: [Comparable.compareTo].
 *
 * @see Comparator.reverseOrder
 * @see NaturalOrderComparator
 */
internal object ReverseOrderComparator : Comparator<Comparable<Any?>> {

    /**
     * Swapping the arguments puts larger values first.
     */
    fun compareDescending(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = compareDescending(a, b)

    /**
     * Returns the shared natural singleton rather than wrapping this comparator.
     */
    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrderComparator
}
