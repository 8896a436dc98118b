package com.garneno.logistics.qsy.data;

/**
 * 消息中心的一条消息.
 */
public class MessageVO extends Base {
}
