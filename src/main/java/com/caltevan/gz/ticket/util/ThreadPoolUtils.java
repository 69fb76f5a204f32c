/*
 * Runs tasks on one shared static ThreadPoolExecutor sized from the CPU count. New tasks first
 * fill the core threads, then wait in the 128-slot queue. Once the queue is full, extra threads
 * are added up to the maximum, and beyond that the executor's default policy rejects the task.
 */
package com.caltevan.gz.ticket.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPoolUtils {
	private ThreadPoolUtils() {
	}

	private static final int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * With 4 CPUs, this gives 5 core threads and, on the next line, a maximum of 28.
	 */
	private static int corePoolSize = cpuCount + 1;
	private static int maxPoolSize = (cpuCount * 2) + 20;
	/**
	 * The executor receives this with TimeUnit.SECONDS, so idle threads above the core size last
	 * 5000 seconds.
	 */
	private static int keepAliveTime = 5 * 1000;// 线程没有任务执行时最多保持多久时间

	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(128);
	private static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			// Names threads with a counter that starts at 0 and increases atomically.
			return new Thread(r, "myThreadPool thread:" + threadCounter.getAndIncrement());
		}
	};

	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);

	public static void execute(Runnable runnable) {
		threadPool.execute(runnable);
	}
}
