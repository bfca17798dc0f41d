/*
 * Supplies converters for the client's own body types: raw ResponseBody, Void, Kotlin Unit and
 * RequestBody. Each converter is a stateless singleton. A null return from either factory method
 * tells the caller that this factory does not handle the type. Response converters that discard
 * the body close it, while the buffering one copies the body and then closes it.
 */
package net.rallazo;

import retrofit2.http.Streaming;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

final class BuiltInConverterFactory extends Converter.ConverterFactory {
  /**
   * Turns false once Kotlin's Unit class fails to load, so later lookups skip the attempt.
   */
  private boolean unitSupported = true;


  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, RestClient retrofit) {
    if (type == ResponseBody.class) {
      // Methods annotated with Streaming get the body unread and open; all others get a buffered
      // copy.
      return Utils.isAnnotationPresent(annotations, Streaming.class) ? StreamingResponseBodyConverter.INSTANCE : BufferingResponseBodyConverter.INSTANCE;
    }
    if (type == Void.class) {
      return VoidResponseConverter.INSTANCE;
    }

    if (unitSupported) {
      try {
        // Touching Unit.class throws NoClassDefFoundError when the Kotlin runtime is absent, and
        // the catch turns that into a permanent skip.
        if (type == Unit.class) {
          return UnitResponseConverter.INSTANCE;
        }
      } catch (NoClassDefFoundError e) {
        unitSupported = false;
      }
    }
    return null;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RestClient retrofit) {
    // isAssignableFrom also accepts RequestBody subclasses, which pass through unchanged.
    if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
      return RequestBodyConverter.INSTANCE;
    }
    return null;
  }

  static final class VoidResponseConverter implements Converter<ResponseBody, Void> {
    static final VoidResponseConverter INSTANCE = new VoidResponseConverter();

    @Override
    public Void convert(ResponseBody value) {
      value.close();
      return null;
    }
  }

  static final class RequestBodyConverter implements Converter<RequestBody, RequestBody> {
    static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

    public RequestBody passThrough(RequestBody value) {
      return value;
    }

    @Override
    public RequestBody convert(RequestBody value) throws IOException {
      return passThrough(value);
    }
  }

  static final class BufferingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
    static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

    @Override
    public ResponseBody convert(ResponseBody value) throws IOException {
      try {
        // The buffered copy is taken before the finally block closes the original, so the result
        // stays readable.
        return Utils.buffer(value);
      } finally {
        value.close();
      }
    }
  }

  static final class UnitResponseConverter implements Converter<ResponseBody, Unit> {
    static final UnitResponseConverter INSTANCE = new UnitResponseConverter();

    @Override
    public Unit convert(ResponseBody value) {
      value.close();
      return Unit.INSTANCE;
    }
  }

  static final class ToStringConverter implements Converter<Object, String> {
    static final ToStringConverter INSTANCE = new ToStringConverter();

    @Override
    public String convert(Object value) {
      // A null value throws NullPointerException here.
      return value.toString();
    }
  }

  /**
   * Leaves the body open, so whoever reads it must close it.
   */
  static final class StreamingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
    static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

    public ResponseBody passThrough(ResponseBody value) {
      return value;
    }

    @Override
    public ResponseBody convert(ResponseBody value) throws IOException {
      return passThrough(value);
    }
  }
}
