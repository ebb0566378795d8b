/*
 * Holds the two firmware query endpoints and the response code that means success.
 */
package com.caltenex.bong.upgrade.library.check;

public interface ApiConstants {

    String FACTORY_URL = "https://api.upgrade.example/upgrade/factory";

    String BETA_URL = "https://api.upgrade.example/upgrade/beta";

    int CODE_SUCCESS = 0;

}
