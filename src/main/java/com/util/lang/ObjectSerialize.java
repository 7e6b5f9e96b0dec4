/*
 * Stores objects with Java serialization in the app's cache directory, one file per class and
 * optional id. write names the file from the object's runtime class, while read and remove use the
 * class passed in, so a read must name that exact class. Every method is static synchronized, so
 * append reads, extends and rewrites its list under one lock.
 */
package com.util.lang;

import coffee.frame.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ObjectSerialize {

	public static synchronized void write(final Serializable obj, final Object id) {
		if (obj == null) return;
		
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			final File file = getCacheFile(obj.getClass(), id);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				if (oos != null) oos.close();
				if (fos != null) fos.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static synchronized <T> void append(final T bean) {
		// The list is keyed by ArrayList plus the bean class, e.g. java.util.ArrayList_com.x.Bean,
		// which the write below also targets.
		ArrayList<T> list = read(ArrayList.class, bean.getClass());
		if (list == null)
			list = new ArrayList<T>();
		list.add(bean);
		write(list, bean.getClass());
	}

	private static File getCacheFile(final Class<?> objClass, final Object id) {
		String fileName;
		if (id == null) {
			// With no id the file is com.x.Foo, a Class id gives com.x.Foo_com.x.Bar, and any
			// other id uses its toString, e.g. com.x.Foo_5.
			fileName = objClass.getName();
		}
		else if (id instanceof Class) {
			fileName = objClass.getName() + "_" + ((Class<?>)id).getName();
		}
		else {
			fileName = objClass.getName() + "_" + id;
		}
		return new File(App.getContext().getCacheDir(), fileName);
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T read(final Class<T> beanClass, final Object id) {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		// A missing file returns null without logging; other errors are logged and also give null.
		try {
			File file = getCacheFile(beanClass, id);
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			return (T) obj;
		}
		catch (FileNotFoundException ffex) {
			// 缓存文件不存在时返回null
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				if (fis != null) fis.close();
				if (ois != null) ois.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	public static synchronized <T> void remove(final Class<T> beanClass, final Object id) {
		File file = getCacheFile(beanClass, id);
		if(file != null)
		file.delete();
	}
}
