// Stand-in for vivo push SDK's UnvarnishedMessage (a pass-through message).
package com.vivo.push.model;

public class UnvarnishedMessage {
}
