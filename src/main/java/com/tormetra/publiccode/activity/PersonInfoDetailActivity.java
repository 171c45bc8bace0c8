/*
 * Lists the personal-information messages for one category over a chosen window of recent days.
 * The category title arrives as an intent extra and is both shown as the title and passed, with
 * selectedDays, to PersonalInfoEntity.getPersonalMessageByTitle; the result is handed to a
 * PersonalInfoAdapter. Tapping the day bar opens a drop-down popup with 7, 30 and 90 day choices.
 * A choice closes the popup, updates the label and reloads the list. While the popup is open, a
 * translucent mask fades in below the bar and the arrow points up; both are undone when the popup
 * is dismissed.
 */
package com.tormetra.publiccode.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.adapter.PersonalInfoAdapter;
import com.tormetra.publiccode.bean.PersonalInfoEntity;

import java.util.List;

public class PersonInfoDetailActivity extends Activity implements View.OnClickListener {

    private ImageView backImage;

    private TextView titleView;

    private LinearLayoutCompat dayLayout;
    private TextView calculateView;
    private ImageView arrowImage;
    private RecyclerView messageList;
    /**
     * Used only to resolve the day-window label strings.
     */
    private ContextWrapper stringContext;
    // 定义允许从上一个Activity传递进来的key-value
    private static final String KEY_PAGE_FROM_ID = "KEY_PAGE_FROM_ID";
    /**
     * Created once in initViews and reused; each reload only swaps its message list.
     */
    private PersonalInfoAdapter messageAdapter;

    // 来自哪个页面的标题
    private String pageFromId;
    // 需要展示的统计天数
    private int selectedDays = 7;

    /**
     * Writes the title under the same key that initViews reads, so callers should start this
     * screen through this method.
     */
    public static void launch(Activity activity, String pageFromId) {
        Intent intent = new Intent(activity, PersonInfoDetailActivity.class);
        intent.putExtra(KEY_PAGE_FROM_ID, pageFromId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_detail);
        initViews();
    }

    private void initViews() {
        // 获取父页面传递的参数值
        pageFromId = getIntent().getStringExtra(KEY_PAGE_FROM_ID);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(pageFromId);
        stringContext = new ContextWrapper(this);
        backImage = findViewById(R.id.img_back);
        dayLayout = findViewById(R.id.ll_show_detail_day);
        arrowImage = findViewById(R.id.img_arrows);
        calculateView = findViewById(R.id.tv_calculate);
        messageList = findViewById(R.id.rv_message_list);
        // 初始化适配器
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before loadMessages runs, because loadMessages calls setMessages
        // on it.
        messageAdapter = new PersonalInfoAdapter(this);
        messageList.setAdapter(messageAdapter);
        loadMessages();
        backImage.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
    }

    private void loadMessages() {
        // 加载最近selectedDays天内的消息
        List<PersonalInfoEntity.MessageBean> messages = PersonalInfoEntity.getPersonalMessageByTitle(this, pageFromId, selectedDays);
        // 更新适配器
        messageAdapter.setMessages(messages);
    }

    /**
     * Created on the first popup and then kept in the decor view; between popups it is hidden with
     * GONE instead of being removed.
     */
    private View maskView;

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            // 处理返回操作，可以使用finish()来关闭Activity
            finish();
        } else if (v == dayLayout) {
            // 处理显示日期列表的弹窗
            showDayPopup(v);
        }
    }

    private void showDayPopup(View view) {
        // 创建遮罩层
        if (maskView == null) {
            maskView = new View(this);
            maskView.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色遮罩
            // 将遮罩插入到窗口中，并覆盖整个屏幕
            ((ViewGroup) getWindow().getDecorView()).addView(maskView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // 计算view的底部位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // For example, a bar whose top is at y=400 with height 120 gives 520, so the mask starts
        // just under the bar and leaves the bar itself uncovered.
        int bottomY = location[1] + view.getHeight();
        // 将遮罩放在view的下方
        maskView.setY(bottomY);
        // 创建并显示PopupWindow
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        // 设置箭头旋转到朝上状态
        arrowImage.setRotation(180);
        // 显示遮罩
        showMask();
        // 在PopupWindow关闭后隐藏遮罩和恢复箭头状态
        popupWindow.setOnDismissListener(this::hideMask);
        // 设置点击事件
        ConstraintLayout sevenDay = contentView.findViewById(R.id.cl_chose_seven_day);
        ConstraintLayout thirtyDay = contentView.findViewById(R.id.cl_chose_thirty_day);
        ConstraintLayout ninetyDay = contentView.findViewById(R.id.cl_chose_ninety_day);
        sevenDay.setOnClickListener(view1 -> selectSevenDays(popupWindow, view1));
        thirtyDay.setOnClickListener(view1 -> selectThirtyDays(popupWindow, view1));
        ninetyDay.setOnClickListener(view1 -> selectNinetyDays(popupWindow, view1));
    }

    private void showMask() {
        if (maskView != null) {
            // 设置遮罩为可见
            maskView.setVisibility(View.VISIBLE);
            // 创建淡入动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.start();
        }
    }

    private void hideMask() {
        if (maskView != null) {
            // 创建淡出动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
            animator.setDuration(300);
            animator.start();
            // 动画结束后将遮罩设置为不可见
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    maskView.setVisibility(View.GONE);
                    // 恢复箭头状态
                    arrowImage.setRotation(0);
                }
            });
        }
    }

    private void selectSevenDays(PopupWindow popupWindow, View view) {
        // 处理选择最近七天的日期
        popupWindow.dismiss();
        calculateView.setText(stringContext.getString(R.string.str_personal_seven_day));
        selectedDays = 7;
        loadMessages(); // 调用loadMessages方法来更新数据
    }

    private void selectThirtyDays(PopupWindow popupWindow, View view) {
        // 处理选择最近30天的日期
        popupWindow.dismiss();
        calculateView.setText(stringContext.getString(R.string.str_personal_thirty_day));
        // The same steps as the seven-day choice, with a 30 day window.
        selectedDays = 30;
        loadMessages(); // 调用loadMessages方法来更新数据
    }

    private void selectNinetyDays(PopupWindow popupWindow, View view) {
        // 处理选择最近90天的日期
        popupWindow.dismiss();
        calculateView.setText(stringContext.getString(R.string.str_personal_ninety_day));
        // The same steps again, with a 90 day window.
        selectedDays = 90;
        loadMessages(); // 调用loadMessages方法来更新数据
    }
}
