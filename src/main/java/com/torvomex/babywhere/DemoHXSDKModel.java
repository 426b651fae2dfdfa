package com.torvomex.babywhere;

/** 聊天SDK的设置 (SettingsFragment 只声明了这个字段) */
public class DemoHXSDKModel {
}
