/*
 * Abstract base for the update screen; its onCreate only calls BaseActivity's onCreate.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.dialog;

import android.os.Bundle;

import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

public abstract class SuotaActivity extends BaseActivity{

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


  }
}
