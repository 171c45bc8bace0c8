/*
 * Paints a dimmed guide overlay from four filled rectangles, leaving the area around a highlighted
 * anchor view unpainted, and turns taps on that area into a guide click. Callers first record
 * anchor views with setAnchors or setViewXYCoordinate, then call setGuideType with the step
 * number. init(type) reads the stored anchor fields and screen metrics, takes the first rect's
 * corner from computeCoords, derives the other rect edges, and onDraw paints all four. Many
 * offsets differ by host package name, and dispatchTouchEvent checks releases against the same
 * rect fields.
 */
package com.tormetra.publiccode.noveltranscode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.BrowserUtils;

public class MyGuideShadowView extends View {
	private String TAG = "MyGuideShadowView";
	private Context context;
	/**
	 * Called from dispatchTouchEvent; from step 3 on it is invoked without a null check, so it
	 * must be set before those steps.
	 */
	private ClickListener clickListener;

	private int secondRectTop;

	/**
	 * Reused by buildHitRect on each release; only the first three slots are written.
	 */
	private int[] pointLocArray = new int[5]; //存放点坐标集合的数组

	private int secondRectLeft;

	private int secondRectRight;

	private int secondRectBottom;

	private int thirdRectLeft;
	private int thirdRectTop;

	private int thirdRectRight;

	private int thirdRectBottom;

	private int firstRectBottom;

	private int fourthRectLeft;

	private int fourthRectTop;

	private int fourthRectRight;

	private int firstRectRight;
	private int screenWidth;
	private int screenHeight;
	private int fourthRectBottom;
	private Paint p;
	private Rect rect;

	private int statusBarHeight;
	/**
	 * True below Android M; it selects the status-bar corrections in the coordinate and hit-test
	 * math.
	 */
	private boolean sdkBelowM;

	/**
	 * Both hold the last value passed to setGuideType; currentStep picks the touch rule and
	 * guideType picks the step-2 case in buildHitRect.
	 */
	private  int currentStep;
	private  int guideType;

	//锚点位置:第一步
	private  int anchorWidth;
	private  int anchorHeight;
	private int anchorLeft;
	private int anchorTop;
	//锚点位置:第二步
	private int anchor1Top;
	private int anchor1Height;
	//第二步获取bottom margin
	private int anchorBottomMargin;
	private int anchor2Height;


	public Context getmContext() {
		return context;
	}

	public MyGuideShadowView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyGuideShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MyGuideShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {

	}

