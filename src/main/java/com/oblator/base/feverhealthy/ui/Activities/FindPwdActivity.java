/*
 * Runs the three-step password reset flow as fragments swapped in one container. gotoStep1 adds
 * the identify step without a back-stack entry. gotoStep2, which hands the username to the reset
 * fragment, and gotoStep3 replace the content and push an entry. As a result, back pops to the
 * previous step and finishes the activity only from the first step. Fragments can turn the back
 * key off through setCanBack.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.fragment.GetIdentifyCardFrament;
import com.oblator.base.feverhealthy.ui.fragment.ReSetPwdFrament;
import com.oblator.base.feverhealthy.ui.fragment.ReSetPwdSucceseFragment;

public class FindPwdActivity extends BaseActivity {

    /**
     * While this is false, the back key is not handled here and goes to the superclass instead.
     */
    private boolean canBack = true;

    private GetIdentifyCardFrament mGetIdentifyCardFrament;
    private ReSetPwdFrament mReSetPwdFrament;
    private ReSetPwdSucceseFragment mReSetPwdSucceseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);

        mGetIdentifyCardFrament = new GetIdentifyCardFrament();
        mReSetPwdFrament = new ReSetPwdFrament();
        mReSetPwdSucceseFragment = new ReSetPwdSucceseFragment();
        // Step 1 is added only on a fresh start. After recreation the fragment manager restores
        // the shown fragments, and adding step 1 again would stack a second copy.
        if (savedInstanceState == null) {
            gotoStep1();
        }

    }

    public void back() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else
            getSupportFragmentManager().popBackStack();
    }

    public void gotoStep1() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fragment_content, mGetIdentifyCardFrament);
        beginTransaction.commit();
    }

    public void gotoStep2(String username) {
        // The username is set on the fragment before the transaction, so the reset fragment
        // already holds it when it is shown.
        mReSetPwdFrament.username = username;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_content, mReSetPwdFrament);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    public void gotoStep3() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_content, mReSetPwdSucceseFragment);
        beginTransaction.addToBackStack(null);

        beginTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are ignored, so one press goes back one step.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (canBack) {
                back();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }
}
