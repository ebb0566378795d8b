package ixdevia.desaypatterns.patterns;

/**
 * 地图上的轨迹点 时间 纬度 经度 方向 海拔 心率 速度
 */
public class MapLocationPoint {
    private long pointTime;
    private double pointLa;
    private double pointLo;
    private float pointDirect;
    private float altitude;
    private float heartRate;
    private float speed;

    public MapLocationPoint(long pointTime, double pointLa, double pointLo, float pointDirect,
                            float altitude, float heartRate, float speed) {
        this.pointTime = pointTime;
        this.pointLa = pointLa;
        this.pointLo = pointLo;
        this.pointDirect = pointDirect;
        this.altitude = altitude;
        this.heartRate = heartRate;
        this.speed = speed;
    }

    public double getPointLa() {
        return pointLa;
    }

    public double getPointLo() {
        return pointLo;
    }
}
