// Stand-in for vivo push SDK's UPSNotificationMessage (a clicked notification).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
