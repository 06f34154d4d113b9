/*
 * A lazy sequence whose first value is made by SequenceIterator (a random number of at least
 * 65536) and whose each next value is derived from the last by nextFunction.
 */
package generator

internal class GeneratorSequence<T>(private val nextFunction: (T) -> T) : Sequence<T> {
    fun nextValue(value: T): T = nextFunction(value)

    override fun iterator(): Iterator<T> = SequenceIterator(this)
}
