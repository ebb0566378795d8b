/*
 * Maps one JSON object with eight named sub-objects onto eight static nested DTO classes using
 * Jackson's @JsonProperty keys. Every sub-object field is a String, including Id, SortId and
 * Enable, which all eight DTOs share, so callers do their own parsing. Other fields vary by DTO:
 * AppKey, AppId, AppSecret, CallbackUri, ShareByAppClient and BypassApproval each appear in only
 * some of them. The classes only carry values: getters and setters read and write fields, with no
 * checks, defaults or conversion. A key missing from the JSON leaves its field null, so callers
 * must check for null before reading from any sub-object.
 */
package com.oblator.base.feverhealthy.ui.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Top-level container: each field holds one sub-object taken from the JSON key named in its
 * annotation, and nothing links the eight sub-objects to each other.
 */
public class MobResult {
    /**
     * The annotation fixes the exact JSON key "QZMap", with its capitals, rather than a key
     * derived from the field or getter name.
     */
    @JsonProperty("QZMap")
    private QZMapDTO QZMap;

    @JsonProperty("fbMap")
    private FbMapDTO fbMap;

    @JsonProperty("gpMap")
    private GpMapDTO gpMap;

    /**
     * "qqMap" and "QZMap" are separate keys mapped to different DTO types, which differ in their
     * fields: QqMapDTO has AppSecret where QZMapDTO has AppKey.
     */
    @JsonProperty("qqMap")
    private QqMapDTO qqMap;

    @JsonProperty("twMap")
    private TwMapDTO twMap;

    @JsonProperty("wbMap")
    private WbMapDTO wbMap;

    /**
     * "wxMomentMap" and "wxchatMap" are separate keys with separate types; WxchatMapDTO carries
     * four fields that WxMomentMapDTO lacks.
     */
    @JsonProperty("wxMomentMap")
    private WxMomentMapDTO wxMomentMap;

    @JsonProperty("wxchatMap")
    private WxchatMapDTO wxchatMap;

    /**
     * Each getter returns the stored sub-object or null when its key was absent from the JSON, so
     * chained calls such as getFbMap().getAppKey() need a null check on the first result.
     */
    public FbMapDTO getFbMap() {
        return fbMap;
    }

    public GpMapDTO getGpMap() {
        return gpMap;
    }

    public QZMapDTO getQZMap() {
        return QZMap;
    }

    public QqMapDTO getQqMap() {
        return qqMap;
    }

    public TwMapDTO getTwMap() {
        return twMap;
    }

    public WbMapDTO getWbMap() {
        return wbMap;
    }

    public WxchatMapDTO getWxchatMap() {
        return wxchatMap;
    }

    public WxMomentMapDTO getWxMomentMap() {
        return wxMomentMap;
    }

    /**
     * Setters replace the whole sub-object; nothing merges the new values with the old ones.
     */
    public void setFbMap(FbMapDTO fbMap) {
        this.fbMap = fbMap;
    }

    public void setGpMap(GpMapDTO gpMap) {
        this.gpMap = gpMap;
    }

    public void setQZMap(QZMapDTO QZMap) {
        this.QZMap = QZMap;
    }

    public void setQqMap(QqMapDTO qqMap) {
        this.qqMap = qqMap;
    }

    public void setTwMap(TwMapDTO twMap) {
        this.twMap = twMap;
    }

    public void setWbMap(WbMapDTO wbMap) {
        this.wbMap = wbMap;
    }

    public void setWxMomentMap(WxMomentMapDTO wxMomentMap) {
        this.wxMomentMap = wxMomentMap;
    }

    public void setWxchatMap(WxchatMapDTO wxchatMap) {
        this.wxchatMap = wxchatMap;
    }

    /**
     * Static nested class, so Jackson can create it through its implicit no-argument constructor
     * without an enclosing MobResult instance. Besides the fields shared by all DTOs it has
     * AppKey, AppSecret and CallbackUri, plus two keys of its own: faceBookLoginProtocolScheme and
     * officialVersion.
     */
    public static class FbMapDTO {
        @JsonProperty("AppKey")
        private String AppKey;

