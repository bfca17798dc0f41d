/*
 * Handles Optional response types by converting the body with the client's converter for the inner
 * type and wrapping the result.
 */
package net.rallazo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import okhttp3.ResponseBody;

final class OptionalConverterFactory extends Converter.ConverterFactory {
  static final Converter.ConverterFactory INSTANCE = new OptionalConverterFactory();

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, RestClient retrofit) {
    if (getRawType(type) != Optional.class) {
      return null;
    }

    // For Optional<User> this is User; the lookup through retrofit picks whatever converter the
    // client has for that type.
    Type innerType = getParameterUpperBound(0, (ParameterizedType) type);
    Converter<ResponseBody, Object> delegate = retrofit.responseBodyConverter(innerType, annotations);
    return new OptionalBodyConverter<>(delegate);
  }

  static final class OptionalBodyConverter<T> implements Converter<ResponseBody, Optional<T>> {
    final Converter<ResponseBody, T> delegate;

    OptionalBodyConverter(Converter<ResponseBody, T> delegate) {
      this.delegate = delegate;
    }

    @Override
    public Optional<T> convert(ResponseBody value) throws IOException {
      // A null from the inner converter becomes Optional.empty() rather than a null Optional.
      return Optional.ofNullable(delegate.convert(value));
    }
  }
}
