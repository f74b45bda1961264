package com.cylara.xjya.loginAndVip.model;

/** Posted on EventBus when the sign-in state changes. */
public class UserEvent {
}
