// Part of the stand-in for the shop's API server: one endpoint of the server.
package shopserver;

/**
 * One endpoint. The returned object becomes the envelope's {@code data} (anything Gson can write:
 * a bean, Map, List or JsonElement; null leaves {@code data} out). Return an {@link Api} to set
 * {@code info} or extra top-level fields as well. Throw {@link ApiError} to answer a failure.
 */
public interface Handler {
    Object handle(Req req) throws ApiError;
}
