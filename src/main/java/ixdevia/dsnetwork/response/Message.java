/*
 * Holds one message as two texts, CHmsg and ENmsg, both null until set. It matches GoldRuledata
 * without the gevent field.
 */
package ixdevia.dsnetwork.response;

public class Message {

    private String CHmsg;
    private String ENmsg;

    public Message() {
    }

    public String getCHmsg() {
        return CHmsg;
    }

    public String getENmsg() {
        return ENmsg;
    }

    public void setCHmsg(String CHmsg) {
        this.CHmsg = CHmsg;
    }

    public void setENmsg(String ENmsg) {
        this.ENmsg = ENmsg;
    }
}
