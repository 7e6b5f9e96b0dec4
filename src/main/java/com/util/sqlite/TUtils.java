/*
 * Reflection helpers for entity objects: test whether a field is declared, read a field regardless
 * of access, and assign a value through its public setter. The setter name is "set" plus the field
 * name with the first letter upper-cased. Lookups use getDeclaredField, so only fields declared on
 * the class itself are found, not inherited ones. Failures are caught and logged, and the methods
 * return false, null, or the unchanged object.
 */
package com.util.sqlite;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 
 * 有关泛型方法的中间工具类
 * 
 */
public class TUtils {

	/**
	 * 判断此键是否为此实体的成员变量
	 * @param cls
	 * @param key
	 * @return
	 */
	public static boolean isField(Class<?> cls,String key){
		try {
			// getDeclaredField throws NoSuchFieldException rather than returning null, so false
			// comes from the catch.
			Field f = cls.getDeclaredField(key);
			if(f!=null){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 根据属性名获取属性值 
	 * @param o对象本身
	 * @param field 成员
	 * @return
	 */
	public static <T> Object getValue(T o,Field field) {
		try {
			// On failure null is returned, which cannot be told apart from a field that holds
			// null.
			field.setAccessible(true);//使可访问private属性
			return field.get(o);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 给T 的 的成员变量赋值
	 * 
	 * @param t
	 * @param fieldName
	 * @param newVal
	 * 
	 * @return T
	 */
	public static Object setValue(Object t, String fieldName, Object newVal) {
		String methodName = ""; // 方法名称
		// A null value never reaches the setter, so a field cannot be cleared this way.
		if (t == null || newVal == null) {
			return t;
		}
		try {
			Field field = t.getClass().getDeclaredField(fieldName);
			if (field != null) {
				if (field.getType().isPrimitive()) { // 基本类型
					String type = field.getType().toString();
					Log.i("value type", type);
					// For primitive fields, "" and "null" (in any case) are skipped and the field
					// keeps its value.
					if (!newVal.toString().equals("")
							&& !newVal.toString().equalsIgnoreCase("null")) {
						// Conversion goes through the string form: "12" for an int field becomes
						// Integer 12, and invoke unboxes it. "12.5" throws NumberFormatException
						// and is swallowed.
						if (type.contains("boolean")) {
							newVal = Boolean.valueOf(newVal + "");
						} else if (type.contains("char")) {
							// Only a value that is already a Character works here; a String throws
							// ClassCastException, which is caught.
							newVal = (Character) newVal;
						} else if (type.contains("byte")) {
							newVal = Byte.valueOf(newVal + "");
						} else if (type.contains("short")) {
							newVal = Short.valueOf(newVal + "");
						} else if (type.contains("int")) {
							newVal = Integer.valueOf(newVal + "");
						} else if (type.contains("long")) {
							newVal = Long.valueOf(newVal + "");
						} else if (type.contains("float")) {
							newVal = Float.valueOf(newVal + "");
						} else if (type.contains("double")) {
							newVal = Double.valueOf(newVal + "");
						}
						// For example, "userName" gives "setUserName". It must be a public method
						// whose parameter type matches the field exactly.
						methodName = "set"
								+ fieldName.substring(0, 1).toUpperCase(
										Locale.getDefault())
								+ fieldName.substring(1);
						Method method = t.getClass().getMethod(methodName,
								field.getType());
						method.invoke(t, newVal);
						Log.i("methodName + newVal ", methodName + "    " + newVal);
					}
				}else if(field.getType()==String.class){ // String 类型
					// Any object becomes its string form, so Integer 5 is stored as "5".
					newVal = String.valueOf(newVal);
					Log.i("value type", " String ");
					methodName = "set"
							+ fieldName.substring(0, 1).toUpperCase(
									Locale.getDefault())
							+ fieldName.substring(1);
					Method method = t.getClass().getMethod(methodName,
							field.getType());
					method.invoke(t, newVal);
					Log.i("methodName + newVal ", methodName + "    " + newVal);
				} else { // 其他复杂类型
					methodName = "set"
							+ fieldName.substring(0, 1).toUpperCase(
									Locale.getDefault())
							+ fieldName.substring(1);
					Method method = t.getClass().getMethod(methodName,
							field.getType());
					// The value is passed unchanged; if its type does not fit, invoke throws and
					// the field is left as it was.
					method.invoke(t, newVal);
				}
				Log.i("methodName + newVal ", methodName + "    " + newVal
						+ field.getName());
			}
		} catch (Exception e) {
			Log.i("methodName", methodName);
			e.printStackTrace();
		}
		// The same instance is returned, changed in place.
		return t;
	}

}
