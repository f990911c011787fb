package com.umeng.message.entity;

/** Stand-in for the push service's message: its custom payload and notification builder id. */
public class UMessage {
	public String custom;
	public int builder_id;

	/**
	 * The push service's UMessage is built from the message's JSON, not from two values.
	 */
	public UMessage(String custom, int builder_id) {
		this.custom = custom;
		this.builder_id = builder_id;
	}
}
