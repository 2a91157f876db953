/*
 * Stand-in for the NDK bridge between the Java activity and the native game, which is not here.
 * It keeps the receiver it is given, and prints and keeps each message meant for the native side.
 */
package com.easyndk.classes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AndroidNDKHelper {
    public static Object receiver;
    /** Each message sent, as {method name, parameters}. */
    public static final List<Object[]> messages = new ArrayList<>();

    public static void SetNDKReciever(Object reciever) {
        receiver = reciever;
    }

    public static void SendMessageWithParameters(String methodToCall, JSONObject parameters) {
        System.out.println("NDK message " + methodToCall + " " + parameters);
        messages.add(new Object[] {methodToCall, parameters});
    }
}
