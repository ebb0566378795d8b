/*
 * Picks the query endpoint: beta uses BETA_URL, and any other value uses FACTORY_URL.
 */
package com.caltenex.bong.upgrade.library.check;

public enum MYUpgradeType {

    /**
     * 常规升级
     */
    NORMAL_UPGEADE_TYPE,

    /**
     * Beta升级
     */
    BETA_UPGRADE_TYPE,
}