        @JsonProperty("AppSecret")
        private String AppSecret;

        @JsonProperty("CallbackUri")
        private String CallbackUri;

        /**
         * Enable is kept as raw text; a caller must decide how to read it, and
         * Boolean.parseBoolean, for example, returns true only for "true" in any letter case.
         */
        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        @JsonProperty("ShareByAppClient")
        private String ShareByAppClient;

        /**
         * SortId is a String, so if a caller orders by it as text, "10" comes before "9"; parse it
         * to a number first when a numeric order is needed.
         */
        @JsonProperty("SortId")
        private String SortId;

        /**
         * This key and "officialVersion" start with a lowercase letter, unlike the other keys in
         * this class; the annotation keeps each exact spelling.
         */
        @JsonProperty("faceBookLoginProtocolScheme")
        private String faceBookLoginProtocolScheme;

        @JsonProperty("officialVersion")
        private String officialVersion;

        /**
         * Getters return the stored String as is, or null when the key was missing.
         */
        public String getAppKey() {
            return AppKey;
        }

        public String getAppSecret() {
            return AppSecret;
        }

        public String getCallbackUri() {
            return CallbackUri;
        }

        public String getEnable() {
            return Enable;
        }

        public String getFaceBookLoginProtocolScheme() {
            return faceBookLoginProtocolScheme;
        }

        public String getId() {
            return Id;
        }

        public String getOfficialVersion() {
            return officialVersion;
        }

        public String getShareByAppClient() {
            return ShareByAppClient;
        }

        public String getSortId() {
            return SortId;
        }

        /**
         * Setters store the given value unchanged, with no validation.
         */
        public void setAppKey(String AppKey) {
            this.AppKey = AppKey;
        }

        public void setAppSecret(String AppSecret) {
            this.AppSecret = AppSecret;
        }

