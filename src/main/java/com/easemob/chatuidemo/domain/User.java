package com.easemob.chatuidemo.domain;

/** 联系人 (只作 Map<String, User> 的类型) */
public class User {
}
