/*
 * Creates threads named after the given prefix plus a running number starting at 0, such as
 * worker-0 then worker-1, each applying the configured Android thread priority.
 */
package com.evvenix.component.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger();
    private final String name;
    private final int priority;

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name + "-" + counter.getAndIncrement()) {
            @Override
            public void run() {
                // Set inside run so the priority applies to the new thread itself, not to the
                // thread that called newThread.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };
        return t;
    }
}
