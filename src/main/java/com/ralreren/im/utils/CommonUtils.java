/*
 * Deep copies an object graph by writing it to an in-memory byte stream with Java serialization
 * and then reading it back.
 */
package com.ralreren.im.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 通用工具
 */
public class CommonUtils {

	/** 通过序列化深拷贝一个对象(须可序列化) */
	public static Object cloneObject(Object obj) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Throws NotSerializableException to the caller if any object reached from obj is not
		// Serializable.
		out.writeObject(obj);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		Object copy = in.readObject();
		in.close();
		return copy;
	}
}
