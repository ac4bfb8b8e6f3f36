/*
 * Admits HTTP calls in three priority tiers. Each tier has its own running limit, a shared
 * overflow pool sits on top, and all of it is under a total cap. addTask parks a call and its
 * listener in the tier's map and arms a timer that drops and fails the call if it has not started.
 * canStartNewTask reserves a slot, and onTaskFinished frees one and tries to start one waiting
 * call per tier through the caller's TaskStarter. Counters and maps are guarded by the instance
 * monitor.
 */
package com.telteren.manager;

import app.callback.BooleanCallback;
import app.util.ArrayUtil;
import app.util.Logger;

import com.telteren.listener.OnCallBackListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用优先级管理类
 */
public class PriorityTaskManager {
    /**
     * 优先级枚举
     */
    public enum Priority{
        /**
         * Each level is the index into queues, runningCounts and priorityLimits, so those arrays
         * must keep the HIGH, MEDIUM, LOW order.
         */
        HIGH(0),MEDIUM(1),LOW(2);

        Priority(int level){
            this.level = level;
        }
        private int level;

        public int getLevel(){
            return level;
        }
    }

    /**
     * Each map goes from okhttp3.Call to OnCallBackListener. HashMap iteration order is not
     * insertion order.
     */
    private HashMap highQueue = new HashMap();
    private HashMap mediumQueue = new HashMap();
    private HashMap lowQueue = new HashMap();

    private HashMap[] queues = {highQueue, mediumQueue, lowQueue};
    //正执行的队列任务数
    //0代表高级，1代表中级，2代表低级
    private int[] runningCounts = {0, 0, 0};
    /**
     * The reserved per-tier slots sum to 17+2+1 = 20 (limitSum). Against maxConnections 30 this
     * leaves 10 shared slots that a tier may borrow once its own are used.
     */
    private int[] priorityLimits = {17, 2, 1};
    private int limitSum = ArrayUtil.sum(priorityLimits);
    //最大连接数
    private int maxConnections = 30;
    /**
     * A single Timer thread runs every timeout task.
     */
    private Timer timeoutTimer = new Timer();
    //创建实例
    private static PriorityTaskManager instance;

    /**
     * 双重检查创建单例
     */
    public static PriorityTaskManager getInstance() {
        if (instance == null) {
            synchronized (PriorityTaskManager.class) {
                if (instance == null)
                    instance = new PriorityTaskManager();
            }
        }
        return instance;
    }

    private PriorityTaskManager (){
    }

