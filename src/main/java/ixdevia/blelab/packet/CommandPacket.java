package ixdevia.blelab.packet;

public class CommandPacket {


    /**
     * Returns the same fixed eight bytes whatever commandType is given.
     */
    public static byte[] getCommandBytes(int commandType) {
        return new byte[]{
                (byte)(0xAB), (byte)(0x00),
                (byte)(0x05), (byte)(0xFF),
                (byte)(0x72), (byte)(0x80),
                (byte)(0x09), (byte)(0x02)
        };
    }
}
