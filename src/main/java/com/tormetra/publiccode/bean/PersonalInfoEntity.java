/*
 * Lists four categories of personal data, each constant holding an id, a display title and
 * MessageBean rows built once when the enum loads. getPersonalMessageByTitle finds a category by
 * title, fills the rows' count or content from SettingsStore, DeviceInfoUtils, BrowserUtils and
 * AppConfig, and returns that same list. Since the lists belong to the constants, all callers
 * share the same MessageBean objects and see the values of the last lookup.
 */
package com.tormetra.publiccode.bean;

import android.app.Activity;

import com.tormetra.publiccode.ad.ksapi.utils.DeviceInfoUtils;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.SettingsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public enum  PersonalInfoEntity {
    /**
     * These titles must match the strings compared in getPersonalMessageByTitle exactly, and each
     * builder's row order fixes the indexes that method writes to.
     */
    USERMESSAGE(0, "用户网络身份标识信息", buildUserMessages()),
    USER_PROCESS(1, "用户使用过程信息", buildProcessMessages()),
    USER_DEVICE(2, "用户设备信息", buildDeviceMessages()),
    USER_DEVICE_CONNECT(3, "设备连接信息", buildConnectMessages());


    public final int id;
    public final String name;
    public final List<MessageBean> messageList;

    PersonalInfoEntity(int id, String name, List<MessageBean> messageList) {
        this.id = id;
        this.name = name;
        this.messageList = messageList;
    }

    public static List<PersonalInfoEntity> personalMessageList = new ArrayList<>();
    static {
        // values() returns constants in declaration order, so the list index equals each id, 0 to
        // 3; Arrays.asList yields a fixed-size list.
        personalMessageList = Arrays.asList(PersonalInfoEntity.values());
    }


    /**
     * Compares each constant's name with title. An unmatched title returns the first constant's
     * rows unrefreshed. dataIndex is used only for the usage-process category, as the key into the
     * stored count maps.
     */
    public static List<MessageBean> getPersonalMessageByTitle(Activity activity,String title, int dataIndex){
        for (int i = 0;i < personalMessageList.size();i++){
            if (personalMessageList.get(i).name.equals(title)){
                List<MessageBean> messageBeans = personalMessageList.get(i).messageList;
                if (title.equals("用户网络身份标识信息")){
                    // Login type 0 means logged out: avatar and nickname get count "0" and empty
                    // content. Any other value fills them from the stored icon and username with
                    // count "1".
                    if (SettingsStore.getUserLoginType(activity) == 0){
                        messageBeans.get(0).setCollectNum("0");
                        messageBeans.get(0).setCollectContent("");
                        messageBeans.get(1).setCollectNum("0");
                        messageBeans.get(1).setCollectContent("");
                    }else {
                        messageBeans.get(0).setCollectNum("1");
                        messageBeans.get(0).setCollectContent(SettingsStore.getUserIcon(activity));
                        messageBeans.get(1).setCollectNum("1");
                        messageBeans.get(1).setCollectContent(SettingsStore.getUsername(activity));
                    }

                }else if (title.equals("用户使用过程信息")){
                    Map<Integer, String> collectTimes =  SettingsStore.getCollectWebUrlTimes(activity);
                    Map<Integer, String> historyTimes = SettingsStore.getHistoryWebUrlTimes(activity);

                    // Both maps are keyed by dataIndex. For example, dataIndex 2 with collectTimes
                    // {2:"5"} sets the bookmark row's count to "5".
                    messageBeans.get(0).setCollectNum(collectTimes.get(dataIndex) + "");
                    messageBeans.get(1).setCollectNum(historyTimes.get(dataIndex) + "");

                }else if (title.equals("用户设备信息")){

                    // Indexes 0 to 8 follow the row order in buildDeviceMessages. For example,
                    // brand "X" and model "Y" give "X Y", and release "12" gives "Android 12". Row
                    // 4 is cleared, and rows 7 and 8 get counts rather than content.
                    messageBeans.get(0).setCollectContent(DeviceInfoUtils.getBrand(activity) + " " + DeviceInfoUtils.getModel(activity));
                    messageBeans.get(1).setCollectContent("Android " + DeviceInfoUtils.getOsVersion(activity));
                    messageBeans.get(2).setCollectContent(BrowserUtils.getImei(activity));
                    messageBeans.get(3).setCollectContent(AppConfig.getDeviceOaid(activity));
                    messageBeans.get(4).setCollectContent("");
                    messageBeans.get(5).setCollectContent(BrowserUtils.getAndroidId(activity));
                    messageBeans.get(6).setCollectContent(BrowserUtils.getMacOrDeviceId(activity));
                    messageBeans.get(7).setCollectNum(AppConfig.getCollectAppListCount(activity) + "");
                    messageBeans.get(8).setCollectNum(AppConfig.getCollectWifiBssidCount(activity) + "");
                }
                return messageBeans;
            }
        }
        return personalMessageList.get(0).messageList;
    }


    /**
     * The identifier rows start with empty content until a device lookup fills them.
     */
    private static List<MessageBean> buildDeviceMessages() {
        List<MessageBean> messages = new ArrayList<>();
        messages.add(new MessageBean("设备型号", "功能适配", "适配手机的展示和保障稳定性", "1", ""));
        messages.add(new MessageBean("设备系统版本", "功能适配", "适配手机的展示和保障稳定性", "1", ""));
        messages.add(new MessageBean("设备标识(imei)", "身份校验、安全保障", "浏览器启动或具体业务场景", "6", ""));
        messages.add(new MessageBean("设备标识(oaid)", "身份校验、安全保障", "浏览器启动或具体业务场景", "6", ""));
        messages.add(new MessageBean("设备标识(imsi)", "身份校验、安全保障", "浏览器启动或具体业务场景", "6", ""));
        messages.add(new MessageBean("设备标识(android id)", "身份校验、安全保障", "浏览器启动或具体业务场景", "6", ""));
        messages.add(new MessageBean("MAC地址", "身份校验、安全保障", "浏览器启动或具体业务场景", "6", ""));
        messages.add(new MessageBean("应用列表", "三方登录识别唤起客户端", "三方登录时", "1", "特殊格式内容暂不支持查看"));
        messages.add(new MessageBean("WIFI列表、BSSID", "功能适配", "下载时判断非wifi场景可等待以节省流量", "1",  "特殊格式内容暂不支持查看"));

        return messages;
    }

    private static List<MessageBean> buildConnectMessages() {
        List<MessageBean> messages = new ArrayList<>();
        // No lookup updates this single row, so it keeps these values.
        messages.add(new MessageBean("网络IP地址", "位置粗略识别", "提供粗略定位的天气信息","1","110000"));
        return messages;
    }

    /**
     * Row 0 must be the avatar and row 1 the nickname, as the lookup writes by index.
     */
    private static List<MessageBean> buildUserMessages() {
        List<MessageBean> messages = new ArrayList<>();
        messages.add(new MessageBean("头像", "个人展示", "在个人中心页面展示","0","")); // 用户没登录时这么展示
        messages.add(new MessageBean("昵称", "个人展示", "在个人中心页面展示","0","")); // 用户没登录时这么展示
        return messages;
    }

    /**
     * A lookup updates only collectNum here, so the content text stays as set.
     */
    private static List<MessageBean> buildProcessMessages() {
        List<MessageBean> messages = new ArrayList<>();
        messages.add(new MessageBean("收藏/书签","个人数据沉淀，方便后续访问", "用户添加收藏/书签时","0","前往'收藏'"));
        messages.add(new MessageBean("历史(使用记录)","方便用户查看使用记录，快速复访", "用户浏览网页时","0","前往'历史'"));
        return messages;
    }


    public static class MessageBean implements Serializable {
        public String messageName;
        public String userGoal;
        public String userScenario;
        public String collectNum;
        public String collectContent;

        public MessageBean(String messageName, String userGoal, String userScenario,String collectNum,String collectContent) {
            this.messageName = messageName;
            this.userGoal = userGoal;
            this.userScenario = userScenario;
            this.collectNum = collectNum;
            this.collectContent = collectContent;
        }

        public String getCollectContent() {
            return collectContent;
        }

        public String getCollectNum() {
            return collectNum;
        }

        public String getMessageName() {
            return messageName;
        }

        public String getUserGoal() {
            return userGoal;
        }

        public String getUserScenario() {
            return userScenario;
        }

        public void setCollectContent(String collectContent) {
            this.collectContent = collectContent;
        }

        public void setCollectNum(String collectNum) {
            this.collectNum = collectNum;
        }

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public void setUserGoal(String userGoal) {
            this.userGoal = userGoal;
        }

        public void setUserScenario(String userScenario) {
            this.userScenario = userScenario;
        }
    }
}