	public void setmContext(Context mContext){
		this.context = mContext;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setMyOnClickListener(ClickListener listener){
		this.clickListener = listener;
	}
	public  void setViewXYCoordinate(View v) {
		setAnchors(v, null, null, null);
	}

	//设置锚点数据
	public void setAnchors(View v1, View v2, View v3, View v4) {
		// v1 is required and gives the step-one anchor position (window coordinates) and size. v2
		// to v4 are optional, and a null one leaves its fields at their earlier values. v3 must
		// carry RelativeLayout.LayoutParams, since its bottom margin is read through that cast.
		int[] location = BrowserUtils.getLocationInWindow(v1);
		anchorLeft = location[0];
		anchorTop = location[1];
		anchorWidth = v1.getMeasuredWidth();
		anchorHeight = v1.getMeasuredHeight();

		if (v2 != null) {
			anchor1Height = v2.getMeasuredHeight();
			int[] ints = BrowserUtils.getLocationInWindow(v2);
			anchor1Top = ints[1];
		}
		if (v3 != null) {
			RelativeLayout.LayoutParams v3Lp = (RelativeLayout.LayoutParams) v3.getLayoutParams();
			anchorBottomMargin = v3Lp.bottomMargin;
		}
		if (v4 != null) {
			anchor2Height = v4.getMeasuredHeight();
		}
	}

	/**
	 * 设置X3规则
	 */
	private void setThirdRectCoordinates(int step) {
		// In step 4 the third rect is a column from the first rect's right edge to the second
		// rect's right edge, running from 40dp down to the screen bottom. In other steps it fills
		// the area right of the second rect, from the top to the first rect's bottom.
		if (step == 4) {
			thirdRectLeft = firstRectRight;
			thirdRectTop  = BrowserUtils.dpToPx(context, 40);
			thirdRectRight = secondRectRight;
			thirdRectBottom = screenHeight;
		}else {
			thirdRectLeft = secondRectRight;
			thirdRectTop  = 0;
			thirdRectRight = screenWidth;
			thirdRectBottom = firstRectBottom;
		}
	}

	/**
	 * 设置X4规则
	 */
	private void setFourthRectCoordinates(int step) {
		// Before step 4 the fourth rect covers the full width below the first rect. Steps above 4
		// get a zero-size rect that draws nothing.
		if (step <4 ) {
			fourthRectLeft = 0;
			fourthRectTop  = firstRectBottom;;
			fourthRectRight = screenWidth;
			fourthRectBottom = screenHeight;

			if(step == 3 && context.getPackageName().equals("com.moying.browserplus")){
				fourthRectLeft = secondRectLeft;
				fourthRectTop = secondRectBottom+ BrowserUtils.dpToPx(context,40);
				fourthRectRight =thirdRectLeft;
			}
		}else if (step == 4) {
			fourthRectLeft = secondRectRight;
			fourthRectTop  = 0;
			fourthRectRight = screenWidth;
			fourthRectBottom = screenHeight;
		}else {
			fourthRectLeft = 0;
			fourthRectTop  = 0;
			fourthRectRight = 0;
			fourthRectBottom = 0;
		}
	}

	/**
	 * 获取第一个rect的右下角坐标
	 */
	private int[] computeCoords(int step) {
		// Returns {right, bottom} of the first rect for the given step; unhandled steps, and step
		// 3 for most packages, return {0, 0}.
		int[] result = new int[2];

		if (step == 1) {
			int setRight = BrowserUtils.dpToPx(context, 11);
			int i = BrowserUtils.getScreenWidth(context) / 5;
			// The default right edge sits one fifth of the screen width in from the right, plus
			// 11dp: on a 1080px screen where 11dp is 33px, that is 1080 - 216 + 33 = 897.
			result[0] = screenWidth - i + setRight;
			// Below M the bottom is the screen height minus the status bar; otherwise it is the
			// anchor's bottom in window coordinates.
			result[1] = sdkBelowM ?  (screenHeight - statusBarHeight) : (anchorTop + anchorHeight);
			if (context.getPackageName().contains("safebrowser") || context.getPackageName().equals("com.pcpop.popapk") || context.getPackageName().equals("com.moying.browserplus")){
				result[0] = screenWidth/2 - (anchorWidth/3);
			}else if (context.getPackageName().contains("browserpro")){
				result[0] = screenWidth - anchorWidth*2 + setRight;
				result[1] -= statusBarHeight;
			}
		}else if(step == 2){
			// Step 2 puts the first rect's right edge 4dp left of the anchor. Its bottom is the
			// bottom of the v2 anchor unless a package branch overrides it.
			int leftPadding = BrowserUtils.dpToPx(context, 4);
			int lastY = anchor1Top + anchor1Height;
			result[0] = anchorLeft - leftPadding;
			result[1] = sdkBelowM ?  screenHeight : lastY;
			if(context.getPackageName().equals("com.pcpop.popapk")){
				result[1] = sdkBelowM ? screenHeight - BrowserUtils.dpToPx(context,54) : lastY ;
			}else if (context.getPackageName().contains("minibrowser")){
				result[1] = sdkBelowM ? screenHeight - BrowserUtils.dpToPx(context,135) : lastY ;
			}else if (context.getPackageName().contains("safebrowser")){
				result[1] = lastY + anchorHeight - (sdkBelowM ? (statusBarHeight*2) : statusBarHeight) ;
			}else if (context.getPackageName().contains("browserpro")){
				result[1] = anchorTop + anchorHeight - statusBarHeight ;
			}else if (context.getPackageName().equals("com.moying.browserplus")){
				result[1] = sdkBelowM ? screenHeight - BrowserUtils.dpToPx(context,78) : lastY ;
			}
		}else if(step == 3){
			if (context.getPackageName().equals("com.moying.browserplus")){
				result[0] = (screenWidth/3)+ BrowserUtils.dpToPx(context,15);
				result[1] = screenHeight;
			}
		}else if(step == 4) {
			if (context.getPackageName().equals("com.jx.privatebrowser")) {
				result[0] = BrowserUtils.dpToPx(context,7);
			}else {
				result[0] = BrowserUtils.dpToPx(context,12);
			}
			result[1] = screenHeight;
		}
		return result;
	}

	/**
	 * 设置引导类型
	 */
	public void setGuideType(final int type) {
		// setAnchors must have run first, because init reads the stored anchor fields; invalidate
		// then repaints with the new rects.
		guideType = type;
		//初始化数据
		init(guideType);
		invalidate();
	}

	//初始化数据
	private void init(int type){
		// Screen size is re-read on every call, so the status-bar adjustment that steps 2 to 4
		// apply to screenHeight does not build up over repeated calls.
		screenWidth = BrowserUtils.getScreenWidth(context);
		screenHeight = BrowserUtils.getScreenHeight(context);
		statusBarHeight = BrowserUtils.getStatusBarHeight(context);
		sdkBelowM = com.tormetra.publiccode.noveltranscode.AppUtil.isSdkBelow(android.os.Build.VERSION_CODES.M);
		this.currentStep = type;
		if (type == 1) {
			//获取第一规则坐标
			int setRight = BrowserUtils.dpToPx(context, 11);
			//动态获取观察点的位置坐标(第一个rect)
			int[] point = computeCoords(type);
			firstRectRight = point[0];
			firstRectBottom = point[1];

			if (context.getPackageName().contains("browserpro")){
				firstRectBottom = sdkBelowM ?  (firstRectBottom + statusBarHeight) : firstRectBottom ;
			}
			// Step one's second rect spans from the first rect's right edge to 11dp short of the
			// screen edge. It stops one anchor height above firstRectBottom, which leaves an
			// anchor-tall opening between it and the fourth rect.
			secondRectLeft = firstRectRight;
			secondRectTop = 0;
			secondRectRight = screenWidth - setRight;
			secondRectBottom = firstRectBottom - anchorHeight;

			if (context.getPackageName().contains("safebrowser")|| context.getPackageName().equals("com.pcpop.popapk") || context.getPackageName().equals("com.moying.browserplus")){
				secondRectLeft = firstRectRight;
				secondRectRight = secondRectLeft + (anchorWidth/3*2);
			}else if (context.getPackageName().contains("browserpro")){
				secondRectRight = (screenWidth - setRight) - anchorWidth;
				thirdRectTop  = 0;
				thirdRectRight = screenWidth;
				thirdRectBottom = firstRectBottom;

			}
		}else if (type == 2) {
			//获取第二步规则坐标
			screenHeight = sdkBelowM ? (screenHeight - statusBarHeight) : (screenHeight + statusBarHeight);
			//动态获取观察点的位置坐标(第一个rect)
			int[] point = computeCoords(type);
			int i = BrowserUtils.dpToPx(context, 4);
			firstRectRight = point[0];
			firstRectBottom = point[1];
			// Step 2 makes the second rect as wide as the anchor plus 4dp on each side, ending the
			// v3 bottom margin above the first rect's bottom.
			secondRectLeft = firstRectRight;
			secondRectTop = 0;
			secondRectRight = firstRectRight + (anchorWidth + i*2);
			secondRectBottom = firstRectBottom - anchorBottomMargin;


			if (context.getPackageName().equals("com.pcpop.popapk")){
				secondRectBottom = secondRectBottom + (BrowserUtils.dpToPx(context,56));
			}else if (context.getPackageName().contains("safebrowser")) {
				firstRectBottom = point[1];
				secondRectBottom = firstRectBottom - (anchorHeight*2) - anchor2Height;
			}else if (context.getPackageName().contains("minibrowser")){
				secondRectBottom = secondRectBottom - statusBarHeight;
			}else if (context.getPackageName().contains("browserpro")){
				secondRectBottom = firstRectBottom - anchorHeight - anchor2Height ;
				// Only this branch signals the bottom prompt listener, after the step-two rects
				// are set.
				if (iBottmPrompt != null)
					iBottmPrompt.onPromptReady();
			}else if (context.getPackageName().equals("com.moying.browserplus")){
				secondRectBottom = secondRectBottom + anchorBottomMargin - (BrowserUtils.dpToPx(context,64));
			}

		}else if (type == 3) {
			//获取第三步规则坐标
			screenHeight = sdkBelowM ? (screenHeight - statusBarHeight) : (screenHeight + statusBarHeight);
			//动态获取观察点的位置坐标(第一个rect)
			int[] point = computeCoords(type);
			// For other packages, step 3 keeps the first and second rects from the previous call;
			// only the third and fourth rects are recomputed below.
			if (context.getPackageName().equals("com.moying.browserplus")){
				firstRectRight = point[0];
				firstRectBottom = point[1];
				secondRectLeft = firstRectRight;
				secondRectBottom = 0;
				secondRectRight = firstRectRight + (screenWidth-firstRectRight*2);

				secondRectBottom = BrowserUtils.dpToPx(context,48);
			}
		}else if (type == 4) {
			//获取第四步规则坐标
			screenHeight = sdkBelowM ? (screenHeight - statusBarHeight) : (screenHeight + statusBarHeight);
			//动态获取观察点的位置坐标(第一个rect)
			int[] point = computeCoords(type);
			// Step 4 leaves an opening from the first rect's right edge to the second rect's right
			// edge, between 6dp and 40dp from the top.
			firstRectRight = point[0];
			firstRectBottom = point[1];
			secondRectLeft = firstRectRight;
			secondRectTop  = 0;
			if (context.getPackageName().equals("com.jx.privatebrowser")) {
				secondRectRight = screenWidth - BrowserUtils.dpToPx(context,122);
			}else {
				secondRectRight = screenWidth - BrowserUtils.dpToPx(context,107);
			}
			secondRectBottom = BrowserUtils.dpToPx(context,6);
		}

		//计算第三、第四个rect的坐标
		setThirdRectCoordinates(type);
		// The third and fourth rects are derived last because they read the first and second rect
		// edges set above.
		setFourthRectCoordinates(type);
	}

	//获取画笔实例
	private Paint createFillPaint(int colorResId) {
		// Builds a new Paint on each call, keeps it in p, and reads the fill color from resources.
		p = new Paint();
		//设置画笔颜色
		int c = context.getResources().getColor(colorResId);
		p.setColor(c);
		p.setStyle(Paint.Style.FILL);//设置控件内填充
		return p;
	}

	/**
	 * All four rects share one fill color; pixels none of them cover stay transparent and show the
	 * highlighted content.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint fillPaint = createFillPaint(R.color.dialog_guide_bg);
		//画第1个矩形
		rect = new Rect(0,0,firstRectRight,firstRectBottom);
		canvas.drawRect(rect, fillPaint);
		rect = new Rect(secondRectLeft,secondRectTop,secondRectRight,secondRectBottom);
		canvas.drawRect(rect, fillPaint);
		rect = new Rect(thirdRectLeft,thirdRectTop,thirdRectRight,thirdRectBottom);
		canvas.drawRect(rect, fillPaint);
		rect = new Rect(fourthRectLeft,fourthRectTop,fourthRectRight,fourthRectBottom);
		canvas.drawRect(rect, fillPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置底部提示监听
	 */
	private IBottmPromptView iBottmPrompt;
	public void setIBottmPromptView(IBottmPromptView iBottomPrompt){
		this.iBottmPrompt = iBottomPrompt;
	}
	public interface IBottmPromptView {
		void onPromptReady();
	}
	public interface ClickListener{
		void onGuideClick();
	}

	/**
	 * 创建坐标集合
	 */
	private int[] buildHitRect(float eventY){
		// Slots 0 and 1 are the top and bottom of the tap area. Slot 2 is the raw touch Y, shifted
		// up by the status bar height below M, and also on any version in step 2 for a few
		// packages.
		pointLocArray[0] = secondRectBottom;
		pointLocArray[1] = thirdRectBottom;
		pointLocArray[2] = (int) (sdkBelowM ? eventY-statusBarHeight : eventY);
		//部分包名在第二步统一减去状态栏高度
		if (guideType == 2){
			switch (context.getPackageName()){
				case "com.pcpop.popapk":
				case "com.moying.browserplus":
				case "com.jx.fastbrowser":
					pointLocArray[2] = (int) (eventY-statusBarHeight);
					break;
				default:     // 匹配失败
					break;
			}
		}
		return pointLocArray;
	}

	//处理事件击穿
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true consumes every event, so views under the overlay never receive touches;
		// only ACTION_UP is examined.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//获取手指触摸点的X轴坐标
			float eventX = event.getRawX();
			//获取手指触摸点的Y轴坐标
			float eventY = event.getRawY();
			//动态创建坐标触点的集合
			int[] arrays = buildHitRect(eventY);
			eventY = arrays[2];
			// From step 3 on, any release counts as a guide click, wherever it lands.
			if (currentStep < 3) {
				// In steps 1 and 2 a click counts only inside the opening. That means raw X
				// between the second rect's left and right edges, and adjusted Y between
				// secondRectBottom and thirdRectBottom, which in these steps equals
				// firstRectBottom.
				if ((eventX >= secondRectLeft && eventX <= secondRectRight) && (eventY >= arrays[0] && eventY <= arrays[1])) {
					if (clickListener != null)
						clickListener.onGuideClick();
				}
			}else {
				clickListener.onGuideClick();
			}

		}
		//消费所有触摸事件
		return true;
	}



}
