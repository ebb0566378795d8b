/*
 * Shows a home card with total sleep as four animated digits plus three duration texts, all read
 * from the shared HyCardPagerDataUtils.mPagerDataSleep. The view is inflated once in onCreate and
 * reused by each onCreateView, which detaches it from any old parent and scales the shared data.
 * onSelect starts a 0-to-total count animation and posts an UPDATE_TEXT message, and update posts
 * the same message. The handler then runs updateSleepText, which scales again, fills the texts and
 * decides whether the sleep-ant icon shows. Taps open the sleep history screen, or NoSleepActivity
 * for the icon.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.util.FormatUtil;
import com.oblator.base.feverhealthy.ui.Activities.NoSleepActivity;
import com.oblator.base.feverhealthy.ui.Activities.SleepHistoryNewActivity;

import app.config.BandBleManager;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.Producter;

public class FragmentSleepCard extends HyBaseFragment implements View.OnClickListener
{

    private TextView sleep_card_slp_time_min_bit;
    private TextView sleep_card_slp_time_min_ten;
    private TextView sleep_card_slp_time_hour_bit;
    private TextView sleep_card_slp_time_hour_ten;
    private TextView sleep_card_deep_slp;
    private TextView sleep_card_slp;
    private TextView sleep_card_light_slp;
    private ImageView sleep_card_slp_ant;
    private LinearLayout sleep_card_ly;
    private LinearLayout fragment_card_sleep_root;
    private ValueAnimator progressHourTenAnimator;

    private View view = null;
    /**
     * Message code that handler maps to updateSleepText.
     */
    private final int UPDATE_TEXT = 0;

    /**
     * Built with the Looper of the thread that constructs the fragment, so updateSleepText runs
     * later from that thread's queue rather than inside onSelect or update. Returning false lets
     * Handler.handleMessage run as well, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {

            if (msg.what == UPDATE_TEXT)
            {
                updateSleepText();
            }

            return false;
        }
    });

    public FragmentSleepCard()
    {
    }

    /**
     * Duration in ms of the digit count-up in setAnimation.
     */
    private int aniSpeed = 1000;


    /**
     * The shared sleep data this card scaled last, and its total after scaling.
     */
    private static PagerDataSleep scaledSleep;
    private static int scaledSleepTime;

    /**
     * Scales the shared HyCardPagerDataUtils object in place with integer division, so every
     * reader sees the reduced values. Values this card already scaled are not divided again:
     * 9000 becomes 900 and stays so.
     */
    private void filterSleepTime()
    {
        try
        {
            PagerDataSleep mPagerDataSleep = HyCardPagerDataUtils.mPagerDataSleep;
            if (mPagerDataSleep == null)
            {
                return;
            }
            // Scales only totals above 720, and only when this object or its total differs from
            // the recorded pair; a new object, or a new total set on the same object, is divided
            // again. Division truncates: 725 becomes 72, 7209 becomes 720.
            if (mPagerDataSleep.getSleepTime() > 720 && (mPagerDataSleep != scaledSleep || mPagerDataSleep.getSleepTime() != scaledSleepTime))
            {//超过720分钟时按10倍缩小
                mPagerDataSleep.setDeepSleepTime(mPagerDataSleep.getDeepSleepTime() / 10);
                mPagerDataSleep.setWakeUpTime(mPagerDataSleep.getWakeUpTime() / 10);
                mPagerDataSleep.setLightSleepTime(mPagerDataSleep.getLightSleepTime() / 10);
                mPagerDataSleep.setSleepTime(mPagerDataSleep.getSleepTime() / 10);
                // Both onCreateView and updateSleepText call this method, so this record is what
                // keeps one data set from shrinking on every call.
                scaledSleep = mPagerDataSleep;
                scaledSleepTime = mPagerDataSleep.getSleepTime();
            }
        } catch (Exception e)
        {
            // Any exception is printed and the data is left as far as it got scaled; the card then
            // shows those values.
            e.printStackTrace();
        }
    }

    private void gotoSleepAnt()
    {
        Intent intent = new Intent(getActivity(), NoSleepActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view lives in a field, so this check keeps a repeated onCreate on the same instance
        // from inflating and wiring a second copy.
        if (view == null)
        {
            // The view pager is passed only so the inflater can build layout params; with
            // attachToRoot false the view is not added to it.
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_card_sleep, (ViewGroup) getActivity().findViewById(R.id.home_viewpager), false);
            sleep_card_slp_time_min_bit = view.findViewById(R.id.sleep_card_slp_time_min_bit);
            sleep_card_slp_time_min_ten = view.findViewById(R.id.sleep_card_slp_time_min_ten);
            sleep_card_slp_time_hour_bit = view.findViewById(R.id.sleep_card_slp_time_hour_bit);
            sleep_card_slp_time_hour_ten = view.findViewById(R.id.sleep_card_slp_time_hour_ten);
            sleep_card_deep_slp = view.findViewById(R.id.sleep_card_deep_slp);
            sleep_card_slp = view.findViewById(R.id.sleep_card_slp);
            sleep_card_light_slp = view.findViewById(R.id.sleep_card_light_slp);
            sleep_card_slp_ant = view.findViewById(R.id.sleep_card_slp_ant);
            sleep_card_ly = view.findViewById(R.id.sleep_card_ly);
            fragment_card_sleep_root = view.findViewById(R.id.fragment_card_sleep_root);
            sleep_card_slp_ant.setOnClickListener(this);
            sleep_card_ly.setOnClickListener(this);
            fragment_card_sleep_root.setOnClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cached view may still be attached to an earlier container, and adding a child that
        // already has a parent throws, so it is removed from that old parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }

        // Scales the shared data each time the view is handed out, before onSelect reads
        // getSleepTime for the animation.
        filterSleepTime();

        return view;
    }

    @Override
    public void onSelect()
    {
        super.onSelect();
        HyLog.e("sleep onSelect");
        PagerDataSleep mPagerDataSleep = HyCardPagerDataUtils.mPagerDataSleep;
        // A null or zero total skips the animation and leaves the digits as they were; the text
        // refresh is still posted.
        if (mPagerDataSleep != null && mPagerDataSleep.getSleepTime() > 0)
        {
            updateAnimal(mPagerDataSleep.getSleepTime());
        }
        // Posted instead of called directly, so the refresh runs on the handler's thread after the
        // current work finishes.
        handler.sendEmptyMessage(UPDATE_TEXT);
    }

    @Override
    public void stopAnimal()
    {
        super.stopAnimal();
        stopProgressAnimal();
    }

    @Override
    public void update()
    {
        super.update();
        handler.sendEmptyMessage(UPDATE_TEXT);
    }

    @Override
    public void updateAnimal(int progressActual)
    {
        super.updateAnimal();
        setAnimation(progressActual);
    }

    @Override
    public void updateSynProgress(int progressSyn)
    {
        super.updateSynProgress(progressSyn);
    }

    private void setAnimation(int minutes)
    {
        // isAdded is false while the fragment has no activity; nothing is drawn then.
        if (!isAdded())
            return;
        // Zero or negative minutes skip the animation and set all four digits to 0.
        if (minutes > 0)
        {
            // Counts from 0 up to minutes over aniSpeed ms and refreshes the four digits on each
            // frame.
            progressHourTenAnimator = ValueAnimator.ofInt(0, minutes);
            progressHourTenAnimator.setDuration(aniSpeed);
            progressHourTenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    int value = (Integer) animator.getAnimatedValue();
                    upDateText(value);
                }
            });
            progressHourTenAnimator.start();
        } else
        {
            sleep_card_slp_time_hour_ten.setText("" + 0);
            sleep_card_slp_time_hour_bit.setText("" + 0);
            sleep_card_slp_time_min_ten.setText("" + 0);
            sleep_card_slp_time_min_bit.setText("" + 0);
        }
    }


    private void upDateText(int progressActual)
    {
        if (!isAdded())
            return;
        // Splits minutes into two hour digits and two minute digits. Example: 125 gives 2 h 5 min,
        // so hTen 0, hBit 2, MTen 0, MBit 5. From 6000 minutes (100 hours) on, hTen holds two
        // digits.
        int hTen = progressActual / 60 / 10;
        int hBit = progressActual / 60 % 10;
        int MTen = progressActual % 60 / 10;
        int MBit = progressActual % 60 % 10;

        sleep_card_slp_time_hour_ten.setText("" + hTen);//设置值
        sleep_card_slp_time_hour_bit.setText("" + hBit);//设置值
        sleep_card_slp_time_min_ten.setText("" + MTen);//设置值
        sleep_card_slp_time_min_bit.setText("" + MBit);//设置值
    }

    public void stopProgressAnimal()
    {
        // Cancelling leaves the digits at the last frame's value.
        if (progressHourTenAnimator != null && progressHourTenAnimator.isRunning())
        {
            progressHourTenAnimator.cancel();
        }
    }

    private void updateSleepText()
    {
        if (!isAdded())
            return;
        // Scaled before reading, so the texts show the reduced values unless an exception stopped
        // the scaling.
        filterSleepTime();
        PagerDataSleep mPagerDataSleep = HyCardPagerDataUtils.mPagerDataSleep;
        if (mPagerDataSleep == null)
        {
            return;
        }

        String deepSleep = FormatUtil.formatDurationShort(getActivity(), mPagerDataSleep.getDeepSleepTime());
        String allSleep = FormatUtil.formatDurationShort(getActivity(), mPagerDataSleep.getWakeUpTime());
        String lightSleep = FormatUtil.formatDurationShort(getActivity(), mPagerDataSleep.getLightSleepTime());

        // With a zero total the three texts keep their previous contents.
        if (mPagerDataSleep.getSleepTime() > 0)
        {
            sleep_card_deep_slp.setText(deepSleep);
            sleep_card_slp.setText(allSleep);
            sleep_card_light_slp.setText(lightSleep);
        }

        if (HyBluetoothLoaderService.isConnected())
        {
            HyLog.e("HyUserUtil.loginUser = "+HyUserUtil.loginUser);
            // With a connection but no logged-in user, the icon keeps whatever visibility it had.
            if(HyUserUtil.loginUser != null)
            {
                BindDevice device = HyUserUtil.loginUser.getBindDevice();
                HyLog.e("device = "+device);
                if(device != null && Producter.isAntSleep(device.getDeviceName()))
                {
                    HyLog.e("device.name = "+device.getDeviceName());
                    sleep_card_slp_ant.setVisibility(View.VISIBLE);
                }
                else
                {
                    sleep_card_slp_ant.setVisibility(View.GONE);
                }
            }
        } else
        {
            sleep_card_slp_ant.setVisibility(View.GONE);
        }

        // Checked last so it overrides the branch above: for this band type the icon is hidden
        // whatever the connection state.
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType))
        {
            sleep_card_slp_ant.setVisibility(View.GONE);//睡眠蚂蚁是否显示（这里固定）隐藏
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The root and the inner card both open the sleep history.
        if (id == R.id.fragment_card_sleep_root)
        {
            startActivity(new Intent(getActivity(), SleepHistoryNewActivity.class));
        } else if (id == R.id.sleep_card_ly)
        {
            startActivity(new Intent(getActivity(), SleepHistoryNewActivity.class));
        } else if (id == R.id.sleep_card_slp_ant)
        {
            gotoSleepAnt();//蚂蚁睡眠
        }
    }
}
