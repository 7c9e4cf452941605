/*
 * Outcomes of a reset lookup: phone match, email match, or neither.
 */
package com.dorvinix.doubledog.enums;

public enum  ResetPwdStatus
{
    PHONE_FOUND,
    EMAIL_FOUND,
    NOT_FOUND;
}
