/*
 * Takes a result and answers Unit (Kotlin's Function1 as the app's callbacks use it).
 */
package functions;

public interface ResultConsumer {
    Object accept(Object value);
}
