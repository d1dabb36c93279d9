package com.android.chatlib.bean;

/**
 * A message to reply to; only named as the parameter type of the chat screen's unused
 * createReplayMsg. It holds nothing yet.
 */
public class Message {
}