    /**
     * 增加请求队列中的请求
     * @param priority 优先级
     * @param call 请求
     * @param listener CallBackListener
     * @param timeout 超时时间（秒），超时后仍未执行的请求会被移出队列
     */
    public void addTask(final Priority priority, final okhttp3.Call call, final OnCallBackListener listener,final long timeout) {

        synchronized (this) {
            // Calls are keyed by themselves, so adding the same call again replaces its listener
            // instead of queueing it twice.
            queues[priority.getLevel()].put(call, listener);
        }
        Logger.logInfo("PriorityManager_addTask", "高级当前任务连接数&中级当前任务连接数&低级当前任务连接数&高级队列数&中级队列数&低级队列数=>" + runningCounts[0] + "||"
                + runningCounts[1] + "||" + runningCounts[2] + "||" + queues[0].size() + "||"
                +queues[1].size()+ "||" + queues[2].size());
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                Logger.logInfo("PriorityManager_addTask","remove=>timeout&是否在执行&是否被取消"+ timeout+ "||"+
                        call.isExecuted()+"||"+call.isCanceled());
                //未执行或已取消，认为超时时间已到
                boolean timedOut;
                synchronized (PriorityTaskManager.this) {
                    // A call that has not executed, or was cancelled, is removed and its listener
                    // gets requestError3 with false. A call already running and not cancelled is
                    // left alone. Either way the task cancels itself, so it runs once.
                    timedOut = !call.isExecuted()||call.isCanceled();
                    if (timedOut) {
                        queues[priority.getLevel()].remove(call);
                    }
                }
                if (timedOut) {
                    listener.onCallBack(ErrorMessages.requestError3(), false);
                }
                this.cancel();
            }
        };
        // The delay and the period are both timeout seconds in milliseconds; for example, 15 gives
        // a first run after 15000 ms. A timeout of 0 gives period 0, which Timer.schedule rejects
        // with IllegalArgumentException.
        timeoutTimer.schedule(timeoutTask, timeout*1000,timeout*1000);
    }

    /**
     * The answer is both returned and passed to the callback. On success the tier count is raised,
     * so every true must be matched by one onTaskFinished for that tier.
     */
    public synchronized boolean canStartNewTask(final Priority priority, BooleanCallback callback) {
        //正执行的任务总数
        final int sum = ArrayUtil.sum(runningCounts);
        //最大任务数已满的情况
        if (sum >= maxConnections) {

            Logger.logInfo("PriorityManager_canStartNewTask", "连接达到上限,当前优先级不一定到上限=>" + runningCounts[0] + "||"
                    + runningCounts[1] + "||" + runningCounts[2] + "||" + queues[0].size() + "||"
                    + queues[1].size() + "||" + queues[2].size());
            callback.onResult(false);
            return false;
        }
        //可用数
        int freeCount = maxConnections - limitSum;
        //可用数计算
        for (Priority eachPriority : Priority.values()) {
            freeCount -= runningCounts[eachPriority.getLevel()] > priorityLimits[eachPriority.getLevel()] ?
                    runningCounts[eachPriority.getLevel()] - priorityLimits[eachPriority.getLevel()] : 0;
        }
        //当前优先级任务数已达上限且没有可用数
        if (runningCounts[priority.getLevel()] >= priorityLimits[priority.getLevel()] && freeCount <= 0) {
            Logger.logInfo("PriorityManager_canStartNewTask", "当前优先级连接达到上限=>" + runningCounts[0] + "||"
                    + runningCounts[1] + "||" + runningCounts[2] + "||" + queues[0].size() + "||"
                    + queues[1].size() + "||" + queues[2].size());
            callback.onResult(false);
            return false;
        }

        runningCounts[priority.getLevel()]++;
        // The callback runs while this manager's lock is held.
        callback.onResult(true);
        Logger.logInfo("PriorityManager_canStartNewTask", "高级连接数&中级连接数&低级当前任务连接数&高级队列数&中级队列数&低级队列数=>" + runningCounts[0] + "||"
                + runningCounts[1] + "||" + runningCounts[2] + "||" + queues[0].size() + "||"
                + queues[1].size() + "||" + queues[2].size());
        return true;
    }


    /**
     * 关闭连接后，-1,同时更新所有正在排队的请求,挨个向状态机请求，通知所有等待中
     */
    public synchronized void onTaskFinished(final Priority priority, final TaskStarter starter) {
        //关闭一节连接后-1
        runningCounts[priority.getLevel()]--;
        Logger.logInfo("PriorityManager__taskfinish", "高级当前任务连接数&中级当前任务连接数&低级当前任务连接数&高级队列数&中级队列数&低级队列数>" + runningCounts[0] + "||"
                + runningCounts[1] + "||" + runningCounts[2] + "||" + queues[0].size() + "||"
                + queues[1].size() + "||" + queues[2].size());
        // After a slot is freed, each tier from HIGH to LOW gets one try with a single waiting
        // call, so one finish starts at most one call per tier. canStartNewTask re-enters the same
        // monitor and runs the callback inline, so the removal and start happen under the lock.
        for (final Priority p : Priority.values()) {
            final HashMap queue = queues[p.getLevel()];
            Logger.logInfo("PriorityManager__taskfinish", "任务等级&等待队列中的任务数=>" + p.getLevel()+ "||"
                    + queue.size());
            //在每个队列里取出一个等待中的请求，尝试执行
            if (queue.size() > 0) {
                // The first entry comes from HashMap iteration, so which waiting call is picked is
                // not its arrival order.
                final Map.Entry First = (Map.Entry) queue.entrySet().iterator().next();
                //请求
                final okhttp3.Call call = (okhttp3.Call) First.getKey();
                //回调监听
                final OnCallBackListener listener = (OnCallBackListener) First.getValue();

                canStartNewTask(p, new BooleanCallback() {

                    @Override
                    public void onResult(boolean canStart) {

                        if (canStart) {
                            queue.remove(call);
                            // The slot is already counted when start is called, and the lock is
                            // still held.
                            starter.start(p, call, listener);
                        }
                    }
                });
            }
        }
    }

    /**
     * Supplied by the caller to run a call that has already been admitted.
     */
    public interface TaskStarter {
        void start(Priority priority,okhttp3.Call call,OnCallBackListener listener);
    }

}
