package com.dradetor.mobile.external.module.member.library.network;

/**
 * The member module's name for the app's NetworkHelper, which does the work.
 */
public class NetworkHelper extends com.dradetor.mobile.register.common.libary.NetworkHelper {
}
