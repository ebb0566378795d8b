package util;

/**
 * 最近一次发出的数据包所走的通道
 */
public class PacketState {
    public static int channel;
}
