package ixdevia.dsnetwork.response;

/**
 * A bound device of the login answer: its address and maker code (above 1000 for a scale).
 */
public class MacInfo {
    public String mac;
    public int manufCode;

    public MacInfo() {
    }
}
