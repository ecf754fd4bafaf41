package com.belvodex.hmp_005.activity;

/**
 * 
* @Package com.belvodex.hmp_005.activity
* @Description: 已处理交货单明细: CfhWaitInfoActivity 的只读形式(无 "TYPE", 不可执行)
 */
public class CfhAlreadyInfoActivity extends CfhWaitInfoActivity {
}
