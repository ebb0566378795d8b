package ixdevia.blelab;

/**
 * 手环语言设置的取值，与 AT+LAN 的回复一致：1 中文，0 英文
 */
public class HyBleState {
    public static final int LANGUAGE_CHINA = 1;
    public static final int LANGUAGE_ENGLISH = 0;
}
