package app.mqtt;

import java.util.Enumeration;

/**
 * 你可以插入你自己的持久层,实现这个接口
 */
public interface MqttPersistence {

	/**
	 * 打开数据库,并指定的Id
	 * @param clientId      客户端标识
	 * @param serverURI 服务器的连接字符串
	 */
	void open(String clientId, String serverURI);

	/**
	 * 关闭一个数据库连接
	 */
	void close();

	/**
	 * 将指定的数据键下的一个数据库中的数据放在持久存储
	 * @param key 持久化用的键
	 * @param bitReader 待持久化的数据
	 */
	void put(String key, BitReader bitReader);

	/**
	 * 返回指定的键值的持久数据
	 * @param key 恢复数据键
	 */
	BitReader get(String key);

	/**
	 * 从一个指定键值下的持久存储中删除数据
	 * @param key 持久化用的键
	 */
	void remove(String key);
	/**
	 * 返回给定数据库的所有关键字
	 */
	Enumeration keys();

	/**
	 * 从数据库中清除 所有持久数据
	 */
	void clear();

	/**
	 * 是否包含该key
	 * @param key 键值
	 */
	boolean containsKey(String key);

}
