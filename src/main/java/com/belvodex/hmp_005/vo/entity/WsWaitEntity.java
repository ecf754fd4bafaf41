package com.belvodex.hmp_005.vo.entity;

/**
 * 待收货交货单: a TB_LIKP row of the outbound delivery list, the same header as a history row.
 */
public class WsWaitEntity extends WfHistoryDataListEntity {
}
