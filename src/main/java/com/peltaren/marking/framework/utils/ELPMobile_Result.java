/*
 * Five result constants: a system exception plus login-view check and login outcomes.
 */
package com.peltaren.marking.framework.utils;

public enum ELPMobile_Result {
    System_Exception,
    LoginView_CheckSuccess,
    LoginView_CheckFail,
    LoginView_Success,
    LoginView_False
}