        public void setCallbackUri(String CallbackUri) {
            this.CallbackUri = CallbackUri;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setFaceBookLoginProtocolScheme(String faceBookLoginProtocolScheme) {
            this.faceBookLoginProtocolScheme = faceBookLoginProtocolScheme;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setOfficialVersion(String officialVersion) {
            this.officialVersion = officialVersion;
        }

        public void setShareByAppClient(String ShareByAppClient) {
            this.ShareByAppClient = ShareByAppClient;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }
    }

    /**
     * Static nested class holding AppId rather than AppKey, with no AppSecret; it also has
     * CallbackUri and ShareByAppClient alongside the shared Enable, Id and SortId.
     */
    public static class GpMapDTO {
        /**
         * AppId maps the key "AppId" and is a separate field from AppKey in the other DTOs; code
         * that handles several DTOs must read the right one for each type.
         */
        @JsonProperty("AppId")
        private String AppId;

        /**
         * Kept as a plain String; nothing here checks that it forms a valid URI.
         */
        @JsonProperty("CallbackUri")
        private String CallbackUri;

        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        @JsonProperty("ShareByAppClient")
        private String ShareByAppClient;

        @JsonProperty("SortId")
        private String SortId;

        public String getAppId() {
            return AppId;
        }

        public String getCallbackUri() {
            return CallbackUri;
        }

        public String getEnable() {
            return Enable;
        }

        public String getId() {
            return Id;
        }

        public String getShareByAppClient() {
            return ShareByAppClient;
        }

        public String getSortId() {
            return SortId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public void setCallbackUri(String CallbackUri) {
            this.CallbackUri = CallbackUri;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setShareByAppClient(String ShareByAppClient) {
            this.ShareByAppClient = ShareByAppClient;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }
    }

    /**
     * Static nested class with both AppId and AppKey, no AppSecret and no CallbackUri, plus
     * BypassApproval and ShareByAppClient.
     */
    public static class QZMapDTO {
        @JsonProperty("AppId")
        private String AppId;

        @JsonProperty("AppKey")
        private String AppKey;

        /**
         * BypassApproval is raw text like Enable, so any flag meaning it carries has to be parsed
         * by the caller.
         */
        @JsonProperty("BypassApproval")
        private String BypassApproval;

        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        @JsonProperty("ShareByAppClient")
        private String ShareByAppClient;

        @JsonProperty("SortId")
        private String SortId;

        public String getAppId() {
            return AppId;
        }

        public String getAppKey() {
            return AppKey;
        }

        public String getBypassApproval() {
            return BypassApproval;
        }

        public String getEnable() {
            return Enable;
        }

        public String getId() {
            return Id;
        }

        public String getShareByAppClient() {
            return ShareByAppClient;
        }

        public String getSortId() {
            return SortId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public void setAppKey(String AppKey) {
            this.AppKey = AppKey;
        }

        public void setBypassApproval(String BypassApproval) {
            this.BypassApproval = BypassApproval;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setShareByAppClient(String ShareByAppClient) {
            this.ShareByAppClient = ShareByAppClient;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }
    }

    /**
     * Static nested class pairing AppId with AppSecret, and carrying BypassApproval and
     * ShareByAppClient but no CallbackUri.
     */
    public static class QqMapDTO {
        @JsonProperty("AppId")
        private String AppId;

        @JsonProperty("AppSecret")
        private String AppSecret;

        @JsonProperty("BypassApproval")
        private String BypassApproval;

        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        @JsonProperty("ShareByAppClient")
        private String ShareByAppClient;

        @JsonProperty("SortId")
        private String SortId;

        public String getAppId() {
            return AppId;
        }

        public String getAppSecret() {
            return AppSecret;
        }

        public String getBypassApproval() {
            return BypassApproval;
        }

        public String getEnable() {
            return Enable;
        }

        public String getId() {
            return Id;
        }

        public String getShareByAppClient() {
            return ShareByAppClient;
        }

        public String getSortId() {
            return SortId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public void setAppSecret(String AppSecret) {
            this.AppSecret = AppSecret;
        }

        public void setBypassApproval(String BypassApproval) {
            this.BypassApproval = BypassApproval;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setShareByAppClient(String ShareByAppClient) {
            this.ShareByAppClient = ShareByAppClient;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }
    }

    /**
     * Static nested class with the same AppKey, AppSecret, CallbackUri and ShareByAppClient fields
     * as FbMapDTO, plus IsUseV2, and without the two lowercase keys.
     */
    public static class TwMapDTO {
        @JsonProperty("AppKey")
        private String AppKey;

        @JsonProperty("AppSecret")
        private String AppSecret;

        @JsonProperty("CallbackUri")
        private String CallbackUri;

        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        /**
         * IsUseV2 is held as a String, not a boolean, so a caller must interpret its text itself.
         */
        @JsonProperty("IsUseV2")
        private String IsUseV2;

        @JsonProperty("ShareByAppClient")
        private String ShareByAppClient;

        @JsonProperty("SortId")
        private String SortId;

        public String getAppKey() {
            return AppKey;
        }

        public String getAppSecret() {
            return AppSecret;
        }

        public String getCallbackUri() {
            return CallbackUri;
        }

        public String getEnable() {
            return Enable;
        }

        public String getId() {
            return Id;
        }

        public String getIsUseV2() {
            return IsUseV2;
        }

        public String getShareByAppClient() {
            return ShareByAppClient;
        }

        public String getSortId() {
            return SortId;
        }

        public void setAppKey(String AppKey) {
            this.AppKey = AppKey;
        }

        public void setAppSecret(String AppSecret) {
            this.AppSecret = AppSecret;
        }

        public void setCallbackUri(String CallbackUri) {
            this.CallbackUri = CallbackUri;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setIsUseV2(String IsUseV2) {
            this.IsUseV2 = IsUseV2;
        }

        public void setShareByAppClient(String ShareByAppClient) {
            this.ShareByAppClient = ShareByAppClient;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }
    }

    /**
     * Static nested class with AppKey, AppSecret, CallbackUri and ShareByAppClient beside the
     * shared fields; it has no keys of its own.
     */
    public static class WbMapDTO {
        @JsonProperty("AppKey")
        private String AppKey;

        @JsonProperty("AppSecret")
        private String AppSecret;

        @JsonProperty("CallbackUri")
        private String CallbackUri;

        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        @JsonProperty("ShareByAppClient")
        private String ShareByAppClient;

        @JsonProperty("SortId")
        private String SortId;

        public String getAppKey() {
            return AppKey;
        }

        public String getAppSecret() {
            return AppSecret;
        }

        public String getCallbackUri() {
            return CallbackUri;
        }

        public String getEnable() {
            return Enable;
        }

        public String getId() {
            return Id;
        }

        public String getShareByAppClient() {
            return ShareByAppClient;
        }

        public String getSortId() {
            return SortId;
        }

        public void setAppKey(String AppKey) {
            this.AppKey = AppKey;
        }

        public void setAppSecret(String AppSecret) {
            this.AppSecret = AppSecret;
        }

        public void setCallbackUri(String CallbackUri) {
            this.CallbackUri = CallbackUri;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setShareByAppClient(String ShareByAppClient) {
            this.ShareByAppClient = ShareByAppClient;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }
    }

    /**
     * Static nested class with AppId, AppSecret and BypassApproval; unlike the first six DTOs it
     * has no ShareByAppClient field.
     */
    public static class WxMomentMapDTO {
        @JsonProperty("AppId")
        private String AppId;

        @JsonProperty("AppSecret")
        private String AppSecret;

        @JsonProperty("BypassApproval")
        private String BypassApproval;

        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        @JsonProperty("SortId")
        private String SortId;

        public String getAppId() {
            return AppId;
        }

        public String getAppSecret() {
            return AppSecret;
        }

        public String getBypassApproval() {
            return BypassApproval;
        }

        public String getEnable() {
            return Enable;
        }

        public String getId() {
            return Id;
        }

        public String getSortId() {
            return SortId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public void setAppSecret(String AppSecret) {
            this.AppSecret = AppSecret;
        }

        public void setBypassApproval(String BypassApproval) {
            this.BypassApproval = BypassApproval;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }
    }

    /**
     * Static nested class with the most fields: it adds MiniprogramType, WithShareTicket, path and
     * userName to the fields WxMomentMapDTO has, and also lacks ShareByAppClient.
     */
    public static class WxchatMapDTO {
        @JsonProperty("AppId")
        private String AppId;

        @JsonProperty("AppSecret")
        private String AppSecret;

        @JsonProperty("BypassApproval")
        private String BypassApproval;

        @JsonProperty("Enable")
        private String Enable;

        @JsonProperty("Id")
        private String Id;

        /**
         * Held as a String even when the value is a number, so it must be parsed before numeric
         * use.
         */
        @JsonProperty("MiniprogramType")
        private String MiniprogramType;

        @JsonProperty("SortId")
        private String SortId;

        /**
         * Raw String like Enable; no boolean conversion is done here.
         */
        @JsonProperty("WithShareTicket")
        private String WithShareTicket;

        /**
         * "path" and "userName" are mapped with lowercase-first keys, unlike the capitalised keys
         * above them in this class.
         */
        @JsonProperty("path")
        private String path;

        @JsonProperty("userName")
        private String userName;

        public String getAppId() {
            return AppId;
        }

        public String getAppSecret() {
            return AppSecret;
        }

        public String getBypassApproval() {
            return BypassApproval;
        }

        public String getEnable() {
            return Enable;
        }

        public String getId() {
            return Id;
        }

        public String getMiniprogramType() {
            return MiniprogramType;
        }

        public String getPath() {
            return path;
        }

        public String getSortId() {
            return SortId;
        }

        public String getUserName() {
            return userName;
        }

        public String getWithShareTicket() {
            return WithShareTicket;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public void setAppSecret(String AppSecret) {
            this.AppSecret = AppSecret;
        }

        public void setBypassApproval(String BypassApproval) {
            this.BypassApproval = BypassApproval;
        }

        public void setEnable(String Enable) {
            this.Enable = Enable;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setMiniprogramType(String MiniprogramType) {
            this.MiniprogramType = MiniprogramType;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSortId(String SortId) {
            this.SortId = SortId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * The last setter, like all the others, assigns the value directly, so null may be stored.
         */
        public void setWithShareTicket(String WithShareTicket) {
            this.WithShareTicket = WithShareTicket;
        }
    }
}
