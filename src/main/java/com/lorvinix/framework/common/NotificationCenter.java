/*
 * Keeps one shared registry that maps notification names to lists of listener and sender pairs,
 * and delivers posted notifications to the matching listeners. addObserver appends a pair under a
 * name. postNotification walks that name's list and calls each listener whose sender filter
 * matches. The removeObserver overloads drop pairs by listener alone, or by listener, name and
 * sender. Every method reuses the instance field observerObjectList as scratch space, and
 * observerList tracks listeners in parallel with the map entries.
 */
package com.lorvinix.framework.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * ClassName: NotificationCenter <br/>
 * Function: notification相关类，此类需要注意几点： 
 * 1、notification参数（ notification-name、 -notification-sender、 -userinfo（可选））
 * 2、此类注意线程安全问题
 */
public class NotificationCenter {
	/**
	 * 为保证只存在一个NotificationCenter实例
	 */
	static NotificationCenter center = null;

	/**
	 * 此Map里面存放的是订阅者<br/>
	 * key是notification的名称<br/>
	 * value是订阅此notification的订阅者的对象
	 */
	Map<String, ArrayList<ObserverObject>> observerMap = new HashMap<String, ArrayList<ObserverObject>>();

	/**
	 * 存放实现 NotificationListener接口的类的对象<br/>
	 */
	ArrayList<NotificationListener> observerList = new ArrayList<NotificationListener>();

	/**
	 * 缓存当前事件名下的订阅者对象
	 */
	ArrayList<ObserverObject> observerObjectList;

	/**
	 * 返回NotificationCenter单例对象
	 * 
	 * @return NotificationCenter单例对象
	 */
	public synchronized static NotificationCenter defaultCenter() {
		// The instance is created on first use; the method is synchronized on the class, so
		// concurrent first calls still get the same object.
		if (center == null)
			center = new NotificationCenter();

		return center;
	}

	/* --------------- 添加对象 ---------------- */

