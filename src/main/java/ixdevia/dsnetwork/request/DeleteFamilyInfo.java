/*
 * Carries username, identity and operateFlag. operateFlag starts as the string "1", so a request
 * built without setOperateFlag still carries that value, while the other two stay null until set.
 */
package ixdevia.dsnetwork.request;

public class DeleteFamilyInfo {
    private String username;
    private String identity;
    private String operateFlag ="1";

    public String getIdentity() {
        return identity;
    }

    public String getOperateFlag() {
        return operateFlag;
    }

    public String getUsername() {
        return username;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setOperateFlag(String operateFlag) {
        this.operateFlag = operateFlag;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
