/*
 * Draws one night's sleep as a row of coloured bars and reports which bar the user taps. setData
 * stores the sleep record and its per-slot state codes, rebuilds the block list through calBlock,
 * and starts a grow animation. calBlock merges runs of equal consecutive codes into blocks, each
 * with a slot count and start and end times. onDraw lays the blocks left to right, each as wide as
 * its slot count, and raises their tops as animationProgress goes from 0 to 1. A touch only
 * records its x position and sets flags; onDraw then highlights the tapped block and notifies the
 * listener, or clears the highlight when the same block is tapped again.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SleepDayChart extends View {

	/** for  send data to up
	 * */
	private onTouchBlockListener onTouchBlockListener;
	/**
	 * Minutes covered by one state slot. calBlock converts it to milliseconds, so the default
	 * gives 10*60*1000 = 600000 ms per slot.
	 */
	private int SLEEP_ONE_STATE_TIME_LENG = 10;
	private float touchX;
	/**
	 * -1 means there is no earlier tap to compare. Otherwise it holds the x of the previous tap,
	 * made while a block was highlighted, so onDraw can detect a repeat tap on the same block.
	 */
	private float lastTouchX = -1;
	
	//画笔
	private Paint paint;
	private Context context;
	 /**
	  * isHighLight means a tap is waiting for onDraw to handle it. isHighLightState means a block
	  * is currently drawn highlighted.
	  */
	 private boolean isHighLight = false;
	 private boolean isHighLightState = false;
	 //画块list
	 private ArrayList<sleepDatablock> datablocks = new ArrayList<sleepDatablock>();
	//绘画数据
	 private DataSleep dataSleep;
	//绘画数据
	 private String [] mSleepState;
	 //深睡定义
	 private String DEEP = "12";
	//浅睡定义
	 private String SHALLOW = "11";
	//清醒定义
	 private String WAKE = "1";
	 /**
	  * These codes are the cases of the colour switch in onDraw and are stored in each block's
	  * type.
	  */
	 public final int type_deep 			= 1;
	 public final int type_light 		= 2;
	 public final int type_wake 		= 3;
	 public final int type_default 		= 4;
	 
	//动画
	 private SleepAnimation ani ;
	//默认动画为1 不做变化
	private float animationProgress = 1;
	 
	 
	/** 画块
	 * */
	private class sleepDatablock
	{
		/**
		 * Number of consecutive equal slots merged into this block; onDraw multiplies it by the
		 * per-slot width.
		 */
		private int size = 1;
		private long startTime ;
		private long endTime;
		private int type;
		private sleepDatablock(int size,long startTime,long endTime,int type)
		{
			this.size = size;
			this.startTime = startTime;
			this.endTime = endTime;
			this.type = type;
		}
	}

	public SleepDayChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		//动画
		ani = new SleepAnimation();
		//动画时长
		ani.setDuration(1200);
	}
	
	
	
	private class SleepAnimation extends Animation
	{
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Sets the progress to exactly 1 on the final frame, so the bars end at full height.
			if(interpolatedTime<1)
			{
				animationProgress = interpolatedTime;
			}else
			{
				animationProgress = 1;

				}
				invalidate();
			} 
		}
		/**
		 * 计算画图数据
		 * **/
		private void calBlock()
		{
			if (dataSleep == null) {
				return;
			}
			if (mSleepState == null || mSleepState.length < 1) {
				return;
			}
			// Example: with states {"11","11","12","1"} and start S, the first two slots merge
			// into a light block from S to S+20min. The next slot gives a deep block from S+20 to
			// S+30. The last slot gives a wake block from S+30 to the record's end time. With a
			// single state, only the first branch runs, and the block ends at start plus one slot.
			Date datestart = dataSleep.getSleepContent().getStartTime();
			String laststate = "";
			for (int i = 0; i < mSleepState.length; i++) {
				String state = mSleepState[i];
				if(i== 0)
				{
					ArrayList<Integer>data = new ArrayList<Integer>();
					data.add(1);
					datablocks.add(new sleepDatablock(1,datestart.getTime(),datestart.getTime()+SLEEP_ONE_STATE_TIME_LENG*60*1000,getType(state)));
				}else  if (i == mSleepState.length-1) {
					sleepDatablock  lastBlock = datablocks.get(datablocks.size()-1);
					// Whichever branch runs, the final block is stretched to the record's end
					// time, not to its slot arithmetic.
					if (!laststate.equalsIgnoreCase(state)) 
					{
						 datablocks.add(new sleepDatablock(1,lastBlock.endTime,dataSleep.getSleepContent().getEndTime().getTime(),getType(state)));
						 
					}else 
					{
						datablocks.set(datablocks.size()-1, new sleepDatablock(lastBlock.size +1,lastBlock.startTime,dataSleep.getSleepContent().getEndTime().getTime(),getType(state)));
					}
				}else {
					sleepDatablock  lastBlock = datablocks.get(datablocks.size()-1);
					long end = lastBlock.endTime;
					if (!laststate.equalsIgnoreCase(state)) 
					{
						datablocks.add(new sleepDatablock(1,lastBlock.endTime,lastBlock.endTime+SLEEP_ONE_STATE_TIME_LENG*60*1000,getType(state)));
					}else {
						datablocks.set(datablocks.size()-1, new sleepDatablock(lastBlock.size +1,lastBlock.startTime,end+SLEEP_ONE_STATE_TIME_LENG*60*1000,getType(state)));
					}
				}
				laststate = state;
			}
		}

		
		private String getTimeString(long timestap)
		{
			Date date = new Date(timestap);
			 Calendar calendar = Calendar.getInstance();
			 calendar.setTime(date);
			 return SystemContant.timeFormat0.format(calendar.getTime());
		}
		
		
		
		/**
		 * Any code not listed, including null, maps to type_default.
		 */
		private int getType(String state)
		{
			if (DEEP.equals(state)) {
				return type_deep;
			}else if(WAKE.equals(state))
			{
				return type_wake;
			}else if(SHALLOW.equals(state))
			{
				return type_light;
			}
				return type_default;
		}
		
		/**
		 * Any type other than deep or light, including type_default, is labelled sober.
		 */
		private String getTypeString(int type)
		{
			if (type == type_deep) {
				return  context.getResources().getString(R.string.sleep_day_deep);
			}else if(type==type_light)
			{
				return context.getResources().getString(R.string.sleep_day_light);
			}
				return  context.getResources().getString(R.string.sleep_day_sober);
		}
	public void setData(DataSleep dataSleep,String []mSleepState)
	{
		this.dataSleep  = dataSleep;
		this.mSleepState = mSleepState;
		// calBlock only appends, so without this clear each setData call would add a second copy
		// of the blocks.
		datablocks.clear();
		//计算画块
		calBlock();
		this.startAnimation(ani);
	}
	
	
	public void cancelHighLight()
	{
		isHighLight = false;
		isHighLightState = false;
		lastTouchX = -1;
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width =  getWidth();
		int height = getHeight();
		if (mSleepState == null || mSleepState.length < 1) {
			return;
		}
		if (datablocks == null || datablocks.size() < 1) {
			return;
		}
		// Example: with a width of 360 px and 36 slots, each slot is 10 px wide, so a block of
		// size 4 spans 40 px.
		float stateWidth = width/(float)mSleepState.length;
		float lastright = 0;
		for (int i = 0; i < datablocks.size(); i++) {
			sleepDatablock  data = datablocks.get(i);
			RectF rect = new RectF();
			if(i==0)
			{
				lastright = rect.left =  0;
				// As the progress goes from 0 to 1, the top moves from the bottom edge to 0, so
				// the bars grow upward.
				rect.top = (1-animationProgress)*height;
				rect.right = lastright+ (data.size)*stateWidth;
				rect.bottom = height ;
				lastright = rect.right;
			}else 
			{
				rect.left = lastright;
				rect.top = (1-animationProgress)*height;
				rect.right = lastright+ (data.size)*stateWidth;
				rect.bottom = height;
				lastright = rect.right;
			}
			 switch (data.type) {
			case type_deep:
				this.paint.setColor(getResources().getColor(R.color.sleep_detail_deep));
				break;
			case type_light:
				this.paint.setColor(getResources().getColor(R.color.sleep_detail_light));
				break;
			case type_wake:
				this.paint.setColor(getResources().getColor(R.color.sleep_detail_wake));
				break;
			case type_default:
				this.paint.setColor(getResources().getColor(R.color.sleep_detail_main));
				break;	
			default:
				this.paint.setColor(getResources().getColor(R.color.sleep_detail_wake));
				break;
			}
			 //原图画底图
			 canvas.drawRect(rect, paint);
			//如果选中画高亮
			if (isHighLight && touchX <= rect.right&&touchX>=rect.left ) {
				// A second tap inside the already highlighted block clears the highlight and
				// notifies the listener. The base colour drawn above stays visible.
				if (lastTouchX!=-1&&lastTouchX <= rect.right&&lastTouchX >= rect.left ) {
					if (onTouchBlockListener!=null) {
						onTouchBlockListener.onCancelHighLight();
							
					}
					isHighLight = false;
					isHighLightState = false;
					lastTouchX = -1;
				}else {
					// The highlight colour is painted over the base rect. The listener is called
					// on every redraw while the highlight lasts, including animation frames.
					this.paint.setColor(getResources().getColor(R.color.sleep_detail_high_light));
					canvas.drawRect(rect, paint);
					isHighLightState = true;
					if (onTouchBlockListener!=null) {
						onTouchBlockListener.onTouchBlock(getTimeString(data.startTime), getTimeString(data.endTime), getTypeString(data.type));
					}
				}
			}
	
			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:{
			// The previous x is kept only while a block is highlighted, so a first tap can never
			// count as a repeat tap.
			if (isHighLightState) {
				lastTouchX = touchX;
			}
			touchX  = event.getX();
			isHighLight = true;
			invalidate();
		}
			break;

		default:
			break;
		}
		
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Clears the highlight and replays the grow animation on the existing blocks without
	 * rebuilding them.
	 */
	public void  reStartAnimation()
	{
		isHighLight = false;
		isHighLightState = false;
		lastTouchX = -1;
		this.startAnimation(ani);
	}
	
	
	
	/****
	 *common interface  
	 * 
	 * *****/
	
	/*** touch for show info
	 * ***/
	public interface onTouchBlockListener
	{
		/**
		 * The times are formatted with SystemContant.timeFormat0, and the state is a localized
		 * label from getTypeString.
		 */
		public void onTouchBlock(String startTime,String endTime,String state);
		public void onCancelHighLight();
	}
	/**set OnTouchBlockListener
	 * ***/
	public void setOnTouchBlockListener(onTouchBlockListener onTouchBlockListener)
	{
		this.onTouchBlockListener = onTouchBlockListener;
	}
	

	/**
	 * A value of zero or below is ignored. The change only affects blocks built by a later setData
	 * call.
	 */
	public void setStateLength(int stateLength) {
		HyLog.e("setStateLength :"+stateLength);
		if (stateLength > 0) {
			SLEEP_ONE_STATE_TIME_LENG = stateLength;
		}
	}
}
