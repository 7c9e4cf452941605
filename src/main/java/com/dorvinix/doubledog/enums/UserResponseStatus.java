/*
 * Status values for user responses: credentials, identifiers in use, verification.
 */
package com.dorvinix.doubledog.enums;

public enum UserResponseStatus
{

    AUTHENTICATED,
    BAD_CREDENTIALS,
    NO_USER,
    USERNAME_IN_USE,
    EMAIL_IN_USE,
    PHONE_IN_USE,
    SOCIAL_IN_USE,
    NEEDS_VERIFICATION;
}
