package net.rallazo;

/**
 * The outcome of a Call, as handed to its Callback.
 */
public final class Response<T> {
}
