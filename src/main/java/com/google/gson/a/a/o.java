/*
 * Converts java.sql.Time values to and from JSON strings with one "hh:mm:ss a" SimpleDateFormat: a
 * 12-hour clock followed by the AM/PM marker. JSON null maps to Java null both ways. Reading
 * enters through b, which calls the typed a(JsonReader); writing enters through the Object
 * overload, which casts and calls the Time overload. Both typed methods are synchronized because
 * the one DateFormat instance is shared and is not thread-safe.
 */
package com.google.gson.a.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.u_2;
import com.google.gson.y;
import com.google.gson.z;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class o extends y {
    public static final z a = new o$1();
    /**
     * The hh field runs 01 to 12, so the a marker is needed to tell morning from afternoon; the
     * marker text follows the default locale.
     */
    private final DateFormat b = new SimpleDateFormat("hh:mm:ss a");

    public synchronized Time a(JsonReader jsonReader) throws IOException {
        Time time;
        // nextNull consumes the NULL token so the reader advances, and null is returned.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            time = null;
        } else {
            try {
                // The pattern has no date fields, so the parsed instant takes the formatter's
                // default date, and only its millisecond value becomes the Time.
                time = new Time(this.b.parse(jsonReader.nextString()).getTime());
            } catch (ParseException e) {
                // Input not matching the pattern surfaces as u_2 wrapping the ParseException.
                throw new u_2(e);
            }
        }
        return time;
    }

    @Override
    public void a(JsonWriter jsonWriter, Object obj) throws IOException {
        a(jsonWriter, (Time) obj);
    }

    public synchronized void a(JsonWriter jsonWriter, Time time) throws IOException {
        jsonWriter.value(time == null ? null : this.b.format(time));
    }

    @Override
    public Object b(JsonReader jsonReader) throws IOException {
        return a(jsonReader);
    }
}
