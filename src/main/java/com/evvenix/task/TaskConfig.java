package com.evvenix.task;

/**
 * Task 配置参数
 */
public class TaskConfig {
	// 缓冲区大小
	public static final int BUFFER_SIZE = 4096;
}
