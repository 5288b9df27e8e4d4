// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTNotificationMessage, a notification event), written from
// this app's calls; the app reads none of its members.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
