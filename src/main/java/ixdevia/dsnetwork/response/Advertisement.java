/*
 * Holds a list of advertisement items. Each item carries an id, an image address and its checksum,
 * a jump target with a type code, and a region. toString nests each item's own text inside the
 * list's brackets.
 */
package ixdevia.dsnetwork.response;

import java.util.ArrayList;
import java.util.List;

public class Advertisement {

    /**
     * The list starts empty, so getAdvertiseList returns a non-null list unless setAdvertiseList
     * stores null. The raw ArrayList compiles with an unchecked warning.
     */
    private List<AdvertiseItem> advertiseList = new ArrayList();

    public List<AdvertiseItem> getAdvertiseList() {
        return advertiseList;
    }

    public void setAdvertiseList(List<AdvertiseItem> advertiseList) {
        // Stores the given list itself rather than a copy, so a caller's later changes show
        // through here.
        this.advertiseList = advertiseList;
    }

    @Override
    public String toString() {
        return "Advertisement{" +
                "advertiseList=" + advertiseList +
                '}';
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing Advertisement.
     * Code outside must create one through an outer object, e.g. outer.new AdvertiseItem().
     */
    public class AdvertiseItem {
        String advId;
        String imgUrl;
        String imgMd5;
        String jumpUrl;
        /**
         * jumpUrlType reads 0 until set, while the string fields read null.
         */
        int jumpUrlType;
        String region;

        public AdvertiseItem() {
        }

        public String getAdvId() {
            return advId;
        }

        public String getImgMd5() {
            return imgMd5;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getJumpUrlType() {
            return jumpUrlType;
        }

        public String getRegion() {
            return region;
        }

        public void setAdvId(String advId) {
            this.advId = advId;
        }

        public void setImgMd5(String imgMd5) {
            this.imgMd5 = imgMd5;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setJumpUrlType(int jumpUrlType) {
            this.jumpUrlType = jumpUrlType;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and the int is not; a null field prints
            // as null inside the quotes.
            return "AdvertiseItem{" +
                    "advId='" + advId + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", imgMd5='" + imgMd5 + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    ", jumpUrlType=" + jumpUrlType +
                    ", region='" + region + '\'' +
                    '}';
        }
    }

}
