/*
 * Holds a gevent value with two message texts, CHmsg and ENmsg. All three start null and are
 * reached only through plain get and set pairs.
 */
package ixdevia.dsnetwork.response;

public class GoldRuledata {
    private String CHmsg;
    private String ENmsg;
    private String gevent;

    public GoldRuledata() {
    }

    public String getCHmsg() {
        return CHmsg;
    }

    public String getENmsg() {
        return ENmsg;
    }

    public String getGevent() {
        return gevent;
    }

    public void setCHmsg(String CHmsg) {
        this.CHmsg = CHmsg;
    }

    public void setENmsg(String ENmsg) {
        this.ENmsg = ENmsg;
    }

    public void setGevent(String gevent) {
        this.gevent = gevent;
    }
}
