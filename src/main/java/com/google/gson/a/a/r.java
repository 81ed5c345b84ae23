package com.google.gson.a.a;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.y;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class r<T extends Enum<T>> extends y {
    private final Map<T, String> b = new HashMap<>();
    private final Map<String, T> a = new HashMap<>();

    public r(Class<T> cls) {
        try {
            for (T constant : cls.getEnumConstants()) {
                String name = constant.name();
                SerializedName serializedName = cls.getField(name).getAnnotation(SerializedName.class);
                if (serializedName != null) {
                    name = serializedName.a();
                }
                this.a.put(name, constant);
                this.b.put(constant, name);
            }
        } catch (NoSuchFieldException e) {
            throw new AssertionError();
        }
    }

    public T a(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() != JsonToken.NULL) {
            return this.a.get(jsonReader.nextString());
        }
        jsonReader.nextNull();
        return null;
    }

    public void a(JsonWriter jsonWriter, T t) throws IOException {
        jsonWriter.value(t == null ? null : this.b.get(t));
    }

    @Override
    public void a(JsonWriter jsonWriter, Object obj) throws IOException {
        a(jsonWriter, (T) obj);
    }

    @Override
    public Object b(JsonReader jsonReader) throws IOException {
        return a(jsonReader);
    }
}
