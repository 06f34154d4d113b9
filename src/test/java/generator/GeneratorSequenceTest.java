/*
 * Checks that GeneratorSequence starts with a random value of at least 65536 and derives each
 * later value by applying the given function to the previous value.
 */
package generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Kotlin's Random looks up android.os.Build, which only Robolectric can load.
@RunWith(RobolectricTestRunner.class)
public class GeneratorSequenceTest {
    @Test
    public void startsAtRandomValueAndDerivesEachNextFromTheLast() {
        // With halving, a first value of 70000 gives 35000 and then 17500.
        Iterator<Integer> values = new GeneratorSequence<Integer>(last -> last / 2).iterator();
        assertTrue(values.hasNext());
        int first = values.next();
        assertTrue(first >= 65536);
        assertEquals(first / 2, (int) values.next());
        assertEquals(first / 4, (int) values.next());
    }
}
