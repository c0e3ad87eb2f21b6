/*
 * Static JSON helpers over one shared ObjectMapper that skips unknown properties; parse failures
 * surface as IOException.
 */
package com.evnolin.android.component.common.util.jackson;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * Jackson 对象与 JSON 字符串互转
 */
public class MapperUtil {
    /**
     * Built and configured once at class load and never changed afterwards.
     */
    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T stringMapToObject(String json, Class<T> tClass) throws IOException {
        return sMapper.readValue(json, tClass);
    }

    public static <T> List<T> stringMapToList(String json, Class<T> tClass) throws IOException {
        // List.class alone would lose T to erasure and yield maps; the constructed collection type
        // keeps tClass as the element type.
        return sMapper.readValue(json, sMapper.getTypeFactory().constructCollectionType(List.class, tClass));
    }

    public static String objectMapToString(Object object) throws JsonProcessingException {
        return sMapper.writeValueAsString(object);
    }
}
