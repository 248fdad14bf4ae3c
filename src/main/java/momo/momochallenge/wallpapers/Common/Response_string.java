package momo.momochallenge.wallpapers.Common;

/**
 * Receives the body of a reply that RequestMaker read.
 */
public interface Response_string<T>
{
    void OnRead_response(T result);
}
