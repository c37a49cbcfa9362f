package com.dradetor.mobile.external.module.member.library.network;

/**
 * The member module's name for the app's TaskParams.
 */
public class TaskParams extends com.dradetor.mobile.register.common.libary.data.TaskParams {
}
