package coffee.frame.utils;

import java.util.HashMap;

public class Cache
{
	/**
	 * 缓存类型
	 */
	public interface Type
	{
		/**  信息列表中消息图片  */
		String MSG_PIC = "MSG_PIC";
	};

	/**
	 * 缓存数据，甚大或者序列化困难的数据不要使用！
	 */
	private static HashMap<String, HashMap<String, Object>> cacheMap = new HashMap<String, HashMap<String, Object>>();

	/**
	 * 增加缓存
	 * 
	 * @param type 缓存类型
	 * @param id 缓存的id
	 * @param obj 缓存对象
	 */
	public static void add(String type, String id, Object obj)
	{
		if(cacheMap.get(type) == null)
		{
			cacheMap.put(type, new HashMap<String, Object>());
		}
		// A null id throws here, since new String(null) fails.
		id = new String(id);
		// A value already stored under this id and type is replaced.
		cacheMap.get(type).put(id, obj);
	}

	/**
	 * 获取缓存对象
	 * 
	 * @param type
	 * @param id
	 * @return
	 */
	public static Object get(String type, String id)
	{
		// A null result means an unknown type, an unknown id or a stored null.
		return cacheMap.get(type) == null ? null : cacheMap.get(type).get(id);
	}

	/**
	 * 删除某个类型的所有缓存
	 * 
	 * @param type
	 */
	public static void remove(String type)
	{
		cacheMap.remove(type);
	}

}
