/*
 * Holds two unrelated helpers that keep no state. send packs a command id and JSON text into a
 * Bundle and broadcasts it, and md5 hashes text to hex.
 */
package com.rennofen.mall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Sends commands to the chat socket in PushMsgService (its SocketSendReceiver), and the md5 of
 * request signatures.
 */
public class BroadcastHelper {

	/**
	 * Broadcasts "SOCKET_SEND_ACTION" inside this app, with a Bundle "data" holding the
	 * commandId and the json text ("{}" for null json, since the receiver parses it first).
	 */
	public static void send(Context context, String commandId, JSONObject json) {
		Bundle data = new Bundle();
		data.putString("commandId", commandId);
		data.putString("jsonobj", json == null ? "{}" : json.toString());
		Intent intent = new Intent("SOCKET_SEND_ACTION");
		intent.putExtra("data", data);
		// setPackage limits delivery to receivers inside this app's own package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * The same broadcast as send.
	 */
	public static void sendJson(Context context, String commandId, JSONObject json) {
		send(context, commandId, json);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of text.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte such as -1 into 255, printed as ff. %02x pads 10
				// to 0a, so the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must offer MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
