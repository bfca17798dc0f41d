/*
 * Looks up a response-body converter by asking each factory in list order and returning the first
 * non-null answer. Each factory is handed this client along with the type and annotations.
 */
package net.rallazo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Holds the converter factories and picks, for a type, the first one that handles it.
 */
public final class RestClient {
  final List<Converter.ConverterFactory> converterFactories;

  public RestClient(List<Converter.ConverterFactory> converterFactories) {
    this.converterFactories = converterFactories;
  }

  @SuppressWarnings("unchecked")
  public <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
    for (Converter.ConverterFactory factory : converterFactories) {
      Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
      if (converter != null) {
        return (Converter<ResponseBody, T>) converter;
      }
    }
    // Reached when no factory matched, which includes an empty list.
    throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
  }
}
