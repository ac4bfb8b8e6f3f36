/*
 * Task base: execute() just calls the subclass's perform(); subclasses must also implement
 * cancel().
 */
package app.callback;

/**
 * 任务的抽象类
 */
public abstract class AbstractTask {

    /**
     * 执行
     */
    public void execute() {
        perform();
    }

    /**
     * 执行任务
     */
    public abstract void perform();

    /**
     * 取消执行
     */
    public abstract void cancel();
}
