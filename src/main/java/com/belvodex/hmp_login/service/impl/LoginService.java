package com.belvodex.hmp_login.service.impl;

/**
 * 登录服务(界面只声明了这个字段, 没有调用).
 */
public class LoginService {
}
