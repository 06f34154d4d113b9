/*
 * Work that computes a result, run when a bridge request is answered.
 */
package functions;

public interface CallableTask {
    Object call() throws Exception;
}
