package com.belvodex.hmp_005.vo.entity;

/**
 * 已收货明细: a TB_LIKP row of ZMES_RECEIPT_OUT_DELIVERYITEM, the same row shape as WfHistoryInfoEntity.
 */
public class WsAlreadyInfoEntity extends WfHistoryInfoEntity {
}
