package ixdevia.desaypatterns.patterns;

/**
 * 首页数据格子 图标 名称 数值 类型
 */
public class GridViewData {
    private int imageId;
    private String name;
    private String data;
    private int dataType;

    public GridViewData(int imageId, String name, String data, int dataType) {
        this.imageId = imageId;
        this.name = name;
        this.data = data;
        this.dataType = dataType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDataType() {
        return dataType;
    }
}
