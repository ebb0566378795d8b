package ixdevia.desaypatterns.patterns;

/**
 * 服务器表盘 名称 预览图 文件地址
 */
public class ServerDial {
    private String showName;
    private String imgUrl;
    private String fileUrl;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
