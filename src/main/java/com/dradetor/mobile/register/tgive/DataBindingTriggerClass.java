/*
 * An empty public class with no members and no behaviour.
 */
package com.dradetor.mobile.register.tgive;

public class DataBindingTriggerClass {
}
