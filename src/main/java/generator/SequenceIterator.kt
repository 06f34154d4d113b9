/*
 * Iterates a GeneratorSequence lazily: hasNext and next call step only while state is negative,
 * and next marks the value consumed so the following call derives a new one from it through
 * nextValue.
 */
package generator

import kotlin.random.Random

internal class SequenceIterator<T>(val sequence: GeneratorSequence<T>) : Iterator<T> {
    var value: T? = null
    var state = -2

    @Suppress("UNCHECKED_CAST")
    fun step() {
        // Random.nextInt(2147418112) yields 0..2147418111, so the seed spans 65536..2147483647,
        // reaching Int.MAX_VALUE without overflow.
        value = when {
            // The first element is a random number of at least 65536.
            state == -2 -> (Random.nextInt(2147418112) + 65536) as T

            else -> sequence.nextValue(value!!)
        }

        state = 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            step()
        }

        return state == 1
    }

    override fun next(): T {
        if (state < 0) {
            step()
        }

        if (state == 0) throw NoSuchElementException()

        return value!!.also {
            state = -1
        }
    }
}
