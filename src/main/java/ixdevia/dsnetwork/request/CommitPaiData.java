package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitPaiData {
    private String username;
    private List<PAI> pais;

    public CommitPaiData(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public List<PAI> getPais() {
        return pais;
    }

    public void setPais(List<PAI> pais) {
        this.pais = pais;
    }

    public static class PAI {
        private String startTime;
        private int paiValue;
        private int type;
        private int duration;

        public PAI() {
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getPaiValue() {
            return paiValue;
        }

        public void setPaiValue(int paiValue) {
            this.paiValue = paiValue;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
