package com.util.lang;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 与实体互转：JSON的键对应实体(含父类)中同名的成员变量。
 * 解析失败、键不存在时返回null，不抛出异常。
 */
public class JsonUtils {

	/**
	 * 取顶层键的值：整数为Integer，字符串为String，JSON null为null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String json, String key) {
		try {
			return (T) value(new JSONObject(json).opt(key));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把顶层键下的对象解析为实体，键不存在或不是对象时返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parse(String json, String key, Class<T> cls) {
		try {
			return (T) convert(new JSONObject(json).opt(key), cls, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把整个对象解析为实体
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parse(String json, Class<T> cls) {
		try {
			return (T) convert(new JSONObject(json), cls, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把顶层键下的数组解析为实体列表(可修改的ArrayList)，键不存在或不是数组时返回null
	 */
	public static <T> List<T> parseList(String json, String key, Class<T> cls) {
		try {
			Object array = new JSONObject(json).opt(key);
			return array instanceof JSONArray ? toList((JSONArray) array, cls) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static Object value(Object v) {
		if (v == JSONObject.NULL) {
			return null;
		}
		// 整数统一为Integer(超出int范围时保留Long)
		if ((v instanceof Long || v instanceof Integer) && ((Number) v).longValue() == ((Number) v).intValue()) {
			return ((Number) v).intValue();
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> toList(JSONArray array, Class<T> cls) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add((T) convert(array.opt(i), cls, cls));
		}
		return list;
	}

	private static <T> T toBean(JSONObject obj, Class<T> cls) throws Exception {
		Constructor<T> c = cls.getDeclaredConstructor();
		c.setAccessible(true);
		T bean = c.newInstance();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Field field = findField(cls, key);
			if (field == null) {
				continue;
			}
			try {
				Object v = convert(obj.opt(key), field.getType(), field.getGenericType());
				if (v != null) {
					field.setAccessible(true);
					field.set(bean, v);
				}
			} catch (Exception e) {
				// 类型不符的值忽略，成员保持默认值
			}
		}
		return bean;
	}

	private static Field findField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				int mod = f.getModifiers();
				return Modifier.isStatic(mod) || Modifier.isFinal(mod) ? null : f;
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	/**
	 * 把JSON值转换为type类型，无法转换时返回null
	 */
	private static Object convert(Object v, Class<?> type, Type generic) throws Exception {
		v = value(v);
		if (v == null) {
			return null;
		}
		if (type == String.class) {
			return v.toString();
		}
		if (type == int.class || type == Integer.class) {
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
		}
		if (type == long.class || type == Long.class) {
			return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
		}
		if (type == double.class || type == Double.class) {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim());
		}
		if (type == float.class || type == Float.class) {
			return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(v.toString().trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			return v instanceof Boolean ? v : "true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString());
		}
		if (type.isArray() && v instanceof JSONArray) {
			JSONArray array = (JSONArray) v;
			Object result = Array.newInstance(type.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++) {
				Array.set(result, i, convert(array.opt(i), type.getComponentType(), type.getComponentType()));
			}
			return result;
		}
		if (List.class.isAssignableFrom(type)) {
			if (!(v instanceof JSONArray)) {
				return null;
			}
			Class<?> item = Object.class;
			if (generic instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					item = (Class<?>) arg;
				}
			}
			return toList((JSONArray) v, item);
		}
		if (type == Object.class) {
			return v;
		}
		if (v instanceof JSONObject) {
			return toBean((JSONObject) v, type);
		}
		return null;
	}
}
