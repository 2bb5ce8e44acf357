// Stand-in for the host platform: the command queue to remote providers, which logs and keeps each command in memory.
package com.lc.ibps.cloud.message.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandQueueProductorUtil {

	private static final Logger logger = LoggerFactory.getLogger(CommandQueueProductorUtil.class);
	private static final List<SentCommand> SENT = new CopyOnWriteArrayList<>();

	public static class SentCommand {
		public final String commandType;
		public final List<Object> payload;
		public final Map<String, Object> vars;

		SentCommand(String commandType, List<?> payload, Map<String, Object> vars) {
			this.commandType = commandType;
			this.payload = payload == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<Object>(payload));
			this.vars = vars == null ? Collections.<String, Object>emptyMap() : Collections.unmodifiableMap(new HashMap<>(vars));
		}

		@Override
		public String toString() {
			return commandType + " command with " + payload.size() + " item(s), vars " + vars;
		}
	}

	public static void send(String commandType, List<?> payload, Map<String, Object> vars) {
		SentCommand command = new SentCommand(commandType, payload, vars);
		SENT.add(command);
		logger.info("Sent {}", command);
	}

	public static List<SentCommand> getSentCommands() {
		return Collections.unmodifiableList(new ArrayList<>(SENT));
	}
}
