/*
 * Deserializes a JSON response whose data field is a single object of a caller-chosen class, using
 * the same runtime parameterized type as ListDataResponse.
 */
package com.alrofen.playtrip2_guide.parser;

import com.alrofen.playtrip2_guide.network.parser.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class SingleDataResponse<T> extends Response{

	public T data;
	
	/**
	 * The type SingleDataResponse<clazz> keeps Gson from treating data as an untyped object, which
	 * would yield a map instead of a clazz instance.
	 */
	public static SingleDataResponse parse(String json, Class clazz){
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, type(SingleDataResponse.class, clazz));
	}
	
	/**
	 * 方法描述：解析json字符串所需要的type
	 */
	static ParameterizedType type(final Class raw, final Type... args) {
		// The owner type is null because the raw class is top-level, and args is returned as
		// passed.
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}
	
	
	@Override
	public String toString() {
		return "SingleDataResponse [data=" + data + ", success=" + success
				+ ", message=" + message + "]";
	}
}
