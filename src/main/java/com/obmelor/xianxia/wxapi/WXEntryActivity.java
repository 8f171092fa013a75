/*
 * Declares WXEntryActivity as an empty class without members.
 */
package com.obmelor.xianxia.wxapi;

public class WXEntryActivity
{
}
