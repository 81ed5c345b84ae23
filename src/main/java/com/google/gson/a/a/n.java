/*
 * Converts java.sql.Date values to and from JSON strings with one "MMM d, yyyy" SimpleDateFormat,
 * and maps JSON null to Java null in both directions. Reading enters through b, which calls the
 * typed a(JsonReader); writing enters through the Object overload, which casts and calls the Date
 * overload. Both typed methods are synchronized because they share the single DateFormat in b, and
 * SimpleDateFormat keeps parse state that is not thread-safe.
 */
package com.google.gson.a.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.u_2;
import com.google.gson.y;
import com.google.gson.z;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class n extends y {
    public static final z a = new n$1();
    /**
     * Built with the default locale, so the month abbreviations read and written follow the
     * device's locale.
     */
    private final DateFormat b = new SimpleDateFormat("MMM d, yyyy");

    public synchronized Date a(JsonReader jsonReader) throws IOException {
        Date date;
        // A NULL token must be consumed with nextNull so the reader moves past it; otherwise it
        // would stay and break the next read.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            date = null;
        } else {
            try {
                // parse yields a java.util.Date; only its millisecond time is carried over into
                // the java.sql.Date.
                date = new Date(this.b.parse(jsonReader.nextString()).getTime());
            } catch (ParseException e) {
                // Text that does not match the pattern fails here, and the ParseException is
                // rethrown inside u_2 with the original as its cause.
                throw new u_2(e);
            }
        }
        return date;
    }

    @Override
    public void a(JsonWriter jsonWriter, Object obj) throws IOException {
        a(jsonWriter, (Date) obj);
    }

    public synchronized void a(JsonWriter jsonWriter, Date date) throws IOException {
        // A null date is written through value(String) with null, which emits a JSON null rather
        // than a string.
        jsonWriter.value(date == null ? null : this.b.format(date));
    }

    @Override
    public Object b(JsonReader jsonReader) throws IOException {
        return a(jsonReader);
    }
}
