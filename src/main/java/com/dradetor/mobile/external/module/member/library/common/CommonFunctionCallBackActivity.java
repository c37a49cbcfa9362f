package com.dradetor.mobile.external.module.member.library.common;

/**
 * The member module's screens share the app's base activity (context, cover, returnToMenu).
 */
public class CommonFunctionCallBackActivity extends com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity {
}
