/*
 * Converts Joda DateTime to and from a JSON string for Gson. Serializing uses toString's ISO-8601
 * text, and deserializing parses that text back.
 */
package com.norrolor.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * JodaTime support for Gson
 */
public class DateTimeConverter  implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A non-string element or malformed text throws. The offset in the text fixes the instant,
        // but the result uses the default time zone.
        return new DateTime(json.getAsString());
    }
}
