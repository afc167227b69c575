package com.unity3d.player;

/**
 * Stand-in for the Unity engine, which is not part of this project: the game's scripts get each
 * message that the Android side sends them, and here that is a printed line.
 */
public class UnityPlayer {

    /**
     * This only prints the call, whereas Unity delivers the message to the named GameObject's
     * method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
