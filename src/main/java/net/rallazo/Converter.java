/*
 * Defines a one-step conversion from F to T and the base factory that hands out converters for
 * request bodies, response bodies and strings. Every factory method returns null by default,
 * meaning the type is not handled, so subclasses override only what they support.
 */
package net.rallazo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface Converter<F, T> {
  T convert(F value) throws IOException;

  abstract class ConverterFactory {

    /**
     * These static helpers give subclasses the type inspection from Utils.
     */
    protected static Class<?> getRawType(Type type) {
      return Utils.getRawType(type);
    }

    protected static Type getParameterUpperBound(int index, ParameterizedType type) {
      return Utils.getParameterUpperBound(index, type);
    }

    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, RestClient retrofit) {
      return null;
    }

    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RestClient retrofit) {
      return null;
    }

    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, RestClient retrofit) {
      return null;
    }
  }
}
