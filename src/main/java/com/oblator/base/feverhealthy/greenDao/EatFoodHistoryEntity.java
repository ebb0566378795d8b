/*
 * Plain data holder for one food-log record, with a getter and a setter for every field and a
 * shallow clone. It is the entity class that DaoSession registers EatFoodHistoryEntityDao for.
 */
package com.oblator.base.feverhealthy.greenDao;

/**
 * Implementing Cloneable is what lets Object.clone copy the fields instead of throwing
 * CloneNotSupportedException.
 */
public class EatFoodHistoryEntity implements Cloneable{
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow, but every field is a primitive, a Long or a String, all of them
        // immutable, so changing the clone through its setters leaves the original unchanged.
        return super.clone();
    }

    /**
     * A boxed Long, so unlike the int fields it can be null.
     */
    private Long id;  //自增主键

    private Long timeStamp;   //数据时间戳

    private Long zeroTimestamp;  //当天0点 时间戳

    private String foodName;    //食物名称
    /**
     * These defaults apply only when the no-argument constructor is used; the full constructor
     * overwrites every field, with null or 0 if those are passed.
     */
    private String imageURL = "";    //食物图片
    private int foodCalorie = 200;   //食物热量
    private String userAccount;    //用户账号
    private int diningCategory = 0;   //餐段分类
    private int foodWeight = 20;    //食物g数
    private int category = 0;   //食物分类
    private boolean isSync = false;  //是否已同步

    /**
     * The arguments follow field order; passing null for imageURL replaces the empty-string
     * default with null.
     */
    public EatFoodHistoryEntity(Long id, Long timeStamp, Long zeroTimestamp,
            String foodName, String imageURL, int foodCalorie, String userAccount,
            int diningCategory, int foodWeight, int category, boolean isSync) {
        this.id = id;
        this.timeStamp = timeStamp;
        this.zeroTimestamp = zeroTimestamp;
        this.foodName = foodName;
        this.imageURL = imageURL;
        this.foodCalorie = foodCalorie;
        this.userAccount = userAccount;
        this.diningCategory = diningCategory;
        this.foodWeight = foodWeight;
        this.category = category;
        this.isSync = isSync;
    }

    public EatFoodHistoryEntity() {
    }

    public int getCategory() {
        return this.category;
    }

    public int getDiningCategory() {
        return this.diningCategory;
    }

    public int getFoodCalorie() {
        return this.foodCalorie;
    }

    public String getFoodName() {
        return this.foodName;
    }

    public int getFoodWeight() {
        return this.foodWeight;
    }

    public Long getId() {
        return this.id;
    }

    public String getImageURL() {
        return this.imageURL;
    }

    /**
     * Named getIsSync rather than isSync, matching the setter setIsSync.
     */
    public boolean getIsSync() {
        return this.isSync;
    }

    public Long getTimeStamp() {
        return this.timeStamp;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public Long getZeroTimestamp() {
        return this.zeroTimestamp;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDiningCategory(int diningCategory) {
        this.diningCategory = diningCategory;
    }

    public void setFoodCalorie(int foodCalorie) {
        this.foodCalorie = foodCalorie;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodWeight(int foodWeight) {
        this.foodWeight = foodWeight;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setZeroTimestamp(Long zeroTimestamp) {
        this.zeroTimestamp = zeroTimestamp;
    }

}
