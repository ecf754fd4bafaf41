package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

/**
 * 收货人, an element of GetConsigneeList. No caller reads a member, so its fields are unknown.
 */
public class ConsigneeEntity implements Serializable {
	private static final long serialVersionUID = 2893419405522710635L;
}
