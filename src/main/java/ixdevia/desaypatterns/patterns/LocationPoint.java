package ixdevia.desaypatterns.patterns;

import java.util.Date;

/**
 * 运动轨迹点 帐号 时间 坐标 速度 方向 记录模式 是否已同步
 */
public class LocationPoint {
    private String user_account;
    private Date point_time;
    private float point_x;
    private float point_y;
    private float point_speed;
    private float point_direct;
    private int location_mode;
    private boolean location_syn;

    public LocationPoint(String account, Date time, float x, float y, float speed, float direct,
                         int mode, boolean syn) {
        this.user_account = account;
        this.point_time = time;
        this.point_x = x;
        this.point_y = y;
        this.point_speed = speed;
        this.point_direct = direct;
        this.location_mode = mode;
        this.location_syn = syn;
    }

    public String getUserAccount() {
        return user_account;
    }

    public Date getPointTime() {
        return point_time;
    }

    public float getPoint_x() {
        return point_x;
    }

    public float getPoint_y() {
        return point_y;
    }

    public float getPointSpeed() {
        return point_speed;
    }

    public float getPointDirect() {
        return point_direct;
    }

    public int getLocationMode() {
        return location_mode;
    }

    public boolean getLocationSyn() {
        return location_syn;
    }
}
