package com.belvodex.hmp_005.vo.entity;

/**
 * App error report taken by ILoginService.postErrorInfo. No caller reads a member, so its fields are unknown.
 */
public class ErrorInfo {
}
