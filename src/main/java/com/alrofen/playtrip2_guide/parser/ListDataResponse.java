/*
 * Deserializes a JSON response whose data field is a list of a caller-chosen element class, by
 * giving Gson a parameterized type built at runtime; success and message come from the Response
 * base.
 */
package com.alrofen.playtrip2_guide.parser;

import com.alrofen.playtrip2_guide.network.parser.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ListDataResponse<T> extends Response{

	public List<T> data;
	
	/**
	 * Passing only ListDataResponse.class would leave T erased and Gson would fill data with
	 * generic maps; the type ListDataResponse<clazz> makes each element a clazz instance.
	 */
	public static ListDataResponse parse(String json, Class clazz){
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, type(ListDataResponse.class, clazz));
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
		return "ListDataResponse [data=" + data + ", success=" + success
				+ ", message=" + message + "]";
	}
}
