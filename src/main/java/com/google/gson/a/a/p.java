/*
 * Wraps a delegate built for a declared type, and on write may switch to an adapter looked up for
 * the value's runtime class. Reading always goes straight to the delegate. The context a supplies
 * the runtime lookups, and the declared type c decides whether a lookup happens at all.
 */
package com.google.gson.a.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.y;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class p<T> extends y<T> {
    /**
     * Delegate used for every read and as the default for writes.
     */
    private final y<T> b;
    /**
     * Declared type compared with the value's runtime type on each write.
     */
    private final Type c;
    private final com.google.gson.f a;

    p(com.google.gson.f context, y<T> delegate, Type type) {
        this.a = context;
        this.b = delegate;
        this.c = type;
    }

    private Type a(Type type, Object obj) {
        // The runtime class is used only for a non-null value whose declared type is Object, a
        // type variable or a plain Class; for example, declared Object holding a String gives
        // String.class, while a parameterized or array type is kept as declared.
        return (obj != null && (type == Object.class || (type instanceof TypeVariable) || (type instanceof Class))) ? obj.getClass() : type;
    }

    @Override
    public void a(JsonWriter jsonWriter, T t) throws IOException {
        y adapter = this.b;
        Type runtimeType = a(this.c, t);
        // The reference comparison means that a Class equal to the value's own class skips the
        // lookup entirely.
        if (runtimeType != this.c) {
            adapter = this.a.a(com.google.gson.b.a_2.a(runtimeType));
            // If the looked-up adapter is an l but the delegate is not, the delegate wins, so a
            // delegate that is not an l is never replaced by one that is.
            if ((adapter instanceof l) && !(this.b instanceof l)) {
                adapter = this.b;
            }
        }
        adapter.a(jsonWriter, t);
    }

    @Override
    public T b(JsonReader jsonReader) throws IOException {
        return this.b.b(jsonReader);
    }
}
