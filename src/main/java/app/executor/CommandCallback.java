package app.executor;

/**
 * 指令发送后的回调；发送方目前只把它随指令传递
 */
public interface CommandCallback {
}
