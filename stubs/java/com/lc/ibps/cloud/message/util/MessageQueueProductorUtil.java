// Stand-in for the host platform: the message broker, which logs and keeps each sent message in memory.
// No message is sent with the ignore flag set, so removeIgnoreException has nothing to clear.
package com.lc.ibps.cloud.message.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageQueueProductorUtil {

	private static final Logger logger = LoggerFactory.getLogger(MessageQueueProductorUtil.class);
	private static final List<SentMessage> SENT = new CopyOnWriteArrayList<>();

	public static class SentMessage {
		public final String sender;
		public final String type;
		public final List<String> receivers;
		public final String subject;

		SentMessage(String sender, String type, List<String> receivers, String subject) {
			this.sender = sender;
			this.type = type;
			this.receivers = Collections.unmodifiableList(new ArrayList<>(receivers));
			this.subject = subject;
		}

		@Override
		public String toString() {
			return type + " message from " + sender + " to " + receivers + ": " + subject;
		}
	}

	/**
	 * Keeps only sender, type, receivers and subject. senderId, copyTo, content, contentType,
	 * attachments and vars are ignored here, though a real message carries its content and
	 * attachments.
	 */
	public static void send(String senderId, String sender, String messageType, List<String> receivers, Object copyTo,
			String subject, String content, String contentType, Object attachments, Object vars) {
		if (receivers == null || receivers.isEmpty()) {
			throw new IllegalArgumentException("Message '" + subject + "' has no receivers");
		}
		SentMessage message = new SentMessage(sender, messageType, receivers, subject);
		SENT.add(message);
		logger.info("Sent {}", message);
	}

	public static void removeIgnoreException() {
	}

	public static List<SentMessage> getSentMessages() {
		return Collections.unmodifiableList(new ArrayList<>(SENT));
	}
}