	/**
	 * 为Notification添加一个订阅者，此方法为notification提供了更灵活的设置发送Notification对象的方式<br/>
	 * 如：当 notificationSender为空时，表示接受此notification，不管从哪里发送来的都接受<br/>
	 * 当 notificationSender不为空时就表示，只有指定的Object对象所发送的notification才可以接收到<br/>
	 *
	 * @param observer
	 *            觉得Notification对应事件响应者(该对象必须实现 NotificationListener接口)不可为空
	 * @param notificationName
	 *            注册一个Notification事件
	 * @param notificationSender
	 *            在接受处理事件前，先做这个对象的检查，当发送者也传入相同的对象，则处理事件，否则不处理<br/>
	 *            即接受来自特定对象所发出的notification，如果为空，则接受所有对象发出的事件 可为空
	 */
	public void addObserver(NotificationListener observer,
			String notificationName, Object notificationSender) {

		// 对于一次注册对象动作中，只创建一个通知对象
		ObserverObject reflectObject = null;

		// The wrapper constructor throws NullPointerException for a null observer; it is caught
		// here and only printed.
		try {
			// 将其转为了通用对象
			reflectObject = new ObserverObject(observer, notificationSender);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (reflectObject != null)
			observerObjectList = observerMap.get(notificationName);

		// The first registration under a name creates that name's list.
		if (observerObjectList == null)
			observerObjectList = new ArrayList<NotificationCenter.ObserverObject>();

		// Duplicates are not checked: registering the same listener twice under one name adds two
		// entries, so each post reaches it twice.
		observerObjectList.add(reflectObject);

		// When the list already existed, this stores the same list object under the same key
		// again.
		observerMap.put(notificationName, observerObjectList);

		/*
		 * 此list存放实现 NotificationListener接口的类的对象
		 */
		observerList.add(observer);
	}

	/* --------------- 发送消息 ---------------- */
	/**
	 * 发送notification并对from为空和from不为空时，分别作处理。<br/>
	 * userInfo传为空<br/>
	 *
	 * @param notificationName
	 *            事件名称
	 * @param notificationSender
	 *            发出通知对象，如果为null，表示接受所有从这里发出的事件
	 */
	public void postNotification(String notificationName,
			Object notificationSender) {
		// Delegates with a null userInfo map.
		this.postNotification(notificationName, notificationSender, null);
	}

	/**
	 * 发送notification并对from为空和from不为空时，分别作处理 <br/>
	 *
	 * @param notificationName
	 *            事件名称
	 * @param notificationSender
	 *            发出通知对象，如果为null，表示接受所有从这里发出的事件
	 * @param userInfo
	 *            可为空
	 */
	public void postNotification(String notificationName,
			Object notificationSender, Map<?, ?> userInfo) {

		// A name with no registrations makes the post do nothing.
		observerObjectList = observerMap.get(notificationName);

		if (observerObjectList != null) {

			// 遍历副本: 观察者可在回调里移除自己
			for (ObserverObject reflectObject : new ArrayList<ObserverObject>(observerObjectList)) {

				// An entry is skipped only when both the posted sender and the registered sender
				// are non-null and unequal. For example, an entry registered with sender A is
				// skipped for a post from B, but it receives posts from A or from null.
				NotificationListener observer = reflectObject.observer;

				// 接受所有由notificationSender发出的notification
				if (notificationSender != null
						&& reflectObject.notificationSender != null
						&& !notificationSender
								.equals(reflectObject.notificationSender))
					continue;

				// A new Notification is built for each listener, so field changes made by one
				// listener do not reach the others; the userInfo map itself is shared.
				Notification notification = new Notification();
				notification.name = notificationName;
				notification.object = notificationSender;
				notification.userInfo = userInfo;

				// Listeners are called synchronously on the posting thread, in registration order.
				observer.onNotificationReceived(notification);
			}
		}
	}

	/* --------------- 删除对象 ---------------- */
	/**
	 * 
	 * removeObserver(删除对象). <br/>
	 *
	 * @param observer
	 *            不可为空，且前面注册的对象为其实例才可以删除
	 */
	public void removeObserver(NotificationListener observer) {
		// Removes the listener's entries under every name, whatever sender they were registered
		// with. Names whose lists become empty stay in the map.
		for (String notificationName : observerMap.keySet()) {

			observerObjectList = observerMap.get(notificationName);

			Iterator<ObserverObject> iterator = observerObjectList.iterator();
			while (iterator.hasNext()) {
				ObserverObject reflectObject = iterator.next();
				if (reflectObject.observer.equals(observer)) {
					// Removing through the iterator avoids ConcurrentModificationException during
					// the walk.
					iterator.remove();
					// 清除注册此对象的方法
					observerList.remove(observer);
				}
			}

			// The same list object is stored again, and the key stays even when its list is now
			// empty.
			observerMap.put(notificationName, observerObjectList);
		}
	}

	/**
	 * Removes the listener's entries under one name. A null sender removes all of them, and a
	 * non-null sender removes only entries registered with an equal sender.
	 */
	public void removeObserver(NotificationListener observer,
			String notificationName, Object notificationSender) {
		// Example: a listener registered under "x" with senders A and B, removed with A, gives
		// registered 2 and removed 1, so observerList keeps it.
		int registedObservers = 0;
		int removedObservers = 0;

		observerObjectList = observerMap.get(notificationName);
		if (observerObjectList == null)
			return;

		Iterator<ObserverObject> iterator = observerObjectList.iterator();
		while (iterator.hasNext()) {
			ObserverObject reflectObject = iterator.next();
			if (reflectObject.observer.equals(observer)) {
				registedObservers++;
				if (notificationSender != null
						&& !notificationSender
								.equals(reflectObject.notificationSender))
					continue;

				iterator.remove();
				removedObservers++;
			}
		}

		observerMap.put(notificationName, observerObjectList);

		// ArrayList.remove(Object) drops only the first matching occurrence.
		if (registedObservers == removedObservers)

			// 清除注册此对象的方法
			observerList.remove(observer);
	}

	/**
	 * 
	 * ClassName: ObserverObject <br/>
	 * Function: 将 NotificationListener和 notificationSender 封装成内部对象 <br/>
	 *
	 */
	class ObserverObject {
		/**
		 * Pairs a listener with an optional sender filter; a null observer is rejected with
		 * NullPointerException.
		 */
		public ObserverObject(NotificationListener observer,
				Object notificationSender) throws NullPointerException {
			// observer不能为空
			if (observer == null)
				throw new NullPointerException("observer cannot be null");
			this.observer = observer;
			this.notificationSender = notificationSender;
		}

		NotificationListener observer;
		Object notificationSender;
	}

	/**
	 * 
	 * ClassName: Notification <br/>
	 * Function: 发送notification的封装对象 <br/>
	 *
	 */
	public class Notification {
		/**
		 * notification的name标识用于区分notification的区别
		 */
		public String name;
		/**
		 * 发送notification的对象
		 */
		public Object object;

		/**
		 * 发送caller的参数
		 */
		public Map<?, ?> userInfo;
	}
}
