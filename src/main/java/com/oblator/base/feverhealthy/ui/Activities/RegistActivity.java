/*
 * Hosts the registration steps as fragments in R.id.fragment_content. onCreate creates one email
 * fragment and one password fragment, and the same two instances are reused on every switch. Each
 * switch replaces the current fragment and adds the change to the back stack, and the password
 * fragment is shown first.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.fragment.EmailRegistFrament;
import com.oblator.base.feverhealthy.ui.fragment.SetPwdFrament;

public class RegistActivity extends BaseActivity {
    private EmailRegistFrament mEmailRegistFrament;
    private SetPwdFrament mSetPwdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_regist);

        mSetPwdFragment = new SetPwdFrament();
        mEmailRegistFrament = new EmailRegistFrament();

        gotoPwdRegist();
    }

    /**
     * Finishes the whole activity rather than popping the fragment back stack.
     */
    public void back() {
        finish();
    }


    /**
     * 邮箱注册
     */
    public void gotoEmailRegist() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, mEmailRegistFrament);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 密码注册
     */
    public void gotoPwdRegist() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, mSetPwdFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The username is written to the reused password fragment before the replace, so it is already
     * set when that fragment is shown.
     */
    public void gotoStep2(String username) {
        mSetPwdFragment.username = username;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, mSetPwdFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key calls back(), which closes the activity at once; repeats
        // of a held key, with a repeat count above 0, and all other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
