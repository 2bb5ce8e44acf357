// Stand-in for the host platform: the message broker, which logs and keeps each sent message in memory.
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
	private static final ThreadLocal<Boolean> IGNORE_EXCEPTION = new ThreadLocal<>();

	public static class SentMessage {
		public final String senderId;
		public final String sender;
		public final String type;
		public final List<String> receivers;
		public final String subject;
		public final String content;
		public final String contentType;

		SentMessage(String senderId, String sender, String type, List<String> receivers, String subject,
				String content, String contentType) {
			this.senderId = senderId;
			this.sender = sender;
			this.type = type;
			this.receivers = Collections.unmodifiableList(new ArrayList<>(receivers));
			this.subject = subject;
			this.content = content;
			this.contentType = contentType;
		}

		@Override
		public String toString() {
			return type + " message from " + sender + " to " + receivers + ": " + subject;
		}
	}

	public static void send(String senderId, String sender, String messageType, List<String> receivers, Object copyTo,
			String subject, String content, String contentType, Object attachments, Object vars) {
		if (receivers == null || receivers.isEmpty()) {
			if (Boolean.TRUE.equals(IGNORE_EXCEPTION.get())) {
				logger.warn("Message '{}' has no receivers, ignored", subject);
				return;
			}
			throw new IllegalArgumentException("Message '" + subject + "' has no receivers");
		}
		SentMessage message = new SentMessage(senderId, sender, messageType, receivers, subject, content, contentType);
		SENT.add(message);
		logger.info("Sent {}", message);
	}

	public static void setIgnoreException() {
		IGNORE_EXCEPTION.set(Boolean.TRUE);
	}

	public static void removeIgnoreException() {
		IGNORE_EXCEPTION.remove();
	}

	public static List<SentMessage> getSentMessages() {
		return Collections.unmodifiableList(new ArrayList<>(SENT));
	}

	public static void clearSentMessages() {
		SENT.clear();
	}
}
