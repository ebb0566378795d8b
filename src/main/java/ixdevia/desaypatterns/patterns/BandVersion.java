/*
 * Describes one version entry: Chinese and English descriptions, a path, a version code and a
 * manufacturer code. The constructor fills all five fields. Afterwards only the path has a public
 * setter, so the other four stay as built.
 */
package ixdevia.desaypatterns.patterns;

public class BandVersion {
    private String version_description_cn;
    private String version_description_en;
    private String version_path;
    private int version_code;
    private int manuf_code;

    /**
     * Each setter writes a different field, so the order of these calls doesn't matter. Null
     * descriptions or path are stored as given.
     */
    public BandVersion(String description_cn, String description_en, String path, int code, int manufcode) {
        this.setVersionDescriptionCn(description_cn);
        this.setVersionDescriptionEn(description_en);
        this.setVersionPath(path);
        this.setVersionCode(code);
        this.setManufCode(manufcode);
    }

    private void setManufCode(int manuf) {
        this.manuf_code = manuf;
    }

    private void setVersionCode(int versioncode) {
        this.version_code = versioncode;
    }

    private void setVersionDescriptionCn(String description) {
        this.version_description_cn = description;
    }

    private void setVersionDescriptionEn(String description) {
        this.version_description_en = description;
    }

    public int getManufCode() {
        return this.manuf_code;
    }

    public int getVersionCode() {
        return this.version_code;
    }

    public String getVersionDescriptionCn() {
        return this.version_description_cn;
    }

    public String getVersionDescriptionEn() {
        return this.version_description_en;
    }

    public String getVersionPath() {
        return this.version_path;
    }

    /**
     * This is the only public mutator, so the path can be replaced after construction while the
     * descriptions and codes cannot.
     */
    public void setVersionPath(String path) {
        this.version_path = path;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and the numbers are left bare. A null field prints
        // as the text null.
        return "BandVersion{" +
                "version_description_cn='" + version_description_cn + '\'' +
                ", version_description_en='" + version_description_en + '\'' +
                ", version_path='" + version_path + '\'' +
                ", version_code=" + version_code +
                ", manuf_code=" + manuf_code +
                '}';
    }
}
