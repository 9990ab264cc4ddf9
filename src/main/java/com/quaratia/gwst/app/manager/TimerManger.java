/*
 * Lazily created single instance that hands out java.util.Timer objects and keeps each one in a
 * static list. Those timers can then be cancelled all together or one at a time. A timer is
 * reachable by stopAllTimer and stopTimer only if it was made through createTimer.
 */
package com.quaratia.gwst.app.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 管理app所有计时器
 * <p>包括新建计时器和删除计时器
 *
 */
public class TimerManger {

	/**
	 * Holds only the most recently created timer. The list keeps track of all of them.
	 */
	private Timer timer;
	private static TimerManger instance;
	private static List<Timer> timerList = new ArrayList<Timer>();

	public static TimerManger getInstance() {
		if (instance == null)
			instance = new TimerManger();
		return instance;
	}

	private TimerManger() {
	}

	/**
	 * 创建计时器并把计时器加入到计时器列表
	 * @return
	 */
	public Timer createTimer() {
		timer = new Timer();
		timerList.add(timer);
		return timer;
	}

	/**
	 * 停止所有的计时器
	 */
	public void stopAllTimer() {
		for (Timer each : timerList) {
			each.cancel();
			// purge drops the cancelled tasks from the timer's queue.
			each.purge();
		}
		timerList.clear();
		System.gc();
	}

	/**
	 * 停止单个计时器，并在计时器列表中删除
	 * @param timer
	 */
	public void stopTimer(Timer timer) {
		if (timerList.contains(timer)) {
			for (Timer each : timerList) {
				if(each == timer){
					each.cancel();
					each.purge();
					timerList.remove(timer);
					// 列表已修改，不能继续遍历
					break;
				}
			}
		}
		System.gc();
	}

}
