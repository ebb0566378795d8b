package ixdevia.dsnetwork.request;

import ixdevia.dsnetwork.response.BodyfatData;
import java.util.List;

public class CommitBody {
    private String username;
    private List<BodyfatData> bodyfats;

    public CommitBody() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<BodyfatData> getBodyfats() {
        return bodyfats;
    }

    public void setBodyfats(List<BodyfatData> bodyfats) {
        this.bodyfats = bodyfats;
    }
}
